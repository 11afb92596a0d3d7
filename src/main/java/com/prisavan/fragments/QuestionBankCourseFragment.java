/*
 * Works out which exam category and course to show, taking the ids from the fragment arguments or
 * else from the app-wide selection, then requests the module list and the unit list. Each response
 * reaches processJson under its request code. processJson parses the data into fields and posts a
 * handler message with the same code, and onMessageReceived then copies those fields into the
 * views. The unit-list response also starts a per-user answer-analysis request built from the kept
 * unit ids. A course picked in ChooseStudySubjectActivity comes back through onActivityResult,
 * which replaces courseBean and courseId and runs refreshCourseData again, so every later request
 * reads the new courseId.
 */
package com.prisavan.fragments;

import adapter.ModuleClickDispatcher;
import adapter.ModuleListAdapter;
import adapter.SpecialPracticeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.ChooseStudySubjectActivity;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.MyCourseNewModel;
import com.prisavan.bean.QuesBankSpecialPractice;
import com.prisavan.bean.SelectServices;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import session.SessionManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one course's question-bank page: answer stats, a horizontal strip of modules and a list of
 * special-practice units. Network results arrive in processJson, and views are updated later
 * through the handler.
 */
public class QuestionBankCourseFragment extends BaseFragmentNew implements ModuleClickDispatcher.ModuleClickListener {

    private View rootView;
    /**
     * Preferences are scoped to the current user. For uid "42" the store is named "user_42", and
     * onActivityResult reads its "default_course" entry as a fallback.
     */
    private PrefsStore prefsStore;

    private TextView cumulativeAnswerView;
    private TextView correctRateView;
    private TextView accumulatedDaysView;
    private RecyclerView moduleRecyclerView;
    private MyListView specialPracticeListView;
    private TextView courseShortNameView;
    private ModuleListAdapter moduleListAdapter;
    private ModuleSpacingDecoration moduleSpacingDecoration;
    private SpecialPracticeAdapter specialPracticeAdapter;
    private RelativeLayout switchExamLayout;
    /**
     * Cleared and refilled on each unit-list response. openSpecialPractice indexes it with the
     * adapter position, so its order must match what the adapter was given in onMessageReceived.
     */
    private ArrayList<QuesBankSpecialPractice> practiceList = new ArrayList<QuesBankSpecialPractice>();
    private HomeSelectCourse.CourseListBean courseBean;      //默认课程

    //传递参数
    private Boolean vipCenterPage;
    /**
     * Start from the arguments, or the fallback in onCreateView if absent. courseId is overwritten
     * whenever a course is matched or chosen, and each request reads its current value.
     */
    private String categoryId, courseId;

    /**
     * Hold the stats text from the module-list response until the handler case 0x201 writes it to
     * the views.
     */
    private String cumulativeAnswerText, correctRateText, accumulatedDaysText;
    private List<MyCourseNewModel> moduleList = new ArrayList<MyCourseNewModel>();
    private HomeSelectCourse selectedCourse;    //已选中科目信息
    private String courseShortName;
    private boolean courseChangedFlag = false;    //切换课程状态标识

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs a logged-in account, because the uid is part of the preferences name.
        prefsStore = new PrefsStore(context, "user_" + App.getAccount(context).getUid(), 0);
        rootView = inflater.inflate(R.layout.activity_questionbank_course, null);

        // Without arguments, all three fields stay null, and the fallback below fills the two ids.
        if (getArguments() != null) {
            vipCenterPage = getArguments().getBoolean("vipCenterPage", false);
            categoryId = getArguments().getString("categoryId");
            courseId = getArguments().getString("courseId");
        }
        // Copies the app-wide exam and course selection. If either is null, the field keeps
        // whatever value it already had.
        if (App.getAppInstance().homeCourseSelection != null) {
            selectedCourse = App.getAppInstance().homeCourseSelection;
        }
        if (App.getAppInstance().currentCourse != null) {
            courseBean = App.getAppInstance().currentCourse;
        }

