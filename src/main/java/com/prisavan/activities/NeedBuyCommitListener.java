/*
 * Hands each click to onBuyClick on the PlayIntensiveLectureVideoActivityNew it holds, with
 * VdsAgent notified first. No dialog is captured, so the activity works only from the clicked
 * view.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class NeedBuyCommitListener implements View.OnClickListener {
    private final PlayIntensiveLectureVideoActivityNew activity;

    NeedBuyCommitListener(PlayIntensiveLectureVideoActivityNew activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        activity.onBuyClick(v);
    }
}
