/*
 * Creates a NetWorkReceiver on construction and forwards its network type changes (-1 when
 * disconnected) to the listener. It also computes download speed from the total bytes received
 * between two getNetSpeed calls. release unregisters the receiver; a second call does nothing.
 */
package com.prisavan.exoplayer;

import android.content.Context;
import android.net.TrafficStats;

/**
 * 短视频播放器的网络监听与网速计算
 */
public class VideoController2 implements NetWorkReceiver.NetworkListener {

    public interface VideoControllerListener {
        void onNetworkChange(int networkType);
    }

    private final VideoControllerListener listener;
    private NetWorkReceiver netWorkReceiver;
    /**
     * These two values are the baseline from the previous getNetSpeed call; both start at zero.
     */
    private long lastTimeMillis = 0;
    private long lastRxKb = 0;

    public VideoController2(Context context, VideoControllerListener listener) {
        this.listener = listener;
        netWorkReceiver = new NetWorkReceiver(context, this);
    }

    @Override
    public void onNetworkChanged(int connectionStatus) {
        listener.onNetworkChange(connectionStatus);
    }

    /**
     * Clearing the field after unregistering stops a later release from unregistering twice.
     */
    public void release() {
        if (netWorkReceiver != null) {
            netWorkReceiver.unregister();
            netWorkReceiver = null;
        }
    }

    /**
     * 两次调用之间的下载速度
     */
    public String getNetSpeed() {
        long rxBytes = TrafficStats.getTotalRxBytes();
        // When the platform cannot report traffic, the byte count is taken as 0 KB.
        long nowRxKb = rxBytes == TrafficStats.UNSUPPORTED ? 0 : rxBytes / 1024; //转为KB
        long nowTimeMillis = System.currentTimeMillis();
        // Example: 2048 KB more after 500 ms gives 1000 * 2048 / 500 = 4096 kb/s. Two calls in the
        // same millisecond return 0 instead of dividing by zero.
        long speed = nowTimeMillis - lastTimeMillis == 0 ? 0 :
                1000 * (nowRxKb - lastRxKb) / (nowTimeMillis - lastTimeMillis);
        lastTimeMillis = nowTimeMillis;
        lastRxKb = nowRxKb;
        return speed + " kb/s";
    }
}
