/*
 * Shows the courses of an exam category as swipeable tabs, one TimeLimitFragment per course.
 * initViews resolves the category from the intent or the app's home course selection, styles the
 * tab strip and requests the course list with code 1824. handleJson hides the network error
 * layout, parses each course into courses and posts handler message 1, and onHandlerMessage
 * answers that by building the pages. The onRequestDone and onRetry overrides show the error
 * layout and a toast, and its refresh button repeats the request.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.fragments.TimeLimitFragment;
import com.prisavan.view.CustomToast;
import com.prisavan.view.ModifyTabLayout;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.FragmentTabAdapter;
import app.util.DensityUtil2;

public class TimeLimitActivity extends BaseActivity implements View.OnClickListener {
    //Tab分类切换Tablayout
    private ViewPager viewPager;
    private ModifyTabLayout tabLayout;
    //Tab分类切换适配器
    private FragmentTabAdapter pagerAdapter;
    //课程列表
    private List<SelectCourseGridData> courses;
    /**
     * Sent as examId; if it is still null, String.valueOf sends the text "null".
     */
    private String categoryId;
    //无网络布局
    private RelativeLayout networkErrorLayout;

    //存放Fragment的集合
    private List<Fragment> fragments = new ArrayList<>();
    //存放课程的list集合
    private List<String> titles = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_limit);
        initViews();
    }

    private void initViews() {
        if (getIntent() != null) {
            categoryId = getIntent().getStringExtra("categoryId");
        }
        // An absent or empty extra falls back to the home course selection's category id; if that
        // selection is missing too, categoryId keeps the value read from the intent.
        if (categoryId == null || categoryId.isEmpty()) {
            if (App.getAppInstance().homeCourseSelection != null) {
                categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
            }
        }
        tabLayout = findViewById(R.id.tb_home);
        // Sizes are given in dp and converted to pixels for the device density.
        tabLayout.setViewHeight(DensityUtil2.dip2px(context, 44.0F));
        tabLayout.setBottomLineWidth(DensityUtil2.dip2px(context, 33.0F));
        tabLayout.setBottomLineHeight(DensityUtil2.dip2px(context, 3.0F));
        tabLayout.setBottomLineHeightBgResId(R.color.gfecc34);
        tabLayout.setTextSize(16.0F);
        tabLayout.setmTextColorSelectId(R.color.gfecc34);
        tabLayout.setmTextColorUnSelectId(R.color.g222222);
        viewPager = findViewById(R.id.my_course_vp);
        networkErrorLayout = findViewById(R.id.rl_network);
        findViewById(R.id.no_network_refresh).setOnClickListener(this);
        requestExamCourses();
    }

    /**
     * 获取考试下的课程列表
     */
    public void requestExamCourses() {
        // courses is replaced on every request, so a retry starts from an empty list instead of
        // appending to earlier results.
        courses = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("examId", String.valueOf(categoryId));
        params.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params, 1824);
    }

    public void initialize() {
        // Shows the network_error string as a short toast; setNetworkState calls this whenever it
        // shows the error layout.
        CustomToast customToast = CustomToast.makeToast(context, getString(R.string.network_error), Toast.LENGTH_SHORT);
        customToast.show();
        VdsAgent.showToast(customToast);
    }

    /**
     * 加载课程页面
     */
    private void setupPages() {
        // A null or empty course list leaves any existing pages untouched; otherwise titles and
        // fragments are cleared first so a reload does not duplicate tabs.
        if (courses != null && courses.size() > 0) {
            titles.clear();
            fragments.clear();
            for (int i = 0; i < courses.size(); i++) {
                // Each page gets the category and its own course, so each tab lists that course's goods.
                fragments.add(TimeLimitFragment.newInstance(categoryId, String.valueOf(courses.get(i).getId())));
                titles.add(courses.get(i).getShortTitle());
            }
            pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
            pagerAdapter.setTitles(titles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * 显示/隐藏无网络布局
     *
     * @param connected true 隐藏无网络布局，false 显示无网络布局并提示
     */
    private void setNetworkState(boolean connected) {
        if (connected) {
            networkErrorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(networkErrorLayout, View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(networkErrorLayout, View.VISIBLE);
            initialize();
        }
    }

    @Override
    protected void onRequestDone(int RequestCode) {
        setNetworkState(false);
    }

    @Override
    protected void onRetry(int RequestCode) {
        setNetworkState(false);
    }

    /**
     * 获取课程列表数据
     *
     * @param json        返回数据
     * @param requestCode 请求码
     */
    @Override
    protected void handleJson(JSONObject json, int requestCode) {
        // Any delivered JSON counts as connected, so the error layout hides before the request
        // code is checked.
        setNetworkState(true);
        switch (requestCode) {
            case 1824: {   //课程列表
                try {
                    // optInt gives 0 for a missing errcode, so such a response is treated as
                    // success; a missing courseList throws JSONException, which is caught and
                    // logged.
                    if (json.optInt("errcode") == 0) {
                        JSONArray courseList = json.getJSONArray("courseList");
                        for (int i = 0; i < courseList.length(); i++) {
                            SelectCourseGridData course = new Gson().fromJson(courseList.optJSONObject(i).toString(), SelectCourseGridData.class);
                            courses.add(course);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Message 1 is sent even when parsing failed, so setupPages still runs and, with
                // no courses, changes nothing.
                handler.obtainMessage(1).sendToTarget();
                break;
            }
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:  //加载课程页面
                setupPages();
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.no_network_refresh:
                // Retries with the same categoryId; requestExamCourses resets courses before the
                // new response arrives.
                requestExamCourses();
                break;
            default:
                break;
        }
    }
}
