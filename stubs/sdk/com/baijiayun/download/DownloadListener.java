// Stand-in for the Baijiayun download SDK: task callbacks.
package com.baijiayun.download;

import com.baijiahulian.common.networkv2.HttpException;

public interface DownloadListener {
    void onProgress(DownloadTask task);
    void onError(DownloadTask task, HttpException error);
    void onPaused(DownloadTask task);
    void onStarted(DownloadTask task);
    void onFinish(DownloadTask task);
    void onDeleted(DownloadTask task);
}
