/*
 * Handles taps on notifications posted by DemoIntentService and reports notification opens to the
 * gateway server. onReceive reads the extras that showNotification packed and, for the matching
 * action code, starts SplashActivity in a new task with the client ID, task ID and raw payload.
 * reportNotificationOpened is a static helper that posts the user, client ID, the two IDs passed
 * in and today's date.
 */
package com.prisavan.gtpush;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisavan.App;
import com.prisavan.loginandregister.SplashActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtil2;
import app.util.VolleyHttpUtil;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Lets the tracking library record the broadcast before any handling.
        VdsAgent.onBroadcastReceiver(this, context, intent);
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            // getInt returns 0 when the key is absent, so broadcasts without an "action" extra do
            // nothing.
            int action = bundle.getInt("action");

            // 点击通知启动activity
            if (action == 10001) {
                LogUtil2.info("GetuiSdkDemo", "----- NotificationReceiver 通知栏点击 --> " + bundle.getString("transmit_data"));

                // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required
                // to start one. The "pid" value, which holds the task ID, is renamed to MSG_ID
                // here.
                context.startActivity(
                        new Intent(context, SplashActivity.class)
                                .putExtra("CLIENT_ID", bundle.getString("clientid"))
                                .putExtra("MSG_ID", bundle.getString("pid"))
                                .putExtra("transmissionContent", bundle.getString("transmit_data"))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                );
            }
        }
    }

    /**
     * 添加消息打开信息
     */
    @SuppressLint("SimpleDateFormat")
    public static void reportNotificationOpened(Context context, String clientId, String taskId, String contentId) {
        // Unlike the uploads in DemoIntentService, this sends even when the user ID is empty.
        HashMap<String, String> map = new HashMap<>();

        // 获取当前时间
        Date date = new Date(System.currentTimeMillis());
        // Produces an eight-digit day key (four-digit year, then month, then day) in the device's
        // default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String pt = formatter.format(date);
        map.put("market", App.channelCode);
        map.put("userid", App.getAccount(context).getUid());
        map.put("cid", clientId);
        map.put("taskId", taskId);
        map.put("contentId", contentId);
        map.put("pt", pt);

        // The caller's context class name is used as the request tag.
        VolleyHttpUtil.sendGatewayRequest(
                context,
                context.getClass().getSimpleName(),
                App.apiBaseUrl + "/index/addOpenDayJGMsg",
                "【其他】每日个推推送信息打开状态",
                map,
                response -> {
                    try {
                        JSONObject resultJson = new JSONObject(response);
                        int errcode = resultJson.getInt("errcode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                }
        );
    }
}
