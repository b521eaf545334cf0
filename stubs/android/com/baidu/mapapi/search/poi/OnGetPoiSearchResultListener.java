/*
 * Stand-in for Baidu search SDK's OnGetPoiSearchResultListener (com.baidu.mapapi, not served by
 * any registry): receives PoiSearch's answers on the main thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
