/*
 * Lists the courses of the current exam category. When one is tapped, it asks the server whether
 * the user bought the course, then either opens that course's question list or offers a purchase
 * dialog. It also asks whether the category has a class tab and shows or hides a red dot on the
 * main activity's tab bar from the answer. All three requests go through requestApi with a numeric
 * code: 1824 for courses, 34453 for the red dot, 263 for the purchase check. processJson stores
 * each result, and for courses and the purchase check it posts a message with the same code, so
 * onMessageReceived rebuilds the list or navigates.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyQuestionListActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.bean.CourseList;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.adapter.CourseListAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyQuestionsFragment extends BaseFragmentNew{

    private View rootView;
    private ListView listView;
    private VpSwipeRefreshLayout swipeRefresh;
    private View emptyView;
    private ImageView moreButton;
    /**
     * Replaced wholesale by each course-list response; a new adapter is built from it in
     * onMessageReceived.
     */
    private List<CourseList> courseList;
    private CourseListAdapter2 courseAdapter;
    private String isBuy;
    /**
     * Set on each tap and read back only when the purchase answer arrives, so a second tap before
     * that answer changes which course is opened.
     */
    private String selectedCourseId;
    private boolean isBack;
    private BaseActivity host;

    public static MyQuestionsFragment newInstance(boolean isBack) {
        MyQuestionsFragment myQuestionsFragment = new MyQuestionsFragment();
        Bundle args = new Bundle();
        args.putBoolean("isBack", isBack);
        myQuestionsFragment.setArguments(args);
        return myQuestionsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater parent, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = parent.inflate(R.layout.my_questions_fragment, null, false);
        host = (BaseActivity) getActivity();
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        isBack = getArguments().getBoolean("isBack", false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkClassTabbar();
        loadCourseList(true);

    }

    private void initViews() {
        // When isBack is true, this fragment's own background and title bar are hidden.
        if (isBack) {
            rootView.findViewById(R.id.main_view_background).setVisibility(View.GONE);
            rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
        }
        listView = rootView.findViewById(R.id.listview);
        moreButton = rootView.findViewById(R.id.act_myquestion_mores);
        emptyView = rootView.findViewById(R.id.no_questions_layout);

        listView = rootView.findViewById(R.id.listview);
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.theme_bar_title);
        swipeRefresh.setOnRefreshListener(() -> refreshData());

        courseList = new ArrayList<>();
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCourseId = ((CourseList) courseAdapter.getItem(position)).getId();
                checkBuyCourse(((CourseList) courseAdapter.getItem(position)).getId(),getCategoryId());
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                boolean enable = false;
                // Swipe refresh is enabled only when row 0 is the first visible row and its top
                // sits exactly at 0; with no rows laid out it stays disabled.
                if(listView != null && listView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefresh.setEnabled(enable);

            }
        });
        // Combined with onResume, the first display sends both requests twice: once from here and
        // once from onResume.
        checkClassTabbar();
        loadCourseList(true);
    }

    private void refreshData() {
        // After a one-second delay both requests are sent again without a progress dialog, and the
        // spinner is hidden right after they are sent rather than when they answer.
        swipeRefresh.postDelayed(() -> {
            checkClassTabbar();
            loadCourseList(false);
            swipeRefresh.setRefreshing(false);
        }, 1000);
    }


    /**
     * 更新首页小红点
     */
    public void setMainRedDot(boolean bool) {
        // Only a MainActivity host has the tab bar; the dot is set through MainActivity's static
        // tabAdapter and skipped while that is null.
        if (!(host instanceof MainActivity)) {
            return;
        }
        if (host != null) {
            if (MainActivity.tabAdapter != null) {
                MainActivity.tabAdapter.setEightDotVisible(bool);
            }
        }
    }

    private void loadCourseList(boolean isProgress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        // Uses the same value getCategoryId returns, which is the empty string when no category is
        // selected.
        map.put("examId", getCategoryId());
        map.put("uid", App.getAccount(context).getUid());
        map.put("type", "2");
        map.put("market", App.channelCode);
        map.put("dataType", "2");
        requestApi(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表",
                map, 1824, true, isProgress);
    }

    /**
     * 获取该考试是否有班级，并据此更新首页小红点
     */
    public void checkClassTabbar() {
        HashMap<String, String> map = new HashMap<>();
        map.put("market", App.channelCode);
        // Unlike getCategoryId, this prefers homeCourseSelection and falls back to getCategoryId
        // only when it is null.
        map.put("categoryId", App.getAppInstance().homeCourseSelection != null
                ? String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId())
                : getCategoryId());
        map.put("type", "8");
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        showLoading(false);
        requestApi(App.apiBaseUrl + "/exam/findClassTabbar", "【首页】获取该考试是否有班级", map,
                34453, true, false);
    }

    private String getCategoryId() {
        String categoryId = "";
        // Checks sources in order: the current category in classroom builds, else the home course
        // selection's category, else the empty string. For example, a non-classroom build with
        // homeCourseSelection null returns the empty string.
        if (MainActivity.isClassroomApp() && App.getAppInstance().currentCategory != null) {
            categoryId = App.getAppInstance().currentCategory.getCategoryId();
        } else if (App.getAppInstance().homeCourseSelection != null) {
            categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        }
        return categoryId;
    }

    /**
     * 判断是否购买课程
     */
    private void checkBuyCourse(String id, String categoryid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("categoryid", categoryid);
        map.put("courseid", id);
        requestApi(App.apiBaseUrl + "/study/isBuyCourse",
                "【新官网学习中心】判断是否购买课程", map, 263, true, true);
    }


    private boolean redDot = false;

    @Override
    protected void processJson(JSONObject jsonObject, int requestCode) throws Exception {
        super.processJson(jsonObject, requestCode);
        switch (requestCode) {
            case 34453:
                // A missing redDot key, or any value other than the string 1, hides the dot.
                if (jsonObject.has("redDot")
                        && "1".equals(jsonObject.optString("redDot"))) {
                    // 小红点提示
                    redDot = true;
                } else {
                    redDot = false;
                }
                setMainRedDot(redDot);
                break;
            case 263:
                // Only stored here; the handler message for 263 reads isBuy together with
                // selectedCourseId.
                isBuy = jsonObject.optString("isBuy");
                handler.sendEmptyMessage(263);
                break;
            case 1824:
                // clear empties the old list, which the current adapter still holds, and then the
                // field gets a new list parsed from the courseList JSON string; the new adapter is
                // made in onMessageReceived.
                courseList.clear();
                courseList = new Gson().fromJson(jsonObject.optString("courseList"), new TypeToken<List<CourseList>>() {
                }.getType());
                handler.obtainMessage(1824).sendToTarget();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            case 263:
                // Only an isBuy of 1 opens the question list; the category id is computed again at
                // this point instead of being taken from the request that checked the purchase.
                if ("1".equals(isBuy)) {
                    Intent intent = new Intent(context, MyQuestionListActivity.class);
                    intent.putExtra("courseid", selectedCourseId);
                    intent.putExtra("CategoryId", getCategoryId());
                    context.startActivity(intent);
                } else {
                    // Otherwise a two-button dialog appears: the buy button opens the VIP course
                    // screen, and the refuse button only dismisses the loading indicator.
                    showTwoButtonDialog(null, "您尚未购买课程，请先购买课程。", "立即购买", new ConfirmDialog.DialogButtonListener() {

                        @Override
                        public void onButtonClick(int position, View view) {
                            startActivity(new Intent(getActivity(), VIPCoursesActivity.class));
                        }
                    }, "残忍拒绝", new ConfirmDialog.DialogButtonListener() {

                        @Override
                        public void onButtonClick(int position, View view) {
                            dismissLoading();

                        }
                    });
                }
                break;
            case 1824:
                // A fresh adapter is created for every course-list response instead of updating
                // the existing one.
                courseAdapter = new CourseListAdapter2(context, courseList);
                listView.setAdapter(courseAdapter);
                courseAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
