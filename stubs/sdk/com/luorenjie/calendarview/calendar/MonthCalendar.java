// Stand-in for the luorenjie calendar view: a pager of months (today's in the middle), each a grid
// of day cells; days in the point map are marked, and a tapped day is selected and reported.
package com.luorenjie.calendarview.calendar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

import java.util.HashMap;
import java.util.Map;

import listener.MonthCalendarClickListener;
import listener.MonthCalendarPageListener;

public class MonthCalendar extends ViewPager {
    private static final int CENTER = 600;
    private final DateTime firstMonth = new DateTime().withTimeAtStartOfDay().withDayOfMonth(1).minusMonths(CENTER);
    private DateTime selected = new DateTime().withTimeAtStartOfDay();
    private Map<String, Object> points = new HashMap<>();
    private MonthCalendarClickListener clickListener;
    private MonthCalendarPageListener pageListener;

    public MonthCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            public int getCount() { return CENTER * 2; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public int getItemPosition(Object object) { return POSITION_NONE; }

            public Object instantiateItem(ViewGroup container, int position) {
                View page = monthPage(firstMonth.plusMonths(position));
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setCurrentItem(CENTER);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                if (pageListener != null) pageListener.onMonthPageChange(firstMonth.plusMonths(position));
            }
        });
    }

    private View monthPage(DateTime month) {
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(7);
        DateTime day = month.minusDays(month.getDayOfWeek() % 7);
        for (int i = 0; i < 42; i++, day = day.plusDays(1)) {
            final DateTime date = day;
            TextView cell = dayCell(getContext(), date, date.equals(selected), points);
            if (date.getMonthOfYear() != month.getMonthOfYear()) cell.setTextColor(Color.LTGRAY);
            cell.setOnClickListener(v -> {
                a(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
                if (clickListener != null) clickListener.onMonthDateClick(date);
            });
            grid.addView(cell);
        }
        return grid;
    }

    static TextView dayCell(Context context, DateTime date, boolean selected, Map<String, Object> points) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setMinWidth(context.getResources().getDisplayMetrics().widthPixels / 7);
        cell.setText(date.getDayOfMonth() + (points.containsKey(date.toString("yyyy-MM-dd")) ? "\n•" : "\n"));
        if (selected) cell.setBackgroundColor(Color.LTGRAY);
        return cell;
    }

    public void setOnClickMonthCalendarListener(MonthCalendarClickListener listener) { clickListener = listener; }
    public void setOnMonthCalendarPageChangeListener(MonthCalendarPageListener listener) { pageListener = listener; }

    public void setMapPointList(Map<String, Object> points) {
        this.points = points;
        getAdapter().notifyDataSetChanged();
    }

    public void a(int year, int month, int day) {
        selected = new DateTime(year, month, day, 0, 0);
        getAdapter().notifyDataSetChanged();
    }

    public void a(int year, int month, int day, boolean toMonth) {
        a(year, month, day);
        if (toMonth) setCurrentItem((year - firstMonth.getYear()) * 12 + month - firstMonth.getMonthOfYear());
    }
}
