/*
 * Click listener that forwards a captured Dialog and the clicked view to
 * PlayIntensiveLectureVideoActivityNew.onLeaveEvaluate once the GrowingIO hook has run.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PlayIntensiveLectureBClickListener implements View.OnClickListener {
    private final PlayIntensiveLectureVideoActivityNew activity;
    /**
     * This class never shows or closes the dialog itself; it only carries it to the activity.
     */
    private final Dialog dialog;

    PlayIntensiveLectureBClickListener(final PlayIntensiveLectureVideoActivityNew activity, final Dialog dialog) {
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
