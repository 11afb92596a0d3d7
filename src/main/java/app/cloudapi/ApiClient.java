/*
 * A single shared client for a cloud API gateway, built on the SDK's OkHttp3Client. init sets
 * HTTPS, the gateway host and a connection timeout before handing the params to the SDK.
 * sendRequest wraps the caller's callback so a null callback is skipped and exceptions from its
 * onResponse are caught, then sendWithHeaders adds a channel parameter, optional stage headers and
 * a JSON accept header and sends the request asynchronously. parseResponse turns a response into
 * text and adds the gateway's error message when the status is not 200.
 */
package app.cloudapi;

import com.alibaba.cloudapi.sdk.client.OkHttp3Client;
import com.alibaba.cloudapi.sdk.constant.SdkConstant;
import com.alibaba.cloudapi.sdk.enums.ParamPosition;
import com.alibaba.cloudapi.sdk.enums.Scheme;
import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.prisavan.App;
import com.prisavan.WeChatConfig;

import java.io.IOException;

import app.util.LogUtil2;

/**
 * API客户端.
 *
 */
public class ApiClient extends OkHttp3Client {
    /**
     * Created eagerly when the class loads. Every caller of getInstance gets this same object.
     */
    static ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    @Override
    public void init(HttpClientBuilderParams httpClientBuilderParams) {
        // 设置http schema
        httpClientBuilderParams.setScheme(Scheme.HTTPS);
        // 设置网关域名Host
        httpClientBuilderParams.setHost("gateway.api.example");
        httpClientBuilderParams.setConnectionTimeout(30000);

        super.init(httpClientBuilderParams);
    }

    public void sendRequest(ApiRequest request, final ApiCallback callback) {
        sendWithHeaders(request, new ApiCallback() {
            @Override
            public void onFailure(ApiRequest apiRequest, Exception e) {
                if (callback != null)
                    callback.onFailure(apiRequest, e);
            }

            @Override
            public void onResponse(ApiRequest apiRequest, ApiResponse apiResponse) {
                // An exception thrown by the caller's onResponse is printed and swallowed here, so
                // it does not propagate into the SDK's callback path. Failures passed to onFailure
                // are not wrapped this way.
                try {
                    if (callback != null)
                        callback.onResponse(apiRequest, apiResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void sendWithHeaders(ApiRequest request, ApiCallback callback) {
        //标记使用哪个渠道
        request.addParam("market", App.channelCode, ParamPosition.BODY, false);

        if (WeChatConfig.isServiceEntryEnabled) {
            // The logged URL contains only the path and no host.
            LogUtil2.info("示例新版接口API  request  ", "https://" + ":" + request.getPath() + "  " + request.getFormParams().toString());
        }
        //测试环境
        if (WeChatConfig.isFollowPromptEnabled) {
            request.addHeader("X-Ca-Stage", "test");
        }
        //预发环境
        if (WeChatConfig.isSignEntryEnabled) {
            request.addHeader("X-Ca-Stage", "pre");
        }
        //返回json格式 utf-8
        request.addHeader("accept", "application/json; charset=utf-8");
        sendAsyncRequest(request, callback);
    }

    public static String parseResponse(ApiResponse response, ApiRequest request) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        // A non-200 response gets the X-Ca-Error-Message header and a blank line before the body.
        // For a 200 response the text is a single newline followed by the body, while a 400 gives
        // the prefix, the message, three newlines and then the body.
        if (response.getCode() != 200) {
            stringBuilder.append("示例新版接口API错误原因：");
            stringBuilder.append(response.getHeaders().get("X-Ca-Error-Message"));
            stringBuilder.append("\n");
            stringBuilder.append("\n");
            LogUtil2.info("阿里云示例新版接口API  错误码  ", response.getCode() + "");
        }
        stringBuilder.append("\n");
        // The body is always decoded with the SDK's encoding. An unsupported encoding name would
        // raise UnsupportedEncodingException, which is an IOException.
        stringBuilder.append(new String(response.getBody(), SdkConstant.CLOUDAPI_ENCODING));

        if (WeChatConfig.isServiceEntryEnabled) {
            LogUtil2.info("阿里云示例新版接口API  response  ", "https://" + ":" + request.getPath() + "  " + stringBuilder.toString());
        }
        return stringBuilder.toString();
    }
}
