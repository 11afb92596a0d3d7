/*
 * Click listener bound to one CommodityDetailsActivity and one AttentionDialog. Each click is
 * first reported to VdsAgent, then handed to the activity's onHeadmasterDialogGo together with
 * that dialog and the clicked view.
 */
package com.prisavan.activities;

import android.view.View;

import ui.AttentionDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CommodityItemClickListener implements View.OnClickListener
{
    private final CommodityDetailsActivity activity;
    private final AttentionDialog item;


    CommodityItemClickListener(CommodityDetailsActivity activity, AttentionDialog item)
    {
        this.activity = activity;
        this.item = item;

    }


    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        activity.onHeadmasterDialogGo(item, v);
    }


}
