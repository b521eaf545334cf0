/*
 * Stand-in for Baidu search SDK's PoiResult (com.baidu.mapapi, not served by any registry): the
 * places a POI search found, or the cities suggested for an ambiguous keyword; null when none.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private List<PoiInfo> mPois;
    private List<CityInfo> mSuggestCities;

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    public List<CityInfo> getSuggestCityList() {
        return mSuggestCities;
    }
}
