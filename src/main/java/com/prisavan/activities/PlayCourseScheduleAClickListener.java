/*
 * Click listener that forwards a captured Dialog and the clicked view to
 * PlayCourseScheduleActivityNew.onEvaluate after the GrowingIO hook;
 * PlayCourseScheduleBClickListener sends clicks to onLeaveEvaluate instead.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PlayCourseScheduleAClickListener implements View.OnClickListener {
    private final PlayCourseScheduleActivityNew activity;
    private final Dialog dialog;

    PlayCourseScheduleAClickListener(final PlayCourseScheduleActivityNew activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        // Tracking runs first, then the activity method.
        VdsAgent.onClick(this, v);
        this.activity.onEvaluate(this.dialog, v);
    }
}
