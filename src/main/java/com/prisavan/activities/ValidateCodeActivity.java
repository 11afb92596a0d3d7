/*
 * Runs SMS verification for changing the exam period. It shows the account's masked phone number
 * and requests a code tied to the intent's token. A 60-second countdown disables the resend button
 * while it runs. The entered code is checked with the same token, and on success the activity sets
 * RESULT_OK and finishes once the alert is confirmed.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Account;
import com.prisavan.view.CustomToast;
import com.prisavan.view.ConfirmDialog;

import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONObject;

import app.util.VolleyHttpUtil;

public class ValidateCodeActivity extends BaseActivity implements View.OnClickListener {

    private String userId;
    private Account account;
    private TextView tvMobile, btnValidate;
    private EditText etCode;
    private Button btnSure;

    /**
     * Read from the intent's "token" extra and sent with both the send request and the check
     * request.
     */
    private String token;
    /**
     * Seconds left before a code can be requested again; shown on the button.
     */
    private int countdown = 60; // 当前倒数


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sms_verification);
        token = getIntent().getStringExtra("token");
        account = App.getAccount(ValidateCodeActivity.this);
        if (userId == null && App.getAppInstance().currentCourse != null) {
            userId = App.getAppInstance().currentCourse.getId();
        }

        initViews();

    }


    //控件绑定
    private void initViews() {
        tvMobile = (TextView) findViewById(R.id.tvMobile_act_sms_verification);
        tvMobile.setText(String.format("您的手机号码： %s", maskPhone(account.getTel())));
        btnValidate = (TextView) findViewById(R.id.btnValidate_act_sms_verification);
        btnValidate.setOnClickListener(this);
        etCode = (EditText) findViewById(R.id.etCode_act_sms_verification);
        btnSure = (Button) findViewById(R.id.btnSure_act_sms_verification);
        btnSure.setOnClickListener(this);

    }


    //隐去电话号码中间四位
    private String maskPhone(String phone) {
        // For example, "13812345678" becomes "138****5678", and null or empty gives "". A
        // non-empty number needs at least four characters for the substrings.
        if (!TextUtils.isEmpty(phone)) {
            return String.format("%s****%s", phone.substring(0, 3), phone.substring(phone.length() - 4));
        }
        return "";
    }

    /*************************01.获取验证码************************************/
    private void initialize() {
        super.showLoading(false);
        // With no current course the request is skipped, and the first loading indicator shown
        // above is dismissed.
        if (App.getAppInstance().currentCourse == null) {
            super.dismissLoading();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("mobile", account.getTel());
        params.put("token", token);
        super.showLoading(true);
        // Starts at 61 because run decrements before the first display: the immediate post shows
        // 60, then the count drops by one each second down to 0.
        countdown = 61;
        countdownHandler.post(run);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/study/changekaoqiSendyzm",
                "【考试与课程】更换考期_发送验证码", params, response -> {
                    super.dismissLoading();
                    // Only a response whose trimmed text is "0" counts as success; anything else,
                    // including null, shows the failure toast on the UI thread.
                    if (response == null || !response.trim().equals("0")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                CustomToast.makeText(ValidateCodeActivity.this, "发送失败,请重新尝试",
                                        CustomToast.LENGTH_LONG).show();
                            }
                        });
                    }
                }, error -> {
                    // A network error dismisses loading and shows the same failure toast.
                    super.dismissLoading();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            CustomToast.makeText(ValidateCodeActivity.this, "发送失败,请重新尝试",
                                    CustomToast.LENGTH_LONG).show();
                        }
                    });
                });
    }


    /*************************02.校验验证码************************************/
    private void verifyCode() {
        String code = etCode.getText().toString().trim();
        // An empty code shows a toast and sends no request.
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("yzm", code);
        params.put("token", token);
        super.showLoading(true);
        // Request id 1 routes the reply to the matching case in handleJson.
        request(App.apiBaseUrl + "/study/changekaoqiCheckyzm", "【考试与课程】更换考期_确认", params, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnValidate_act_sms_verification: { // 获取验证码
                initialize();
            }
            break;
            case R.id.btnSure_act_sms_verification: { // 确定
                verifyCode();
            }
            break;
            default:
                break;
        }
    }

    /********************************倒计时器*****************************************/
    private void updateCountdown() {
        // At zero, removes the callback that run queued before decrementing, which ends the chain
        // and re-enables the button.
        if (countdown == 0) {
            countdownHandler.removeCallbacks(run);
            btnValidate.setEnabled(true);
            btnValidate.setText("获取验证码");
        } else {
            btnValidate.setEnabled(false);
            btnValidate.setText(String.format("请稍候(%ss)", countdown));
        }

    }

    private Handler countdownHandler = new Handler();
    /**
     * Used only as a Runnable posted to countdownHandler, not scheduled on a Timer.
     */
    private TimerTask run = new TimerTask() {

        @Override
        public void run() {
            // Reschedules itself first, so the chain keeps going until updateCountdown removes it
            // at zero.
            countdownHandler.postDelayed(this, 1000);
            countdown--;
            updateCountdown();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending callback stops the countdown chain after the activity is destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(run);
        }
    }

    @Override
    protected void handleJson(JSONObject result, int headId) {
        super.handleJson(result, headId);
        super.dismissLoading();
        switch (headId) {
            case 1:  // 验证码校验
                // RESULT_OK is set before the alert, so the caller receives it once finish runs
                // after the alert's button is pressed.
                setResult(Activity.RESULT_OK);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlert("更换考期成功", new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int tag, View view) {
                                finish();
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }
}
