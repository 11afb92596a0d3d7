/*
 * Resets a forgotten password with an SMS code, using two requests. The code button sends the
 * phone number to sendsms as request 1. The finish button sends phone, code and new password to
 * resetPassword as request 2. onJsonResult tells the two apart by that request code: it shows a
 * toast for the first and closes the screen after the second.
 */
package com.prisavan.loginandregister;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;

import java.util.HashMap;

import org.json.JSONObject;


/**
 * 忘记密码：手机验证码重设密码
 */
public class ForgetPwdUernameActivity extends BaseActivity {

    private EditText phoneEt, codeEt, newPwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forgetpwd_username);
        phoneEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.code_et);
        newPwdEt = findViewById(R.id.new_pwd_et);
        // A phone number passed by the caller pre-fills the field; without it, the field starts
        // empty.
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        if (phoneNumber != null) {
            phoneEt.setText(phoneNumber);
        }
        findViewById(R.id.get_code_tv).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", phoneEt.getText().toString().trim());
            params.put("type", "forgetpwd");
            params.put("market", App.channelCode);
            request(App.apiBaseUrl + "/userInfo/sendsms", "【登录_注册】发送找回密码验证码", params, 1);
        });
        findViewById(R.id.finsh_ok_btn).setOnClickListener(v -> {
            String newPwd = newPwdEt.getText().toString();
            // Length is checked on the raw, untrimmed text, so spaces count toward the 6 to 16
            // range and a 5-character entry is rejected.
            if (newPwd.length() < 6 || newPwd.length() > 16) {
                showToast("请输入6-16位新密码");
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", phoneEt.getText().toString().trim());
            params.put("yzm", codeEt.getText().toString().trim());
            params.put("newPwd", newPwd);
            params.put("from", "androidapp");
            params.put("market", App.channelCode);
            request(App.apiBaseUrl + "/userInfo/resetPassword", "【登录_注册】找回密码", params, 2);
        });
    }

    @Override
    protected void onJsonResult(JSONObject json, int what, Object obj) {
        if (what == 1) {
            showToast("验证码已发送，请注意查收~");
        } else {
            showToast("密码重设成功，请重新登录");
            finish();
        }
    }
}
