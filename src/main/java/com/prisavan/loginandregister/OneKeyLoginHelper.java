/*
 * Runs one-tap login by the device's own phone number. The constructor sets up the phone-number
 * auth SDK: it registers a token listener, starts an accelerated pre-fetch and configures the
 * authorization page, and after that startOneKeyLogin can request a login token. A good token goes
 * from handleLoginToken to loginWithToken, which posts it with device and app details to the
 * backend. When the reply has errcode 0, the account is stored, the auth page is closed and
 * saveLoginState saves the session and goes home. Failures dismiss the host BaseActivity's loading
 * dialog, show toasts and call the empty handle* hooks, which subclasses may override.
 */
package com.prisavan.loginandregister;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.Account;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CommonParams;
import app.util.FeatureFlags;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;
import app.util.WXFunctionUtil;

/**
 * All SDK setup runs from the constructor, so an instance is ready for startOneKeyLogin as soon as
 * it exists; the host activity supplies the loading dialog, toasts, the UI thread and the handler
 * used after login.
 */
public class OneKeyLoginHelper {

    /**
     * Always the same object as baseActivity, kept as a Context for SDK, resource and preference
     * calls.
     */
    private Context context;
    private BaseActivity baseActivity;
    /**
     * Set only in initAuthHelper; it stays null when no activity was given, which is why
     * startOneKeyLogin checks it before use.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Static, so every instance shares it; while it is true, onTokenFailed only dismisses loading
     * and returns, skipping hideLoginLoading and handleLoginError.
     */
    public static boolean loginCancelled = false;
    /**
     * Written by the pre-fetch callbacks; nothing in this class reads it.
     */
    private boolean preLoginSucceeded = false;
    /**
     * Holds the token from the latest accepted token result; each success overwrites it before it
     * is posted to the backend.
     */
    private String token;
    private TokenResultListener tokenListener;

    /**
     * The activity doubles as the Context, so SDK calls and page launches share one lifecycle.
     */
    public OneKeyLoginHelper(@NonNull BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        this.context = baseActivity;
        initAuthHelper();
    }

    // 当前运营商错误提示
    public void showCarrierInfoError() {
        // Dismissing loading here also clears the spinner started by startOneKeyLogin or
        // loginWithToken, so every failure path that calls this ends without a hanging dialog.
        CustomToast toast = CustomToast.makeText(context, "获取营业商信息失败，请尝试其他方式登录！", Toast.LENGTH_SHORT);
        toast.show();
        // The shown toast is also passed to the analytics agent, the same pairing used at every
        // toast in this class.
        VdsAgent.showToast(toast);

        baseActivity.dismissLoading();
    }

