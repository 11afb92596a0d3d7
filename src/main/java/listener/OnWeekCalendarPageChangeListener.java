/*
 * Callback fired after a week calendar pages, carrying the day that is then selected.
 */
package listener;

import org.joda.time.DateTime;

/**
 * Told the selected day when a week calendar turns to another week.
 */
public interface OnWeekCalendarPageChangeListener {
    void onWeekPageChange(DateTime currentDate);
}
