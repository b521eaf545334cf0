/*
 * Formats a millisecond timestamp with a caller-given pattern, using the Chinese locale and the
 * device's default time zone.
 */
package com.aldelin.mobilelibrary.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 按 pattern 格式化毫秒时间戳，如 parse(t, "yyyy-MM-dd HH:mm")
     */
    public static String parse(long time, String pattern) {
        // A new formatter per call keeps callers from sharing a SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
