/*
 * Keeps the local records of cached on-demand videos and playbacks alongside the download SDK's
 * tasks. The shared instance loads every saved BaijiayunDownloadInfo row from the baijiayunvod
 * database into an in-memory list. addDownload saves a new row, updates the list and asks the SDK
 * to build and start a task; a failed build deletes the row again. Records and tasks are matched
 * through findTask by numeric id, where type 1 means the task's videoId and type 0 its roomId. The
 * preferred download definitions follow MainActivity.currentTag and are reapplied on every
 * getInstance call after the first.
 */
package baijiayun;

import android.content.Context;
import android.widget.Toast;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadService;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.download.constant.TaskStatus;
import com.prisavan.activities.MainActivity;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class VodDownloadManager {

    /**
     * In-memory copy of the database rows. getAllDownloadInfos hands out this same list, and
     * CacheVideoHelper counts its size toward the 100-video limit.
     */
    private final List<BaijiayunDownloadInfo> downloadInfos = new ArrayList<>();
    private DbManager db;
    private Context context;

    /**
     * SDK manager assigned in the constructor; being static, it is shared through the class rather
     * than held per instance.
     */
    public static DownloadManager downloadManager;

    /**
     * Order of definitions handed to the SDK. The initial value equals the case 0 order and is
     * replaced whenever the constructor or a later getInstance call runs.
     */
    private static List<VideoDefinition> preferredDefinitions = new ArrayList<>(Arrays.asList(
            VideoDefinition.SD, VideoDefinition.HD,
            VideoDefinition.SHD, VideoDefinition._720P,
            VideoDefinition._1080P
    ));


    public static VodDownloadManager instance;

    /**
     * The first call builds the instance with the given context. Later calls ignore the context,
     * but each one reapplies the definition order and calls loadDownloadInfo again.
     */
    public static VodDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VodDownloadManager.class) {
                if (instance == null)
                    instance = new VodDownloadManager(context);
            }
        } else {
            // 根据 MainActivity.currentTag 设置优先下载的清晰度顺序
            switch (MainActivity.currentTag) {
                // Tag 0 and any unknown tag prefer SD, then HD, then SHD; tag 1 starts with HD and
                // tag 2 with SHD. In every case 720P and 1080P come last, in that order.
                case 0:
                    preferredDefinitions = new ArrayList<>(Arrays.asList(
                            VideoDefinition.SD, VideoDefinition.HD,
                            VideoDefinition.SHD, VideoDefinition._720P,
                            VideoDefinition._1080P
                    ));
                    break;
                case 1:
                    preferredDefinitions = new ArrayList<>(Arrays.asList(
                            VideoDefinition.HD, VideoDefinition.SHD,
                            VideoDefinition.SD, VideoDefinition._720P,
                            VideoDefinition._1080P
                    ));
                    break;
                case 2:
                    preferredDefinitions = new ArrayList<>(Arrays.asList(
                            VideoDefinition.SHD, VideoDefinition.SD,
                            VideoDefinition.HD, VideoDefinition._720P,
                            VideoDefinition._1080P
                    ));
                    break;
                default:
                    preferredDefinitions = new ArrayList<>(Arrays.asList(
                            VideoDefinition.SD, VideoDefinition.HD,
                            VideoDefinition.SHD, VideoDefinition._720P,
                            VideoDefinition._1080P
                    ));
                    break;
            }
            downloadManager.setPreferredDefinitionList(preferredDefinitions);
            downloadManager.loadDownloadInfo();
        }
        return instance;
    }

    private VodDownloadManager(Context context) {
        this.context = context;
        // Rows persist in the xUtils database named baijiayunvod, version 1. A read failure is
        // only logged, which leaves the list empty.
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName("baijiayunvod")
                .setDbVersion(1);
        try {
            db = x.getDb(config);
            List<BaijiayunDownloadInfo> itemList = db.selector(BaijiayunDownloadInfo.class).findAll();
            if (itemList != null)
                for (BaijiayunDownloadInfo item : itemList)
                    downloadInfos.add(item);
        } catch (DbException e) {
            LogUtil.d(e.getMessage(), e);
        }

        // Downloaded files go under the app's private files directory, in ytk/baijiayunvod.
        downloadManager = DownloadService.getDownloadManager(context);
        //百家云点播缓存路径
        downloadManager.setTargetFolder(context.getFilesDir() + "/ytk/baijiayunvod/");
        // 根据 MainActivity.currentTag 设置优先下载的清晰度顺序
        switch (MainActivity.currentTag) {
            // Same tag-to-order mapping as in getInstance, applied here once when the instance is
            // first built.
            case 0:
                preferredDefinitions = new ArrayList<>(Arrays.asList(
                        VideoDefinition.SD, VideoDefinition.HD,
                        VideoDefinition.SHD, VideoDefinition._720P,
                        VideoDefinition._1080P
                ));
                break;
            case 1:
                preferredDefinitions = new ArrayList<>(Arrays.asList(
                        VideoDefinition.HD, VideoDefinition.SHD,
                        VideoDefinition.SD, VideoDefinition._720P,
                        VideoDefinition._1080P
                ));
                break;
            case 2:
                preferredDefinitions = new ArrayList<>(Arrays.asList(
                        VideoDefinition.SHD, VideoDefinition.SD,
                        VideoDefinition.HD, VideoDefinition._720P,
                        VideoDefinition._1080P
                ));
                break;
            default:
                preferredDefinitions = new ArrayList<>(Arrays.asList(
                        VideoDefinition.SD, VideoDefinition.HD,
                        VideoDefinition.SHD, VideoDefinition._720P,
                        VideoDefinition._1080P
                ));
                break;
        }
        downloadManager.setPreferredDefinitionList(preferredDefinitions);

        downloadManager.loadDownloadInfo();
    }


    public void addDownload(String categoryLabel, final String tvid, final String vodid, String token, String label, DownloadType type) throws DbException {
        DownloadTask task = null;
        if (type == DownloadType.Video) {
            // vodid must parse as a long, otherwise Long.valueOf throws NumberFormatException.
            // Video looks up an existing task by videoId (type 1) and Playback by roomId (type 0);
            // any other type leaves task null.
            task = findTask(Long.valueOf(vodid), 1);
        } else if (type == DownloadType.Playback) {
            task = findTask(Long.valueOf(vodid), 0);
        }
        BaijiayunDownloadInfo info = null;
        try {
            // An existing row with the same label and vodid is reused unchanged. A failed lookup
            // is printed and treated as no row, so a new one is created.
            info = db.selector(BaijiayunDownloadInfo.class)
                    .where("label", "=", label)
                    .and("vodid", "=", vodid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (info == null) {
            info = new BaijiayunDownloadInfo();
            info.setAutoRename(false);
            info.setAutoResume(true);

            info.setLabel(label);
            info.setTvid(tvid);
            info.setVodid(vodid);
            info.setToken(token);

            if (type == DownloadType.Video) {
                info.setType(1);
            } else if (type == DownloadType.Playback) {
                info.setType(0);
            }
            info.setCategorylabel(categoryLabel);

            // The file length is copied only when the SDK already holds a task for this id;
            // otherwise it stays unset.
            if (task != null)
                info.setFileLength(task.getTotalLength());

            info.setFileSavePath(null);
            info.setState(TaskStatus.Downloading.getType());

            try {
                // saveBindingId inserts the row and binds the generated id to info.
                db.saveBindingId(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // A record already in the list is put back at its old index, so list order stays stable; a
        // new record is appended at the end.
        if (downloadInfos.contains(info)) {
            int start = downloadInfos.indexOf(info);
            downloadInfos.remove(info);
            downloadInfos.add(start, info);
        } else
            downloadInfos.add(info);
        //下载
        if (type == DownloadType.Video) {
            // Only Video goes to startVideoDownload. Every other type, Playback included, reaches
            // startPlaybackDownload with vodid used as the room id.
            startVideoDownload(categoryLabel, Long.valueOf(vodid), token, info);
        } else {
            startPlaybackDownload(categoryLabel, Long.valueOf(vodid), token, info);
        }
    }

    private void startPlaybackDownload(String categoryLabel, long roomId, String token, BaijiayunDownloadInfo downloadInfo) {
        // The SDK builds the task, which is delivered to the main thread and started there. On
        // failure, a toast shows the error message and deleteDownload removes the record that
        // addDownload saved.
        if (downloadManager != null)
            downloadManager.newPlaybackDownloadTask(categoryLabel, roomId, 0, token, "BKWBJYInfo")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<DownloadTask>) downloadTask -> {
                                downloadTask.start();
                            },
                            (Consumer<Throwable>) e -> {
                                e.printStackTrace();
                                CustomToast toast = CustomToast.makeText(x.app(), "回放下载" + e.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                                deleteDownload(downloadInfo);
                            });
    }

    private void startVideoDownload(String categoryLabel, long videoId, String token, BaijiayunDownloadInfo downloadInfo) {
        if (downloadManager != null) {
            // Follows the same flow as playback, except the SDK builds a video task from the
            // videoId.
            downloadManager.newVideoDownloadTask(categoryLabel, videoId, token, "BKWBJYInfo")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<DownloadTask>) downloadTask -> {
                                downloadTask.start();
                            },
                            (Consumer<Throwable>) e -> {
                                e.printStackTrace();
                                CustomToast toast = CustomToast.makeText(x.app(), "点播下载" + e.getMessage(), Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                                deleteDownload(downloadInfo);
                            });
        }
    }

    /**
     * A record with no matching task is skipped here and in resumeDownload.
     */
    public void pauseDownload(BaijiayunDownloadInfo info) {
        if (downloadManager != null) {
            // info.getType() holds 1 for videos and 0 for playbacks, which are the codes findTask
            // expects.
            DownloadTask task = findTask(Long.parseLong(info.getVodid()), info.getType());
            if (task != null)
                task.pause();
        }
    }

    public void resumeDownload(BaijiayunDownloadInfo info) {
        if (downloadManager != null) {
            DownloadTask task = findTask(Long.parseLong(info.getVodid()), info.getType());
            if (task != null)
                task.start();
        }
    }

    public void deleteDownload(BaijiayunDownloadInfo info) throws DbException {
        // The SDK task, if one exists, is removed first, then the database row, then the in-memory
        // entry.
        DownloadTask task = findTask(Long.parseLong(info.getVodid()), info.getType());
        if (task != null) {
            downloadManager.deleteTask(task);
        }
        db.delete(info);
        downloadInfos.remove(info);
        updateDownloadInfo(info);
    }


    public void updateDownloadInfo(BaijiayunDownloadInfo info) throws DbException {
        db.update(info);
    }

    public List<BaijiayunDownloadInfo> getFinishedDownloads() {

        // Each call builds a new list of the records whose stored state equals TaskStatus.Finish.
        // getUnfinishedDownloads returns the rest, so together the two cover every record.
        List<BaijiayunDownloadInfo> result = new ArrayList<>();

        if (downloadInfos != null) {
            for (BaijiayunDownloadInfo info : downloadInfos) {
                if (info.getState() == TaskStatus.Finish.getType())
                    result.add(info);
            }
        }

        return result;
    }

    public List<BaijiayunDownloadInfo> getAllDownloadInfos() {

        List<BaijiayunDownloadInfo> result = new ArrayList<>();

        // Returns the internal list itself rather than a copy, so callers see later changes and
        // any change they make alters the manager's records.
        if (downloadInfos != null)
            return downloadInfos;

        return result;
    }

    public List<BaijiayunDownloadInfo> getUnfinishedDownloads() {
        List<BaijiayunDownloadInfo> result = new ArrayList<>();

        if (downloadInfos != null) {
            for (BaijiayunDownloadInfo info : downloadInfos) {
                if (info.getState() != TaskStatus.Finish.getType())
                    result.add(info);
            }
        }

        return result;
    }

    public List<DownloadTask> getAllTasks() {
        // Null when no download manager exists, and callers such as getDownloadTasks receive that
        // null.
        return downloadManager == null ? null : downloadManager.getAllTasks();
    }

    public DownloadTask findTask(long taskId, int type) {
        DownloadTask task = null;
        // Linear scan that returns the first task whose roomId (type 0) or videoId (type 1) equals
        // taskId, e.g. findTask(42, 1) returns the task with videoId 42. For any other type the
        // compared id stays 0, so only taskId 0 can match. Returns null when nothing matches.
        for (int i = 0; i < downloadManager.getAllTasks().size(); i++) {
            task = downloadManager.getAllTasks().get(i);
            long id = 0;
            if (type == 0) {
                id = task.getVideoDownloadInfo().roomId;
            } else if (type == 1) {
                id = task.getVideoDownloadInfo().videoId;
            }
            if (id == taskId)
                return task;
        }
        return null;
    }

}
