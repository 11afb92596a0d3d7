/*
 * Wraps PlaybackReporter's calls under the names the rooms use. report passes its six values in
 * the same order to uploadLivePosition, and setTask schedules the task. start and setRunning set
 * the enabled flag, and stop and release both cancel.
 */
package com.prisavan.utils;

import android.content.Context;

import java.util.TimerTask;

import app.util.PlaybackReporter;

/**
 * Records how far a replay has been watched: runs the room's task every 10 s and sends the
 * position it reports while running.
 */
public class LiveWatchRecorder extends PlaybackReporter {

    public LiveWatchRecorder(Context context) {
        super(context);
    }

    public void report(String liveId, String position, String classify, String unitId, String unitName, String courseId) {
        uploadLivePosition(liveId, position, classify, unitId, unitName, courseId);
    }

    public void setTask(TimerTask task) {
        schedule(task);
    }

    /**
     * Only sets the flag; scheduling is done by setTask.
     */
    public void start(boolean running) {
        setEnabled(running);
    }

    public boolean isRunning() {
        return isEnabled();
    }

    public void setRunning(boolean running) {
        setEnabled(running);
    }

    public void stop() {
        cancel();
    }

    public void release() {
        cancel();
    }
}
