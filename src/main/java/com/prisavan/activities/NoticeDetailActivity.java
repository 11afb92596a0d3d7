package com.prisavan.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.util.HtmlUtil;

/**
 * Shows one notice, fetched with request flag 1539 using the "noticeId" extra. The title and time
 * go into TextViews, and the body is rendered as HTML in a WebView.
 */
public class NoticeDetailActivity extends com.prisavan.activities.BaseActivity {
    // 布局
    private ScrollView contentView;
    //无网时的布局
    private TextView emptyView;

    private WebView contentWv;

    private TextView titleTv;

    private TextView timeTv;

    private String id;
    // 公告
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_noticedetail);
        Bundle extras = getIntent().getExtras();
        // getExtras() and the "noticeId" entry must both be present. Otherwise this line throws
        // before any view is bound.
        id = extras.get("noticeId").toString();
        bindViews();
        getNoticeDetail(id);
    }

    private void bindViews() {
        emptyView = (TextView) findViewById(R.id.no_content_tv);
        contentView = (ScrollView) findViewById(R.id.notice_main_sv);
        contentWv = (WebView) findViewById(R.id.notice_body_wv);
        titleTv = (TextView) findViewById(R.id.notice_title_tv);
        timeTv = (TextView) findViewById(R.id.notice_time_tv);
    }


    private class NoticeWebViewClient extends WebViewClient {
        /**
         * Give the host application a chance to take over the control when a new url is about to be loaded in the current WebView
         **/
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing the character "1" closes the screen, and the link is consumed by
            // returning true. URLs matching "2", and all others, get the default WebViewClient
            // handling.
            if (url != null && url.contains("1")) {
                NoticeDetailActivity.this.finish();
                return true;
            } else if (url != null && url.contains("2")) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Notify the host application that a page has finished loading. This method is called only for main frame. When onPageFinished() is called,
         * the rendering picture may not be updated yet.
         **/
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }


    /**
     * 获取通知详情
     */
    private void getNoticeDetail(String newsId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("noticeId", newsId);
        params.put("market", App.channelCode);
        request(App.apiBaseUrl + "/notice/getNoticeDetail", "【通知】获取通知详情", params, 1539);
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int reqFlag) {
        super.handleJson(jsonObject, reqFlag);
        // optJSONObject returns null when "noticeInfo" is absent, so the following setText calls
        // would throw.
        JSONObject noticeInfo = jsonObject.optJSONObject("noticeInfo");
        titleTv.setText(noticeInfo.optString("title"));
        timeTv.setText(noticeInfo.optString("addTime"));
        WebSettings settings = contentWv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        contentWv.setWebViewClient(new NoticeWebViewClient());
        //隐藏滚动条
        contentWv.setVerticalScrollBarEnabled(false);
        contentWv.setHorizontalScrollBarEnabled(false);
        // Limits images to the viewport width and keeps their aspect ratio, so wide pictures in
        // the body do not scroll sideways.
        String beforebody = "<style>img{max-width:100%;height:auto;}</style>";
        String html = beforebody + noticeInfo.optString("body");
        String html5 = HtmlUtil.wrapHtml(html);
        // With a null base URL, relative links and images in the body have no origin to resolve
        // against. Only absolute URLs load.
        contentWv.loadDataWithBaseURL(null, html5, "text/html", "utf-8", null);
        showContentView();
    }

    /**
     * 请求完成事件
     *
     * @param reqFlag
     */
    @Override
    protected void onRequestDone(int reqFlag) {
        super.onRequestDone(reqFlag);
        // BaseActivity calls this only when the request fails (a network error, or an error
        // answer through the gateway), never after handleJson, so a shown notice stays shown.
        showEmptyView();
    }

    /**
     * 重试请求事件
     *
     * @param tag
     */
    @Override
    protected void onRetry(int tag) {
        super.onRetry(tag);
        showEmptyView();
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * 显示内容布局
     */
    public void showContentView() {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
