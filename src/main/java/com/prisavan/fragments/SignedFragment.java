/*
 * Loads the account's agreements with state "1" from the myAgreement endpoint one page at a time
 * and shows them in a pull-to-refresh list, or shows a text view instead when there are none.
 * onActivityCreated sends the first request, and onRefresh and onLoadMore move pageCurrent before
 * sending it again. processJson reads the page count and the data array, replaces or extends the
 * shared agreements list, and posts message 1 to the handler. onMessageReceived then hands the
 * list to the adapter or shows the empty text. Each response path stops the list's refresh and
 * load-more indicators through stopLoading.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.MyAgreement;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.SignAgreementAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LogUtil2;
import util.DateUtil;

/**
 * 已签署
 *
 */
public class SignedFragment extends BaseFragmentNew implements XListView.OnXListViewListener {

    private XListView listView;
    private TextView emptyTextView;
    private SignAgreementAdapter agreementAdapter;
    /**
     * Rows gathered across pages. The list is cleared only when page 1 is processed, so later
     * pages append to it.
     */
    private List<MyAgreement> agreements = new ArrayList<>();
    /**
     * 1-based page number sent as pageCurrent. onRefresh, onLoadMore and the request callbacks
     * move it, and processJson reads it to choose between replacing and appending.
     */
    private int pageCurrent = 1;
    private int pageSize = 10;
    /**
     * Sent unchanged as the state parameter of every request.
     */
    private String state = "1";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.signed_fragment_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取数据
        requestAgreements();
    }

    /**
     * Errors for action 65539, the agreement list request, are only logged; every other action
     * keeps the base handling.
     */
    @Override
    protected void sendErrorMessage(int actionId, int errcode, String errmsg) {
        switch (actionId) {
            case 65539:
                LogUtil2.e(pageName, "----ACTIONID_MYSIGNE ----errcode: "+errcode + " errmsg:"+errmsg);
                break;
            default:
                super.sendErrorMessage(actionId, errcode, errmsg);
                break;
        }
    }

    /**
     * Binds the list and empty-text views and enables both pull directions; processJson later
     * turns load-more on or off from the page count.
     */
    private void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.signed_lv);
        emptyTextView = (TextView) view.findViewById(R.id.no_content_tv);
        agreementAdapter = new SignAgreementAdapter(context);
        listView.setAdapter(agreementAdapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    private void requestAgreements() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(getActivity()).getSessionid());
        params.put("uid", App.getAccount(getActivity()).getUid());
        params.put("pageCurrent", String.valueOf(pageCurrent));
        params.put("pageSize", String.valueOf(pageSize));
        // categoryId is taken from the home course selection and sent only outside the classroom
        // app.
        if (!MainActivity.isClassroomApp()) {
            params.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId()+"");
        }
        params.put("state", state);
        params.put("market", App.channelCode);
        // Action id 65539 routes the reply to the matching case in processJson and
        // sendErrorMessage.
        requestApi(App.apiBaseUrl + "/setting/myAgreement", "【我的协议】获取我的协议列表", params, 65539);
    }

    @Override
    public void onRefresh() {
        LogUtil2.debug(pageName, "我的协议-已签署--下拉刷新开始！");
        // Resetting to page 1 makes processJson clear the list before it adds the reply's rows.
        pageCurrent = 1;
        requestAgreements();
    }

    @Override
    public void onLoadMore() {
        LogUtil2.debug(pageName, "我的协议-已签署--上拉加载更多开始！");
        // The page is advanced before the request is sent; the failure and finish callbacks step
        // it back by one when it is above 1.
        pageCurrent++;
        requestAgreements();
    }

    /**
     * 停止刷新或加载
     */
    private void stopLoading(boolean isHaveLoading) {
        // Both indicators are stopped whichever gesture started the load. The refresh time label
        // is updated only when isHaveLoading is true, which processJson passes on a reply.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isHaveLoading) {
            listView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRequestFailed(int actionId) {
        super.onRequestFailed(actionId);
        // Rolls back the page that onLoadMore advanced, so the next load-more asks for the same
        // page again; the page never drops below 1.
        if (pageCurrent > 1) {
            pageCurrent--;
        }
        stopLoading(false);
    }

    @Override
    protected void onRequestFinished(int actionId) {
        super.onRequestFinished(actionId);
        // Same rollback as onRequestFailed, applied whenever this callback runs with the page
        // above 1.
        if (pageCurrent > 1) {
            pageCurrent--;
        }
        stopLoading(false);
    }

    @Override
    protected void processJson(JSONObject json, int actionId) throws Exception {
        super.processJson(json, actionId);
        stopLoading(true);
        switch (actionId) {
            case 65539:
                // optInt yields 0 when pagecount is missing, which disables load-more. For
                // example, pageCurrent 2 with pagecount 3 keeps load-more enabled, while
                // pageCurrent 3 turns it off.
                int pagecount = json.getJSONObject("val").optInt("pagecount");
                if (pageCurrent >= 1 && pageCurrent < pagecount) { //加载更多
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                JSONArray dataArray = json.getJSONObject("val").optJSONArray("data");
                if (null != dataArray && dataArray.length() > 0) {
                    int length = dataArray.length();
                    // Page 1 replaces the previous rows; any later page appends to them.
                    if (1 == pageCurrent) {
                        agreements.clear();
                    }
                    for (int i = 0; i < length; i++) {
                        // Each array element is serialised back to text and mapped onto
                        // MyAgreement with Gson.
                        MyAgreement agreement = new Gson().fromJson(dataArray.optJSONObject(i).toString(), MyAgreement.class);
                        agreements.add(agreement);
                    }
                } else if (1 == pageCurrent) {
                    // An empty or missing data array on page 1 clears the list, which leaves the
                    // empty-text view showing; on a later page the rows already shown stay.
                    agreements.clear();
                }
                // The view update is posted as message 1 and carried out in onMessageReceived.
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        // With rows, the empty text is hidden and the whole list is passed to the adapter; with
        // none, the empty text is shown. Each VdsAgent call reports the visibility change that was
        // just set.
        if (msg.what==1) {
            if (agreements.size()>0) {
                emptyTextView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyTextView, View.GONE);
                agreementAdapter.setAgreements(agreements);
            } else {
                emptyTextView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyTextView, View.VISIBLE);
            }
        }
    }

}
