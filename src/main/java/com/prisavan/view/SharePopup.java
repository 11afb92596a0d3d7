/*
 * Bottom share sheet that sends a webpage link or a local image to a WeChat chat or to Moments
 * through the WeChat open SDK. Callers build it with an Activity, bind the content with
 * setShareListeners (or shareDefault / shareOptionalDim), then call showAtAnchor to show it at the
 * bottom of the screen. shareOptionalDim can dim the host window, and the dismiss listener always
 * restores full opacity. When the host is SignInActivity, cancelling also restores that activity's
 * title bar and share views.
 */
package com.prisavan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SignInActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 功能 分享底部对话栏
 *
 */
public class SharePopup extends PopupWindow {
    /**
     * Set only when the constructor's context is a SignInActivity; null otherwise.
     */
    private SignInActivity signInActivity;
    private boolean ismoredialogfragment = false;
    private View contentView;
    private Activity activity;
    private LinearLayout wxFriendLayout, wxCircleLayout, qqFriendLayout, qzoneLayout;

    @SuppressLint("ClickableViewAccessibility")
    public SharePopup(Context context) {
        // The context must be an Activity because it is cast for window and resource access.
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_share, null);
        this.activity = (Activity) context;
        if (context instanceof SignInActivity) {
            signInActivity = (SignInActivity) context;
        }
        initView();
    }

    private void initView() {

        setContentView(contentView);//设置View

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 解决弹出键盘时布局问题
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置宽
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置高
        setFocusable(true);//设置可以获取焦点
        setOutsideTouchable(true);//设置外部可点击
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);// 点击外部关闭、只设置这个在popupwindow中无法关闭
        setBackgroundDrawable(dw);

        ((Button) contentView.findViewById(R.id.share_cancel)).setOnClickListener((view) -> onCancelClick(view));

        setAnimationStyle(R.style.share_popupwindow_anim);

        // 获取布局控件实例
        wxFriendLayout = (LinearLayout) contentView.findViewById(R.id.share_WXFriend);
        wxCircleLayout = (LinearLayout) contentView.findViewById(R.id.share_WXFriendCircle);
        qzoneLayout = (LinearLayout) contentView.findViewById(R.id.share_QZONE);
        qqFriendLayout = (LinearLayout) contentView.findViewById(R.id.share_QQFriend);

        // 设置对话框回调
        setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        });
    }

    /**
     * 功能 取消分享
     */
    private void onCancelClick(View v) {
        if (isShowing()) {
            if (activity instanceof SignInActivity) {
                signInActivity.linearMore.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(signInActivity.linearMore, View.GONE);
                signInActivity.titleBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(signInActivity.titleBar, View.VISIBLE);
                signInActivity.shareLinear.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(signInActivity.shareLinear, View.VISIBLE);
            }
        }
        dismiss();
    }

    /**
     * 功能 在指定id的view所在窗口底部显示分享窗口
     *
     * @param windowId 用作位置参照的view的id
     */
    public void showAtAnchor(int windowId) {
        try {
            View windowView = activity.findViewById(windowId);

            // 显示窗口
            showAtLocation(windowView, Gravity.BOTTOM, 0, 0);
            VdsAgent.showAtLocation(SharePopup.this, windowView,
                    Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享到网页
     *
     * @param scene 0:微信会话;其他:微信朋友圈
     * @param url   标题和描述都为空时为本地图片路径，分享图片；否则为网页链接
     * @param title 标题
     * @param des   描述
     * @param resId 缩略图资源id，为0时使用应用图标
     */
    public void shareWebpage(int scene, String url, String title, String des,
                             int resId) {
        // Without WeChat installed the user gets a toast and nothing is sent.
        if (!isWxInstalled()) {//微信未安装，提醒用户
            ((BaseActivity)activity).showToast("安装微信客户端方可分享");
            return;
        }

        WXMediaMessage msg;
        // With both title and description empty, url is read as a local file path and the image
        // itself is shared instead of a link.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(des)) {//如果标题和描述都为空，采用图片模式
            msg = new WXMediaMessage();
            setImageThumb(msg, url);//将url的图片设置为分享内容和缩略图
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();//正常使用网页模式
            webpageObject.webpageUrl = url;
            msg = new WXMediaMessage(webpageObject);

            if (resId == 0) {//无资源图片，使用统一图片
                // Each decoded thumbnail is recycled right after setThumbImage, so it must not be
                // used again afterwards.
                Bitmap thumb = BitmapFactory.decodeResource((activity).getResources(),
                        R.mipmap.applog);
                msg.setThumbImage(thumb);//默认使用应用主图标
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource((activity).getResources(),
                        resId);
                msg.setThumbImage(thumb);//有资源图片，使用该图片做缩略图
                thumb.recycle();
            }
        }
        // Title and description are assigned in both modes, so in image mode they carry the empty
        // values that chose that mode.
        msg.title = title;
        msg.description = des;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Scene 0 targets a chat session; every other value targets Moments.
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseActivity.wxApi.sendReq(req);
    }

    /**
     * 功能 设置要分享的本地图片及其缩略图
     */
    private void setImageThumb(WXMediaMessage msg, String url) {
        Bitmap bmpThumb = null;
        FileInputStream fImageInputStream = null;
        try {
            // If the file is missing or cannot be decoded, bmpThumb stays null and no image is set.
            // The stream is closed on every path.
            fImageInputStream = new FileInputStream(url);
            bmpThumb = BitmapFactory.decodeStream(fImageInputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fImageInputStream != null) {
                try {
                    fImageInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bmpThumb == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmpThumb);
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmpThumb,
                150, 150, true);
        msg.setThumbImage(thumbBmp);
        // The full-size bitmap is recycled only after both the image object and the scaled
        // thumbnail have been made from it.
        bmpThumb.recycle();
    }

    /**
     * 微信是否已安装
     */
    protected boolean isWxInstalled() {
        // A fresh API instance is created and registered on every check rather than reusing
        // BaseActivity.wxApi.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp(WeChatConfig.groupPath);
        return wxApi.isWXAppInstalled();
    }

    //监听指定view的点击，设置四种分享方式

    public void setShareListeners(final String shareUrl, final String shareTitle, final String shareDesc, final int resId) {
        //分享到微信朋友
        wxFriendLayout.setOnClickListener((view) -> onWxFriendClick(shareUrl, shareTitle, shareDesc, resId, view));
        //分享到微信朋友圈
        wxCircleLayout.setOnClickListener((view) -> onWxCircleClick(shareUrl, shareTitle, shareDesc, resId, view));

        //QQ好友
        qqFriendLayout.setOnClickListener((view) -> {

        });

        //QQ空间
        qzoneLayout.setOnClickListener((view) -> {

        });
    }

    private void onWxFriendClick(String shareUrl, String shareTitle, String shareDesc, int resId, View v) {
        shareWebpage(0, shareUrl, shareTitle, shareDesc, resId);
    }

    private void onWxCircleClick(String shareUrl, String shareTitle, String shareDesc, int resId, View v) {
        shareWebpage(1, shareUrl, shareTitle, shareDesc, resId);
    }

    /**
     * Binds the content with resId 0, so link shares use the app icon as their thumbnail.
     */
    public void shareDefault(String shareUrl, String shareTitle, String shareDesc) {
        setShareListeners(shareUrl, shareTitle, shareDesc, 0);
    }

    /**
     * Like shareDefault, but when dimEnable is true it also dims the host window to 0.4 alpha
     * until the popup is dismissed.
     */
    public void shareOptionalDim(String shareUrl, String shareTitle, String shareDesc, boolean dimEnable) {
        setShareListeners(shareUrl, shareTitle, shareDesc, 0);
        if (dimEnable) {
            setWindowAlpha(0.4f);
        }
    }

    /**
     * Changes the alpha of the whole activity window, not the popup's.
     */
    private void setWindowAlpha(float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }
}
