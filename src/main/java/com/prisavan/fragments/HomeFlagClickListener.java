/*
 * Routes a tap to the static HomeFragment.onAttentionFlagClick with an AttentionDialog, a boolean
 * and a Context that are all fixed at construction.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class HomeFlagClickListener implements View.OnClickListener {
    private final AttentionDialog holder;
    /**
     * Final, so one listener always passes the same value; a different value needs a new listener
     * instance.
     */
    private final boolean flag;
    private final Context context;

    HomeFlagClickListener(AttentionDialog holder, boolean flag, Context context) {
        this.holder = holder;
        this.flag = flag;
        this.context = context;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Arguments go in the order dialog, flag, context, then the tapped view.
        HomeFragment.onAttentionFlagClick(holder, flag, context, view);
    }
}
