/*
 * Shows a paged list of course goods from the commodity-list endpoint in a grid. Both a
 * SwipeRefreshLayout and the grid's own pull-refresh are enabled, and no request here ever shows
 * the loading indicator. Loading waits until the view exists and the fragment is visible, and
 * onCreateView and setUserVisibleHint both call loadIfReady. processJson first sets the page count
 * and load-more state, then parses the items and posts message 1, so onMessageReceived gives the
 * list to the adapter and stops the swipe spinner. onLoadMore raises pageIndex and the failure
 * callbacks lower it again.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CourseGood;
import com.prisavan.view.xlist.XGridView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.CourseDetailListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LogUtil2;
import util.DateUtil;

public class FeaturedCourseChildTwoFragment extends BaseFragmentNew implements

        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, XGridView.XGridViewListener {

    /**
     * Inflated once and kept, so later onCreateView calls return the same view without reloading.
     */
    private View rootView;

    private RelativeLayout networkLayout;
    private XGridView gridView;
    private SwipeRefreshLayout refreshLayout;
    private CourseDetailListAdapter adapter;

    /**
     * One-based page sent to the server. onRefresh resets it to 1, onLoadMore raises it, and the
     * failure callbacks lower it, never below 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Number of pages from the response count, used to turn load-more on or off.
     */
    private int pageCount;
    private int courseId;
    /**
     * Items gathered across pages; cleared on page 1 or when a response has no items.
     */
    private List<CourseGood> goods = new ArrayList<>();
    private String isRecommend = "0";
    private String isHomePage = "0";
    /**
     * Together with viewCreated, gates loadIfReady so nothing is requested before the views exist
     * or while the fragment is hidden.
     */
    private boolean visibleToUser = false;
    private boolean viewCreated = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.featured_course_fragment_child_layout_two,
                    container, false);

            initViews();
            viewCreated = true;
            loadIfReady();

        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null!=getArguments()) {
            // courseId stays 0 when there are no arguments.
            courseId=getArguments().getInt("courseId");
        }
    }

    //Init views
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        gridView = (XGridView) rootView.findViewById(R.id.course_split_xlv);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh)
                .setOnClickListener(this);

        adapter = new CourseDetailListAdapter(context);
        gridView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);

        gridView.setEmptyView(rootView.findViewById(R.id.no_data));
        gridView.setPullLoadEnable(true);
        // Both the grid's pull-refresh and the SwipeRefreshLayout are active here, alongside
        // load-more.
        gridView.setPullRefreshEnable(true);
        gridView.setXListViewListener(this);
        rootView.findViewById(R.id.no_data)
                .setOnClickListener(new FeaturedCourseChildTwoClickListener(this));
    }

    //Event of clicking no-data layout
    final void onNoDataClick(View v) {
        // Reloads the current pageIndex rather than page 1.
        requestGoodList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        loadIfReady();
    }

    /**
     * 当前是否对用户可见
     * 请求数据
     */
    private void loadIfReady() {
        // Each time both flags are true the current page is requested again, including when the
        // fragment becomes visible once more.
        if (viewCreated && visibleToUser)
            requestGoodList();
    }

    public static FeaturedCourseChildTwoFragment newInstance(int courseId) {
        FeaturedCourseChildTwoFragment hotCourseChildFragment = new FeaturedCourseChildTwoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("courseId", courseId);
        hotCourseChildFragment.setArguments(bundle);
        return hotCourseChildFragment;
    }

    private void setNetworkLayoutHidden(boolean flag) {
        if (flag) {
            networkLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(networkLayout, View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(networkLayout, View.VISIBLE);
            // Also calls the base class's showNetworkError whenever the error layout is shown.
            showNetworkError();
        }
    }

    //Request commodity list
    private void requestGoodList() {
        HashMap<String, String> params = new HashMap<String, String>(7);
        params.put("market", App.channelCode);
        params.put("isHomePage",isHomePage);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("courseId", String.valueOf(courseId));
        // The category is read from the app-wide home course selection at request time.
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        params.put("isRecommend", isRecommend);
        params.put("uid", App.getAccount(context).getUid());

        // The last argument is always false, so neither refresh nor load-more shows the loading
        // indicator.
        requestApi(App.apiBaseUrl + "/fanli/getCommodityList",
                "【推荐有礼】获取商品列表",
                params, 2305, true, false);

    }

    @Override
    protected void processJson(JSONObject json, int requestCode) {
        // Indicators stop and the refresh time is stamped before parsing, so they end even if
        // parsing throws.
        finishRefresh(true);
        setNetworkLayoutHidden(true);
        if (requestCode == 2305) {
            try {
                // The page count and load-more state are set before the items are parsed, so they
                // update even if parsing an item then throws.
                int count = json.optInt("count");
                // Pages round up: a count of 25 gives 25/10+1 = 3, a count of 30 gives 3, and a
                // count of 0 gives 1, which disables load-more on page 1.
                if (count > 0 && count % pageSize == 0)
                    pageCount = count / pageSize;
                else
                    pageCount = count / pageSize + 1;
                if (pageIndex >= 1 && pageIndex < pageCount)
                    gridView.setPullLoadEnable(true);
                else
                    gridView.setPullLoadEnable(false);
                JSONArray goodsArray = json.optJSONArray("commodityList");
                // Page 1 replaces the list and later pages append to it. A missing or empty array
                // clears the whole list on any page.
                if (null != goodsArray && goodsArray.length() > 0) {
                    if (1 == pageIndex)
                        goods.clear();
                    for (int i = 0; i < goodsArray.length(); i++) {
                        JSONObject goodObj = goodsArray.optJSONObject(i);
                        CourseGood goodBean = new Gson().fromJson(goodObj.toString(), CourseGood.class);
                        goods.add(goodBean);
                    }
                } else
                    goods.clear();
                // Sent only when parsing succeeds; after an exception the adapter keeps its
                // previous items.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            case 1:
                // Passes the whole accumulated list and then stops the swipe spinner.
                adapter.setCourseGoods(goods);
                refreshLayout.setRefreshing(false);
                break;
        }
    }

    private void finishRefresh(boolean flag) {
        gridView.stopRefresh();
        gridView.stopLoadMore();
        if (flag)
            gridView.setRefreshTime(DateUtil
                    .getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        // Undoes the onLoadMore increment so the same page is requested again next time.
        if (pageIndex > 1)
            pageIndex--;
        finishRefresh(false);
        setNetworkLayoutHidden(false);
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        // Does the same rollback and error display as onRequestFailed.
        if (pageIndex > 1)
            pageIndex--;
        finishRefresh(false);
        setNetworkLayoutHidden(false);
    }

    @Override
    public void onRefresh() {
        LogUtil2.log(pageName, "课程商品----下拉刷新开始！");
        // Going back to page 1 makes processJson clear the list before it adds the new items.
        pageIndex = 1;
        requestGoodList();
    }

    @Override
    public void onLoadMore() {
        LogUtil2.log(pageName, "课程商品----上拉加载更多开始！");
        // Raised before the request and lowered again by either failure callback.
        pageIndex++;
        requestGoodList();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.no_network_refresh:
                // Retries the current page.
                requestGoodList();
                break;
        }
    }
}
