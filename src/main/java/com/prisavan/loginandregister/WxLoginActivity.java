/*
 * When the app is installed, sets wxAuthInProgress, clears wxAuthCode, then sends an authorization
 * request through wxApi. It finishes at once in either case, so the activity never shows a layout.
 */
package com.prisavan.loginandregister;

import android.os.Bundle;

import com.prisavan.activities.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录：拉起微信授权，未安装微信时提示
 */
public class WxLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (wxApi.isWXAppInstalled()) {
            wxAuthInProgress = true;
            wxAuthCode = "";
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            wxApi.sendReq(req);
        } else {
            showToast("请先安装微信");
        }
        finish();
    }
}
