/*
 * Click listener that calls openGzhAttention on ConfirmationOrdersActivity with the
 * AttentionDialog captured at construction and the clicked view.
 */
package com.prisavan.activities;

import android.view.View;

import ui.AttentionDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ConfirmationOrdersSharedClickListener implements View.OnClickListener {
    private final ConfirmationOrdersActivity activity;
    private final AttentionDialog helper;

    ConfirmationOrdersSharedClickListener(final ConfirmationOrdersActivity activity, final AttentionDialog helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        // The GrowingIO agent learns of the click before the activity method runs, as in every
        // listener in this package.
        VdsAgent.onClick(this, v);
        this.activity.openGzhAttention(this.helper, v);
    }
}
