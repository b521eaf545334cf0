package com.aldelin.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting in the default time zone.
 */
public class DateUtils {

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String getYMDHMSFormatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A null date gives an empty string.
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) return "";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
