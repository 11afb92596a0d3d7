/*
 * Static bindListener hook with an empty body; calling it does nothing.
 */
package app.adapter;

import android.view.View;

public abstract class IconClickBinder {

    public static void bindListener(HomeIconAdapter.OnIconClickListener listener, View view) {
    }
}
