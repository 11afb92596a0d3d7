/*
 * Keeps one progress dialog in a static field and reuses it while the app's current activity stays
 * the same.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import com.prisavan.App;

/**
 * The request progress dialog, shown over the app's current activity; a tap or back closes it. A request sent from a
 * background thread (the log upload timer) shows none: a dialog is made on the main thread only.
 */
public class ProgressDialogUtil {

    private static ProgressDialog dialog;

    public static void show() {
        Activity activity = App.getAppInstance().currentActivity;
        if (activity == null || activity.isFinishing() || Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // A dialog belongs to its activity's window, so when the current activity changes a new
        // one is built instead of showing the old one in a window that may be gone.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        // Repeated calls while it is up show it only once.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
