/*
 * Lists the user's study notes page by page in a pull-to-refresh XListView and opens the paper
 * behind a tapped note. initialize() takes the course from the "courseid" extra, or falls back to
 * the app's current course. initViews() wires up the list and sends the first request. Each
 * response appends its page to notes and turns load-more off once a page comes back with fewer
 * than 10 items. onRefresh clears the list and restarts at page 1, while onLoadMore moves on to
 * the next page.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MyNotesData;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.NotesAdapter;
import util.DateUtil;
import app.util.PaperLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyNotesActivity extends BaseActivity implements XListView.OnXListViewListener {

    /**
     * The course whose notes are fetched. It stays null when getIntent() returns null, and then
     * requests go out without a courseId.
     */
    public HomeSelectCourse.CourseListBean course;

    /**
     * 1-based page number sent as pageindex; only onRefresh resets it.
     */
    private int pageIndex = 1;
    private List<MyNotesData.NotesListBean> notes;
    private XListView listView;
    private NotesAdapter adapter;
    private MyNotesData notesData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notes);
        initialize();
        initViews();
    }

    private void initialize() {
        Intent intent = getIntent();
        if (intent != null) {
            // An absent or empty "courseid" extra falls back to the app's current course.
            // Otherwise a bare bean is built that holds only that id.
            if (intent.getStringExtra("courseid") == null || intent.getStringExtra("courseid").equals("")) {
                course = App.getAppInstance().currentCourse;
            } else {
                course = new HomeSelectCourse.CourseListBean();
                course.setId(intent.getStringExtra("courseid"));
            }
        }
    }

    private void initViews() {
        notes = new ArrayList<>();
        listView = findViewById(R.id.id_list_view);
        listView.setEmptyView(findViewById(R.id.select_unit_no_data_img_layout));
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new NotesAdapter(MyNotesActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // List positions are one ahead of notes, so position 1 opens notes.get(0). The
                // note's study type, title and unit id go to the paper loader along with the
                // course id.
                PaperLoader loader = new PaperLoader(MyNotesActivity.this, 13, notes.get(i - 1).getStudytype() + "", notes.get(i - 1).getTitle(), course.getId(), "", notes.get(i - 1).getUnitid());
                loader.setFrom("www");
                loader.setAnalysisMode("2");
                loader.loadNewPaper();
            }
        });
        requestNotes();
    }

    private void requestNotes() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        // The request filters by the course field chosen in initialize(), so a courseid extra
        // decides which notes are fetched.
        if (course != null) {
            params.put("courseId", course.getId());
        }
        params.put("pageindex", pageIndex + "");
        params.put("pagesize", "10");
        params.put("from", "www");
        request(App.apiBaseUrl + "/study/findNotesLists", "【考试与课程】获取我的笔记_模块", params, 0);
    }

    @Override
    protected void handleResponse(String response, int type) throws Exception {
        super.handleResponse(response, type);
        if (type == 0) {
            // Stops both spinners and stamps the refresh time before the body is parsed.
            finishLoading(true);
            notesData = new Gson().fromJson(response, MyNotesData.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (notesData != null && notesData.getNotesList() != null) {
                        notes.addAll(notesData.getNotesList());
                        // With a page size of 10, a full page of 10 keeps load-more on and a page
                        // of 7 turns it off. With exactly 20 notes, page 2 keeps it on, and the
                        // empty page 3 then turns it off.
                        if (notesData.getNotesList().size() == 10) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        adapter.setNotes(notes);
                    }
                }
            });

        }
    }

    @Override
    protected void onRetry(int type) {
        super.onRetry(type);
        // Retries and completed requests stop the spinners without changing the refresh time.
        finishLoading(false);
    }

    @Override
    protected void onRequestDone(int type) {
        super.onRequestDone(type);
        finishLoading(false);
    }

    @Override
    public void onRefresh() {
        listView.setPullLoadEnable(true);
        // Clearing first means the page-1 response replaces the old list instead of adding to it.
        notes.clear();
        this.pageIndex = 1;
        requestNotes();
    }

    @Override
    public void onLoadMore() {
        // The next response is appended to notes, so the list grows one page at a time.
        pageIndex++;
        requestNotes();
    }

    public void finishLoading(boolean time) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (time) {
            listView.setRefreshTime(DateUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

}
