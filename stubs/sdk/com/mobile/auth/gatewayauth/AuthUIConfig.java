// Stand-in for the Aliyun number-auth (one-key sign-in) SDK's auth-page look; the stand-in shows no page.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    /**
     * Every setter ignores its value and create() returns an empty config; in the Aliyun SDK these
     * set the auth page's look and texts.
     */
    public static class Builder {
        public Builder setCheckboxHidden(boolean v) { return this; }
        public Builder setLightColor(boolean v) { return this; }
        public Builder setPrivacyState(boolean v) { return this; }
        public Builder setSwitchAccHidden(boolean v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int v) { return this; }
        public Builder setLogBtnTextSize(int v) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setNavColor(int v) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setNumberColor(int v) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setPrivacyMargin(int v) { return this; }
        public Builder setPrivacyOffsetY(int v) { return this; }
        public Builder setPrivacyOffsetY_B(int v) { return this; }
        public Builder setScreenOrientation(int v) { return this; }
        public Builder setSloganOffsetY(int v) { return this; }
        public Builder setSloganTextSize(int v) { return this; }
        public Builder setStatusBarColor(int v) { return this; }
        public Builder setStatusBarUIFlag(int v) { return this; }
        public Builder setSwitchAccTextColor(int v) { return this; }
        public Builder setSwitchAccTextSize(int v) { return this; }
        public Builder setLogBtnBackgroundPath(String v) { return this; }
        public Builder setLogBtnText(String v) { return this; }
        public Builder setLogoImgPath(String v) { return this; }
        public Builder setNavReturnImgPath(String v) { return this; }
        public Builder setNavText(String v) { return this; }
        public Builder setPrivacyBefore(String v) { return this; }
        public Builder setSloganText(String v) { return this; }
        public Builder setSwitchAccText(String v) { return this; }
        public Builder setVendorPrivacyPrefix(String v) { return this; }
        public Builder setVendorPrivacySuffix(String v) { return this; }
        public Builder setAppPrivacyOne(String a, String b) { return this; }
        public Builder setAppPrivacyTwo(String a, String b) { return this; }
        public Builder setAuthPageActIn(String a, String b) { return this; }
        public Builder setAuthPageActOut(String a, String b) { return this; }
        public Builder setAppPrivacyColor(int a, int b) { return this; }
        public AuthUIConfig create() { return new AuthUIConfig(); }
    }
}
