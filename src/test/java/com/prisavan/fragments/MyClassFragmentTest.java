/*
 * Tests the class page: the seconds-to-時/分/秒 formatting, which entries start which screens, and a
 * learning report that still draws its chart after the system re-creates it. The screen tests open
 * the 班级 tab for a signed-in account and read each started intent in turn.
 */
package com.prisavan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;

import com.prisavan.R;
import com.prisavan.activities.LiveLearningActivity;
import com.prisavan.activities.LiveOrVideoCountActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.PerformanceReportAct;
import com.prisavan.activities.ScreenTest;
import com.prisavan.activities.SignInActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The class page: its entries open their screens; its and the study history's watch totals (seconds) in 时/分/秒. */
public class MyClassFragmentTest extends ScreenTest {
    @Test
    public void watchTotalsShowHoursOnlyFromAnHour() {
        // With no hour or minute part, only seconds are shown; 45 gives "45秒".
        assertEquals("0秒", MyClassFragment.formatDuration("0"));
        assertEquals("45秒", MyClassFragment.formatDuration("45"));
        // From a minute on, minutes appear with zero seconds: 600 is 10×60, so "10分0秒".
        assertEquals("10分0秒", MyClassFragment.formatDuration("600"));
        assertEquals("1时0分0秒", MyClassFragment.formatDuration("3600"));
        // Hours are not folded into days: 90000 / 3600 = 25, so "25時0分0秒".
        assertEquals("25时0分0秒", MyClassFragment.formatDuration("90000"));
    }

    @Test
    public void classPageEntriesOpenTheirScreens() throws Exception {
        MainActivity main = openTab("13800000003", "班级");
        tap(main.findViewById(R.id.class_study_live));
        // Each tap is checked against the next started intent before the next tap, so each entry
        // is matched with its own screen.
        assertEquals(LiveLearningActivity.class.getName(), screen(nextStarted(1000)));
        tap(main.findViewById(R.id.sign_in_text));
        assertEquals(SignInActivity.class.getName(), screen(nextStarted(1000)));
        tap(main.findViewById(R.id.vod_count_tv));
        assertEquals(LiveOrVideoCountActivity.class.getName(), screen(nextStarted(1000)));
        tap(main.findViewById(R.id.class_student_analysis));
        assertEquals(PerformanceReportAct.class.getName(), screen(nextStarted(1000)));
    }

    /** The learning report, re-created by the system (a setting it does not handle changed), draws its week's chart again. */
    @Test
    public void aReportReCreatedDrawsItsChartAgain() throws Exception {
        MainActivity main = openTab("13800000003", "班级");
        tap(main.findViewById(R.id.class_student_analysis));
        // A controller, not a started activity, is used so the activity can be re-created.
        ActivityController<PerformanceReportAct> report = build(PerformanceReportAct.class, nextStarted(1000));
        settle(1500);
        // recreate runs the activity through a full teardown and rebuild, as a configuration
        // change would.
        report.recreate();
        settle(1500);
        ViewPager pager = report.get().findViewById(R.id.performance_viewpager);
        // The bitmap is sized to the pager's laid-out size so the whole chart page is drawn into
        // it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
        pager.draw(canvas);
        // The legacy shadow canvas records drawText calls, so a nonzero count shows the bars'
        // labels were drawn.
        assertTrue("the week's bars are drawn with their numbers and dates", ((ShadowLegacyCanvas) shadowOf(canvas)).getTextHistoryCount() > 0);
    }
}
