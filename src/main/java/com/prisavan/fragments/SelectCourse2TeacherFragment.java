/*
 * Shows a grid of exam icons for one industry category and, below it, a paged two-column grid of
 * courses, with pull-to-refresh and load-on-scroll. onCreateView starts loading:
 * loadExamCategories sends request 1681, processJson keeps the category whose id is "6", and a
 * handler message passes it to showExams. showExams fills the exam grid and calls loadCourses.
 * Each course response (2305) appends goods, advances pageIndex and posts a message that sets the
 * footer by comparing pageIndex with totalPages. The loading flag, pageIndex and totalPages are
 * shared by the scroll listener, the response handlers and refresh.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CourseGoodsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.CourseGood;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import adapter.CourseGoodAdapter;
import app.adapter.ExamCategoryAdapter;
import adapter.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.ListUtils;
import app.util.LogUtil2;

/**
 * 选择课程
 */
public class SelectCourse2TeacherFragment extends BaseFragmentNew implements View.OnClickListener {
    /**
     * Static, so the value read from the arguments in onCreate is shared by every instance of this
     * class.
     */
    public static boolean firstIn;//是否是第一次进入
    private MainActivity mainActivity;

    private View rootView;
    private LoadMoreAdapter loadMoreAdapter;
    private CourseGoodAdapter courseAdapter;
    private ExamCategoryAdapter examAdapter;

    private RelativeLayout networkLayout;//网络异常时提示加载失败
    private RecyclerView examListView;
    private RecyclerView recommendView;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * True while a course page request is pending. onLoadMore checks it so that repeated scroll
     * events send one request at a time, and the 2305 response, failure and finish paths set it
     * back to false.
     */
    private boolean loading = false;
    /**
     * Next page to request. 0 means nothing has loaded yet; loadCourses raises it to 1, and each
     * non-empty course response adds one.
     */
    private int pageIndex = 0;//分页，页码
    /**
     * Derived in processJson from the response's count; onLoadMore and the footer handling compare
     * pageIndex against it.
     */
    private int totalPages;//总页数
    private String isHomePage = "0";//是否首页
    /**
     * Used both as the requested page size and as the divisor for totalPages, so paging stays
     * consistent only while both uses share this value.
     */
    private int pageSize = 8;

