/*
 * Fetches the common-problem list for the recommendation rules, sending no parameters, and shows
 * it in a list. loadProblems tags the request with sequence 111. handleJson turns each object in
 * the response's list array into a ProblemData, then builds the adapter from them.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ProblemData;
import com.google.gson.Gson;

import app.adapter.RecommendRuleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendationRulesActivity extends BaseActivity {

    private ListView listView;/** 列表 */
    private RecommendRuleAdapter adapter;
    private List<ProblemData> problems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation_rules);
        initialize();
    }

    /**
     * 初始化数据
     */
    private void initialize(){
        listView = (ListView) findViewById(R.id.rules_lv);/** 列表 */
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData(){
        loadProblems();
    }

    /**
     * 获取数据
     */
    public void loadProblems(){
        String url = App.apiBaseUrl + "/fanli/getCommonProblem";
        HashMap<String, String> params = new HashMap<String, String>();
        request(url, "【推荐有礼】推广常见问题", params, 111);
    }

    @Override
    protected void handleJson(JSONObject response, int sequence) {
        super.handleJson(response, sequence);
        switch (sequence) {
            case 111:
                // problems is never cleared, so each 111 response appends to the rows already
                // held, and a fresh adapter is set each time.
                JSONArray objArr = response.optJSONArray("list");
                for (int i = 0; i < objArr.length(); i++) {
                    ProblemData classRoom = new Gson().fromJson(objArr.optJSONObject(i).toString(), ProblemData.class);
                    problems.add(classRoom);
                }
                adapter = new RecommendRuleAdapter(context, problems);
                listView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
