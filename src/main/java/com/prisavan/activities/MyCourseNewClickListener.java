/*
 * Click listener that calls onBackClick on the MyCourseActivityNew it holds, passing the clicked
 * view, after the GrowingIO hook.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MyCourseNewClickListener implements View.OnClickListener {
    private final MyCourseActivityNew activity;

    MyCourseNewClickListener(final MyCourseActivityNew activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onBackClick(v);
    }
}
