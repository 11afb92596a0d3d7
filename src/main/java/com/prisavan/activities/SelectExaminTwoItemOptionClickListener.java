/*
 * VdsAgent is notified of the click first, then dismiss is called directly on the held
 * AttentionDialog instead of routing through an activity method.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

/**
 * Dismisses its captured attention dialog, so no activity instance is needed.
 */
final class SelectExaminTwoItemOptionClickListener implements View.OnClickListener {
    /**
     * There is one dialog per listener; a later click still calls dismiss on this same object.
     */
    private final AttentionDialog item;

    SelectExaminTwoItemOptionClickListener(AttentionDialog item) {
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        item.dismiss();
    }
}
