/*
 * Builds the class page shown inside MainActivity. It finds the exam categories the user has
 * bought, loads the chosen exam's courses as tabs, and asks the server what the user may do with
 * the selected course. It then fills in study stats, entry points and a short live-class list.
 * Control runs from onResume to loadCategory, requestCategoryList, processJson, loadExamCourses,
 * then updateTabs and checkUserPower, processJson again, loadClassPageData, loadLiveList and
 * finally showLiveList. Replies to requests sent through requestApi come back to processJson keyed
 * by a numeric request code, while loadClassPageData and loadExamCourses handle their replies in
 * lambdas. currentCategory, currentCourse, courseList and several fields on the App instance are
 * shared between these steps, and onClick ignores taps until currentCourse is set.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.DailyPracticeAct;
import com.prisavan.activities.LiveLearningActivity;
import com.prisavan.activities.LiveOrVideoCountActivity;
import com.prisavan.activities.LivePreviewAct;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyVIPCourseActivity;
import com.prisavan.activities.PerformanceReportAct;
import com.prisavan.activities.QuizActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.SignInActivity;
import com.prisavan.activities.StudyHistoryActivity;
import com.prisavan.activities.SubmitRestudyInfoActivity;
import com.prisavan.activities.TestBaseManagementActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.activities.VideoLearningActivity;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.CourseData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LiveListData;
import com.prisavan.view.BoughtCategoryPopup;
import com.prisavan.view.MyListView;
import com.prisavan.view.RedPointTextView;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.LiveListAdapter;
import util.DateUtil;
import app.util.FeatureFlags;
import app.util.LivePlayHelper;
import app.util.LogUtil2;
import util.ViewClickListener;
import app.util.VolleyHttpUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The BaseFragmentNew subclass is also the click listener for most views on the page, so onClick
 * dispatches on the view id. Server replies arrive through the processJson, onRequestFailed,
 * onRequestFinished and sendErrorMessage overrides.
 */
public class MyClassFragment extends BaseFragmentNew implements View.OnClickListener {

