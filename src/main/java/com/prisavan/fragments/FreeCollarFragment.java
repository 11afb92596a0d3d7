/*
 * Builds the course tabs of the recommend-with-gift screen. It requests the courses for the
 * selected exam category, then creates one FreeCollarContentFragment per course in a ViewPager,
 * with a matching horizontal tab strip in a RecyclerView. The reply reaches processJson under code
 * 1824 and is handed to onMessageReceived through the handler, which builds the pager. Page
 * changes and tab taps keep the strip and the pager in step. The tab strip moves from a container
 * inside the scrolling content to a top container once scrolling passes a threshold measured when
 * the window gains focus.
 */
package com.prisavan.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.FreeCollarCourseAdapter;
import app.adapter.FragmentTabAdapter;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.view.CustomScrollViewPager;
import com.prisavan.view.CustomToast;
import com.prisavan.view.HoldTabScrollView;
import com.prisavan.view.SharePopup;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;

import app.util.FeatureFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【推荐有礼】Fragment
 */

public class FreeCollarFragment extends BaseFragmentNew implements View.OnClickListener {
    private View rootView;
    private Context hostContext;
    private MainActivity activity;
    private ImageView shareIv, backToTopIv;
    private LinearLayout topLl, bottomLl;
    /**
     * A preference file for each user, named after the uid: uid 42 opens "user_42".
     */
    private SharedPreferences prefrece;
    private RecyclerView courseRv;
    private HoldTabScrollView scrollView;
    private CustomScrollViewPager coursePager;
    private FreeCollarCourseAdapter tabAdapter;
    private FragmentTabAdapter pagerAdapter;
    private LinearLayout networkLl;
    private List<SelectCourseGridData> courseList;
    private TextView refreshTv;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private SharePopup shareHelper;
    /**
     * Stays 0 until the window first gains focus, so before that any scroll position places the
     * tab strip in the top container.
     */
    private int scrollThreshold = 0;
    /**
     * Sent as examId; it is "" when no course selection exists.
     */
    private String categoryId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the base class's context rather than the inflater passed in.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_free_collar, container, false);

        // 个人信息
        String trimpath = "user_" + App.getAccount(context).getUid();
        prefrece = context.getSharedPreferences(trimpath, Context.MODE_PRIVATE);
        // 未选择时传空
        if (App.getAppInstance().homeCourseSelection == null) {
            // With no selection, an empty examId is sent.
            categoryId = "";
        } else {
            categoryId = App.getAppInstance().homeCourseSelection.getCategoryId() + "";
        }

        // The views must exist before the request and the listeners below use them.
        initViews();

        // 输出考试下课程列表
        loadCourseList();

        // 绑定头部监听
        bindListeners();

        // 确保 App 开关
        if (FeatureFlags.isTrackingEnabled()) {
            // 推荐有礼入口打点
            GrowingIO.getInstance().track("FreeCollar_Open");
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = getActivity();
        // The host must be a MainActivity, or this cast throws a ClassCastException.
        activity = (MainActivity) getActivity();
    }

    private void initViews() {
        // Repeats the categoryId lookup from onCreateView, leaving "" in place when there is no
        // selection.
        if (App.getAppInstance().homeCourseSelection != null) {
            categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        }

        // Uses the activity captured in onCreate, so onCreate must run before onCreateView.
        shareHelper = new SharePopup(activity);

        shareIv = rootView.findViewById(R.id.share_iv);
        shareIv.setOnClickListener(this);
        shareIv.setVisibility(View.GONE);

        // 课程列表底部
        bottomLl = rootView.findViewById(R.id.free_collar_course_bottom_rl);
        // 课程列表顶部
        topLl = rootView.findViewById(R.id.free_collar_course_top_rl);

        scrollView = rootView.findViewById(R.id.fragment_content_sv);

        // 课程 item 内容
        coursePager = rootView.findViewById(R.id.free_collar_course_vp);
        // 课程列表
        courseRv = rootView.findViewById(R.id.free_collar_course_rv);
        // 返回
        backToTopIv = rootView.findViewById(R.id.gobcak_iv);

        // Created here but attached to courseRv only in setupPager, after the course list arrives.
        tabAdapter = new FreeCollarCourseAdapter();

        // 无网络
        networkLl = rootView.findViewById(R.id.rl_network);
        refreshTv = rootView.findViewById(R.id.no_network_refresh);
        refreshTv.setOnClickListener(this);
        backToTopIv.setOnClickListener(this);
    }

    private void bindListeners() {
        coursePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the tab strip in line with swipes: it scrolls the tab into view, highlights it
            // and tells the pager its current page.
            @Override
            public void onPageSelected(int position) {
                // 标签列表滚动到当前页
                courseRv.smoothScrollToPosition(position);
                // 刷新适配器以改变item状态
                tabAdapter.setSelectedPosition(position);

                coursePager.updateCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A tab tap moves the pager with a smooth scroll, and onPageSelected above then handles
        // the highlight.
        tabAdapter.setItemClickListener(new FreeCollarCourseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                coursePager.setCurrentItem(position, true);
            }
        });

