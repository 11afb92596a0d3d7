/*
 * Reports a tap on the share dialog's close button to VdsAgent, then passes its dialog to
 * CourseListAdapter.onCloseClick, which only dismisses it.
 */
package adapter;

import android.app.Dialog;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 关闭按钮点击事件
 */
final class PopupCloseClickListener implements View.OnClickListener {
    private final Dialog dialog;

    PopupCloseClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        CourseListAdapter.onCloseClick(dialog, v);
    }
}
