package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

/**
 * Click handler that dismisses its captured attention dialog; no activity instance is held.
 */
final class NeedBuyCancelListener implements View.OnClickListener {
    private final AttentionDialog item;

    NeedBuyCancelListener(AttentionDialog item) {
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Records the click with the analytics agent before the dialog is dismissed.
        VdsAgent.onClick(this, v);
        item.dismiss();
    }
}
