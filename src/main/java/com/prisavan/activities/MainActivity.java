/*
 * Runs the app's main screen: a content frame whose page is swapped by switchFragment, under a
 * bottom tab bar built from MainBarList entries by setupMainBar. On start it either shows an
 * offline banner with the personal page, or resolves the selected exam course. That course comes
 * from the launching intent, the cached App_category JSON or the findUserInterestCourse request,
 * and loadCourseAndNavigate then builds the bar, picks the default subject and opens the requested
 * tab. Much state is shared through static fields here and on App, such as selectedCourse,
 * tabAdapter and App.uploadCount, which holds the index of the page on screen.
 * App.selectedCategoryId, whenever it is not -1, overrides the page switchFragment shows and is
 * reset to -1 once consumed. Static helpers for ad requests, ad event records and fixed package
 * checks sit beside a notification-permission prompt.
 */
package com.prisavan.activities;

import download.ZhanShiDownloadManager;

import account.AppPrefs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.MainBarAdapter;
import app.util.ListUtils;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import app.util.PageJumper;
import app.util.VolleyHttpUtil;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MainBarList;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.fragments.FeaturedCourseFragment;
import com.prisavan.fragments.FreeCollarFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.LiveFragmentNew;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.fragments.MyFragment;
import com.prisavan.fragments.MyQuestionsFragment;
import com.prisavan.fragments.PublicClassFragment;
import com.prisavan.fragments.bktk_module.HomeFragmentTwo;
import com.prisavan.fragments.bktk_module.MyBKTKFragment;
import com.prisavan.fragments.bktk_module.QuestionBankFragment;
import com.prisavan.fragments.module.FeaturedCourseOneFragment;
import com.prisavan.fragments.module.MineFragment;
import com.prisavan.fragments.module.ModuleHomeFragment1;
import com.prisavan.fragments.module2.FeaturedCourseTowFragment;
import com.prisavan.fragments.module2.FindFragment;
import com.prisavan.fragments.module2.MTowMineFragment;
import com.prisavan.fragments.module2.StudyFragment;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.bugly.beta.Beta;

