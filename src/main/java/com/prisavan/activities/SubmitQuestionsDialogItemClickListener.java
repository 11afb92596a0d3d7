/*
 * Handles list item taps for SubmitQuestionsActivity: VdsAgent records each tap first. Then
 * onCourseItemClick receives the captured Dialog followed by parent, view, position and id.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class SubmitQuestionsDialogItemClickListener implements AdapterView.OnItemClickListener {
    private final SubmitQuestionsActivity activity;
    /**
     * The same dialog instance is passed on every tap, ahead of the four AdapterView arguments.
     */
    private final Dialog dialog;

    SubmitQuestionsDialogItemClickListener(SubmitQuestionsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        activity.onCourseItemClick(dialog, parent, view, position, id);
    }
}
