/*
 * Closes the popup it was built with: it reports the click to VdsAgent and calls
 * ChapterListAdapter.onClosePopupClick, which dismisses that dialog.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class DismissClickListener2 implements View.OnClickListener {
    private final Dialog dialog;

    DismissClickListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        ChapterListAdapter.onClosePopupClick(this.dialog, view);
    }
}
