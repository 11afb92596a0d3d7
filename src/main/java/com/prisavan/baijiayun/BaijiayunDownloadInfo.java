/*
 * Holds one download record of a 百家云 video. It is stored as a row of the baijiayun_download table
 * through the xUtils column annotations, and passed between Android components as a Parcelable.
 * The Parcel constructor reads the fields back in exactly the order writeToParcel writes them, so
 * the two must change together. Equality and hashing rest on the database id alone.
 */
package com.prisavan.baijiayun;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 百家云点播/回放下载记录（type 1 点播，0 回放）
 */
@Table(name = "baijiayun_download")
public class BaijiayunDownloadInfo implements Parcelable {

    /**
     * Primary key column. equals and hashCode use only this value, so two instances with the same
     * id count as one record even if every other field differs.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "label")
    private String label;
    @Column(name = "tvid")
    private String tvid;
    @Column(name = "vodid")
    private String vodid;
    @Column(name = "token")
    private String token;
    /**
     * Stored as a plain int; nothing here checks that it holds one of the two values named in the
     * class comment.
     */
    @Column(name = "type")
    private int type;
    @Column(name = "categorylabel")
    private String categorylabel;
    @Column(name = "fileLength")
    private long fileLength;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "state")
    private int state;
    @Column(name = "progress")
    private int progress;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;

    public BaijiayunDownloadInfo() {
    }

    /**
     * Rebuilds an instance from a Parcel. Each read must match the type and position of the
     * matching write in writeToParcel, because a Parcel carries no field names and one mismatch
     * shifts every later value.
     */
    private BaijiayunDownloadInfo(Parcel in) {
        id = in.readLong();
        label = in.readString();
        tvid = in.readString();
        vodid = in.readString();
        token = in.readString();
        type = in.readInt();
        categorylabel = in.readString();
        fileLength = in.readLong();
        fileSavePath = in.readString();
        state = in.readInt();
        progress = in.readInt();
        // Each boolean travels as one byte, and any non-zero byte reads as true, matching the 1 or
        // 0 written in writeToParcel.
        autoResume = in.readByte() != 0;
        autoRename = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(label);
        dest.writeString(tvid);
        dest.writeString(vodid);
        dest.writeString(token);
        dest.writeInt(type);
        dest.writeString(categorylabel);
        dest.writeLong(fileLength);
        dest.writeString(fileSavePath);
        dest.writeInt(state);
        dest.writeInt(progress);
        dest.writeByte((byte) (autoResume ? 1 : 0));
        dest.writeByte((byte) (autoRename ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special content flags are reported.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel and to size arrays when
     * a list of records is read.
     */
    public static final Creator<BaijiayunDownloadInfo> CREATOR = new Creator<BaijiayunDownloadInfo>() {
        @Override
        public BaijiayunDownloadInfo createFromParcel(Parcel in) {
            return new BaijiayunDownloadInfo(in);
        }

        @Override
        public BaijiayunDownloadInfo[] newArray(int size) {
            return new BaijiayunDownloadInfo[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public String getVodid() {
        return vodid;
    }

    public void setVodid(String vodid) {
        this.vodid = vodid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategorylabel() {
        return categorylabel;
    }

    public void setCategorylabel(String categorylabel) {
        this.categorylabel = categorylabel;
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

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    @Override
    public boolean equals(Object o) {
        // Records whose id is still the default 0 compare equal to each other. A null argument
        // fails the instanceof test and yields false.
        return o instanceof BaijiayunDownloadInfo && ((BaijiayunDownloadInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, the same result as
        // Long.hashCode. For example, id 4294967301 (high half 1, low half 5) gives 1 ^ 5 = 4.
        return (int) (id ^ (id >>> 32));
    }
}
