/*
 * Callback interface through which a calendar reports a tapped day together with its view.
 */
package listener;

import android.view.View;

import com.prisavan.calendar.CalendarDate;

/**
 * Told the day tapped in a calendar.
 */
public interface CalendarItemClickListener {
    void onItemClick(View view, CalendarDate date);
}
