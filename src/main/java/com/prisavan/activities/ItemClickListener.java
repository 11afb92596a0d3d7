/*
 * Click listener that reports each click to VdsAgent, then calls the static
 * CommodityDetailsActivity.onDialogDismiss with its AttentionDialog and the clicked view.
 */
package com.prisavan.activities;

import android.view.View;

import ui.AttentionDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ItemClickListener implements View.OnClickListener
{

    private final AttentionDialog item;


    ItemClickListener(AttentionDialog item)
    {

        this.item = item;

    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        CommodityDetailsActivity.onDialogDismiss(item, v);
    }


}
