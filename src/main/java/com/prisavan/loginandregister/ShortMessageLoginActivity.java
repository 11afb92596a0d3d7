/*
 * Logs in by phone number and SMS code, and holds the static helpers the password screen reuses
 * after a successful login. The order is fixed. saveLoginState stores the account, goToHome asks
 * for the courses, and the result reaches the calling activity's handler as message 1824. openHome
 * then saves the course, opens the main screen and finishes the three login screens. In
 * onJsonResult, request code 1 marks sending the code and 2 the login itself.
 */
package com.prisavan.loginandregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.RegistrationAgreementActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.CommonParams;

/**
 * 短信验证码登录
 */
public class ShortMessageLoginActivity extends BaseActivity {

    private EditText phoneEt, codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shortmessage_login);
        phoneEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.code_et);
        findViewById(R.id.get_code_tv).setOnClickListener(v -> sendCode());
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
        findViewById(R.id.pwd_login_tv).setOnClickListener(v -> startActivity(new Intent(context, PassWordLoginActivity.class)));
    }

    // 发送登录验证码
    private void sendCode() {
        String mobile = phoneEt.getText().toString().trim();
        // Only the trimmed length is checked; the characters themselves are not.
        if (mobile.length() != 11) {
            showToast("请输入正确的手机号");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "login");
        params.put("market", App.channelCode);
        request(App.apiBaseUrl + "/userInfo/sendsms", "【登录_注册】发送登录验证码", params, 1);
    }

    // 验证码登录
    private void login() {
        String mobile = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        if (mobile.length() != 11 || TextUtils.isEmpty(code)) {
            showToast("请输入手机号和验证码");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("yzm", code);
        params.put("from", "androidapp");
        params.put("market", App.channelCode);
        params.putAll(CommonParams.build(this));
        request(App.apiBaseUrl + "/userInfo/smslogin", "【登录_注册】短信验证码登录", params, 2);
    }

    @Override
    protected void onJsonResult(JSONObject json, int what, Object obj) {
        if (what == 1) {
            showToast("验证码已发送，请注意查收~");
        } else {
            // SMS login passes null user and password; on a SharedPreferences editor a null string
            // removes the key, so any saved account and password are cleared.
            saveLoginState(context, json.toString(), null, null);
            goToHome(context, handler);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        if (msg.what == 1824) {
            openHome(this, (HomeSelectCourse) msg.obj);
        } else {
            super.onHandlerMessage(msg);
        }
    }

    /**
     * 保存登录状态，账号密码供启动页自动登录
     */
    static void saveLoginState(Context context, String loginResult, String user, String pwd) {
        // The same raw JSON is parsed into Account for App.saveAccount and also stored as text
        // under app_account, next to the session id, uid and new-register flag read from it.
        Account account = new Gson().fromJson(loginResult, Account.class);
        App.saveAccount(context, account);
        App.isHomeVisible = false;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("login_state", true);
        editor.putBoolean("isTryLogin", false);
        editor.putString("app_account", loginResult);
        editor.putString("account_user", user);
        editor.putString("account_pwd", pwd);
        editor.putString("sessionid", account.getSessionid());
        editor.putString("uid", account.getUid());
        editor.putString("isNewRegister", account.getIsNewRegister());
        // apply writes to disk in the background, but the new values are readable in this process
        // right away.
        editor.apply();
    }

    /**
     * 收到所选课程后进入首页
     */
    static void openHome(Activity activity, HomeSelectCourse course) {
        // A null course leaves the user on the login screen with nothing saved and no navigation.
        if (course == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("App_category", new Gson().toJson(course)).apply();
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("homeSelectCourse", course));
        App.finishActivitiesOf(ChooseLoginModeActivity.class);
        App.finishActivitiesOf(ShortMessageLoginActivity.class);
        App.finishActivitiesOf(PassWordLoginActivity.class);
    }

    /**
     * 登录成功，获取所选课程，结果以消息1824发给handler
     */
    public static void goToHome(Context context, Handler handler) {
        loadSelectedCourse(context, handler);
    }

    /**
     * 获取考试下的课程，结果以消息1824发给handler
     */
    public static void loadSelectedCourse(Context context, Handler handler) {
        // The "1210" argument goes to fetchCourses unchanged; the handler given here receives the
        // result.
        SelectSubjectActivity.fetchCourses(context, handler, "1210");
    }

    /**
     * 用户协议
     */
    public static void openUserAgreement(Context context) {
        // Both documents use the same activity; the isUserRpt extra alone chooses the text, true
        // here and false for the privacy policy.
        context.startActivity(new Intent(context, RegistrationAgreementActivity.class).putExtra("isUserRpt", true));
    }

    /**
     * 隐私政策
     */
    public static void openPrivacyPolicy(Context context) {
        context.startActivity(new Intent(context, RegistrationAgreementActivity.class).putExtra("isUserRpt", false));
    }
}
