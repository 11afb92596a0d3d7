/*
 * Keeps video downloads as rows in a local xUtils database and runs them as HTTP file downloads on
 * one PriorityExecutor created with a size of 2. Unfinished rows are loaded into downloadList
 * once, when the singleton is built, and that list is what callers and the queue walk. Each
 * running download has one DownloadCallback in callbackMap. Its callbacks save the new state and
 * progress to the database and forward them to a bound row holder, if there is one. When a
 * download ends in any way, its callback leaves the map and the next item still WAITING is
 * started, so queued items run one after another.
 */
package com.prisavan.offline;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.download.StorageUtils;

/**
 * 视频下载管理：记录存在数据库里，下载排队进行，状态回调给列表的行
 */
public class VideoDownloadManager {

    /**
     * Created lazily by getInstance. There is one manager per process, so its list and map are
     * shared by every screen.
     */
    private static VideoDownloadManager instance;

    /**
     * Stays null if opening the database failed in the constructor; that error is only logged.
     */
    private DbManager db;
    /**
     * 未完成的下载，正在下载的列表直接使用它
     */
    private final List<DownloadVideoInfo> downloadList = new ArrayList<>();
    /**
     * Holds a callback only while its request is live. start checks it to avoid starting an item
     * twice, and startNextWaiting checks it to skip running items. Lookups use the same info
     * objects held in downloadList.
     */
    private final Map<DownloadVideoInfo, DownloadCallback> callbackMap = new ConcurrentHashMap<>();
    /**
     * Passed to every request through setExecutor, so all downloads share this one executor.
     */
    private final Executor executor = new PriorityExecutor(2, true);

