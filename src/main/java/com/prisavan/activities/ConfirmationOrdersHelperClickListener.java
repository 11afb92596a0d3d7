/*
 * Click listener that binds one ConfirmationOrderHelper to
 * ConfirmationOrdersActivity.onCouponConfirm, so each click passes that helper and the clicked
 * view to the activity.
 */
package com.prisavan.activities;

import android.view.View;

import ui.ConfirmationOrderHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ConfirmationOrdersHelperClickListener implements View.OnClickListener {
    private final ConfirmationOrdersActivity activity;
    /**
     * Set at construction, so every click reports the same helper instance.
     */
    private final ConfirmationOrderHelper helper;

    ConfirmationOrdersHelperClickListener(final ConfirmationOrdersActivity activity, final ConfirmationOrderHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onCouponConfirm(this.helper, v);
    }
}
