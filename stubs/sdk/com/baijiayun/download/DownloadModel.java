// Stand-in for the Baijiayun download SDK: what a task downloads and where it goes.
package com.baijiayun.download;

public class DownloadModel {
    public long roomId, videoId, totalLength;
    public String targetFolder, targetName, extraInfo;
}
