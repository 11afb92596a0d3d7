/*
 * Shows one article from the values passed in the launching Intent, with no network request:
 * title, author label, read count, date, header image and HTML body in a WebView. initViews must
 * run before initData, because initData writes into the views it finds. Pull-to-refresh clears the
 * list data and runs initData again, which re-reads the same extras and ends in showContent. The
 * share button builds a page URL from two extras, opens a bottom popup that dims the window, and
 * sends a WeChat request to a chat or to Moments.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;

import imageloader.ImageLoader;

import com.prisavan.AppConfig;
import com.prisavan.bean.ExaminationEncyclopediaContentHomeRyTools;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:文章详情
 */
public class ExaminationEncyclopediaContentHomeGoneActivity extends BaseActivity {


    private Context activityContext;
    private TextView titleText, usernameText, infoTitleText, readText, dateText;
    String username;
    private WebView contentWebView;
    private RecyclerView recyclerView;
    private ImageView headImage;
    private LinearLayout contentGoneLayout, shareLayout, activityGoneLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int pageNumber = 0;
    /**
     * Cleared on each pull-to-refresh before initData runs again.
     */
    private List<ExaminationEncyclopediaContentHomeRyTools> recyclerData = new ArrayList<>();
    /**
     * True only for the first initData call, so the loading indicator appears when the screen
     * opens; on refresh the swipe spinner is shown instead.
     */
    private boolean isFirstLoad = true;
    /**
     * Intent extras cached by initData; typeLevelUrlName and articleId form the share URL, and
     * infoTitle becomes the share title.
     */
    private String homeTitle, infoTitle, visitNum, insertDate, headImgUrl, articleContent, typeLevelUrlName, articleId;
    private CustomToast shareHintToast;
    private PopupWindow sharePopupWindow;
    /**
     * Replaced by each showSharePopup call; bindSharePopupListeners looks up the share buttons
     * inside it, so it must run after the popup is built.
     */
    private View popupView;
    private LinearLayout wxShareLayout, friendShareLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_encyclopedia_content_home);
        // Views are looked up first, because initData sets their text and visibility straight
        // away.
        initViews();
        initData();
    }

    private void initData() {
        activityContext = this;

        if (isFirstLoad) {
            showLoading("", true);
        }
        // The content stays hidden while the extras are bound, and showContent makes it visible
        // again at the end of this method.
        contentGoneLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(contentGoneLayout, View.GONE);
        username = getIntent().getStringExtra("username");
        // A null, empty or whitespace-only name falls back to the default author label.
        if (username == null || username.length() == 0 || username.toString().trim().length() == 0) {
            usernameText.setText("示例学院");
        } else {
            usernameText.setText(username);
        }
        homeTitle = getIntent().getStringExtra("mHomeTitle");
        if (!TextUtils.isEmpty(homeTitle)) {
            titleText.setText(homeTitle);
        }
        infoTitle = getIntent().getStringExtra("mInfoTitle");
        if (!TextUtils.isEmpty(infoTitle)) {
            infoTitleText.setText(infoTitle);
        }
        visitNum = getIntent().getStringExtra("mVisitNum");
        // A visit count of "35" is shown as "阅读35"; an empty or missing count leaves the layout's
        // text unchanged.
        if (!TextUtils.isEmpty(visitNum)) {
            readText.setText("阅读" + visitNum);
        }
        insertDate = getIntent().getStringExtra("mInsertDate");
        if (!TextUtils.isEmpty(insertDate)) {
            dateText.setText(insertDate);
        }
        headImgUrl = getIntent().getStringExtra("mHeadImg");
        if (!TextUtils.isEmpty(headImgUrl)) {
            ImageLoader.with(this).loadUrl(headImgUrl).skipMemoryCache(true).into(headImage);
        }
        articleContent = getIntent().getStringExtra("mArticleContent");
        if (!TextUtils.isEmpty(articleContent)) {
            // A wide viewport with overview mode fits the HTML to the screen width, and a text
            // zoom of 290 draws text at 290% of the default size.
            contentWebView.getSettings().setUseWideViewPort(true);
            contentWebView.getSettings().setLoadWithOverviewMode(true);
            contentWebView.getSettings().setTextZoom(290);
            contentWebView.getSettings().setDefaultTextEncodingName("UTF-8"); //设置默认为utf-8
            // loadDataWithBaseURL takes the HTML as it is ('#' and '%' need no escaping) and
            // decodes it as UTF-8, so non-ASCII text in the article renders.
            contentWebView.loadDataWithBaseURL(null, articleContent, "text/html", "UTF-8", null);
            // Passes the same arguments to VdsAgent, matching the WebView call above.
            VdsAgent.loadDataWithBaseURL(contentWebView, null, articleContent, "text/html", "UTF-8", null);
        }
        typeLevelUrlName = getIntent().getStringExtra("mTypeLevelUrlName");
        // Read without checks; these two are used only when the share URL is built.
        articleId = getIntent().getStringExtra("mArticleId");

        activityGoneLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(activityGoneLayout, View.GONE);

        // Runs on every initData call, refreshes included, and each call replaces the listeners
        // set before.
        setListeners();
        // Ends both the loading indicator and the swipe spinner, and shows the content hidden
        // above.
        showContent();
    }


    private void initViews() {
        titleText = (TextView) findViewById(R.id.tetle_tv);
        usernameText = (TextView) findViewById(R.id.id_username_tv);
        infoTitleText = (TextView) findViewById(R.id.examination_encyclopedia_content_home_title);
        readText = (TextView) findViewById(R.id.examination_encyclopedia_content_home_read);
        dateText = (TextView) findViewById(R.id.examination_encyclopedia_content_home_date);
        contentWebView = (WebView) findViewById(R.id.examination_encyclopedia_content_home_info);
        recyclerView = (RecyclerView) findViewById(R.id.examination_encyclopedia_content_home_ry);
        headImage = (ImageView) findViewById(R.id.examination_encyclopedia_content_home_img);
        contentGoneLayout = (LinearLayout) findViewById(R.id.examination_encyclopedia_content_home_gone);
        shareLayout = (LinearLayout) findViewById(R.id.examination_encyclopedia_content_home_share);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.examination_encyclopedia_content_home_swipe);
        activityGoneLayout = (LinearLayout) findViewById(R.id.activity_examination_encyclopedia_content_home_gone);
    }

    private void setListeners() {
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FFC300"));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerData.clear();
                isFirstLoad = false;
                // With isFirstLoad now false, this pass skips the loading indicator and relies on
                // the swipe spinner, which showContent stops.
                initData();
            }
        });

        shareLayout.setOnClickListener(view -> onShareClicked(view));

    }


    private void onShareClicked(View view) {
        VdsAgent.lambdaOnClick(view);
        String shareUrl = "https://www.news.example/" + typeLevelUrlName + "/zixun/" + articleId + ".html";
        // The popup has to be built first, because bindSharePopupListeners finds its buttons in
        // the popupView created here.
        showSharePopup();
        bindSharePopupListeners(shareUrl);
    }

    private void showContent() {
        dismissLoading();
        contentGoneLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentGoneLayout, View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showSharePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on each click, so every share opens a fresh popup.
        popupView = inflater.inflate(R.layout.my_exclusive_card_bottom_popup, null);
        LinearLayout popupLayout = popupView.findViewById(R.id.exclusive_card_popup_layout);

        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.my_exclusive_card_fade_in);
        popupView.startAnimation(fadeIn);

        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.my_exclusive_card_bottom_in);
        popupLayout.startAnimation(slideIn);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Full screen width, with half the screen width as height: on a 1080-pixel-wide screen the
        // popup is 1080×540.
        sharePopupWindow = new PopupWindow(popupView, dm.widthPixels, getScreenWidth(this) / 2);
        sharePopupWindow.setFocusable(true);
        sharePopupWindow.setOutsideTouchable(true);
        // A non-null background lets the focusable, outside-touchable popup close on an outside
        // tap or the back key.
        sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Dims the activity to half opacity while the popup is up; the dismiss listener restores
        // full opacity.
        setWindowAlpha(0.5f);
        sharePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        View parent = getWindow().getDecorView();
        // Anchored to the decor view and pinned to the bottom centre; VdsAgent is called next with
        // the same arguments.
        sharePopupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        VdsAgent.showAtLocation(sharePopupWindow, parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void bindSharePopupListeners(String shareUrl) {
        wxShareLayout = popupView.findViewById(R.id.exclusive_card_popup_wx);
        friendShareLayout = popupView.findViewById(R.id.exclusive_card_popup_friend);
        wxShareLayout.setOnClickListener(view -> onWxShareClicked(shareUrl, view));
        friendShareLayout.setOnClickListener(view -> onFriendShareClicked(shareUrl, view));
    }

    private void onWxShareClicked(String shareUrl, View view) {
        VdsAgent.lambdaOnClick(view);
        // Type 0 sends to a WeChat chat, with the article title, an empty description and the
        // default thumbnail.
        shareToWeChat(0, shareUrl, infoTitle, "", 0);
    }

    private void onFriendShareClicked(String shareUrl, View view) {
        VdsAgent.lambdaOnClick(view);
        // Type 1 selects the Moments timeline; everything else matches the chat share.
        shareToWeChat(1, shareUrl, infoTitle, "", 0);
    }

    private void cancelShareHint() {
        if (shareHintToast != null) {
            shareHintToast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message, so none run after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        cancelShareHint();
    }

    /**
     * 分享到微信
     *
     * @param shareType         分享方式：0 微信，1 朋友圈
     * @param shareUrl          网址
     * @param shareTitle        标题
     * @param shareContent      描述
     * @param thumbnailResource 缩略图图片资源，如果为0就用默认图片
     */
    public void shareToWeChat(int shareType, String shareUrl, String shareTitle, String shareContent, int thumbnailResource) {
        // Returns early with a long toast when WeChat is missing, so no request is built.
        boolean isWxAppInstalled = isWeChatInstalled();
        if (!isWxAppInstalled) {
            //微信没有安装
            CustomToast tip = CustomToast.create(context, "安装微信可分享", Toast.LENGTH_LONG);
            tip.show();
            VdsAgent.showToast(tip);
            return;
        }

        WXMediaMessage msg = null;
        // The callers pass an empty description, so the article title alone decides this: with no
        // title, the message carries no web page or thumbnail.
        if (TextUtils.isEmpty(shareTitle) && TextUtils.isEmpty(shareContent)) {
            //标题与内容都为空时不附带网页
            msg = new WXMediaMessage();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            msg = new WXMediaMessage(webpage);
            Bitmap thumbnail;
            // A thumbnail resource of 0 selects the app icon.
            if (thumbnailResource == 0) {
                thumbnail = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumbnail);
                // Recycled only after setThumbImage has been given the bitmap.
                thumbnail.recycle();
            } else {
                thumbnail = BitmapFactory.decodeResource(context.getResources(), thumbnailResource);
                msg.setThumbImage(thumbnail);
                thumbnail.recycle();
            }
        }

        msg.title = shareTitle;
        msg.description = shareContent;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Any value other than 0, not only 1, selects the timeline.
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private boolean isWeChatInstalled() {
        // Builds a new API instance on every call and registers the app id before asking whether
        // WeChat is installed.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(AppConfig.WX_APP_ID);
        return wxApi.isWXAppInstalled();
    }


    //设置背景变暗
    public void setWindowAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Applies to the whole activity window: 0.5 dims it and 1 restores it.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }




    private static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
