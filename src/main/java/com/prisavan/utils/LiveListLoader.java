/*
 * Fetches one course's list of formal live classes from the gateway, using the signed-in account's
 * uid and session id. The whole response is parsed by Gson into a LiveList and handed to the
 * callback. The callback runs only on success: an error code or a network failure shows a toast,
 * and a malformed body is only logged.
 */
package com.prisavan.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.LiveList;
import com.prisavan.view.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.util.VolleyHttpUtil;

/**
 * 加载某课程的直播正式课列表（封面和vip_list）
 */
public class LiveListLoader {

    public interface LiveListCallback {
        void loadCompleted(LiveList liveList);
    }

    private final Activity activity;
    private final String courseId, categoryId, liveId;

    public LiveListLoader(Activity activity, String courseId, String categoryId, String liveId) {
        this.activity = activity;
        this.courseId = courseId;
        this.categoryId = categoryId;
        this.liveId = liveId;
    }

    public void load(final LiveListCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(activity).getUid());
        params.put("sessionid", App.getAccount(activity).getSessionid());
        params.put("categoryid", categoryId);
        params.put("courseid", courseId);
        params.put("State", "1");
        // liveid is left out of the request entirely when liveId is null or empty.
        if (!TextUtils.isEmpty(liveId)) {
            params.put("liveid", liveId);
        }
        // Page 1 with a size of 1000 fetches the list in one request; any entries past 1000 are
        // not loaded.
        params.put("pageindex", "1");
        params.put("pagesize", "1000");
        VolleyHttpUtil.sendGatewayRequest(activity, getClass().getSimpleName(), App.apiBaseUrl + "/live/getlivelist",
                "【直播】获取直播正式课列表", params, response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optInt returns 0 when errcode is missing, so a body without it also
                        // counts as success.
                        if (json.optInt("errcode") == 0) {
                            callback.loadCompleted(new Gson().fromJson(response, LiveList.class));
                        } else {
                            // Shows the server's errmsg, and the callback is not called.
                            CustomToast.makeText(activity, json.optString("errmsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A parse failure is only logged, and the callback is never called.
                        e.printStackTrace();
                    }
                }, error -> CustomToast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show());
    }
}
