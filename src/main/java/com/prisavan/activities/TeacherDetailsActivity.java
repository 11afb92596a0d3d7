/*
 * Shows a teacher's profile, average star rating, per-star percentage bars and a paged list of
 * evaluations. onCreate reads the teacher id from the intent and sends two requests through the
 * base class: code 292 for details and 291 for one list page. handleJson parses each reply with
 * Gson into teacherEvaluationData or teacherDetailsData and posts a handler message with the same
 * code, so onHandlerMessage updates the views. The pull-down and pull-up listeners are only
 * attached once the details reply has been shown. hasEvaluation and pageCurrent are shared by the
 * list display, the refresh listeners and the failure paths in onRequestDone and onRetry.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Account;
import com.prisavan.bean.TeacherDetailsData;
import com.prisavan.bean.TeacherEvaluationData;
import com.prisavan.tools.pullRefreshRecyclerView.PullRefreshUtil;
import com.prisavan.tools.pullRefreshRecyclerView.PullRefreshView;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.MyListView;
import com.google.gson.Gson;

import app.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import util.DateUtil;
import app.util.LogUtil2;

/**
 * 老师评价详情界面
 */
public class TeacherDetailsActivity extends BaseActivity {
    private CircleNetworkImage headImage;// 头像
    private TextView nameText;// 姓名
    private TextView mainspeakText;// 主讲科目
    private CheckBox checkOne;
    private CheckBox checkTwo;
    private CheckBox checkThree;
    private CheckBox checkFour;
    private CheckBox checkFive;
    private TextView gradeText;// 综合评分
    private TextView introduceText;// 介绍
    private TextView evaluationCountText;// 个评价
    private TextView estimateNumText;// 平均星级
    private ProgressBar xing1Bar;
    private ProgressBar xing2Bar;
    private ProgressBar xing3Bar;
    private ProgressBar xing4Bar;
    private ProgressBar xing5Bar;
    private MyListView commentListView;// 评价listview
    private Account account;
    private TeacherDetailsData teacherDetailsData;// 评价列表数据
    private TeacherEvaluationData teacherEvaluationData;// 教师详情
    private CommentAdapter commentAdapter;
    private PullRefreshView refreshView;
    private String teacherId;// 老师id
    private List<TeacherDetailsData.ListBean> evaluationList;
    private LinearLayout evaluationLayout;
    private LinearLayout noEvaluationLayout;
    /**
     * Becomes true once a non-empty page arrives; set back to false on pull-down and when the
     * first page fails.
     */
    private Boolean hasEvaluation = false;
    /**
     * 1-based page number sent as pagecurrent; pull-up raises it before requesting, and a failed
     * later page lowers it again so the next pull-up asks for the same page.
     */
    private int pageCurrent = 1;// 页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.addActivity(this);
        setContentView(R.layout.activity_teacher_details);
        account = App.getAccount(context);
        if (getIntent() != null) {
            teacherId = getIntent().getStringExtra("teacher_ID");
        }
        initViews();
        loadData();
    }

    /**
     * Details (292) are requested before the list (291). showStarBars does nothing until the
     * details are parsed, so showTeacherDetails fills the star bars if the list was handled first.
     */
    private void loadData() {
        initialize();
        requestEvaluationList();
    }

    private void initViews() {
        commentListView = (MyListView) findViewById(R.id.xlv_comment);
        noEvaluationLayout = (LinearLayout) findViewById(R.id.tv_noEva);
        evaluationLayout = (LinearLayout) findViewById(R.id.ll_isEva);
        // Only uses the two layouts found just above, and hasEvaluation is still false here, so
        // the "no evaluation" layout shows first.
        updateEvaluationVisibility();
        headImage = (CircleNetworkImage) findViewById(R.id.cni_headImg);
        nameText = (TextView) findViewById(R.id.tv_name);
        mainspeakText = (TextView) findViewById(R.id.tv_content);
        // Stays hidden unless the details reply carries a non-empty subject.
        mainspeakText.setVisibility(View.GONE);

        checkOne = (CheckBox) findViewById(R.id.id_check_one);
        checkTwo = (CheckBox) findViewById(R.id.id_check_two);
        checkThree = (CheckBox) findViewById(R.id.id_check_three);
        checkFour = (CheckBox) findViewById(R.id.id_check_four);
        checkFive = (CheckBox) findViewById(R.id.id_check_five);
        introduceText = (TextView) findViewById(R.id.tv_introduce);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        evaluationCountText = (TextView) findViewById(R.id.count_estimate_tv);
        estimateNumText = (TextView) findViewById(R.id.estimate_num_tv);

        xing1Bar = (ProgressBar) findViewById(R.id.xing1_progressbar);
        xing2Bar = (ProgressBar) findViewById(R.id.xing2_progressbar);
        xing3Bar = (ProgressBar) findViewById(R.id.xing3_progressbar);
        xing4Bar = (ProgressBar) findViewById(R.id.xing4_progressbar);
        xing5Bar = (ProgressBar) findViewById(R.id.xing5_progressbar);

        refreshView = (PullRefreshView) findViewById(R.id.id_mRefreshView);

    }

    /**
     * 评价数量，如果有评价数量和有评价bar图，如果未评价则显示暂无评价
     */
    private void updateEvaluationVisibility() {
        if (hasEvaluation) {
            noEvaluationLayout.setVisibility(View.GONE);
            evaluationLayout.setVisibility(View.VISIBLE);
        } else {
            evaluationLayout.setVisibility(View.GONE);
            noEvaluationLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showTeacherDetails() {
        if (teacherEvaluationData == null)
            return;
        headImage.setImageUrl(teacherEvaluationData.getTeacherIcon(), App.imageLoader);
        nameText.setText(teacherEvaluationData.getTeacherName());
        if (!TextUtils.isEmpty(teacherEvaluationData.getMainspeak())) {
            mainspeakText.setVisibility(View.VISIBLE);
            mainspeakText.setText(teacherEvaluationData.getMainspeak());// 主讲科目
        }

        // A zero average is shown as five stars, e.g. a teacher with no ratings gets all five
        // boxes checked and "5.0分". The value is written back into the bean, so showStarBars later
        // displays 5 as well.
        if (teacherEvaluationData.getAvgXing() == 0) {
            teacherEvaluationData.setAvgXing(5);
        }

        // Boxes are checked cumulatively from the first one up; any value other than 1 to 4 falls
        // to default and checks all five, and nothing here unchecks a box.
        switch (teacherEvaluationData.getAvgXing()) {// 星数显示
            case 1:
                checkOne.setChecked(true);
                break;
            case 2:
                checkTwo.setChecked(true);
                checkOne.setChecked(true);
                break;
            case 3:
                checkThree.setChecked(true);
                checkTwo.setChecked(true);
                checkOne.setChecked(true);
                break;
            case 4:
                checkFour.setChecked(true);
                checkThree.setChecked(true);
                checkTwo.setChecked(true);
                checkOne.setChecked(true);
                break;
            default:
                checkFive.setChecked(true);
                checkFour.setChecked(true);
                checkThree.setChecked(true);
                checkTwo.setChecked(true);
                checkOne.setChecked(true);
                break;
        }
        gradeText.setText(teacherEvaluationData.getAvgXing() + ".0分");// 综合评分
        introduceText.setText(teacherEvaluationData.getTeacherDetail());// 介绍
        if (hasEvaluation)
            showStarBars();

        // The pull listeners are attached here rather than in initViews, so they exist only after
        // a successful details reply.
        PullRefreshUtil.setupRefresh(refreshView, true, true);
        refreshView.setOnPullDownRefreshListener(new PullRefreshView.OnPullDownRefreshListener() {
            @Override
            public void onPullDownRefresh() {
                // evaluationList is still null until the first non-empty page has created the
                // adapter.
                if (evaluationList != null) {
                    evaluationList.clear();
                    commentAdapter.notifyDataSetChanged();
                }
                hasEvaluation = false;
                updateEvaluationVisibility();
                pageCurrent = 1;
                requestEvaluationList();
                refreshView.setLoadMoreEnabled(true);
                if (refreshView != null) {
                    // finishRefresh runs right after the request is sent, not when its reply
                    // arrives.
                    refreshView.finishRefresh();
                }
            }
        });

        refreshView.setOnPullUpRefreshListener(new PullRefreshView.OnPullUpRefreshListener() {
            @Override
            public void onPullUpRefresh() {
                // Raised before the request; onRequestDone and onRetry lower it again if this page
                // fails.
                pageCurrent++;
                requestEvaluationList();
                if (refreshView != null) {
                    refreshView.finishRefresh();
                }
            }
        });
    }

    /**
     * 获取教师评价列表
     */
    public void requestEvaluationList() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", account.getSessionid());
        map.put("uid", account.getUid());
        map.put("teacherid", teacherId);
        // Page size is fixed at 15 evaluations.
        map.put("pagesize", "15");// 每页显示条数
        map.put("pagecurrent", pageCurrent + "");// 当前页数
        // Code 291 routes the reply to the matching cases in handleJson, onHandlerMessage,
        // onRequestDone and onRetry.
        request(App.apiBaseUrl + "/knowPoint/getEvaluationList", "【动态视频】获取老师评价列表", map, 291);
    }

    /**
     * 获取教师详情
     */
    public void initialize() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", account.getSessionid());
        map.put("uid", account.getUid());
        map.put("teacherid", teacherId);
        // Code 292 routes the reply to the details cases in handleJson, onHandlerMessage,
        // onRequestDone and onRetry.
        request(App.apiBaseUrl + "/commodity/getTeacherEvaluation", "【动态视频】获取教师详情", map, 292);
    }

    /**
     * 显示教师评价列表
     */
    private void showEvaluationList() {
        // A missing or empty page changes nothing, so pulling up past the last page appends
        // nothing while pageCurrent stays raised.
        if (teacherDetailsData.getList() != null && teacherDetailsData.getList().size() > 0) {
            hasEvaluation = true;
            showStarBars();
            // The adapter and its backing list are created once and then reused; pull-down clears
            // this list instead of building a new adapter.
            if (commentAdapter == null) {
                evaluationList = new ArrayList<>();
                commentAdapter = new CommentAdapter(context, evaluationList);
                commentListView.setAdapter(commentAdapter);
            }
            // Pages are appended in arrival order, so page 2 follows page 1 in the list.
            evaluationList.addAll(teacherDetailsData.getList());
            commentAdapter.notifyDataSetChanged();
            updateEvaluationVisibility();
        }
    }

    /**
     * 显示星级百分比图
     */
    private void showStarBars() {
        if (teacherEvaluationData == null)
            return;
        // The total shown comes from the details bean, not from the number of list rows loaded.
        evaluationCountText.setText(String.format("共%s个评价", teacherEvaluationData.getXing()));// 个评价
        estimateNumText.setText(DateUtil.formatDecimal(Double.valueOf(teacherEvaluationData.getAvgXing())));// 综合评价

        // Boxed as a double so the divisions below are floating point rather than integer
        // division.
        Double totalEvaluationCount = (double) teacherEvaluationData.getXing();// 总的评价数量(x)
        int star1Count = teacherEvaluationData.getXing1();// 1星评价数量(y)
        int star2Count = teacherEvaluationData.getXing2();// 2星评价数量
        int star3Count = teacherEvaluationData.getXing3();// 3星评价数量
        int star4Count = teacherEvaluationData.getXing4();// 4星评价数量
        int star5Count = teacherEvaluationData.getXing5();// 5星评价数量

        // Percentage rounded half up, e.g. 7 of 30 gives 23.33 + 0.5, truncated to 23, and 1 of 8
        // gives 12.5 + 0.5 = 13. A star count of 0 short-circuits to 0.
        xing1Bar.setProgress((star1Count / totalEvaluationCount == 0) ? 0 : (int) (star1Count / totalEvaluationCount * 100 + 0.5));// 1星评价占比（四舍五入）
        xing2Bar.setProgress((star2Count / totalEvaluationCount == 0) ? 0 : (int) (star2Count / totalEvaluationCount * 100 + 0.5));// 2星评价占比（四舍五入）
        xing3Bar.setProgress((star3Count / totalEvaluationCount == 0) ? 0 : (int) (star3Count / totalEvaluationCount * 100 + 0.5));// 3星评价占比（四舍五入）
        xing4Bar.setProgress((star4Count / totalEvaluationCount == 0) ? 0 : (int) (star4Count / totalEvaluationCount * 100 + 0.5));// 4星评价占比（四舍五入）
        xing5Bar.setProgress((star5Count / totalEvaluationCount == 0) ? 0 : (int) (star5Count / totalEvaluationCount * 100 + 0.5));// 5星评价占比（四舍五入）
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 292:
                showTeacherDetails();
                break;
            case 291:
                showEvaluationList();
                break;
        }
    }

    @Override
    protected void handleJson(JSONObject json, int what) {
        super.handleJson(json, what);
        switch (what) {
            case 292:// 教师详情
                // The whole reply object is mapped onto the bean, so the field names in the JSON
                // must match the bean for Gson to fill them.
                teacherEvaluationData = new Gson().fromJson(json.toString(), TeacherEvaluationData.class);
                handler.obtainMessage(292).sendToTarget();
                break;
            case 291:// 获取教师评价列表
                int pageCount = json.optInt("pagecount");
                teacherDetailsData = new Gson().fromJson(json.toString(), TeacherDetailsData.class);
                handler.obtainMessage(291).sendToTarget();
                break;
        }
    }

    @Override
    protected void onRequestDone(int requestId) {
        // The loading indicator is dismissed before any branch, including the default branch
        // handed to the base class.
        dismissLoading();
        switch (requestId) {
            case 291:
                LogUtil2.info(pageName, "获取教师评价失败！");
                // When a later page fails, the rows already loaded stay visible. Only a first-page
                // failure switches to the "no evaluation" layout.
                if (pageCurrent > 1) {
                    pageCurrent--;
                    break;
                }
                hasEvaluation = false;
                updateEvaluationVisibility();
                break;
            case 292:
                LogUtil2.info(pageName, "获取教师详情失败！");
                // Without details the page cannot be shown, so confirming the dialog closes the
                // activity.
                showDialog("温馨提示", "暂无教师详细信息！", "确定", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View confirmView) {
                        dismissLoading();
                        finish();
                    }
                });
                break;
            default:
                super.onRequestDone(requestId);
                break;
        }
    }

    @Override
    protected void onRetry(int requestId) {
        super.onRetry(requestId);
        // A details failure closes the activity directly here, with no dialog.
        if (requestId == 292) {
            LogUtil2.info(pageName, "获取教师详情失败！");
            finish();
        }
        if (requestId == 291) {
            LogUtil2.info(pageName, "获取教师评价失败！");
            if (pageCurrent > 1) {
                pageCurrent--;
                return;
            }
            hasEvaluation = false;
            updateEvaluationVisibility();
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

}
