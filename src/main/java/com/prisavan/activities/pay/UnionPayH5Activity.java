/*
 * Shows the UnionPay card-opening page. The HTML string received under "unionh5" is loaded
 * straight into a WebView with JavaScript on, form-data and password saving off, and three named
 * JavaScript interfaces removed. Pressing back sets result 100 before closing.
 */
package com.prisavan.activities.pay;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisavan.activities.BaseActivity;
import com.cqwgquestionbank_firetfw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/***
 * 银联分期付开卡H5
 */
public class UnionPayH5Activity extends BaseActivity {

    private WebView webView;

    private String htmlContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unionpay_h5);

        htmlContent = getIntent().getStringExtra("unionh5");

        webView = (WebView) findViewById(R.id.web);

        //允许JS
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);//不保存表单数据
        webSettings.setSavePassword(false);//不保存密码
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("accessibility");
        webView.loadData(htmlContent, "text/html", "utf-8");
        VdsAgent.loadData(webView, htmlContent, "text/html", "utf-8");
        webView.setWebViewClient(new WebViewClient());


    }

    @Override
    public void onBackPressed() {
        // Result 100 is set before the default back handling finishes the activity, so the caller
        // can tell a back-out from other results.
        setResult(100);
        super.onBackPressed();
    }
}