    /**
     * 解析处理运营商取号结果
     *
     * @param ret 取号结果 JSON
     */
    public void handleLoginToken(String ret) {
        // Loading is dismissed before parsing, so it closes even when the result turns out to be
        // unusable.
        baseActivity.dismissLoading();
        TokenRet tokenRet = null;
        try {
            // A malformed string makes fastjson throw; the catch leaves tokenRet null, and the
            // method then ends silently.
            tokenRet = JSON.parseObject(ret, TokenRet.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parsed result whose code equals "600001" is not posted; any other code has its token
        // taken and sent to the backend.
        if (tokenRet != null && !"600001".equals(tokenRet.getCode())) {
            token = tokenRet.getToken();

            //隐藏 loading 框
            authHelper.hideLoginLoading();

            // Posted to the UI thread so the showLoading call and the request in loginWithToken
            // run there, whatever thread delivers the SDK callback.
            baseActivity.runOnUiThread(() -> loginWithToken(token));
        }
    }

    // 发起认证
    public void startOneKeyLogin() {
        // Loading is shown before the environment check, so the failure branch's
        // showCarrierInfoError has a dialog to dismiss.
        if (baseActivity != null) {
            baseActivity.showLoading(true);
        }
        if (authHelper != null && authHelper.checkEnvAvailable()) {
            // The timeout is 3 × 1000 = 3000 ms; the outcome arrives later through tokenListener,
            // not as a return value.
            authHelper.getLoginToken(context, 3 * 1000);
        } else {
            showCarrierInfoError();
        }
    }

    private void initAuthHelper() {
        // Returning here leaves authHelper and tokenListener null, so startOneKeyLogin falls
        // through to the carrier error.
        if (baseActivity == null) {
            LogUtil2.error("VolleyHttpUtil", "baseActivity is null，一键登录参数错误---------");
            return;
        }

        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                LogUtil2.info("VolleyHttpUtil", "onTokenSuccess");
                // Every successful token result takes the same path as a direct call to
                // handleLoginToken.
                handleLoginToken(s);
            }

            @Override
            public void onTokenFailed(String s) {
                LogUtil2.info("VolleyHttpUtil", "onTokenFailed 一键登录失败返回结果 ret:" + s);

                // Loading is dismissed before the cancel check, so a cancelled login still clears
                // the dialog.
                baseActivity.dismissLoading();

                if (loginCancelled) {
                    return;
                }
                TokenRet tokenRet = null;
                try {
                    tokenRet = JSON.parseObject(s, TokenRet.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The SDK's own page spinner is hidden before the error hook runs; an unparseable
                // failure string gets no hook call at all.
                authHelper.hideLoginLoading();

                if (tokenRet != null) {
                    handleLoginError(tokenRet.getCode(), tokenRet.getMsg());
                }
            }
        };
        // 初始化鉴权实例
        authHelper = PhoneNumberAuthHelper.getInstance(context, tokenListener);
        // 设置鉴权密钥
        authHelper.setAuthSDKInfo(context.getString(R.string.ali_pass_word));
        //设置debug标签
        authHelper.setLoggerEnable(true);
        // 加速拉起授权页
        authHelper.accelerateLoginPage(3 * 1000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String tokenRet) {
                LogUtil2.info("VolleyHttpUtil", "accelerateLoginPage--onTokenSuccess:" + tokenRet);
                preLoginSucceeded = true;
                handlePreLoginToken(tokenRet);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                LogUtil2.info("VolleyHttpUtil", "accelerateLoginPage--onTokenFailed:" + vendor + ",ret：" + ret);
                preLoginSucceeded = false;
                handlePreLoginError(vendor, ret);
            }
        });

        // The UI is configured last, after the listener and key are in place on authHelper.
        configAuthUi();
    }

