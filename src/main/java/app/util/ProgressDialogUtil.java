package app.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.prisavan.App;

/**
 * The request progress dialog, shown over the app's current activity; a tap or back closes it.
 */
public class ProgressDialogUtil {

    private static ProgressDialog dialog;

    public static void show() {
        Activity activity = App.getAppInstance().currentActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
