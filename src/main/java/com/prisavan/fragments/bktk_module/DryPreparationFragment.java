/*
 * Shows a paged, pull-to-refresh list of articles for the category chosen in the app's home course
 * selection, and opens the article detail screen on a tap. Loading runs as a chain of three
 * requests. The category id is turned into a master id, that id fetches third-level classes, and
 * the first class's column ids fetch the article page. The first two requests go through the base
 * class's requestApi and come back into processJson keyed by the numeric id sent with them. Parsed
 * pages collect in articleList and reach the adapter through a handler message, while refresh,
 * load-more and every failure path share pageIndex.
 */
package com.prisavan.fragments.bktk_module;

import adapters.ArticleAdapter;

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

public class DryPreparationFragment extends BaseFragmentNew implements XListView.XListViewListener{
    private View rootView;
    private XListView listView;
    ConstraintLayout noDataView;
    private ArticleAdapter adapter;
    /**
     * Holds the classes from the latest third-level response; only its first element feeds
     * classId, columnId1 and columnId2.
     */
    private ArrayList<LevelClassificationData.LevelClassList> classList = new ArrayList<LevelClassificationData.LevelClassList>();

    public LevelClassificationData levelClassification;
    /**
     * Page number sent as pageindex, counting from 1: onRefresh resets it to 1 and onLoadMore
     * raises it. Failure callbacks lower it again, so a failed page is retried rather than
     * skipped.
     */
    private int pageIndex = 1;
    /**
     * Sent with every article request and also compared with the server's total count to decide
     * whether load-more stays enabled.
     */
    private int pageSize = 8;
    String columnId1;
    String columnId2;
    String classId;
    String categoryId;

    /**
     * Collects articles across pages; it is cleared when page 1 arrives or when the count is zero,
     * and appended to otherwise.
     */
    private List<HotHeadLinesData.HotHeadList> articleList = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and then reused, but initViews still runs each time, so
        // the request chain restarts and a new adapter replaces the old one.
        if (rootView==null) rootView = inflater.inflate(R.layout.fragment_drylist, container, false);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View view) {
        rootView = view;
        // Must be read before requestExamIdChange, which puts it into the request map.
        categoryId = App.getAppInstance().homeCourseSelection.getCategoryId()+"";
        requestExamIdChange();
        listView = (XListView) view.findViewById(R.id.list_hothead_lv);
        noDataView = (ConstraintLayout) view.findViewById(R.id.no_data);
        //实例化适配器
        adapter = new ArticleAdapter(getActivity());
        listView.setAdapter(adapter);
        //设置能够上拉
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // Sends the tapped article's fields, plus the column ids saved from the first class, to
        // the detail activity.
        adapter.setOnItemClickListener(new ArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, HotHeadLinesData.HotHeadList data) {
                Intent intent;
                intent = new Intent(context, ExaminationEncyclopediaContentHomeActivity.class);
                intent.putExtra("mHomeTitle", data.getTypelevel3name());
                intent.putExtra("mInfoTitle", data.getTitle());
                intent.putExtra("mVisitNum", data.getVisitnum());
                intent.putExtra("mInsertDate", data.getInsertdate());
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
        // The id 2430290 tags the response so processJson can route it to the next step of the
        // chain.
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
                    // If MasterId is absent, the exception is only logged and
                    // requestThreeSortLevel still runs with null.
                    MasterId = response.getString("MasterId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestThreeSortLevel(MasterId);
                break;

            case 2430291://三级分类
                if (response != null) {
                    try {
                        // optInt yields 0 when errcode is missing, so a response without it counts
                        // as success.
                        int err = response.optInt("errcode");
                        // The value is discarded, but getString throws when errmsg is absent,
                        // which skips parsing even when errcode is 0.
                        response.getString("errmsg");
                        if (err == 0) {
                            Gson gson = new Gson();
                            levelClassification = gson.fromJson(response.toString(), LevelClassificationData.class);
                            if (levelClassification != null) {
                                classList = levelClassification.getList();
                                // Only the first class is used. An empty list sends no article
                                // request.
                                if (classList == null || classList.isEmpty()) {
                                    break;
                                }
                                classId = classList.get(0).getId();
                                columnId1 = classList.get(0).getColumnid1();
                                columnId2 = classList.get(0).getColumnid2();
                                requestArticleList(classId, columnId1,columnId2);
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
     * Builds the query for one page sorted by insert date, newest first; of the three arguments
     * only columnId2 goes into the map.
     */
    private void requestArticleList(String classId, String columnId1, String columnId2) {
        HashMap<String, String> map = new HashMap<>();
        map.put("columnid2", columnId2);
        map.put("typelevel4id", "");
        map.put("hot", "");
        map.put("type", "2");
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
                    showLoadComplete(true);
                    JSONObject json = new JSONObject(response);
                    int count = json.optInt("count");
                    // Load-more is switched off when one page covers the total: with pageSize 8, a
                    // count of 5 disables it and a count of 20 keeps it on.
                    if (pageSize <8 || pageSize >= count) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    JSONArray arry = json.optJSONArray("list");
                    // A positive count hides the empty view; page 1 replaces earlier results and
                    // later pages append to them.
                    if (count >= 1) {
                        noDataView.setVisibility(View.GONE);
                        if (1 == pageIndex) {
                            articleList.clear();
                        }

                        for (int i = 0; i < arry.length(); i++) {
                            Gson gson = new Gson();
                            HotHeadLinesData.HotHeadList data = gson.fromJson(arry.optJSONObject(i).toString(), HotHeadLinesData.HotHeadList.class);
                            articleList.add(data);
                        }

                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        articleList.clear();
                    }
                    // The adapter update is deferred to onMessageReceived through the base class's
                    // handler with what 2306.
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
                adapter.setData(articleList);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 重新加载列表数据
     */
    private void reloadArticles(){
        requestArticleList(classId, columnId1,columnId2);
    }

    /**
     * Ends both the refresh and the load-more indicators; only a successful response stamps the
     * header with the current time.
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
        // Rolls the page back the same way as the Volley error listener, then stops the
        // indicators.
        if(pageIndex>1)pageIndex--;
        showLoadComplete(false);
    }

    @Override
    protected void onRequestFinished(int id) {
        // A finished callback gets the same page rollback and indicator stop as a failure.
        if(pageIndex>1)pageIndex--;
        showLoadComplete(false);
    }

    @Override
    public void onRefresh() {
        // Restarts from page 1 with the class and column ids saved from the last classification
        // response.
        pageIndex = 1;
        reloadArticles();
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, which is why the error paths decrement it.
        pageIndex++;
        reloadArticles();
    }



}
