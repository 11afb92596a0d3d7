/*
 * Shows a list of live lessons for one exam category, with a tab per course to filter it, and
 * handles the buttons shown when the user's access to a course is blocked. initCategory starts
 * loadCourseList. Its response builds courseList with a leading all-courses entry, rebuilds the
 * tabs and posts message 1824. That message leads to showCategoryTitle and then loadLiveList,
 * whose response (request id 4872) fills liveList and allPreviews and posts message 2.
 * refreshLiveList then scrolls to the first lesson that has not ended and starts refreshTask,
 * which redraws the state and countdown of the visible rows every second. Tab selection refilters
 * allPreviews into liveList, and liveFound and currentPosition are shared between the positioning
 * code and the adapter.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyVIPCourseActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.SubmitRestudyInfoActivity;
import com.prisavan.activities.SyllabusActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LivePreview;
import com.prisavan.view.CategoryPopup;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.ConfirmDialog;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.CourseEntryManager;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

/**
 * Network responses come back through processJson, keyed by request id, or through the inline
 * listener in loadCourseList. Follow-up UI work is posted to uiHandler by message code so that it
 * runs on the thread that created the handler.
 */
public class LiveFragmentNew extends BaseFragmentNew implements View.OnClickListener {
    private RelativeLayout vipClassLayout;
    private ListView vipClassList;
    private LinearLayout noDataView;
    private LinearLayout liveContainer;
    private RelativeLayout networkLayout, noBuyLayout;
    public TextView titleView;
    private TextView vipClassText, gotoBuyButton, classHintText;
    private RelativeLayout titleBar;
    private ImageView filterButton, calendarButton;
    private TabLayout courseTabs;
    private LinearLayout tabContainer;

    private MainActivity mainActivity;
    private LiveAdapter liveAdapter;
    private List<LivePreview> liveList = new ArrayList<>(),
            allPreviews = new ArrayList<>();
    /**
     * liveFound is 0 until the positioning loop finds a lesson that has not ended, then 1. The
     * loop only searches while it is 0, so callers must reset it before positioning a new list.
     * bindTimerState also reads currentPosition to decide how that row is highlighted.
     */
    public int liveFound = 0, currentPosition = 0; //liveFound：表示当前可用的直播课;currentPosition:当前课（最上面未过期课）
    /**
     * Shared by every hint and dialog in handleCourseStatus, so that none of them is updated more
     * than once every 2 seconds.
     */
    private long lastHintTime = 0l;
    /**
     * selectedCategory takes priority over the static categoryId when a list item is opened.
     * selectedCourse is used for the restudy title and can be null right after applyCategory.
     */
    public BuyedCategory.ListBean selectedCategory;
    public HomeSelectCourse.CourseListBean selectedCourse;
    /**
     * These are static, so every instance of this fragment shares the last category id and title.
     * showCategoryTitle needs both to be non-null before it loads lessons.
     */
    public static String categoryId, categoryTitle;

