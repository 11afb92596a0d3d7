/*
 * Click listener tied to one Dialog: each click calls LiveChatRoomActivity.onEvaluateClick with
 * that dialog and the clicked view, after the GrowingIO hook.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveChatRoomConfirmClickListener implements View.OnClickListener {
    private final LiveChatRoomActivity activity;
    /**
     * Passed on with every click; the listener itself never shows or dismisses it.
     */
    private final Dialog dialog;

    LiveChatRoomConfirmClickListener(final LiveChatRoomActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onEvaluateClick(this.dialog, v);
    }
}
