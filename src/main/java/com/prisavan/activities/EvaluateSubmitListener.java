/*
 * Forwards a click to PlayIntensiveLectureVideoActivityNew.onSubmitEvaluate once VdsAgent has
 * recorded it. The activity receives both the Dialog captured at construction and the clicked
 * view.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class EvaluateSubmitListener implements View.OnClickListener {
    private final PlayIntensiveLectureVideoActivityNew activity;
    /**
     * The dialog is captured once, so every click reaches the activity with this same dialog
     * instance.
     */
    private final Dialog dialog;

    EvaluateSubmitListener(PlayIntensiveLectureVideoActivityNew activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onSubmitEvaluate(dialog, v);
    }
}
