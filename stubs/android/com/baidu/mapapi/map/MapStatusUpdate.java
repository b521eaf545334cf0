/*
 * Stand-in for Baidu map SDK's MapStatusUpdate (com.baidu.mapapi, not served by any registry): a
 * change of the map's status, made by MapStatusUpdateFactory and applied by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    static final int NEW_STATUS = 1;
    static final int NEW_LATLNG = 2;
    static final int ZOOM_TO = 3;
    static final int ZOOM_BY = 4;
    static final int NEW_BOUNDS = 5;

    final int kind;
    MapStatus status;
    LatLng target;
    float zoom;
    LatLngBounds bounds;

    MapStatusUpdate(int kind) {
        this.kind = kind;
    }

    /** The status current becomes; map gives the view size for a bounds update. */
    MapStatus apply(MapStatus current, BaiduMap map) {
        switch (kind) {
            case NEW_STATUS:
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : status.zoom);
            case NEW_LATLNG:
                return new MapStatus(target, current.zoom);
            case ZOOM_TO:
                return new MapStatus(current.target, zoom);
            case ZOOM_BY:
                return new MapStatus(current.target, current.zoom + zoom);
            case NEW_BOUNDS:
                return new MapStatus(bounds.getCenter(), map.zoomToFit(bounds));
            default:
                return current;
        }
    }
}
