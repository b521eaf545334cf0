/*
 * Stand-in for Baidu search SDK's ReverseGeoCodeOption (com.baidu.mapapi, not served by any
 * registry): the point to look an address up for.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {

    LatLng mLocation;

    public ReverseGeoCodeOption location(LatLng location) {
        mLocation = location;
        return this;
    }
}
