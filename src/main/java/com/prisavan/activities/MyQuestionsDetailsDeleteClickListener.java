/*
 * Click listener that captures a Dialog and a String and, on each click, calls
 * MyQuestionsDetailsActivity.onConfirmClick with them and the clicked view, after the GrowingIO
 * hook.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MyQuestionsDetailsDeleteClickListener implements View.OnClickListener {
    private final MyQuestionsDetailsActivity activity;
    private final String content;
    private final Dialog dialog;

    /**
     * The constructor takes the dialog before the content, and onConfirmClick receives them in the
     * same dialog-then-content order.
     */
    MyQuestionsDetailsDeleteClickListener(final MyQuestionsDetailsActivity activity, final Dialog dialog, final String content) {
        this.activity = activity;
        this.dialog = dialog;
        this.content = content;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onConfirmClick(this.dialog, this.content, v);
    }
}
