/*
 * Click listener that calls MainActivity.openNotificationSettings with a Dialog captured at
 * construction and the clicked view, after the GrowingIO hook.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MainActivityConfirmClickListener implements View.OnClickListener {
    private final MainActivity activity;
    /**
     * The field is final, so targeting a different dialog needs a new listener.
     */
    private final Dialog dialog;

    MainActivityConfirmClickListener(final MainActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.openNotificationSettings(this.dialog, v);
    }
}
