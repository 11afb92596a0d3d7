// Stand-in for the Baijiayun download SDK: keeps its tasks in memory.
package com.baijiayun.download;

import com.baijiayun.constant.VideoDefinition;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class DownloadManager {
    private final List<DownloadTask> tasks = new ArrayList<>();
    private String targetFolder;

    public void setTargetFolder(String folder) { targetFolder = folder; }
    public void setPreferredDefinitionList(List<VideoDefinition> definitions) {}
    public void loadDownloadInfo() {}
    public List<DownloadTask> getAllTasks() { return tasks; }

    /**
     * The token is ignored in this stub and no request is made, unlike the SDK, which fetches the
     * video's details before handing out the task.
     */
    public Observable<DownloadTask> newVideoDownloadTask(String name, long videoId, String token, String extraInfo) {
        return add(name, 0, videoId, extraInfo);
    }

    public Observable<DownloadTask> newPlaybackDownloadTask(String name, long roomId, long sessionId, String token, String extraInfo) {
        return add(name, roomId, 0, extraInfo);
    }

    private Observable<DownloadTask> add(String name, long roomId, long videoId, String extraInfo) {
        DownloadModel model = new DownloadModel();
        model.roomId = roomId;
        model.videoId = videoId;
        model.targetFolder = targetFolder;
        model.targetName = (roomId != 0 ? roomId : videoId) + ".mp4";
        model.extraInfo = extraInfo;
        DownloadTask task = new DownloadTask(model);
        tasks.add(task);
        return Observable.just(task);
    }

    public void deleteTask(DownloadTask task) {
        task.pause();
        tasks.remove(task);
        new java.io.File(task.getVideoFilePath()).delete();
        if (task.listener != null) task.listener.onDeleted(task);
    }
}
