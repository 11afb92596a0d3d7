/*
 * Bare Android service whose onBind returns null, so clients can start it but never bind to it.
 */
package com.prisavan.gtpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推推送服务，由 PushManager.initialize 指定
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
