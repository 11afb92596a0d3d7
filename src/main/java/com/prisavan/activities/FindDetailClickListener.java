/*
 * Click listener that forwards the clicked view to FindDetailActivity.onShareClick once the click
 * has been passed to the GrowingIO agent.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class FindDetailClickListener implements View.OnClickListener {
    private final FindDetailActivity activity;

    FindDetailClickListener(final FindDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onShareClick(v);
    }
}
