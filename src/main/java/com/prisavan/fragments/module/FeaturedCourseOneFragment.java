/*
 * Shows the courses of one exam as swipeable tabs. On view creation it reads the exam id from the
 * app-wide home selection, styles the tab strip and requests the course list under action id 1824.
 * processJson parses the JSON reply into courseList, then handler message 1 hands control to
 * setupTabs, which builds one child page and one tab title per course. A failed request shows a
 * network-error layout whose refresh button sends the request again.
 */
package com.prisavan.fragments.module;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.fragments.FeaturedCourseChildTwoFragment;
import com.prisavan.view.ModifyTabLayout;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DensityUtil2;

/**
 * 【首页】 第二步_课程列表
 */
public class FeaturedCourseOneFragment extends BaseFragmentNew implements View.OnClickListener {

    //视图
    private View rootView;
    private ModifyTabLayout tabLayout;
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    /**
     * fragments and tabTitles are rebuilt together in setupTabs, so index i in both lists belongs
     * to courseList entry i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();
    //网络异常布局
    private RelativeLayout networkErrorLayout;

    //数据
    private List<SelectCourseGridData> courseList;//该考试下的课程列表
    /**
     * Set only in initViews, from the category id of the home selection; it stays null when that
     * selection is absent.
     */
    private String examId;//考试id

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated before initViews runs, because every view lookup there goes through rootView.
        rootView = inflater.inflate(R.layout.featured_course_one_fragment_layout, container, false);
        //xml控件实例化
        if (getArguments() != null) {
            // The title comes from the "title" argument; without arguments the layout's own text
            // is left as it is.
            TextView tv = (TextView) rootView.findViewById(R.id.title_tv);
            tv.setText(getArguments().getString("title"));
        }
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        //获取考试id
        if (App.getAppInstance().homeCourseSelection != null) {
            examId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        }
        //tablayout初始化
        tabLayout = rootView.findViewById(R.id.tb_home);
        // The underline is 20 dp wide and 6 dp high, converted to pixels for this screen's
        // density.
        tabLayout.setBottomLineWidth(DensityUtil2.dip2px(context, 20));
        tabLayout.setBottomLineHeight(DensityUtil2.dip2px(context, 6));
        tabLayout.setBottomLineHeightBgResId(R.color.g4f4fad);

        tabLayout.setmTextColorSelectId(R.color.g4f4fad);
        //设置文字背景
        tabLayout.setmTextBgSelectResId(R.color.white);
        tabLayout.setmTextBgUnSelectResId(R.color.white);

        tabLayout.setBottomLineHeightBgResId(R.mipmap.lujing);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        int mWidth = dm.widthPixels;
        // The display width is used because no layout pass has run yet inside onCreateView, so the
        // view's own width would still be 0.
        tabLayout.initTabWidth(false, mWidth);

        viewPager = rootView.findViewById(R.id.my_course_vp);

        //网络异常
        networkErrorLayout = rootView.findViewById(R.id.rl_network);
        // The refresh button is handled by this fragment's onClick, which calls loadCourses again.
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);

        // 加载课程
        loadCourses();
    }

    //加载课程
    public void loadCourses() {
        // A fresh list on every load, so a refresh replaces earlier results instead of adding to
        // them. processJson appends to this list, so it must exist before the reply arrives.
        courseList = new ArrayList<>();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sessionid", App.getAccount(context).getSessionid());
        paramsMap.put("examId", String.valueOf(examId));
        paramsMap.put("uid", App.getAccount(context).getUid());
        // The id 1824 comes back with the reply in processJson and tells this response apart from
        // others.
        requestApi(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", paramsMap, 1824);
    }

    //tab可选数据
    private void setupTabs() {
        // A null or empty list leaves any earlier tabs and pages unchanged.
        if (courseList != null && courseList.size() > 0) {
            tabTitles.clear();
            fragments.clear();
            for (int i = 0; i < courseList.size(); i++) {
                fragments.add(FeaturedCourseChildTwoFragment.newInstance(courseList.get(i).getId()));
            }
            for (int i = 0; i < courseList.size(); i++) {
                tabTitles.add(courseList.get(i).getShortTitle());
            }
            // The adapter uses the child fragment manager because the course pages are nested
            // inside this fragment.
            pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
            pagerAdapter.setTitles(tabTitles);
            viewPager.setAdapter(pagerAdapter);
            //tabLayout和ViewPager关联
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    //控制网络异常布局显示
    private void setNetworkErrorVisible(boolean flag) {
        // Passing true hides the error layout. Passing false shows it and also calls
        // showNetworkError. Each visibility change is also reported to VdsAgent.
        if (flag) {
            networkErrorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(networkErrorLayout, View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(networkErrorLayout, View.VISIBLE);
            showNetworkError();
        }
    }

    @Override
    protected void onRequestFailed(int actionId) {
        // A failed request shows the error layout with its refresh button.
        setNetworkErrorVisible(false);
    }

    @Override
    protected void onRequestFinished(int actionId) {
        setNetworkErrorVisible(false);
    }

    @Override
    protected void processJson(JSONObject jsonObject, int actionId) {
        // Any parsed reply hides the error layout first, whatever its errcode.
        setNetworkErrorVisible(true);
        if (actionId == 1824) {//课程列表
            try {
                // optInt yields 0 when errcode is absent or not a number, so such a reply is
                // treated as success.
                if (jsonObject.optInt("errcode") == 0) {
                    // A missing courseList array throws JSONException, which is only printed; the
                    // tab message below is still sent.
                    JSONArray courseListJsonArray = jsonObject.getJSONArray("courseList");
                    for (int i = 0; i < courseListJsonArray.length(); i++) {
                        JSONObject courseJson = courseListJsonArray.optJSONObject(i);
                        Gson gson = new Gson();
                        // Each element is turned back into a string and mapped by Gson onto
                        // SelectCourseGridData fields.
                        SelectCourseGridData selectCourseGridData = gson.fromJson(courseJson.toString(), SelectCourseGridData.class);
                        courseList.add(selectCourseGridData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Message 1 is sent even after a nonzero errcode or an exception. For example, errcode
            // 5 adds no items, the list stays empty, and setupTabs leaves the tabs as they were.
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        if (msg.what == 1) {//tablayout数据列表加载
            // The tabs are built here, in the handler callback that message 1 reaches, not
            // directly inside processJson.
            setupTabs();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.no_network_refresh://刷新
                loadCourses();
                break;
        }
    }
}
