/*
 * Click listener that, after the GrowingIO hook, calls
 * PlayChaptersAndLessonsActivityNew.startLogin with the Dialog it was built with and the clicked
 * view.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class PlayChaptersDialogDClickListener implements View.OnClickListener {
    private final PlayChaptersAndLessonsActivityNew activity;
    /**
     * Final, so the listener always targets the dialog it was created for.
     */
    private final Dialog dialog;

    PlayChaptersDialogDClickListener(final PlayChaptersAndLessonsActivityNew activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.startLogin(this.dialog, v);
    }
}
