// Stand-in for the luorenjie calendar view: the week (Sunday first) of the selected day as a row of
// day cells; a tapped day is reported, and selecting a day of another week reports the page change.
package com.luorenjie.calendarview.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

import java.util.HashMap;
import java.util.Map;

import listener.ExpandableGroupAdapter;
import listener.OnWeekCalendarPageChangeListener;

public class WeekCalendar extends LinearLayout {
    private DateTime selected = new DateTime().withTimeAtStartOfDay();
    private Map<String, Object> points = new HashMap<>();
    private ExpandableGroupAdapter clickListener;
    private OnWeekCalendarPageChangeListener pageListener;

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    private DateTime weekStart(DateTime date) {
        return date.minusDays(date.getDayOfWeek() % 7);
    }

    private void show() {
        removeAllViews();
        DateTime day = weekStart(selected);
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            final DateTime date = day;
            TextView cell = MonthCalendar.dayCell(getContext(), date, date.equals(selected), points);
            cell.setOnClickListener(v -> {
                a(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
                if (clickListener != null) clickListener.onWeekDateClick(date);
            });
            addView(cell);
        }
    }

    public void setOnClickWeekCalendarListener(ExpandableGroupAdapter listener) { clickListener = listener; }
    public void setOnWeekCalendarPageChangeListener(OnWeekCalendarPageChangeListener listener) { pageListener = listener; }

    public void setMapPointList(Map<String, Object> points) {
        this.points = points;
        show();
    }

    public void a(int year, int month, int day) {
        DateTime date = new DateTime(year, month, day, 0, 0);
        boolean otherWeek = !weekStart(date).equals(weekStart(selected));
        selected = date;
        show();
        if (otherWeek && pageListener != null) pageListener.onWeekPageChange(date);
    }
}
