/*
 * Shows the user's orders requested with state "1" in an XListView with pull-to-refresh and
 * pull-to-load-more. loadOrders posts user, session, channel, category and paging values to the
 * order list endpoint under request id 1. processJson reads "pagecount" and "data" from the
 * top-level object, fills orders, and posts message 1 so onMessageReceived passes the list to the
 * adapter. pageCurrent is set to 1 by refresh, raised by load-more, and lowered again by
 * onRequestFailed or sendErrorMessage after a failed page.
 */
package com.prisavan.fragments;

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

import app.adapter.OrderListAdapter2;
import util.DateUtil;
import app.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已支付订单碎片
 */
public class PaymentMadeFragment extends BaseFragmentNew implements XListView.OnXListViewListener{
    private XListView listView;
    private OrderListAdapter2 adapter;
    /**
     * 1-based page index; loadOrders turns 0 or less back into 1 before sending it.
     */
    private int pageCurrent=1;
    private int pageSize=15;
    private String state="1";
    /**
     * Backing list given to the adapter; a page 1 answer clears it, later pages append.
     */
    ArrayList<Order> orders=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.payment_made_fragment_layout,container,false);
        initViews(view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested once the activity is created, not again on later starts.
        loadOrders();
    }

    private void initViews(View view) {
        listView=view.findViewById(R.id.payment_made_lv);
        // The no_data view is registered as the list's empty view, so no separate empty handling
        // happens in this class.
        listView.setEmptyView(view.findViewById(R.id.no_data));
        adapter=new OrderListAdapter2(context);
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
        // Keeps the page at 1 or more, e.g. a counter of 0 is sent as 1.
        pageCurrent=pageCurrent>0?pageCurrent:1;
        map.put("categoryid", App.getAppInstance().homeCourseSelection.getCategoryId()+"");
        map.put("pagecurrent", String.valueOf(pageCurrent));
        map.put("state", state);
        requestApi(App.apiBaseUrl + "/order/myOrderList", "【我的订单】我的订单列表", map, 1);
    }

    @Override
    public void onRefresh() {
        LogUtil2.debug(pageName, "我的订单-已付款--下拉刷新开始！");
        pageCurrent=1;
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        LogUtil2.debug(pageName, "我的订单-已付款--上拉加载更多开始！");
        // Raised before the request; a failed answer lowers it again.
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
        // Only pages above 1 are stepped back, so the counter never drops below 1.
        if(pageCurrent>1){
            pageCurrent--;
        }
        stopLoading(false);
    }

    @Override
    protected void sendErrorMessage(int what, int errorCode, String errorMsg) {
        // Error answers are treated like failed requests: the page is stepped back and the
        // spinners stop, and the base class is not called.
        if(pageCurrent>1){
            pageCurrent--;
        }
        stopLoading(false);
    }

    @Override
    protected void processJson(JSONObject json, int what) throws Exception {
        // Every successful answer stamps the refresh time before it is parsed.
        stopLoading(true);
        switch (what){
            case 1:
                int pagecount=json.optInt("pagecount",0);
                // Load-more stays on only while pageCurrent is below pagecount; a missing
                // pagecount reads as 0 and turns it off.
                if(pageCurrent >= 1 && pageCurrent<pagecount){
                    listView.setPullLoadEnable(true);
                }else{
                    listView.setPullLoadEnable(false);
                }
                JSONArray dataJA=json.optJSONArray("data");
                if (dataJA!=null&&dataJA.length()>0) {
                    int length = dataJA.length();
                    if (1 == pageCurrent) {
                        orders.clear();
                    }
                    for (int i=0; i<length; i++) {
                        Order order= new Gson().fromJson(dataJA.optJSONObject(i).toString(),Order.class);
                        orders.add(order);
                    }
                }else if (1 == pageCurrent) {
                    // An empty first page clears the orders shown; an empty later page keeps them.
                    orders.clear();
                }
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what){
            case 1:
                // The adapter receives the whole accumulated list each time, not just the newest
                // page.
                adapter.setOrders(orders);
                break;
        }
    }
}
