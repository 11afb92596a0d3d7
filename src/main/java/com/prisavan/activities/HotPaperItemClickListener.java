/*
 * Item-click listener that passes the event to GrowingIO and then calls HotPaperActivity.openExam
 * with the same parent, view, position and id.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class HotPaperItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * No bounds check is made here; openExam gets the position exactly as the AdapterView reports
     * it.
     */
    private final HotPaperActivity activity;

    HotPaperItemClickListener(final HotPaperActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        this.activity.openExam(parent, view, position, id);
    }
}
