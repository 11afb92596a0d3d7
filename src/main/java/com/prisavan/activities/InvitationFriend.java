/*
 * Shows the invite poster screen: a ViewPager of server-provided poster images, a share button
 * that opens a popup to save a poster or send it to WeChat, and a dialog with commission details.
 * initialize wires the views and calls requestPosters, which uses request code 546. handleResponse
 * collects the "list" URLs into posterUrls, posts message 1 so that onHandlerMessage gives them to
 * the pager adapter, and starts downloadPoster for the first URL. Each page selection starts a new
 * download. qrBitmapUrl and qrBitmap are guarded by the activity's monitor so that only the bitmap
 * of the latest requested URL is kept, and the share popup refuses to act while qrBitmap is null.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;
import com.prisavan.view.ZoomPageTransformer;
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
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.DateUtil;
import app.util.ImageSaver;
import app.util.WXFunctionUtil;

// 二维码分享界面
public class InvitationFriend extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the poster image used by save and share. It is null while the download of the
     * latest requested poster is in progress.
     */
    private volatile Bitmap qrBitmap; // 二维码图片对象
    /**
     * Written together with the clearing of qrBitmap under the activity lock; worker threads
     * compare their URL against it before they store a bitmap.
     */
    private String qrBitmapUrl; // 最近请求的海报地址
    private ViewPager pager; // viewpaper
    private InvitationFriend.QrPagerAdapter adapter; // vp页面适配器
    private TextView shareButton; // 分享按钮
    private LinearLayout myLayout;
    private LinearLayout detailLayout; // 查看明细布局
    /**
     * Filled by handleResponse and given to the pager adapter; page positions index into it when a
     * page is selected.
     */
    private List<String> posterUrls = new ArrayList<String>(); // 图片地址集合
    private TextView priceText; // 累计奖金显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinvitation_friend);
        initialize();
    }

    // 相关控件初始化
    private void initialize() {
        myLayout = (LinearLayout) findViewById(R.id.myLl );

        detailLayout = (LinearLayout) findViewById(R.id.xiangqing_ll);
        /*宠粉基金*/
        priceText = (TextView) findViewById(R.id.cumulativePrice_tv);
        // A missing extra defaults to 0; the formatted value is shown with ">" appended.
        double aDouble = getIntent().getDoubleExtra("cumulativePrice", 0);
        priceText.setText(DateUtil.format(aDouble)+">");
        // Tapping the cumulative-bonus row opens the commission detail dialog.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showInvitePopup();
            }
        });

        shareButton = (TextView) findViewById(R.id.share_rqcode_tv);
        shareButton.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.qrcode_img_vp);
        // false keeps the normal drawing order while ZoomPageTransformer animates the pages.
        pager.setPageTransformer(false, new ZoomPageTransformer()); // 设置viewpaper 动画不用默认的

        // ViewPager takes the margin in pixels, so neighbouring pages sit 60 px apart.
        pager.setPageMargin(60); // 设置页面间距
        adapter = new InvitationFriend.QrPagerAdapter();
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 2 starts a download of posterUrls.get(2) and clears the current
                // bitmap at once, so sharing waits until that poster arrives.
                downloadPoster(posterUrls.get(position)); // viewpager 不同的条目为不同的图片
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        loadPoster(); // 加载推广海报
    }

    // 加载推广海报
    private void loadPoster() {
        requestPosters();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.share_rqcode_tv:
                // 开始分享
                SharePopupWindow shareWindow = new SharePopupWindow(context);
                shareWindow.showAtLocation(myLayout, Gravity.CENTER, 0, 0);
                VdsAgent.showAtLocation(shareWindow, myLayout, Gravity.CENTER, 0, 0);
                break;
        }
    }

    /**
     * 获取海报信息
     */
    public void requestPosters() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        // The "commdityid" extra picks which commodity's posters the server returns.
        map.put("id",getIntent().getStringExtra("commdityid"));
        request(App.apiBaseUrl + "/fanli/getMyPoster", "【推荐有礼】获取推广海报", map, 546);
    }

    @Override
    protected void handleResponse(String res, int requestCode) throws Exception {
        // The base class handles the response first; only code 546 is processed here.
        super.handleResponse(res, requestCode);
        if (requestCode == 546) {
            JSONObject responseObject = new JSONObject(res);
            // optInt returns 0 when "errcode" is absent, so a response without that key is also
            // treated as success.
            if (responseObject.optInt("errcode") == 0) {
                JSONArray localJSONArray = responseObject.optJSONArray("list");
                for (int i = 0; i < localJSONArray.length(); i++) {
                    String url = localJSONArray.get(i).toString();
                    posterUrls.add(url);
                }
                // The adapter update is done through the handler in onHandlerMessage, not here.
                handler.sendEmptyMessage(1);
            }
            // Starts loading the first poster so that sharing works without swiping first.
            downloadPoster(posterUrls.get(0));
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        if (msg.what == 1) {
            // notifyDataSetChanged after setUrls makes getCount report the new size, and the pager
            // creates its pages.
            adapter.setUrls(posterUrls);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 异步加载海报图片
     */
    public void downloadPoster(final String imageUrl) {
        // The download runs on a background thread, and qrBitmap is set only when the download of
        // the latest requested URL completes.
        synchronized (InvitationFriend.this) {
            // Setting the URL and clearing the bitmap in one locked step means the share popup
            // sees null until the matching download finishes.
            qrBitmapUrl = imageUrl;
            qrBitmap = null;
        }
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection connection;
                URL url = null;
                try {
                    url = new URL(imageUrl);
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                }
                try {
                    // The connection is opened on the worker thread, not on the thread that called
                    // downloadPoster.
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // This writes the shared field from the worker thread only if this URL is still
                    // the latest requested poster.
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    // Example: a download of A starts, then a page change requests B; when A
                    // finishes, qrBitmapUrl equals B, so A's bitmap is dropped and qrBitmap stays
                    // null until B arrives.
                    synchronized (InvitationFriend.this) {
                        if (imageUrl.equals(qrBitmapUrl)) {
                            qrBitmap = bitmap;
                        }
                    }
                    input.close();
                } catch (IOException e) {
                    // An I/O failure is only printed; qrBitmap stays null, so the popup keeps
                    // showing the loading toast.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 分享到微信
     */
    public void shareToWeChat(int flag, String picPath, String title, String description, int resourcesId) {
        WXMediaMessage message;
        // Without WeChat installed, a toast is shown and nothing is sent.
        if (!isWeChatInstalled()) {
            CustomToast tast = CustomToast.makeToast(context, "安装微信可分享", Toast.LENGTH_LONG);
            tast.show();
            VdsAgent.showToast(tast);
            return;
        }
        // When both title and description are empty, picPath is a local image file sent as an
        // image; otherwise picPath is used as a webpage URL with a resource thumbnail. The popup
        // always passes "" and "", so it always takes the image branch.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            message = new WXMediaMessage();
            attachImage(message, picPath);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = picPath;
            message = new WXMediaMessage(webpage);
            // A resourcesId of 0 falls back to the app icon as the webpage thumbnail.
            if (resourcesId == 0) {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                message.setThumbImage(thumb);
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), resourcesId);
                message.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        message.title = title;
        message.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        // flag is compared with 0, so WXSceneSession (0) sends to a chat and WXSceneTimeline sends
        // to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseActivity.wxApi.sendReq(req);
    }

    /**
     * Decodes the file at pathName; if it is missing or cannot be decoded, it returns and leaves
     * mediaObject unset. Otherwise it attaches the full bitmap and a 150×150 scaled thumbnail.
     */
    private void attachImage(WXMediaMessage msg, String pathName) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeStream(new FileInputStream(pathName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bmp == null) {
            return;
        }
        msg.mediaObject = new WXImageObject(bmp);
        msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 150, 150, true));
        bmp.recycle();
    }

    private boolean isWeChatInstalled() {
        // A fresh API instance is registered with wxAppId just to ask whether the WeChat app is
        // installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(wxAppId);
        return api.isWXAppInstalled();
    }


    // 弹出展示提成明细
    private void showInvitePopup() {
        // Builds a cancelable dialog anchored to the bottom, sized to the whole display, with a
        // transparent background and no padding.
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View localView = LayoutInflater.from(context).inflate(
                R.layout.com_inviation_popw_layout, null);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Called before setContentView at the end of this method, because a Dialog accepts window
        // features only before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.getAttributes();

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = display.getHeight();
        p.width = display.getWidth();
        dialogWindow.setAttributes(p);

        TextView tv_zekou = (TextView) localView.findViewById(R.id.zekou_tv);
        String intentStringExtra = getIntent().getStringExtra("zekou");
        // The "zekou" extra is parsed as a float, multiplied by 100 and truncated, so "0.2" gives
        // 20 and is shown as "20%".
        Float aFloat = Float.valueOf(intentStringExtra);
        int v = (int) (aFloat * 100);
        tv_zekou.setText(v+"%");

        localView.findViewById(R.id.gototuiguang_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Opens the promotion center and then closes this dialog.
                Intent i =new Intent(InvitationFriend.this.context, PromotionCenterActivity.class);
                startActivity(i);
                dialog.dismiss();
            }
        });

        localView.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        dialog.setContentView(localView);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    // viewpaper 适配器
    class QrPagerAdapter extends PagerAdapter {
        /**
         * Replaced as a whole by setUrls; getCount and instantiateItem read it by position.
         */
        List<String> urls = new ArrayList<String>();

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View.inflate(InvitationFriend.this.context, R.layout.share_image_item, null);
            // Each page is a NetworkImageView that loads its URL through App.imageLoader and fits
            // the image centred.
            NetworkImageView view = new NetworkImageView(InvitationFriend.this.context);
            view.setImageUrl(urls.get(position), App.imageLoader);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The returned page view itself is the key object, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setUrls(List<String> list) {
            this.urls = list;
        }
    }

    // 分享弹窗
    private class SharePopupWindow extends PopupWindow implements View.OnClickListener {
        /**
         * Measured in the constructor; the getWidth and getHeight overrides return these measured
         * sizes rather than the MATCH_PARENT values set later.
         */
        private int popupWidth;
        private int popupHeight;

        @Override
        public int getHeight() {
            return popupHeight;
        }

        @Override
        public int getWidth() {
            return popupWidth;
        }

        public SharePopupWindow(Context context) {
            super(context);
            View popupView = LayoutInflater.from(context).inflate(
                    R.layout.pop_layout_tuiguang, null);
            popupView.findViewById(R.id.vitamio_media_controller_share_wx)
                    .setOnClickListener(this);
            popupView.findViewById(
                    R.id.vitamio_media_controller_share_wxfriend_circle)
                    .setOnClickListener(this);
            // Measuring with unspecified specs gives the layout's natural size for popupWidth and
            // popupHeight.
            popupView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            popupHeight = popupView.getMeasuredHeight();
            popupWidth = popupView.getMeasuredWidth();
            popupView.findViewById(R.id.xiangce_ll).setOnClickListener(this);
            popupView.findViewById(R.id.diss_tv).setOnClickListener(this);
            // When WXFunctionUtil.isFunctionOpen(0) is true, both WeChat buttons are hidden,
            // leaving only save to album and cancel.
            if (WXFunctionUtil.isFunctionOpen(0)) {
                View shareWx = popupView.findViewById(R.id.vitamio_media_controller_share_wx);
                shareWx.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareWx, View.GONE);
                View shareCircle = popupView
                        .findViewById(
                                R.id.vitamio_media_controller_share_wxfriend_circle);
                shareCircle.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareCircle, View.GONE);
            }
            // A full-screen, focusable, outside-touchable popup with a transparent background and
            // the share slide animation.
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.vitamio_share_popupwindow_anim);
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Tapping the root view outside the buttons closes the popup.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dismiss();
                }
            });
            this.setContentView(popupView);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            try {
                // The timestamp becomes the file name, so each save or share writes a new file
                // such as "/<millis>.jpg".
                String time = String.valueOf(System.currentTimeMillis());
                // Every button except cancel needs a loaded poster; while qrBitmap is null, only a
                // loading toast is shown.
                if (qrBitmap == null && v.getId() != R.id.diss_tv) {
                    showToast("图片加载中");
                    return;
                }
                switch (v.getId()) {
                    case R.id.xiangce_ll:// 保存相册
                        // Saves the current poster to the gallery, shows a success toast and
                        // closes the popup.
                        ImageSaver.saveImageToGallery(
                                InvitationFriend.this.context,
                                qrBitmap, "/" + time + ".jpg");
                        CustomToast tast = CustomToast.makeToast(
                                InvitationFriend.this.context, "保存相册成功",
                                Toast.LENGTH_SHORT);
                        tast.show();
                        VdsAgent.showToast(tast);
                        dismiss();
                        break;
                    case R.id.vitamio_media_controller_share_wx:// 微信好友
                        // saveBitmapToCache supplies the local file path that shareToWeChat sends
                        // as an image.
                        shareToWeChat(SendMessageToWX.Req.WXSceneSession,
                                ImageSaver.saveBitmapToCache(qrBitmap, "/" + time
                                        + ".jpg"), "", "", 0);
                        dismiss();
                        break;
                    case R.id.vitamio_media_controller_share_wxfriend_circle:// 微信朋友圈
                        shareToWeChat(SendMessageToWX.Req.WXSceneTimeline,
                                ImageSaver.saveBitmapToCache(qrBitmap,
                                        "/" + time + ".jpg"), "", "", 0);
                        dismiss();
                        break;
                    case R.id.diss_tv:
                        dismiss();
                        break;
                }

            } catch (Exception e) {
                // Any exception from saving or sharing ends in a failure toast and leaves the
                // popup open.
                showToast("分享失败");
                e.printStackTrace();
            }
        }
    }
    @Override
    public void setupStatusBar() {
        // Only delegates to BaseActivity's status bar setup.
        super.setupStatusBar();
    }

}
