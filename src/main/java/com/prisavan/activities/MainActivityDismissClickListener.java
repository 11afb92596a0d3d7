/*
 * Click listener that hands its captured Dialog and the clicked view to
 * MainActivity.dismissAndSkip after the GrowingIO hook; MainActivityConfirmClickListener targets
 * openNotificationSettings instead.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MainActivityDismissClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final Dialog dialog;

    MainActivityDismissClickListener(final MainActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        // Any dismissal happens inside dismissAndSkip, not in this class.
        this.activity.dismissAndSkip(this.dialog, v);
    }
}
