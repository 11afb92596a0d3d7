/*
 * Base for the app's activities. On create it registers the activity with App, listens for screen
 * on/off, loads WeChat settings and records a start time. On destroy it logs a page-view event
 * with the time spent on the page and tears those down. The request overloads send through the
 * cloud API client when the network is ready and the URL contains App.apiBaseUrl, and through a
 * Volley gateway otherwise. Both paths report to a ResponseHandler, whose errcode decides between
 * handleResponse, onSessionExpired or an error alert plus subclass hooks. Live-play links in the
 * launch intent are read on resume and opened at once or deferred through App.currentTab.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.loginandregister.PassWordLoginActivity;
import com.prisavan.loginandregister.SplashActivity;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.ConfirmDialogBuilder;
import com.prisavan.view.CustomToast;
import com.prisavan.view.LoadingDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AppPrefs;
import app.cloudapi.ApiClient;
import app.util.AliyunLogger;
import app.util.ActivityTracker;
import app.util.AppInitializer;
import app.util.KeyboardUtil;
import app.util.LivePlayHelper;
import app.util.LogUtil2;
import app.util.LoginChecker;
import util.LoginHelper;
import app.util.VolleyHttpUtil;

/**
 * 基础activity
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Simple class name set in initialize; used as the log tag, in gateway requests and as the
     * page name in page-view events.
     */
    public String pageName;
    /**
     * This activity itself, set in initialize; it is null until onCreate or onCreateCompat has
     * run, so the dialog, toast and request helpers must not be called earlier.
     */
    protected Context context;
    /**
     * Created lazily by showLoading and reused by every later call; dismissLoading, which
     * onDestroy also calls, hides it.
     */
    private LoadingDialog loadingDialog;
    /**
     * alertDialog is reused by showAlert so repeated messages update one dialog; pendingDialog
     * holds only the latest dialog from showDialogWithCancelable so onDestroy can dismiss it.
     */
    private ConfirmDialogBuilder alertDialog, pendingDialog;

    /**
     * Replaced on every request call, so it refers to the most recent request's handler; each
     * request still gets its own ResponseHandler instance.
     */
    private ResponseHandler responseCallback;
    /**
     * Set to "ytkapi" before each request; ResponseHandler.onResponse only runs
     * ApiClient.parseResponse when it holds that value.
     */
    private String apiType;
    /**
     * Updated by screenReceiver; stays true until the first broadcast that is not ACTION_SCREEN_ON
     * arrives.
     */
    protected boolean screenOn = true;
    // 记录页面开始的时间
    public long startTime;
    // 记录页面结束的时间
    public long endTime;
    /**
     * Static, so shared by all activities; reloaded from string resources on every initialize and
     * read by registerWeChatApp.
     */
    public static String wxAppId, wxSecret, wxTemplateId;

    /**
     * 保存登录信息
     *
     * @param savedInstanceState
     */
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The framework state is saved first, then App adds the account state to the same bundle;
        // onRestoreInstanceState reads it back in the same order.
        super.onSaveInstanceState(savedInstanceState);
        App.saveAccountState(savedInstanceState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        App.restoreAccountState(savedInstanceState);
    }

    /**
     * Registered in initialize for both screen actions and unregistered in onDestroy; any action
     * other than ACTION_SCREEN_ON sets screenOn to false.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        }
    };

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1000 is an error message, with the errcode in arg1 and errmsg in obj; any
            // other what goes to onHandlerMessage. Example: errcode 40006 with errmsg "X" shows
            // "X,请重新登录", 40052 shows "X" unchanged, and in both cases confirming opens
            // PassWordLoginActivity and finishes all activities; any other code only shows the
            // text.
            if (msg.what != 1000) onHandlerMessage(msg);
            else if (msg.arg1 == 40052) {
                showAlert(String.valueOf(msg.obj), (dialog, view) -> {
                    context.startActivity(new Intent(context, PassWordLoginActivity.class));
                    App.finishAllActivities();
                });
            } else if (msg.arg1 == 40006) {
                showAlert(msg.obj + ",请重新登录", (dialog, view) -> {
                    context.startActivity(new Intent(context, PassWordLoginActivity.class));
                    App.finishAllActivities();
                });
            } else showToast(String.valueOf(msg.obj));
        }
    };

    /**
     * Each resume either runs a pending live-play jump (currentTab 2) or looks in the launch
     * intent for a new one.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // App.currentTab 2 marks a pending live-play jump. It is set by handleLiveLink or the
        // splash screen, and consumed here once the user is logged in.
        if (App.currentTab == 2) {
            // When the user is not logged in, currentTab stays 2, so the jump waits for a later
            // resume after login.
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("login_state", false)) {
                // 以登录状态进入app,判断
                if ((Activity) context instanceof SplashActivity) {
                    // On the splash screen the jump stays pending so a later activity's resume
                    // runs it.
                    App.currentTab = 2;
                } else {
                    // Setting the tab to 1 before loading makes the jump run only once.
                    App.currentTab = 1;
                    new LivePlayHelper((BaseActivity) context, App.selectedSubject, App.selectedCity, App.selectedCourseName, App.imageBaseUrl).load();
                }
            }
        } else handleLiveLink();
    }

    /**
     * Acts only on an ACTION_VIEW intent with data. The query parameters ChannelNumber, Type,
     * CourseId and Title are copied into App.selectedSubject, selectedCity, selectedCourseName and
     * imageBaseUrl before any check, so they overwrite earlier values even if the link is then
     * ignored.
     */
    private void handleLiveLink() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (Intent.ACTION_VIEW.equals(action)) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        String fromHtml = uri.getQueryParameter("fromHtml");
                        App.selectedSubject = uri.getQueryParameter("ChannelNumber");
                        App.selectedCity = uri.getQueryParameter("Type");
                        App.selectedCourseName = uri.getQueryParameter("CourseId");
                        App.imageBaseUrl = uri.getQueryParameter("Title");

                        // All five parameters must be present and fromHtml must be exactly "1".
                        // For example fromHtml=2, or a missing Title, leaves the intent untouched
                        // and does nothing more.
                        if (fromHtml != null && App.selectedSubject != null && App.selectedCity != null && App.selectedCourseName != null && App.imageBaseUrl != null)
                            if (fromHtml.equals("1")) {
                                // Consumed once so later resumes do not repeat the jump.
                                intent.setAction(null);
                                if ((Activity) context instanceof SplashActivity) {
                                    App.currentTab = 2;
                                } else {
                                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                                    boolean login_state = sharedPref.getBoolean("login_state", false);
                                    // When not logged in, the jump is marked pending and the login
                                    // flow starts; onResume runs LivePlayHelper once login_state
                                    // is true.
                                    if (login_state) {
                                        App.currentTab = 1;

                                        new LivePlayHelper((BaseActivity) context, App.selectedSubject, App.selectedCity, App.selectedCourseName, App.imageBaseUrl).load();
                                    } else {
                                        App.currentTab = 2;
                                        LoginHelper.toLogin(context);
                                    }
                                }

                            }

                    }
                }
            }
        }
    }


    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics agent sees the time each page spends
        // in the foreground.
        MobclickAgent.onPause(this);
    }

    /**
     * onCreate
     */
    protected void onCreate(Bundle savedInstanceState) {
        // AppInitializer and ActivityTracker run before initialize. Since initialize sets context,
        // subclasses can use it once super.onCreate returns.
        super.onCreate(savedInstanceState);
        AppInitializer.init(this, App.getAppInstance());
        ActivityTracker.onActivityCreated(this);
        initialize();
    }

    /**
     * onCreate
     */
    protected void onCreateCompat(Bundle savedInstanceState) {
        // Same setup as onCreate, but AppInitializer.init and ActivityTracker.onActivityCreated
        // are not called.
        super.onCreate(savedInstanceState);
        initialize();
    }

    /**
     * Shared by both create paths. The WeChat strings are read before registerWeChatApp because
     * that method uses wxAppId.
     */
    private void initialize() {
        App.addActivity(this);
        pageName = this.getClass().getSimpleName();
        context = this;
        // Each screen action is registered with its own filter on the same receiver.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        wxAppId = getString(R.string.wx_app_id);
        wxSecret = getString(R.string.wx_secret);
        wxTemplateId = getString(R.string.wx_templt_id);
        registerWeChatApp();
        // 记录页面开始的时间
        startTime = System.currentTimeMillis();

    }

    /**
     * 会话失效时回调
     *
     * @param sessionId
     * @return
     */
    public boolean onSessionExpired(String sessionId) {
        // Called when a response has errcode 40051, with the stored session id. The base does
        // nothing, and ResponseHandler ignores the return value.
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every layout set by resource id gets the status-bar setup and, if the layout contains a
        // gobcak_iv view, the back-button wiring.
        super.setContentView(layoutResID);
        setupStatusBar();
        bindBackButton();
    }

    public void bindBackButton() {
        // Layouts without that view get no back handler here.
        View btnBack = findViewById(R.id.gobcak_iv);
        if (null != btnBack) btnBack.setOnClickListener(new OnBackClickListener(this));
    }

    /**
     * 返回键
     */
    final void onBackClicked(View view) {
        // Hides the keyboard and finishes activities through App.finishSameActivities. If the
        // push-param flag was set, the call consumes it, so MainActivity with showtag 1 opens only
        // once per flag.
        KeyboardUtil.hideKeyboard(this);
        App.finishSameActivities(this);
        if (AppPrefs.getInstance().consumePushParamFlag(context)) {
            startActivity(new Intent(context, MainActivity.class).putExtra("showtag", 1));
        }
    }

    /**
     * Static and created only once, with the app id of the first activity that initializes;
     * registerApp still runs on every initialize.
     */
    public static IWXAPI wxApi;

    /**
     * 注册到微信
     */
    public void registerWeChatApp() {
        if (null == wxApi) wxApi = WXAPIFactory.createWXAPI(this, wxAppId);
        // 将应用的appid注册到微信
        wxApi.registerApp(wxAppId);
    }


    /**
     * 微信授权成功之后返回的code
     */
    public static String wxAuthCode = "";
    /**
     * Cleared by onWeChatResponse whatever the result; wxAuthCode changes only on ERR_OK.
     */
    public static boolean wxAuthInProgress;


    public void logPageEvent(String logLevel, String evtLabel, String evtName, String userId, String userName, String fromDomain, String targetDomain, String eid, String actionPage, String pagePosition, String pageType) {
        // Only adds one log object to App.pendingUploadData, creating the array on first use;
        // nothing is sent here.
        if (App.pendingUploadData == null) App.pendingUploadData = new JSONArray();

        // 记录用户停留在页面的时间
        long l = (endTime - startTime) / 1000;
        // The duration is truncated to whole seconds: start 10000 ms and end 12500 ms gives "2".
        // endTime must be set first, as onDestroy does.
        JSONObject jsonObject = AliyunLogger.buildLogObject(context, logLevel, evtLabel, pageName, String.valueOf(l), evtName, userId, userName, fromDomain, targetDomain, eid, actionPage, pagePosition, pageType, "");
        App.pendingUploadData.put(jsonObject);
    }

    /**
     * 状态栏
     */
    public void setupStatusBar() {

        // 亮色状态栏设置
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
        // When the dark-theme call returns false, a fixed semi-transparent status bar color is
        // used instead.
        if (!LoginChecker.setStatusBarDarkTheme(this, true))
            LoginChecker.setStatusBarColor(this, 0x55000000);
    }

    protected void onDestroy() {
        // endTime is stamped before logPageEvent so the logged duration runs from creation to
        // destruction. Queued handler callbacks and messages are then removed, so already-posted
        // alerts and response handling do not run on a destroyed activity.
        super.onDestroy();
        // 记录页面结束的时间
        endTime = System.currentTimeMillis();
        logPageEvent("INFO", "PageView", "", "", "", "", "", "", "", "", "");
        unregisterReceiver(screenReceiver);
        dismissLoading();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pendingDialog != null) pendingDialog.dismiss();
        ActivityTracker.onActivityDestroyed(this);
    }

    /**
     * loading
     *
     * @param cancelable
     */
    public void showLoading(boolean cancelable) {
        // Shows the loading dialog with an empty message.
        showLoading("", cancelable);
    }

    public void showLoadingMessage(String msg) {
        // Shows a cancelable loading dialog with the given message.
        showLoading(msg, true);
    }

    public void showLoading(String msg, boolean cancelable) {
        // Does nothing once the activity is finishing. The dialog is created on the first call; if
        // it is already showing, it is shown again and the method returns without changing its
        // message or cancelability.
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(context);
        } else if (loadingDialog.isShowing()) {
            loadingDialog.show();
            VdsAgent.showDialog(loadingDialog);
            return;
        }
        if (!TextUtils.isEmpty(msg)) loadingDialog.setMessage(msg);
        loadingDialog.setMessage(msg);
        if (loadingDialog == null) return;
        loadingDialog.show();
        VdsAgent.showDialog(loadingDialog);
        loadingDialog.setCancelable(cancelable);
    }

    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /**
     * toast
     */

    public void showToastById(int stringId) {
        showToast(getString(stringId));
    }

    public void showToast(String text) {
        // Shows the text in the shared alert dialog with no button action, not as a toast.
        showAlert(text, null);
    }

    public void showAlert(String text, ConfirmDialog.DialogButtonListener buttonListener) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(text)) return;
        if (alertDialog == null) alertDialog = ConfirmDialogBuilder.create(context);
        alertDialog.setContent(null, text, Gravity.CENTER).setPositiveButton("确定", buttonListener);
        // If the dialog is already showing, its text and button listener are replaced in place, so
        // only the latest message stays visible.
        if (!alertDialog.isShowing()) alertDialog.show();
    }

    public void showToastFromResource(int stringId) {
        // Shows a real CustomToast, not a dialog; an empty resource string shows nothing.
        String text = getString(stringId);
        if (!TextUtils.isEmpty(text)) {
            CustomToast mToast = CustomToast.make(context, text, Toast.LENGTH_SHORT);
            mToast.show();
            VdsAgent.showToast(mToast);
        }
    }

    /**
     * 显示网络错误
     *
     * @param context
     */
    public static void showNetworkError(Context context) {
        // Static form for callers that have a Context but no BaseActivity.
        CustomToast mToast = CustomToast.make(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
        mToast.show();
        VdsAgent.showToast(mToast);
    }

    public void showNetworkError() {
        CustomToast mToast = CustomToast.make(context, getString(R.string.network_error), Toast.LENGTH_SHORT);
        mToast.show();
        VdsAgent.showToast(mToast);
    }

    public void showDialog(String title, String message, String confirmText, ConfirmDialog.DialogButtonListener confirmClickListener) {
        // Creates a new dialog on every call, unlike showAlert, so several can stack.
        ConfirmDialogBuilder.create(context).setContent(title, message, Gravity.CENTER).setPositiveButton(confirmText, confirmClickListener).show();
    }

    /**
     * 显示带确定、取消按钮的对话框
     *
     * @param title title
     */
    public void showDialogWithTwoButtons(String title, String message, String confirmText, ConfirmDialog.DialogButtonListener confirmClickListener, String btnText, ConfirmDialog.DialogButtonListener listener) {
        ConfirmDialogBuilder.create(context).setContent(title, message, Gravity.CENTER).setPositiveButton(confirmText, confirmClickListener).setNegativeButton(btnText, listener).show();
    }

    public void showDialogWithCancelable(String title, String message, String confirmText, ConfirmDialog.DialogButtonListener confirmClickListener, String btnText, ConfirmDialog.DialogButtonListener listener, boolean b) {
        // Only the latest dialog is kept in pendingDialog, so onDestroy dismisses that one alone.
        pendingDialog = ConfirmDialogBuilder.create(context);
        pendingDialog.setContent(title, message, Gravity.CENTER).setPositiveButton(confirmText, confirmClickListener).setNegativeButton(btnText, listener).setCancelable(b).show();
    }

    /**
     * 通过gateway发送请求
     */

    public void request(String url, String action, Map<String, String> params) {
        // Defaults: request code 0, a loading dialog shown, and dismissAfterResponse true.
        request(url, action, params, 0);
    }

    public void request(String url, String action, Map<String, String> params, int requestCode) {
        request(url, action, params, requestCode, true, true);
    }

    public void request(String url, String action, Map<String, String> params, int requestCode, String message) {
        // Goes to the seven-argument form, whose gateway error path shows the fixed no-network
        // toast text.
        request(url, action, params, requestCode, true, true, "");

    }

    public void request(String url, String action, Map<String, String> params, int requestCode, boolean showLoading, boolean dismissAfterResponse) {
        // The loading dialog is not cancelable while a request runs.
        if (showLoading) showLoading(false);
        apiType = "ytkapi";
        responseCallback = new ResponseHandler(requestCode, dismissAfterResponse);
        // The cloud API client is used only when App.isNetworkReady is true and the URL contains
        // App.apiBaseUrl. Otherwise the Volley gateway gets the same ResponseHandler as its
        // success listener.
        if (App.isNetworkReady && url.contains(App.apiBaseUrl)) {
            if (TextUtils.equals("ytkapi", "ytkapi")) {
                ApiClient.getInstance().sendRequest(buildApiRequest(params, url), responseCallback);
            }
        } else {
            VolleyHttpUtil.sendGatewayRequest(context, pageName, url, action, params, responseCallback, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error handling moves to the UI thread before touching the toast and dialog.
                    // It still calls onRequestDone so subclasses can end refresh states after a
                    // failure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil2.d(pageName, error.getMessage());
                            showToastFromResource(R.string.network_error);
                            dismissLoading();
                            onRequestDone(requestCode);
                        }
                    });
                }
            });


        }
    }

    private ApiRequest buildApiRequest(Map<String, String> params, String url) {
        // Makes the path relative: with apiBaseUrl "BASE", the URL "BASE/user/info" becomes
        // "/user/info". Every map entry is sent as a form field in the POST body, so params must
        // not be null.
        url = url.replace(App.apiBaseUrl, "");
        ApiRequest request;
        request = new ApiRequest(HttpMethod.POST_FORM, url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.addParam(param.getKey(), param.getValue(), ParamPosition.BODY, false);
        }
        return request;
    }

    /**
     * Same as the six-argument form, except the gateway error shows a fixed no-network CustomToast
     * instead of the resource string.
     */
    public void request(String url, String action, Map<String, String> params, int requestCode, boolean showLoading, boolean dismissAfterResponse, String message) {
        if (showLoading) showLoading(false);
        apiType = "ytkapi";
        responseCallback = new ResponseHandler(requestCode, dismissAfterResponse);
        if (App.isNetworkReady && url.contains(App.apiBaseUrl)) {
            if (TextUtils.equals("ytkapi", "ytkapi")) {
                ApiClient.getInstance().sendRequest(buildApiRequest(params, url), responseCallback);
            }
        } else {
            VolleyHttpUtil.sendGatewayRequest(context, pageName, url, action, params, responseCallback, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil2.d(pageName, error.getMessage());
                            CustomToast mToast = CustomToast.make(context, "无网络连接，请检查网络设置~", Toast.LENGTH_SHORT, "");
                            mToast.show();
                            VdsAgent.showToast(mToast);
                            dismissLoading();
                            onRequestDone(requestCode);
                        }
                    });
                }
            });


        }
    }

    /**
     * 请求响应
     */
    class ResponseHandler implements ApiCallback, Response.Listener {
        /**
         * Returned to every hook as what, so a subclass can tell which request answered.
         */
        private int requestCode;
        /**
         * The constructor sets it to true. When true, parsing ends with dismissLoading and
         * onFailure shows the network toast.
         */
        private boolean showLoadingFlag;

        @Override
        public void onResponse(Object response) {
            // Volley path: the response body arrives as a String.
            parseResponse((String) response);
        }

        /**
         * ResponseHandler
         *
         * @param requestCode
         * @param dismissAfterResponse
         */
        public ResponseHandler(int requestCode, boolean dismissAfterResponse) {
            this.requestCode = requestCode;
            this.showLoadingFlag = true;
        }

        /**
         * 响应解析
         *
         * @param result
         */
        public void parseResponse(String result) {
            // A missing errcode counts as 0 because optInt defaults to 0, so {"data":1} goes to
            // handleResponse. A body that is not JSON, or an exception from handleResponse, shows
            // the unknown_json alert.
            try {
                JSONObject json = new JSONObject(result);
                int errcode = json.optInt("errcode");
                String errmsg = json.optString("errmsg");
                if (errcode == 0) {
                    handleResponse(result, requestCode);
                } else if (40051 == errcode) {
                    // A 40051 response only calls onSessionExpired: no alert and no onRetry.
                    onSessionExpired(App.getAccount(context).getSessionid());
                } else {

                    sendErrorMessage(requestCode, errcode, errmsg);
                }
            } catch (Exception e) {
                LogUtil2.e(pageName, e.getMessage());
                showToastById(R.string.unknown_json);
            }
            if (showLoadingFlag) dismissLoading();
        }

        @Override
        public void onFailure(ApiRequest request, Exception e) {
            // dismissLoading runs on the callback's thread. The toast and onRetry are posted to
            // handler so they run on the main thread.
            dismissLoading();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (showLoadingFlag) {
                        Toast mToast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        mToast.show();
                        VdsAgent.showToast(mToast);
                    }
                    onRetry(requestCode);
                }
            });
        }

        @Override
        public void onResponse(ApiRequest request, ApiResponse response) {
            // The whole callback moves to the UI thread. Dispatch is then posted again through
            // handler, so the hooks run in a later main-thread turn, after the loading dialog is
            // already dismissed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dismissLoading();
                        String result = null;
                        if (TextUtils.equals("ytkapi", apiType)) {
                            result = ApiClient.parseResponse(response, request);
                        }
                        // If result is still null, the JSONObject constructor throws. The catch
                        // below then shows the unknown_json alert and calls onApiFailure.
                        JSONObject json = new JSONObject(result);
                        int errcode = json.optInt("errcode");
                        String errmsg = json.optString("errmsg");
                        String jsonText = result;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (errcode == 0) {
                                    try {
                                        handleResponse(jsonText, requestCode);
                                    } catch (Exception e1) {
                                        LogUtil2.d(pageName, e1.getMessage());
                                    }
                                } else if (40051 == errcode) {
                                    onSessionExpired(App.getAccount(context).getSessionid());
                                } else {
                                    // For any other errcode the alert is queued as handler message
                                    // 1000; onRequestDone and handleErrorResponse follow, and
                                    // exceptions from them are only logged.
                                    Message msg = handler.obtainMessage(1000, errmsg);
                                    msg.arg1 = errcode;
                                    msg.sendToTarget();
                                    try {
                                        onRequestDone(requestCode);
                                        handleErrorResponse(jsonText, requestCode);
                                    } catch (Exception e1) {
                                        LogUtil2.d(pageName, e1.getMessage());
                                    }
                                }
                            }
                        });

                    } catch (Exception e) {
                        LogUtil2.d(pageName, e.getMessage());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToastById(R.string.unknown_json);
                                onApiFailure(request, response, requestCode);
                            }
                        });
                    }
                    if (showLoadingFlag) dismissLoading();

                }
            });
        }
    }

    protected void sendErrorMessage(int what, int code, String message) {
        // what is the request code and code the errcode. The alert is queued, while onErrorCode
        // runs at once, so the subclass hook runs before the alert appears.
        Message msg = handler.obtainMessage(1000, message);
        msg.arg1 = code;
        msg.sendToTarget();
        onErrorCode(what, code);
    }

    /**
     * 错误码
     */
    protected void onErrorCode(int what, int code) {
        // By default any error code leads to onRetry with the request code.
        onRetry(what);
    }

    /**
     * 处理返回消息体
     *
     * @throws Exception
     */
    protected void handleResponse(String result, int what) throws Exception {
        // Without an extra parameter, the response goes through handleJson.
        handleResponse(result, what, null);
    }

    /**
     * 处理返回消息体
     *
     * @throws Exception
     */
    protected void handleResponse(String result, int what, Object param) throws Exception {
        try {
            // The whole body is URL-decoded first, so a literal + inside the JSON becomes a space.
            // If decoding fails, the error is printed and the raw text is kept.
            result = URLDecoder.decode(result, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        LogUtil2.i(pageName, "response URLDecoder.decode:" + result);
        // With param null, JSON parse errors are printed and swallowed. With a param, they
        // propagate to the caller as JSONException. Both paths end in onJsonResult.
        if (param == null) {
            try {
                handleJson(new JSONObject(result), what);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            onJsonResult(new JSONObject(result), what, param);
        }
    }

    /**
     * 错误消息体
     *
     * @throws Exception
     */
    protected void handleErrorResponse(String result, int what) throws Exception {
        // Hides the loading dialog, decodes the body like handleResponse, then hands the parsed
        // error JSON to onJsonError; a parse error propagates.
        dismissLoading();
        try {
            result = URLDecoder.decode(result, "utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        onJsonError(new JSONObject(result), what);
    }

    /**
     * 处理返回消息体
     */
    protected void handleJson(JSONObject json, int what) {
        // Forwards to onJsonResult with a null extra object.
        onJsonResult(json, what, null);
    }

    /**
     * 处理微信授权结果
     */
    public void onWeChatResponse(BaseResp resp) {
        // Cleared first so a new authorization can start whatever the result. A null response
        // shows the generic failure toast.
        wxAuthInProgress = false;
        if (resp != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                    CustomToast deniedToast = CustomToast.make(context, "用户授权被拒，错误信息：" + resp.errStr, Toast.LENGTH_SHORT);
                    deniedToast.show();
                    VdsAgent.showToast(deniedToast);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
                    CustomToast cancelToast = CustomToast.make(context, "用户取消授权", Toast.LENGTH_SHORT);
                    cancelToast.show();
                    VdsAgent.showToast(cancelToast);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    CustomToast refreshToast = CustomToast.make(context, "页面刷新中，请稍候..", Toast.LENGTH_SHORT);
                    refreshToast.show();
                    VdsAgent.showToast(refreshToast);
                    // Only success stores the code. The cast assumes the response is a
                    // SendAuth.Resp.
                    wxAuthCode = ((SendAuth.Resp) resp).code;
                    break;
                default:
                    CustomToast failToast = CustomToast.make(context, "用户授权失败，错误码：" + resp.errCode, Toast.LENGTH_SHORT);
                    failToast.show();
                    VdsAgent.showToast(failToast);
                    break;
            }
        } else {
            CustomToast noResponseToast = CustomToast.make(context, "用户授权失败，错误信息：微信响应失败", Toast.LENGTH_SHORT);
            noResponseToast.show();
            VdsAgent.showToast(noResponseToast);
        }
    }

    /**
     * 处理返回消息体
     */
    protected void onJsonResult(JSONObject json, int what, Object obj) {
    }

    /**
     * 处理错误返回消息体
     */
    protected void onJsonError(JSONObject json, int what) {
    }

    /**
     * 请求重试
     */
    protected void onRetry(int what) {
    }

    /**
     * 请求结束
     */
    protected void onRequestDone(int what) {
    }

    /**
     * 接收到handler消息
     *
     * @param msg
     */
    protected void onHandlerMessage(Message msg) {
    }

    /**
     * 设置全屏
     *
     * @param fullScreen
     */
    public void setFullScreen(boolean fullScreen) {
        // FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS are set together so content can extend under
        // the system bars; false clears both.
        if (fullScreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * API失败
     *
     * @param request
     * @param response
     */
    protected void onApiFailure(ApiRequest request, ApiResponse response, int what) {
        // The base only hides the loading dialog. Subclasses override it to react to an API
        // response that could not be read.
        dismissLoading();
    }

}
