/*
 * Records one watched video: title, playback progress, url, watch time, and course, module and vid
 * ids. toJson turns the record into Gson text. getSharedPreferences picks one of two private
 * SharedPreferences files depending on the offline flag.
 */
package com.prisavan.bean;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.gson.Gson;
import java.util.Date;

public class VideoHistory {

    private String title;
    private long progress;
    private String url;
    private Date watchTime;
    private String courseId;
    private String moduleId;
    private String vid;

    public void setTitle(String title) {
        this.title = title;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWatchTime(Date watchTime) {
        this.watchTime = watchTime;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public static SharedPreferences getSharedPreferences(Context context, boolean offline) {
        // Choosing the file by the offline flag keeps the two histories apart, so clearing one
        // file leaves the other intact.
        return context.getSharedPreferences(offline ? "offline_video_history" : "video_history", Context.MODE_PRIVATE);
    }

    public String toJson() {
        // Serializes every field, including those with only setters, because Gson reads fields
        // directly rather than through getters.
        return new Gson().toJson(this);
    }
}
