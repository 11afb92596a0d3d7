/*
 * Lists the chapter subjects of an exam category and opens a subject's chapter lessons when it is
 * tapped. On create, the category is read, the adapter is set up and the chapters are requested; a
 * successful parse posts message 1578800, whose handler passes chapterList to the adapter. A tap
 * stores the subject id and requests the category's courses; a successful parse posts message
 * 1824, whose handler starts ChapterLessonActivity for the matching course. selectedCourseId must
 * be set before the course request, because the 1824 handler compares against it.
 */
package com.prisavan.activities;

import adapter.SubjectListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.ChapterStudyInfo;
import com.prisavan.bean.HomeSelectCourse;
import app.util.LogUtil2;
import app.util.VolleyHttpUtil;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 章节科目选择 */
public class ChapterListSubjectsActivity extends BaseActivity {

    private RecyclerView subjectsRecyclerView;
    private SubjectListAdapter subjectAdapter;
    /**
     * Appended to by each successful chapter parse and passed to the adapter as it is.
     */
    private List<ChapterStudyInfo> chapterList = new ArrayList<>(); // 章节课数据集合
    private HomeSelectCourse courseData;
    private String categoryId;
    /** 选中的课程科目ID */
    private String selectedCourseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list_subject);

        readIntent(getIntent());

        initRecyclerView();

        setItemClickListener();

        loadData();
    }

    private void readIntent(Intent intent) {
        categoryId = intent.getStringExtra("categoryId");
        // When the extra is empty, the app is expected to have a selected category to fall back
        // on.
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = App.getAppInstance().selectedCategory.getCategoryId() + "";
        }
    }

    private void initRecyclerView() {
        subjectsRecyclerView = findViewById(R.id.subjects_list_rv);

        subjectsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        subjectAdapter = new SubjectListAdapter();
        subjectsRecyclerView.setAdapter(subjectAdapter);
    }

    private void setItemClickListener() {
        subjectAdapter.setOnItemClickListener((view, courseId) -> {onItemClick(view, courseId);});
    }

    private void onItemClick(View view, String courseId) {
        // Stored before the request because the 1824 handler reads it once the response arrives.
        this.selectedCourseId = courseId;
        requestCourseList();
    }

    private void loadData() {
        requestChapterSubjects();
    }

    private void requestChapterSubjects() {

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("categoryId", categoryId);
        params.put("from", "androidapp");

        // The activity's simple class name is passed along with the request; the parsed result or
        // the error comes back through the two lambdas.
        VolleyHttpUtil.post(context, context.getClass().getSimpleName(),
                App.apiBaseUrl + "/index/getUnitByCategory", "章节课/根据考试获取科目章节课信息",
                params, response-> {parseChapterList(response);}, error-> {onChapterListError(error);});
    }

    private void parseChapterList(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optInt("errcode") == 0) {
                JSONArray array = object.optJSONArray("list");
                // Chapters are appended without clearing, so another successful load would
                // duplicate entries. A missing "list" key leaves array null and adds nothing.
                for (int i = 0; array != null && i < array.length(); i++) {
                    ChapterStudyInfo chapterStudyInfo = new Gson().fromJson(array.get(i).toString(), ChapterStudyInfo.class);
                    if(chapterStudyInfo != null){
                        chapterList.add(chapterStudyInfo);
                    }
                }
            }

            // The adapter is fed only when there is at least one chapter; an empty result leaves
            // the list untouched.
            if (chapterList.size() > 0) {
                handler.sendEmptyMessage(1578800);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onChapterListError(VolleyError error) {
        showNetworkError(context);
    }

    private void requestCourseList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(this).getSessionid());
        params.put("examId", categoryId);
        params.put("uid", App.getAccount(this).getUid());
        params.put("type", "1");
        params.put("market", App.channelCode);

        VolleyHttpUtil.post(this, this.getClass().getSimpleName(),
                App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params,
                response -> parseCourseResponse(response),
                error->onCourseError(error));
    }

    private void parseCourseResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errCode = jsonObject.optInt("errcode");
            String errmsg = jsonObject.optString("errmsg");
            if (errCode == 0) {
                courseData = new Gson().fromJson(jsonObject.toString(), HomeSelectCourse.class);
                if (courseData != null) {
                    // categoryId must be numeric: Integer.valueOf throws NumberFormatException,
                    // which the JSONException catch does not handle.
                    courseData.setCategoryId(Integer.valueOf(categoryId));
                    courseData.getCourseList().size();
                    // Switches to the handler so the course lookup and the activity start run in
                    // onHandlerMessage.
                    handler.sendEmptyMessage( 1824 );
                }
            } else {
                // A nonzero errcode is only logged; the tap then has no visible effect.
                LogUtil2.log("VolleyHttpUtil", errmsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onCourseError(VolleyError error) {
        showNetworkError(context);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 1578800:
                subjectAdapter.setData(chapterList);
                break;

            case 1824:
                // Every course whose id equals the tapped one starts an activity; with no match,
                // nothing happens.
                for (int i = 0; i < courseData.getCourseList().size(); i++) {
                    HomeSelectCourse.CourseListBean bean = courseData.getCourseList().get(i);
                    if (selectedCourseId.equals(bean.getId())) {
                        // 章节课列表
                        Intent intent= new Intent( this, ChapterLessonActivity.class );
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("courseId", selectedCourseId);
                        // The matching course entry is passed to the next screen serialized as
                        // JSON.
                        intent.putExtra("courseListBean", new Gson().toJson( bean ));
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    @Override
    protected void onRetry(int what) {
        super.onRetry(what);
    }
}
