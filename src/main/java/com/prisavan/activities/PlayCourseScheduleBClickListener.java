/*
 * Click listener that forwards a captured Dialog and the clicked view to
 * PlayCourseScheduleActivityNew.onLeaveEvaluate after the GrowingIO hook.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PlayCourseScheduleBClickListener implements View.OnClickListener {
    private final PlayCourseScheduleActivityNew activity;
    /**
     * Every click passes the same dialog, because the field is final and set only in the
     * constructor.
     */
    private final Dialog dialog;

    PlayCourseScheduleBClickListener(final PlayCourseScheduleActivityNew activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onLeaveEvaluate(this.dialog, v);
    }
}
