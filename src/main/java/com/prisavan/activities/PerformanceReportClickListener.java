/*
 * Click listener that forwards the clicked view to PerformanceReportAct.onRetryClick once the
 * click has gone to the GrowingIO hook.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PerformanceReportClickListener implements View.OnClickListener {
    private final PerformanceReportAct activity;

    PerformanceReportClickListener(final PerformanceReportAct activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onRetryClick(v);
    }
}
