/*
 * Shows the courses of one exam for an upgrade purchase and opens the service-selection screen for
 * the marked course. loadCourses requests the course list with request code 1824; handleJson turns
 * each entry into a SelectCourseGridData and marks the app's current course. It then posts message
 * 1, and onHandlerMessage builds the list adapter from those items. The upgrade button opens
 * SelectServicesActivity once for each course whose state is set.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.SelectCourseGridData;
import com.google.gson.Gson;

import app.adapter.UpgradeSubjectAdapter;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择科目 用户升级选择
 */
public class ChooseUpgradeSubjectsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView subjectListView;
    private TextView upgradeButton;
    private UpgradeSubjectAdapter subjectAdapter;
    private int examId;
    /**
     * Filled by handleJson and passed to the adapter in onHandlerMessage; reset at the start of
     * each load.
     */
    List<SelectCourseGridData> upgradeCourses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_upgrade_subjects);
        readExamId(getIntent());
        initialize();
    }

    private void readExamId(Intent intent) {
        // An absent or zero examId falls back to the category id of the app's home course
        // selection.
        examId = intent.getIntExtra("examId", 0);
        if (examId == 0) {
            examId = App.getAppInstance().homeCourseSelection.getCategoryId();
        }
    }

    private void initialize() {
        subjectListView = (ListView) findViewById(R.id.upgrade_subject_lv);
        upgradeButton = (TextView) findViewById(R.id.upgrade_subject_tv);
        upgradeButton.setOnClickListener(this);
        loadCourses();
    }

    public void loadCourses() {
        upgradeCourses = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(this).getSessionid());
        params.put("examId", String.valueOf(examId));
        params.put("uid", App.getAccount(this).getUid());
        // Request code 1824 is the only code handleJson acts on.
        request(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params, 1824);
    }

    @Override
    protected void handleJson(JSONObject json, int requestCode) {
        super.handleJson(json, requestCode);
        if (requestCode == 1824) {
            try {
                if (json.optInt("errcode") == 0) {
                    JSONArray courseList = json.getJSONArray("courseList");
                    for (int i = 0; i < courseList.length(); i++) {
                        JSONObject jsonObject = courseList.getJSONObject(i);
                        SelectCourseGridData selectCourseData = new Gson().fromJson(courseList.optJSONObject(i).toString(), SelectCourseGridData.class);
                        // Only the course whose id equals the app's current course id starts with
                        // state true.
                        if (jsonObject.getString("id").equals(App.getAppInstance().currentCourse.getId())) {
                            selectCourseData.setState(true);
                        }
                        upgradeCourses.add(selectCourseData);
                    }
                    // Message 1 is the case onHandlerMessage handles by building the adapter from
                    // upgradeCourses.
                    handler.obtainMessage(1).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                subjectAdapter = new UpgradeSubjectAdapter(upgradeCourses, this);
                subjectListView.setAdapter(subjectAdapter);
                subjectListView.setOnItemClickListener(this);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upgrade_subject_tv:
                // Every course with state set opens its own SelectServicesActivity, with fromid 1,
                // upcoursetag 1, the course's id as nodeid and the current course id as courseId.
                if (!ListUtils.isEmpty(subjectAdapter) && subjectAdapter.getCourses().size() > 0) {
                    for (int i = 0; i < subjectAdapter.getCourses().size(); i++) {
                        if (subjectAdapter.getCourses().get(i).isState()) {
                            Intent intent = new Intent(this, SelectServicesActivity.class);
                            String nodeId = String.valueOf(subjectAdapter.getCourses().get(i).getId());
                            intent.putExtra("fromid", 1);
                            intent.putExtra("nodeid", nodeId);
                            intent.putExtra("courseId", App.getAppInstance().currentCourse.getId());
                            intent.putExtra("upcoursetag", 1);
                            startActivity(intent);
                        }
                    }
                } else {
                    // Shown when ListUtils.isEmpty reports the adapter empty or it holds no
                    // courses.
                    showLoadingMessage("选择为空，请重新选择");
                }
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
