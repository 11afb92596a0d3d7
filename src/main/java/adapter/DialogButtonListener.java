/*
 * Forwards a click on a popup button to ExpandableCourseAdapter.onPopupButtonClick together with
 * the Dialog given at construction, after first passing the click to VdsAgent.onClick, so the
 * adapter can act on that dialog.
 */
package adapter;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class DialogButtonListener implements View.OnClickListener {
    private final ExpandableCourseAdapter handler;
    private final Dialog dialog;

    DialogButtonListener(ExpandableCourseAdapter handler, Dialog dialog) {
        this.handler = handler;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        handler.onPopupButtonClick(dialog, v);
    }
}
