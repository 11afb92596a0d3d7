/*
 * Forwards a click to onCouponConfirm on the SelectServicesActivity it holds, once VdsAgent has
 * recorded it. The call carries the ConfirmationOrderHelper captured at construction and the
 * clicked view.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.ConfirmationOrderHelper;

final class SelectServicesOptionClickListener implements View.OnClickListener {
    private final SelectServicesActivity activity;
    /**
     * There is one helper per listener, so a screen offering several options needs one listener
     * per option view.
     */
    private final ConfirmationOrderHelper option;

    SelectServicesOptionClickListener(SelectServicesActivity activity, ConfirmationOrderHelper option) {
        this.activity = activity;
        this.option = option;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onCouponConfirm(option, v);
    }
}