    private List<ExamByCategory.ExamListBean> examList = new ArrayList<>();
    private List<CourseGood> courses = new ArrayList<>();
    /**
     * Only ever holds the category from the 1681 response whose id is "6". It is null until then
     * and is reset to null at the start of each 1681 response.
     */
    private ExamByCategory recommendCategory;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.choosecourse2_teacher_fragment_layout, container, false);
        mainActivity = (MainActivity) getActivity();

        // initViews must run before loadExamCategories, because the response handlers use the
        // adapters and views it binds.
        initViews();
        loadExamCategories();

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
     * 显示内容
     *
     * @param isShow 是否显示内容，否则为网络错误显示提示页面
     */
    private void showContent(boolean isShow) {
        // Exactly one of the two layouts is visible after the call: either the refreshable content
        // or the network-failure layout.
        if (isShow) {
            networkLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        } else {
            swipeRefresh.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化/绑定
     */
    private void initViews() {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_course_container);
        swipeRefresh.setColorSchemeResources(R.color.theme_bar_title);
        // A pull delegates to refresh, which itself waits one second before reloading.
        swipeRefresh.setOnRefreshListener(() ->
                refresh()
        );

        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        examListView = (RecyclerView) rootView.findViewById(R.id.rv_examlist);
        recommendView = (RecyclerView) rootView.findViewById(R.id.rv_recommendCourse);
        rootView.findViewById(R.id.tv_more).setOnClickListener(this);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);

        //将LayoutManager设置给RecyclerView
        examListView.setLayoutManager(new GridLayoutManager(context, 4));
        // Recommended courses are laid out two per row, while the exam icons above use four per
        // row.
        recommendView.setLayoutManager(new GridLayoutManager(context, 2));

        //初始化Adapter
        courseAdapter = new CourseGoodAdapter(courses, context);
        //实例化LoadMoreAdapter
        loadMoreAdapter = new LoadMoreAdapter(courseAdapter);
        // The RecyclerView gets the LoadMoreAdapter wrapper rather than courseAdapter, so each
        // change to the goods notifies both adapters throughout this class.
        recommendView.setAdapter(loadMoreAdapter);

        addScrollListener();

        // Before any page has loaded, the footer is hidden.
        if (pageIndex == 0) {
            loadMoreAdapter.setFooterState(loadMoreAdapter.STATE_HIDDEN);
            loadMoreAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs one second after the pull. Only when mainActivity.defaultCourse is non-empty does it
     * reset paging, clear the exam list and goods, and reload from the categories; the spinner is
     * stopped in every case.
     */
    private void refresh() {
        swipeRefresh.postDelayed(() -> {

            if (!ListUtils.isEmpty(mainActivity.defaultCourse)) {
                // Setting 1 rather than 0 makes the next loadCourses request the first page.
                pageIndex = 1;
                examList.clear();
                courseAdapter.clearGoods();

                courseAdapter.notifyDataSetChanged();
                loadMoreAdapter.notifyDataSetChanged();
                if (!ListUtils.isEmpty(loadMoreAdapter) && loadMoreAdapter != null) {
                    loadMoreAdapter.setFooterState(loadMoreAdapter.STATE_EXPANDED);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                //加载数据
                loadExamCategories();
            }

            swipeRefresh.setRefreshing(false);
        }, 1000);
    }

    //滑动监听
    private void addScrollListener() {
        recommendView.addOnScrollListener(new LoadMoreAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer is switched to state 1 before the page and loading checks run.
                loadMoreAdapter.setFooterState(1);
                loadMoreAdapter.notifyDataSetChanged();

                // With totalPages 3, pages 1 to 3 are requested; once pageIndex reaches 4 no
                // request is sent. The one-second delay runs loadCourses on the handler after the
                // loading message appears.
                if (pageIndex <= totalPages && !loading) {
                    loading = true;
                    showLoadingMessage("");
                    handler.postDelayed(() -> loadCourses(), 1000);
                }
            }
        });
    }

    /**
     * 展示推荐有礼中的考试icon
     */
    private void showExams(ExamByCategory goodsCollectionWithPrivilege) {
        // A null category leaves both the exam grid and the courses untouched.
        if (goodsCollectionWithPrivilege != null) {
            // The field is replaced by the category's own list, so the click listener below reads
            // the same list the adapter shows.
            examList = goodsCollectionWithPrivilege.getExamList();
            if (examList != null && examList.size() > 0) {
                examAdapter = new ExamCategoryAdapter(examList);
                examListView.setAdapter(examAdapter);

                // Courses are first requested here, after the exam grid is filled, not in
                // onCreateView.
                loadCourses();
            } else {
                CustomToast.makeText(mainActivity, "examListBeans是空的", Toast.LENGTH_LONG).show();
            }
            if (examAdapter != null) {
                // The clicked position indexes examList, the list given to the adapter. Each tap
                // therefore opens CourseGoodsActivity with that exam's industry id, id and title.
                examAdapter.setOnItemClickListener((view, obj, pos) -> {
                    String bigClass = examList.get(pos).getIndustryId();
                    String categoryId = examList.get(pos).getId();
                    String courseName = examList.get(pos).getTitle();

                    Intent intent = new Intent(mainActivity, CourseGoodsActivity.class);
                    intent.putExtra("bigClass", bigClass);
                    intent.putExtra("categoryId", categoryId);
                    intent.putExtra("courseName", courseName);
                    startActivity(intent);
                });
            }
        }
    }

    /**
     * 获取商品分类
     */
    private void loadExamCategories() {
        // Any loading indicator is dismissed before sending; the response comes back to
        // processJson under code 1681.
        dismissLoading();

        HashMap<String, String> params = new HashMap<>();
        // Session id and uid come from the stored account. templateId comes from the app's home
        // course selection, which is dereferenced, so a home selection has to exist here.
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("templateId", String.valueOf(App.getAppInstance().homeCourseSelection.getTemplateId()));

        requestApi(App.apiBaseUrl + "/fanli/findExamByCategory", "【推荐有礼】推广获取考试列表", params, 1681, true, false);
    }

    /**
     * 获取商品列表
     */
    private void loadCourses() {
        HashMap<String, String> map = new HashMap<>();
        // Both branches send "6", because recommendCategory is only ever assigned a category whose
        // id equals "6".
        if (recommendCategory != null) {
            map.put("bigClass", recommendCategory.getId());
        } else {
            map.put("bigClass", "6");
        }
        map.put("market", App.channelCode);
        map.put("isHomePage", isHomePage);
        map.put("pageSize", String.valueOf(pageSize));
        // A pageIndex of 0, meaning nothing has loaded yet, is sent as page 1.
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("uid", App.getAccount(context).getUid());

        // The response comes back to processJson under code 2305.
        requestApi(App.apiBaseUrl + "/fanli/getCommodityList", "【推荐有礼】获取商品列表", map, 2305);
    }

    @Override
    protected void processJson(JSONObject json, int requestCode) throws Exception {
        super.processJson(json, requestCode);
        switch (requestCode) {
            case 2305://获取商品列表
                // Cleared before parsing, so a parse error below still lets the next scroll
                // request a page.
                loading = false;
                try {
                    //获取到服务器端返回的总数并计算总页数
                    int count = json.optInt("count");
                    // Rounds up. Count 20 with pageSize 8 gives 20 % 8 = 4, so totalPages = 2 + 1
                    // = 3. Count 16 gives exactly 2, and count 0 falls to the else branch and
                    // gives 1.
                    if ((count > 0) && (count % pageSize == 0)) {
                        totalPages = count / pageSize;
                    } else {
                        totalPages = count / pageSize + 1;
                    }
                    // getJSONArray throws when commodityList is absent; the catch below absorbs
                    // it, and no footer message is sent in that case.
                    JSONArray arr = json.getJSONArray("commodityList");
                    if (!ListUtils.isEmpty(arr) && arr.length() > 0) {
                        List<CourseGood> goodsList = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            // Each pass adds the "jArray" of one element in commodityList to
                            // goodsList, so the goods of every element are appended.
                            goodsList.addAll(new Gson().<List<CourseGood>>fromJson(arr.getJSONObject(i).getJSONArray("jArray").toString(), new TypeToken<List<CourseGood>>() {
                            }.getType()));
                        }
                        // A non-empty page is appended to the goods already shown, the 2305
                        // message updates the footer, and pageIndex moves to the next page. A page
                        // that parses to no goods sends 8001 instead.
                        if (!ListUtils.isEmpty(goodsList) && goodsList.size() > 0) {
                            courseAdapter.appendGoods(goodsList);
                            courseAdapter.notifyDataSetChanged();
                            loadMoreAdapter.notifyDataSetChanged();

                            handler.obtainMessage(2305).sendToTarget();
                            pageIndex++;
                        } else {
                            handler.obtainMessage(8001).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1681://获取考试分类列表

                // Every industry is scanned. The last one with a non-null exam list and id "6"
                // becomes recommendCategory, because the loop does not stop at a match.
                JSONArray jsonArray = json.optJSONArray("industryList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ExamByCategory examByCategory;
                    recommendCategory = null;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        examByCategory = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), ExamByCategory.class);
                        if (examByCategory != null && examByCategory.getExamList() != null && examByCategory.getId().equals("6")) {
                            recommendCategory = new ExamByCategory();
                            recommendCategory = examByCategory;
                        }
                    }
                    // With a match, showExams runs through the handler message. Otherwise only the
                    // activity's loading indicator is dismissed, and the exam grid stays as it
                    // was.
                    if (recommendCategory != null) {
                        handler.obtainMessage(1681).sendToTarget();
                    } else {
                        LogUtil2.e(pageName, "examByCategory 为空~~~~~~~");
                        mainActivity.dismissLoading();
                    }
                } else {
                    LogUtil2.e(pageName, "获取数据错误：industryList为空");
                    showMessageDialog("加载数据失败~");
                }
                break;
        }
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        // For any failed request the content is hidden and the network layout shown. A failed
        // course request also clears the loading flag and collapses the footer.
        mainActivity.dismissLoading();
        if (requestCode == 2305 && loadMoreAdapter != null) {
            loading = false;
            loadMoreAdapter.setFooterState(loadMoreAdapter.STATE_COLLAPSED);
            dismissLoading();
        }
        showContent(false);
        showNetworkError();
    }


    @Override
    protected void onRequestFinished(int requestCode) {
        super.onRequestFinished(requestCode);
        // Ends a course request by clearing loading and collapsing the footer; category requests
        // get only the base handling.
        if (requestCode == 2305) {
            loading = false;
            if (loadMoreAdapter != null) {
                loadMoreAdapter.setFooterState(loadMoreAdapter.STATE_COLLAPSED);
            }
            dismissLoading();
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            case 2305:
                // With count 20, totalPages is 3. After the third page pageIndex becomes 4, which
                // is greater, so the footer collapses; after pages 1 and 2 it is set to state 1.
                if (pageIndex > totalPages) {
                    loadMoreAdapter.setFooterState(loadMoreAdapter.STATE_COLLAPSED);
                    loadMoreAdapter.notifyDataSetChanged();
                } else if (!ListUtils.isEmpty(loadMoreAdapter) && loadMoreAdapter != null) {
                    loadMoreAdapter.setFooterState(1);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                dismissLoading();
                break;
            case 1681:
                // Builds the exam grid, which in turn starts the first course load.
                showExams(recommendCategory);
                mainActivity.dismissLoading();
                break;
            // Sent when a course response parsed to no goods, so the footer collapses.
            case 8001:
                if (!ListUtils.isEmpty(loadMoreAdapter) && loadMoreAdapter != null) {
                    loadMoreAdapter.setFooterState(loadMoreAdapter.STATE_COLLAPSED);
                    loadMoreAdapter.notifyDataSetChanged();
                }
                dismissLoading();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_network_refresh:
                // Retrying restarts from the category request, which then loads the courses again.
                loadExamCategories();
                break;
            case R.id.tv_more:
                // recommendCategory is null until a category with id "6" has been received, so
                // this click does nothing until that response has arrived.
                if (recommendCategory == null) {
                    break;
                }
                Intent intent = new Intent(mainActivity, CourseGoodsActivity.class);
                intent.putExtra("bigClass", recommendCategory.getId());
                intent.putExtra("courseName", recommendCategory.getTitle());
                startActivity(intent);
                break;
        }
    }
}
