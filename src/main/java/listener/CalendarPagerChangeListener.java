/*
 * Callback a calendar calls with a year-month-day array after it pages.
 */
package listener;

/**
 * Told the year, month and day of the month a calendar has turned to.
 */
public interface CalendarPagerChangeListener {
    void onPagerChanged(int[] ymd);
}
