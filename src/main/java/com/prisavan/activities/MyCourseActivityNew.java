/*
 * Shows the learner's course page for one selected course: today's study minutes, total hours and
 * streak, a horizontally paged strip of question bank modules, and a vertical list of video
 * courses that is hidden when empty. Every change of course goes through refreshSubjectTitle,
 * which sets the title and reloads the detail; handleResponse parses the reply into fields and
 * lists, and onHandlerMessage pushes them into the views. The course can change through the
 * subject chooser's result, a new intent, or an exam's course list fetched in requestExamCourses.
 * The static examId and the App instance's currentCourse and homeCourseSelection are shared with
 * other screens. Item clicks lead to purchase, upgrade, push jumps, module launchers or a video
 * player picked by a source lookup.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNew;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MyCourseNewModel;
import com.prisavan.bean.SelectServices;
import com.prisavan.bean.VideoCourseBean;
import com.prisavan.view.PageIndicatorDecoration;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.MyCourseAdapter2;
import app.adapter.QuestionBankPageAdapter;
import app.adapter.VideoCourseAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.HomeEntryLauncher;
import app.util.LogUtil2;
import util.LoginHelper;
import app.util.PageJumper;
import app.util.VolleyHttpUtil;

/**
 * 我的课程
 */
public class MyCourseActivityNew extends BaseActivity implements MyCourseAdapter2.MyCourseClickListener {

    private RecyclerView quesbankRecyclerView;

    private RecyclerView videoCourseRecyclerView;

    /**
     * Question bank modules from the last detail reply; cleared in loadCourseDetail, filled in
     * handleResponse and handed to quesbankAdapter in onHandlerMessage.
     */
    private List<MyCourseNewModel> myCourseList = new ArrayList<>();

    private LinearLayoutManager layoutManager;

    private PageIndicatorDecoration itemDecoration;

    private QuestionBankPageAdapter quesbankAdapter;

    //今日学习分钟
    private TextView todayMinutesText;

    //累计学习时长(h)
    private TextView cumulativeHoursText;

    //连续学习天数
    private TextView continuousDaysText;

    private ImageView backIcon;

    private ImageView switchExamIcon;

    private TextView subjectShortName;

    private SharedPreferences prefs;

    private VideoCourseAdapter videoCourseAdapter;

    /**
     * Video course entries from the last detail reply, managed like myCourseList and shown in
     * videoCourseRecyclerView.
     */
    private List<VideoCourseBean> videoCourseList = new ArrayList<>();

    private LinearLayout videoCourseLayout;

    /**
     * Formatted statistics held between handleResponse, which computes them, and onHandlerMessage,
     * which puts them on screen.
     */
    private String todayStudyMinutes;

    private String totalStudyHours;

    private String studyTime;

    /**
     * Static, so it is shared by every instance of this screen; set in onCreate, onActivityResult
     * and onNewIntent, and passed to the subject chooser and chapter lesson screens.
     */
    public static String examId;

    private HomeSelectCourse homeSelectCourse;

    private HomeSelectCourse.CourseListBean currentCourse;

