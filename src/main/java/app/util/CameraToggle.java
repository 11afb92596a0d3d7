/*
 * Builds and posts study-log events. Each report method checks the enabled flag, makes a map with
 * an action and a module, adds its own keys, and passes the map to send. send merges shared
 * request parameters, account and course fields, the pageId and the event keys into one JSON
 * string, then posts it as the form field content. One pageId is made per instance, so every event
 * from the same CameraToggle carries the same id. startReporting and stopReporting run a
 * caller-supplied TimerTask every ten seconds on a single-thread scheduler, which is rebuilt if a
 * previous stop shut it down.
 */
package app.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;

import java.util.HashMap;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习日志上报
 */

public class CameraToggle {

    /**
     * Random UUID made once in the constructor and sent as pageid with every event, so the events
     * of one instance can be grouped.
     */
    private String pageId;
    /**
     * Set by either setter; when it is null or empty, buildCommonParams falls back to the app's
     * current course.
     */
    private String courseId;
    private Context context;
    /**
     * Single-thread scheduler; stopReporting shuts it down, and startReporting replaces it with a
     * new one when it finds it shut down.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Handle of the repeating task, kept so stopReporting can cancel it; null when nothing is
     * scheduled.
     */
    private Future scheduledTask;
    /**
     * Read at the top of each report method; when false the method returns before building any
     * parameters. Because the field is boxed, setting it to null makes that check throw on
     * unboxing.
     */
    private Boolean enabled = true;

    public CameraToggle(Context context) {
        this.context = context;
        pageId = UUID.randomUUID().toString();
        scheduler = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * The course must be non-null; only its id is kept.
     */
    public void setCourse(HomeSelectCourse.CourseListBean course) {
        this.courseId = course.getId();
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    // 观看直播
    public void reportWatchLive(String channelNumber, String module) {
        if (!this.enabled) {
            return;
        }
        // Example: reportWatchLive("123", "home") sends action=watchlive, module=home and
        // channelnumber=123, plus the shared fields added in send.
        HashMap<String, String> extraParams = buildParams("watchlive", module);
        extraParams.put("channelnumber", channelNumber);
        send(extraParams);
    }

    // 直播预览
    public void reportLivePreview(String channelNumber, String module) {
        if (!this.enabled) {
            return;
        }
        HashMap<String, String> extraParams = buildParams("livepreview", module);
        extraParams.put("channelnumber", channelNumber);
        send(extraParams);
    }

    // 观看回放
    public void reportWatchVod(String channelNumber, String module) {
        if (!this.enabled) {
            return;
        }
        HashMap<String, String> extraParams = buildParams("watchvod", module);
        extraParams.put("channelnumber", channelNumber);
        send(extraParams);

    }

    public void reportPractice(HashMap<String, String> extraParams, String module) {
        if (!this.enabled) {
            return;
        }
        // The caller's map is added after action and module, so a caller key named action or
        // module replaces them; a null map throws in putAll.
        HashMap<String, String> params = buildParams("shuati", module);
        params.putAll(extraParams);

        send(params);
    }

    private HashMap<String, String> buildParams(String action, String module) {
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("module", module);
        return params;
    }

    /**
     * Account fields are read from App on every send. A non-empty courseId takes priority over the
     * app's current course, and when both are missing no courseid key is sent.
     */
    private HashMap<String, String> buildCommonParams() {
        HashMap<String, String> extraParams = new HashMap<>();
        extraParams.put("sessionid", App.getAccount(context).getSessionid());
        extraParams.put("userid", App.getAccount(context).getUid());
        if (courseId != null && !courseId.isEmpty()) {
            extraParams.put("courseid", courseId);
        } else if (App.getAppInstance().currentCourse != null) {
            extraParams.put("courseid", String.valueOf(App.getAppInstance().currentCourse.getId()));
        }
        return extraParams;
    }

    /**
     * Later putAll calls win on equal keys: shared parameters first, then account and course, then
     * pageid, then the event's own keys, so an event key can override any shared one.
     */
    private void send(HashMap<String, String> extraParams) {
        HashMap<String, String> params = CommonParams.getCommonParams(context);
        params.putAll(buildCommonParams());
        params.put("pageid", pageId);
        params.putAll(extraParams);

        JSONObject json = new JSONObject(params);

        HashMap<String, String> formParams = new HashMap<>();
        formParams.put("content", json.toString());
        // The reply is not used to change any state here, and a failed request is not retried.
        VolleyHttpUtil.sendGatewayRequest(context, getClass().getSimpleName(),
                "https://studylog.example/CollectLog", "\u5b66\u4e60\u65e5\u5fd7", formParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * The first run is 10 s after this call, then every 10 s. Each call schedules another task,
     * but only the latest handle is kept for stopReporting to cancel.
     */
    public void startReporting(TimerTask task) {
        if (scheduler.isShutdown()) {
            scheduler = new ScheduledThreadPoolExecutor(1);
        }
        scheduledTask = scheduler.scheduleAtFixedRate(task, 10000, 10000, TimeUnit.MILLISECONDS);
    }

    public void stopReporting() {
        if (scheduledTask != null) {
            // true interrupts a run that is in progress; the null lets a later stop skip the
            // cancel.
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
        // After shutdown the executor takes no new tasks, so the next startReporting must build a
        // fresh one, which it does.
        scheduler.shutdown();
    }
}
