/*
 * Forwards item clicks from an exam list to VIPCoursesActivity.onExamChosen, together with the
 * ChooseExamDialog given at construction, after reporting each click to analytics.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import dialog.ChooseExamDialog;

final class VipCourseItemClickListener implements AdapterView.OnItemClickListener {
    private final VIPCoursesActivity activity;
    private final ChooseExamDialog item;

    VipCourseItemClickListener(VIPCoursesActivity activity, ChooseExamDialog item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        VdsAgent.onItemClick(this, parent, item, position, id);
        // this.item is the dialog; the item parameter is the clicked row view, which hides the
        // field inside this method.
        activity.onExamChosen(this.item, parent, item, position, id);
    }
}
