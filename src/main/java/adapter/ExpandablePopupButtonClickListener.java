/*
 * Click listener that passes each tap, together with the dialog it was built for, to the adapter's
 * onPopupButtonClick. This way the adapter method knows which dialog the button belongs to.
 */
package adapter;

import android.app.Dialog;
import android.view.View;

/**
 * 立即分享的点击事件
 */
final class ExpandablePopupButtonClickListener implements View.OnClickListener {
    /**
     * Both fields are fixed at construction, so every click goes to the same adapter and dialog.
     */
    private final ExpandableCourseAdapter adapter;
    private final Dialog dialog;

    ExpandablePopupButtonClickListener(ExpandableCourseAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        adapter.onPopupButtonClick(dialog, v);
    }
}
