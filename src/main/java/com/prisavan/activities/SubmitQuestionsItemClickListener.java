/*
 * Routes list item taps to onPicItemClick on the SubmitQuestionsActivity it holds, after VdsAgent
 * records each tap. Parent, view, position and id pass through unchanged.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class SubmitQuestionsItemClickListener implements AdapterView.OnItemClickListener {
    private final SubmitQuestionsActivity activity;

    SubmitQuestionsItemClickListener(SubmitQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // No dialog is captured here, so the activity works only from the four callback arguments.
        activity.onPicItemClick(parent, view, position, id);
    }
}
