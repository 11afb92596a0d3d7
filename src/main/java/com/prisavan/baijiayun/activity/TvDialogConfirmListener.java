/*
 * Click listener for a BJYTvActivity dialog: it reports the click to the GrowingIO agent, then
 * passes the view and its dialog to the activity's onEvaluateClick handler.
 */
package com.prisavan.baijiayun.activity;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TvDialogConfirmListener implements View.OnClickListener {
    private final BJYTvActivity activity;
    private final Dialog dialog;

    TvDialogConfirmListener(BJYTvActivity bjyTvActivity, Dialog dialog) {
        this.activity = bjyTvActivity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The dialog stored at construction lets the handler act on the dialog that was clicked.
        this.activity.onEvaluateClick(this.dialog, view);
    }
}
