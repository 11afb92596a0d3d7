/*
 * Lets a learner pick a unit of simulation questions, pre-exam predictions or monthly exams for
 * one course, then opens the chosen paper. readIntent maps the incoming type extra to a list mode
 * and a title. For the prediction types it may also show a status dialog that sets locked.
 * onResume then calls requestUnitList unless locked. Replies reach handleJson keyed by request id:
 * id 1 fills the grid adapter, either with MonthData in monthly mode or with the exams list
 * otherwise, and id 2 turns monthly paper details into a TestPaperNew and starts QuestionAct. Grid
 * clicks branch on mode: monthly rows act by their state, and other rows go through PaperLoader.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MonthData;
import com.prisavan.bean.SimulationPastExam;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.question.QuestionAct;
import com.prisavan.question.ReportActNew;
import com.prisavan.view.ConfirmDialog;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.UnitExamAdapter;
import app.util.FeatureFlags;
import app.util.LoginChecker;
import app.util.PaperLoader;

/**
 * 选择模拟试题、考前押题及月度考试单元的界面<br>
 */

public class SelectUnitActivity extends BaseActivity {
    private TextView titleView;
    private GridView gridUnit;
    private UnitExamAdapter adapter;
    /**
     * List mode, set from examType in readIntent: 3 for type 5, 2 for type 6, 6 for type 293 and 0
     * for type 46; any other type keeps 3. It is passed to the adapter and sent as the type
     * parameter of the non-monthly list request, and 0 selects every monthly branch.
     */
    private int mode = 3;
    /**
     * Last parsed monthly list reply. It is only set in mode 0, and the click handler indexes its
     * list by grid position.
     */
    private MonthData monthData;
    private String courseId;
    /**
     * Raw changekaoqitimes extra. The change-exam-date button in showStatusDialog opens
     * ChangeTimeActivity only when this parses to 0.
     */
    private String changeTimes;
    // 考前押题状态，决定进入界面时弹出的提示
    private String examState;
    /**
     * Starts as the EndTimeId extra and is replaced by a non-empty validity field in a list reply;
     * it is handed to the adapter together with the exams.
     */
    private String validity; // 考前押题有效期
    private int examType; // 考试类型
    /**
     * Units of the non-monthly list, kept in reply order and indexed by grid position on click.
     * requestUnitList clears it at the start of every request, so repeated onResume calls do not
     * pile up entries.
     */
    private List<SimulationPastExam> exams = new ArrayList<>();


