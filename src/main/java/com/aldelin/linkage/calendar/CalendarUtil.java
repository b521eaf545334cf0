/*
 * Static date helpers built on GregorianCalendar with 1-based months: splitting a Date into parts,
 * finding the weekday, the month length, and the Monday-to-Sunday week around a day, and producing
 * the lunar label. CalendarBean calls the weekday and lunar helpers for each cell it builds, and
 * CalendarFactory uses the month length and weekday to lay out the grid.
 */
package com.aldelin.linkage.calendar;

import android.icu.util.ChineseCalendar;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 日期工具：年月日拆分、星期、本周日期、农历
 */
public class CalendarUtil {

    /**
     * Indexed by lunar day minus 1; a lunar month has at most 30 days, so there are 30 entries.
     */
    private static final String[] CHINA_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六",
            "初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七",
            "十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八",
            "廿九", "三十"};
    /**
     * Indexed directly by ChineseCalendar.MONTH, which is 0-based, so index 0 is the first lunar
     * month.
     */
    private static final String[] CHINA_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    /**
     * {年, 月(1-12), 日}
     */
    public static int[] getYMD(Date date) {
        // Uses the default time zone, so the parts follow the device's local date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * 星期几：1 为星期日，7 为星期六（与 Calendar.DAY_OF_WEEK 相同）
     */
    public static int getDayOfWeek(int year, int month, int day) {
        // GregorianCalendar takes 0-based months, hence month - 1; it is lenient by default, so
        // day 32 of month 1 rolls over to day 1 of the next month.
        Calendar calendar = new GregorianCalendar(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * 这一天所在那一周的七天，从星期一到星期日
     */
    public static List<Date> dateToWeek(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar(year, month - 1, day);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 星期日算作一周的最后一天
        int fromMonday = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        // A Wednesday has DAY_OF_WEEK 4 and steps back 4 - 2 = 2 days to reach Monday, while a
        // Sunday steps back 6.
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        List<Date> week = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // getTime returns a new Date on each call, so the list holds seven distinct instants,
            // each at local midnight.
            week.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    /**
     * 一个月的天数
     */
    public static int getMonthDays(int year, int month) {
        // getActualMaximum accounts for leap years, so month 2 gives 29 in a leap year and 28
        // otherwise.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 农历：初一给出月名（闰月前加“闰”），其余给出日名；系统不支持农历（Android 7.0 以下）时为空串
     */
    public static String getChinaDay(int year, int month, int day) {
        // android.icu's ChineseCalendar exists only from API 24, so older devices get an empty
        // label.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return "";
        }
        ChineseCalendar chinese = new ChineseCalendar(new GregorianCalendar(year, month - 1, day).getTime());
        int chinaDay = chinese.get(ChineseCalendar.DAY_OF_MONTH);
        if (chinaDay == 1) {
            int chinaMonth = chinese.get(ChineseCalendar.MONTH);
            String name = CHINA_MONTHS[chinaMonth];
            // IS_LEAP_MONTH is 1 for a leap month, which repeats the name of the month before, so
            // the prefix tells the two apart.
            return chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        return CHINA_DAYS[chinaDay - 1];
    }
}
