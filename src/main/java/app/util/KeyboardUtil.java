/*
 * Shows or hides the soft keyboard through the InputMethodManager, fetched afresh on each call;
 * hiding works only from an Activity, while showing and the active check need the target view.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard from the focused view of the activity, if the context is one.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) return;
        View view = ((Activity) context).getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the hide request
        // has a window to target.
        if (view == null) view = ((Activity) context).getWindow().getDecorView();
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Context context) {
        hideKeyboard(context);
    }

    public static void showSoftInput(Context context, View view) {
        // Focus comes first because the input method opens for the focused view.
        view.requestFocus();
        imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isSoftInputActive(Context context, View view) {
        // isActive tells whether the view is the input method's current target, which holds while
        // it has focus even with the keyboard closed.
        return imm(context).isActive(view);
    }

    public static boolean isKeyboardShown(Context context, View view) {
        return isSoftInputActive(context, view);
    }
}
