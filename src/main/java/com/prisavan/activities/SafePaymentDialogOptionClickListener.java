/*
 * Forwards a click to SafePaymentActivity.onDialogCancel after VdsAgent records it. The call
 * carries the AttentionDialog captured at construction and the clicked view, and the listener
 * itself never dismisses the dialog.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class SafePaymentDialogOptionClickListener implements View.OnClickListener {
    private final SafePaymentActivity activity;
    /**
     * The same dialog instance is passed on every click, ahead of the view.
     */
    private final AttentionDialog item;

    SafePaymentDialogOptionClickListener(SafePaymentActivity activity, AttentionDialog item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onDialogCancel(item, v);
    }
}
