/*
 * Routes a tap to the static SelectCourseFragment.dismissDialog with the ChooseExamDialog given at
 * construction and the tapped view.
 */
package com.prisavan.fragments;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import dialog.ChooseExamDialog;

final class SelectCourseClickListener implements View.OnClickListener {
    private final ChooseExamDialog item;

    SelectCourseClickListener(ChooseExamDialog item) {
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // VdsAgent receives the click before the dialog handler runs.
        SelectCourseFragment.dismissDialog(item, view);
    }
}
