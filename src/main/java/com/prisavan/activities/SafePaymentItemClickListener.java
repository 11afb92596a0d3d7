/*
 * Needs no activity instance. Each click, after VdsAgent records it, goes to the static
 * SafePaymentActivity.dismissDialog with the captured AttentionDialog and the clicked view.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class SafePaymentItemClickListener implements View.OnClickListener {
    private final AttentionDialog item;

    SafePaymentItemClickListener(AttentionDialog item) {
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        SafePaymentActivity.dismissDialog(item, v);
    }
}
