/*
 * Click listener that hands each click on its view to
 * ExaminationPointExercisesActivity.onBottomButtonClick, after the GrowingIO agent has been given
 * the click.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ExaminationPointClickListener implements View.OnClickListener {
    private final ExaminationPointExercisesActivity activity;

    ExaminationPointClickListener(final ExaminationPointExercisesActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onBottomButtonClick(v);
    }
}
