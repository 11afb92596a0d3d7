/*
 * Click listener that calls onCloseClicked on the ErrorCrrectionActivity it was built with,
 * passing the clicked view, after passing the click to GrowingIO.
 */
package com.prisavan.activities;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ErrorCorrectionClickListener implements View.OnClickListener {
    private final ErrorCrrectionActivity activity;

    ErrorCorrectionClickListener(final ErrorCrrectionActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onCloseClicked(v);
    }
}
