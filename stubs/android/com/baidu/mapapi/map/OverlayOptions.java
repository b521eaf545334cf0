/*
 * Stand-in for Baidu map SDK's OverlayOptions (com.baidu.mapapi, not served by any registry): the
 * description of something to put on the map with BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
