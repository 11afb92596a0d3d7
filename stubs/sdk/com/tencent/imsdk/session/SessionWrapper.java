// Stand-in for the Tencent IM SDK (process check).
package com.tencent.imsdk.session;

import android.app.ActivityManager;
import android.content.Context;

public class SessionWrapper {
    public static boolean isMainProcess(Context context) {
        for (ActivityManager.RunningAppProcessInfo p : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (p.pid == android.os.Process.myPid()) return context.getPackageName().equals(p.processName);
        }
        return true;
    }
}
