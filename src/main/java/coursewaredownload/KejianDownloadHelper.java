/*
 * Works out whether the device is on Wi-Fi and passes that, with the courseware details, to
 * PdfCacheHelper, which also answers whether a courseware is cached.
 */
package coursewaredownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prisavan.activities.BaseActivity;

import app.download.PdfCacheHelper;
import app.util.NetworkUtil;

/**
 * Hands a replay's courseware (kejian, a PDF) to the PDF cache.
 */
public class KejianDownloadHelper {

    public static void download(BaseActivity activity, String url, String name, String kejianId, String lessonTitle, boolean wifiFirstCache) {
        NetworkInfo info = NetworkUtil.getNetworkInfo(activity);
        // No active network gives null info, which counts as not Wi-Fi.
        boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        // name fills two of the argument slots.
        PdfCacheHelper.cacheLessonEncoded(activity, wifi, url, name, kejianId, name, lessonTitle, wifiFirstCache);
    }

    public static boolean checkDownloaded(Context context, String kejianId, boolean showToast) {
        return PdfCacheHelper.isLessonCachedWithToast(context, kejianId, showToast);
    }
}
