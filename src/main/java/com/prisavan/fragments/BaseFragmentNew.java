/*
 * Provides a base fragment that shows loading spinners, message dialogs and toasts, sends API
 * requests, and routes the replies to hooks that subclasses override. requestApi chooses between
 * the ApiClient gateway, used when the network is ready and the URL contains App.apiBaseUrl, and a
 * Volley gateway request for every other case. Both paths deliver to a ResponseCallback, which
 * reads errcode and errmsg from the reply. Code 0 leads through onResponseSuccess and
 * parseResponse to processJsonWithData, and other codes become a handler message with what 1000.
 * onAttach stamps startTime and onDestroy stamps endTime, then queues one page-view entry into
 * App.pendingUploadData.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.loginandregister.PassWordLoginActivity;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.ConfirmDialogBuilder;
import com.prisavan.view.CustomToast;
import com.prisavan.view.LoadingDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import app.cloudapi.ApiClient;
import app.util.AliyunLogger;
import app.util.LogUtil2;
import app.util.VolleyHttpUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class BaseFragmentNew extends Fragment {

    /**
     * Set in onAttach to the runtime subclass's simple name, so each subclass logs under its own
     * name. Used as the log tag and as the page name in recordPageLog.
     */
    public String pageName;
    /**
     * Created on the first showLoadingDialog call and then reused by every later call.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set to the host activity in onAttach. showToast can also fill it from getContext when it is
     * still null.
     */
    protected Context context;
    /**
     * startTime is stamped in onAttach and endTime in onDestroy, and recordPageLog turns their
     * difference into whole seconds.
     */
    public long startTime;
    public long endTime;
    /**
     * Replaced by a new instance on each requestApi call, carrying that call's requestCode and
     * dismissLoad flag.
     */
    private ResponseCallback responseCallback;
    /**
     * requestApi sets this to "ytkapi" before sending. ResponseCallback.onResponse parses the SDK
     * reply only while it holds that value.
     */
    private String apiSource;

    /**
     * Messages with what 1000 are API error reports, built by sendErrorMessage or
     * ResponseCallback, with the error code in arg1 and the message in obj. Any other message goes
     * to onMessageReceived.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != 1000) {
                onMessageReceived(msg);
                return;
            }
            // Code 40052 shows the message as is, and its button opens PassWordLoginActivity and
            // finishes every activity through App.finishAllActivities.
            if (msg.arg1 == 40052) {
                showConfirmDialog(String.valueOf(msg.obj), new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        context.startActivity(new Intent(context, PassWordLoginActivity.class));
                        App.finishAllActivities();
                    }
                });
            } else if (msg.arg1 == 40006) {
                // Code 40006 adds a prompt to log in again after the message, then leads to the
                // same login restart as 40052.
                showConfirmDialog(msg.obj + ",请重新登录", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        context.startActivity(new Intent(context, PassWordLoginActivity.class));
                        App.finishAllActivities();
                    }
                });
            } else {
                // Messages that contain "服务器" (server) are only logged and are never shown; any
                // other text appears in a one-button dialog.
                if (String.valueOf(msg.obj).contains("服务器")) {
                    LogUtil2.error(pageName, String.valueOf(msg.obj));
                } else {
                    showMessageDialog(String.valueOf(msg.obj));
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // context is replaced only when the activity is non-null, so an earlier value survives a
        // null argument. startTime is reset on every attach.
        if (activity != null) {
            context = activity;
        }
        this.pageName = getClass().getSimpleName();
        startTime = System.currentTimeMillis();
    }

    /**
     * 页面埋点
     */
    public void recordPageLog(String type, String module, String ext1, String ext2, String source, String bookId, String kmid, String kpid, String paperSource, String questionId, String ext3) {
        // Appends one log object to the shared App.pendingUploadData array and creates the array
        // first if needed; nothing is uploaded here. The stay time uses integer division, so
        // attaching at 1,000 ms and destroying at 62,500 ms gives 61 seconds. onDestroy sets
        // endTime right before calling this.
        if (App.pendingUploadData == null) {
            App.pendingUploadData = new JSONArray();
        }
        // UI停留时间
        long stayTime = (endTime - startTime) / 1000;

        JSONObject item = AliyunLogger.buildLogObject(context, type, module, pageName, String.valueOf(stayTime), ext1, ext2, source, bookId, kmid, kpid, paperSource, questionId, ext3, "");
        App.pendingUploadData.put(item);
    }


    /**
     * Passes an empty message, which leaves the dialog's previous message text in place.
     */
    public void showLoading(boolean cancelable) {
        showLoadingDialog("", cancelable);
    }

    protected void showLoadingMessage(String message) {
        showLoadingDialog(message, true);
    }

    /**
     * An empty or null message keeps whatever text the reused dialog already had. The dialog is
     * shown only while the fragment is added and has an activity, but cancelable is applied in
     * every case.
     */
    public void showLoadingDialog(String message, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(context);
        }
        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        if (loadingDialog == null) {
            return;
        }
        if (isAdded() && getActivity() != null) {
            loadingDialog.show();
            // Reports the dialog that was just shown to the VdsAgent tracking hook.
            VdsAgent.showDialog(loadingDialog);
        }
        loadingDialog.setCancelable(cancelable);
    }

    /**
     * Does nothing if no dialog was ever created or if it is already hidden, so repeated calls
     * from several callbacks have no effect.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // endTime has to be set before recordPageLog, or the stay time would use its old value (0
        // on the first destroy).
        endTime = System.currentTimeMillis();
        recordPageLog("INFO", "PageView", "", "", "", "", "", "", "", "", "");
        dismissLoading();
        if (handler != null) {
            // Drops queued error messages and posted runnables, so no dialog or toast comes up
            // from this handler after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected void showMessageById(int messageid) {
        // getString needs the fragment to be attached, so an unattached fragment shows nothing.
        if (!isAdded()) {
            return;
        }
        showMessageDialog(getString(messageid));
    }

    /***
     * 两个选择按钮
     */
    public void showTwoButtonDialog(String title, String message, String leftBtnName,
                                    ConfirmDialog.DialogButtonListener bLeftButtonListener,
                                    String rightBtnName,
                                    ConfirmDialog.DialogButtonListener bRightButtonListener) {
        ConfirmDialogBuilder
                .with(context)
                .setContent(title, message, Gravity.CENTER)
                .setLeftButton(leftBtnName, bLeftButtonListener)
                .setRightButton(rightBtnName, bRightButtonListener)
                .show();
    }

    /**
     * 弹出错误提示
     *
     * @param message 弹出提示内容
     */
    public void showMessageDialog(String message) {
        // A null or empty message shows no dialog. The single button uses a null listener.
        if (!TextUtils.isEmpty(message)) {
            ConfirmDialogBuilder.with(context).setContent(null, message, Gravity.CENTER)
                    .setLeftButton("确定", null).show();
        }
    }

    /**
     * 弹出系统的toast框
     *
     * @param msgId 显示内容
     */
    public void showToast(int msgId) {
        // When context is still null, this fills it from getContext and returns without showing
        // the toast, so only a later call shows one.
        if (context == null) {
            context = getContext();
            return;
        }
        String message = context.getString(msgId);
        if (!TextUtils.isEmpty(message)) {
            CustomToast toast = CustomToast.create(context, message, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }


    public void showNetworkError() {
        // Returns early when not added, because getString needs an attached fragment.
        if (!isAdded()) {
            return;
        }
        CustomToast toast = CustomToast.create(context, getString(R.string.network_error), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 显示确定提示框
     *
     * @param message 消息内容
     */
    public void showConfirmDialog(String message,
                                  ConfirmDialog.DialogButtonListener bLeftButtonListener) {
        // A null or empty message shows no dialog, so the button listener never runs.
        if (!TextUtils.isEmpty(message)) {
            ConfirmDialogBuilder.with(context).setContent(null, message, Gravity.CENTER)
                    .setLeftButton("确定", bLeftButtonListener).show();
        }
    }

    /**
     * 发起网络请求
     *
     * @param url          API网关请求地址
     * @param method       请求方法
     * @param params       请求参数
     * @param requestCode  请求码
     * @param dismissLoad  标志请求完成后是否dismissLoading
     * @param isShowLoding 是否显示loading
     */
    public void requestApi(String url, final String method, final Map<String, String> params, final int requestCode, boolean dismissLoad, final boolean isShowLoding) {
        // The loading dialog is cancelable and starts before the request is sent. On the Volley
        // path a success reaches ResponseCallback.onResponse(Object), and an error dismisses
        // loading, calls onRequestFailed, and shows a network-error toast only when loading was
        // shown.
        if (isShowLoding) {
            showLoading(true);
        }
        apiSource = "ytkapi";
        responseCallback = new ResponseCallback(requestCode, dismissLoad);
        // Only URLs containing App.apiBaseUrl go through ApiClient, and only when
        // App.isNetworkReady is true; every other case goes to VolleyHttpUtil.sendGatewayRequest.
        if (App.isNetworkReady && url.contains(App.apiBaseUrl)) {
            if (TextUtils.equals("ytkapi", apiSource)) {
                ApiClient.getInstance().sendRequest(buildRequest(params, url), responseCallback);
            }
        } else {
            VolleyHttpUtil.sendGatewayRequest(context, pageName, url, method, params, responseCallback, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil2.debug(null, error.getMessage());
                    dismissLoading();
                    onRequestFailed(requestCode);
                    if (isShowLoding) {
                        showToast(R.string.network_error);
                    }
                }
            });
        }
    }

    /***
     * (服务请求)
     *
     * @param url
     *            接口地址
     * @param params
     *            请求参数
     */
    public void requestApi(final String url, final String method, final Map<String, String> params, final int requestCode) {
        // Delegates with dismissLoad true, and that overload then shows loading by passing true.
        requestApi(url, method, params, requestCode, true);
    }

    /***
     * (服务请求)
     *
     * @param url
     *            接口地址
     * @param params
     *            请求参数
     * @param dismissLoad
     *            请求完成后是否关闭loading
     * @param requestCode
     *            回调值
     */
    public void requestApi(String url, final String method, final Map<String, String> params, int requestCode, boolean dismissLoad) {
        requestApi(url, method, params, requestCode, dismissLoad, true);
    }

    /**
     * Removes App.apiBaseUrl from the URL to get the gateway path, so apiBaseUrl followed by /a/b
     * gives /a/b. Every map entry becomes a form field in the POST body, in the map's iteration
     * order.
     */
    private ApiRequest buildRequest(Map<String, String> params, String url) {
        String apiPath = url.replace(App.apiBaseUrl, "");
        // 第一步：创建 ApiRequest 对象。
        ApiRequest request = new ApiRequest(HttpMethod.POST_FORM, apiPath);
        // 第二步：设置参数。
        for (Map.Entry<String, String> kv : params.entrySet()) {
            request.addParam(kv.getKey(), kv.getValue(), ParamPosition.BODY, false);
        }
        return request;
    }

    protected void sendErrorMessage(int requestCode, int errorCode, String errorMsg) {
        // The error dialog appears later, when the handler runs the message, while
        // onRequestFinished is called right away on the current thread.
        Message msg = handler.obtainMessage(1000, errorMsg);
        msg.arg1 = errorCode;
        msg.sendToTarget();
        onRequestFinished(requestCode);
    }

    /**
     * With a null data object this ends in processJson, which forwards to processJsonWithData, so
     * subclasses receive successes there.
     */
    protected void onResponseSuccess(String responseBody, int requestCode) throws Exception {
        parseResponse(responseBody, requestCode, null);
    }

    protected void parseResponse(String responseBody, int requestCode, Object dataObj) throws Exception {

        // URL-decodes the whole body before JSON parsing, so a '+' in the text becomes a space. A
        // malformed % escape or invalid JSON throws out of this method to the caller.
        String respBody = URLDecoder.decode(responseBody, "utf-8");
        LogUtil2.info(null, "response URLDecoder.decode:" + respBody);

        if (dataObj == null) {
            processJson(new JSONObject(respBody), requestCode);

        } else {
            processJsonWithData(new JSONObject(respBody), requestCode, dataObj);
        }
    }

    protected void processJson(final JSONObject json, final int requestCode) throws Exception {
        processJsonWithData(json, requestCode, null);
    }

    /**
     * Default error hook only hides the loading dialog. It runs after the network-error toast when
     * an SDK reply cannot be handled.
     */
    protected void onApiError(ApiRequest request, ApiResponse response, int requestCode) {
        dismissLoading();
    }

    /**
     * Decoding failures are only printed, and the raw body is parsed instead. A JSONException
     * still propagates, and onJsonSuccess receives the parsed object.
     */
    protected void handleEncodedResponse(String encodeResponseBody, int requestCode) throws Exception {
        dismissLoading();
        String decodedJson = encodeResponseBody;
        try {
            decodedJson = URLDecoder.decode(encodeResponseBody, "utf-8");
        } catch (Exception t) {
            t.printStackTrace();
        }
        JSONObject json = new JSONObject(decodedJson);
        onJsonSuccess(json, requestCode);
    }


    /**
     * Empty by default; receives every handler message whose what is not 1000.
     */
    protected void onMessageReceived(Message msg) {
    }

    /**
     * Empty by default; subclasses override it to consume successful replies, and dataObj is null
     * when the call comes from processJson.
     */
    protected void processJsonWithData(final JSONObject json, final int requestCode, Object dataObj) throws Exception {
    }

    /**
     * Empty by default. handleEncodedResponse calls it, which ResponseCallback does for SDK
     * replies with a nonzero code other than 40051.
     */
    protected void onJsonSuccess(final JSONObject json, final int requestCode) {
    }

    /**
     * Called with the account's session id when errcode is 40051, and its result is ignored by
     * both callers.
     */
    public boolean shouldInterceptResponse(final String jsonString) {
        return false;
    }

    /**
     * Empty by default; called on Volley errors and on SDK replies with a nonzero code other than
     * 40051.
     */
    protected void onRequestFailed(int requestCode) {
    }

    /**
     * Empty by default; called after sendErrorMessage posts its message and after an SDK failure.
     */
    protected void onRequestFinished(int requestCode) {
    }

    /**
     * Serves as both the ApiClient callback and the Volley success listener, so both transports
     * share the same errcode handling.
     */
    class ResponseCallback implements ApiCallback, Response.Listener {

        private int requestCode;
        private boolean dismissOnFinish;

        @Override
        public void onResponse(Object response) {
            // Volley successes are cast to String and handled synchronously in handleBody.
            handleBody((String) response);
        }

        public ResponseCallback(int requestCode, boolean dismissOnFinish) {
            this.requestCode = requestCode;
            this.dismissOnFinish = dismissOnFinish;
        }

        /**
         * errcode 0 goes to onResponseSuccess, 40051 goes to shouldInterceptResponse, and any
         * other code goes through sendErrorMessage. A JSON parse failure shows the unknown_json
         * message, and other exceptions are only logged. Loading is dismissed afterwards when
         * dismissOnFinish is set.
         */
        public void handleBody(String body) {
            try {
                JSONObject json = new JSONObject(body);
                final int code = json.optInt("errcode");
                final String message = json.optString("errmsg");
                if (code == 0) {
                    onResponseSuccess(body, requestCode);
                } else {
                    if (40051 == code) {
                        shouldInterceptResponse(App.getAccount(context).getSessionid());
                    } else {
                        sendErrorMessage(requestCode, code, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showMessageById(R.string.unknown_json);

            } catch (Exception t) {
                LogUtil2.warn(pageName, t.getMessage());
            }
            if (dismissOnFinish) {
                dismissLoading();
            }
        }

        @Override
        public void onFailure(ApiRequest request, Exception e) {
            dismissLoading();

            if (dismissOnFinish) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                });
            }
            onRequestFinished(requestCode);
        }

        @Override
        public void onResponse(final ApiRequest request, final ApiResponse response) {
            try {
                dismissLoading();

                final String body;

                if (TextUtils.equals("ytkapi", apiSource)) {
                    body = ApiClient.parseResponse(response, request);
                } else {
                    body = null;
                }

                final JSONObject json = new JSONObject(body);
                final int code = json.optInt("errcode");
                final String message = json.optString("errmsg");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 0) {
                            try {
                                onResponseSuccess(body, requestCode);
                            } catch (Exception e) {
                                LogUtil2.debug(pageName, e.getMessage());
                            }
                        } else {
                            if (40051 == code) {
                                shouldInterceptResponse(App.getAccount(context).getSessionid());
                            } else {
                                Message msg = handler.obtainMessage(1000, message);
                                msg.arg1 = code;
                                msg.sendToTarget();
                                try {
                                    onRequestFailed(requestCode);
                                    handleEncodedResponse(body, requestCode);
                                } catch (Exception e) {
                                    LogUtil2.debug(pageName, e.getMessage());
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil2.debug(pageName, e.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        onApiError(request, response, requestCode);
                    }
                });
            }
            // Runs before the posted runnable, so loading is usually hidden before the result is
            // processed.
            if (dismissOnFinish) {
                dismissLoading();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these lifecycle overrides forwards the event to VdsAgent after the superclass
        // call.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
