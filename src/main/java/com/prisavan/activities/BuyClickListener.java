/*
 * Forwards a click to the PreexamQuestionsActivity it was built with. VdsAgent records the click
 * first, then the clicked view goes to onDaysDialogBuy.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class BuyClickListener implements View.OnClickListener {
    private final PreexamQuestionsActivity activity;

    BuyClickListener(PreexamQuestionsActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // This runs before the delegate, so the click is recorded even if the activity call
        // throws.
        VdsAgent.onClick(this, v);
        activity.onDaysDialogBuy(v);
    }
}
