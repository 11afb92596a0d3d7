/*
 * Logs in with account and password, then reuses the post-login flow of the SMS screen.
 * onJsonResult stores the session through ShortMessageLoginActivity.saveLoginState and requests
 * the selected course. That result comes back to this activity's handler as message 1824 and leads
 * to the home screen through openHome.
 */
package com.prisavan.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.HomeSelectCourse;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.CommonParams;
import app.util.CryptoUtil;

/**
 * 账号密码登录
 */
public class PassWordLoginActivity extends BaseActivity {

    private EditText userEt, pwdEt;
    /**
     * Both are set by the last login call because onJsonResult runs later and saves them;
     * storedPwd holds the password after the first encryption only.
     */
    private String user, storedPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_password_login);
        userEt = findViewById(R.id.user_et);
        pwdEt = findViewById(R.id.pwd_et);
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
        findViewById(R.id.forgetpwd_tv).setOnClickListener(v -> startActivity(new Intent(context, ForgetPwdUernameActivity.class)));
        findViewById(R.id.sms_login_tv).setOnClickListener(v -> startActivity(new Intent(context, ShortMessageLoginActivity.class)));
    }

    // 账号密码登录，密码与启动页自动登录同样加密
    private void login() {
        user = userEt.getText().toString().trim();
        String pwd = pwdEt.getText().toString();
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            showToast("请输入账号和密码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        try {
            // The password is encrypted twice: the first result is what gets stored, and the
            // second, made from it, is what gets sent. If either step throws, the error is printed
            // and no request is made.
            storedPwd = CryptoUtil.encrypt(pwd, "abc@2014");
            params.put("pwd", CryptoUtil.encrypt(storedPwd, "CRYPTO_KEY_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        params.put("market", App.channelCode);
        params.put("user", user);
        params.put("from", "androidapp");
        // Added last, so any key CommonParams returns replaces a key put above.
        params.putAll(CommonParams.build(this));
        request(App.apiBaseUrl + "/userInfo/applogin", "【登录_注册】app密码登录", params, 1);
    }

    @Override
    protected void onJsonResult(JSONObject json, int what, Object obj) {
        ShortMessageLoginActivity.saveLoginState(context, json.toString(), user, storedPwd);
        ShortMessageLoginActivity.goToHome(context, handler);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        if (msg.what == 1824) {
            ShortMessageLoginActivity.openHome(this, (HomeSelectCourse) msg.obj);
        } else {
            super.onHandlerMessage(msg);
        }
    }
}
