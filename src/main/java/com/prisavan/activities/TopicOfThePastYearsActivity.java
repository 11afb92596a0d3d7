/*
 * Shows the list of mock exams or past real exams for one course and opens the chosen paper. The
 * intent sets the exam type, title and course id, and initData wires the ListView to a
 * PastExamAdapter. Each onResume clears the shared exams list and requests the unit list again;
 * handleJson then fills that list, puts the later year first for past exams, and hands the list to
 * the adapter. Tapping a row passes its unit id to a PaperLoader, together with the type, title,
 * course id and optional source.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.SimulationPastExam;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.PastExamAdapter;
import app.util.FeatureFlags;
import app.util.PaperLoader;

/**
 *  模拟试题与历年真题列表
 */
public class TopicOfThePastYearsActivity extends BaseActivity {
    private TextView title_tv;
    private PastExamAdapter adapter;
    private ListView topic_past_years_lv;
    /**
     * Row most recently tapped; it is set in onTopicItemClick just before its paper is loaded.
     */
    private SimulationPastExam  selectExam;
    /**
     * Shared list that handleJson fills and hands to the adapter; it is cleared at the start of
     * each request, so a resume does not append duplicates.
     */
    private List<SimulationPastExam> exams = new ArrayList<>();
    private String courseId;
    /**
     * Intent type (5 or 11), passed to the paper loader; examType below is the code (3 or 4) sent
     * with the list request and used to decide on sorting.
     */
    private int type;
    private String typeTitle;
    private int examType = 3;
    /**
     * Optional source tag; when non-empty it is forwarded both in the list request and to the
     * paper loader.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_topic_of_the_past_years_layout);
        getData(getIntent());
        initData();
    }

    /** 解析跳转传值 */
    private void getData(Intent intent) {
        from = intent.getStringExtra("fromClass");

        courseId = intent.getStringExtra("courseId");
        // Falls back to the app's current course when the caller passed no course id.
        if(courseId == null && App.getAppInstance().currentCourse != null){
            courseId = App.getAppInstance().currentCourse.getId();
        }

        // A missing type defaults to 5, the mock-exam case; any value other than 5 or 11 leaves
        // typeTitle null and examType at 3.
        type = intent.getIntExtra("type", 5);
        if (type == 5) {//5-模拟试题
            typeTitle = "模拟试题";
            examType = 3;
            // Requests the banner for the mock-exam page and, when the feature flag allows it,
            // records an analytics event for opening it.
            MainActivity.loadAdvertisements("modalBanner", "" + App.getAppInstance().homeCourseSelection.getCategoryId(), courseId, "1", "4", this, "模拟测试");
            if (FeatureFlags.isEnabled()) {
                String carrll_event = "mncs_open";
                GrowingIO.getInstance().track(carrll_event);
            }
        } else if (type == 11) {//11-历年真题
            typeTitle = "历年真题";
            examType = 4;
            MainActivity.loadAdvertisements("modalBanner", "" + App.getAppInstance().homeCourseSelection.getCategoryId(), courseId, "1", "3", this, "历年真题");
            if (FeatureFlags.isEnabled()) {
                String carrll_event = "lnzt_open";
                GrowingIO.getInstance().track(carrll_event);
            }
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /** 初始化控件*/
    private void initData() {
        title_tv = findViewById(R.id.tetle_tv);
        adapter = new PastExamAdapter(context);
        topic_past_years_lv = findViewById(R.id.topic_past_years_lv);
        // The noloading view is shown whenever the adapter is empty, including before the first
        // response arrives.
        topic_past_years_lv.setEmptyView(findViewById(R.id.noloading));
        topic_past_years_lv.setAdapter(adapter);
        title_tv.setText(typeTitle);
        topic_past_years_lv.setOnItemClickListener(new TopicItemClickListener(this));
    }

    /**
     * Runs for row clicks through the listener registered in initData; the item is read from the
     * adapter, so it is the exam shown at that row.
     */
    final void onTopicItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectExam = (SimulationPastExam) parent.getItemAtPosition(position);

        PaperLoader loader = new PaperLoader(this, type, typeTitle, courseId);
        if (from != null && !from.isEmpty()) {
            loader.setFrom(from);
        }
        loader.loadLastPaper(selectExam.getUnitid());
    }

    /**
     * 请求数据
     */
    public void requestUnitList() {
        exams.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);//课程ID
        params.put("isPageing", "0");//是否分页
        params.put("type", "" + examType);//类型 3-模拟测试 4-历年真题
        if (from != null && !from.isEmpty())
            params.put("from", from);
        params.put("version", "" + 1);

        showLoading(true);
        // Request id 1 is the id handleJson checks to recognise this response.
        request(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", params, 1);//请求章节列表
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int requestId) {
        super.handleJson(jsonObject, requestId);
        // Ignores other request ids and any response without a unitlist key.
        if (requestId == 1 && jsonObject.has("unitlist")) {
            JSONArray unitlist = jsonObject.optJSONArray("unitlist");
            boolean isData = unitlist != null && unitlist.length() > 0;
            if (isData) {
                for (int i = 0; i < unitlist.length(); i++) {
                    SimulationPastExam simulationExam = null;
                    try {
                        // Each element is turned back into JSON text and parsed by Gson into a
                        // bean.
                        simulationExam = new Gson().fromJson(unitlist.get(i).toString(), SimulationPastExam.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    exams.add(simulationExam);
                }
            }

            //历年真题处理排序问题
            if (examType == 4) {
                // Only the first two titles are compared, and the whole list is reversed, so the
                // server list is taken to be ordered by year in one direction. For example,
                // "2019年…" followed by "2020年…" gives 2019 < 2020, and the list is reversed to
                // start with 2020.
                if (exams.size() > 1) {
                    //解析字符串判断顺序
                    String firstTitle = exams.get(0).getTitle();
                    String secondTitle = exams.get(1).getTitle();
                    String firstHead = firstTitle.substring(0, Math.min(5, firstTitle.length()));
                    String secondHead = secondTitle.substring(0, Math.min(5, secondTitle.length()));
                    // Both titles must have 年 within their first five characters, so its index is
                    // at most 4 and the text before it is at most four characters. With the length
                    // check below, only titles that start with exactly four characters before 年 go
                    // on.
                    if (firstHead.contains("年") && secondHead.contains("年")) {
                        int firstYearEnd = firstTitle.indexOf("年");
                        String firstYearPart = firstTitle.substring(0, firstYearEnd);
                        int secondYearEnd = secondTitle.indexOf("年");
                        String secondYearPart = secondTitle.substring(0, secondYearEnd);
                        if (firstYearPart.length() >= 4 && secondYearPart.length() >= 4) {
                            String firstYearText = firstTitle.substring(0, firstYearEnd);
                            String secondYearText = secondTitle.substring(0, secondYearEnd);
                            // A prefix that is not all digits skips the reordering, so parseInt
                            // never sees non-numeric text.
                            if (isDigits(firstYearText) && isDigits(secondYearText)) {
                                Integer firstYear = Integer.parseInt(firstYearText);
                                Integer secondYear = Integer.parseInt(secondYearText);
                                if (firstYear < secondYear) {
                                    Collections.reverse(exams);
                                }
                            }

                        }
                    }
                }
                adapter.setExams(exams);
            } else {
                adapter.setExams(exams);
            }


//        初始化显示ListView数据
            adapter.notifyDataSetChanged();
        }
    }

    //处理是否为数字
    public boolean isDigits(String text) {
        // The pattern allows zero digits, so an empty string returns true; the caller's length
        // check keeps that case out.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNumber = pattern.matcher(text);
        if (isNumber.matches()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so the list is
        // refreshed when the user returns from a paper.
        requestUnitList();
    }
}
