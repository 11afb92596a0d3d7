/*
 * Loads the promoter's accumulated customers and lists them. onCreate sends the account's uid and
 * session with the channel code; handleJson parses the reply's list array into CumulativeCustomer
 * objects and gives them to a new adapter each time a reply arrives.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CumulativeCustomer;

import java.util.List;

import app.adapter.CumulativeCustomerAdapter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 累计客户
 */
public class CumulativeCustomerActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cumulative_customer);
        ((TextView) findViewById(R.id.tetle_tv)).setText("累计客户");
        listView = findViewById(R.id.list_lv);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        // handleJson ignores the code 1, so every reply to this screen is read as the customer
        // list.
        request(App.apiBaseUrl + "/fanli/cumulativeCustomer", "【推广中心】累计客户", params, 1);
    }

    @Override
    protected void handleJson(JSONObject json, int what) {
        CumulativeCustomerAdapter adapter = new CumulativeCustomerAdapter(context);
        listView.setAdapter(adapter);
        // The array comes back from optString as JSON text for Gson; without a list key the
        // default "[]" yields an empty list.
        adapter.setCustomers(new Gson().fromJson(json.optString("list", "[]"), new TypeToken<List<CumulativeCustomer>>() {
        }.getType()));
    }
}
