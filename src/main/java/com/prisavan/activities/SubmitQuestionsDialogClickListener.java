/*
 * On click, after VdsAgent records it, calls the static SubmitQuestionsActivity.dismissDialog with
 * the Dialog captured at construction and the clicked view. No activity instance is held.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class SubmitQuestionsDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    SubmitQuestionsDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        SubmitQuestionsActivity.dismissDialog(dialog, v);
    }
}
