/*
 * Shows a learning report as a list of courses for the exam category held in App's
 * homeCourseSelection. onCreate starts loadCourseIds. Its success handler builds a comma-separated
 * id string and then calls loadReport, and a network error also leads to loadReport, using the ids
 * taken from homeCourseSelection. loadReport sends those ids, parses the "interestExam" object
 * with Gson and passes it to showCourseList, which binds the adapter and opens the report details
 * for a tapped course. The courseIds field carries state between the two requests.
 */
package com.prisavan.activities.module2;

import adapter.InterestExamAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.DetailsOfTheReportActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.InterestExam;
import app.util.LoginChecker;
import app.util.VolleyHttpUtil;
import app.util.CourseEntryManager;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习报告二级页
 */
public class LearningReportBKQuetionActivity extends BaseActivity{
    
    private ListView listView;//列表
    /**
     * Holds the most recent report parsed in loadReport and is replaced on each successful
     * response.
     */
    private InterestExam interestExam;
    /**
     * Comma-separated course ids sent as "courseIds" with the report request. It is seeded in
     * loadCourseIds and overwritten by parseCourseIds when the server lists courses.
     */
    private String courseIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_report_activity_layout_bk_question);

        //初始化完成后，再获取数据和设置点击事件
        loadCourseIds();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        if (!LoginChecker.setStatusBarDarkTheme(LearningReportBKQuetionActivity.this, true)) {
            // Runs where dark status bar text can't be set: the bar gets this colour instead.
            LoginChecker.setStatusBarColor(LearningReportBKQuetionActivity.this, 1426063360);
        }
    }

    /**
     * 接口：获取考试下的课程列表
     */
    private void loadCourseIds() {
        // Seeding courseIds first gives loadReport a value even when the course list comes back
        // empty or the request fails.
        courseIds = App.getAppInstance().homeCourseSelection.getCourseIds();
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        // examId carries the same category id that loadReport later sends as categoryId.
        params.put("examId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        params.put("from", "androidapp");
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params, s -> parseCourseIds(s), e -> onCourseIdsError(e));
    }


    private void parseCourseIds(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // getInt throws when "errcode" is missing. That exception, like a nonzero errcode,
            // ends the flow here without calling loadReport, so the report is never requested.
            if (jsonObject.getInt("errcode") == 0) {
                JSONArray courseListarray = jsonObject.optJSONArray("courseList");
                if (courseListarray != null && courseListarray.length() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < courseListarray.length(); i++) {
                        JSONObject listData = (JSONObject) courseListarray.get(i);
                        sb.append(listData.optString("id"));
                        // Each id is followed by a comma, so ids 12 and 15 build "12,15,", and the
                        // trailing comma is cut below to give "12,15".
                        sb.append(",");
                    }
                    // The array is non-empty at this point, so sb always holds at least one comma
                    // to cut.
                    if (sb.length() > 0) {
                        sb.replace(sb.length() - 1, sb.length(), "");
                    }
                    courseIds = sb.toString();
                }
                // This runs even when courseList is missing or empty, and then the seeded
                // courseIds is sent unchanged.
                loadReport();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void onCourseIdsError(VolleyError e) {
        // A failed course request does not stop the report from loading; the ids from
        // homeCourseSelection are used instead.
        loadReport();
    }


    private void showCourseList(final InterestExam exam) {
        // The list is looked up and given a new adapter on every successful report, and the
        // no_data view shows whenever that adapter is empty.
        listView = (ListView) findViewById(R.id.learning_report_lv);
        listView.setEmptyView(findViewById(R.id.no_data));
        InterestExamAdapter interestExamAdapter = new InterestExamAdapter(context, exam);
        listView.setAdapter(interestExamAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                if ("com.bkclassroom".equals("com.cqwgquestionbank_firetfw")) {
                    Map<String, String> param = new HashMap<>();
                    param.put("courseid", exam.getCourseList().get(position).getId());
                    param.put("coursetitle", exam.getCourseList().get(position).getTitle());
                    CourseEntryManager reportClickTracker = new CourseEntryManager(context, "1", exam.getCourseList().get(position).getId(),
                            exam.getCourseList().get(position).getTitle(), DetailsOfTheReportActivity.class);
                    reportClickTracker.setExtraStrings(param);
                    reportClickTracker.checkUserPower();
                } else {
                    Intent intent = new Intent(LearningReportBKQuetionActivity.this, DetailsOfTheReportActivity.class);
                    intent.putExtra("courseId", exam.getCourseList().get(position).getId());
                    intent.putExtra("coursetitle", exam.getCourseList().get(position).getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 接口：获取在本考试下所有选择的科目
     */
    private void loadReport() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sessionid", App.getAccount(context).getSessionid());
        hashMap.put("uid", App.getAccount(context).getUid());
        hashMap.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        hashMap.put("courseIds", courseIds);
        // The loading indicator is shown before the request and dismissed first in both the
        // success callback and the error callback.
        showLoading(false);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/myStudyCenter/findLearningReportList", "【学习报告】获取本考试下所有选择的科目", hashMap, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleReportResponse((String) response);
            }

            public void handleReportResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 when "errcode" is missing, so such a response counts as
                    // success here, unlike in parseCourseIds, which uses getInt.
                    if (json.optInt("errcode") == 0) {
                        JSONObject interestExamData = json.optJSONObject("interestExam");
                        // optJSONObject returns null when "interestExam" is missing; then nothing
                        // is shown and the list stays unset.
                        if (interestExamData != null) {
                            interestExam = new Gson().fromJson(interestExamData.toString(), InterestExam.class);
                            showCourseList(interestExam);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body only logs the stack trace, and the loading indicator has
                    // already been dismissed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // Only network failures reach this toast; an error code in a successful response
                // shows nothing.
                showToastById(R.string.network_error);
            }
        });
    }
}
