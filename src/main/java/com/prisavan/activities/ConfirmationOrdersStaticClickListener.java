/*
 * Click listener with no activity reference that passes its AttentionDialog and the clicked view
 * to the static ConfirmationOrdersActivity.dismissDialog.
 */
package com.prisavan.activities;

import android.view.View;

import ui.AttentionDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ConfirmationOrdersStaticClickListener implements View.OnClickListener {
    /**
     * This is the only state, and it is set once and never reassigned.
     */
    private final AttentionDialog helper;

    ConfirmationOrdersStaticClickListener(final AttentionDialog helper) {
        this.helper = helper;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        ConfirmationOrdersActivity.dismissDialog(this.helper, v);
    }
}
