/*
 * Holds a process-wide debug switch, false until setDebug(true) is called.
 */
package com.aldelin.mobilelibrary.api;

public class Debugger {

    private static boolean IS_DEBUG = false;

    public static boolean isIsDebug() {
        return IS_DEBUG;
    }

    public static void setDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }
}
