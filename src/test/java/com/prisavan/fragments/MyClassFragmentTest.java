/*
 * Checks MyClassFragment.formatDuration, which turns a string count of seconds into 时/分/秒 text,
 * and that each entry on the class tab starts its own screen.
 */
package com.prisavan.fragments;

import static org.junit.Assert.assertEquals;

import com.prisavan.R;
import com.prisavan.activities.LiveLearningActivity;
import com.prisavan.activities.LiveOrVideoCountActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.PerformanceReportAct;
import com.prisavan.activities.ScreenTest;
import com.prisavan.activities.SignInActivity;

import org.junit.Test;

/** The class page: its entries open their screens; its and the study history's watch totals (seconds) in 时/分/秒. */
public class MyClassFragmentTest extends ScreenTest {
    @Test
    public void watchTotalsShowHoursOnlyFromAnHour() {
        assertEquals("0秒", MyClassFragment.formatDuration("0"));
        assertEquals("45秒", MyClassFragment.formatDuration("45"));
        // From one minute up, minutes and seconds both show even when seconds are 0: 600 gives
        // 10分0秒.
        assertEquals("10分0秒", MyClassFragment.formatDuration("600"));
        // Hours appear from 3600 on; 90000 seconds gives 25时, so hours are not wrapped into days.
        assertEquals("1时0分0秒", MyClassFragment.formatDuration("3600"));
        assertEquals("25时0分0秒", MyClassFragment.formatDuration("90000"));
    }

    @Test
    public void classPageEntriesOpenTheirScreens() throws Exception {
        // openTab is given an account and the tab name and returns the main screen; every tap
        // below is checked against the next started intent before the next tap.
        MainActivity main = openTab("13800000003", "班级");
        tap(main.findViewById(R.id.class_study_live));
        assertEquals(LiveLearningActivity.class.getName(), screen(nextStarted(1000)));
        tap(main.findViewById(R.id.sign_in_text));
        assertEquals(SignInActivity.class.getName(), screen(nextStarted(1000)));
        tap(main.findViewById(R.id.vod_count_tv));
        assertEquals(LiveOrVideoCountActivity.class.getName(), screen(nextStarted(1000)));
        tap(main.findViewById(R.id.class_student_analysis));
        assertEquals(PerformanceReportAct.class.getName(), screen(nextStarted(1000)));
    }
}
