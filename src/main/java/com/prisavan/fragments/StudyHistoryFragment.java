/*
 * Pages through the user's practice-paper history for the current course from the
 * /study/studyhistory endpoint and shows it in a pull-to-refresh XListView. onRefresh and
 * onLoadMore set the shared page and refreshing fields and then call loadHistory. Its response
 * either replaces or extends historyList, which is the list StudyHistoryAdapter renders. The first
 * load runs from setUserVisibleHint the first time the fragment becomes visible, not when the view
 * is created. The "state" argument set by newInstance is sent with every request and also decides
 * what a row tap opens: a report screen for 1, or PaperLoader's record paper for anything else.
 */
package com.prisavan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.StudyHistoryActivity;
import com.prisavan.bean.StudyHistory;
import com.prisavan.question.ReportActNew;
import com.prisavan.view.CustomToast;
import com.prisavan.view.RoundProgressBar;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DateUtil;
import app.util.PaperLoader;
import app.util.VolleyHttpUtil;

//新官网学习中心刷题历史
public class StudyHistoryFragment extends BaseFragmentNew implements XListView.XListViewListener {
    private XListView listView;
    private StudyHistoryAdapter adapter;

    //刷题记录
    private List<StudyHistory> historyList = new ArrayList<>();


    /**
     * Starts at 0 and is set to 1 by onRefresh before the first request. onLoadMore increments it,
     * so the second page sent is 2.
     */
    private int page;//刷题记录页码
    /**
     * Read when a response arrives: true makes the answer replace historyList, false appends it.
     * onRefresh sets it true and onLoadMore sets it false.
     */
    private boolean refreshing = true;

    private String stateArg = "2";
    /**
     * Set once the first visibility-triggered load has started, so later visibility changes do not
     * reload.
     */
    private boolean loaded;

