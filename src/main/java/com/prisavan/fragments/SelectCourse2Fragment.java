/*
 * Shows a course selection screen with a grid of exam categories on top and a list of recommended
 * goods below, filled by two chained network requests. Loading the view, pull-to-refresh and the
 * retry button each start requestExamCategories. Its reply (tag 1681) is parsed into
 * examByCategories in processJson and passed through the handler to onMessageReceived, which
 * builds the category grid and only then sends requestCommodityList with the collected category
 * ids. The second reply (tag 2305) is parsed into recommdCourseData and shown by setupCourseList,
 * while a failed request hides the content behind the network error layout.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CourseGoodsActivity;
import com.prisavan.activities.CourseSelectionDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.CourseGood;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.bean.RecommdCourseData;
import com.google.gson.Gson;

import app.adapter.CategoryAdapter2;
import app.adapter.RecommendAdapter;
import app.util.ListUtils;
import app.util.LogUtil2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCourse2Fragment extends BaseFragmentNew implements View.OnClickListener {
    /**
     * Static, so the value read from the arguments in onCreate is shared by every instance of this
     * class, and the last one created wins.
     */
    public static boolean firstIn;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout networkErrorLayout;
    private RecyclerView bigCategoryView;
    private RecyclerView courseListView;
    private MainActivity mainActivity;
    private CategoryAdapter2 categoryAdapter;
    private RecommdCourseData recommdCourseData;
    /**
     * Filled by the tag-1681 reply, then read to build the grid, the click extras and the bigClass
     * id string; it is cleared only when a non-empty industryList arrives.
     */
    private List<ExamByCategory> examByCategories = new ArrayList<>();
    /**
     * Reused buffer for the comma-joined category ids, reset before each build so repeated
     * requests don't keep old ids.
     */
    private StringBuilder bigClassIds = new StringBuilder();
    /**
     * In this fragment the page is only clamped before sending, never advanced, so requests stay
     * on page 1.
     */
    private int pageIndex = 1;
    private int  pageSize = 4;
    private String isHomePage = "1";
    private List<CourseGood> courseGoods = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must exist before loadData, because the reply handlers touch refreshLayout,
        // networkErrorLayout and both RecyclerViews.
        rootView = inflater.inflate(R.layout.choosecourse2_fragment_layout, container, false);
        // The cast works only when MainActivity hosts this fragment; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) getActivity();
        initViews();
        loadData();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstIn = getArguments().getBoolean("firstIn");
        }
    }

    /**
     * true shows the refreshable content and hides the error layout, false does the reverse, so
     * only one of the two is visible at a time.
     */
    private void showContent(boolean flag){
        if (flag){
            networkErrorLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }else {
            refreshLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        refreshLayout = rootView.findViewById(R.id.swipe_course_container);
        refreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        refreshLayout.setOnRefreshListener(this::refreshData);

        bigCategoryView = rootView.findViewById(R.id.rv_bigCategory);
        networkErrorLayout = rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        courseListView = rootView.findViewById(R.id.rv_course_item);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        courseListView.setLayoutManager(layoutManager);
        courseListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Top edge of the first visible child, or 0 when the list is empty so refresh
                // stays enabled; after scrolling down 40px the value is -40.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when the list is back at its top, so a downward
                // drag inside the list scrolls it instead of refreshing.
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }
        });
    }

    /**
     * 下拉刷新：延迟一秒后重新加载考试列表
     */
    private void refreshData() {
        // The reload runs after 1000 ms and is skipped when MainActivity.defaultCourse is empty,
        // but the spinner is stopped in both cases.
        refreshLayout.postDelayed(() -> {
            boolean defCourse = ListUtils.isEmpty(MainActivity.defaultCourse);
            if (!defCourse) {
                requestExamCategories();
            }
            refreshLayout.setRefreshing(false);
        }, 1000);
    }

    private void loadData() {
        requestExamCategories();
    }

    //设置大类列表
    private void setupCategoryList() {
        if (examByCategories != null && examByCategories.size() > 0) {
            // One column per category, so four categories lay out as one row of four cells.
            GridLayoutManager layoutManager = new GridLayoutManager(context, examByCategories.size());
            bigCategoryView.setLayoutManager(layoutManager);
            categoryAdapter = new CategoryAdapter2();
            bigCategoryView.setAdapter(categoryAdapter);
            categoryAdapter.setCategories(examByCategories);
        }
        // Returns when the first load had no categories; on later loads the earlier adapter stays
        // and only gets its listener set again.
        if (categoryAdapter == null) {
            return;
        }
        categoryAdapter.setOnCategoryClickListener(new CategoryAdapter2.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(View view, String itemText, String itemId, int position) {
                Intent intent = new Intent(mainActivity, CourseSelectionDetailsActivity.class);
                intent.putExtra("title", examByCategories.get(position).getTitle());
                intent.putExtra("bigClass", examByCategories.get(position).getId());
                // The cast succeeds only if ExamByCategory implements Serializable.
                intent.putExtra("ExamByCategory", (Serializable) examByCategories.get(position));
                startActivity(intent);
            }
        });
    }

    //设置课程分类列表
    private void setupCourseList() {
        if (recommdCourseData != null && recommdCourseData.getCommodityList() != null && recommdCourseData.getCommodityList().size()>0) {
            RecommendAdapter recommendAdapter = new RecommendAdapter(recommdCourseData.getCommodityList());
            // Turns off the list's own nested scrolling so it moves with its parent layout.
            courseListView.setNestedScrollingEnabled(false);
            courseListView.setAdapter(recommendAdapter);
            // A click opens CourseGoodsActivity with the clicked item's position and text as
            // extras.
            recommendAdapter.setOnItemClickListener((view, itemText, position) -> {
                Intent intent = new Intent(context, CourseGoodsActivity.class);
                intent.putExtra("bigClass", position);
                intent.putExtra("courseName", itemText);
                mainActivity.startActivity(intent);
            });
        }else {
            LogUtil2.e("VolleyHttpUtil", "recommdCourseData is null");
        }
    }

    /**
     * 获取考试类型列表放到上部分，
     * 再根据 ID 列表获取商品信息，
     * 显示到下边。
     */
    private void requestExamCategories() {
        dismissLoading();
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("uid", App.getAccount(context).getUid());
        param.put("templateId", String.valueOf(App.getAppInstance().homeCourseSelection.getTemplateId()));
        // Tag 1681 routes a successful reply to the first case of processJson; a failure goes to
        // onRequestFailed.
        requestApi(App.apiBaseUrl + "/fanli/findExamByCategory", "【推荐有礼】推广获取考试列表", param, 1681, true, false);
    }

    /**
     * 获取商品列表
     */
    private void requestCommodityList() {
        dismissLoading();
        // Ids are joined in list order, so ids 3, 7 and 9 give "3,7,9"; with no categories the
        // single id "1" is sent instead.
        if (examByCategories != null && examByCategories.size() > 0) {
            bigClassIds.setLength(0);
            for (int i = 0; i < examByCategories.size(); i++) {
                bigClassIds.append(examByCategories.get(i).getId());
                if (i < examByCategories.size() - 1) {
                    bigClassIds.append(",");
                }
            }
        }else {
            bigClassIds.setLength(0);
            bigClassIds.append("1");
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bigClass", bigClassIds.toString());
        params.put("market", App.channelCode);
        params.put("isHomePage", isHomePage);
        params.put("pageSize", String.valueOf(pageSize));
        // Clamps to page 1 or higher before the value is sent.
        if(pageIndex<=0){
            pageIndex =1;
        }
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("uid", App.getAccount(context).getUid());
        requestApi(App.apiBaseUrl + "/fanli/getCommodityList", "【推荐有礼】获取商品列表", params, 2305, true, false);
    }

    @Override
    protected void processJson(JSONObject result, int tag) throws Exception {
        // Every successful reply, even one with an empty list, brings back the content view.
        showContent(true);
        switch (tag){
            case 1681:
                JSONArray array = result.optJSONArray("industryList");
                if (array != null && array.length()>0) {
                    // Old categories are dropped only once a non-empty reply arrives, so an empty
                    // reply keeps the previous list.
                    examByCategories.clear();
                    for (int i = 0; i < array.length(); i++) {
                        ExamByCategory examByCategory = new Gson().fromJson(array.optJSONObject(i).toString(),ExamByCategory.class);
                        // Categories without an exam list are skipped, so the grid can have fewer
                        // cells than industryList had entries.
                        if (examByCategory != null && examByCategory.getExamList() !=null) {
                            examByCategories.add(examByCategory);
                        }
                    }
                    if (examByCategories!=null) {
                        // View work is posted to the handler, with 1681 as the message code,
                        // rather than done in this method.
                        handler.obtainMessage(1681).sendToTarget();
                    }else{
                        LogUtil2.e(pageName, "examByCategories 为空~~~~~~~");
                        mainActivity.dismissLoading();
                    }
                } else {
                    LogUtil2.e(pageName, "获取数据错误：industryList为空");
                    // An empty industryList shows an error dialog and the commodity request is
                    // never sent.
                    showMessageDialog("加载数据失败~");
                }
                break;
            case 2305:
                dismissLoading();
                // The whole reply is mapped to RecommdCourseData, and setupCourseList later reads
                // its commodity list.
                recommdCourseData = new Gson().fromJson(result.toString(),RecommdCourseData.class);
                handler.sendEmptyMessage(2305);
                break;
            default:
                super.processJson(result, tag);
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        // A failure of either request shows the error layout, and its retry button starts again
        // from the category request.
        mainActivity.dismissLoading();
        showContent(false);
        showNetworkError();
    }


    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what){
            case 1681:
                // The grid is set up before the commodity request so that requestCommodityList
                // reads the freshly parsed categories.
                setupCategoryList();
                requestCommodityList();
                mainActivity.dismissLoading();
                break;
            case 2305:
                setupCourseList();
                mainActivity.dismissLoading();
                super.onMessageReceived(msg);
                break;
            default:
                super.onMessageReceived(msg);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.no_network_refresh) {
            requestExamCategories();
        }
    }
}
