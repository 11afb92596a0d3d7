/*
 * Shows a paged, pull-to-refresh list of hot articles for the home course's category and opens the
 * article detail screen on a tap. When the view is created, three requests run in turn.
 * changeExamId returns a master id, getThreeSortLevel returns classes, and the first class's two
 * column ids select the article pages. The first two return through processJson keyed by the id
 * passed to requestApi. The article page arrives in a Volley listener that fills articleList and
 * posts a handler message for the adapter. classList also guards reloadArticles, and every failure
 * path rolls pageIndex back.
 */
package com.prisavan.fragments.bktk_module;

import adapters.HotHeadlineAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.constraint.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.ExaminationEncyclopediaContentHomeActivity;
import com.prisavan.bean.HotHeadLinesData;
import com.prisavan.bean.LevelClassificationData;
import com.prisavan.fragments.BaseFragmentNew;
import util.DateUtil;
import app.util.VolleyHttpUtil;
import com.prisavan.view.xlist.XListView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotHeadlinesFragment extends BaseFragmentNew implements XListView.XListViewListener{
    private View rootView;
    private XListView listView;
    ConstraintLayout noDataView;
    private HotHeadlineAdapter adapter;
    /**
     * Starts empty and is replaced only by a non-empty classification list, so its emptiness tells
     * reloadArticles that the chain has not finished.
     */
    private ArrayList<LevelClassificationData.LevelClassList> classList = new ArrayList<LevelClassificationData.LevelClassList>();

    public LevelClassificationData levelClassification;
    /**
     * Page number sent as pageindex, counting from 1; it is reset by refresh, raised by load-more
     * and lowered again by each failure path, so a failed page is requested again.
     */
    private int pageIndex = 1;
    /**
     * Sent as pagesize and compared with the total count to decide whether load-more stays
     * enabled.
     */
    private int pageSize = 8;
    String columnId1;
    String columnId2;
    String categoryId;
String dateParts[];
    /**
     * Page accumulator, cleared only when page 1 brings at least one article; an empty first page
     * leaves the earlier entries in place.
     */
    private List<HotHeadLinesData.HotHeadList> articleList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens once and the view is reused, but initViews runs on every call,
        // restarting the request chain and replacing the adapter.
        if (rootView==null) rootView = inflater.inflate(R.layout.fragment_hotheadlines, container, false);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View view) {
        rootView = view;
        // Read before requestExamIdChange, which sends it as categoryId.
        categoryId = App.getAppInstance().homeCourseSelection.getCategoryId()+"";
        requestExamIdChange();
        listView = (XListView) view.findViewById(R.id.list_hothead_lv);
        noDataView = (ConstraintLayout) view.findViewById(R.id.no_data);
        //实例化适配器
        adapter = new HotHeadlineAdapter(getActivity());
        listView.setAdapter(adapter);
        //设置能够上拉
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        adapter.setOnItemClickListener(new HotHeadlineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, HotHeadLinesData.HotHeadList data) {
                // The insert date is split at spaces only when present; the intent below still
                // carries the full string.
                if(data.getInsertdate()!=null){
                    dateParts = data.getInsertdate().split(" ");
                }
                Intent intent;
                // The detail screen receives the tapped article's fields together with the column
                // ids saved from the first class.
                intent = new Intent(context, ExaminationEncyclopediaContentHomeActivity.class);
                intent.putExtra("mHomeTitle", data.getTypelevel3name());
                intent.putExtra("mInfoTitle", data.getTitle());
                intent.putExtra("mVisitNum", data.getVisitnum());
                intent.putExtra("mInsertDate",data.getInsertdate());
                intent.putExtra("mHeadImg", data.getHeadimg());
                intent.putExtra("mArticleContent", data.getArticlecontent());
                intent.putExtra("mid", data.getTypelevel3id());
                intent.putExtra("mTypeLevelUrlName", data.getTypelevel3urlname());
                intent.putExtra("mArticleId", data.getId());
                intent.putExtra("mColumnId1", columnId1);
                intent.putExtra("mColumnId2", columnId2);
                intent.putExtra("username", data.getUsername());
                context.startActivity(intent);
            }
        });
    }

    //考试号id转换接口
    private void requestExamIdChange() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "1");
        map.put("categoryId", categoryId);
        // The id 2430290 lets processJson recognise this response and start the classification
        // request.
        requestApi(App.apiBaseUrl + "/userInfo/changeExamId", "考试号id转换", map, 2430290);
    }

    private void requestThreeSortLevel(String id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "2");
        map.put("id", id);
        requestApi(App.apiBaseUrl + "/typeLevel/getThreeSortLevel", "三级分类接口", map, 2430291);
    }


    @Override
    protected void processJson(JSONObject response, int id) {
        String MasterId = null;
        switch (id) {
            case 38185://与考试号id转换同样处理
            case 2430290://考试号id转二级分类id接口
                try {
                    // A missing MasterId is only logged, and the next request is still sent with
                    // null.
                    MasterId = response.getString("MasterId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestThreeSortLevel(MasterId);
                break;
            case 2430291://三级分类
                if (response != null) {
                    try {
                        // A missing errcode reads as 0 and so counts as success.
                        int err = response.optInt("errcode");
                        // The result is unused, but a missing errmsg throws and skips the rest of
                        // the parsing.
                        response.getString("errmsg");
                        if (err == 0) {
                            Gson gson = new Gson();
                            levelClassification = gson.fromJson(response.toString(), LevelClassificationData.class);
                            if (levelClassification != null && !levelClassification.getList().isEmpty()) {
                                // Only index 0 is used; an empty list is skipped.
                                // reloadArticles also reads index 0, and it only stops the
                                // spinners while the list is still empty.
                                classList = levelClassification.getList();
                                // Stored for the detail intent; the article request itself reads
                                // the ids from classList.
                                columnId1 = classList.get(0).getColumnid1();
                                columnId2 = classList.get(0).getColumnid2();
                                requestArticleList(classList.get(0).getColumnid1(), classList.get(0).getColumnid2());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Requests one page of articles flagged hot, filtered by both column ids with empty level-3
     * and level-4 filters, newest insert date first.
     */
    private void requestArticleList(String columnId1, String columnId2) {
        HashMap<String, String> map = new HashMap<>();
        map.put("columnid1", columnId1);
        map.put("columnid2", columnId2);
        map.put("typelevel3id", "");
        map.put("typelevel4id", "");
        map.put("hot", "1");
        map.put("type", "1");
        map.put("orderKey", "insertdate");
        map.put("value", "desc");
        map.put("pageindex", pageIndex + "");
        map.put("pagesize", pageSize + "");
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/article/selectArticleListSmall", "三级分类内容接口", map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseArticleList((String) response);
            }

            void parseArticleList(String response) {
                try {
                    System.out.println("------response" + response);
                    showLoadComplete(true);
                    JSONObject json = new JSONObject(response);
                    int count = json.optInt("count");
                    // Load-more stays on only while the total exceeds one page: with pageSize 8, a
                    // count of 5 turns it off and a count of 20 leaves it on.
                    if (pageSize <8 || pageSize >= count) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    JSONArray arry = json.optJSONArray("list");
                    // A zero count shows the empty view and hides the list, but the next check
                    // reverses that whenever the array still holds entries.
                    if (count < 1) {
                        noDataView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    if (arry != null && arry.length() > 0) {
                        noDataView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Page 1 replaces earlier results and later pages append to them.
                        if (1 == pageIndex) {
                            articleList.clear();
                        }
                        for (int i = 0; i < arry.length(); i++) {
                            Gson gson = new Gson();
                            HotHeadLinesData.HotHeadList data = gson.fromJson(arry.optJSONObject(i).toString(), HotHeadLinesData.HotHeadList.class);
                            articleList.add(data);
                        }
                    }
                    // The adapter is updated in onMessageReceived through the base class's handler
                    // with what 2306.
                    handler.sendEmptyMessage(2306);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the load-more increment so the next pull asks for the same page again.
                if(pageIndex>1)pageIndex--;
                showLoadComplete(false);
            }
        });
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 2306:
                // Passes the same accumulated list object each time, with all pages loaded so far.
                adapter.setData(articleList);
                break;
        }
    }

    /**
     * 重新加载列表数据
     */
    private void reloadArticles(){
        if (classList.isEmpty()) {
            // Rolling back here keeps a load-more pull made before the classes arrive from leaving
            // the counter one page ahead.
            if(pageIndex>1)pageIndex--;
            showLoadComplete(false);
            return;
        }
        requestArticleList(classList.get(0).getColumnid1(), classList.get(0).getColumnid2());
    }

    /**
     * Stops both the refresh and the load-more indicators; only a successful parse updates the
     * header's refresh time.
     */
    private void showLoadComplete(boolean isRefresh) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isRefresh) {
            listView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRequestFailed(int id) {
        // Base handling runs first, followed by the same page rollback and indicator stop as the
        // Volley error listener.
        super.onRequestFailed(id);
        if(pageIndex>1)pageIndex--;
        showLoadComplete(false);
    }

    @Override
    protected void onRequestFinished(int id) {
        // A finished callback is treated like a failure: the page is rolled back and the
        // indicators stop.
        super.onRequestFinished(id);
        if(pageIndex>1)pageIndex--;
        showLoadComplete(false);
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1; if no class has arrived yet, reloadArticles only stops the refresh
        // indicator.
        pageIndex = 1;
        reloadArticles();
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, so the failure paths can decrement it back.
        pageIndex++;
        reloadArticles();
    }
}
