/*
 * Lists the user's courses in a pull-to-refresh XListView, fetching them sixteen at a time and
 * showing a tips layout when nothing is loaded. requestCourses asks for the page held in
 * currentPage under event 65545; handleResponse parses that reply into the shared courses list and
 * posts message 1, after which onHandlerMessage redraws either the list or the tips. onRefresh
 * resets currentPage to 1, which makes the next reply replace the list, while onLoadMore advances
 * it so the reply is appended.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MyCourse;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.CourseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LogUtil2;
import app.util.NetworkUtil;
import util.DateUtil;

/**
 * Des ：我的课程
 */
public class MyCourseActivity extends BaseActivity implements XListView.OnXListViewListener {

    /**
     * Shared state: handleResponse fills it, and onHandlerMessage hands it to the adapter and
     * compares its size with totalCount.
     */
    private List<MyCourse> courses = new ArrayList<>();
    private LinearLayout tipsLayout;
    private XListView listView;
    private CourseAdapter adapter;
    /**
     * currentPage starts at 1 and names the page the next request asks for; totalCount is the
     * server's total from the latest reply and decides whether more pages exist.
     */
    private int currentPage = 1, totalCount;
    //去选课
    private TextView selectCourseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_my_course_layout);
        initViews();
        initialize();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * @des 找到控件
     */
    private void initViews() {
        selectCourseView = findViewById(R.id.select_buy_course_tv);
        if ("com.cqwgquestionbank_firetfw".contains("com.bkquestionbank")) {
            selectCourseView.setTextColor(getResources().getColor(R.color.white));
        }
        tipsLayout = findViewById(R.id.tips_ll);
        listView = findViewById(R.id.my_course_rv);
        adapter = new CourseAdapter(context);
        listView.setAdapter(adapter);
        // Both pull gestures start enabled; after each reply onHandlerMessage turns pull-to-load
        // off once every course is loaded.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        selectCourseView.setOnClickListener(new MyCourseClickListener(this));
    }

    /**
     * @des 选课
     */
    final void onSelectCourseClick(View view) {
        // Opens MainActivity with showtag 4 only when a network connection exists; otherwise only
        // the network error is shown.
        if (NetworkUtil.isNetworkConnected(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("showtag", 4);
            startActivity(intent);
        } else {
            showNetworkError();
        }
    }

    public void initialize() {
        //请求网络数据
        requestCourses(true);
    }

    /**
     * 请求课程
     */
    public void requestCourses(boolean initView) {
        HashMap<String, String> params = new HashMap<>(16);
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("pageCurrent", "" + currentPage);
        // With 16 per page, page n covers courses 16(n-1)+1 to 16n, so page 2 covers courses 17 to
        // 32.
        params.put("pageSize", String.valueOf(16));
        params.put("market", App.channelCode);
        params.put("categoryId", "" + App.getAppInstance().homeCourseSelection.getCategoryId());
        request(App.apiBaseUrl + "/myStudyCenter/findMyCourseList", "【我的课程】我的课程新版",
                params, 65545, initView, true);
    }

    @Override
    protected void handleResponse(final String res, int evt, Object obj) throws Exception {
        switch (evt) {
            case 65545:
                JSONObject object = new JSONObject(res);
                int error = object.optInt("errcode");
                // The total is read before the errcode is checked, so any 65545 reply overwrites
                // it, as 0 when the field is absent.
                totalCount = object.optInt("total");
                // Page 1 replaces rather than appends, so a refresh drops the old rows before the
                // new ones are added.
                if (currentPage == 1) {
                    courses.clear();
                }
                switch (error) {
                    case 0:
                        JSONArray courseArray = object.optJSONArray("courseList");
                        // Each array element is turned back into a string and mapped onto MyCourse
                        // by Gson; an absent or empty array clears the whole list, on any page.
                        if (courseArray != null && courseArray.length() > 0) {
                            int len = courseArray.length();
                            for (int i = 0; i < len; i++) {
                                MyCourse course = new Gson().fromJson(courseArray.get(i).toString(), MyCourse.class);
                                courses.add(course);
                            }
                        } else {
                            courses.clear();
                        }
                        break;
                }
                // The message is posted whatever the errcode, so the loading indicators stop on
                // every reply; a non-zero errcode leaves the list as it was, apart from the page 1
                // clear above.
                handler.sendEmptyMessage(1);
                break;
            default:
                super.handleResponse(res, evt, obj);
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // With an empty list the tips layout is shown in place of the list.
                finishLoading();
                if (courses.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                    adapter.setCourses(courses);
                    // Pull-to-load stays on only while fewer courses are loaded than the total:
                    // with a total of 20, sixteen loaded keeps it on, and once page 2 adds four
                    // more, 20 ≤ 20 turns it off.
                    listView.setPullLoadEnable(!(totalCount <= courses.size()));
                    tipsLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tipsLayout, View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(listView, View.GONE);
                    tipsLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tipsLayout, View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        LogUtil2.info(pageName, "我的课程--下拉刷新开始！");
        currentPage = 1;
        requestCourses(true);
    }

    @Override
    public void onLoadMore() {
        LogUtil2.info(pageName, "我的课程--上拉加载更多开始！");
        // The page is advanced before the request, so handleResponse skips the page 1 clear and
        // appends the reply.
        currentPage++;
        requestCourses(true);
    }

    /**
     * @des 刷新数据完成
     */
    private void finishLoading() {
        // Stops both the refresh and the load-more indicators, whichever gesture started the
        // request, then stamps the list's refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.format("yyyy-MM-dd HH:mm:ss"));
    }

}
