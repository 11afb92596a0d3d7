/*
 * Click handler for the share popup's close icon; it closes the dialog through
 * ChapterLessonAdapter.onDismissClicked.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View arg0) {
        ChapterLessonAdapter.onDismissClicked(dialog, arg0);
    }
}
