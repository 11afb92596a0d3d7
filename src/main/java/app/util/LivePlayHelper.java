/*
 * Fetches live-stream parameters for one channel through a gateway request and opens the matching
 * player screen. It also offers two static requests that report their results to a caller's
 * Handler. An instance is built with the activity and channel data, then load or
 * requestPlayAddress shows the activity's loading state and posts uid, session id, channel number
 * and definition. On errcode 0 the raw response goes to startLive, which picks the player activity
 * from the livesource field and forwards the constructor's fields as extras. Failed requests go to
 * one lazily created LiveErrorListener, which clears the loading state and shows a network error.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunLiveChatRoomActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunReplayChatRoomActivity;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 读取直播播放地址
 */
public class LivePlayHelper {

    /**
     * Used both as the Volley request tag and as the log tag, so it is the simple class name of
     * this helper.
     */
    private String tag = getClass().getSimpleName();
    private BaseActivity activity;
    /**
     * Sent as the definition parameter. It starts at "ld" and each requestPlayAddress call
     * overwrites it, so a later load reuses the definition last requested.
     */
    private String definition = "ld";
    private LiveErrorListener errorListener;
    /**
     * Only the boolean constructor sets this; with every other constructor it stays false. It is
     * always forwarded as the isLivePreview extra.
     */
    private boolean livePreview = false;
    private String channelNumber;
    /**
     * When null or empty, startLive puts the response's livetype in the module extra instead.
     * Callers that pass no module, such as the preview constructor, always take that fallback.
     */
    private String module;
    private String courseId;
    private String courseName;
    /**
     * Stays 0 unless the requestCode constructor is used. Every launch goes through
     * startActivityForResult with this value, so results come back to the activity with code 0 by
     * default.
     */
    private int requestCode;

    /**
     * Each constructor fills only its own subset of fields. Fields it leaves out stay null and are
     * still put into the Intent, so the player receives null for them.
     */
    public LivePlayHelper(BaseActivity act, String channelN, String mo, String courId) {
        activity = act;
        channelNumber = channelN;
        module = mo;
        courseId = courId;
    }

    public LivePlayHelper(BaseActivity act, String channelN, String mo, String courId, int requestCode) {
        activity = act;
        channelNumber = channelN;
        module = mo;
        courseId = courId;
        this.requestCode = requestCode;
    }

    public LivePlayHelper(BaseActivity act, String channelN, String mo, String courId, String courseName) {
        activity = act;
        channelNumber = channelN;
        module = mo;
        courseId = courId;
        this.courseName = courseName;
    }

    /**
     * Leaves module and courseId null, so the launched player gets the response's livetype as
     * module and a null courseId.
     */
    public LivePlayHelper(BaseActivity act, String channelN, boolean livePreview) {
        this.activity = act;
        channelNumber = channelN;
        this.livePreview = livePreview;
    }

    /**
     * 加载直播地址，成功后跳转到播放页面
     */
    public void load() {
        // Reuses the stored definition: "ld" on the first call, or whatever requestPlayAddress
        // last stored.
        requestPlayAddress(definition);
    }


    /**
     * 处理请求失败
     */
    public LiveErrorListener getErrorListener() {
        // Created on first use and then kept, so every request from this helper shares the one
        // error listener.
        if (errorListener == null) {
            errorListener = new LiveErrorListener();
        }
        return errorListener;
    }

