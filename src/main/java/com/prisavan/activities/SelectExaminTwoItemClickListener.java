/*
 * Handles list item taps for SelectExaminTwoActivity: VdsAgent records each tap before the
 * activity sees it. Then onExaminItemClick gets the captured adapter and labels, followed by
 * parent, view, position and id.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.ExaminTabAdapter;

final class SelectExaminTwoItemClickListener implements AdapterView.OnItemClickListener {
    private final SelectExaminTwoActivity activity;
    private final ExaminTabAdapter choices;
    /**
     * The array reference is kept, not copied, so edits the caller makes to it later show up on
     * later taps.
     */
    private final String[] labels;

    SelectExaminTwoItemClickListener(SelectExaminTwoActivity activity, ExaminTabAdapter choices, String[] labels) {
        this.activity = activity;
        this.choices = choices;
        this.labels = labels;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The captured adapter and labels precede the four AdapterView arguments, which pass
        // through untouched.
        activity.onExaminItemClick(choices, labels, parent, view, position, id);
    }
}
