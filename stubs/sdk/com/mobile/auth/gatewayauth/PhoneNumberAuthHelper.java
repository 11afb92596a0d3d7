// Stand-in for the Aliyun number-auth (one-key sign-in) SDK: no carrier network here, so sign-in reports failure.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public class PhoneNumberAuthHelper {
    static final String FAILED = "{\"code\":\"600008\",\"msg\":\"移动网络未开启\"}";
    private final TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    public void setAuthSDKInfo(String secret) {}
    public void setLoggerEnable(boolean enable) {}
    public void setAuthUIConfig(AuthUIConfig config) {}
    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {}
    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {}
    public void removeAuthRegisterXmlConfig() {}
    public void removeAuthRegisterViewConfig() {}
    public void hideLoginLoading() {}
    public void quitLoginPage() {}

    public boolean checkEnvAvailable() {
        return false;
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preListener) {
        preListener.onTokenFailed("", FAILED);
    }

    /**
     * Fails at once with FAILED and shows no page, as accelerateLoginPage does; the Aliyun SDK
     * shows the auth page and returns a token asynchronously.
     */
    public void getLoginToken(Context context, int timeout) {
        listener.onTokenFailed(FAILED);
    }
}
