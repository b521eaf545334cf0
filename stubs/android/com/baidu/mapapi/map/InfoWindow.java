/*
 * Stand-in for Baidu map SDK's InfoWindow (com.baidu.mapapi, not served by any registry): a view
 * shown on the map above a point, its bottom yOffset pixels over it.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
