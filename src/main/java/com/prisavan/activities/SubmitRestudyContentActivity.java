/*
 * Loads the relearning application for the course in the courseId extra and shows its reason,
 * submission time and review state. The request goes out with code 4874, and only that reply fills
 * the three views; other codes go to the base handling.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 申请重学详情：显示该课程已提交的重学申请（原因、提交时间、审核状态）。
 */
public class SubmitRestudyContentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_restudy_content_layout);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", getIntent().getStringExtra("courseId"));
        // A reply missing any of reason, addTime or state leaves that view empty, since optString
        // returns "" for absent keys.
        request(App.apiBaseUrl + "/myStudyCenter/getRelearnInfo", "【学习中心】申请重学详情", params, 4874, true, true);
    }

    @Override
    protected void handleJson(JSONObject json, int what) {
        if (what != 4874) {
            super.handleJson(json, what);
            return;
        }
        ((TextView) findViewById(R.id.restudy_content_reason_tv)).setText(json.optString("reason"));
        ((TextView) findViewById(R.id.restudy_content_time_tv)).setText(json.optString("addTime"));
        ((TextView) findViewById(R.id.restudy_content_state_tv)).setText(json.optString("state"));
    }
}
