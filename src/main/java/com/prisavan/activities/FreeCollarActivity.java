/*
 * Shows the free-to-claim courses for one exam category as swipeable pages under a tab strip that
 * pins to the top while scrolling. onCreate resolves the category id, sends a course-list request
 * under flag 1824 and wires the listeners. handleJson fills courseList and posts flag 1824, so
 * onHandlerMessage builds one content fragment and one tab title per course. The tab RecyclerView
 * and the ViewPager keep each other in step through their listeners, and the scroll listener moves
 * the tab strip between the two containers using the offset taken in onWindowFocusChanged. A
 * network banner offers a refresh that repeats the request.
 */
package com.prisavan.activities;

import adapter.CourseTabAdapter;
import adapter.TabIndicatorAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import com.prisavan.App;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.fragments.FreeCollarContentFragment;
import app.util.FeatureFlags;
import com.prisavan.view.CustomScrollViewPager;
import com.prisavan.view.CustomToast;
import com.prisavan.view.HoldTabScrollView;
import com.prisavan.view.ShareHelper;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-题库-免费领取
 */
public class FreeCollarActivity extends BaseActivity implements View.OnClickListener {

    private HoldTabScrollView scrollView;
    private RecyclerView tabRecycler;
    private CustomScrollViewPager viewPager;
    private ImageView backImage, shareImage;
    private ShareHelper shareHelper;
    private String categoryId;
    private CourseTabAdapter pagerAdapter;
    private TabIndicatorAdapter tabAdapter;
    private LinearLayout bottomContainer, topContainer, networkLayout;
    /**
     * fragments and tabTitles run in parallel: index i of each belongs to courseList entry i, and
     * both are cleared before each rebuild.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Replaced by a new empty list in loadCourses before each request, then appended to by
     * handleJson and read by setupTabs.
     */
    private List<SelectCourseGridData> courseList;
    /**
     * Stays zero until the window first gains focus, so until then any vertical scroll position of
     * 0 or more puts the tabs in the top container.
     */
    private int tabOffset = 0;//用来记录tab的位置
    private TextView refreshText;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_free_collar);
        // initViews must run first, because it reads categoryId, which loadCourses sends, and
        // creates tabAdapter, which setupListeners registers on.
        initViews();
        loadCourses();
        setupListeners();
        // 统计
        if (FeatureFlags.isEnabled()) {
            // The open event is tracked only when FeatureFlags reports tracking as enabled.
            GrowingIO.getInstance().track("FreeCollar_Open");
        }
    }

    private void initViews() {
        categoryId = getIntent().getStringExtra("categoryId");
        // A missing or empty intent extra falls back to the app's home course selection. If that
        // is null too, categoryId stays null or empty and is sent as it is.
        if (TextUtils.isEmpty(categoryId) && App.getAppInstance().homeCourseSelection != null) {
            categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        }
        shareHelper = new ShareHelper(this);
        shareImage = findViewById(R.id.share_iv);
        shareImage.setOnClickListener(this);
        // The share button gets a click listener but starts hidden, and nothing in this class
        // makes it visible.
        shareImage.setVisibility(View.GONE);
        bottomContainer = findViewById(R.id.free_collar_course_bottom_rl);
        topContainer = findViewById(R.id.free_collar_course_top_rl);
        scrollView = findViewById(R.id.fragment_content_sv);
        viewPager = findViewById(R.id.free_collar_course_vp);
        tabRecycler = findViewById(R.id.free_collar_course_rv);
        backImage = findViewById(R.id.gobcak_iv);
        // Created here rather than in setupTabs, so setupListeners can attach its tab listener
        // before any titles exist.
        tabAdapter = new TabIndicatorAdapter();
        networkLayout = findViewById(R.id.rl_network);
        refreshText = findViewById(R.id.no_network_refresh);
        refreshText.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    private void setupListeners() {
        // viewpage切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int position) {
                tabRecycler.smoothScrollToPosition(position);//添加scroolToPosition就可以滑动到指定位置了
                // Selecting a page highlights the matching tab and passes the position to the
                // custom pager, keeping tabs and pages aligned after a swipe.
                tabAdapter.selectTab(position);
                viewPager.setScrollPosition(position);
            }
        });
        // 标签头部切换监听
        tabAdapter.setOnTabClickListener(new TabIndicatorAdapter.TabClickListener() {

            @Override
            public void onTabClick(int position, View view) {
                // A tab tap moves the pager with animation; the pager then fires onPageSelected
                // above, which updates the tab highlight.
                viewPager.setCurrentItem(position, true);
            }
        });
        scrollView.setOnObservableScrollViewScrollChanged(new HoldTabScrollView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int hscrollChanged, int vscrollChanged,
                                        int hscrollChanged2, int vscrollChanged2) {
                // The scroll position is compared with the tab strip's original top. With
                // tabOffset 400, scrolling to 450 moves the strip into topContainer so it stays on
                // screen, and scrolling back to 350 returns it to bottomContainer.
                if (vscrollChanged >= tabOffset) {//tab以上部分
                    bottomContainer.removeAllViews();//移除全部
                    //判断recycleview是否还添加进来若添加则忽略这个操作
                    if (tabRecycler.getParent() != topContainer) {
                        topContainer.addView(tabRecycler);
                        topContainer.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(topContainer, View.VISIBLE);
                    }
                } else {//下面部分部分
                    topContainer.removeAllViews();//移除全部
                    // A View can have only one parent, so the other container is emptied first.
                    // The parent check stops the strip being added again on every scroll step.
                    if (tabRecycler.getParent() != bottomContainer) {
                        bottomContainer.addView(tabRecycler);
                        topContainer.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(topContainer, View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // The bottom container's top is read once the window has focus, after layout has given
            // it a position, and it becomes the threshold for pinning the tabs.
            tabOffset = bottomContainer.getTop();
        }
    }

    /**
     * 加载课程数据
     */
    public void loadCourses() {
        // A fresh list per request means a refresh replaces the courses rather than appending to
        // earlier ones.
        courseList = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("examId", categoryId);
        map.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", map, 1824);
    }

    /**
     * 组装课程标签
     */
    private void setupTabs() {
        // A null or empty course list leaves the existing tabs and pages as they are.
        if (courseList != null && courseList.size() > 0) {
            tabTitles.clear();
            fragments.clear();
            for (int i = 0; i < courseList.size(); i++) {
                // Each page fragment receives its course id, its index and the pager.
                fragments.add(new FreeCollarContentFragment(courseList.get(i).getId(), i, viewPager));
                tabTitles.add(courseList.get(i).getShortTitle());
            }
            tabAdapter.setTitles(tabTitles);
            tabRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            tabRecycler.setAdapter(tabAdapter);
            pagerAdapter = new CourseTabAdapter(getSupportFragmentManager(), fragments);
            pagerAdapter.setTitles(tabTitles);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * 网络异常提示
     */
    private void updateNetworkState(boolean isConnect) {
        // true hides the no-network banner. false shows the banner and a short error toast, and
        // the toast is also reported to VdsAgent.
        if (isConnect) {
            networkLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(networkLayout, View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(networkLayout, View.VISIBLE);
            CustomToast toast = CustomToast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    @Override
    protected void onRequestDone(int flag) {
        // Both onRequestDone and onRetry show the banner; handleJson hides it again whenever a
        // response arrives.
        updateNetworkState(false);
    }

    @Override
    protected void onRetry(int flag) {
        updateNetworkState(false);
    }

    @Override
    protected void handleJson(JSONObject response, int flag) {
        // Any arriving response counts as connected and hides the banner before the flag is
        // checked.
        updateNetworkState(true);
        switch (flag) {
            case 1824:
                try {
                    // Only errcode 0 fills courseList. Any other code, or a JSONException, leaves
                    // the list empty, and setupTabs then changes nothing.
                    if (response.optInt("errcode") == 0) {
                        JSONArray courseArry = response.getJSONArray("courseList");
                        for (int i = 0; i < courseArry.length(); i++) {
                            Gson gson = new Gson();
                            SelectCourseGridData data = gson.fromJson(courseArry.optJSONObject(i).toString(), SelectCourseGridData.class);
                            courseList.add(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Tab building is handed to the handler through onHandlerMessage rather than done in
                // handleJson.
                handler.sendEmptyMessage(1824);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message message) {
        switch (message.what) {
            case 1824://加载课程，组装tab页面
                setupTabs();
                break;
            default:
                break;
        }
    }

    /**
     * 控件点击事件
     *
     * @param view 视图
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.gobcak_iv:
                onBackPressed();
                break;
            case R.id.share_iv:
                // The helper is given this activity's layout id before it shares a fixed link with
                // the same title and text.
                shareHelper.setActivityId(R.id.activity_free_collar);
                shareHelper.share("http://www.share.example/", "让精彩不错过", "让精彩不错过", true);
                break;
            case R.id.no_network_refresh://网络异常时刷新
                // Repeats the request, which replaces courseList with a new list before the
                // response arrives.
                loadCourses();
                break;
            default:
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //跳转过来，这个页面当成主页面，返回就回到主页面
    public void onBackPressed() {
        super.onBackPressed();
        // A showtag extra of 3 just finishes. Any other value, including the default of 1 when the
        // extra is absent, also starts MainActivity on the app's current tab.
        if (getIntent().getIntExtra("showtag", 1) == 3) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class).putExtra("showtag", App.currentTab));
        }
    }


}
