// Stand-in for the Umeng analytics SDK's set-up: the served SDK's classes fail the JVM's bytecode check, so
// initialising only records nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
