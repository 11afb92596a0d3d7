/*
 * Keeps a static list of live activities: the lifecycle hooks add an activity on creation and
 * remove it on destruction, so the list holds each activity between those two calls.
 */
package app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {

    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        // There is no duplicate check, so an activity added twice needs two removals to drop it,
        // because remove drops only the first matching entry.
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public static void onActivityCreated(Activity activity) {
        addActivity(activity);
    }

    public static void onActivityDestroyed(Activity activity) {
        removeActivity(activity);
    }

    public static void onDestroyed(Activity activity) {
        removeActivity(activity);
    }

    /**
     * A state save keeps the activity tracked; only its destruction drops it.
     */
    public static void onSaveInstanceState(Activity activity) {
    }
}
