/*
 * Holds two listener names that add nothing to ConfirmDialog.DialogButtonListener, so an
 * implementation of either is accepted wherever that listener is expected.
 */
package com.prisavan.view;

/**
 * 旧版对话框的按钮回调名，与 ConfirmDialog.DialogButtonListener 相同
 */
public final class CommonDialog {

    private CommonDialog() {
    }

    public interface ButtonClickListener extends ConfirmDialog.DialogButtonListener {
    }

    public interface OnButtonClickListener extends ConfirmDialog.DialogButtonListener {
    }
}