    /**
     * This is the exam category the page works on. onClick, the tab listener and processJson
     * create or replace it when it is null, and its category id is sent with most requests.
     */
    public BuyedCategory.ListBean currentCategory;
    /**
     * This is the position of the selected course tab. After a successful restudy request,
     * processJson reads it to re-check that tab's course.
     */
    public int tabIndex = 0;
    public RelativeLayout titleBar;
    public TextView titleBarName;
    private SharedPreferences prefs;
    private View rootView;
    private TabLayout tabLayout;
    private LinearLayout tabLinear;
    private RelativeLayout liveLayout, networkLayout;
    /**
     * The field is static and holds the hosting MainActivity, cast in onCreateView. Intents, the
     * popup and the bottom bar rebuild in loadExamCourses all go through it.
     */
    private static MainActivity mainActivity;
    private LinearLayout livePreviewLayout, signInLayout, dailyPracticeLayout,
            studyLiveLayout, studyVideoLayout, doExerciseLayout, correctRateLayout, myQuestLayout;
    private TextView liveCountText, vodCountText, liveTimeText, vodTimeText, brushNumText, oddDaysText, goShuatiNumText;
    /**
     * These are the tabs' backing data: tab position i maps to courseList.get(i). loadExamCourses
     * clears it or replaces it with a new list before updateTabs rebuilds the tabs.
     */
    private List<HomeSelectCourse.CourseListBean> courseList = new ArrayList<>();
    private LiveListData liveListData;
    private MyListView liveListView;
    private LiveListAdapter vipAdapter;
    private TextView courseText, gotoBuyClassText, myClassNameText, gotoBuyCourseText, noNetworkRefreshText;
    private Button analysisButton;
    /**
     * This is the course every entry point in onClick acts on. It stays null until a tab is
     * selected or loadExamCourses picks a course, and while it is null onClick returns at once.
     */
    private HomeSelectCourse.CourseListBean currentCourse;
    private BuyedCategory categories;
    private RelativeLayout noBuyClassLayout, noBuyCourseLayout;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private RedPointTextView livePreviewText, dailyPracticeText, signInText;
    /**
     * courseState holds the raw "state" string from the permission check. examTitle is the title
     * returned with the exam's course list and shown in the title bar.
     */
    private String courseState = "", examTitle = "";
    /**
     * This records what the goto_buycourse button does. The permission check sets 0 to choose a
     * course, 1 to request a restudy, 2 to ask for unfreezing and 3 to sign the agreement, and
     * onClick branches on the value.
     */
    private int stateCode = 0;
    /**
     * The field is set from the class page data when the server sends "1". While it is true, every
     * onClick tap except the title bar opens the agreement page instead of its normal target.
     */
    private boolean isSignAgreement = false;
    private RelativeLayout dailyPracticeContainer, signInContainer, videoStudyContainer, brushQuesContainer;
    private RelativeLayout qaContainer;
    private TextView correctRateCountText, correctRateScaleText, myQuestText;
    /**
     * currentExamId is the exam whose courses were last requested, and loadExamCourses uses it to
     * skip repeat loads. restudyMark and restudyState come from the permission check; restudyMark
     * chooses between the restudy edit page and a direct fast restudy.
     */
    private String currentExamId, restudyMark, restudyState;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so it does not take layout params from the
        // container.
        rootView = inflater.inflate(R.layout.com_myclass_fragment_layout, null);
        mainActivity = (MainActivity) getActivity();
        // Preferences are kept in a file per user, named from "user_" plus the account uid. The
        // saved "default_exam" JSON lives there and is restored in processJson.
        prefs = mainActivity.getSharedPreferences("user_" + App.getAccount(mainActivity).getUid(), Context.MODE_PRIVATE);
        // initViews must run before setListeners, because setListeners attaches listeners to the
        // views that initViews looks up.
        initViews();
        setListeners();
        if (FeatureFlags.isGrowingIoEnabled()) {
            GrowingIO.getInstance().track("myClass_open");
        }
        return rootView;
    }

     //1、进入首页，展示其购买过的考试列表
    private void loadCategory() {
        // If the home screen has already picked a category, the bought-category list is fetched
        // first so the choice can be checked against it. Otherwise the courses for the default
        // "1210" category are loaded directly and an App-level current category is created to
        // match. That request is asynchronous, so its reply runs only after these assignments.
        if (App.selectedCategory != null) {
            requestCategoryList();
            currentCategory = App.selectedCategory;
        } else {
            loadExamCourses("1210");//默认加载一级注册工程师
            App.getAppInstance().currentCategory = new BuyedCategory.ListBean();
            App.getAppInstance().currentCategory.setCategoryId("1210");//默认存入一级注册工程师
            App.getAppInstance().currentCategory.setTitle("一级注册消防工程师考试");
        }
    }

    private void initViews() {
        // Each view is looked up once here and kept in a field. Methods that later toggle
        // visibility rely on these fields being non-null.
        titleBar = ((RelativeLayout) rootView.findViewById(R.id.title_bar));
        titleBarName = ((TextView) rootView.findViewById(R.id.title_bar_name));
        courseText = (TextView) rootView.findViewById(R.id.course_text);
        tabLayout = ((TabLayout) rootView.findViewById(R.id.home_tablayout));
        tabLinear = ((LinearLayout) rootView.findViewById(R.id.tablinear));
        liveListView = (MyListView) rootView.findViewById(R.id.class_listview_live);
        liveLayout = (RelativeLayout) rootView.findViewById(R.id.relayout_live);
        liveCountText = (TextView) rootView.findViewById(R.id.live_count_tv);
        liveTimeText = (TextView) rootView.findViewById(R.id.class_live_time);
        vodCountText = (TextView) rootView.findViewById(R.id.vod_count_tv);
        vodTimeText = (TextView) rootView.findViewById(R.id.class_tv_time);
        goShuatiNumText = (TextView) rootView.findViewById(R.id.go_shuatinum);
        brushNumText = (TextView) rootView.findViewById(R.id.class_brush_num);
        livePreviewLayout = rootView.findViewById(R.id.linear_live_preview);
        livePreviewText = rootView.findViewById(R.id.live_preview_text);
        dailyPracticeLayout = rootView.findViewById(R.id.linear_a_daily_practice);
        signInLayout = rootView.findViewById(R.id.sign_in_text);
        if ("cn.manufacturing_cost".equals("com.cqwgquestionbank_firetfw")) {//二建造价独立情况
            dailyPracticeText = rootView.findViewById(R.id.a_daily_practice_text_ejzj);
            signInText = rootView.findViewById(R.id.sign_in_text_ejzj);
        } else {
            dailyPracticeText = rootView.findViewById(R.id.a_daily_practice_text);
            signInText = rootView.findViewById(R.id.daily_clock_text);
        }
        studyLiveLayout = rootView.findViewById(R.id.class_study_live);
        studyVideoLayout = rootView.findViewById(R.id.class_study_video);
        doExerciseLayout = rootView.findViewById(R.id.class_study_do_exercise);
        oddDaysText = (TextView) rootView.findViewById(R.id.odd_days);
        analysisButton = (Button) rootView.findViewById(R.id.class_student_analysis);
        noBuyClassLayout = ((RelativeLayout) rootView.findViewById(R.id.no_buy_class_rl));
        noBuyCourseLayout = ((RelativeLayout) rootView.findViewById(R.id.no_buy_course_rl));
        gotoBuyClassText = ((TextView) rootView.findViewById(R.id.goto_buyclass));
        myClassNameText = (TextView) rootView.findViewById(R.id.my_class_name);
        // The class name label starts from the home course selection's exam title, and only when
        // that title is non-empty. Otherwise the layout's own text stays.
        if (App.getAppInstance().homeCourseSelection != null) {
            if (!TextUtils.isEmpty(App.getAppInstance().homeCourseSelection.getExamTitle())) {
                myClassNameText.setText(App.getAppInstance().homeCourseSelection.getExamTitle());
            }
        }
        gotoBuyCourseText = ((TextView) rootView.findViewById(R.id.goto_buycourse));
        networkLayout = ((RelativeLayout) rootView.findViewById(R.id.rl_network));
        noNetworkRefreshText = ((TextView) rootView.findViewById(R.id.no_network_refresh));
        dailyPracticeContainer = rootView.findViewById(R.id.a_daily_practice_container_ejzj);
        signInContainer = rootView.findViewById(R.id.sign_in_container_ejzj);
        videoStudyContainer = rootView.findViewById(R.id.video_study_container_ejzj);
        brushQuesContainer = rootView.findViewById(R.id.brush_ques_container_ejzj);
        correctRateLayout = rootView.findViewById(R.id.correctRate_linear);
        correctRateCountText = rootView.findViewById(R.id.correctRate_count_tv);
        correctRateScaleText = rootView.findViewById(R.id.class_correctRate_scale);
        myQuestText = rootView.findViewById(R.id.myQuest_tv);
        myQuestLayout = rootView.findViewById(R.id.myQuest_linear);
        qaContainer = rootView.findViewById(R.id.Q_A_container_ejzj);
        // Pulling down on this layout calls reloadData, which clears the spinner itself after its
        // delayed re-check.
        swipeRefreshLayout = ((VpSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container));
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_bar_title);//定义最上边刷新圈颜色

        //该方法是刷新界面时调用
        swipeRefreshLayout.setOnRefreshListener(() -> reloadData());
    }

    //延迟一秒后重新检查用户权限
    private void reloadData() {
        //下拉刷新
        swipeRefreshLayout.postDelayed(() -> {
            if (App.getAppInstance().pendingCourse != null && App.getAppInstance().currentCategory != null) {
                checkUserPower(App.getAppInstance().pendingCourse.getId(), App.getAppInstance().currentCategory.getCategoryId());
            }
            swipeRefreshLayout.setRefreshing(false);//取消显示刷新
        }, 1000);
    }

    //布局及功能需要单独考试的，写在这里
    private void setLayoutForExam(String id) {
        // Two layouts are mutually exclusive here. The first hides the live, preview,
        // daily-practice, sign-in, video and exercise entries, and shows the "_ejzj" containers,
        // the correct-rate row and the question entry. The else branch is the exact reverse, so
        // each view ends with a definite visibility whichever branch runs.
        if ("1246".equals("1210") ||
                ("1244".equals("1210") && "cn.manufacturing_cost".equals("com.cqwgquestionbank_firetfw"))) {//独立二建造价
            // This branch sets currentExamId to "1210", which overwrites the id that
            // loadExamCourses has just stored.
            currentExamId = "1210";
            rootView.findViewById(R.id.live_linear).setVisibility(View.GONE);
            studyLiveLayout.setVisibility(View.GONE);
            livePreviewLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.class_live_tv).setVisibility(View.GONE);
            liveListView.setVisibility(View.GONE);
            liveLayout.setVisibility(View.GONE);
            dailyPracticeLayout.setVisibility(View.GONE);
            signInLayout.setVisibility(View.GONE);
            studyVideoLayout.setVisibility(View.GONE);
            doExerciseLayout.setVisibility(View.GONE);
            correctRateLayout.setVisibility(View.VISIBLE);
            dailyPracticeContainer.setVisibility(View.VISIBLE);
            signInContainer.setVisibility(View.VISIBLE);
            videoStudyContainer.setVisibility(View.VISIBLE);
            brushQuesContainer.setVisibility(View.VISIBLE);
            myQuestText.setVisibility(View.VISIBLE);//我要提问
            myQuestLayout.setVisibility(View.VISIBLE);
        } else {//常规情况
            correctRateLayout.setVisibility(View.GONE);
            dailyPracticeContainer.setVisibility(View.GONE);
            signInContainer.setVisibility(View.GONE);
            videoStudyContainer.setVisibility(View.GONE);
            brushQuesContainer.setVisibility(View.GONE);
            myQuestText.setVisibility(View.GONE);
            myQuestLayout.setVisibility(View.GONE);
            studyLiveLayout.setVisibility(View.VISIBLE);
            livePreviewLayout.setVisibility(View.VISIBLE);
            liveListView.setVisibility(View.VISIBLE);
            liveLayout.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.class_live_tv).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.live_linear).setVisibility(View.VISIBLE);
            dailyPracticeLayout.setVisibility(View.VISIBLE);
            signInLayout.setVisibility(View.VISIBLE);
            studyVideoLayout.setVisibility(View.VISIBLE);
            doExerciseLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The entry views share this fragment as their listener, so a new entry needs both a
     * setOnClickListener call here and a case in onClick.
     */
    private void setListeners() {
        dailyPracticeLayout.setOnClickListener(this);
        signInLayout.setOnClickListener(this);
        studyVideoLayout.setOnClickListener(this);
        doExerciseLayout.setOnClickListener(this);
        liveCountText.setOnClickListener(this);
        vodCountText.setOnClickListener(this);
        goShuatiNumText.setOnClickListener(this);
        titleBarName.setOnClickListener(this);
        // The buy-class link uses its own listener rather than onClick, so it works even before a
        // course is selected. CateID comes from currentCategory when it has an id, otherwise from
        // the home course selection turned into a string, otherwise an empty string.
        gotoBuyClassText.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                Intent intent = new Intent(mainActivity, VIPCoursesActivity.class);
                if (currentCategory != null && currentCategory.getCategoryId() != null) {
                    intent.putExtra("CateID", currentCategory.getCategoryId());
                } else {
                    if (App.getAppInstance().homeCourseSelection != null) {
                        intent.putExtra("CateID", App.getAppInstance().homeCourseSelection + "");
                    } else {
                        intent.putExtra("CateID", "");
                    }
                }
                startActivity(intent);
            }
        });
        gotoBuyCourseText.setOnClickListener(this);
        noNetworkRefreshText.setOnClickListener(this);
        livePreviewLayout.setOnClickListener(this);
        studyLiveLayout.setOnClickListener(this);
        analysisButton.setOnClickListener(this);
        dailyPracticeContainer.setOnClickListener(this);
        signInContainer.setOnClickListener(this);
        videoStudyContainer.setOnClickListener(this);
        brushQuesContainer.setOnClickListener(this);
        correctRateCountText.setOnClickListener(this);
        qaContainer.setOnClickListener(this);
        //点击不同的频道，并更改默认频道
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position indexes straight into courseList, so courseList must already hold
                // the new list before tabs are added. Adding the first tab to an empty TabLayout
                // selects it and fires this callback.
                int position = tab.getPosition();
                tabIndex = position;
                // Because this is a list lookup, a tab position outside courseList would throw
                // here.
                currentCourse = courseList.get(position);//选定频道
                App.getAppInstance().pendingCourse = currentCourse;
                if (currentCategory == null) {
                    currentCategory = new BuyedCategory.ListBean();
                }
                currentCategory.setCategoryId("1210");//切换频道中考试都是注册消防 1210
                MainActivity.defaultCourse.setId(courseList.get(position).getId(true));//更改当前选中
                checkUserPower(courseList.get(position).getId(true), currentCategory.getCategoryId());//切换频道
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    //刷新课程Tabs，更改默认选中
    public void updateTabs() {
        // The method returns early when the views have not been created yet.
        if (tabLayout == null) {
            return;
        }
        //课程标签
        if (courseList != null && courseList.size() >= 1) {
            tabLinear.setVisibility(View.VISIBLE);
        } else {
            tabLinear.setVisibility(View.GONE);
        }
        int position = 0;
        // Tabs are rebuilt from scratch. When the list is empty, the old tabs are kept but the row
        // holding them is hidden.
        if (courseList != null && courseList.size() > 0) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < courseList.size(); i++) {
                // A tab whose title matches App.selectedLanguage is preselected. The value is
                // cleared after a match, so it applies once. For example, with titles A, B, C and
                // selectedLanguage equal to B's title, position is 1 and later rebuilds fall back
                // to 0.
                if (App.selectedLanguage != null && !App.selectedLanguage.isEmpty()) {//与课程标题一致时默认选中该项
                    if (App.selectedLanguage.equals(courseList.get(i).getTitle(true))) {
                        position = i;
                        App.selectedLanguage = null;
                    }
                }
                TabLayout.Tab tab = tabLayout.newTab().setText(courseList.get(i).getShortTitle(true));
                tabLayout.addTab(tab);
            }
            // If no title matched, the first tab is selected. Selecting a different tab fires
            // onTabSelected, which starts another permission check.
            tabLayout.getTabAt(position).select();//默认选中
            // Every rebuild gets 10 dp margins on each side of each tab.
            setTabPadding(tabLayout, 10, 10);
        }

    }

    //设置TabLayout后间隔，防止展示不全
    public void setTabPadding(TabLayout tabLayout, int leftDp, int rightDp) {
        // Reaches the private "slidingTabIndicator" field of TabLayout by reflection to re-lay out each tab.
        // It depends on that field name existing in the support library in use.
        Class<?> tabLayoutClass = tabLayout.getClass();
        // The field lookup and read are each wrapped in their own try, and a failure only prints a
        // stack trace.
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // setAccessible is required before reading a private field through reflection.
        tabStrip.setAccessible(true);

        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Margins are converted from dp to pixels using the system display density. For example,
        // 10 dp at density 2.0 gives 20 px, and the cast truncates any fraction.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, Resources.getSystem().getDisplayMetrics());

        // Each child of the strip is one tab view, so every tab gets the same treatment.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Unlike the margins, this padding is in raw pixels, 13 on each side, and is not
            // converted from dp.
            child.setPadding(13, 0, 13, 0);
            // Each tab wraps its content, fills the strip's height and has weight 1, so spare
            // width is shared equally between tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    /**
     * Passing true hides the no-network layout and passing false shows it. Successful category
     * replies pass true and onRequestFailed passes false.
     */
    private void setNoNetworkVisible(boolean flag) {
        if (flag) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // This hands the click to the GrowingIO VdsAgent instrumentation before normal handling.
        VdsAgent.onClick(this,v);
        if (currentCourse == null) {
            return;
        }
        // While the agreement is unsigned, every tap except the title bar opens the signing page
        // for the current course, with "from" set to false, and goes no further.
        if (isSignAgreement && R.id.title_bar_name != v.getId()) {//未签署协议时先进入签署页面
            startActivity(new Intent(mainActivity, SignAnAgreementActivity.class).putExtra("courseid", currentCourse.getId()).putExtra("from",false));
            return;
        }
        // A missing category is filled in before dispatch, because most targets need a category
        // id. The id comes from the home course selection when one exists, otherwise "10".
        if (currentCategory == null) {
            currentCategory = new BuyedCategory.ListBean();
            if (App.getAppInstance().homeCourseSelection != null) {
                currentCategory.setCategoryId(App.getAppInstance().homeCourseSelection.getCategoryId() + "");
            } else {
                currentCategory.setCategoryId("10");
            }
        }
        switch (v.getId()) {
            case R.id.title_bar_name://选择考试的下拉
                showCategoryPopup();
                break;
            case R.id.Q_A_container_ejzj://题库：问答
                startActivity(new Intent(mainActivity, QuizActivity.class)
                        .putExtra("courseid", currentCourse.getId())
                        .putExtra("CategoryId", currentCategory.getCategoryId()));
                break;
            case R.id.a_daily_practice_container_ejzj://题库：日练
            case R.id.linear_a_daily_practice:
                startActivity(new Intent(mainActivity, DailyPracticeAct.class)
                        .putExtra("courseid", currentCourse.getId()));
                break;
            case R.id.sign_in_container_ejzj://题库：打卡
            case R.id.sign_in_text:
                // The sign-in red dot is hidden before the sign-in screen opens, so it does not
                // wait for the next page data load.
                signInText.setShow(false);
                startActivity(new Intent(mainActivity, SignInActivity.class)
                        .putExtra("categoryId", currentCategory.getCategoryId())
                        .putExtra("courseid", currentCourse.getId()));
                break;
            case R.id.video_study_container_ejzj://题库：做视频(开始学习)
            case R.id.class_study_video:
                // The video screen receives the whole course object as a Serializable inside a
                // nested bundle called "myCourseBundle", together with the category id.
                Intent intent = new Intent(mainActivity, VideoLearningActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("course", currentCourse);
                bundle.putString("categoryId", currentCategory.getCategoryId());
                intent.putExtra("myCourseBundle", bundle);
                startActivity(intent);
                break;
            case R.id.brush_ques_container_ejzj://题库：开始刷题
            case R.id.class_study_do_exercise:
                // An empty or null course id shows an error message instead of opening the
                // question bank.
                if (currentCourse.getId() != null && !currentCourse.getId().isEmpty()) {
                    startActivity(new Intent(mainActivity, TestBaseManagementActivity.class)
                            .putExtra("courseid", currentCourse.getId())
                            .putExtra("courseName", currentCourse.getTitle()));
                } else {
                    showLoadingMessage("参数错误,请联系客服");
                }
                break;
            case R.id.linear_live_preview://直播课：直播预习
                startActivity(new Intent(mainActivity, LivePreviewAct.class)
                        .putExtra("courseid", currentCourse.getId()));
                break;
            case R.id.class_study_live://直播：进入直播课表
                startActivity(new Intent(mainActivity, LiveLearningActivity.class)
                        .putExtra("categoryId", currentCategory.getCategoryId())
                        .putExtra("courseid", currentCourse.getId()));
                break;
            case R.id.correctRate_count_tv://点击正确率进入学习分析
            case R.id.class_student_analysis://学习分析
                startActivity(new Intent(mainActivity, PerformanceReportAct.class)
                        .putExtra("courseid", currentCourse.getId())
                        .putExtra("CategoryId", currentCategory.getCategoryId())
                        .putExtra("titlename", ((TextView) v).getText()));
                break;
            // The live and video counts open the same activity. The extra "isFromLivePage" set to
            // true tells them apart.
            case R.id.live_count_tv:
                startActivity(new Intent(mainActivity, LiveOrVideoCountActivity.class)
                        .putExtra("examid", currentCategory.getCategoryId()).putExtra("courseId", currentCourse.getId()).putExtra("isFromLivePage", true));
                break;
            case R.id.vod_count_tv:
                startActivity(new Intent(mainActivity, LiveOrVideoCountActivity.class)
                        .putExtra("examid", currentCategory.getCategoryId())
                        .putExtra("courseId", currentCourse.getId()));
                break;
            case R.id.no_network_refresh:
                // The retry on the no-network screen restarts the whole chain from the category
                // step.
                loadCategory();
                break;
            case R.id.go_shuatinum:
                startActivity(new Intent(mainActivity, StudyHistoryActivity.class));
                break;
            case R.id.goto_buycourse:
                // The action depends on stateCode from the last permission check. The courseId and
                // categoryId fields used below come from that same check, not from currentCourse.
                if (stateCode == 0) {//去选课
                    Intent buyIntent = new Intent(mainActivity, VIPCoursesActivity.class);
                    if (currentCategory != null && currentCategory.getCategoryId() != null) {
                        buyIntent.putExtra("CateID", currentCategory.getCategoryId());
                    } else {
                        if (App.getAppInstance().homeCourseSelection != null) {
                            buyIntent.putExtra("CateID", App.getAppInstance().homeCourseSelection + "");
                        } else {
                            buyIntent.putExtra("CateID", "");
                        }
                    }
                    startActivity(buyIntent);
                } else if (stateCode == 1) {//申请重学课程
                    // When the server sent an edit mark of "1", the restudy edit page opens with
                    // the stored restudy record id. Any other non-empty mark sends a fast restudy
                    // request directly.
                    if (restudyMark != null && !restudyMark.isEmpty()) {
                        if ("1".equals(restudyMark)) {//跳进编辑页面
                            // The course name falls back to the category title when the course
                            // title is null or empty.
                            String coursename = currentCourse.getTitle() != null && !currentCourse.getTitle().isEmpty() ? currentCourse.getTitle() : currentCategory.getTitle();
                            startActivity(new Intent(getActivity(), SubmitRestudyInfoActivity.class)
                                    .putExtra("courseId", courseId).putExtra("coursetype", "")
                                    .putExtra("coursename", coursename).putExtra("validity", "")
                                    .putExtra("id", restudyId)
                                    .putExtra("CategoryID", categoryId)
                            );
                        } else {//直接申请快速重学
                            requestFasterRelearn(courseId);
                        }
                    } else {
                        // Without an edit mark, the request goes through requestFasterRelearn for
                        // courseId.
                        if (null != "1210") {
                            if ("1210".equals("1210") || "1210".equals("1016") || "1210".equals("1162")) {
                                requestFasterRelearn(courseId);
                            } else {
                                String coursename = currentCourse.getTitle() != null && !currentCourse.getTitle().isEmpty() ? currentCourse.getTitle() : currentCategory.getTitle();
                                startActivity(new Intent(getActivity(), SubmitRestudyInfoActivity.class)
                                        .putExtra("courseId", courseId).putExtra("coursetype", "")
                                        .putExtra("coursename", coursename).putExtra("validity", "")
                                        .putExtra("id", restudyId)
                                        .putExtra("CategoryID", "1210")
                                );
                            }

                        }
                    }
                } else if (stateCode == 2) {//申请解冻
                    // Unfreezing is done from the VIP course list, which is opened with state "3".
                    startActivity(new Intent(getActivity(), MyVIPCourseActivity.class).putExtra("state", "3"));
                } else if (stateCode == 3) {//立即签署协议
                    context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                            .putExtra("courseid", courseId)
                            .putExtra("from",false));
                }
                break;
            default:
                break;
        }
    }

    //上次提示的时间
    private long lastToastTime = 0;

    //选考试
    private void showCategoryPopup() {
        // With no categories, or only one, there is nothing to choose, so the popup never opens.
        if (categories == null || categories.getList() == null || categories.getList().size() == 0 || categories.getList().size() == 1) {
            return;
        }
        BoughtCategoryPopup popup = new BoughtCategoryPopup(categories.getList(), currentCategory, mainActivity);
        popup.showAsDropDown(titleBar);
        // The title arrow points up while the popup is open and goes back down when it is
        // dismissed.
        setTitleArrow(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setTitleArrow(false);
            }
        });
    }

    //标题栏的下拉箭头
    public void setTitleArrow(boolean showUp) {
        if (showUp) {
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set
            // first. Without them the arrow would not show.
            Drawable drawable = getResources().getDrawable(R.mipmap.tab_icon_pullup);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleBarName.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.tab_icon_pulldown);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleBarName.setCompoundDrawables(null, null, drawable, null);
        }
    }

    //0、获取你所购买的考试
    public void requestCategoryList() {
        // The "showAll" flag is sent as "1" together with the channel code. The reply is handled
        // in processJson under request code 10086.
        HashMap<String, String> pMap = new HashMap<>();
        pMap.put("uid", App.getAccount(context).getUid());
        pMap.put("sessionid", App.getAccount(context).getSessionid());
        pMap.put("market", App.channelCode);//渠道号
        pMap.put("showAll", "1");
        showLoading(false);
        // The last two boolean arguments passed to requestApi are false here, and the same is true
        // for the other requestApi calls in this file.
        requestApi(App.apiBaseUrl + "/class/getMyCategoryList"
                , "【班级】获取购买过商品的考试", pMap, 10086, false, false);
    }

    /**
     * This asks the server to restudy one course. The reply arrives in processJson under code
     * 38194, where a success re-checks the selected tab's course.
     */
    public void requestFasterRelearn(String courseid) {
        HashMap<String, String> pMap = new HashMap<>();
        pMap.put("uid", App.getAccount(context).getUid());
        pMap.put("sessionid", App.getAccount(context).getSessionid());
        pMap.put("courseid", courseid);
        showLoading(false);
        requestApi(App.apiBaseUrl + "/myStudyCenter/fasterRelearn",
                "【我的课程】快速重学课程",
                pMap, 38194, false, false);
    }

    /**
     * checkUserPower stores the last checked course and category here. The state "2" reply and the
     * goto_buycourse actions read them later, so a newer check replaces what those actions use.
     */
    private String courseId, categoryId, restudyId;

    /**
     * The reply arrives in processJson under code 38184. Only its state decides whether the page
     * data loads at all.
     */
    public void checkUserPower(String courseid, String categoryid) {
        this.courseId = courseid;
        this.categoryId = categoryid;
        HashMap<String, String> pMap = new HashMap<>();
        pMap.put("uid", App.getAccount(context).getUid());
        pMap.put("sessionid", App.getAccount(context).getSessionid());
        pMap.put("courseid", courseid);
        pMap.put("categoryId", categoryid);
        showLoading(false);
        requestApi(App.apiBaseUrl + "/myStudyCenter/checkUserPower",
                "【新官网学习中心】检查用户权限",
                pMap, 38184, false, false);
    }

    /**
     * 获取班级页面数据
     *
     * @param course_id
     * @param category_id
     */
    public void loadClassPageData(String course_id, String category_id) {
        //根据categoryId切换刷题与做题
        if ("10".equals(category_id) && "1698".equals(course_id)) {//该课程做题控件需要隐藏
            // INVISIBLE keeps the exercise entry's space in the layout, whereas GONE removes it.
            doExerciseLayout.setVisibility(View.INVISIBLE);
        } else {
            doExerciseLayout.setVisibility(View.VISIBLE);
        }
        //独立情况下的布局切换
        if ("1246".equals(category_id) || ("1244".equals(category_id) && "cn.manufacturing_cost".equals("com.cqwgquestionbank_firetfw"))) {
            // The second test sets the exercise entry again after the first one, so its outcome is
            // the visibility that remains.
            doExerciseLayout.setVisibility(View.GONE);
            brushQuesContainer.setVisibility(View.VISIBLE);
        } else {
            brushQuesContainer.setVisibility(View.GONE);
            doExerciseLayout.setVisibility(View.VISIBLE);
        }
        HashMap<String, String> pMap = new HashMap<>();
        pMap.put("uid", App.getAccount(context).getUid());
        pMap.put("sessionid", App.getAccount(context).getSessionid());
        pMap.put("market", App.channelCode);// 渠道号
        pMap.put("categoryId", category_id);// 分类Id
        pMap.put("courseId", course_id);// 课程Id
        showLoading(false);
        // This request goes through sendGatewayRequest with its own success and error lambdas, so
        // processJson never sees it. The loading indicator is dismissed in both lambdas.
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/class/getClassPageData",
                "【班级】获取班级页面数据",
                pMap,
                results -> {
                    dismissLoading();
                    try {
                        JSONObject object = new JSONObject(results);
                        // Both a missing errcode and a zero errcode read as 0 here, and either
                        // counts as success.
                        int errorCode = object.optInt("errcode");
                        if (errorCode == 0) {
                            CourseData courseData = new Gson().fromJson(object.toString(), CourseData.class);
                            if (courseData != null) {
                                // The visibility and red dots are applied before the stats are
                                // parsed, so a bad accuracy value still leaves the entries
                                // updated.
                                applyCourseData(courseData, category_id);

                                // Accuracy arrives as a string. Double.parseDouble throws on null
                                // or non-numeric text, and that is not a JSONException, so it is
                                // caught here and the stats are left as they were. DateUtil.formatRate
                                // shapes the number before the percent sign is added.
                                try {
                                    // updateStats runs inside the same try. If formatDuration
                                    // throws NumberFormatException on a non-numeric duration, the
                                    // rate and question count are already set, while the live and
                                    // video times keep their old text.
                                    double val = Double.parseDouble(courseData.getAccuracy());
                                    updateStats(DateUtil.formatRate(val) + "%",
                                            courseData.getShuatiCount(),
                                            courseData.getLiveTimeLength(),
                                            courseData.getVodTimeLength());
                                } catch (NumberFormatException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                            //是否签约协议
                            if ("1".equals(courseData.getIsSignAgreetment())) {
                                isSignAgreement = true;
                            } else {
                                isSignAgreement = false;
                            }
                            //加载直播列表
                            loadLiveList("1210");
                        } else {
                            // On a server error only the errmsg is logged, and the page keeps its
                            // previous data.
                            LogUtil2.log("VolleyHttpUtil", object.optString("errmsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                (VolleyError error) -> {
                    dismissLoading();
                    // A network failure shows the shared error UI. It does not show the no-network
                    // layout, which only onRequestFailed brings up.
                    BaseActivity.showNetworkError(context);
                });
    }

    //7、获取该考试下的课程列表
    public void loadExamCourses(String examIds) {

        // Loading the same exam twice in a row is skipped. currentExamId must therefore change, or
        // be cleared, before the same exam can be reloaded. The value is set before the request is
        // sent and cleared when the request fails, so a failed request can be retried.
        if (examIds.equals(this.currentExamId)) {
            return;
        }
        this.currentExamId = examIds;

        // The layout is switched before the request goes out, so the entries change even if the
        // request fails.
        setLayoutForExam(examIds);//按考试切换布局

        HashMap<String, String> pMap = new HashMap<>();
        // "type" is sent as "2" with the exam id. The reply is handled in the lambda below rather
        // than in processJson.
        pMap.put("sessionid", App.getAccount(context).getSessionid());
        pMap.put("examId", examIds);
        pMap.put("uid", App.getAccount(context).getUid());
        pMap.put("type", "2");
        VolleyHttpUtil.sendGatewayRequest(context
                , pageName
                , App.apiBaseUrl + "/exam/findCourceByExamId"
                , "【首页】第二步_输出考试下课程列表"
                , pMap
                , results -> {
                    dismissLoading();
                    try {
                        JSONObject object = new JSONObject(results);
                        int errorCode = object.optInt("errcode");
                        // examTitle is read before errcode is checked, so a failed reply can also
                        // replace it, with an empty string if the field is absent.
                        examTitle = object.optString("examTitle");
                        // The old courses are cleared before errcode is checked. On a server error
                        // the tabs are refreshed too, which hides the tab row.
                        courseList.clear();
                        if (errorCode == 0) {
                            HomeSelectCourse mCourseList = new Gson().fromJson(object.toString(), HomeSelectCourse.class);
                            // The title is set through the fragment's handler rather than
                            // directly.
                            handler.post(() -> titleBarName.setText(examTitle));
                            // In the classroom app build, a non-empty tab bar list from the server
                            // replaces MainActivity's bottom bar in the server's order, and
                            // initMainBar(5) then rebuilds it.
                            if (MainActivity.isClassroomApp()) {
                                if (mCourseList != null) {
                                    if (mCourseList.getAppTabbarList() != null) {
                                        //根据服务端返回的顺序重新初始化集合，可改变底部Bar的位置
                                        if (mainActivity != null && mCourseList.getAppTabbarList().size() > 0) {
                                            mainActivity.mainBarList.clear();
                                            mainActivity.mainBarList.addAll(mCourseList.getAppTabbarList());
                                            mainActivity.initMainBar(5);
                                        }
                                    }
                                }
                            }
                            //更新首页选中的考试
                            if (App.selectedCategory != null) {
                                BuyedCategory.ListBean chosenCategory = new BuyedCategory.ListBean();
                                chosenCategory.setCategoryId(examIds);//当前选中考试
                                chosenCategory.setTitle(examTitle);//当前选中考试名称
                                chosenCategory.setVipCourseId(App.selectedCategory.getVipCourseId());//当前选中课程
                                App.getAppInstance().currentCategory = chosenCategory;//并设为默认
                                currentCategory = chosenCategory;
                                App.selectedCategory = null;
                            }
                            // Removing the arrow and the title's click listener means that, after
                            // a successful course load, tapping the title no longer opens the
                            // category popup.
                            titleBarName.setCompoundDrawables(null, null, null, null);
                            titleBarName.setOnClickListener(null);
                            // A missing "courseList" throws JSONException. The catch below only
                            // prints it, and courseList has already been cleared by then.
                            JSONArray array = object.getJSONArray("courseList");
                            if (array.length() == 0) {//没有此频道列表时
                                updateTabs();
                            } else {//如果有该频道
                                // courseList is replaced with the parsed list before updateTabs,
                                // because tab selection during the rebuild reads it by position.
                                courseList = mCourseList.getCourseList();
                                updateTabs();
                                if (App.getAppInstance().currentCategory.isEmptyVipCourseId()) {//返回的考试没有指定课程
                                    // Without a preset VIP course, the first course becomes
                                    // current both here and on the App instance.
                                    currentCourse = App.getAppInstance().pendingCourse = courseList.get(0);//默认加载第一个
                                } else {//考试选中课程，从此直接切入
                                    // A matching course id is searched for. If none matches,
                                    // currentCourse keeps the course set by onTabSelected while
                                    // updateTabs rebuilt the tabs.
                                    for (int i = 0; i < courseList.size(); i++) {
                                        if (App.getAppInstance().currentCategory.getVipCourseId().equals(courseList.get(i).getId())) {//当前频道的课程一致
                                            currentCourse = App.getAppInstance().pendingCourse = courseList.get(i);//更改当前选中
                                            break;
                                        }
                                    }
                                }

                                MainActivity.defaultCourse.setId(currentCourse.getId());
                                currentCategory.setHomeCourseList(courseList);//一级目录下二级目录的数据，即做保存
                                // The category is saved with its course list as JSON under
                                // "default_exam". processJson restores it as the default exam when
                                // it is still among the bought categories.
                                prefs.edit().putString("default_exam", new Gson().toJson(currentCategory)).apply();
                                // The permission check here uses the exam id from the request,
                                // while the tab callback uses "1210".
                                checkUserPower(currentCourse.getId(), examIds);
                            }

                        } else {
                            LogUtil2.log("VolleyHttpUtil", object.optString("errmsg"));
                            // Clearing currentExamId lets the same exam be requested again after a
                            // server error.
                            currentExamId = null;
                            updateTabs();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                (VolleyError error) -> {
                    currentExamId = null;
                    BaseActivity.showNetworkError(context);
                });


    }

    //加载直播列表
    public void loadLiveList(String categoryId) {
        HashMap<String, String> pMap = new HashMap<>();
        pMap.put("uid", App.getAccount(context).getUid());
        pMap.put("sessionid", App.getAccount(context).getSessionid());// 登录标识
        pMap.put("categoryid", categoryId);// 分类Id
        // currentCourse must be non-null here. The method only runs after a successful class page
        // load, and that load follows a permission check on a chosen course.
        pMap.put("courseid", currentCourse.getId());//课程id
        pMap.put("State", "3");
        // Only two live classes are requested, with State "3".
        pMap.put("pagesize", "2");//每页的数据量
        requestApi(App.apiBaseUrl + "/live/getlivelist"
                , "【直播】获取直播正式课列表", pMap, 785, false, false);
    }

    //绑定班级页面数据
    @SuppressLint("SetTextI18n")
    private void applyCourseData(CourseData course, String category_id) {
        // The text is the countdown to the exam exactly as the server sends it.
        oddDaysText.setText(course.getExamDay());//距离考试的天数

        if ("0".equals(course.getIsBuy())) {//未购买
            noBuyCourseLayout.setVisibility(View.VISIBLE);
        } else {
            noBuyCourseLayout.setVisibility(View.GONE);
        }
        //独立情况
        if ("1246".equals(category_id) || ("1244".equals(category_id) && "cn.manufacturing_cost".equals("com.cqwgquestionbank_firetfw"))) {
            livePreviewLayout.setVisibility(View.GONE);//直播预习隐藏
            if ("0".equals(course.getIsShowDayExam())) {
                dailyPracticeContainer.setVisibility(View.GONE);
            } else {
                dailyPracticeContainer.setVisibility(View.VISIBLE);
            }
            if ("0".equals(course.getIsShowSignIn())) {
                signInContainer.setVisibility(View.GONE);
            } else {
                signInContainer.setVisibility(View.VISIBLE);
            }
        } else {//其它频道
            dailyPracticeContainer.setVisibility(View.GONE);
            signInContainer.setVisibility(View.GONE);
            if ("0".equals(course.getIsShowLiveYx())) {//直播预习
                livePreviewLayout.setVisibility(View.GONE);
            } else {
                livePreviewLayout.setVisibility(View.VISIBLE);
            }
            if ("0".equals(course.getIsShowDayExam())) {//日练
                dailyPracticeLayout.setVisibility(View.GONE);
            } else {
                dailyPracticeLayout.setVisibility(View.VISIBLE);
            }
            if ("0".equals(course.getIsShowSignIn())) {//打卡
                signInLayout.setVisibility(View.GONE);
            } else {
                signInLayout.setVisibility(View.VISIBLE);
            }
        }
        //是否购买课程控制
        if ("0".equals(course.getIsBuy())) {//未购买
            noBuyCourseLayout.setVisibility(View.VISIBLE);
        } else {
            noBuyCourseLayout.setVisibility(View.GONE);
        }
        //小红点：已学习则隐藏
        if ("1".equals(course.getIsStudyLiveYx())) {//直播预习
            livePreviewText.setShow(false);
        } else {
            livePreviewText.setShow(true);
        }
        if ("1".equals(course.getIsStudyDayExam())) {//日练
            dailyPracticeText.setShow(false);
        } else {
            dailyPracticeText.setShow(true);
        }
        if ("1".equals(course.getIsSignIn())) {//打卡
            signInText.setShow(false);
        } else {
            signInText.setShow(true);
        }
    }

    //更新正确率、刷题数、直播及视频学习时长
    private void updateStats(String rate, String brush, String live, String video) {
        correctRateScaleText.setText(rate);
        // The question count is shown as received, followed by the suffix "道题", with no parsing.
        brushNumText.setText(brush + "道题");
        liveTimeText.setText(formatDuration(live));
        vodTimeText.setText(formatDuration(video));
    }

    //转换时间成xx时xx分xx秒
    public static String formatDuration(String duration) {
        // Integer.valueOf throws NumberFormatException on null or non-numeric input. Seconds are
        // the remainder mod 60, minutes are the minutes within the hour, and hours are unbounded.
        // For example, 3725 gives 5 seconds, 2 minutes and 1 hour, so the result is "1时2分5秒".
        int totalSeconds = Integer.valueOf(duration);
        int second = totalSeconds % 3600 % 60 % 60;//秒
        int minute = totalSeconds / 60 % 60;//分
        int hour = totalSeconds / 3600;//时
        // Hours appear only when non-zero, and seconds appear whenever minutes or hours do. For
        // example, 45 gives "45秒", 600 gives "10分0秒" and 3600 gives "1时0分0秒".
        if (minute < 1) {
            if (hour == 0) {//六十秒以下
                return second + "秒";
            } else {
                return hour + "时" + minute + "分" + second + "秒";
            }
        } else if (minute >= 1 && minute < 10) {
            if (hour == 0) {//大于一分钟小于十分钟
                return minute + "分" + second + "秒";
            } else {
                return hour + "时" + minute + "分" + second + "秒";
            }
        } else {
            if (hour == 0) {//十分钟以上
                return minute + "分" + second + "秒";
            }
            return hour + "时" + minute + "分" + second + "秒";
        }
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        super.onRequestFailed(requestCode);
        // Any failed requestApi call shows the no-network layout, whose refresh link calls
        // loadCategory again.
        setNoNetworkVisible(false);
        dismissLoading();
    }

    @Override
    protected void processJson(JSONObject json, int requestCode) throws Exception {
        switch (requestCode) {
            case 777://查询购买过的考试，并按保存的默认考试选中
                // A reply from the server hides the no-network layout, even when errcode is
                // non-zero.
                setNoNetworkVisible(true);
                dismissLoading();
                int errocode777 = json.optInt("errcode");
                if (errocode777 == 0) {
                    // When errcode is non-zero, categories keeps its previous value and the checks
                    // below use that.
                    categories = new Gson().fromJson(json.toString(), BuyedCategory.class);
                }
                if (categories.getList().size() == 0) {
                    noBuyClassLayout.setVisibility(View.VISIBLE);
                } else {
                    if (categories.getList().size() == 1) {
                        // The dropdown arrow appears only when there are at least two categories
                        // to choose between, which matches the limit in showCategoryPopup.
                        titleBarName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        titleBarName.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                context.getResources().getDrawable(R.mipmap.tab_icon_pulldown), null);
                    }
                    noBuyClassLayout.setVisibility(View.GONE);
                    // "0" is the default used when nothing has been saved. A saved exam is
                    // restored only when its id is still among the bought categories; otherwise
                    // the first bought category is used and also put into App.selectedCategory.
                    if (!"0".equals(prefs.getString("default_exam", "0"))) {
                        String defaultExam = prefs.getString("default_exam", "0");
                        currentCategory = App.getAppInstance().currentCategory = new Gson().fromJson(defaultExam, BuyedCategory.ListBean.class);
                        boolean found = false;
                        for (int i = 0; i < categories.getList().size(); i++) {
                            if (TextUtils.equals(categories.getList().get(i).getCategoryId(), currentCategory.getCategoryId())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            App.selectedCategory = currentCategory = categories.getList().get(0);
                        }
                    } else {
                        currentCategory = App.getAppInstance().currentCategory = categories.getList().get(0);
                    }
                    // Loading the exam's courses continues the chain. If the same exam was loaded
                    // last time, loadExamCourses returns at once.
                    loadExamCourses(currentCategory.getCategoryId());
                    handler.post(() -> titleBarName.setText(currentCategory.getTitle()));
                }
                break;

            case 10086://查询购买过的考试
                setNoNetworkVisible(true);
                dismissLoading();
                int errocode = json.optInt("errcode");
                if (errocode == 0) {
                    // As in the other category reply, a non-zero errcode leaves the earlier
                    // categories in place.
                    categories = new Gson().fromJson(json.toString(), BuyedCategory.class);
                }
                //选中的考试不在购买列表中时，改为第一个
                if (categories.getList().size() == 0) {
                    noBuyClassLayout.setVisibility(View.VISIBLE);
                } else {
                    noBuyClassLayout.setVisibility(View.GONE);
                    boolean flag = false;
                    // App.selectedCategory is kept only if its id is among the bought categories;
                    // otherwise the first one replaces it. For example, with bought ids A and B
                    // and a selection of C, the selection becomes A.
                    for (int i = 0; i < categories.getList().size(); i++) {
                        if (TextUtils.equals(categories.getList().get(i).getCategoryId(), App.selectedCategory.getCategoryId())) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        App.selectedCategory = categories.getList().get(0);
                    }
                }

                // This runs even when the list is empty. loadExamCourses then consumes
                // App.selectedCategory when its reply arrives.
                loadExamCourses(App.selectedCategory.getCategoryId());//该方法中含有刷新考试
                break;

            //检查用户权限
            case 38184:
                dismissLoading();
                int code = json.optInt("errcode");
                if (code == 0) {
                    // The state string sets stateCode, the overlay and the button text. Only state
                    // "2" hides the overlay and loads the page data, using the courseId and
                    // categoryId stored by checkUserPower.
                    if (json.has("state")) {
                        courseState = json.optString("state");//当前页面状态
                        if (courseState != null && !courseState.isEmpty()) {
                            switch (courseState) {
                                case "0"://未购买
                                    stateCode = 0;
                                    courseText.setText("你还未购买此课程哦~");
                                    noBuyCourseLayout.setVisibility(View.VISIBLE);
                                    gotoBuyCourseText.setText("去选课");
                                    break;
                                case "1"://签约协议
                                    stateCode = 3;
                                    noBuyCourseLayout.setVisibility(View.VISIBLE);
                                    gotoBuyCourseText.setText("立即签署");
                                    // Within 2000 ms of the last message the status text is not
                                    // replaced, but stateCode and the button label still change.
                                    // For example, two checks 1500 ms apart leave the first
                                    // message showing.
                                    if (System.currentTimeMillis() - lastToastTime > 2000) {//2000ms内只提示一次
                                        lastToastTime = System.currentTimeMillis();
                                        courseText.setText("您还未签署相关协议，请签署后再来学习~");
                                    }
                                    break;
                                case "2"://不隐藏，加载课程数据
                                    noBuyCourseLayout.setVisibility(View.GONE);
                                    loadClassPageData(courseId, categoryId);
                                    break;
                                case "4"://过期
                                    noBuyCourseLayout.setVisibility(View.VISIBLE);
                                    stateCode = 1;
                                    gotoBuyCourseText.setText("申请重学");
                                    if (System.currentTimeMillis() - lastToastTime > 2000) {//2000ms内只提示一次
                                        lastToastTime = System.currentTimeMillis();
                                        courseText.setText("课程已过期，申请重学通过后方可继续学习~");
                                    }
                                    break;
                                case "5"://冻结
                                    noBuyCourseLayout.setVisibility(View.VISIBLE);
                                    stateCode = 2;
                                    gotoBuyCourseText.setText("申请解冻");
                                    if (System.currentTimeMillis() - lastToastTime > 2000) {//2000ms内只提示一次
                                        lastToastTime = System.currentTimeMillis();
                                        courseText.setText("课程已冻结，解除冻结后方可继续学习~");
                                    }
                                    break;
                                // State "3" uses the same button action as "0" (stateCode 0) but
                                // shows a different message.
                                case "3": //课程失效
                                    stateCode = 0;
                                    gotoBuyCourseText.setText("去选课");
                                    if (System.currentTimeMillis() - lastToastTime > 2000) {//2000ms内只提示一次
                                        lastToastTime = System.currentTimeMillis();
                                        courseText.setText("课程失效，请购买后重新进入~");
                                    }
                                    noBuyCourseLayout.setVisibility(View.VISIBLE);
                                    break;
                                // An unknown state leaves stateCode, the overlay and the button as
                                // the previous check set them, and only the message may change.
                                default:
                                    if (System.currentTimeMillis() - lastToastTime > 2000) {//2000ms内只提示一次
                                        lastToastTime = System.currentTimeMillis();
                                        courseText.setText("未知异常，详情请咨询您的私人学习顾问~");
                                    }
                                    break;
                            }

                        } else {
                            if (System.currentTimeMillis() - lastToastTime > 2000) {//2000ms内只提示一次
                                showMessageDialog("异常情况，详情请咨询您的私人学习顾问");
                                lastToastTime = System.currentTimeMillis();
                            }
                        }
                    }
                    // These restudy fields are stored only when present, so a reply without them
                    // keeps the values from an earlier check. The restudy action in onClick reads
                    // them.
                    if (json.has("id")) {
                        restudyId = json.optString("id");
                    }
                    if (json.has("CXMark")) {
                        restudyMark = json.optString("CXMark");
                    }
                    if (json.has("CXState")) {
                        restudyState = json.optString("CXState");
                    }
                }
                break;
            //获取直播列表
            case 785:
                dismissLoading();
                int errocode785 = json.optInt("errcode");
                if (errocode785 == 0) {
                    liveListData = new Gson().fromJson(json.toString(), LiveListData.class);
                    // The list is bound only outside the independent-exam layout. In that layout
                    // the live views are hidden, and the parsed data is kept in liveListData
                    // without an adapter.
                    if (!"1246".equals(currentExamId) && (!"1244".equals(currentExamId) || !"cn.manufacturing_cost".equals("com.cqwgquestionbank_firetfw"))) {
                        showLiveList(liveListData);//初始化直播列表
                    }
                }
                break;
            case 38194://申请重学
                dismissLoading();
                int errocode194 = json.optInt("errcode");
                if (errocode194 == 0) {
                    // The server's errmsg is shown whether the request succeeded or not.
                    showLoadingMessage(json.optString("errmsg"));
                    // After a successful restudy request the selected tab's course is checked again
                    // under "1210".
                    checkUserPower(courseList.get(tabIndex).getId(true), "1210");//首页刷新课程
                } else {
                    showLoadingMessage(json.optString("errmsg"));
                }
                break;
        }
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        // Every request that finishes dismisses the loading indicator, whatever its code.
        dismissLoading();
    }

    @Override
    protected void sendErrorMessage(int timeout_error, int statusCode, String errorMsg) {
        super.sendErrorMessage(timeout_error, statusCode, errorMsg);
        dismissLoading();
    }

    //直播列表
    private void showLiveList(LiveListData data) {
        // A new adapter is created on each load from the VIP list. Because liveLayout is set as
        // the empty view, it shows only when that list is empty.
        vipAdapter = new LiveListAdapter(context, data.getVip_list());
        liveListView.setAdapter(vipAdapter);
        liveListView.setEmptyView(liveLayout);
        liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Tapping a live class starts playback through LivePlayHelper, using that item's
                // channel number, type, course id and course name. The hosting activity must be a
                // BaseActivity for the cast to succeed.
                new LivePlayHelper((BaseActivity) getActivity(), vipAdapter.getBean(position).getChannelNumber(), vipAdapter.getBean(position).getType(), vipAdapter.getBean(position).getCourseId(), vipAdapter.getBean(position).getCourseName()).load();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the categories. On the first resume currentCourse is still null, so
        // the permission check comes later from loadExamCourses, while later resumes also re-check
        // the course already shown.
        loadCategory();//1、加载当前考试
        if (currentCourse != null && currentCategory != null) {
            checkUserPower(currentCourse.getId(), currentCategory.getCategoryId());//3、检查用户权限 ，然后按顺序刷新题，刷新做题数目、准确率、学了多久等
        }
    }
}
