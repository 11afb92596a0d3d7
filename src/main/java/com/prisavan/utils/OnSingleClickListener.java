/*
 * Subclasses put the click work in onSingleClick, and onClick filters it by time.
 */
package com.prisavan.utils;

import android.view.View;

/**
 * A click listener that passes on one click per second and drops the taps in between.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;
    /**
     * Kept per listener instance, unlike ClickUtils; since it starts at 0, the first click always
     * passes.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // For taps at 0, 400 and 1000 ms, the first and third reach onSingleClick.
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
