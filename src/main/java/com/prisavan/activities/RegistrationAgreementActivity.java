/*
 * Shows either the user registration agreement or the privacy policy in a WebView, chosen by the
 * isUserRpt extra, which defaults to the agreement. initialize picks the endpoint and title, works
 * out a package-dependent type code and requests the text. handleResponse then loads the returned
 * HTML into the WebView.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户注册协议与隐私政策
 *
 */
public class RegistrationAgreementActivity extends BaseActivity {

    private String title;//标题
    private boolean isUserReport; //是否为用户协议

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;

    private String content;
    private String userType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_register__agreement_layout);

        //获取intent,判断是用户协议还是隐私政策
        isUserReport = getIntent().getBooleanExtra("isUserRpt", true);
        initViews();
        initialize();
    }

    @Override
    public void setupStatusBar() {

        super.setupStatusBar();
    }

    /**
     * 初始化
     */
    private void initViews() {
        backButton = findViewById(R.id.gobcak_iv);
        backButton.setOnClickListener(new RegistrationAgreementClickListener(this));
        titleView = findViewById(R.id.tetle_tv);
        webView = findViewById(R.id.register_agreement_wv);
        //设置字符编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
    }

    final void onBackClick(View view){
        finish();
    }

    /**
     * 页面初始化
     */
    private void initialize() {

        String url;
        //分别调用不同接口
        if(isUserReport){
            title = "用户注册协议";
            url = "/userInfo/getYTKRegistrationAgreement";
        }else{
            title = "隐私政策";
            url = "/userInfo/getYTKPrivacyAgreement";
        }

        //根据包类型传不同值参
        if("com.prisavan_health".equals("com.cqwgquestionbank_firetfw")
                || MainActivity.isSpecialPackage() || MainActivity.isClassroomApp()){
            // The first comparison is between two different fixed strings, so only the
            // MainActivity checks decide this branch.
            userType = "2";
        }else {
            // The checks run in order and the first match wins: partner gives "3", cloud "4",
            // disabled "5", and anything else "1".
            if(MainActivity.isPartnerPackage()){
                userType = "3";
            }else if(MainActivity.isCloudPackage()){
                userType = "4";
            }else if(MainActivity.isDisabled()){
                userType = "5";
            }
            else {
                userType = "1";
            }
        }

        titleView.setText(title);
        requestAgreement(url, userType);
    }

    /**
     * 访问用户协议
     */
    private void requestAgreement(String url, String type) {
        HashMap<String, String> params = new HashMap<>(6);
        params.put("type", type);
        String actionUrl = App.apiBaseUrl + url;
        // Only the log label differs between the two documents; the request itself carries just
        // the type parameter.
        request(actionUrl, isUserReport ? "【登录_注册】" : "【登录_注册】获取新隐私协议_亿题库", params);
    }

    @Override
    protected void handleResponse(String response, int sequence) throws Exception {
        super.handleResponse(response, sequence);

        JSONObject resultJson = new JSONObject(response);
        // optString gives an empty string when content is absent, and that empty text is still
        // loaded into the WebView.
        content = resultJson.optString("content");
        if(!TextUtils.isEmpty(content)){
            //云题库包特殊处理
            if(MainActivity.isCloudPackage()){
                // For the cloud package, every occurrence of the built-in brand name in the text
                // is replaced with the app_name string.
                content = content.replace("星河学堂", getString(R.string.app_name));
            }
        }
        //以HTML方式加载协议
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        VdsAgent.loadDataWithBaseURL(webView, null, content, "text/html", "UTF-8", null);
    }
}
