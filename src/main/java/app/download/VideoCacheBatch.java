/*
 * Queues a batch of lesson videos for offline download after user confirmation. The public entry
 * points either show a mobile-data warning first or open the confirm dialog at once. A tap on the
 * confirm dialog's positive button walks the parallel URL, name and id lists and adds each item to
 * the video download manager under one shared group label. A DbException becomes a short error
 * toast.
 */
package app.download;

import android.view.View;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import org.xutils.ex.DbException;

import util.DateUtil;

/**
 *代码描述: 视频缓存批量助手
 */

public class VideoCacheBatch {
    /**
     * The current course title becomes courseTitle; the caller's module and moduleTitle pass on
     * as they are.
     */
    public static void cacheVideos(BaseActivity activity, boolean isIntenetWifi, ArrayList<String> tovideourlList, ArrayList<String> tovideonameList, ArrayList<String> cacheIdList, String module, String moduleTitle, boolean wifiFirstCache) {
        // currentCourse must be set, because its title is read before any dialog appears.
        cacheVideosWithTitle(activity, isIntenetWifi, tovideourlList, tovideonameList, cacheIdList, App.getAppInstance().currentCourse.getTitle(), module, moduleTitle, wifiFirstCache);
    }

    public static void cacheVideosWithTitle(final BaseActivity activity, boolean isIntenetWifi, final ArrayList<String> tovideourlList, final ArrayList<String> tovideonameList, final ArrayList<String> cacheIdList, final String courseTitle, final String module, final String moduleTitle, final boolean wifiFirstCache) {
        try {
            // On mobile data, the confirm step waits for the warning's positive-button tap; that
            // listener runs later and is not covered by this try, and the negative button only
            // dismisses.
            if (!isIntenetWifi) {
                activity.showDialogWithTwoButtons(null, "当前处于移动数据网络，确定继续？", "确定", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                       confirmCacheVideos(activity,tovideourlList,tovideonameList,cacheIdList,courseTitle,module,moduleTitle,wifiFirstCache);
                    }
                }, "取消", null);
            } else {
                confirmCacheVideos(activity,tovideourlList,tovideonameList,cacheIdList,courseTitle,module,moduleTitle,wifiFirstCache);
            }
        } catch (Exception e1) {
            // Reached only by errors thrown while a dialog is shown or, on Wi-Fi, while the
            // confirm dialog is opened synchronously.
            e1.printStackTrace();
            CustomToast toast = CustomToast.makeText(activity, "下载出错", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    private static void confirmCacheVideos(final BaseActivity activity, final ArrayList<String> tovideourlList, final ArrayList<String> tovideonameList, final ArrayList<String> cacheIdList, final String courseTitle, final String module, final String moduleTitle, final boolean wifiFirstCache) {
        activity.showDialogWithTwoButtons(null, "确定缓存选中的视频课程么？", "确定", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View view) {
                try {
                    // Lists are read by the same index, so the name and id lists need at least as
                    // many entries as the URL list. Every item shares the label moduleTitle + "-"
                    // + courseTitle, and module is not used. Only index 0 keeps wifiFirstCache, so
                    // two URLs with true pass true, then false.
                    for (int i = 0; i < tovideourlList.size(); i++) {
                        String url = tovideourlList.get(i);
                        // Each URL is normalized with DateUtil.toPlainUrl before it reaches the
                        // manager, the same step the single-video path takes.
                        String plainurl = DateUtil.toPlainUrl(url);
                        // 先处理第一个
                        VideoDownloadManager.getInstance().addDownload(plainurl, tovideonameList.get(i), cacheIdList.get(i), moduleTitle + "-" + courseTitle,i == 0 ? wifiFirstCache : false);
                    }
                } catch (DbException e) {
                    // A DbException ends the loop, so the items after the failing one are never
                    // submitted.
                    e.printStackTrace();
                    CustomToast toast = CustomToast.makeText(activity, "下载出错", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        }, "取消", null);
    }
}
