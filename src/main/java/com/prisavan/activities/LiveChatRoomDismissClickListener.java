/*
 * Click listener that passes its captured Dialog and the clicked view to
 * LiveChatRoomActivity.onLeaveClick after the GrowingIO hook; LiveChatRoomConfirmClickListener
 * sends clicks to onEvaluateClick instead.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class LiveChatRoomDismissClickListener implements View.OnClickListener {
    private final LiveChatRoomActivity activity;
    /**
     * Any closing of the dialog is left to onLeaveClick, since this class only forwards it.
     */
    private final Dialog dialog;

    LiveChatRoomDismissClickListener(final LiveChatRoomActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onLeaveClick(this.dialog, v);
    }
}
