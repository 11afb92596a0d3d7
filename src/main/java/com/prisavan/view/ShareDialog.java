/*
 * Thin layer over SharePopup. show and the resource-id setShareContent pass straight through,
 * while the Bitmap setShareContent wires the two share buttons to send a webpage to WeChat with
 * that bitmap as its thumbnail.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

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

    /**
     * 以已加载的图片作缩略图分享网页到微信
     */
    public void setShareContent(String shareUrl, String shareTitle, String shareDesc, Bitmap thumb) {
        // Replaces any click listeners already on these two buttons; the first sends to a chat and
        // the second to the timeline.
        getContentView().findViewById(R.id.share_WXFriend).setOnClickListener((view) ->
                shareWebpage(SendMessageToWX.Req.WXSceneSession, shareUrl, shareTitle, shareDesc, thumb));
        getContentView().findViewById(R.id.share_WXFriendCircle).setOnClickListener((view) ->
                shareWebpage(SendMessageToWX.Req.WXSceneTimeline, shareUrl, shareTitle, shareDesc, thumb));
    }

    private void shareWebpage(int scene, String url, String title, String des, Bitmap thumb) {
        // When isWxInstalled reports false, only a toast is shown. The content view's context must
        // be a BaseActivity for this cast to work.
        if (!isWxInstalled()) {
            ((BaseActivity) getContentView().getContext()).showToast("安装微信客户端方可分享");
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // thumb must not be null, and it is scaled to 150×150 whatever its aspect ratio.
        msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));//缩略图不能过大
        msg.title = title;
        msg.description = des;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds labels this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // Sent through the shared static BaseActivity.wxApi.
        BaseActivity.wxApi.sendReq(req);
    }
}
