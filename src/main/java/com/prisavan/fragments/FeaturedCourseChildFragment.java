/*
 * Shows a paged list of course goods from the commodity-list endpoint in a grid; a flag given at
 * creation adds isZFActivity=1 to every request. Loading waits until the view exists and the
 * fragment is visible, and onCreateView and setUserVisibleHint both call loadIfReady. processJson
 * fills the shared goods list and decides whether load-more stays on, then posts message 1 so
 * onMessageReceived gives the list to the adapter. onLoadMore raises pageIndex before it requests,
 * and the failure callbacks lower it again and show the network-error layout. There is no
 * SwipeRefreshLayout here, and the grid's own pull-refresh is off.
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

import app.adapter.CourseGoodAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LogUtil2;
import util.DateUtil;

public class FeaturedCourseChildFragment extends BaseFragmentNew implements

        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, XGridView.XGridViewListener {

    /**
     * Inflated once and kept, so a recreated view hierarchy reuses it without setting up the views
     * again or reloading.
     */
    private View rootView;

    private RelativeLayout networkLayout;
    private XGridView gridView;
    private CourseGoodAdapter adapter;

    /**
     * One-based page sent to the server. onRefresh resets it to 1, onLoadMore raises it, and the
     * failure callbacks lower it, never below 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Page total derived from the response count, compared with pageIndex to decide whether
     * load-more is enabled.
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
     * Together with viewCreated, gates loadIfReady so no request is sent before the views exist or
     * while the fragment is hidden.
     */
    private boolean visibleToUser = false;
    private boolean viewCreated = false;
    /**
     * When true, every request adds isZFActivity=1. It is read from the arguments in onCreate and
     * is false if none were given.
     */
    private boolean isFreeBar=false;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.featured_course_fragment_child_layout,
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
            courseId=getArguments().getInt("courseId");
            isFreeBar=getArguments().getBoolean("isFreeBar");
        }
    }

    //Init views
    private void initViews() {
        gridView = (XGridView) rootView.findViewById(R.id.course_split_xlv);
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh)
                .setOnClickListener(this);

        adapter = new CourseGoodAdapter(context);
        gridView.setGridAdapter(adapter,true);


        gridView.setEmptyView(rootView.findViewById(R.id.no_data));
        // Only load-more is on; pull-down refresh is disabled on the grid.
        gridView.setPullLoadEnable(true);
        gridView.setPullRefreshEnable(false);
        gridView.setXListViewListener(this);
        rootView.findViewById(R.id.no_data)
                .setOnClickListener(new FeaturedCourseChildClickListener(this));
    }

    //Event of clicking no-data layout
    final void onNoDataClick(View v) {
        // Reloads the current pageIndex rather than page 1.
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
        // Each time both flags are true the current page is requested again, including when the
        // fragment becomes visible once more.
        if (viewCreated && visibleToUser)
            requestGoodList(false);
    }

    /**
     * Both values go into the arguments bundle, which onCreate reads back.
     */
    public static FeaturedCourseChildFragment newInstance(int courseId,boolean isFreeBar) {
        FeaturedCourseChildFragment hotCourseChildFragment = new FeaturedCourseChildFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("courseId", courseId);
        bundle.putBoolean("isFreeBar",isFreeBar);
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
            // Also calls the base class's showNetworkError when the error layout is shown.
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
        // The category comes from the app-wide home course selection at request time.
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        params.put("isRecommend", isRecommend);
        // The extra parameter is only sent when the flag is set; otherwise the request matches the
        // plain one.
        if (isFreeBar) {
            params.put("isZFActivity","1");
        }
        params.put("uid", App.getAccount(context).getUid());

        requestApi(App.apiBaseUrl + "/fanli/getCommodityList",
                "【推荐有礼】获取商品列表",
                params, 2305, true, showLoading);

    }

    @Override
    protected void processJson(JSONObject json, int requestCode) {
        // The grid's indicators stop and the refresh time is stamped before parsing, so they end
        // even if parsing throws.
        finishRefresh(true);
        setNetworkLayoutHidden(true);
        if (requestCode == 2305) {
            try {
                JSONArray goodsArray = json.optJSONArray("commodityList");
                // Page 1 replaces the list and later pages append to it. An empty or missing array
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
                int count = json.optInt("count");
                // Pages round up: a count of 25 gives 3, a count of 30 gives 30/10 = 3, and a
                // count of 0 gives 1.
                if (count > 0 && count % pageSize == 0)
                    pageCount = count / pageSize;
                else
                    pageCount = count / pageSize + 1;
                // For a count of 25, load-more stays on while pageIndex is 1 or 2 and turns off at
                // 3.
                if (pageIndex >= 1 && pageIndex < pageCount)
                    gridView.setPullLoadEnable(true);
                else
                    gridView.setPullLoadEnable(false);
                // If any item fails to parse, the exception is printed and no message is sent, so
                // the adapter keeps its previous items.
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
                // Hands the whole list, not just the new page, to the adapter.
                adapter.setGoods(goods);
                break;
        }
    }

    private void finishRefresh(boolean flag) {
        gridView.stopRefresh();
       gridView.stopLoadMore();
        if (flag)
            gridView.setRefreshTime(DateUtil
                .getCurrentTime("yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        // Undoes the onLoadMore increment so the same page is asked for again next time.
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
        pageIndex = 1;
        requestGoodList(false);
    }

    @Override
    public void onLoadMore() {
        LogUtil2.log(pageName, "课程商品----上拉加载更多开始！");
        // Raised before the request; the loading indicator is shown only for load-more.
        pageIndex++;
        requestGoodList(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.no_network_refresh:
                // Retries the current page.
                requestGoodList(false);
                break;
        }
    }
}
