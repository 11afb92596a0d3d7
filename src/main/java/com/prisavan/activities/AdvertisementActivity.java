/*
 * Shows a web page from the link extra in a WebView, with a title bar and an optional share
 * button. Web links load inside the view; other schemes go to the system as a view intent. The
 * share button opens a full-screen popup whose two options call shareToWeChat with the page url
 * and a fixed title and text. shareToWeChat first checks that WeChat is installed, then sends a
 * webpage message, or an image from a local file when title and text are both empty, to a chat or
 * the timeline.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import app.util.WXFunctionUtil;

/**
 * 广告页面
 */
public class AdvertisementActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * contentLayout anchors the share popup; url is both the loaded page and the link that is
     * shared.
     */
    private LinearLayout contentLayout;
    private ImageView shareButton;
    private WebView webView;
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement_act_layout);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        Intent intent = getIntent();
        // The link extra is required, since contains is called on it below.
        url = intent.getStringExtra("link");
        String title = intent.getStringExtra("title");
        if (title == null) {
            title_tv.setText("在线客服");
        } else {
            title_tv.setText(title);
        }
        intent.getBooleanExtra("isUdesk", false);

        // Both branches append the same isType=1 parameter, joined with & when the link already
        // has a query and with ? otherwise: "a?b=1" becomes "a?b=1&isType=1", "a" becomes
        // "a?isType=1".
        if (!App.isHomeVisible) {
            if (url.contains("?")) {
                url += "&isType=1";
            } else url += "?isType=1";
        } else {
            if (url.contains("?")) {
                url += "&isType=1";
            } else url += "?isType=1";
        }

        initViews();
    }

    private void initViews() {
        shareButton = (ImageView) findViewById(R.id.id_share);
        // Hidden when a non-empty state extra is passed, or else when
        // WXFunctionUtil.isFunctionOpen(0) returns true; the click listener is set either way.
        if (getIntent().getStringExtra("state") != null && !getIntent().getStringExtra("state").isEmpty()) {
            shareButton.setVisibility(View.GONE);
        } else if (WXFunctionUtil.isFunctionOpen(0)) {
            shareButton.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.my_ll);

        webView = (WebView) findViewById(R.id.guanggao_web);
        WebSettings settings = webView.getSettings();
        // setBuiltInZoomControls is set true here and false further down; the later call wins.
        webView.getSettings().setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true); //将图片调整到适合WebView的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDomStorageEnabled(true); // 添加localStorage 支持
        /* 设置支持Js */
        webView.getSettings().setJavaScriptEnabled(true);
        //去除放大缩小按钮
        webView.getSettings().setBuiltInZoomControls(false);
        //支持JS自动打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.requestFocus();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null url is left to the WebView. http and https pages load in this view and
                // are reported to VdsAgent; any other scheme goes to the system, and returning
                // true keeps the WebView from loading it.
                if (url == null) return false;
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    VdsAgent.loadUrl(view, url);
                    return false;
                } else {
                    // If no app handles the scheme, startActivity throws and the exception is
                    // dropped, so the tap does nothing.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);

                    } catch (Exception e) {
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }


        });
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the cache, disk files included, is cleared here and
        // again in onDestroy.
        super.onBackPressed();
        webView.clearCache(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearCache(true);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.id_share: //分享
                // A new popup is built on each click and shown below contentLayout.
                SharePopup sharePopup = new SharePopup(context);
                sharePopup.showAsDropDown(contentLayout);
                VdsAgent.showAsDropDown(sharePopup, contentLayout);
                break;


        }
    }

    /**
     * mode 0 sends to a chat session, any other value to the timeline; resourceId 0 picks the app
     * icon as thumbnail.
     */
    public void shareToWeChat(int mode, String url, String title, String content, int resourceId) {
        boolean result = initialize();
        if (!result) {
            CustomToast toast = CustomToast.makeText(context, "安装微信可分享", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        WXMediaMessage msg = null;
        // With no title and no content, url is read as a local image file path and sent as an
        // image; otherwise it is sent as a webpage link.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            msg = new WXMediaMessage();
            setThumbFromPath(msg, url);
        } else {
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = url;
            msg = new WXMediaMessage(wxWebpageObject);
            if (resourceId == 0) {
                Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumbBmp);
                thumbBmp.recycle();
            } else {
                Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), resourceId);
                msg.setThumbImage(thumbBmp);
                thumbBmp.recycle();
            }
        }
        msg.title = title;
        msg.description = content;

        // The current time in milliseconds is the request's transaction string.
        String currentTime = String.valueOf(System.currentTimeMillis());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = currentTime;
        req.message = msg;
        req.scene = (mode == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // Sent through the wxApi field; the IWXAPI made in initialize serves only the install
        // check.
        wxApi.sendReq(req);

    }

    private void setThumbFromPath(WXMediaMessage msg, String imgPath) {
        Bitmap bitmap = null;
        try {
            // A missing or undecodable file leaves bitmap null, and the message then has neither
            // media object nor thumbnail.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(imgPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return;
        }
        msg.mediaObject = new WXImageObject(bitmap);
        // Thumbnails are scaled to 150x150.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
        bitmap.recycle();
    }

    private boolean initialize() {
        // Registers wxAppId on a fresh API instance and reports whether WeChat is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(wxAppId);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        return true;
    }


    private class SharePopup extends PopupWindow implements View.OnClickListener {

        public SharePopup(Context context) {
            super(context);
            /**
             * 装载弹出按钮选择布局
             */
            View view = LayoutInflater.from(context).inflate(R.layout.pop_layout_tuiguang, null);
            view.findViewById(R.id.vitamio_media_controller_share_wx).setOnClickListener(this);// 微信好友
            view.findViewById(R.id.vitamio_media_controller_share_wxfriend_circle).setOnClickListener(this);// 朋友圈
            view.findViewById(R.id.xiangce_ll).setOnClickListener(this);//从相册选择
            view.findViewById(R.id.diss_tv).setOnClickListener(this);

            // Fills the screen on a transparent background; a tap on the root view outside the
            // buttons dismisses it.
            setWidth(android.view.WindowManager.LayoutParams.MATCH_PARENT);// 实现填充的效果
            setHeight(android.view.WindowManager.LayoutParams.MATCH_PARENT);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.vitamio_share_popupwindow_anim);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            //此处修改内部样式
            View v = view.findViewById(R.id.xiangce_ll);
            // The album option is hidden, leaving the two share targets and the cancel item.
            v.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(v, View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dismiss();
                }
            });
            setContentView(view);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Both share items send the current page url with the same fixed title, text and
            // default icon; any exception shows 分享失败 through showLoadingMessage.
            try {
                String.valueOf(System.currentTimeMillis());

                switch (v.getId()) {

                    case R.id.vitamio_media_controller_share_wx:  // 微信好友
                        shareToWeChat(0, url, "学海通新手大礼包限时领取，任意模块尽享1折！", "每天10分钟，轻松过职称", 0);
                        dismiss();
                        break;

                    case R.id.vitamio_media_controller_share_wxfriend_circle: // 朋友圈
                        shareToWeChat(1, url, "学海通新手大礼包限时领取，任意模块尽享1折！", "每天10分钟，轻松过职称", 0);
                        dismiss();
                        break;

                    case R.id.diss_tv:
                        dismiss();
                        break;

                }


            } catch (Exception e) {
                showLoadingMessage("分享失败");
                e.printStackTrace();
            }
        }
    }
}
