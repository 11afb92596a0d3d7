// Stand-in for the Baijiayun download SDK: hands out the one download manager.
package com.baijiayun.download;

import android.content.Context;

public class DownloadService {
    private static final DownloadManager MANAGER = new DownloadManager();

    public static DownloadManager getDownloadManager(Context context) {
        return MANAGER;
    }
}
