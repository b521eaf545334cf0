/*
 * One day cell of the calendar: the constructor fills in the weekday and lunar label from
 * CalendarUtil, and equality and hashing use only year, month and day.
 */
package com.aldelin.linkage.calendar;

/**
 * 日历中的一天。两个 CalendarBean 年月日相同即相等。
 */
public class CalendarBean {

    public int year;
    /** 月，1 到 12 */
    public int moth;
    public int day;
    /** 星期，1 为星期日到 7 为星期六 */
    public int week;
    /** 农历：初一显示月名（如 正月），其余显示日名（如 初五） */
    public String chinaDay;
    /** -1 上个月，0 本月，1 下个月 */
    public int mothFlag;

    /**
     * mothFlag is left at 0 (this month); CalendarFactory sets it to -1 or 1 afterward for padding
     * days.
     */
    public CalendarBean(int year, int moth, int day) {
        this.year = year;
        this.moth = moth;
        this.day = day;
        this.week = CalendarUtil.getDayOfWeek(year, moth, day);
        this.chinaDay = CalendarUtil.getChinaDay(year, moth, day);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CalendarBean)) {
            return false;
        }
        CalendarBean other = (CalendarBean) o;
        return year == other.year && moth == other.moth && day == other.day;
    }

    @Override
    public int hashCode() {
        // Packs the date as a single number: year y, month 3, day 5 gives y*10000 + 305, so equal
        // dates hash equal and distinct valid dates do not collide.
        return (year * 100 + moth) * 100 + day;
    }

    @Override
    public String toString() {
        return year + "-" + moth + "-" + day;
    }
}
