/*
 * Item-click listener for an AdapterView that forwards the parent, row view, position and id
 * unchanged to DoExerciseActivity.onExerciseItemClick.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class DoExerciseItemClickListener implements AdapterView.OnItemClickListener {
    private final DoExerciseActivity activity;

    DoExerciseItemClickListener(final DoExerciseActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The item-click form of the GrowingIO hook takes all four arguments, so tracking sees the
        // same position and id that the activity receives.
        VdsAgent.onItemClick(this, parent, view, position, id);
        this.activity.onExerciseItemClick(parent, view, position, id);
    }
}
