/*
 * Collects the reason for a relearning request and posts it with the course, course type, record
 * id and category taken from the intent extras. The submit click trims the text and refuses a
 * blank reason; otherwise submitRestudy shows the loading view, sends the request through
 * VolleyHttpUtil, and on success finishes with RESULT_OK.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.util.VolleyHttpUtil;

/**
 * 申请重学：填写原因后提交，提交成功返回RESULT_OK
 */
public class SubmitRestudyInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText reasonEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_restudy_info_layout);
        ((TextView) findViewById(R.id.id_title)).setText("申请重学");
        ((TextView) findViewById(R.id.restudy_course_name_tv)).setText(getIntent().getStringExtra("coursename"));
        String validity = getIntent().getStringExtra("validity");
        ((TextView) findViewById(R.id.restudy_validity_tv)).setText(TextUtils.isEmpty(validity) ? "" : "有效期：" + validity);
        reasonEditText = (EditText) findViewById(R.id.restudy_reason_et);
        findViewById(R.id.restudy_submit_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.restudy_submit_tv) {
            // Trimmed first, so a reason made only of spaces counts as blank and is refused with a
            // toast.
            String reason = reasonEditText.getText().toString().trim();
            if (reason.isEmpty()) {
                CustomToast.makeText(context, "请填写申请重学的原因", Toast.LENGTH_SHORT).show();
            } else {
                submitRestudy(reason);
            }
        }
    }

    private void submitRestudy(String reason) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The extras are read under these exact keys, including courseId, coursetype, id and
        // CategoryID, so callers must use the same spelling and case.
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("courseid", getIntent().getStringExtra("courseId"));
        map.put("coursetype", getIntent().getStringExtra("coursetype"));
        map.put("id", getIntent().getStringExtra("id"));
        map.put("categoryid", getIntent().getStringExtra("CategoryID"));
        map.put("reason", reason);
        // Loading starts before sending and each listener dismisses it first, so it closes
        // whatever the outcome.
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/myStudyCenter/applyRelearn",
                "【学习中心】申请重学", map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt yields 0 for a missing errcode, so a reply without one is
                            // also taken as success.
                            if (json.optInt("errcode") == 0) {
                                CustomToast.makeText(context, "申请已提交，请等待审核", Toast.LENGTH_LONG).show();
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // The server's errmsg is shown and the screen stays open, keeping
                                // the typed reason for another try.
                                CustomToast.makeText(context, json.optString("errmsg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // An unparsable reply is only logged; the loading view is already gone
                            // and the screen stays open.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        // A network failure leaves the form as it was, so the user can submit
                        // again.
                        showToastFromResource(R.string.network_error);
                    }
                });
    }
}
