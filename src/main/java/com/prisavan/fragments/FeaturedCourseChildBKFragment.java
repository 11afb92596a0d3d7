/*
 * Shows a paged list of course goods from the commodity-list endpoint in a list view, and loads
 * only once the view exists and the fragment is visible. onCreateView and setUserVisibleHint both
 * call loadIfReady, so whichever of the two happens second starts the first request. processJson
 * parses each response into the shared goods list, works out the page count and posts message 1.
 * onMessageReceived then hands that list to the adapter. onLoadMore raises pageIndex before it
 * requests, and the failure callbacks lower it again and show the network-error layout.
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
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.CourseGoodAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LogUtil2;
import util.DateUtil;

public class FeaturedCourseChildBKFragment extends BaseFragmentNew implements

        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, XListView.OnXListViewListener {

    /**
     * Inflated once and kept, so later onCreateView calls return the same view without setting up
     * the views again or reloading.
     */
    private View rootView;

    private RelativeLayout networkLayout;
    private XListView listView;
    private SwipeRefreshLayout refreshLayout;
    private CourseGoodAdapter2 adapter;

    /**
     * One-based page sent to the server. onRefresh resets it to 1 and onLoadMore raises it; the
     * failure callbacks lower it, but never below 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Total number of pages, taken from the response count in processJson and compared with
     * pageIndex to decide whether load-more stays on.
     */
    private int pageCount;
    private int courseId;
    /**
     * Items gathered across pages. The list is cleared on page 1 or when a response has no items,
     * and is always handed to the adapter whole.
     */
    private List<CourseGood> goods = new ArrayList<>();
    private String isRecommend = "0";
    private String isHomePage = "0";
    /**
     * Together with viewCreated, gates loadIfReady so no request goes out before the views exist
     * or while the fragment is hidden.
     */
    private boolean visibleToUser = false;
    private boolean viewCreated = false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.bk_featured_course_fragment_child_layout,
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
        // courseId stays 0 when the fragment is created without arguments, that is, not through
        // newInstance.
        if (null!=getArguments()) {
            courseId=getArguments().getInt("courseId");
        }
    }

    //Init views
    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        listView = (XListView) rootView.findViewById(R.id.course_split_xlv);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh)
                .setOnClickListener(this);

        adapter = new CourseGoodAdapter2(context);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);

        listView.setEmptyView(rootView.findViewById(R.id.no_data));
        // Pull-down refresh comes from the surrounding SwipeRefreshLayout, so the list's own
        // pull-refresh is off. Load-more starts on until processJson decides otherwise.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        rootView.findViewById(R.id.no_data)
                .setOnClickListener(new FeaturedCourseChildBKClickListener(this));
    }

    //Event of clicking no-data layout
    final void onNoDataClick(View v) {
        // Reloads the current pageIndex rather than page 1, with no loading indicator.
        requestGoodList(false);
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
        // Each time both flags are true a request goes out, so the fragment becoming visible again
        // reloads its current page.
        if (viewCreated && visibleToUser)
            requestGoodList(false);
    }

    public static FeaturedCourseChildBKFragment newInstance(int courseId) {
        FeaturedCourseChildBKFragment hotCourseChildFragment = new FeaturedCourseChildBKFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("courseId", courseId);
        hotCourseChildFragment.setArguments(bundle);
        return hotCourseChildFragment;
    }

    /**
     * A flag of true hides the error layout; false shows it and also calls the base class's
     * showNetworkError.
     */
    private void setNetworkLayoutHidden(boolean flag) {
        if (flag) {
            networkLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(networkLayout, View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(networkLayout, View.VISIBLE);
            showNetworkError();
        }
    }

    //Request commodity list
    private void requestGoodList(boolean showLoading) {
        HashMap<String, String> params = new HashMap<String, String>(7);
        params.put("market", App.channelCode);
        params.put("isHomePage",isHomePage);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("courseId", String.valueOf(courseId));
        // Read from the app-wide home course selection at request time, so each page follows
        // whatever category is selected then.
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        params.put("isRecommend", isRecommend);
        params.put("uid", App.getAccount(context).getUid());

        // Request code 2305 is what processJson checks before it parses the response.
        requestApi(App.apiBaseUrl + "/fanli/getCommodityList",
                "【推荐有礼】获取商品列表",
                params, 2305, true, showLoading);

    }

    @Override
    protected void processJson(JSONObject json, int requestCode) {
        // Both list indicators stop and the refresh time is stamped before parsing, so they end
        // even if parsing throws.
        finishRefresh(true);
        setNetworkLayoutHidden(true);
        if (requestCode == 2305) {
            try {
                JSONArray goodsArray = json.optJSONArray("commodityList");
                // Page 1 replaces the list and later pages append to it. A missing or empty array
                // clears the whole list, whatever page was asked for.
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
                int count = json.optInt("count");
                // Pages round up: a count of 25 gives 25/10+1 = 3, a count of 30 gives exactly 3,
                // and a count of 0 gives 1.
                if (count > 0 && count % pageSize == 0)
                    pageCount = count / pageSize;
                else
                    pageCount = count / pageSize + 1;
                // With 3 pages, load-more stays on for pages 1 and 2 and turns off on page 3.
                if (pageIndex >= 1 && pageIndex < pageCount)
                    listView.setPullLoadEnable(true);
                else
                    listView.setPullLoadEnable(false);
                // The adapter is updated later in onMessageReceived. If parsing threw, no message
                // is sent and the adapter keeps its old list.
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
                // The same list instance is passed every time, and the swipe spinner is stopped
                // once more.
                adapter.setCourseGoods(goods);
                refreshLayout.setRefreshing(false);
                break;
        }
    }

    private void finishRefresh(boolean flag) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Only a successful response passes true, so the shown refresh time marks the last load
        // that succeeded.
        if (flag)
        listView.setRefreshTime(DateUtil
                .getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        // Undoes the increment from onLoadMore, so the next load-more asks for the same page
        // again.
        if (pageIndex > 1)
            pageIndex--;
        finishRefresh(false);
        setNetworkLayoutHidden(false);
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        // Does the same page rollback and error display as onRequestFailed.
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
        requestGoodList(false);
    }

    @Override
    public void onLoadMore() {
        LogUtil2.log(pageName, "课程商品----上拉加载更多开始！");
        // Raised before the request is sent and lowered again by either failure callback; here the
        // loading indicator is shown.
        pageIndex++;
        requestGoodList(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.no_network_refresh:
                // Retries the current page, not page 1.
                requestGoodList(false);
                break;
        }
    }
}
