/*
 * Declares a static notifyItemClick taking a FreeVideoAdapter listener, view and position.
 */
package app.adapter;

import android.view.View;

public abstract class ItemClickHelper {
    public static void notifyItemClick(FreeVideoAdapter.OnItemClickListener listener, View view, int position) {
    }

}
