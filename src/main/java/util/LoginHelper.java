/*
 * Static entry point to the sign-in screen. Every alias forwards to toLogin, which can start the
 * screen from any Context.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisavan.loginandregister.ChooseLoginModeActivity;

/**
 * Opens the sign-in screen.
 */
public class LoginHelper {

    public static void toLogin(Context context) {
        Intent intent = new Intent(context, ChooseLoginModeActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goLogin(Context context) {
        toLogin(context);
    }

    public static void startLogin(Context context) {
        toLogin(context);
    }

    public static void login(Context context) {
        toLogin(context);
    }

    public static void prompt(Context context) {
        toLogin(context);
    }

    public static void promptLogin(Context context) {
        toLogin(context);
    }

    public static void showLogin(Context context) {
        toLogin(context);
    }

    /**
     * Opens the activity as the other aliases do; no dialog is shown.
     */
    public static void showLoginDialog(Context context) {
        toLogin(context);
    }
}
