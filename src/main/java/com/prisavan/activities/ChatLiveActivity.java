/*
 * Shows a full-width chat input pinned to the bottom of the screen and returns the trimmed text to
 * the caller under "msg" with RESULT_OK, then finishes. Text passed in the "message" extra is
 * preloaded into the field. initViews wires the edit field, the emoji popup and the emoji
 * fragment. The text watcher switches between the real send button and the no-content one, using
 * the static character-class checks to decide whether the field holds anything sendable. The emoji
 * style flag is read from the "RECENT_EMOJI" preferences when the screen starts.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.emojiUtil.Emojicon;
import com.prisavan.emojiUtil.EmojiconEditText;
import com.prisavan.emojiUtil.EmojiconGridFragment;
import com.prisavan.emojiUtil.EmojiconsFragment;
import com.prisavan.emojiUtil.EmojiconsPopup;
import app.util.LoginChecker;
import com.cqwgquestionbank_firetfw.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatLiveActivity extends BaseActivity implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    //聊天内容，表情
    private ImageView emojiButton;
    private EmojiconsPopup emojiPopup;//表情
    private EmojiconEditText contentEditText;
    private EmojiconsFragment emojiconsFragment;
    //发送
    private TextView sendButton,noContentSendButton;
    private String messageText;
    private SharedPreferences recentEmojiPrefs;//定义一个SharedPreferences对象
    private String  initialMessage;//初始化聊天内容

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.dialog_chat_enter);
        if (getIntent() != null) initialMessage = getIntent().getStringExtra("message");
        else initialMessage = "";
        initViews();
    }

    private void initViews() {
        //获取屏幕尺寸
        Display d = getWindowManager().getDefaultDisplay();
        //获取对话框当前的参数值
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is widened to the display width and anchored to the bottom so the input bar
        // spans the screen like a bottom sheet.
        p.width = d.getWidth();
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
        recentEmojiPrefs = getSharedPreferences("RECENT_EMOJI",Context.MODE_PRIVATE);
        contentEditText = (EmojiconEditText)this.findViewById(R.id.etContent_act_chat_room);
        contentEditText.setText(initialMessage);
        // Restores the stored choice between system emoji and the bundled emoji set, defaulting to
        // false when the key was never written.
        if (recentEmojiPrefs!=null){contentEditText.setUseSystemDefault(recentEmojiPrefs.getBoolean("useSystemDefault", false));}
        contentEditText.addTextChangedListener(textWatcher);
        emojiButton = (ImageView)this.findViewById(R.id.btnEmoji_act_chat_room);//获取软键盘表情按钮
        sendButton = (TextView) this.findViewById(R.id.content_send_msg);
        sendButton.setOnClickListener(this);

        noContentSendButton = this.findViewById(R.id.no_content_send_msg);//无内容时显示的发送按钮
        //纪录当前表情轮盘的开关状态，并及时更新按键图标
        emojiPopup = EmojiconsPopup.create(this).setFooterView(findViewById(R.id.act_chat_room_footer_for_emojiicons)).setRootView(findViewById(R.id.zhanshi_chat_popuwindowlinearlayout)).setEditText(contentEditText).setEmojiButton(emojiButton);
        emojiPopup.setOnEmojiconsVisibilityListener(new EmojiconsPopup.OnEmojiconsVisibilityListener() {
            @Override
            public void onEmojiconsVisibilityChanged(View v, boolean isShow) {
                if (isShow) {
                    emojiButton.setImageResource(R.drawable.icon_dialogue_face_pre);
                } else {
                    emojiButton.setImageResource(R.drawable.act_chat_room_emoji);
                }
            }
        });

        //纪录当前系统表情 和 emoji切换
        emojiconsFragment = (EmojiconsFragment)getSupportFragmentManager().findFragmentById(R.id.act_chat_room_emoji_layout);
        emojiconsFragment.setOnEmojiconsChangedListener(new EmojiconsFragment.OnEmojiconsChangedListener() {
            @Override
            public void onEmojiconsChanged(View v, boolean useSystemDefault) {
                if (contentEditText !=null){
                    contentEditText.setUseSystemDefault(useSystemDefault);
                    //一旦改变重新更新显示一下输入框的内容保证显示的是最新的
                    contentEditText.setText(""+ contentEditText.getText());
                    contentEditText.setSelection(contentEditText.getText().length());
                }
            }
        });

        // Only a non-empty preloaded draft flips the buttons at startup; otherwise the visibility
        // set in the layout stays until the first edit.
        if (!TextUtils.equals("", initialMessage)) {    //编辑框有内容则显示真发送的发送按钮
            sendButton.setVisibility(View.VISIBLE);
            noContentSendButton.setVisibility(View.GONE);
        }

    }

    //输入框东西发生变化
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {   /// 如果输入框不为空,则显示发送按钮,否则显示不可点击的发送按钮

            // Once a draft was passed in, the send button stays visible even if the user clears
            // the field.
            if (!TextUtils.equals("",initialMessage)){
                sendButton.setVisibility(View.VISIBLE);
            }else {
                // Text made only of spaces fails all four checks, so "  " shows the no-content
                // button, while "a" or "1" shows the real one.
                if (!containsChinese(contentEditText.getText().toString()) && !containsLetter(contentEditText.getText().toString())
                        && !containsDigit(contentEditText.getText().toString()) && !containsPunctuation(contentEditText.getText().toString())) {//编辑框中不含中文、字母、数字和标点
                    sendButton.setVisibility(View.GONE);
                    noContentSendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    noContentSendButton.setVisibility(View.GONE);
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden through the send button's window token, so the button must still
        // be attached when this runs.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
              imm.hideSoftInputFromWindow(sendButton.getWindowToken(), 0);//强制隐藏输入法
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.content_send_msg) {
            // Leading and trailing whitespace is removed before the text goes back to the caller.
            messageText = contentEditText.getText().toString().trim();

            System.out.println("chat log msg == " + messageText);

            Intent intent = new Intent();
            intent.putExtra("msg",messageText);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Both null checks cover callbacks that arrive before initViews has assigned these fields.
        if (contentEditText!=null && emojiconsFragment!=null){
            emojiconsFragment.input(contentEditText,emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (contentEditText!=null && emojiconsFragment!=null){
            emojiconsFragment.backspace(contentEditText);
        }
    }

    @Override
    public void setupStatusBar() {

        LoginChecker.setStatusBarDarkTheme(ChatLiveActivity.this, true);

    }


    //判断是否是中文
    public static boolean containsChinese(String string){
        // The class covers CJK unified ideographs from U+4E00 to U+9FA5, and the loop returns on
        // the first find, so it acts as one find() test: "abc中" gives true.
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(string);
        for (; matcher.find();) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否含有字母
     */

    public static boolean containsLetter(String string) {
        // An empty string returns false without compiling the pattern; otherwise matches() must
        // cover the whole string, hence the leading and trailing ".*".
        if (!string.isEmpty()) {
            return Pattern.compile(".*[a-zA-Z]+.*").matcher(string).matches();
        }
        return false;
    }

    /**
     * 判断字符串中是否存在数字
     */

    public static boolean containsDigit(String string) {
        //顺序遍历字符串中的字符
        for (int i = 0; i < string.length(); i++) {
            //判断每一位字符是否为数字
            boolean result = Character.isDigit(string.charAt(i));
            //根据判断返回结果
            if (result) {
                // Character.isDigit also accepts non-ASCII decimal digits, such as full-width
                // ones, not only 0-9.
                return true;
            }
        }
        return false;
    }

    //判断是否是标点符号

    public boolean containsPunctuation(String string) {
        // \p{P} is the Unicode punctuation category, so any shrink in length means punctuation was
        // present: "hi!" becomes "hi", 3 versus 2, and the method returns true.
        String newString =  string.replaceAll("\\p{P}","");//将标点符号过滤掉之后剩下的字符串再与原字符串进行比较并返回比较结果。

        if(string.length() == newString.length()){
            return false;
        }
        return true;
    }
}
