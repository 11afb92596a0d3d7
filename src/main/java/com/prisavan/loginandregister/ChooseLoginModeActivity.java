/*
 * Shows the login-mode screen and gates its two login paths, one-key login through
 * OneKeyLoginHelper and guest login through loginByUuid, behind acceptance of the user agreement.
 * onCreate reads the launch flags, shows the agreement dialog until it has been accepted once,
 * requests permissions, wires the views and replays any saved jump. When the user has not yet
 * agreed, a login click opens the agreement dialog with a loginType, and onAgreeClick resumes that
 * path after acceptance. A successful guest login saves the account to preferences and loads the
 * selected course, which arrives as message 1824 and opens MainActivity. The preference
 * "isFirstOpen" and the field hasAgreed are the state the dialog, the click handlers and the
 * message handler share.
 */
package com.prisavan.loginandregister;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.view.ConfirmDialogBuilder;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import account.AppPrefs;
import app.util.CommonParams;
import app.util.LoginChecker;
import app.util.NetworkUtil;
import app.util.PageJumper;
import app.util.SessionCleaner;
import util.ViewClickListener;
import app.util.VolleyHttpUtil;

/**
 * 选择登录模式
 */
public class ChooseLoginModeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mainImage;
    private TextView haveTryTv, changeNetTv, changeNetAliTv, smallHeadTv, loginBtn, headTv;
    private SharedPreferences prefs;//获取已保存的数据
    /**
     * Replaced by the parsed response after a successful guest login.
     */
    private Account account = new Account();
    /**
     * Re-read from preferences on every showAgreementDialog call; false means the agreement was
     * accepted earlier.
     */
    private boolean isFirstOpen = true;
    /**
     * Checked before either login path starts, by the button click, the guest button and message
     * 2.
     */
    private boolean hasAgreed = false; // 是否已同意用户协议
    private boolean isFromLogout; // 是否退出登录
    private boolean isTryUser; // 是否是试听用户
    private boolean isOnline;//是否已在别处登录
    /**
     * Created in initViews, so it is null until then; onClick and message 2 test for null before
     * using it.
     */
    private OneKeyLoginHelper loginFlow;
    private int permissionRequestCode = 1001; // 权限请求码
    // 环境配置 0测试 1正式 2预发
    private static int envIndex;
    private final int tryLoginMode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chooseloginmode);
        // 获取传递的参数
        isFromLogout = getIntent().getBooleanExtra("isFromLogout", false);
        isTryUser = getIntent().getBooleanExtra("isTryUser", false);
        isOnline = getIntent().getBooleanExtra("isOnline", false);
        // 初始化偏好设置
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        isFirstOpen = prefs.getBoolean("isFirstOpen", true);
        // 显示用户协议弹窗
        showAgreementDialog(0);
        // 获取请求权限
        requestAppPermissions();
        // 初始化界面
        initViews();
        // 按保存的参数跳转页面
        restoreSession();
    }

    /**
     * 按保存的参数跳转页面
     */
    private void restoreSession() {
        // Only when consumeMinProgram returns true does it clear the push flag, pop the stored
        // JumpParam and hand it to PageJumper.
        boolean minProgram = AppPrefs.getInstance().consumeMinProgram(context);
        if (minProgram) {
            AppPrefs.getInstance().consumePushParamFlag(context);
            JumpParam param = AppPrefs.getInstance().popPushParam(context);
            PageJumper.getInstance().jump(context, param);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissLoading();
        // Clears the helper's static cancel flag each time this screen returns to the foreground.
        OneKeyLoginHelper.loginCancelled = false;
        // Re-read from the launching Intent, so it keeps the value the activity was started with.
        this.isOnline = getIntent().getBooleanExtra("isOnline",false);
    }

    /**
     * 显示用户协议弹窗
     * @param loginType 登录类型：1=一键登录，2=游客登录
     */
    private void showAgreementDialog(final int loginType) {
        // An earlier acceptance returns at once and only marks hasAgreed; no dialog is shown and
        // the requested loginType is not started here.
        isFirstOpen = prefs.getBoolean("isFirstOpen", true);
        if (!isFirstOpen) {
            hasAgreed = true;
            return;
        }

        final Dialog agreementDialog = new Dialog(context);
        // Back and outside touches cannot close the dialog, so it closes only through the two
        // buttons.
        agreementDialog.setCancelable(false);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.act_agreement_dialog, null);
        agreementDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent, padding-free decor view and full-width window let the inflated layout
        // draw its own background across the screen width.
        Window dialogWindow = agreementDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        TextView contentTv = dialogView.findViewById(R.id.content_tv);
        TextView leftTv = dialogView.findViewById(R.id.notuse_tv);
        // Each button listener gets this activity and the dialog; the accept listener also carries
        // loginType so the chosen login can resume after acceptance.
        leftTv.setOnClickListener(new DisagreeClickListener(this, agreementDialog));

        TextView rightTv = dialogView.findViewById(R.id.okuse_tv);
        rightTv.setOnClickListener(new AgreeClickListener(this, agreementDialog, loginType));

        // 设置协议内容文本
        try {
            String allText = "感谢您使用示例学堂APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4001234567电话与我们联系。";
            if ("1414".equals("1210")) {
                allText = "感谢您使用一级注册消防工程师考试APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4001234567电话与我们联系。";
            } else if ("cn.bkw_fire_control".equals("com.cqwgquestionbank_firetfw")) {
                allText = "感谢您使用样例在线APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4001234567电话与我们联系。";
            } else if (MainActivity.isSpecialPackage() || MainActivity.isCloudPackage()
                    || MainActivity.isPartnerPackage() || MainActivity.isClassroomApp()) {
                allText = "感谢您使用一级注册消防工程师考试APP!\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用我们的产品前，请务必认真阅读《用户协议》与《隐私政策》内的所有条款。您点击“同意并使用”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您对以上协议的任何疑问、意见或建议，可以拨打4001234567电话与我们联系。";
            }
            String userAgreement = "《用户协议》";
            String privacyPolicy = "《隐私政策》";
            // The link ranges are found by searching the final text; if a marker were absent,
            // indexOf would give -1, setSpan would throw, and the catch below would leave
            // content_tv without the spans.
            int startIndexUA = allText.indexOf(userAgreement);
            int startIndexPP = allText.indexOf(privacyPolicy);
            SpannableString spanableInfo = new SpannableString(allText);
            // Tapping the user-agreement title opens that page through ShortMessageLoginActivity.
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    ShortMessageLoginActivity.openUserAgreement(context);
                }
            }, startIndexUA, startIndexUA + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Tapping the privacy-policy title opens the privacy page the same way.
            spanableInfo.setSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    ShortMessageLoginActivity.openPrivacyPolicy(context);
                }
            }, startIndexPP, startIndexPP + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Used only to restyle the range: the override paints the title in the theme bar
            // colour and turns the underline off.
            spanableInfo.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
                    ds.setUnderlineText(false);
                }
            }, startIndexUA, startIndexUA + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
                    ds.setUnderlineText(false);
                }
            }, startIndexPP, startIndexPP + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTv.setText(spanableInfo);
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        agreementDialog.setContentView(dialogView);
        agreementDialog.show();
        // Reports the shown dialog to the GrowingIO agent; it is called after show().
        VdsAgent.showDialog(agreementDialog);
    }

    // 不同意协议点击事件
    final void onDisagreeClick(Dialog dialog, View v) {
        // isFirstOpen is left true, so the next login attempt shows the dialog again.
        hasAgreed = false;
        dialog.dismiss();
    }

    // 同意协议点击事件
    final void onAgreeClick(Dialog dialog, int loginType, View v) {
        // Persisting false makes every later showAgreementDialog call return early, including on
        // later launches.
        prefs.edit().putBoolean("isFirstOpen", false).apply();
        hasAgreed = true;
        dialog.dismiss();
        // loginType 1 resumes one-key login and 2 resumes guest login; the startup call passes 0
        // and only records the acceptance.
        switch (loginType) {
            case 1:
                loginFlow.startOneKeyLogin();
                break;
            case 2:
                loginByUuid();
                break;
            default:
                break;
        }
    }

    /**
     * 获取所需权限
     */
    public void requestAppPermissions() {
        // If any one of the checked permissions is missing, the whole set is requested in a single
        // call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WAKE_LOCK) !=PackageManager.PERMISSION_GRANTED||ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED||
                  ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CHANGE_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.KILL_BACKGROUND_PROCESSES) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WAKE_LOCK,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.ACCESS_NETWORK_STATE,
                                    android.Manifest.permission.READ_PHONE_STATE,
                            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
                            android.Manifest.permission.CHANGE_NETWORK_STATE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.KILL_BACKGROUND_PROCESSES,
                            Manifest.permission.RECEIVE_BOOT_COMPLETED,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS}
                    , permissionRequestCode);
        }
    }

    //初始化界面
    private void initViews() {
        // 系统弹窗，要账号已在别处登录了时显示
        if (isOnline) {
            // The dialog's only button just dismisses the loading indicator; the user stays on
            // this screen.
            ConfirmDialogBuilder.create(context)
                    .setMessage("你的账号在别处登录了，要\n重新登录么？","如非本人操作，请及时更改密码", Gravity.CENTER)
                    .setPositiveButton("我知道了", (dialog, view) -> dismissLoading())
                    .show();
        }
        changeNetTv = findViewById(R.id.changeNet);
        changeNetAliTv = findViewById(R.id.changeNet_ali);
        // Both environment switches start hidden; their listeners below act only while the views
        // are visible.
        changeNetTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(changeNetTv, View.GONE);
        changeNetAliTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(changeNetAliTv, View.GONE);
        changeNetTv.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Cycles envIndex 0 → 1 → 2 → 0; for example, a click at 2 wraps to 0. The field
                // is static, so the choice lasts for the life of the process.
                if (envIndex < 2) {
                    envIndex++;
                } else {
                    envIndex = 0;
                }
                switchEnvironment();
            }
        });
        changeNetAliTv.setOnClickListener(new ViewClickListener() {

            @Override
            public void onViewClick(View v) {
                // Passes the current flag, which setAliNetEnabled inverts.
                setAliNetEnabled(App.isNetworkReady);
            }
        });
        // 界面现实设置
        mainImage = (ImageView) findViewById(R.id.main_IV);
        headTv = (TextView) findViewById(R.id.head_tv);
        headTv.setText(getString(R.string.app_name));
        smallHeadTv = (TextView) findViewById(R.id.small_head_TV);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        // The login button area is handled by onClick(View).
        findViewById(R.id.btn_layout).setOnClickListener(this);
        haveTryTv = findViewById(R.id.have_try);
        haveTryTv.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Guest login goes ahead only after agreement; otherwise the dialog opens with
                // loginType 2 and onAgreeClick resumes the login.
                if (hasAgreed) {
                    loginByUuid();
                } else {
                    showAgreementDialog(2);
                }
            }
        });
        // Subclasses the helper so its callbacks can reach this activity's handler, fields and
        // navigation.
        loginFlow = new OneKeyLoginHelper(this) {
            @Override
            public void handlePreLoginToken(String response) {
                // After a pre-login token arrives, login starts on its own only when the screen
                // was opened after logout or for a trial user; message 2 still checks agreement.
                if (isFromLogout || isTryUser) {
                    ChooseLoginModeActivity.this.handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void handleLoginError(String errorCode, String errorMsg) {
                switch (errorCode) {
                    // Code 600008 shows a toast asking the user to turn on mobile data.
                    case "600008":
                        // 网络不可用
                        CustomToast toast = CustomToast.makeText(ChooseLoginModeActivity.this.context, "建议您开启移动网络后重试！", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        break;
                    // Code 700000 closes this screen only for trial users; everyone else stays
                    // here.
                    case "700000":
                        // 用户取消登录
                        if (ChooseLoginModeActivity.this.isTryUser) {
                            ChooseLoginModeActivity.this.finish();
                        }
                        break;
                    default:
                        // Any other error falls back to the SMS login page, but only after the
                        // user has agreed.
                        if (hasAgreed) {
                            showCarrierInfoError();
                        }
                        break;
                }
            }

            @Override
            public void showCarrierInfoError() {
                // 跳转到短信登录页面
                ChooseLoginModeActivity.this.startActivity(new Intent(ChooseLoginModeActivity.this.context, ShortMessageLoginActivity.class));
                // When App.isHomeVisible is true, every open instance of this activity is closed
                // after the SMS page starts.
                if (App.isHomeVisible) {
                    App.finishActivitiesOf(ChooseLoginModeActivity.class);
                }
            }

        };
    }

    // 切换环境
    private void switchEnvironment() {
        // Sets the WeChat feature flags, the base URL that loginByUuid builds on, and the label
        // shown to the user; the default branch covers envIndex 2.
        switch (envIndex) {
            case 0:
                WeChatConfig.isSignEntryEnabled = false;
                WeChatConfig.isFollowPromptEnabled = true;
                App.apiBaseUrl = "http://test.api-host.example:8091";
                changeNetTv.setText("测试库");
                break;
            case 1:
                WeChatConfig.isSignEntryEnabled = false;
                WeChatConfig.isFollowPromptEnabled = false;
                App.apiBaseUrl = "http://pe.api-host.example:8091";
                changeNetTv.setText("正式库");
                break;
            default:
                WeChatConfig.isSignEntryEnabled = true;
                WeChatConfig.isFollowPromptEnabled = false;
                App.apiBaseUrl = "http://yufa.api-host.example:8091";
                changeNetTv.setText("预发库");
                break;
        }
    }

    // 设置阿里网络是否启用
    private void setAliNetEnabled(boolean selected) {
        // Stores the inverse of the given value: true turns the flag off and shows "已关闭", false
        // turns it on and shows "已开启".
        if (selected) {
            App.isNetworkReady = false;
            changeNetAliTv.setText("已关闭");
        } else {
            App.isNetworkReady = true;
            changeNetAliTv.setText("已开启");
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_layout:
                // The same gate as message 2: one-key login needs both agreement and a created
                // helper, otherwise the dialog opens with loginType 1.
                if (hasAgreed&&loginFlow!=null) {
                    loginFlow.startOneKeyLogin();
                } else {
                    showAgreementDialog(1);
                }
                break;
        }
    }

    // 通过uuid登录
    private void loginByUuid() {
        // The common parameters are added last, so any of them with the key "ip" or "market"
        // replaces the value set just above.
        Map<String, String> params = new HashMap<>(16);
        params.put("ip", NetworkUtil.getIp());
        params.put("market", App.channelCode);
        params.putAll(CommonParams.getCommonParams(this));
        // The endpoint is relative to App.apiBaseUrl, so the environment picked by
        // switchEnvironment decides which server is called.
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/userInfo/uuidlogin", "【登录_注册】uuid登录", params, response -> {
            dismissLoading();
            try {
                JSONObject jsonObj = new JSONObject(response);
                // errcode 0 means success; any other code shows the server's errmsg as a toast.
                if (jsonObj.getInt("errcode") == 0) {
                    // The whole response object is mapped onto Account, and the raw JSON is also
                    // stored as "app_account".
                    account = new Gson().fromJson(jsonObj.toString(), Account.class);
                    // Set before saving, so "isTryLogin" is always written as true on this path.
                    App.isHomeVisible = true;
                    App.saveAccount(context, account);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("login_state", true);
                    editor.putString("app_account", jsonObj.toString());
                    editor.putString("sessionid", account.getSessionid());
                    editor.putString("uid", account.getUid());
                    editor.putBoolean("isTryLogin", App.isHomeVisible);
                    editor.apply();
                    // Receives this activity's handler; message 1824 in onHandlerMessage is where
                    // a selected course is stored and MainActivity is opened.
                    ShortMessageLoginActivity.loadSelectedCourse(context,handler);
                } else {
                    String err = jsonObj.optString("errmsg");
                    CustomToast toast = CustomToast.makeText(context, err, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; the loading indicator has already been dismissed,
                // so the user stays on this screen.
                e.printStackTrace();
            }
        }, error -> {
            // A request failure dismisses the loading indicator and shows the generic
            // network-error text.
            dismissLoading();
            showToastFromResource(R.string.network_error);
        });
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1: // 隐藏游客试听按钮
                // The guest button is hidden only for non-VIP users.
                if (!App.isVipUser) {
                    haveTryTv.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(haveTryTv, View.GONE);
                }
                break;
            case 2:
                // Unlike onClick, this branch does nothing when the user has agreed but loginFlow
                // is still null.
                if (hasAgreed&&loginFlow!=null) {
                    loginFlow.startOneKeyLogin();
                } else {
                    if (!hasAgreed) {
                        showAgreementDialog(1);
                    }
                }
                break;
            case 1824: // 收到所选课程
                // A message without a course is ignored; otherwise the course is saved as JSON
                // under "App_category" before MainActivity opens with it.
                if (msg.obj != null) {
                    HomeSelectCourse homeSelectCourse =  (HomeSelectCourse)msg.obj;
                    prefs.edit().putString("App_category", new Gson().toJson(homeSelectCourse)).apply();
                    startActivity(new Intent(this, MainActivity.class).putExtra("homeSelectCourse",
                            homeSelectCourse));
                }
                break;
            default:
                // Any other message code goes to BaseActivity.
                super.onHandlerMessage(msg);
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // When the dark status-bar theme cannot be applied, a fixed status-bar colour is set
        // instead.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A trial user just goes back; anyone else closes every activity and has the session
        // cleared.
        if (!getIntent().getBooleanExtra("isTryUser", false)) {
            App.finishAllActivities();
            SessionCleaner.clearSession();
        }
    }
}
