/*
 * Decides where the app goes at launch: the login screen, the home screen, the exam-selection
 * screen, a push target, or an offline fallback. onCreate reads the saved login state and any push
 * extras from the launching Intent. It then asks the server for client settings, with a 3-second
 * timeout, and either outcome leads to handleLaunchRoute. That method handles push jumps, starts
 * the ad-list request and checks the network. After a one-second delay, autoLogin picks password
 * login, session refresh or the login route. Successful paths load the user's courses, and
 * startAdvertisement opens the ad screen exactly once with the chosen destination in "act". The
 * work is linked by shared fields, by SharedPreferences keys such as "login_state", "sessionid",
 * "app_account" and "App_category", and by loginHandler message codes.
 */
package com.prisavan.loginandregister;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.v_2;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.gtpush.NotificationReceiver;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.igexin.sdk.PushManager;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import udesk.core.utils.UdeskUtils;

import account.AppPrefs;
import app.util.CommonParams;
import app.util.CryptoUtil;
import app.util.ListUtils;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import app.util.PageJumper;
import app.util.SessionCleaner;
import app.util.VolleyHttpUtil;
import app.util.WXFunctionUtil;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
    /** 是否是首次启动*/
    private boolean firstOpen = false;
    /**
     * Default SharedPreferences, assigned in readLaunchState and reassigned in handleLaunchRoute.
     * autoLogin and the response parsers read and write login and course keys through it.
     */
    private SharedPreferences prefs;
    /**判断是否登陆*/
    private boolean loginState;
    /**判断是否试听用户*/
    boolean tryLogin;
    /**用户账号*/
    private String appAccount;
    /**课程目录*/
    private String categoryJson;
    /**选中课程*/
    private HomeSelectCourse selectCourse;
    /** 推送跳转参数 */
    private JumpParam jumpParam;
    /**账户信息实体*/
    private Account account = new Account();
    /** 网络请求是否完成标志位 */
    private boolean requestDone = false;
    /**
     * Runs on the main looper because the activity is constructed on the main thread, so
     * background threads and network callbacks can post here to reach UI code. Code 0 starts
     * autoLogin, 1 and 2 route to "main" and "login", 3 loads courses, and 1001 is the client-info
     * timeout.
     */
    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    autoLogin();
                    break;
                case 1:
                    // 自动登陆成功
                    startAdvertisement("main", (HomeSelectCourse) null);
                    break;
                case 2:
                    //自动登录失败
                    startAdvertisement("login", (HomeSelectCourse) null);
                    break;
                case 3:
                    //自动登录成功查询用户已关注课程
                    fetchInterestCourse();
                    break;
                case 1001:
                    //请求超时
                    if(!requestDone) {
                        requestDone = true;
                        dismissLoading();
                        App.isPushEnabled=false;
                        App.isNetworkReady=false;
                        handleLaunchRoute();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    /**
     * Ad data from getAdList. It stays null until a successful response arrives, and it is only
     * read when startAdvertisement runs, so a response that arrives later is not used.
     */
    private ADMData adBanner;
    /*广告页跳转一次*/
    private boolean adShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When readLaunchState has already finished the activity, return before setting the layout
        // or starting any request.
        boolean isFinish =  readLaunchState();
        if(isFinish){
            return;
        }
        setContentView(R.layout.act_splash);
        // From here on, each launch path goes through requestClientInfo and then
        // handleLaunchRoute.
        requestClientInfo();
    }

    /**
     * 读取登录状态和推送参数，App已在前台且已登录时直接结束
     */
    public boolean readLaunchState(){
        // Only a bare launch with MainActivity already in front and a logged-in user finishes
        // here. For example, a jumpParam whose pageId is null does not count, because only a null
        // jumpParam or a pageId equal to "-1" qualifies.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        loginState = prefs.getBoolean("login_state", false);
        jumpParam = parseJumpParam(getIntent());
        // parseJumpParam returns null only when getIntent() is null, so a normal launch depends on
        // the pageId check.
        if (jumpParam == null || "-1".equals(jumpParam.getPageId())) {
            if (MainActivity.isForeground){
                if (loginState) {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**请求客户端外网IP信息*/
    private void requestClientInfo(){
        Map<String, String> request = new HashMap<String, String>();
        request.put("market", App.channelCode);
        // The loading indicator is hidden by whichever of the success callback, the error callback
        // or the timeout happens first.
        showLoading(false);
        //若3秒内请求失败(无网络、超时)，不再上传日志
        loginHandler.sendEmptyMessageDelayed(1001,3000);
        // Copies the server's launch switches into static App fields before routing. A flag that
        // the response leaves out falls back to false, while a missing number or string keeps its
        // earlier value.
        VolleyHttpUtil.postJsonStringJson(context, "SplashActivity",
                App.apiBaseUrl + "/userInfo/getClientInfo", "获取请求ip信息", request,
                (response) -> {
                    try {
                        // Set before parsing, so even a malformed body stops the timeout from
                        // routing. A JSONException is only printed, though, and handleLaunchRoute
                        // is then not reached from this callback.
                        requestDone = true;
                        dismissLoading();
                        JSONObject json = new JSONObject(response);
                        if (json.has("clientip")) {
                            App.lastErrorMessage = json.optString("clientip");
                        }
                        if (json.has("isuploadlog")) {
                            App.isPushEnabled = json.optBoolean("isuploadlog");
                        }else{
                            App.isPushEnabled = false;
                        }
                        if (json.has("uploadlog_timespan_second")) {
                            App.getAppInstance().uploadInterval = json.optInt("uploadlog_timespan_second");
                        }
                        if (json.has("useapigateway")) {
                            App.isNetworkReady = json.optBoolean("useapigateway");
                        }else{
                            App.isNetworkReady = false;
                        }
                        if (json.has("uploadlogurl")) {
                            App.lastRequestId = json.optString("uploadlogurl");
                        }
                        // Routing continues only after the App flags have been updated, so later
                        // code reads the server's values.
                        handleLaunchRoute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },(error)->{
                    // A failed request is treated like the timeout: both flags are turned off and
                    // launch continues.
                    requestDone = true;
                    dismissLoading();
                    App.isPushEnabled = false;
                    App.isNetworkReady = false;
                    handleLaunchRoute();
                });
    }

    /**
     * 从本地文件中读取GeTuiId
     */
    public String readSavedClientId() {
        // Returns "" when the file is missing or cannot be read, because every exception is caught
        // and printed.
        String clientId = "";
        try {
            // available() is taken as the file length, and the whole content is read into one
            // buffer and decoded with the default charset.
            FileInputStream in = openFileInput("clientId.txt");
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            clientId=new String(buffer);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientId;
    }

    private JumpParam parseJumpParam(Intent intent) {
        JumpParam params = null;
        if (intent != null) {
            // A non-null Intent always yields a JumpParam, even with no extras, in which case
            // pageId is null.
            params = new JumpParam();
            //收到个推消息
            String taskId = intent.getStringExtra("gttask");
            String messageId = intent.getStringExtra("gtaction");
            String cid ="";
            // 回执用的消息id
            cid = UdeskUtils.MD5(taskId + PushManager.getInstance().getClientid(context));
            if (messageId != null) {
                // Feedback is sent only when gtaction is present, and it must parse as an integer.
                // parseInt throws on any other text and nothing here catches it.
                PushManager.getInstance().sendFeedbackMessage(context, taskId, cid, Integer.parseInt(messageId));
            }

            String pageId = intent.getStringExtra("pageId");
            String link = intent.getStringExtra("link");
            params.setModuleId(intent.getStringExtra("moduleId"));
            params.setPageId(pageId);
            params.setLink(link);

            params.setMinProgramPath(intent.getStringExtra("minProgramPath"));
            params.setUseBrowser(intent.getStringExtra("useBrowser"));
            params.setNoticeId(intent.getStringExtra("noticeId"));
            params.setCommodityId(intent.getStringExtra("commodityId"));
            params.setVideoId(intent.getStringExtra("videoId"));
            params.setCourseId(intent.getStringExtra("courseId"));
            params.setCategoryId(intent.getStringExtra("categoryId"));
            params.setChannelNumber(intent.getStringExtra("channelNumber"));
            params.setSmallProgramAppId(intent.getStringExtra("smallProgramAppId"));
            // The anyPage extra is kept only for page id "100", the case that handleLaunchRoute
            // later jumps to with the Intent.
            if ("100".equals(params.getPageId())) {
                params.setAnyPage(intent.getStringExtra("anyPage"));
            }
            //穿透消息
            String transmissionContent = intent.getStringExtra("transmissionContent");
            // Pass-through content reports that the notification was opened. A missing CLIENT_ID
            // falls back to the id saved in clientId.txt, and null ids become "".
            if (!TextUtils.isEmpty(transmissionContent)) {
                params.setGtPush(transmissionContent);
                String gtClientId = intent.getStringExtra("CLIENT_ID");
                String gtMessageId = intent.getStringExtra("MSG_ID");
                NotificationReceiver.reportNotificationOpened(context,
                        gtClientId == null ? readSavedClientId() : gtClientId,
                        params.getTaskId() == null ? "" : params.getTaskId(),
                        gtMessageId == null ? "" : gtMessageId);
            }
            String jumpPageId = params.getPageId();
            // Push page ids "1" to "7" are all rewritten to page "1" with a fixed module id that
            // replaces any moduleId extra. For example, "2" becomes page "1" with module "133".
            // Any other non-empty id other than "-1" is kept as it is.
            if (!TextUtils.isEmpty(jumpPageId) && !jumpPageId.equals("-1")) {
                switch (jumpPageId) {
                    case "1" :
                        params.setPageId("1");
                        params.setModuleId(String.valueOf(17));
                        break;
                    case "2" :
                        params.setPageId("1");
                        params.setModuleId(String.valueOf(133));
                        break;
                    case "3" :
                        params.setPageId("1");
                        params.setModuleId(String.valueOf(11));
                        break;
                    case "4" :
                        params.setPageId("1");
                        params.setModuleId(String.valueOf(20));
                        break;
                    case "5" :
                        params.setPageId("1");
                        params.setModuleId(String.valueOf(293));
                        break;
                    case "6" :
                        params.setPageId("1");
                        params.setModuleId(String.valueOf(31));
                        break;
                    case "7" :
                        params.setPageId("1");
                        params.setModuleId(String.valueOf(5));
                        break;
                    default :
                        params.setPageId(jumpPageId);
                        break;
                }
                // Only a real target page is saved through savePushParam, where
                // handleLaunchRoute's popPushParam later reads it back.
                App.isNotificationOn = false;
                AppPrefs.getInstance().savePushParam(context, params);
            }
        }
        return params;
    }

    /**
     * 处理启动路由
     */
    private void handleLaunchRoute() {
        // Showing the logo uses both the View call and VdsAgent, keeping the two in step.
        if (MainActivity.isSpecialPackage()){
            View logo = findViewById(R.id.logo);
            logo.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(logo, View.VISIBLE);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Re-read because the preference can change between onCreate and the end of the
        // client-info request.
        loginState = prefs.getBoolean("login_state", false);
        if (jumpParam != null){
            // When the user is already inside the logged-in app, the saved push is handled right
            // away and the splash closes without auto-login or ads.
            if (MainActivity.isForeground && loginState){ //App在前台且处于登录状态
                LogUtil2.log("tui","-----推送时在App内-----\n " + jumpParam.toString());
                AppPrefs.getInstance().consumePushParamFlag(context);
                // Page "100" passes getIntent() as well, so the jumper can reach extras such as
                // anyPage.
                if ("100".equals(jumpParam.getPageId())){
                    //app内跳转参数带网页地址
                    PageJumper.getInstance().jump(context, AppPrefs.getInstance().popPushParam(context), getIntent());
                }else{
                    PageJumper.getInstance().jump(context, AppPrefs.getInstance().popPushParam(context));
                }
                finish();
                return;
            }
            if ("16".equals(jumpParam.getPageId())) {//进入微信小程序
                LogUtil2.log("tui","-----推送至小程序-----\n " + jumpParam.toString());
                // Whether the mini-program push is consumed now or kept for later depends on
                // WXFunctionUtil.isFunctionOpen(0).
                if (WXFunctionUtil.isFunctionOpen(0)){
                    AppPrefs.getInstance().consumePushParamFlag(context);
                }else{
                    AppPrefs.getInstance().setMinProgram(context);
                }
            }
        }
        // These writes and reads happen on every launch that gets past the push jump, before the
        // network check.
        prefs.edit().putBoolean("float_btn_chapter_close", true).apply();
        appAccount = prefs.getString("app_account", null);
        firstOpen = prefs.getBoolean("isFirstOpen", true);
        categoryJson = prefs.getString("App_category", null);
        tryLogin = prefs.getBoolean("isTryLogin",false);
        prefs.edit().putBoolean("isOpenApp",true).apply();
        // Sets App.isHomeVisible only for a trial user. The field is never reset here.
        if (tryLogin){//判断是否是试听用户
            App.isHomeVisible=true;
        }
        //按已选考试获取广告列表
        selectCourse = new Gson().fromJson(categoryJson,HomeSelectCourse.class);
        // Gson returns null for a null JSON string, so ads are requested only when a course
        // selection was saved earlier. The category id goes as text with version "1".
        if (selectCourse != null){
            int categoryId = selectCourse.getCategoryId();
            fetchAdList("" + categoryId, "1");
        }
        // Auto-login or the offline dialog starts in parallel with the ad request, and whichever
        // finishes later decides whether the banner is included.
        checkNetworkAndStart();
        //百度统计
        v_2.a(SplashActivity.this);
    }


    /**
     * 判断网络并显示网络提示框
     */
    private void checkNetworkAndStart() {
        // Checks the connection only. Server failures later lead to showOfflineDialog through
        // refreshSession's error callback.
        if (NetworkUtil.isNetworkAvailable(getBaseContext())) {
            delayToHome();
        } else {
            // The confirm button opens the cached home screen for a logged-in user, built from the
            // saved account and course JSON, or the login-mode screen otherwise. The cancel button
            // closes every activity and clears the session.
            showDialogWithTwoButtons(getString(R.string.app_alert), "是否进入离线模式",
                    getString(R.string.app_confirm),
                    (dialog, which) -> {
                        //无网络状态跳转成功，优先跳转缓存页面
                        if (loginState){
                            // The offlineTag extra tells MainActivity that it was opened without a
                            // network.
                            Intent intent = new Intent(this, MainActivity.class);
                            intent.putExtra("offlineTag",true);
                            Account account = new Gson().fromJson(appAccount,Account.class);
                            selectCourse = new Gson().fromJson(categoryJson,HomeSelectCourse.class);
                            App.saveAccount(context, account);
                            App.getAppInstance().homeCourseSelection = selectCourse;
                            App.getAppInstance().currentCourse = selectCourse.getCourseList().get(0);
                            startActivity(intent);
                            finish();
                        }else{
                            //无网络状态跳转成功，跳转登录页面
                            Intent loginIntent = new Intent(this, ChooseLoginModeActivity.class);
                            startActivity(loginIntent);
                            finish();
                        }
                    }, getString(R.string.app_cancel), (dialog, which) -> {
                        // Leaves the app completely instead of staying on the splash screen.
                        App.finishAllActivities();
                        SessionCleaner.clean();
                    });
        }
    }


    /**
     * 延迟1秒后开始自动登录
     */
    private void delayToHome() {
        // Sleeps off the main thread so the splash stays visible for about one second. It then
        // posts code 0, so autoLogin runs on the main thread.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Posting through the Handler is needed because autoLogin touches UI and preferences.
            loginHandler.sendEmptyMessage(0);
        }).start();
    }

    /**
     * 判断是否记住密码，是否自动登录
     */
    protected void autoLogin() {

        // The branches are checked in order: (1) remembered login with a saved account and
        // password but no session goes to password login; (2) WeChat login refreshes a saved
        // session or, without one, goes to the login route; (3) remembered login with a session
        // and saved account JSON refreshes the session; (4) anything else goes to the login route.
        boolean rem = prefs.getBoolean("login_state", false);
        boolean weixin = prefs.getBoolean("weixinlogin", false);
        final String account = prefs.getString("account_user", null);
        final String pwd = prefs.getString("account_pwd", null);
        String sessionid = prefs.getString("sessionid", null);
        if (rem && account != null && pwd != null && sessionid == null) {
            // 自动登录
            try {
                // commit() writes the autologin flag at once, before the login request.
                prefs.edit().putString("autologin", "1").commit();
                // The stored password is encrypted before sending. If encryption or the request
                // setup throws, the exception is only printed and no message is posted.
                String pd = CryptoUtil.encrypt(pwd, "CRYPTO_KEY_PLACEHOLDER");
                userPWLogin(account, pd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //微信登录
        else if (rem && weixin) {
            // The cached account is restored into App before the refresh, so code run after a
            // successful refresh can read it.
            if (sessionid != null){
                //解析json
                Account savedAccount = new Gson().fromJson(appAccount,Account.class);
                App.saveAccount(context, savedAccount);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("autologin", "1");
                editor.putBoolean("login_state",true);
                editor.apply();
                refreshSession(sessionid);//刷新会话有效期
            }else{
                // Posted from a new thread, but the message is still handled on loginHandler's
                // main-thread queue and leads to startAdvertisement("login").
                new Thread(() -> loginHandler.sendEmptyMessage(2)).start();
            }
        }
        //app登录
        else if (rem && sessionid != null && appAccount != null) {
            //解析json
            Account savedAccount = new Gson().fromJson(appAccount,Account.class);
            // Same restore-and-refresh steps as the WeChat branch, but for a remembered app login.
            App.saveAccount(context, savedAccount);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("autologin", "1");
            editor.putBoolean("login_state",true);
            editor.apply();
            refreshSession(sessionid);
        } else {
            // Code 2 routes to the login screen through the ad screen.
            new Thread(() -> loginHandler.sendEmptyMessage(2)).start();
        }
    }

    /**
     * 使用账号和密码登录
     *
     * @param account
     * @param pwd
     */
    private void userPWLogin(String account, String pwd) {
        // Credentials are sent along with the shared parameters from CommonParams.build, plus the
        // channel code and the "androidapp" source tag.
        Map<String, String> request = new HashMap<String, String>(16);
        request.put("market", App.channelCode);
        request.put("user", account);
        request.put("pwd", pwd);
        request.put("from", "androidapp");
        Map<String,String> common = CommonParams.build(this);
        request.putAll(common);
        showLoading(false);
        VolleyHttpUtil.postJsonStringJson(context,
                "SplashActivity", App.apiBaseUrl
                        + "/userInfo/applogin",
                "【登录_注册】app密码登录", request,
                (response) -> onLoginResponse(response),
                (error)->runOnUiThread(new Runnable() {
                    // Volley error callbacks are moved onto the UI thread before the dialog or
                    // toast is touched.
                    public void run() {
                        dismissLoading();
                        showNetworkError();
                    }
                }));
    }

    /**
     * 解析登录接口返回的数据
     * @param response
     */
    private void onLoginResponse(String response) {
        dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            // getInt throws when errcode is missing. The JSONException is then only printed, and
            // no route is taken.
            if(json.getInt("errcode") == 0){
                // The whole response body becomes the Account, so fetchUserInfo, which reads
                // sessionid and uid from this field, must be called after this line.
                account = new Gson().fromJson(json.toString(),Account.class);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("login_state", true);
                // The profile request runs in parallel with the course request, and its result
                // only updates the saved account.
                fetchUserInfo();
                editor.putString("autologin", "1");
                editor.putString("sessionid", account.getSessionid());
                editor.apply();
                // Goes straight to the course step instead of posting code 3.
                fetchInterestCourse();
            }else{
                String errmsg = json.optString("errmsg");
                CustomToast toast = CustomToast.makeText(context, errmsg, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // A rejected login shows the server's errmsg and then routes to the login screen.
                loginHandler.sendEmptyMessage(2);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取个人资料信息
     */
    public void fetchUserInfo() {
        // Uses the account parsed by onLoginResponse, not App.getAccount.
        Map<String, String> request = new HashMap<String, String>(16);
        request.put("sessionid",account.getSessionid());
        request.put("uid",account.getUid());
        request.put("market", App.channelCode);
        VolleyHttpUtil.postJsonStringJson(context,
                "SplashActivity", App.apiBaseUrl
                        + "/userInfo/findUserInfo",
                "【个人资料】获取个人资料", request,
                (response) -> onUserInfoResponse(response),
                (error)->runOnUiThread(new Runnable() {
                    public void run() {
                        dismissLoading();
                        showNetworkError();
                    }
                }));
    }


    private void onUserInfoResponse(final String response) {
        // Parsing and saving happen on the UI thread. A non-zero errcode leaves the saved account
        // unchanged.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(response);
                    final int err = json.optInt("errcode");
                    if (err == 0) {
                        // optString returns "" for a missing field, so each absent profile value
                        // is saved as an empty string.
                        JSONObject userInfo = json.optJSONObject("userInfo");
                        String nickname = userInfo.optString("nickName");
                        String sex = userInfo.optString("sex");
                        String icon = userInfo.optString("icon");
                        String level = userInfo.optString("level","");
                        String validay = userInfo.optString("validay","");
                        String address = userInfo.optString("address","");
                        String newAddress = userInfo.optString("newAddress","");
                        account.setNickname(nickname);
                        account.setSex(sex);
                        account.setIcon(icon);
                        account.setLevel(level);
                        account.setValiday(validay);
                        account.setAddress(address);
                        account.setNewAddress(newAddress);
                        // Saves the updated Account through App.saveAccount.
                        App.saveAccount(context, account);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新会话有效期
     * @param sessionId sessionid
     */
    public void refreshSession(final String sessionId) {
        // Only the session id and source tag are sent. The outcome is handled in
        // onRefreshSessionResponse, and a network error leads to showOfflineDialog.
        Map<String, String> request = new HashMap<String, String>(16);
        request.put("sessionid", sessionId);
        request.put("from","androidapp");
        VolleyHttpUtil.postJsonStringJson(context,
                "SplashActivity", App.apiBaseUrl
                        + "/userInfo/refreshSession",
                "【登录_注册】刷新会话有效期", request,
                (response) -> onRefreshSessionResponse(response),
                (error)-> showOfflineDialog());
    }

    private void onRefreshSessionResponse(String response){
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("errcode");
            // A valid session goes on to load courses. Any other errcode is treated as a failed
            // auto-login.
            if (code == 0){
                LogUtil2.log("启动页","刷新会话有效期成功");
                fetchInterestCourse();
            }else{
                loginHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络不可用状态，显示离线模式对话框
     */
    private void showOfflineDialog(){
        // Builds the dialog on the UI thread because the caller is a Volley error callback. It
        // offers the same choices as the dialog in checkNetworkAndStart.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialogWithTwoButtons(getString(R.string.app_alert), "是否进入离线模式",
                        getString(R.string.app_confirm),
                        (dialog, which) -> {
                            // loginState holds the value read in handleLaunchRoute, even if
                            // autoLogin wrote "login_state" after that.
                            if (loginState){
                                //无网络状态跳转成功，优先跳转缓存页面
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                Account account = new Gson().fromJson(appAccount,Account.class);
                                selectCourse = new Gson().fromJson(categoryJson,HomeSelectCourse.class);
                                App.saveAccount(context, account);
                                App.getAppInstance().homeCourseSelection = selectCourse;
                                App.getAppInstance().currentCourse = selectCourse.getCourseList().get(0);
                                startActivity(intent);
                                finish();
                            }else{
                                //无网络状态跳转成功，跳转登录页面
                                Intent loginIntent = new Intent(SplashActivity.this, ChooseLoginModeActivity.class);
                                startActivity(loginIntent);
                                finish();
                            }
                        }, getString(R.string.app_cancel), (dialog, which) -> {
                            // Cancel exits the app and clears the session.
                            App.finishAllActivities();
                            SessionCleaner.clean();
                        });
            }
        });

    }

    /**
     * 获取用户关注的课目列表
     */
    private void fetchInterestCourse() {
        // The id list literal holds no comma, so this call hands the lookup to
        // SelectSubjectActivity.fetchCourses with this activity's handler and returns.
        // onHandlerMessage then handles code 1824.
        if(!"1210".contains(",")){
            SelectSubjectActivity.fetchCourses(context,handler,"1210");
            return;
        }
        // The request uses the account saved in App, which the auto-login branches store before
        // this point.
        Map<String, String> request = new HashMap<String, String>(16);
        request.put("sessionid", App.getAccount(context).getSessionid());
        request.put("uid", App.getAccount(context).getUid());
        request.put("market", App.channelCode);
        showLoading(false);
        VolleyHttpUtil.postJsonStringJson(context,
                "SplashActivity", App.apiBaseUrl
                        + "/exam/findUserInterestCourse",
                "【首页】第四步_获取首页顶部选择的考试及科目", request,
                (response) -> onInterestCourseResponse(response),
                (error)->runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showNetworkError();
                    }
                }));
    }

    /**
     * 解析fetchInterestCourse返回的数据
     * @param response
     */
    private void onInterestCourseResponse(final String response) {
        // Only errcode 0 leads to a course-based destination. Other codes route to login, and a
        // parse error is only printed.
        dismissLoading();
        try {
            JSONObject json = new JSONObject(response);

            if(json.optInt("errcode")==0){
                // Gson fills the top level first. The interestExam object then overrides the exam
                // title, the category id and, if it is non-empty, the course list.
                HomeSelectCourse homeSelectCourse = new Gson().fromJson(json.toString(),HomeSelectCourse.class);
                JSONObject interestExam = json.optJSONObject("interestExam");
                if(interestExam!=null && homeSelectCourse!= null){
                    String examTitle = interestExam.optString("examTitle");
                    int categoryId= interestExam.optInt("categoryId");
                    homeSelectCourse.setExamTitle(examTitle);
                    homeSelectCourse.setCategoryId(categoryId);
                    //解析处categoryId 下的数组集合
                    JSONArray courseListArray = interestExam.optJSONArray("courseList");
                    // Each course is parsed separately from its JSON text. An empty or missing
                    // array keeps whatever list Gson produced.
                    if(courseListArray!=null && courseListArray.length()>0){
                        List<HomeSelectCourse.CourseListBean> hsCourse = new ArrayList<>();
                        for(int k=0;k<courseListArray.length();k++){
                            //赋值对象
                            HomeSelectCourse.CourseListBean course = new Gson().fromJson(courseListArray.optString(k),HomeSelectCourse.CourseListBean.class);
                            hsCourse.add(course);
                        }
                        homeSelectCourse.setCourseList(hsCourse);
                    }
                }
                // Cached so that later launches can read it in handleLaunchRoute and the offline
                // dialogs.
                prefs.edit().putString("App_category",new Gson().toJson(homeSelectCourse)).apply();

                // isH5Cate becomes true only when the list has a comma and the category id matches
                // none of its entries. For example, the list "1,2" with id 3 gives true, and with
                // id 2 gives false.
                boolean isH5Cate = false;
                if ("1210".contains(",")){
                    String categoryId = String.valueOf(homeSelectCourse.getCategoryId());
                    isH5Cate = true;
                    for (String value : "1210".split(",")) {
                        if (value.equals(categoryId)) {
                            isH5Cate = false;
                            break;
                        }
                    }
                }
                // A category outside the list, or an empty course list, sends the user to exam
                // selection. Only a filled list goes to the home screen with this selection.
                if (isH5Cate){//所选考试不在列表中
                    startAdvertisement("selectExamin", (HomeSelectCourse) null);
                }else if(ListUtils.isEmpty(homeSelectCourse.getCourseList())){
                    //跳转到选择考试科目的页面
                    startAdvertisement("selectExamin", (HomeSelectCourse) null);
                }else{
                    //自动登录成功跳转系统首页
                    startAdvertisement("main", homeSelectCourse);
                }
                // Closes any splash instances, whatever destination startAdvertisement chose.
                App.finishActivitiesOf(SplashActivity.class);
            }else{
                // Any non-zero errcode is treated as a failed auto-login.
                loginHandler.sendEmptyMessage(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives results posted to the base activity's handler, such as from the fetchCourses call
     * in fetchInterestCourse.
     */
    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what){
            case 1824://用户选择科目首页成功获取用户已添加科目
                // A 1824 message without a payload is ignored, so no route is taken from it.
                if(msg.obj != null){
                    HomeSelectCourse homeSelectCourse = (HomeSelectCourse) msg.obj;
                    prefs.edit().putString("App_category",new Gson().toJson(homeSelectCourse)).apply();
                    //跳转到首页
                    startAdvertisement("main", homeSelectCourse);
                }
                break;
            default:
                // All other codes go to BaseActivity.
                super.onHandlerMessage(msg);
                break;
        }
    }

    /**
     * 查询广告接口
     * categoryId 考试id
     *  version = 1
     *  type = openBanner
     */
    private void fetchAdList(String categoryid,String version) {
        //获取用户配置的科目信息HomeSelectCourse
        SharedPreferences sp = getSharedPreferences("user_" + App.getAccount(context).getUid(), MODE_PRIVATE);
        // The course id comes first from the per-user "default_course" preference, then from the
        // first course of the saved selection, and otherwise it is "".
        String localCourse = sp.getString("default_course", "");
        String courseId = "";
        if (!TextUtils.isEmpty(localCourse)) {
            courseId = new Gson().fromJson(localCourse, HomeSelectCourse.CourseListBean.class).getId();
        }else if (selectCourse != null && selectCourse.getCourseList() != null && selectCourse.getCourseList().size() > 0) {
            courseId = selectCourse.getCourseList().get(0).getId();
        }

        // Asks for the "openBanner" ad type for this category, course, user and channel.
        Map<String, String> request = new HashMap<String, String>(16);
        request.put("type","openBanner");
        request.put("market", App.channelCode);
        request.put("categoryid", categoryid);
        request.put("courseid", courseId);
        request.put("uid", App.getAccount(this).getUid());
        request.put("version", version);
        showLoading(false);
        // A failed ad request only hides the loading indicator, and launch goes on without a
        // banner.
        VolleyHttpUtil.postJsonStringJson(context,
                "SplashActivity", App.apiBaseUrl
                        + "/userInfo/getAdList",
                "【首页】获取广告列表", request,
                (response) -> onAdListResponse(response),
                (error)->dismissLoading());
    }

    /**
     * 解析fetchAdList 解析返回的数据
     *
     * @param response
     */
    private void onAdListResponse(String response) {
        dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("errcode") == 0) {
                // The raw response is parsed again into ADMData. A non-zero errcode leaves
                // adBanner unchanged.
                adBanner = new Gson().fromJson(response, ADMData.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void startAdvertisement(String act, HomeSelectCourse homeSelectCourse) {
        // Several paths can reach this method, such as the handler codes, onHandlerMessage and the
        // course response. adShown makes sure only the first one opens the ad screen.
        if (adShown) {
            return;
        }
        // Set before starting the activity, so a second call arriving before finish() takes effect
        // is still ignored.
        adShown = true;
        Intent advertisement = new Intent(context, AdvertisementOneActivity.class);
        advertisement.putExtra("act", act);
        if (homeSelectCourse != null) {
            advertisement.putExtra("homeSelectCourse", homeSelectCourse);
        }
        // The banner extra is left out when MainActivity.isClassroomApp() is true. A null adBanner
        // is still put when it is false.
        if (!MainActivity.isClassroomApp()){
            advertisement.putExtra("banner", adBanner);
        }
        startActivity(advertisement);
        // The splash closes once it hands off to the ad screen, which receives the destination in
        // "act".
        finish();
    }

}
