/*
 * Offers two startDownload overloads. One sends a ZhanShi replay through ZhanShiDownloadManager
 * and shows a toast for each outcome; the other, like checkDownloaded, passes a Baijiayun replay
 * to CacheVideoHelper.
 */
package download;

import org.xutils.ex.DbException;
import android.content.Context;
import android.widget.Toast;

import com.baijiayun.download.constant.DownloadType;
import com.prisavan.activities.BaseActivity;
import com.prisavan.view.CustomToast;

import baijiayun.CacheVideoHelper;

/**
 * Hands a replay to the download manager of its platform.
 */
public class DownloadHelper {

    /**
     * A ZhanShi (Gensee) replay, with its courseware: refused unless bought, else queued (once) and
     * started.
     */
    public static void startDownload(boolean isBuy, BaseActivity activity, boolean withCourseware, String vodId, String label,
                                     String categoryLabel, String module, String suffix, boolean showToast, long fileLength) {
        if (!isBuy) {
            // Nothing is queued when the replay isn't bought, and the toast is optional.
            if (showToast) CustomToast.makeText(activity, "购买后才能缓存", Toast.LENGTH_SHORT).show();
            return;
        }
        ZhanShiDownloadManager manager = ZhanShiDownloadManager.getInstance();
        // init returns at once after its first call, so calling it before each download loads the
        // list only once while making sure the loader exists.
        manager.init(activity);
        try {
            // start is always true here, so the loader begins fetching even when the replay was
            // already listed.
            manager.startDownload(vodId, label, categoryLabel, true, fileLength);
        } catch (DbException e) {
            // On failure the user sees only the failure toast, never the queued one.
            if (showToast) CustomToast.makeText(activity, "开始下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (showToast) CustomToast.makeText(activity, "已加入缓存列表", Toast.LENGTH_SHORT).show();
    }

    /**
     * A Baijiayun replay or video, through CacheVideoHelper (the last flag but one is not used there).
     */
    public static void startDownload(boolean isBuy, BaseActivity activity, boolean isAllowedMobileDownload, String tvid, String vodid,
                                     String token, String label, String title, String suffix, String frgClass, boolean showToast,
                                     boolean unused, DownloadType type) {
        CacheVideoHelper.cacheVideo(isBuy, activity, isAllowedMobileDownload, tvid, vodid, token, label, title, suffix, frgClass, showToast, type);
    }

    /**
     * Whether the Baijiayun replay is already in the download list.
     */
    public static boolean checkDownloaded(Context context, String id, boolean showToast) {
        // Always asks about DownloadType.Playback, so it covers replays only.
        return CacheVideoHelper.checkCacheable(context, id, DownloadType.Playback, showToast);
    }
}
