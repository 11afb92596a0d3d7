/*
 * Shows the courses for one exam category as tabs, with one CourseListFragment page per exam, and
 * lets the user switch between exams. The category id comes from the app-wide home selection, and
 * a non-empty "CateID" intent extra replaces it. requestExamList fetches the exam categories for
 * the home selection's template id. handleJson picks the category that holds the exam whose id
 * equals categoryId, then posts message 1680 so that onHandlerMessage builds the tabs and pages.
 * The choose dialog and SelectExaminActivity both change the selection; a result from
 * SelectExaminActivity triggers a full reload.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.fragments.CourseListFragment;
import com.prisavan.view.ScrollableViewPager;
import com.prisavan.view.ConfirmDialogBuilder;
import com.google.gson.Gson;

import app.adapter.ExamPagerAdapter;
import app.adapter.ExamChooseAdapter;
import dialog.ChooseExamDialog;

import app.util.LogUtil2;
import util.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VIPCoursesActivity extends BaseActivity {
    private ScrollableViewPager coursePager;
    private TabLayout examTabs;        //考试列表tab
    private ExamPagerAdapter pagerAdapter;
    private ImageView chooseIcon;
    private LinearLayout contentLayout, emptyLayout;
    /**
     * Compared against exam ids in handleJson, and replaced by the exam id picked in the dialog or
     * returned from SelectExaminActivity.
     */
    private String categoryId;
    private List<Fragment> fragments = new ArrayList<>();
    private ExamByCategory currentCategory;
    /**
     * Index into currentCategory's exam list. It is reset to 0 for each request and set to the
     * matched exam's position.
     */
    private int selectedIndex = 0;  //当前选中的考试

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcourses);
        if (App.getAppInstance().homeCourseSelection != null) {
            categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        }
        // The intent extra is applied after the home selection value, so a non-empty extra takes
        // precedence.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("CateID"))) {
            categoryId = getIntent().getStringExtra("CateID");
        }
        initViews();
        initialize();
    }

    //绑定控件、设置监听器
    private void initViews() {

        coursePager = (ScrollableViewPager) findViewById(R.id.select_course_vp);
        coursePager.setScanScroll(false);
        TextView allExamTv = (TextView) findViewById(R.id.all_exam_tv);
        allExamTv.setOnClickListener(clickListener);
        // The all-exams entry is only made visible here; otherwise it keeps the visibility set in
        // the layout.
        if (MainActivity.isClassroomApp()) {
            allExamTv.setVisibility(View.VISIBLE);
        }
        chooseIcon = (ImageView) findViewById(R.id.id_to_choose);
        chooseIcon.setOnClickListener(clickListener);
        contentLayout = (LinearLayout) findViewById(R.id.id_ll);
        emptyLayout = (LinearLayout) findViewById(R.id.no_data);        //没有数据时
        examTabs = (TabLayout) findViewById(R.id.course_exam_tab);
        pagerAdapter = new ExamPagerAdapter(getSupportFragmentManager());
    }

    //初始化数据
    private void initialize() {
        // Without a category id nothing is requested; the alert's button opens MainActivity with
        // showtag 1.
        if (TextUtils.isEmpty(categoryId)) {
            showAlert("请前往首页选择考试后重试~", (which, view) -> {
                startActivity(new Intent(context, MainActivity.class).putExtra("showtag", 1));
            });
            return;
        }
        requestExamList();
    }

    //显示考试标签与课程列表
    private void showExamContent() {
        coursePager.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // For an empty exam list this logs, builds a confirm dialog whose confirm action repeats
        // the request, and returns before any tab is built.
        if (currentCategory.getExamList() == null || currentCategory.getExamList().size() <= 0) {
            LogUtil2.e(pageName, "数据错误：curBigExam 为空（考试列表为空）------");
            ConfirmDialogBuilder.create(context).setMessage(getString(R.string.unknown_error)).setOnConfirm((which, view) -> {
                requestExamList();
            });
            return;
        }
        contentLayout.setVisibility(View.GONE);
        // Tabs and fragments are added in the same loop, so tab i, page i and exam i refer to the
        // same exam.
        fragments.clear();
        for (int i = 0; i < currentCategory.getExamList().size(); i++) {
            examTabs.addTab(examTabs.newTab().setText(currentCategory.getExamList().get(i).getShorttitle()));
            fragments.add(CourseListFragment.newInstance(currentCategory.getId(), currentCategory.getExamList().get(i).getId()));
        }
        pagerAdapter.setData(fragments, currentCategory.getExamList());
        coursePager.setAdapter(pagerAdapter);
        // Links the tabs to the pager pages, and selectTab then moves both to selectedIndex.
        examTabs.setupWithViewPager(coursePager);
        selectTab();
    }

    private void selectTab() {
        // Skips any index without a tab, such as -1 from getSelectedTabPosition when no tab is
        // selected.
        if (selectedIndex > -1 && examTabs.getTabAt(selectedIndex) != null) {
            coursePager.setCurrentItem(selectedIndex);
            examTabs.getTabAt(selectedIndex).select();
        }
    }

    /**
     * 请求考试分类
     */
    private void requestExamList() {
        // The template id below comes from the home selection, so this check stops the request
        // even when categoryId came only from the intent.
        if (App.getAppInstance().homeCourseSelection == null) {
            showAlert("请前往首页选择考试后重试~", (which, view) -> {
                startActivity(new Intent(context, MainActivity.class).putExtra("showtag", 1));
            });
            return;
        }
        // Cleared before the response arrives, so the null check in handleJson only reflects a
        // match found in this response.
        currentCategory = null;
        selectedIndex = 0;
        super.showLoading(false);
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        // homeCourseSelection is checked at the start of this method, so a request is only made
        // when a home selection exists.
        params.put("templateId", String.valueOf(App.getAppInstance().homeCourseSelection.getTemplateId()));
        // Request id 1680 routes the response to the matching case in handleJson.
        request(App.apiBaseUrl + "/exam/findExamByCategory", "【首页】第一步_分类别输出考试", params, 1680, true, false);
    }

    @Override
    protected void onRequestDone(int reqId) {
        // Dismisses loading, hides content and pager, shows the empty layout and a network error;
        // showExamContent later shows the pager again and hides the empty layout.
        super.dismissLoading();
        contentLayout.setVisibility(View.GONE);
        coursePager.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        showNetworkError();
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int requestId) {
        switch (requestId) {
            case 1680:
                if (jsonObject.optInt("errcode") == 0) {
                    // Scans each industry for an exam whose id equals categoryId. For example, if
                    // the second industry's third exam matches, selectedIndex becomes 2, that
                    // industry becomes currentCategory, and the method returns after posting 1680.
                    // If no industry matches, the first industry is used on the last iteration,
                    // with selectedIndex left at 0.
                    JSONArray array = jsonObject.optJSONArray("industryList");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            ExamByCategory examByCategory = new Gson().fromJson(array.optJSONObject(i).toString(), ExamByCategory.class);
                            if (examByCategory != null && examByCategory.getExamList() != null) {
                                for (int j = 0; j < examByCategory.getExamList().size(); j++) {
                                    // This break only leaves the inner loop; the check on
                                    // currentCategory below then ends the outer loop.
                                    if (categoryId.equals(examByCategory.getExamList().get(j).getId())) {
                                        selectedIndex = j;
                                        currentCategory = examByCategory;
                                        break;
                                    }
                                }
                            }
                            if (currentCategory != null) {
                                // Building the UI is deferred to onHandlerMessage through message
                                // 1680.
                                handler.obtainMessage(1680).sendToTarget();
                                return;
                            } else if (i == array.length() - 1) {
                                currentCategory = new Gson().fromJson(array.optJSONObject(0).toString(), ExamByCategory.class);
                                handler.obtainMessage(1680).sendToTarget();
                                dismissLoading();
                            }
                        }
                    } else {
                        LogUtil2.e(pageName, "获取数据错误：industryList为空");
                        showToast("加载数据失败~");
                    }
                }
                break;
            default:
                super.handleJson(jsonObject, requestId);
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1680:
                //展示目录
                showExamContent();
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    /*******************************选择考试*******************************/
    private ExamChooseAdapter categoryAdapter;//弹出框数据配置器

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.id_to_choose:
                    showChooseDialog();
                    break;
                case R.id.all_exam_tv:
                    String examId = "";
                    // Sends the id of the exam on the selected tab, or an empty string when no
                    // category or exams are loaded.
                    if (currentCategory != null && examTabs != null && currentCategory.getExamList() != null && currentCategory.getExamList().size() > 0) {
                        examId = currentCategory.getExamList().get(examTabs.getSelectedTabPosition()).getId();
                    }
                    // Request code 1 is the one matched in onActivityResult.
                    startActivityForResult(new Intent(context, SelectExaminActivity.class).putExtra("isVipPage", true).putExtra("examId", examId), 1);
                    break;

            }
        }
    };

    private void setupChooseGrid(GridView grid, ChooseExamDialog dialog) {
        if (currentCategory == null) {
            return;
        }
        categoryAdapter = new ExamChooseAdapter(1, VIPCoursesActivity.this, null, currentCategory);
        grid.setAdapter(categoryAdapter);
        // Synced with the visible tab, so the grid highlights the exam currently shown.
        selectedIndex = examTabs.getSelectedTabPosition();
        categoryAdapter.setSelectedPosition(selectedIndex);
        grid.setOnItemClickListener((arg0, arg1, pos, arg3) -> {
            // Tapping the current exam only closes the dialog. Tapping another stores its id in
            // categoryId, so a later reload keeps it, and switches the tab.
            if (pos == selectedIndex) {
                dialog.dismiss();   //点到当前选中的分类时只关闭弹出框
            } else {
                selectedIndex = pos;
                categoryAdapter.setSelectedPosition(pos);
                categoryId = currentCategory.getExamList().get(pos).getId();
                selectTab();
                dialog.dismiss();
            }
        });
    }

    //显示考试分类
    private void showChooseDialog() {
        View dialogView = View.inflate(context, R.layout.dialog_show, null);
        ChooseExamDialog chooseDialog = new ChooseExamDialog(context, dialogView);
        WindowManager.LayoutParams wl = chooseDialog.getWindow().getAttributes();
        wl.x = 0;//这里可以调整弹出框的左右位置
        // Anchors the dialog to the top of the window with no horizontal offset.
        wl.gravity = Gravity.TOP;
        TextView closeDialogTv = (TextView) dialogView.findViewById(R.id.id_close);
        closeDialogTv.setOnClickListener(v -> {
            chooseDialog.dismiss();
        });
        setupChooseGrid((GridView) dialogView.findViewById(R.id.id_grid_choose), chooseDialog);
        chooseDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && data != null) {
                // The returned exam id becomes categoryId. A non-empty value reloads everything,
                // so handleJson finds the industry that contains it.
                categoryId = data.getStringExtra("examId");
                if (!TextUtils.isEmpty(categoryId)) {
                    requestExamList();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
