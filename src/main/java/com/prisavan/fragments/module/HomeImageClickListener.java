/*
 * A click listener that reports the click to VdsAgent. It then passes the ImageView fixed at
 * construction, with the clicked view, to ModuleHomeFragment1.toggleSelected.
 */
package com.prisavan.fragments.module;

import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class HomeImageClickListener implements View.OnClickListener {

    private final ImageView imageView;

    HomeImageClickListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        ModuleHomeFragment1.toggleSelected(imageView, v);
    }
}
