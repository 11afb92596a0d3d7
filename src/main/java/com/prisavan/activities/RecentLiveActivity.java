/*
 * Shows a paged list of recent live classes in an XListView, using the grid adapter when
 * isTemplateTwo is set and the list adapter otherwise. Each load asks for one page of 10 items for
 * a fixed category. Pull-to-refresh resets to page 1 and load-more advances the page number.
 * handleJson then replaces or extends the shared liveList and pushes it to whichever adapter is
 * active. onResume reloads page 1 once whenever App.needRefreshLive is set.
 */
package com.prisavan.activities;

import adapter.RecentLiveListAdapter;
import adapter.RecentLiveGridAdapter;

import android.os.Bundle;

import com.prisavan.App;
import com.prisavan.bean.RecentLiveData;
import com.prisavan.view.xlist.XListView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 近期直播列表。
 * isTemplateTwo 为 true 时使用网格适配器，否则使用列表适配器（isTemplateOne 传给列表适配器）。
 * 支持 XListView 下拉刷新 / 上拉加载更多。
 */
public class RecentLiveActivity extends BaseActivity implements XListView.XListViewListener {

    private RecentLiveListAdapter liveAdapter;

    private RecentLiveGridAdapter gridAdapter;

    /**
     * Page numbers start at 1. The value 1 also tells handleJson to replace the list instead of
     * appending to it.
     */
    private int pageIndex = 1;
    private List<RecentLiveData.ListBeanX> liveList;
    private XListView listView;
    private boolean isTemplateOne;
    private boolean isTemplateTwo;
    private String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_live);


        if (getIntent() != null) {
            this.courseId = getIntent().getStringExtra("courseId");
            this.isTemplateOne = getIntent().getBooleanExtra("isTemplateOne",false);
            this.isTemplateTwo  = getIntent().getBooleanExtra("isTemplateTwo",false);
        }

        if(courseId == null || courseId.isEmpty()){
            courseId = App.getAppInstance().currentCourse.getId();
        }

        initViews();
        loadRecentLives();
    }

    private void initViews(){
        listView = (XListView) findViewById(R.id.id_my_list);
        if (liveList == null) {
            liveList = new ArrayList<>();
        }
        // Only one adapter is ever created, so handleJson must branch on the same flag to reach
        // it.
        if(isTemplateTwo){
            gridAdapter = new RecentLiveGridAdapter(this);
            listView.setAdapter(gridAdapter);
        }else {
            liveAdapter = new RecentLiveListAdapter(this,isTemplateOne);
            listView.setAdapter(liveAdapter);
        }
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
    }

    public void loadRecentLives() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", App.getAccount(context).getUid());
        requestParams.put("sessionid", App.getAccount(context).getSessionid());
        requestParams.put("categoryId", "1210");
        requestParams.put("pageIndex", String.valueOf(pageIndex));
        requestParams.put("pageSize", String.valueOf(10));
        request(App.apiBaseUrl+"/zypublicclass/getRecentLiveList","获取晨光学堂近期直播", requestParams, 1537);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (App.needRefreshLive) {
            // The flag is cleared before reloading, so a single request to refresh triggers only
            // one reload.
            App.needRefreshLive = false;
            pageIndex = 1;
            loadRecentLives();
        }
    }

    @Override
    protected void handleJson(JSONObject json, int what){
        super.handleJson(json, what);
        switch (what) {
            case 1537:
                listView.stopRefresh();
                listView.stopLoadMore();
                RecentLiveData recentLiveData = new Gson().fromJson(json.toString(), RecentLiveData.class);
                if (recentLiveData != null && recentLiveData.getList() != null ) {
                    // A short page marks the end of the data. For example, 7 items disable
                    // load-more, while exactly 10 keep it enabled.
                    if (recentLiveData.getList().size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    // Page 1 replaces the list, and later pages are appended to it.
                    if(pageIndex == 1){
                        liveList.clear();
                    }
                    liveList.addAll(recentLiveData.getList());

                    if(isTemplateTwo){
                        gridAdapter.setData(liveList);
                    }else {
                        liveAdapter.setData(liveList);
                    }
                }
                break;
        }
    }

    @Override
    protected void onRetry(int what){
        super.onRetry(what);
        // Stopping the refresh and load-more indicators here and in onRequestDone ends the
        // spinners even when a request fails.
        dismissLoading();
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    protected void onRequestDone(int what){
        super.onRequestDone(what);
        dismissLoading();
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadRecentLives();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so loadRecentLives sends the next page number.
        pageIndex++;
        loadRecentLives();
    }
}
