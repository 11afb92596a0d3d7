/*
 * Sends the app's form and JSON POST requests and runs each successful reply through a
 * login-expiry check (errcode 40051) before the caller's listener sees it. sendGatewayRequest adds
 * the channel code to the caller's map. It then either sends the call through ApiClient, with
 * results posted back to the main thread, or falls back to a Volley form post. request, post and
 * postRequest forward to it unchanged, while the JSON helpers always go through Volley. When
 * App.isPushEnabled is set, completions are reported to AliyunLogger, with elapsed time taken from
 * the static startTime and endTime fields that all requests share.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.cloudapi.sdk.enums.HttpMethod;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.prisavan.App;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import app.cloudapi.ApiClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 类说明：Volley请求类
 */
public class VolleyHttpUtil {

    /**
     * These two are static and shared, so concurrent requests write the same pair of values. A
     * logged duration is simply endTime minus startTime as last written, and only
     * postJsonStringJson and postJsonWithLog assign startTime.
     */
    public static long startTime;
    /**
     * Set when a reply or error arrives, just before the log entry is built.
     */
    public static long endTime;

    /**
     * 请求参数编码
     */
    public static String paramsEncoding = "UTF-8";

    /**
     * @param requestUrl  请求链接
     * @param extraInfo   附加信息
     * @param requestMap  请求参数
     * @param listener    成功返回数据
     * @param errListener 失败返回信息
     * @param tag         上下文
     */
    public static void sendGatewayRequest(final Context tag, final String requestTag, final String requestUrl, final String extraInfo, final Map<String, String> requestMap, Response.Listener<String> listener, Response.ErrorListener errListener) {
        //添加渠道号
        requestMap.put("market", App.channelCode);

        // Strips the base URL to get the gateway path: for example, App.apiBaseUrl + "/order/list"
        // gives "/order/list". String.replace removes every occurrence, not only a leading one.
        final String action = requestUrl.replace(App.apiBaseUrl,"");

        // The gateway is used only when three things hold: the network is ready, the URL points at
        // the API base, and the path is not /userInfo/getClientInfo. Any other case, such as a URL
        // on another host, goes through the Volley branch below.
        if (App.isNetworkReady && requestUrl.contains(App.apiBaseUrl) && !action.equals("/userInfo/getClientInfo")) {
            //启用api网关接口
            ApiClient.getInstance().sendRequest(buildApiRequest(requestMap, action), new ApiCallback() {
                // ApiClient may call back on any thread, so each callback posts its work to
                // mainHandler before touching listeners.
                @Override
                public void onFailure(ApiRequest apiRequest, final Exception e) {
                    // Running on the main thread matches the Volley branch, whose callbacks Volley
                    // delivers on the main thread, so callers can update UI from either path.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (App.isPushEnabled) {
                                endTime = System.currentTimeMillis();
                                // The log records this fixed host joined with the action rather
                                // than requestUrl, since the call went to the gateway.
                                String host = "api-gateway.example";
                                // Failure entries use status 0 and put the exception message into
                                // both message slots. No reply size is known, so that slot is
                                // null.
                                AliyunLogger.addLog(tag, "ERROR", "ErrorLog", requestTag, "0", host + action, requestMap.toString(),
                                        String.valueOf(0), e.getMessage(),
                                        e.getMessage(), String.valueOf(startTime), String.valueOf(requestMap.toString().getBytes().length), null,
                                        String.valueOf(endTime - startTime), extraInfo);
                            }
                            if (errListener != null) {
                                // The exception is wrapped in a VolleyError so callers handle
                                // failures from both branches with the same
                                // Response.ErrorListener.
                                errListener.onErrorResponse(new VolleyError(e));
                            }
                        }
                    });
                }

