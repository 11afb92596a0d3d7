/*
 * Loads the user's consumption records and lists them. onCreate sends the account's uid and
 * session with the channel code; the reply reaches handleJson, which parses its list array into
 * ConsumptionDetail objects and hands them to a new adapter.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ConsumptionDetail;

import java.util.List;

import app.adapter.ConsumptionDetailAdapter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 消费明细
 */
public class ConsumptionDetailsActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_consumption_details);
        ((TextView) findViewById(R.id.tetle_tv)).setText("消费明细");
        listView = findViewById(R.id.list_lv);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        // handleJson here never checks the code 1, so any reply reaching this screen is treated as
        // the list.
        request(App.apiBaseUrl + "/userInfo/consumptionDetail", "【我的钱包】消费明细", params, 1);
    }

    @Override
    protected void handleJson(JSONObject json, int what) {
        ConsumptionDetailAdapter adapter = new ConsumptionDetailAdapter(context);
        listView.setAdapter(adapter);
        // optString returns the array as JSON text for Gson to parse; an absent key gives "[]" and
        // therefore an empty list.
        adapter.setDetails(new Gson().fromJson(json.optString("list", "[]"), new TypeToken<List<ConsumptionDetail>>() {
        }.getType()));
    }
}
