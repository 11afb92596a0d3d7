/*
 * A click listener bound to one ModuleHomeFragment1 instance. On each click it reports to VdsAgent
 * first. It then calls that fragment's onWxShareClicked with the stored dialog, the stored image
 * view and the clicked view.
 */
package com.prisavan.fragments.module;

import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class HomeImageTabClickListener implements View.OnClickListener {

    /**
     * Holds the fragment instance itself, because onWxShareClicked is called on it and is not a
     * static method.
     */
    private final ModuleHomeFragment1 fragment;
    private final AttentionDialog dialog;
    private final ImageView imageView;

    HomeImageTabClickListener(ModuleHomeFragment1 fragment, AttentionDialog dialog, ImageView imageView)
    {
        this.fragment = fragment;
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        fragment.onWxShareClicked(dialog, imageView, v);
    }
}
