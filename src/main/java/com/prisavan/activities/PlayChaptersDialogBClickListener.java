/*
 * Click listener that passes a captured Dialog and the clicked view to
 * PlayChaptersAndLessonsActivityNew.onLeaveEvaluation after the GrowingIO hook.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PlayChaptersDialogBClickListener implements View.OnClickListener {
    private final PlayChaptersAndLessonsActivityNew activity;
    /**
     * The dialog is not dismissed here; what happens to it is up to onLeaveEvaluation.
     */
    private final Dialog dialog;

    PlayChaptersDialogBClickListener(final PlayChaptersAndLessonsActivityNew activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onLeaveEvaluation(this.dialog, v);
    }
}
