/*
 * Tracks replay downloads handed to the Gensee VodDownLoader and saves their list as JSON in
 * private preferences. init must run before any call that touches prefs or the loader. It loads
 * the saved list once and registers this object as the loader's listener. Each loader callback
 * updates the matching entry's state or progress and, on a state change, saves the list. It then
 * forwards the event to every added listener, iterating over a copy so that a listener may add or
 * remove listeners during the call.
 */
package download;

import org.xutils.ex.DbException;
import android.content.Context;
import android.content.SharedPreferences;

import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prisavan.zhanshi.ZhanShiDownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The ZhanShi (Gensee) replay downloads: hands each to the Gensee VodDownLoader, keeps their
 * list and states in preferences and passes the loader's callbacks on to the listeners added.
 */
public class ZhanShiDownloadManager implements VodDownLoader.OnDownloadListener {

    /**
     * Created lazily under the class lock in getInstance; infos and listeners are plain lists with
     * no locking of their own.
     */
    private static ZhanShiDownloadManager instance;
    private final List<ZhanShiDownloadInfo> infos = new ArrayList<>();
    private final List<VodDownLoader.OnDownloadListener> listeners = new ArrayList<>();
    private SharedPreferences prefs;
    private VodDownLoader downLoader;
    /**
     * Set true by startDownload and set false by pauseDownloads, onDLFinish and onDLError;
     * setDownloading can override it. Nothing in this class reads it.
     */
    private boolean downloading;

    public static synchronized ZhanShiDownloadManager getInstance() {
        if (instance == null) {
            instance = new ZhanShiDownloadManager();
        }
        return instance;
    }

    public void init(Context context) {
        // A second init returns at once, so the saved list is not appended to infos twice and no
        // second loader is created.
        if (downLoader != null) return;
        Context app = context.getApplicationContext();
        prefs = app.getSharedPreferences("zhanshi_download", Context.MODE_PRIVATE);
        // Defaults to "[]", so on a first run nothing is saved yet and infos starts empty.
        List<ZhanShiDownloadInfo> saved = new Gson().fromJson(prefs.getString("list", "[]"), new TypeToken<List<ZhanShiDownloadInfo>>() {
        }.getType());
        infos.addAll(saved);
        downLoader = VodDownLoader.instance(app, this, app.getExternalFilesDir("zhanshi").getAbsolutePath());
    }

    public List<ZhanShiDownloadInfo> getAllTasks() {
        // Returns the live list, not a copy: callers see later changes, and any change they make
        // is what save() writes.
        return infos;
    }

    /**
     * Entries are split by whether their state is FINISH. Together with getDownloadingZhanShi,
     * every entry lands in exactly one of the two lists.
     */
    public List<ZhanShiDownloadInfo> getFinishedZhanShi() {
        List<ZhanShiDownloadInfo> list = new ArrayList<>();
        for (ZhanShiDownloadInfo info : infos) {
            if (info.getState() == VodDownLoadStatus.FINISH.getStatus()) list.add(info);
        }
        return list;
    }

    public List<ZhanShiDownloadInfo> getDownloadingZhanShi() {
        List<ZhanShiDownloadInfo> list = new ArrayList<>();
        for (ZhanShiDownloadInfo info : infos) {
            if (info.getState() != VodDownLoadStatus.FINISH.getStatus()) list.add(info);
        }
        return list;
    }

    public List<ZhanShiDownloadInfo> getDownloadList() {
        return getDownloadingZhanShi();
    }

