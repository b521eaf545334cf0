/*
 * Converts one BD-09 point to WGS-84 in a single static call and builds the Gps with latitude
 * first. The first half undoes the BD-09 shift, scaling and rotation to reach the GCJ-02 point.
 * The second half estimates the GCJ-02 offset at that point and subtracts it.
 */
package com.aldelin.linkage.util;

import com.aldelin.linkage.api.entity.Gps;

/**
 * Turns Baidu's BD-09 coordinates into WGS-84: BD-09 to GCJ-02, then GCJ-02 back to WGS-84 by
 * the usual one-step approximation (good to a few metres inside China).
 */
public class PositionUtil {

    private static final double PI = Math.PI;
    private static final double X_PI = PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * Latitude comes before longitude here, which is the reverse of RangeUtil.getDistance.
     */
    public static Gps bd09_To_Gps84(double bdLat, double bdLon) {
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        // Polar form of the shifted point: z is its distance and theta its angle, each nudged by a
        // small sine or cosine term before being turned back into GCJ-02 longitude and latitude.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gcjLon = z * Math.cos(theta);
        double gcjLat = z * Math.sin(theta);
        // The offset polynomials take coordinates relative to 105°E, 35°N and return offsets in
        // metres, which the next steps convert to degrees.
        double dLat = transformLat(gcjLon - 105.0, gcjLat - 35.0);
        double dLon = transformLon(gcjLon - 105.0, gcjLat - 35.0);
        double radLat = gcjLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides latitude by the meridian radius A(1-EE)/magic^1.5 and longitude by the parallel
        // radius A/sqrt(magic)·cos(lat), converting metres into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        // The offset is taken at the GCJ-02 point rather than at the unknown WGS-84 point, which
        // is where the approximation comes from.
        return new Gps(gcjLat - dLat, gcjLon - dLon);
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y
                + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