    private VideoDownloadManager() {
        try {
            db = x.getDb(new DbManager.DaoConfig().setDbName("videodownload").setDbVersion(1));
            // Only rows whose state is not FINISHED come back, so finished downloads never enter
            // downloadList. They are read from the database again by getAllVideos.
            List<DownloadVideoInfo> saved = db.selector(DownloadVideoInfo.class)
                    .where("state", "!=", DownloadState.FINISHED.value()).findAll();
            if (saved != null)
                downloadList.addAll(saved);
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot build two managers, each with its
     * own list and map.
     */
    public static synchronized VideoDownloadManager getInstance() {
        if (instance == null)
            instance = new VideoDownloadManager();
        return instance;
    }

    /**
     * 加入缓存列表；startNow为false时排队等待前面的下载完成
     */
    public void addDownload(String url, String label, String urlid, String categorylabel, boolean startNow) throws DbException {
        DownloadVideoInfo info = new DownloadVideoInfo();
        info.setUrl(url);
        info.setLabel(label);
        info.setUrlid(urlid);
        info.setCategorylabel(categorylabel);
        String dir = StorageUtils.getVideoDownloadDir(x.app());
        // mkdirs does nothing when the directory already exists.
        new File(dir).mkdirs();
        // No separator is added between dir and the file name, and the name depends only on urlid.
        // A second download of the same urlid therefore targets the same file.
        info.setFileSavePath(dir + urlid + ".mp4");
        info.setAutoResume(true);
        info.setAutoRename(false);
        info.setState(DownloadState.WAITING);
        // saveBindingId inserts the row and writes the generated id back into info. The later
        // update and delete calls work through that id.
        db.saveBindingId(info);
        downloadList.add(info);
        // Starts at once when asked to, or when nothing is running. Otherwise the item stays
        // WAITING in downloadList until a running download ends and startNextWaiting reaches it.
        // Example: one callback in the map and startNow false, so this item waits.
        if (startNow || callbackMap.isEmpty())
            start(info, null);
    }

    /**
     * 开始或继续一个下载，holder接收它的状态
     */
    public void addDownload(String url, String label, String urlid, String savePath, String categorylabel,
                            boolean autoResume, boolean autoRename, BaseDownloadHolder2 holder) throws DbException {
        // Only unfinished items are searched. A urlid already in the list reuses its stored url
        // and path, and the arguments are used only when a new entry is made.
        DownloadVideoInfo info = findByUrlid(urlid);
        if (info == null) {
            info = new DownloadVideoInfo();
            info.setUrl(url);
            info.setLabel(label);
            info.setUrlid(urlid);
            info.setFileSavePath(savePath);
            info.setCategorylabel(categorylabel);
            info.setAutoResume(autoResume);
            info.setAutoRename(autoRename);
            info.setState(DownloadState.WAITING);
            db.saveBindingId(info);
            downloadList.add(info);
        }
        // Always starts now, whatever else is running. If the item already has a live request,
        // start only rebinds the holder.
        start(info, holder);
    }

    /**
     * Binds the holder first so the row shows this info even when the download is already running.
     * With an existing callback no second request is made; the holder is swapped in, and passing
     * null detaches the previous one.
     */
    private void start(DownloadVideoInfo info, BaseDownloadHolder2 holder) throws DbException {
        if (holder != null)
            holder.bindInfo(info);
        DownloadCallback callback = callbackMap.get(info);
        if (callback != null) {
            callback.holder = holder;
            return;
        }
        callback = new DownloadCallback(info, holder);
        // State is reset to WAITING and stored before the request, so a STOPPED or ERROR item
        // reads as queued until onStarted.
        info.setState(DownloadState.WAITING);
        db.update(info);
        RequestParams params = new RequestParams(info.getUrl());
        // Resume continues a partial file at the save path instead of starting from zero.
        params.setAutoResume(info.isAutoResume());
        params.setAutoRename(info.isAutoRename());
        params.setSaveFilePath(info.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        // The Cancelable is kept on the callback so resumeVideo can stop this request later.
        callback.cancelable = x.http().get(params, callback);
        callbackMap.put(info, callback);
    }

    /**
     * Starts the first WAITING item in list order that has no live request, then returns. At most
     * one download starts per call, and STOPPED or ERROR items are never picked.
     */
    private void startNextWaiting() {
        for (DownloadVideoInfo info : downloadList) {
            if (info.getState() == DownloadState.WAITING && !callbackMap.containsKey(info)) {
                try {
                    start(info, null);
                } catch (DbException e) {
                    LogUtil.e(e.getMessage(), e);
                }
                return;
            }
        }
    }

    /**
     * 点击正在下载或等待中的视频：暂停它
     */
    public void resumeVideo(DownloadVideoInfo info) {
        // Cancels the live request if there is one; the callback then records STOPPED, and its
        // onFinished starts the next waiting item. An item with no live request is left as it is.
        DownloadCallback callback = callbackMap.get(info);
        if (callback != null)
            callback.cancelable.cancel();
    }

    /**
     * Any live request is cancelled before the row, the list entry and the file are removed. A
     * finished video also works here: with no callback the cancel is skipped, and the list remove
     * finds nothing.
     */
    public void deleteVideo(DownloadVideoInfo info) throws DbException {
        resumeVideo(info);
        db.delete(info);
        downloadList.remove(info);
        StorageUtils.deleteFile(info.getFileSavePath());
    }

    public void deleteDownload(DownloadVideoInfo info) throws DbException {
        deleteVideo(info);
    }

    /**
     * Checks the database, not downloadList, so finished downloads count too. A database error is
     * logged and reported as false.
     */
    public boolean isInDownloadList(String urlid) {
        try {
            return db.selector(DownloadVideoInfo.class).where("urlid", "=", urlid).findFirst() != null;
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Linear search of the in-memory unfinished list; returns the first match or null.
     */
    private DownloadVideoInfo findByUrlid(String urlid) {
        for (DownloadVideoInfo info : downloadList) {
            if (info.getUrlid().equals(urlid))
                return info;
        }
        return null;
    }

    /**
     * Returns the live list itself. Removals by the manager, such as in onSuccess, show up in it,
     * and a caller that changes it changes the queue.
     */
    public List<DownloadVideoInfo> getDownloadList() {
        return downloadList;
    }

    /**
     * New list holding the items in WAITING or STARTED; STOPPED and ERROR items are left out.
     */
    public List<DownloadVideoInfo> getDownloadingTasks() {
        List<DownloadVideoInfo> result = new ArrayList<>();
        for (DownloadVideoInfo info : downloadList) {
            if (info.getState() == DownloadState.WAITING || info.getState() == DownloadState.STARTED)
                result.add(info);
        }
        return result;
    }

    /**
     * Reads every row, finished or not, on each call. An error or a null result gives an empty
     * list, never null.
     */
    public List<DownloadVideoInfo> getAllVideos() {
        try {
            List<DownloadVideoInfo> all = db.findAll(DownloadVideoInfo.class);
            if (all != null)
                return all;
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    public List<DownloadVideoInfo> getAllTasks() {
        return getAllVideos();
    }

    public List<DownloadVideoInfo> getFinishedVideos() {
        List<DownloadVideoInfo> result = new ArrayList<>();
        for (DownloadVideoInfo info : getAllVideos()) {
            if (info.getState() == DownloadState.FINISHED)
                result.add(info);
        }
        return result;
    }

    /**
     * Copy of downloadList, so callers can change it without touching the queue.
     */
    public List<DownloadVideoInfo> getUnfinishedVideos() {
        return new ArrayList<>(downloadList);
    }

    public List<DownloadVideoInfo> getDownloadingVideos() {
        return getUnfinishedVideos();
    }

    public List<DownloadVideoInfo> getCachedVideos() {
        return getFinishedVideos();
    }

    public List<DownloadVideoInfo> getVideoInfoList() {
        return getFinishedVideos();
    }

    public List<DownloadVideoInfo> getCachedVideoInfoList() {
        return getUnfinishedVideos();
    }

    /**
     * Writes the whole row. Failures are only logged, so a database error does not throw out of a
     * download callback.
     */
    private void save(DownloadVideoInfo info) {
        try {
            db.update(info);
        } catch (DbException e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    private class DownloadCallback implements Callback.ProgressCallback<File> {
        private final DownloadVideoInfo info;
        /**
         * Not final: start replaces it when a new row binds to a download that is already running.
         */
        private BaseDownloadHolder2 holder;
        private Callback.Cancelable cancelable;

        DownloadCallback(DownloadVideoInfo info, BaseDownloadHolder2 holder) {
            this.info = info;
            this.holder = holder;
        }

        @Override
        public void onWaiting() {
            info.setState(DownloadState.WAITING);
            save(info);
            if (holder != null)
                holder.onWaiting();
        }

        @Override
        public void onStarted() {
            info.setState(DownloadState.STARTED);
            save(info);
            if (holder != null)
                holder.onStarted2();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Only download progress is handled; calls with isDownloading false return at once.
            if (!isDownloading)
                return;
            info.setState(DownloadState.STARTED);
            info.setFileLength(total);
            // Whole percent, computed in long before the cast: total 2000 and current 500 give
            // 500*100/2000 = 25. An unknown length (total 0 or less) shows 0.
            info.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            save(info);
            if (holder != null)
                holder.onProgress2(total, current);
            // The time and byte count are set after the holder is notified, so during onProgress2
            // the info still holds the previous sample.
            info.setLoadingdata(System.currentTimeMillis());
            info.setCurrentold(current);
        }

        @Override
        public void onSuccess(File result) {
            info.setState(DownloadState.FINISHED);
            info.setProgress(100);
            // The length and path are taken from the file actually written, which can differ from
            // the planned path when auto-rename is on.
            info.setFileLength(result.length());
            info.setFileSavePath(result.getAbsolutePath());
            save(info);
            // The item leaves downloadList, but its row stays in the database as FINISHED, where
            // getFinishedVideos finds it.
            downloadList.remove(info);
            if (holder != null)
                holder.onFinished(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // ERROR items are not picked by startNextWaiting; they run again only through a direct
            // start, such as the holder-taking addDownload.
            info.setState(DownloadState.ERROR);
            save(info);
            if (holder != null)
                holder.onFailed(ex, isOnCallback);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            // Reached after cancel, as called by resumeVideo and deleteVideo. STOPPED keeps the
            // item out of the automatic queue.
            info.setState(DownloadState.STOPPED);
            save(info);
            if (holder != null)
                holder.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel. Removing the entry first lets startNextWaiting
            // treat this item as idle and lets a later start build a fresh request for it.
            callbackMap.remove(info);
            startNextWaiting();
        }
    }
}
