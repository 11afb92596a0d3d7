/*
 * Keeps the dialog in a final field set once in the constructor. Its click handler calls VdsAgent
 * before delegating, so the click is recorded before the static handler runs.
 */
package com.prisavan.fragments.module;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

/**
 * Click listener that hands an AttentionDialog and the clicked view to
 * ModuleHomeFragment1.closeAuthorizedDialog.
 */
final class HomeItemClickListener implements View.OnClickListener {

    private final AttentionDialog attentionDialog;

    HomeItemClickListener(AttentionDialog attentionDialog)
    {
        this.attentionDialog = attentionDialog;
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        ModuleHomeFragment1.closeAuthorizedDialog(attentionDialog, v);
    }
}
