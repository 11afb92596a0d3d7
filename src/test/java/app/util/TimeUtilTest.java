/*
 * Checks formatCountdown: 47 hours shows whole days (1天后), and 3723 seconds shows the padded clock
 * 01:02:03.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {
    @Test
    public void countdownShowsDaysFromADayOnAndPaddedClockBelow() {
        assertEquals("1天后", TimeUtil.formatCountdown(47 * 3600 * 1000L));
        assertEquals("01:02:03", TimeUtil.formatCountdown((3600 + 120 + 3) * 1000L));
    }
}
