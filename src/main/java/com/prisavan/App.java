/*
 * Holds the app's process-wide state in static fields and starts its third-party SDKs when the
 * process launches. attachBaseContext runs first and begins resolving a device id. onCreate then
 * reads the channel from manifest metadata, builds the shared Volley queue and image loader over a
 * bitmap LRU cache, stores the instance, and initialises the upgrade, analytics, gateway,
 * customer-service, IM, playback and push SDKs. Activities enter a static list through addActivity
 * and leave it in the destroy callback, and the finish helpers match entries in that list by class
 * name. Callers start and stop the cached account, the session-refresh and log-upload timers, and
 * the online monitor.
 */
package com.prisavan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.LruCache;

import cn.udesk.UdeskSDKManager;

import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.v_2;
import com.baijiayun.BJYPlayerSDK;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.TencentUpgradeActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.Account;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.gtpush.DemoIntentService;
import com.prisavan.gtpush.DemoPushService;
import com.bun.miitmdid.core.JLibrary;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.session.SessionWrapper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.cloudapi.ApiClient;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

import app.util.AliyunLogger;
import app.util.ActivityTracker;
import app.util.CommonParams;
import app.util.OaidHelper;
import app.util.FeatureFlags;
import app.util.ListUtils;
import app.util.LogUtil2;
import app.util.OnlineStatusChecker;
import app.util.VolleyHttpUtil;

