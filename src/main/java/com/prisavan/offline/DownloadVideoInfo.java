/*
 * Video download record stored in the download_video table. Like the handout record, it adds no
 * fields, and its CREATOR rebuilds instances from a parcel through the private constructor so the
 * shared DownloadInfo fields are restored.
 */
package com.prisavan.offline;

import android.os.Parcel;

import org.xutils.db.annotation.Table;

/**
 * 视频下载记录
 */
@Table(name = "download_video")
public class DownloadVideoInfo extends DownloadInfo {

    public DownloadVideoInfo() {
    }

    private DownloadVideoInfo(Parcel in) {
        super(in);
    }

    public static final Creator<DownloadVideoInfo> CREATOR = new Creator<DownloadVideoInfo>() {
        @Override
        public DownloadVideoInfo createFromParcel(Parcel in) {
            return new DownloadVideoInfo(in);
        }

        @Override
        public DownloadVideoInfo[] newArray(int size) {
            return new DownloadVideoInfo[size];
        }
    };
}
