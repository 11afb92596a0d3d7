/*
 * Shared record for video and handout downloads. It is stored as a database row through the Column
 * annotations and passed between components as a Parcelable. The state is kept as an int code and
 * turned into a DownloadState on read. Equality and hash use only the class and id. The two speed
 * fields are neither columns nor parceled, so they start at 0 after loading or unparceling.
 */
package com.prisavan.offline;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;

/**
 * 视频和讲义下载记录的共同字段
 */
public abstract class DownloadInfo implements Parcelable {

    @Column(name = "id", isId = true)
    private long id;
    /**
     * New records start as STOPPED until a caller sets another state.
     */
    @Column(name = "state")
    private int stateCode = DownloadState.STOPPED.value();
    @Column(name = "url")
    private String url;
    @Column(name = "urlid")
    private String urlid;
    @Column(name = "label")
    private String label;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "categorylabel")
    private String categorylabel;
    @Column(name = "progress")
    private int progress;
    @Column(name = "fileLength")
    private long fileLength;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "autoRename")
    private boolean autoRename;
    //上次进度回调的时间和已下载字节数，用来算速度
    private long loadingdata;
    private long currentold;

    public DownloadInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * without the other shifts every later value.
     */
    protected DownloadInfo(Parcel in) {
        id = in.readLong();
        stateCode = in.readInt();
        url = in.readString();
        urlid = in.readString();
        label = in.readString();
        fileSavePath = in.readString();
        categorylabel = in.readString();
        progress = in.readInt();
        fileLength = in.readLong();
        // Booleans travel as a byte written as 1 or 0; any nonzero byte reads back as true.
        autoResume = in.readByte() != 0;
        autoRename = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(stateCode);
        dest.writeString(url);
        dest.writeString(urlid);
        dest.writeString(label);
        dest.writeString(fileSavePath);
        dest.writeString(categorylabel);
        dest.writeInt(progress);
        dest.writeLong(fileLength);
        dest.writeByte((byte) (autoResume ? 1 : 0));
        dest.writeByte((byte) (autoRename ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DownloadState getState() {
        // Unknown codes map to STOPPED through fromCode, so a bad stored value never yields null.
        return DownloadState.fromCode(stateCode);
    }

    public void setState(DownloadState state) {
        this.stateCode = state.value();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlid() {
        return urlid;
    }

    public void setUrlid(String urlid) {
        this.urlid = urlid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getCategorylabel() {
        return categorylabel;
    }

    public void setCategorylabel(String categorylabel) {
        this.categorylabel = categorylabel;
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

    public long getLoadingdata() {
        return loadingdata;
    }

    public void setLoadingdata(long loadingdata) {
        this.loadingdata = loadingdata;
    }

    public long getCurrentold() {
        return currentold;
    }

    public void setCurrentold(long currentold) {
        this.currentold = currentold;
    }

    @Override
    public boolean equals(Object o) {
        // Records of different subclasses with the same id are not equal, so a video row and a
        // handout row that share an id stay distinct keys.
        return o != null && o.getClass() == getClass() && ((DownloadInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, e.g. id 5 hashes to 5; this
        // matches equals, since both use only id.
        return (int) (id ^ (id >>> 32));
    }
}