@SuppressLint("NewApi")
public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Default only; onCreate overwrites it from the BANGKAO_CHANNEL metadata before initGrowingIO
     * reads it.
     */
    public static String channelCode = "a-yyb-ytku";
    public static boolean isLogEnabled = true;
    public static int loginState = -1;
    public static boolean isSplashShown = false;
    /**
     * 全局变量
     */
    public static RequestQueue requestQueue;
    public static ImageLoader imageLoader;
    public static SharedPreferences preferences;
    public static HashMap<String, Boolean> flagMap = new HashMap<>();
    public static boolean isNetworkReady;
    public static boolean isPushEnabled;
    public static String apiBaseUrl;
    public static String imageBaseUrl;
    /**
     * Starts empty so that getDeviceId's isEmpty check skips it until the callback in initDeviceId
     * assigns an id.
     */
    public static String deviceId = "";
    public static String lastErrorMessage = "";
    public static String lastRequestId = "";
    public static boolean isHomeVisible;
    public static boolean isTestMode = false;
    public static boolean isAutoUpdate = true;
    public static boolean isVipUser = false;

    public static boolean isNotificationOn = true;

    public static int loadCount = 0;
    public static int selectedCategoryId = -1;
    public static int selectedCourseId = -1;
    public static String selectedCourseName;
    public static BuyedCategory.ListBean selectedCategory;
    public static String selectedLanguage = "";
    public static HomeSelectCourse.CourseListBean selectedCourse;
    public static int currentTab = 1;
    public static String selectedSubject;
    public static String selectedCity;
    public static String courseId;
    public static boolean showModalBanner;
    public static boolean needRequestAdm = true;
    public static boolean hideAdm;
    public static boolean isPullRefresh;
    public static boolean preReleaseEnv;
    public static boolean needRefreshLive;
    private static App instance;
    /**
     * LruCache counts entries here, not bytes, because sizeOf is not overridden, so at most 100
     * bitmaps stay cached whatever their size; imageCache wraps it for Volley.
     */
    public static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(100);
    public static String appName;
    public static int pendingCount;
    public ADMData admData;
    /**
     * Filled only by addActivity and emptied only in onActivityDestroyed, so a finished activity
     * stays listed until its destroy callback runs.
     */
    private static List<Activity> activityStack = new ArrayList<>();
    /**
     * In-memory account shared by getAccount, saveAccount, restoreAccountState and the
     * session-refresh task.
     */
    private static Account account;
    public static boolean isUpgrading;
    public HomeSelectCourse homeCourseSelection;
    public BuyedCategory.ListBean currentCategory;
    public HomeSelectCourse.CourseListBean currentCourse;
    public HomeSelectCourse.CourseListBean pendingCourse;
    public TestPaperNew testPaper;
    public Activity currentActivity;
    public Activity payActivity;
    /**
     * Seconds between log uploads; startUploadTimer reads it once when scheduling, so a later
     * change only applies after the timer is restarted.
     */
    public int uploadInterval = 30;

    /**
     * 定时正在刷新用户信息任务
     */
    private Future accountRefreshTask;
    /**
     * 定时上传日志的任务
     */
    private Future uploadTask;
    /**
     * 在线状态监控
     */
    private OnlineStatusChecker sessionMonitor;
    /**
     * 上传数据
     */
    public static JSONArray pendingUploadData;
    public static int uploadCount;
    public static boolean isAppInForeground;

    /**
     * Returns the instance stored in onCreate. While homeCourseSelection is empty, each call tries
     * to rebuild it from the JSON saved under App_category. It depends on onCreate having set both
     * instance and preferences.
     */
    public static App getAppInstance() {
        if (ListUtils.isEmpty(instance.homeCourseSelection)) {
            String sPrefs = preferences.getString("App_category", null);
            if (!ListUtils.isEmpty(sPrefs)) {
                instance.homeCourseSelection = new Gson().fromJson(sPrefs, HomeSelectCourse.class);
                // currentCourse changes only when the restored list has at least one course; an
                // empty or missing list leaves the previous value.
                if (instance.homeCourseSelection != null && instance.homeCourseSelection.getCourseList() != null && instance.homeCourseSelection.getCourseList().size() > 0) {
                    instance.currentCourse = instance.homeCourseSelection.getCourseList().get(0);
                }
            }
        }
        return instance;
    }

    /**
     * finish 掉所有的 activity
     */
    public static void finishAllActivities() {
        // finish() only requests destruction, and the list shrinks later in onActivityDestroyed,
        // so this loop does not modify the list it iterates.
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * finish 除了 clz 以外的所有的
     */
    public static void finishActivitiesExcept(Class clz) {
        for (Activity activity : activityStack) {
            // Matches by exact class name, so subclasses of clz do not match and are finished as
            // well.
            if (!activity.getClass().getName().equals(clz.getName())) {
                activity.finish();
            }
        }
    }

    /**
     * Counterpart of finishActivitiesExcept: finishes only activities whose exact class is clz.
     */
    public static void finishActivitiesOf(Class clz) {
        for (Activity activity : activityStack) {
            if (clz.getName().equals(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    private void initImSdk() {
        // The Application's onCreate runs again in every process the app starts, so the IM SDK is
        // limited to the main process.
        if (SessionWrapper.isMainProcess(getApplicationContext())) {
            // 腾讯 IM SDK 的 app id
            TIMSdkConfig config = new TIMSdkConfig(Integer.valueOf("0000000000"));
            TIMManager.getInstance().init(getApplicationContext(), config);
        }
    }

    /**
     * Configures the shared gateway ApiClient with the key and secret from string resources. TLS
     * uses the platform's default trust store and the default HTTPS hostname verifier.
     */
    private void initAliApi() {
        //配置
        HttpClientBuilderParams httpClientBuilderParams = new HttpClientBuilderParams();
        httpClientBuilderParams.setAppKey(getApplicationContext().getResources().getString(R.string.AliAPIAppKey));
        httpClientBuilderParams.setAppSecret(getApplicationContext().getResources().getString(R.string.AliAPIAppSecret));
        //ssl
        X509TrustManager xtm;
        SSLContext sslContext = null;
        try {
            // Each checked exception is rethrown unchecked, so onCreate fails rather than passing
            // a null socket factory to ApiClient.
            xtm = defaultTrustManager();
            sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (KeyStoreException e) {
            throw new RuntimeException(e);
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }
        HostnameVerifier hnv = HttpsURLConnection.getDefaultHostnameVerifier();
        httpClientBuilderParams.setSslSocketFactory(sslContext.getSocketFactory());
        httpClientBuilderParams.setX509TrustManager(xtm);
        httpClientBuilderParams.setHostnameVerifier(hnv);

        ApiClient.getInstance().init(httpClientBuilderParams);
    }

    /**
     * Initialising the factory with a null KeyStore loads the system default CA set. The first
     * X509 manager it returns is used, and the method throws if there is none.
     */
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    /**
     * finish 掉与 activity 同名的所有 activity
     */
    public static void finishSameActivities(Activity activity) {
        // Includes the given activity itself when it is in the list; finishOtherActivities is the
        // variant that spares it.
        for (Activity at : activityStack) {
            if (activity.getClass().getName().equals(at.getClass().getName())) {
                at.finish();
            }
        }
    }

    /**
     * finish 掉与 activity 同名的其他 activity
     */
    public static void finishOtherActivities(Activity activity) {
        for (Activity at : activityStack) {
            // The reference comparison spares only this exact instance; other instances of the
            // same class are finished.
            if (at != activity && activity.getClass().getName().equals(at.getClass().getName())) {
                at.finish();
            }
        }
    }

    public static boolean isActivityRunning(Class clz) {
        for (Activity activity : activityStack) {
            // Activities already finishing are ignored, so right after finishActivitiesOf(clz)
            // this returns false even before their destroy callbacks prune the list.
            if (clz.getName().equals(activity.getClass().getName()) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * No duplicate check: adding the same activity twice leaves two entries, and List.remove in
     * onActivityDestroyed deletes only the first.
     */
    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Loads the account lazily when none is cached. If the saved timestamp is less than 10,800,000
     * ms old, the stored JSON is parsed; otherwise a new empty Account is cached. For example, a
     * save 10,000,000 ms ago returns the stored account, and one 11,000,000 ms ago returns a new
     * Account. A recent timestamp with no stored JSON leaves the result null.
     */
    public static com.prisavan.bean.Account getAccount(Context context) {
        if (account == null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            long t = sp.getLong("app_account_time", 0);
            // A missing timestamp reads as 0, so a first launch always takes the else branch.
            if (System.currentTimeMillis() - t < 3 * 60 * 60 * 1000) {  // 3小时过期
                String accountJson = sp.getString("app_account", null);
                if (!TextUtils.isEmpty(accountJson)) {
                    account = new Gson().fromJson(accountJson, Account.class);
                }
            } else {
                // 过期就创建一个新的
                account = new Account();
            }
        }
        return account;
    }

    public static void saveAccount(Context context, Account ac) {
        account = ac;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Restarts the three-hour window that getAccount checks; each commit writes synchronously
        // before returning.
        sp.edit().putLong("app_account_time", System.currentTimeMillis()).commit();   //更新时间
        sp.edit().putString("app_account", new Gson().toJson(ac, Account.class)).commit();
    }

    /**
     * Lets an activity carry the cached account through its saved instance state; this compiles
     * only because Account is Serializable.
     */
    public static void saveAccountState(Bundle outState) {
        if (outState != null) {
            outState.putSerializable("ACCOUNT_INFO", account);
        }
    }

    public static void restoreAccountState(Bundle restoreState) {
        if (restoreState != null) {
            // Replaces the cache with whatever the bundle holds, which is null when the key is
            // absent.
            account = (Account) restoreState.getSerializable("ACCOUNT_INFO");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before anything else so that every activity created afterwards reports its
        // save-state and destroy events here.
        registerActivityLifecycleCallbacks(this);
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // getString with a default returns "ytk" when the BANGKAO_CHANNEL key is absent.
            channelCode = applicationInfo.metaData.getString("BANGKAO_CHANNEL", "ytk");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        apiBaseUrl = "http://api.example:8091";
        imageBaseUrl = apiBaseUrl;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // The imageCache field is set by the instance initialiser, which runs before onCreate, so
        // it is already non-null here.
        imageLoader = new ImageLoader(requestQueue, imageCache);
        // Assigned after preferences because getAppInstance reads both; nothing may call
        // getAppInstance before this line.
        instance = this;
        // The UMENG_CHANNEL value is read once and passed to both the upgrade and the analytics
        // setup.
        String umChannel = getUmengChannel(this);
        v_2.b(this);
        // initBugly reads preferences for isFirstOpen, so it must run after the preferences
        // assignment above.
        initBugly(umChannel);
        initXUtils();
        initAliApi();
        initUdesk();
        initUmeng(umChannel);
        //初始化im sdk
        initImSdk();
        //初始化 本地录播
        VodSite.init(getApplicationContext(), null);
        //初始化播放器
        initBjyPlayer();
        if (FeatureFlags.isGrowingIoEnabled()) {
            //初始化GrowingIO
            initGrowingIO();
        }
        // 初始化个推SDK
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        // 注册自定义推送服务
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
    }

    /**
     * Starts tracking of all fragments, tagged with channelCode as already overwritten from
     * metadata; the deeplink callback only logs, and only when success is 0.
     */
    private void initGrowingIO() {
        GrowingIO.
                startWithConfiguration(this, new Configuration()
                        .trackAllFragments()
                        .setTestMode(false)
                        .setDebugMode(false)
                        .setChannel(channelCode)
                        .setDeeplinkCallback((params, success, error) -> {
                            // 如果success=0，标明成功获取到deeplink参数
                            if (success == 0) {
                                LogUtil2.debug("TestApplication", "DeepLink 参数获取成功，params" + params.toString());
                            }
                        }));
    }

    private void initUmeng(String umChannel) {
        // Uses the metadata channel from getUmengChannel, not channelCode; automatic page mode
        // records activity pages without per-screen calls.
        UMConfigure.init(this, getString(R.string.umeng_app_key), umChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initUdesk() {
        UdeskSDKManager.getInstance().initApiKey(getApplicationContext(),
                getResources().getString(R.string.udeskDomain),
                getResources().getString(R.string.udesk_app_key),
                getResources().getString(R.string.udesk_app_id));
    }

    /**
     * Reads UMENG_CHANNEL from application metadata and turns any stored type into a string by
     * concatenation. It returns null only for a null context, and "Unknown" when there is no
     * metadata. A missing key gives the string "null", because null + "" is "null".
     */
    public static String getUmengChannel(Context context) {
        if (context == null) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.get("UMENG_CHANNEL") + "";
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(resultData))
            resultData = "Unknown";
        return resultData;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the JLibrary entry is set up and the device-id lookup has
        // started before any SDK in onCreate is initialised.
        JLibrary.InitEntry(base);
        initDeviceId(base);
    }

    /**
     * 初始化获取DeviceId的对象
     *
     * @param base
     */
    public void initDeviceId(Context base) {
        // The callback assigns deviceId. An empty id falls back to CommonParams.getDeviceId and is
        // not persisted. A non-empty id is also saved under deviceid, so later launches can read
        // it before any callback.
        new OaidHelper(id -> {
            if (id.isEmpty()) {
                //获取失败，用备用的方式。
                deviceId = CommonParams.getDeviceId(base);
            } else {
                deviceId = id;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(base);
                if (sp != null && deviceId.length() > 0)
                    sp.edit().putString("deviceid", deviceId).commit();
            }
        }).getInitStatus(this);
    }

    /**
     * 获取设备 id，优先读取本地保存的值。
     *
     * @param context
     * @return 设备 id
     */
    public static String getDeviceId(Context context) {
        // Lookup order is the saved id, then the in-memory deviceId, then CommonParams. For
        // example, on a first launch before the callback fires, nothing is saved and deviceId is
        // empty, so the CommonParams id is returned.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            String newDeviceId = sp.getString("deviceid", "");
            if (newDeviceId != null && newDeviceId.length() > 0)
                return newDeviceId;
        }
        if (!deviceId.isEmpty()) {
            return deviceId;
        }
        return CommonParams.getDeviceId(context);
    }

    private void initBjyPlayer() {
        // Configured once at startup with the domain from resources; development mode and
        // encryption are both enabled here.
        new BJYPlayerSDK.Builder(this)
                .setDevelopMode(true)  //是否是DEBUG模式
                .setCustomDomain(getApplicationContext().getResources().getString(R.string.BJYhost))
                .setEncrypt(true)//开始否开启加密
                .build();

    }


    /**
     * 腾讯bugly
     *
     * @param umChannel
     */
    private void initBugly(String umChannel) {
        String appId = getApplicationContext().getResources().getString(R.string.buglyappid);
        getApplicationContext().getResources().getString(R.string.buglyappkey);

        // 设置是否开启自动检查升级
        Beta.autoCheckUpgrade = true;
        // 设置初始化延迟
        Beta.initDelay = 8 * 1000;
        Beta.appChannel = umChannel;
        // 设置App升级界面的大图标
        Beta.largeIconId = R.mipmap.applog;
        // 设置App升级界面的小图标
        Beta.smallIconId = R.mipmap.applog;
        // 设置更新弹窗Banner图片
        Beta.defaultBannerId = R.mipmap.applog;
        //补丁更新时，弹出提示
        Beta.showInterruptedStrategy = true;
        //指定activity
        Beta.canShowUpgradeActs.add(MainActivity.class);

        Beta.upgradeDialogLayoutId = R.layout.null_act;

        Beta.enableHotfix = false;
        // A one-element array lets the anonymous listener read the flag. It is read once here, so
        // a later change to isFirstOpen in this process does not affect the listener.
        final boolean[] firstOpen = {preferences.getBoolean("isFirstOpen", true)};
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int i, UpgradeInfo upgradeInfo, boolean b, boolean b1) {
                // On the first open no upgrade screen is launched. Later, a non-null upgradeInfo
                // starts TencentUpgradeActivity, which needs FLAG_ACTIVITY_NEW_TASK because it is
                // started from the Application context.
                if (!firstOpen[0]) {
                    if (null != upgradeInfo) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), TencentUpgradeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        };

        // 调试时将第三个参数改为true
        Bugly.init(getApplicationContext(), appId, false);
    }

    /**
     * XUtils初始化
     */
    private void initXUtils() {
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }

    // 刷新会话有效期
    public void refreshSession(String sessionId) {
        // Sends the session id through the gateway helper and only logs the outcome; no state
        // changes on success, failure or a non-JSON body.
        LogUtil2.info("App", "刷新会话有效期");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", sessionId);
        params.put("from", "androidapp");
        String url = App.apiBaseUrl + "/userInfo/refreshSession";

        VolleyHttpUtil.sendGatewayRequest(this, getClass().getSimpleName(), url, "【登录_注册】刷新会话有效期", params, (String response) -> {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                // optInt returns 0 when errcode is missing, so a response without that field is
                // logged as success.
                int errorCode = jsonObject.optInt("errcode");
                if (errorCode == 0) {
                    LogUtil2.info("App", "刷新会话有效期成功");
                } else {
                    String errorMessage = jsonObject.optString("errmsg");
                    LogUtil2.info("App", "刷新会话有效期失败，错误信息：" + errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, (VolleyError error) -> {
            LogUtil2.error("App", error.getMessage());
        });
    }

    /**
     * Schedules refreshSession every 10,700,000 ms (about 2 h 58 min, just under getAccount's
     * 10,800,000 ms window), with the first run after the same delay. The field holds only the
     * latest schedule, so call stopSessionRefresh before starting again.
     */
    public void startSessionRefresh() {
        // 约每3小时刷新一下会话有效期
        accountRefreshTask = new ScheduledThreadPoolExecutor(1)
                .scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // Reads the static account on each run, so a saveAccount in between
                        // changes the session id that is sent.
                        refreshSession(account.getSessionid());
                    }
                }, 10700000L, 10700000L, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止更新 Session 的定时任务
     */
    public void stopSessionRefresh() {
        if (accountRefreshTask != null) {
            // cancel(true) interrupts a run in progress and suppresses future runs; clearing the
            // field makes repeated stop calls harmless.
            accountRefreshTask.cancel(true);
            accountRefreshTask = null;
        }
    }

    /**
     * 开始日志上报的定时任务
     */
    public void startUploadTimer() {
        // With uploadInterval at 30, the period and the first delay are both 30,000 ms. Each run
        // uploads pendingUploadData only when it has entries, and it does not clear that data.
        uploadTask = new ScheduledThreadPoolExecutor(1).scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (pendingUploadData != null && pendingUploadData.length() > 0) {
                    try {
                        AliyunLogger.uploadLogs(pendingUploadData);
                    } catch (Exception e) {
                        // Catching here matters: an exception escaping a scheduleAtFixedRate task
                        // would cancel all later runs.
                        e.printStackTrace();
                    }
                }
            }
        }, uploadInterval * 1000, uploadInterval * 1000, TimeUnit.MILLISECONDS);
    }

    public void stopUploadTimer() {
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }
    }

    /**
     * 开始在线状态检测
     *
     * @param activity
     */
    public void startMonitor(BaseActivity activity) {
        // Only one checker exists at a time; a second call keeps the first checker, bound to the
        // first activity, until stopMonitor runs.
        if (sessionMonitor == null) {
            sessionMonitor = new OnlineStatusChecker(activity);
            sessionMonitor.start();
        }
    }

    /**
     * 停止在线状态检测
     */
    public void stopMonitor() {
        if (sessionMonitor != null) {
            sessionMonitor.stop();
            sessionMonitor = null;
        }
    }

    // 存Bitmap到缓存中
    public ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

        // Volley's ImageLoader supplies the keys; eviction follows bitmapCache's 100-entry limit.
        public void putBitmap(String key, Bitmap value) {
            bitmapCache.put(key, value);
        }

        public Bitmap getBitmap(String key) {
            return bitmapCache.get(key);
        }
    };

    /**
     * The callbacks from create through stop are empty; tracking happens only through addActivity
     * and the two callbacks that forward to ActivityTracker.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ActivityTracker.onSaveInstanceState(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pruning here stops the finish helpers from calling finish on activities that are already
        // destroyed.
        activityStack.remove(activity);
        ActivityTracker.onDestroyed(activity);
    }

    @Override
    public void onTerminate() {
        // The platform does not call onTerminate on production devices, so this cleanup cannot be
        // relied on at normal process exit.
        super.onTerminate();
        stopUploadTimer();
        TIMManager.getInstance().logout(null);
        VodSite.release();
    }

    public boolean isInitialized = false;
}
