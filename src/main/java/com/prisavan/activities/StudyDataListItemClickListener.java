/*
 * Routes list item taps to onItemClick on the StudyDataListAct it holds, after VdsAgent records
 * each tap. Parent, view, position and id pass through unchanged.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class StudyDataListItemClickListener implements AdapterView.OnItemClickListener {
    private final StudyDataListAct activity;

    StudyDataListItemClickListener(StudyDataListAct activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // This shares the callback's name but is an activity method, so the activity need not
        // implement OnItemClickListener itself.
        activity.onItemClick(parent, view, position, id);
    }
}
