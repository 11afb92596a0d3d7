/*
 * Lists the study materials for one knowledge point and shows each file's size on demand. onCreate
 * reads the title and id extras, sets up the views, then requests the list with tag 4901.
 * handleJson turns "list" into StudyData objects and posts message 4901, and onHandlerMessage then
 * builds the adapter and its listeners. A download click runs a lookup on sizeExecutor that reads
 * the remote Content-Length. The lookup posts the result back as message 16, which writes the
 * formatted size into that row if it is still on screen. onItemClick opens PDFLookActivity for the
 * chosen entry.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.StudyData;
import com.prisavan.offline.activity.PDFLookActivity;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.StudyDataAdapter;
import app.download.StorageUtils;
import app.util.DensityUtil2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyDataListAct extends BaseActivity {
    private TextView titleView, noDataView;

    private ListView listView;

    private String title;
    private String knowPointId;

    private List<StudyData> studyDataList;
    private StudyDataAdapter adapter;
    /**
     * Message 16 carries the adapter position in arg1 and the byte length in arg2.
     */
    private final int progressMessage = 16;

    /**
     * A single worker runs size lookups one at a time, in click order.
     */
    private final ScheduledThreadPoolExecutor sizeExecutor = new ScheduledThreadPoolExecutor(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_study_data_list);
        // initialize must run first, because initViews uses the title it reads from the
        // intent.
        initialize();
        initViews();
        loadKnowPoints();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.id_title);
        noDataView = (TextView) findViewById(R.id.no_data_tv);

        // Without a title, the header and the no-data text keep their layout defaults.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            noDataView.setText(String.format("暂无%s信息~", title));
        }
        listView = (ListView) findViewById(R.id.id_list);
        listView.setEmptyView(findViewById(R.id.no_content_tv));
    }

    private void initialize() {
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            knowPointId = getIntent().getStringExtra("id");
        }
    }

    //加载知识点
    private void loadKnowPoints() {
        // Without an id, the screen shows a toast and sends no request, so the list stays empty.
        if (TextUtils.isEmpty(knowPointId)) {
            showToastById(R.string.unknown_error);
            return;
        }
        HashMap<String, String> maps = new HashMap<>(6);
        maps.put("uid", App.getAccount(context).getUid());
        maps.put("sessionid", App.getAccount(context).getSessionid());
        maps.put("market", App.channelCode);
        maps.put("id", knowPointId);
        request(App.apiBaseUrl + "/index/getKnowPointData", "【首页】获取资料考点列表", maps, 4901);
    }

    @Override
    protected void handleJson(JSONObject json, int tag) {
        if (tag != 4901) {
            super.handleJson(json, tag);
        } else {
            //获取资料列表
            JSONArray array = json.optJSONArray("list");
            // A missing or empty list sends no message, so the screen keeps its empty view. Each
            // element is re-serialized by optString and parsed again with Gson.
            if (array != null && array.length() > 0) {
                studyDataList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    String s = array.optString(i);
                    StudyData studyData = new Gson().fromJson(s, StudyData.class);
                    studyDataList.add(studyData);
                }
                //请求资料列表完成,通知页面更新
                handler.obtainMessage(4901).sendToTarget();
            }

        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        if (msg.what == progressMessage) {
            // getContentLength gives -1 when the size is unknown or above Integer.MAX_VALUE; this
            // check skips those, and zero.
            if (listView != null && msg.arg2 > 0) {
                // Converts the adapter position into a child index: position 7 with first visible
                // 5 gives child 2. A row scrolled off screen returns null and the update is
                // dropped.
                View view = listView.getChildAt(msg.arg1 - listView.getFirstVisiblePosition());
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(R.id.number_tv);
                    textView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
                    textView.setText(StorageUtils.formatFileSize(msg.arg2));
                }
            }
        } else if (msg.what == 4901) {
            // The adapter shows each row at 70 dp, converted to pixels, with the PDF icon.
            if (studyDataList != null && studyDataList.size() > 0) {
                adapter = new StudyDataAdapter(studyDataList, DensityUtil2.dp2px(context, 70.0F), R.mipmap.pdf_icon);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new StudyDataListItemClickListener(this));
                // Download clicks share one single-thread executor, shut down in onDestroy. It
                // only reads the Content-Length header and posts it back to the UI
                // thread.
                adapter.setDownloadListener(position -> sizeExecutor.execute(() -> {
                    try {
                        // position indexes studyDataList directly, so it must match the adapter's
                        // order. getContentLength opens the connection itself.
                        HttpURLConnection conn = (HttpURLConnection) new URL(studyDataList.get(position).getUrl()).openConnection();
                        handler.obtainMessage(progressMessage, position, conn.getContentLength()).sendToTarget();
                    } catch (Exception e) {
                        // A failed lookup only prints its stack trace, and the row keeps its
                        // previous text.
                        e.printStackTrace();
                    }
                }));
            }
        } else {
            super.onHandlerMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        // Shutdown refuses new lookups; a lookup already running still finishes.
        sizeExecutor.shutdown();
        super.onDestroy();
    }

    final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The entry's title and URL are passed as the pdfName and pdfUrl extras.
        Intent intent = new Intent(context, PDFLookActivity.class).putExtra("pdfName", adapter.getStudyData(position).getTitle()).putExtra("pdfUrl", adapter.getStudyData(position).getUrl());
        startActivity(intent);
    }

}
