/*
 * Listens for connectivity-change broadcasts and one extra custom action, sorts the device state
 * into networkType (0 for mobile, 1 for Wi-Fi, -1 for no connection) and passes it to the
 * NetworkListener. The two-argument constructor registers the receiver with the given Context at
 * once, so each such instance needs a matching unregister call. The no-argument constructor
 * registers nothing and leaves context null.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Only the two-argument constructor sets this; unregister skips the call while it is null.
     */
    private Context context;

    public interface NetworkListener{
        void onNetworkChanged(int networkType);
    }

    public NetworkListener listener;
    /**
     * Starts at 0. It keeps its previous value when the active network is connected but neither
     * the mobile nor the Wi-Fi entry is, so the listener then receives the older type.
     */
    public int networkType;

    public NetworkChangeReceiver() {
    }

    public NetworkChangeReceiver(Context ctx, NetworkListener l) {
        this.context = ctx;
        this.listener = l;

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.cqwgquestionbank_firetfw");
        context.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it here means a second call to unregister only prints a stack
        // trace.
        try {
            if (context != null) {
                context.unregisterReceiver(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) return;

        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Nothing is reported when the device lacks both a mobile and a Wi-Fi network entry.
        if (mobNetInfo != null || wifiNetInfo != null) {
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                if (mobNetInfo != null || wifiNetInfo != null) {
                    // Mobile is tested first, so when both entries report connected the type is 0.
                    if (mobNetInfo != null && mobNetInfo.isConnected()) {
                        networkType = 0;
                    } else if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
                        networkType = 1;
                    }
                }

            } else {
                networkType = -1;
            }
            if (listener != null) {
                listener.onNetworkChanged(networkType);
            }
        }
    }
}
