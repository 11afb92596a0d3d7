/*
 * Builds an automatically assembled practice paper from the user's choices and opens it for
 * answering. On start it reads the course, mode and mode title from the launching intent and
 * requests the course's unit list with id 21, which fills chapterList for the unit-picker dialog.
 * Tab, bubble and dialog clicks store the scope, question type, difficulty, question count and
 * time limit in fields, and createNewTest sends them all with id 78611. handleJson routes each
 * reply by that id; the 78611 reply becomes a TestPaperNew that is handed to QuestionAct together
 * with the same fields. The count and time pickers keep shared tracker fields that record which
 * option is highlighted, so the next pick can undo it.
 */
package com.prisavan.activities.module2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.question.QuestionAct;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.ChapterAdapter3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ViewClickListener;

/**
 * 智能组卷
 */
public class IntelligencecombinationTestAct extends BaseActivity implements View.OnClickListener {

    /**
     * Question-type tabs; selectTypeTab keeps exactly one of these three in the selected look and
     * mirrors the choice in typeValue.
     */
    private TextView randomTypeView; // 随机模式
    private TextView notDoneView; // 没做过
    private TextView wrongView; // 做过错题

    /**
     * Difficulty tabs; selectLevelTab keeps one of these four selected and mirrors the choice in
     * levelValue.
     */
    private TextView randomLevelView; // 随机
    private TextView difficultyView; // 难
    private TextView middleView; // 中
    private TextView easyView; // 易

    /**
     * Each count and time option is drawn by a bubble, a round and a text view, and
     * initBubbleViews wires all three to one shared listener; the selection methods show the
     * chosen option's bubble and hide the one shown before.
     */
    private TextView bubble30Num;
    private TextView bubble30Time;
    private TextView bubble45Time;
    private TextView bubble60Time;
    private TextView testHistoryView;
    private TextView bubble10Num;
    private TextView bubble20Num;

    private TextView bubble60Num;
    private TextView bubble90Time;
    private TextView bubble120Time;
    private TextView round30Num;
    private TextView round45Time;
    private TextView round60Time;
    private TextView round10Num;
    private TextView round20Num;
    private TextView round30Time;
    private TextView round60Num;

    private TextView round90Time;
    private TextView round120Time;
    private TextView text30Num;
    private TextView text45Time;
    private TextView text60Time;
    private TextView text10Num;
    private TextView text20Num;
    private TextView text30Time;
    private TextView text60Num;
    private TextView text90Time;

    private TextView text120Time;
    private TextView createTestView;
    private EditText testNameEdit;

    /**
     * Round view of the highlighted count option and the bubble now visible for it; each
     * selectCount method resets these to the normal look and then repoints them at its own views.
     */
    private TextView selectedCountView;
    private TextView shownCountView;

    /**
     * Same pair for the time picker, used by the selectTime methods.
     */
    private TextView selectedTimeView;
    private TextView shownTimeView;

    /**
     * Fixed once in onCreate as the eight-digit year-month-day date plus a suffix; used only when
     * the name field is empty at creation time.
     */
    private String defaultTitle;
    private String title; // 试卷名称
    /**
     * 0 random, 1 hard, 2 middle, 3 easy, as set by selectLevelTab; sent as level and forwarded as
     * zqlevel.
     */
    private int levelValue = 0; // 难度级别
    /**
     * 1 random, 2 not done, 3 done wrong, as set by selectTypeTab; sent as type and forwarded as
     * zqtype.
     */
    private int typeValue = 1; // type值
    /**
     * The default 60 matches the round60Time view that initBubbleViews marks as selected; changing
     * one without the other makes the highlight and the sent value disagree.
     */
    private int timeLimit = 60; // 考试时间
    /**
     * The default 30 matches the round30Num view that initBubbleViews marks as selected.
     */
    private int questionCount = 30; // 题目数

    private String courseId; // 课程id
    private String typeTitle; // 模式名称
    /**
     * Read from the intent key type; forwarded to QuestionAct as learnType and to the history
     * screen as modelType.
     */
    private int modelType = 0; // 模式类型