    /**
     *  请求获取直播地址
     *  @param d 直播清晰度
     */
    public void requestPlayAddress(final String d) {

        // Stored before the request is sent, so a later load repeats this definition even if this
        // request fails.
        definition = d;

        // Both the success listener and LiveErrorListener dismiss the loading state, so every way
        // the request can end clears it.
        activity.showLoading(true);

        HashMap<String, String> map = new HashMap<>(6);
        map.put("uid", App.getAccount(activity).getUid());
        map.put("sessionid", App.getAccount(activity).getSessionid());
        map.put("channelnumber", channelNumber);
        map.put("definition", d);

        VolleyHttpUtil.sendGatewayRequest(activity, tag, App.apiBaseUrl + "/live/getvideocodebychannelnumber_v2", "【班级】读取直播节点相关参数_v2", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before any parsing, so the loading state is already gone when
                        // a toast shows or the player starts.
                        activity.dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            // optInt returns 0 when errcode is missing, so a JSON reply without
                            // errcode counts as success and goes on to startLive.
                            int errcode = json.optInt("errcode");
                            String errmsg = json.optString("errmsg");
                            if (errcode == 0) {
                                // 请求成功 启动播放页面
                                startLive(response);
                            } else {
                                // A non-zero errcode shows the server's errmsg as is, and no
                                // player is started.
                                activity.showToast(errmsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.showToastFromResource(R.string.unknown_error);
                        }
                    }
                }, getErrorListener());
    }

    /**
     * 启动播放Activity
     */
    public void startLive(String response) {

        // Parses the same response text a second time, this time into LiveParametersV2, so
        // startLive can also be called with a response string obtained elsewhere.
        LiveParametersV2 liveParametersV2 = new Gson().fromJson(response, LiveParametersV2.class);

        if (liveParametersV2 != null) {
            // The livesource value selects the player: "2", "1" and "3" each map to a player
            // activity. The constant-first equals means a missing livesource falls through to the
            // last branch instead of throwing.
            if ("2".equals(liveParametersV2.getLivesource())) {
                activity.startActivityForResult(new Intent(activity, com.prisavan.zhanshi.activity.LiveChatRoomActivity.class)
                        .putExtra("channelnumber", channelNumber)
                        .putExtra("courseId", courseId)
                        .putExtra("courseName", courseName)
                        .putExtra("isLivePreview", livePreview)
                        .putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module)
                        .putExtra("liveParameters", liveParametersV2), requestCode);
            } else if ("1".equals(liveParametersV2.getLivesource())) {
                // Source "1" also needs a non-empty videocode. Without one, the player is not
                // started and an address-error toast is shown.
                if (!TextUtils.isEmpty(liveParametersV2.getVideocode())) {
                    activity.startActivityForResult(new Intent(activity, com.prisavan.activities.LiveChatRoomActivity.class)
                            .putExtra("channelnumber", channelNumber)
                            .putExtra("courseId", courseId)
                            .putExtra("courseName", courseName)
                            .putExtra("isLivePreview", livePreview)
                            .putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module)
                            .putExtra("liveParameters", liveParametersV2), requestCode);
                } else {
                    CustomToast toast = CustomToast.makeToast(activity, "直播播放地址错误，请联系客服处理！", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            } else if ("3".equals(liveParametersV2.getLivesource())) {

                // 判断点播还是直播
                Class<?> cls = TextUtils.equals(liveParametersV2.getState(), "vod") ?
                        BaiJiaYunReplayChatRoomActivity.class :
                        BaiJiaYunLiveChatRoomActivity.class;

                activity.startActivityForResult(new Intent(activity, cls)
                        .putExtra("channelnumber", channelNumber)
                        .putExtra("courseId", courseId)
                        .putExtra("courseName", courseName)
                        .putExtra("isLivePreview", livePreview)
                        .putExtra("module", TextUtils.isEmpty(module) ? liveParametersV2.getLivetype() : module)
                        .putExtra("liveParameters", liveParametersV2), requestCode);
            } else {
                // Any other livesource value, null included, only shows a toast.
                CustomToast toast = CustomToast.makeToast(activity, "直播正在完善中，请耐心等待！", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

        } else {
            // Only reached when Gson yields null for the response, for example when startLive is
            // called directly with empty text.
            LogUtil2.e(tag, "\n ------liveParametersV2 is null---\n");
            activity.showToastFromResource(R.string.unknown_error);
        }
    }

    /**
     * Non-static inner class, so it can reach this helper's activity to clear the loading state.
     */
    class LiveErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            activity.dismissLoading();
            activity.showToastFromResource(R.string.network_error);
        }
    }


    /**
     * 获取播放最新位置
     */
    public static void fetchLastPlayPosition(final Context context, final Handler handler, String courseId, String type, String code) {
        // Posts uid, type, course id and code. The result reaches the handler as a message with
        // what 4882, arg1 holding the last position and arg2 the unit id.
        HashMap<String, String> map = new HashMap<>(6);
        map.put("uid", App.getAccount(context).getUid());
        map.put("type", type);
        map.put("courseid", courseId);
        map.put("code", code);
        VolleyHttpUtil.sendGatewayRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/live/getlastplayposition", "【直播】获取用户观看最后的位置", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int errcode = json.optInt("errcode");
                            String errmsg = json.optString("errmsg");
                            // These defaults are kept when errcode is non-zero, so a server-side
                            // error still reaches the handler as a message carrying 0 and 0.
                            int lastposition = 0;
                            int unitId = 0;
                            if (errcode == 0) {
                                lastposition = json.optInt("lastposition");  //播放最后的位置
                                unitId = json.optInt("unitid");
                            } else {
                                LogUtil2.e(context.getClass().getSimpleName(), "-----getLastPlayPosition 错误信息：" + errmsg + "-------");
                            }
                            // obtainMessage fills what, arg1 and arg2, and sendToTarget queues the
                            // message on the handler's own thread.
                            handler.obtainMessage(4882, lastposition, unitId).sendToTarget();
                        } catch (Exception e) {
                            Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure only shows a toast; as with a parse failure, the
                        // handler receives nothing.
                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }


    /**
     * The Type and CourseId keys are capitalised, unlike the lower-case keys of the other
     * requests. The result is sent as message what 4886 with a Boolean in obj.
     */
    public static void checkEvaluation(final Context context, final Handler handler, String type, String courseId, String module, String vid) {
        HashMap<String, String> map = new HashMap<>(6);
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("Type", type);
        map.put("CourseId", courseId);
        map.put("module", module);
        map.put("vid", vid);
        VolleyHttpUtil.sendGatewayRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/video/isEvaluateAuditionClass", "【直播】新帮考官网判断该视频、直播是否评价", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int errcode = json.optInt("errcode");
                            String errmsg = json.optString("errmsg");
                            boolean whetherEvaluation = false;
                            // Errcode 0 sends false. Any other code sends true and logs errmsg, so
                            // the handler gets a value for both outcomes.
                            if (errcode == 0) {
                                whetherEvaluation = false;
                            } else {
                                whetherEvaluation = true;
                                LogUtil2.e(context.getClass().getSimpleName(), "-----getEvaluation 错误信息：" + errmsg + "-------");
                            }
                            handler.obtainMessage(4886, whetherEvaluation).sendToTarget();
                        } catch (Exception e) {
                            // As in fetchLastPlayPosition, exceptions and network errors show a
                            // toast and send no message.
                            Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
    }
}
