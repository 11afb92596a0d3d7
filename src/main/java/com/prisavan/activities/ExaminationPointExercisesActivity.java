/*
 * Lists a course's chapters as expandable groups, with their knowledge points as children, and
 * starts practice papers from them. Each onResume requests the chapter list. handleJson sorts
 * responses by request id: 1 is the chapter list, 2 is one chapter's points, 3 is chapter
 * statistics and 4 is point statistics. Each list response then sends its matching statistics
 * request with the ids joined by commas. The click handlers and the responses share chapters,
 * currentGroup and selectedGroup, and a point-list response is applied to whichever group
 * currentGroup names when it arrives. The type extra changes behaviour: 31 keeps its own sort
 * preference, and 17 records the last opened paper and shows a resume bar.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.view.xlist.XExpandableLIstView;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AppPrefs;
import app.adapter.ChapterExpandableAdapter;
import util.DateUtil;
import app.util.FeatureFlags;
import app.util.PaperLoader;

/**
 * Acts as its own group-expand, list and child-click listener, and initViews registers it with the
 * list view and the adapter.
 */
public class ExaminationPointExercisesActivity extends BaseActivity implements ExpandableListView.OnGroupExpandListener, XExpandableLIstView.OnListViewListener, ChapterExpandableAdapter.OnChildClickListener {

    //存储所有章
    private ArrayList<ChapterUnti> chapters = new ArrayList<ChapterUnti>();
    //存储所有考点
    private ArrayList<KnowPoint> knowpoints = new ArrayList<>();
    //适配器
    private ChapterExpandableAdapter adapter;
    //列表
    private XExpandableLIstView listView;
    //点击的组
    private int currentGroup = 0;
    //课程Id
    private String courseId;
    //试卷标题
    private String typeTitle;


    //模块id
    //入口参数
    private int type;

    /**
     * Holds the last-opened record from AppPrefs.loadEndData. Entries 0 to 2 must be non-empty for
     * the resume bar to show, entry 3 is the bar's label, and entries 0, 1, 2 and 4 feed the
     * PaperLoader in onBottomButtonClick.
     */
    private String[] unitInfo;

    private TextView titleTv;

    private RelativeLayout recordRl;
    //当前点击的章
    private ChapterUnti currentUnit;

    private TextView titleView;
    /**
     * Sort mode passed to every PaperLoader. Spinner position 0 maps to "2" and position 1 maps to
     * "3", and the value is saved to the preference that matches the entry type.
     */
    private String sortMode = "2";

    private Spinner spinner;

    /**
     * Optional source tag. When it is non-null and non-empty it is sent as the from parameter on
     * every request and set on each PaperLoader.
     */
    private String fromClass = "";