    /**
     * null means all units. updateChapterSelection fills it from the entries whose isHas is true,
     * and createNewTest joins it with commas.
     */
    private List<String> selectedUnitIds; // 已选择考点列表
    private ChapterAdapter3 chapterAdapter; // 考点列表适配器
    /**
     * One list object shared by the unit-list reply, the dialog adapter and
     * updateChapterSelection; each reload clears and refills it in place rather than replacing it.
     */
    private List<ChapterUnti> chapterList = new ArrayList<>();
    /**
     * Taken from the id of the 78611 reply and forwarded to QuestionAct as zqId.
     */
    private String paperId; // 生产试卷ID
    private AlertDialog chapterDialog; // 考点选择Dialog
    private TextView allKnowPoint;
    private TextView partKnowPoint;
    /**
     * Comma-joined unit ids last sent by createNewTest, kept so the 78611 reply can forward the
     * same string as unitid.
     */
    private String unitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_intelligencecombinationtest);
        // The date is taken once, so the default name keeps the day the screen was opened.
        defaultTitle = new SimpleDateFormat("yyyyMMdd").format(new Date());
        defaultTitle = defaultTitle + " 智能组卷";
        // Views and their listeners are bound before the intent is read and the unit list is
        // requested.
        initViews();
        readIntentExtras();
    }

    /**
     * courseId, modelType and typeTitle are read here and later sent in the request and passed on
     * to QuestionAct and the history screen.
     */
    private void readIntentExtras() {
        courseId = getIntent().getStringExtra("courseId");
        modelType = getIntent().getIntExtra("type", 0);
        typeTitle = getIntent().getStringExtra("typeTitle");
        loadChapterList();
    }

    /**
     * 获取课程下考点列表
     */
    public void loadChapterList() {
        // Without a course id no request goes out, so chapterList stays empty and the unit dialog
        // opens with no rows.
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        map.put("market", App.channelCode);
        map.put("type", "1");
        map.put("isPageing", "0");
        map.put("version", "1");
        // Passing id 21 routes the reply to the unit-list case of handleJson.
        request(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表",
                map, 21);
    }

    @Override
    protected void handleJson(JSONObject json, int id) {
        // The base handler runs first, then the id given to request picks the case.
        super.handleJson(json, id);
        switch (id) {
            // 获取课程下考点列表
            case 21: {
                // A reply without unitlist still clears the old units, leaving chapterList empty
                // instead of stale.
                JSONArray array = json.optJSONArray("unitlist");
                if (chapterList != null) {
                    chapterList.clear();
                }
                if (array != null) {
                    ChapterUnti chapterUnti = null;
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is turned back into JSON text and mapped by Gson onto a
                        // fresh ChapterUnti, appended in server order.
                        chapterUnti = new Gson().fromJson(array.opt(i)
                                .toString(), ChapterUnti.class);
                        chapterList.add(chapterUnti);
                    }
                }
            }
            break;

            // 生成智能组卷试卷
            case 78611: {
                CustomToast customToast = CustomToast.makeText(context, "创建新智能组卷成功！", Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                // If parse throws, testPaper stays null and paperId keeps its earlier value, and
                // QuestionAct is still started below.
                TestPaperNew testPaper = null;
                try {
                    testPaper = TestPaperNew.parse(json);
                    // A reply without id gives an empty paperId, which is forwarded as zqId.
                    if (json.has("id")) {
                        paperId = json.optString("id");
                    } else {
                        paperId = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The parsed paper reaches QuestionAct in two ways: through the testPaper field on
                // the App instance and as the testpaper extra.
                Intent intent = new Intent(this, QuestionAct.class);

                App.getAppInstance().testPaper = testPaper;
                intent.putExtra("isAnalysisMode", "0");
                intent.putExtra("testpaper", testPaper);
                intent.putExtra("learnType", String.valueOf(modelType));
                intent.putExtra("typetitle", typeTitle);
                intent.putExtra("unitid", unitId);
                intent.putExtra("courseid", courseId);
                intent.putExtra("kpId", "");
                // The zq extras are read from the fields when the reply arrives, not from the sent
                // request, and numbers are passed as strings; for example a 45-minute, 20-question
                // paper gives zqtimer "45" and zqquestionNum "20".
                intent.putExtra("zqtimer", "" + timeLimit);
                intent.putExtra("zqtitle", title);
                intent.putExtra("zqquestionNum", "" + questionCount);
                intent.putExtra("zqtype", "" + typeValue);
                intent.putExtra("zqlevel", "" + levelValue);
                intent.putExtra("zqId", paperId);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Scope, type, level, create and history views all use this activity's onClick; the count and
     * time pickers get their own listeners in initBubbleViews.
     */
    private void initViews() {
        testHistoryView = (TextView) findViewById(R.id.test_history_tv);
        testHistoryView.setOnClickListener(this);
        allKnowPoint = (TextView) findViewById(R.id.all_know_point);
        allKnowPoint.setOnClickListener(this);
        partKnowPoint = (TextView) findViewById(R.id.part_know_point);
        partKnowPoint.setOnClickListener(this);


        randomTypeView = (TextView) findViewById(R.id.random);
        randomTypeView.setOnClickListener(this);
        notDoneView = (TextView) findViewById(R.id.notdone);
        notDoneView.setOnClickListener(this);
        wrongView = (TextView) findViewById(R.id.wrongquestions);
        wrongView.setOnClickListener(this);

        randomLevelView = (TextView) findViewById(R.id.random_t);
        randomLevelView.setOnClickListener(this);
        difficultyView = (TextView) findViewById(R.id.difficulty);
        difficultyView.setOnClickListener(this);
        middleView = (TextView) findViewById(R.id.middle);
        middleView.setOnClickListener(this);
        easyView = (TextView) findViewById(R.id.easy);
        easyView.setOnClickListener(this);

        createTestView = (TextView) findViewById(R.id.create_new_test_btn);
        createTestView.setOnClickListener(this);
        testNameEdit = (EditText) findViewById(R.id.test_name_et);
        initBubbleViews();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // The VdsAgent hook runs first on every click, before the view id is dispatched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // All units clears the selection at once, while part units only opens the dialog; the
            // highlight for part units changes when the dialog's buttons are pressed.
            case R.id.all_know_point:
                selectKnowPoint(true);
                break;
            case R.id.part_know_point:
                showChapterDialog();
                break;
            case R.id.notdone:
            case R.id.wrongquestions:
            case R.id.random:
                selectTypeTab(v.getId());
                break;
            case R.id.random_t:
            case R.id.difficulty:
            case R.id.middle:
            case R.id.easy:
                selectLevelTab(v.getId());
                break;
            case R.id.create_new_test_btn:
                createNewTest();
                break;
            case R.id.test_history_tv:
                // The history screen gets the same course, title and mode, with the mode under the
                // key modelType.
                startActivity(new Intent(this, CombinationTestHistory.class)
                        .putExtra("courseId", courseId)
                        .putExtra("typeTitle", typeTitle)
                        .putExtra("modelType", modelType));
                break;

        }
    }

    /**
     * true clears selectedUnitIds so the next paper covers all units; false leaves the list that
     * updateChapterSelection built and only swaps which tab looks selected, using the selected and
     * normal drawables and title colors.
     */
    private void selectKnowPoint(boolean isAllSelect) {
        if (isAllSelect) {
            selectedUnitIds = null;
            allKnowPoint.setBackgroundResource(R.drawable.act_test_sectled);
            allKnowPoint.setTextColor(getResources().getColor(R.color.theme_bar_title));

            partKnowPoint.setBackgroundResource(R.drawable.act_test);
            partKnowPoint.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
        } else {
            partKnowPoint.setBackgroundResource(R.drawable.act_test_sectled);
            partKnowPoint.setTextColor(getResources().getColor(R.color.theme_bar_title));

            allKnowPoint.setBackgroundResource(R.drawable.act_test);
            allKnowPoint.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
        }
    }

    /**
     * Sets typeValue from the clicked tab and gives that tab the selected drawable and color while
     * the other two get the normal pair; an id outside the three changes nothing.
     */
    private void selectTypeTab(int id) {
        switch (id) {
            case R.id.random:
                typeValue = 1;
                randomTypeView.setBackgroundResource(R.drawable.act_test_sectled);
                randomTypeView.setTextColor(getResources().getColor(R.color.theme_bar_title));
                notDoneView.setBackgroundResource(R.drawable.act_test);
                notDoneView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                wrongView.setBackgroundResource(R.drawable.act_test);
                wrongView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                break;
            case R.id.notdone:
                typeValue = 2;
                randomTypeView.setBackgroundResource(R.drawable.act_test);
                randomTypeView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                notDoneView.setBackgroundResource(R.drawable.act_test_sectled);
                notDoneView.setTextColor(getResources().getColor(R.color.theme_bar_title));
                wrongView.setBackgroundResource(R.drawable.act_test);
                wrongView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                break;
            case R.id.wrongquestions:
                typeValue = 3;
                randomTypeView.setBackgroundResource(R.drawable.act_test);
                randomTypeView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                notDoneView.setBackgroundResource(R.drawable.act_test);
                notDoneView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                wrongView.setBackgroundResource(R.drawable.act_test_sectled);
                wrongView.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
        }
    }

    /**
     * Sets levelValue from the clicked tab, same scheme as selectTypeTab over four tabs.
     */
    private void selectLevelTab(int id) {
        switch (id) {
            case R.id.random_t:
                levelValue = 0;
                randomLevelView.setBackgroundResource(R.drawable.act_test_sectled);
                randomLevelView.setTextColor(getResources().getColor(R.color.theme_bar_title));
                difficultyView.setBackgroundResource(R.drawable.act_test);
                difficultyView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                middleView.setBackgroundResource(R.drawable.act_test);
                middleView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                easyView.setBackgroundResource(R.drawable.act_test);
                easyView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                break;
            case R.id.difficulty:
                levelValue = 1;
                randomLevelView.setBackgroundResource(R.drawable.act_test);
                randomLevelView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                difficultyView.setBackgroundResource(R.drawable.act_test_sectled);
                difficultyView.setTextColor(getResources().getColor(R.color.theme_bar_title));
                middleView.setBackgroundResource(R.drawable.act_test);
                middleView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                easyView.setBackgroundResource(R.drawable.act_test);
                easyView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                break;
            case R.id.middle:
                levelValue = 2;
                randomLevelView.setBackgroundResource(R.drawable.act_test);
                randomLevelView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                difficultyView.setBackgroundResource(R.drawable.act_test);
                difficultyView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                middleView.setBackgroundResource(R.drawable.act_test_sectled);
                middleView.setTextColor(getResources().getColor(R.color.theme_bar_title));
                easyView.setBackgroundResource(R.drawable.act_test);
                easyView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                break;
            case R.id.easy:
                levelValue = 3;
                randomLevelView.setBackgroundResource(R.drawable.act_test);
                randomLevelView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                difficultyView.setBackgroundResource(R.drawable.act_test);
                difficultyView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                middleView.setBackgroundResource(R.drawable.act_test);
                middleView.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
                easyView.setBackgroundResource(R.drawable.act_test_sectled);
                easyView.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
        }
    }

    /**
     * Field initialisers run before onCreate, so this reference exists by the time initBubbleViews
     * hands it to the views.
     */
    private View.OnClickListener count30Listener = this::selectCount30;

    /**
     * Reached from any of the 30 bubble, round or text views.
     */
    final void selectCount30(View v) {
        // The count is stored before the same-option check, so a repeat click still leaves
        // questionCount at 30.
        questionCount = 30;
        // Without this return a repeat click would show the bubble and then hide it again as the
        // old shown view, leaving no bubble visible.
        if (selectedCountView.getId() == round30Num.getId()) {
            return;
        }
        // The new option is drawn as selected first, then the previously tracked views are reset,
        // then the trackers move here.
        bubble30Num.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bubble30Num, View.VISIBLE);
        round30Num.setBackground(getResources().getDrawable(R.drawable.adapter_study_selected_round));
        shownCountView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(shownCountView, View.INVISIBLE);
        selectedCountView.setBackground(getResources().getDrawable(R.drawable.adapter_study_select_round));
        shownCountView = bubble30Num;
        selectedCountView = round30Num;
    }

    private View.OnClickListener count10Listener = this::selectCount10;

    /**
     * Example: from the default 30, tapping 10 shows bubble10Num, gives round10Num the selected
     * drawable, hides bubble30Num, resets round30Num and sets questionCount to 10.
     */
    final void selectCount10(View v) {
        questionCount = 10;
        if (selectedCountView.getId() == round10Num.getId()) {
            return;
        }
        bubble10Num.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bubble10Num, View.VISIBLE);
        round10Num.setBackground(getResources().getDrawable(R.drawable.adapter_study_selected_round));
        shownCountView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(shownCountView, View.INVISIBLE);
        selectedCountView.setBackground(getResources().getDrawable(R.drawable.adapter_study_select_round));
        shownCountView = bubble10Num;
        selectedCountView = round10Num;
    }

    private View.OnClickListener count20Listener = this::selectCount20;

    /**
     * Same steps as selectCount30 with the 20-question views.
     */
    final void selectCount20(View v) {
        questionCount = 20;
        if (selectedCountView.getId() == round20Num.getId()) {
            return;
        }
        bubble20Num.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bubble20Num, View.VISIBLE);
        round20Num.setBackground(getResources().getDrawable(R.drawable.adapter_study_selected_round));
        shownCountView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(shownCountView, View.INVISIBLE);
        selectedCountView.setBackground(getResources().getDrawable(R.drawable.adapter_study_select_round));
        shownCountView = bubble20Num;
        selectedCountView = round20Num;
    }

    private View.OnClickListener count60Listener = this::selectCount60;

    /**
     * Same steps as selectCount30 with the 60-question views.
     */
    final void selectCount60(View v) {
        questionCount = 60;
        if (selectedCountView.getId() == round60Num.getId()) {
            return;
        }
        bubble60Num.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bubble60Num, View.VISIBLE);
        round60Num.setBackground(getResources().getDrawable(R.drawable.adapter_study_selected_round));
        shownCountView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(shownCountView, View.INVISIBLE);
        selectedCountView.setBackground(getResources().getDrawable(R.drawable.adapter_study_select_round));
        shownCountView = bubble60Num;
        selectedCountView = round60Num;
    }

    private View.OnClickListener time30Listener = this::selectTime30;

    /**
     * Mirrors the count pickers on the time trackers; timeLimit is sent as time and forwarded as
     * zqtimer.
     */
    final void selectTime30(View v) {
        timeLimit = 30;
        // A repeat click keeps timeLimit updated but leaves the views as they are.
        if (selectedTimeView.getId() == round30Time.getId()) {
            return;
        }
        bubble30Time.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bubble30Time, View.VISIBLE);
        round30Time.setBackground(getResources().getDrawable(R.drawable.adapter_study_selected_round));
        shownTimeView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(shownTimeView, View.INVISIBLE);
        selectedTimeView.setBackground(getResources().getDrawable(R.drawable.adapter_study_select_round));
        shownTimeView = bubble30Time;
        selectedTimeView = round30Time;
    }

    private View.OnClickListener time45Listener = this::selectTime45;

    /**
     * Same steps as selectTime30 for 45.
     */
    final void selectTime45(View v) {
        timeLimit = 45;
        if (selectedTimeView.getId() == round45Time.getId()) {
            return;
        }
        bubble45Time.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bubble45Time, View.VISIBLE);
        round45Time.setBackground(getResources().getDrawable(R.drawable.adapter_study_selected_round));
        shownTimeView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(shownTimeView, View.INVISIBLE);
        selectedTimeView.setBackground(getResources().getDrawable(R.drawable.adapter_study_select_round));
        shownTimeView = bubble45Time;
        selectedTimeView = round45Time;
    }

    private View.OnClickListener time60Listener = this::selectTime60;

    /**
     * Same steps as selectTime30 for 60, the default option.
     */
    final void selectTime60(View v) {
        timeLimit = 60;
        if (selectedTimeView.getId() == round60Time.getId()) {
            return;
        }
        bubble60Time.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bubble60Time, View.VISIBLE);
        round60Time.setBackground(getResources().getDrawable(R.drawable.adapter_study_selected_round));
        shownTimeView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(shownTimeView, View.INVISIBLE);
        selectedTimeView.setBackground(getResources().getDrawable(R.drawable.adapter_study_select_round));
        shownTimeView = bubble60Time;
        selectedTimeView = round60Time;
    }

    private View.OnClickListener time90Listener = this::selectTime90;

    /**
     * Same steps as selectTime30 for 90.
     */
    final void selectTime90(View v) {
        timeLimit = 90;
        if (selectedTimeView.getId() == round90Time.getId()) {
            return;
        }
        bubble90Time.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bubble90Time, View.VISIBLE);
        round90Time.setBackground(getResources().getDrawable(R.drawable.adapter_study_selected_round));
        shownTimeView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(shownTimeView, View.INVISIBLE);
        selectedTimeView.setBackground(getResources().getDrawable(R.drawable.adapter_study_select_round));
        shownTimeView = bubble90Time;
        selectedTimeView = round90Time;
    }

    private View.OnClickListener time120Listener = this::selectTime120;

    /**
     * Same steps as selectTime30 for 120.
     */
    final void selectTime120(View v) {
        timeLimit = 120;
        if (selectedTimeView.getId() == round120Time.getId()) {
            return;
        }
        bubble120Time.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bubble120Time, View.VISIBLE);
        round120Time.setBackground(getResources().getDrawable(R.drawable.adapter_study_selected_round));
        shownTimeView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(shownTimeView, View.INVISIBLE);
        selectedTimeView.setBackground(getResources().getDrawable(R.drawable.adapter_study_select_round));
        shownTimeView = bubble120Time;
        selectedTimeView = round120Time;
    }

    /**
     * Binds all bubble, round and text views of the pickers so that clicking any of an option's
     * three views has the same effect.
     */
    private void initBubbleViews() {
        bubble10Num = (TextView) findViewById(R.id.bubble_10_num);
        bubble20Num = (TextView) findViewById(R.id.bubble_20_num);
        bubble30Num = (TextView) findViewById(R.id.bubble_30_num);
        bubble60Num = (TextView) findViewById(R.id.bubble_60_num);
        bubble10Num.setOnClickListener(count10Listener);
        bubble20Num.setOnClickListener(count20Listener);
        bubble30Num.setOnClickListener(count30Listener);
        bubble60Num.setOnClickListener(count60Listener);
        bubble30Time = (TextView) findViewById(R.id.bubble_30_time);
        bubble45Time = (TextView) findViewById(R.id.bubble_45_time);
        bubble60Time = (TextView) findViewById(R.id.bubble_60_time);
        bubble90Time = (TextView) findViewById(R.id.bubble_90_time);
        bubble120Time = (TextView) findViewById(R.id.bubble_120_time);
        bubble30Time.setOnClickListener(time30Listener);
        bubble45Time.setOnClickListener(time45Listener);
        bubble60Time.setOnClickListener(time60Listener);
        bubble90Time.setOnClickListener(time90Listener);
        bubble120Time.setOnClickListener(time120Listener);

        round10Num = (TextView) findViewById(R.id.round_10_num);
        round20Num = (TextView) findViewById(R.id.round_20_num);
        round30Num = (TextView) findViewById(R.id.round_30_num);
        round60Num = (TextView) findViewById(R.id.round_60_num);
        round10Num.setOnClickListener(count10Listener);
        round20Num.setOnClickListener(count20Listener);
        round30Num.setOnClickListener(count30Listener);
        round60Num.setOnClickListener(count60Listener);
        round30Time = (TextView) findViewById(R.id.round_30_time);
        round45Time = (TextView) findViewById(R.id.round_45_time);
        round60Time = (TextView) findViewById(R.id.round_60_time);
        round90Time = (TextView) findViewById(R.id.round_90_time);
        round120Time = (TextView) findViewById(R.id.round_120_time);
        round30Time.setOnClickListener(time30Listener);
        round45Time.setOnClickListener(time45Listener);
        round60Time.setOnClickListener(time60Listener);
        round90Time.setOnClickListener(time90Listener);
        round120Time.setOnClickListener(time120Listener);

        text10Num = (TextView) findViewById(R.id.text_10_num);
        text20Num = (TextView) findViewById(R.id.text_20_num);
        text30Num = (TextView) findViewById(R.id.text_30_num);
        text60Num = (TextView) findViewById(R.id.text_60_num);
        text10Num.setOnClickListener(count10Listener);
        text20Num.setOnClickListener(count20Listener);
        text30Num.setOnClickListener(count30Listener);
        text60Num.setOnClickListener(count60Listener);
        text30Time = (TextView) findViewById(R.id.text_30_time);
        text45Time = (TextView) findViewById(R.id.text_45_time);
        text60Time = (TextView) findViewById(R.id.text_60_time);
        text90Time = (TextView) findViewById(R.id.text_90_time);
        text120Time = (TextView) findViewById(R.id.text_120_time);
        text30Time.setOnClickListener(time30Listener);
        text45Time.setOnClickListener(time45Listener);
        text60Time.setOnClickListener(time60Listener);
        text90Time.setOnClickListener(time90Listener);
        text120Time.setOnClickListener(time120Listener);

        // The trackers start on the 30-question and 60-minute views to match the field defaults;
        // the selection methods read them, so this must run before any picker click.
        selectedCountView = round30Num;
        shownCountView = bubble30Num;
        selectedTimeView = round60Time;
        shownTimeView = bubble60Time;
    }

    /**
     * Sends the current choices to create a paper; the reply is handled in the 78611 case of
     * handleJson.
     */
    private void createNewTest() {
        String inputName = testNameEdit.getText().toString(); // 试卷名称
        // Only an empty field falls back to defaultTitle; a name made of spaces is sent as typed.
        if (inputName.isEmpty()) {
            title = defaultTitle;
        } else {
            title = inputName;
        }
        // Starts as "0", which is sent when selectedUnitIds is null or empty.
        StringBuilder unitIdBuilder = new StringBuilder("0");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseId", courseId);
        // categoryId comes from the app-wide course selection on the App instance, not from this
        // screen.
        map.put("categoryId", "" + App.getAppInstance().homeCourseSelection.getCategoryId());
        map.put("market", App.channelCode);
        map.put("title", title); // 试卷名称
        map.put("questionNum", "" + questionCount); // 题目数
        // Joins the picked ids with commas and no trailing comma: ["u1","u2","u3"] gives
        // "u1,u2,u3", one id gives it alone.
        if (selectedUnitIds != null && selectedUnitIds.size() > 0) {
            unitIdBuilder = new StringBuilder();
            for (int i = 0; i < selectedUnitIds.size(); i++) {
                if (selectedUnitIds.size() - 1 == i) {
                    unitIdBuilder.append(selectedUnitIds.get(i));
                } else {
                    unitIdBuilder.append(selectedUnitIds.get(i));
                    unitIdBuilder.append(",");
                }
            }
        }
        map.put("unitid", unitIdBuilder.toString()); // 章节ID或考点ID,以逗号分隔
        // Kept for the success reply, which forwards this exact string as unitid.
        unitId = unitIdBuilder.toString();
        map.put("type", "" + typeValue); // 试题类型
        map.put("level", "" + levelValue); // 试题难度
        map.put("time", "" + timeLimit); // 考试时间
        // Id 78611 routes the reply to the paper case of handleJson.
        request(App.apiBaseUrl + "/study/loadIntelnewpaper", "【考点练习】创建智能组卷",
                map, 78611);
    }

    /**
     * Builds a fresh dialog and view on every opening, while chapterAdapter is created once and
     * reused across openings.
     */
    private void showChapterDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = View.inflate(context, R.layout.dialog_intelligencecom_bination, null);
        chapterDialog = builder.create();
        // Cancel drops any partial pick and falls back to all units.
        dialogView.findViewById(R.id.cancel_tv).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (chapterDialog != null) {
                    // 取消考点选择(全部考点)
                    updateChapterSelection(true);
                    chapterDialog.dismiss();
                }
            }
        });
        // Confirm rebuilds the selection from the list's isHas flags before closing.
        dialogView.findViewById(R.id.sure_btn).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (chapterDialog != null) {
                    updateChapterSelection(false);
                    chapterDialog.dismiss();
                }
            }
        });
        ListView chapterListView = (ListView) dialogView
                .findViewById(R.id.test_history_lists);
        if (chapterAdapter == null)
            chapterAdapter = new ChapterAdapter3(context);
        chapterListView.setAdapter(chapterAdapter);
        // With no units loaded yet the adapter is not given the list and the dialog shows whatever
        // it held before.
        if (chapterList.size() > 0) {
            chapterAdapter.setChapters(chapterList);
        }
        chapterDialog.setView(dialogView);
        chapterDialog.setCanceledOnTouchOutside(true);
        chapterDialog.show();
        VdsAgent.showDialog(chapterDialog);
        final Window window = chapterDialog.getWindow();

        // The window is placed at the bottom and its height is fixed once the content has been
        // measured.
        if (chapterDialog != null && window != null) {
            window.setGravity(Gravity.BOTTOM);
            // 弹窗高度不超过屏幕高度的70%
            dialogView.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The listener removes itself so the height is set only once, on the
                            // first draw after layout has measured dialogView.
                            dialogView.getViewTreeObserver().removeOnPreDrawListener(this);
                            int height = dialogView.getMeasuredHeight();
                            int width = dialogView.getMeasuredWidth();
                            WindowManager wm = (WindowManager) context
                                    .getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics dm = new DisplayMetrics();
                            // The screen size comes from the default display's metrics.
                            if (null != wm) {
                                Display disp = wm.getDefaultDisplay();
                                disp.getMetrics(dm);
                            }
                            // Caps the dialog at 70% of the screen: with heightPixels 2000 the cap
                            // is 1400, so content measured at 900 keeps 900 and content at 1800 is
                            // cut to 1400.
                            int maxHeight = (int) (dm.heightPixels * 0.7);
                            if (height < maxHeight) {
                                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
                            } else {
                                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, maxHeight);
                            }
                            // Returning true lets the pending draw go ahead.
                            return true;
                        }
                    });

            chapterDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.parseColor("#656565")));
            // This wrap-content layout applies at once and is replaced by the fixed height from
            // the pre-draw listener.
            chapterDialog.getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * true resets the scope to all units; false rebuilds selectedUnitIds in chapterList order from
     * the entries whose isHas is true, reusing the list object if it exists.
     */
    private void updateChapterSelection(boolean isCancel) {
        if (isCancel) {
            selectKnowPoint(true);
        } else {
            // With no units loaded, confirming changes nothing, so the earlier scope and highlight
            // remain.
            if (chapterList != null && chapterList.size() > 0) {
                if (selectedUnitIds == null) {
                    selectedUnitIds = new ArrayList<>();
                } else {
                    selectedUnitIds.clear();
                }
                for (int i = 0; i < chapterList.size(); i++) {
                    if (chapterList.get(i).isHas()) {
                        selectedUnitIds.add(chapterList.get(i).getUnitid());
                    }
                }
                // If nothing is ticked the all-units tab is shown, but selectedUnitIds stays an
                // empty list, which createNewTest treats like null and sends "0".
                if (selectedUnitIds.size() > 0) {
                    selectKnowPoint(false);
                } else {
                    selectKnowPoint(true);
                }
            }
        }
    }
}
