// Stand-in for the Aliyun number-auth (one-key sign-in) SDK's custom view on the auth page.
package com.mobile.auth.gatewayauth;

public class AuthRegisterViewConfig {
    public static class RootViewId {
        public static final int ROOT_VIEW_ID_BODY = 0;
    }

    /**
     * Keeps nothing, so build() is always empty; the Aliyun SDK adds this view to its auth page.
     */
    public static class Builder {
        public Builder setRootViewId(int id) { return this; }
        public Builder setCustomInterface(CustomInterface customInterface) { return this; }
        public AuthRegisterViewConfig build() { return new AuthRegisterViewConfig(); }
    }
}
