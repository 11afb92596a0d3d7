/*
 * Keeps the dialog and the pending login type captured when the agreement dialog was built. Each
 * click is reported to VdsAgent, then ChooseLoginModeActivity.onAgreeClick receives those two
 * values together with the clicked view.
 */
package com.prisavan.loginandregister;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards the "agree" click of the agreement dialog, with the pending login type, to the login
 * mode screen.
 */
final class AgreeClickListener implements View.OnClickListener {
    private final ChooseLoginModeActivity activity;
    private final Dialog dialog;
    private final int loginType;

    AgreeClickListener(ChooseLoginModeActivity activity, Dialog dialog, int loginType) {
        this.activity = activity;
        this.dialog = dialog;
        this.loginType = loginType;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onAgreeClick(dialog, loginType, v);
    }
}
