/*
 * Shows the user's question-bank answer records for one course in a pull-to-refresh list with two
 * tabs, fetched ten rows at a time. onCreate wires the views, takes the course and category from
 * the intent, and fetches the first page. Tab switches, pull-to-refresh and load-more only change
 * state, the current tab's page counter and the refreshing flag, then call loadRecords again. A
 * successful response is parsed into data and passed through a handler message to bindRecords,
 * which appends it to the current tab's list and gives that list to the adapter. Tapping a row
 * opens either a report or a resume-or-restart dialog, depending on state.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.QuestionBankStudyHistoryData;
import com.prisavan.question.ReportActNew;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.StudyHistoryAdapter;
import app.util.PaperLoader;
import util.ViewClickListener;
import app.util.VolleyHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Study records screen with two tabs. state "2" lists the papers saved part-way (未完成, the tab
 * the fields call finished) and "1" those handed in (已完成, the tab they call unfinished), and
 * each tab keeps its own page counter and record list.
 */
public class QuestionBankStudyHistoryActivity extends BaseActivity implements XListView.OnXListViewListener {
    /**
     * Course whose records are listed. readIntent sets it, and it is read for the courseid request
     * parameter and for the report screen's extra.
     */
    public HomeSelectCourse.CourseListBean course;
    private TextView finishedTab;
    private View finishedIndicator;

    private TextView unfinishedTab;
    private View unfinishedIndicator;

    private XListView listView;
    private StudyHistoryAdapter adapter;
    /**
     * Latest parsed response. Each successful request replaces it, and bindRecords reads it.
     */
    private QuestionBankStudyHistoryData data;
    private String categoryId;

    /**
     * Accumulated rows for state "1". They are cleared on a switch to that tab and on a refresh,
     * and each page is appended to them.
     */
    private List<QuestionBankStudyHistoryData.RecordListBean> unfinishedRecords;
    /**
     * Accumulated rows for state "2", the list the adapter shows on that tab. onRecordClick also
     * indexes into it.
     */
    private List<QuestionBankStudyHistoryData.RecordListBean> finishedRecords;

