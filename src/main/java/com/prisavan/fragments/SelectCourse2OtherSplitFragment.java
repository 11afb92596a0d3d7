/*
 * Shows a paged list of course goods for one fixed category, with pull-to-refresh and load-more
 * handled by XListView. onCreateView sets up the list and asks for the first page. onRefresh
 * resets pageIndex to 1 and onLoadMore increments it, and both call requestCommodityList with the
 * current page. processJson works out the page count from the reply's count, turns load-more on or
 * off and gathers the parsed goods into courseGoods, and the handler then hands that list to the
 * adapter. On failure the page number is stepped back and the network error layout is shown.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CourseGood;
import com.prisavan.view.StatusBarHeightView;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import app.adapter.CourseGoodAdapter;

import util.DateUtil;
import app.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCourse2OtherSplitFragment extends BaseFragmentNew implements View.OnClickListener, XListView.XListViewListener {
    /**
     * Static, so the value read from the arguments is shared by every instance of this class.
     */
    public static boolean firstIn;
    private View rootView;
    private XListView courseListView;
    private RelativeLayout networkErrorLayout;
    private RelativeLayout titleBarLayout;
    private StatusBarHeightView statusBarBackground;
    private CourseGoodAdapter courseGoodAdapter;
    private int pageSize = 8;
    private int  pageIndex = 1;
    /**
     * Worked out from the reply's count on each success; load-more stays enabled only while
     * pageIndex is below it.
     */
    private int totalPages;
    /**
     * Holds pages accumulated so far: page 1 replaces the contents and later pages are appended.
     */
    private List<CourseGood> courseGoods = new ArrayList<>();
    private String isRecommend = "0";
    private String isHomePage = "0";
    private String categoryId = "";
    private String extraParam = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.choosecourse2_othersplit_fragment_layout, container, false);
        initViews();
        requestCommodityList();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstIn = getArguments().getBoolean("firstIn");
        }
    }

    private void initViews() {
        titleBarLayout = rootView.findViewById(R.id.title_bar_rl);
        statusBarBackground = rootView.findViewById(R.id.main_view_background);
        courseListView = rootView.findViewById(R.id.course_split_xlv);
        networkErrorLayout = rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);

        titleBarLayout.setVisibility(View.VISIBLE);
        statusBarBackground.setVisibility(View.VISIBLE);
        // With this category set, each request carries categoryId and processJson reads
        // commodityList as a flat array of goods.
        categoryId = "1210";
        courseGoodAdapter = new CourseGoodAdapter(context);
        courseListView.setAdapter(courseGoodAdapter);
        // The no_data view takes the list's place whenever the adapter has no items.
        courseListView.setEmptyView(rootView.findViewById(R.id.no_data));
        courseListView.setPullLoadEnable(true);
        courseListView.setPullRefreshEnable(true);
        courseListView.setXListViewListener(this);
    }

    /**
     * Puts firstIn in the arguments, where onCreate reads it back.
     */
    public static SelectCourse2OtherSplitFragment newInstance(boolean firstIn){
        SelectCourse2OtherSplitFragment fragment = new SelectCourse2OtherSplitFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("firstIn",firstIn);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setNetworkState(boolean success) {
        if (success) {
            networkErrorLayout.setVisibility(View.GONE);
        }else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取商品列表
     */
    private void requestCommodityList() {
        HashMap<String, String> params = new HashMap<String, String>(7);
        params.put("market", App.channelCode);
        params.put("isHomePage", isHomePage);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        if (categoryId != null) {
            params.put("categoryId", categoryId);
        }
        params.put("isRecommend", isRecommend);
        params.put("uid", App.getAccount(context).getUid());
        requestApi(App.apiBaseUrl + "/fanli/getCommodityList", "【推荐有礼】获取商品列表", params, 2305);
    }

    @Override
    protected void processJson(JSONObject result, int tag) {
        // Every reply stops both the refresh and the load-more spinners and stamps the refresh
        // time.
        stopRefreshAndSetTime(true);
        setNetworkState(true);
        if (tag == 2305) {
            try {
                int count = result.optInt("count");
                // Rounds the page count up, so count 16 with pageSize 8 gives 2 pages, count 17
                // gives 3 and count 0 gives 1.
                if (count > 0 && count % pageSize == 0) {
                    totalPages = count / pageSize;
                } else {
                    totalPages = count / pageSize + 1;
                }
                // 设置加载更多
                if (pageIndex >= 1 && pageIndex < totalPages) {
                    courseListView.setPullLoadEnable(true);
                } else {
                    courseListView.setPullLoadEnable(false);
                }
                JSONArray commodityList = result.optJSONArray("commodityList");
                if (commodityList != null && commodityList.length()>0){
                    // Only page 1 clears the list, so a refresh replaces the results while
                    // load-more appends to them.
                    if (1 == pageIndex) {
                        courseGoods.clear();
                    }
                // With no category, each entry wraps its goods in a nested jArray; otherwise each
                // entry is itself one good.
                if (categoryId == null) {
                    for(int i=0; i<commodityList.length(); i++) {
                        JSONObject cl = (JSONObject) commodityList.get(i);
                        JSONArray jarry = cl.getJSONArray("jArray");
                        for (int j = 0; j < jarry.length(); j++) {
                            CourseGood good = new Gson().fromJson(jarry.optJSONObject(j).toString(),CourseGood.class);
                            courseGoods.add(good);
                        }

                        }
                    }else{
                        for (int i = 0; i < commodityList.length(); i++) {
                            CourseGood good = new Gson().fromJson(commodityList.optJSONObject(i).toString(),CourseGood.class);
                            courseGoods.add(good);
                        }
                    }
                }else {
                    // An empty page clears all goods, including those loaded from earlier pages.
                    courseGoods.clear();
                }
                    // The adapter update goes through the handler with message code 1.
                    handler.sendEmptyMessage(1);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if(msg.what == 1){
            courseGoodAdapter.setGoods(courseGoods);
        }
    }

    private void stopRefreshAndSetTime(boolean setRefreshTime){
        courseListView.stopRefresh();
        courseListView.stopLoadMore();
        // 设置刷新时间
        if (setRefreshTime) {
            // Labels the list with the current date and time in yyyy-MM-dd HH:mm:ss format.
            courseListView.setRefreshTime(DateUtil.format("yyyy-MM-dd HH:mm:ss"));
        }

    }

    @Override
    protected void onRequestFailed(int requestCode) {
        // Undoes the increment made by onLoadMore so the next try asks for the same page again;
        // page 1 is never stepped below.
        if(pageIndex>1){
            pageIndex--;
        }
        stopRefreshAndSetTime(false);
        setNetworkState(false);
        showNetworkError();
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        if(pageIndex>1){
            pageIndex--;
        }
        stopRefreshAndSetTime(false);
        setNetworkState(false);
        showNetworkError();
    }

    @Override
    public void onRefresh() {
        LogUtil2.debug(pageName, "课程商品----下拉刷新开始！");
        pageIndex = 1;
        requestCommodityList();
    }

    @Override
    public void onLoadMore() {
        LogUtil2.debug(pageName, "课程商品----上拉加载更多开始！");
        // The page is advanced before the request, and onRequestFailed steps it back if the
        // request fails.
        pageIndex++;
        requestCommodityList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.no_network_refresh) {
            // Retry sends the request again for the current pageIndex.
            requestCommodityList();
        }
    }
}
