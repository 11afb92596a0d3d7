/*
 * Item-click listener that forwards the parent, view, position and id to
 * LiveLearningActivity.enterLive once the GrowingIO item-click hook has run.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveLearningItemClickListener implements AdapterView.OnItemClickListener {
    private final LiveLearningActivity activity;

    LiveLearningItemClickListener(final LiveLearningActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Both calls receive the same four arguments in the same order.
        VdsAgent.onItemClick(this, parent, view, position, id);
        this.activity.enterLive(parent, view, position, id);
    }
}
