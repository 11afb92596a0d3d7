/*
 * Shows a bottom-anchored, screen-wide chat input window with an emoji panel, and sends typed text
 * to ChatFragmentRef.INSTANCE. onCreate inflates the layout and sizes the window, then initViews
 * wires up the input field, send button, emoji popup and emoji fragment. The emoji fragment calls
 * onEmojiconClicked and onEmojiconBackspaceClicked, which edit the input field. On send, non-empty
 * trimmed text is handed to sendChat and the window closes. onDestroy clears
 * ChatFragmentRef.INSTANCE.chatDialogOpened and hides the keyboard.
 */
package com.prisavan.zhanshi.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.emojiUtil.EmojiconEditText;
import com.prisavan.emojiUtil.EmojiconGridFragment;
import com.prisavan.emojiUtil.EmojiconsFragment;
import com.prisavan.emojiUtil.EmojiconsPopup;
import com.prisavan.zhanshi.view.ChatFragmentRef;

import com.prisavan.emojiUtil.Emojicon;
import app.util.LoginChecker;

/**
 * 展示报告详情聊天界面弹出键盘
 */
public class ZhanShiChatDialogActivity extends BaseActivity implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Kept so onDestroy can take its window token when hiding the keyboard.
     */
    private View rootView;
    private SharedPreferences recentEmojiPrefs;
    /**
     * Holds the trimmed text from the last send attempt.
     */
    private String message;                 //输入的消息
    private EmojiconEditText inputEditText;
    private ImageView emojiButton;
    /**
     * 表情集合视图
     */
    private EmojiconsFragment emojiconsFragment;
    /**
     * 表情视图
     */
    private EmojiconsPopup popupEmojicon;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the context field inherited from BaseActivity, which this class never assigns.
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.popuwindow_zhanshi_chat, null);
        setContentView(rootView);

        // 设置宽度为屏宽、靠近屏幕底部。
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // Sets the window to the full display width; together with BOTTOM gravity, the input sits
        // along the bottom edge.
        wlp.width = display.getWidth(); // 设置宽度
        wlp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(wlp);
        //获取控件属性
        initViews();
    }

    /**
     * 获取控件属性
     */
    private void initViews() {
        recentEmojiPrefs = this.getSharedPreferences("RECENT_EMOJI", Context.MODE_PRIVATE);
        inputEditText = (EmojiconEditText) findViewById(R.id.etContent_act_chat_room);
        // The stored useSystemDefault flag, false if absent, decides how the field renders emoji
        // at start.
        if (recentEmojiPrefs != null)
            inputEditText.setUseSystemDefault(recentEmojiPrefs.getBoolean("useSystemDefault", false));
        emojiButton = (ImageView) findViewById(R.id.btnEmoji_act_chat_room);
        //发送按钮
        findViewById(R.id.zhanshi_send_msg).setOnClickListener(this);
        //表情弹出框
        popupEmojicon = EmojiconsPopup.create(this).setFooterView(findViewById(R.id.act_chat_room_footer_for_emojiicons))
                .setRootView(findViewById(R.id.zhanshi_chat_popuwindowlinearlayout))
                .setEditText(inputEditText).setEmojiButton(emojiButton);
        // 监听emoji弹出、消失
        popupEmojicon.setOnEmojiconsVisibilityListener(new EmojiconsPopup.OnEmojiconsVisibilityListener() {
            @Override
            public void onEmojiconsVisibilityChanged(View parentView, boolean isShowing) {
                // The button icon swaps while the panel shows, marking its open state.
                if (isShowing) {
                    emojiButton.setImageResource(R.drawable.icon_dialogue_face_pre);
                } else {
                    emojiButton.setImageResource(R.drawable.act_chat_room_emoji);
                }
            }
        });

        // This cast and the listener call below assume the layout holds an EmojiconsFragment at
        // act_chat_room_emoji_layout.
        emojiconsFragment = (EmojiconsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.act_chat_room_emoji_layout);
        emojiconsFragment
                .setOnEmojiconsChangedListener(new EmojiconsFragment.OnEmojiconsChangedListener() {
                    @Override
                    public void onEmojiconsChanged(View parentView, boolean isUsingSystemDefault) {
                        if (inputEditText != null) {
                            inputEditText.setUseSystemDefault(isUsingSystemDefault);
                            // The same text is set again so the field processes its content under
                            // the new system-default setting. Because setText resets the cursor,
                            // the next line moves it back to the end.
                            inputEditText.setText("" + inputEditText.getText());
                            inputEditText.setSelection(inputEditText.getText().length());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag on ChatFragmentRef.INSTANCE so the chat fragment knows this window is
        // gone.
        ChatFragmentRef.INSTANCE.chatDialogOpened = false;
        //关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only when the input method is active, using the root view's
        // window token.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhanshi_send_msg:
                message = inputEditText.getText().toString().trim();
                // Whitespace-only input is dropped and the window stays open; otherwise the text
                // is sent, the field cleared and the window closed.
                if (!TextUtils.isEmpty(message)) {
                    ChatFragmentRef.INSTANCE.sendChat(message);
                    inputEditText.getText().clear();
                    finish();
                }
                break;
        }
    }

    /**
     * 插入表情字符
     *
     * @param emojicon 表情对象
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Both guards skip input if a callback arrives before initViews has set the views.
        if (inputEditText == null || emojiconsFragment == null) {
            return;
        }
        // The fragment inserts the chosen emoji into the field itself.
        emojiconsFragment.input(inputEditText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        if (inputEditText == null || emojiconsFragment == null) {
            return;
        }
        // The fragment removes text before the cursor itself.
        emojiconsFragment.backspace(inputEditText);
    }

    @Override
    public void setupStatusBar() {
        // Asks LoginChecker for a dark status bar theme in place of the base activity's setup.
        LoginChecker.setStatusBarDarkTheme(this, true);
    }
}
