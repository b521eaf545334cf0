/*
 * Stand-in for Baidu search SDK's PoiInfo (com.baidu.mapapi, not served by any registry): one
 * place found by a POI search.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public enum POITYPE {
        POINT,
        BUS_STATION
    }

    public String name;
    public String address;
    public LatLng location;
    public POITYPE type;
}
