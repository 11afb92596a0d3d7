/*
 * Runs a paper of questions in a ViewPager, one fragment per question of the paper kept in
 * App.getAppInstance().testPaper, in practice, exam or analysis mode chosen by the
 * "isAnalysisMode" extra. Leaving a page whose question has an answer records that question's time
 * and uploads the answer with running right and wrong tallies. A main-thread Handler drives a
 * one-second countdown and an idle check that opens a timer dialog; dialogs and the lifecycle stop
 * and restart both through pauseTimers and resumeTimers. Server replies arrive by request code and
 * are decoded in handleJson, onRequestDone and onRetry, and a confirmed hand-in opens
 * ReportActNew.
 */
package com.prisavan.question;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.QuestionNew;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import account.AppPrefs;

import app.adapter.ExamChooseAdapter;

import app.ui.AnswerCardAdapter;
import app.ui.FragmentListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

import app.util.CameraToggle;
import app.util.KeyboardUtil;
import app.util.ListUtils;
import app.util.LiveChatService;
import app.util.LogUtil2;
import util.LoginHelper;

/**
 * The activity is its own click listener for the title bar, the timer row, the answer card button
 * and the correction dialog's checkboxes and commit button, and onClick dispatches on view id.
 * Network calls go through the inherited request(), and the overridden handleJson, onRequestDone
 * and onRetry receive the same integer code that was passed to it.
 */
public class QuestionAct extends BaseActivity implements View.OnClickListener {

    /**
     * 学习模式:练习模式或考试模式
     * EnumStudyMode_Practice:练习模式
     * EnumStudyMode_Exam:考试模式
     * EnumStudyMode_Analysis:解析模式(答题解析进来)
     */
    public enum StudyMode {EnumStudyMode_Practice, EnumStudyMode_Exam, EnumStudyMode_Analysis}


    /**
     * Static, so the mode outlives this activity instance and is read from other classes.
     * setStudyMode() sets it on every onCreate.
     */
    public static StudyMode studyMode = StudyMode.EnumStudyMode_Practice;


    /**
     * Only its window token is used, in onDestroy, to hide the soft keyboard.
     */
    private View rootView; // 主界面

    private ImageView settingsButton; // 界面设置
    private CheckBox collectCheckBox;    // 收藏按钮
    private TextView timeTextView, titleTextView;  // 时间显示, 标题文本
    private ImageView timerImage; // 计时器图片.
    private TextView commitButton; // 提交按钮.
    public String courseId; // 课程ID.
    public String unitId;   // 单元ID.
    /**
     * Must hold an integer string, because initViews passes it to Integer.parseInt. The value "13"
     * makes submitPaper and initialize return without sending anything, and "133" opens the paper
     * on its first question.
     */
    public String learnType; // 刷题类型.
    public String studyType; // 学习类型.
    /**
     * readIntentExtras turns a missing extra into "", and initViews forces page 0 as its last
     * positioning step.
     */
    public String isGone; // 为 "gone" 时从第一题开始, 已用时间清零.
    private String typeTitle;   // 刷题类型titileName.
    private String knowledgePointId;    // 某一个考点试题集合.
    /**
     * Passed to setStudyMode, whose switch needs a non-null string, and forwarded unchanged to
     * ReportActNew.
     */
    private String analysisMode; // 模式标志（1:解析模式 2:练习模式 其他:考试模式）
    public ViewPager viewPager; // 用户显示试题的Pager.
    /**
     * The zq values are copied from extras of the same names and forwarded to ReportActNew;
     * zqTimer alone is also read here, as a whole number of minutes for the countdown limit.
     */
    private String zqTimer;
    private String zqTitle;
    private String zqQuestionNum;
    private String zqType;
    private String zqLevel;
    private String zqId;



    public FragmentManager fragmentManager; // Fragment管理器.


    /**
     * 试题实体对象及状态维护
     */
    public TestPaperNew paper; // 试卷试题实体



    /**
     * Index i holds the QuestionFragmentNew for question i, so pager positions, question indices
     * and this list line up; jumpToQuestion relies on that when it casts an entry to
     * QuestionFragmentNew.
     */
    public ArrayList<Fragment> fragments; // Fragment 集合
    private int lastScrollState = 0; // 记录上一次滚动状态,用于在最后一页拖动时跳转到答题卡.

    /**
     * Still points at the page being left while onPageSelected saves and times it, and moves to
     * the new position only afterwards. The sync task, the collect code and the correction code
     * all read it.
     */
    public int currentIndex = 0; // 当前题的索引值.
    private CheckBox checkOne, checkTwo, checkThree, checkFour, checkFive, checkSix, checkSeven, checkEight; // 反馈类型 1-4, 反馈范围 5-8
    public long elapsedSeconds = 0, remainingSeconds = 0, totalSeconds = 0; // 已过时长 剩余答题时间 总的答题时间
    private String descriptionText, errorType, errorRange; // 反馈内容,反馈类型, 反馈范围
    /**
     * Sent as "lastqid" by initialize and submitPaper. initialize sets it to the question just
     * saved, and initViews restores it from the paper to choose the opening page.
     */
    public int lastQid = -1; // 最后答题的题索引位置, 提交时上传.
    private EditText subjectiveAnswerEdit; // 问题描述.
    private TextView lengthTextView; // 反馈内容长度.
    private AlertDialog correctionDialog; // 纠错dialog
    private Button commitCorrectionButton; // 纠错的提交按钮.
    /**
     * These three flags gate the correction commit and pick the commit button's background.
     * onClick clears them after a submission, which matches the unchecked boxes of the next
     * freshly inflated dialog.
     */
    private boolean errorTypeChecked, errorRangeChecked, descriptionFilled; //反馈类型是否被选中, 范围是否被选中, 详情是否被填写. 默认都为false.

    /**
     * 601000 ms. It is armed on each touch release and by startTimers, and any other touch event
     * cancels it.
     */
    private int idleTimeout = 10 * 60 * 1000 + 1000; // 监听用户闲置时间10分钟. 超过就自动弹出计时功能的dialog.
    /**
     * Started in initStudyRecorder, stopped by pauseTimers and restarted by resumeTimers.
     */
    private LiveChatService studyRecorder; // 学习记录器.
    /**
     * Runs syncTask through startReporting. onResume enables it, onPause disables it and onDestroy
     * calls stopReporting.
     */
    private CameraToggle periodicUploader; // 定期上传当前做题位置.
    /**
     * Rebuilt on each showAnswerCard call that shows the card; the grid and sub-question
     * callbacks, reachable only from an open card, dismiss it after jumping.
     */
    private AlertDialog answerCardDialog; // 答题卡.
    /**
     * Created once by showTimerDialog and reused; its show and dismiss listeners pause and resume
     * the timers.
     */
    private TimerDialog timerDialog; // 计时器的Dialog.

    /**
     * 按题目ID维护正确错误字段, 避免重复统计.
     */
    private HashMap<String, Boolean> correctnessMap;


    /**
     * Running tallies sent as rightnum and wrongnum. initialize keeps them in step with
     * correctnessMap so each question id counts once, and restoreAnswerCounts seeds them from App.
     */
    private int rightCount = 0, wrongCount = 0;

    private AnswerCardAdapter answerCardAdapter;    // 答题卡适配器.

    /**
     * 用户设置开关, 是否在计时, 是否交卷.
     */
    public boolean showSettings = true, timing = true, submitted = true;



    /**
     * 计时弹窗显示时暂停使用.
     */
    public boolean pausedForDialog = false;
    /**
     * Receives the current question id each time a request with code 98 succeeds.
     */
    private ArrayList<String> wrongQids = new ArrayList<>();


    // 定期上传当前做题位置.
    private TimerTask syncTask = new TimerTask() {
        @Override
        public void run() {
            // Reads paper and currentIndex at call time. It skips a question whose details are not
            // loaded yet, reports the current sub-question of a composite question, and sets the
            // uploader's course id before each report.
            if (paper == null) return;
            QuestionNew q = paper.getQuestionList().get(currentIndex);
            if (!q.isHasLoadDetail()) return;
            if (q.getSubquestionList().size() > 0) {
                q = q.getSubquestionList().get(q.getCurSubQuestionIndex());
            }
            HashMap<String, String> data = new HashMap<>();
            data.put("paperid", paper.getPaperid());
            data.put("questionid", q.getQid());
            data.put("knowpointid", q.getKnowcontent());
            data.put("unitid", unitId);
            periodicUploader.setCourseId(courseId);
            periodicUploader.reportPractice(data, learnType);
        }
    };



    /**
     * 格式化计时器时间.
     *
     * @param time second.
     * @return 时间字符串.
     */
    private String formatTime(long time) {
        // Returns MM:SS below one hour and HH:MM:SS from there on; zero or negative input gives
        // "00:00". For 125 s, minute is 2 and second 5, giving "02:05". For 3725 s, minute is 62,
        // so hour becomes 1, minute 2 and second 3725 - 3600 - 120 = 5, giving "01:02:05". The
        // long is narrowed to int first.
        int mTime = (int) time;
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (mTime <= 0) {
            return "00:00";
        } else {
            minute = mTime / 60;
            if (minute < 60) {
                second = mTime % 60;
                timeStr = padTwoDigits(minute) + ":" + padTwoDigits(second);
            } else {
                hour = minute / 60;
                // From 100 hours, that is 360000 s, the display stays at this fixed maximum.
                if (hour > 99) {
                    return "99:59:59";
                }
                minute = minute % 60;
                second = mTime - hour * 3600 - minute * 60;
                timeStr = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
            }
            return timeStr;
        }
    }