    /**
     * Group of the last clicked child, or -1. After each chapter-list reload that group's points
     * are requested again so it reopens expanded.
     */
    private int selectedGroup = -1;//选中的章


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_examination_point_exercises_layout);
        // loadIntent must run before initViews, because initViews shows typeTitle and loadIntent
        // is what reads it.
        loadIntent(getIntent());

        initViews();
    }

    private void loadIntent(Intent intent){
        fromClass = intent.getStringExtra("fromClass");
        typeTitle = intent.getStringExtra("typeTitle");
        courseId = intent.getStringExtra("courseId");
        type = intent.getIntExtra("type", 0);

        // The spinner is built here, ahead of initViews, because the saved sort mode is applied to
        // it just below.
        initSpinner();
        if (type == 31) {//智能刷题
            // Type 31 reads its sort mode from a separate preference. Any stored value other than
            // "2" selects the second spinner entry.
            sortMode = AppPrefs.getInstance().getSmart(this);
            if (sortMode.equals("2")) {
                spinner.setSelection(0, true);
            } else {
                spinner.setSelection(1, true);
            }

            if (FeatureFlags.isTrackEnabled()) {
                GrowingIO.getInstance().track("znst_open");
            }

        } else {
            sortMode = AppPrefs.getInstance().getExamination(this);
            if (sortMode.equals("2")) {
                spinner.setSelection(0, true);
            } else {
                spinner.setSelection(1, true);
            }

            // Only types other than 31 request the modal banner ad, using the current home
            // category and this course.
            MainActivity.loadAdvertisements("modalBanner", App.getAppInstance().homeCourseSelection.getCategoryId() + "", courseId, "1", "2", ExaminationPointExercisesActivity.this, "考点练习");

            if (FeatureFlags.isTrackEnabled()) {
                GrowingIO.getInstance().track("kdlx_open");
            }
        }
    }

    private void initSpinner() {
        spinner = findViewById(R.id.id_spinner);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.spinner_titles, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.simple_spinner_item_down);
        spinner.setAdapter(adapter);

        // Each selection updates sortMode and saves it under the preference for the current type,
        // so the choice is restored the next time the screen opens.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    sortMode = "2";
                } else if (position == 1) {
                    sortMode = "3";
                }
                if (type == 31) {
                    AppPrefs.getInstance().setSmart(ExaminationPointExercisesActivity.this, sortMode);
                } else {
                    AppPrefs.getInstance().setExamination(ExaminationPointExercisesActivity.this, sortMode);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chapter list, and with it both statistics requests, is fetched again on every return
        // to the screen. The resume bar is refreshed only for type 17.
        requestUnitList();
        if (type == 17) {
            updateBottomButton();
        }
    }

    private void initViews() {

        titleView = findViewById(R.id.tetle_tv);
        titleView.setText(typeTitle);

        listView = findViewById(R.id.eList);
        // Pull-to-refresh is enabled, load-more is disabled, and an empty list shows the no_data
        // view instead.
        listView.setEmptyView(findViewById(R.id.no_data));
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnGroupExpandListener(this);
        listView.setDividerHeight(0);
        // The adapter gets the same chapters list that handleJson clears and refills in place.
        adapter = new ChapterExpandableAdapter(context, chapters, type);
        listView.setAdapter(adapter);
        adapter.setItemClickListener(this);

        recordRl = findViewById(R.id.id_rl_btn);
        titleTv = findViewById(R.id.id_title);
    }

    private void updateBottomButton() {
        unitInfo = AppPrefs.getInstance().loadEndData(this, courseId);
        // The bar shows only when the first three saved entries are non-empty, and the click
        // listener is attached only in that case, so a visible bar has those entries set.
        if (!unitInfo[0].equals("") && !unitInfo[1].equals("") && !unitInfo[2].equals("")) {
            recordRl.setVisibility(View.VISIBLE);
            titleTv.setText(unitInfo[3]);
            recordRl.setOnClickListener(new ExaminationPointClickListener(this));
        } else {
            recordRl.setVisibility(View.GONE);
        }
    }

    final void onBottomButtonClick(View v) {
        // Entry 2 goes through Integer.parseInt and throws NumberFormatException unless it holds
        // an integer string. Entry 1 is the id handed to loadLastPaper.
        PaperLoader pl = new PaperLoader(this, Integer.parseInt(unitInfo[2]), typeTitle, unitInfo[0], unitInfo[4]);
        if (fromClass != null && !fromClass.isEmpty()) {
            pl.setFrom(fromClass);
        }
        pl.setAnalysisMode(sortMode);

        pl.loadLastPaper(unitInfo[1]);
    }

    /**
     * Requests every chapter of the course without paging, and the response comes back to
     * handleJson as action 1.
     */
    public void requestUnitList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("type", "1");
        params.put("isPageing", "0");
        if (fromClass != null && !fromClass.isEmpty()) {
            params.put("from", fromClass);
        }
        params.put("version", "1");
        this.request(App.apiBaseUrl + "/study/getUnitlist",
                "【考试与课程】获取课程下章考点列表", params, 1);

    }


    /*
     * desc: 获取考点列表
     * param: unitId 章id
     */
    private void requestKnowPoints(String unitId) {
        // The point list comes back as action 2 and is attached to the group in currentGroup, so
        // callers must set currentGroup before calling.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("unitid", unitId);
        params.put("isPageing", "0");
        if (fromClass != null && !fromClass.isEmpty()) {
            params.put("from", fromClass);
        }
        // The loading dialog shown here is closed in onRequestDone or onRetry.
        showLoading(false);
        this.request(App.apiBaseUrl + "/study/getKnowPointList",
                "【考试与课程】获取章下考点列表", params, 2);

    }

    /**
     * Fetches the user's answer statistics for a comma-separated list of chapter ids. The result
     * arrives as action 3, and the request is sent even when the list is empty.
     */
    private void requestUnitAnalysis(String unitIds) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("unitids", unitIds);

        if (fromClass != null && !fromClass.isEmpty()) {
            params.put("from", fromClass);
        }
        showLoading(false);
        request(App.apiBaseUrl + "/study/getUserUnitShuatiAnalysis",
                "【考试与课程】获取用户章答题情况", params, 3);
    }

    /*
     * desc: 请求考点答题数据统计
     * param: knowPointIds 考点Id，逗号分隔
     * */
    private void requestKnowPointAnalysis(String knowPointIds) {

        // The result arrives as action 4 and is handed to the adapter as per-point statistics.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("kpids", knowPointIds);
        if (fromClass != null && !fromClass.isEmpty()) {
            params.put("from", fromClass);
        }
        showLoading(false);
        request(App.apiBaseUrl + "/study/getUserKnowpointShuatiAnalysis",
                "【考试与课程】获取用户考点答题情况", params, 4);

    }

    /**
     * 收起指定的组
     */
    public void collapseGroup(int col) {
        listView.collapseGroup(col);
    }

    /**
     * Records the group before the request, because the action 2 response reads currentGroup to
     * decide which chapter to fill or open.
     */
    public void onGroupClick(int col) {
        currentGroup = col;
        requestKnowPoints(chapters.get(col).getUnitid());

    }

    /**
     * 展开某章时，其余的章全部收起
     */
    @Override
    public void onGroupExpand(int arg0) {
        for (int i = 0; i < chapters.size(); i++) {
            if (i != arg0) {
                listView.collapseGroup(i);
            }
        }
    }


    /**
     * 停止刷新动画
     */
    @Override
    protected void onRequestDone(int id) {
        // Runs for every request id, so the loading dialog and the pull-to-refresh spinner are
        // cleared whichever request ends. The refresh time is not changed here.
        super.onRequestDone(id);
        dismissLoading();
        stopLoading(false);
    }

    @Override
    protected void onRetry(int id) {
        // Does the same cleanup as onRequestDone when a request is retried, so no dialog stays on
        // screen.
        super.onRetry(id);
        dismissLoading();
        stopLoading(false);
    }


    @Override
    protected void handleJson(JSONObject jsonObject, int action) {
        super.handleJson(jsonObject, action);
        JSONArray jsonArray;
        Gson gson;
        switch (action) {
            case 1:
                try {
                    // Only a chapter-list response stamps the pull-to-refresh header with the
                    // current time.
                    stopLoading(true);
                    jsonArray = jsonObject.optJSONArray("unitlist");
                    ChapterUnti chapterUnti = new ChapterUnti();
                    // The list is cleared in place rather than replaced, which keeps the adapter's
                    // reference to it valid.
                    if (chapters != null) {
                        chapters.clear();
                    }

                    String unitId = "";

                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            gson = new Gson();
                            chapterUnti = gson.fromJson(jsonArray.get(i).toString(), ChapterUnti.class);
                            // Type 17 keeps every chapter except one fixed unit id, type 31 keeps
                            // all chapters and any other type keeps none. Skipped chapters are
                            // also left out of the id list.
                            if (!"17936".equals(chapterUnti.getUnitid()) && type == 17) {
                                chapters.add(chapterUnti);
                                collapseGroup(i);
                            } else if (type == 31) {
                                chapters.add(chapterUnti);
                                collapseGroup(i);
                            } else {
                                continue;
                            }

                            // Builds the comma-separated id list for the statistics request, so
                            // chapter ids 101, 102 and 103 give "101,102,103".
                            if (unitId.isEmpty()) {
                                unitId = chapterUnti.getUnitid();
                            } else {
                                unitId = unitId + "," + chapterUnti.getUnitid();
                            }
                        }
                    }

                    requestUnitAnalysis(unitId);

                    adapter.setChapters(chapters);
                    // Restores the previously clicked chapter after a reload. The bounds check
                    // covers a reload that returns fewer chapters than before.
                    if (selectedGroup != -1 && selectedGroup < chapters.size()) {
                        currentGroup = selectedGroup;
                        requestKnowPoints(chapters.get(selectedGroup).getUnitid());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                try {
                    jsonArray = jsonObject.optJSONArray("knowPointList");
                    KnowPoint kp = new KnowPoint();
                    if (knowpoints != null) {
                        knowpoints = new ArrayList<>();
                    }

                    // optJSONArray returns null when "knowPointList" is absent, which is treated
                    // like an empty list.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        chapters.get(currentGroup).setHas(false);

                        String knowPointIds = "";

                        for (int i = 0; i < jsonArray.length(); i++) {
                            gson = new Gson();
                            kp = gson.fromJson(jsonArray.get(i).toString(), KnowPoint.class);
                            knowpoints.add(kp);

                            if (knowPointIds.isEmpty()) {
                                knowPointIds = kp.getKnowPointId();
                            } else {
                                knowPointIds = knowPointIds + "," + kp.getKnowPointId();
                            }
                        }

                        // Per-point statistics are requested for the same ids, joined with commas
                        // the same way as the chapter ids.
                        requestKnowPointAnalysis(knowPointIds);

                        chapters.get(currentGroup).setKnowPoints(knowpoints);
                        // Expands the group with animation, and onGroupExpand then collapses every
                        // other chapter.
                        listView.expandGroup(currentGroup, true);
                        adapter.notifyDataSetChanged();
                    } else {
                        chapters.get(currentGroup).setHas(false);
                        // A chapter with no points is not expanded, and its chapter-level paper
                        // opens straight away.
                        openUnitDetail(currentGroup);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // The whole response object is mapped to ShuatiAnalysisData. Chapter statistics go
                // to setUserAnalysis, while point statistics in action 4 go to setAnalysisData.
                ShuatiAnalysisData unitAnalysisData = new Gson().fromJson(jsonObject.toString(), ShuatiAnalysisData.class);

                adapter.setUserAnalysis(unitAnalysisData);
                break;
            case 4:
                ShuatiAnalysisData knowPointAnalysisData = new Gson().fromJson(jsonObject.toString(), ShuatiAnalysisData.class);

                adapter.setAnalysisData(knowPointAnalysisData);
                break;
        }
    }

    public void openUnitDetail(int groupPosition) {
        // Opens the chapter-level paper for a group. For type 17 it also saves the chapter's title
        // as the last-opened record with an empty point id, and updateBottomButton reads that
        // record on the next resume.
        currentUnit = chapters.get(groupPosition);

        PaperLoader pl = new PaperLoader(this, type, typeTitle, courseId);
        pl.setAnalysisMode(sortMode);
        if (fromClass != null && !fromClass.isEmpty()) {
            pl.setFrom(fromClass);
        }
        pl.loadLastPaper(currentUnit.getUnitid());
        if (type == 17) {
            AppPrefs.getInstance().saveEndData(this, courseId, currentUnit.getUnitid(), String.valueOf(type), chapters.get(groupPosition).getTitle(), "");
        }
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        // Remembering the group lets the next chapter-list reload expand it again.
        selectedGroup = groupPosition;
        currentUnit = chapters.get(groupPosition);

        // The point id goes to the loader's constructor, while loadLastPaper still receives the
        // chapter id.
        PaperLoader pl = new PaperLoader(this, type, typeTitle, courseId, chapters.get(groupPosition).getKnowPoints().get(childPosition).getKnowPointId());
        pl.setAnalysisMode(sortMode);
        if (fromClass != null && !fromClass.isEmpty()) {
            pl.setFrom(fromClass);
        }
        pl.loadLastPaper(currentUnit.getUnitid());
        if (type == 17) {
            // For type 17 this saves the point's title and id, together with the chapter id, as
            // the course's last-opened record.
            AppPrefs.getInstance().saveEndData(this, courseId, currentUnit.getUnitid(), String.valueOf(type), chapters.get(groupPosition).getKnowPoints().get(childPosition).getTitle(), chapters.get(groupPosition).getKnowPoints().get(childPosition).getKnowPointId());
        }
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Does the same loading as onResume.
     */
    public void initialize() {
        requestUnitList();
        if (type == 17) {
            updateBottomButton();
        }
    }

    /**
     * Stops both list animations. Only a true flag sets the refresh time, formatted as
     * year-month-day hours:minutes:seconds.
     */
    private void stopLoading(boolean tLoadData) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (tLoadData) {
            listView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }
}
