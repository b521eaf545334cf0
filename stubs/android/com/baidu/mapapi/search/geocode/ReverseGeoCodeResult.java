/*
 * Stand-in for Baidu search SDK's ReverseGeoCodeResult (com.baidu.mapapi, not served by any
 * registry): the address found for a point; location and address are null when none was found.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    private LatLng mLocation;
    private String mAddress;

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return mAddress;
    }
}
