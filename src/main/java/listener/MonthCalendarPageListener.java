/*
 * Callback fired after a month calendar pages, carrying the day that is then selected.
 */
package listener;

import org.joda.time.DateTime;

/**
 * Told the selected day when a month calendar turns to another month.
 */
public interface MonthCalendarPageListener {
    void onMonthPageChange(DateTime currentDate);
}