    public void addDownloadListener(VodDownLoader.OnDownloadListener listener) {
        // Uses equals, so adding the same listener twice keeps only one registration and it is
        // notified once.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeDownloadListener(VodDownLoader.OnDownloadListener listener) {
        listeners.remove(listener);
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Adds the replay to the list (once) and, when start is set, hands it to the loader.
     */
    public void startDownload(String vodid, String label, String categorylabel, boolean start, long fileLength) throws DbException {
        // An existing vodid keeps its record, including its id and state; only the loader call is
        // repeated when start is set.
        ZhanShiDownloadInfo info = find(vodid);
        if (info == null) {
            info = new ZhanShiDownloadInfo();
            // The id is the creation time in milliseconds, so two records created in the same
            // millisecond would share it.
            info.setId(System.currentTimeMillis());
            info.setVodid(vodid);
            info.setLabel(label);
            info.setCategorylabel(categorylabel);
            info.setFileLength(fileLength);
            // New entries stay at BEGIN until the loader calls onDLStart, which moves them to
            // DOWNLOADING.
            info.setState(VodDownLoadStatus.BEGIN.getStatus());
            infos.add(info);
            save();
        }
        if (start) {
            downloading = true;
            downLoader.download(vodid);
        }
    }

    /**
     * Only asks the loader to stop. Entry states change when the loader answers with onDLStop, not
     * here.
     */
    public void pauseDownloads(List<String> vodids) {
        for (String vodid : vodids) {
            downLoader.stop(vodid);
        }
        downloading = false;
    }

    public void deleteDownload(String vodid) {
        downLoader.delete(vodid);
        // For an unknown vodid find returns null, and List.remove(null) then removes nothing; the
        // list is still saved.
        infos.remove(find(vodid));
        save();
    }

    public int getDownloadState(String vodid) {
        ZhanShiDownloadInfo info = find(vodid);
        // A vodid that is not in the list reports FAILED, the same as a download that errored.
        return info == null ? VodDownLoadStatus.FAILED.getStatus() : info.getState();
    }

    private ZhanShiDownloadInfo find(String vodid) {
        for (ZhanShiDownloadInfo info : infos) {
            // Linear search that returns the first entry whose vodid matches, or null if none
            // does.
            if (info.getVodid().equals(vodid)) return info;
        }
        return null;
    }

    private void setState(String vodid, VodDownLoadStatus status) {
        ZhanShiDownloadInfo info = find(vodid);
        if (info != null) {
            info.setState(status.getStatus());
            save();
        }
    }

    /**
     * Writes the whole list each time with apply(), so the write happens asynchronously and the
     * latest in-memory list wins.
     */
    private void save() {
        prefs.edit().putString("list", new Gson().toJson(infos)).apply();
    }

    @Override
    public void onDLPrepare(String vodid) {
        for (VodDownLoader.OnDownloadListener l : new ArrayList<>(listeners)) l.onDLPrepare(vodid);
    }

    @Override
    public void onDLStart(String vodid) {
        setState(vodid, VodDownLoadStatus.DOWNLOADING);
        for (VodDownLoader.OnDownloadListener l : new ArrayList<>(listeners)) l.onDLStart(vodid);
    }

    @Override
    public void onDLPosition(String vodid, int pos) {
        ZhanShiDownloadInfo info = find(vodid);
        // Progress changes only in memory and is not saved here; it reaches preferences with the
        // next state change that calls save().
        if (info != null) info.setProgress(pos);
        for (VodDownLoader.OnDownloadListener l : new ArrayList<>(listeners)) l.onDLPosition(vodid, pos);
    }

    @Override
    public void onDLStop(String vodid) {
        setState(vodid, VodDownLoadStatus.STOP);
        for (VodDownLoader.OnDownloadListener l : new ArrayList<>(listeners)) l.onDLStop(vodid);
    }

    @Override
    public void onDLFinish(String vodid, String loadPath) {
        ZhanShiDownloadInfo info = find(vodid);
        if (info != null) {
            // Progress is forced to 100 and the path set before setState saves, so the saved
            // record for a finished download carries both.
            info.setProgress(100);
            info.setFileSavePath(loadPath);
        }
        setState(vodid, VodDownLoadStatus.FINISH);
        downloading = false;
        for (VodDownLoader.OnDownloadListener l : new ArrayList<>(listeners)) l.onDLFinish(vodid, loadPath);
    }

    @Override
    public void onDLError(String vodid, int err) {
        setState(vodid, VodDownLoadStatus.FAILED);
        downloading = false;
        for (VodDownLoader.OnDownloadListener l : new ArrayList<>(listeners)) l.onDLError(vodid, err);
    }
}