    // 配置授权界面
    // 定制化授权页UI
    private void configAuthUi() {

        // Clears any XML and view registrations already on the helper before this method adds its
        // own.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();

        int screenOrientation;
        // On API 26 (Android 8.0) the page follows the activity behind it; on every other level it
        // is locked to sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {//8.0
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        } else {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // 用户协议与隐私政策地址
        StringBuilder stringBuilder = new StringBuilder(App.apiBaseUrl);
        StringBuilder stringBuffer = new StringBuilder(App.apiBaseUrl);
        stringBuilder.append("/userInfo/getRegisterAgreement?type=");
        stringBuffer.append("/userInfo/getPrivacyAgreement?type=");
        if ("com.prisavan_health".equals("com.cqwgquestionbank_firetfw") || MainActivity.isSpecialPackage() || MainActivity.isClassroomApp()) {
            stringBuilder.append("2");
            stringBuffer.append("2");
        } else if (MainActivity.isPartnerPackage()) {
            stringBuilder.append("3");
            stringBuffer.append("3");
        } else if (MainActivity.isCloudPackage()) {
            stringBuilder.append("4");
            stringBuffer.append("4");
        } else if (MainActivity.isDisabled()) {
            stringBuilder.append("5");
            stringBuffer.append("5");
        } else {
            stringBuilder.append("1");
            stringBuffer.append("1");
        }
        // 授权页UI配置
        AuthUIConfig mUIConfig = new AuthUIConfig.Builder()
                // 隐藏协议选择框
                .setCheckboxHidden(true)
                // 导航栏返回键图片
                .setNavReturnImgPath("toback")
                .setLogBtnBackgroundPath("com_getshortok_btn_layerlist")
                // 按钮距左右距离
                .setLogBtnMarginLeftAndRight(68)
                // 本机号码相对屏幕上边的位移
                .setNumFieldOffsetY(160)
                // slogan距状态栏顶部位移
                .setSloganOffsetY(236)
                // slogan字体大小
                .setSloganTextSize(14)
                //  一键登录按钮的高度
                .setLogBtnHeight(45)
                //  登录按钮宽
                .setLogBtnWidth(220)
                // 本机号码颜色
                .setNumberColor(ContextCompat.getColor(context, R.color.g222222))
                // 登录按钮字大小
                .setLogBtnTextSize(17)
                //本机号码字体大小
                .setNumberSize(24)
                //状态栏颜色
                .setStatusBarColor(Color.TRANSPARENT)
                // 导航栏颜色
                .setNavColor(ContextCompat.getColor(context, R.color.theme_bar_other_title))
                // 一键登录按钮 文字
                .setLogBtnText("本机号码一键登录")
                // 导航栏标题
                .setNavText("")
                // 状态栏UI
                .setStatusBarUIFlag(1)
                // 沉浸式
                .setLightColor(true)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                // 协议默认不勾选
                .setPrivacyState(false)
                // 协议边距
                .setPrivacyMargin(68)
                // 协议头描述
                .setPrivacyBefore("登录即代表同意")
                .setPrivacyOffsetY(342)
                //开发者隐私协议名称-左前缀
                .setVendorPrivacyPrefix("『")
                //开发者隐私协议名称-右后缀
                .setVendorPrivacySuffix("』")
                .setAppPrivacyOne("「用户协议」", stringBuilder.toString())
                .setAppPrivacyTwo("「隐私政策」", stringBuffer.toString())
                .setAppPrivacyColor(ContextCompat.getColor(context, R.color.g222222), ContextCompat.getColor(context, R.color.theme_bar_title))
                // logo图片
                .setLogoImgPath("applog")
                // 设置授权页屏幕方向
                .setScreenOrientation(screenOrientation)
                .setSwitchAccHidden(true)//隐藏切换方式按钮
                .create();
        if (!"com.cqwgquestionbank_firetfw".equals("com.prisavan")) {
            // Adds a custom view in the page body whose click only quits the auth page, leaving
            // the user on the host activity.
            authHelper.addAuthRegistViewConfig("switchch_acc_tv", new AuthRegisterViewConfig.Builder()
                    .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                    .setCustomInterface(
                            context -> authHelper.quitLoginPage()
                    ).build());
            // When this branch runs, the config built above is replaced entirely: 《》 titles,
            // privacy text placed 32 from the bottom, an empty slogan and a visible "其他方式登录"
            // switch text; button height is set to 60 and later to 45.
            mUIConfig = new AuthUIConfig.Builder()
                    .setAppPrivacyOne("《用户协议》", stringBuilder.toString())
                    .setAppPrivacyTwo("《隐私政策》", stringBuffer.toString())
                    .setAppPrivacyColor(ContextCompat.getColor(context, R.color.g222222),
                            ContextCompat.getColor(context, R.color.theme_bar_title))
                    // 协议是否被勾选
                    .setPrivacyState(false)
                    // 隐藏协议选择框
                    .setCheckboxHidden(true)
                    // 导航栏返回键图片
                    .setNavReturnImgPath("toback")
                    // 协议边距
                    .setPrivacyMargin(68)
                    // 协议头文本
                    .setPrivacyBefore("登录即代表同意")
                    // 登录按钮背景
                    .setLogBtnBackgroundPath("com_getshortok_btn_layerlist")
                    // 按钮距左右距离
                    .setLogBtnMarginLeftAndRight(68)
                    .setPrivacyOffsetY_B(32)
                    // 一键登录按钮的高度
                    .setLogBtnHeight(60)
                    // slogan文本
                    .setSloganText("")
                    // 本机号码相对屏幕上边的位移
                    .setNumFieldOffsetY(160)
                    // slogan距状态栏顶部位移
                    .setSloganOffsetY(250)
                    // slogan字体大小
                    .setSloganTextSize(14)
                    // 其他方式按钮颜色
                    .setSwitchAccTextColor(Color.parseColor("#bbbbbb"))
                    // 其他方式按钮文字
                    .setSwitchAccText("其他方式登录")
                    // 登录按钮的高度
                    .setLogBtnHeight(45)
                    // 登录按钮宽度
                    .setLogBtnWidth(220)
                    // 其他方式按钮文字大小
                    .setSwitchAccTextSize(13)
                    // 其他方式按钮颜色
                    .setSwitchAccTextColor(ContextCompat.getColor(context, R.color.g222222))
                    // 本机号码颜色
                    .setNumberColor(ContextCompat.getColor(context, R.color.g222222))
                    // 登录按钮字大小
                    .setLogBtnTextSize(17)
                    // 本机号码字体大小
                    .setNumberSize(24)
                    //状态栏颜色
                    .setStatusBarColor(Color.TRANSPARENT)
                    // 导航栏颜色
                    .setNavColor(ContextCompat.getColor(context, R.color.theme_bar_other_title))
                    // 一键登录按钮 文字
                    .setLogBtnText("本机号码一键登录")
                    // 导航栏标题
                    .setNavText("")
                    // 状态栏UI
                    .setStatusBarUIFlag(1)
                    // 沉浸式
                    .setLightColor(true)
                    .setAuthPageActIn("in_activity", "out_activity")
                    .setAuthPageActOut("in_activity", "out_activity")
                    // 开发者隐私协议名称-左前缀
                    .setVendorPrivacyPrefix("《")
                    // 开发者隐私协议名称-右后缀
                    .setVendorPrivacySuffix("》")
                    .setLogoImgPath("applog")
                    // 设置授权页屏幕方向
                    .setScreenOrientation(screenOrientation)
                    .create();
        } else {
            // The other branch keeps the first config and adds the XML layout with alternative
            // login buttons instead of the body view.
            configLoginLayout();
        }

        // Whichever config mUIConfig holds at this point is the one applied to the page.
        authHelper.setAuthUIConfig(mUIConfig);
    }

