/*
 * Guards and starts caching of a single video. cacheVideo enforces a 100-video limit across three
 * download managers. cacheAfterChecks then rejects unpurchased courses and videos already queued,
 * shows a warning dialog first when on mobile data, and leaves confirmCacheVideo to ask once more
 * before handing the video to VodDownloadManager.addDownload. Duplicate detection goes through
 * isTaskPresent, which scans the tasks returned by getDownloadTasks and matches the given id
 * against each task's videoId or roomId depending on the DownloadType.
 */
package baijiayun;

import download.ZhanShiDownloadManager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.DownloadType;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Desc :缓存视频
 */

public class CacheVideoHelper {


    public static void cacheVideo(boolean isBuy, final BaseActivity activity, final boolean isAllowedMobileDownload, final String tvid, final String vodid, final String token, final String label, final String title, final String suffix, final String frgClass, boolean showToast, final DownloadType type) {

        // The limit counts tasks from two other managers plus VodDownloadManager's stored download
        // records, so for example 60 + 30 + 10 = 100 already reaches it and shows the warning
        // instead of caching.
        if (VideoDownloadManager.getInstance().getAllTasks().size() + ZhanShiDownloadManager.getInstance().getAllTasks().size() + VodDownloadManager.getInstance(activity).getAllDownloadInfos().size() >= 100) {
            CustomToast toast = CustomToast.makeText(x.app(), "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        } else {
            cacheAfterChecks(isBuy,activity,isAllowedMobileDownload, tvid, vodid, token, label, title, suffix, frgClass, showToast, type);
        }
    }

    private static void cacheAfterChecks(boolean isBuy,final BaseActivity activity, final boolean isAllowedMobileDownload, final String tvid, final String vodid, final String token, final String label, final String title, final String suffix, final String frgClass, boolean showToast,  final DownloadType type) {

        // Purchase is checked before the duplicate check, so an unpurchased course only ever gets
        // the purchase toast.
        if (!isBuy) {
            activity.showToast("请购买课程后使用");
            return;
        }

        // checkCacheable returns true when a matching task exists or when the lookup fails,
        // showing its own toast, so nothing further happens.
        if (checkCacheable(activity, vodid, type, true)) {
            return;
        }

        try {
            if (!isAllowedMobileDownload) {
                // Without mobile permission the user passes two dialogs in turn, the network
                // warning and then the caching confirmation; cancelling either one stops the flow
                // because its listener is null.
                activity.showDialogWithTwoButtons("提示", "当前处于移动数据网络，确定继续？", "确定", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        confirmCacheVideo(activity,tvid, vodid, token, label,title, suffix, frgClass, showToast,type);
                    }
                }, "取消", null);
            } else {
                confirmCacheVideo(activity, tvid, vodid, token,label,title, suffix, frgClass, showToast,type);
            }
        } catch (Exception e) {
            // Only exceptions raised while the dialogs are being opened reach this catch and show
            // the short error toast.
            e.printStackTrace();
            CustomToast toast = CustomToast.makeText(activity, "下载出错", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    private static void confirmCacheVideo(final BaseActivity activity,final String tvid, final String vodid, final String token,final String label, final String title, final String suffix, final String frgClass,
                                          final boolean showToast, final DownloadType type) {
        activity.showDialogWithTwoButtons("提示", "确定缓存该视频课程么？", "确定", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View v) {
                try {
                    // The category label joins title and fragment class, e.g. title "Lesson 3" and
                    // frgClass "Math" give "Lesson 3(Math)". Only DbException is caught here, and
                    // when it occurs the start toast is skipped.
                    VodDownloadManager.getInstance(activity).addDownload(title + "(" + frgClass + ")", tvid, vodid, token, label,type);
                    if (showToast) {
                        CustomToast toast = CustomToast.makeText(x.app(), "已开始下载，\n本视频请在缓存目录3中查看", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }, "取消", null);
    }

    /**
     * 检验该视频是否已在缓存列表中，已存在时可提示
     */
    public static boolean checkCacheable(Context context, String id, DownloadType type, boolean hasToast) {
        // The toast appears only when a task exists and hasToast is set; the second isTaskPresent
        // call supplies the return value in either case.
        if (isTaskPresent(id, type) && hasToast) {
            CustomToast toast = CustomToast.makeText(context, "该视频已在缓存列表中，\n无法缓存", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
        return isTaskPresent(id, type);
    }

    /**
     * 是否已存在对应的下载任务，出错时按已存在处理
     */
    public static boolean isTaskPresent(String vodid, DownloadType type) {
        try {
            boolean taskPresent = false;
            // Ids are compared as text: videoId for Video and roomId for Playback, so vodid "42"
            // matches a task whose videoId is 42. For any other type nothing matches and the
            // result is false. getDownloadTasks is fetched anew on every pass.
            for (int i = 0; i < getDownloadTasks().size(); i++) {
                if (type == DownloadType.Video) {
                    if (TextUtils.equals(String.valueOf(getDownloadTasks().get(i).getVideoDownloadInfo().videoId), vodid)) {
                        taskPresent = true;
                        break;
                    }
                } else if (type == DownloadType.Playback) {
                    if (TextUtils.equals(String.valueOf(getDownloadTasks().get(i).getVideoDownloadInfo().roomId), vodid)) {
                        taskPresent = true;
                        break;
                    }
                }

            }
            return taskPresent;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns an empty list when obtaining the manager throws; otherwise it returns whatever
     * VodDownloadManager.getAllTasks gives, which is null when that manager has no download
     * manager.
     */
    public static List<DownloadTask> getDownloadTasks() {
        List<DownloadTask> allTasks = new ArrayList<>();
        try {
            allTasks = VodDownloadManager.getInstance(x.app()).getAllTasks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allTasks;
    }
}
