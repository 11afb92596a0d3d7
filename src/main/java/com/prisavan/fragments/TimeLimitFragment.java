/*
 * Fetches commodity data from /index/getIndexDataTwo for the category and course passed in the
 * arguments and lists it through LimitedSeckillAdapter, with both SwipeRefreshLayout and XListView
 * pull gestures. A request runs only once both viewCreated and visibleToUser are true, whichever
 * of onCreateView or setUserVisibleHint sets the second one. The base class hands the answer to
 * processJson with method id 30802. processJson updates the page count and the commodities list,
 * then posts message 1 so that onMessageReceived gives the list to the adapter. A failed request
 * rolls pageIndex back and shows the no-network layout.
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
import com.prisavan.bean.IndexDataTwo;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.LimitedSeckillAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import util.DateUtil;
import app.util.LogUtil2;

public class TimeLimitFragment extends BaseFragmentNew implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, XListView.XListViewListener {
    //根view
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    //商品列表ListView
    private XListView listView;
    private RelativeLayout networkLayout;
    private LimitedSeckillAdapter adapter;

    //访问页数
    private int pageIndex = 1;
    //每页条目
    private int pageSize = 10;
    //排序
    private String sortBy = "0";
    //排序
    private String sortOrder = "0";
    //总页数
    private int totalPages;
    //分类id
    private String categoryId;
    //课程id
    private String courseId;
    //数据集合
    private List<IndexDataTwo.commodityList> commodities;
    //当前界面是否可见
    private boolean visibleToUser = false;
    //该fragment是否创建成功
    private boolean viewCreated = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept when the view is recreated, so the layout is inflated, wired and first
        // loaded once; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_time_limit, container, false);
            initViews();
            viewCreated = true;
            loadIfVisible();
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryId and courseId stay null and are sent that way in the
        // request.
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            courseId = getArguments().getString("courseId");
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        listView = rootView.findViewById(R.id.course_split_xlv);
        networkLayout = rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        //设置适配器
        adapter = new LimitedSeckillAdapter(getActivity());
        listView.setAdapter(adapter);
        //初始化刷新控件
        refreshLayout.setOnRefreshListener(this);
        //暂无数据
        listView.setEmptyView(rootView.findViewById(R.id.no_data));
        //设置能够上拉加载，能够下拉刷新
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Tapping the empty-data view retries the request.
        rootView.findViewById(R.id.no_data).setOnClickListener(v -> requestCourses());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads every time the fragment becomes visible after its view exists, so returning to
        // this tab refetches.
        visibleToUser = isVisibleToUser;
        loadIfVisible();
    }

    /**
     * 若可见，抓取数据
     */
    private void loadIfVisible() {
        //判断是的该fragment是否创建成功，并且是否当前页
        if (viewCreated && visibleToUser) {
            requestCourses();
        }
    }

    /**
     * 获取限时秒杀数据
     */
    private void requestCourses() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channelCode);
        params.put("categoryId", categoryId);
        params.put("courseId", courseId);
        params.put("from", "androidapp");
        // Method id 30802 ties the response to the branch in processJson.
        requestApi(App.apiBaseUrl + "/index/getIndexDataTwo", "获取首页数据2", params,
                30802, true);
    }

    /**
     * 网络请求回调
     */
    @Override
    protected void processJson(JSONObject json, int methodId) {
        // Any answer that reaches here counts as success: the indicators stop with a fresh time
        // and the no-network layout is hidden before the method id is checked.
        stopRefreshing(true);
        toggleNetworkLayout(true);
        if (methodId == 30802) {
            try {
                int count = json.optInt("count");
                // Computes the page count from the total count: 20 rows give 2 pages, 25 give 3
                // and 0 gives 1. Load-more then stays on while pages remain, so pageIndex 1 with 3
                // pages enables it and pageIndex 1 with 1 page disables it.
                if (count > 0 && count % pageSize == 0) {
                    totalPages = count / pageSize;
                } else {
                    totalPages = count / pageSize + 1;
                }
                // 页码大于总页数则不加载
                if (pageIndex >= 1 && pageIndex < totalPages) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                //初始化数据
                if (commodities == null) {
                    commodities = new ArrayList<>();
                }
                // Page 1 replaces the list; other pages append to it.
                if (1 == pageIndex) {
                    commodities.clear();
                }
                //转化商品数据
                List<IndexDataTwo.commodityList> commodityLists = new Gson().fromJson(json.optString("commodityList"),
                        new TypeToken<List<com.prisavan.bean.IndexDataTwo.commodityList>>() {
                        }.getType());
                //添加数据
                commodities.addAll(commodityLists);
                // Adapter updates go through the base handler as message 1. If parsing throws, the
                // message is not sent and the adapter is not notified.
                handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * handler处理
     */
    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            case 1:
                // Passes the same list object each time, then notifies the adapter.
                adapter.setCommodities(commodities);
                adapter.notifyDataSetChanged();
                //刷新请求处理
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    /**
     * 停止刷新
     *
     * @param isTime true更新时间，false停止刷新并不更新
     */
    private void stopRefreshing(boolean isTime) {
        // Stops both XListView indicators and the swipe indicator together, since either gesture
        // can start a load.
        listView.stopRefresh();
        listView.stopLoadMore();
        // 更新时间状态
        if (isTime) {
            listView.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
        refreshLayout.setRefreshing(false);
    }

    /**
     * 网络请求失败提示
     */
    @Override
    protected void onRequestFailed(int methodId) {
        // Steps pageIndex back so that a retry asks for the same page again; page 1 is never
        // lowered.
        if (pageIndex > 1) {
            pageIndex--;
        }
        stopRefreshing(false);
        toggleNetworkLayout(false);
    }

    /**
     * 网络请求完成
     *
     * @param methodId 网络请求id
     */
    @Override
    protected void onRequestFinished(int methodId) {
        //页码减一
        if (pageIndex > 1) {
            // Performs the same page roll-back and no-network layout display as onRequestFailed.
            pageIndex--;
        }
        stopRefreshing(false);
        // 显示网络异常提示
        toggleNetworkLayout(false);
    }

    /**
     * 显示隐藏网络异常提示
     *
     * @param stat 提示布局隐藏状态，true表示有网络，false表示无网络
     */
    private void toggleNetworkLayout(boolean stat) {
        // true hides the no-network layout; false shows it along with the base network error.
        if (stat) {
            networkLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(networkLayout, View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(networkLayout, View.VISIBLE);
            // 网络异常提示
            showNetworkError();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        LogUtil2.log(pageName, "课程商品----下拉刷新开始！");
        // pageIndex 1 makes processJson clear commodities before adding the answer.
        pageIndex = 1;
        requestCourses();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        LogUtil2.log(pageName, "课程商品----上拉加载更多开始！");
        // The request names no page, so the answer is the first page again: it replaces the list
        // instead of being appended to it a second time.
        pageIndex = 1;
        requestCourses();
    }

    /**
     * 点击事件
     *
     * @param v 点击的view
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // 网络重新加载
        if (v.getId() == R.id.no_network_refresh) {
            // Retries with the current pageIndex unchanged.
            requestCourses();
        }
    }

    /**
     * 获取TimeLimitFragment实例
     */
    public static TimeLimitFragment newInstance(String categoryId, String courseId) {
        // These keys match the ones read in onCreate.
        TimeLimitFragment fragment = new TimeLimitFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("courseId", courseId);
        fragment.setArguments(args);
        return fragment;
    }
}
