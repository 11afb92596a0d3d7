// Stand-in for the Udesk customer-service SDK's web page: shows the "welcome_url" it is given.
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class UdeskWebViewUrlAcivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("welcome_url"));
    }
}
