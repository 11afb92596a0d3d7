/*
 * Loads the promoter's accumulated orders and lists them. onCreate sends the account's uid and
 * session with the channel code; handleJson parses the reply's jsonArray array into
 * FanliOrder.JsonArrayBean items and hands them to a fresh OrderListAdapter.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.FanliOrder;

import java.util.List;

import app.adapter.OrderListAdapter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 累计订单
 */
public class CumulativeOrderActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cumulative_order);
        ((TextView) findViewById(R.id.tetle_tv)).setText("累计订单");
        listView = findViewById(R.id.list_lv);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        // The code 1 is not checked in handleJson, so any reply here is read as the order list.
        request(App.apiBaseUrl + "/fanli/cumulativeOrder", "【推广中心】累计订单", params, 1);
    }

    @Override
    protected void handleJson(JSONObject json, int what) {
        OrderListAdapter adapter = new OrderListAdapter(context);
        listView.setAdapter(adapter);
        // The key here is jsonArray, not list; when it is absent the default "[]" gives Gson an
        // empty list.
        adapter.setOrders(new Gson().fromJson(json.optString("jsonArray", "[]"), new TypeToken<List<FanliOrder.JsonArrayBean>>() {
        }.getType()));
    }
}