    private LinearLayout emptyLayout;
    /**
     * The screen opens on the 未完成 tab, so loadRecords in onCreate asks for state "2".
     */
    private String state = "2";
    /**
     * Page counters kept per state and sent as pageindex. They are reset to 1 on a tab switch or
     * refresh and advanced by onLoadMore.
     */
    private int unfinishedPage = 1;
    private int finishedPage = 1;
    /**
     * Rows asked for per request. A page that returns exactly this many keeps load-more enabled.
     */
    private final int pageSize = 10;
    /**
     * Set by onRefresh so that bindRecords drops the old rows before appending the first page
     * again. bindRecords sets it back to false when it clears.
     */
    private boolean refreshing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_bank_study_history);
        initialize();
        readIntent();
        loadRecords();
    }

    private void initialize() {
        finishedTab = (TextView) findViewById(R.id.id_ywc);
        unfinishedTab = (TextView) findViewById(R.id.lbl_continue);
        finishedIndicator = findViewById(R.id.id_view_over);
        unfinishedIndicator = findViewById(R.id.id_view_no_over);

        emptyLayout = (LinearLayout) findViewById(R.id.history_none_img);
        listView = (XListView) findViewById(R.id.list);
        // Load-more starts enabled; bindRecords turns it on or off after each page arrives.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        unfinishedRecords = new ArrayList<>();
        finishedRecords = new ArrayList<>();
        adapter = new StudyHistoryAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new StudyHistoryItemClickListener(this));
        finishedTab.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                switchTab(true);

            }
        });

        unfinishedTab.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                switchTab(false);
            }
        });
    }

    /**
     * Handles a row tap. position is shifted down by one before indexing, so position 1 maps to
     * the first record.
     */
    final void onRecordClick(AdapterView parent, final View v, final int position, long id) {
        final QuestionBankStudyHistoryData.RecordListBean record = adapter.getRecord(position - 1);
        // If the adapter returns null for that index, the tap does nothing.
        if(record != null){
            // On the handed-in tab, a tap opens the report for that paper.
            if ("1".equals(state)) {
                startActivity(new Intent(context, ReportActNew.class)
                        .putExtra("learnType", record.getType())
                        .putExtra("typetitle", record.getModuleName())
                        .putExtra("unitid", record.getUnitId())
                        .putExtra("reportPaperId", record.getPaperid())//考试记录ID
                        .putExtra("isAnalysisMode", "0")
                        .putExtra("kpId", "")
                        .putExtra("courseid", course.getId()));
            } else {
                // On the part-way tab, the user chooses between importing the last record and
                // starting a new paper. Both choices share this loader.
                final PaperLoader loader = new PaperLoader(this, Integer.parseInt(finishedRecords.get(position - 1).getType()), finishedRecords.get(position - 1).getModuleName(), course.getId()).setUnitId(finishedRecords.get(position - 1).getUnitId());
                // In state "2" the adapter holds finishedRecords, so the loader built from
                // finishedRecords at the same index describes the tapped record; its type string
                // is parsed as an int. Confirm reloads the paper by the record's paperid, and
                // cancel starts a fresh paper.
                showDialogWithCancelable(null, "是否导入最近一次的学习记录？", getString(R.string.app_confirm), (which, view) -> {
                    loader.loadRecordPaper(record.getPaperid());
                }, getString(R.string.app_cancel), (which, view) -> {
                    loader.loadNewPaper();
                }, true);
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A non-empty courseid extra takes priority and is wrapped in a new bean that holds
            // only the id. A missing or empty one falls back to the app-wide current course.
            if (intent.getStringExtra("courseid") != null && !intent.getStringExtra("courseid").equals("")) {
                course = new HomeSelectCourse.CourseListBean();
                course.setId(intent.getStringExtra("courseid"));
            } else {
                course = App.getAppInstance().currentCourse;
            }

            // categoryId may be null here; loadRecords sends it as it is.
            categoryId = intent.getStringExtra("categoryId");
        }
    }

    /**
     * true selects state "2" and false selects state "1". State "2" colours finishedTab's text and
     * unfinishedIndicator's background with the highlight colour and sets finishedIndicator to
     * white; state "1" does the mirror image.
     */
    private void switchTab(boolean finished) {
        if(finished){
            state = "2";
            finishedTab.setTextColor(getResources().getColor(R.color.g5b78e2));
            unfinishedTab.setTextColor(getResources().getColor(R.color.g676767));

            unfinishedIndicator.setBackgroundColor(getResources().getColor(R.color.g5b78e2));
            finishedIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        }else {
            state = "1";

            unfinishedTab.setTextColor(getResources().getColor(R.color.g5b78e2));
            finishedTab.setTextColor(getResources().getColor(R.color.g676767));

            finishedIndicator.setBackgroundColor(getResources().getColor(R.color.g5b78e2));
            unfinishedIndicator.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // The tab just chosen is emptied and rewound to page 1, so every switch reloads that tab
        // from its first page instead of reusing the rows it had.
        if (state.equals("2")) {
            finishedRecords.clear();
            finishedPage = 1;
        } else {
            unfinishedRecords.clear();
            unfinishedPage = 1;
        }
        loadRecords();
    }

    /**
     * Merges data into the current tab's list. On page 1, an empty or null record list only shows
     * the empty view and leaves the stored list and adapter untouched; a non-empty one is
     * appended, after the list is cleared if refreshing is set. On later pages the list view is
     * always shown and any rows are appended. The first load needs no clear because initialize and
     * switchTab both start from an empty list.
     */
    private void bindRecords() {
        if (data != null) {
            if (state.equals("2")) {
                if (finishedPage == 1) {
                    if (data.getRecordList() == null || data.getRecordList().size() == 0) {
                        showEmpty(true);
                    } else {
                        showEmpty(false);
                        if (refreshing) {
                            refreshing = false;
                            finishedRecords.clear();
                        }
                        finishedRecords.addAll(data.getRecordList());
                        adapter.setData(finishedRecords, state);
                    }
                } else {
                    showEmpty(false);
                    if (refreshing) {
                        refreshing = false;
                        finishedRecords.clear();
                    }
                    if (data.getRecordList() != null) {
                        finishedRecords.addAll(data.getRecordList());
                    }
                    adapter.setData(finishedRecords, state);
                }
            } else {
                if (unfinishedPage == 1) {
                    if (data.getRecordList() == null || data.getRecordList().size() == 0) {
                        showEmpty(true);
                    } else {
                        showEmpty(false);
                        if (refreshing) {
                            refreshing = false;
                            unfinishedRecords.clear();
                        }
                        unfinishedRecords.addAll(data.getRecordList());
                        adapter.setData(unfinishedRecords, state);
                    }
                } else {
                    showEmpty(false);
                    if (refreshing) {
                        refreshing = false;
                        unfinishedRecords.clear();
                    }
                    if (data.getRecordList() != null) {
                        unfinishedRecords.addAll(data.getRecordList());
                    }
                    adapter.setData(unfinishedRecords, state);
                }
            }
            // Load-more stays available only when the page came back full. With pageSize 10, a
            // page of 10 rows enables it, while a page of 7 rows or a null list disables it.
            listView.setPullLoadEnable(data.getRecordList() != null && data.getRecordList().size() == pageSize);
        }
    }

    /**
     * Swaps between the empty placeholder and the list. Each visibility change is also reported to
     * VdsAgent.
     */
    private void showEmpty(boolean empty) {
        if (empty) {
            emptyLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyLayout, View.VISIBLE);
            listView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(listView, View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyLayout, View.GONE);
            listView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
        }
    }

    /**
     * Requests one page for the current state, using that state's page counter as pageindex.
     * Callers must therefore set state and the counter before calling.
     */
    private void loadRecords() {
        String url = App.apiBaseUrl + "/study/getstudyOnMoudle";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("courseid", course.getId() + "");
        params.put("state", state);
        params.put("pageindex", state.equals("2") ? finishedPage + "" : unfinishedPage + "");
        params.put("pagesize", pageSize + "");
        params.put("from", "androidapp");
        params.put("categoryId", categoryId);
        params.put("market", App.channelCode);
        showLoading(true);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, url, "【考点练习】获取答题记录_按模块", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissLoading();
                // Both pull indicators are stopped before parsing, because the same request serves
                // refresh, load-more and tab switches.
                listView.stopRefresh();
                listView.stopLoadMore();
                try {
                    JSONObject object = new JSONObject(s);
                    // optInt returns 0 when errcode is absent, so such a response is treated as
                    // success.
                    int errCode = object.optInt("errcode");
                    String errMsg = object.optString("errmsg");
                    if (errCode == 0) {
                        // The whole response object is parsed. Binding is deferred to
                        // onHandlerMessage through the message code it matches.
                        data = new Gson().fromJson(object.toString(), QuestionBankStudyHistoryData.class);
                        handler.sendEmptyMessage(6710886);
                    } else {
                        // On a nonzero errcode, data keeps its previous value and nothing is
                        // rebound.
                        showToast(errMsg);
                    }
                } catch (JSONException e) {
                    dismissLoading();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                listView.stopRefresh();
                listView.stopLoadMore();
                // A network failure leaves data and the shown list unchanged.
                showLoadingMessage(volleyError.toString());
            }
        });
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // Matches the code that loadRecords sends after a successful parse.
            case 6710886:
                bindRecords();
                break;
        }
    }

    /**
     * Rewinds only the current tab to page 1. The rows are cleared later in bindRecords, so the
     * old list stays on screen until the new page arrives.
     */
    @Override
    public void onRefresh() {
        if (state.equals("2")) {
            finishedPage = 1;
        } else {
            unfinishedPage = 1;
        }

        refreshing = true;
        loadRecords();
    }

    /**
     * Advances the current tab's counter, for example from page 1 to 2. bindRecords then appends
     * that page's rows after the existing ones.
     */
    @Override
    public void onLoadMore() {
        if (state.equals("2")) {
            finishedPage++;
        } else {
            unfinishedPage++;
        }
        loadRecords();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
