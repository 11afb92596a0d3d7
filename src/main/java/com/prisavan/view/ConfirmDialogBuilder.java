/*
 * Wraps one ConfirmDialog per builder and forwards each setter to it, returning the builder for
 * chaining. Several method names are aliases of one another, and setOnConfirm ends a chain by
 * showing the dialog.
 */
package com.prisavan.view;

import android.content.Context;
import android.view.Gravity;

/**
 * ConfirmDialog 的链式构建
 */
public class ConfirmDialogBuilder {

    private final ConfirmDialog dialog;

    /**
     * The dialog is created at once, so the context must be one a Dialog can be built from.
     */
    private ConfirmDialogBuilder(Context context) {
        dialog = new ConfirmDialog(context);
    }

    public static ConfirmDialogBuilder create(Context context) {
        return new ConfirmDialogBuilder(context);
    }

    public static ConfirmDialogBuilder with(Context context) {
        return new ConfirmDialogBuilder(context);
    }

    /**
     * Passes a null tip, so calling this after setMessage(message, tip, gravity) hides the tip
     * again.
     */
    public ConfirmDialogBuilder setContent(String title, String message, int gravity) {
        dialog.setContent(title, message, null, gravity);
        return this;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        // Title is null here, so setContent("A", "B", g) followed by setMessage("C") leaves only
        // "C" visible.
        return setContent(null, message, Gravity.CENTER);
    }

    /**
     * Also clears the title, because every content setter replaces all three texts.
     */
    public ConfirmDialogBuilder setMessage(String message, String tip, int gravity) {
        dialog.setContent(null, message, tip, gravity);
        return this;
    }

    public ConfirmDialogBuilder setPositiveButton(String text, ConfirmDialog.DialogButtonListener listener) {
        dialog.setPositiveButton(text, listener);
        return this;
    }

    public ConfirmDialogBuilder setConfirmButton(String text, ConfirmDialog.DialogButtonListener listener) {
        return setPositiveButton(text, listener);
    }

    /**
     * Left maps to positive, matching ConfirmDialog's default order; after setSwitch(true) this
     * button sits on the right.
     */
    public ConfirmDialogBuilder setLeftButton(String text, ConfirmDialog.DialogButtonListener listener) {
        return setPositiveButton(text, listener);
    }

    public ConfirmDialogBuilder setNegativeButton(String text, ConfirmDialog.DialogButtonListener listener) {
        dialog.setNegativeButton(text, listener);
        return this;
    }

    public ConfirmDialogBuilder setCancelButton(String text, ConfirmDialog.DialogButtonListener listener) {
        return setNegativeButton(text, listener);
    }

    /**
     * Right maps to negative, again only while the order is not switched.
     */
    public ConfirmDialogBuilder setRightButton(String text, ConfirmDialog.DialogButtonListener listener) {
        return setNegativeButton(text, listener);
    }

    public ConfirmDialogBuilder setSwitch(boolean switched) {
        dialog.setSwitch(switched);
        return this;
    }

    public ConfirmDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** 只有一个“确定”按钮，设好即显示 */
    public void setOnConfirm(ConfirmDialog.DialogButtonListener listener) {
        // The label is fixed and show() runs right away, so this belongs at the end of a chain.
        setPositiveButton("确定", listener).show();
    }

    public void setButtonListener(ConfirmDialog.DialogButtonListener listener) {
        setOnConfirm(listener);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
