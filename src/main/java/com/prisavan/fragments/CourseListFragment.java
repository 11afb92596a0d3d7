/*
 * Shows a paged, pull-to-refresh list of course commodities for one big class and category. Data
 * loads only when the view has been inflated and the fragment is also visible to the user; each
 * such moment restarts from page 1. pageIndex is set to 1 by a refresh, raised by load-more and
 * lowered again when a request fails, so a retry asks for the same page. Successful pages go into
 * courses, and message 17 pushes that list to the adapter in onMessageReceived. Tapping a row
 * opens CourseCatalogueActivity with the id of the selected commodity.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.bean.SelectCourseData;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import app.adapter.SelectCourseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateUtil;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

/**
 * 选课主界面---课程分类列表界面
 */
public class CourseListFragment extends BaseFragmentNew implements SwipeRefreshLayout.OnRefreshListener, XListView.OnXListViewListener {

    private String bigClassId; // 大分类ID
    private String categoryId; // 子分类ID
    /**
     * pageIndex is 1-based and is sent with the fixed pageSize of 10 on every request.
     */
    private int pageIndex = 1, pageSize = 10;

    /**
     * Holds every page loaded so far; it is cleared only when a page-1 response succeeds.
     */
    private List<SelectCourseData.ListBean> courses = new ArrayList<>();
    private XListView listView; // 课程列表
    private SelectCourseListAdapter courseAdapter; // 课程适配器
    private ImageView emptyImage; // 没有数据时显示
    private SwipeRefreshLayout refreshLayout;
    private View rootView;


    /**
     * Both flags must be true before loadWhenReady sends a request.
     */
    private boolean visibleToUser = false; // 是否可见
    private boolean viewReady = false; // 界面OK


    public CourseListFragment() {
    }


