/*
 * Click listener that sends clicks to the static ConfirmationOrdersActivity.toggleSelected,
 * together with an ImageView captured at construction that need not be the clicked view.
 */
package com.prisavan.activities;

import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class ConfirmationOrdersImageClickListener implements View.OnClickListener {
    private final ImageView imageView;

    ConfirmationOrdersImageClickListener(final ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        // GrowingIO tracking runs before the toggle.
        VdsAgent.onClick(this, v);
        ConfirmationOrdersActivity.toggleSelected(this.imageView, v);
    }
}
