/*
 * Shows a user's watch statistics for one exam's courses, either for live sessions or for recorded
 * videos, depending on the intent flag isFromLivePage. onCreate requests the exam's course list
 * (id 1824), and the parsed list reaches showCourses through the handler. showCourses then fires
 * two requests for the chosen courseId: the summary figures (id 1) and a paged record list (id 2).
 * Every response enters handleJson by its id, is parsed with Gson and posted as a Message, so
 * onHandlerMessage updates the views. Course changes, pull-to-refresh and a RESULT_OK return from
 * a child screen all reset pageIndex to 1 and clear listAdapter before reloading, while load-more
 * raises pageIndex up to pageCount.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.FanliCategory;
import com.prisavan.bean.LiveHeadData;
import com.prisavan.bean.LiveOrVodListData;
import com.prisavan.bean.VodHeadData;
import com.prisavan.fragments.MyClassFragment;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import app.adapter.CourseChooseAdapter;
import app.adapter.LiveVideoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.DateUtil;
import app.util.LivePlayHelper;
import app.util.LoginChecker;
import util.ViewClickListener;

/**
 * 直播或视频统计
 */
public class LiveOrVideoCountActivity extends BaseActivity implements XListView.OnXListViewListener{
    //课程标题
    private TextView titleText;
    //选择课程
    private RelativeLayout chooseCourseLayout;
    //筛选课程ListView
    private ListView courseListView;
    //是否为直播界面
    private boolean fromLivePage = false;
    //视频或直播总数
    private TextView countNumText;
    //观看视频总数或直播数
    private TextView videoTypeText;
    //视频总时长或直播总时长
    private TextView videoTypeCountTitleText;
    //视频观看时间或直播观看时间
    private TextView videoTypeWatchCountText;
    //视频总时长或直播总时长
    private TextView allCountTimeText;
    //视频观看时长或直播观看时长
    private TextView alreadyWatchTimeText;
    //没有数据显示的布局
    private RelativeLayout noDataLayout;
    //数据listView
    private XListView dataListView;
    //当前页数
    private int pageIndex = 1;
    //页容量
    private int pageSize = 10;
    //总页数
    private int pageCount = 0;
    //数据集合
    private LiveOrVodListData listData;
    //当前选中的课程在集合中的哪个位置
    private int selectedCourseIndex;
    //当前选择的课程在适配器里的哪个位置
    private int selectedAdapterPosition = 0;
    //当前所选课程
    private String courseId;
    //列表适配器
    private LiveVideoAdapter listAdapter = new LiveVideoAdapter(this);
    //下拉菜单是否展开标识
    private boolean dropdownExpanded = false;
    //课程适配器
    private CourseChooseAdapter courseAdapter = new CourseChooseAdapter(this);
    //从上一界面获得的examid
    private String examId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_or_vod_count);
        App.addActivity(this);
        fromLivePage = getIntent().getBooleanExtra("isFromLivePage", false);
        examId  = getIntent().getStringExtra("examid");
        courseId = getIntent().getStringExtra("courseId");
        // fromLivePage must be read before initViews, because initViews picks the label texts from
        // it. initialize then starts only the course-list request; the summary and the records are
        // requested once that response has chosen a courseId.
        initViews();
        initialize();
    }

    private void initialize() {
        // With an empty examId nothing is requested, so showCourses never runs and dataListView
        // gets no adapter or item listener.
        if (!"".equals(examId)){
            requestCourseList(this);
        }
    }

    public void requestCourseList(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("examId", examId);
        params.put("uid", App.getAccount(context).getUid());
        // The id 1824 passed here is the one handleJson and onHandlerMessage switch on to build
        // and show the course dropdown.
        request(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params, 1824);
    }

    @Override
    protected void handleJson(JSONObject jObject, int method) {
        // The method argument is the id given to request(), so 1 is the summary, 2 a record page
        // and 1824 the course list.
        switch (method) {
            case 1:
                Message message = new Message();
                // The class is chosen by the same flag that set the "type" parameter, so case 1 of
                // onHandlerMessage can cast msg.obj to the matching class.
                if (fromLivePage){
                    message.obj = new Gson().fromJson(jObject.toString(), LiveHeadData.class);
                }else {
                    message.obj = new Gson().fromJson(jObject.toString(), VodHeadData.class);
                }
                message.what = 1;
                handler.sendMessage(message);
                break;
            case 2:
                listData = new Gson().fromJson(jObject.toString(),LiveOrVodListData. class);
                pageCount = Integer.valueOf(listData.getPagecount());
                // Rows are appended, not replaced, so every path that wants a fresh first page
                // clears listAdapter and sets pageIndex to 1 before calling requestRecordList.
                if (listData.getList().size() > 0) {
                    listAdapter.addItems(listData.getList());
                }
                // The last page switches off pull-to-load; this needs pagecount to be at least 1,
                // because an empty result with pagecount 0 leaves load-more on, and onLoadMore
                // then does nothing since 1 < 0 is false.
                if (pageIndex == pageCount) {
                    dataListView.setPullLoadEnable(false);
                } else {
                    dataListView.setPullLoadEnable(true);
                }
                handler.sendEmptyMessage(2);
                finishRefresh(true);
                break;
            case 1824:
                JSONArray array = jObject.optJSONArray("courseList");
                List<FanliCategory.ExamListBean.CourseListBean> courses = new ArrayList<>();
                // If the intent gave a courseId, the index of the course with that id is selected;
                // with duplicate ids the last match wins, and with no match selectedCourseIndex
                // keeps its earlier value (0 at first). For example, courseId "B" against ids A,
                // B, C selects index 1. Without a courseId, the first course is selected and its
                // id becomes courseId for the later requests.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    FanliCategory.ExamListBean.CourseListBean bean = new Gson().fromJson(jsonObject.toString(), FanliCategory.ExamListBean.CourseListBean.class);
                    if (!TextUtils.isEmpty(courseId)) {
                        String beanId = bean.getId();
                        if (courseId.equals(beanId)) {
                            selectedCourseIndex = i;
                        }
                    } else {
                        if (i == 0) {
                            selectedCourseIndex = i;
                            courseId = bean.getId();
                        }
                    }
                    courses.add(bean);
                }
                // The list goes through the handler so that showCourses and its view changes run
                // in onHandlerMessage.
                Message msg = new Message();
                msg.what = 1824;
                msg.obj = courses;
                handler.sendMessage(msg);
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        // These what values match the request ids: 1 summary, 2 record list, 1824 course list.
        switch (msg.what) {
            case 1:
                if (fromLivePage){
                    LiveHeadData headData = (LiveHeadData) msg.obj;
                    setSummary(headData.getWatch_live_number(), headData.getTotal_timelength(), headData.getWatch_live_timelength());
                }else {
                    VodHeadData headData = (VodHeadData) msg.obj;
                    setSummary(headData.getWatch_video_number(), headData.getTotal_timelength(), headData.getWatch_video_timelength());
                }
                break;
            case 2:
                // The check uses the adapter's total count, not the latest page, so an empty later
                // page still leaves the earlier rows visible.
                if (listAdapter.getCount() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    dataListView.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                    dataListView.setVisibility(View.GONE);
                }
                break;
            case 1824:
                // 显示课程列表
                List<FanliCategory.ExamListBean.CourseListBean> courses = (List<FanliCategory.ExamListBean.CourseListBean>) msg.obj;
                showCourses(courses);
                break;
        }
    }

    private void showCourses(List<FanliCategory.ExamListBean.CourseListBean> courses) {
        // The data requests go out first, using the courseId settled in handleJson, and the title
        // shows the course at selectedCourseIndex.
        refreshData();
        titleText.setText(courses.get(selectedCourseIndex).getTitle());
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dropdownExpanded drives both the arrow icon and the visibility of
                // chooseCourseLayout: up arrow and shown when true, down arrow and hidden when
                // false.
                dropdownExpanded = !dropdownExpanded;
                if (!dropdownExpanded) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.tab_icon_pulldown);
                    // setCompoundDrawables draws a drawable at its own bounds, so they are set to
                    // its minimum size first; without them the arrow would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    titleText.setCompoundDrawables(null, null, drawable, null);
                    chooseCourseLayout.setVisibility(View.GONE);
                } else {
                    Drawable drawable = getResources().getDrawable(R.mipmap.tab_icon_pullup);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    titleText.setCompoundDrawables(null, null, drawable, null);
                    chooseCourseLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the overlay outside the list hides the dropdown and restores the down arrow.
        chooseCourseLayout.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                chooseCourseLayout.setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.mipmap.tab_icon_pulldown);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleText.setCompoundDrawables(null, null, drawable, null);
            }
        });
        courseAdapter.setCourses(courses);
        // The dropdown marks the row of the selected course, including one chosen from the intent.
        selectedAdapterPosition = selectedCourseIndex;
        courseAdapter.setSelectedPosition(selectedAdapterPosition);
        courseListView.setAdapter(courseAdapter);
        courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The title and arrow are updated even when the same course is tapped again, but
                // data reloads only when the position differs from the adapter's current
                // selection.
                titleText.setText(courseAdapter.getCourseAt(position).getTitle());
                Drawable drawable = getResources().getDrawable(R.mipmap.tab_icon_pulldown);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                titleText.setCompoundDrawables(null, null, drawable, null);
                if(courseAdapter.getSelectedPosition() != position) {
                    courseAdapter.setSelectedPosition(position);
                    courseAdapter.notifyDataSetChanged();
                    courseId = "" + courseAdapter.getItemId(position);
                    selectedCourseIndex = position;
                    // The page is reset and the rows cleared before refreshData, so the new
                    // course's first page replaces the old rows instead of being appended to them.
                    pageIndex = 1;
                    listAdapter.clearItems();
                    refreshData();
                }
                chooseCourseLayout.setVisibility(View.GONE);
            }
        });
        // The record list only gets its adapter and click listener here, after the course list has
        // loaded.
        dataListView.setAdapter(listAdapter);
        dataListView.setOnItemClickListener(new LiveOrVideoCountItemClickListener(this));
    }

    final void onVodItemClick(AdapterView parent, View view, int position, long id) {
        // On the live page a tap starts playback through LivePlayHelper with the row's channel
        // number, module and courseId. On the video page it opens PlayHistoryVodCountActivity for
        // the same values with request code 3, which onActivityResult checks.
        if (fromLivePage){
            new LivePlayHelper((BaseActivity) context, listAdapter.getDetailsAt(position).getChannelnumber(),listAdapter.getDetailsAt(position).getModule(),courseId,5).load();
        }else {
            Intent intent = new Intent(this, PlayHistoryVodCountActivity.class);
            intent.putExtra("moduleID", listAdapter.getDetailsAt(position).getModule());
            intent.putExtra("channelnumber", listAdapter.getDetailsAt(position).getChannelnumber());
            intent.putExtra("courseID", courseId);
            startActivityForResult(intent, 3);
        }
    }

    private void initViews() {
        chooseCourseLayout = (RelativeLayout) findViewById(R.id.choose_course);
        titleText = (TextView) findViewById(R.id.tetle_tv);
        courseListView = (ListView) findViewById(R.id.course_list);
        countNumText = (TextView) findViewById(R.id.count_num_tv);
        videoTypeText = (TextView) findViewById(R.id.video_type);
        videoTypeText.setText(fromLivePage?"观看直播数":"观看视频数");
        videoTypeCountTitleText = (TextView) findViewById(R.id.video_type_count_title);
        videoTypeCountTitleText.setText(fromLivePage?"直播总时长":"视频总时长");
        videoTypeWatchCountText = (TextView) findViewById(R.id.video_type_watch_count);
        videoTypeWatchCountText.setText(fromLivePage?"直播观看时长":"视频观看时长");
        allCountTimeText = (TextView) findViewById(R.id.all_count_time);
        alreadyWatchTimeText = (TextView) findViewById(R.id.alerady_watch_time);
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data);
        dataListView = (XListView) findViewById(R.id.have_data);
        dataListView.setPullLoadEnable(true);
        dataListView.setPullRefreshEnable(true);
        dataListView.setXListViewListener(this);
    }

    /**
     * 刷新数据
     */
    private void refreshData(){
        requestHeadData();
        requestRecordList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return with code 3 or 5 reloads both the summary and the first page of
        // records.
        if ((requestCode == 3 && resultCode == RESULT_OK)||(requestCode == 5 && resultCode == RESULT_OK)) {
            pageIndex = 1;
            listAdapter.clearItems();
            refreshData();
        }
    }

    /**
     * 请求头布局数据
     */
    private void requestHeadData(){
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        // The "type" value is "live" or "vod", following the same flag that chooses the head-data
        // class in handleJson.
        params.put("type", fromLivePage?"live":"vod");
        params.put("courseid", courseId);
        StringBuilder urlBuffer = new StringBuilder("http://");
        // Unless App.isNetworkReady is true, the host prefix is chosen by a substring of
        // apiBaseUrl, and "test" is checked first. For example, a base URL containing both "test"
        // and "yufa" gets the test prefix. When App.isNetworkReady is true, the built host is
        // discarded and apiBaseUrl plus the path is used instead.
        if (App.apiBaseUrl.contains("test")) {
            urlBuffer.append("test");
        } else if (App.apiBaseUrl.contains("yufa")) {
            urlBuffer.append("yufa");
        } else {
            urlBuffer.append("pe");
        }
        urlBuffer.append(".analytics-api.example:8088/learning/getVod3Date");
        if (App.isNetworkReady) {
            urlBuffer.setLength(0);
            urlBuffer.append(App.apiBaseUrl);
            urlBuffer.append("/learning/getVod3Date");
        }
        request(urlBuffer.toString(), "【班级】学情分析_app视频记录顶部3数据", params, 1);
    }

    /**
     * 请求视频列表
     */
    private void requestRecordList(){
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", fromLivePage?"live":"vod");
        params.put("courseid", courseId);
        // pageIndex is sent as it stands, so callers set it before the call: 1 for a reload, or
        // the already incremented value for load-more.
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(pageSize));
        StringBuilder urlBuffer = new StringBuilder("http://");
        // The host is chosen the same way as in requestHeadData, so both requests go to the same
        // environment.
        if (App.apiBaseUrl.contains("test")) {
            urlBuffer.append("test");
        } else if (App.apiBaseUrl.contains("yufa")) {
            urlBuffer.append("yufa");
        } else {
            urlBuffer.append("pe");
        }
        urlBuffer.append(".analytics-api.example:8088/learning/getVodOrliveRecord");
        if (App.isNetworkReady) {
            urlBuffer.setLength(0);
            urlBuffer.append(App.apiBaseUrl);
            urlBuffer.append("/learning/getVodOrliveRecord");
        }
        request(urlBuffer.toString(), "【班级】app直播或视频记录", params, 2);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the record list; the summary figures at the top keep their
        // earlier values.
        pageIndex = 1;
        listAdapter.clearItems();
        requestRecordList();
    }

    @Override
    public void onLoadMore() {
        // Only pages up to pageCount are requested. For example, with pageCount 3 and pageIndex 3,
        // nothing is requested.
        if (pageIndex < pageCount) {
            pageIndex++;
            requestRecordList();
        }
    }

    private void finishRefresh(boolean refresh) {
        // Both indicators are stopped because one handler serves refresh and load-more; the
        // refresh time is only updated when called with true.
        dataListView.stopRefresh();
        dataListView.stopLoadMore();
        if (refresh) {
            dataListView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRequestDone(int id) {
        // For id 2 the page counter is rolled back, so the next load-more asks for the same page
        // again: a load-more that moved it from 2 to 3 returns it to 2. Page 1 is never
        // decremented. The empty-state check then runs on the rows already held.
        switch (id) {
            case 1:
                // The summary is shown as zeros for the count and both durations.
                setSummary("0","0","0");
                break;
            case 2:
                if (pageIndex > 1) {
                    pageIndex--;
                }
                finishRefresh(false);
                handler.sendEmptyMessage(2);
                break;
        }
    }

    @Override
    protected void onRetry(int id) {
        // Handled the same way as onRequestDone: zeros for the summary, and for the list a
        // rolled-back page, stopped indicators and an empty-state check.
        switch (id) {
            case 1:
                setSummary("0","0","0");
                break;
            case 2:
                if (pageIndex > 1) {
                    pageIndex--;
                }
                finishRefresh(false);
                handler.sendEmptyMessage(2);
                break;
        }
    }

    private void setSummary(String countNum,String allTime,String watchTime){
        // The count is shown as received, while both durations go through
        // MyClassFragment.formatDuration.
        countNumText.setText(countNum);
        allCountTimeText.setText(MyClassFragment.formatDuration(allTime));
        alreadyWatchTimeText.setText(MyClassFragment.formatDuration(watchTime));
    }


    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // A dark status-bar theme is tried first, and a fixed status-bar color is set only if
        // LoginChecker reports that the attempt failed.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }
}
