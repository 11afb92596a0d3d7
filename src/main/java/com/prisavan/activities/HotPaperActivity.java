/*
 * Shows the exam-paper units of one course in a list. onCreate wires the ListView, its adapter and
 * its empty view, and takes the course id from the intent or else from the app's current course.
 * It then posts the unit-list request under request code 21. handleJson parses the "unitlist"
 * array with Gson into papers and sends message 21 once at least one entry is parsed;
 * onHandlerMessage then gives that list to the adapter. Tapping a row looks up papers by the row
 * position, so rows only appear after papers has been filled.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HotPaper;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.HotPaperAdapter;
import app.util.LogUtil2;
import app.util.PaperLoader;

public class HotPaperActivity extends BaseActivity {

    private ListView listView;
    private HotPaperAdapter adapter;
    /**
     * Replaced with a new list on each non-empty response; openExam indexes it by row position and
     * relies on the adapter showing the entries in this order.
     */
    private List<HotPaper> papers;
    private String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hot_paper);
        listView = (ListView) findViewById(R.id.hot_examin_lv);
        adapter = new HotPaperAdapter();
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.tips_ll));
        listView.setOnItemClickListener(new HotPaperItemClickListener(this));
        if (getIntent() != null) {
            courseId = getIntent().getStringExtra("courseId");
        }
        // A missing or empty "courseId" extra falls back to the app's current course, so an intent
        // without the extra loads currentCourse.getId().
        if (courseId == null || courseId.isEmpty()) {
            courseId = App.getAppInstance().currentCourse.getId();
        }
        requestUnitList();
    }

    /**
     * Picks the paper at the tapped position and gives its unit id to a PaperLoader built for this
     * activity and course.
     */
    final void openExam(AdapterView<?> parent, View view, int position, long id) {
        PaperLoader loader = new PaperLoader(this, 294, "热门试卷", courseId);
        loader.loadLastPaper(papers.get(position).getUnitid());
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    public void requestUnitList() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        map.put("type", "7");
        map.put("isPageing", "0");
        map.put("version", "1");
        // Request code 21 is how handleJson and onHandlerMessage recognise this response and no
        // other.
        request(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表",
                map, 21);
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int requestCode) {
        if (requestCode == 21) {
            JSONArray jsonArray = jsonObject.optJSONArray("unitlist");
            if (jsonArray != null && jsonArray.length() > 0) {
                papers = new ArrayList<HotPaper>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is turned back into a JSON string and mapped to HotPaper
                    // by Gson; only non-null results are added.
                    HotPaper paper = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), HotPaper.class);
                    if (paper != null) {
                        papers.add(paper);
                    }
                }
                if (papers != null && papers.size() > 0) {
                    // The adapter update is left to onHandlerMessage; message 21 is sent only when
                    // the parsed list has at least one paper.
                    handler.obtainMessage(21).sendToTarget();
                }
            } else {
                // A missing or empty array only logs, so papers keeps its previous value and the
                // list keeps showing the empty view if nothing was loaded before.
                LogUtil2.log(pageName, "服务返回 unitlist 为空~（返回热门试卷为空）");
            }
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        if (msg.what == 21) {
            if (papers.size() > 0) {
                adapter.setPapers(papers);
            } else {
                // Shows the tips view and hides the list, mirroring each visibility change to
                // VdsAgent.
                View tipsView = findViewById(R.id.tips_ll);
                tipsView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
                listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listView, View.GONE);
            }
        }
    }
}
