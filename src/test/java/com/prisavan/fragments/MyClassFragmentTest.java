package com.prisavan.fragments;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The class page's and the study history's watch totals (seconds) in 时/分/秒. */
@RunWith(RobolectricTestRunner.class)
public class MyClassFragmentTest {
    @Test
    public void watchTotalsShowHoursOnlyFromAnHour() {
        assertEquals("0秒", MyClassFragment.formatDuration("0"));
        assertEquals("45秒", MyClassFragment.formatDuration("45"));
        assertEquals("10分0秒", MyClassFragment.formatDuration("600"));
        assertEquals("1时0分0秒", MyClassFragment.formatDuration("3600"));
        assertEquals("25时0分0秒", MyClassFragment.formatDuration("90000"));
    }
}
