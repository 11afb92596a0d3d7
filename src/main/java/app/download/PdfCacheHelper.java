/*
 * Queues one lesson PDF for offline download after a duplicate check and up to two confirmation
 * dialogs. The encoded entry point URL-decodes the link and supplies the current course title. The
 * main entry point then strips the URL with DateUtil.toPlainUrl and stops with a toast if the id
 * is already in the PDF download list. Otherwise it shows a mobile-data warning when not on Wi-Fi,
 * then the confirm dialog whose positive button adds the download. The cached checks can also be
 * called on their own, with or without the toast.
 */
package app.download;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.PdfDownloadManager;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.ex.DbException;

import util.DateUtil;

/**
 *代码描述: PDF缓存助手
 */

public class PdfCacheHelper {
    /**
     * If decoding throws, the exception is only printed and the still-encoded URL is passed on;
     * currentCourse must be set because its title is read below.
     */
    public static void cacheLessonEncoded(final BaseActivity activity, final boolean isIntenetWifi,String videourl,final String videoname, final String videoId, final String courseTitle, final String lessonTitle, final boolean wifiFirstCache) {
        try {
            videourl = URLDecoder.decode(videourl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The current course title becomes fatherTitle, and the caller's courseTitle and
        // lessonTitle move into the title and lessonTitle slots.
        cacheLesson(activity,isIntenetWifi,videourl,videoname,videoId,App.getAppInstance().currentCourse.getTitle(),courseTitle,lessonTitle,wifiFirstCache);
    }

    public static void cacheLesson(final BaseActivity activity, final boolean isIntenetWifi, final String videourl, final String videoname, final String videoId, final String fatherTitle, final String title, final String lessonTitle, final boolean wifiFirstCache) {

        final String url= DateUtil.toPlainUrl(videourl);
        // Returns early, after a long toast, when videoId is already in the download list, so a
        // duplicate never reaches either dialog.
        if (isLessonCachedWithToast(activity, videoId, true))
            return;

        try {
            // Off Wi-Fi, the confirm dialog appears only after a tap on the warning's positive
            // button; that listener runs later, outside this try.
            if (!isIntenetWifi) {
                activity.showDialogWithTwoButtons(null, "当前处于移动数据网络，确定继续？", "确定", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        confirmCacheLesson(activity, url, videoname, videoId, fatherTitle, title, lessonTitle, wifiFirstCache);
                    }
                }, "取消", null);
            } else {
                confirmCacheLesson(activity, url, videoname, videoId, fatherTitle, title, lessonTitle, wifiFirstCache);
            }
        } catch (Exception e1) {
            // Covers errors from showing the warning dialog or, on Wi-Fi, from opening the confirm
            // dialog directly; the user gets a short error toast.
            e1.printStackTrace();
            CustomToast toast = CustomToast.makeText(activity, "下载出错", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }

    }

    private static void confirmCacheLesson(final BaseActivity activity, final String url, final String videoname, final String videoId, final String fatherTitle, final String title, final String lessonTitle, final boolean wifiFirstCache) {
        activity.showDialogWithTwoButtons(null, "确定缓存该课件么？", "确定", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View view) {
                try {
                    // The stored group title joins fatherTitle and lessonTitle with "-"; title is
                    // passed in but not used here.
                    PdfDownloadManager.getInstance().addDownload(url, videoname, videoId, fatherTitle + "-" + lessonTitle, wifiFirstCache);
                } catch (DbException e) {
                    // A failed add is reported with a short toast and is not retried.
                    e.printStackTrace();
                    CustomToast toast = CustomToast.makeText(activity, "下载出错", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        }, "取消", null);
    }


    /**
     * Plain membership check against the PDF download list that never shows a toast.
     */
    public static boolean isLessonCached(final Context context, final String videoId) {
        return isLessonCachedWithToast(context, videoId, false);
    }

    public static boolean isLessonCachedWithToast(final Context context, final String videoId, boolean showToast) {
        // The toast appears only when the id is listed and showToast is true; the returned value
        // is a second isInDownloadList call on the manager.
        if (PdfDownloadManager.getInstance().isInDownloadList(videoId) && showToast) {
            CustomToast pdfToast = CustomToast.makeText(context, "该课件已在缓存列表中，\n无法缓存", Toast.LENGTH_LONG);
            pdfToast.show();
            VdsAgent.showToast(pdfToast);
        }
        return PdfDownloadManager.getInstance().isInDownloadList(videoId);
    }
}
