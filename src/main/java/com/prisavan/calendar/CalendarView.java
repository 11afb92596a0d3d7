/*
 * Draws one month as a seven-column grid of day cells under a Sunday-first header; showMonth
 * rebuilds every cell whenever year, month, selectedDay or the indicator list changes. init must
 * run first, seeding those fields from today. Horizontal flings, caught even over clickable cells,
 * call turnMonth, which moves one month and reports it; tapping a cell selects that day, redraws
 * and reports it.
 */
package com.prisavan.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import listener.CalendarItemClickListener;
import listener.CalendarPagerChangeListener;

/**
 * 月历：左右滑动翻月，点某天回调该日；有课的日期下方带圆点
 */
public class CalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private final GridLayout grid;
    private final GestureDetector gestureDetector;
    private final List<Calendar> indicators = new ArrayList<>();
    private CalendarDate dateInit;
    /**
     * month is 1-12 throughout; each Calendar call converts with month - 1 and reads back with +
     * 1.
     */
    private int year, month, selectedDay;
    private CalendarPagerChangeListener pagerChangeListener;
    private CalendarItemClickListener itemClickListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        for (String name : WEEK) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            header.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Returns false, leaving the fling unconsumed, when there is no start event or the
                // movement is more vertical than horizontal.
                if (e1 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) return false;
                // A finger moving left (end x smaller) shows the next month; moving right shows
                // the previous one.
                turnMonth(e2.getX() < e1.getX() ? 1 : -1);
                return true;
            }
        });
    }

    /** 以今天为初始日期显示本月 */
    public void init() {
        Calendar today = Calendar.getInstance();
        dateInit = new CalendarDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        year = dateInit.getDate()[0];
        month = dateInit.getDate()[1];
        selectedDay = dateInit.getDate()[2];
        showMonth();
    }

    public CalendarDate getDateInit() {
        return dateInit;
    }

    public int[] getCurrentDate() {
        return new int[]{year, month, selectedDay};
    }

    /**
     * dates must not be null; redrawing waits for init, since before it year and month are still
     * 0.
     */
    public void setShowIndicator(List<Calendar> dates) {
        indicators.clear();
        indicators.addAll(dates);
        if (dateInit != null) showMonth();
    }

    public void setOnPagerChangeListener(CalendarPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnItemClickListener(CalendarItemClickListener listener) {
        itemClickListener = listener;
    }

    /** 跳到指定日期；日期不存在时返回 false */
    public boolean selectDate(int year, int month, int day) {
        // Calendar is lenient, so an out-of-range month first rolls over and is then rejected by
        // the month check. The day limit is the real month length: the 29th passes only in a
        // leap-year February, and the 30th of February always fails.
        Calendar check = Calendar.getInstance();
        check.set(year, month - 1, 1);
        if (month < 1 || month > 12 || day < 1 || day > check.getActualMaximum(Calendar.DAY_OF_MONTH)) return false;
        this.year = year;
        this.month = month;
        this.selectedDay = day;
        showMonth();
        return true;
    }

    private void turnMonth(int delta) {
        // Lenient rollover: from month 12, delta +1 gives index 12, read back as January of year +
        // 1; from month 1, delta -1 gives December of year - 1.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1 + delta, 1);
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH) + 1;
        // The highlight resets to the 1st, and the listener hears of the change only after the
        // grid is redrawn.
        selectedDay = 1;
        showMonth();
        if (pagerChangeListener != null) pagerChangeListener.onPagerChanged(getCurrentDate());
    }

    /**
     * Matches only year, month and day against the shown month; time of day is ignored.
     */
    private boolean hasIndicator(int day) {
        for (Calendar c : indicators) {
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month && c.get(Calendar.DAY_OF_MONTH) == day) return true;
        }
        return false;
    }

    private void showMonth() {
        grid.removeAllViews();
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, matching the header, so a month that starts on a
        // Wednesday gets 3 blank leading cells with no click handler.
        int offset = cal.get(Calendar.DAY_OF_WEEK) - 1;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Each cell is one seventh of the full screen width, whatever width this view gets;
        // vertical padding is a fifth of that.
        int cellWidth = getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 0; i < offset + days; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, cellWidth / 5, 0, cellWidth / 5);
            if (i >= offset) {
                final int day = i - offset + 1;
                cell.setText(hasIndicator(day) ? day + "\n•" : String.valueOf(day));
                if (day == selectedDay) {
                    GradientDrawable circle = new GradientDrawable();
                    circle.setShape(GradientDrawable.OVAL);
                    circle.setColor(0xFF4482D5);
                    cell.setBackground(circle);
                    cell.setTextColor(Color.WHITE);
                }
                // A tap rebuilds the whole grid to move the highlight, then reports the captured
                // day.
                cell.setOnClickListener(v -> {
                    selectedDay = day;
                    showMonth();
                    if (itemClickListener != null) itemClickListener.onItemClick(v, new CalendarDate(year, month, day));
                });
            }
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = cellWidth;
            grid.addView(cell, params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets a fling that starts on a clickable cell still turn the month; once the detector
        // returns true, the cells lose the rest of the gesture.
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
