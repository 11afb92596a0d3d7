/*
 * Click listener that hands the clicked view to MyCourseActivity.onSelectCourseClick after the
 * GrowingIO hook has been given the click.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MyCourseClickListener implements View.OnClickListener {
    private final MyCourseActivity activity;

    MyCourseClickListener(final MyCourseActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onSelectCourseClick(v);
    }
}