                @Override
                public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                    // Parsing the reply, logging it and calling the listener all happen on the
                    // main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // parseResponse can throw IOException. That exception and any
                                // JSONException from parsing go to errListener through the catch
                                // below, never to the listener.
                                String s = ApiClient.parseResponse(apiResponse, apiRequest);
                                if (App.isPushEnabled) {
                                    endTime = System.currentTimeMillis();
                                    // nextValue tells a JSON object apart from other text, such as
                                    // "[]" or a bare string. Only an object is reparsed so its
                                    // errmsg can be logged; any other body is logged whole as the
                                    // message.
                                    Object json = new JSONTokener(s).nextValue();
                                    if (json instanceof JSONObject) {
                                        JSONObject replyJson = new JSONObject(s);
                                        AliyunLogger.addLog(tag, "INFO", "ApiRequest", requestTag, "0", requestUrl, requestMap.toString(),
                                                String.valueOf(apiResponse.getCode()), replyJson.optString("errmsg"), null,
                                                String.valueOf(startTime), String.valueOf(requestMap.toString().getBytes().length), String.valueOf(requestMap.toString().getBytes().length),
                                                String.valueOf(endTime - startTime), extraInfo);
                                    } else {
                                        AliyunLogger.addLog(tag, "INFO", "ApiRequest", requestTag, "0", requestUrl, requestMap.toString(),
                                                String.valueOf(apiResponse.getCode()), s, null,
                                                String.valueOf(startTime), String.valueOf(requestMap.toString().getBytes().length), String.valueOf(requestMap.toString().getBytes().length),
                                                String.valueOf(endTime - startTime), extraInfo);
                                    }
                                }
                                //判断是否是因为登录已过期
                                if (isLoginExpired(s))
                                    return;
                                // Logging runs before the expiry check on this path, so an
                                // expired-login reply is still logged. The listener is skipped
                                // once isLoginExpired has sent the user to the login screen.
                                if (listener != null) {
                                    listener.onResponse(s);
                                }

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                if (errListener != null) {
                                    errListener.onErrorResponse(new VolleyError(e));
                                }
                            }
                        }
                    });

                }
            });
        } else {
            // The progress dialog is shown only on this Volley path, not for gateway calls.
            ProgressDialogUtil.show();
            // requestMap doubles as the form parameters returned from getParams below, so the
            // market entry added above is posted too.
            Request<String> request = new StringVolleyRequest(Request.Method.POST, requestUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    LogUtil2.debug("VolleyHttpUtil", "onResponse URL:" + requestUrl);
                    LogUtil2.debug("VolleyHttpUtil", "response:" + s);

                    //判断是否是因为登录已过期
                    if (isLoginExpired(s))
                        return;

                    // Unlike the gateway branch, the expiry check here runs before both the
                    // listener and the log, so an expired-login reply is neither delivered nor
                    // logged.
                    if (listener != null) {
                        listener.onResponse(s);
                    }

                    if (App.isPushEnabled) {
                        endTime = System.currentTimeMillis();
                        try {
                            // A reply that is not a JSON object is logged with the raw body as
                            // both the status and the message. The catch keeps a logging failure
                            // from escaping after the listener has already run.
                            Object json = new JSONTokener(s).nextValue();
                            if (json instanceof JSONObject) {
                                JSONObject jsonObject = new JSONObject(s);
                                AliyunLogger.addLog(tag, "INFO", "ApiRequest", requestTag, "0", requestUrl, requestMap.toString(),
                                        String.valueOf(jsonObject.optString("errcode")), jsonObject.optString("errmsg"), null,
                                        String.valueOf(startTime), String.valueOf(requestMap.toString().getBytes().length), String.valueOf(requestMap.toString().getBytes().length),
                                        String.valueOf(endTime - startTime), extraInfo);
                            } else {
                                AliyunLogger.addLog(tag, "INFO", "ApiRequest", requestTag, "0", requestUrl, requestMap.toString(),
                                        String.valueOf(s), s, null,
                                        String.valueOf(startTime), String.valueOf(requestMap.toString().getBytes().length), String.valueOf(requestMap.toString().getBytes().length),
                                        String.valueOf(endTime - startTime), extraInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, requestMap, error -> {
                // Volley errors are logged with status 0 and then passed to errListener unchanged.
                if (App.isPushEnabled) {
                    endTime = System.currentTimeMillis();
                    AliyunLogger.addLog(tag, "ERROR", "ErrorLog", requestTag, "0", requestUrl, requestMap.toString(),
                            String.valueOf(0), error.getMessage(),
                            error.getMessage(), String.valueOf(startTime), String.valueOf(requestMap.toString().getBytes().length), null,
                            String.valueOf(endTime - startTime), extraInfo);
                }
                if (errListener != null)
                    errListener.onErrorResponse(error);
            }) {
                @Override
                public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
                    // Whatever policy is passed is replaced, including the default that Volley's
                    // Request constructor sets. Each request therefore gets a 20 s timeout and one
                    // retry; with multiplier 1.0, the retry's timeout grows to 20000 + 20000 × 1.0
                    // = 40000 ms.
                    return super.setRetryPolicy(new DefaultRetryPolicy(
                            20 * 1000, 1, 1.0f));
                }

                @Override
                protected String getParamsEncoding() {
                    // Volley uses this charset to URL-encode the map from getParams into the form
                    // body.
                    return paramsEncoding;
                }

                @Override
                protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                    LogUtil2.debug("VolleyHttpUtil", "URL:" + requestUrl);
                    LogUtil2.debug("VolleyHttpUtil", "params:" + requestMap.toString());
                    // Returns the caller's own map rather than a snapshot, so Volley encodes
                    // whatever it holds when the body is built.
                    return requestMap;
                }
            };
            if (listener != null) {
                //volley请求队列的Tag用监听器的hashcode
                System.out.println(listener.toString() + "++++++++++++++++++++++" + listener.hashCode());
                // Tagging by the listener's hash lets RequestQueue.cancelAll(tag) drop every
                // pending request that shares this listener. With a null listener the request
                // carries no tag.
                request.setTag(listener.hashCode());
            }
            App.requestQueue.add(request);
        }

    }

    /**
     * A response listener that hands the body to onResult.
     */
    public interface VolleyJsonCallback extends Response.Listener<String> {
        /**
         * The single abstract method, so a lambda can serve as this Response.Listener. The default
         * onResponse hands it the body unchanged.
         */
        void onResult(String response);

        @Override
        default void onResponse(String response) {
            onResult(response);
        }
    }

    /**
     * A response listener that hands the body to dataLoaded.
     */
    public interface MyVolleyHttpListener extends Response.Listener<String> {
        /**
         * The same adapter as VolleyJsonCallback, under a different callback name.
         */
        void dataLoaded(String json);

        @Override
        default void onResponse(String response) {
            dataLoaded(response);
        }
    }

    /**
     * Forwards unchanged to sendGatewayRequest, as post and postRequest also do. All three
     * therefore choose the gateway or Volley path by the same rules and add the market entry to
     * the caller's map.
     */
    public static void request(Context tag, String requestTag, String requestUrl, String extraInfo, Map<String, String> requestMap, Response.Listener<String> listener, Response.ErrorListener errListener) {
        sendGatewayRequest(tag, requestTag, requestUrl, extraInfo, requestMap, listener, errListener);
    }

    public static void post(Context tag, String requestTag, String requestUrl, String extraInfo, Map<String, String> requestMap, Response.Listener<String> listener, Response.ErrorListener errListener) {
        sendGatewayRequest(tag, requestTag, requestUrl, extraInfo, requestMap, listener, errListener);
    }

    public static void postRequest(Context tag, String requestTag, String requestUrl, String extraInfo, Map<String, String> requestMap, Response.Listener<String> listener, Response.ErrorListener errListener) {
        sendGatewayRequest(tag, requestTag, requestUrl, extraInfo, requestMap, listener, errListener);
    }

    /**
     * Posts the map as a JSON object through Volley (never the gateway) and hands back the body as
     * text, after the login-expired check.
     */
    public static void postJsonStringJson(final Context tag, final String requestTag, final String requestUrl, final String extraInfo, final Map<String, String> requestMap, final Response.Listener<String> listener, final Response.ErrorListener errListener) {
        // The JSON body is built once, before queuing, so entries put into requestMap afterwards
        // are not sent. No market entry is added on this path.
        final String body = new JSONObject(requestMap).toString();
        // startTime is shared, so another request started before this one completes resets it.
        startTime = System.currentTimeMillis();
        Request<String> request = new StringVolleyRequest(Request.Method.POST, requestUrl, s -> {
            LogUtil2.debug("VolleyHttpUtil", "onResponse URL:" + requestUrl);
            LogUtil2.debug("VolleyHttpUtil", "response:" + s);
            // An expired login stops here: the listener is skipped and nothing is logged.
            if (isLoginExpired(s))
                return;
            if (listener != null) {
                listener.onResponse(s);
            }
            if (App.isPushEnabled) {
                endTime = System.currentTimeMillis();
                // Request and reply sizes are the byte lengths of the JSON body and the reply text
                // in the default charset. For example, a body of {"a":"1"} logs a request size of
                // 9.
                AliyunLogger.addLog(tag, "INFO", "ApiRequest", requestTag, "0", requestUrl, body,
                        "0", null, null, String.valueOf(startTime), String.valueOf(body.getBytes().length), String.valueOf(s.getBytes().length),
                        String.valueOf(endTime - startTime), extraInfo);
            }
        }, requestMap, error -> {
            if (App.isPushEnabled) {
                endTime = System.currentTimeMillis();
                AliyunLogger.addLog(tag, "ERROR", "ErrorLog", requestTag, "0", requestUrl, body,
                        "0", error.getMessage(), error.getMessage(), String.valueOf(startTime), String.valueOf(body.getBytes().length), null,
                        String.valueOf(endTime - startTime), extraInfo);
            }
            if (errListener != null)
                errListener.onErrorResponse(error);
        }) {
            @Override
            public String getBodyContentType() {
                // Replaces the form content type, since getBody below sends JSON text instead of
                // the encoded map.
                return "application/json; charset=" + paramsEncoding;
            }

            @Override
            public byte[] getBody() {
                LogUtil2.debug("VolleyHttpUtil", "URL:" + requestUrl);
                LogUtil2.debug("VolleyHttpUtil", "params:" + body);
                try {
                    // Falls back to the platform default charset only if paramsEncoding names a
                    // charset the runtime lacks; UTF-8 is required on every Java platform.
                    return body.getBytes(paramsEncoding);
                } catch (java.io.UnsupportedEncodingException e) {
                    return body.getBytes();
                }
            }
        };
        // Set directly after construction: a 20 s timeout with one retry, the same values the
        // other methods force through their setRetryPolicy overrides.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        if (listener != null) {
            request.setTag(listener.hashCode());
        }
        App.requestQueue.add(request);
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them. It is created when the class loads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static ApiRequest buildApiRequest(Map<String, String> requestMap, String action) {

        // Each map entry, including the market entry added by sendGatewayRequest, becomes a form
        // parameter in the body of a POST_FORM call to action.
        ApiRequest apiRequest = new ApiRequest(HttpMethod.POST_FORM, action);
        for (Map.Entry<String, String> entry : requestMap.entrySet()) {
            apiRequest.addParam(entry.getKey(), entry.getValue(), ParamPosition.BODY, false);
        }
        return apiRequest;
    }


    /**
     * 判断是否登录已过期
     *
     * @param response
     * @return
     */
    public static boolean isLoginExpired(String response) {

        // Any reply that is not a JSON object, such as an HTML error page or a JSON array, throws
        // here and counts as not expired.
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when errcode is missing or not numeric, so only an explicit 40051
            // triggers the logout path.
            int errorCode = jsonObject.optInt("errcode");
            if (40051 == errorCode) {
                // 用户登录已过期，需要重新登录，回到登录页面
                Context app = App.getAppInstance();
                Intent intent = new Intent(app, ChooseLoginModeActivity.class);
                // The application context has no activity task, so FLAG_ACTIVITY_NEW_TASK is
                // required to start an activity from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                // 结束主页
                App.finishAllActivities();
                //弹出提示用户重新登录
                CustomToast toast = CustomToast.makeText(app, "登录已过期，请重新登录", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                // Returning true tells every caller in this class to stop, so the listener never
                // sees this reply.
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Sends json through JsonBodyRequest and hands the parsed JSONObject to the listener. Because
     * the reply is already parsed, the expiry check is done inline on it instead of through
     * isLoginExpired.
     */
    public static void postJsonWithLog(Context tag, final String requestTag, final String url, final JSONObject json, final Response.Listener<JSONObject> listener, final Response.ErrorListener errListener) {
        //显示对话框
        ProgressDialogUtil.show();
        Request<JSONObject> request = new JsonBodyRequest(url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                endTime = System.currentTimeMillis();
                LogUtil2.debug("VolleyHttpUtil", "URL:" + url);
                LogUtil2.debug("VolleyHttpUtil", "response:" + String.valueOf(response));
                //判断是否是因为登录已过期
                int errcode = response.optInt("errcode");
                // This is the same logout path as isLoginExpired, and the return keeps the
                // listener from running.
                if (40051 == errcode) {
                    // 用户登录已过期，需要重新登录，回到登录页面
                    Context app = App.getAppInstance();
                    Intent intent = new Intent(app, ChooseLoginModeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                    // 结束主页
                    App.finishAllActivities();
                    //弹出提示用户重新登录
                    CustomToast toast = CustomToast.makeText(app, "登录已过期，请重新登录", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                }

                if (listener != null) {
                    listener.onResponse(response);
                }
                // 数据对接上送日志
                if (App.isPushEnabled) {
                    startTime = System.currentTimeMillis();
                    // Logs errcode and errmsg, with a fixed description passed as extraInfo.
                    AliyunLogger.addLog(tag, "INFO", "ApiRequest", requestTag, "0", url, json.toString(),
                            String.valueOf(errcode), response.optString("errmsg"), null,
                            String.valueOf(startTime), String.valueOf(json.toString().getBytes().length), String.valueOf(json.toString().getBytes().length),
                            String.valueOf(endTime - startTime), "微信token验证");
                }
            }
        }, error -> {
            if (App.isPushEnabled) {
                endTime = System.currentTimeMillis();
                AliyunLogger.addLog(tag, "ERROR", "ErrorLog", requestTag, "0", url, json.toString(),
                        String.valueOf(0), error.getMessage(),
                        error.getMessage(), String.valueOf(startTime), String.valueOf(json.toString().getBytes().length), null,
                        String.valueOf(endTime - startTime), "微信token验证");
            }
            if (errListener != null) {
                errListener.onErrorResponse(error);
            }
        }) {
            @Override
            public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
                // Same forced policy as in sendGatewayRequest: a 20 s timeout and one retry,
                // whatever policy is set.
                return super.setRetryPolicy(new DefaultRetryPolicy(
                        20 * 1000, 1, 1.0f));
            }


            @Override
            protected String getParamsEncoding() {
                return paramsEncoding;
            }

            @Override
            public byte[] getBody() {
                LogUtil2.debug("VolleyHttpUtil", "URL:" + url);
                LogUtil2.debug("VolleyHttpUtil", "params:" + json.toString());
                // Only adds logging; the body bytes still come from JsonBodyRequest.
                return super.getBody();
            }

        };
        if (null != listener) {
            System.out.println(listener.toString() + "++++++++++++++++++++++" + listener.hashCode());
            // Tagged the same way as in sendGatewayRequest, so cancelAll with the listener's hash
            // can drop it.
            request.setTag(listener.hashCode());
        }
        App.requestQueue.add(request);
    }

    /**
     * post提交数据
     *
     * @param url      请求路径
     * @param json     要提交的json数据
     * @param listener 返回响应
     */
    public static void postJsonVolley(final String url, final JSONObject json, final Response.Listener<JSONObject> listener, final Response.ErrorListener errListener) {
        //显示对话框
        ProgressDialogUtil.show();
        // A plain JsonObjectRequest with no AliyunLogger entries. errListener is passed straight
        // through, so errors are not logged here.
        Request<JSONObject> request = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                LogUtil2.info("VolleyHttpUtil", "URL:" + url + " \n response:" + String.valueOf(response));
                //判断是否是因为登录已过期
                int errcode = response.optInt("errcode");
                if (40051 == errcode) {
                    // 用户登录已过期，需要重新登录，回到登录页面
                    Context app = App.getAppInstance();
                    Intent intent = new Intent(app, ChooseLoginModeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    app.startActivity(intent);
                    // 结束主页
                    App.finishAllActivities();
                    //弹出提示用户重新登录
                    CustomToast toast = CustomToast.makeText(app, "登录已过期，请重新登录", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                }

                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, errListener) {

            @Override
            public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
                // Allows five retries instead of one. With multiplier 1.0, each retry doubles the
                // timeout: 20, 40, 80, 160, 320 and then 640 s across six attempts.
                return super.setRetryPolicy(new DefaultRetryPolicy(
                        20 * 1000, 5, 1.0f));
            }

            //设置请求编码方式
            @Override
            protected String getParamsEncoding() {
                return paramsEncoding;
            }

            @Override
            public byte[] getBody() {
                LogUtil2.info("VolleyHttpUtil", "URL:" + url + "\n params:" + json.toString());
                return super.getBody();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Returns a new map, so these three are the only headers supplied from here.
                // x-log-bodyrawsize is the JSON's byte length in the default charset; for example,
                // {"a":1} gives "7".
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("x-log-apiversion", "0.6.0");
                headers.put("x-log-bodyrawsize", String.valueOf(json.toString().getBytes().length));
                return headers;
            }
        };

        if (null != listener) {
            System.out.println(listener.toString() + "++++++++++++++++++++++" + listener.hashCode());
            request.setTag(listener.hashCode());
        }
        App.requestQueue.add(request);
    }
}
