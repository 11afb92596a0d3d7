/*
 * After VdsAgent records a click, the static SelectServicesActivity.toggleSelected is called with
 * the ImageView captured at construction. That image need not be the clicked view, which is passed
 * alongside it.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class SelectServicesImageClickListener implements View.OnClickListener {
    private final ImageView image;

    SelectServicesImageClickListener(ImageView image) {
        this.image = image;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        SelectServicesActivity.toggleSelected(image, v);
    }
}
