// Stand-in for the Aliyun number-auth (one-key sign-in) SDK's delegate for a custom auth-page layout.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View rootView;

    public abstract void onViewCreated(View view);

    /**
     * rootView is never set here, so this throws NullPointerException; the Aliyun SDK searches the
     * custom layout's view.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }
}
