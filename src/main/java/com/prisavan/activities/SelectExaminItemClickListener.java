/*
 * Handles list item taps for SelectExaminActivity: VdsAgent.onItemClick records the tap first.
 * Then onExaminItemClick receives the captured ExaminTabAdapter and label array, followed by the
 * standard parent, view, position and id.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.ExaminTabAdapter;

final class SelectExaminItemClickListener implements AdapterView.OnItemClickListener {
    private final SelectExaminActivity activity;
    private final ExaminTabAdapter choices;
    /**
     * The array reference is kept, not copied, so changes the caller makes to it later are seen on
     * later taps.
     */
    private final String[] labels;

    SelectExaminItemClickListener(SelectExaminActivity activity, ExaminTabAdapter choices, String[] labels) {
        this.activity = activity;
        this.choices = choices;
        this.labels = labels;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The two captured values come first, then all four callback arguments unchanged and in
        // their original order.
        activity.onExaminItemClick(choices, labels, parent, view, position, id);
    }
}
