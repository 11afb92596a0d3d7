/*
 * Click listener that passes a captured Dialog and the clicked view to
 * PlayChaptersAndLessonsActivityNew.dismissAndFinish after the GrowingIO hook.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PlayChaptersDialogCClickListener implements View.OnClickListener {
    private final PlayChaptersAndLessonsActivityNew activity;
    /**
     * Handed to the activity on each click; this class keeps no other state.
     */
    private final Dialog dialog;

    PlayChaptersDialogCClickListener(final PlayChaptersAndLessonsActivityNew activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.dismissAndFinish(this.dialog, v);
    }
}
