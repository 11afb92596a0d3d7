/*
 * Same shape as BaseDownloadHolder, but for video records. The constructor stores the record and
 * injects annotated fields from the given view, and bindInfo replaces the record later. Subclasses
 * implement the waiting, start, progress, finish, failure and cancel callbacks, which use their
 * own names here rather than the handout holder's.
 */
package com.prisavan.offline;

import android.view.View;

import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;

/**
 * 视频下载行：注入行内的控件，接收VideoDownloadManager的下载回调
 */
public abstract class BaseDownloadHolder2 {

    protected DownloadVideoInfo downloadInfo;

    public BaseDownloadHolder2(View view, DownloadVideoInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        x.view().inject(this, view);
    }

    public void bindInfo(DownloadVideoInfo info) {
        this.downloadInfo = info;
    }

    public abstract void onWaiting();

    public abstract void onStarted2();

    public abstract void onProgress2(long total, long current);

    public abstract void onFinished(File file);

    public abstract void onFailed(Throwable throwable, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
