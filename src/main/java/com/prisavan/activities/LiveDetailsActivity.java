/*
 * Shows one live session: onCreate labels the enter button from the liveState extra and requests
 * the details with code 4873; handleJson fills the title, time and teacher, puts the introduction
 * in a fragment and keeps the whole reply in live. A click passes the channel, type and course
 * fields of that reply to LivePlayHelper, so the button acts only once the reply has arrived.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.fragments.LiveDetailsPresentationFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONObject;

import java.util.HashMap;

import app.util.LivePlayHelper;

/**
 * 直播详情：按 liveId 读取直播的标题、时间、老师和介绍，进入直播或看回放。
 * liveState 为 "看回放" 时按钮显示看回放。
 */
public class LiveDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView, timeView, teacherView, enterView;
    private JSONObject live;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_details);
        titleView = findViewById(R.id.live_details_title_tv);
        timeView = findViewById(R.id.live_details_time_tv);
        teacherView = findViewById(R.id.live_details_teacher_tv);
        enterView = findViewById(R.id.live_details_enter_tv);
        // The label is set before loading: "看回放" only on an exact match; anything else, including
        // a missing extra, gives "进入直播".
        enterView.setText("看回放".equals(getIntent().getStringExtra("liveState")) ? "看回放" : "进入直播");
        enterView.setOnClickListener(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("liveId", getIntent().getStringExtra("liveId"));
        params.put("attr", getIntent().getStringExtra("attr"));
        request(App.apiBaseUrl + "/live/getLiveDetail", "【直播】获取直播详情", params, 4873, true, true);
    }

    @Override
    protected void handleJson(JSONObject json, int what) {
        // Replies with other codes go to the base class handling.
        if (what != 4873) {
            super.handleJson(json, what);
            return;
        }
        live = json;
        titleView.setText(json.optString("title"));
        // Missing keys read as "", so with no times the view shows only " - "; with "19:00" and
        // "21:00" it shows "19:00 - 21:00".
        timeView.setText(json.optString("starttime") + " - " + json.optString("endtime"));
        teacherView.setText(json.optString("teacher"));
        // replace, not add, so a repeated reply swaps the introduction instead of stacking a
        // second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.live_details_content, new LiveDetailsPresentationFragment(json.optString("content")))
                .commitAllowingStateLoss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent receives the click before it is handled.
        VdsAgent.onClick(this, v);
        // The button does nothing until the details have loaded.
        if (v.getId() == R.id.live_details_enter_tv && live != null) {
            new LivePlayHelper(this, live.optString("channelnumber"), live.optString("type"),
                    live.optString("courseid"), live.optString("courseName")).load();
        }
    }
}
