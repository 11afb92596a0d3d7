/*
 * Click listener for the share dialog's cancel button: it reports the click to VdsAgent, then
 * closes the dialog it was built with through ImageSaver.dismissDialog.
 */
package app.util;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        ImageSaver.dismissDialog(dialog, view);
    }
}
