/*
 * Reuses the on-demand control bar unchanged for downloaded videos, adding only setLocal to hide
 * the download and share buttons when playing a local file.
 */
package com.prisavan.baijiayun.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 百家云离线（已下载）视频的控制栏
 */
public class BJYVideoDowloadMediaController extends BJYVideoMediaController {

    public BJYVideoDowloadMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 本地文件播放时不显示下载和分享
     */
    public void setLocal(boolean local) {
        downloadButton.setVisibility(local ? GONE : VISIBLE);
        shareButton.setVisibility(local ? GONE : VISIBLE);
    }
}
