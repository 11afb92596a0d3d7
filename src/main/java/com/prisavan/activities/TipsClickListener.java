/*
 * After VdsAgent records a click, the clicked view goes to onDaysDialogClose on the
 * PreexamQuestionsActivity given at construction.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TipsClickListener implements View.OnClickListener {
    private final PreexamQuestionsActivity activity;

    TipsClickListener(PreexamQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // This runs first, so the click is recorded even if the activity call throws.
        VdsAgent.onClick(this, v);
        activity.onDaysDialogClose(v);
    }
}
