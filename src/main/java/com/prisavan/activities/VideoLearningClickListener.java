/*
 * Routes each view click to VideoLearningActivity.onBackClick after reporting it to the analytics
 * agent.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class VideoLearningClickListener implements View.OnClickListener {
    private final VideoLearningActivity activity;

    VideoLearningClickListener(VideoLearningActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // The clicked view is passed on unchanged.
        activity.onBackClick(view);
    }
}
