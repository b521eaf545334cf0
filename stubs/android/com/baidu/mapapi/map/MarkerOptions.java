/*
 * Stand-in for Baidu map SDK's MarkerOptions (com.baidu.mapapi, not served by any registry): the
 * description of a Marker. Without an icon the marker is drawn as a plain pin.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private int mZIndex;
    private String mTitle;
    private boolean mDraggable;
    private Bundle mExtraInfo;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    /**
     * The flag is only stored. No code in this stub ever moves a marker by touch, unlike the SDK,
     * where a draggable marker can be moved after a long press.
     */
    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay createOverlay() {
        if (mPosition == null) {
            throw new IllegalArgumentException("when you add marker, you must set the position");
        }
        Marker marker = new Marker();
        marker.position = mPosition;
        marker.icon = mIcon;
        marker.zIndex = mZIndex;
        marker.title = mTitle;
        marker.draggable = mDraggable;
        marker.extraInfo = mExtraInfo;
        return marker;
    }
}
