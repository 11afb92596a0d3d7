/*
 * Click listener that passes a click to VdsAgent and then hands it to the back handler of the
 * BaseActivity it was built with.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards a click on the title bar's back button to the activity's back handler.
 */
final class OnBackClickListener implements View.OnClickListener {
    /**
     * Held for the listener's lifetime, so the activity stays reachable as long as the view
     * holding this listener.
     */
    private final BaseActivity activity;

    OnBackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onBackClicked(v);
    }
}
