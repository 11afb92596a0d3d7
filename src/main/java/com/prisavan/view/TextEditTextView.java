/*
 * EditText that notifies a listener when Back is released while it has focus; Back is the key that
 * normally closes the soft keyboard.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 按返回键收起软键盘时回调的输入框
 */
public class TextEditTextView extends AppCompatEditText {

    public interface OnKeyBoardHideListener {
        void onKeyBoardHide(int keyCode, KeyEvent event);
    }

    private OnKeyBoardHideListener keyBoardHideListener;

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        keyBoardHideListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees the key before the input method handles it. Only ACTION_UP is reported,
        // so one press gives one callback.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBoardHideListener != null) {
            keyBoardHideListener.onKeyBoardHide(keyCode, event);
        }
        // Passing the event on to super keeps normal Back handling, so the keyboard still closes.
        return super.onKeyPreIme(keyCode, event);
    }
}
