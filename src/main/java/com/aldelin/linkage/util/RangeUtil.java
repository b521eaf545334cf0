/*
 * Great-circle distance computed with the haversine formula on a sphere of mean Earth radius.
 */
package com.aldelin.linkage.util;

/**
 * 两个经纬度之间的距离
 */
public class RangeUtil {

    /** 地球平均半径，米 */
    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * 两点间的球面距离（米），参数为经度、纬度，单位度
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        // The asin of the haversine root is the central angle in radians; for example, one degree
        // along a meridian gives about 111,195 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
