/*
 * Builds the emoji keyboard in code: a child EmojiconGridFragment above a bar holding a
 * system-emoji checkbox and a backspace key. The checkbox state persists in the RECENT_EMOJI
 * preferences and is reported to changedListener, while backspace taps go to the host activity if
 * it implements OnEmojiconBackspaceClickedListener. The static input and backspace helpers let
 * that host apply the chosen emoji or a delete to an EditText.
 */
package com.prisavan.emojiUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 表情键盘：表情网格，下方“系统表情”开关和退格键；点选的表情由宿主交给 input 放进输入框
 */
public class EmojiconsFragment extends Fragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View view);
    }

    public interface OnEmojiconsChangedListener {
        void onEmojiconsChanged(View parentView, boolean isUsingSystemDefault);
    }

    /**
     * Set through its setter, unlike the backspace listener, which is the host activity itself.
     */
    private OnEmojiconsChangedListener changedListener;

    public void setOnEmojiconsChangedListener(OnEmojiconsChangedListener listener) {
        changedListener = listener;
    }

    /** 在光标处插入表情（有选中文字时替换之） */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) return;
        // With no selection these read -1 and are clamped to 0, so the emoji goes at the start;
        // min and max order the ends when a selection was made backwards.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    public static void backspace(EditText editText) {
        // Sends only a key-down, which is enough for the EditText to delete; editText must not be
        // null, since there is no guard here.
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        SharedPreferences preferences = context.getSharedPreferences("RECENT_EMOJI", Context.MODE_PRIVATE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout gridContainer = new FrameLayout(context);
        // The container is built in code, so it needs a generated id for the child transaction
        // below to target it.
        gridContainer.setId(View.generateViewId());
        root.addView(gridContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        CheckBox systemDefault = new CheckBox(context);
        systemDefault.setText("系统表情");
        systemDefault.setChecked(preferences.getBoolean("useSystemDefault", false));
        systemDefault.setOnCheckedChangeListener((button, checked) -> {
            preferences.edit().putBoolean("useSystemDefault", checked).apply();
            if (changedListener != null) changedListener.onEmojiconsChanged(root, checked);
        });
        bar.addView(systemDefault, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView backspaceKey = new TextView(context);
        backspaceKey.setText("⌫");
        backspaceKey.setTextSize(22);
        backspaceKey.setOnClickListener(v -> {
            if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
            }
        });
        bar.addView(backspaceKey);
        root.addView(bar);
        // Runs on every onCreateView, putting a new grid fragment in place of any restored one;
        // commit is asynchronous, so the grid appears after this method returns.
        getChildFragmentManager().beginTransaction().replace(gridContainer.getId(), new EmojiconGridFragment()).commit();
        return root;
    }
}
