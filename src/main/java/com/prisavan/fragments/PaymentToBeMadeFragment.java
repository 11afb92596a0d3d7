/*
 * Shows the user's orders in a pull-to-refresh, load-more XListView, with state "-1" sent when the
 * "isAll" argument is true and "0" otherwise. loadOrders posts user, session, channel, category
 * and paging values to the order list endpoint as request id 1. processJson reads top-level
 * "pagecount" and "data", fills orders, and posts message 1 so onMessageReceived passes the list
 * to the adapter. pageCurrent is raised by load-more, reset to 1 by refresh or by an activity
 * result of 40055, and lowered again on failed requests or error answers.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Order;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import app.adapter.OrderAdapter;
import util.DateUtil;
import app.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentToBeMadeFragment extends BaseFragmentNew implements XListView.OnXListViewListener{
    /**
     * Read from the "isAll" argument; no arguments, or no such key, leave it false.
     */
    private boolean isAll;
    private XListView listView;
    private OrderAdapter adapter;
    private int pageCurrent=1;
    private int pageSize=15;
    /**
     * onCreateView sets this to "-1" or "0" before the first load is sent.
     */
    private String state="0";
    ArrayList<Order> orders=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.payment_to_be_made_fragment_layout,container,false);
        // The arguments are read each time the view is created, so state is chosen again then.
        if (getArguments()!=null){
            isAll=getArguments().getBoolean("isAll", false);
        }
        if(isAll){
            // The value chosen here is what loadOrders sends as "state".
            state = "-1";
        }else{
            state="0";
        }
        initViews(view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested once the activity is created.
        loadOrders();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 40055 triggers a reload, which restarts from page 1.
        if(resultCode==40055){
            pageCurrent=1;
            loadOrders();
        }
    }

    private void initViews(View view) {
        listView=view.findViewById(R.id.payment_to_bemade_lv);
        listView.setEmptyView(view.findViewById(R.id.no_data));
        adapter=new OrderAdapter(context);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    private void loadOrders(){
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("market", App.channelCode);
        map.put("pagesize", String.valueOf(pageSize));
        // Keeps the page at 1 or more before it is sent.
        pageCurrent=pageCurrent>0?pageCurrent:1;
        map.put("categoryid",  App.getAppInstance().homeCourseSelection.getCategoryId()+"");
        map.put("pagecurrent", String.valueOf(pageCurrent));
        map.put("state", state);
        requestApi(App.apiBaseUrl + "/order/myOrderList", "【我的订单】我的订单列表", map, 1);
    }

    @Override
    public void onRefresh() {
        LogUtil2.debug(pageName, "我的订单-待付款--下拉刷新开始！");
        pageCurrent=1;
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        LogUtil2.debug(pageName, "我的订单-待付款--上拉加载更多开始！");
        // Raised before the request; onRequestFailed or sendErrorMessage undo it, e.g. 2 becomes 3
        // and back to 2 if page 3 fails.
        pageCurrent++;
        loadOrders();
    }


    private void stopLoading(boolean isRefresh) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isRefresh) {
            listView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRequestFailed(int requestid) {
        // Stepping back only above page 1 keeps the counter at 1 or more.
        if(pageCurrent>1){
            pageCurrent--;
        }
        stopLoading(false);
    }

    @Override
    protected void sendErrorMessage(int what, int errorCode, String errorMsg) {
        // Error answers are handled as failures: the page steps back and the spinners stop,
        // without calling the base class.
        if(pageCurrent>1){
            pageCurrent--;
        }
        stopLoading(false);
    }

    @Override
    protected void processJson(JSONObject json, int what) throws Exception {
        // Every successful answer stamps the refresh time before parsing.
        stopLoading(true);
        switch (what){
            case 1:
                int pagecount=json.optInt("pagecount",0);
                // Load-more stays on only while pageCurrent is below pagecount; e.g. page 1 of 1,
                // or a missing pagecount read as 0, turns it off.
                if(pageCurrent >= 1 && pageCurrent<pagecount){
                    listView.setPullLoadEnable(true);
                }else{
                    listView.setPullLoadEnable(false);
                }
                JSONArray dataJA=json.optJSONArray("data");
                if (dataJA!=null&&dataJA.length()>0) {
                    int length = dataJA.length();
                    // Page 1 replaces the list; later pages append.
                    if (1 == pageCurrent) {
                        orders.clear();
                    }
                    for (int i=0; i<length; i++) {
                        // Each element is turned back into a JSON string and parsed by Gson into
                        // an Order.
                        Order order= new Gson().fromJson(dataJA.optJSONObject(i).toString(),Order.class);
                        orders.add(order);
                    }
                }else{
                    // An empty data array for page 1 clears everything already shown.
                    if (1 == pageCurrent) {
                        orders.clear();
                    }
                }
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what){
            case 1:
                // The adapter gets the whole accumulated list each time.
                adapter.setOrders(orders);
                break;
        }
    }

}
