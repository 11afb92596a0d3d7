/*
 * Queues several videos at once. confirmAndDownload forwards to confirmMobileDownload, which on
 * mobile data first shows a network warning; startCachingVideos then asks for confirmation before
 * adding each video to VodDownloadManager. The four lists are read in parallel by index. Unlike
 * the single-video path in CacheVideoHelper, no purchase, duplicate or count-limit check happens
 * here.
 */
package baijiayun;

import android.view.View;
import android.widget.Toast;

import com.baijiayun.download.constant.DownloadType;
import com.prisavan.activities.BaseActivity;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Desc :  百家云 视频下载信息提示
 */

public class DownloadConfirmHelper {

    public static void confirmAndDownload(final BaseActivity activity, final boolean isAllowedMobileDownload, final ArrayList<String> tvids, final ArrayList<String> vodids, final ArrayList<String> tokens, final ArrayList<String> labels, final String title, final String label, final String fragmentClassName, final boolean isCheckMobile, final DownloadType type) {
        // fragmentClassName arrives as the suffix parameter and isCheckMobile as showToast, which
        // only decides whether the closing toast appears.
        confirmMobileDownload(activity, isAllowedMobileDownload, tvids, vodids, tokens, labels, title, label, fragmentClassName, isCheckMobile,type);
    }

    private static void confirmMobileDownload(final BaseActivity activity, final boolean isAllowedMobileDownload, final ArrayList<String> tvids, final ArrayList<String> vodids, final ArrayList<String> tokens, final ArrayList<String> labels, final String title, final String label, final String suffix, final boolean showToast, final DownloadType type) {

        // Only errors raised while the dialogs are being opened reach this catch and show the
        // error toast.
        try {
            if (!isAllowedMobileDownload) {
                activity.showDialogWithTwoButtons("提示", "当前处于移动数据网络，确定继续？", "确定", new ConfirmDialog.DialogButtonListener() {
                    @Override
                    public void onButtonClick(int which, View v) {
                        startCachingVideos(activity,tvids,vodids,tokens,labels,title, label, suffix, showToast,type);
                    }
                }, "取消", null);
            } else {
                startCachingVideos(activity, tvids, vodids, tokens, labels, title, label, suffix, showToast,type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CustomToast toast = CustomToast.makeText(activity, "下载出错", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    private static void startCachingVideos(final BaseActivity activity,final ArrayList<String> tvids, final ArrayList<String> vodids, final ArrayList<String> tokens, final ArrayList<String> labels, final String title, final String label, final String suffix, final boolean showToast,final DownloadType type) {
        activity.showDialogWithTwoButtons("提示", "确定缓存该视频课程么？", "确定", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View v) {
                try {
                    // The loop is bounded by tvids, so vodids, tokens and labels need at least as
                    // many entries. Every video shares the category label title(suffix), e.g.
                    // "Course(Week1)".
                    for (int i = 0; i < tvids.size(); i++) {
                        VodDownloadManager.getInstance(activity).addDownload(title + "(" + suffix + ")", tvids.get(i), vodids.get(i), tokens.get(i),labels.get(i), type);
                    }
                    if (showToast) {
                        CustomToast toast = CustomToast.makeText(x.app(), "已开始下载，\n本视频请在缓存目录3中查看", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                } catch (DbException e) {
                    // A DbException from any addDownload ends the loop at that index, so earlier
                    // videos stay queued while later ones and the toast are skipped.
                    e.printStackTrace();
                }
            }
        }, "取消", null);
    }
}
