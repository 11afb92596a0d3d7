/*
 * Routes each view click to TvActivity.onBackClick after reporting it to the analytics agent.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TvClickListener implements View.OnClickListener {
    private final TvActivity activity;

    TvClickListener(TvActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The clicked view is passed on unchanged.
        activity.onBackClick(view);
    }
}
