/*
 * Routes a tap to the static HomeFragment.onAttentionImagesClick with an AttentionDialog and two
 * ImageViews captured at construction, plus the tapped view.
 */
package com.prisavan.fragments;

import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class HomeDualImageClickListener implements View.OnClickListener {
    private final AttentionDialog holder;
    /**
     * Passed first of the two images, matching the constructor's argument order; swapping the
     * constructor arguments would swap them in the handler call too.
     */
    private final ImageView leftImage;
    private final ImageView rightImage;

    HomeDualImageClickListener(AttentionDialog holder, ImageView leftImage, ImageView rightImage) {
        this.holder = holder;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The tapped view comes last, after the dialog and both images.
        HomeFragment.onAttentionImagesClick(holder, leftImage, rightImage, view);
    }
}
