/*
 * Exposes CameraToggle's reporting calls under several names. report picks the watch-live or
 * watch-replay report from the stored action, and the other report methods each send one fixed
 * report. The task and flag methods are aliases of startReporting, stopReporting and
 * setEnabled/isEnabled.
 */
package com.prisavan.utils;

import android.content.Context;

import java.util.TimerTask;

import app.util.CameraToggle;

/**
 * The study-log heartbeat of a live or replay room: runs the room's task every 10 s and sends
 * what the room reports (watching live or a replay, the preview before a class starts) while it
 * is running.
 */
public class LiveHeartbeat extends CameraToggle {

    /**
     * Defaults to the live report; only the exact string "watchvod" switches report to the replay
     * one.
     */
    private String action = "watchlive";

    public LiveHeartbeat(Context context) {
        super(context);
    }

    /**
     * "watchlive" or "watchvod": what report sends.
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Sets the course id first, then sends one report; any action other than "watchvod", null
     * included, sends the live one.
     */
    public void report(String channelNumber, String module, String courseId) {
        setCourseId(courseId);
        if ("watchvod".equals(action)) {
            reportWatchVod(channelNumber, module);
        } else {
            reportWatchLive(channelNumber, module);
        }
    }

    public void sendHeartbeat(String channelNumber, String module, String courseId) {
        report(channelNumber, module, courseId);
    }

    public void sendHeartbeat(String channelNumber, String module) {
        // Always sends the replay report, whatever setAction chose, and leaves the course id as it
        // was last set.
        reportWatchVod(channelNumber, module);
    }

    public void reportOnline(String channelNumber, String module) {
        reportWatchLive(channelNumber, module);
    }

    public void reportOffline(String channelNumber, String module) {
        // Here "offline" maps to the preview report; nothing is stopped.
        reportLivePreview(channelNumber, module);
    }

    public void setTask(TimerTask task) {
        startReporting(task);
    }

    public void startTask(TimerTask task) {
        startReporting(task);
    }

    public void start(TimerTask task) {
        startReporting(task);
    }

    /**
     * Only flips the enabled flag and starts no task.
     */
    public void start(boolean running) {
        setEnabled(running);
    }

    public void stop() {
        stopReporting();
    }

    public void release() {
        stopReporting();
    }

    public boolean isRunning() {
        return isEnabled();
    }

    public void setRunning(boolean running) {
        setEnabled(running);
    }

    public boolean isActive() {
        return isEnabled();
    }

    public void setActive(boolean active) {
        setEnabled(active);
    }
}
