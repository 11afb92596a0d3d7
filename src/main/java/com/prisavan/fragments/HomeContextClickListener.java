/*
 * Routes a tap to the static HomeFragment.onAttentionContextClick along with the AttentionDialog
 * and a Context, both fixed when the listener is built.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class HomeContextClickListener implements View.OnClickListener {
    private final AttentionDialog holder;
    /**
     * Kept as passed in; a Context held here stays reachable as long as the listener does.
     */
    private final Context context;

    HomeContextClickListener(AttentionDialog holder, Context context) {
        this.holder = holder;
        this.context = context;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The tapped view is passed last, after the two stored values.
        HomeFragment.onAttentionContextClick(holder, context, view);
    }
}
