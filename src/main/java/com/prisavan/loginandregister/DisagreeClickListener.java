/*
 * Keeps the dialog reference, reports each click to VdsAgent, then hands the dialog and the
 * clicked view to ChooseLoginModeActivity.onDisagreeClick. Unlike the agree listener, it carries
 * no login type.
 */
package com.prisavan.loginandregister;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards the "disagree" click of the agreement dialog to the login mode screen.
 */
final class DisagreeClickListener implements View.OnClickListener {
    private final ChooseLoginModeActivity activity;
    private final Dialog dialog;

    DisagreeClickListener(ChooseLoginModeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onDisagreeClick(dialog, v);
    }
}
