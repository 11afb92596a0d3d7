package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import dialog.ChooseExamDialog;

/**
 * Click listener that closes the given exam dialog after reporting the click to analytics.
 */
final class VipCourseClickListener implements View.OnClickListener {
    private final ChooseExamDialog item;

    VipCourseClickListener(ChooseExamDialog item) {
        this.item = item;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        item.dismiss();
    }
}