    /**
     * Stores state under "state". The fragment reads it back with default 2, both for the request
     * parameter and for the row-click branch.
     */
    public static StudyHistoryFragment newInstance(int state) {
        StudyHistoryFragment fragment = new StudyHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first hint with isVisibleToUser true loads, and loaded then stays true for the
        // fragment's lifetime, so coming back to the tab keeps the current list instead of
        // refetching.
        if (!loaded && isVisibleToUser) {
            //加载数据
            loaded = true;
            onRefresh();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.fragment_study_history, null);
        listView = (XListView) view.findViewById(R.id.list);

        adapter = new StudyHistoryAdapter(getActivity(), historyList);
        listView.setAdapter(adapter);
        // history_none_img shows whenever the adapter is empty, which includes the time before the
        // first response.
        listView.setEmptyView(view.findViewById(R.id.history_none_img));
        // Load-more stays off until a response brings back a full page of 10 rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Each lookup uses position - 1, so list position 1 maps to historyList index 0,
                // and rows are read from historyList directly. With state 1 the row opens
                // ReportActNew with its paper id and the current course id, so currentCourse must
                // be non-null at click time.
                if (getArguments().getInt("state", 2) == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("learnType", String.valueOf(historyList.get(position - 1).getType()));
                    intent.putExtra("typetitle", historyList.get(position - 1).getTitle());
                    intent.putExtra("unitid", "" + historyList.get(position - 1).getUnitid());
                    intent.putExtra("reportPaperId", historyList.get(position - 1).getPaperid());//试卷id
                    intent.putExtra("fromClass", "www");
                    intent.putExtra("courseid", "" + App.getAppInstance().currentCourse.getId());
                    intent.putExtra("month", true);
                    intent.setClass(context, ReportActNew.class);
                    context.startActivity(intent);
                } else {
                    // Other states reload the recorded paper through PaperLoader. The host must be
                    // a StudyHistoryActivity, and the row type must parse as a decimal integer
                    // such as "5".
                    PaperLoader loader = new PaperLoader((StudyHistoryActivity) getActivity(),
                            Integer.parseInt(historyList.get(position - 1).getType()),
                            historyList.get(position - 1).getTypename(),
                            "" + historyList.get(position - 1).getCourseid(),
                            "", "" + historyList.get(position - 1).getUnitid());
                    loader.setFrom("www");
                    loader.loadRecordPaper(historyList.get(position - 1).getPaperid());
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh() {
        // Page 1 with refreshing true makes the response clear historyList before adding rows.
        refreshing = true;
        page = 1;
        loadHistory();
    }

    @Override
    public void onLoadMore() {
        // refreshing false makes the response append. The page is raised before the request, for
        // example from 1 to 2.
        refreshing = false;
        page++;
        loadHistory();
    }

    /**
     * Closes both pull indicators, whichever one started the load, and stamps the header with the
     * current time.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
    }

    private void loadHistory() {
        // Without a current course no request is sent and the list stays as it is.
        if (App.getAppInstance().currentCourse == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("courseid", "" + App.getAppInstance().currentCourse.getId());
        params.put("categoryid", "" + App.getAppInstance().homeCourseSelection.getCategoryId());
        // The pagesize of 10 here must match the 10 in onResponse that decides whether another
        // page may exist.
        params.put("searchtype", "2");
        // This is the same state argument, default 2, that onItemClick checks.
        params.put("state", "" + getArguments().getInt("state", 2));
        params.put("market", App.channelCode);
        params.put("pageindex", "" + page);
        params.put("pagesize", "10");
        params.put("from", "www");
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl
                + "/study/studyhistory", "【新官网学习中心】获取刷题记录", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissLoading();
                // A response that arrives after the fragment was detached is dropped before it
                // touches the list or context.
                if (!isAdded())
                    return;

                dismissLoading();
                List<StudyHistory> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    // getInt throws JSONException when errcode is missing or not numeric, and that
                    // lands in the catch below.
                    if (json.getInt("errcode") == 0) {
                        json.optInt("count");
                        JSONArray array = json.optJSONArray("list");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                list.add(
                                        new Gson().fromJson(array.optJSONObject(i).toString(), StudyHistory.class));
                            }
                            // A full page means more rows may follow: 10 rows enables load-more
                            // and 7 disables it. An empty or missing list also disables it.
                            listView.setPullLoadEnable(10 == array.length());
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        // Rows are parsed into a separate list first and merged only afterwards,
                        // so the clear-or-append choice is made in one place after parsing.
                        if (refreshing) {
                            historyList.clear();
                        }
                        historyList.addAll(list);
                        finishLoading();
                        adapter.notifyDataSetChanged();
                    } else {
                        // A nonzero errcode shows the server's errmsg and leaves historyList
                        // unchanged.
                        String errMsg = json.optString("errmsg");
                        CustomToast toast = CustomToast.create(context, errMsg, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        finishLoading();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parsing failure shows the network error through the base handler and still
                    // stops the indicators.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            finishLoading();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error leaves historyList as it was; only the indicators stop and a
                // toast shows.
                dismissLoading();
                showToast(R.string.network_error);
                finishLoading();
                adapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * Takes milliseconds and splits them into hours, minutes and seconds, dropping the hour part
     * when it is zero. Example: 3725000 ms gives second 5, minute 2 and hour 1, so "1时2分5秒"; 65000
     * ms gives "1分5秒".
     */
    private String formatDuration(int duration) {
        String timeStr;
        try {
            int second = (duration / 1000) % 60;
            int minute = (duration / 1000 / 60) % 60;
            int hour = (duration / 1000 / 3600) % 24;
            if (hour > 0) {
                timeStr = hour + "时" + minute + "分" + second + "秒";
            } else {
                timeStr = minute + "分" + second + "秒";
            }
        } catch (Exception e) {
            e.printStackTrace();
            timeStr = "未获取时间";
        }
        return timeStr;
    }

    /**
     * Renders StudyHistory rows over the same list object as historyList, so calling
     * notifyDataSetChanged after editing historyList is enough to refresh it.
     */
    public class StudyHistoryAdapter extends ArrayAdapter<StudyHistory> {

        public StudyHistoryAdapter(Context context, List<StudyHistory> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated once and its child views are cached in a ViewHolder tag,
            // which recycled views reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_study_history_new, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.lbl_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.texttimer);
                holder.rightNumView = (TextView) convertView.findViewById(R.id.textrightnum);
                holder.statusView = (TextView) convertView.findViewById(R.id.texttxt);
                holder.totalNumView = (TextView) convertView.findViewById(R.id.allnum);
                holder.typeView = (TextView) convertView.findViewById(R.id.texttype);
                holder.workTimeView = (TextView) convertView.findViewById(R.id.worktime);
                holder.progressBar = (RoundProgressBar) convertView
                        .findViewById(R.id.circle_progress_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Padding of 30 pixels on each side is applied on every bind, whether the view is new
            // or recycled.
            convertView.setPadding(30, 0, 30, 0);
            StudyHistory history = getItem(position);
            holder.titleView.setText(history.getTitle());
            //state 1完成 2未完成
            if (TextUtils.equals("1", String.valueOf(history.getState()))) {
                //完成
                holder.timeView.setText(formatDuration(history.getWastetime()* 1000));
                holder.rightNumView.setText(history.getRightnum() + "道");
                holder.totalNumView.setText("共" + history.getTotal() + "道");
                //type 5 6 293 分数 其他 正确率
                if (TextUtils.equals("5", history.getType()) ||
                        TextUtils.equals("6", history.getType()) ||
                        TextUtils.equals("293", history.getType())) {
                    //分数
                    holder.progressBar.setmTextType("分数");
                    String progress;
                    double textProgress;
                    // For score types, an accuracy such as "85.5%" becomes "85.5". The ring shows
                    // round(85.5) = 86 and the label shows DateUtil.formatNumber(85.5). An empty
                    // accuracy shows 0.
                    if (TextUtils.isEmpty(history.getAccuracy())) {
                        progress = "0";
                        textProgress = 0;
                    } else {
                        progress = history.getAccuracy().replace("%", "");
                        textProgress = Double.valueOf(history.getAccuracy().replace("%", ""));
                    }
                    holder.progressBar.setProgressWithText(Math.round(Float.valueOf(progress)), "分",
                            DateUtil.formatNumber(textProgress));
                } else {
                    //正确率
                    holder.progressBar.setmTextType("正确率");
                    // A null or empty accuracy, or a bare "%", falls back to 0.
                    String progress = history.getAccuracy() == null ? "" : history.getAccuracy().replace("%", "");
                    if (TextUtils.isEmpty(progress)) {
                        progress = "0";
                    }

                    // The ring gets the rounded value while the label keeps the stripped text, so
                    // "92.6%" draws 93 with the label "92.6".
                    holder.progressBar.setProgressWithText(Math.round(Float.valueOf(progress)), "%", progress);
                }
                // Both state branches set each toggled view's visibility explicitly because
                // convertView may come from a row in the other state. States other than 1 and 2
                // change none of them and keep what the recycled view had.
                holder.rightNumView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.rightNumView, View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.timeView, View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.progressBar, View.VISIBLE);
                holder.totalNumView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.totalNumView, View.VISIBLE);
                holder.statusView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.statusView, View.GONE);
            } else if (TextUtils.equals("2", String.valueOf(history.getState()))) {
                holder.statusView.setText("未完成");
                holder.statusView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.statusView, View.VISIBLE);
                holder.rightNumView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.rightNumView, View.GONE);
                holder.timeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.timeView, View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.progressBar, View.GONE);
                holder.totalNumView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.totalNumView, View.GONE);
            }
            holder.typeView.setText(history.getTypename());
            // Drops the last three characters of createtime, so a time ending "12:30:45" shows as
            // "12:30". createtime must be non-null and at least three characters long.
            holder.workTimeView.setText(history.getCreatetime().substring(0,history.getCreatetime().length()-3));
            return convertView;
        }

        class ViewHolder {
            public TextView titleView;
            public TextView timeView;
            public TextView rightNumView;
            public TextView statusView;
            public TextView totalNumView;
            public TextView typeView;
            public TextView workTimeView;
            public RoundProgressBar progressBar;
        }
    }
}
