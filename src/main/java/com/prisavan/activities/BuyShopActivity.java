/*
 * Builds a shop page with one tab per course in the chosen exam category. Requests run in a chain:
 * request code 1824 fetches the course list, and its response builds gridDataList with a leading
 * "全部课程" entry and then requests goods (code 2305). The goods response fills courseGoods and posts
 * handler message 1, whose handler, setupTabs, creates one BuyShopFragment per entry. Any parsed
 * response hides the no-network layout, while onRequestDone and onRetry show it with a toast. The
 * refresh button restarts the chain from the course request.
 */
package com.prisavan.activities;

import adapter.CourseTabAdapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.prisavan.App;
import com.prisavan.bean.CourseGood;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.fragments.BuyShopFragment;
import app.util.DensityUtil2;
import com.prisavan.view.ModifyTabLayout;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 购买商城 */
public class BuyShopActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ModifyTabLayout tabLayout;

    /** Fragment适配器 */
    private CourseTabAdapter pagerAdapter;
    /** Fragment数据集合 */
    private List<Fragment> fragments = new ArrayList<>();
    /** 标题数据集合 */
    private List<String> titles = new ArrayList<>();

    /** 商品分类ID */
    private String categoryId;
    /** 当前用户所兼报考科目分类列表 */
    private List<SelectCourseGridData> gridDataList;
    /** 商品列表集合 */
    public List<CourseGood> courseGoods;

    /** 无网络View */
    private RelativeLayout networkErrorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_shop);
        initViews();
    }

    private void initViews() {

        // The category comes from the "categoryId" extra, or from the app's selected category when
        // the extra is missing or empty.
        if(getIntent() != null) categoryId = getIntent().getStringExtra("categoryId");

        // If both sources are absent, categoryId stays null, and String.valueOf later sends the
        // text "null" as the parameter.
        if(categoryId == null || categoryId.isEmpty()) {
            if(App.getAppInstance().selectedCategory != null) {
                categoryId = String.valueOf(App.getAppInstance().selectedCategory.getCategoryId());
            }
        }
        tabLayout = (ModifyTabLayout) findViewById(R.id.tb_home);
        tabLayout.setViewHeight(DensityUtil2.dpToPx(context, 44f));
        tabLayout.setBottomLineWidth(DensityUtil2.dpToPx(context, 33f));
        tabLayout.setBottomLineHeight(DensityUtil2.dpToPx(context, 3f));
        tabLayout.setBottomLineHeightBgResId(R.color.gfecc34);
        tabLayout.setTextSize(16f);
        tabLayout.setmTextColorSelectId(R.color.gfecc34);
        tabLayout.setmTextColorUnSelectId(R.color.g222222);

        viewPager = (ViewPager) findViewById(R.id.my_course_vp);

        networkErrorLayout = findViewById(R.id.rl_network);

        findViewById(R.id.no_network_refresh).setOnClickListener(this);

        // 请求当前用户所兼考试科目(课程)集合
        requestCourseList();
    }

    /** 请求考试科目列表数据 */
    public void requestCourseList() {
        // A fresh list on every call, so a refresh rebuilds the tabs instead of appending to the
        // old ones.
        gridDataList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("examId", String.valueOf(categoryId));
        params.put("uid", App.getAccount(context).getUid());
        // Request code 1824 routes the response to the matching case in handleJson.
        request(App.apiBaseUrl + "/exam/findCourceByExamId",
                "【首页】第二步_输出考试下课程列表", params, 1824);
    }

    /** 请求商品列表数据 */
    private void requestGoodsList() {
        HashMap<String,String> map = new HashMap<>(7);
        map.put("market", App.channelCode);
        // A page size of 1000 fetches the goods in one page.
        map.put("pageSize", String.valueOf(1000));
        map.put("categoryId", String.valueOf(categoryId));
        map.put("isRecommend", "0");
        map.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/fanli/getCommodityList",
                "【推荐有礼】获取商品列表", map, 2305,true,false);
    }

    public void showNetworkErrorToast() {
        CustomToast t = CustomToast.create(context, getString(R.string.network_error), Toast.LENGTH_SHORT);
        t.show();
        VdsAgent.showToast(t);
    }

    /** 加载TabView和Fragment */
    private void setupTabs() {

        // With no courses, the tabs are left as they were and no adapter is replaced.
        if(gridDataList != null && gridDataList.size() > 0) {
            // Cleared first so that repeated calls from refresh do not accumulate duplicate tabs.
            titles.clear();
            fragments.clear();

            for(int i = 0; i < gridDataList.size(); i++) {
                // Each fragment gets its course id as a string; the "全部课程" entry passes "-99".
                fragments.add(BuyShopFragment.newInstance(String.valueOf(gridDataList.get(i).getId())));
                titles.add(gridDataList.get(i).getShortTitle());
            }

            pagerAdapter = new CourseTabAdapter(getSupportFragmentManager(), fragments);
            pagerAdapter.setTitles(titles);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /** 请求成功时隐藏无网络界面，否则显示无网络界面并提示 */
    private void setNetworkErrorVisible(boolean isShow) {
        // true hides the error layout; false shows it and raises the network-error toast.
        if (isShow) {
            this.networkErrorLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.networkErrorLayout, View.GONE);
        } else {
            this.networkErrorLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.networkErrorLayout, View.VISIBLE);
            showNetworkErrorToast();
        }
    }

    /** 错误监听 */
    @Override
    protected void onRequestDone(int requestCode) {
        // Shows the no-network layout and toast for the finished request, whatever its code.
        setNetworkErrorVisible(false);
    }

    /** 请求超时回调 */
    @Override
    protected void onRetry(int requestCode) {
        setNetworkErrorVisible(false);
    }

    @Override
    protected void handleJson(JSONObject response, int requestCode) {
        // Runs before the code switch, so any response that reaches this method hides the
        // no-network layout.
        setNetworkErrorVisible(true);
        switch (requestCode) {
            case 1824:
                try {
                    // A nonzero errcode leaves gridDataList empty, but goods are still requested,
                    // and setupTabs then does nothing.
                    if (response.optInt("errcode") == 0) {
                        // getJSONArray throws when "courseList" is missing; the catch then skips
                        // the goods request, so the chain stops here.
                        JSONArray courseList = response.getJSONArray("courseList");
                        SelectCourseGridData gridData = new SelectCourseGridData();
                        gridData.setShortTitle("全部课程");
                        // The id -99 marks the "all courses" tab that is put before the real
                        // courses.
                        gridData.setId(-99);
                        gridDataList.add(gridData);

                        for (int i = 0; i < courseList.length(); i++) {
                            JSONObject jo = courseList.optJSONObject(i);
                            SelectCourseGridData courseData = new Gson().fromJson(jo.toString(), SelectCourseGridData.class);
                            gridDataList.add(courseData);
                        }
                    }
                    // 请求商品列表
                    requestGoodsList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2305: //【推荐有礼】获取商品列表
                JSONArray ja = response.optJSONArray("commodityList");
                // An empty or missing "commodityList" clears any goods kept from an earlier load,
                // instead of leaving stale items.
                if(ja != null && ja.length() > 0) {
                    if(courseGoods == null) {
                        courseGoods = new ArrayList<>();
                    } else {
                        courseGoods.clear();
                    }
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.optJSONObject(i);
                        CourseGood course = new Gson().fromJson(jo.toString(), CourseGood.class);
                        courseGoods.add(course);
                    }
                } else if (courseGoods != null) {
                    courseGoods.clear();
                }
                // Message 1 is posted whether or not goods came back, so the tabs are always
                // rebuilt after the goods step.
                handler.obtainMessage(1).sendToTarget();
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1: //加载TabView和Fragment
                setupTabs();
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.no_network_refresh: //刷新页面
                // Restarts the whole chain: courses, then goods, then tabs.
                requestCourseList();
                break;
        }
    }
}
