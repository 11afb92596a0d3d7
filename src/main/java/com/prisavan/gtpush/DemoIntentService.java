/*
 * Receives push callbacks from the Getui SDK, logs each one, and forwards some of them to the
 * app's gateway server. A pass-through message gets these steps in order: the SDK is sent a
 * feedback acknowledgement, the payload is decoded as text, the client/task pair is uploaded, and
 * a JSON payload with a "title" key is shown as a local notification. Taps on that notification
 * are routed to NotificationReceiver. A new client ID is written to a private file and uploaded
 * against the logged-in user. Command results are dispatched by action code to handlers that turn
 * result codes into string resources for logging. Both uploads in this class are skipped when the
 * account's user ID is empty.
 */
package com.prisavan.gtpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.LogUtil2;
import app.util.VolleyHttpUtil;

/**
 * 继承 GTIntentService 接收来自个推的消息</p>
 * onReceiveMessageData 处理透传消息</p> onReceiveClientId 接收 cid </p>onReceiveOnlineState cid 离线上线通知
 * </p> onReceiveCommandResult 各种事件处理回执</p> onNotificationMessageArrived 通知到达
 * </p> onNotificationMessageClicked 通知点击
 */
public class DemoIntentService extends GTIntentService {

    /**
     * Log tag shared by every log call in this class; the same literal is also passed as the
     * request tag to VolleyHttpUtil.
     */
    private final String tag = "GetuiSdkDemo";

