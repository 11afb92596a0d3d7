/*
 * After VdsAgent records a click, the static SetUpActivity.dismissDialog is called with the
 * captured Dialog and the clicked view. No activity instance is needed.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class SetUpDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    SetUpDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        SetUpActivity.dismissDialog(dialog, v);
    }
}
