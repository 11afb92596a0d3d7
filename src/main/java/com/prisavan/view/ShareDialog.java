package com.prisavan.view;

import android.content.Context;

/**
 * 分享面板（SharePopup）的另一种调用方式
 */
public class ShareDialog extends SharePopup {

    public ShareDialog(Context context) {
        super(context);
    }

    public void show(int windowId) {
        showAtAnchor(windowId);
    }

    public void setShareContent(String shareUrl, String shareTitle, String shareDesc, int resId) {
        setShareListeners(shareUrl, shareTitle, shareDesc, resId);
    }
}