    /**
     * 两位数 补零 比如  15:08
     *
     * @param i
     * @return
     */
    private String padTwoDigits(int i) {
        // Pads only 0 to 9; negatives and values of 10 or more print as they are, so 7 gives "07"
        // and 42 gives "42".
        if (i >= 0 && i < 10) {
            return "0" + Integer.toString(i);
        } else {
            return i + "";
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Outside analysis mode every touch event first cancels the pending idle check, and only
        // ACTION_UP re-arms it, so the idle dialog cannot open while a finger is down. ACTION_DOWN
        // shares the default branch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            default: {
                if (studyMode != StudyMode.EnumStudyMode_Analysis) {
                    uiHandler.removeCallbacks(idleRunnable);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (studyMode != StudyMode.EnumStudyMode_Analysis) {
                    uiHandler.removeCallbacks(idleRunnable);
                    boolean handled = false;
                    // A release while the timer dialog is open closes it and restarts the timers
                    // instead of re-arming the idle check. Clearing pausedForDialog first is what
                    // lets resumeTimers act, and startTimers re-arms the idle check as part of
                    // resuming. The dialog's own dismiss listener resumes a second time, and
                    // startTimers removes pending callbacks before posting, so nothing is doubled.
                    if (timerDialog != null && timerDialog.isShowing()) {
                        pausedForDialog = false;
                        timerDialog.dismiss();
                        pauseOrResumeTimers(false);
                        handled = true;
                    }
                    if (!handled) {
                        uiHandler.postDelayed(idleRunnable, idleTimeout);
                    }
                }
                break;
            }
        }
        // The event is always passed on, so the idle bookkeeping never consumes a touch.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 主要作用是解析数据,切换界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before readIntentExtras, whose setStudyMode
        // call looks up views, and the extras and paper must be read before initViews uses them.
        // The countdown itself starts only when onResume calls resumeTimers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionnew);
        rootView = findViewById(R.id.activity_question_layout);
        readIntentExtras(); // 这个方法里面包含解析试卷数据.
        restoreAnswerCounts(); // 恢复正确错误统计.
        initViews(); // 初始化控件
        initStudyRecorder(); // 初始化学习记录相关.

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * 初始化设置 学习记录器功能.
     */
    private void initStudyRecorder() {
        // Starts recording at once, before onResume; pauseTimers and resumeTimers later stop and
        // restart it.
        studyRecorder = new LiveChatService(this, learnType, courseId);
        studyRecorder.start();
    }


    private void startTimers() {
        // With timing on, pending ticks and idle checks are removed before posting. tickRunnable
        // reposts itself, so a second post would make the countdown run twice as fast. The page
        // clock also restarts. With timing off, both runnables are cancelled.
        if (timing) {
            uiHandler.removeCallbacks(tickRunnable);
            uiHandler.removeCallbacks(idleRunnable);
            uiHandler.postDelayed(tickRunnable, 1000);
            uiHandler.postDelayed(idleRunnable, idleTimeout);
            pageStartTime = System.currentTimeMillis();
        } else {
            uiHandler.removeCallbacks(tickRunnable);
            uiHandler.removeCallbacks(idleRunnable);
            // Stopping first flushes the time spent on the current page into that question, then
            // zeroes pageStartTime so that recordWasteTime does nothing until timing resumes.
            recordWasteTime(false);
            pageStartTime = 0;
        }
    }

    private void showTimerDialog() {
        // Built only once. onShow pauses the timers, and onDismiss clears pausedForDialog and
        // resumes them.
        if (timerDialog == null) {
            timerDialog = new TimerDialog(context);
            timerDialog.setTime(formatTime(elapsedSeconds));
            // 弹出Dialog的时候,暂停计时器 以及 studyRecorder
            timerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    pausedForDialog = false;
                    resumeTimers();
                }
            });
            timerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    pauseTimers();
                }
            });
        }
        // Acts as a toggle. It shows the dialog with the current elapsed time only while timing is
        // on and the dialog is hidden; otherwise it dismisses it. Callers set pausedForDialog
        // before calling, so nothing resumes the timers until the dialog is dismissed.
        if (timing && !timerDialog.isShowing()) {
            timerDialog.setTime(formatTime(elapsedSeconds));
            timerDialog.show();
            VdsAgent.showDialog(timerDialog);
        } else {
            timerDialog.dismiss();
        }
    }

    /**
     * 开启计时器.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // elapsedSeconds grows by one per second. The displayed value is computed on the main
            // thread in uiHandler case 0 as totalSeconds - elapsedSeconds.
            elapsedSeconds++;
            // Message 0 redraws the countdown. The runnable then schedules its own next run a
            // second later until a remove call stops it.
            uiHandler.sendEmptyMessage(0);
            uiHandler.postDelayed(this, 1000);
        }
    };

    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            // pausedForDialog is set before pausing so that resumeTimers, whether from onResume or
            // another dialog, stays blocked while the timer dialog is up.
            pausedForDialog = true;
            showTimerDialog();
            pauseOrResumeTimers(true);
        }
    };

    private long pageStartTime = 0;
    /**
     * Created on the main thread, so all messages and runnables below run there. Message 0 redraws
     * the countdown, 1 and 2 carry a collect result for the question index in obj, and 3 follows a
     * successful hand-in.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // Example: totalSeconds 7200 and elapsedSeconds 1800 leave 5400, shown as
                    // "01:30:00". Only exam mode acts on the limit; in practice mode the display
                    // stops at "00:00" while the ticks continue.
                    remainingSeconds = totalSeconds - elapsedSeconds;
                    timeTextView.setText(formatTime(remainingSeconds));
                    if (studyMode == StudyMode.EnumStudyMode_Exam && remainingSeconds < 1) {
                        CustomToast toast = CustomToast.makeToast(context, "已超过答题时间", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);

                        // submitted = true makes uiHandler case 3 open the report page after the
                        // hand-in succeeds.
                        submitted = true;
                        uiHandler.removeCallbacks(tickRunnable);
                        // Removing tickRunnable first stops further ticks, so the time-up branch
                        // runs only once.
                        submitPaper(true);
                    }
                    break;
                }
                case 1: {
                    // Flips the stored collect state of the first sub-question, or of the question
                    // itself, and announces the new state; the checkbox already shows it from the
                    // click.
                    int index = (int) msg.obj;
                    QuestionNew q = paper.getQuestionList().get(index);
                    if (q.getSubquestionList().size() > 0) {
                        q = q.getSubquestionList().get(0);
                    }
                    if (q.getCollectstate().equals("1")) {
                        q.setCollectstate("0");
                        LogUtil2.log(pageName, "用户取消收藏保存成功！  试题为第" + (index + 1) + "题");
                        CustomToast toast = CustomToast.makeToast(context, "取消收藏成功", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else {
                        q.setCollectstate("1");
                        LogUtil2.log(pageName, "用户添加收藏保存成功！  试题为第" + (index + 1) + "题");
                        CustomToast toast = CustomToast.makeToast(context, "收藏成功", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                    break;
                }
                case 2: {
                    int index = (int) msg.obj;
                    QuestionNew q = paper.getQuestionList().get(index);
                    if (q.getSubquestionList().size() > 0) {
                        q = q.getSubquestionList().get(0);
                    }
                    // Case 2 reports the failure from the state that was never flipped.
                    // updateCollectCheckBox() then resets the checkbox to the stored state, undoing the
                    // optimistic click.
                    if (q.getCollectstate().equals("1")) {
                        CustomToast toast = CustomToast.makeToast(context, "第" + (index + 1) + "题取消收藏失败", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else {
                        CustomToast toast = CustomToast.makeToast(context, "第" + (index + 1) + "题添加收藏失败", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                    updateCollectCheckBox();
                    break;
                }
                case 3:
                    // submitted comes from the last submitPaper call. When true, this opens
                    // ReportActNew with the paper, course and zq extras before finishing; when
                    // false, it only finishes this screen.
                    if (submitted) {
                        paper.getStudyedSubjectQuestions();
                        Intent intent = new Intent(QuestionAct.this, ReportActNew.class);
                        intent.putExtra("reportPaperId", paper.getPaperid());
                        intent.putExtra("learnType", paper.getLearnType());
                        intent.putExtra("unitid", unitId);
                        intent.putExtra("typetitle", typeTitle);
                        intent.putExtra("courseid", courseId);
                        intent.putExtra("kpId", knowledgePointId);
                        intent.putExtra("isAnalysisMode", analysisMode);

                        intent.putExtra("zqId", zqId);
                        intent.putExtra("zqtimer", zqTimer);
                        intent.putExtra("zqlevel", zqLevel);
                        intent.putExtra("zqquestionNum", zqQuestionNum);
                        intent.putExtra("zqtitle", zqTitle);
                        intent.putExtra("zqtype", zqType);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void readIntentExtras() {
        // showSettings mirrors the auto-mode preference that the settings dialog writes back.
        showSettings = AppPrefs.getInstance().isAutoMode(this);
        Intent intent = getIntent();
        fragmentManager = getSupportFragmentManager();
        // May be null. Most later steps check for that, and the uploader is started either way.
        paper = App.getAppInstance().testPaper;// 试卷数据放在App全局变量里.
        courseId = intent.getStringExtra("courseid");
        // An empty or missing extra falls back to the app's current course.
        if (intent.getStringExtra("courseid") == null || intent.getStringExtra("courseid").equals("")) {// 如果课程id为空
            courseId = App.getAppInstance().currentCourse.getId();
        }
        learnType = intent.getStringExtra("learnType");
        studyType = intent.getStringExtra("studytype");
        typeTitle = intent.getStringExtra("typetitle");
        knowledgePointId = intent.getStringExtra("kpId");
        unitId = intent.getStringExtra("unitid");


        zqTimer = intent.getStringExtra("zqtimer");
        zqTitle = intent.getStringExtra("zqtitle");
        zqQuestionNum = intent.getStringExtra("zqquestionNum");
        zqType = intent.getStringExtra("zqtype");
        zqLevel = intent.getStringExtra("zqlevel");
        zqId = intent.getStringExtra("zqId");

        // Normalised to "" so that later equals checks never see null.
        isGone = intent.getStringExtra("isGone") == null ? "" : intent.getStringExtra("isGone");
        if (paper != null) {
            paper.setLearnType(learnType);
        }
        analysisMode = intent.getStringExtra("isAnalysisMode");
        String coursenametemp = "";
        if (paper != null) {
            coursenametemp = paper.getUnitname() + paper.getCoursename();
        }
        // Saves where this session was entered from. The paper's unit and course names are joined,
        // or left empty without a paper.
        AppPrefs.getInstance().saveQuestionBank(this, courseId, unitId, String.valueOf(learnType), typeTitle, knowledgePointId, analysisMode, coursenametemp);// 保存上次进入刷题的信息


        // Needs the layout from onCreate, since some modes change the visibility of
        // R.id.id_rl_two.
        setStudyMode(analysisMode);


        if (paper != null) {
            // A "gone" extra starts the clock from zero; otherwise the clock resumes from the time
            // stored in the paper.
            if ("gone".equals(isGone)) {
                elapsedSeconds = 0;
            } else {
                elapsedSeconds = paper.getWastetime();// 根据上次时间回显
            }
            // Without zqTimer the limit is 7200 s. With it, the extra counts minutes, so "90"
            // gives 5400 s. A non-numeric zqTimer throws NumberFormatException.
            if (zqTimer == null || zqTimer.isEmpty()) {
                totalSeconds = 60 * 60 * 2;// 固定为两个小时
            } else {
                totalSeconds = Long.parseLong(zqTimer) * 60;// 专区限定时间.
            }

            remainingSeconds = totalSeconds - elapsedSeconds;
        }
        // Created and started even without a paper; syncTask returns early when paper is null.
        periodicUploader = new CameraToggle(context);
        periodicUploader.startReporting(syncTask);


    }

    private void restoreAnswerCounts() {// 用于维护 判断题和单选题的 正确错误字段
        // Copies the shared map only when it has entries; otherwise correctnessMap stays null and
        // initialize creates it. App.pendingCount supplies the right count and the remaining
        // entries count as wrong, so 10 entries with 7 right give 3 wrong.
        if (App.flagMap.size() > 0) {
            correctnessMap = new HashMap<>();
            correctnessMap.putAll(App.flagMap);
            rightCount = App.pendingCount;
            wrongCount = correctnessMap.size() - rightCount;
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager_question);
        int count = 0;
        if (paper != null) {
            count = paper.getQuestionList().size();
        }
        fragments = new ArrayList<>();
        // No paper, or an empty question list, leaves the pager without pages.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                QuestionFragmentNew f = QuestionFragmentNew.newInstance(i);
                f.setQuestion(paper.getQuestionList().get(i));
                fragments.add(f);
            }
        }
        FragmentListAdapter adapter = new FragmentListAdapter(fragmentManager, fragments);
        viewPager.setAdapter(adapter);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 当滑动停止 且  上次状态为  正在拖动中 且下标到达尾部自动跳转至答题卡.
                if (state == ViewPager.SCROLL_STATE_IDLE && lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && (paper.getQuestionList().size() - 1) == currentIndex) {
                    KeyboardUtil.hideKeyboard(context);
                    if (studyMode != StudyMode.EnumStudyMode_Analysis) {// 解析模式不上传也不计时
                        // The same save step as in onPageSelected, since no page change will run
                        // it for the last question.
                        if (!TextUtils.isEmpty(paper.getQuestionList().get(currentIndex).getUseranswer())) {
                            recordWasteTime(true);
                            initialize();// 上传答案,若上传服务器失败,则清空本地答案.
                        }
                    }
                    // Runs after the save, so when the save above has reset the page clock, this
                    // call measures only the moments since that reset.
                    if (pageStartTime != 0) {
                        recordWasteTime(true);// 上一页做题耗时
                    } else {
                        pageStartTime = System.currentTimeMillis();
                    }
                    // Passing false routes practice mode to hand-in instead of the card; see
                    // showAnswerCard.
                    showAnswerCard(false);
                }
                lastScrollState = state;
            }

            /**
             * 页面Page 被选中调用.
             * @param position current position
             */
            @Override
            public void onPageSelected(int position) {
                KeyboardUtil.hideKeyboard(context);// 隐藏输入法
                if (studyMode != StudyMode.EnumStudyMode_Analysis) {// 解析模式不上传也不计时
                    // currentIndex still names the page being left, so its answer is uploaded and
                    // its time recorded before the index moves. This also fires for the
                    // setCurrentItem jumps at the end of initViews, because the listener is
                    // attached first.
                    if (!TextUtils.isEmpty(paper.getQuestionList().get(currentIndex).getUseranswer())) {
                        recordWasteTime(true);
                        // 服务器报错,则清空答案.
                        initialize();
                    }

                }
                if (pageStartTime != 0) {
                    recordWasteTime(true);// 上一页做题耗时
                } else {
                    pageStartTime = System.currentTimeMillis();
                }
                // Only now does currentIndex follow the pager, and the collect checkbox is then
                // refreshed for the new question.
                currentIndex = position;
                updateCollectCheckBox();


            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        titleTextView = (TextView) findViewById(R.id.moduleTitle);
        titleTextView.setText(typeTitle);
        collectCheckBox = (CheckBox) findViewById(R.id.title_collect_btn);
        timeTextView = (TextView) findViewById(R.id.lbl_time);
        timerImage = (ImageView) findViewById(R.id.id_timer_image);

        settingsButton = (ImageView) findViewById(R.id.id_set);
        settingsButton.setOnClickListener(this);

        commitButton = (TextView) findViewById(R.id.id_commit_answer);
        commitButton.setOnClickListener(this);

        // Integer.parseInt requires a numeric learnType. The listed values label the button "交卷"
        // and show the timer row unless the title is "答题解析"; every other value labels it "提交".
        if (Integer.parseInt(learnType) == 294 || Integer.parseInt(learnType) == 11 || Integer.parseInt(learnType) == 5 || Integer.parseInt(learnType) == 154 || Integer.parseInt(learnType) == 333) {
            commitButton.setText("交卷");
            // 答题解析时不显示计时
            LinearLayout timerRl = (LinearLayout) findViewById(R.id.id_rl_three);
            if (typeTitle != null && "答题解析".equals(typeTitle)) {
                timerRl.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(timerRl, View.GONE);
            } else {
                timerRl.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(timerRl, View.VISIBLE);
            }
        } else {
            commitButton.setText("提交");
        }

        // The commit button appears only in exam mode, whatever label it received above.
        if (studyMode == StudyMode.EnumStudyMode_Analysis) {
            commitButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(commitButton, View.GONE);
        } else if (studyMode == StudyMode.EnumStudyMode_Exam) {
            commitButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(commitButton, View.VISIBLE);
        } else {
            commitButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(commitButton, View.GONE);
        }

        findViewById(R.id.title_bar_back).setOnClickListener(this);

        findViewById(R.id.id_rl_three).setOnClickListener(this);
        findViewById(R.id.id_error_correction).setOnClickListener(this);
        findViewById(R.id.id_answer_card).setOnClickListener(this);
        collectCheckBox.setOnClickListener(this);
        if (count > 0) updateCollectCheckBox();// 第一题的收藏状态, 换页后由 onPageSelected 刷新


        if (paper != null) {
            // A stored position counts only when it lies strictly between 0 and the page count;
            // otherwise the position is derived from the answers.
            int last = paper.getLastqid();
            if (last > 0 && last < fragments.size()) {
                lastQid = last;
            } else {
                if (paper.getQuestionList() != null && paper.getQuestionList().size() > 0) {// 默认第一题回显
                    // isRight "0" counts as unanswered. If the first question is unanswered, the
                    // paper opens at 0. Otherwise lastQid becomes the question before the first
                    // unanswered one, and a composite question counts as unanswered if any of its
                    // sub-questions is. Example: questions 0 to 2 answered and question 3 not
                    // gives 2.
                    if (!"0".equals(paper.getQuestionList().get(0).isRight())) {
                        boolean flag = false;
                        for (int i = 0; i < paper.getQuestionList().size(); i++) {
                            if (paper.getQuestionList().get(i).getStruct() == 2) {
                                for (int j = 0; j < paper.getQuestionList().get(i).getSubquestionList().size(); j++) {
                                    if ("0".equals(paper.getQuestionList().get(i).getSubquestionList().get(j).isRight())) {
                                        lastQid = i - 1;// 定位到第一道未答题的前一题.
                                        flag = true;
                                        break;
                                    }
                                }
                            } else {
                                if ("0".equals(paper.getQuestionList().get(i).isRight())) {
                                    lastQid = i - 1;// 定位到第一道未答题的前一题.
                                    flag = true;
                                    break;
                                }
                            }
                            // When every question is answered, the scan ends on the last one and
                            // lastQid becomes size - 2: 3 for five questions, or -1 for a single
                            // question, which leaves the pager where it is.
                            if (i == paper.getQuestionList().size() - 1) {
                                lastQid = i - 1;
                                break;
                            }
                            if (flag) {
                                break;
                            }
                        }
                    } else {
                        lastQid = 0;
                    }
                }
            }
        }

        // 解析模式下,如果点击了去解析,就自动切到该题,否则跳到上一次位置.
        if (studyMode == StudyMode.EnumStudyMode_Analysis) {
            // In analysis mode the launching intent's question_index and subquestion_index decide
            // the page. Otherwise learnType "133" forces the first question, and any other type
            // restores lastQid if it is a valid page.
            jumpToQuestion(getIntent());
        } else {
            if (learnType.equals("133")) {// learnType 为 133 时定位到第一题.
                viewPager.setCurrentItem(0);
            } else {
                if (lastQid >= 0 && lastQid < fragments.size()) {
                    viewPager.setCurrentItem(lastQid);
                }
            }
        }

        // 第一次启动时,显示操作指南.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The guide shows only while the flag in the default SharedPreferences is still at its
        // default of true, and the flag is cleared right after showing.
        if (sp.getBoolean("showGuide", true)) {
            GuideDialog guideDialog = new GuideDialog(this);
            guideDialog.show();
            VdsAgent.showDialog(guideDialog);
            sp.edit().putBoolean("showGuide", false).apply();
        }

        // Runs last, so a "gone" extra overrides every positioning above.
        if ("gone".equals(isGone)) {
            viewPager.setCurrentItem(0);
        }

    }

    public void setStudyMode(String analysisMode) {
        // analysisMode must be non-null, since a switch on a null String throws
        // NullPointerException. "1" selects analysis and hides R.id.id_rl_two, and "2" selects
        // practice and shows it. "3" or any other value selects exam without touching that view.
        switch (analysisMode) {
            case "1":
                studyMode = StudyMode.EnumStudyMode_Analysis;
                RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.id_rl_two);
                rl1.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(rl1, View.GONE);
                break;
            case "2":
                studyMode = StudyMode.EnumStudyMode_Practice;
                RelativeLayout rl11 = (RelativeLayout) findViewById(R.id.id_rl_two);
                rl11.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(rl11, View.VISIBLE);
                break;
            case "3":
                studyMode = StudyMode.EnumStudyMode_Exam;
            default:
                studyMode = StudyMode.EnumStudyMode_Exam;
                break;
        }

    }


    // 根据当前题的收藏状态刷新收藏按钮.
    public void updateCollectCheckBox() {
        // Reads the question at currentIndex and, for a composite question, its first
        // sub-question, as toggleCollect and uiHandler case 1 do. A null collect state shows as
        // unchecked.
        QuestionNew q = paper.getQuestionList().get(currentIndex);
        if (q.getSubquestionList().size() > 0) {
            q = q.getSubquestionList().get(0);// 收藏状态取第一小题的.
        }
        if (q.getCollectstate() == null) {
            collectCheckBox.setChecked(false);
        } else {
            collectCheckBox.setChecked(q.getCollectstate().equals("1") ? true : false);
        }
    }


    private void toggleCollect() {// 点击 收藏事件.
        // By the time onClick runs, the checkbox has already toggled. When the stored state is
        // null, no request is made and the checkbox is reset to match.
        QuestionNew q = paper.getQuestionList().get(currentIndex);
        if (q.getSubquestionList().size() > 0) {
            q = q.getSubquestionList().get(0);// 收藏状态取第一小题的.
        }
        if (q.getCollectstate() == null) { // 收藏状态获取失败.
            updateCollectCheckBox();
        } else {
            // The requested state is the opposite of the stored one; the local state flips only
            // when uiHandler receives message 1.
            requestCollect(!q.getCollectstate().equals("1"));// 请求收藏 网络请求
        }
    }

    private void requestCollect(boolean done) {// 收藏的网络请求
        // Without a course id no request is sent, so the checkbox keeps its clicked state until
        // the next updateCollectCheckBox().
        if (courseId == null) {
            return;
        }
        // The request carries the top-level question's qid and the wanted state, "1" to collect or
        // "0" to remove.
        QuestionNew q = paper.getQuestionList().get(currentIndex);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("unitid", unitId);
        params.put("qid", q.getQid());
        params.put("type", learnType);
        params.put("state", done ? "1" : "0");
        // The collect request code is 200000 + currentIndex, for example 200007 for question 8.
        // The response handlers subtract 200000 and pass the index to uiHandler as message 1 on
        // success or message 2 on failure.
        request(App.apiBaseUrl + "/study/collectQuestion", "【考点练习】收藏取消收藏试题", params, 200000 + currentIndex, false, false, "");
    }


    public void submitPaper(Boolean commit) {
        // Learn type "13" and a paper without an id return before submitted changes, so no report
        // follows.
        if ("13".equals(learnType)) {
            return;
        }
        if (paper == null || paper.getPaperid() == null) {
            return;
        }
        //在服务器保存试卷
        submitted = commit;
        // submitted is set before the request so that uiHandler case 3 later knows whether to open
        // the report.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("paperid", paper.getPaperid());

        // State "1" hands the paper in and "2" saves it without handing in. Both send
        // elapsedSeconds and lastQid, and code 99 routes the reply to uiHandler message 3 or to a
        // failure toast.
        if (commit) {
            params.put("state", "1");
        } else {
            params.put("state", "2");
        }
        params.put("type", learnType);
        params.put("wastetime", String.valueOf(elapsedSeconds));
        params.put("lastqid", String.valueOf(lastQid));
        request(App.apiBaseUrl + "/study/handinpaper", "【考点练习】提交试卷", params, 99, "");
    }


    public void initialize() { // 统计当前题的正误并上传答案.
        // Counts the right or wrong result of the current question or sub-question once per
        // question id, then uploads the answer with the running tallies. It runs on each page
        // change, each last-page swipe and each commit while the current question has an answer.
        if ("13".equals(learnType)) {
            return;
        }
        if (paper == null) {
            return;
        }
        // lastQid follows the question being saved before any later step can return.
        lastQid = currentIndex;
        QuestionNew q = paper.getQuestionList().get(currentIndex);
        int subq = q.getCurSubQuestionIndex();
        // For a composite question, the current sub-question is saved, provided its index is
        // inside the sub-question list; otherwise the question itself is saved.
        if (q.getSubquestionList().size() > 0 && subq < q.getSubquestionList().size()) {// 获取指定的小题实体.
            q = q.getSubquestionList().get(subq);
        }
        // An answer text of "@" is neither counted nor uploaded.
        if (TextUtils.equals(q.getUserAnswerTxt(), "@")) {
            return;
        }
        boolean flag = false;   // 是否已统计过该题.
        boolean flagIn = false; // 判断正误.
        if (correctnessMap != null) {
            Iterator<String> iterator = correctnessMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals(q.getQid())) {
                    flag = true;
                    break;
                }
            }
            // isRight "1" or "3" counts as right; any other value counts as wrong.
            if ("1".equals(q.isRight()) || "3".equals(q.isRight())) {
                flagIn = true;
            }

            // A new qid adds to one tally, while a known qid moves one count across only when its
            // result has changed. Example: a wrong answer gives wrong +1 and stores false. A later
            // right answer gives right +1 and wrong -1, and a wrong answer after that moves it
            // back. Repeating the same result changes nothing.
            if (!flag) {// 若为新的,则存入----------
                if (flagIn) {
                    rightCount++;
                } else {
                    wrongCount++;
                }
                correctnessMap.put(q.getQid(), flagIn);
            } else {// 更改正确错误字段.
                if (correctnessMap.get(q.getQid())) {// 原来是对的
                    if (!flagIn) {
                        rightCount--;
                        wrongCount++;
                        correctnessMap.put(q.getQid(), flagIn);
                    }
                } else {// 原来错的输入对的
                    if (flagIn) {
                        rightCount++;
                        wrongCount--;
                        correctnessMap.put(q.getQid(), flagIn);
                    }
                }
            }
        } else {// 第一次,map赋值.
            // With no map yet, this first result starts it.
            correctnessMap = new HashMap<>();
            if ("1".equals(q.isRight()) || "3".equals(q.isRight())) {
                rightCount++;
                flagIn = true;
            } else {
                wrongCount++;
                flagIn = false;
            }
            correctnessMap.put(q.getQid(), flagIn);
        }
        // 上传数据
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("paperid", paper.getPaperid());
        params.put("qid", q.getQid());
        params.put("courseid", courseId);
        params.put("wastetime", q.getQwastetime());
        params.put("useranswer", q.getUseranswer());
        params.put("letter", q.getUserAnswerTxt());
        params.put("isright", q.isRight());
        params.put("totalwastetime", elapsedSeconds + "");
        params.put("kaoqi", paper.getKaoqi());
        params.put("type", learnType);
        params.put("unitid", unitId);
        params.put("suff", paper.getSuff());
        params.put("lastqid", String.valueOf(lastQid));
        params.put("rightnum", rightCount + "");
        params.put("wrongnum", wrongCount + "");



        // The request code packs the position as 100000 + 100 × question index + sub-question
        // index, so question 4, sub-question 2 sends 100402. handleJson and handleSaveFailure
        // subtract 100000 to get 402, divide by 100 for 4 and keep the remainder 2. The code stays
        // below 200000, apart from the collect codes, only while the question index is under 1000
        // and the sub-question index under 100.
        request(App.apiBaseUrl + "/study/saveanswerinfo", "【考点练习】保存刷题答案", params, 100000 + 100 * currentIndex + subq, false, true, "");
    }


    /**
     * 请求保存答案失败,则本地数据都恢复初始状态,再次答题.
     *
     * @param post the index value = 100000 + currentIndex * 100 + subQuestionIndex.
     */
    private void handleSaveFailure(int post) {
        // Decodes into a local index, so the question that failed is cleared even if the pager has
        // moved on; the field currentIndex is left untouched.
        post = post - 100000;
        int currentIndex = post / 100;// 题的索引
        int subQuestionIndex = post % 100;// 小题的索引
        CustomToast toast;
        QuestionNew q = paper.getQuestionList().get(currentIndex);
        // Clearing the answer of the failed sub-question or question sends the user back to answer
        // it again.
        if (q.getSubquestionList().size() > 0) {// 存在大题
            q.getSubquestionList().get(subQuestionIndex).setUseranswer(null);
            toast = CustomToast.makeToast(context,
                    "您第" + (currentIndex + 1) + "题的第" + (subQuestionIndex + 1) +
                            "小题答案保存失败！请重做！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            LogUtil2.log(pageName, "用户答案保存失败！  答案试题为第" + (currentIndex + 1) + "题  第" + (subQuestionIndex + 1) + "小题");
        } else {// 不存在大题
            q.setUseranswer(null);
            toast = CustomToast.makeToast(context, "您第" + (currentIndex + 1) + "题答案保存失败！请重做！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            LogUtil2.log(pageName, "用户答案保存失败！  答案试题为第" + (currentIndex + 1) + "题");
        }
    }


    /**
     * 每个题的作答耗时.
     * 记录开始/结束作答的时间, 这里跟着ViewPager 滑动切换调用.
     * 具体逻辑为: 当第一次调用该方法时,只记录时间,当第二次调用该方法时,计算时间差,并且把时间差计入该题的用时.
     *
     * @param newStart 是否开启新计时, true：开启计时，false：停止计时
     */
    public void recordWasteTime(boolean newStart) {
        // A pageStartTime of 0 means no page clock is running, so nothing is recorded.
        if (pageStartTime == 0) {
            return;
        }
        long now = System.currentTimeMillis();
        long elapsed = now - pageStartTime;
        // true restarts the clock for the next stretch of time. false leaves it for the caller,
        // and startTimers then zeroes it.
        if (newStart == true) {
            pageStartTime = now;
        }
        if (elapsed <= 0) {
            return;
        }
        if (paper == null || paper.getQuestionList() == null) {
            return;
        }
        if (currentIndex < paper.getQuestionList().size()) {
            QuestionNew q = paper.getQuestionList().get(currentIndex);
            int subq = q.getCurSubQuestionIndex();
            if (q.getSubquestionList().size() > 0 && subq < q.getSubquestionList().size()) {
                q = q.getSubquestionList().get(subq);
            }
            // Milliseconds are cut to whole seconds. Example: a page clock started at 10000 ms and
            // read at 25500 ms gives 15 s. A stored "20" then becomes "35", while no stored value,
            // or one of 0 or less, is replaced by "15". The stored value must be numeric for
            // Integer.valueOf.
            int intElapsed = (int) (elapsed) / 1000;

            if (q.getQwastetime() == null) { // 第一次新
                q.setQwastetime("" + intElapsed);
                LogUtil2.log("qtime", "做题时间：问题" + (currentIndex + 1) + "  小题" + (subq + 1) + "  时间 " + intElapsed + "秒");
            } else { // 再次做此题,答题时间累加
                int qwastetime = Integer.valueOf(q.getQwastetime());
                if (qwastetime > 0) {
                    q.setQwastetime("" + (qwastetime + intElapsed));// 累加
                    LogUtil2.log("qtime", "做题时间：问题" + (currentIndex + 1) + "  小题" + (subq + 1) + "  时间 " + qwastetime + "+" + intElapsed + "秒");
                } else {
                    q.setQwastetime("" + intElapsed);
                    LogUtil2.log("qtime", "做题时间：问题" + (currentIndex + 1) + "  小题" + (subq + 1) + "  时间 " + intElapsed + "秒");
                }
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // The checkbox cases for ids one to eight and the id_commit case belong to the correction
        // dialog, which registers this activity as their listener.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.id_rl_three:
                // Setting the flag first keeps resumeTimers blocked until the timer dialog is
                // dismissed.
                pausedForDialog = true; // 自定义计时器Dialog弹出的时候, 暂停计时
                showTimerDialog();
                break;

            case R.id.title_bar_back:
                KeyboardUtil.hideKeyboard(context);
                onBackPressed();
                break;
            case R.id.title_collect_btn:
                // When App.isHomeVisible is set, the click goes to login instead, and the checkbox
                // is unchecked again.
                if (!App.isHomeVisible) {
                    toggleCollect();// 点击收藏
                } else {
                    LoginHelper.toLogin(context);
                    collectCheckBox.setChecked(false);
                }
                break;
            case R.id.id_commit_answer:
                commitAnswers();
                break;
            case R.id.id_answer_card:
                showAnswerCard(true);
                break;
            case R.id.id_error_correction:
                if (!App.isHomeVisible) {
                    // Timers pause while the correction dialog is open, and the dialog's dismiss
                    // listener resumes them.
                    pauseTimers();
                    showErrorCorrectionDialog();
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.id_set:
                showUserSettings(showSettings);
                break;

            case R.id.id_check_one:
                updateErrorTypeSelection(checkOne, checkOne.isChecked());
                break;
            case R.id.id_check_two:
                updateErrorTypeSelection(checkTwo, checkTwo.isChecked());
                break;
            case R.id.id_check_three:
                updateErrorTypeSelection(checkThree, checkThree.isChecked());
                break;
            case R.id.id_check_four:
                updateErrorTypeSelection(checkFour, checkFour.isChecked());
                break;
            case R.id.id_check_five:
                updateErrorRangeSelection(checkFive, checkFive.isChecked());
                break;
            case R.id.id_check_six:
                updateErrorRangeSelection(checkSix, checkSix.isChecked());
                break;
            case R.id.id_check_seven:
                updateErrorRangeSelection(checkSeven, checkSeven.isChecked());
                break;
            case R.id.id_check_eight:
                updateErrorRangeSelection(checkEight, checkEight.isChecked());
                break;
            case R.id.id_commit:
                // The three checks run in order (type, range, description), and only the first
                // missing one is reported.
                if (errorTypeChecked) {
                    if (!errorRangeChecked) {
                        CustomToast toast = CustomToast.makeToast(context, "请完善纠错范围~~", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else {
                        if (!descriptionFilled) {
                            CustomToast toast = CustomToast.makeToast(context, "请完善详细描述信息~~", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        } else {
                            //提交了新的试题纠错内容之后，清空状态
                            submitErrorCorrection();
                            errorTypeChecked = false;
                            errorRangeChecked = false;
                            descriptionFilled = false;
                        }
                    }
                } else {
                    CustomToast toast = CustomToast.makeToast(context, "请完善反馈类型~", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                break;
        }
    }

    // 弹出Dialog的时候,暂停计时器 以及 studyRecorder
    private void pauseOrResumeTimers(boolean pause) {
        // Analysis mode never runs the countdown, so both directions do nothing there.
        if (studyMode == StudyMode.EnumStudyMode_Analysis) {
            return;
        }
        if (pause) {
            pauseTimers();
        } else {
            resumeTimers();
        }
    }

    /**
     * Setting timing to false before startTimers makes it cancel the tick and idle runnables and
     * flush the page time. The recorder is stopped in every mode.
     */
    private void pauseTimers() {
        if (studyRecorder != null) {
            studyRecorder.stop();
        }
        timing = false;
        if (studyMode != StudyMode.EnumStudyMode_Analysis) {
            startTimers();
        }
    }

    private void resumeTimers() {
        // Does nothing while pausedForDialog is set. Only clearing it, as the timer dialog's
        // dismissal and a touch release that closes that dialog both do, lets the clock restart
        // after an idle or timer-row pause.
        if (!pausedForDialog) {
            if (studyRecorder != null) {
                studyRecorder.start();
            }
            timing = true;
            if (studyMode != StudyMode.EnumStudyMode_Analysis) {
                startTimers();
            }
        }
    }


    /**
     * 主要处理点击提交按钮或者答题卡的交卷按钮的时候调用.
     * 提交前判断是否作答完毕,若未做完则弹出确认框,是否提交.
     */
    private void commitAnswers() {
        // Analysis mode has nothing to submit, so committing just leaves the screen.
        if (studyMode == StudyMode.EnumStudyMode_Analysis) {
            finish();
            return;
        }


        if (paper == null) {
            showToastFromResource(R.string.unknown_error);
            return;
        }
        // 记录当前题的用时并保存答案
        if (!TextUtils.isEmpty(paper.getQuestionList().get(currentIndex).getUseranswer())) {
            recordWasteTime(true);
            initialize();// 上传答案,若上传服务器失败,则清空本地答案.
        }
        boolean confirm = true;
        // The paper counts as complete only if no question, and no sub-question of a composite
        // question, has isRight "0". The first gap stops the scan and leads to a confirmation
        // dialog.
        for (int i = 0; i < paper.getQuestionList().size(); i++) {
            QuestionNew q = paper.getQuestionList().get(i);
            if (q.getStruct() == 2) {
                boolean isConfirm = true;
                for (QuestionNew qs : q.getSubquestionList()) {
                    if ("0".equals(qs.isRight())) {
                        isConfirm = false;
                        break;
                    }
                }
                if (isConfirm) {
                    confirm = true;
                } else {
                    confirm = false;
                    break;
                }
            } else {
                if ("0".equals(q.isRight())) {
                    confirm = false;
                    break;
                }
            }
        }

        if (confirm) {
            // 已经做完
            submitWithAllAnswered();
        } else {// 对话框询问是否提交.

            confirmSubmitUnanswered();
        }
    }

    /**
     * 验证做完全部答案后,点击提交的,直接提交.
     */
    private void submitWithAllAnswered() {
        // Both modes hand in at once. Analysis mode never reaches here, because commitAnswers
        // finishes first.
        if (studyMode == StudyMode.EnumStudyMode_Exam) {
            submitPaper(true);
        } else if (studyMode == StudyMode.EnumStudyMode_Practice) {
            submitPaper(true);
        }
    }

    /**
     * 没做完全部,点击提交会先弹出提示框
     */
    private void confirmSubmitUnanswered() {
        // Confirm hands in, and cancel only dismisses the loading state. The two modes differ only
        // in the title and the button text.
        if (studyMode == StudyMode.EnumStudyMode_Exam) {
            showDialogWithCancelable("确认提交", "检测到您还有未答的题目，确认提交？", "确认", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, View button) {
                    submitPaper(true);
                }
            }, "取消", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, View button) {
                    dismissLoading();
                }
            }, true);
        } else if (studyMode == StudyMode.EnumStudyMode_Practice) {
            showDialogWithCancelable("是否提交？", "检测到您还有未答的题目，确认提交？", "提交", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, View button) {
                    submitPaper(true);
                }
            }, "取消", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, View button) {
                    dismissLoading();
                }
            }, true);
        }
    }

    /**
     * 切换到指定的题.
     *
     * @param intent the data.
     */
    public void jumpToQuestion(Intent intent) {

        // Without a paper, or with a question_index that is missing (default -1) or out of range,
        // the pager goes to the first question.
        if (paper == null) {
            viewPager.setCurrentItem(0);
            return;
        }
        int idx = intent.getIntExtra("question_index", -1);
        if (idx >= 0 && idx < paper.getQuestionList().size()) {
            viewPager.setCurrentItem(idx);

            QuestionNew q = paper.getQuestionList().get(idx);
            // For a composite question, a valid subquestion_index is handed to its fragment; an
            // out-of-range one is ignored.
            if (q.getStruct() == 2) {
                int subIdx = intent.getIntExtra("subquestion_index", -1);
                if (subIdx >= 0 && subIdx < q.getSubquestionList().size()) {
                    ((QuestionFragmentNew) fragments.get(idx)).setSubQuestionIndex(subIdx);
                }
            }
        } else {
            viewPager.setCurrentItem(0);// 默认试题开始
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreate as well, so this is where the countdown and idle check first start,
        // unless a timer-dialog pause is in force.
        if (periodicUploader != null && periodicUploader.isEnabled() == false) {
            periodicUploader.setEnabled(true);
        }
        pauseOrResumeTimers(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Disabling the uploader and pausing the timers also flushes the current page time through
        // startTimers.
        if (periodicUploader != null && periodicUploader.isEnabled() == true) {
            periodicUploader.setEnabled(false);
        }
        pauseOrResumeTimers(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An answered current question gets its last stretch of time recorded locally; nothing is
        // uploaded here.
        if (studyMode != StudyMode.EnumStudyMode_Analysis) {// 非解析模式
            if (paper != null && !ListUtils.isEmpty(paper.getQuestionList()) && paper.getQuestionList().size() > currentIndex) {
                if (!TextUtils.isEmpty(paper.getQuestionList().get(currentIndex).getUseranswer())) {
                    recordWasteTime(true);
                }
            }
        }

        // Removes pending ticks, idle checks and queued messages, including a pending message 3
        // that would open the report after the screen is gone.
        uiHandler.removeCallbacksAndMessages(null);
        if (periodicUploader != null) {
            periodicUploader.stopReporting(); // 销毁定时器任务
        }

        // The keyboard is hidden with rootView's window token when the input method is active.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (imm.isActive())
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Any exception from the default back handling is printed and ignored, so analysis
            // mode still finishes.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (studyMode == StudyMode.EnumStudyMode_Analysis) finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returning RESULT_OK carries question_index and subquestion_index for
        // jumpToQuestion.
        if (requestCode == 1) {
            if (RESULT_OK == resultCode) {// 跳转到对应题
                jumpToQuestion(data);
            }
        }
    }

    @Override
    protected void handleJson(JSONObject json, int post) {
        // Codes are read as ranges: 100000 to 199999 for saved answers and 200000 and up for
        // collect. The fixed codes are 20 for corrections, 98 for wrong-question removal and 99
        // for hand-in. A saved answer is only logged.
        if (post >= 100000 && post < 200000) {// 保存答案成功
            post = post - 100000;// post = 100000 + currentIndex * 100 + subQuestionIndex;
            int currentIndex = post / 100;
            int subQuestionIndex = post % 100;
            QuestionNew q = paper.getQuestionList().get(currentIndex);
            if (q.getSubquestionList().size() > 0) {
                LogUtil2.log(pageName, "用户答案保存成功！  答案试题为第" + (currentIndex + 1) + "题" + " 第" + (subQuestionIndex + 1) + "小题");
            } else {
                LogUtil2.log(pageName, "用户答案保存成功！  答案试题为第" + (currentIndex + 1) + "题");
            }
        } else if (post >= 200000) {// 收藏/取消收藏 成功

            // The index arrives boxed in msg.obj; case 1 of uiHandler casts it back with (int) and
            // toggles the local collect state only after the server confirmed.
            uiHandler.obtainMessage(1, post - 200000).sendToTarget();

        } else if (post == 20) {// 反馈试题纠错成功
            if (correctionDialog != null && correctionDialog.isShowing()) {
                correctionDialog.dismiss();
                CustomToast toast = CustomToast.makeToast(context, "已成功提交纠错内容", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        } else if (post == 98) { // 移除错题成功
            // Uses whichever question is current when the reply arrives.
            QuestionNew q = paper.getQuestionList().get(currentIndex);
            wrongQids.add(q.getQid());
            CustomToast toast = CustomToast.makeToast(context, "移除错题成功", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } else if (post == 99) {
            // The decision to open the report is made in uiHandler case 3, based on submitted.
            uiHandler.obtainMessage(3).sendToTarget();
        }
    }


    @Override
    protected void onRequestDone(int post) {
        // Uses the same code ranges as handleJson. A failed answer save clears that answer, a
        // failed collect goes to message 2, and codes 98 and 99 show failure toasts.
        if (post >= 100000 && post < 200000) {// 处理保存失败
            handleSaveFailure(post);
        } else if (post >= 200000) {// 收藏/取消收藏的请求失败
            uiHandler.obtainMessage(2, post - 200000).sendToTarget();
        } else if (post == 98) {
            CustomToast toast = CustomToast.makeToast(context, "移除错题失败!", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        } else if (post == 99) {
            // Without a context, the toast is skipped.
            if (context == null) {
                return;
            }
            CustomToast toast = CustomToast.makeToast(context, "试卷提交失败！请重新提交！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }

    }

    @Override
    protected void onRetry(int post) {
        // Handled like onRequestDone, except that the toasts for 98 and 99 are built with
        // makeToastWithExtra and a short duration.
        if (post >= 100000 && post < 200000) {// 答案保存失败
            handleSaveFailure(post);
        } else if (post >= 200000) {// 收藏试题请求失败
            uiHandler.obtainMessage(2, post - 200000).sendToTarget();
        } else if (post == 98) {
            CustomToast toast = CustomToast.makeToastWithExtra(context, "移除错题失败", Toast.LENGTH_SHORT, "");
            toast.show();
            VdsAgent.showToast(toast);
        } else if (post == 99) {
            CustomToast toast = CustomToast.makeToastWithExtra(context, "试卷提交失败！请重新提交！", Toast.LENGTH_SHORT, "");
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * 用户设置对话框.
     *
     * @param show the switch state.
     */
    private void showUserSettings(boolean show) {
        // Builds a new dialog on each call, and the switch starts from the given value.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(context, R.layout.dialog_user_set, null);
        final AlertDialog dialog = builder.create();
        v.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        Switch compat = (Switch) v.findViewById(R.id.id_switch);
        compat.setChecked(show);
        compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Each change updates showSettings and saves it through AppPrefs, which
                // readIntentExtras reads back on the next launch.
                showSettings = isChecked;
                AppPrefs.getInstance().setAutoMode(QuestionAct.this, showSettings);
            }
        });
        dialog.setView(v);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        VdsAgent.showDialog(dialog);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        if (window != null) {
            final View curView = v;
            v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener is removed first, so the sizing runs only on the first draw.
                    curView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int h = curView.getMeasuredHeight();
                    curView.getMeasuredWidth();
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    // Height is capped at 30% of the screen. On a 2000 px display the cap is 600,
                    // so content measured at 450 px keeps 450 and content at 800 px gets 600.
                    int maxHeight = (int) (outMetrics.heightPixels * 0.3);


                    if (h < maxHeight) {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, h);
                    } else {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
                    }

                    return true;
                }
            });
        }
        // This WRAP_CONTENT layout is set right after show(). The pre-draw listener then replaces
        // it with the measured or capped height on the first draw.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * 弹出反馈对话框
     */
    private void showErrorCorrectionDialog() {
        // Inflates fresh views on every call and replaces checkOne to checkEight and the entries
        // of errorTypeBoxes and errorRangeBoxes, so selection handling always works on the visible
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = View.inflate(context, R.layout.dialog_error_correction, null);
        correctionDialog = builder.create();
        checkOne = (CheckBox) v.findViewById(R.id.id_check_one);
        checkOne.setOnClickListener(this);
        errorTypeBoxes[0] = checkOne;
        checkTwo = (CheckBox) v.findViewById(R.id.id_check_two);
        checkTwo.setOnClickListener(this);
        errorTypeBoxes[1] = checkTwo;
        checkThree = (CheckBox) v.findViewById(R.id.id_check_three);
        checkThree.setOnClickListener(this);
        errorTypeBoxes[2] = checkThree;
        checkFour = (CheckBox) v.findViewById(R.id.id_check_four);
        checkFour.setOnClickListener(this);
        errorTypeBoxes[3] = checkFour;

        checkFive = (CheckBox) v.findViewById(R.id.id_check_five);
        checkFive.setOnClickListener(this);
        errorRangeBoxes[0] = checkFive;
        checkSix = (CheckBox) v.findViewById(R.id.id_check_six);
        checkSix.setOnClickListener(this);
        errorRangeBoxes[1] = checkSix;
        checkSeven = (CheckBox) v.findViewById(R.id.id_check_seven);
        checkSeven.setOnClickListener(this);
        errorRangeBoxes[2] = checkSeven;
        checkEight = (CheckBox) v.findViewById(R.id.id_check_eight);
        checkEight.setOnClickListener(this);
        errorRangeBoxes[3] = checkEight;

        commitCorrectionButton = (Button) v.findViewById(R.id.id_commit);
        commitCorrectionButton.setOnClickListener(this);

        subjectiveAnswerEdit = (EditText) v.findViewById(R.id.id_subjective_questions_answer);
        subjectiveAnswerEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // descriptionText is set here, before afterTextChanged reads its length.
                lengthTextView.setText(s.length() + "/" + 100);
                descriptionText = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit toast appears once the text reaches 100 characters; this watcher does
                // not cut the text.
                if (descriptionText.length() >= 100) {
                    CustomToast toast = CustomToast.makeToastWithExtra(QuestionAct.this, "最多输入100个字~", Toast.LENGTH_SHORT, "");
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                // An empty box clears descriptionFilled, so deleting the text disables submission
                // again.
                if (s.length() > 0) {
                    descriptionFilled = true;
                } else {
                    descriptionFilled = false;
                }
                if (errorTypeChecked && errorRangeChecked && descriptionFilled) {
                    commitCorrectionButton.setBackgroundResource(R.drawable.shape_adapter_answer_card_commit_btn);
                } else {
                    commitCorrectionButton.setBackgroundResource(R.drawable.shape_dialog_error_commit);
                }
            }
        });
        lengthTextView = (TextView) v.findViewById(R.id.id_tv_length);
        v.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                correctionDialog.dismiss();
            }
        });
        correctionDialog.setView(v);
        // Every close path resumes the timers, subject to pausedForDialog.
        correctionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resumeTimers();
            }
        });
        correctionDialog.setCanceledOnTouchOutside(true);
        correctionDialog.show();
        VdsAgent.showDialog(correctionDialog);

        correctionDialog.getWindow().setGravity(Gravity.BOTTOM);
        correctionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        // The dialog fills the screen, with bottom gravity and a white background.
        correctionDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Four boxes each, for the type group and the range group. showErrorCorrectionDialog fills
     * them, and the two selection methods read them, so those methods can run only after the
     * dialog has been built.
     */
    private CheckBox[] errorTypeBoxes = new CheckBox[4];
    private CheckBox[] errorRangeBoxes = new CheckBox[4];
    /**
     * position is used as the question index in the paper.
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            if (paper == null) {
                showToastFromResource(R.string.unknown_error);
                return;
            }
            if (paper.getQuestionList() == null || paper.getQuestionList().get(position) == null) {
                return;
            }
            QuestionNew q = paper.getQuestionList().get(position);
            // A composite question opens WrongQuestionDialog to pick a sub-question, with an extra
            // argument in analysis mode, and the choice comes back through subQuestionListener.
            // The answer card stays open until then.
            if (q.getStruct() == 2) {// 跳转大题
                Dialog dialog;
                if (studyMode == StudyMode.EnumStudyMode_Analysis) {
                    dialog = new WrongQuestionDialog(context, q, false, true);
                } else {
                    dialog = new WrongQuestionDialog(context, q, true);
                }
                ((WrongQuestionDialog) dialog).questionIndex = position;
                ((WrongQuestionDialog) dialog).setOnDialogItemListener(subQuestionListener);
                dialog.show();
                VdsAgent.showDialog(dialog);

            } else {

                // Any other question jumps straight to itself with sub-question 0 and closes the
                // card.
                Intent intent = new Intent();
                intent.putExtra("question_index", position);
                intent.putExtra("subquestion_index", 0);
                jumpToQuestion(intent);
                answerCardDialog.dismiss();
            }
        }
    };


    /**
     * 答题卡中选择小题的回调.
     */
    WrongQuestionDialog.OnDialogItemListener subQuestionListener = new WrongQuestionDialog.OnDialogItemListener() {

        @Override
        public void onItemSelected(int position, int subPosition) {// 跳转到该大题,且为该大题点击的题目.
            // Jumps to the chosen sub-question of the chosen question and closes the answer card.
            Intent intent = new Intent();
            intent.putExtra("question_index", position);
            intent.putExtra("subquestion_index", subPosition);
            jumpToQuestion(intent);
            answerCardDialog.dismiss();
        }
    };

    /**
     * 反馈内容中的反馈类型选项
     *
     * @param sender  the current view.
     * @param checked the select box status, true for checked.
     */
    private void updateErrorTypeSelection(CheckBox sender, boolean checked) {
        // Makes the four type boxes act like radio buttons: checking one unchecks the others and
        // sets errorType to its label, while unchecking leaves errorType "". Example: ticking the
        // second box gives "解析不匹配" and errorTypeChecked true; unticking it gives "" and false.
        errorType = "";
        if (checked) {
            for (CheckBox box : errorTypeBoxes) {
                if (box != sender) {
                    box.setChecked(false);
                } else {
                    switch (box.getId()) {
                        case R.id.id_check_one:
                            errorType = "错别字";
                            break;
                        case R.id.id_check_two:
                            errorType = "解析不匹配";
                            break;
                        case R.id.id_check_three:
                            errorType = "答案错误";
                            break;
                        case R.id.id_check_four:
                            errorType = "其他";
                            break;
                    }
                }
            }
        }

        // errorTypeChecked ends true if any box is checked and false if none is.
        for (CheckBox box : errorTypeBoxes) {
            if (box.isChecked()) {
                errorTypeChecked = true;
                break;
            } else {
                errorTypeChecked = false;
            }
        }
        if (errorTypeChecked && errorRangeChecked && descriptionFilled) {
            commitCorrectionButton.setBackgroundResource(R.drawable.shape_adapter_answer_card_commit_btn);
        } else {
            commitCorrectionButton.setBackgroundResource(R.drawable.shape_dialog_error_commit);
        }
    }

    /**
     * 反馈内容中的反馈范围
     *
     * @param sender  the current view.
     * @param checked the select box status, true for checked.
     */
    private void updateErrorRangeSelection(CheckBox sender, boolean checked) {
        // Applies the same radio handling as updateErrorTypeSelection to the range boxes and
        // errorRange.
        errorRange = "";
        if (checked) {
            for (CheckBox box : errorRangeBoxes) {
                if (box != sender) {
                    box.setChecked(false);
                } else {
                    switch (box.getId()) {
                        case R.id.id_check_five:
                            errorRange = "试题内容";
                            break;
                        case R.id.id_check_six:
                            errorRange = "参考答案";
                            break;
                        case R.id.id_check_seven:
                            errorRange = "解析";
                            break;
                        case R.id.id_check_eight:
                            errorRange = "其他";
                            break;
                    }
                }
            }
        }
        // errorRangeChecked ends true only when one of the four range boxes is checked.
        for (CheckBox box : errorRangeBoxes) {
            if (box.isChecked()) {
                errorRangeChecked = true;
                break;
            } else {
                errorRangeChecked = false;
            }
        }
        if (errorTypeChecked && errorRangeChecked && descriptionFilled) {// 若所有内容均验证通过.
            commitCorrectionButton.setBackgroundResource(R.drawable.shape_adapter_answer_card_commit_btn);
        } else {
            commitCorrectionButton.setBackgroundResource(R.drawable.shape_dialog_error_commit);
        }
    }

    /**
     * 反馈内容提交
     */
    private void submitErrorCorrection() {
        // Reports on the question at currentIndex, using its top-level qid, with the selected
        // type, range and description text.
        if (paper != null && paper.getQuestionList() != null && currentIndex < paper.getQuestionList().size()) {
            QuestionNew q = paper.getQuestionList().get(currentIndex);
            HashMap<String, String> data = new HashMap<>();
            data.put("uid", App.getAccount(context).getUid());
            data.put("sessionid", App.getAccount(context).getSessionid());
            data.put("qid", q.getQid());
            data.put("type", errorType);
            data.put("range", errorRange);
            data.put("content", descriptionText);
            showLoading(true);
            request(App.apiBaseUrl + "/question/questioncorrection", "【考点练习】", data, 20, "");
        }
    }

    /**
     * 答题卡的弹出
     *
     * @param isCommitEnable whether enable commit if enter main activity by viewPager or commitAnswers() method.
     */
    public void showAnswerCard(boolean isCommitEnable) {
        // Called with false only from the last-page swipe. In practice mode that hands in, and the
        // report opens once the hand-in succeeds (or at once when no hand-in is sent); in other
        // modes it shows the card.
        if (isCommitEnable == false && studyMode == StudyMode.EnumStudyMode_Practice) {
            commitAnswers();
            // Returns when submitPaper could send a request, leaving the report to uiHandler
            // message 3. It goes on only for learnType "13" or a paper without an id, where
            // submitPaper sends nothing.
            if (!"13".equals(learnType) && paper.getPaperid() != null) return;
            // 提交后跳转报告页.
            Intent intent = null;
            intent = new Intent(QuestionAct.this, ReportActNew.class);
            intent.putExtra("reportPaperId", paper.getPaperid());
            intent.putExtra("learnType", paper.getLearnType());
            intent.putExtra("unitid", unitId);
            intent.putExtra("typetitle", typeTitle);
            intent.putExtra("courseid", courseId);
            intent.putExtra("kpId", knowledgePointId);
            intent.putExtra("isAnalysisMode", analysisMode);

            intent.putExtra("zqId", zqId);
            intent.putExtra("zqtimer", zqTimer);
            intent.putExtra("zqlevel", zqLevel);
            intent.putExtra("zqquestionNum", zqQuestionNum);
            intent.putExtra("zqtitle", zqTitle);
            intent.putExtra("zqtype", zqType);
            startActivity(intent);
            finish();

        } else {
            // Builds a fresh card each time, so it shows the current answers.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View cardView = View.inflate(context, R.layout.dialog_answer_card, null);
            answerCardDialog = builder.create();
            GridView gridView = (GridView) cardView.findViewById(R.id.id_grid_choose);
            setupAnswerCard(gridView, cardView);

            cardView.findViewById(R.id.id_close).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    answerCardDialog.dismiss();
                }
            });
            TextView commit = (TextView) cardView.findViewById(R.id.id_commit);
            // Only exam mode shows the card's hand-in button, which runs the same commitAnswers
            // path as the title-bar button.
            if (studyMode == StudyMode.EnumStudyMode_Analysis || studyMode == StudyMode.EnumStudyMode_Practice) {
                commit.setVisibility(View.GONE);// 解析和练习模式不显示交卷按钮.
                VdsAgent.onSetViewVisibility(commit, View.GONE);
            } else {
                commit.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(commit, View.VISIBLE);
            }
            commit.setOnClickListener(new View.OnClickListener() {// 答题卡提交按钮,点击交卷.
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    commitAnswers();
                }
            });
            answerCardDialog.setView(cardView);
            answerCardDialog.setCanceledOnTouchOutside(true);
            answerCardDialog.show();
            VdsAgent.showDialog(answerCardDialog);
            final Window window = answerCardDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            if (window != null) {
                final View finalCardView = cardView;
                cardView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        finalCardView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int h = finalCardView.getMeasuredHeight();
                        finalCardView.getMeasuredWidth();
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        wm.getDefaultDisplay().getMetrics(outMetrics);
                        // Uses the same one-time sizing as the settings dialog, with a 70% cap: on
                        // a 2000 px screen the card is at most 1400 px tall.
                        int maxHeight = (int) (outMetrics.heightPixels * 0.7);


                        if (h < maxHeight) {
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, h);
                        } else {
                            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
                        }

                        return true;
                    }
                });
            }
            answerCardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
            // WRAP_CONTENT applies until the pre-draw listener sets the measured or capped height.
            answerCardDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * 设置答题卡
     *
     * @param gridView The gridView.
     * @param anchor   The answer card content view containing the tools layout.
     */
    private void setupAnswerCard(GridView gridView, View anchor) {
        // 这里跳转解析模式答题卡
        if (studyMode == StudyMode.EnumStudyMode_Analysis) {

            // Analysis mode builds its own cells and counts from each question's integer
            // getIsright(). 0 counts as not done, 1 as right, 2 as wrong and 3 as not supported,
            // with cell states "2", "3", "4" and "1" respectively.
            TextView do_right_tv = (TextView) anchor.findViewById(R.id.do_right_tv);
            TextView do_wrong_tv = (TextView) anchor.findViewById(R.id.do_wrong_tv);
            TextView not_done_tv = (TextView) anchor.findViewById(R.id.not_done_tv);
            TextView not_support_tv = (TextView) anchor.findViewById(R.id.not_support_tv);
            View anchorView = anchor.findViewById(R.id.id_tools_ll);
            anchorView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(anchorView, View.VISIBLE);
            List<SelectCourseGridData> list = new ArrayList<>();
            int did_right_num = 0;
            int did_wrong_num = 0;
            int not_did_num = 0;
            int not_support_num = 0;
            if (paper != null && paper.getQuestionList() != null && paper.getQuestionList().size() >= 1) {
                for (int i = 0; i < paper.getQuestionList().size(); i++) {
                    // For a composite question with isright 0, each sub-question is counted on its
                    // own: an answer other than "" counts as not supported and an empty one as not
                    // done. The cell is "1" if any sub-question was answered. Example: three
                    // sub-questions with two answered add 2 and 1 and give cell "1". A null answer
                    // is not equal to "" and so counts as answered.
                    if (paper.getQuestionList().get(i).getIsright() == 0) {
                        if (paper.getQuestionList().get(i).getSubquestionList() == null || paper.getQuestionList().get(i).getSubquestionList().size() == 0) {
                            //不存在做答大题
                            list.add(new SelectCourseGridData("" + (i + 1), "2"));
                            not_did_num++;
                        } else {
                            //存在大题,获取小题答案
                            boolean did = false;
                            for (int j = 0; j < paper.getQuestionList().get(i).getSubquestionList().size(); j++) {
                                if (!"".equals(paper.getQuestionList().get(i).getSubquestionList().get(j).getUseranswer())) {
                                    did = true;
                                    not_support_num++;
                                } else {
                                    not_did_num++;
                                }
                            }
                            if (did) {
                                list.add(new SelectCourseGridData("" + (i + 1), "1"));
                            } else {
                                list.add(new SelectCourseGridData("" + (i + 1), "2"));
                            }
                        }

                    } else if (paper.getQuestionList().get(i).getIsright() == 1) {
                        // Values of getIsright() other than 0 to 3 add neither a cell nor a count.
                        list.add(new SelectCourseGridData("" + (i + 1), "3"));
                        did_right_num++;
                    } else if (paper.getQuestionList().get(i).getIsright() == 2) {
                        list.add(new SelectCourseGridData("" + (i + 1), "4"));
                        did_wrong_num++;
                    } else if (paper.getQuestionList().get(i).getIsright() == 3) {
                        not_support_num++;
                        list.add(new SelectCourseGridData("" + (i + 1), "1"));
                    }
                }
                do_right_tv.setText("做对(" + did_right_num + ")");
                do_wrong_tv.setText("做错(" + did_wrong_num + ")");
                not_done_tv.setText("未做(" + not_did_num + ")");
                not_support_tv.setText("不支持判分(" + not_support_num + ")");

                // Counts and the grid are set only when the paper has at least one question;
                // otherwise an error toast shows and the grid stays empty.
                ExamChooseAdapter adapter = new ExamChooseAdapter(3, this, list);
                gridView.setAdapter(adapter);
                if (gridItemClickListener != null) {
                    gridView.setOnItemClickListener(gridItemClickListener);
                }
            } else {
                showToastFromResource(R.string.unknown_error);
            }


        }
        else { // 非解析模式隐藏统计栏.
            // Outside analysis mode the stats bar is hidden, and AnswerCardAdapter draws the cells
            // from the paper and the mode.
            View anchorView = anchor.findViewById(R.id.id_tools_ll);
            anchorView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(anchorView, View.GONE);

            answerCardAdapter = new AnswerCardAdapter(context, paper, studyMode);
            gridView.setAdapter(answerCardAdapter);
            if (gridItemClickListener != null) {
                gridView.setOnItemClickListener(gridItemClickListener);
            }
        }

    }
}
