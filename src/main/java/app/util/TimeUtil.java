/*
 * Formats timestamps and millisecond durations as text, and shows or hides the soft keyboard after
 * a short delay. The duration formatters split the value into days, hours, minutes and seconds by
 * integer division and remainder. They differ in which parts they keep and whether they pad them.
 */
package app.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimeUtil {
    public static String formatDate(long date, String format) {
        // A new SimpleDateFormat is built per call, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(date));
    }

    public static String formatDateDefault(long date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String currentDateTime() {
        return formatDateDefault(System.currentTimeMillis());
    }

    /**
     * Parts are not zero-padded. For 90061000 ms: 90061 s is 1501 min and 1 s, 1501 min is 25 h
     * and 1 min, and 25 h is 1 day and 1 h, giving "1天1:1:1".
     */
    public static String formatDuration(long millisecond) {
        long second, minute, hour, day;
        second = millisecond / 1000;
        minute =  second / 60;
        second = second % 60;
        hour = minute / 60;
        minute = minute % 60;
        day = hour / 24;
        hour = hour % 24;
        return String.format("%d天%d:%d:%d", new Object[] {day, hour, minute, second});
    }

    /**
     * Same split as formatDuration, but whole days are dropped, so 90061000 ms gives "1:1:1".
     */
    public static String formatClock(long millisecond) {
        long second, minute, hour, day;
        second = millisecond / 1000;
        minute =  second / 60;
        second = second % 60;
        hour = minute / 60;
        minute = minute % 60;
        day = hour / 24;
        hour = hour % 24;
        return String.format("%d:%d:%d", new Object[] {hour, minute, second});
    }

    // 将毫秒时间差转换为“N天后”或“时:分:秒”格式
    public static String formatCountdown(long duration) {
        long second, minute, hour, day;
        String s_second, s_minute, s_hour;
        second = duration / 1000;
        minute =  second / 60;
        second = second % 60;
        hour = minute / 60;
        minute = minute % 60;
        day = hour / 24;
        hour = hour % 24;

        // A duration of 24 h or more shows only whole days, so 90061000 ms gives "1天后". Below
        // that, each part is padded to two digits, so 3723000 ms gives "01:02:03".
        if (day > 0) {
            // 大于等于 24 小时
            return String.format( day + "天后");
        }else{
            // 小于 24 小时
            if (String.valueOf(hour).length() == 1) s_hour = "0" + String.valueOf(hour);
            else s_hour = String.valueOf(hour);

            if (String.valueOf(minute).length() == 1) s_minute = "0" + String.valueOf(minute);
            else s_minute = String.valueOf(minute);

            if (String.valueOf(second).length() == 1) s_second = "0" + String.valueOf(second);
            else s_second = String.valueOf(second);

            return String.format(s_hour + ":" + s_minute + ":" + s_second);
        }
    }

    public static Map<String, Long> splitDuration(long duration) {
        long second, minute, hour;
        Map<String, Long> result = new HashMap<>();
        second = duration / 1000;
        minute =  second / 60;
        second = second % 60;
        hour = minute / 60;
        minute = minute % 60;

        // Whole days are discarded, so 25 h (90000000 ms) yields hour 1, minute 0, second 0.
        hour = hour % 24;
        result.put("hour", hour);
        result.put("minute", minute);
        result.put("second", second);
        return result;
    }

    /**
     * Runs after a 10 ms delay on a new single-thread executor, which shuts down once the task has run. Any
     * action other than "open" hides the keyboard, and a null action throws.
     */
    public static void toggleKeyboard(final EditText editText, final String action) {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 打开键盘 open，关闭 close
                if (action.equals("open")) {
                    // SHOW_FORCED asks the input method to show the keyboard even where it would
                    // not open implicitly.
                    imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                }
                else {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }, 10, TimeUnit.MILLISECONDS);
        // By default a ScheduledThreadPoolExecutor still runs delayed tasks scheduled before
        // shutdown, so this immediate shutdown does not cancel the task. The task runs on the
        // executor's thread, not the caller's.
        executor.shutdown();

    }
}