    /**
     * The exam id last in use when this screen opened chapter lessons or got a subject choice;
     * onNewIntent compares against it to decide between a plain reload and a fetch of the exam's
     * course list.
     */
    private String previousExamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_course_new_layout);
        // Preferences are kept per user through the account uid; requestExamCourses writes the
        // course list here and onActivityResult reads a default course from here.
        prefs = getSharedPreferences("user_" + App.getAccount(this).getUid(), Context.MODE_PRIVATE);
        homeSelectCourse = App.getAppInstance().homeCourseSelection;
        currentCourse = (HomeSelectCourse.CourseListBean) getIntent().getSerializableExtra("courseListBean");
        // Without a course in the intent, the app-wide current course is used; with one, it stays
        // unless the app-wide course is null, in which case the first course of the home selection
        // replaces it.
        if (currentCourse == null) {
            currentCourse = App.getAppInstance().currentCourse;
        }else {
            if (App.getAppInstance().currentCourse == null) {
                currentCourse = homeSelectCourse.getCourseList().get(0);
            }
        }
        // The examId extra is taken from the intent unless it is "0", in which case the home
        // category id is used.
        if (getIntent() != null && "0".equals(getIntent().getStringExtra("examId"))) {
            examId = String.valueOf(homeSelectCourse.getCategoryId());
        }else {
            // When the intent has no examId extra, examId becomes null.
            examId = getIntent().getStringExtra("examId");
        }
        // Views must be bound before listeners are attached and before refreshSubjectTitle writes
        // the title and starts the detail request.
        initViews();
        initialize();
        refreshSubjectTitle();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.gobcak_iv);
        subjectShortName = (TextView) findViewById(R.id.subject_shortname);
        switchExamIcon = (ImageView) findViewById(R.id.switch_exam);
        todayMinutesText = (TextView) findViewById(R.id.study_today_minute);
        continuousDaysText = (TextView) findViewById(R.id.continuous_learning_day);
        cumulativeHoursText = (TextView) findViewById(R.id.cumulative_study_hours);
        quesbankRecyclerView = (RecyclerView) findViewById(R.id.intelligent_quesbank_rv);
        videoCourseLayout = (LinearLayout) findViewById(R.id.video_course);
        videoCourseRecyclerView = (RecyclerView) findViewById(R.id.video_course_rv);
        // The question bank strip scrolls horizontally; together with the PagerSnapHelper below it
        // stops on one card at a time, and the indicator decoration draws from quesbankAdapter.
        layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        quesbankRecyclerView.setLayoutManager(layoutManager);
        quesbankAdapter = new QuestionBankPageAdapter();
        itemDecoration = new PageIndicatorDecoration(this, quesbankAdapter);
        // The indicator is added only when the list has no decoration or its first slot is null,
        // so it is not drawn twice.
        if (quesbankRecyclerView.getItemDecorationCount() > 0) {
            if (quesbankRecyclerView.getItemDecorationAt(0) == null) {
                quesbankRecyclerView.addItemDecoration(itemDecoration);
            }
        } else {
            quesbankRecyclerView.addItemDecoration(itemDecoration);
        }
        new PagerSnapHelper().attachToRecyclerView(quesbankRecyclerView);
        videoCourseRecyclerView.setLayoutManager(new LinearLayoutManager(MyCourseActivityNew.this.context, LinearLayoutManager.VERTICAL, false));
        // The video adapter is created here but attached to its list only in onHandlerMessage,
        // once there are entries to show.
        videoCourseAdapter = new VideoCourseAdapter();
    }

    private void initialize() {
        backIcon.setOnClickListener(new MyCourseNewClickListener(this));
        findViewById(R.id.switch_exam_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(MyCourseActivityNew.this, ChooseStudySubjectActivity.class);
                intent.putExtra("examId", examId);
                intent.putExtra("courseListBean", currentCourse);
                // Request code 0x222 is the one onActivityResult matches to take the chosen exam
                // and course back.
                startActivityForResult(intent, 0x222);
            }
        });

        videoCourseAdapter.setOnItemClickListener(new VideoCourseAdapter.OnVideoCourseClickListener() {
            @Override
            public void onItemClick(View view, int position, VideoCourseBean data) {
                // "videogoods" entries open a player; when App.isHomeVisible is set the user is
                // asked to log in instead. Any other type opens the chapter lessons for the
                // current exam and course.
                if ("videogoods".equals(data.getType())) {
                    if (App.isHomeVisible) {
                        LoginHelper.promptLogin(MyCourseActivityNew.this.context);
                    } else {
                        openVideoPlayer(data.getMemberSystemId(), data.getModule(), currentCourse.getId());
                    }
                } else {
                    // Recording the exam here lets onNewIntent tell whether a later intent brings
                    // back the same exam.
                    previousExamId = examId;
                    Intent intent = new Intent(MyCourseActivityNew.this, ChapterLessonActivity.class);
                    intent.putExtra("examId", examId);
                    intent.putExtra("courseListBean", currentCourse);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 返回
     */
    final void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, when App.isSplashShown is set, the main screen is
        // started with showtag 6 and the current home selection.
        super.onBackPressed();
        if(App.isSplashShown){
            Intent intent = new Intent(MyCourseActivityNew.this, MainActivity.class);
            intent.putExtra("showtag", 6);
            intent.putExtra("homeSelectCourse", homeSelectCourse);
            startActivity(intent);
        }
    }

    private void refreshSubjectTitle() {
        // The short title is preferred and the full title is the fallback; currentCourse must not
        // be null when this runs.
        if (currentCourse.getShortTitle() != null) {
            subjectShortName.setText(currentCourse.getShortTitle());
        } else {
            subjectShortName.setText(currentCourse.getTitle());
        }
        // Each title refresh also reloads the course detail, so every course change goes through
        // this method.
        loadCourseDetail();
    }

    /**
     * 获取视频的真正来源
     */
    private void openVideoPlayer(String videoProductId, String moduleId, String courseId) {
        // Nothing is launched when the app has no current course.
        if (App.getAppInstance().currentCourse == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("module", moduleId);
        map.put("courseid", courseId);
        // Asks the server which player serves this module: only a success reply with videosource 3
        // opens the BJY player, and every other outcome opens PlayIntensiveLectureVideoActivityNew
        // with the same extras, including an error code, another source, an unparsable reply or a
        // network error.
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源",
                map,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("errcode") == 0) {
                            if (jsonObject.optInt("videosource") == 3) {
                                Intent intent = new Intent(context, BJYPlayIntensiveLectureVideoActivityNew.class);
                                intent.putExtra("videoProductID", videoProductId);
                                intent.putExtra("courseId", courseId);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, PlayIntensiveLectureVideoActivityNew.class);
                                intent.putExtra("videoProductID", videoProductId);
                                intent.putExtra("courseId", courseId);
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, PlayIntensiveLectureVideoActivityNew.class);
                            intent.putExtra("videoProductID", videoProductId);
                            intent.putExtra("courseId", courseId);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        Intent intent = new Intent(context, PlayIntensiveLectureVideoActivityNew.class);
                        intent.putExtra("videoProductID", videoProductId);
                        intent.putExtra("courseId", courseId);
                        context.startActivity(intent);
                        e.printStackTrace();
                    }
                },
                error -> {
                    Intent intent = new Intent(context, PlayIntensiveLectureVideoActivityNew.class);
                    intent.putExtra("videoProductID", videoProductId);
                    intent.putExtra("courseId", courseId);
                    context.startActivity(intent);
                });

    }

    private void requestExamCourses(String examId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("examId", examId);
        map.put("uid", App.getAccount(context).getUid());
        map.put("market", App.channelCode);
        // Fetches the course list of an exam; on success the list becomes the app-wide home
        // selection and the title and detail are refreshed, and on a network error only a message
        // is shown.
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表",
                map,
                response -> {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("errcode") == 0) {
                            homeSelectCourse = new Gson().fromJson(jsonObject.toString(), HomeSelectCourse.class);
                            // The category id is set from the requested exam id and the whole
                            // selection is saved under "App_category" before the list is checked
                            // for emptiness.
                            homeSelectCourse.setCategoryId(Integer.parseInt(examId));
                            prefs.edit().putString("App_category", new Gson().toJson(homeSelectCourse)).apply();
                            if (homeSelectCourse == null || homeSelectCourse.getCourseList() == null || homeSelectCourse.getCourseList().size() <= 0) {
                                // An empty or missing course list leaves the current course, the
                                // title and the detail as they were.
                                return;
                            }
                            // 记下原先选中的课程，找不到时退回到第一门课程
                            String selectedCourseId = currentCourse.getId();
                            // Non-matching entries set the first course as current, and a match
                            // overwrites it and stops the loop, so the result is the previously
                            // selected course if the new exam has it, else the first course.
                            // Example: ids A, B, C with B selected ends on B, and with D selected
                            // ends on A.
                            for (HomeSelectCourse.CourseListBean bean : homeSelectCourse.getCourseList()) {
                                if (bean.getId().equals(selectedCourseId)) {
                                    App.getAppInstance().currentCourse = bean;
                                    currentCourse = bean;
                                    break;
                                } else {
                                    App.getAppInstance().currentCourse = homeSelectCourse.getCourseList().get(0);
                                    currentCourse = App.getAppInstance().currentCourse;
                                }
                            }
                            App.getAppInstance().homeCourseSelection = homeSelectCourse;
                            if (App.getAppInstance().homeCourseSelection != null && App.getAppInstance().homeCourseSelection.getCourseList() != null) {
                                App.getAppInstance().homeCourseSelection.setCourseList(homeSelectCourse.getCourseList());
                            }
                            refreshSubjectTitle();
                        } else {
                            LogUtil2.printLog("VolleyHttpUtil", jsonObject.optString("errmsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                volleyError -> showNetworkError(context));
    }

    /**
     * 加载我的课程详情
     */
    private void loadCourseDetail() {
        // Both lists are cleared before the request so the reply appends into empty lists instead
        // of adding to the old entries.
        myCourseList.clear();
        videoCourseList.clear();
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseId", currentCourse.getId());
        // Request code 0x10010010 routes the reply to the matching case of handleResponse.
        request(App.apiBaseUrl + "/myStudyCenter/findMyCourseDetailNew", "【我的课程】我的课程详情", map, 0x10010010, false, false);
    }

    private void loadMemberProducts(String moduleId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("module", moduleId);
        params.put("market", App.channelCode);
        params.put("courseid", currentCourse.getId());
        params.put("uid", App.getAccount(this).getUid());
        // The reply comes back under code 0x13 in handleResponse, where its first product opens
        // the order confirmation.
        request(App.apiBaseUrl + "/commodity/getMembersByModule", "【选课】根据模块id获取会员制商品列表", params, 0x13, false, false);
    }


    /**
     * 解析json数据
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void handleResponse(String response, int method) throws Exception {
        super.handleResponse(response, method);
        switch (method) {
            // Only the first member product in "list" is used, converted to a CommodityData with
            // the current course id; an empty or missing list, or a non-zero errcode, opens
            // nothing.
            case 0x13:
                JSONObject json = new JSONObject(response);
                if (json.optInt("errcode") == 0) {
                    String courseName = json.optString("courseName");
                    if (json.has("list")) {
                        JSONArray jsonArray = json.optJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Intent intent = new Intent(MyCourseActivityNew.this, ConfirmationOrdersActivity.class);
                            SelectServices.ListBean listBean = new Gson().fromJson(jsonArray.optString(0), SelectServices.ListBean.class);
                            CommodityData commodityData = new CommodityData();
                            commodityData.setCourseid(currentCourse.getId());
                            commodityData.setPrice(listBean.getPrice());
                            commodityData.setCoursename("".equals(courseName) ? "" : courseName);
                            commodityData.setId(listBean.getMemberSystemid());
                            commodityData.setCostprice(listBean.getCostPrice());
                            commodityData.setValidity(listBean.getEndtime());
                            commodityData.setTitle(listBean.getTitle());
                            commodityData.setCover(listBean.getCoverUrl());
                            intent.putExtra("fromid", 1);
                            intent.putExtra("commodityData", commodityData);
                            intent.putExtra("services", listBean);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case 0x10010010: {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optInt("errcode") == 0) {
                    JSONArray courseListArray = jsonObject.optJSONArray("courseList");
                    JSONArray jsonVodArray = jsonObject.optJSONArray("jsonVodArray");

                    // An empty or missing array leaves the list empty, and onHandlerMessage then
                    // skips or hides that section.
                    if (courseListArray != null && courseListArray.length() > 0) {
                        for (int i = 0; i < courseListArray.length(); i++) {
                            MyCourseNewModel mync = new Gson().fromJson(
                                    courseListArray.get(i).toString(), MyCourseNewModel.class);
                            myCourseList.add(mync);
                        }
                    } else {
                        myCourseList.clear();
                    }

                    if (jsonVodArray != null && jsonVodArray.length() > 0) {
                        for (int i = 0; i < jsonVodArray.length(); i++) {
                            VideoCourseBean videoBean = new Gson().fromJson(jsonVodArray.get(i).toString(), VideoCourseBean.class);
                            videoCourseList.add(videoBean);
                        }
                    } else {
                        videoCourseList.clear();
                    }
                    // 今日学习分钟数
                    todayStudyMinutes = String.valueOf(Math.round(jsonObject.optInt("todayStudyTime") / 60.0));
                    // 累计学习时长
                    totalStudyHours = new DecimalFormat("0.0").format(jsonObject.optInt("totalTime") / 3600.0);
                    // 连续学习天数
                    studyTime = jsonObject.optString("studytime");
                    // The views are not touched here; the handler delivers the same code to
                    // onHandlerMessage, which applies the values.
                    handler.sendEmptyMessage(0x10010010);
                }
                break;
            }
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 0x10010010: {
                todayMinutesText.setText(todayStudyMinutes);
                cumulativeHoursText.setText(totalStudyHours);
                continuousDaysText.setText(studyTime);
                // An empty question bank list leaves that strip's adapter untouched, while the
                // video section is hidden when its list is empty.
                if (myCourseList.size() > 0) {
                    quesbankAdapter.setCourses(myCourseList);
                    quesbankRecyclerView.setAdapter(quesbankAdapter);
                    quesbankAdapter.notifyDataSetChanged();
                }
                if (videoCourseList.size() > 0) {
                    videoCourseLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(videoCourseLayout, View.VISIBLE);
                    videoCourseAdapter.setCourses(videoCourseList);
                    videoCourseRecyclerView.setAdapter(videoCourseAdapter);
                    videoCourseAdapter.notifyDataSetChanged();
                } else {
                    videoCourseLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(videoCourseLayout, View.GONE);
                }
                break;
            }
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onCourseItemClick(View v, int pos, MyCourseNewModel data) {
        // isBuy "0" or "2" goes to a purchase path: the title "高频题库" opens the service picker for
        // module 20, isUpdate "1" opens the upgrade picker for the item's module, and anything
        // else loads member products for a direct order. While App.isHomeVisible is set, the first
        // two ask for login instead.
        if ("0".equals(data.getIsBuy()) || "2".equals(data.getIsBuy())) {
            if (data.getTitle().equals("高频题库")) {
                if (App.isHomeVisible) {
                    LoginHelper.promptLogin(this.context);
                } else {
                    Intent i = new Intent(this.context, SelectServicesActivity.class);
                    i.putExtra("module", "20");
                    i.putExtra("fromid", 3);
                    i.putExtra("highBuy", true);
                    i.putExtra("courseId", currentCourse.getId());
                    MyCourseActivityNew.this.startActivity(i);
                }
            } else if ("1".equals(data.getIsUpdate())) {
                if (App.isHomeVisible) {
                    LoginHelper.promptLogin(this.context);
                } else {
                    Intent i = new Intent(v.getContext(), SelectServicesActivity.class);
                    i.putExtra("module", data.getModule());
                    i.putExtra("upcoursetag", 1);
                    i.putExtra("fromid", 2);
                    i.putExtra("courseId", currentCourse.getId());
                    MyCourseActivityNew.this.startActivity(i);
                }
            } else {
                loadMemberProducts(data.getModule());
            }

        } else if (data.getPush() != null && !"-1".equals(data.getPush().getIsUrl())) {
            if (data.getPush() != null) {
                PageJumper.getInstance().jump(context, new JumpParam().setGtPush(data.getPush().toString()));
            }
        } else {
            // Otherwise only isBuy "1" or "-1" launches the module entry, which needs getModule to
            // be a numeric string; any other isBuy does nothing.
            if ("1".equals(data.getIsBuy()) || "-1".equals(data.getIsBuy())) {
                HomeEntryLauncher el = new HomeEntryLauncher(Integer.parseInt(data.getModule()), data.getTitle(), this);
                el.launch();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0x222: {
                    // The exam id is replaced only when the chooser returns one, and
                    // previousExamId is kept equal to it.
                    if (data.getStringExtra("examId") != null) {
                        previousExamId = examId = data.getStringExtra("examId");
                    }
                    currentCourse = (HomeSelectCourse.CourseListBean) data.getSerializableExtra("courseListBean");
                    if (currentCourse == null) {
                        // Without a returned course, the course saved under "default_course" in
                        // the user's preferences is used.
                        currentCourse = new Gson().fromJson(prefs.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);
                    }
                    // Reloads the title and detail for the newly chosen course.
                    refreshSubjectTitle();
                    break;
                }
            }
        }
    }

    @Instrumented
    @Override
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent != null) {
            // Replacing the stored intent makes later getIntent calls see the new extras.
            setIntent(intent);
            // The current course changes only when the new intent carries one; otherwise the
            // existing course stays.
            if (intent.getSerializableExtra("courseListBean") != null) {
                currentCourse = (HomeSelectCourse.CourseListBean) intent.getSerializableExtra("courseListBean");
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("examId"))) {
                // The same exam only reloads the current course; a different exam first fetches
                // that exam's course list, and requestExamCourses then refreshes the title.
                if (intent.getStringExtra("examId").equals(previousExamId)) {
                    refreshSubjectTitle();
                }else {
                    examId = intent.getStringExtra("examId");
                    requestExamCourses(examId);
                }
            }
        }
    }
}
