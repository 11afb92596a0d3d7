// Stand-in for the Baijiayun download SDK: there is no video cloud here, so starting a task
// stores an empty video file at its target and reports it started and then finished.
package com.baijiayun.download;

import com.baijiayun.download.constant.TaskStatus;

import java.io.File;
import java.io.IOException;

public class DownloadTask {
    private final DownloadModel model;
    private TaskStatus status = TaskStatus.New;
    private float progress;
    DownloadListener listener;

    DownloadTask(DownloadModel model) {
        this.model = model;
    }

    public void setDownloadListener(DownloadListener listener) { this.listener = listener; }
    public DownloadModel getVideoDownloadInfo() { return model; }
    public TaskStatus getTaskStatus() { return status; }
    public float getProgress() { return progress; }
    public long getTotalLength() { return model.totalLength; }
    public String getVideoFilePath() { return model.targetFolder + "/" + model.targetName; }

    public void start() {
        status = TaskStatus.Downloading;
        if (listener != null) listener.onStarted(this);
        File file = new File(getVideoFilePath());
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            status = TaskStatus.Error;
            if (listener != null) listener.onError(this, new com.baijiahulian.common.networkv2.HttpException(e.getMessage()));
            return;
        }
        // Progress jumps straight to 100 with one report, unlike the SDK, which reports progress
        // as the video's bytes arrive over the network.
        progress = 100;
        status = TaskStatus.Finish;
        if (listener != null) {
            listener.onProgress(this);
            listener.onFinish(this);
        }
    }

    public void pause() {
        if (status != TaskStatus.Downloading) return;
        status = TaskStatus.Pause;
        if (listener != null) listener.onPaused(this);
    }
}