    /**
     * Adds layout_other_login to the auth page; its delegate looks up three buttons and gives each
     * one its own login screen.
     */
    private void configLoginLayout() {
        // 设置其他登录方式
        authHelper.addAuthRegisterXmlConfig(
                new AuthRegisterXmlConfig.Builder()
                        .setLayout(R.layout.layout_other_login, new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                View btn1 = findViewById(R.id.btn_1);
                                // btn_1 is hidden when checkFunctionOpen(0, false) returns true;
                                // its click listener is still attached below.
                                if (WXFunctionUtil.checkFunctionOpen(0, false)) {
                                    btn1.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(btn1, View.GONE);
                                }
                                btn1.setOnClickListener(v -> openWxLogin(v));
                                findViewById(R.id.btn_2).setOnClickListener(v -> openShortMessageLogin(v));
                                findViewById(R.id.btn_3).setOnClickListener(v -> openPassWordLogin(v));
                            }

                            /**
                             * 打开微信登录
                             */
                            final void openWxLogin(View v) {
                                // These launches do not close the auth page; only the login
                                // success path and the custom body view call quitLoginPage.
                                baseActivity.startActivity(new Intent(context, WxLoginActivity.class));
                            }

                            /**
                             * 打开短信登录
                             */
                            final void openShortMessageLogin(View v) {
                                baseActivity.startActivity(new Intent(context, ShortMessageLoginActivity.class));
                            }

                            /**
                             * 打开密码登录
                             */
                            final void openPassWordLogin(View v) {
                                baseActivity.startActivity(new Intent(context, PassWordLoginActivity.class));
                            }

                        })
                        .build());
    }

    // 上传token获取手机号
    private void loginWithToken(String token) {
        // Carries the SDK token as AccessToken plus fixed client markers, channel, IP, device id,
        // OS, model, resolution and network mode, so the backend can resolve the number and
        // register or log in.
        HashMap<String, String> params = new HashMap<>();
        params.put("AccessToken", token);
        params.put("platform", "android");
        params.put("from", "androidapp");
        params.put("market", App.channelCode);
        params.put("projecttype", "3");
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("uuid", App.getDeviceId(context));
        // 系统版本号
        String mobileType = String.format("Android %s", Build.VERSION.RELEASE);

        // 手机型号
        String mobileOs = String.format("%s %s", Build.BRAND, Build.MODEL);
        params.put("mobiletype", mobileType);
        params.put("mobileos", mobileOs);
        params.put("resolution", CommonParams.getResolution(context));
        params.put("networkmode", CommonParams.getNetworkMode(context));

        //渠道包与App相关属性
        //应用名称
        params.put("app_name", context.getString(R.string.app_name));

        // This fallback is sent only when the package lookup throws.
        String version = "1.0.0";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //应用版本
        params.put("app_version", version);
        // 版本号末段
        params.put("app_build", version.substring(version.lastIndexOf(".") + 1));

        // handleLoginToken already dismissed the earlier dialog, so a fresh one covers the network
        // call.
        baseActivity.showLoading(true);
        // The tag is the runtime simple class name, so a subclass tags requests with its own name.
        VolleyHttpUtil.sendGatewayRequest(context, getClass().getSimpleName(),
                App.apiBaseUrl + "/userInfo/getLocalMobileAndRegister", "【登录_注册】本机号码一键登录或注册", params,
                response -> {

                    baseActivity.dismissLoading();
                    try {
                        JSONObject jsonobject = new JSONObject(response);
                        // A reply without errcode makes getInt throw; the catch only prints the
                        // stack, and since loading is already dismissed the user sees no message.
                        int errcode = jsonobject.getInt("errcode");
                        if (errcode == 0) {
                            App.saveAccount(context, new Gson().fromJson(jsonobject.toString(),
                                    Account.class));
                            // A new registration, marked "1" by the saved account, is tracked in
                            // analytics only when the feature flag allows it.
                            if ("1".equals(App.getAccount(context).getIsNewRegister())) {
                                if (FeatureFlags.isTrackEnabled()) {
                                    GrowingIO.getInstance().track("CaptchaRegisterLogIn");
                                }
                            }
                            jsonobject.optInt("isBindWx");
                            // The auth page is closed before state is saved and navigation to home
                            // starts.
                            quitLoginPage();
                            saveLoginState(jsonobject.toString(), baseActivity.handler, context);
                        } else {
                            String errmsg = jsonobject.optString("errmsg");
                            CustomToast toast = CustomToast.makeText(context, errmsg, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            // The server's errmsg is toasted first, then the generic carrier toast
                            // follows, so the user sees two messages.
                            showCarrierInfoError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                volleyError -> {
                    // A transport failure shows the network-error resource and then the carrier
                    // toast, again two messages.
                    baseActivity.dismissLoading();
                    baseActivity.showToastFromResource(R.string.network_error);
                    showCarrierInfoError();
                });
    }

    /**
     * 关闭授权窗
     */
    public void quitLoginPage() {
        // Always runs on the UI thread, so it can be called from network or SDK callbacks.
        baseActivity.runOnUiThread(() -> authHelper.quitLoginPage());
    }

    /**
     * Parses the raw reply into an Account again and stores it in both App and default
     * SharedPreferences, which later code reads to restore the session.
     */
    private void saveLoginState(String loginResult, Handler handler, Context context) {
        //解析成account
        Account account = new Gson().fromJson(loginResult, Account.class);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login_state", true);
        App.saveAccount(context, account);
        //设置非试用登录
        App.isHomeVisible = false;
        // isHomeVisible is set false first, so isTryLogin is always saved as false, marking this
        // as a real, not trial, login.
        editor.putBoolean("isTryLogin", App.isHomeVisible);
        // The full JSON is stored next to the separate username, pwd, sessionid and isNewRegister
        // keys, so readers can use either form.
        editor.putString("app_account", loginResult);//存储json字符串
        editor.putString("account_user", account.getUsername());
        editor.putString("account_pwd", account.getPwd());
        editor.putString("sessionid", account.getSessionid());
        editor.putString("isNewRegister", account.getIsNewRegister());//是否新用户
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the values are readable before goToHome runs.
        editor.apply();
        // Navigation goes through the host activity's handler passed in from loginWithToken.
        ShortMessageLoginActivity.goToHome(context, handler);
    }

    /*------------------下面几个函数都可以重写-------------------*/


    /**
     * 预取号成功后的回调，传入返回的数据
     *
     * @param tokenRet 预取号结果
     */
    public void handlePreLoginToken(String tokenRet) {
    }

    /**
     * 预取号失败后的回调，传入返回的错误信息
     *
     * @param vendor   运营商
     * @param tokenRet 错误信息
     */
    public void handlePreLoginError(String vendor, String tokenRet) {
    }

    /**
     * @param code 错误码
     * @param msg  错误信息
     */
    public void handleLoginError(String code, String msg) {
    }
}
