/*
 * Builds the question bank course home: it resolves an exam category and a course from the intent
 * or from the selection cached on App, then requests the statistics header, the horizontal module
 * strip and the special practice list. Responses return through handleJson keyed by request code:
 * 513 for modules and statistics, 21 for the unit list, 4097 for per-unit analysis and 19 for a
 * service that opens an order screen. Parsing happens there, while the view updates for 513 and 21
 * are posted to onHandlerMessage. The unit list response chains into the analysis request, and the
 * joined unit ids are kept so onResume can repeat it. Choosing another course in
 * ChooseStudySubjectActivity comes back through onActivityResult, which reruns loadCourseInfo and
 * sets the flag that changes what the back key does.
 */
package com.prisavan.activities;

import adapter.ModuleListAdapter;
import adapter.ModuleClickDispatcher;
import adapter.SpecialPracticeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;

import session.SessionManager;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MyCourseNewModel;
import com.prisavan.bean.QuesBankSpecialPractice;
import com.prisavan.bean.SelectServices;
import com.prisavan.bean.ShuatiAnalysisData;
import app.util.LogUtil2;
import app.util.PaperLoader;
import com.prisavan.utils.PrefsStore;
import app.util.VolleyHttpUtil;
import app.util.HomeEntryLauncher;
import app.util.PageJumper;
import com.prisavan.view.MyListView;
import com.prisavan.view.ModuleSpacingDecoration;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题库课程首页：展示练习统计（累计答题 / 正确率 / 累计天数）、模块功能列表和专项练习列表，
 * 支持切换报考资格。
 */
public class QuestionBankCourseActivity extends BaseActivity implements ModuleClickDispatcher.ModuleClickListener {

    // ---- 布局：顶部切换 ----
    private RelativeLayout switchExamLayout;
    private TextView accumulatedDaysView;
    private ModuleListAdapter moduleAdapter;
    // ---- 布局：列表 ----
    private RecyclerView moduleRecyclerView;
    // ---- 布局：顶部统计 ----
    private TextView correctRateView;
    /** 专项练习列表适配器 */
    private SpecialPracticeAdapter specialPracticeAdapter;
    private MyListView specialPracticeListView;
    private TextView shortNameView;
    private TextView cumulativeAnswerView;
    private ModuleSpacingDecoration moduleSpacing;

