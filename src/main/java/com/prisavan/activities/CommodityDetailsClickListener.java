/*
 * Click listener that reports each click to the VdsAgent tracker and then passes the clicked view
 * to goToSplash on the CommodityDetailsActivity it was built with.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CommodityDetailsClickListener implements View.OnClickListener
{
    private final CommodityDetailsActivity activity;


    CommodityDetailsClickListener(CommodityDetailsActivity activity)
    {
        this.activity = activity;

    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        activity.goToSplash(v);
    }


}
