/*
 * Decides whether data last refreshed at a given time is due for a refresh.
 */
package com.aldelin.linkage.util;

public class TimerUtil {

    private static final long REFRESH_INTERVAL = 30000;

    /**
     * 距离上次刷新超过30秒
     *
     * @param lastUpdate 上次更新的时间
     */
    public static boolean overRefreshTime(long lastUpdate) {
        // A non-positive lastUpdate always counts as due. Because of the absolute value, a stamp
        // more than 30 s in the future counts as due too.
        return lastUpdate <= 0 || Math.abs(System.currentTimeMillis() - lastUpdate)
                > REFRESH_INTERVAL;
    }
}
