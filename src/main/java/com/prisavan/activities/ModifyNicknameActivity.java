/*
 * Edits the account nickname. The field is prefilled from the cached account, cut to 12
 * characters. The text watcher toggles the clear icon and enables the confirm button only for
 * non-blank text. Confirming sends the raw text as request type 1792, and handleJson writes it
 * into the cached account and closes the screen. An optional title extra replaces the header text
 * and the success toast.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.DensityUtil2;
import app.util.ListUtils;
import app.util.LogUtil2;

/**
 * 修改昵称的Activity
 */
public class ModifyNicknameActivity extends BaseActivity {

    /**
     * hiddenEdit is always hidden in initViews.
     */
    private EditText nicknameEdit, hiddenEdit;
    private ImageView backIcon, clearIcon;
    private TextView titleText, confirmText;
    private String titleExtra;
    /**
     * Stays empty until updateNickname passes its check. The back paths read it to decide on
     * RESULT_OK, and handleJson writes it to the account.
     */
    private String newNickname="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_modify_nickname_layout);
        initViews();

        // Adjust-resize makes the layout shrink above the soft keyboard instead of being covered
        // by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initViews() {
        confirmText = (TextView) findViewById(R.id.confirm_tv);
        titleText = (TextView) findViewById(R.id.title_tv);

        backIcon = (ImageView) findViewById(R.id.gobcak_iv);
        backIcon.setOnClickListener(new ModifyNicknameSaveClickListener(this));
        hiddenEdit = (EditText) findViewById(R.id.show_getuiClientid);
        nicknameEdit = (EditText) findViewById(R.id.enternickname_et);
        if (!ListUtils.isEmpty(App.getAccount(context).getNickname())) {
            // A nickname longer than 12 characters is cut to its first 12, and the cursor is
            // placed at the end of the shown text.
            nicknameEdit.setText(App.getAccount(context).getNickname().substring(0, App.getAccount(context).getNickname().length() > 12 ? 12 : App.getAccount(context).getNickname().length()));
            nicknameEdit.setSelection(App.getAccount(context).getNickname().length() > 12 ? 12 : App.getAccount(context).getNickname().length());
        }
        clearIcon = (ImageView) findViewById(R.id.clearnickname_iv);
        nicknameEdit.addTextChangedListener(nicknameWatcher);
        nicknameEdit.setFilters(DensityUtil2.getInputFilters(context));
        clearIcon.setOnClickListener(new ModifyNicknameCancelClickListener(this));
        // Needed because the prefill ran before the watcher was attached, so afterTextChanged
        // never saw it. The confirm button likewise gets no listener until the text is edited.
        if (!"".equals(nicknameEdit.getText().toString().trim())) {
            clearIcon.setVisibility(View.VISIBLE);
        }
        titleExtra = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(titleExtra)) {
            titleText.setText(titleExtra);
        }
        hiddenEdit.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(hiddenEdit, View.GONE);
    }

    /**
     * RESULT_OK is set only when no save was tried, meaning newNickname is still empty.
     */
    final void onBackClick(View v) {
        if("".equals(this.newNickname)){
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 清除按钮
     */
    final void onClearClick(View v) {
        // Clearing the text also fires the watcher, which hides the icon and disconnects confirm.
        nicknameEdit.setText("");
        clearIcon.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if("".equals(this.newNickname)){
            setResult(RESULT_OK);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Sends the nickname update. Empty text is rejected before anything is stored or sent.
     */
    private void updateNickname(String text) {
        if(TextUtils.isEmpty(text)) {
            LogUtil2.error(pageName, "数据错误：text为空---------");
            showToast("昵称为空，该怎么称呼您呢？");
            return;
        }
        newNickname=text;
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("nickName", text);
        // The loading indicator is raised before the request, which routes its reply to handleJson
        // as type 1792.
        showLoading(false);
        request(App.apiBaseUrl+"/userInfo/updateNickName", "【个人资料】修改昵称", params, 1792);
    }

    /**
     * 添加监听事件
     */
    TextWatcher nicknameWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        /**
         * 编辑框的内容发生改变之后的回调方法
         */

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // temp is the text from the last onTextChanged. The clear icon counts whitespace, but
            // confirm checks the trimmed text, so "  " shows the icon while confirm stays grey and
            // inert.
            if (temp.length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.GONE);
            }
            int editStart = temp.length();
            if ("".equals(nicknameEdit.getText().toString().trim())) {
                // Removing the listener, not just recoloring, is what stops a blank nickname from
                // being submitted.
                confirmText.setOnClickListener(null);
                confirmText.setTextColor(ContextCompat.getColor(context, R.color.gcccccc));
            } else {
                confirmText.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_other_title_text));
                confirmText.setOnClickListener(v -> onConfirmClick(v));
            }
        }

        final void onConfirmClick(View v) {
            // Sends the text untrimmed, so surrounding spaces reach the server as typed.
            updateNickname(nicknameEdit.getText().toString());
        }
    };

    @Override
    protected void handleJson(JSONObject jsObject, final int type) {
        switch (type) {
            // The nickname is written to the account and the screen closes whatever the errcode
            // is; only the errmsg toast tells the user about a failure. setResult(RESULT_OK) is set only
            // when a title extra was passed.
            case 1792:
                String msg = jsObject.optString("errmsg");
                App.getAccount(context).setNickname(newNickname);
                if (!TextUtils.isEmpty(titleExtra)) {
                    setResult(RESULT_OK);
                    CustomToast titleToast = CustomToast.makeToast(context, titleExtra + "成功", Toast.LENGTH_LONG);
                    titleToast.show();
                    VdsAgent.showToast(titleToast);
                } else {
                    CustomToast msgToast = CustomToast.makeToast(context, msg, Toast.LENGTH_LONG);
                    msgToast.show();
                    VdsAgent.showToast(msgToast);
                }
                finish();
                break;
            default:
                super.handleJson(jsObject, type);
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
