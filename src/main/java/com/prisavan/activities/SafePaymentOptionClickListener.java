/*
 * Forwards a click to confirmCouponSelect on the SafePaymentActivity it holds, once VdsAgent has
 * recorded the click. The call passes the ConfirmationOrderHelper captured at construction plus
 * the clicked view.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.ConfirmationOrderHelper;

final class SafePaymentOptionClickListener implements View.OnClickListener {
    private final SafePaymentActivity activity;
    /**
     * The helper is fixed per listener, so passing a different helper for another option view
     * takes a separate listener instance.
     */
    private final ConfirmationOrderHelper option;

    SafePaymentOptionClickListener(SafePaymentActivity activity, ConfirmationOrderHelper option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.confirmCouponSelect(option, v);
    }
}
