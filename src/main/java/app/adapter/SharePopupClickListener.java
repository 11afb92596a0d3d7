/*
 * Click listener for the popup's share button that reports the click to VdsAgent and then hands
 * its dialog to the adapter's onSharePopupClick. That call dismisses the dialog, shares, and
 * requests the unlock.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class SharePopupClickListener implements View.OnClickListener {
    private final ChapterListAdapter chapterAdapter;
    private final Dialog dialog;

    SharePopupClickListener(ChapterListAdapter chapterListAdapter, Dialog dialog) {
        this.chapterAdapter = chapterListAdapter;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        this.chapterAdapter.onSharePopupClick(this.dialog, view);
    }
}