        // When no ids are passed in, the app-wide selected exam and course are the fallback. This
        // needs App.getAppInstance().homeCourseSelection and courseListBean to be set beforehand.
        if (TextUtils.isEmpty(categoryId)) {
            // Concatenation turns the numeric category id into text, so 7 becomes "7".
            // refreshCourseData can then compare it with the string categoryId.
            categoryId = selectedCourse.getCategoryId() + "";
        }
        if (TextUtils.isEmpty(courseId)) {
            courseId = courseBean.getId();
        }

        // The order matters: the views and adapters must exist before listeners are set, and
        // refreshCourseData writes to courseShortNameView.
        initViews();
        setListeners();
        refreshCourseData();
        return rootView;
    }


    private void initViews() {
        rootView.findViewById(R.id.gobcak_iv).setVisibility(View.GONE);
        courseShortNameView = (TextView) rootView.findViewById(R.id.sub_shortname);
        cumulativeAnswerView = (TextView) rootView.findViewById(R.id.cumulative_answer_tv);
        correctRateView = (TextView) rootView.findViewById(R.id.correct_rate_tv);
        accumulatedDaysView = (TextView) rootView.findViewById(R.id.accumulated_days_tv);
        moduleRecyclerView = (RecyclerView) rootView.findViewById(R.id.quesbank_module_rv);
        specialPracticeListView = (MyListView) rootView.findViewById(R.id.special_practice_rv);
        switchExamLayout = (RelativeLayout) rootView.findViewById(R.id.switch_exam_rl);

        // The modules scroll horizontally, and the PagerSnapHelper attached below makes the strip
        // settle on one item at a time.
        moduleRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        moduleListAdapter = new ModuleListAdapter();
        moduleListAdapter.setOnModuleClickListener(this);
        moduleSpacingDecoration = new ModuleSpacingDecoration(getActivity(), moduleListAdapter);
        // Adds the spacing decoration only when there is none, or when index 0 holds no
        // decoration, so spacing is not applied twice.
        if (moduleRecyclerView.getItemDecorationCount() > 0) {
            if (moduleRecyclerView.getItemDecorationAt(0) == null) {
                moduleRecyclerView.addItemDecoration(moduleSpacingDecoration);
            }
        } else {
            moduleRecyclerView.addItemDecoration(moduleSpacingDecoration);
        }
        new PagerSnapHelper().attachToRecyclerView(moduleRecyclerView);
        specialPracticeAdapter = new SpecialPracticeAdapter();
        specialPracticeListView.setAdapter(specialPracticeAdapter);

        // On the VIP center page the switch-exam entry is hidden and not clickable, so the course
        // cannot be changed from here.
        if (Boolean.TRUE.equals(vipCenterPage)) {
            switchExamLayout.setOnClickListener(null);
            rootView.findViewById(R.id.switch_exam).setVisibility(View.GONE);
        } else {
            switchExamLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ChooseStudySubjectActivity.class);
                    // Sends the current exam id and course to the picker. The chosen course
                    // returns through onActivityResult under request code 0x101.
                    intent.putExtra("examId", categoryId);
                    intent.putExtra("courseListBean", courseBean);
                    intent.putExtra("whereComeFrom", "QuestionBankCourseActivity");
                    startActivityForResult(intent, 0x101);
                }
            });
        }
    }

    private void setListeners() {
        specialPracticeAdapter.setOnItemClickListener(new SpecialPracticeAdapter.SpecialPracticeClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter is filled from practiceList, so the clicked position is a valid
                // index into that list.
                openSpecialPractice(position);
            }
        });
    }

    //模块点击跳转
    @Override
    public void onModuleClick(View view, int position, MyCourseNewModel moduleGridBean) {
        // A module with a push object whose isUrl is anything but "-1" is routed through
        // PageJumper. A module with no push, or with isUrl "-1", goes to HomeEntryLauncher, and
        // parseInt throws if its module code is not numeric.
        if (moduleGridBean.getPush() != null && !"-1".equals(moduleGridBean.getPush().getIsUrl())) {
            if (moduleGridBean.getPush() != null) {
                PageJumper.getInstance().jump(context, new JumpParam().setGtPush(moduleGridBean.getPush().toString()));
            }
        } else {
            HomeEntryLauncher moduleJumpHandler = new HomeEntryLauncher(Integer.parseInt(moduleGridBean.getModule()), moduleGridBean.getTitle(), (BaseActivity) getActivity());
            moduleJumpHandler.setCourseId(moduleGridBean.getCourseId());
            moduleJumpHandler.launch();
        }
    }

    private void refreshCourseData() {
        if (!TextUtils.isEmpty(categoryId)) {
            // When categoryId differs from the cached selection's category, the exam's course list
            // is fetched and the course is matched later in onCourseListResponse. For example,
            // "12" against a cached 12 gives equal strings, so the cached list is searched
            // instead.
            if (!categoryId.equals(selectedCourse.getCategoryId() + "")) {
                requestCourseListByExam(categoryId);
            } else {
                // The loop does not stop at a match, so the last entry with this id wins. If
                // nothing matches, courseBean and courseShortName keep their previous values,
                // which on the first call leaves the name null.
                for (int i = 0; i < selectedCourse.getCourseList().size(); i++) {
                    if (!TextUtils.isEmpty(courseId) && courseId.equals(selectedCourse.getCourseList().get(i).getId())) {
                        courseBean = selectedCourse.getCourseList().get(i);
                        courseId = courseBean.getId();
                        courseShortName = TextUtils.isEmpty(courseBean.getShortTitle()) ? courseBean.getTitle() : courseBean.getShortTitle();
                    }
                }
            }
        }
        // In the remote branch this shows the name from before the fetch. onCourseListResponse
        // sets the text again when the course list arrives, while the two requests below go out at
        // once with the current courseId.
        courseShortNameView.setText(courseShortName);
        requestModuleList();
        requestUnitList();
    }

    public void openSpecialPractice(int position) {
        // The position must be within practiceList, or get throws IndexOutOfBoundsException.
        QuesBankSpecialPractice specialPractice = practiceList.get(position);
        PaperLoader practiceLauncher = new PaperLoader((BaseActivity) getActivity(), 31, "专项练习", courseId);
        // The category passed to the paper loader comes from SessionManager, not from this
        // fragment's categoryId field.
        practiceLauncher.setCategoryId(SessionManager.getInstance().getCurrentCategoryId(getActivity()));
        practiceLauncher.loadLastPaper(specialPractice.getUnitid());
    }


    /**
     * 获取考试下课程列表
     */
    private void requestCourseListByExam(final String id) {
        HashMap<String, String> params = new HashMap<>();
        // Each request carries the account's session id and uid plus the channel code. Here the id
        // parameter is sent as examId.
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("examId", id);
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channelCode);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonObjectContent) {
                        // The exam id is passed through so the response can stamp it onto the
                        // parsed course selection.
                        onCourseListResponse(id, jsonObjectContent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onCourseListError(volleyError);
                    }
                }
        );
    }

    private void onCourseListResponse(String kind, String jsonObjectContent) {
        dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(jsonObjectContent);
            int errcode = jsonObject.optInt("errcode");
            if (errcode == 0) {
                // Replaces the cached selection with the fetched one. The next refreshCourseData
                // call then finds a matching category and searches this list locally.
                selectedCourse = new Gson().fromJson(jsonObject.toString(), HomeSelectCourse.class);
                // The id string becomes an int again, so a non-numeric exam id makes parseInt
                // throw here.
                selectedCourse.setCategoryId(Integer.parseInt(kind));  //  将初始化科目的专业kindId赋值
                if (selectedCourse != null) {
                    if (selectedCourse.getCourseList() != null) {
                        if (selectedCourse.getCourseList().size() > 0) {
                            for (int i = 0; i < selectedCourse.getCourseList().size(); i++) {
                                // Same last-match rule as in refreshCourseData. The view is
                                // updated here because refreshCourseData has already set its text
                                // before this response arrived.
                                if (courseId.equals(selectedCourse.getCourseList().get(i).getId())) {
                                    courseBean = selectedCourse.getCourseList().get(i);
                                    courseId = courseBean.getId();
                                    courseShortName = TextUtils.isEmpty(courseBean.getShortTitle()) ? courseBean.getTitle() : courseBean.getShortTitle();
                                    courseShortNameView.setText(courseShortName);
                                }
                            }
                        }
                    }
                }
            } else {
                // A nonzero errcode is only logged, and the previous selection and course stay in
                // place.
                LogUtil2.log("VolleyHttpUtil", jsonObject.optString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onCourseListError(VolleyError volleyError) {
        BaseActivity.showNetworkError(context);
    }

    //获取模块列表
    private void requestModuleList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("courseId", courseId);
        params.put("categoryId", categoryId);
        params.put("type", "1");
        // Request code 0x201 sends the response to the matching case in processJson.
        requestApi(App.apiBaseUrl + "/index/getModuleList", "【首页】获取模块", params, 0x201);
    }

    /***
     * 获取课程下章考点列表
     */
    public void requestUnitList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("type", "1");
        params.put("isPageing", "0");
        params.put("version", "1");
        // Request code 0x015 routes the unit list to processJson, where it fills practiceList.
        requestApi(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", params, 0x015);
    }

    /**
     * 获取用户章答题情况
     */
    private void requestUserAnalysis(String unitIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        // The unit ids are joined with commas, for example "101,102".
        params.put("unitids", unitIds);
        // The response comes back under request code 0x1001.
        requestApi(App.apiBaseUrl + "/study/getUserUnitShuatiAnalysis", "【考试与课程】获取用户章答题情况", params, 0x1001, true, false);
    }

    @Override
    protected void onRequestFinished(int currentRequestCode) {
        super.onRequestFinished(currentRequestCode);
    }

    @Override
    protected void processJson(JSONObject jsonObject, int currentRequestCode) {
        try {
            // Exceptions from the base class are caught here, so the request-specific handling
            // below still runs.
            super.processJson(jsonObject, currentRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (currentRequestCode) {
            case 0x201:
                // optString yields an empty string for a missing key, so absent stats show as
                // blank text.
                cumulativeAnswerText = jsonObject.optString("shuatiCount");
                correctRateText = jsonObject.optString("accury");
                accumulatedDaysText = jsonObject.optString("studyDay");
                JSONArray jsonArray = jsonObject.optJSONArray("moduleList");
                if (moduleList != null) {
                    // The list is emptied before refilling, so a new response replaces the old
                    // modules instead of adding to them.
                    moduleList.clear();
                }
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    try {
                        // Each element is parsed on its own, so one malformed module is skipped
                        // without dropping the rest.
                        MyCourseNewModel moduleGridBean = new Gson().fromJson(jsonArray.get(i).toString(), MyCourseNewModel.class);
                        if (moduleGridBean != null) {
                            moduleList.add(moduleGridBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The handler is only told to refresh when at least one module parsed. With none,
                // a toast is shown and the stats and module views keep their old contents.
                if (moduleList.size() > 0) {
                    Message msg = new Message();
                    msg.what = 0x201;
                    handler.sendMessage(msg);
                } else {
                    ((BaseActivity) getActivity()).showToast("暂无模块~");
                }
                break;
            case 0x015:
                try {
                    JSONArray unitlist = jsonObject.optJSONArray("unitlist");
                    QuesBankSpecialPractice specialPractice = new QuesBankSpecialPractice();
                    if (practiceList != null) {
                        practiceList.clear();
                    }
                    // Builds the comma-joined id list while filtering. Units 101, 17936 and 102
                    // give practiceList [101, 102] and unitIds "101,102".
                    String unitIds = "";
                    // When unitlist is missing, practiceList is already cleared but no message is
                    // posted, so the practice section is not redrawn.
                    if (unitlist != null) {
                        for (int i = 0; i < unitlist.length(); i++) {
                            specialPractice = new Gson().fromJson(unitlist.get(i).toString(), QuesBankSpecialPractice.class);
                            if (!"17936".equals(specialPractice.getUnitid())) {// 排除 17936 单元
                                practiceList.add(specialPractice);
                                if (unitIds.isEmpty()) {
                                    unitIds = specialPractice.getUnitid();
                                } else {
                                    unitIds = unitIds + "," + specialPractice.getUnitid();
                                }
                            }
                        }
                        // The analysis request is sent only when at least one unit survived the
                        // filter.
                        if (!TextUtils.isEmpty(unitIds)) {
                            requestUserAnalysis(unitIds);
                        }
                        // View changes go through the handler (case 0x015) rather than being made
                        // here, so the list and its visibility are updated together in
                        // onMessageReceived.
                        Message refreshMessage = new Message();
                        refreshMessage.what = 0x015;
                        handler.sendMessage(refreshMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 0x013:
                // On errcode 0 with a non-empty list, only the first service entry is used. It is
                // mapped into a CommodityData for this course and opens ConfirmationOrdersActivity
                // with both objects as JSON extras.
                if (jsonObject.optInt("errcode") == 0) {
                    String courseName = jsonObject.optString("courseName");
                    if (jsonObject.has("list")) {
                        JSONArray list = jsonObject.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            Intent intent = new Intent(getActivity(), ConfirmationOrdersActivity.class);
                            SelectServices.ListBean selectServices = new Gson().fromJson(list.optString(0), SelectServices.ListBean.class);
                            CommodityData commodityData = new CommodityData();
                            commodityData.setCourseid(courseId);
                            commodityData.setPrice(selectServices.getPrice());
                            commodityData.setCoursename("".equals(courseName) ? "" : courseName);
                            commodityData.setId(selectServices.getMemberSystemid());
                            commodityData.setCostprice(selectServices.getCostPrice());
                            commodityData.setValidity(selectServices.getEndtime());
                            commodityData.setTitle(selectServices.getTitle());
                            commodityData.setCover(selectServices.getCoverUrl());
                            intent.putExtra("fromid", 1);
                            intent.putExtra("commodityData", new Gson().toJson(commodityData));
                            intent.putExtra("services", new Gson().toJson(selectServices));
                            startActivity(intent);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onMessageReceived(android.os.Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            case 0x201:
                // Stats reach the views only here, together with the module list, after a response
                // that held at least one module.
                cumulativeAnswerView.setText(cumulativeAnswerText);
                correctRateView.setText(correctRateText);
                accumulatedDaysView.setText(accumulatedDaysText);

                moduleListAdapter.setData(moduleList, this.getClass().getSimpleName());
                // Sets the adapter again on every refresh and then notifies it of the new
                // moduleList contents.
                moduleRecyclerView.setAdapter(moduleListAdapter);
                moduleListAdapter.notifyDataSetChanged();
                break;
            case 0x015:
                //专项练习数据是否为空
                if (practiceList != null && practiceList.size() > 0) {
                    rootView.findViewById(R.id.special_practice_ll).setVisibility(View.VISIBLE);
                    specialPracticeAdapter.setData(practiceList);
                    specialPracticeAdapter.notifyDataSetChanged();
                } else {
                    rootView.findViewById(R.id.special_practice_ll).setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the course picker started in initViews is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x101) {
            if (data.getSerializableExtra("courseListBean") != null) {
                courseChangedFlag = true;
                courseBean = (HomeSelectCourse.CourseListBean) data.getSerializableExtra("courseListBean");
            }
            // If the picker returned no course and none was set before, the user's stored default
            // course is parsed from preferences. If that also yields null, the method returns
            // without refreshing.
            if (courseBean == null) {
                courseBean = new Gson().fromJson(prefsStore.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);
            }
            if (courseBean == null) {
                return;
            }
            // The short title is preferred and the full title is the fallback. refreshCourseData
            // then re-resolves the course and requests modules and units for the new courseId.
            courseShortName = TextUtils.isEmpty(courseBean.getShortTitle()) ? courseBean.getTitle() : courseBean.getShortTitle();
            courseId = courseBean.getId();
            refreshCourseData();
        }
    }
}
