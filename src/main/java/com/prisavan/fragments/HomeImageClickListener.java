/*
 * Routes a tap to the static HomeFragment.onImageClick with the ImageView given at construction
 * and the tapped view.
 */
package com.prisavan.fragments;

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
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The stored ImageView and the clicked view are separate arguments and need not be the
        // same object.
        HomeFragment.onImageClick(imageView, view);
    }
}
