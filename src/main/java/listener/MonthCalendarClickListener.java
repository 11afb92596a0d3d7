/*
 * Single-callback interface handing a month calendar's tapped day over as a Joda DateTime.
 */
package listener;

import org.joda.time.DateTime;

/**
 * Told the day tapped in a month calendar.
 */
public interface MonthCalendarClickListener {
    void onMonthDateClick(DateTime currentDate);
}
