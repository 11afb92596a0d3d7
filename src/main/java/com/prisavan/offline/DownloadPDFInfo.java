/*
 * Handout download record stored in the download_pdf table. It adds no fields, so its parcel holds
 * just the DownloadInfo fields, and CREATOR rebuilds it through the private Parcel constructor.
 */
package com.prisavan.offline;

import android.os.Parcel;

import org.xutils.db.annotation.Table;

/**
 * 讲义下载记录
 */
@Table(name = "download_pdf")
public class DownloadPDFInfo extends DownloadInfo {

    public DownloadPDFInfo() {
    }

    private DownloadPDFInfo(Parcel in) {
        super(in);
    }

    public static final Creator<DownloadPDFInfo> CREATOR = new Creator<DownloadPDFInfo>() {
        @Override
        public DownloadPDFInfo createFromParcel(Parcel in) {
            return new DownloadPDFInfo(in);
        }

        @Override
        public DownloadPDFInfo[] newArray(int size) {
            return new DownloadPDFInfo[size];
        }
    };
}
