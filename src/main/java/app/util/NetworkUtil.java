/*
 * Reports whether the device has a connected network, using the ConnectivityManager's active
 * network, and finds a local IPv4 address by walking the network interfaces. The remaining methods
 * are alternate names that delegate to getNetworkInfo, isNetworkAvailable or getIpAddress.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network state from the ConnectivityManager, and this device's IPv4 address.
 */
public class NetworkUtil {

    public static NetworkInfo getNetworkInfo(Context context) {
        // The application context is used, so the service lookup keeps no hold on an activity
        // passed in.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; callers must check.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return getNetworkInfo(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // An active network that is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or "" when there is none.
     */
    public static String getIpAddress() {
        try {
            // getNetworkInterfaces returns null when there are no interfaces, which makes
            // Collections.list throw a NullPointerException; it is caught below and the result is
            // "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped; the first IPv4 address on the first qualifying
                    // interface wins, in the order the system lists them.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIp() {
        return getIpAddress();
    }

    public static String getLocalIp() {
        return getIpAddress();
    }

    public static String getClientIp() {
        return getIpAddress();
    }
}
