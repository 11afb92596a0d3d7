/*
 * A singleton that sends a "video_play" event to GrowingIO when the feature flag allows it.
 */
package tracking;

import android.content.Context;

import com.growingio.android.sdk.collection.GrowingIO;

import app.util.FeatureFlags;

/**
 * Counts each video opened in the chapter player in the analytics.
 */
public class VideoTracker {

    private static final VideoTracker instance = new VideoTracker();

    public static VideoTracker getInstance() {
        return instance;
    }

    public void trackVideo(Context context, String title, String courseId, String kpId) {
        if (FeatureFlags.isTrackEnabled()) {
            // Only the event name is sent; the title and ids passed in are not attached to the
            // event.
            GrowingIO.getInstance().track("video_play");
        }
    }
}
