/*
 * After VdsAgent records a click, showCursor is called on the SubmitQuestionsActivity it holds,
 * with the clicked view as the only argument.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class SubmitQuestionsClickListener implements View.OnClickListener {
    private final SubmitQuestionsActivity activity;

    SubmitQuestionsClickListener(SubmitQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.showCursor(v);
    }
}
