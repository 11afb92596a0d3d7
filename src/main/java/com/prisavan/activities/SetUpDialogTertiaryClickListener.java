/*
 * Sends a click to setHighDefinition on the SetUpActivity it holds, once VdsAgent has recorded it.
 * The call passes the Dialog captured at construction and the clicked view.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class SetUpDialogTertiaryClickListener implements View.OnClickListener {
    private final SetUpActivity activity;
    /**
     * The dialog is handed on with each click; this listener never dismisses it itself.
     */
    private final Dialog dialog;

    SetUpDialogTertiaryClickListener(SetUpActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.setHighDefinition(dialog, v);
    }
}