import ui.AdDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根Activity
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Rebuilt on every setupMainBar call; being static, the latest bar stays reachable through the
     * class, and onBackPressed uses it to reselect the tab it restores.
     */
    public static MainBarAdapter tabAdapter;
    /**
     * Found in initViews and made visible only when onCreate takes the offline branch.
     */
    public static LinearLayout offlineLayout;

    /**
     * Filled once in onCreate from the default display, before the offline or online branch, so
     * both kinds of start have them.
     */
    public static int screenWidth, screenHeight;//分辨率的宽高，单位px
    public static int screenWidthDp, screenHeightDp;//分辨率的宽高，单位dp
    public static int screenDensityDpi;//屏幕像素密度（120、160、240、320、480等）
    public static float screenDensity;//屏幕像素密度缩放系数

    /**
     * Set true in onCreate; loadCourseAndNavigate only asks for the home pop-up ad while it is
     * true.
     */
    public static boolean isActive;
    /**
     * Taken from the "tag" extra of the launching intent, 2 when absent.
     */
    public int launchTag;

    /**
     * onCreate also copies this into App.isUpgrading; while true, switchFragment highlights the
     * fixed home or personal bar item through setSelectedTab instead of relying on the adapter.
     */
    public boolean isOfflineMode = false;//是否是离线模式
    public ModuleHomeFragment1 moduleHomeFragment;//模板一主页
    public LiveFragmentNew liveFragment;//直播
    public FreeCollarFragment freeCollarFragment;//免费领模块
    public static int currentTag;
    // 是否在前台
    public static boolean isForeground;
    public static boolean isActive2 = true;
    public static boolean isVisible2 = true;

    /**
     * Holds the bottom bar; switchFragment hides it for the free-claim page (index 3) and both
     * onBackPressed and onNewIntent show it again.
     */
    public static LinearLayout menuLayout;
    private MyFragment myFragment;
    private MineFragment mineFragment;
    private FeaturedCourseFragment featuredCourseFragment;
    private FeaturedCourseOneFragment featuredCourseOneFragment;
    /**
     * Assigned only when switchFragment shows the default-template home page; initialize calls
     * addUserAuthority on it, so it must be set before that prompt runs.
     */
    public static HomeFragment homeFragment;
    public static ClassFragment classFragment;
    public static MyClassFragment myClassFragment;
    private FrameLayout contentLayout;
    private TextView selectedTabText;//当前选中的文字
    private LinearLayout selectedTabLayout;//当前选中的条目
    private ImageView selectedTabIcon;//当前选中的图片
    private LinearLayout homeBarLayout, myBarLayout;
    private RecyclerView mainBarRecycler;
    /**
     * Replaced from the intent, the cached App_category JSON, the network response or handler
     * message 1824; resolveTemplateId creates an empty one with template 0 when it is null, so
     * later null checks can see a course with no subjects.
     */
    public static HomeSelectCourse selectedCourse;//当前选择的产品的课程对象
    public static HomeSelectCourse.CourseListBean defaultCourse;//默认中选择的课程bean对象
    private List<HomeSelectCourse.CourseListBean> courseList;
    private SharedPreferences userPreferences;//当前用户的默认设置中心
    /**
     * Every key starts as true; isFirstShow returns a key's stored value and then stores false, so
     * for example the first query for "首页" yields true and the next one false within the same
     * process.
     */
    public static Map<String, Boolean> tabEnabledMap = new HashMap<String, Boolean>() {
        {
            put("首页", true);
            put("考点练习", true);
            put("历年真题", true);
            put("模拟测试", true);
            put("每日一练", true);
            put("考前押题", true);
            put("高频题库", true);
            put("章节课", true);
            put("精选", true);
            put("我的", true);
            put("推广中心", true);
        }
    };

    // 重连次数
    private int retryCount = 0;
    // 判断是否是直达的免费领页面
    private boolean isFreeBarMode;
    /**
     * Carried from onNewIntent to the next loadDefaultCourse or handler message 1824; a pendingTag
     * of -1 means nothing is pending, and pendingCourseId is only read while pendingTag is not -1.
     */
    private String pendingCourseId;
    private int pendingTag = -1;
    // 首页是否有8号红点
    private boolean hasRedDot = false;

    /**
     * Filled from the appTabbarList array of the course response, rebuilt with fixed tabs for
     * templates 1, 3 and 4, or swapped for the course's own list; setupMainBar uses its size as
     * the grid column count.
     */
    public List<MainBarList> mainBarList = new ArrayList<>();//首页底部选项卡列表数据
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * exit hint.
     */
    private long lastBackPressTime = 0L;
    private int defaultTab = Integer.MIN_VALUE;
    /**
     * Assigned only in the online branch of onCreate; in offline mode it stays null.
     */
    public SharedPreferences preferences;

    /**
     * Reads metrics and the stored default subject, then splits on the offline flag: offline shows
     * the banner and the personal page, online resolves the course and starts App timers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GrowingIO.getInstance().setUserId(App.getAccount(MainActivity.this.context).getUid());
        setContentView(R.layout.com_main_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;//分辨率宽度，单位px
        screenHeight = dm.heightPixels;//分辨率高度，单位px
        screenDensityDpi = dm.densityDpi;//屏幕像素密度（120、160、240、320、480等）
        screenDensity = dm.density;//屏幕像素密度缩放系数
        // Pixels divided by the density factor, truncated to int; for example 1080 px at density
        // 3.0 gives 360 dp.
        screenWidthDp = (int) (screenWidth / screenDensity);//分辨率宽度，单位dp
        screenHeightDp = (int) (screenHeight / screenDensity);//分辨率高度，单位dp
        // The per-user preference file is named "user_" plus the account uid;
        // loadCourseAndNavigate reads default_course from the same file.
        userPreferences = getSharedPreferences("user_" + App.getAccount(MainActivity.this.context).getUid(), MODE_PRIVATE);
        String courseStr = userPreferences.getString("default_course", "");
        // Only a starting value; loadCourseAndNavigate replaces it with the chosen subject once a
        // course list is known.
        defaultCourse = new Gson().fromJson(courseStr, HomeSelectCourse.CourseListBean.class);
        // 获取跳转过来的Intent数据
        Intent intent = getIntent();
        //获取启动的标识，默认为2
        launchTag = intent.getIntExtra("tag", 2);
        isActive = true;
        //是否是离线模式
        isOfflineMode = App.isUpgrading = intent.getBooleanExtra("offlineTag", false);
        int showtag = intent.getIntExtra("showtag", 1);
        if (isOfflineMode) {
            initViews();
            offlineLayout.setVisibility(View.VISIBLE);
            selectedCourse = App.getAppInstance().homeCourseSelection;
            switchFragment(6);
        } else {
            preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this.context);
            //首页的请求参数集合
            selectedCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
            initViews();
            App.getAppInstance().startSessionRefresh();
            if (App.isNetworkReady) {
                App.getAppInstance().startUploadTimer();
            }
            App.finishOtherActivities(this);

            // A course without subjects or without a tab list cannot build the bar, so it is
            // loaded again; otherwise the intent's course goes straight to loadDefaultCourse.
            if (selectedCourse == null || ListUtils.isEmpty(selectedCourse.getCourseList()) || selectedCourse.isEmptyBarList()) {
                loadHomeCourse(showtag);
            } else {
                loadDefaultCourse(showtag);
            }
            // The device and user binding is uploaded only once App reports it is initialized.
            if (App.getAppInstance().isInitialized) {
                // 上传用户与设备的信息
                uploadGioMessage();
            }
        }
        // Runs for both offline and online starts, after the branch above.
        ZhanShiDownloadManager.getInstance().init(MainActivity.this.context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // showtag：要展示的tab，默认为1
        int showtag = intent.getIntExtra("showtag", 1);
        // The bar is shown again in case the free-claim page hid it. getIntent() keeps returning
        // the launching intent since setIntent is not called here, so these extras come from the
        // parameter while switchFragment's "isClass" lookup still reads the first intent.
        menuLayout.setVisibility(View.VISIBLE);
        // 所选择的课程列表
        selectedCourse = (HomeSelectCourse) intent.getSerializableExtra("homeSelectCourse");
        String categoryId = intent.getStringExtra("categoryId");
        // Kept so the reload below can make this course the default subject through
        // loadDefaultCourse.
        pendingCourseId = intent.getStringExtra("courseId");
        if (!TextUtils.isEmpty(categoryId)) {
        }
        // With App.selectedCategoryId at 9528 the requested tab becomes 9528;
        // loadCourseAndNavigate sends that to page 5 when it stays 9528, and switchFragment forces
        // page 5 anyway while the flag holds 9528.
        if (App.selectedCategoryId == 9528) {
            showtag = 9528;
        }
        if (selectedCourse == null || ListUtils.isEmpty(selectedCourse.getCourseList())) {
        }
        // Marks the reload as pending, so loadDefaultCourse passes pendingCourseId instead of "0".
        pendingTag = showtag;
        // 重新初始化数据
        loadHomeCourse(showtag);
    }

    @Override
    protected void onDestroy() {
        // Clears the foreground flag, stops the App session refresh started in onCreate and the
        // App monitor, and drops the update download listener.
        super.onDestroy();
        isForeground = false;
        App.getAppInstance().stopSessionRefresh();
        App.getAppInstance().stopMonitor();
        // 注销下载监听
        Beta.unregisterDownloadListener();
    }

    /**
     * 加载首页所选的考试及科目数据
     */
    public void loadHomeCourse(final int showtag) {
        // A category string without a comma selects the single-category path: the cached
        // App_category JSON is reused when present, otherwise SelectSubjectActivity.fetchCourses
        // gets the handler, and onHandlerMessage's case 1824 is where this class takes a
        // HomeSelectCourse from a message.
        if (!"1210".contains(",")) {//单个考试分类
            String courses = PreferenceManager.getDefaultSharedPreferences(context).getString("App_category", null);
            if (!TextUtils.isEmpty(courses)) {
                selectedCourse = new Gson().fromJson(courses, HomeSelectCourse.class);
                loadDefaultCourse(showtag);
            } else {
                SelectSubjectActivity.fetchCourses(context, handler, "1210");
            }
            return;
        }
        // The multi-category path asks the gateway for the user's chosen exam, identified by
        // session, uid and channel code.
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channelCode);
        // Paired with dismissLoading in both the success and the error listener, so the loading
        // view closes on either outcome.
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/exam/findUserInterestCourse", "【首页】第四步_获取首页顶部选择的考试及科目", params, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode");
                    switch (errcode) {
                        case 0:
                            // If the response has no "interestExam" object, getJSONObject throws
                            // and the JSONException handler skips the reload.
                            JSONObject interestExam = json.getJSONObject("interestExam");
                            selectedCourse = new Gson().fromJson(interestExam.toString(), HomeSelectCourse.class);
                            selectedCourse.setIsShowUnit(json.optInt("isShowUnit"));
                            // The tab list is replaced only when the array is present and
                            // non-empty; otherwise mainBarList keeps its old entries and the
                            // course keeps whatever tab list Gson parsed.
                            JSONArray array = json.optJSONArray("appTabbarList");
                            if (array != null && array.length() > 0) {
                                mainBarList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    MainBarList appTabbarList = new Gson().fromJson(array.opt(i).toString(), MainBarList.class);
                                    mainBarList.add(appTabbarList);
                                }
                                //赋值底部栏数据
                                selectedCourse.setAppTabbarList(mainBarList);
                            }
                            //判断当前考试分类是否在配置的分类列表中
                            boolean isFireSales = true;
                            // For a comma-separated list, the course passes only if its category
                            // id equals one entry, e.g. "12,34" with category 34 passes; a failing
                            // course opens the exam selection screen and is not applied.
                            if ("1210".contains(",")) {
                                String categoryId = String.valueOf(selectedCourse.getCategoryId());
                                String[] categoryIds = "1210".split(",");
                                isFireSales = categoryIds.length == 0;
                                for (String id : categoryIds) {
                                    if (id.equals(categoryId)) {
                                        isFireSales = true;
                                        break;
                                    }
                                }
                            }
                            if (!isFireSales && "1210".contains(",")) {
                                Intent i = new Intent(MainActivity.this.context, SelectExaminActivity.class);
                                if ("com.bkquestionbank".equals("com.cqwgquestionbank_firetfw")) {
                                    i = new Intent(MainActivity.this.context, SelectExaminTwoActivity.class);
                                }
                                startActivity(i);
                                return;
                            }
                            final int finalShowtag = showtag;
                            // Posted to the handler so loadDefaultCourse runs as its own
                            // main-thread message after this callback returns.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadDefaultCourse(finalShowtag);
                                }
                            });
                            break;
                        // Any other errcode only closes the loading view and leaves the screen as
                        // it is.
                        default:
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
     * Asks findClassTabbar whether the category has class features; on "1" it submits
     * App.selectedCourse, otherwise it offers a customer-service chat, and both outcomes end a
     * pending App.selectedCategoryId request except the submit branch.
     */
    public void checkClassModule(final String mainTabId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("market", App.channelCode);
        params.put("categoryId", mainTabId);
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode");
                    switch (errcode) {
                        case 0:
                            // A reply without "isShow" does nothing; "1" means classes exist and
                            // any other value shows the two-button dialog.
                            if (json.has("isShow")) {
                                if (json.optString("isShow").equals("1")) {
                                    List<HomeSelectCourse.CourseListBean> courseList = new ArrayList<>();
                                    // App.selectedCourse is used once: submitted as a one-item
                                    // list with this category and then cleared.
                                    if (App.selectedCourse != null) {
                                        courseList.add(App.selectedCourse);
                                        SelectSubjectActivity.submitCourses(context, courseList, mainTabId, 0, -2);
                                        App.selectedCourse = null;
                                    } else {
                                        // 每次用完以后重置flag！
                                        App.selectedCategoryId = -1;
                                    }
                                } else {
                                    showDialogWithTwoButtons(null, "暂无班级学习功能模块，如有疑问请联系客服", "联系客服", new ConfirmDialog.DialogButtonListener() {
                                        @Override
                                        public void onButtonClick(int which, View extra) {
                                            // The chat opens only with a network; it is seeded
                                            // with the account's uid as token, nickname and
                                            // username so the agent sees who is asking.
                                            if (NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                                                String uid = App.getAccount(context).getUid();
                                                Map<String, String> info = new HashMap<>();
                                                info.put("sdk_token", uid); // 用户id
                                                info.put("nick_name", App.getAccount(context).getNickname()); // 昵称
                                                info.put("cellphone", App.getAccount(context).getUsername()); // 手机号
                                                info.put("description", "用户"); // 描述信息
                                                UdeskConfig.Builder builder = new UdeskConfig.Builder();
                                                //注入个人信息
                                                builder.setdefaultUserInfo(info);
                                                UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid);
                                            } else {
                                                dismissLoading();
                                                showToastFromResource(R.string.network_error);
                                            }
                                        }
                                    }, "我知道了", new ConfirmDialog.DialogButtonListener() {
                                        @Override
                                        public void onButtonClick(int which, View extra) {
                                            dismissLoading();
                                        }
                                    });
                                    // 每次用完以后重置flag！
                                    App.selectedCategoryId = -1;
                                }
                            }
                            break;
                        default:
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
     * 【首页】获取该考试是否有红点
     */
    public void loadRedDot(String categoryId, String type) {
        // Sends the category, a tab type and the user's session so the server can decide on a red
        // dot for that user.
        Map<String, String> params = new HashMap<String, String>();
        params.put("market", App.channelCode);
        params.put("categoryId", categoryId);
        params.put("type", type);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());

        showLoading(false);
        // Same endpoint as checkClassModule; only the redDot field is read from this reply.
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int errcode = json.optInt("errcode");
                    switch (errcode) {
                        case 0:
                            // hasRedDot is true only when redDot is exactly "1"; a missing field
                            // or any other value clears it.
                            if (json.has("redDot") && "1".equals(json.optString("redDot"))) {
                                //有红点
                                hasRedDot = true;
                            } else {
                                //没红点
                                hasRedDot = false;
                            }
                            //更新数据
                            if (tabAdapter != null) {
                                tabAdapter.setEightDotVisible(hasRedDot);
                            }
                            break;
                        default:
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
     * 根据数据设置底部tab
     */
    public void setupMainBar(int showtag, boolean isShowNum, boolean isShowDot) {
        // An empty or null list shows an error and leaves the old bar in place.
        if (mainBarList == null || mainBarList.size() <= 0) {
            showToastFromResource(R.string.unknown_error);
            return;
        }
        // One grid column per tab, so every tab fits in a single row; three tabs give three equal
        // columns.
        GridLayoutManager manager = new GridLayoutManager(MainActivity.this, mainBarList.size());
        mainBarRecycler.setLayoutManager(manager);
        //设置复用池
        RecyclerView.RecycledViewPool rp = mainBarRecycler.getRecycledViewPool();
        // Raises the recycled-view limit for view type 0 to 10.
        rp.setMaxRecycledViews(0, 10);
        mainBarRecycler.setRecycledViewPool(rp);
        //底部tab栏的适配器
        tabAdapter = new MainBarAdapter(showtag, context, mainBarList, resolveTemplateId(), isShowNum, isShowDot);
        // After the adapter is set, the red dot is requested for tab type 8 of the current
        // category; selectedCourse is non-null there because resolveTemplateId, called while
        // building the adapter, creates one when it is null.
        mainBarRecycler.setAdapter(tabAdapter);
        //请求底部红点
        loadRedDot(String.valueOf(selectedCourse.getCategoryId()), String.valueOf(8));
        //添加点击事件
        tabAdapter.setListener(new MainBarAdapter.MainBarListener() {
            @Override
            public void onItemClick(View view, int position) {
                // App.uploadCount holds the index of the page on screen, so tapping the current
                // tab does nothing; tab types must be numeric strings for Integer.valueOf.
                if (App.uploadCount != Integer.valueOf(mainBarList.get(position).getType())) {
                    tabAdapter.setSelectedType(Integer.valueOf(mainBarList.get(position).getType()));
                    switchFragment(Integer.valueOf(mainBarList.get(position).getType()));
                }
            }

            @Override
            public void onGoHeadClick(View view) {
                // Scrolls the current page's home_scrollview to the top; the fragment in
                // main_content_fl must have a view containing that id.
                MyScrollView scrollView = (MyScrollView) getSupportFragmentManager().findFragmentById(R.id.main_content_fl)
                        .getView().findViewById(R.id.home_scrollview);
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * 初始化底部bar
     */
    public void initMainBar(int showtag) {
        // Builds the bar with both the number and dot badges off.
        setupMainBar(showtag, false, false);
    }

    /**
     * 通过activity拿到底部tab栏的适配器
     */
    public MainBarAdapter getTabAdapter() {
        return tabAdapter;
    }

    /**
     * Central step after a course is known: picks the tab list, fixes the tab to show, builds the
     * bar, chooses the default subject, opens the page, then runs a saved push jump and the home
     * ad request.
     */
    private void loadCourseAndNavigate(int showtag, String courseId) {
        // Without subjects nothing can be shown, so the exam selection screen opens instead.
        if (selectedCourse == null || ListUtils.isEmpty(selectedCourse.getCourseList())) {
            LogUtil2.e("VolleyHttpUtil", "-----------homeSelectCourse is null or homeSelectCourse.getCourseList() is null");
            // 应该重选考试了
            startActivity(new Intent(context, SelectExaminActivity.class));
            return;
        }
        // When the two package literals are equal, this fixed three-tab list is used and the
        // template switch is skipped.
        if ("com.cqwgquestionbank_firetfw".equals("cn.bkw_fire_control")) {//该包固定使用的底部bar
            mainBarList.clear();
            mainBarList.add(new MainBarList(R.drawable.main_homebar_selector, "学习", 1));
            mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "精选", 4));
            mainBarList.add(new MainBarList(R.drawable.main_mybar_selector, "我的", 6));
        } else {
            // Templates 1, 3 and 4 use fixed tab lists; each entry pairs an icon, a title and the
            // page index it opens.
            switch (resolveTemplateId()) {
                case 4://模板四的底部bar
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_homebar_selector3, "首页", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_tiku_selector, "题库", 19));
                    mainBarList.add(new MainBarList(R.drawable.main_mybar_selector3, "我的", 6));
                    break;
                case 3://模板三的底部bar
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_icon_find_selector, "发现", 1));//1：首页
                    mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector, "学习", 15));//15：学习
                    mainBarList.add(new MainBarList(R.drawable.main_icon_hot_sale_selector, "热卖", 4));//4：热卖
                    mainBarList.add(new MainBarList(R.drawable.main_icon_my_selector, "我的", 6));//6:我的
                    break;
                case 1://模板一的底部bar
                    mainBarList.clear();
                    mainBarList.add(new MainBarList(R.drawable.main_homebar_selector1, "学习", 1));
                    mainBarList.add(new MainBarList(R.drawable.main_icon_study_selector1, "精选", 4));
                    mainBarList.add(new MainBarList(R.drawable.main_mybar_selector1, "我的", 6));
                    break;

                default://使用接口返回的底部bar
                    // Other templates take the server's list; a null list here leads to the retry
                    // below.
                    mainBarList = selectedCourse.getAppTabbarList();
                    break;
            }
        }
        // Reloads the course at most twice per activity instance, since retryCount is never reset;
        // the third null list shows an error and stops.
        if (mainBarList == null) {
            //没有底部bar数据时重新加载，超过两次则提示错误
            if (retryCount < 2) {
                retryCount++;
                loadHomeCourse(1);
            } else {
                showToastFromResource(R.string.unknown_error);
            }
            return;
        }
        // Tag 1 means the first tab; any other tag not found among the tab types also falls back
        // to the first tab. With types 1, 4, 6: tag 1 gives 1, tag 4 stays 4, tag 5 or 9528 gives
        // 1.
        if (mainBarList.size() > 0) {
            if (showtag == 1) {
                showtag = Integer.parseInt(mainBarList.get(0).getType());
            } else {
                boolean flag = false;
                for (int i = 0; i < mainBarList.size(); i++) {
                    int type = Integer.parseInt(mainBarList.get(i).getType());
                    if (showtag == type) {
                        break;
                    }
                    if (i == mainBarList.size() - 1) {
                        flag = true;
                    }
                }
                if (flag) {
                    showtag = Integer.parseInt(mainBarList.get(0).getType());
                }
            }
            initMainBar(showtag);
        } else {
            showToastFromResource(R.string.unknown_error);
        }
        // Stored on App so offline starts and isNoCourseSelected can see the last applied course.
        App.getAppInstance().homeCourseSelection = selectedCourse;

        courseList = selectedCourse.getCourseList();
        // 如果没有指定科目，则以列表中的第一个科目为默认科目
        int defaultCourseIndex = 0;
        // A courseId of "0" or empty, or one not in the list, keeps index 0; a match makes that
        // subject the default.
        if (!"0".equals(courseId) && !TextUtils.isEmpty(courseId)) {
            for (int idx = 0; idx < courseList.size(); idx++) {
                HomeSelectCourse.CourseListBean courseListBean = courseList.get(idx);
                if (courseId.equals(courseListBean.getId())) {
                    defaultCourseIndex = idx;
                    break;
                }
            }
        }
        // Index 0 exists because an empty course list returned early above.
        defaultCourse = courseList.get(defaultCourseIndex);
        App.getAppInstance().currentCourse = defaultCourse;
        // 获取用户保存的默认科目
        String defaultCourseInfo = context.getSharedPreferences("user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE).getString("default_course", null);
        boolean isContainDefaultCourse = false;
        // A saved default subject wins over the chosen one, but only if it is still in this
        // course's list and the tag is not 9528.
        if (!TextUtils.isEmpty(defaultCourseInfo) && showtag != 9528) {
            // 设置了默认科目
            HomeSelectCourse.CourseListBean defaultCourseListBean = new Gson().fromJson(defaultCourseInfo, HomeSelectCourse.CourseListBean.class);
            List<HomeSelectCourse.CourseListBean> courseList2 = selectedCourse.getCourseList();
            for (HomeSelectCourse.CourseListBean bean : courseList2) {
                if (bean.getId().equals(defaultCourseListBean.getId())) {
                    isContainDefaultCourse = true;
                    break;
                }
            }
            // 科目列表包含默认科目时，将默认科目设为当前选中科目
            if (isContainDefaultCourse) {
                App.getAppInstance().currentCourse = defaultCourseListBean;
                defaultCourse = defaultCourseListBean;
            }
        }
        // Each listed tag opens the page of the same index, 9528 opens page 5 and anything else
        // opens the home page; switchFragment can still override this while App.selectedCategoryId
        // is set.
        switch (showtag) {
            case 2:
                switchFragment(2);
                break;
            case 3:
                switchFragment(3);
                break;
            case 4:
                switchFragment(4);
                break;
            case 5:
                switchFragment(5);
                break;
            case 6://进入我的
                switchFragment(6);
                break;
            case 7:
                switchFragment(7);
                break;
            case 8:
                switchFragment(8);
                break;
            case 9:
                switchFragment(9);
                break;
            case 10:
                switchFragment(10);
                break;
            case 15://学习
                switchFragment(15);
                break;
            case 19://题库
                switchFragment(19);
                break;
            case 9528:
                switchFragment(5);
                break;
            default:
                switchFragment(1);
                break;
        }
        // A pending push parameter from AppPrefs, if any, is handed to PageJumper after the first
        // page is chosen.
        JumpParam jump = AppPrefs.getInstance().popPushParam(context);
        if (jump != null) {
            PageJumper.getInstance().jump(context, jump);
        }
        // 加载首页弹窗广告
        if (isActive && !isClassroomApp() && App.isNotificationOn) {
            // The ad request sends an empty category when the id is zero or negative; isFirstShow
            // inside loadAdvertisements limits it to the first call for "首页".
            loadAdvertisements("modalBanner", selectedCourse.getCategoryId() > 0 ? "" + selectedCourse.getCategoryId() : "", defaultCourse.getId(), "1", "1", this, "首页");
        }
    }

    /**
     * A pending request from onNewIntent supplies its course id; otherwise "0" selects the first
     * subject. pendingTag is cleared before navigating so a later load is not treated as pending.
     */
    private void loadDefaultCourse(int showTag) {
        String courseId = pendingTag != -1 ? pendingCourseId : "0";
        pendingTag = -1;
        loadCourseAndNavigate(showTag, courseId);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Message 1824 carries a fetched HomeSelectCourse; it is cached as App_category JSON so
        // the single-category path in loadHomeCourse can reuse it next time.
        switch (msg.what) {
            case 1824:
                if (msg.obj != null) {
                    selectedCourse = (HomeSelectCourse) msg.obj;
                    // 记录新的科目数据
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("App_category", new Gson().toJson(selectedCourse)).apply();
                    // A pending tag from onNewIntent is used with its course id; otherwise the
                    // first tab and first subject are shown.
                    if (pendingTag != -1) {
                        loadCourseAndNavigate(pendingTag, pendingCourseId);
                        pendingTag = -1;
                    } else {
                        loadDefaultCourse(1);
                    }
                }
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    /**
     * isFirstShow
     *
     * @param flag 页面名称
     * @return 是否第一次显示
     */
    public static boolean isFirstShow(String flag, Context context) {
        // The first call ever, tracked by the isOpenApp preference, makes isShow true and stores
        // false; a later call gives false. That result is returned only for names not in
        // tabEnabledMap.
        boolean isShow = true;
        // 判断是否进入过APP
        boolean isOpenApp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isOpenApp", true);
        if (isOpenApp) {
            // 是第一次打开APP
            isShow = true;
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isOpenApp", false).apply();
        } else {
            // 不是第一次打开APP
            isShow = false;
        }
        // For a known name the map decides: its previous value is returned and false stored.
        if (tabEnabledMap.containsKey(flag)) {
            Iterator iter = tabEnabledMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                if (key.equals(flag)) {
                    boolean value = tabEnabledMap.get(key);
                    // 设置第一次状态为off
                    tabEnabledMap.put(key, false);
                    // 返回之前的状态
                    return value;
                }
            }
            return isShow;
        }
        return isShow;
    }

    /**
     * 加载广告列表
     */
    public static void loadAdvertisements(String type, String categoryId, String courseId, String version, String pageType, final Context context, String pageName) {

        // Capacity 16 holds the seven parameters without resizing.
        final Map<String, String> params = new HashMap<>(16);
        // 广告类型
        params.put("type", type);
        // 渠道码
        params.put("market", App.channelCode);
        // 分类id
        params.put("categoryid", categoryId);
        // 科目id
        params.put("courseid", courseId);
        // 用户id
        params.put("uid", App.getAccount(context).getUid());
        // 版本号
        params.put("version", version);
        // 广告位置
        params.put("pageType", pageType);

        // The request is sent only when isFirstShow allows this page name, so each named page asks
        // at most once while its map entry is false.
        if (isFirstShow(pageName, context)) {
            VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    parseResponse(response);
                }

                private void parseResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int errcode = json.optInt("errcode");
                        switch (errcode) {
                            case 0:
                                // Parsed a second time as ADMData; the dialog opens only with at
                                // least one ad.
                                ADMData adData = new Gson().fromJson(response, ADMData.class);
                                // 解析并显示广告信息
                                if (adData != null && adData.getList().size() > 0) {
                                    showAdDialog(adData.getList(), context);
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures show a short network-error toast; VdsAgent.showToast reports it to
                    // the analytics library.
                    Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            });
        }

    }

    /**
     * 添加广告记录
     *
     * @param id       广告ID
     * @param event    广告事件
     * @param pageType 广告页面类型
     */
    public static void recordAdEvent(String id, String event, String pageType, final Context context, String pageName) {

        // Reports one ad event for the ad id and page type; nothing in the app's state depends on
        // the reply.
        final Map<String, String> params = new HashMap<>(16);
        // 渠道码
        params.put("market", App.channelCode);
        // 用户id
        params.put("uid", App.getAccount(context).getUid());
        // 广告ID
        params.put("id", id);
        // 广告事件
        params.put("event", event);
        // 广告位置
        params.put("pageType", pageType);

        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/userInfo/addAdRecord", "添加广告记录", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            private void parseResponse(String response) {
                try {
                    // A reply that is not valid JSON is logged; the errcode is read and nothing
                    // else follows from it.
                    new JSONObject(response).optInt("errcode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        // A value of 9527 runs the class check for App.selectedCategory, 9528 is left for
        // switchFragment to force page 5, and any other value opens that page index and is reset
        // to -1.
        if (App.selectedCategoryId != -1) {
            if (App.selectedCategoryId == 9527) {
                if (App.selectedCategory != null && App.selectedCategory.getCategoryId() != null) {
                    checkClassModule(App.selectedCategory.getCategoryId());
                }
            } else if (App.selectedCategoryId == 9528) {
            } else {
                switchFragment(App.selectedCategoryId);
                //恢复到初始化跳转
                App.selectedCategoryId = -1;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds the shared layouts; the home and personal bar items use this activity's onClick.
     */
    private void initViews() {
        menuLayout = (LinearLayout) findViewById(R.id.main_menu);
        mainBarRecycler = (RecyclerView) findViewById(R.id.mainbar_rv);
        contentLayout = (FrameLayout) findViewById(R.id.main_content_fl);
        offlineLayout = (LinearLayout) findViewById(R.id.offline_ll);
        //bar
        homeBarLayout = (LinearLayout) findViewById(R.id.main_homebar_ll);
        myBarLayout = (LinearLayout) findViewById(R.id.main_mybar_ll);

        homeBarLayout.setOnClickListener(this);
        myBarLayout.setOnClickListener(this);
    }

    public void switchFragment(int index) {

        // A pending App.selectedCategoryId replaces the requested index, and 9528 becomes page 5.
        if (App.selectedCategoryId != -1) {
            index = App.selectedCategoryId;
        }
        if (App.selectedCategoryId == 9528) {
            index = 5;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Most cases store their own index in App.uploadCount, which onItemClick compares against
        // and onBackPressed restores; case 3 leaves it unchanged so the previous page can be
        // restored.
        switch (index) {
            case 1://首页Home
                App.uploadCount = 1;
                //专用包首页
                if (isSpecialPackage()) {
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    ft.replace(R.id.main_content_fl, homeFragmentTwo);
                    break;
                }

                // The default-template and template-one home pages receive the chosen subject;
                // templates 3 and 4 get no arguments.
                Bundle bundle = new Bundle();
                bundle.putSerializable("courseListBean", defaultCourse);

                if (resolveTemplateId() == 1) {
                    moduleHomeFragment = new ModuleHomeFragment1();
                    moduleHomeFragment.setArguments(bundle);
                    ft.replace(R.id.main_content_fl, moduleHomeFragment);
                } else if (resolveTemplateId() == 3) {//第三个模板
                    FindFragment findfragment = new FindFragment();
                    ft.replace(R.id.main_content_fl, findfragment);
                } else if (resolveTemplateId() == 4) {
                    HomeFragmentTwo homeFragmentTwo = new HomeFragmentTwo();
                    ft.replace(R.id.main_content_fl, homeFragmentTwo);
                } else {
                    homeFragment = new HomeFragment();
                    homeFragment.setArguments(bundle);
                    ft.replace(R.id.main_content_fl, homeFragment);
                }
                if (isOfflineMode) {
                    setSelectedTab(R.id.main_homebar_ll, R.id.main_homebar_iv, R.id.main_homebar_tv);
                }
                break;
            case 2:
                App.uploadCount = 2;
                classFragment = new ClassFragment();
                Bundle classArguments = new Bundle();
                // Read from the activity's current intent, 0 when absent.
                int isClass = getIntent().getIntExtra("isClass", 0);
                classArguments.putInt("isClass", isClass);
                classFragment.setArguments(classArguments);
                ft.replace(R.id.main_content_fl, classFragment);
                break;
            case 3://免费领
                // The free-claim page hides the bottom bar and sets isFreeBarMode so the next back
                // press returns to the previous page.
                isFreeBarMode = true;
                menuLayout.setVisibility(View.GONE);
                freeCollarFragment = new FreeCollarFragment();
                Bundle freeCollarArguments = new Bundle();
                freeCollarArguments.putBoolean("isFreeBar", true);
                freeCollarFragment.setArguments(freeCollarArguments);
                ft.replace(R.id.main_content_fl, freeCollarFragment);
                break;
            case 4://购买
                App.uploadCount = 4;
                Bundle buyArguments = new Bundle();
                buyArguments.putBoolean("isFreeBar", false);
                // A course id left on App is passed once and reset to -1.
                if (App.selectedCourseId != -1) {
                    buyArguments.putInt("courseId", App.selectedCourseId);
                    App.selectedCourseId = -1;
                }
                // The page title is taken from the tab of type 4 when the bar has one, else "购买".
                String featuredCourseName = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            featuredCourseName = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                buyArguments.putString("title", featuredCourseName);
                //模板一精品课
                if (resolveTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(buyArguments);
                    ft.replace(R.id.main_content_fl, featuredCourseOneFragment);
                } else if (resolveTemplateId() == 3) {
                    FeaturedCourseTowFragment towFragment = new FeaturedCourseTowFragment();
                    towFragment.setArguments(buyArguments);
                    ft.replace(R.id.main_content_fl, towFragment);
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(buyArguments);
                    ft.replace(R.id.main_content_fl, featuredCourseFragment);
                }
                break;
            case 5://我的班级
                App.uploadCount = 5;
                myClassFragment = new MyClassFragment();
                ft.replace(R.id.main_content_fl, myClassFragment);
                break;

            case 6://我的
                App.uploadCount = 6;
                //专用包的个人中心
                if (isSpecialPackage()) {
                    MyBKTKFragment fragment = new MyBKTKFragment();
                    ft.replace(R.id.main_content_fl, fragment);
                    break;
                }
                if (resolveTemplateId() == 1) {
                    //模板1 个人中心
                    mineFragment = new MineFragment();
                    ft.replace(R.id.main_content_fl, mineFragment);
                } else if (resolveTemplateId() == 3) { //模板3 个人中心
                    MTowMineFragment fregment = new MTowMineFragment();
                    ft.replace(R.id.main_content_fl, fregment);
                } else if (resolveTemplateId() == 4) { //模板4 个人中心
                    MyBKTKFragment fragment = new MyBKTKFragment();
                    ft.replace(R.id.main_content_fl, fragment);
                } else {//默认个人中心
                    myFragment = new MyFragment();
                    ft.replace(R.id.main_content_fl, myFragment);
                }
                if (isOfflineMode) {
                    setSelectedTab(R.id.main_mybar_ll, R.id.main_mybar_iv, R.id.main_mybar_tv);
                }
                break;
            case 7://直播
                App.uploadCount = 7;
                LiveFragmentNew liveFragmentNew = new LiveFragmentNew();
                ft.replace(R.id.main_content_fl, liveFragmentNew);
                break;

            case 8:
                App.uploadCount = 8;
                MyQuestionsFragment myQuestionsFragment = MyQuestionsFragment.newInstance(false);
                ft.replace(R.id.main_content_fl, myQuestionsFragment);
                break;

            case 9:
                App.uploadCount = 9;
                PublicClassFragment publicClassFragment = new PublicClassFragment();
                ft.replace(R.id.main_content_fl, publicClassFragment);
                break;
            // Same arguments and template choice as case 4, also titled from the type-4 tab.
            case 10:// 精品课
                App.uploadCount = 10;
                Bundle featuredArguments = new Bundle();
                featuredArguments.putBoolean("isFreeBar", false);
                if (App.selectedCourseId != -1) {
                    featuredArguments.putInt("courseId", App.selectedCourseId);
                    App.selectedCourseId = -1;
                }
                String featuredCourseName2 = "购买";
                if (mainBarList != null && mainBarList.size() > 0) {
                    for (int i = 0; i < mainBarList.size(); i++) {
                        if (String.valueOf(4).equals(mainBarList.get(i).getType())) {
                            featuredCourseName2 = mainBarList.get(i).getTitle();
                            break;
                        }
                    }
                }
                featuredArguments.putString("title", featuredCourseName2);
                //模板一精品课
                if (resolveTemplateId() == 1) {
                    featuredCourseOneFragment = new FeaturedCourseOneFragment();
                    featuredCourseOneFragment.setArguments(featuredArguments);
                    ft.replace(R.id.main_content_fl, featuredCourseOneFragment);
                } else if (resolveTemplateId() == 3) {
                    FeaturedCourseTowFragment towFragment = new FeaturedCourseTowFragment();
                    towFragment.setArguments(featuredArguments);
                    ft.replace(R.id.main_content_fl, towFragment);
                } else {
                    featuredCourseFragment = new FeaturedCourseFragment();
                    featuredCourseFragment.setArguments(featuredArguments);
                    ft.replace(R.id.main_content_fl, featuredCourseFragment);
                }
                break;
            case 19: // 题库
                App.uploadCount = 19;
                QuestionBankFragment fregment = new QuestionBankFragment();
                ft.replace(R.id.main_content_fl, fregment);
                break;
            case 15://学习
                App.uploadCount = 15;
                StudyFragment studyFregment = new StudyFragment();
                ft.replace(R.id.main_content_fl, studyFregment);
                break;

            default:
                break;
        }
        // commitAllowingStateLoss lets the switch happen even after state has been saved, such as
        // from a late network callback, but the change is lost if that state is restored.
        ft.commitAllowingStateLoss();

        // The bar is rebuilt with the pending value as its selected type before the flag is
        // cleared.
        if (App.selectedCategoryId != -1) {
            initMainBar(App.selectedCategoryId);
            App.selectedCategoryId = -1;
        }
    }

    /**
     * 选中当前tab
     */
    public void setSelectedTab(int resLinearLayout, int resImageView, int resTextView) {
        // Deselects the previously stored views before selecting the new ones, so only one item
        // looks selected; used for the fixed offline bar.
        if (selectedTabLayout != null) {
            selectedTabLayout.setSelected(false);
        }
        if (selectedTabIcon != null) {
            selectedTabIcon.setSelected(false);
        }
        if (selectedTabText != null) {
            selectedTabText.setSelected(false);
        }

        //选中
        selectedTabLayout = (LinearLayout) findViewById(resLinearLayout);
        selectedTabIcon = (ImageView) findViewById(resImageView);
        selectedTabText = (TextView) findViewById(resTextView);

        selectedTabLayout.setSelected(true);
        selectedTabIcon.setSelected(true);
        selectedTabText.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        // Only the two fixed bar items are handled; any other view is ignored.
        switch (v.getId()) {
            case R.id.main_homebar_ll://首页
                switchFragment(1);
                break;

            case R.id.main_mybar_ll://我的
                switchFragment(6);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the free-claim page reselects the stored tab, shows the bar and reopens the page
        // App.uploadCount still holds.
        if (isFreeBarMode) {
            isFreeBarMode = false;
            //先设置对应那个类型被选中的类型
            tabAdapter.setSelectedType(App.uploadCount);
            menuLayout.setVisibility(View.VISIBLE);
            switchFragment(App.uploadCount);
        } else {
            // 双击退出
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                // Reached when more than 2000 ms passed since the last press: presses at 0 and
                // 1500 ms exit, while presses at 0 and 2500 ms show this hint twice.
                CustomToast toast = CustomToast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Exit path: resets the stored index number, releases the video player and closes
                // every activity.
                AppPrefs.getInstance().resetIndexNum(context);
                super.onBackPressed();
                // 关闭视频播放
                VodSite.release();
                App.finishAllActivities();
                finish();
            }
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();

    }

    /**
     * 弹出广告框
     *
     * @param context
     */
    public static void showAdDialog(List<ADMData.ListBean> data, final Context context) {
        // Opens the ad dialog only for a non-empty list.
        if (data != null && data.size() > 0) {
            AdDialog dialog = new AdDialog(context, data);
            dialog.show();
        }
    }

    /**
     * 通知权限提示弹窗
     */
    public void initialize() {
        // 创建Dialog对象，并设置背景、内容视图、显示
        Dialog _dialog = new Dialog(context);
        // Removes the title and background padding and stretches the dialog to full width with
        // content height, centred.
        Window window = _dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attrs);
        }
        // The prompt can only be closed through its own buttons.
        _dialog.setCancelable(false);
        _dialog.setCanceledOnTouchOutside(false);
        View _view = LayoutInflater.from(context).inflate(R.layout.layout_notification_msg, null);
        _view.findViewById(R.id.close_iv).setOnClickListener(new MainActivityDismissClickListener(this, _dialog));
        View goSettings = _view.findViewById(R.id.btn_go);
        goSettings.setSelected(true);
        goSettings.setOnClickListener(new MainActivityConfirmClickListener(this, _dialog));
        // Keeps the server's notification flag in step with the system: stored "0" with
        // notifications now on reports "1", and stored "1" with notifications off or no stored
        // value reports "0".
        String isAnth = PreferenceManager.getDefaultSharedPreferences(context).getString("isOpenNoticeAuthority", "");
        if (areNotificationsEnabled2(this) && !TextUtils.isEmpty(isAnth)) {
            //开启了通知权限
            if ("0".equals(isAnth)) {
                homeFragment.addUserAuthority("1");
            }
        } else {
            //没开启通知权限
            if ("1".equals(isAnth)) {
                homeFragment.addUserAuthority("0");
            }
        }

        _dialog.setContentView(_view);
        _dialog.show();
    }

    /**
     * Closing records the time in AppPrefs.
     */
    final void dismissAndSkip(Dialog _dialog, View view) {
        _dialog.dismiss();
        //记录当前开启通知提醒的时间
        AppPrefs.getInstance().saveOpenNotificationTime(context);
    }

    final void openNotificationSettings(Dialog _dialog, View view) {
        _dialog.dismiss();
        Intent intent = new Intent();
        // API 26 and up use the app notification settings with the package extra; API 21 to 25
        // pass package and uid extras; older versions open the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            //其他低版本跳转到app设置界面
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        // NEW_TASK lets the settings screen start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns false when the check throws, so a failure counts as notifications off.
     */
    public boolean areNotificationsEnabled2(Context context) {
        boolean bool = false;
        try {
            bool = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * 解析模板id
     */
    public int resolveTemplateId() {
        // Mutates the shared course: a null course becomes a new one with template 0, and the
        // special or cloud package checks force 4 or 3; otherwise the server's template id is
        // returned.
        if (selectedCourse == null) {
            selectedCourse = new HomeSelectCourse();
            selectedCourse.setTemplateId(0);
        } else if (isSpecialPackage()) {//专用版本，特殊版本需要区分模板
            selectedCourse.setTemplateId(4);
        } else if (isCloudPackage()) {
            selectedCourse.setTemplateId(3);
        }
        return selectedCourse.getTemplateId();
    }

    /**
     * The switch operand is a fixed literal, so the result is fixed; here no case matches and the
     * method returns false.
     */
    public static boolean isClassroomApp() {
        switch ("com.cqwgquestionbank_firetfw") {
            case "com.bkclassroom":
                return true;
        }
        return false;
    }


    /**
     * 是否是专用包
     */
    public static boolean isSpecialPackage() {
        // The operand matches none of these cases, so this returns false.
        switch ("com.cqwgquestionbank_firetfw") {
            case "com.bkquestionbank_abuilding":
            case "cn.bkw_cpa":
            case "cn.bkw_builderstw":
            case "cn.bkw_fund":
            case "com.bkquestionbank_teacher":
            case "cn.bkw_futures":
            case "com.bkquestionbank_institute":
            case "cn.bkw_bank":
            case "com.bkquestionbank_bankrecruit":
            case "cn.bkw_securities":
            case "cn.bkw_middle_accounts":
            case "cn.bkw_middle_economists":
            case "cn.bkw_account_sub":
            case "cn.bkw_Junior_accountant":
                return true;
        }
        return false;
    }

    /**
     * 是否是云题库的版本
     */
    public static boolean isCloudPackage() {
        // The operand matches none of these cases, so this returns false too.
        switch ("com.cqwgquestionbank_firetfw") {
            case "com.cloudquestionbank_junioraccountant":
            case "com.cloudquestionbank_erjian":
            case "com.cloudquestionbank_fund":
            case "com.cloudquestionbank_health":
            case "com.cloudquestionbank_teacher":
            case "com.cloudquestionbank_meconomist":
            case "com.cloudquestionbank_futures":
            case "com.cloudquestionbank_institute":
            case "com.cloudquestionbank_abuilding":
            case "com.cloudquestionbank_bank":
            case "com.cloudquestionbank_bankrecruit":
            case "com.cloudquestionbank_security":
            case "com.cloudquestionbank_maccounting":
            case "com.cloudquestionbank_registaccountant":
            case "cn.yutk_fire":
                return true;
        }
        return false;
    }

    /**
     * The operand equals the first case, so this returns true.
     */
    public static boolean isPartnerPackage() {
        switch ("com.cqwgquestionbank_firetfw") {
            case "com.cqwgquestionbank_firetfw":
            case "com.prisavan_registaccountanttfw":
            case "com.prisavan_abuildingtfw":
            case "com.tfking_junioraccountant":
            case "com.tfking_teacher":
            case "com.tfking_fund":
            case "com.tfking_securities":
            case "com.tfking_erjian":
            case "com.tfking_meconomist":
            case "com.tfking_maccounting":
            case "com.tfking_health":
            case "com.tfking_bank":
            case "com.tfking_institute":
            case "com.tfking_futures":
            case "com.tfking_bankrecruit":
                return true;
        }
        return false;
    }

    public static boolean isDisabled() {
        switch ("com.cqwgquestionbank_firetfw") {
        }
        return false;
    }

    /**
     * Checks of other brands' packages; none of them is this build.
     */
    public static boolean isMainBrandPackage() {
        return false;
    }

    public static boolean isBlueWhaleApp() {
        return false;
    }

    public static boolean isPineconeApp() {
        return false;
    }

    public static boolean isDawnApp() {
        return false;
    }

    public static boolean isSecondBrand() {
        return false;
    }

    public static boolean isThirdBrand() {
        return false;
    }

    public static boolean isFourthBrand() {
        return false;
    }

    public static boolean isVipCoursesMode() {
        return false;
    }

    public static boolean isBrushQuestionOpen() {
        return false;
    }

    /**
     * 是否还没有选择考试
     */
    public static boolean isNoCourseSelected() {
        // True until loadCourseAndNavigate stores a course selection on App.
        return App.getAppInstance().homeCourseSelection == null;
    }

    /**
     * Binds the device id, user id, package name and channel to the analytics service; the reply
     * is ignored and only a failure shows the network error.
     */
    private void uploadGioMessage() {
        Map<String, String> params = new HashMap<>(8);
        params.put("phone_uuid", App.getDeviceId(context));
        params.put("userid", App.getAccount(context).getUid());
        params.put("package_name", "com.cqwgquestionbank_firetfw");
        //渠道码
        params.put("market", App.channelCode);
        // Reported as "1" when App.isHomeVisible is true, otherwise "0".
        params.put("is_visitor", App.isHomeVisible ? "1" : "0");
        params.put("platform", "2");
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/index/addGIOMsg", "添加gio绑定信息",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        showNetworkError();
                    }
                });
    }

}
