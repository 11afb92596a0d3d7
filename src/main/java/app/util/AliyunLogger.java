/*
 * Collects client and request diagnostics as JSON log records and posts them in batches. addLog
 * builds a record through buildLogObject and appends it to the shared App.pendingUploadData array,
 * creating that array on first use. uploadLogs wraps a given array under the "__logs__" key and
 * posts it with Volley. It sets App.pendingUploadData to null when the post succeeds or when there
 * is no network, and keeps it on other failures.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;
import com.prisavan.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云日志工具
 */
public class AliyunLogger {

    public static JSONObject buildLogObject(Context context, String level, String operationType, String appPageName,
                                            String appPageStayTime, String path, String parameter,
                                            String statusCode, String errorMessage, String exception,
                                            String requestHandleTime, String requestSize,
                                            String responseSize, String serviceLatency, String apiName) {
        // Every field write shares the one outer try, so an exception part way through returns a
        // log holding only the fields written before it.
        JSONObject log = new JSONObject();
        String packageID;

        try {
            log.put("Level", level);
            log.put("Market", App.channelCode);

            // The package checks run in this order and the first match wins: a package that is
            // both cloud and partner gets "1", and one matching none of them gets "3".
            if(MainActivity.isCloudPackage()){
                packageID = "1";
            } else if(MainActivity.isPartnerPackage()){
                packageID = "2";
            } else if(MainActivity.isSpecialPackage() || MainActivity.isClassroomApp()){
                packageID = "0";
            } else{
                packageID = "3";
            }
            log.put("Projectbelong", packageID);
            log.put("appId", "com.cqwgquestionbank_firetfw");
            log.put("appName", context.getString(R.string.app_name));
            PackageManager manager = context.getPackageManager();
            log.put("appVersion", "2.5.8.1");
            // A failure to read the IP address only drops clientIp, and the remaining fields are
            // still written.
            try {
                log.put("clientIp", NetworkUtil.getIpAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
            log.put("EquipmentType", String.format("%s %s", Build.BRAND, Build.MODEL));
            log.put("EquipmentID", CommonParams.getEquipmentId(context));
            log.put("OS", "android");
            log.put("OperationType", operationType);
            log.put("AppPageName", appPageName);
            // appPageStayTime must be a decimal integer string: "12" adds the field and "0" or
            // "-1" omits it. A null or "abc" throws, which the outer catch swallows, so apiName,
            // statusCode and the other later fields are not written.
            if (Integer.valueOf(appPageStayTime) > 0) {
                log.put("AppPageStayTime", appPageStayTime);
            }
            log.put("apiGroupName", App.isNetworkReady? "示例新版接口" : "");
            log.put("apiName", apiName);
            // The stage comes from substrings of App.apiBaseUrl, with "test" checked first, so a
            // URL containing both "test" and "yufa" yields "TEST"; any other URL stays "PE".
            String apiStage = "PE";
            if(App.apiBaseUrl.contains("test")){
                apiStage = "TEST";
            } else if(App.apiBaseUrl.contains("yufa")){
                apiStage = "YUFA";
            }
            log.put("apiStage", apiStage);
            log.put("httpMethod", "POST");
            log.put("path", path);
            log.put("Parameter", parameter);
            log.put("domain", App.isNetworkReady ? "log.api.example" : "");

            log.put("statusCode", statusCode);
            log.put("errorMessage", errorMessage);
            log.put("exception", exception);
            log.put("requestHandleTime", requestHandleTime);
            log.put("requestId", "");
            log.put("requestSize", requestSize);
            log.put("responseSize", responseSize);
            log.put("serviceLatency", serviceLatency);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return log;
    }

    public static void uploadLogs(JSONArray arrayLogs) throws JSONException {
        // When offline, the pending buffer is discarded rather than kept for a retry, and
        // arrayLogs is not sent.
        if(!NetworkUtil.isNetworkConnected(App.getAppInstance())){
            App.pendingUploadData = null;
            return;
        }
        JSONObject logGroup = new JSONObject();
        logGroup.put("__logs__", arrayLogs);
        // A non-empty App.lastRequestId is used as the post target in place of the upLoadLogUrl
        // string resource.
        VolleyHttpUtil.postJsonVolley(App.lastRequestId.isEmpty()
                        ? org.xutils.x.app().getResources().getString(com.prisavan.R.string.upLoadLogUrl): App.lastRequestId,
                logGroup, result -> {
                    LogUtil2.log("日志", "阿里日志发送成功：");
                    App.pendingUploadData = null;
                },
                error -> {
                    // 响应体为空时解析异常，视为发送成功
                    if(TextUtils.equals("org.json.JSONException: End of input at character 0 of ", error.getMessage())) {
                        LogUtil2.log("日志", "阿里日志发送成功！");
                        App.pendingUploadData = null;
                    } else {
                        LogUtil2.log("日志", "阿里日志发送失败：" + error.getMessage());
                    }
                });
    }

    public static void addLog(Context context, String level, String operationType, String appPageName,
                              String appPageStayTime, String path, String parameter,
                              String statusCode, String errorMessage, String exception,
                              String requestHandleTime, String requestSize,
                              String responseSize, String serviceLatency, String apiName){
        // Creating the buffer lazily lets uploadLogs reset it to null after a send without
        // breaking later additions.
        if(App.pendingUploadData == null) {
            App.pendingUploadData = new JSONArray();
        }
        JSONObject log = buildLogObject(context, level, operationType, appPageName, appPageStayTime,
                path, parameter, statusCode, errorMessage, exception, requestHandleTime,
                requestSize, responseSize, serviceLatency, apiName);
        App.pendingUploadData.put(log);
    }
}