    // 为 true 时 onResume 不再请求列表数据
    private boolean locked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_unitnew);
        initialize();
    }

    private void initialize() {
        titleView = (TextView) findViewById(R.id.title_tv);
        // readIntent must run after titleView is found, because it sets the title text. It must
        // also run before the adapter is built, because it sets the mode the adapter receives.
        readIntent(getIntent());
        gridUnit = (GridView)findViewById(R.id.gridview_unit);
        adapter = new UnitExamAdapter(this, mode);
        gridUnit.setAdapter(adapter);
        gridUnit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                VdsAgent.onItemClick(this, parent, view, pos, id);
                // Monthly mode: the row's state code picks the action. State 1 shows a not-started
                // alert, 2 and 5 fetch the paper (the reply is handled in handleJson id 2), 3 and
                // 4 open ReportActNew in analysis mode with the paper id, and any other code shows
                // the row's statename as an alert. Clicks do nothing while the list is null or
                // empty.
                if (mode == 0){
                    if (monthData.getList() != null && monthData.getList().size()>0){
                        switch (monthData.getList().get(pos).getState()){
                            case 1: // 考试未开始
                                showAlert("考试还未开始", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int which, View v) {

                                    }
                                });

                                break;

                            case 2: // 开始考试
                            case 5:
                                // 获取考卷数据
                                requestPaperInfo(courseId, monthData.getList().get(pos).getPaperid(), examType+"");
                                break;

                            case 3:
                            case 4:
                                // 考试解析
                                Intent intent = new Intent();
                                intent.setClass(context, ReportActNew.class);
                                intent.putExtra("learnType", examType+"");
                                intent.putExtra("unitid", "0");
                                intent.putExtra("isAnalysisMode", true);
                                intent.putExtra("reportPaperId", monthData.getList().get(pos).getPaperid());
                                intent.putExtra("month", true);
                                startActivity(intent);
                                break;
                            default:
                                showAlert(monthData.getList().get(pos).getStatename(), new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int which, View v) {

                                    }
                                });
                                break;
                        }
                    }
                } else {
                // 其他情况通过 PaperLoader 加载试卷
                    PaperLoader paperLoader = new PaperLoader(SelectUnitActivity.this, examType,
                            titleView.getText().toString(), courseId);
                    paperLoader.setFrom("www");
                    paperLoader.loadLastPaper(exams.get(pos).getUnitid());
                }
            }
        });
    }


    /**
     *                 请求获取考卷数据
     *
     */
    private void requestPaperInfo(String courseId,String paperid,String type) {
        // Builds the monthly paper-detail request. Request id 2 routes the reply to the second
        // branch of handleJson. type carries examType as text, which is 46 when this is reached
        // from monthly mode.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseId", courseId);
        params.put("paperid", paperid);
        params.put("type", type);
        params.put("version", "1");
        showLoading(true);
        request(App.apiBaseUrl + "/study/GetyuePaperInfo", "【考试与课程】获取月度考试详情", params, 2);
    }


    private void readIntent(Intent intent) {
        // When the courseId extra is missing, the app's current course id is used; it stays null
        // if there is no current course.
        courseId = intent.getStringExtra("courseId");
        changeTimes = intent.getStringExtra("changekaoqitimes");
        if (courseId == null) {
            if (App.getAppInstance().currentCourse != null)
                courseId = App.getAppInstance().currentCourse.getId();
        }
        // A missing type extra defaults to 5, the simulation branch.
        examType = intent.getIntExtra("type", 5);
        switch (examType) {
            case 5:
                titleView.setText("模拟试题");
                mode = 3;
                if (FeatureFlags.isTrackingEnabled()) {

                    GrowingIO.getInstance().track("mncs_open");
                }

                break;
            case 6:
            case 293: // 考前押题
                // Types 6 and 293 share the title, status dialog and tracking event, and differ
                // only in mode.
                if (examType == 293){
                    mode = 6;
                }else{
                    mode = 2;
                }
                validity = intent.getStringExtra("EndTimeId");
                examState = intent.getStringExtra("state");
                titleView.setText("考前押题");
                // This runs during onCreate, so any locked value it sets is in place before the
                // first onResume decides whether to load the list.
                showStatusDialog();

                if (FeatureFlags.isTrackingEnabled()) {

                    GrowingIO.getInstance().track("lnzt_open");
                }

                break;
            case 46: // 月度考试
                titleView.setText("月度考试");
                mode = 0;
                if (FeatureFlags.isTrackingEnabled()) {

                    GrowingIO.getInstance().track("lnzt_open");
                }

                break;
        }
    }

    public void requestUnitList() {
        // Called from onResume each time the screen returns. Both branches call the same endpoint
        // with request id 1. Monthly mode sends a fixed type 8 with only the account and course.
        // The other modes send the mode as type, plus paging, source and version fields.
        exams.clear();
        if (mode == 0) { // 月度考试
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", App.getAccount(context).getUid());
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("courseid", courseId);
            params.put("type", "8");
            showLoading(true);
            request(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取月度考试列表",

                    params, 1);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", App.getAccount(context).getUid());
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("courseid", courseId);
            params.put("isPageing", "0");
            params.put("type", mode + "");
            params.put("from", "www");
            params.put("version", "1");
            showLoading(true);
            request(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表",
                    params, 1);
        }
    }


    @Override
    protected void handleJson(JSONObject json, int id) {
        super.handleJson(json, id);
        switch (id) {
            case 1:
                // 月度考试接口单独处理
                if (mode == 0){
                    // The whole reply is mapped to MonthData. The adapter is only updated when the
                    // list is present, so a reply without a list does not reach it.
                    monthData = new Gson().fromJson(json.toString(),MonthData.class);
                    if (monthData != null && monthData.getList() != null) {
                        adapter.setMonthData(monthData);
                    }
                }else {
                    // A non-empty validity in the reply replaces the value from the intent before
                    // the rows are handed to the adapter.
                    if (json.has("validity")) { // 考前押题
                        if (json.optString("validity") != null && !json.optString("validity").isEmpty()) {
                            validity = json.optString("validity");
                        }
                    }


                    if (json.has("unitlist")) {
                        JSONArray array = json.optJSONArray("unitlist");
                        // Each element is mapped with Gson and appended. setData is called after
                        // every append with the full list so far, so the last call carries all
                        // rows.
                        if (array != null && array.length() > 0) {
                            int i = 0;
                            while (i < array.length()) {
                                SimulationPastExam exam = null;
                                try {
                                    exam = new Gson().fromJson(array.get(i).toString(), SimulationPastExam.class);
                                } catch (org.json.JSONException e) {
                                    e.printStackTrace();
                                }
                                exams.add(exam);
                                adapter.setData(exams, validity);//刷新
                                i++;
                            }
                        }
                    }
                }
                break;
            case 2: // 月度考试详情接口
                // The parsed paper is stored on the app instance and also passed as the testpaper
                // extra. isAnalysisMode is sent as the string 0, unitid is empty and learnType
                // carries examType. A parse failure is only logged, and no screen opens.
                TestPaperNew testPaperNew = null;
                try {
                    testPaperNew = TestPaperNew.parse(json);
                    Intent it = new Intent(context, QuestionAct.class);
                    App.getAppInstance().testPaper = testPaperNew;
                    it.putExtra("isAnalysisMode", "0");
                    it.putExtra("testpaper", testPaperNew);
                    it.putExtra("learnType", String.valueOf(examType));
                    it.putExtra("typetitle", "月度考试");
                    it.putExtra("unitid", "");
                    it.putExtra("courseid", courseId);
                    context.startActivity(it);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showStatusDialog() {
        // With no state extra, no dialog is shown and locked stays false, so the list loads.
        if (examState == null) {
            return;
        }
        // Each blocking state shows a dialog whose buttons finish the screen. States 2, 3, 4, 5, 6
        // and -1 set locked so onResume skips the list request. State 1 clears locked, and state 0
        // leaves it at its default of false.
        switch (examState) {
            case "0": // 本科目暂无押题开放
                showAlert("本科目暂无押题开放，详情请咨询您的私人学习顾问", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        finish();
                    }
                });
                break;
            case "2": // 本科目押题开放未购买
                locked = true; // 是否锁住，二次回到该界面时，不重新请求数据
                showAlert("本科目押题开放未购买，详情请咨询您的私人学习顾问", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        finish();
                    }
                });
                break;
            case "1":
                locked = false;
                // 状态正常，不作任何处理
                break;
            case "4": // 课程已到期
                locked = true;
                showAlert("课程已到期，详情请咨询您的私人学习顾问", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        finish();
                    }
                });
                break;
            case "-1":
            case "3":
                // confirm：修改考期
                // changekaoqitimes 为 0 时进入考期选择界面，否则提示已更换过考期
                locked = true;
                // Confirm opens ChangeTimeActivity and closes this screen only when changeTimes is
                // the text 0. When changeTimes is null, empty or any other number, the
                // already-changed alert appears instead. Cancel closes the screen.
                showDialogWithTwoButtons(null, "考前押题在您当次考试前20天推出，请先完成其它模块的学习", "修改考期", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        if (changeTimes != null && !changeTimes.isEmpty() && Integer.parseInt(changeTimes) == 0) {
                            Intent intent = new Intent(context, ChangeTimeActivity.class);
                            intent.putExtra("courseId", courseId);
                            startActivity(intent);
                            finish();
                        } else {
                            showAlert("您已更换过考期了", new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int which, View v) {
                                    finish();
                                }
                            });
                        }
                    }
                }, "取消", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        finish();
                    }
                });
                break;
            case "5": // 考期已过期
                locked = true;
                showAlert("考期已过期，详情请咨询您的私人学习顾问", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        finish();
                    }
                });
                break;
            case "6": // 课程已冻结
                locked = true;
                showAlert("课程已冻结，详情请咨询您的私人学习顾问", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // locked is only set by showStatusDialog while the screen is created, so once a prediction
        // screen is blocked, later resumes skip the request too.
        if (!locked) {
            requestUnitList();
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            // Applied only where dark status bar text can't be set.
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }
}
