/*
 * Click listener that holds only a Dialog; it calls the static
 * MyQuestionsDetailsActivity.onCancelClick with that dialog and the clicked view, after the
 * GrowingIO hook.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MyQuestionsDetailsStaticClickListener implements View.OnClickListener {
    private final Dialog dialog;

    MyQuestionsDetailsStaticClickListener(final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        MyQuestionsDetailsActivity.onCancelClick(this.dialog, v);
    }
}
