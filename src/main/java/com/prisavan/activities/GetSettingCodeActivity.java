/*
 * Verifies an SMS code sent to a phone number passed in the launching Intent. Depending on the
 * actionType extra, it then finishes an account-deletion, phone-binding or phone-change step. The
 * number is shown in 3-4-4 groups, and a 60-second countdown holds back the resend link. The text
 * watcher keeps smsCode in step with the input and swaps the inactive and active finish buttons at
 * six characters. Tapping the active button sends the code through initialize, which picks the
 * endpoint and request type. handleJson then branches on that same type to show the result and
 * navigate, while resendSms asks the server for a fresh code using the token from the Intent.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.VolleyHttpUtil;

public class GetSettingCodeActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText phoneEdit;
    private TextView newPhoneText;
    private TextView finishBtn, finishOkBtn;
    private TextView countDownText;
    private TextView resendText;
    private LinearLayout countDownLayout;
    /**
     * Phone number from the Intent; initViews slices it at fixed offsets, so it must hold at least
     * 11 characters or substring throws.
     */
    private String telphone;
    /**
     * Starts as the Intent's code extra; once the user edits the field, the watcher replaces it
     * with the field's text on every change.
     */
    private String smsCode;
    /**
     * Token from the earlier send step, passed back unchanged when asking for a resend.
     */
    private String sendSmsToken;
    /**
     * Picks the verification endpoint in initialize and, through the request type chosen there,
     * the branch taken in handleJson.
     */
    private String actionType = "";

    TextWatcher phoneTextWatcher = new TextWatcher() {
        private CharSequence currentText;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            currentText = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Exactly six characters enables submitting: "12345" keeps the inactive finishBtn,
            // "123456" swaps to finishOkBtn, and any other length swaps back.
            if (currentText.length() == 6) {
                finishBtn.setVisibility(View.GONE);
                finishOkBtn.setVisibility(View.VISIBLE);
            } else {
                finishBtn.setVisibility(View.VISIBLE);
                finishOkBtn.setVisibility(View.GONE);
            }
            // Copied after every change, so an emptied field leaves smsCode empty and onClick
            // refuses to submit.
            smsCode = phoneEdit.getText().toString();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addActivity(GetSettingCodeActivity.this);
        setContentView(R.layout.get_setting_code);
        Intent intent = getIntent();
        telphone = intent.getStringExtra("telphone");
        smsCode = intent.getStringExtra("code");
        sendSmsToken = intent.getStringExtra("sendsms_token");
        actionType = intent.getStringExtra("actionType");
        initViews();
    }

    private void initViews() {
        newPhoneText = (TextView) findViewById(R.id.new_telphonenum_tv);
        // Groups the number for display, e.g. 12345678901 becomes 123 4567 8901.
        newPhoneText.setText(telphone.substring(0, 3) + " "
                + telphone.substring(3, 7) + " " + telphone.substring(7, 11));
        phoneEdit = (EditText) findViewById(R.id.telphone_num_et);
        countDownText = (TextView) findViewById(R.id.s_num_tv);
        resendText = (TextView) findViewById(R.id.again_tv);
        finishBtn = (TextView) findViewById(R.id.finsh_btn);
        finishOkBtn = (TextView) findViewById(R.id.finsh_ok_btn);
        countDownLayout = (LinearLayout) findViewById(R.id.count_down_ll);
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        finishOkBtn.setOnClickListener(this);
        resendText.setOnClickListener(this);

        // First countdown ticks once per second for 60 s; when it ends, the resend link appears
        // and the countdown row is hidden.
        new CountDownTimer(60000, 1000) {


            public void onTick(long millisUntilFinished) {
                // Whole seconds left, truncated by integer division: 42500 ms shows (42).
                countDownText.setText("(" + millisUntilFinished / 1000 + ")");
            }

            public void onFinish() {
                resendText.setVisibility(View.VISIBLE);
                countDownLayout.setVisibility(View.GONE);
            }
        }.start();


    }

    @Override
            public void onClick(View v) {
                switch (v.getId()) {
            case R.id.finsh_ok_btn:

                // Only emptiness is checked here; whether the code is right is decided by the
                // server's errcode in handleJson.
                if (!TextUtils.isEmpty(smsCode)) {
                    initialize();
                } else {
                    Toast toast = CustomToast.makeToast(context,
                            "验证码有误，请重新输入", Toast.LENGTH_LONG);
                    toast.show();
                    // Clearing the field fires the watcher, which empties smsCode and brings back
                    // the inactive button.
                    phoneEdit.setText(null);
                }
                break;
            case R.id.again_tv:
                // Requests a new code, hides the link and starts a fresh 60 s countdown before the
                // link can be used again.
                resendSms();
                resendText.setVisibility(View.GONE);
                new CountDownTimer(60000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        countDownText.setText("(" + millisUntilFinished / 1000
                                + ")");
                    }

                    public void onFinish() {
                        resendText.setVisibility(View.VISIBLE);
                    }
                }.start();
                // The countdown row is shown again because the first timer's onFinish hid it.
                countDownLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Sends the entered code with session, user, phone and device id; the request type given below
     * is what handleJson switches on.
     */
    private void initialize() {

        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());// 登录用户ID
        params.put("mobile", telphone);
        params.put("yzm", smsCode);
        params.put("uuid",App.getDeviceId(GetSettingCodeActivity.this));
        showLoading(false);

        // ACTIONID_CHECKSMS and ACTIONID_BINDPHONE both post to logoffChecksms and differ only in
        // request type (6 or 7), which decides the success screen; any other value posts to
        // checksms without a type.
        switch (actionType) {
            case "ACTIONID_CHECKSMS":
                request(App.apiBaseUrl + "/setting/logoffChecksms", "【设置】注销账号短信验证_第四步_验证短信验证码", params, 6);
                break;
            case "ACTIONID_BINDPHONE":
                request(App.apiBaseUrl + "/setting/logoffChecksms", "【设置】注销账号短信验证_第四步_验证短信验证码", params, 7);
                break;
            default:
                request(App.apiBaseUrl + "/setting/checksms", "【设置】修改或绑定手机号短信验证_第四步_验证短信验证码", params);
                break;
        }
    }

    /**
     * 重发验证码
     */
    private void resendSms() {
        // The resend request carries the earlier sendsms_token and the channel code instead of a
        // code. It goes out directly with its own listeners rather than through request and
        // handleJson.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());// 登录用户ID
        params.put("sendsms_token", sendSmsToken);
        params.put("mobile", telphone);

        params.put("market", App.channelCode);// 渠道编码
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/setting/checksms", "【设置】修改或绑定手机号短信验证_第四步_验证短信验证码", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String json) {
                // Dismissed before parsing so loading clears even if the body is not valid JSON;
                // errcode 0 means a new code was sent, and any other value shows the retry toast.
                dismissLoading();
                try {
                    JSONObject response = new JSONObject(json);
                    if (0 == response.getInt("errcode")) {
                        Toast toast = CustomToast.makeToast(context,
                                "验证码已发送，请注意查收", Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        Toast toast = CustomToast.makeToast(context,
                                "发送失败，请稍候重试~", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the generic error is shown; the countdown started in
                // onClick keeps running.
                showToastFromResource(R.string.network_error);
            }
        });
    }

    @Override
    protected void handleJson(JSONObject response, int requestType) {
        // Each branch reads errcode with optInt, so a missing field reads as 0 and is taken as
        // success.
        int errcode;
        switch (requestType) {
            case 6:
                //注销账号短信验证
                errcode = response.optInt("errcode");
                if (errcode == 0) {
                    CustomToast.makeToast(context, "注销完成", Toast.LENGTH_LONG);
                    // Account deletion confirmed: opens the success screen, then onBackPressed
                    // leaves this one.
                    startActivity(new Intent(GetSettingCodeActivity.this, DestroyAccountSuccessActivity.class));
                    onBackPressed();
                } else {
                    Toast toast = CustomToast.makeToast(context,
                            "验证码有误，请重新输入", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case 7:
                //绑定手机
                errcode = response.optInt("errcode");
                if (errcode == 0) {
                    CustomToast.makeToast(context, "绑定完成", Toast.LENGTH_LONG);
                    // Binding confirmed: opens SetUpActivity and leaves this screen.
                    startActivity(new Intent(GetSettingCodeActivity.this, SetUpActivity.class));
                    onBackPressed();
                } else {
                    Toast toast = CustomToast.makeToast(context,
                            "验证码有误，请重新输入", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            default:
                //修改或绑定手机号
                errcode = response.optInt("errcode");
                if (errcode == 0) {
                    Toast toast = CustomToast.makeToast(context,
                            "手机号更改完成~", Toast.LENGTH_LONG);
                    toast.show();
                    // Phone change confirmed: the cached account takes the new number as both
                    // phone and username before App.finishSameActivities is called.
                    App.getAccount(context).setTel(telphone);
                    App.getAccount(context).setUsername(telphone);
                    App.finishSameActivities(this);
                } else {
                    Toast toast = CustomToast.makeToast(context,
                            "验证码有误，请重新输入", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
        }


    }

    @Override
    protected void onRequestDone(int requestType) {
        super.onRequestDone(requestType);
    }

    @Override
    protected void onRetry(int requestType) {
        super.onRetry(requestType);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
