/*
 * Routes list item taps to onRecordClick on the QuestionBankStudyHistoryActivity it holds, after
 * VdsAgent records each tap. Parent, view, position and id pass through unchanged.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class StudyHistoryItemClickListener implements AdapterView.OnItemClickListener {
    private final QuestionBankStudyHistoryActivity activity;

    StudyHistoryItemClickListener(QuestionBankStudyHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Position is the adapter index of the tapped row and id its row id, both as supplied by
        // the AdapterView.
        activity.onRecordClick(parent, view, position, id);
    }
}
