/*
 * Click listener for a BJYViewVideoAct dialog: it reports the click to the GrowingIO agent, then
 * passes the view and its dialog to the activity's onEvaluateSubmit handler.
 */
package com.prisavan.baijiayun.activity;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class VideoDialogConfirmListener implements View.OnClickListener {
    private final BJYViewVideoAct activity;
    private final Dialog dialog;

    VideoDialogConfirmListener(BJYViewVideoAct bjyViewVideoAct, Dialog dialog) {
        this.activity = bjyViewVideoAct;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The dialog stored at construction lets the handler act on the dialog that was clicked.
        this.activity.onEvaluateSubmit(this.dialog, view);
    }
}
