/*
 * Stand-in for Baidu search SDK's CityInfo (com.baidu.mapapi, not served by any registry): a city
 * suggested when a keyword is found elsewhere.
 */
package com.baidu.mapapi.search.core;

public class CityInfo {

    public String city;
}