    //刷新动态直播数值
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The first and last visible positions are adapter indices. Child views are indexed
            // from the first visible row, hence pos - firstPos. With no rows shown lastPos is -1
            // and the loop is skipped.
            int firstPos = vipClassList.getFirstVisiblePosition();
            int lastPos = vipClassList.getLastVisiblePosition();
            if (lastPos >= 0) {
                for (int pos = firstPos; pos <= lastPos; pos++) {
                    View itemView = vipClassList.getChildAt(pos - firstPos);
                    if (itemView != null) {
                        liveAdapter.bindTimerState(pos, (LiveAdapter.ViewHolder) itemView.getTag());
                    }
                }
            }
            // The task reposts itself, so it keeps running once a second until removeCallbacks or
            // onDestroy's removeCallbacksAndMessages drops it.
            uiHandler.postDelayed(this, 1000);
        }
    };

    private boolean loaded = false, //标记直播课列表是否已加载
            firstLoad = true, //true:首次加载直播课列表
            powerChecked = false; //标记课程权限是否已检测
    private String courseStatus = "", //课程状态码
            userCourseId,
            restudyMark, //restudyMark="1"重学流程
            restudyState,
            signCourseId = ""; //需要签协议的courseid
    private SharedPreferences prefs;
    /**
     * This is set only by handleCourseStatus, and the goto_buycourse branch of onClick switches on
     * it. It stays at 0 (go to purchase) until a status response arrives.
     */
    private int buttonMode; //0:去选课；1：重学；2：申请解冻；3：签协议
    private BuyedCategory buyedCategories;
    private List<HomeSelectCourse.CourseListBean> courseList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be MainActivity. Any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The final prefs object is the private per-user file "user_" plus the uid. It holds the
        // "default_exam" JSON that initCategory writes and processJson reads back.
        prefs = mainActivity.getSharedPreferences("user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_live_new, null);
        // bindViews must run first because the later steps use the bound list, tabs, title view
        // and layouts.
        bindViews(rootView);
        initCategory();
        initListeners();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiHandler != null) {
            // Passing null removes every pending message and the repeating refreshTask, so no
            // queued callback touches views after the fragment is destroyed.
            uiHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Maps variables to the UI elements.
     */
    private void bindViews(View rootView) {
        vipClassLayout = (RelativeLayout) rootView.findViewById(R.id.vipclass_rl);
        vipClassList = (ListView) rootView.findViewById(R.id.vipclass_lv);
        noDataView = (LinearLayout) rootView.findViewById(R.id.vipclass_noData);
        vipClassText = (TextView) rootView.findViewById(R.id.text_vipclass_show);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.title_bar);
        titleView = (TextView) rootView.findViewById(R.id.title_bar_name);
        filterButton = (ImageView) rootView.findViewById(R.id.filtrate_text);
        courseTabs = (TabLayout) rootView.findViewById(R.id.live_course_tl);
        tabContainer = (LinearLayout) rootView.findViewById(R.id.tablinear);
        calendarButton = (ImageView) rootView.findViewById(R.id.calendar_watch_text);
        liveContainer = (LinearLayout) rootView.findViewById(R.id.my_live_fragment);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        noBuyLayout = (RelativeLayout) rootView.findViewById(R.id.no_buy_class_rl);
        gotoBuyButton = (TextView) rootView.findViewById(R.id.goto_buyclass);
        classHintText = (TextView) rootView.findViewById(R.id.class_text);

        if (MainActivity.isClassroomApp()) {
            gotoBuyButton.setVisibility(View.GONE);
        }

        calendarButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        gotoBuyButton.setOnClickListener(this);
        vipClassText.setMovementMethod(LinkMovementMethod.getInstance());
        // While the adapter reports zero items, the ListView hides itself and shows noDataView
        // instead.
        vipClassList.setEmptyView(noDataView);
    }

    private void initListeners() {
        liveAdapter = new LiveAdapter();
        vipClassList.setAdapter(liveAdapter);
        //listview列表项点击事件-检查课程并跳转到直播界面
        vipClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This resolves which category to open the lesson under. Any exception from the
                // lookup or from CourseEntryManager is only printed, so a failed tap does nothing.
                try {
                    LivePreview preview = (LivePreview) parent.getItemAtPosition(position);
                    String categoryId = "";
                    if (selectedCategory != null && selectedCategory.getCategoryId() != null) {
                        categoryId = selectedCategory.getCategoryId();
                    } else if (LiveFragmentNew.categoryId != null) {
                        categoryId = LiveFragmentNew.categoryId;
                    } else {
                        categoryId = App.getAppInstance().currentCategory.getCategoryId();
                    }
                    CourseEntryManager cem = new CourseEntryManager(context, categoryId, preview.getCourseId(), preview.getCourseName(), null);
                    cem.setFlowParams((BaseActivity) context, preview.getChannelNumber(), preview.getType(), preview.getCourseId(), preview.getCourseName());
                    cem.checkUserPower();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        courseTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When offline, the tab still appears selected but the list keeps its previous
                // contents.
                if (!NetworkUtil.isNetworkAvailable(mainActivity)) {
                    return;
                }
                int position = tab.getPosition();
                // The tab index equals the courseList index, because refreshCourseTabs adds
                // exactly one tab per entry in order.
                selectedCourse = App.getAppInstance().pendingCourse = courseList.get(position);
                filterByCourse(selectedCourse);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Rebuilds liveList from allPreviews for one course, then picks the row to scroll to. For
     * example, with previews for courses A, B, A, choosing A keeps two rows, while the "全部课程"
     * entry keeps all three.
     */
    private void filterByCourse(HomeSelectCourse.CourseListBean course) {
        //重置数据
        liveFound = 0;
        currentPosition = 0;
        // The pending timer is removed first, so the repost below leaves only one copy of
        // refreshTask running.
        uiHandler.removeCallbacks(refreshTask);
        List<LivePreview> filteredList = new ArrayList<>();
        if (allPreviews != null && allPreviews.size() > 0) {
            for (int i = 0; i < allPreviews.size(); i++) {
                LivePreview preview = allPreviews.get(i);
                if (TextUtils.equals(preview.getCourseName(), course.getTitle())) {
                    filteredList.add(preview);
                } else if (TextUtils.equals("全部课程", course.getTitle())) {
                    filteredList.add(preview);
                }
            }
        }
        liveList.clear();
        liveList.addAll(filteredList);
        liveAdapter.setData(liveList);
        if (liveList.size() > 0) {
            uiHandler.postDelayed(refreshTask, 1000);
        }
        //判断当前课状态
        long endDate = 0;
        if (liveList.size() > 0) {
            // This defaults to the last row, so if every lesson has ended the list scrolls to the
            // bottom. For example, with end times of yesterday, later today and tomorrow, the loop
            // stops at index 1.
            currentPosition = liveList.size() - 1;
            for (int i = 0; i < liveList.size(); i++) {
                if (liveFound != 0) {
                    break;
                }
                LivePreview preview = liveList.get(i);
                try {
                    // endDate is declared outside the loop. If parsing fails, it keeps the value
                    // from the previous item, or 0 for the first item, which counts as already
                    // ended.
                    endDate = preview.getEndDate().getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (endDate - System.currentTimeMillis() >= 0) {
                    currentPosition = i; //当前课程
                    liveFound = 1;
                    break;
                }
            }
            vipClassList.setSelection(currentPosition);
        }
    }

    /**
     * 初始化加载
     */
    private void initCategory() {
        // App.selectedCategory is a one-time hand-off. It is used here, stored as the default
        // exam, and cleared, so the next call, such as a retry from no_network_refresh, takes the
        // else branch.
        if (App.selectedCategory != null) {
            loadMyCategories();
            // loadCourseList is asynchronous, so currentCategory and selectedCategory are already
            // set by the time its response is handled.
            loadCourseList(App.selectedCategory.getCategoryId());

            App.getAppInstance().currentCategory = new BuyedCategory.ListBean();
            App.getAppInstance().currentCategory.setCategoryId(App.selectedCategory.getCategoryId());
            selectedCategory = App.selectedCategory;
            String categoryJson = new Gson().toJson(selectedCategory);
            prefs.edit().putString("default_exam", categoryJson).apply();
            App.selectedCategory = null;
        } else {
            // With no category handed over, a fixed exam id is loaded and recorded as the current
            // category.
            loadCourseList("1210");
            App.getAppInstance().currentCategory = new BuyedCategory.ListBean();
            App.getAppInstance().currentCategory.setCategoryId("1210");
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:  //直播课列表获取成功
                    // setData is skipped for an empty list, but refreshLiveList still notifies the
                    // adapter and repositions.
                    if (liveList != null && liveList.size() > 0) {
                        liveAdapter.setData(liveList);
                    }
                    refreshLiveList();
                    break;

                case 777: //我的考试数据获取
                    applyCategory(selectedCategory);
                    break;

                case 1824: //切换不同班级
                    showCategoryTitle();
                    break;

                case 15:
                    refreshCourseTabs();
                    break;

            }
        }
    };

    /**
     * Resets all list state for a new category, then reloads its courses. The loadCourseList
     * response sends 1824, which loads the live lessons again.
     */
    public void applyCategory(BuyedCategory.ListBean category) {
        liveList.clear();
        allPreviews.clear();
        categoryId = category.getCategoryId(); //查询对应产品直播课
        categoryTitle = category.getTitle();
        // This stops the per-second redraw so it cannot rebind rows of the list that was just
        // cleared.
        uiHandler.removeCallbacks(refreshTask);
        ///重置数据
        loaded = false;
        liveFound = 0;
        currentPosition = 0;
        selectedCourse = null;
        loadCourseList(category.getCategoryId()); //选课
    }

    //显示选择的title
    private void showCategoryTitle() {
        // Both statics are set by loadCourseList just before it sends 1824, so normally this check
        // passes on that path.
        if (categoryId != null && categoryTitle != null) {
            titleView.setText(categoryTitle);
            //查询对应产品直播课
            loadLiveList(categoryId);
        }
    }

    /**
     * 获取购买过的商品的考试
     */
    public void loadMyCategories() {
        // The response is handled in processJson under request id 1, which only switches between
        // the no-purchase layout and the live container.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("showAll", "1");
        showLoading(false);
        requestApi(App.apiBaseUrl + "/class/getMyCategoryList",
                "【班级】获取购买过商品的考试", params, 1, false, false);
    }

    /**
     * 根据考试id加载课程列表
     * 接口 /exam/findCourceByExamId
     *
     * @param examId
     */
    public void loadCourseList(String examId) {
        // The examId is captured by the response listener and becomes the category id. Responses
        // with a non-zero errcode are ignored after the loading indicator is dismissed.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("examId", examId);
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channelCode);
        params.put("type", "2");
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/exam/findCourceByExamId",
                "【首页】第二步_输出考试下课程列表", params, new VolleyHttpUtil.MyVolleyHttpListener() {
            @Override
            public void dataLoaded(String json) {
                dismissLoading();
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    int errcode = jsonObj.optInt("errcode");
                    if (errcode == 0) {
                        BuyedCategory.ListBean category = new BuyedCategory.ListBean();
                        category.setTitle(jsonObj.optString("examTitle"));
                        category.setCategoryId(examId);
                        categoryId = category.getCategoryId();
                        categoryTitle = category.getTitle();
                        // getJSONArray throws if "courseList" is missing. The catch below then
                        // leaves courseList and the tabs unchanged.
                        JSONArray courseArray = jsonObj.getJSONArray("courseList");
                        courseList.clear();
                        titleView.setText(jsonObj.optString("examTitle"));
                        // The drawable and click listener are cleared, so tapping the title no
                        // longer does anything.
                        titleView.setCompoundDrawables(null, null, null, null); //不允许切换班级
                        titleView.setOnClickListener(null);
                        if (courseArray.length() == 0) {
                            noBuyLayout.setVisibility(View.VISIBLE);
                            // courseList was just cleared, so this hides the tab container.
                            refreshCourseTabs();
                        } else {
                            noBuyLayout.setVisibility(View.GONE);
                            for (int i = 0; i < courseArray.length(); i++) {
                                // A synthetic all-courses entry is added once, before the first
                                // real course. For example, 3 courses from the server become 4
                                // tabs, with "全部课程" at index 0.
                                if (i == 0) {
                                    HomeSelectCourse.CourseListBean testKmBean = new HomeSelectCourse.CourseListBean();
                                    testKmBean.setTitle("全部课程");
                                    testKmBean.setId("100000");
                                    testKmBean.setShortTitle("全部课程");
                                    courseList.add(testKmBean);
                                }
                                HomeSelectCourse.CourseListBean course = new Gson().fromJson(courseArray.optJSONObject(i).toString(), HomeSelectCourse.CourseListBean.class);
                                courseList.add(course);
                            }
                            refreshCourseTabs();
                            // The default selection is index 0, the all-courses entry, which
                            // matches the title that filterByCourse treats as show everything.
                            selectedCourse = App.getAppInstance().pendingCourse = courseList.get(0);
                            //查询对应产品直播课
                            uiHandler.sendEmptyMessage(1824);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BaseActivity.showNetworkError(context);
            }
        });
    }

    /**
     * 直播课列表数据请求
     */
    private void loadLiveList(String categoryId) {
        // The response comes back as request id 4872 in processJson.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("categoryid", categoryId);
        requestApi(App.apiBaseUrl + "/live/getlivelist", "【直播】获取直播正式课列表", params, 4872, true, true);
    }

    @Override
    protected void processJson(JSONObject response, int requestId) throws Exception {
        super.processJson(response, requestId);
        switch (requestId) {
            case 777:
                //我的考试数据
                setNetworkLayoutHidden(true);
                dismissLoading();
                buyedCategories = new Gson().fromJson(response.toString(), BuyedCategory.class);
                // An empty category list shows the no-purchase layout and stops here, without
                // loading any lessons.
                if (buyedCategories.getList().size() == 0) {
                    noBuyLayout.setVisibility(View.VISIBLE);
                    liveContainer.setVisibility(View.GONE);
                } else {
                    noBuyLayout.setVisibility(View.GONE);
                    liveContainer.setVisibility(View.VISIBLE);

                    // "0" is the default returned when nothing is saved. In that case the first
                    // purchased category is used, otherwise the saved JSON is parsed back into a
                    // category.
                    String categoryJson = prefs.getString("default_exam", "0");
                    if (TextUtils.equals(categoryJson, "0")) {
                        selectedCategory = buyedCategories.getList().get(0); //默认选择第一个科目
                        App.getAppInstance().currentCategory = selectedCategory;
                    } else {
                        selectedCategory = new Gson().fromJson(categoryJson, BuyedCategory.ListBean.class);
                        App.getAppInstance().currentCategory = selectedCategory;
                    }
                    // Message 777 calls applyCategory with the category chosen here, which reloads
                    // its courses.
                    uiHandler.sendEmptyMessage(777);
                }
                break;
            case 1:
                //我的考试数据
                setNetworkLayoutHidden(true);
                dismissLoading();
                buyedCategories = new Gson().fromJson(response.toString(), BuyedCategory.class);
                if (buyedCategories.getList().size() == 0) {
                    noBuyLayout.setVisibility(View.VISIBLE);
                    liveContainer.setVisibility(View.GONE);
                } else {
                    noBuyLayout.setVisibility(View.GONE);
                    liveContainer.setVisibility(View.VISIBLE);
                }
                break;

            case 4872:
                //发布后的直播课列表
                List<LivePreview> newList = new ArrayList<>();
                // A missing or empty "vip_list" still clears both lists, so message 2 shows an
                // empty list.
                allPreviews.clear();
                if (response.has("vip_list")) {
                    JSONArray vipArray = response.optJSONArray("vip_list");
                    if (vipArray != null && vipArray.length() > 0) {
                        for (int i = 0; i < vipArray.length(); i++) {
                            JSONObject vipObj = vipArray.optJSONObject(i);
                            LivePreview preview = new Gson().fromJson(vipObj.toString(), LivePreview.class);
                            newList.add(preview);
                            // allPreviews is refilled here from each response, so tab filtering
                            // works over the previews of the latest live list.
                            allPreviews.add(preview);
                        }
                    }
                }
                liveList.clear();
                liveList.addAll(newList);
                // Either way message 2 is delivered, which leads to refreshLiveList.
                if (!isAdded()) {
                    uiHandler.sendEmptyMessageAtTime(2, 1000);
                } else {
                    uiHandler.sendEmptyMessage(2);
                }
                break;

            case 38184:
                //检查当前课程是否允许进入
                dismissLoading();
                // Each field is overwritten only when its key is present, so a missing key keeps
                // the value from an earlier check.
                if (response.has("id"))
                    userCourseId = response.optString("id");
                if (response.has("CXMark"))
                    restudyMark = response.optString("CXMark");
                if (response.has("CXState"))
                    restudyState = response.optString("CXState");
                // Only a response containing "state" updates the buttons and hints. Without it,
                // courseStatus and buttonMode stay as they were.
                if (response.has("state")) {
                    courseStatus = response.optString("state");
                    handleCourseStatus();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filtrate_text:
                if (!NetworkUtil.isNetworkAvailable(mainActivity)) {
                    return;
                }
                showFilterPopup();
                break;

            case R.id.no_network_refresh:
                initCategory();
                break;

            case R.id.calendar_watch_text:
                //检查网络
                //日历界面
                if (!NetworkUtil.isNetworkAvailable(mainActivity)) {
                    return;
                }
                startActivity(new Intent(context, SyllabusActivity.class));
                break;

            case R.id.goto_buyclass:
                startActivity(new Intent(mainActivity, VIPCoursesActivity.class));
                break;

            case R.id.goto_buycourse: //去选课
                // buttonMode is set by handleCourseStatus to match the label currently on the
                // button.
                switch (buttonMode) {
                    case 0:
                        //跳转到购买页面
                        startActivity(new Intent(mainActivity, VIPCoursesActivity.class));
                        break;
                    case 1:
                        //重学流程
                        if (restudyMark != null && !restudyMark.isEmpty()) {
                            if (restudyMark.equals("1")) {
                                String coursetitle = selectedCourse.getTitle() != null && !selectedCourse.getTitle().isEmpty() ? selectedCourse.getTitle() : selectedCategory.getTitle();
                                startActivity(new Intent(getActivity(), SubmitRestudyInfoActivity.class)
                                        .putExtra("coursetype", "")
                                        .putExtra("coursename", coursetitle)
                                        .putExtra("validity", "") //课程有效期
                                        .putExtra("id", userCourseId));
                            }
                        } else {//申请重学
                            String courseid = "1210";
                            if (courseid != null && !courseid.equals("1210") && !courseid.equals("1016") && !courseid.equals("1162")) {
                                String coursetitle = selectedCourse.getTitle() != null && !selectedCourse.getTitle().isEmpty() ? selectedCourse.getTitle() : selectedCategory.getTitle();
                                startActivity(new Intent(getActivity(), SubmitRestudyInfoActivity.class)
                                        .putExtra("coursetype", "")
                                        .putExtra("coursename", coursetitle)
                                        .putExtra("validity", "") //课程有效期
                                        .putExtra("id", userCourseId)
                                        .putExtra("CategoryID", courseid));
                            }
                        }
                        break;
                    case 2:
                        //申请解冻-我的课程
                        startActivity(new Intent(getActivity(), MyVIPCourseActivity.class).putExtra("state", "3"));
                        break;
                    case 3:
                        //签协议
                        context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", signCourseId).putExtra("from", false));
                        break;
                }
                break;
        }
    }

    /**
     * Public entry point that resets and reloads everything for the given category through
     * applyCategory.
     */
    public void selectCategory(BuyedCategory.ListBean category) {
        applyCategory(category);
    }

    //弹出考试筛选列表
    private void showFilterPopup() {
        // The category list arrives with request id 1 or 777. Before that, the popup is not shown.
        if (buyedCategories == null || buyedCategories.getList() == null) return;
        CategoryPopup popup = new CategoryPopup(buyedCategories.getList(), selectedCategory, mainActivity);
        popup.showAsDropDown(titleBar);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //网络判断
        if (!NetworkUtil.isNetworkAvailable(mainActivity)) {
            mainActivity.showDialogWithTwoButtons(getString(R.string.app_alert),
                    getString(R.string.app_no_network) + "\n当前状态下仅限使用离线功能",
                    getString(R.string.app_confirm),
                    new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int which, View layout) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    }, getString(R.string.app_cancel), new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int which, View layout) {
                            dismissLoading();
                        }
                    });
        }
    }

    /**
     * Rebuilds all tabs from courseList. Selecting a tab reaches onTabSelected, which filters
     * allPreviews for that course.
     */
    public void refreshCourseTabs() {
        if (courseTabs == null) return;
        if (courseList != null && courseList.size() > 0) {
            tabContainer.setVisibility(View.VISIBLE);
            courseTabs.removeAllTabs();
            int finalSelectedPos = 0;
            for (int i = 0; i < courseList.size(); i++) {
                // App.selectedLanguage is a one-time preselection. A course whose full title
                // matches it becomes the selected tab, and the value is cleared. For example, with
                // [全部课程, X, Y] and a value equal to Y's title, tab 2 is selected.
                if (App.selectedLanguage != null && !App.selectedLanguage.isEmpty()) {
                    if (App.selectedLanguage.equals(courseList.get(i).getTitle(true))) {
                        App.selectedLanguage = null;
                        finalSelectedPos = i;
                    }
                }
                courseTabs.addTab(courseTabs.newTab().setText(courseList.get(i).getShortTitle(true)));
            }
            courseTabs.getTabAt(finalSelectedPos).select();
            // Margins are given in dip and converted to pixels inside setTabPadding.
            setTabPadding(courseTabs, 10, 10);
        } else {
            tabContainer.setVisibility(View.GONE);
        }
    }

    public void setTabPadding(TabLayout tabLayout, int leftDip, int rightDip) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            // This reads TabLayout's private "slidingTabIndicator" field by reflection to reach the
            // LinearLayout that holds the tab views. If the field is not found, tabStrip stays
            // null.
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // This converts dip to pixels with the system display density. For example, a density of
        // 3.0 with 10 dip gives a 30 px margin on each side.
        int left = (int) (Resources.getSystem().getDisplayMetrics().density * leftDip);
        int right = (int) (Resources.getSystem().getDisplayMetrics().density * rightDip);

        // Every tab view gets weight 1 with wrap-content width, plus the margins above and a fixed
        // 13 px inner padding.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(13, 0, 13, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * 课程权限判断,并在界面响应
     */
    private void handleCourseStatus() {
        // An empty status shows a dialog at most once every 2 seconds and leaves the buttons
        // unchanged.
        if (courseStatus == null || courseStatus.isEmpty()) {
            if (System.currentTimeMillis() - lastHintTime > 2 * 1000) {
                showMessageDialog("异常情况，详情请咨询您的私人学习顾问");
                lastHintTime = System.currentTimeMillis();
            }
            return;
        }
        // Only status "2" sets this back to true after it is reset here.
        powerChecked = false;
        switch (courseStatus) {
            case "0":
                //未开通
                break;
            case "1":
                //待签协议
                buttonMode = 3;
                noBuyLayout.setVisibility(View.VISIBLE);
                gotoBuyButton.setText("立即签署");
                // The hint text is throttled but the label and mode are not. For example, "3"
                // followed by "4" one second later sets the restudy label and mode, but keeps the
                // expired hint text.
                if (System.currentTimeMillis() - lastHintTime > 2 * 1000) {
                    lastHintTime = System.currentTimeMillis();
                    classHintText.setText("您还未签署相关协议，请签署后再来学习~");
                }
                break;
            case "2":
                //学习中
                noBuyLayout.setVisibility(View.GONE);
                powerChecked = true;
                LogUtil2.log(pageName, "isCheckUserPower: ------------" + powerChecked);
                break;
            case "3":
                //已过期
                buttonMode = 0;
                gotoBuyButton.setText("去选课");
                if (System.currentTimeMillis() - lastHintTime > 2 * 1000) {
                    lastHintTime = System.currentTimeMillis();
                    classHintText.setText("课程失效，请购买后重新进入~");
                }
                noBuyLayout.setVisibility(View.VISIBLE);
                break;
            case "4":
                //已过期，允许重学
                noBuyLayout.setVisibility(View.VISIBLE);
                buttonMode = 1;
                gotoBuyButton.setText("申请重学");
                if (System.currentTimeMillis() - lastHintTime > 2 * 1000) {
                    lastHintTime = System.currentTimeMillis();
                    classHintText.setText("课程已过期，申请重学通过后方可继续学习~");
                }
                break;
            case "5":
                //已冻结
                noBuyLayout.setVisibility(View.VISIBLE);
                buttonMode = 2;
                gotoBuyButton.setText("申请解冻");
                if (System.currentTimeMillis() - lastHintTime > 2 * 1000) {
                    lastHintTime = System.currentTimeMillis();
                    classHintText.setText("课程已冻结，解除冻结后方可继续学习~");
                }
                break;
            // An unknown code changes only the hint text. Visibility and buttonMode keep their
            // previous values.
            default:
                //未知异常
                if (System.currentTimeMillis() - lastHintTime > 2 * 1000) {
                    lastHintTime = System.currentTimeMillis();
                    classHintText.setText("未知异常，详情请咨询您的私人学习顾问~");
                }
                break;
        }
        return;
    }

    /**
     * 刷新直播课列表并定位到当前课
     */
    private void refreshLiveList() {
        // liveList is the adapter's own list after setData, so this notification is enough to show
        // the new contents.
        liveAdapter.notifyDataSetChanged();
        vipClassLayout.setVisibility(View.VISIBLE);
        // Unlike filterByCourse, this posts the timer without removing an earlier copy first.
        if (liveList.size() > 0) {
            uiHandler.postDelayed(refreshTask, 1000);
        }
        if (liveList.size() > 0) {
            currentPosition = liveList.size() - 1;
            for (int i = 0; i < liveList.size(); i++) {
                if (liveFound == 0) {
                    LivePreview preview = liveList.get(i);
                    long endDate;
                    try {
                        endDate = preview.getEndDate().getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A date that cannot be parsed counts as 0, so that lesson is treated as
                        // already ended.
                        endDate = 0;
                    }
                    if (endDate - System.currentTimeMillis() >= 0) {
                        currentPosition = i; //当前课程
                        liveFound = 1;
                        break;
                    }
                }
            }
        }
        if (firstLoad) {
            firstLoad = false;
        }
        loaded = true;
        // Scrolls to the first lesson that has not ended, or to the last row when none is found.
        vipClassList.setSelection(currentPosition);
    }

    public class LiveAdapter extends BaseAdapter {
        /**
         * setData keeps the caller's list rather than copying it. Later clear or addAll calls on
         * liveList change what this adapter shows, so notifyDataSetChanged must follow them.
         */
        private List<LivePreview> previews = new ArrayList<>();

        public void setData(List<LivePreview> data) {
            previews = data;
            notifyDataSetChanged();
        }

        /**
         * Called from getView and, once a second, from refreshTask. The countdown string "1" means
         * live and "0" means replay. Any other value is shown as a countdown, and null hides both
         * status views.
         */
        public void bindTimerState(int position, ViewHolder holder) {
            LivePreview p = (LivePreview) getItem(position);
            String countdown = p.getTimerHintDateLately();
            if (countdown != null) {
                if (countdown.equals("1")) {
                    holder.stateText.setText("直播中");
                    holder.stateText.setTextColor(getResources().getColor(R.color.theme_home_button_end));
                    holder.timerText.setVisibility(View.GONE);
                    holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else if (countdown.equals("0")) {
                    holder.stateText.setText("回放中");
                    holder.stateText.setTextColor(getResources().getColor(R.color.gb3b3b3));
                    holder.timerText.setVisibility(View.GONE);
                    holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    long startDate = 0;
                    try {
                        startDate = p.getStartDate().getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // A lesson starting 24 hours or more away is shown greyed as not started,
                    // unless it is the current row. For example, a lesson 30 hours away is grey,
                    // but highlighted as starting soon when it is at currentPosition.
                    if (startDate - System.currentTimeMillis() >= 24 * 60 * 60 * 1000 && position != currentPosition) {
                        holder.stateText.setText("未开始");
                        holder.stateText.setTextColor(getResources().getColor(R.color.gb3b3b3));
                        holder.timerText.setTextColor(getResources().getColor(R.color.gb3b3b3));
                        holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        holder.stateText.setText("即将开始");
                        holder.stateText.setTextColor(getResources().getColor(R.color.theme_home_button_end));
                        holder.timerText.setTextColor(getResources().getColor(R.color.theme_home_button_end));
                        holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    }
                    holder.timerText.setVisibility(View.VISIBLE);
                    holder.timerText.setText("倒计时 " + countdown);
                }
            } else {
                holder.stateText.setVisibility(View.GONE);
                holder.timerText.setVisibility(View.GONE);
            }
        }


        @Override
        public int getCount() {
            return previews != null ? previews.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // There is no bounds check. refreshTask passes only visible positions, which stay
            // within the list size.
            return previews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder hold = null;
            // Inflated rows keep their ViewHolder in the view tag, so recycled rows skip the
            // findViewById calls.
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_classfragment_listview_live, null);
                hold.teacherIcon = (CircleNetworkImage) convertView.findViewById(R.id.item_live_teacher_icon);
                hold.dateText = (TextView) convertView.findViewById(R.id.date_text);
                hold.timeText = (TextView) convertView.findViewById(R.id.time_text);
                hold.teacherNameText = (TextView) convertView.findViewById(R.id.techer_name);
                hold.titleText = (TextView) convertView.findViewById(R.id.title);
                hold.stateText = (TextView) convertView.findViewById(R.id.state_text);
                hold.timerText = (TextView) convertView.findViewById(R.id.live_timer);
                hold.courseNameText = (TextView) convertView.findViewById(R.id.course_name); //课程名称
                hold.moduleNameText = (TextView) convertView.findViewById(R.id.moudle_name); //科目名称
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            //调整布局位置信息
            if (position == 0) {
                convertView.setPadding(20, 18, 20, 9);
            } else if (position == previews.size() - 1) {
                convertView.setPadding(20, 9, 20, 18);
            } else {
                convertView.setPadding(20, 9, 20, 9);
            }
            //标记直播状态
            bindTimerState(position, hold);
            LivePreview p = (LivePreview) getItem(position);
            //日期处理
            SimpleDateFormat schedulerDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date scheduledDate = null;
            //用于记录返回字符串 格式(06月09日)
            String formattedDate;
            Calendar calendar;
            try {
                // Liveday is expected in yyyy-MM-dd form. If parsing fails, scheduledDate stays
                // null and the raw liveday text is shown instead.
                scheduledDate = schedulerDateFormat.parse(p.getLiveday());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar = Calendar.getInstance();
            if (scheduledDate != null) calendar.setTime(scheduledDate);
            //日
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            //月
            int month = calendar.get(Calendar.MONTH) + 1;
            String dayTemp = String.valueOf(date);
            String monthTemp = String.valueOf(month);
            // A single-digit day or month gets a leading zero, so month 7 becomes "07".
            if (date < 10) {
                dayTemp = "0" + date;
            }
            if (month < 10) {
                monthTemp = "0" + month;
            }
            formattedDate = monthTemp + "月" + dayTemp + "日";
            hold.dateText.setText(scheduledDate != null ? formattedDate : p.getLiveday());
            hold.timeText.setText(p.getLiveDuration());
            hold.teacherIcon.setImageUrl(p.getTeachericon(), App.imageLoader);
            hold.titleText.setText(p.getTitle());
            hold.teacherNameText.setText(p.getTeacher());
            hold.courseNameText.setText(p.getCourseName());
            // Rows with no module title hide that line, and it is made visible again when the row
            // is recycled for one that has a title.
            if (TextUtils.isEmpty(p.getLivemodule_title())) hold.moduleNameText.setVisibility(View.GONE);
            else {
                hold.moduleNameText.setVisibility(View.VISIBLE);
                hold.moduleNameText.setText(p.getLivemodule_title());
            }
            return convertView;
        }

        class ViewHolder {
            CircleNetworkImage teacherIcon;
            TextView dateText, timeText, teacherNameText, titleText, stateText, timerText, courseNameText, moduleNameText;
        }
    }

    /**
     * 隐藏或显示网络布局
     */
    private void setNetworkLayoutHidden(boolean hidden) {
        // processJson's category branches call this with true to hide the network error layout
        // once data arrives.
        if (hidden) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }
    }
}
