/*
 * Sends the last playback position of a recorded video or a live stream to the gateway, and runs a
 * caller's periodic task. Both upload methods do nothing until setEnabled(true) is called. They
 * post their parameters and ignore the server's answer and any error. schedule runs the given task
 * on one background thread every 10 seconds until cancel is called.
 */
package app.util;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.HomeSelectCourse;

import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlaybackReporter {
    private Context context;

    private HomeSelectCourse.CourseListBean course;
    /**
     * Only the most recent Future from schedule is kept. Call cancel before scheduling again, or
     * an earlier task keeps running with no handle left to stop it.
     */
    private Future scheduledTask;
    /**
     * Starts false, so every upload is skipped until setEnabled(true).
     */
    private Boolean enabled = false;
    ScheduledExecutorService executor;

    public PlaybackReporter(Context ctx) {
        this.context = ctx;
        // A single worker thread means scheduled runs never overlap.
        executor = new ScheduledThreadPoolExecutor(1);
    }

    public void setCourse(HomeSelectCourse.CourseListBean course) {
        this.course = course;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void uploadVideoPosition(String videoId, String position, String classify, String videoName, String classesId) {
        if (!enabled) return;
        // Falls back to the app's current course when none was set. The request itself takes its
        // course id from the arguments.
        if (course == null) course = App.getAppInstance().currentCourse;
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        // classesId goes out as courseid, videoId as code and classify as type.
        map.put("courseid", classesId);
        map.put("type", classify);
        map.put("code", videoId);
        map.put("lastposition", position);
        // Replies and failures are both ignored, so a failed upload is neither retried nor
        // reported.
        VolleyHttpUtil.sendGatewayRequest(
                context,
                getClass().getSimpleName(),
                App.apiBaseUrl + "/video/setLastPlayPosition",
                "【动态视频】设置某个视频最后播放的位置",
                map, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String json) {
                        //死不处理
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //死不处理
                    }
                });
    }

    public void uploadLivePosition(String liveId, String position, String classify, String unitId, String unitName, String courseId) {
        if (!enabled) return;
        if (course == null) course = App.getAppInstance().currentCourse;
        HashMap<String, String> map = new HashMap<>();
        // Unlike the video upload, this request sends no sessionid and adds the unit id and unit
        // name.
        map.put("code", liveId);
        map.put("uid", App.getAccount(context).getUid());
        map.put("lastposition", position);
        map.put("type", classify);
        map.put("courseid", courseId);
        map.put("unitid", unitId);
        map.put("unitname", unitName);
        // As with the video upload, the server's answer and any error are ignored.
        VolleyHttpUtil.sendGatewayRequest(
                context,
                getClass().getSimpleName(),
                App.apiBaseUrl + "/live/setlastplayposition",
                "【直播】设置用户观看最后的位置",
                map, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String json) {
                        //死不处理
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //死不处理
                    }
                });
    }

    public void schedule(TimerTask t) {
        // The first run is 10,000 ms after scheduling, then 10,000 ms after each run ends. This is
        // fixed delay, not fixed rate, so a slow run pushes later runs back. The TimerTask is used
        // only as a Runnable here.
        scheduledTask = executor.scheduleWithFixedDelay(t, 10_000l, 10_000l, TimeUnit.MILLISECONDS);
    }

    public void cancel() {
        if (scheduledTask != null) {
            // cancel(true) interrupts the task if it is running at that moment. Clearing the field
            // makes a second cancel do nothing.
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }
}