    /**
     * The ids are stored in the arguments and read back in onCreate.
     */
    public static CourseListFragment newInstance(String bigClassId, String categoryId) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putString("bigclassid", bigClassId);
        args.putString("categoryid", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay null.
        if (getArguments() == null) {
            return;
        }
        bigClassId = getArguments().getString("bigclassid");
        categoryId = getArguments().getString("categoryid");
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreation, so lookups and the ready-triggered load
        // happen only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_course_list, container, false);
            listView = (XListView) rootView.findViewById(R.id.list_couse_lv);
            emptyImage = (ImageView) rootView.findViewById(R.id.no_data);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh);
            refreshLayout.setColorSchemeResources(R.color.theme_bar_title);
            viewReady = true;
            loadWhenReady();
        }

        refreshLayout.setOnRefreshListener(this);
        listView.setEmptyView(emptyImage);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // A new, empty adapter is installed each time the view is created, so rows reappear only
        // after the next message 17.
        courseAdapter = new SelectCourseListAdapter(context);
        listView.setAdapter(courseAdapter);
        listView.setOnItemClickListener(new CourseListItemClickListener(this));
        emptyImage.setOnClickListener(new CourseListClickListener(this));

        return rootView;
    }

    final void onCourseItemClick(AdapterView<?> parent, View view, int i, long id) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Position 0 is the list header, and positions past courses.size() fall outside the
            // data. With 3 courses, positions 1 to 3 map to indices 0 to 2, while 0 and 4 are
            // ignored.
            if (i == 0 || i > courses.size()) {
                return;
            }
            LogUtil2.debug(pageName, "-------未改变的position：" + i + "-------");
            i--;
            LogUtil2.debug(pageName, "-------添加下拉刷新与上拉加载功能导致数组越界，position-1处理，值为：" + i + "-------");
            startActivity(new Intent(getContext(), CourseCatalogueActivity.class)
                    .putExtra("commodityId", courses.get(i).getId()));
        } else {
            showToast(R.string.network_error);
        }
    }

    /**
     * Retries with the current pageIndex, which is not reset here.
     */
    final void onEmptyClick(View v) {
        loadCourses();
        return;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes can trigger the first load if the view is already ready.
        visibleToUser = isVisibleToUser;
        loadWhenReady();
    }

    /**
     * 加载课程商品列表
     */
    private void loadCourses() {
        fetchCourseList(true);
    }

    /**
     * 查询课程商品列表
     */
    private void fetchCourseList(boolean showLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bigclass", bigClassId);
        params.put("categoryid", categoryId);
        params.put("pagesize", String.valueOf(pageSize));
        params.put("pageindex", String.valueOf(pageIndex));
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/commodity/commoditylist", "【选课】获取课程商品列表", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonR) {
                        // Dismissed before parsing, so it closes for every response.
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(jsonR);
                            if (json.optInt("errcode") == 0) {
                                finishLoading(true);
                                // A first page replaces the list, and later pages append to it.
                                if (pageIndex == 1) {
                                    courses.clear();
                                }
                                // Load-more stays on only while pages remain. With pagecount 3,
                                // page 2 keeps it on and page 3 turns it off; a missing pagecount
                                // reads as 0 and turns it off.
                                if (pageIndex >= 1
                                        && pageIndex < json.optInt("pagecount")) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                                SelectCourseData list = new Gson().fromJson(
                                        json.toString(), SelectCourseData.class);
                                // An empty page shows a dialog and sends no message 17, so the
                                // adapter keeps its previous rows.
                                if (list != null && list.getList() != null && list.getList().size() > 0) {
                                    courses.addAll(list.getList());
                                    // The adapter is updated through the handler in
                                    // onMessageReceived, not in this callback.
                                    handler.obtainMessage(17).sendToTarget();
                                } else {
                                    showMessageDialog("暂无课程信息~");
                                }
                            } else {
                                showLoadingMessage(json.optString("errmsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        // Rolls back the page that failed, so the next load-more asks for it
                        // again. For example, a failure on page 3 returns pageIndex to 2.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        finishLoading(false);
                        showToast(R.string.network_error);
                    }
                });
    }

    /**
     * 加载课程商品列表（可见时才发数据请求）
     */
    private void loadCoursesOnVisible() {
        // firstIn is a static flag on SelectCourseFragment, so only the first list to become
        // visible takes this branch; it then clears the flag for all others.
        if (SelectCourseFragment.firstIn) {
            fetchCourseList(false);
            SelectCourseFragment.firstIn = false;
        } else {
            loadCourses();
        }
    }

    /**
     * 加载课程商品列表（可见且界面准备好才发数据请求）
     */
    private void loadWhenReady() {
        if (viewReady && visibleToUser) {
            // Each time the fragment becomes visible with a ready view, the list reloads from the
            // first page.
            pageIndex = 1;
            loadCoursesOnVisible();
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 17:
                // Hands the accumulated list to the adapter and stops the swipe indicator.
                courseAdapter.updateItems(courses);
                refreshLayout.setRefreshing(false);
                break;
            default:
                super.onMessageReceived(msg);
        }
    }


    //结束刷新与加载，需要时把刷新时间格式化为：  yyyy-MM-dd HH:mm:ss
    private void finishLoading(boolean refreshTime) {
        // Both list indicators are stopped, because either a pull-down or a pull-up may have
        // started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (refreshTime) {
            listView.setRefreshTime(DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
        refreshLayout.setRefreshing(false);
    }


    //SwipeRefreshLayout下拉刷新
    @Override
    public void onRefresh() {
        // The swipe gesture restarts paging from the first page.
        pageIndex = 1;
        dismissLoading();
        fetchCourseList(false);
    }

    //上拉加载更多
    @Override
    public void onLoadMore() {
        // The page number is raised before the request; the error paths lower it again if the
        // request fails.
        pageIndex++;
        loadCourses();
    }


    /**
     * Closes the host's loading indicator, rolls back the page and stops every refresh indicator.
     */
    @Override
    protected void onRequestFailed(int id) {
        ((BaseActivity) getActivity()).dismissLoading();
        if (pageIndex > 1) {
            pageIndex--;
        }
        finishLoading(false);
    }

    /**
     * Applies the same page rollback and indicator reset as onRequestFailed.
     */
    @Override
    protected void onRequestFinished(int id) {
        ((BaseActivity) getActivity()).dismissLoading();
        if (pageIndex > 1) {
            pageIndex--;
        }
        finishLoading(false);

    }


}
