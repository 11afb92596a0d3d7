// Stand-in for the Baijiayun download SDK: what a task downloads.
package com.baijiayun.download.constant;

public enum DownloadType {
    Video, Playback
}
