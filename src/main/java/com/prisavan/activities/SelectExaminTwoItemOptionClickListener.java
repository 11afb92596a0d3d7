package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import ui.AttentionDialog;

/**
 * Hands its captured attention dialog to a static handler on the activity, so no activity instance
 * is needed.
 */
final class SelectExaminTwoItemOptionClickListener implements View.OnClickListener {
    private final AttentionDialog item;

    SelectExaminTwoItemOptionClickListener(AttentionDialog item) {
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to analytics before the static dialog handler runs.
        VdsAgent.onClick(this, v);
        SelectExaminTwoActivity.onDialogClick(item, v);
    }
}
