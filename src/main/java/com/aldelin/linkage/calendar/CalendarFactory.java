/*
 * Builds the Monday-first grid of CalendarBean days for one month. It adds padding days from the
 * previous month, then every day of the month itself, then days of the next month until the count
 * is a multiple of seven.
 */
package com.aldelin.linkage.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * 生成月历格子：整周排列，星期一在前，月初前和月末后用上月、下月的日子补满
 */
public class CalendarFactory {

    public static List<CalendarBean> getMonthOfDayList(int year, int month) {
        List<CalendarBean> list = new ArrayList<>();
        int monthDays = CalendarUtil.getMonthDays(year, month);
        int firstWeek = CalendarUtil.getDayOfWeek(year, month, 1);
        // 月初之前要补的天数（星期一为第一列）
        int before = firstWeek == 1 ? 6 : firstWeek - 2;

        // January's previous month is December of the year before; the next-month pair below wraps
        // December the same way.
        int prevYear = month == 1 ? year - 1 : year;
        int prevMonth = month == 1 ? 12 : month - 1;
        int prevMonthDays = CalendarUtil.getMonthDays(prevYear, prevMonth);
        // Counts down so the earliest padding day comes first; for example, a month starting on
        // Wednesday gives before = 4 - 2 = 2, and a 30-day previous month then adds days 29 and
        // 30.
        for (int i = before - 1; i >= 0; i--) {
            CalendarBean bean = new CalendarBean(prevYear, prevMonth, prevMonthDays - i);
            bean.mothFlag = -1;
            list.add(bean);
        }

        for (int day = 1; day <= monthDays; day++) {
            list.add(new CalendarBean(year, month, day));
        }

        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        // Pads up to the next multiple of 7: 2 + 31 = 33 cells gives (7 - 5) % 7 = 2, while 35
        // cells gives 0 rather than a whole extra week.
        int after = (7 - list.size() % 7) % 7;
        for (int day = 1; day <= after; day++) {
            CalendarBean bean = new CalendarBean(nextYear, nextMonth, day);
            bean.mothFlag = 1;
            list.add(bean);
        }
        return list;
    }
}
