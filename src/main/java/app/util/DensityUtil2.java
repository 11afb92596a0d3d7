/*
 * Converts between dp and pixels with the display density, and builds InputFilter arrays. The five
 * dp-to-pixel methods are aliases of dp2px, and the name and address filters are aliases of
 * getInputFilters.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.util.DisplayMetrics;

/**
 * dp and px conversions with the screen density, the screen metrics, and the input filters that
 * keep emoji out of name and address fields.
 */
public class DensityUtil2 {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
        // 2.75, 10 dp is 27.5 + 0.5, cast to 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int scale(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        // Same rounding in reverse: 28 px at density 2.75 is 10.18 + 0.5, cast to 10 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Drops emoji (characters outside the basic plane and the symbol blocks) from typed text.
     */
    public static InputFilter[] getInputFilters(Context context) {
        return new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) continue;
                sb.append(c);
            }
            // Returning null keeps the typed text as it is; otherwise the kept characters replace
            // it. For example, a pasted "a" followed by a two-char surrogate pair becomes "a".
            return sb.length() == end - start ? null : sb.toString();
        }};
    }

    public static InputFilter[] nameFilters(Context context) {
        return getInputFilters(context);
    }

    public static InputFilter[] addressFilters(Context context) {
        return getInputFilters(context);
    }
}
