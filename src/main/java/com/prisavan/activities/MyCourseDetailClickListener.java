/*
 * Click listener that needs no activity instance: it passes its AttentionDialog and the clicked
 * view to the static MyCourseDetailActivity.onCancelClick, after the GrowingIO hook.
 */
package com.prisavan.activities;

import android.view.View;

import ui.AttentionDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MyCourseDetailClickListener implements View.OnClickListener {
    private final AttentionDialog helper;

    MyCourseDetailClickListener(final AttentionDialog helper) {
        this.helper = helper;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        MyCourseDetailActivity.onCancelClick(this.helper, v);
    }
}
