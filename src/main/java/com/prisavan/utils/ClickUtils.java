/*
 * One timestamp serves the whole app, so all callers share the same interval, whichever method
 * name they use.
 */
package com.prisavan.utils;

/**
 * Lets a click through only when the given time has passed since the last one let through.
 */
public class ClickUtils {

    private static long lastClickTime;

    public static synchronized boolean canClick(long intervalMillis) {
        long now = System.currentTimeMillis();
        // With an interval of 500, clicks at 0, 300 and 600 ms give true, false, true, because the
        // refused click at 300 does not move lastClickTime.
        if (now - lastClickTime < intervalMillis) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isClickAllowed(long intervalMillis) {
        return canClick(intervalMillis);
    }

    public static boolean isValidClick(long intervalMillis) {
        return canClick(intervalMillis);
    }
}
