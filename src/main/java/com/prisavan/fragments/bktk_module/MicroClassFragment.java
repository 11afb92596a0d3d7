/*
 * Shows the micro-class list for the selected category as a two-column grid inside a scroll view,
 * paged 10 at a time with pull-to-refresh and load-more at the bottom. Both refresh and load-more
 * wait one second before calling loadList. loadList requests the current pageIndex through
 * VolleyHttpUtil and hands the reply to parseList or the error to onLoadError. isRefresh decides
 * whether parseList replaces or appends to microClasses. totalCount from the last reply decides
 * whether reaching the bottom loads more or shows the end footer.
 */
package com.prisavan.fragments.bktk_module;

import adapter.MicroClassAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.MicroclassPlayActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.fragments.BaseFragmentNew;
import app.util.VolleyHttpUtil;
import com.prisavan.view.MyRecycleView;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroClassFragment extends BaseFragmentNew {

    private NestedScrollView scrollView;
    private VpSwipeRefreshLayout refreshLayout;
    private MyRecycleView recyclerView;
    private MicroClassAdapter adapter;
    private View bottomLayout;
    private int pageIndex = 1;
    /**
     * Items loaded across all pages; the adapter gets this list at setup, and click positions
     * index into it.
     */
    private ArrayList<HomepageMicroClass> microClasses = new ArrayList<>();
    /**
     * True for the first load and for refreshes, so a successful reply replaces the list; loadMore
     * sets it false so replies are appended.
     */
    private boolean isRefresh = true;
    /**
     * Total item count reported in the last successful reply; 0 until then, so the first bottom
     * scroll after an empty load shows the footer.
     */
    private int totalCount = 0;
    /**
     * Set while a delayed load-more is pending and cleared when its reply or error arrives.
     */
    private boolean isLoadingMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_bktk_microclass,null,false);
        initViews(layout);
        loadList();
        return  layout;
    }

    private void initViews(View layout) {
        recyclerView = layout.findViewById(R.id.microclassrecyclerview);
        refreshLayout = layout.findViewById(R.id.swrefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        //下拉刷新
        refreshLayout.setOnRefreshListener(()->{
            scheduleRefresh();
        });
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        // Turning off the grid's own nested scrolling leaves scrolling to the outer
        // NestedScrollView, whose listener drives the bottom detection below.
        recyclerView.setNestedScrollingEnabled(false);//惯性滑动
        adapter = new MicroClassAdapter(context);
        adapter.setData(microClasses);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(layout.findViewById(R.id.relayout_micro_class));
        adapter.setOnItemClickListener(new MicroClassAdapter.OnMicroClassClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HomepageMicroClass microClass = microClasses.get(position);
               startActivity(new Intent(context, MicroclassPlayActivity.class)
                       .putExtra("ID", microClass.getId())
                       .putExtra("microclasslist",microClasses) //微课堂集合
                       .putExtra("selectpostion",position) //当前选中
                       .putExtra("categoryId", String.valueOf(App.getAppInstance().selectedCategory.getCategoryId())));
            }

        });

        bottomLayout = layout.findViewById(R.id.microclass_bottomlayout);
        scrollView = layout.findViewById(R.id.microclassestedscrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) { //说明到底
                    //请求加载更多
                    if (microClasses.size() >= totalCount){
                        bottomLayout.setVisibility(View.VISIBLE);//没有数据了
                    }else {
                        // A scroll event that lands on the bottom schedules a delayed load unless
                        // one is already pending, so the page number goes up once per reply.
                        scheduleLoadMore();
                    }
                }else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });

    }
    //延迟加载更多
    private void scheduleLoadMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // Runs loadMore one second later on the refresh layout's message queue.
        refreshLayout.postDelayed(()->{
            loadMore();
        },1000);
    }
    private void loadMore() {
        // Marks the next reply as an append, so parseList keeps the rows already loaded.
        isRefresh = false;
        pageIndex++;
        loadList();

    }

    //延迟刷新
    private void scheduleRefresh(){
        refreshLayout.postDelayed(()->{
            refresh();
        },1000);//延迟1秒进行请求
    }

    //刷新
    private void refresh() {
        isRefresh = true;
        pageIndex = 1;
        loadList();
        // The spinner is stopped as soon as the request is sent, not when its reply arrives.
        refreshLayout.setRefreshing(false);
    }
    //加载微课堂列表
    private void loadList(){
        HashMap<String,String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid",App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("categoryId", String.valueOf(App.getAppInstance().selectedCategory.getCategoryId()));
        params.put("pageIndex",pageIndex+"");
        params.put("pageSize","10");
        // The reply string goes to parseList and any Volley error to onLoadError; both clear
        // isLoadingMore.
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/index/getMicroClassroomList",
                "获取微课堂列表", params,
                response -> parseList(response),
                error -> onLoadError(error));
    }

    //解析集合
    private void parseList(String response) {
        // Cleared before parsing, so even a malformed reply lets a later scroll schedule another
        // load.
        isLoadingMore = false;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errcode = jsonObject.optInt("errcode");
            // The list is cleared only when errcode is 0, so a refresh that returns an error
            // keeps the current rows.
            if (isRefresh && errcode == 0) {
                microClasses.clear();
            }
            if (errcode == 0){
                // Taken from every successful page, so the bottom check always uses the newest
                // server count.
                totalCount = jsonObject.optInt("totalCount");
                if (jsonObject.has("list")){
                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                    // Each element is converted separately with Gson and appended in server order.
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject object = jsonArray.optJSONObject(i);
                        HomepageMicroClass microClass = new Gson().fromJson(object.toString(), HomepageMicroClass.class);
                        microClasses.add(microClass);
                    }
                }

                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON fails before the list is touched, so the current rows
            // stay and the error is only logged.
            e.printStackTrace();
        }
    }

    private void onLoadError(VolleyError error) {
        isLoadingMore = false;
        // A failure only shows the shared network error message; pageIndex and the list are left
        // as they were.
        BaseActivity.showNetworkError(context);
    }
}
