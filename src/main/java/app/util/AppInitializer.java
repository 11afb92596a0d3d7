/*
 * Overwrites App's shared currentActivity field with the given activity each time it is called.
 */
package app.util;

import android.app.Activity;

import com.prisavan.App;

/**
 * Records the activity being created as the app's current one (WXPayEntryActivity returns to it).
 */
public class AppInitializer {

    public static void init(Activity activity, App app) {
        app.currentActivity = activity;
    }
}
