/*
 * Holds one replay download record. The xUtils annotations map each field to a column of the
 * zhanshi_download table, and the Parcelable methods let a record pass through a Parcel.
 * ZhanShiDownloadManager fills the fields and also keeps its records as Gson JSON in preferences,
 * so the fields are read by name there and by position in a parcel.
 */
package com.prisavan.zhanshi;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 展视回看下载记录
 */
@Table(name = "zhanshi_download")
public class ZhanShiDownloadInfo implements Parcelable {

    /**
     * Primary key; ZhanShiDownloadManager sets it from the clock when it creates a record, and
     * equals and hashCode look only at this field.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "vodid")
    private String vodid;
    @Column(name = "label")
    private String label;
    @Column(name = "categorylabel")
    private String categorylabel;
    /**
     * Holds a VodDownLoadStatus code, as written by ZhanShiDownloadManager.
     */
    @Column(name = "state")
    private int state;
    /**
     * The last position the loader reported, set to 100 when the download finishes.
     */
    @Column(name = "progress")
    private int progress;
    @Column(name = "fileLength")
    private long fileLength;
    @Column(name = "fileSavePath")
    private String fileSavePath;

    public ZhanShiDownloadInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one without the other shifts every
     * later field.
     */
    private ZhanShiDownloadInfo(Parcel in) {
        id = in.readLong();
        vodid = in.readString();
        label = in.readString();
        categorylabel = in.readString();
        state = in.readInt();
        progress = in.readInt();
        fileLength = in.readLong();
        fileSavePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(vodid);
        dest.writeString(label);
        dest.writeString(categorylabel);
        dest.writeInt(state);
        dest.writeInt(progress);
        dest.writeLong(fileLength);
        dest.writeString(fileSavePath);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Parcel readers look up this static field by name to rebuild records and arrays of them.
     */
    public static final Creator<ZhanShiDownloadInfo> CREATOR = new Creator<ZhanShiDownloadInfo>() {
        @Override
        public ZhanShiDownloadInfo createFromParcel(Parcel in) {
            return new ZhanShiDownloadInfo(in);
        }

        @Override
        public ZhanShiDownloadInfo[] newArray(int size) {
            return new ZhanShiDownloadInfo[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVodid() {
        return vodid;
    }

    public void setVodid(String vodid) {
        this.vodid = vodid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCategorylabel() {
        return categorylabel;
    }

    public void setCategorylabel(String categorylabel) {
        this.categorylabel = categorylabel;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    @Override
    public boolean equals(Object o) {
        // Two records are equal when their ids match, whatever their vodid or state.
        return o instanceof ZhanShiDownloadInfo && ((ZhanShiDownloadInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, so equal ids always give
        // equal hashes.
        return (int) (id ^ (id >>> 32));
    }
}
