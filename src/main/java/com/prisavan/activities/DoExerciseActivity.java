/*
 * Shows a course's practice modules in a list, along with the user's question count and accuracy.
 * initialize sends two requests through the inherited request helper, each tagged with its own id.
 * handleJson receives the parsed reply under that id, stores the results in fields and posts the
 * same id to handler. onHandlerMessage then moves the stored values into the views. A tapped row
 * starts HomeEntryLauncher with that module's id and module.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.DoExercise;
import com.prisavan.view.MyListView;
import com.google.gson.Gson;

import app.adapter.ExerciseAdapter;
import app.util.HomeEntryLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 题库 做题
 */
public class DoExerciseActivity extends BaseActivity {

    private TextView titleTv;   // 标题
    private TextView questionNumTv;  //  总做题数量
    private TextView correctRateTv;   // 正确率
    private MyListView listView;   // 里面的数据
    private ExerciseAdapter adapter;
    /**
     * Null until a module reply arrives with errcode 0; each such reply replaces the whole list.
     */
    private List<DoExercise> exercises;
    private String totalQuestionNum; // 答题的数量
    private String totalAccuracy;  // 正确率

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_do_exercise);
        initViews();
    }


    private void initViews() {
        titleTv = findViewById(R.id.title_tv);
        questionNumTv = findViewById(R.id.questionNum_tv);
        correctRateTv = findViewById(R.id.CorrectRate_tv);
        listView = findViewById(R.id.listview);
        adapter= new ExerciseAdapter(context);
        listView.setAdapter(adapter);
        Intent intent = getIntent();
        String title = intent.getStringExtra("courseName");
        // 同时将题库的名称一并显示
        titleTv.setText(title);
        initialize();

    }

    /**
     * 从服务器获取数据
     */
    private void initialize() {
        // 获取刷题模块
        HashMap<String, String> params = new HashMap<>();
        // The two requests need separate maps. The module request uses the key courseId, while the
        // record request uses courseid plus extra filters.
        HashMap<String, String> body = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("courseId", getIntent().getStringExtra("courseid"));
        request(App.apiBaseUrl + "/study/getBrushProblemModule",
                "【考试与课程】获取班型_刷题模块", params, 0x606600);
        // 获取学习记录
        body.put("sessionid", App.getAccount(context).getSessionid());
        body.put("uid", App.getAccount(context).getUid());
        body.put("courseid", getIntent().getStringExtra("courseid"));
        body.put("categoryid", getIntent().getStringExtra("categoryId"));
        body.put("type", "2");
        body.put("day", "30");
        body.put("from", "androidapp");
        // templateId comes from the app-wide homeCourseSelection, which must already be set, or
        // this line throws.
        body.put("templateId", String.valueOf(App.getAppInstance().homeCourseSelection.getTemplateId()));
        request(App.apiBaseUrl + "/study/getStudyRecord",
                "【新官网学习中心】获取学习记录", body, 0x606606);

    }
    /**
     * 处理返回结果
     */
    @Override
    protected void handleJson(JSONObject response, int what) {
        super.handleJson(response, what);
        switch (what) {
            case 0x606600:
                try {
                    if (response.optInt("errcode")==0) {
                        // optJSONArray yields null for a missing moduleLists. The resulting
                        // exception is caught along with any parse error, and the message is still
                        // posted below.
                        JSONArray key = response.optJSONArray("moduleLists");
                        exercises = new ArrayList<>();
                        for (int i = 0; i < key.length(); i++) {
                            DoExercise DoExercise = new Gson().fromJson(key.optJSONObject(i).toString(), DoExercise.class);
                            exercises.add(DoExercise);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posted whether or not parsing succeeded. After a failed or non-zero errcode
                // reply, showExercises therefore sees whatever list was already there.
                handler.sendEmptyMessage(0x606600);
                break;
            case 0x606606:
                try {
                    if (response.optInt("errcode")==0) {
                        // optString returns an empty string for a missing key, which then clears
                        // the matching text view.
                        totalQuestionNum = response.optString("totalShuatiNum");
                        totalAccuracy = response.optString("totalAccuracy");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(0x606606);
                break;
        }
    }

    /**
     * 处理返回结果
     */
    @Override
    protected void onHandlerMessage(Message msg) {


        switch (msg.what) {
            case 0x606600:
                showExercises();

                break;
            case 0x606606:
                // 做题数量
                questionNumTv.setText(totalQuestionNum);
                // 正确率
                correctRateTv.setText(totalAccuracy);
                break;
        }
    }



    /**
     * 显示刷题模块列表
     */
    private void showExercises() {
        // 更新列表
        if (exercises != null && exercises.size() > 0) {

            // A null or empty list leaves the adapter and the click listener untouched, so rows
            // can only be tapped after a non-empty list has arrived.
            adapter.setData(exercises);

            // 指定列表项的点击监听器
            listView.setOnItemClickListener(new DoExerciseItemClickListener(this));
        }
    }

    final void onExerciseItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes exercises directly, so the adapter rows must keep the list's order.
        // getId must be a numeric string, e.g. "12" becomes 12, or parseInt throws.
        new HomeEntryLauncher(Integer.parseInt(exercises.get(position).getId()), exercises.get(position).getModule(), this).launch();
    }
    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
