/*
 * Shows a list screen of short videos for one category: a horizontal strip of daily videos above a
 * paged grid of recommended videos. On creation it sends the exam-id conversion request with the
 * categoryId extra. Its answer, matched in handleJson by request key, stores masterId and then
 * requests both the recommended list and the daily videos. Scrolling to the very bottom raises
 * pageIndex and asks for the next recommended page, whose items are appended to videoList, the
 * same list that grid clicks index into. Pull-to-refresh resets to page one, clears the list and
 * reloads both sections.
 */
package com.prisavan.activities;

import adapter.ByDayVideoAdapter;
import adapter.ShortVideoAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;

import com.prisavan.App;
import com.prisavan.bean.ByDayToVideoData;
import com.prisavan.bean.ShortVideoData;
import com.prisavan.tools.myGridView.MyGridView;
import com.prisavan.view.MyScrollView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ShortVideoListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    private MyScrollView scrollView;
    private MyGridView gridView;
    private View bottomLayout;
    private SwipeRefreshLayout refreshLayout;
    private ShortVideoAdapter adapter;
    //是否还有更多数据
    private boolean hasMore = true;
    /**
     * 1-based page number sent with each recommended-list request; it is raised before loading
     * more and stepped back in the request-done and retry hooks when above 1.
     */
    private int pageIndex;
    /**
     * Recommended videos gathered across all loaded pages; the adapter is always handed this same
     * list, so grid positions index straight into it.
     */
    private List<ShortVideoData.DataBean> videoList;
    /**
     * masterId stays null until the exam-id conversion answers; paging and refresh send nothing
     * while it is null or empty.
     */
    private String categoryId, masterId;
    private RecyclerView recyclerView;
    private LinearLayout topLayout, secondLayout;
    /**
     * Kept as a field so the strip's click listener reads positions from the latest daily
     * response.
     */
    private ByDayToVideoData byDayData;
    private ByDayVideoAdapter byDayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_list);
        initViews();
    }

    private void initViews(){
        topLayout = findViewById(R.id.id_ll_top);
        secondLayout = findViewById(R.id.id_ll_two);
        recyclerView = findViewById(R.id.hoempagemicroclassrlview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation makes the daily videos scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        bottomLayout = findViewById(R.id.microclass_bottomlayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        refreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        refreshLayout.setOnRefreshListener(this);
        gridView = findViewById(R.id.id_grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ShortVideoListActivity.this, ShortVideoPlayActivity.class);
                // The grid position maps directly onto videoList because the adapter was given
                // that list.
                intent.putExtra("id", String.valueOf(videoList.get(position).getAdvoKeyid()));
                intent.putExtra("categoryId", categoryId);
                startActivity(intent);
            }
        });
        scrollView = findViewById(R.id.id_scroll_view);
        scrollView.setScrollViewListener(new MyScrollView.OnScrollChangedListener() {
            //ScrollView滚动时的回调
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // No paging and no footer changes happen until a first page has arrived.
                if(videoList == null || videoList.size() == 0){
                    return;
                }
                //判断是否滚动到底部
                if (y == (scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                    // The bottom is reached when y equals content height minus viewport height,
                    // e.g. 2000 - 800 = 1200; there the end footer shows if hasMore is false,
                    // otherwise the next page is requested.
                    if(!hasMore){
                        bottomLayout.setVisibility(View.VISIBLE);
                    }else{
                        //加载更多
                        pageIndex ++;
                        // pageIndex has already been raised, so this request carries the next page
                        // number.
                        if(masterId != null && !masterId.isEmpty()){
                            loadRecommendList(masterId);
                        }
                    }
                } else {
                    // Any position off the bottom hides the end footer again.
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
        adapter = new ShortVideoAdapter(context);
        gridView.setAdapter(adapter);
        // The no_data view takes the grid's place whenever the adapter is empty.
        gridView.setEmptyView(findViewById(R.id.no_data));
        if(getIntent() != null){
            // The page number and list are set before loadExamId, because its response path sends
            // pageIndex and appends to videoList.
            pageIndex = 1;
            videoList = new ArrayList<>();
            categoryId = getIntent().getStringExtra("categoryId");
            loadExamId();
        }
    }

    /**
     * 加精推荐的视频列表
     */
    private void loadRecommendList(String twoId){
        // Asks for up to 10 recommended videos of the subject in twoLevel at the current
        // pageIndex; the answer comes back to handleJson under key 2430293.
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelCode);
        params.put("subject", "0");
        params.put("oneLevel", "");
        params.put("twoLevel", twoId);
        params.put("devaluation", "1");
        params.put("popular", "0");
        params.put("sessionid", App.getAccount(this).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        // handleJson treats a page of exactly this size as a sign that another page may exist.
        params.put("pageSize", String.valueOf(10));
        params.put("from", "androidapp");
        params.put("pageIndex", String.valueOf(pageIndex));
        request(App.apiBaseUrl + "/video/devaluation", "公共区域推荐", params, 2430293, true, false);
    }

    /**
     * 每天一个短视频
     */
    private void loadDayVideos(String masterId){
        // Requests the daily video list for masterId; the answer is handled under key 2438487.
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelCode);
        params.put("from", "androidapp");
        params.put("masterId", masterId);
        params.put("userid", App.getAccount(context).getUid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(this).getSessionid());
        request(App.apiBaseUrl + "/video/queryShortVideoList", "每天一个短视频", params, 2438487, true, false);
    }

    /**
     * 考试号id转换学科Id
     */
    public void loadExamId() {
        // Runs first because its answer carries the MasterId that both content requests need.
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("type", "1");
        request(App.apiBaseUrl + "/userInfo/changeExamId", "考试号id转换", params, 2430290, true, true);
    }

    @Override
    protected void handleJson(JSONObject response, int key) {
        switch (key) {
            //考试号转学科id
            case 2430290:
                masterId = response.optString("MasterId");
                // Both sections are requested together as soon as masterId is known.
                loadRecommendList(masterId);
                loadDayVideos(masterId);
                break;
            //加精推荐
            case 2430293:
                ShortVideoData shortVideoData = new Gson().fromJson(response.toString(), ShortVideoData.class);
                if(shortVideoData != null && shortVideoData.getData() != null && shortVideoData.getData().size() > 0) {
                    // Only a full page of 10 keeps paging on; e.g. 7 items sets hasMore false, so
                    // the next bottom scroll shows the footer instead of requesting.
                    hasMore = 10 == shortVideoData.getData().size();
                    videoList.addAll(shortVideoData.getData());
                    adapter.setData(videoList);
                    refreshLayout.setRefreshing(false);
                }else {
                    hasMore = false;
                    // An empty first result hides the recommended section; an empty later page
                    // keeps what was already loaded.
                    if(videoList.isEmpty()){
                        secondLayout.setVisibility(View.GONE);
                    }
                }
                break;
            //每天一个短视频
            case 2438487:
                byDayData = new Gson().fromJson(response.toString(), ByDayToVideoData.class);
                if(byDayData != null && byDayData.getData() != null && byDayData.getData().size() > 0){
                    topLayout.setVisibility(View.VISIBLE);
                    // The adapter and its click listener are built once; later responses, such as
                    // after a refresh, only replace its data.
                    if(byDayAdapter == null){
                        byDayAdapter = new ByDayVideoAdapter(this);
                        recyclerView.setAdapter(byDayAdapter);
                        byDayAdapter.setOnItemClickListener(new ByDayVideoAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent = new Intent(ShortVideoListActivity.this, ShortVideoPlayActivity.class);
                                intent.putExtra("id", String.valueOf(byDayData.getData().get(position).getKeyId()));
                                intent.putExtra("categoryId", categoryId);
                                startActivity(intent);
                            }
                        });
                    }
                    byDayAdapter.setData(byDayData.getData());
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //滚动到顶部附近
                            scrollView.scrollTo(0, 10);
                        }
                    }, 200);
                }
                break;
            default:
                super.handleJson(response, key);
                break;
        }
    }

    @Override
    protected void onRequestDone(int key) {
        // Whenever the base class calls this hook, a page number above 1 is stepped back by one,
        // so the next bottom scroll asks for that page number again; page 1 is left alone. The
        // refresh spinner and loading indicator are also stopped.
        if(pageIndex > 1){
            pageIndex --;
        }
        refreshLayout.setRefreshing(false);
        dismissLoading();
    }

    @Override
    protected void onRetry(int key) {
        // Same page rollback and indicator cleanup as onRequestDone.
        if(pageIndex > 1){
            pageIndex --;
        }
        refreshLayout.setRefreshing(false);
        dismissLoading();
    }

    @Override
    public void onRefresh() {
        //下拉刷新
        pageIndex = 1;
        // The list is cleared before reloading so the new first page is not appended to old pages;
        // without masterId the page number is reset but nothing reloads.
        if(masterId != null && !masterId.isEmpty()){
            videoList.clear();
            loadRecommendList(masterId);
            loadDayVideos(masterId);
        }
    }
}
