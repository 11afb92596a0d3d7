/*
 * Shows a weekly featured knowledge-point strip and a paged grid of short videos for the selected
 * category, with pull-to-refresh and load-more on scroll. Loading runs in two stages:
 * requestExamId converts the category id into masterId, and only that reply in processJson starts
 * the featured list and the first grid page, both keyed by masterId. Replies are routed through
 * processJson by request id (2430290, 2434391, 2430293). pageIndex, hasMore and the videos list
 * hold paging state shared by the scroll listener, onRefresh and the reply handler. Tapping a grid
 * cell opens the player for that video.
 */
package com.prisavan.fragments.bktk_module;

import adapter.KnowledgePointAdapter;
import adapter.ShortVideoAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;

import com.prisavan.App;
import com.prisavan.activities.ShortVideoPlayActivity;
import com.prisavan.bean.SelectKnowledgePoint;
import com.prisavan.bean.ShortVideoData;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.tools.myGridView.MyGridView;
import com.prisavan.view.MyScrollView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 备考攻略-知识点 (短视频)
 */
public class KnowledgePointFragment extends BaseFragmentNew implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private MyScrollView scrollView;
    private LinearLayout selectKnowledgePointsLayout; //本周精选布局
    private LinearLayout shortVideoLayout; //短视频布局
    private RecyclerView recyclerView;   //本周精选列表
    private KnowledgePointAdapter knowledgePointAdapter;
    private MyGridView gridView;
    private View bottomLayout;
    /**
     * Page number sent with each grid request; starts at 1, is raised by the bottom-of-scroll
     * listener and reset to 1 by onRefresh.
     */
    private int pageIndex = 1;
    /**
     * Id returned by the exam id conversion; until it arrives, load-more and refresh send no grid
     * request.
     */
    private String masterId;
    private ShortVideoAdapter gridAdapter;
    /**
     * Every grid page received so far, in arrival order; the adapter is given this whole list and
     * click positions index into it.
     */
    private List<ShortVideoData.DataBean> videos = new ArrayList<>();
    /**
     * Set false once a grid page comes back with fewer than 10 items, after which reaching the
     * bottom shows the end footer instead of requesting.
     */
    private boolean  hasMore  = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_bktk_knowledge_point, null, false);
        initViews(layout);
        //先获取考试id
        requestExamId();
        return layout;
    }

    private void initViews(View layout) {
        refreshLayout = layout.findViewById(R.id.swiperefreshlLayout);
        scrollView = layout.findViewById(R.id.scrollview);
        selectKnowledgePointsLayout = layout.findViewById(R.id.select_knowledge_points_layout);
        shortVideoLayout = layout.findViewById(R.id.short_video_layout);
        recyclerView = layout.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); // 设置横向排列
        recyclerView.setLayoutManager(linearLayoutManager);
        knowledgePointAdapter = new KnowledgePointAdapter(context);
        recyclerView.setAdapter(knowledgePointAdapter);
        gridView = layout.findViewById(R.id.mygridview);
        bottomLayout = layout.findViewById(R.id.knowledge_point_bottomlayout);
        refreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        refreshLayout.setOnRefreshListener(this);
        gridAdapter = new ShortVideoAdapter(context);
        gridView.setAdapter(gridAdapter);
        //九宫格点击
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //进入短视频播放页面
                startActivity(new Intent(context, ShortVideoPlayActivity.class)
                        .putExtra("id", String.valueOf(videos.get(i).getAdvoKeyid())).putExtra("categoryId", String.valueOf(App.getAppInstance().selectedCategory.getCategoryId())));
            }
        });
        //监听滑动到底部自动加载更多
        scrollView.setScrollViewListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int l, int t, int oldl, int oldt) {
                // Bottom handling is skipped until the first grid page has arrived, so an empty
                // screen neither shows the footer nor pages ahead.
                if (null == videos || videos.size() == 0){
                    return;
                }
                // The bottom is reached when the scroll offset equals content height minus
                // viewport height, e.g. 2400 − 1800 = 600.
                if (t == scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight()) { //说明到底
                    if (!hasMore){
                        bottomLayout.setVisibility(View.VISIBLE);
                    }else{
                        // The page number is raised before the request goes out; onRequestFailed
                        // steps it back if the request fails.
                        pageIndex++;
                        if (null != masterId && !masterId.isEmpty()){
                            loadPublicRecommend(masterId); //再次请求
                        }
                    }
                }else { //还在滑动
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    //请求考试id  考试号id转换 备考攻略专属id
    public void requestExamId(){
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", String.valueOf(App.getAppInstance().selectedCategory.getCategoryId())); //分类ID
        params.put("type", "1");
        // The reply arrives in processJson under 2430290, which is where the remaining loads are
        // started.
        requestApi(App.apiBaseUrl + "/userInfo/changeExamId", "考试号id转换", params, 2430290, true, true);
    }

    /**
     * 获取短视频本周精选列表
     * 页面精选知识点短视频
     * */
    private void loadSelectedPoints(String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelCode); //分销渠道商
        params.put("examId", id); // 考试号ID
        requestApi(App.apiBaseUrl + "/video/week/recommend", "精选知识点", params, 2434391, true, false);
    }

    //短视频公共区域推荐列表
    private void loadPublicRecommend(String id){
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelCode); //分销渠道商
        params.put("subject", "0");
        params.put("oneLevel", ""); // 一级标签
        params.put("twoLevel", id); // 二级标签
        params.put("devaluation", "1"); // 列表排序
        params.put("popular", "0");
        params.put("sessionid", App.getAccount(context).getSessionid()); // 登录用户session id
        params.put("uid", App.getAccount(context).getUid()); // 登录用户id
        params.put("pageSize", String.valueOf(10)); // 每页条数
        params.put("from", "androidapp");
        // Paired with pageSize 10, which is the count the reply handler compares against to set
        // hasMore.
        params.put("pageIndex", String.valueOf(pageIndex));
        requestApi(App.apiBaseUrl + "/video/devaluation", "公共区域推荐", params, 2430293, true, false);
    }

    @Override
    protected void processJson(JSONObject response, int requestID) throws Exception {
        super.processJson(response, requestID);
        switch (requestID){
            case 2430290:  //考试号转化专属ID
                // Both follow-up requests are sent only from here, so neither the grid nor the
                // featured strip loads until this conversion replies.
                masterId = response.optString("MasterId");
                loadPublicRecommend(masterId);
                loadSelectedPoints(masterId);
                break;
            case 2434391: //短视频精选列表
                // The featured strip is shown only when the data object has more than one key;
                // otherwise the section is hidden.
                if (response.has("data") && response.optJSONObject("data").length() > 1){
                    //说明有数据
                    SelectKnowledgePoint selectKnowledgePoint = new Gson().fromJson(response.toString(), SelectKnowledgePoint.class);
                    selectKnowledgePointsLayout.setVisibility(View.VISIBLE);
                    knowledgePointAdapter.setData(selectKnowledgePoint);
                }else {
                    selectKnowledgePointsLayout.setVisibility(View.GONE);
                }
                refreshLayout.setRefreshing(false);
                break;
            case 2430293: //公共区域推荐  九宫格形式 短视频
                 ShortVideoData shortVideos = new Gson().fromJson(response.toString(), ShortVideoData.class);
                 if (null != shortVideos && null != shortVideos.getData() && shortVideos.getData().size() > 0){
                     // A full page of exactly 10 means more may follow; e.g. a reply of 7 items
                     // sets hasMore false, so the next bottom scroll shows the footer.
                     if (10 != shortVideos.getData().size()){
                         hasMore = false; //说明不够数量
                     }else {
                         hasMore = true;
                     }
                     // New items are appended rather than replacing the list, so page 2 follows
                     // page 1 in the grid; onRefresh clears the list before reloading.
                     videos.addAll(shortVideos.getData());
                     //加载九宫格
                     gridAdapter.setData(videos);
                     shortVideoLayout.setVisibility(View.VISIBLE);
                 }else {
                     // An empty page after the first keeps the grid already shown; only an empty
                     // first page hides the section.
                     if (pageIndex == 1){
                         shortVideoLayout.setVisibility(View.GONE);//无数据隐藏
                     }
                 }
                 refreshLayout.setRefreshing(false);
                break;
            default:
                super.processJson(response, requestID);
                break;
        }
     }

    //错误回调
    @Override
    protected void onRequestFailed(int requestID) {
        super.onRequestFailed(requestID);
        // Steps the page number back so the next bottom scroll asks for the same page again; page
        // 1 is never lowered.
        if (pageIndex > 1) {
            pageIndex--;
        }
        refreshLayout.setRefreshing(false);
        dismissLoading();

    }
    @Override
    protected void onRequestFinished(int requestID) {
        super.onRequestFinished(requestID);
        if (pageIndex > 1) {
            pageIndex--;
        }
        // Ends the refresh spinner and loading indicator in this callback as well as in the
        // failure path.
        refreshLayout.setRefreshing(false);
        dismissLoading();
    }
    @Override
    public void onRefresh() {
        pageIndex = 1;
        if (null != masterId && !masterId.isEmpty()){
            // Clearing before the reload keeps the refreshed first page from being appended after
            // the old items.
            videos.clear();
            loadPublicRecommend(masterId);
            loadSelectedPoints(masterId);
        }
    }
}
