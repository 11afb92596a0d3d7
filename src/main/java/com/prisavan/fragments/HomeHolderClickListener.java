/*
 * Routes a tap to the static HomeFragment.onAttentionButtonClick with an AttentionDialog and a
 * ConfirmDialog.DialogButtonListener captured at construction.
 */
package com.prisavan.fragments;

import android.view.View;

import com.prisavan.view.ConfirmDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class HomeHolderClickListener implements View.OnClickListener {
    /**
     * Filled from the constructor parameter named dialog.
     */
    private final AttentionDialog holder;
    private final ConfirmDialog.DialogButtonListener item;

    HomeHolderClickListener(AttentionDialog dialog, ConfirmDialog.DialogButtonListener item) {
        this.holder = dialog;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The stored button listener is handed on as is, with the tapped view passed last.
        HomeFragment.onAttentionButtonClick(holder, item, view);
    }
}
