/*
 * Queues one lesson video for offline download after a duplicate check and up to two confirmation
 * dialogs. The encoded entry point URL-decodes the link and fills fatherTitle from the current
 * course. The main entry point normalizes the URL and refuses, with a toast, an id already in the
 * video download list. Otherwise it shows a mobile-data warning when not on Wi-Fi, then a confirm
 * dialog whose positive button adds the download. The cached checks also work alone, with or
 * without that toast.
 */
package app.download;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.ex.DbException;

import util.DateUtil;

/**
 *代码描述: 视频缓存助手
 */

public class VideoCacheHelper {
    /**
     * On a decoding error the exception is only printed and the encoded URL is used as is;
     * currentCourse must be set because its title becomes fatherTitle.
     */
    public static void cacheVideoEncoded(BaseActivity activity, boolean isIntenetWifi, String videourl, String videoname, String videoId, String module, String moduleTitle, boolean wifiFirstCache) {
        try {
            videourl = URLDecoder.decode(videourl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        cacheVideo(activity,isIntenetWifi,videourl,videoname,videoId,App.getAppInstance().currentCourse.getTitle(),module,moduleTitle,wifiFirstCache);
    }

    public static void cacheVideo(final BaseActivity activity, final boolean isIntenetWifi, final String videourl, final String videoname, final String videoId, final String fatherTitle, final String module, final String moduleTitle, final boolean wifiFirstCache) {
        final String url=DateUtil.toPlainUrl(videourl);
        // A video already in the download list gets a long toast and no dialog, so duplicates are
        // rejected before the user is asked anything.
        if (isVideoCachedWithToast(activity, videoId, true))
            return;

        try {
            // Off Wi-Fi, the confirm dialog opens only from the warning's positive-button
            // listener, which runs on a later tap outside this try.
            if (!isIntenetWifi) {
                activity.showDialogWithTwoButtons(null,"当前处于移动数据网络，确定继续？","确定", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        confirmCacheVideo(activity, url, videoname, videoId, fatherTitle, module, moduleTitle, wifiFirstCache);
                    }
                },"取消",null);
            } else {
                confirmCacheVideo(activity, url, videoname, videoId, fatherTitle, module, moduleTitle, wifiFirstCache);
            }
        } catch (Exception e1) {
            // Catches errors from showing the warning dialog or, on Wi-Fi, from opening the
            // confirm dialog directly, and reports them with a short toast.
            e1.printStackTrace();
            CustomToast toast = CustomToast.makeText(activity, "下载出错", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    private static void confirmCacheVideo(final BaseActivity activity, final String url, final String videoname, final String videoId, final String fatherTitle, final String module, final String moduleTitle, final boolean wifiFirstCache) {
        activity.showDialogWithTwoButtons(null, "确定缓存该视频课程么？", "确定", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View view) {
                // The caller's wifiFirstCache goes through unchanged, whereas the batch path keeps
                // it for the first item only.
                try {
                    // The group label joins fatherTitle and moduleTitle with "-"; module is unused here.
                    VideoDownloadManager.getInstance().addDownload(url, videoname, videoId, fatherTitle + "-" + moduleTitle, wifiFirstCache);
                } catch (DbException e) {
                    // A failed add is only printed and toasted; nothing is retried or rolled back.
                    e.printStackTrace();
                    CustomToast toast = CustomToast.makeText(activity, "下载出错", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        }, "取消", null);
    }

    /**
     * Membership check against the video download list that never shows a toast.
     */
    public static boolean isVideoCached(final Context context, final String videoId) {
        return isVideoCachedWithToast(context, videoId, false);
    }

    public static boolean isVideoCachedWithToast(final Context context, final String videoId, boolean showToast) {
        // The toast appears only when the id is listed and showToast is true; the return value
        // comes from a second isInDownloadList call.
        if (VideoDownloadManager.getInstance().isInDownloadList(videoId) && showToast) {
            CustomToast pdfToast = CustomToast.makeText(context, "该视频已在缓存列表中，\n无法缓存", Toast.LENGTH_LONG);
            pdfToast.show();
            VdsAgent.showToast(pdfToast);
        }
        return VideoDownloadManager.getInstance().isInDownloadList(videoId);
    }
}
