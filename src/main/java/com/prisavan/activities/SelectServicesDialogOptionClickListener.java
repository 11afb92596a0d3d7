/*
 * Forwards a click to onWxDialogGo on the SelectServicesActivity it holds, once VdsAgent has
 * recorded it. The call passes the AttentionDialog captured at construction and the clicked view.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

final class SelectServicesDialogOptionClickListener implements View.OnClickListener {
    private final SelectServicesActivity activity;
    /**
     * The dialog is passed through untouched; this listener never dismisses it itself.
     */
    private final AttentionDialog item;

    SelectServicesDialogOptionClickListener(SelectServicesActivity activity, AttentionDialog item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onWxDialogGo(item, v);
    }
}
