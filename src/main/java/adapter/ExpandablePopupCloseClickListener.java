/*
 * Ties one dialog to a close button. Each click is reported to VdsAgent and then passed, with that
 * dialog, to the static ExpandableCourseAdapter.onCloseClick, so no adapter instance is held.
 */
package adapter;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards a click to the adapter's static close handler along with the dialog it belongs to.
 */
final class ExpandablePopupCloseClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. Every click passes this same dialog.
     */
    private final Dialog dialog;

    ExpandablePopupCloseClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before closing.
        VdsAgent.onClick(this, v);
        ExpandableCourseAdapter.onCloseClick(dialog, v);
    }
}
