/*
 * SharePopup shown from a stored window id. setActivityId must be called before share, which sets
 * up the content and then calls showAtAnchor with that id (0 by default).
 */
package com.prisavan.view;

import android.content.Context;

/**
 * 在指定窗口底部弹出分享面板
 */
public class ShareHelper extends SharePopup {

    private int activityId;

    public ShareHelper(Context context) {
        super(context);
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public void share(String shareUrl, String shareTitle, String shareDesc, boolean dimEnable) {
        shareOptionalDim(shareUrl, shareTitle, shareDesc, dimEnable);
        showAtAnchor(activityId);
    }
}
