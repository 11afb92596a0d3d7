/*
 * Base for a row bound to one handout download record. The constructor keeps the record and
 * injects annotated fields from the row view with x.view().inject. update replaces the record;
 * PdfDownloadManager.start calls it before binding the holder to the download callback, whose
 * events subclasses render.
 */
package com.prisavan.offline;

import android.view.View;

import org.xutils.common.Callback;
import org.xutils.x;

import java.io.File;

/**
 * 讲义下载行：注入行内的控件，接收PdfDownloadManager的下载回调
 */
public abstract class BaseDownloadHolder {

    protected DownloadPDFInfo downloadInfo;

    public BaseDownloadHolder(View view, DownloadPDFInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
        x.view().inject(this, view);
    }

    public void update(DownloadPDFInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