    /**
     * Android creates services by reflection, so a public no-argument constructor must stay.
     */
    public DemoIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil2.debug(tag, "onReceiveServicePid -> " + pid);
    }

    /**
     * Handles pass-through messages, which the SDK delivers without showing anything. Any
     * notification the user sees for them comes from showNotification below.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Sends an acknowledgement for this task/message pair with action ID 90001. Its boolean
        // result is only logged and does not stop the rest of the handling.
        boolean isSendFeedbackSuccessful = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtil2.debug(tag, "call sendFeedbackMessage = " + (isSendFeedbackSuccessful ? "success" : "failed"));

        LogUtil2.debug(tag, "onReceiveMessageData1 -> " + "\nappid = " + appid + "\ntaskid = " + taskid
                + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        if (payload == null) {
            LogUtil2.error(tag, "receiver payload = null");
        } else {
            // Decodes with the platform default charset, which is UTF-8 on Android. The sender
            // must therefore encode the payload as UTF-8.
            String data = new String(payload);
            LogUtil2.debug(tag, "receiver payload = " + data);
            // Runs before the payload is parsed, so every non-null payload triggers the upload,
            // even one that is not JSON.
            saveClientIdUpload(context, msg.getClientId(), msg.getTaskId());
            buildMessage(data, 0);

            // A payload that is not a JSON object throws JSONException, which is only printed, so
            // no notification appears. A valid object without "title" is also silently skipped;
            // optString yields "" for a missing body.
            try {
                JSONObject object = new JSONObject(data);
                if (object.has("title")) {
                    String title = object.optString("title");
                    String body = object.optString("body");

                    if (body == null) {
                        body = "";
                    }

                    // The task ID is passed in the pid slot. NotificationReceiver later forwards
                    // it to SplashActivity as MSG_ID.
                    showNotification(context, title, body, cid, taskid, data, msg.getMessageId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtil2.debug(tag, "----------------------------------------------------------------------------------------------");
    }

    /**
     * 显示通知
     *
     * @param context
     * @param title
     * @param content
     */
    @SuppressWarnings("WrongConstant")
    private void showNotification(Context context, String title, String content, String clientid, String pid, String payload, String messageId) {
        // Uses the service's own getSystemService rather than the context argument. The null check
        // below still guards both.
        NotificationManager notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));

        if (notificationManager == null || context == null) {
            return;
        }

        // Casting the millisecond clock to int keeps only its low 32 bits, so the value can be
        // negative. It serves as both the PendingIntent request code and the notification ID. Each
        // notification therefore gets its own intent, unless two are built in the same
        // millisecond. In that case the later one replaces the earlier one, and
        // FLAG_UPDATE_CURRENT overwrites the earlier extras.
        int intent_id = (int) System.currentTimeMillis();
        Intent intent = new Intent(context, NotificationReceiver.class);
        Bundle bundle = new Bundle();
        // NotificationReceiver.onReceive acts only when "action" equals 10001, so these two values
        // must change together.
        bundle.putInt("action", 10001);
        bundle.putString("transmit_data", payload);
        bundle.putString("clientid", clientid);
        bundle.putString("pid", pid);
        intent.putExtras(bundle);
        // The VdsAgent calls before and after getBroadcast repeat its exact arguments so the
        // tracking library can record the intent. Keep all three calls in step if the arguments
        // change.
        VdsAgent.onPendingIntentGetBroadcastBefore(context, intent_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, intent_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetBroadcastAfter(context, intent_id, intent, PendingIntent.FLAG_UPDATE_CURRENT, pendingIntent);

        Notification notification;
        NotificationCompat.Builder builder;
        // From Android O a notification needs a channel. Here the package name serves as both
        // channel ID and visible name. Creating a channel that already exists does not reset the
        // user's settings for it, so running this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel;
            notificationChannel = new NotificationChannel(getPackageName(), getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.enableVibration(true);
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(notificationChannel);
            builder = new NotificationCompat.Builder(context, getPackageName());
        } else {
            // Before O there are no channels, so the builder is created without a channel ID.
            builder = new NotificationCompat.Builder(context);
        }

        // setAutoCancel removes the notification when it is tapped. DEFAULT_ALL asks for default
        // sound, vibration and lights on devices that predate channels.
        builder.setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.applog))
                .setSmallIcon(R.drawable.applog)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        notification = builder.build();
        notificationManager.notify(intent_id, notification);
        VdsAgent.onNotify(notificationManager, intent_id, notification);
    }

    /**
     * Called when the SDK assigns or reports this device's client ID. An empty or null ID is only
     * logged, with no save or upload.
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil2.error(tag, "onReceiveClientId -> " + "clientid = " + clientid);
        if (!TextUtils.isEmpty(clientid)) {
            //保存推送过来的 CID
            saveClientId(clientid, context);
            //上传CID到推信息表
            uploadCid(context, clientid);
        }
        buildMessage(clientid, 1);
    }

    /***
     * 保存CID
     * @param cid
     * @param context
     */
    public void saveClientId(String cid, Context context) {
        // Stores the client ID as "clientId.txt" in the app's private files directory. Any I/O
        // error is printed and otherwise ignored.
        try {
            // 以私有类型写文件，每次写的时候都将原来的内容清空
            FileOutputStream out = context.openFileOutput("clientId.txt", Context.MODE_PRIVATE);
            out.write(cid.getBytes());
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil2.debug(tag, "保存完毕~");
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil2.debug(tag, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    /**
     * Routes by action code and casts to the matching message subclass. The cast only holds if the
     * SDK pairs each code with that subclass. Any other action is only logged by the line above.
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtil2.debug(tag, "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        if (action == 10009) {
            onSetTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10010) {
            onBindAliasResult((BindAliasCmdMessage) cmdMessage);
        } else if (action == 10011) {
            onUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
        } else if (action == 10006) {
            onFeedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }


    /**
     * Called for notifications the SDK displays itself. These are only logged and their
     * client/task pair is uploaded. Nothing is shown from here.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        LogUtil2.debug(tag, "onNotificationMessageArrived -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
        saveClientIdUpload(context, msg.getClientId(), msg.getTaskId());
    }

    // 通知点击，上报打开状态
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        LogUtil2.debug(tag, "onNotificationMessageClicked -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg
                + "\ncid = " + cid + "\ntitle = " + msg.getTitle() + "\ncontent = " + msg.getContent());
        // Uses the static reporter in NotificationReceiver. Taps on notifications built by
        // showNotification go to NotificationReceiver.onReceive instead, which does not call this.
        NotificationReceiver.reportNotificationOpened(context, msg.getClientId(), "", msg.getTaskId());
    }

    /**
     * Maps the set-tag result code to a string resource for the log. Codes not listed keep the
     * unknown-exception text. A null or non-numeric code makes Integer.valueOf throw, and nothing
     * here catches it.
     */
    private void onSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        int text = R.string.add_tag_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.add_tag_success;
                break;

            case 20001:
                text = R.string.add_tag_error_count;
                break;

            case 20002:
                text = R.string.add_tag_error_frequency;
                break;

            case 20003:
                text = R.string.add_tag_error_repeat;
                break;

            case 20004:
                text = R.string.add_tag_error_unbind;
                break;

            case 20005:
                text = R.string.add_tag_unknown_exception;
                break;

            case 20006:
                text = R.string.add_tag_error_null;
                break;

            case 20008:
                text = R.string.add_tag_error_not_online;
                break;

            case 20009:
                text = R.string.add_tag_error_black_list;
                break;

            case 20010:
                text = R.string.add_tag_error_exceed;
                break;

            default:
                break;
        }

        LogUtil2.debug(tag, "settag result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Same mapping pattern as onSetTagResult, using the bind-alias strings. Unlisted codes fall
     * back to the unknown-exception text.
     */
    private void onBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
        String sn = bindAliasCmdMessage.getSn();
        String code = bindAliasCmdMessage.getCode();

        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        LogUtil2.debug(tag, "bindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Mirrors onBindAliasResult code for code, using the unbind-alias string set.
     */
    private void onUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
        String sn = unBindAliasCmdMessage.getSn();
        String code = unBindAliasCmdMessage.getCode();

        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code)) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
                break;
            default:
                break;
        }

        LogUtil2.debug(tag, "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + getResources().getString(text));
    }

    /**
     * Only logs the feedback receipt; no state changes and no server call.
     */
    private void onFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        LogUtil2.debug(tag, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result
                + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * 构建消息（未发送）
     *
     * @param data
     * @param type
     */
    private void buildMessage(String data, int type) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = data;
    }

    /**
     * 上传CID到推信息表
     */
    private void uploadCid(Context context, String cid) {
        // Without a logged-in user there is nothing to link the client ID to, so the upload is
        // skipped.
        if (App.getAccount(context).getUid().isEmpty()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("market", App.channelCode);
        map.put("userid", App.getAccount(context).getUid());
        map.put("cid", cid);
        map.put("platform", "2");

        // The request runs asynchronously through VolleyHttpUtil. Neither its response nor its
        // error affects this service's state.
        VolleyHttpUtil.sendGatewayRequest(
                context,
                "GetuiSdkDemo",
                App.apiBaseUrl + "/index/addCIDMsg",
                "【其他】添加个推信息",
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

    /**
     * 保存用户个推信息上传
     */
    private void saveClientIdUpload(Context context, String cid, String taskId) {
        // Every field the server needs must be non-empty. This method is called from both
        // onReceiveMessageData and onNotificationMessageArrived, so each arrival of either kind
        // produces one upload.
        if (cid == null || cid.isEmpty() || taskId == null || taskId.isEmpty() || App.getAccount(context).getUid().isEmpty()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("market", App.channelCode);
        map.put("uid", App.getAccount(context).getUid());
        map.put("taskid", taskId);
        map.put("cid", cid);

        VolleyHttpUtil.sendGatewayRequest(
                context,
                "GetuiSdkDemo",
                App.apiBaseUrl + "/userInfo/addUserAppPush",
                "添加用户个推信息",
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
