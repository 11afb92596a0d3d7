// Stand-in for the Aliyun number-auth (one-key sign-in) SDK's custom-view click callback.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
