/*
 * Shows the notices for the exam category chosen on the home screen in a pull-to-refresh list,
 * with a placeholder view when there is nothing to show or a request fails. The list is fetched
 * with request flag 1538 on every resume and on pull-refresh. handleJson parses the "noticeList"
 * array into beans and posts message 35, and onHandlerMessage then picks between the list and the
 * placeholder. noticeList is the state these steps share. Tapping a row reports the message status
 * (flag 1540) and opens NoticeDetailActivity with request code 289; coming back from it triggers a
 * refresh.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.NoticeList;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.NoticeAdapter;
import util.DateUtil;

public class NoticeActivity extends com.prisavan.activities.BaseActivity implements XListView.XListViewListener {

    private NoticeAdapter adapter;
    private ImageView emptyView;
    private XListView listView;
    /**
     * Parsed notices. onRefresh replaces this reference with a new list, but the adapter keeps the
     * old one until message 35 passes the new list in.
     */
    private List<NoticeList.NoticeListBean> noticeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initViews();
    }

    /**
     * 获取通知列表
     */
    private void initialize() {
        // Builds the list query from the channel code, the logged-in account's uid and session,
        // and the selected category id. The id is turned into a string by appending "".
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelCode);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("masterId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");//考试ID
        request(App.apiBaseUrl + "/notice/getNoticeList", "【通知】获取通知列表", params, 1538);
    }

    /**
     * 添加app内部推送信息状态
     */
    private void reportPushStatus(String RegistrationID, String msgId, String RequestId) {
        // Sends the tapped notice's registration id and message id, with its notice id as
        // RequestId and type "2". handleJson does not process flag 1540, so the reply only reaches
        // the base class.
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelCode);
        params.put("userid", App.getAccount(context).getUid());
        params.put("RegistrationID", RegistrationID);
        params.put("msg_id", msgId);
        params.put("type", "2");
        params.put("RequestId", RequestId);
        request(App.apiBaseUrl + "/index/addAppInsideMsg", "【其他】添加app内部推送信息状态", params, 1540);
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int reqFlag) {
        super.handleJson(jsonObject, reqFlag);
        if (reqFlag == 1538) {
            finishRefresh(true);
            JSONArray noticeListArray = new JSONArray();
            noticeListArray = jsonObject.optJSONArray("noticeList");
            // The list is replaced only when at least one entry arrives; a missing or empty array
            // leaves noticeList as it was. For example, a resume that gets an empty array while 3
            // notices are shown keeps all 3. After onRefresh the list is already a new empty one,
            // so the placeholder appears.
            if (noticeListArray != null && noticeListArray.length() > 0) {
                noticeList.clear();
                for (int i = 0; i < noticeListArray.length(); i++) {
                    noticeList.add(new Gson().fromJson(noticeListArray.optJSONObject(i).toString(), NoticeList.NoticeListBean.class));
                }
            }
            // Posted even when nothing was parsed, so the choice between list and placeholder is
            // made only in onHandlerMessage.
            handler.sendEmptyMessage(35);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 35:
                if (noticeList != null && noticeList.size() > 0) {
                    adapter.setNotices(noticeList);
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onRequestDone(int reqFlag) {
        // Stops the refresh without updating the refresh time, then shows the placeholder.
        super.onRequestDone(reqFlag);
        finishRefresh(false);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    protected void sendErrorMessage(int errorCode, int flag, String msg) {
        super.sendErrorMessage(errorCode, flag, msg);
        finishRefresh(false);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Binds the views and gives the adapter the list, which is still empty at this point.
     * Pull-to-load is disabled, which is why onLoadMore has no body.
     */
    private void initViews() {
        emptyView = findViewById(R.id.no_content_tv);
        listView = findViewById(R.id.notices_list_xl);
        adapter = new NoticeAdapter(this);
        adapter.setNotices(noticeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // XListView puts a pull-refresh header at adapter position 0, so the data index is
                // position - 1. For example, tapping the first notice gives position 1, which
                // reads the first entry of the list the adapter currently shows.
                NoticeList.NoticeListBean notice = adapter.getNotice(position - 1);
                // The status report goes out before the detail screen opens.
                reportPushStatus(notice.getRegistrationId(), notice.getMsgId(), notice.getId());
                //启动通知详情页
                Intent intent = new Intent(NoticeActivity.this.context, NoticeDetailActivity.class);
                // getItemId gives a long, and NoticeDetailActivity reads this extra back with
                // toString().
                intent.putExtra("noticeId", adapter.getItemId(position - 1));
                NoticeActivity.this.startActivityForResult(intent, 289);
            }
        });
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first start and on every return to this screen. Android delivers
        // onActivityResult before onResume, so coming back from the detail screen sends the list
        // request twice.
        initialize();
    }

    @Override
    public void onRefresh() {
        noticeList = new ArrayList<>();
        initialize();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * Stops both the header and footer animations. Only a successful list response passes true and
     * stamps the refresh time.
     */
    private void finishRefresh(boolean needSetTime) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (needSetTime) {
            listView.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 289 refreshes; the result code is ignored.
        if (requestCode == 289) {
            onRefresh();
        }
    }
}
