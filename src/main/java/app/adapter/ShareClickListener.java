/*
 * Click handler for the share popup's share button; it passes the dialog to
 * ChapterLessonAdapter.onShareClicked, which starts the WeChat share and then the unlock.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    private final ChapterLessonAdapter adapter;
    private final Dialog dialog;

    ShareClickListener(ChapterLessonAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        adapter.onShareClicked(dialog, arg0);
    }
}
