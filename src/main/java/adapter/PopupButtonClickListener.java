/*
 * Reports a tap on the share dialog's share button to VdsAgent, then forwards it to
 * CourseListAdapter.onPopupButtonClick along with the dialog it was built for, so that method can
 * dismiss it.
 */
package adapter;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 立即分享的点击事件
 */
final class PopupButtonClickListener implements View.OnClickListener {
    private final CourseListAdapter adapter;
    private final Dialog dialog;

    PopupButtonClickListener(CourseListAdapter adapter, Dialog dialog) {
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        adapter.onPopupButtonClick(dialog, v);
    }
}
