/*
 * Forwards list item clicks to TopicOfThePastYearsActivity.onTopicItemClick after reporting each
 * click to the analytics agent, so the handling stays in the activity.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class TopicItemClickListener implements AdapterView.OnItemClickListener {
    private final TopicOfThePastYearsActivity activity;

    TopicItemClickListener(TopicOfThePastYearsActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // All four click arguments are passed on unchanged.
        activity.onTopicItemClick(parent, view, position, id);
    }
}
