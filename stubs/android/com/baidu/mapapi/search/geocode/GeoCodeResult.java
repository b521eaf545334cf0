/*
 * Stand-in for Baidu search SDK's GeoCodeResult (com.baidu.mapapi, not served by any registry):
 * the answer to an address lookup.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
