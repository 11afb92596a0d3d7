// Stand-in for the MSA OAID SDK: this device offers no OAID, so it answers "device not supported".
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return 1008612;
    }
}
