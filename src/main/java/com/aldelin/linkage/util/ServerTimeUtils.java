/*
 * Converts between epoch milliseconds and the date and time text used by the server and the UI.
 * Each formatter is a shared static SimpleDateFormat in the default locale and time zone.
 */
package com.aldelin.linkage.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ServerTimeUtils {

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat TIME_FORMAT_SECOND =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy.MM.dd");
    public static final SimpleDateFormat TIME_FORMAT_SHORT = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat SERVER_FORMAT = TIME_FORMAT_SECOND;

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text. A parse failure is logged and gives 0, which the format
     * methods below render as "".
     */
    public static long StringToTime(String time) {
        long time1 = 0;
        try {
            time1 = SERVER_FORMAT.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;
    }

    /**
     * Zero or negative times give "" instead of a 1970 date.
     */
    public static String TimeToString(long time) {
        return time > 0 ? SERVER_FORMAT.format(new Date(time)) : "";
    }

    public static String TimeToDisplay(long time) {
        return time > 0 ? TIME_FORMAT.format(new Date(time)) : "";
    }

    public static String TimeToDisplay(Date time) {
        return time != null ? TIME_FORMAT.format(time) : "";
    }

    public static String TimeToDisplayShort(long time) {
        return time > 0 ? TIME_FORMAT_SHORT.format(new Date(time)) : "";
    }

    public static String TimeToDisplaySecond(long time) {
        return time > 0 ? TIME_FORMAT_SECOND.format(new Date(time)) : "";
    }

    public static String DateToDisplay(long time) {
        return time > 0 ? DATE_FORMAT.format(new Date(time)) : "";
    }

    public static String DateToDisplay2(long time) {
        return time > 0 ? DATE_FORMAT2.format(new Date(time)) : "";
    }

    /**
     * An hour or longer shows HH:mm:ss, otherwise mm:ss. Example: 3725000 ms gives "01:02:05"
     * and 125000 ms gives "02:05".
     */
    public static String MediaTimeToDisplay(long millis) {
        // Minutes are taken modulo an hour, so hours are never folded into the mm field.
        return millis >= 60 * 60 * 1000 ? String.format("%02d:%02d:%02d",
                millis / (60 * 60 * 1000),
                millis % (60 * 60 * 1000) / (60 * 1000),
                millis % (60 * 1000) / 1000) :
                String.format("%02d:%02d",
                        millis % (60 * 60 * 1000) / (60 * 1000),
                        millis % (60 * 1000) / 1000);
    }

    /**
     * 获得当前日期
     */
    public static Date getNowDate() {
        // Sets hour, minute and second to zero, giving the start of the current day in the default
        // time zone.
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR),
                cal.get(cal.MONTH),
                cal.get(cal.DATE),
                0,
                0,
                0);
        cal.getTime();
        return cal.getTime();
    }
}
