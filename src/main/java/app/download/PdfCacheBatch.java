/*
 * Queues a batch of lecture PDFs for offline download, but only after the user confirms. The
 * public entry points either show a mobile-data warning first or go straight to the confirm
 * dialog. A tap on that dialog's positive button walks the parallel URL, name and id lists and
 * hands each item to the PDF download manager, all under one shared group label. A DbException
 * from the manager becomes a short error toast.
 */
package app.download;

import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.PdfDownloadManager;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import org.xutils.ex.DbException;

import util.DateUtil;

/**
 *代码描述: PDF缓存批量助手
 */

public class PdfCacheBatch {
    /**
     * Reads courseTitle from the app's current course, so currentCourse must be set before this is
     * called; module and moduleTitle pass through unchanged.
     */
    public static void cacheLectures(final BaseActivity activity, boolean isIntenetWifi, final ArrayList<String> tovideourlList, final ArrayList<String> tovideonameList, final ArrayList<String> cacheIdList, String module, final String moduleTitle, final boolean wifiFirstCache) {
        cacheLecturesWithTitle(activity,isIntenetWifi,tovideourlList,tovideonameList,cacheIdList,App.getAppInstance().currentCourse.getTitle(),module,moduleTitle,wifiFirstCache);
    }

    public static void cacheLecturesWithTitle(final BaseActivity activity, boolean isIntenetWifi, final ArrayList<String> tovideourlList, final ArrayList<String> tovideonameList, final ArrayList<String> cacheIdList, final String courseTitle, final String module, final String moduleTitle, final boolean wifiFirstCache) {
        try {
            // Off Wi-Fi, the confirm dialog opens only from the warning's positive-button
            // listener, which runs on a later tap and so falls outside this try; the negative
            // button has no listener and just dismisses.
            if (!isIntenetWifi) {
                activity.showDialogWithTwoButtons(null, "当前处于移动数据网络，确定继续？", "确定", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        confirmCacheLectures(activity, tovideourlList, tovideonameList, cacheIdList, courseTitle, module, moduleTitle, wifiFirstCache);
                    }
                }, "取消", null);
            } else {
                confirmCacheLectures(activity, tovideourlList, tovideonameList, cacheIdList, courseTitle, module, moduleTitle, wifiFirstCache);
            }
        } catch (Exception e1) {
            // Only catches errors raised while a dialog is being shown or, on Wi-Fi, while the
            // confirm dialog is opened directly.
            e1.printStackTrace();
            CustomToast toast = CustomToast.makeText(activity, "下载出错", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    private static void confirmCacheLectures(final BaseActivity activity, final ArrayList<String> tovideourlList, final ArrayList<String> tovideonameList, final ArrayList<String> cacheIdList, final String courseTitle, final String module, final String moduleTitle, final boolean wifiFirstCache) {
        activity.showDialogWithTwoButtons(null, "确定缓存选中的讲义课程么？", "确定", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View view) {
                try {
                    // The three lists are read by the same index, so tovideonameList and
                    // cacheIdList must hold at least as many entries as tovideourlList; an empty
                    // URL list adds nothing. Every item gets the label moduleTitle + "-" +
                    // courseTitle, e.g. "Unit 1-Math", and module is not used.
                    for (int i = 0; i < tovideourlList.size(); i++) {
                        String url = tovideourlList.get(i);
                        // Only index 0 keeps the caller's wifiFirstCache flag; for three URLs with
                        // true, the flags passed are true, false, false.
                        String plainurl = DateUtil.toPlainUrl(url);
                        // 先处理第一个
                        PdfDownloadManager.getInstance().addDownload(plainurl, tovideonameList.get(i), cacheIdList.get(i), moduleTitle + "-" + courseTitle,i == 0 ? wifiFirstCache : false);
                    }
                } catch (DbException e) {
                    // A DbException from any add ends the loop, so the items after the failing one
                    // are not submitted.
                    e.printStackTrace();
                    CustomToast toast = CustomToast.makeText(activity, "下载出错", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }

            }
        }, "取消", null);
    }
}
