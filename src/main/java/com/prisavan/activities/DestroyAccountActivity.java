/*
 * Guides the user through account deletion. It loads the deletion agreement into a WebView and,
 * after a 60-second countdown, reveals the button that starts the process. Each step is a request
 * whose tag routes its response through handleJson: 291 loads the agreement, 3 checks the bound
 * mobile number and opens a dialog, 5 obtains a random value and an SMS token, and 8 sends the SMS
 * code and opens GetSettingCodeActivity. The phone and token fields carry data from one step to
 * the next.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.NetworkUtil;

/*
* 注销账号
* */
public class DestroyAccountActivity extends BaseActivity implements View.OnClickListener {

    private WebView promptWebView;
    /**
     * Stays empty until the tag 3 response confirms that the bound mobile matches the account's
     * phone number. It is then the SMS recipient for tag 8 and is passed on as "telphone".
     */
    private String phone = "";
    //阅读规则
    private TextView readRiskTextView, readRiskButton;
    /**
     * randomCode and sendsmsToken are set by the tag 5 response; message and smsCode are set by a
     * successful tag 8 response.
     */
    private String message, randomCode, sendsmsToken, smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destroy_account);
        initViews();

        initialize();
    }

    public void initViews() {
        readRiskTextView = (TextView) findViewById(R.id.tv_readRisk1);
        readRiskButton = (TextView) findViewById(R.id.tv_readRisk2);
        readRiskButton.setOnClickListener(this);
        promptWebView = (WebView) this.findViewById(R.id.promptContent);
        // Counts down 60000 ms in 1000 ms ticks and shows the whole seconds left; for example,
        // 45500 ms remaining displays "(45S)". When the countdown finishes, the text is hidden and
        // the button that starts deletion appears.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                readRiskTextView.setText(getResources().getString(R.string.readRisk) + "(" + millisUntilFinished / 1000 + "S)");
            }
            public void onFinish() {
                readRiskButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(readRiskButton, View.VISIBLE);
                readRiskTextView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(readRiskTextView, View.GONE);
            }
        }.start();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            // This is the only click handled: it starts the mobile-binding check.
            case  R.id.tv_readRisk2://完成注销码
                checkBindingMobile();
                break;
        }
    }

    /**
     * Requests the agreement text with tag 291; the response fills the WebView in handleJson.
     */
    public void initialize() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/setting/getLogoffAgreement", "【设置】获取注销协议", map, 291);
    }
    /**
     * Tag 3 sends the result to the first branch of handleJson, which decides which dialog to
     * show.
     */
    private void checkBindingMobile(){//判断用户是否绑定电话
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        request(App.apiBaseUrl + "/setting/isBindingMobile", "【设置】判断是否绑定电话",
                map, 3);
    }
    /**
     * Shown when no mobile is bound. One button opens settings and closes this screen; the other
     * opens BindTelPhoneNumActivity and keeps this screen open.
     */
    private void showBindPhoneDialog(){
        final Dialog dlg = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.act_bind_phone_dialog, null);

        Window window = dlg.getWindow();

        window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        //设置Dilog宽、高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        v.findViewById(R.id.sevaluate_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {//去设置
                VdsAgent.onClick(this, v);
                // onBackPressed runs after the settings screen starts, so this screen closes
                // behind it.
                startActivity(new Intent(DestroyAccountActivity.this,SetUpActivity.class));
                onBackPressed();
                dlg.dismiss();
            }
        });
        v.findViewById(R.id.evaluate_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startActivity(new Intent(DestroyAccountActivity.this,BindTelPhoneNumActivity.class));
                dlg.dismiss();
            }
        });
        dlg.setContentView(v);
        dlg.show();
        VdsAgent.showDialog(dlg);
    }
    /**
     * Shown once the bound mobile matches the account. Confirming starts the random-value request;
     * the other button opens settings without closing this screen.
     */
    private void showLogoffReminderDialog(){
        final Dialog dlg = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.act_logout_reminder_dialog, null);

        Window window = dlg.getWindow();

        window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        //设置Dilog宽、高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        v.findViewById(R.id.sevaluate_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //短信获取注销码
                startLogoff();
                dlg.dismiss();
            }
        });
        v.findViewById(R.id.evaluate_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //返回
                startActivity(new Intent(DestroyAccountActivity.this,SetUpActivity.class));
                dlg.dismiss();
            }
        });
        dlg.setContentView(v);
        dlg.show();
        VdsAgent.showDialog(dlg);
    }

    public void startLogoff(){//开始注销
        if(phone !=null || "".equals(phone)){
            requestLogoffRandom();
        }
    }
    /**
     * Step one of deletion sends the device IP with the session; tag 5 carries the response to the
     * branch that stores the SMS token.
     */
    private void requestLogoffRandom(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ip", NetworkUtil.getIpAddress());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/setting/logoffGetRandom",
                "【设置】注销账号_第一步_获取random", map, 5);
    }
    /**
     * Depends on sendsmsToken having been set by the tag 5 response. It shows the loading state
     * before sending with tag 8.
     */
    private void sendSmsCode(String mobile){//发送短信验证码
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("sendsms_token",sendsmsToken);
        map.put("mobile",mobile);
        map.put("market", App.channelCode);
        showLoading(false);
        request(App.apiBaseUrl + "/setting/logoffSendsms",
                "【设置】注销账号短信验证_第三步_发送短信验证码", map, 8);
    }

    @Override
    protected void handleJson(JSONObject json, int method) {
        super.handleJson(json, method);
        switch (method) {
            case 3:
                // With errcode 0, an empty mobile opens the bind dialog, a mobile equal to the
                // account's phone is stored and opens the reminder, and any other mobile shows a
                // mismatch toast. A non-zero errcode does nothing.
                int errcode = json.optInt("errcode");
                String mobile = json.optString("mobile");
                if(errcode == 0){
                    if (null == mobile || "" == mobile || "".equals(mobile)) {
                        showBindPhoneDialog();
                    } else {
                        if(App.getAccount(context).getTel().equals(mobile)){
                            phone = mobile;
                            showLogoffReminderDialog();
                        }else{
                            CustomToast mismatchToast = CustomToast.makeText(context, "手机号不匹配", Toast.LENGTH_LONG);
                            mismatchToast.show();
                            VdsAgent.showToast(mismatchToast);
                        }
                    }
                }
                break;
            case 291:
                // The agreement HTML loads only when errmsg is "ok"; any other status shows a
                // load-failure toast.
                String agreement = json.optString("agreement");
                String status = json.optString("errmsg");
                if ("ok".equals(status)) {
                    promptWebView.getSettings().setDefaultTextEncodingName("UTF -8");
                    promptWebView.loadDataWithBaseURL(null, agreement, "text/html", "UTF-8", null);
                    VdsAgent.loadDataWithBaseURL(promptWebView, null, agreement, "text/html", "UTF-8", null);
                } else {
                    CustomToast failToast = CustomToast.makeText(getApplicationContext(), "数据加载失败~", Toast.LENGTH_SHORT);
                    failToast.show();
                    VdsAgent.showToast(failToast);
                }
                break;
            case 5:
                // Success stores the random value and token and immediately sends the SMS to the
                // stored phone. Any non-zero code shows the same fixed toast.
                int randomErrcode = json.optInt("errcode");
                if(randomErrcode == 0){
                    randomCode = json.optString("random");
                    sendsmsToken = json.optString("sendsms_token");
                    sendSmsCode(phone);
                }else{
                    CustomToast boundToast = CustomToast.makeText(context, "该账号已经绑定其他账号，请先解绑", Toast.LENGTH_LONG);
                    boundToast.show();
                    VdsAgent.showToast(boundToast);
                }
                break;
            case 8:
                int smsErrcode = json.optInt("errcode");
                if (smsErrcode == 0) {
                    // Success opens the code-entry screen with the phone, the returned code, the
                    // token and actionType "ACTIONID_CHECKSMS", then confirms with a toast.
                    message = json.optString("message");
                    smsCode = json.optString("code");
                    Intent intent = new Intent(this, GetSettingCodeActivity.class);
                    intent.putExtra("telphone", phone);
                    intent.putExtra("code", smsCode);
                    intent.putExtra("sendsms_token", sendsmsToken);
                    intent.putExtra("actionType", "ACTIONID_CHECKSMS");
                    startActivity(intent);
                    CustomToast sentToast = CustomToast.makeText(context, "验证码发送成功", Toast.LENGTH_LONG);
                    sentToast.show();
                    VdsAgent.showToast(sentToast);
                } else {
                    CustomToast errorToast = CustomToast.makeText(context, message, Toast.LENGTH_SHORT);
                    errorToast.show();
                    VdsAgent.showToast(errorToast);
                }

                break;

        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
