/*
 * Click listener that reports each click to VdsAgent, then calls the static
 * CommodityDetailsActivity.toggleSelected with the ImageView it was built with and the clicked
 * view.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ImageClickListener implements View.OnClickListener
{

    private final ImageView imageView;


    ImageClickListener(ImageView imageView)
    {

        this.imageView = imageView;
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        CommodityDetailsActivity.toggleSelected(imageView, v);
    }


}
