package com.aldelin.lib.util;

import android.util.Log;

/**
 * Error log that can be switched off as a whole, e.g. for release builds.
 */
public class TQLog {

    private static boolean sLogOn = true;

    public static void setLogOn(boolean logOn) {
        sLogOn = logOn;
    }

    public static void e(String tag, String msg) {
        if (sLogOn) {
            Log.e(tag, msg == null ? "null" : msg);
        }
    }
}
