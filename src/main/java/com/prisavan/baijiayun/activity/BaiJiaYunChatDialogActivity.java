/*
 * Shows a chat input bar along the bottom of the screen, with an emoji panel, and hands the typed
 * text to the live activity kept in LiveActivityHolder. onCreate sizes the window, then initViews
 * wires the input field, the emoji popup and the emoji fragment together. The fragment's key
 * presses come back through onEmojiconClicked and onEmojiconBackspaceClicked, which insert into or
 * delete from that same field. Sending clears the field and closes the window, and onDestroy
 * resets the holder's isChatDialogOpen flag and hides the keyboard.
 */
package com.prisavan.baijiayun.activity;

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
import com.prisavan.baijiayun.view.LiveActivityHolder;
import com.prisavan.emojiUtil.EmojiconEditText;
import com.prisavan.emojiUtil.EmojiconGridFragment;
import com.prisavan.emojiUtil.EmojiconsFragment;
import com.prisavan.emojiUtil.EmojiconsPopup;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import com.prisavan.emojiUtil.Emojicon;
import app.util.LoginChecker;

/**
 * 功能描述：底部聊天输入框界面
 */
public class BaiJiaYunChatDialogActivity extends BaseActivity implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private View rootView;

    private ImageView emojiButton;
    private EmojiconEditText messageInput;
    private EmojiconsPopup emojiPopup;         //表情
    private EmojiconsFragment emojiFragment;   //表情
    private SharedPreferences preferences;

    private String message;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because onDestroy needs this view's window token to hide the soft
        // keyboard.
        rootView = LayoutInflater.from(context).inflate(R.layout.popuwindow_zhanshi_chat, null);
        setContentView(rootView);
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Stretching the window to the full display width and pinning it to the bottom makes the
        // activity show as an input bar along the lower edge of the screen rather than as a
        // centred dialog.
        params.width = display.getWidth();
        params.gravity = Gravity.BOTTOM;
        this.getWindow().setAttributes(params);

        initViews();

    }

    private void initViews() {
        // The useSystemDefault flag read from the RECENT_EMOJI preferences decides whether the
        // field draws emoji in the system style or the bundled one; it is false when never stored.
        preferences = this.getSharedPreferences("RECENT_EMOJI", Context.MODE_PRIVATE);
        messageInput = (EmojiconEditText) this.findViewById(R.id.etContent_act_chat_room);
        if (null != preferences)
            messageInput.setUseSystemDefault(preferences.getBoolean("useSystemDefault", false));
        emojiButton = (ImageView) this.findViewById(R.id.btnEmoji_act_chat_room);
        this.findViewById(R.id.zhanshi_send_msg).setOnClickListener(this);
        // The popup needs the footer, root layout, input field and toggle button from the inflated
        // layout, so this must run after setContentView.
        emojiPopup = EmojiconsPopup.create(this)
                .setFooterView(findViewById(R.id.act_chat_room_footer_for_emojiicons))
                .setRootView(findViewById(R.id.zhanshi_chat_popuwindowlinearlayout))
                .setEditText(messageInput)
                .setEmojiButton(emojiButton);
        emojiPopup.setOnEmojiconsVisibilityListener(new EmojiconsPopup.OnEmojiconsVisibilityListener() {
            @Override
            public void onEmojiconsVisibilityChanged(View view, boolean isShowing) {
                // Swaps the toggle icon so that its pressed look matches whether the emoji panel
                // is showing.
                if (isShowing)
                    emojiButton.setImageResource(R.drawable.icon_dialogue_face_pre);
                else
                    emojiButton.setImageResource(R.drawable.act_chat_room_emoji);
            }

        });
        emojiFragment = (EmojiconsFragment) getSupportFragmentManager().findFragmentById(R.id.act_chat_room_emoji_layout);

        emojiFragment.setOnEmojiconsChangedListener(new EmojiconsFragment.OnEmojiconsChangedListener() {
            @Override
            public void onEmojiconsChanged(View view, boolean isSystemDefault) {
                if (messageInput != null) {

                    messageInput.setUseSystemDefault(isSystemDefault);
                    // Setting the field to its own text makes the emoji already typed redraw in
                    // the newly chosen style; the cursor is then put back at the end of the text.
                    messageInput.setText(messageInput.getText() + "");
                    messageInput.setSelection(messageInput.getText().length());
                }
            }

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, not only after a send, so the held live activity's flag is
        // cleared however the window was closed.
        LiveActivityHolder.activity.isChatDialogOpen = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.zhanshi_send_msg:
                // Trimmed first, so input made only of spaces counts as empty: nothing is sent and
                // the window stays open.
                message = messageInput.getText().toString().trim();
                if (!TextUtils.isEmpty(message)) {
                    // Non-empty text goes to the held live activity, then the field is emptied and
                    // the window closes, so one send ends the dialog.
                    LiveActivityHolder.activity.sendMessage(message);
                    messageInput.getText().clear();
                    finish();
                }
                break;
        }

    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserting and deleting emoji are left to the emoji fragment, which edits messageInput;
        // both callbacks do nothing while either view is still unset.
        if (messageInput != null && emojiFragment != null) {

            emojiFragment.input(messageInput, emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        if (messageInput != null && emojiFragment != null) {

            emojiFragment.backspace(messageInput);
        }
    }

    @Override
    public void setupStatusBar() {
        // Dark status bar text.
        LoginChecker.setStatusBarDarkTheme(this, true);
    }

}
