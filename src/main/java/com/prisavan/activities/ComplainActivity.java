/*
 * Collects a complaint about the order behind the question passed in as the "questions" extra and
 * posts it to the study complaint endpoint. A text watcher tracks the remaining characters and
 * enables the submit view only past five characters. On submit, whitespace-only text is rejected,
 * "+" is swapped for a full-width plus, and the text is sent with the order id. A reply with
 * errcode 0 shows a short confirmation dialog, then returns the content and time to the caller
 * through setResult and leaves via onBackPressed.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.udesk.AndroidBug5497Workaround;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MyQuestions;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import util.DateUtil;
import app.util.LogUtil2;
import app.util.VolleyHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;
    /**
     * The toast in afterTextChanged spells out 500 separately, so changing this limit also means
     * changing that message.
     */
    int maxLength = 500;
    /**
     * Recomputed on every text change; the length filter stops input at maxLength, so it does not
     * go below zero.
     */
    int remainingCount = maxLength;
    /**
     * Its order id is sent with the complaint, so the extra must be present before submitting.
     */
    private MyQuestions.ListBean question;

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        AndroidBug5497Workaround.assistActivity(this);
        question = (MyQuestions.ListBean) getIntent().getSerializableExtra("questions");
        initView();

    }

    private void initView() {
        View submitAss = findViewById(R.id.submit_assess);
        submitAss.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.edit_complain);
        // LengthFilter truncates input, including pasted text, at maxLength characters.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                remainingCount = maxLength - contentEdit.getText().length();

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                remainingCount = maxLength - contentEdit.getText().length();

            }

            @Override
            public void afterTextChanged(Editable s) {
                remainingCount = maxLength - contentEdit.getText().length();
                // At exactly maxLength characters the remaining count is zero and the limit toast
                // is shown.
                if (remainingCount <= 0) {
                    postToast("最多只能输入500字");
                }

                // 内容超过5个字才允许提交
                if (contentEdit.getText().length() > 5) {
                    // Six or more characters select and enable the submit view; five or fewer
                    // disable it.
                    submitAss.setSelected(true);
                    submitAss.setClickable(true);
                } else {
                    submitAss.setSelected(false);
                    submitAss.setClickable(false);
                }

            }
        });

    }

    private void showSuccessDialog(String complainContent) {
        // Borderless, centered dialog sized to its content; requestWindowFeature is called before
        // setContentView, as Dialog requires.
        Dialog toastTipDialog = new Dialog(context);
        Window dialogWindow = toastTipDialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.CENTER);
            toastTipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.getDecorView().setBackgroundColor(android.graphics.Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_toast_question, null);
        toastTipDialog.setContentView(layout);
        toastTipDialog.show();
        VdsAgent.showDialog(toastTipDialog);
        // After 800 ms the dialog closes, the result carries the submitted text and the current
        // time on this activity's own intent, and onBackPressed finishes the screen.
        handler.postDelayed(() -> {
            toastTipDialog.dismiss();
            setResult(RESULT_FIRST_USER,
                    getIntent().putExtra("complainContent", complainContent)
                            .putExtra("complainTime", DateUtil.getCurrentTime()));
            onBackPressed();
        }, 800);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.submit_assess:
                String content = contentEdit.getText().toString();
                // Whitespace-only text counts as empty.
                if (TextUtils.isEmpty(content.trim())) {
                    postToast("请输入投诉内容后重试~");
                } else {
                    // The replaced text is both sent to the server and later returned to the
                    // caller.
                    submitComplaint(content.replace("+", "＋"));
                }
                break;

        }
    }

    private void postToast(String info) {
        if (!TextUtils.isEmpty(info)) {
            handler.post(() -> {
                CustomToast toast = CustomToast.createToast(context, info, CustomToast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            });
        }
    }

    /**
     * 提交投诉
     *
     * @param content
     */
    private void submitComplaint(String content) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("orderid", question.getOrderid());
        params.put("content", content);
        String url = App.apiBaseUrl + "/study/addcomplaint";
        VolleyHttpUtil.sendGatewayRequest(context, pageName, url, "【新官网学习中心】投诉", params, response -> {
            try {
                JSONObject json = new JSONObject(response);
                // Only errcode 0 shows the dialog; other codes leave the screen as it is, and an
                // unparseable body only prints a stack trace.
                if (json.optInt("errcode") == 0) {
                    showSuccessDialog(content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Transport errors are logged and shown as the generic unknown-error string.
            LogUtil2.error("提问——评价", error.getMessage());
            showToastFromResource(R.string.unknown_error);
        });
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before leaving; getCurrentFocus returns null when no view has focus,
        // in which case the call is skipped.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.onBackPressed();
    }
}
