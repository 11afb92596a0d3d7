/*
 * Routes a tap to HomeFragment.onAttentionDialogClick on a stored fragment instance, together with
 * the AttentionDialog captured at construction.
 */
package com.prisavan.fragments;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class HomeDelegateClickListener implements View.OnClickListener {
    private final HomeFragment fragment;
    private final AttentionDialog holder;

    HomeDelegateClickListener(HomeFragment fragment, AttentionDialog holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // An instance call, unlike the static home handlers, so the listener needs the fragment
        // reference it holds.
        fragment.onAttentionDialogClick(holder, view);
    }
}
