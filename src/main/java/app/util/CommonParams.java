/*
 * Collects device and app facts into a fresh HashMap of string fields: platform, device id, OS
 * release, brand and model, screen size, network type, app name and version. build does all the
 * work, and getResolution and getNetworkMode feed into it. getCommonParams is an alias of build.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.prisavan.App;
import com.prisavan.R;

import java.util.HashMap;

/**
 * The device and app fields that sign-in and binding requests carry.
 */
public class CommonParams {

    /**
     * ANDROID_ID, the fallback when no OAID can be had.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getEquipmentId(Context context) {
        return App.getDeviceId(context);
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Reports the pixel size in the current orientation, for example "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getNetworkMode(Context context) {
        NetworkInfo info = NetworkUtil.getNetworkInfo(context);
        if (info == null || !info.isConnected()) return "none";
        // Any connected type other than Wi-Fi, such as cellular or Ethernet, is reported as
        // "mobile".
        return info.getType() == android.net.ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static HashMap<String, String> build(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("uuid", App.getDeviceId(context));
        params.put("mobiletype", String.format("Android %s", Build.VERSION.RELEASE));
        params.put("mobileos", String.format("%s %s", Build.BRAND, Build.MODEL));
        params.put("resolution", getResolution(context));
        params.put("networkmode", getNetworkMode(context));
        params.put("app_name", context.getString(R.string.app_name));
        // Stays "1.0.0" when the package lookup fails or the version name is null.
        String version = "1.0.0";
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) version = name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("app_version", version);
        // Takes the text after the last dot, so "2.3.15" gives "15". For a name with no dot,
        // lastIndexOf returns -1 and the whole name is kept.
        params.put("app_build", version.substring(version.lastIndexOf(".") + 1));
        return params;
    }

    public static HashMap<String, String> getCommonParams(Context context) {
        return build(context);
    }
}
