/*
 * Stand-in for Baidu search SDK's PoiDetailResult (com.baidu.mapapi, not served by any registry).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
