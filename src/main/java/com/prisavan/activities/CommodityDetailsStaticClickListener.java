/*
 * Click listener that needs no activity instance: it hands its captured AttentionDialog and the
 * clicked view to the static CommodityDetailsActivity.dismissDialog.
 */
package com.prisavan.activities;

import android.view.View;

import ui.AttentionDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CommodityDetailsStaticClickListener implements View.OnClickListener {
    private final AttentionDialog helper;

    CommodityDetailsStaticClickListener(final AttentionDialog helper) {
        this.helper = helper;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        // The tracking call runs first, then the static handler.
        VdsAgent.onClick(this, v);
        CommodityDetailsActivity.dismissDialog(this.helper, v);
    }
}
