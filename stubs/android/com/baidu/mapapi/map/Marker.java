/*
 * Stand-in for Baidu map SDK's Marker (com.baidu.mapapi, not served by any registry): an icon on
 * the map at a point; a tap on it goes to BaiduMap's OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    String title;
    boolean draggable;

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) {
            map.redraw();
        }
    }

    public LatLng getPosition() {
        return position;
    }
}
