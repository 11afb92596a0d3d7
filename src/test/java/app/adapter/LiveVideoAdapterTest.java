/*
 * Robolectric test of LiveVideoAdapter.formatDuration, which takes seconds as text: null and "0"
 * both give "0秒", and 3605 gives "1时5秒".
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A watched video or live in the study history: how long it was watched, zero parts left out. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoAdapterTest {
    @Test
    public void watchedTimeLeavesOutZeroParts() {
        // The adapter is built on Robolectric's application context because its constructor needs
        // a Context.
        LiveVideoAdapter adapter = new LiveVideoAdapter(RuntimeEnvironment.getApplication());
        assertEquals("0秒", adapter.formatDuration(null));
        assertEquals("0秒", adapter.formatDuration("0"));
        assertEquals("59秒", adapter.formatDuration("59"));
        assertEquals("1时", adapter.formatDuration("3600"));
        assertEquals("1时5秒", adapter.formatDuration("3605"));
    }
}
