/*
 * Lists the goods a coupon can be applied to, with a slide-in category panel for narrowing the
 * list to one course. Two modes share request code 0x305. With isBkkt set, goods come from
 * /commodity/getCommodityList under commodityList into bkktList; otherwise they come from
 * /coupon/useableGoods under goodsList into shoppingList, and handleJson uses the same flag to
 * choose. The panel's course grid is loaded by request 0x720 and bound on message 0x21; choosing a
 * course stores courseId and sends message 65, which resets to page one and reloads goods. Goods
 * replies, errors and request completions all end in message 0x31, which picks between the list
 * and the empty view.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.FanliCategory;
import com.prisavan.bean.Shopping;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.CategoryScreenAdapter;
import app.adapter.ShoppingAdapter;
import util.DateUtil;
import app.util.ListUtils;
import util.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券商品选择
 */
public class CommondityChooseActivity extends BaseActivity implements View.OnClickListener, XListView.OnXListViewListener {
    /**
     * 切换到商品选择模式
     **/
    private RelativeLayout rootLayout;
    /**
     * 商品选择模式下的标题
     **/
    private TextView titleText;
    /**
     * 商品选择模式下的分类栏
     **/
    private RelativeLayout screenLayout;
    /**
     * 选择的分类
     **/
    private RecyclerView recyclerView;
    /**
     * Shown when the current list is empty; tapping it reloads from page one through message 65.
     */
    private TextView emptyView;
    private XListView listView;
    /**
     * 商品列表适配器
     **/
    private ShoppingAdapter commodityAdapter;
    /**
     * 分类列表适配器
     **/
    private CategoryScreenAdapter screenAdapter;
    /**
     * 切换到分类模式下的选择的关联考试
     **/
    private String examId;
    /**
     * 优惠券ID
     **/
    private String couponId;
    /**
     * Course filter chosen in the panel; while empty it is not sent, and once set every goods
     * request carries it.
     */
    private String courseId;
    /**
     * Grid cell currently highlighted; it is deselected when another course is picked or the
     * course list is rebuilt.
     */
    private View selectedView;
    /**
     * 当前页面索引
     **/
    private int pageIndex = 1;
    /**
     * 每页数量
     **/
    private int pageSize = 7;
    /**
     * Total pages derived from the server's item count by toPageCount.
     */
    private int pageCount;
    /**
     * 优惠券可以使用的商品列表
     **/
    private List<Shopping> shoppingList = new ArrayList<>();
    /**
     * 补唱卡使用优惠券列表
     **/
    private List<Shopping.ShopBkkt> bkktList = new ArrayList<>();
    /**
     * 商品分类可筛选的数据集合
     */
    private List<FanliCategory.ExamListBean.CourseListBean> courses = new ArrayList<>();
    /**
     * Header entry placed first in courses, titled with the exam title from the 0x720 reply.
     */
    private FanliCategory.ExamListBean.CourseListBean defaultCourse;
    private int screenState = 0;
    //根据课程进行搜索
    private boolean hasCourseFilter = false;
    /**
     * 是否补唱卡
     */
    private boolean isBkkt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commonditychoose);
        couponId = getIntent().getStringExtra("couponId");
        isBkkt = getIntent().getBooleanExtra("isBkkt", false);
        // The goods request is sent before initialize looks up listView; the reply handlers use
        // listView and commodityAdapter, so the views must exist by the time the reply is
        // delivered.
        requestGoodsList();
        initialize();
        initScreen();
    }

    /**
     * 初始化
     */
    private void initialize() {
        rootLayout = (RelativeLayout) findViewById(R.id.choose_commodity);
        rootLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.screen_title_tv);
        findViewById(R.id.gobcak_iv).setOnClickListener(this);
        screenLayout = (RelativeLayout) findViewById(R.id.screen_rl);
        recyclerView = (RecyclerView) findViewById(R.id.screen_right_rv);
        listView = (XListView) findViewById(R.id.my_coupon_cando_list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // The adapter is built with couponId and later receives each list through setShoppings or
        // setBkktData.
        commodityAdapter = new ShoppingAdapter(this, couponId);
        listView.setAdapter(commodityAdapter);
        emptyView = (TextView) findViewById(R.id.no_shopping_show);
        emptyView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Message 65 resets pageIndex to 1 and requests goods again.
                handler.sendEmptyMessage(65);
            }
        });
        listView.setXListViewListener(this);
    }

    /**
     * 请求商品列表
     */
    private void requestGoodsList() {
        // Both branches send uid, session id, couponId, the optional courseId and paging; the bkkt
        // branch adds pageType 6 and from, and the coupon branch adds categoryId and the market
        // channel.
        if (isBkkt) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", App.getAccount(context).getUid());
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("couponId", couponId);
            params.put("pageType", "6");
            if (!ListUtils.isEmpty(courseId)) {
                params.put("courseId", courseId);
                // Records that a filtered request was made; nothing in this activity sets it back
                // to false.
                hasCourseFilter = true;
            }
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("from", "androidapp");
            String url = App.apiBaseUrl + "/commodity/getCommodityList";
            // Both branches use the same request code, so only isBkkt tells the replies apart in
            // handleJson.
            request(url, "获取商品列表", params, 0x305);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", App.getAccount(context).getUid());
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("couponId", couponId);
            params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
            if (!ListUtils.isEmpty(courseId)) {
                params.put("courseId", courseId);
                hasCourseFilter = true;
            }
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("market", App.channelCode);
            String url = App.apiBaseUrl + "/coupon/useableGoods";
            request(url, "【推荐有礼】优惠券试用商品", params, 0x305);
        }

    }

    /**
     * 初始化分类滑动模式
     */
    private void initScreen() {
        // Two columns; title entries span both, so each exam title sits on its own row above its
        // courses.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        //最重要的方法，判断RecyclerView这个条目是否为标题，如果是标题，就占两个位置行，不是就只占一个位置
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return courses.get(position).getIsTitle() ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        screenAdapter = new CategoryScreenAdapter();
        recyclerView.setAdapter(screenAdapter);
        screenAdapter.setListener((view, position) -> {
            // Tapping the already selected course does nothing; another course empties the current
            // list, reloads goods from page one, updates the title and closes the panel.
            if (!courses.get(position).getId().equals(courseId)) {
                if (isBkkt) {
                    bkktList.clear();
                } else {
                    shoppingList.clear();
                }
                courseId = courses.get(position).getId();
                handler.sendEmptyMessage(65);
                // The title reads "<section title>><course title>", and findCourseTitle supplies
                // the section title.
                titleText.setText(findCourseTitle(courseId) + ">" + courses.get(position).getTitle());
                if (null != selectedView) {
                    selectedView.setSelected(false);
                }
                selectedView = view;
                selectedView.setSelected(true);
                screenLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(screenLayout, View.GONE);
            }
        });
        // An empty exam id makes requestExamCourses fall back to its default exam id.
        requestExamCourses("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0x01 returns an exam chosen elsewhere; a non-empty examId reloads the course
        // grid for that exam.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x01:
                    if (null != data) {
                        examId = data.getStringExtra("examId");
                        if (!TextUtils.isEmpty(examId)) {
                            requestExamCourses(examId);
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据courseId显示课程名称
     *
     * @param courseId
     */
    private String findCourseTitle(String courseId) {
        // Walks courses in order, remembering the latest title entry, and stops at the matching
        // id, so the result is the title heading that course's group. For [title "A", c1, title
        // "B", c2] and courseId c2 it returns "B". With no match it returns the last title seen,
        // and with no courses it returns an empty string.
        String courseTitle = "";
        if (courses != null && courses.size() > 0) {
            for (FanliCategory.ExamListBean.CourseListBean bean : courses) {
                if (bean.getIsTitle()) {
                    courseTitle = bean.getTitle();
                }
                if (bean.getId().equals(courseId)) {
                    break;
                }
            }
        }
        return courseTitle;
    }

    /**
     * 分类接口请求数据
     *
     * @param examId
     */
    private void requestExamCourses(String examId) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("from", "androidapp");
        // A given exam id is sent as it is; otherwise, since the literal contains no comma, the
        // first inner branch supplies the exam id.
        if (!examId.isEmpty()) {
            params.put("examId", examId);
        } else {
            if (!"1210".contains(",")) {
                params.put("examId", String.valueOf("1210"));
            } else {
                params.put("examId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
            }
        }
        String url = App.apiBaseUrl + "/exam/findCourceByExamId";
        request(url, "【首页】第二步_输出考试下课程列表", params, 0x720);
    }

    @Override
    protected void handleJson(JSONObject object, int requestCode) {
        // The base handler runs first for every request code.
        super.handleJson(object, requestCode);
        JSONArray jArray = new JSONArray();
        if (requestCode == 0x305) {
            stopLoading(true);
            // A first-page reply replaces the list of the active mode; later pages append.
            if (pageIndex == 0x01) {
                if (isBkkt) {
                    bkktList.clear();
                } else {
                    shoppingList.clear();
                }
            }
            if (isBkkt) {
                jArray = object.optJSONArray("commodityList");
            } else {
                jArray = object.optJSONArray("goodsList");
            }
            // The server reports a total item count, not a page count; toPageCount converts it
            // using pageSize.
            pageCount = toPageCount(object.optString("count"));
            // Load-more is switched off on the last page and back on while pages remain.
            if (pageIndex >= pageCount) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            // Items are parsed into the list of the active mode.
            if (jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    if (isBkkt) {
                        bkktList.add(new Gson().fromJson(jArray.optJSONObject(i).toString(), Shopping.ShopBkkt.class));
                    } else {
                        shoppingList.add(new Gson().fromJson(jArray.optJSONObject(i).toString(), Shopping.class));
                    }
                }
            } else if (!ListUtils.isEmpty(courseId)) {
                // An empty page under a course filter empties the list, so the empty view shows
                // for that course.
                if (isBkkt) {
                    bkktList.clear();
                } else {
                    shoppingList.clear();
                }
            }
            // Sent whether or not items arrived, so the view always matches the list.
            handler.sendEmptyMessage(0x31);
        } else if (requestCode == 0x720) {
            JSONArray jsonArray = object.optJSONArray("courseList");
            // An empty courseList leaves the previous grid data in place, and 0x21 still rebinds
            // it.
            if (jsonArray.length() > 0) {
                courses.clear();
                // The header entry is inserted first so getSpanSize gives it a full row and
                // findCourseTitle meets it before the courses.
                defaultCourse = new FanliCategory.ExamListBean.CourseListBean();
                if (!"1210".contains(",")) {
                    defaultCourse.setId("1210");
                } else {
                    if (null != examId && !examId.isEmpty()) {
                        defaultCourse.setId(String.valueOf(examId));
                    } else {
                        defaultCourse.setId(String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
                    }
                }
                defaultCourse.setTitle(object.optString("examTitle"));
                defaultCourse.setIsTitle(true);
                courses.add(defaultCourse);
                // The old highlight belongs to a cell that is about to be rebound, so it is
                // cleared.
                if (null != selectedView) {
                    selectedView.setSelected(false);
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    courses.add(new Gson().fromJson(jsonArray.optJSONObject(i).toString(), FanliCategory.ExamListBean.CourseListBean.class));
                }
            }
            handler.sendEmptyMessage(0x21);
        }
    }

    @Override
    protected void onRequestDone(int requestCode) {
        super.onRequestDone(requestCode);
        // A finished 0x305 request stops both loaders without stamping a refresh time. It also
        // undoes the page advance from onLoadMore and rebinds, so the empty view reflects the list
        // kept so far.
        if (requestCode == 0x305) {
            stopLoading(false);
            if (pageIndex > 1)
                pageIndex--;
            handler.sendEmptyMessage(0x31);
        }
    }

    @Override
    protected void sendErrorMessage(int requestCode, int code, String error) {
        super.sendErrorMessage(requestCode, code, error);
        // A failed goods request gets the same handling as onRequestDone.
        if (requestCode == 0x305) {
            stopLoading(false);
            if (pageIndex > 1)
                pageIndex--;
            handler.sendEmptyMessage(0x31);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 0x21:
                screenAdapter.setItems(courses);
                break;
            case 65:
                pageIndex = 1;
                requestGoodsList();
                break;
            case 0x31:
                // Only the list of the active mode counts.
                boolean hasData = isBkkt ? bkktList.size() > 0 : shoppingList.size() > 0;
                if (hasData) {
                    if (isBkkt) {
                        commodityAdapter.setBkktData("", bkktList);
                    } else {
                        commodityAdapter.setShoppings(shoppingList);
                    }
                    emptyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
                    rootLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rootLayout, View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(listView, View.GONE);
                    // With a course filter in use, the root stays visible so the panel can still
                    // be opened to pick another course; without one, an empty result hides it.
                    if (!hasCourseFilter) {
                        rootLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(rootLayout, View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.choose_commodity:
                // Tapping the root opens the category panel.
                screenLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(screenLayout, View.VISIBLE);
                screenState = 0;
                break;
            case R.id.gobcak_iv:
                // Back closes the panel first when it is showing, and only then finishes the
                // activity.
                if (screenLayout.isShown()) {
                    screenLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(screenLayout, View.GONE);
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Ends both animations and stamps the refresh time only when called for a handled reply.
     */
    private void stopLoading(boolean isRefresh) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isRefresh) {
            listView.setRefreshTime(DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        requestGoodsList();
    }

    @Override
    public void onLoadMore() {
        // Nothing is requested once the last known page is reached.
        if (pageCount > pageIndex) {
            pageIndex++;
            requestGoodsList();
        }
    }

    /**
     * Rounds the item count up to whole pages of pageSize: "15" with 7 per page gives 15 / 7 = 2,
     * plus 1 for the remainder, so 3; "14" gives exactly 2; zero or negative gives 0. A missing or
     * non-numeric count makes Integer.valueOf throw NumberFormatException.
     */
    public int toPageCount(String count) {
        int cartCount = Integer.valueOf(count);
        int pageCount = 0;
        if (cartCount > 0) {
            if (cartCount % pageSize == 0) {
                pageCount = cartCount / pageSize;
            } else {
                pageCount = (cartCount / pageSize) + 1;
            }
        }
        return pageCount;
    }
}
