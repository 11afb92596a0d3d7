/*
 * Item-click listener for LiveOrVideoCountActivity: the event goes first to the GrowingIO
 * item-click hook and then, unchanged, to onVodItemClick.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveOrVideoCountItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Fixed for the listener's lifetime, so every row click reaches the same activity instance.
     */
    private final LiveOrVideoCountActivity activity;

    LiveOrVideoCountItemClickListener(final LiveOrVideoCountActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        this.activity.onVodItemClick(parent, view, position, id);
    }
}
