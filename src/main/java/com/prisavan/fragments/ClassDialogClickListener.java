/*
 * Routes a tap to the static ClassFragment.dismissProblemDialog for the dialog captured at
 * construction, after reporting it to VdsAgent.
 */
package com.prisavan.fragments;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ClassDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    ClassDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The same view passed to VdsAgent is handed on unchanged.
        ClassFragment.dismissProblemDialog(dialog, view);
    }
}