    // ---- 数据 ----
    /** 专项练习列表 */
    private ArrayList<QuesBankSpecialPractice> specialPracticeList = new ArrayList<QuesBankSpecialPractice>();
    /** 当前考试及其课程列表 */
    private HomeSelectCourse courseData;
    /**
     * Course whose id and title drive the requests. It is replaced by loadCourseInfo, by
     * parseCourseList or by the course returned from the picker.
     */
    private HomeSelectCourse.CourseListBean selectedCourse;
    private PrefsStore prefs;
    /**
     * Read from the intent extra with a default of false. When true, initViews hides the exam
     * switch entry.
     */
    private Boolean vipCenterPage;
    /**
     * Exam category as text. loadCourseInfo compares it with courseData's numeric id converted to
     * a string to decide whether the cached course list still applies.
     */
    private String categoryId;
    private String courseId;
    private String courseTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionbank_course);
        // Per-user preferences file named "user_" plus the uid. onActivityResult reads
        // "default_course" from it.
        prefs = new PrefsStore(context, "user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE);
        // The order matters. initViews reads vipCenterPage set by readIntent, initListeners needs
        // the adapter that initViews creates, and loadCourseInfo writes to shortNameView.
        readIntent();
        initViews();
        initListeners();
        loadCourseInfo();
    }

    // ================= 初始化 =================

    private void readIntent() {
        if (getIntent() != null) {
            vipCenterPage = getIntent().getBooleanExtra("vipCenterPage",false);
            categoryId = getIntent().getStringExtra("categoryId");
            courseId = getIntent().getStringExtra("courseId");
        }

        // 复用 App 中缓存的考试与课程
        if(App.getAppInstance().homeCourseSelection != null){
            courseData = App.getAppInstance().homeCourseSelection;
        }
        if(App.getAppInstance().currentCourse != null){
            selectedCourse = App.getAppInstance().currentCourse;
        }

        if (TextUtils.isEmpty(categoryId)) {
            // The numeric category id is turned into text, so a cached id of 12 becomes "12",
            // which matches the comparison made in loadCourseInfo.
            categoryId = courseData.getCategoryId() + "";
        }

        if (TextUtils.isEmpty(courseId)) {
            courseId = selectedCourse.getId();
        }

    }

    private void initViews() {
        // 顶部：科目简称 + 累计答题 / 正确率 / 累计天数
        shortNameView = (TextView) findViewById(R.id.sub_shortname);
        cumulativeAnswerView = (TextView) findViewById(R.id.cumulative_answer_tv);
        correctRateView = (TextView) findViewById(R.id.correct_rate_tv);
        accumulatedDaysView = (TextView) findViewById(R.id.accumulated_days_tv);
        // 模块功能
        moduleRecyclerView = (RecyclerView) findViewById(R.id.quesbank_module_rv);
        // 专项练习
        specialPracticeListView = (MyListView) findViewById(R.id.special_practice_rv);
        // 切换科目
        switchExamLayout = (RelativeLayout) findViewById(R.id.switch_exam_rl);

        // ---- RecyclerView 配置 ----
        moduleRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        moduleAdapter = new ModuleListAdapter();
        moduleSpacing = new ModuleSpacingDecoration(this,moduleAdapter);
        // The spacing decoration is added only when there is none or slot 0 is null, so spacing is
        // not stacked twice on the same RecyclerView.
        if (moduleRecyclerView.getItemDecorationCount()>0){
            if(moduleRecyclerView.getItemDecorationAt(0) == null){
                moduleRecyclerView.addItemDecoration(moduleSpacing);
            }
        }else {
            moduleRecyclerView.addItemDecoration(moduleSpacing);
        }
        // 模块列表滑动吸附
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // The snap helper settles the horizontal strip on one item after a fling.
        snapHelper.attachToRecyclerView(moduleRecyclerView);

        // ---- 专项练习 ListView ----
        specialPracticeAdapter = new SpecialPracticeAdapter();
        specialPracticeListView.setAdapter(specialPracticeAdapter);

        // ---- 顶部：切换报考资格 ---- //
        if (vipCenterPage){
            // vipCenterPage 下隐藏切换能力。
            switchExamLayout.setOnClickListener(null);
            View switchExamView = findViewById(R.id.switch_exam);
            switchExamView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(switchExamView, View.GONE);
        }else {
            switchExamLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(QuestionBankCourseActivity.this, ChooseStudySubjectActivity.class);
                    intent.putExtra("examId", categoryId);
                    // The current course is passed as the bean the picker reads; it returns its
                    // choice under the same "courseListBean" key, handled in onActivityResult.
                    intent.putExtra("courseListBean", selectedCourse);
                    intent.putExtra("whereComeFrom","QuestionBankCourseActivity");
                    // Request code 257 is the one that onActivityResult checks before it reloads.
                    startActivityForResult(intent, 257);
                }
            });
        }

    }

    private void initListeners() {
        // 返回按钮
        findViewById(R.id.gobcak_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        // 专项练习点击 → 打开答题
        specialPracticeAdapter.setOnItemClickListener(new SpecialPracticeAdapter.SpecialPracticeClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position indexes specialPracticeList, which is the same list handed to the
                // adapter in onHandlerMessage case 21.
                openSpecialPractice(position);
            }
        });
    }

    // ================= 回调 =================

    /** 模块点击 → PageJumper / HomeEntryLauncher */
    @Override
    public void onModuleClick(View itemView, int position, MyCourseNewModel item) {
        // An item counts as a push only when it carries a push whose isUrl is not the string "-1".
        // For example, an isUrl of "-1" sends the item to HomeEntryLauncher instead.
        boolean isPushNotification = item.getPush() != null && !"-1".equals(item.getPush().getIsUrl());
        if(isPushNotification){
            if (item.getPush() != null) {
                // 推送跳转
                PageJumper.getInstance().jump(context, new JumpParam().setGtPush(item.getPush().toString()));
            }
        }else {
                // The module field is parsed as an int, so a non-numeric module throws
                // NumberFormatException before anything is launched.
                HomeEntryLauncher handler = new HomeEntryLauncher(Integer.parseInt(item.getModule()),item.getTitle(),this);
                handler.setCourseId(item.getCourseId());
                handler.launch();
        }

    }

    // ================= 数据请求 =================

    /** 按 categoryId（报考级别）+ courseId（科目）准备数据 */
    private void loadCourseInfo() {
        if (!TextUtils.isEmpty(categoryId)) {
            // If the requested category differs from the cached one, the course list for that
            // category is fetched remotely. Otherwise the cached list is scanned locally.
            if (!categoryId.equals(courseData.getCategoryId() + "")) {
                loadCourseList(categoryId);
            } else { // 寻找当前科目，为了拿 title。
                // The scan does not break, so the last matching entry wins. If nothing matches,
                // selectedCourse and courseTitle keep their earlier values. The short title is
                // preferred, and the full title is used when the short one is empty.
                for (int i = 0; i < courseData.getCourseList().size(); i++) {
                    if (!TextUtils.isEmpty(courseId)) {
                        if (courseId.equals(courseData.getCourseList().get(i).getId())) {
                            selectedCourse = courseData.getCourseList().get(i);
                            courseId = selectedCourse.getId();
                            courseTitle = TextUtils.isEmpty(selectedCourse.getShortTitle()) ? selectedCourse.getTitle() : selectedCourse.getShortTitle();
                        }
                    }
                }
            }
        }
        // courseTitle can still be null here; on the remote path parseCourseList sets it later and
        // writes it to this view.
        shortNameView.setText(courseTitle);

        // 拉首页统计数据（/index/getModuleList）
        loadModuleList();

        // 拉专项练习列表（/study/getUnitlist）
        loadUnitList();
    }

    /** 打开专项练习 → 通过 PaperLoader 跳转 */
    public void openSpecialPractice(int position) {
        // item.getUnitid() picks the unit that PaperLoader resumes from, while courseId scopes the
        // paper.
        QuesBankSpecialPractice item = specialPracticeList.get(position);
        // 31 is the practice type passed to PaperLoader, with the title shown for that
        // practice.
        PaperLoader launcher = new PaperLoader(this, 31, "专项练习", courseId);
        launcher.setSession(SessionManager.getInstance().getSession(this));
        launcher.loadLastPaper(item.getUnitid());
    }

    /** 按考试拉取课程列表 */
    private void loadCourseList(String categoryId) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("sessionid", App.getAccount(context).getSessionid());
        requestParams.put("examId", categoryId);
        requestParams.put("uid", App.getAccount(context).getUid());
        requestParams.put("market", App.channelCode);
        // On success the raw response goes to parseCourseList together with the requested
        // category. On failure the network error view is shown.
        VolleyHttpUtil.request(context, pageName,App.apiBaseUrl + "/exam/findCourceByExamId","【首页】第二步_输出考试下课程列表",
                requestParams,
                result -> { parseCourseList(categoryId,result);},
                error -> { onCourseListError(error);}
        );
    }
    /**
     * Applies the course list fetched for a category that is not cached. It runs after
     * loadCourseInfo has already shown a title, so it overwrites shortNameView when a match is
     * found.
     */
    private void parseCourseList(String categoryId, String result){
        dismissLoading();
        try {
            JSONObject json = new JSONObject(result);
            if (json.optInt("errcode") == 0) {
                courseData = new Gson().fromJson(json.toString(), HomeSelectCourse.class);
                // The category comes from the request argument and is stored on the parsed data,
                // so later comparisons in loadCourseInfo see the new category as cached.
                courseData.setCategoryId(Integer.parseInt(categoryId));
                if (courseData != null && courseData.getCourseList() != null && courseData.getCourseList().size() > 0) {
                    for (int i = 0; i < courseData.getCourseList().size(); i++) {
                        // This is the same last-match scan as loadCourseInfo, but without the
                        // empty check on courseId.
                        if (courseId.equals(courseData.getCourseList().get(i).getId())) {
                            selectedCourse = courseData.getCourseList().get(i);
                            courseId = selectedCourse.getId();
                            courseTitle = TextUtils.isEmpty(selectedCourse.getShortTitle()) ? selectedCourse.getTitle() : selectedCourse.getShortTitle();
                            shortNameView.setText(courseTitle);
                        }
                    }
                }
            } else {
                // A non-zero errcode only logs errmsg, and courseData keeps its previous contents.
                LogUtil2.print("VolleyHttpUtil", json.optString("errmsg"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    private void onCourseListError(VolleyError error) { showNetworkError(context); }
    /** 模块功能 / 统计 */
    private void loadModuleList() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", App.getAccount(context).getUid());
        requestParams.put("sessionid", App.getAccount(context).getSessionid());
        requestParams.put("market", App.channelCode);
        requestParams.put("courseId", courseId);
        requestParams.put("categoryId", categoryId);
        requestParams.put("type", "1");
        // The result arrives in handleJson under what = 513.
        request(App.apiBaseUrl+"/index/getModuleList","【首页】获取模块", requestParams, 513);
    }


    /** 专项练习列表（数据回调里再拉完成情况） */
    public void loadUnitList(){
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", App.getAccount(context).getUid());
        requestParams.put("sessionid", App.getAccount(context).getSessionid());
        requestParams.put("courseid", courseId);
        requestParams.put("type", "1");
        requestParams.put("isPageing", "0");
        requestParams.put("version", "1");
        // The reply is handled under code 21, where the list is rebuilt and the analysis request
        // is chained.
        request(App.apiBaseUrl + "/study/getUnitlist","【考试与课程】获取课程下章考点列表", requestParams, 21);
    }

    private List<MyCourseNewModel> moduleList = new ArrayList<>();
    /**
     * Statistics strings from the 513 response. They are held until onHandlerMessage writes them
     * to the header views.
     */
    private String accuracy,shuatiCount,studyDays;
    /**
     * Comma-joined ids of the units kept in the practice list, for example "5,8,13". They are sent
     * by loadUserAnalysis and reused by onResume.
     */
    private String unitIds;
    /** 拉取用户在各章的答题情况 */
    private void loadUserAnalysis(String ids) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", App.getAccount(context).getUid());
        requestParams.put("sessionid", App.getAccount(context).getSessionid());
        requestParams.put("courseid", courseId);
        requestParams.put("unitids", ids);
        // The reply arrives under code 4097, where it is parsed and handed to the practice
        // adapter.
        request(App.apiBaseUrl + "/study/getUserUnitShuatiAnalysis","【考试与课程】获取用户章答题情况", requestParams, 4097, false, true);
    }

    @Override
    protected void onRetry(int what) { super.onRetry(what); }
    @Override
    protected void onRequestDone(int what) {super.onRequestDone(what);}

    @Override
    protected void handleJson(JSONObject json, int what) {
        super.handleJson(json, what);

        switch (what) {
            case 513: {
                shuatiCount = json.optString("shuatiCount");
                accuracy = json.optString("accury");
                studyDays = json.optString("studyDay");
                JSONArray moduleArray = json.optJSONArray("moduleList");
                // Clearing first means that a reload after switching courses replaces the strip
                // instead of appending to it.
                if(moduleList != null){
                    moduleList.clear();
                }
                // 顶部模块列表
                for (int i = 0; moduleArray != null && i < moduleArray.length(); i++) {
                    try {
                        MyCourseNewModel courseModel = new Gson().fromJson(moduleArray.get(i).toString(), MyCourseNewModel.class);
                        if(courseModel != null) moduleList.add(courseModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty list hides the strip and sends no message, so the header statistics are
                // not refreshed in that case either.
                if (moduleList.size() > 0) {
                    moduleRecyclerView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(moduleRecyclerView, View.VISIBLE);
                    // UI updates are posted through the handler; the views are refreshed in
                    // onHandlerMessage case 513.
                    handler.sendEmptyMessage(513);   // 让 handler 刷新 UI
                } else {
                    moduleRecyclerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(moduleRecyclerView, View.GONE);
                }
                break;
            }
            case 21: {
                try {
                    JSONArray jsonArray = json.optJSONArray("unitlist");
                    QuesBankSpecialPractice specialPractice = new QuesBankSpecialPractice();
                    if(specialPracticeList != null){
                        specialPracticeList.clear();
                    }
                    // The ids are reset so that ids from a previously loaded course never reach
                    // the analysis request.
                    unitIds = null;
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            specialPractice = new Gson().fromJson(jsonArray.get(i).toString(), QuesBankSpecialPractice.class);
                            // 跳过 unitid 为 17936 的单元
                            if(!"17936".equals(specialPractice.getUnitid())){
                                specialPracticeList.add(specialPractice);
                                // The first kept unit starts the string and later ones are
                                // appended after a comma, so ids "5" then "8" give "5,8".
                                if(unitIds != null && !unitIds.isEmpty()){
                                    unitIds = unitIds + "," + specialPractice.getUnitid();
                                }else{
                                    unitIds = specialPractice.getUnitid();
                                }
                            }
                        }

                        // Analysis is requested only when at least one unit was kept.
                        if(!TextUtils.isEmpty(unitIds)){
                            loadUserAnalysis(unitIds);
                        }

                    }
                    // The message is sent even when "unitlist" is absent, so the section always
                    // reflects the current list.
                    handler.sendEmptyMessage(21);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 4097:
                // The whole response is parsed into ShuatiAnalysisData and passed to the adapter,
                // which pairs it with the units it already holds.
                ShuatiAnalysisData shuatiAnalysisData = new Gson().fromJson(json.toString(), ShuatiAnalysisData.class);
                if(specialPracticeAdapter != null){
                    specialPracticeAdapter.setAnalysisData(shuatiAnalysisData);
                }
                break;
            case 19:
                // Only the first entry of "list" is used. Its price, cost price, end time, title
                // and cover are copied into a CommodityData, and both objects are passed as JSON
                // strings with fromid 1.
                if (json.optInt("errcode") == 0) {
                    String courseName = json.optString("courseName");
                    if (json.has("list")) {
                        JSONArray list = json.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            Intent intent = new Intent(this, ConfirmationOrdersActivity.class);
                            SelectServices.ListBean services = new Gson().fromJson(list.optString(0), SelectServices.ListBean.class);
                            CommodityData commodityData = new CommodityData();
                            commodityData.setCourseid(courseId);
                            commodityData.setPrice(services.getPrice());
                            commodityData.setCoursename("".equals(courseName) ? "" : courseName);
                            commodityData.setId(services.getMemberSystemid());
                            commodityData.setCostprice(services.getCostPrice());
                            commodityData.setValidity(services.getEndtime());
                            commodityData.setTitle(services.getTitle());
                            commodityData.setCover(services.getCoverUrl());
                            intent.putExtra("fromid", 1);
                            intent.putExtra("commodityData", new Gson().toJson(commodityData));
                            intent.putExtra("services", new Gson().toJson(services));
                            this.startActivity(intent);
                        }
                    }
                }
        }
    }


    @Override
    protected void onHandlerMessage(Message message) {
        super.onHandlerMessage(message);
        switch (message.what) {
            case 21: {
                // The whole practice section is shown or hidden depending on whether any unit
                // survived the filter in case 21.
                if (specialPracticeList != null && specialPracticeList.size() > 0) {
                    View practiceLayout = findViewById(R.id.special_practice_ll);
                    practiceLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(practiceLayout, View.VISIBLE);
                    specialPracticeAdapter.setData(specialPracticeList);
                    specialPracticeAdapter.notifyDataSetChanged();
                } else {
                    View practiceLayout = findViewById(R.id.special_practice_ll);
                    practiceLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(practiceLayout, View.GONE);
                }
                break;
            }
            case 513: {
                cumulativeAnswerView.setText(shuatiCount);    // 累计答题
                correctRateView.setText(accuracy);     // 正确率
                accumulatedDaysView.setText(studyDays);      // 累计日期
                moduleAdapter.setData(moduleList, this.getClass().getSimpleName());
                // The adapter is attached again each time, after setData has given it the freshly
                // parsed moduleList.
                moduleRecyclerView.setAdapter(moduleAdapter);
                moduleAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * Set only when the picker returns a course. onBackPressed reads it to decide whether to
     * restart MainActivity with the current courseData.
     */
    private boolean fromSwitchExam = false;

    /**
     * 1) 切换报考资格回调 → 重新加载课程 + 统计 + 专项练习
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 257) {
            // 选完报考资格 / 科目 → 重新加载
            if (data.getSerializableExtra("courseListBean") != null){
                fromSwitchExam = true; // Mark as coming from switch exam flow
                selectedCourse = (HomeSelectCourse.CourseListBean) data.getSerializableExtra("courseListBean");
            }
            if (selectedCourse == null) {
                String course = prefs.getString("default_course", "");
                selectedCourse = new Gson().fromJson(course, HomeSelectCourse.CourseListBean.class);
            }
            // The title and id are settled here, before loadCourseInfo uses courseId to match and
            // request data.
            courseTitle = TextUtils.isEmpty(selectedCourse.getShortTitle()) ? selectedCourse.getTitle() : selectedCourse.getShortTitle();
            courseId = selectedCourse.getId();
            loadCourseInfo();
        }
    }

    /**
     * 2) 返回键 → 退出 Activity
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After a course switch, MainActivity is started with showtag 1 and courseData, but only
        // if it is marked active. Without a switch, the activity finishes.
        if (fromSwitchExam) {
            if (MainActivity.isActive) {
                startActivity(new Intent(this, MainActivity.class)
                        .putExtra("showtag", 1)
                        .putExtra("homeSelectCourse", courseData));
            }
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume unitIds is still null, so nothing happens. Once a unit list has
        // loaded, every later resume refetches the per-unit analysis for the same course.
        if(unitIds != null && !unitIds.isEmpty() && courseId != null && !courseId.isEmpty()){
            loadUserAnalysis(unitIds);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
