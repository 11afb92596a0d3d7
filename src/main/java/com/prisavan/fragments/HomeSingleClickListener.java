/*
 * Routes a tap to the static HomeFragment.onAttentionCloseClick, passing the AttentionDialog
 * stored at construction and the tapped view.
 */
package com.prisavan.fragments;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class HomeSingleClickListener implements View.OnClickListener {
    private final AttentionDialog holder;

    HomeSingleClickListener(AttentionDialog holder) {
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // VdsAgent receives the click before the home handler runs.
        HomeFragment.onAttentionCloseClick(holder, view);
    }
}
