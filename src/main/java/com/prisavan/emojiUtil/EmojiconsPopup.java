/*
 * Switches one input area between the soft keyboard and an emoji panel (footerView) by toggling
 * the panel's visibility and hiding or showing the keyboard. Setters chain after create, and
 * setFooterView must come before any toggle, since show dereferences the footer. Every switch is
 * reported to the visibility listener with rootView, which is null if setRootView was never
 * called.
 */
package com.prisavan.emojiUtil;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 表情面板开关：点表情按钮在表情面板和软键盘之间切换，点输入框收起表情面板
 */
public class EmojiconsPopup {

    public interface OnEmojiconsVisibilityListener {
        void onEmojiconsVisibilityChanged(View parentView, boolean isShowing);
    }

    private final Activity activity;
    private View footerView, rootView;
    private EditText editText;
    private OnEmojiconsVisibilityListener listener;

    private EmojiconsPopup(Activity activity) {
        this.activity = activity;
    }

    public static EmojiconsPopup create(Activity activity) {
        return new EmojiconsPopup(activity);
    }

    public EmojiconsPopup setFooterView(View footerView) {
        this.footerView = footerView;
        // The panel starts hidden, so isShowing reads false until the emoji button is pressed.
        footerView.setVisibility(View.GONE);
        return this;
    }

    public EmojiconsPopup setRootView(View rootView) {
        this.rootView = rootView;
        return this;
    }

    public EmojiconsPopup setEditText(EditText editText) {
        this.editText = editText;
        // Replaces any click listener already on the EditText; tapping it while the panel is open
        // brings the keyboard back.
        editText.setOnClickListener(v -> {
            if (isShowing()) show(false);
        });
        return this;
    }

    public EmojiconsPopup setEmojiButton(ImageView emojiButton) {
        emojiButton.setOnClickListener(v -> show(!isShowing()));
        return this;
    }

    public void setOnEmojiconsVisibilityListener(OnEmojiconsVisibilityListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return footerView != null && footerView.getVisibility() == View.VISIBLE;
    }

    private void show(boolean showing) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (showing) {
            // The keyboard is hidden before the panel appears; on the way back, the EditText
            // regains focus first because the keyboard is shown for it.
            if (imm != null && editText != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
            if (imm != null && editText != null) {
                editText.requestFocus();
                imm.showSoftInput(editText, 0);
            }
        }
        if (listener != null) listener.onEmojiconsVisibilityChanged(rootView, showing);
    }
}
