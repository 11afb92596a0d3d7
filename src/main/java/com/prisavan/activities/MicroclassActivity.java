/*
 * Shows a two-column grid of micro-class items for the categoryId passed in the intent, loaded ten
 * per page. Pull-to-refresh reloads page 1 and replaces the list, while scrolling to the exact
 * bottom appends the next page after a one-second delay. Once the list reaches the reported
 * totalCount, a footer is shown instead of loading more. The resetList, loadingMore and pageIndex
 * fields are shared between scheduling, the reply parser and the error handler. Tapping an item
 * opens MicroclassPlayActivity with the whole list and the tapped position.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.bean.HomepageMicroclassAdapter;
import app.util.VolleyHttpUtil;
import com.prisavan.utils.OnSingleClickListener;
import com.prisavan.view.MyRecycleView;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微课列表
 */
public class MicroclassActivity extends BaseActivity {
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private HomepageMicroclassAdapter adapter;
    private MyRecycleView recyclerView;
    /**
     * True when the next reply should replace the list (first load or refresh), false when it
     * should be appended; handleError also reads it to decide whether to roll back pageIndex.
     */
    private boolean resetList;
    /**
     * Set when a delayed load is posted and cleared when any reply or error arrives, so repeated
     * bottom hits in between post only one load.
     */
    private boolean loadingMore;
    /**
     * From the last successful reply; compared with the list size to choose between loading more
     * and showing the footer.
     */
    private int totalCount;
    private String categoryId;
    private int pageIndex = 1;
    private ArrayList<HomepageMicroClass> microClassList = new ArrayList<>();
    private View bottomLayout;
    private NestedScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_micro_class);
        categoryId = getIntent().getStringExtra("categoryId");
        initViews();
        resetList = true;
        requestMicroClassList();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.microclassrecyclerview);
        swipeRefreshLayout = findViewById(R.id.swrefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        swipeRefreshLayout.setOnRefreshListener(this::scheduleRefresh);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        // With nested scrolling off, the outer NestedScrollView scrolls the whole page, so the
        // bottom is detected on the scroll view rather than on the grid.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new HomepageMicroclassAdapter(context, microClassList);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(findViewById(R.id.relayout_micro_class));
        adapter.setOnItemClickListener(new HomepageMicroclassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemview, int position) {
                HomepageMicroClass hmc= microClassList.get(position);
                startActivity(new Intent(context, MicroclassPlayActivity.class)
                        .putExtra("ID",hmc.getId())
                        .putExtra("microclasslist",microClassList)
                        .putExtra("selectpostion",position)
                        .putExtra("categoryId",categoryId));
            }
        });
        bottomLayout = findViewById(R.id.microclass_bottomlayout);
        scrollView = findViewById(R.id.microclassestedscrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom means scrollY equals content height minus viewport height; for example
                // 2000 and 800 give 1200. With totalCount 25, pages of 10, 10 and 5 reach 25 and
                // the footer appears.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (microClassList.size()>=totalCount){
                        bottomLayout.setVisibility(View.VISIBLE);
                    }else {
                        scheduleLoadMore();
                    }
                }else {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
        //返回
        findViewById(R.id.gobcak_iv).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });
    }


    /**
     * An exact bottom hit posts a delayed load unless one is already pending, so pageIndex goes
     * up once per reply.
     */
    private void scheduleLoadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        swipeRefreshLayout.postDelayed(this::loadMore, 1000);
    }

    private void loadMore() {
        // Without a categoryId no request is sent and pageIndex stays unchanged.
        if (!TextUtils.isEmpty(categoryId)) {
            resetList = false;
            pageIndex++;
            requestMicroClassList();
        }
    }

    private void scheduleRefresh() {
        swipeRefreshLayout.postDelayed(this::refresh, 1000);
    }

    private void refresh() {
        if (!TextUtils.isEmpty(categoryId)) {
            resetList = true;
            pageIndex = 1;
            requestMicroClassList();
        }
        // The spinner is stopped as soon as the request is sent, not when its reply arrives.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void requestMicroClassList() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("uid", App.getAccount(context).getUid());
        parms.put("sessionid", App.getAccount(context).getSessionid());
        parms.put("market", App.channelCode);
        parms.put("categoryId", categoryId);
        parms.put("pageIndex", "" + pageIndex);
        parms.put("pageSize", "10");
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/index/getMicroClassroomList",
                "获取微课堂列表", parms, response ->parseMicroClassList(response),
                error -> handleError(error));
    }

    private void parseMicroClassList(String response){
        // Cleared first, so that a reply with a nonzero errcode or bad JSON still allows the next
        // bottom hit to load.
        loadingMore = false;
        try {
            JSONObject responseObj = new JSONObject(response);
            int errcode = responseObj.optInt("errcode");
            // The list is cleared only after errcode is checked, so a failed refresh keeps the
            // current list.
            if (errcode == 0) {
                if (resetList) {
                    microClassList.clear();
                }
                totalCount = responseObj.optInt("totalCount");
                if (responseObj.has("list")) {
                    JSONArray microClass = responseObj.optJSONArray("list");
                    // The null check stops the loop when "list" is present but is not an array.
                    for (int i = 0; microClass != null && i < microClass.length(); i++) {
                        HomepageMicroClass item = new Gson().fromJson(microClass.optJSONObject(i).toString(), HomepageMicroClass.class);
                        microClassList.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    private void handleError(VolleyError error) {
        loadingMore = false;
        // Only load-more failures roll back the page: if page 3 fails, pageIndex returns to 2 and
        // the next bottom hit asks for page 3 again, while a refresh stays at page 1.
        if (!resetList) {
            pageIndex--;
        }
        showNetworkError(context);
    }
}
