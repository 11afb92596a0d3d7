/*
 * Receives WeChat SDK callbacks, acts on subscribe-message and share results, and closes itself
 * after every callback. onCreate builds the IWXAPI and passes the launching intent to
 * handleIntent, which calls back onReq or onResp on this object. When a subscribe-message response
 * is confirmed, initialize reports the follow source to the gateway. It then calls
 * requestAccessToken, which reuses a token cached in default SharedPreferences or fetches a new
 * one, and hands it to sendSubscribeMessage. The openId field is shared by all three steps, so
 * onResp must set it before initialize runs.
 */
package com.prisavan.wxapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.WeChatConfig;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.view.CustomToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.HttpUtil;
import app.util.LogUtil2;
import util.DateUtil;
import app.util.VolleyHttpUtil;

/**
 * 微信授权回调对象
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * 客户端和微信服务器通信的门面接口，其中handleIntent方法用于处理微信终端发送过来的数据，
     * onResp用来接受从微信请求后的回调信息，其中包括了支付返回结果，第三方授权的返回code，
     * 第三方分享请求结果等，具体见onResp方法介绍。
     */
    private IWXAPI api;

    /**
     * Set only from a successful subscribe-message response; while it is null,
     * sendSubscribeMessage logs an error and sends nothing.
     */
    private String openId;

    /**
     * 当前上下文
     */
    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent below, which dispatches the intent's
        // payload to onReq or onResp with this activity as the handler.
        this.api = WXAPIFactory.createWXAPI(this, wxAppId);
        context = WXEntryActivity.this;
        this.api.handleIntent(this.getIntent(), this);
    }

    /**
     * 请求回调
     *
     * @param baseReq
     */
    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are not processed; the activity just closes.
        this.finish();
    }

    /**
     * 响应回调
     *
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {
        // While wxAuthInProgress is set, every response goes to onWeChatResponse and all subscribe
        // and share handling below is skipped.
        if (wxAuthInProgress) {
            this.onWeChatResponse(resp);
            this.finish();
            return;
        }
        // Only success, denial and user cancel are handled; any other code, or any response type
        // not listed inside a case, falls through to finish without other effect.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 操作正常处理
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:// 订阅消息
                        openId = resp.openId;
                        // The cast holds because the enclosing case has already matched
                        // COMMAND_SUBSCRIBE_MESSAGE.
                        SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
                        //确认
                        if (subscribeMsgResp.action != null && subscribeMsgResp.action.contains("confirm")) {
                            //关注
                            WeChatConfig.defaultSelection = 1;
                            // Only a confirmed subscription starts the follow-source report and
                            // message push; a null or non-confirm action just records selection 0.
                            initialize();
                        } else {
                            //取消
                            WeChatConfig.defaultSelection = 0;
                        }
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:// 订阅消息
                        // A denial resets the selection exactly as a cancel does.
                        WeChatConfig.defaultSelection = 0;
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户手动取消
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:// 订阅消息
                        WeChatConfig.defaultSelection = 0;
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:// 分享消息
                        // A cancelled share is the only outcome that gives the user visible
                        // feedback.
                        CustomToast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
        this.finish();
    }

    /**
     * The gateway call runs on a one-thread executor; shutdown lets that queued task still run.
     * requestAccessToken is then called on this thread without waiting for the gateway result, so
     * the report and the message push proceed independently.
     */
    private void initialize() {
        // 开启执行后台任务的线程池
        ScheduledThreadPoolExecutor threadPool = new ScheduledThreadPoolExecutor(1);
        // 开启子线程，执行具体的核心业务
        threadPool.execute(() -> {
            HashMap map = new HashMap<>(3);
            map.put("uid", App.getAccount(context).getUid());
            map.put("sessionid", App.getAccount(context).getSessionid());
            map.put("market", App.channelCode);
            map.put("categoryId", "" + App.getAppInstance().homeCourseSelection.getCategoryId());
            map.put("appId", wxAppId);
            map.put("openId", openId);
            VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/userInfo/addUserGZHMasterId",
                    "【首页】添加用户关注公众号来源", map, response -> {
                        try {
                            // A response without errcode gives optInt 0 and so counts as success.
                            if (new JSONObject(response).optInt("errcode") == 0) {
                                LogUtil2.info("VolleyHttpUtil",
                                        "\n----------------成功添加用户关注公众号来源！----------" + "\n");
                            } else {
                                showToastFromResource(R.string.unknown_error);
                                LogUtil2.error("VolleyHttpUtil",
                                        "\n----------------添加用户关注公众号来源失败！----------" + "\n");
                            }
                        } catch (JSONException e) {
                            // A malformed response body only prints a stack trace and shows no
                            // message.
                            e.printStackTrace();
                        }
                    }, error -> showNetworkError());
        });
        // 关闭线程池
        threadPool.shutdown();
        // 发送微信订阅消息
        requestAccessToken();
    }

    /**
     * Reuses the cached token when it is still valid, otherwise fetches one on a worker thread;
     * either path ends in sendSubscribeMessage.
     */
    private void requestAccessToken() {
        // 开启执行后台任务的线程池
        ScheduledThreadPoolExecutor threadPool = new ScheduledThreadPoolExecutor(1);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String[] spArr = sharedPreferences.getString("WX_access_token", "").split(",");
        long expirationTime = DateUtil.getTimeDifference(sharedPreferences.getString("WX_access_token_expires", ""), DateUtil.getCurrentTime()) / 1000;
        // Example: a cached "t1,7200" splits into ["t1","7200"], and t1 is reused only if the
        // computed expirationTime lies between 1 and 7199; otherwise a new token is requested.
        if (spArr.length == 2 && !TextUtils.isEmpty(spArr[0]) && expirationTime > 0 && expirationTime < Long.valueOf(spArr[1])) {
            sendSubscribeMessage(spArr[0]);
        } else {
            // 开启子线程，获取accessToken
            threadPool.execute(() -> {
                // 用于返回结果的JSONObject
                JSONObject jsonObject;
                // 微信接口地址
                String url = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=" + wxAppId + "&secret=" + wxSecret;
                // 请求获取Token
                String body = HttpUtil.doGet(url);
                try {
                    // 取响应内容中的access_token取出
                    jsonObject = new JSONObject(body);
                    String accessToken = jsonObject.optString("access_token");
                    // Without a token, nothing is cached and no message is sent; the log line is
                    // cut at "&secret=" so the secret stays out of the log.
                    if (TextUtils.isEmpty(accessToken)) {
                        showToastFromResource(R.string.unknown_error);
                        // 日志中不带secret
                        LogUtil2.error("VolleyHttpUtil", url.substring(0, url.indexOf("&secret=")) + "---获取accessToken失败! errcode: " + jsonObject.optString("errcode") + "---");
                    } else {
                        sharedPreferences.edit().putString("WX_access_token", accessToken + "," + jsonObject.optString("expires_in")).apply();
                        sharedPreferences.edit().putString("WX_access_token_expires", DateUtil.getCurrentTime()).apply();
                        //订阅消息推送
                        sendSubscribeMessage(accessToken);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
        // 关闭线程池
        threadPool.shutdown();
    }

    /**
     * Posts the subscribe message for openId, using the token as a query parameter.
     */
    private void sendSubscribeMessage(String accessToken) {
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(accessToken)) {
            LogUtil2.error(pageName, "userOpenId 或 accessToken 不能为空~");
            return;
        }
        //微信订阅消息请求地址
        String url = "https://api.weixin.qq.com/cgi-bin/message/template/subscribe?access_token=";
        //设置请求体参数
        try {
            // Body fields: touser, template_id, url, scene and title, plus data.content carrying
            // the message text and its color.
            JSONObject sendJson = new JSONObject();
            sendJson.put("touser", openId);
            sendJson.put("template_id", wxTemplateId);
            sendJson.put("url", WeChatConfig.followPageUrl);
            sendJson.put("scene", HomeFragment.lastShownIndex);
            sendJson.put("title", WeChatConfig.followTitle);
            JSONObject dataJson = new JSONObject();
            dataJson.put("content", new JSONObject().put("value", WeChatConfig.followMessage).put("color", WeChatConfig.followTextColor));
            sendJson.put("data", dataJson);
            VolleyHttpUtil.postJsonWithLog(context, pageName, url + accessToken, sendJson, result -> {
                int errCode = result.optInt("errcode");
                if (errCode != 0) {
                    // Code 40001 clears both cached entries and calls requestAccessToken again.
                    // With the cache empty, that call fetches a fresh token and resends.
                    if (errCode == 40001) {
                        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("WX_access_token").remove("WX_access_token_expires").apply();
                        requestAccessToken();
                    } else {
                        CustomToast.makeText(context, "系统繁忙，请稍候重试~", Toast.LENGTH_SHORT).show();
                    }
                    LogUtil2.error("VolleyHttpUtil", result.optString("errmsg"));
                }
            }, error -> showNetworkError());
        } catch (Exception e) {
            // Any failure while building the JSON body only prints a stack trace, and no request
            // is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
