/*
 * Shows the signed-in user's collected courses as a paged pull-to-refresh list. Each resume resets
 * to page one and requests the list with the account's uid and session id, the home course
 * selection's category id and the page number. handleJson parses the JSON reply into
 * collectedCourses, and a handler message with code 2048 binds that list to the adapter. Pull-down
 * refresh restarts at page one and pull-up advances pageIndex, while onRequestDone and onRetry
 * step the page back again. Tapping a row opens either the video player or the course catalogue,
 * depending on the item's type.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CollectedCourse;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.CollectedCourseAdapter;
import util.DateUtil;
import app.util.LogUtil2;
import account.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectedLessonsActivity extends BaseActivity implements XListView.OnXListViewListener {


    /**
     * 收藏的课程列表
     */
    private XListView listView;

    /**
     * 空布局
     */
    private LinearLayout noContentLayout;

    /**
     * 适配器
     */
    private CollectedCourseAdapter adapter;

    /**
     * Holds every page loaded since the last reset; the adapter is always handed this whole list,
     * and click positions index into it.
     */
    private List<CollectedCourse> collectedCourses = new ArrayList<>();

    /**
     * 当前页码
     */
    private int pageIndex = 1;

    /**
     * 页面显示数量
     */
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collected_lessons_activity_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing and rebuilding on every resume means returning from a course page reloads the
        // list from scratch, starting again from the first page.
        collectedCourses.clear();
        pageIndex = 1;
        initialize();
        requestCollectList();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * 初始化
     */
    private void initialize() {
        listView = (XListView) findViewById(R.id.collected_lessons_lv);
        noContentLayout = (LinearLayout) findViewById(R.id.no_content_ll);
        // The list stays hidden until onHandlerMessage receives the first 2048 message.
        listView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(listView, View.GONE);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // initialize runs on every resume, so views are looked up again and a fresh adapter
        // replaces the old one until data is rebound.
        adapter = new CollectedCourseAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // 列表头部占一个位置
                if( position >0 && position <=collectedCourses.size()){
                    position-=1;
                }
                //视频课程
                if("2".equals(collectedCourses.get(position).getType())){
                     Intent intent=new Intent(CollectedLessonsActivity.this, PlayIntensiveLectureVideoActivityNew.class);
                     intent.putExtra("videoProductID",collectedCourses.get(position).getId());
                     intent.putExtra("courseId", collectedCourses.get(position).getCourseid());
                     intent.putExtra("module", AppPrefs.getInstance().getCollectedLesson(CollectedLessonsActivity.this.context, collectedCourses.get(position).getId(), "1"));
                     startActivity(intent);
                }else{
                    Intent intent = new Intent(CollectedLessonsActivity.this, CourseCatalogueActivity.class);
                    intent.putExtra("commodityId", collectedCourses.get(position).getId());
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 请求收藏列表
     */
    private void requestCollectList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("pagesize", String.valueOf(pageSize));
        // Keeps the page number sent to the server at one or above.
        if (pageIndex <= 0) pageIndex = 1;
        params.put("categoryId", ""+App.getAppInstance().homeCourseSelection.getCategoryId());
        params.put("pagecurrent", String.valueOf(pageIndex));
        String url = App.apiBaseUrl + "/commodity/getCommodityCollectList";
        // Request code 2048 routes the reply to its branch in handleJson and to the matching
        // handler message.
        request(url, "【选课】获取商品收藏列表", params, 2048);
    }

    @Override
    protected void handleJson(JSONObject object, int requestCode) {
        // Both pull indicators are stopped and the refresh time is stamped before the reply is
        // inspected.
        stopLoading(true);
        if (requestCode == 2048) {
            int pageCount = object.optInt("pagecount");
            JSONArray jsonArray = object.optJSONArray("list");
            // Load-more stays on only while pages remain: with pagecount 3, page 2 keeps it on and
            // page 3 turns it off; a missing pagecount reads as 0 and turns it off.
            if (pageIndex >= 1 && pageIndex < pageCount) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }

            if (null != jsonArray && jsonArray.length() > 0) {
                // A first-page reply replaces whatever was shown, and later pages append.
                if (1 == pageIndex) collectedCourses.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    CollectedCourse collectedCourse = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), CollectedCourse.class);
                    collectedCourses.add(collectedCourse);
                    // A message is sent after each appended item, and each one rebinds the whole
                    // list.
                    handler.obtainMessage(requestCode).sendToTarget();
                }
            } else {
                // An empty or missing array on any page, the first or a later one, hides the list
                // and shows the empty layout.
                LogUtil2.info(pageName, " collectedCourse list 为空 (收藏课程信息为空) --------------");
                listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listView, View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noContentLayout, View.VISIBLE);
            }
        } else {
            super.handleJson(object, requestCode);
        }
    }

    @Override
    protected void onHandlerMessage(Message message) {
        if (message.what == 2048) {
            // The adapter receives the full accumulated list, not just the latest page.
            adapter.setCourses(collectedCourses);
            noContentLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noContentLayout, View.GONE);
            listView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
        } else {
            super.onHandlerMessage(message);
        }
    }

    /**
     * Ends both the header and footer animations; only a handled reply passes true, so the
     * header's last-refresh time is stamped only when data arrived.
     */
    private void stopLoading(boolean isRefresh) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isRefresh) {
            listView.setRefreshTime(DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRequestDone(int requestCode) {
        // Undoes the increment made by onLoadMore so the next pull-up asks for the same page
        // again; page one is never decremented.
        if (pageIndex > 1) pageIndex--;
        stopLoading(false);
    }

    @Override
    protected void onRetry(int requestCode) {
        // Applies the same page rollback as onRequestDone when a request is retried.
        if (pageIndex > 1) pageIndex--;
        stopLoading(false);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestCollectList();
    }

    @Override
    public void onLoadMore() {
        // No upper bound is checked here; handleJson turns load-more off once the last page is
        // reached.
        pageIndex++;
        requestCollectList();
    }
}
