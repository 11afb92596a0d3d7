/*
 * Lists the user's invoice applications in a pull-to-refresh list, fetched 10 per page from the
 * invoice-info endpoint under request code 38182. pageIndex is shared state. onRefresh resets it
 * to 1 and onLoadMore increments it before loadRecords sends it. handleResponse clears the
 * accumulated invoices only when pageIndex is 1. Tapping a row opens InvoiceDetailsActivity with
 * that record's id.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.InvoiceRecordsData;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import app.adapter.InvoiceRecordsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import util.DateUtil;
import app.util.LoginChecker;

/**
 * @ClassName InvoiceRecordsActivity
 * @Description
 * 发票申请记录
 */
public class InvoiceRecordsActivity extends BaseActivity implements XListView.OnXListViewListener {

    private XListView listView;
    private InvoiceRecordsAdapter adapter;
    /**
     * A 1-based page number sent as pageindex; page 1 means a fresh list.
     */
    private int pageIndex = 1;
    private final int pageSize = 10;
    /**
     * Accumulates records across pages and backs the adapter. It is created on the first non-empty
     * page, so it stays null until then.
     */
    private List<InvoiceRecordsData.GetReceiptlistsBean> invoices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_records);
        initialize();
    }

    private void initialize() {
        listView = (XListView) findViewById(R.id.list_bill);
        listView.setEmptyView(findViewById(R.id.bill_none_img));
        adapter = new InvoiceRecordsAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position runs one ahead of the list index, so position 1 opens
                // invoices[0].
                startActivity(new Intent(InvoiceRecordsActivity.this, InvoiceDetailsActivity.class).putExtra("id",invoices.get(position - 1).getId()));
            }
        });
        loadRecords();
    }

    /** 获取发票申请记录列表及剩余可开发票金额 */
    private void loadRecords(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        // market carries App.channelCode alongside the paging parameters.
        params.put("pagesize", String.valueOf(pageSize));
        params.put("pageindex", pageIndex + "");

        request(App.apiBaseUrl + "/userInfo/findInvoiceinfo", "【支付】获取发票申请记录列表及剩余可开发票金额", params, 38182, true, false);
    }

    @Override
    protected void handleResponse(String response, int requestCode) throws Exception {
        super.handleResponse(response, requestCode);
        dismissLoading();
        if (requestCode == 38182) {
            JSONObject jsonObject = new JSONObject(response);
            final int code = jsonObject.optInt("errcode");
            final String errmsg = jsonObject.optString("errmsg");
            if (code == 0) {
                InvoiceRecordsData data = new Gson().fromJson(response, InvoiceRecordsData.class);
                if(data!=null){
                    if(data.getGetReceiptlists()!=null&&data.getGetReceiptlists().size()>0){
                        if (invoices == null) {
                            invoices = new ArrayList<>();
                        }
                        // A first-page response replaces the earlier records, and later pages are
                        // appended.
                        if (pageIndex == 1) {
                            invoices.clear();
                        }
                        invoices.addAll(data.getGetReceiptlists());
                        adapter.setData(invoices);
                        // Load-more stays enabled only after a full page: 10 records allow another
                        // page, while 7 mean the end.
                        listView.setPullLoadEnable(data.getGetReceiptlists().size()==pageSize);
                    }else{
                        // An empty or missing page turns load-more off and leaves the current
                        // records in place.
                        listView.setPullLoadEnable(false);
                    }
                }
            } else {
                showToast(errmsg);
            }
            // Runs for both success and error replies, so the refresh and load-more indicators
            // stop either way.
            stopRefreshing();
        }
    }

    @Override
    protected void onRetry(int requestCode) {
        super.onRetry(requestCode);
        dismissLoading();
    }

    @Override
    protected void onRequestDone(int requestCode) {
        super.onRequestDone(requestCode);
        dismissLoading();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        loadRecords();
    }

    /**
     * Ends both pull gestures and stamps the refresh header with the current time.
     */
    private void stopRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
    }
    /**
     * 状态栏
     */
    @Override
    public void setupStatusBar() {
        // When the dark status-bar theme cannot be applied, a fixed color value is used instead.
        super.setupStatusBar();
        if (!LoginChecker.setStatusBarDarkTheme(this,true)){
            LoginChecker.setStatusBarColor(this,1426063360);
        }
    }
}