        scrollView.setOnObservableScrollViewScrollChanged(new HoldTabScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Example: with a threshold of 400, scrolling to 450 moves courseRv into topLl and
                // shows it; scrolling back to 300 returns it to bottomLl and hides topLl.
                if (t >= scrollThreshold) {
                    topLl.removeAllViews();
                    if (courseRv.getParent() != topLl) {
                        bottomLl.removeView(courseRv);
                        topLl.addView(courseRv);
                        bottomLl.removeAllViews();

                        topLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    bottomLl.removeAllViews();
                    if (courseRv.getParent() != bottomLl) {
                        topLl.removeView(courseRv);
                        bottomLl.addView(courseRv);
                        topLl.removeAllViews();

                        topLl.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 获取黏性topbar的初始位置
        rootView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                // Records the strip's starting offset as the threshold each time the window gains
                // focus, after layout has placed bottomLl.
                if (hasFocus) {
                    scrollThreshold = bottomLl.getTop();
                }
            }
        });
    }

    public void loadCourseList() {
        // A new list for each request, so a refresh doesn't add courses to the previous results.
        courseList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        // 通信标识
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("examId", categoryId);
        params.put("uid", App.getAccount(context).getUid());
        // Code 1824 routes the reply to processJson and then to setupPager.
        requestApi(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params, 1824);
    }

    private void setupPager() {
        // With no courses the old pager and tabs stay as they are.
        if (courseList != null && courseList.size() > 0) {
            titles.clear();
            fragments.clear();
            for (int i = 0; i < courseList.size(); i++) {
                // Each page gets its course id, its index and the pager it attaches its view to.
                FreeCollarContentFragment tdfFragment = new FreeCollarContentFragment(courseList.get(i).getId(), i, coursePager);
                fragments.add(tdfFragment);
                titles.add(courseList.get(i).getShortTitle());
            }

            tabAdapter.setItems(titles);
            courseRv.setLayoutManager(new LinearLayoutManager(hostContext, LinearLayoutManager.HORIZONTAL, false));
            courseRv.setAdapter(tabAdapter);

            // The child fragment manager ties the pages' lifecycle to this fragment.
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
            pagerAdapter.setTitles(titles);
            coursePager.setAdapter(pagerAdapter);
        }
    }

    /**
     * A value of true hides the error layout; false shows it along with a toast.
     */
    private void setNetworkVisible(boolean visible) {
        if (visible) {
            networkLl.setVisibility(View.GONE);
        } else {
            // 当网络断开或请求网络接口失败时显示提示，刷新按钮
            networkLl.setVisibility(View.VISIBLE);
            CustomToast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRequestFailed(int index) {
        setNetworkVisible(false);
    }

    @Override
    protected void onRequestFinished(int index) {
        setNetworkVisible(false);
    }

    @Override
    protected void processJson(JSONObject o, int index) {
        // Any reply that gets here hides the error layout first, even when errcode isn't 0.
        setNetworkVisible(true);
        if (index == 1824) {
            try {
                // If errcode isn't 0, no course is added, but the message is still sent.
                if (o.optInt("errcode") == 0) {
                    JSONArray courseListJson = o.getJSONArray("courseList");
                    for (int i = 0; i < courseListJson.length(); i++) {
                        JSONObject courseJson = courseListJson.optJSONObject(i);
                        Gson gson = new Gson();
                        SelectCourseGridData course = gson.fromJson(courseJson.toString(), SelectCourseGridData.class);
                        courseList.add(course);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1824);
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 1824:
                // Builds the pager only after the courses have been parsed into courseList.
                setupPager();
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_iv:
                // Shows the share popup anchored to the screen's root view, then fills in the
                // share content.
                shareHelper.showAtAnchor(R.id.activity_free_collar);
                shareHelper.shareOptionalDim("http://www.share-site.example/", "让精彩不错过", "让精彩不错过", true);
                break;
            case R.id.no_network_refresh:
                loadCourseList();
                break;
            case R.id.gobcak_iv:
                // Shows MainActivity's menu again, then switches to the tab stored in
                // App.uploadCount.
                MainActivity.menuLayout.setVisibility(View.VISIBLE);
                // 无有效页签时取 1
                if (App.uploadCount <= 0) {
                    // Example: an uploadCount of 0 or -1 becomes 1 before the tab is chosen.
                    App.uploadCount = 1;
                }
                MainActivity.tabAdapter.setSelectedType(App.uploadCount);
                ((MainActivity) Objects.requireNonNull(context)).switchFragment(App.uploadCount);
                break;
            default:
                break;
        }
    }
}
