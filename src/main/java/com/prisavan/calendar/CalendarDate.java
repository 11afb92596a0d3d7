/*
 * getDate hands out the stored array itself, so writing to it changes this date.
 */
package com.prisavan.calendar;

/**
 * 日历上的一天，date 为 {年, 月(1-12), 日}
 */
public class CalendarDate {

    private final int[] date;

    public CalendarDate(int year, int month, int day) {
        this.date = new int[]{year, month, day};
    }

    public int[] getDate() {
        return date;
    }
}
