// Stand-in for the Aliyun number-auth (one-key sign-in) SDK's custom layout for the auth page.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
    public static class Builder {
        /**
         * Drops the layout and the delegate; the Aliyun SDK inflates the layout and hands it to
         * the delegate.
         */
        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) { return this; }
        public AuthRegisterXmlConfig build() { return new AuthRegisterXmlConfig(); }
    }
}
