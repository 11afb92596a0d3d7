/*
 * Single-callback interface handing a week calendar's tapped day over as a Joda DateTime.
 */
package listener;

import org.joda.time.DateTime;

/**
 * Told the day tapped in a week calendar.
 */
public interface ExpandableGroupAdapter {
    void onWeekDateClick(DateTime currentDate);
}
