/*
 * Lists the user's courses for one state (1, 2 or 3, passed through newInstance) in a paged
 * pull-to-refresh list. onResume refreshes at most once every 2 seconds. onRefresh and onLoadMore
 * set pageIndex and isRefreshing and call loadCourses, which sends the request through requestApi
 * with code 38185. processJson handles that reply: it stops both indicators, clears courseList on
 * a refresh, appends the page, and keeps load-more on only after a full page of 15. A failed
 * load-more steps pageIndex back.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.MyCourseAdapter;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MyVIPCourseData;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AvailableCoursesFragment extends BaseFragmentNew implements View.OnClickListener, XListView.OnXListViewListener {
    private XListView listView;
    private MyCourseAdapter adapter;
    private List<MyVIPCourseData.MyCourseListBean> courseList;
    /**
     * Defaults to 1 when there are no arguments. Otherwise initViews sets it from the "state"
     * argument and passes it to the adapter.
     */
    private int state = 1;

    public static AvailableCoursesFragment newInstance(int state) {
        AvailableCoursesFragment fragment = new AvailableCoursesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_expiredcourse, null);

        initViews(view);
        return view;
    }

    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.list_expired_course);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        view.findViewById(R.id.course_noexpired_none_img).setOnClickListener(this);
        view.findViewById(R.id.course_expired_none_img).setOnClickListener(this);
        view.findViewById(R.id.course_freeze_none_img).setOnClickListener(this);
        // Kept across view recreation and created only once, so processJson always has a list to
        // clear or append to.
        if (courseList == null) {
            courseList = new ArrayList<>();
        }
        // Each state gets its own empty image: 1 noexpired, 2 expired, 3 freeze. Any other value
        // sets no empty view.
        if (getArguments() != null) {
            if (getArguments().getInt("state", 1) == 1) {
                listView.setEmptyView(view.findViewById(R.id.course_noexpired_none_img));
            } else if (getArguments().getInt("state", 1) == 2) {
                listView.setEmptyView(view.findViewById(R.id.course_expired_none_img));
            } else if (getArguments().getInt("state", 1) == 3) {
                listView.setEmptyView(view.findViewById(R.id.course_freeze_none_img));
            }
            state = getArguments().getInt("state", 1);
        } else {
            listView.setEmptyView(view.findViewById(R.id.course_noexpired_none_img));
        }

        adapter = new MyCourseAdapter(getActivity(), state, this);
        listView.setAdapter(adapter);
    }

    /**
     * Starts at 0, so the first onResume always refreshes.
     */
    private long lastLoadTime = 0;

    @Override
    public void onResume() {
        super.onResume();
        long loadTime = System.currentTimeMillis();
        // For example, resuming 1500 ms after the last load skips the refresh, while 2500 ms
        // triggers one.
        if (loadTime - lastLoadTime > 2000) {
            onRefresh();
            lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * A 1-based page number sent as "pageindex". onRefresh resets it to 1 and onLoadMore raises it
     * by one before each request.
     */
    private int pageIndex = 1;
    /**
     * Decides whether processJson replaces courseList or appends to it, and whether
     * onRequestFailed rolls pageIndex back.
     */
    private boolean isRefreshing = true;

    private void loadCourses() {
        HashMap<String, String> map = new HashMap<>();//生成请求参数
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        if (getArguments() != null) {
            map.put("state", getArguments().getInt("state", 1) + "");
        } else {
            map.put("state", "1");
        }
        // The category comes from the app-wide homeCourseSelection, so the list follows whatever
        // is currently selected there.
        map.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        map.put("pageindex", pageIndex + "");
        // This page size must match the full-page check of 15 in processJson.
        map.put("pagesize", "15");
        map.put("market", App.channelCode);

        // The code 38185 is what processJson checks; replies with any other code are ignored
        // there.
        requestApi(App.apiBaseUrl + "/myStudyCenter/findMyCourseLists", "【我的课程】新官网获取我的课程列表", map, 38185);
    }

    @Override
    protected void processJson(JSONObject obj_json, int statusCode) {
        if (statusCode == 38185) {
            // Both indicators stop before the errcode check, so a server error still ends the
            // spinners.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (obj_json.optInt("errcode") != 0) {
                return;
            } else {
                dismissLoading();
                Gson gson = new Gson();
                MyVIPCourseData data = gson.fromJson(obj_json.toString(), MyVIPCourseData.class);
                if (data == null) {
                    return;
                }
                // On a refresh the old rows are dropped before page 1 is added; on load more the
                // new page is appended to the rows already there.
                if (isRefreshing) {
                    courseList.clear();
                }

                if (data.getMyCourseList() != null && data.getMyCourseList().size() > 0) {
                    courseList.addAll(data.getMyCourseList());
                    // For example, a page of 15 rows leaves load-more on, while 9 rows marks the
                    // last page and turns it off.
                    listView.setPullLoadEnable(data.getMyCourseList().size() == 15 ? true : false);
                } else {
                    listView.setPullLoadEnable(false);
                }
                // The adapter gets the same courseList instance on every reply.
                adapter.setCourseList(courseList);
            }
        }
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        // A failed load more asks for the same page again next time.
        if (!isRefreshing) {
            // For example, if loading page 3 fails, pageIndex returns to 2, so the next onLoadMore
            // asks for page 3 again.
            pageIndex--;
        }
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        // A gateway failure reports here off the main thread, so the list is stopped on it.
        handler.post(() -> onRequestFailed(requestCode));
    }

    @Override
    public void onRefresh() {
        isRefreshing=true;
        pageIndex=1;
        loadCourses();
    }

    @Override
    public void onLoadMore() {
        isRefreshing=false;
        pageIndex++;
        loadCourses();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_noexpired_none_img:
            case R.id.course_expired_none_img:
            case R.id.course_freeze_none_img:
                // Tapping whichever empty image is showing retries from page 1.
                onRefresh();
                break;

        }
    }


}
