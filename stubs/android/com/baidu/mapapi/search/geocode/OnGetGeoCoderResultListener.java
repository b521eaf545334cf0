/*
 * Stand-in for Baidu search SDK's OnGetGeoCoderResultListener (com.baidu.mapapi, not served by
 * any registry): receives GeoCoder's answers on the main thread.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
