/*
 * Lets the signed-in user enter an email address, request a code sent to it and confirm that code,
 * returning the address to the caller with RESULT_OK on success. One TextWatcher on both fields
 * shows the confirm button only for a valid address plus a six-character code, and toggles the
 * clear icons. Sending a code starts a 60-second countdown. Delayed Handler messages drive it
 * through the shared times field, which also blocks new code requests until it reaches zero. Both
 * requests go through VolleyHttpUtil, with a loading indicator shown before each request and
 * dismissed in both the success and error callbacks.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.ViewClickListener;
import app.util.VolleyHttpUtil;

public class SetEmailActivity extends BaseActivity {

    private EditText emailNumber, code;
    private TextView getCode, cancelBtn, okbtn;
    private ImageView closePhone, closeCode;
    /**
     * Message code for countdown ticks; it is the only code the handler acts on.
     */
    private final int what = 1001;
    /**
     * Seconds left before another code may be requested. A value of 0 means idle and lets the
     * get-code button work again.
     */
    private int times = 0;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The confirm button replaces cancel only when the trimmed address passes isValidEmail
            // and the trimmed code is exactly 6 characters long. For example, a 5-digit code keeps
            // cancel shown.
            if (isValidEmail(emailNumber.getText().toString().trim()) && code.getText().toString().trim().length() == 6) {
                okbtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(okbtn, View.VISIBLE);
                cancelBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(cancelBtn, View.GONE);
            } else {
                cancelBtn.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(cancelBtn, View.VISIBLE);
                okbtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(okbtn, View.GONE);
            }

            if (emailNumber.getText().toString().trim().length() > 0) {
                closePhone.setVisibility(View.VISIBLE);
            } else {
                closePhone.setVisibility(View.GONE);
            }

            if (code.getText().toString().trim().length() > 0) {
                closeCode.setVisibility(View.VISIBLE);
            } else {
                closeCode.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Each tick lowers times by one and reschedules itself one second later until times reaches 0,
     * when the label is reset. Starting at 60, the first tick shows 59s, and the sixtieth tick
     * restores the label about a minute after the code was sent.
     */
    private Handler showSate = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case what:
                    times--;
                    if (times == 0) {
                        getCode.setText("获取邮箱验证码");
                    } else {
                        getCode.setText(times + "s 后重新获取验证码");
                        showSate.sendEmptyMessageDelayed(what, 1000);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_email);
        initViews();
    }

    private void initViews() {
        closePhone = (ImageView) findViewById(R.id.id_close_email);
        closePhone.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                emailNumber.setText("");
            }
        });
        closeCode = (ImageView) findViewById(R.id.id_close_code);
        closeCode.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                code.setText("");
            }
        });

        emailNumber = (EditText) findViewById(R.id.id_email_number);
        // Prefills the address field from the email extra.
        if (getIntent() != null) {
            String phone = getIntent().getStringExtra("email");
            emailNumber.setText(phone);
        }
        code = (EditText) findViewById(R.id.id_code);
        getCode = (TextView) findViewById(R.id.id_get_code);
        cancelBtn = (TextView) findViewById(R.id.loginno_btn);
        okbtn = (TextView) findViewById(R.id.loginok_btn);
        getCode.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Clicks are ignored while a countdown is running. Otherwise a code is sent only
                // for an address that passes isValidEmail, and any other input gets a toast.
                if (times != 0) {
                    return;
                }
                if (isValidEmail(emailNumber.getText().toString().trim())) {
                    initialize();
                } else {
                    CustomToast toast = CustomToast.makeText(SetEmailActivity.this,
                            "请输入正确的邮箱地址",
                            Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        });
        okbtn.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                verifyEmailCode();
            }
        });
        // The same watcher on both fields keeps the button and icon state in step, whichever field
        // changes.
        code.addTextChangedListener(textWatcher);
        emailNumber.addTextChangedListener(textWatcher);
    }

    /**
     * Sends a code to the entered address. Only errcode 0 starts the countdown, with times set to
     * 60 and the first tick queued about one second later. Any other code shows errmsg, and a
     * network failure shows the generic network message. With org.json's optInt, a missing errcode
     * reads as 0.
     */
    private void initialize() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("email", emailNumber.getText().toString().trim());
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/userInfo/sendEmail", "【我的协议】发送邮件", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }


            public void handleResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int error_code = json.optInt("errcode");
                    String message = json.optString("errmsg");
                    if (error_code == 0) {
                        times = 60;
                        showSate.sendEmptyMessageDelayed(what, 1001);
                    } else {
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToastFromResource(R.string.network_error);
            }
        });
    }

    /**
     * Checks the entered code with type 1. Success needs both errcode 0 and state 0. The trimmed
     * address is then returned in the email extra with RESULT_OK, and the screen closes. Any other
     * state shows an invalid-code toast, and a non-zero errcode shows errmsg.
     */
    private void verifyEmailCode() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("email", emailNumber.getText().toString().trim());
        params.put("emailCode", code.getText().toString().trim());
        params.put("type", "1");
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/userInfo/checkEmailCode", "【我的协议】验证邮箱验证码", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }


            public void handleResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int error_code = json.optInt("errcode");
                    String message = json.optString("errmsg");
                    if (error_code == 0) {
                        if (json.optString("state").equals("0")) {// 0：验证码正确
                            CustomToast toast = CustomToast.makeText(SetEmailActivity.this,
                                    "验证成功", Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                            Intent intent = new Intent();
                            intent.putExtra("email", emailNumber.getText().toString().trim());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showToast("验证码无效，请重新输入");
                        }
                    } else {
                        showToast(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToastFromResource(R.string.network_error);
            }
        });
    }

    public boolean isValidEmail(String email) {
        String p = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (TextUtils.isEmpty(p)) return false;
        return email.matches(p);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
