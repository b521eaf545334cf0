/*
 * Stand-in for Baidu map SDK's MapStatusUpdateFactory (com.baidu.mapapi, not served by any
 * registry): the status changes the app asks BaiduMap for.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        MapStatusUpdate update = new MapStatusUpdate(MapStatusUpdate.NEW_STATUS);
        update.status = status;
        return update;
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        MapStatusUpdate update = new MapStatusUpdate(MapStatusUpdate.NEW_LATLNG);
        update.target = latLng;
        return update;
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        MapStatusUpdate update = new MapStatusUpdate(MapStatusUpdate.ZOOM_TO);
        update.zoom = zoom;
        return update;
    }

    public static MapStatusUpdate zoomBy(float amount) {
        MapStatusUpdate update = new MapStatusUpdate(MapStatusUpdate.ZOOM_BY);
        update.zoom = amount;
        return update;
    }

    /** Centres the map on bounds at the closest zoom that shows all of it. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        MapStatusUpdate update = new MapStatusUpdate(MapStatusUpdate.NEW_BOUNDS);
        update.bounds = bounds;
        return update;
    }
}
