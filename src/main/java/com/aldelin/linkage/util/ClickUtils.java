/*
 * Detects repeated taps on the same view, identified by a string, that come within 800 ms of the
 * previous tap.
 */
package com.aldelin.linkage.util;

public class ClickUtils {

    private static long lastClickTime;
    private static String mCurrentViewId = "";

    /**
     * Example: a tap on "a" at 1000 ms then on "a" at 1500 ms gives true. The time is stored on
     * every call, including rejected taps and taps on other ids, so steady tapping faster than 800
     * ms keeps returning true.
     */
    public static boolean isFastDoubleClick(String currentViewId) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (mCurrentViewId.equals(currentViewId)) {
            Logger.e("timeD", timeD+"");
            if (timeD < 800) {
                return true;
            }
        } else {
            mCurrentViewId = currentViewId;
        }
        return false;
    }
}
