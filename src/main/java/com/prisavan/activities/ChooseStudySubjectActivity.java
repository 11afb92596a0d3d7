/*
 * Lists the courses of one exam and lets the user pick the course to study. The exam id and the
 * current course come from the intent; the course list is fetched from the gateway and handed to
 * subjectHandler, which fills the adapter and marks the course matching the incoming one. Tapping
 * a course makes it the app-wide current course and saves it in per-user preferences. It then
 * returns it, with the exam id, as an OK result and closes.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.google.gson.Gson;

import app.adapter.CourseSubItemAdapter;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import app.util.LoginChecker;
import app.util.VolleyHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学习科目
 */
public class ChooseStudySubjectActivity extends BaseActivity {

    private TextView examNameText, switchExamText;
    private LinearLayout examNameLayout;
    private RecyclerView subjectList;
    private CourseSubItemAdapter subjectAdapter;
    private HomeSelectCourse.CourseListBean selectedCourse;
    private String examId, examTitle;
    private HomeSelectCourse courseData;

    /**
     * A per-user file named "user_" plus the uid; the chosen course is stored in it as Gson JSON
     * under "default_course".
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_study_sub);
        prefs = getSharedPreferences("user_" + App.getAccount(this).getUid(), MODE_PRIVATE);
        if (getIntent() != null) {
            examId = getIntent().getStringExtra("examId");
            // The incoming course is matched by id against the fetched list to decide which row
            // starts selected.
            selectedCourse = (HomeSelectCourse.CourseListBean) getIntent().getSerializableExtra("courseListBean");
        }
        initViews();
        initialize();
        loadCourses();
    }

    private void initViews() {
        examNameLayout = findViewById(R.id.cur_examname_ll);
        examNameText = findViewById(R.id.cur_examname_tv);
        switchExamText = findViewById(R.id.switch_exam_tv);
        subjectList = findViewById(R.id.choose_sub_rv);
        subjectList.setLayoutManager(new LinearLayoutManager(this));
        subjectAdapter = new CourseSubItemAdapter();
        subjectList.setAdapter(subjectAdapter);
        // The switch-exam link starts hidden, though initialize still gives it a click listener.
        switchExamText.setVisibility(View.GONE);
    }

    private void initialize() {
        switchExamText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the exam picker only when a network is available, passing the current
                // examId and IsMyCourseNew set to true.
                if (!NetworkUtil.isNetworkAvailable(ChooseStudySubjectActivity.this)) {
                    showToastFromResource(R.string.network_error);
                } else {
                    Intent intent = new Intent(
                            ChooseStudySubjectActivity.this, SelectExaminActivity.class);
                    intent.putExtra("examId", examId);
                    intent.putExtra("IsMyCourseNew", true);
                    startActivity(intent);
                }
            }
        });
        subjectAdapter.setOnItemClickListener(new CourseSubItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, HomeSelectCourse.CourseListBean courseListBean) {
                subjectAdapter.setSelectedPosition(position);
                // The app-wide current course is set before the result is returned, so code
                // reading App's currentCourse sees the new choice without handling this result.
                App.getAppInstance().currentCourse = courseListBean;
                selectedCourse = courseListBean;
                //保存选中的科目
                prefs.edit().putString("default_course", new Gson().toJson(selectedCourse)).apply();
                Intent intent = new Intent();
                intent.putExtra("courseListBean", courseListBean);
                intent.putExtra("examId", examId);
                // The caller gets back both the chosen course and the examId this screen was
                // opened with.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void loadCourses() {
        fetchCourses(examId);
    }

    private void fetchCourses(String examId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("examId", examId);
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channelCode);
        // A non-zero errcode only logs errmsg, and a JSON parse failure only prints the stack
        // trace; either way the list stays empty. Network errors go to showNetworkError.
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/exam/findCourceByExamId",
                "【首页】第二步_输出考试下课程列表",
                params, new VolleyHttpUtil.VolleyJsonCallback() {
                    @Override
                    public void onResult(String response) {
                        dismissLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errcode = jsonObject.optInt("errcode");
                            if (errcode == 0) {
                                // examTitle is kept in a field, but the handler shows the title
                                // from courseData instead.
                                examTitle = jsonObject.optString("examTitle");
                                // The whole reply is parsed into HomeSelectCourse, and the list is
                                // shown through subjectHandler rather than inside this callback.
                                courseData = new Gson().fromJson(jsonObject.toString(), HomeSelectCourse.class);
                                // 1824 is the only message subjectHandler acts on.
                                subjectHandler.sendEmptyMessage(1824);
                            } else {
                                LogUtil2.e("VolleyHttpUtil", jsonObject.optString("errmsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> showNetworkError(context));
    }

    @SuppressLint("HandlerLeak")
    private Handler subjectHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1824:
                    if (courseData != null) {
                        examNameText.setText(courseData.getExamTitle());
                        // Stays -1 when no fetched course has the incoming course's id, so the
                        // adapter gets no selected row.
                        int selectedPosition = -1;
                        if (courseData.getCourseList() != null && courseData.getCourseList().size() > 0) {
                            // The loop does not break, so if ids repeat, the last match decides
                            // the selected row.
                            for (int i = 0; i < courseData.getCourseList().size(); i++) {
                                if (selectedCourse.getId().equals(courseData.getCourseList().get(i).getId())) {
                                    // The list's own instance replaces the one from the intent, so
                                    // later taps and the adapter use the fetched data.
                                    selectedCourse = courseData.getCourseList().get(i);
                                    selectedPosition = i;
                                }
                            }
                            subjectAdapter.setData(courseData.getCourseList(), selectedPosition, selectedCourse.getId());
                        } else {
                            // An empty or missing course list shows an alert whose button closes
                            // the screen.
                            showAlert(getString(R.string.unknown_error), (which, v) -> finish());
                        }
                    }
                    break;
            }
        }

    };

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // The status bar colour is set only when dark status-bar text cannot be applied.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }
}
