/*
 * Ties one dialog to a button: each click is reported to analytics, then
 * TvActivity.onEvaluateSubmit receives that dialog together with the clicked view.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TvDialogActionListener implements View.OnClickListener {
    private final TvActivity activity;
    private final Dialog dialog;

    TvDialogActionListener(TvActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The dialog is the one fixed at construction, not looked up from the view.
        activity.onEvaluateSubmit(dialog, view);
    }
}
