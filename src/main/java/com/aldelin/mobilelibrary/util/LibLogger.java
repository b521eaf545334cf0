/*
 * Logs an error message; a null message is logged as "null".
 */
package com.aldelin.mobilelibrary.util;

import android.util.Log;

public class LibLogger {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
