/*
 * Click listener that passes each click to onShareDialogGo on the owning CommodityDetailsActivity,
 * along with the AttentionDialog it was built with and the clicked view.
 */
package com.prisavan.activities;

import android.view.View;

import ui.AttentionDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CommodityDetailsSharedClickListener implements View.OnClickListener {
    private final CommodityDetailsActivity activity;
    private final AttentionDialog helper;

    CommodityDetailsSharedClickListener(final CommodityDetailsActivity activity, final AttentionDialog helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        // The GrowingIO agent gets the click before the activity handles it.
        VdsAgent.onClick(this, v);
        this.activity.onShareDialogGo(this.helper, v);
    }
}
