/*
 * Registers itself for connectivity broadcasts as soon as it is constructed. On each broadcast it
 * passes the active network's type to one listener, or -1 when nothing is connected. The owner
 * must call unregister when done, because the registration lives until then.
 */
package com.prisavan.exoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化监听：回调当前网络类型（ConnectivityManager.TYPE_*），断网时为-1
 */
public class NetWorkReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        void onNetworkChanged(int connectionStatus);
    }

    private final Context context;
    private final NetworkListener listener;

    public NetWorkReceiver(Context context, NetworkListener listener) {
        // Registering on the application context means the registration is not tied to the
        // activity that was passed in.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A network that exists but is not connected also reports -1.
        listener.onNetworkChanged(info != null && info.isConnected() ? info.getType() : -1);
    }
}
