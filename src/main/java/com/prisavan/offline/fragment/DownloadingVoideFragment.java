/*
 * Shows every unfinished download in one ListView, drawn from three sources: plain videos from
 * VideoDownloadManager, ZhanShi items from ZhanShiDownloadManager and Baijiayun items from
 * VodDownloadManager. Positions are laid end to end: first the video list, then ZhanShi, then
 * Baijiayun. The click handler, deleteSelected and getView each turn a position into an index by
 * subtracting the sizes of the lists before it. In edit mode a click toggles the position in the
 * host DownloadingActivity's selectedItems, which deleteSelected later resolves; otherwise a click
 * pauses, resumes or restarts the item by state. Progress reaches rows through ItemHolder
 * callbacks, ZhanShi listener calls routed through uiHandler, and per-row DownloadTask listeners.
 */
package com.prisavan.offline.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.download.DownloadListener;
import com.baijiayun.download.DownloadTask;
import com.prisavan.R;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.offline.BaseDownloadHolder2;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.offline.activity.DownloadingActivity;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.zhanshi.ZhanShiDownloadInfo;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import baijiayun.VodDownloadManager;
import app.download.StorageUtils;
import app.util.NetworkUtil;
import download.ZhanShiDownloadManager;

/**
 * Implements VodDownLoader.OnDownloadListener so it can be registered with ZhanShiDownloadManager;
 * the onDL* callbacks keep zhanShiList and the ZhanShi rows current.
 */
@SuppressLint("ValidFragment")
public class DownloadingVoideFragment extends BaseFragmentNew  implements VodDownLoader.OnDownloadListener {
    /**
     * First segment of the list: positions 0 to size-1 map straight to this list. Entries leave it
     * in deleteSelected and in ItemHolder.onFinished.
     */
    public List<DownloadVideoInfo> downloadingVideos;
    /**
     * Second segment, starting at downloadingVideos.size(). Each onDL* callback replaces it with a
     * fresh list from the manager.
     */
    public List<ZhanShiDownloadInfo> zhanShiList;
    /**
     * Third segment, starting after both other lists. The Baijiayun onFinish callback reloads it
     * with getUnfinishedDownloads, so finished tasks drop out.
     */
    public List<BaijiayunDownloadInfo> baijiayunList;
    public VideoDownloadManager videoDownloader;
    public ZhanShiDownloadManager zhanShiDownloader;
    private VodDownloadManager baijiayunDownloader;
    private ListView listView;
    private DownloadPopup popup;
    private DownloadingVoideFragment.DownloadAdapter adapter;
    /**
     * Caches the row View for each plain video, keyed by urlid. getView reuses it instead of
     * convertView, so a video keeps the same ItemHolder the downloader reports to. startSelected
     * reads the holder back from here.
     */
    private HashMap<String, View> itemViews = new HashMap<String, View>();
    /**
     * Host activity, cast in onCreate. It holds isEditing and selectedItems, which the click
     * handler and adapter read.
     */
    private DownloadingActivity activity;
    /**
     * The selected* fields are set by a normal (non-edit) click and read afterwards by
     * pauseSelected and startSelected. Only the one that matches the clicked segment is refreshed.
     */
    private DownloadVideoInfo selectedVideo;
    private ZhanShiDownloadInfo selectedZhanShi;
    private BaijiayunDownloadInfo selectedBaijiayun;
    /**
     * True when the clicked position lies beyond the plain video list. It picks the holder type in
     * edit mode and the branch in pauseSelected and startSelected.
     */
    private boolean inOtherList = false; //是否在展视或百家云列表
    /**
     * Only meaningful together with inOtherList: it separates the Baijiayun segment from the
     * ZhanShi segment.
     */
    private boolean isBaijiayun; //是否是百家云

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity. It
        // runs in onCreate, so activity is ready when onCreateView passes it to
        // VodDownloadManager.getInstance.
        activity = (DownloadingActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_downloading_voide_fragement_layout, null, false);
        videoDownloader = VideoDownloadManager.getInstance();
        zhanShiDownloader = ZhanShiDownloadManager.getInstance();
        baijiayunDownloader = VodDownloadManager.getInstance(activity);
        // The three lists must be loaded before initList, because the adapter's getCount reads all
        // of them.
        downloadingVideos = videoDownloader.getDownloadList();
        zhanShiList = zhanShiDownloader.getDownloadList();
        baijiayunList = baijiayunDownloader.getUnfinishedDownloads();

        // Created before the adapter, because getView may show it on the first video row.
        popup = new DownloadPopup(context);
        // Wires the adapter and the click handler to the freshly inflated view.
        initList(view);
        // Registers this fragment for ZhanShi callbacks; the onDL* methods below refresh the
        // matching row. Removed again in onDestroyView, so a new view registers anew.
        ZhanShiDownloadManager.getInstance().addDownloadListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZhanShiDownloadManager.getInstance().removeDownloadListener(this);
    }

    private void initList(View view) {
        listView = (ListView) view.findViewById(R.id.downloading_voide_lv);
        // When getCount is zero, the ListView shows the noloading view instead of rows.
        listView.setEmptyView(view.findViewById(R.id.noloading));
        adapter = new DownloadingVoideFragment.DownloadAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Instrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // In edit mode a click only toggles selection. Rows are not paused or started.
                if (activity.isEditing) {
                    // Decides which holder class the row's tag holds. For example, with 3 videos,
                    // position 2 is a video row with an ItemHolder, and position 3 is a ZhanShi or
                    // Baijiayun row with a ViewHolder.
                    if (downloadingVideos != null && downloadingVideos.size() > position) {
                        inOtherList = false;
                    } else {
                        inOtherList = true;
                    }
                    if (activity.isItemSelected(position)) {
                        // Passing an Integer object makes List.remove(Object) delete the matching
                        // value. remove(int) would instead delete whatever sits at that index of
                        // selectedItems.
                        activity.selectedItems.remove(new Integer(position));
                        if (inOtherList) {
                            DownloadingVoideFragment.DownloadAdapter.ViewHolder viewHolder = (DownloadingVoideFragment.DownloadAdapter.ViewHolder) view.getTag();
                            viewHolder.checkBox.setSelected(false);
                        } else {
                            DownloadingVoideFragment.DownloadAdapter.ItemHolder holder = (DownloadingVoideFragment.DownloadAdapter.ItemHolder) view.getTag();
                            holder.checkBox.setSelected(false);
                        }
                    } else {
                        activity.selectedItems.add(new Integer(position));
                        if (inOtherList) {
                            DownloadingVoideFragment.DownloadAdapter.ViewHolder viewHolder = (DownloadingVoideFragment.DownloadAdapter.ViewHolder) view.getTag();
                            viewHolder.checkBox.setSelected(true);
                        } else {
                            DownloadingVoideFragment.DownloadAdapter.ItemHolder holder = (DownloadingVoideFragment.DownloadAdapter.ItemHolder) view.getTag();
                            holder.checkBox.setSelected(true);
                        }
                    }
                    // Lets the activity update its selection UI after the toggle.
                    activity.refreshSelectionState();
                } else {
                    DownloadState state = null;
                    if (downloadingVideos != null && downloadingVideos.size() > position) {
                        // getItemAtPosition goes through adapter.getItem, which reads
                        // downloadingVideos. That is valid here because this branch covers only
                        // the first segment.
                        DownloadVideoInfo downloadVideoInfo = (DownloadVideoInfo) parent.getItemAtPosition(position);
                        selectedVideo = downloadVideoInfo;
                        state = selectedVideo.getState();
                        inOtherList = false;
                        isBaijiayun = false;
                    } else {
                        inOtherList = true;
                        // Example with 2 videos and 3 ZhanShi items: position 4 is below 5, so it
                        // picks zhanShiList index 4-2=2. Position 5 falls through to baijiayunList
                        // index 5-3-2=0.
                        if (zhanShiList != null && zhanShiList.size() + (downloadingVideos == null ? 0 : downloadingVideos.size()) > position) {
                            isBaijiayun = false;
                            selectedZhanShi = zhanShiList.get(position - (downloadingVideos == null ? 0 : downloadingVideos.size()));
                            state = DownloadState.fromCode(selectedZhanShi.getState());
                        } else {
                            isBaijiayun = true;
                            selectedBaijiayun = baijiayunList.get(position - (zhanShiList == null ? 0 : zhanShiList.size()) - (downloadingVideos == null ? 0 : downloadingVideos.size()));
                            state = DownloadState.fromCode(selectedBaijiayun.getState());
                        }
                    }
                    // Baijiayun states are converted with DownloadState.fromCode; the other two
                    // kinds share the second switch.
                    if (inOtherList && isBaijiayun) {
                        // WAITING and STARTED pause the task. FINISHED, STOPPED and CANCEL restart
                        // it after the network check.
                        switch (state) {
                            case WAITING:
                            case STARTED:
                                pauseSelected();
                                break;
                            case FINISHED:
                            case STOPPED:
                            case CANCEL:
                                checkNetworkThenStart();
                                break;
                            case ERROR:
                                Toast toast = Toast.makeText(x.app(), "已经下载完成", Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                                break;
                        }
                    } else {//开始、暂停
                        // WAITING and STARTED pause a ZhanShi item, but for a plain video they call
                        // resumeVideo; STOPPED and ERROR restart after a network check.
                        switch (state) {
                            case WAITING: //等待中、下载中
                            case STARTED:
                                if (inOtherList) {
                                    pauseSelected();
                                } else {
                                    videoDownloader.resumeVideo(selectedVideo);
                                }
                                break;
                            case FINISHED: //已完成
                                // A finished plain video or ZhanShi item only shows a toast
                                // meaning "already downloaded"; nothing is started.
                                Toast toast = Toast.makeText(x.app(), "已经下载完成", Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                                break;
                            case STOPPED:
                            case ERROR:
                                checkNetworkThenStart();
                                break;
                        }
                    }
                }
            }
        });
        // Draws the first set of rows right after the adapter is attached.
        adapter.notifyDataSetChanged();
    }

    //暂停
    private void pauseSelected() {
        // Depends on isBaijiayun and selectedBaijiayun or selectedZhanShi, as set by the last
        // click. The click handler calls this only for items outside the plain video list.
        if (isBaijiayun) {
            baijiayunDownloader.pauseDownload(selectedBaijiayun);
        } else {
            List<String> list = new ArrayList<String>();
            // Marks the item stopped before asking the manager to pause, so the row reads as
            // stopped even before onDLStop arrives.
            selectedZhanShi.setState(VodDownLoadStatus.STOP.getStatus());
            list.add(selectedZhanShi.getVodid());
            // pauseDownloads takes a list of vodids; here it is a one-element list.
            zhanShiDownloader.pauseDownloads(list);
        }
    }

    //删除
    public void deleteSelected() {
        //删除视频
        ArrayList<DownloadVideoInfo> deleteList = new ArrayList<DownloadVideoInfo>();
        ArrayList<ZhanShiDownloadInfo> deleteZhanshiList = new ArrayList<>();
        ArrayList<BaijiayunDownloadInfo> deleteBaijiayunList = new ArrayList<>();
        for (Integer i : activity.selectedItems) {
            // Same segment test as the click handler: an index below the video list size is a
            // video.
            if (downloadingVideos != null && downloadingVideos.size() > new Integer(i)) {
                deleteList.add(downloadingVideos.get(new Integer(i).intValue()));
            } else {
                if (zhanShiList != null && zhanShiList.size() + (downloadingVideos == null ? 0 : downloadingVideos.size()) > new Integer(i).intValue()) {
                    deleteZhanshiList.add(zhanShiList.get(new Integer(i).intValue() - (downloadingVideos == null ? 0 : downloadingVideos.size())));
                } else {
                    // Subtracts both earlier segment sizes to get the Baijiayun index.
                    deleteBaijiayunList.add(baijiayunList.get(new Integer(i) - (downloadingVideos == null ? 0 : downloadingVideos.size()) - (zhanShiList == null ? 0 : zhanShiList.size())));
                }
            }
        }
        for (DownloadVideoInfo info : deleteList) {//删除下载视频
            try {
                // The video leaves the local list only when deleteVideo does not throw. After a
                // DbException it stays and still shows.
                videoDownloader.deleteVideo(info);
                downloadingVideos.remove(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        //删除下载展视回看
        for (ZhanShiDownloadInfo info : deleteZhanshiList) {
            zhanShiDownloader.deleteDownload(info.getVodid());
            zhanShiList.remove(info);
        }
        //删除下载百家云
        for (BaijiayunDownloadInfo info : deleteBaijiayunList) {
            try {
                // Unlike the video loop, the Baijiayun entry below is removed from the list even
                // when deleteDownload throws DbException.
                baijiayunDownloader.deleteDownload(info);
            } catch (DbException e) {
                e.printStackTrace();
            }
            baijiayunList.remove(info);
        }
        // Lets the activity leave edit mode if nothing is left to edit.
        finishIfEmpty();
    }

    //删除的时候, 如果删除的是全部的项, 则退出编辑模式
    public void finishIfEmpty() {
        // The test reads downloadingVideos alone; the ZhanShi and Baijiayun lists play no part in
        // it. It is also called from the ZhanShi and Baijiayun finish callbacks.
        if (downloadingVideos.size() == 0 &&
                activity.isEditing) {
            activity.exitEditMode();
        }
    }

    public void refreshAdapter() {
        // Public entry for redrawing all rows from outside the fragment, for example after edit
        // mode changes which checkboxes getView shows.
        adapter.notifyDataSetChanged();

    }

    /**
     * 检查网络
     */
    private void checkNetworkThenStart() {
        // Two checks run in turn. ensureNetwork shows the settings dialog and returns false when
        // no network is available. After that, a null NetworkInfo shows a plain message instead,
        // and nothing starts.
        if (ensureNetwork()) {
            if (NetworkUtil.getNetworkInfo(activity) == null) {
                showMessageDialog("网络连接异常，请检查网络设置！");
                return;
            }
            startSelected();
        }
    }

    private void startSelected() {//重新开始
        // Uses the segment flags and selected item from the last click, so it must follow a click
        // that set them.
        if (inOtherList) {
            if (isBaijiayun) {
                baijiayunDownloader.resumeDownload(selectedBaijiayun);
            } else {
                // Sets the manager's downloading flag before startDownload is called for this
                // vodid.
                zhanShiDownloader.setDownloading(true);
                try {
                    zhanShiDownloader.startDownload(selectedZhanShi.getVodid(), selectedZhanShi.getLabel(), selectedZhanShi.getCategorylabel(), true, 0L);
                } catch (DbException e) {
                    Toast toast = Toast.makeText(x.app(), "开始下载失败", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        } else {
            try {
                // The view comes from itemViews, which getView fills when the row is bound. Its
                // ItemHolder is passed in so the downloader's callbacks redraw this same row.
                View view = itemViews.get(selectedVideo.getUrlid());
                videoDownloader.addDownload(selectedVideo.getUrl(), selectedVideo.getLabel(), selectedVideo.getUrlid(),
                        selectedVideo.getFileSavePath(), selectedVideo.getCategorylabel(),
                        selectedVideo.isAutoResume(), selectedVideo.isAutoRename(), (BaseDownloadHolder2) view.getTag());
            } catch (DbException e) {
                Toast toast = Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * Returns false at once when no network is available. The dialog does not block, so the caller
     * never waits for the user's choice. The confirm button opens the system settings screen; the
     * cancel button only closes the dialog.
     */
    private boolean ensureNetwork() {
        boolean isNetWorkPass = true;
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            // 无网络时提示去设置
            isNetWorkPass = false;
            activity.showDialogWithTwoButtons(getString(R.string.app_alert), getString(R.string.app_no_network),
                    getString(R.string.app_confirm),
                    new ConfirmDialog.DialogButtonListener() {

                        @Override
                        public void onButtonClick(int which, View view) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);//跳转系统设置界面
                            startActivity(intent);
                        }
                    }, getString(R.string.app_cancel),
                    new ConfirmDialog.DialogButtonListener() {

                        @Override
                        public void onButtonClick(int which, View view) {
                        }
                    });
        }
        return isNetWorkPass;
    }

    @Override
    public void onRecordInfo(String vodid, long counts,long curr, long hints) {

    }

    /**
     * ZhanShi callbacks may arrive off the main thread, so every onDL* method updates the data and
     * then posts to uiHandler to touch views.
     */
    @Override
    public void onDLFinish(String vodid, String loadPath) {
        // Finds the matching entry by vodid, reads its state from the manager and stores the saved
        // file path. It then replaces zhanShiList with the manager's list.
        for (int i = 0; i < zhanShiList.size(); i++) {
            if (TextUtils.equals(vodid, zhanShiList.get(i).getVodid())) {
                ZhanShiDownloadInfo zhanShiDownloadInfo = zhanShiList.get(i);
                int state = zhanShiDownloader.getDownloadState(vodid);
                zhanShiDownloadInfo.setState(state);
                zhanShiDownloadInfo.setFileSavePath(loadPath);
                break;
            }
        }
        zhanShiList = zhanShiDownloader.getDownloadList();
        // finishIfEmpty touches the activity's edit mode, so it is posted to run on the handler's
        // thread ahead of the refresh message.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                finishIfEmpty();
            }
        });
        uiHandler.sendEmptyMessage(RefreshAdapter);
    }

    @Override
    public void onDLPrepare(String vodid) {
        // Same pattern as onDLFinish: update the matching entry's state, reload the list and ask
        // uiHandler to redraw.
        for (int i = 0; i < zhanShiList.size(); i++) {
            if (TextUtils.equals(vodid, zhanShiList.get(i).getVodid())) {
                ZhanShiDownloadInfo zhanShiDownloadInfo = zhanShiList.get(i);
                int state = zhanShiDownloader.getDownloadState(vodid);
                zhanShiDownloadInfo.setState(state);
                break;
            }
        }
        zhanShiList = zhanShiDownloader.getDownloadList();
        uiHandler.sendEmptyMessage(RefreshAdapter);
    }

    @Override
    public void onDLPosition(String vodid, int pos) {
        // Besides the state, stores pos as the item's progress. updateZhanShiItem draws it in the
        // progress bar and as a percent.
        for (int i = 0; i < zhanShiList.size(); i++) {
            if (TextUtils.equals(vodid, zhanShiList.get(i).getVodid())) {
                ZhanShiDownloadInfo zhanShiDownloadInfo = zhanShiList.get(i);
                int state = zhanShiDownloader.getDownloadState(vodid);
                zhanShiDownloadInfo.setState(state);
                zhanShiDownloadInfo.setProgress(pos);
                break;
            }
        }
        zhanShiList = zhanShiDownloader.getDownloadList();
        uiHandler.sendEmptyMessage(RefreshAdapter);
    }

    @Override
    public void onDLStart(String vodid) {
        // Start, stop and error callbacks only refresh the state code. updateZhanShiItem then
        // picks the label.
        for (int i = 0; i < zhanShiList.size(); i++) {
            if (TextUtils.equals(vodid, zhanShiList.get(i).getVodid())) {
                ZhanShiDownloadInfo zhanShiDownloadInfo = zhanShiList.get(i);
                int state = zhanShiDownloader.getDownloadState(vodid);
                zhanShiDownloadInfo.setState(state);
                break;
            }
        }
        zhanShiList = zhanShiDownloader.getDownloadList();
        uiHandler.sendEmptyMessage(RefreshAdapter);
    }

    @Override
    public void onDLStop(String vodid) {
        for (int i = 0; i < zhanShiList.size(); i++) {
            if (TextUtils.equals(vodid, zhanShiList.get(i).getVodid())) {
                ZhanShiDownloadInfo zhanShiDownloadInfo = zhanShiList.get(i);
                int state = zhanShiDownloader.getDownloadState(vodid);
                zhanShiDownloadInfo.setState(state);
                break;
            }
        }
        zhanShiList = zhanShiDownloader.getDownloadList();
        uiHandler.sendEmptyMessage(RefreshAdapter);
    }

    @Override
    public void onDLError(String vodid, int err) {
        for (int i = 0; i < zhanShiList.size(); i++) {
            if (TextUtils.equals(vodid, zhanShiList.get(i).getVodid())) {
                ZhanShiDownloadInfo zhanShiDownloadInfo = zhanShiList.get(i);
                int state = zhanShiDownloader.getDownloadState(vodid);
                zhanShiDownloadInfo.setState(state);
                break;
            }
        }
        zhanShiList = zhanShiDownloader.getDownloadList();
        uiHandler.sendEmptyMessage(RefreshAdapter);
    }

    /**
     * Message code handled by uiHandler to call notifyDataSetChanged on the main thread; null
     * adapter is tolerated.
     */
    private static final int RefreshAdapter = 10;
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment. Returning false lets the Handler's own handleMessage run after this callback.
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case RefreshAdapter:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            return false;
        }
    });


    /**
     * Builds rows for all three segments. Plain video rows use cached views with an ItemHolder;
     * ZhanShi and Baijiayun rows use recycled convertViews with a ViewHolder.
     */
    public class DownloadAdapter extends BaseAdapter {
        /**
         * Maps a list position to the ViewHolder currently showing a Baijiayun row. Task listeners
         * use it to find their row. It is created lazily on the first Baijiayun bind.
         */
        private Map<Integer, ViewHolder> holderMap;
        /**
         * Stays true until the last plain video row is bound for the first time. During that pass,
         * downloads are restarted from their saved state.
         */
        private boolean firstLoad = true;
        /**
         * Positions of WAITING videos seen during the first pass. They are started only after
         * every STARTED video, once the last video row is bound.
         */
        private List<Integer> pendingPositions = new ArrayList<>();

        @Override
        public int getCount() {
            // Needs all three lists to be non-null. onCreateView loads them before the adapter is
            // created.
            return downloadingVideos.size() + zhanShiList.size() + baijiayunList.size();
        }

        @Override
        public Object getItem(int position) {
            // Reads only downloadingVideos. It is valid only for positions in the first segment,
            // which is the only place the click handler and getView call it.
            return downloadingVideos.size() == 0 ? null : downloadingVideos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final DownloadAdapter.ViewHolder holder;
            if ((downloadingVideos == null ? 0 : downloadingVideos.size()) > position) {
                final DownloadVideoInfo item = (DownloadVideoInfo) getItem(position);
                // Reuses the cached row for this urlid, so the ItemHolder the downloader holds
                // keeps pointing at the visible view. The incoming convertView is ignored for
                // video rows.
                View view = itemViews.get(item.getUrlid());
                if (view == null) {
                    view = inflater.inflate(R.layout.downloading_video_item, null);
                    DownloadingVoideFragment.DownloadAdapter.ItemHolder vh = new DownloadingVoideFragment.DownloadAdapter.ItemHolder(view, item);
                    view.setTag(vh);
                    itemViews.put(item.getUrlid(), view);

                } else {
                    view.getTag();
                }
                final DownloadingVoideFragment.DownloadAdapter.ItemHolder viewHolder =
                        (DownloadingVoideFragment.DownloadAdapter.ItemHolder) view.getTag();

                // Edit mode shows the checkbox and marks it from selectedItems. Outside edit mode
                // the checkbox is removed from layout.
                if (activity.isEditing) {

                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(viewHolder.checkBox, View.VISIBLE);
                    if (activity.isItemSelected(position)) {
                        viewHolder.checkBox.setSelected(true);
                    } else {
                        viewHolder.checkBox.setSelected(false);

                    }
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(viewHolder.checkBox, View.GONE);
                }
                // isFirstIn is a static flag on DownloadingActivity. Clearing it after the first
                // show keeps the hint popup from appearing again on later binds.
                if (position == 0 && DownloadingActivity.isFirstIn) {
                    popup.showAsDropDown(viewHolder.itemLayout, 0, 0, 5);
                    VdsAgent.showAsDropDown(popup, viewHolder.itemLayout, 0, 0, 5);
                    DownloadingActivity.isFirstIn = false;
                }
                // Example with states [STARTED, WAITING, STARTED]: position 0 re-adds its
                // download, position 1 is queued, and position 2 re-adds its download. Because
                // position 2 is the last one, it then adds the queued position 1 and clears
                // firstLoad.
                if (firstLoad) {
                    if (item.getState() == DownloadState.STARTED) {
                        try {
                            videoDownloader.addDownload(item.getUrl(),
                                    item.getLabel(), item.getUrlid(),
                                    item.getFileSavePath(),
                                    item.getCategorylabel(),
                                    item.isAutoResume(), item.isAutoRename(), viewHolder);
                        } catch (DbException e) {
                            Toast toast = Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    } else if (item.getState() == DownloadState.WAITING) {
                        pendingPositions.add(position);
                    }
                    // This runs only when the last video's row is bound. A ListView binds rows as
                    // they come into view, so queued WAITING items wait until that row appears.
                    if (position == downloadingVideos.size() - 1) {
                        firstLoad = false;
                        for (int i = 0; i < pendingPositions.size(); i++) {
                            try {
                                // The holder is read from itemViews, which the same first pass
                                // filled for every earlier position.
                                videoDownloader.addDownload(downloadingVideos.get(pendingPositions.get(i)).getUrl(),
                                        downloadingVideos.get(pendingPositions.get(i)).getLabel(),
                                        downloadingVideos.get(pendingPositions.get(i)).getUrlid(),
                                        downloadingVideos.get(pendingPositions.get(i)).getFileSavePath(),
                                        downloadingVideos.get(pendingPositions.get(i)).getCategorylabel(),
                                        downloadingVideos.get(pendingPositions.get(i)).isAutoResume(), downloadingVideos.get(pendingPositions.get(i)).isAutoRename(), (DownloadingVoideFragment.DownloadAdapter.ItemHolder) itemViews.get(downloadingVideos.get(pendingPositions.get(i)).getUrlid()).getTag());
                            } catch (DbException e) {
                                Toast toast = Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        }
                    }
                }
                return view;
            } else {
                // New rows and rows whose tag is already a ViewHolder are handled here. A recycled
                // view whose tag is an ItemHolder, from a video row, is replaced by a fresh
                // inflate in the last branch.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.downloading_video_item, null);
                    holder = new DownloadingVoideFragment.DownloadAdapter.ViewHolder();
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.loading_check);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading_progress);
                    holder.sizeText = (TextView) convertView.findViewById(R.id.downloading_size);
                    holder.speedText = (TextView) convertView.findViewById(R.id.download_speed);
                    holder.stateText = (TextView) convertView.findViewById(R.id.load_state);
                    holder.titleText = (TextView) convertView.findViewById(R.id.video_title);
                    convertView.setTag(holder);
                } else if (convertView.getTag() instanceof DownloadingVoideFragment.DownloadAdapter.ViewHolder) {
                    holder = (DownloadingVoideFragment.DownloadAdapter.ViewHolder) convertView.getTag();
                } else {
                    convertView = inflater.inflate(R.layout.downloading_video_item, null);
                    holder = new ViewHolder();
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.loading_check);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.loading_progress);
                    holder.sizeText = (TextView) convertView.findViewById(R.id.downloading_size);
                    holder.speedText = (TextView) convertView.findViewById(R.id.download_speed);
                    holder.stateText = (TextView) convertView.findViewById(R.id.load_state);
                    holder.titleText = (TextView) convertView.findViewById(R.id.video_title);
                    convertView.setTag(holder);
                }
                // Same checkbox handling as for video rows, but on the ViewHolder's checkbox.
                if (activity.isEditing) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
                    if (activity.isItemSelected(position)) {
                        holder.checkBox.setSelected(true);
                    } else {
                        holder.checkBox.setSelected(false);

                    }
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
                }

                if (holderMap != null) {
                    // Unmaps this holder from any earlier position, so an old Baijiayun task
                    // listener finds null in updateBaijiayunItem and stops drawing into a row now
                    // used for another item. Collection.remove drops one mapping, which is enough
                    // because each holder is mapped at most once.
                    holderMap.values().remove(holder);
                }
                // Example with 2 videos and 3 ZhanShi items: position 4 gives 2, which is below 3,
                // so it is ZhanShi index 2. Position 5 gives 3, so it goes to the Baijiayun
                // branch.
                if (position - (downloadingVideos == null ? 0 : downloadingVideos.size())
                        < (zhanShiList == null ? 0 : zhanShiList.size())) {//展视回看
                    try {
                        if (zhanShiList != null) {
                            updateZhanShiItem(holder, zhanShiList.get(position - (downloadingVideos == null ? 0 : downloadingVideos.size())));
                        }
                    } catch (Exception e) {
                    }
                } else {//百家云
                    // Returns the row without binding data when there is no Baijiayun item.
                    if (baijiayunList.size() == 0) {
                        return convertView;
                    }

                    final BaijiayunDownloadInfo info = baijiayunList.get(position -
                            (downloadingVideos == null ? 0 : downloadingVideos.size()) -
                            (zhanShiList == null ? 0 : zhanShiList.size()));
                    // Looks up the download task by the item's vodid, parsed as a long, together
                    // with its type.
                    final DownloadTask downloadTask = baijiayunDownloader.findTask(Long.parseLong(info.getVodid()),info.getType());
                    // Codes 0 and 1 are drawn as waiting and caching in updateBaijiayunItem.
                    // Binding such a row calls start on its task.
                    if (info.getState()==0||info.getState()==1){
                        downloadTask.start();
                    }
                    if (holderMap == null) {
                        holderMap = new HashMap<>();
                    }
                    // Maps position to holder so listener callbacks can find the row; a recycled
                    // holder was unmapped from its old position above.
                    holderMap.put(position, holder);
                    // Draws the row at once from the stored info; the listener below redraws it as
                    // the task reports.
                    updateBaijiayunItem(position, info, downloadTask);

                    // The listener captures this bind's position and info. Its redraws go through
                    // holderMap, so they reach the row only while position still maps to a holder.
                    downloadTask.setDownloadListener(new DownloadListener() {
                        @Override
                        public void onProgress(DownloadTask task) {
                            // Every callback but onDeleted copies the task's status type, progress
                            // and total length into info, saves it with updateDownloadInfo, then
                            // redraws the row. A DbException on save is printed, and the redraw
                            // still runs.
                            info.setState(task.getTaskStatus().getType());
                            info.setProgress((int) task.getProgress());
                            info.setFileLength(task.getTotalLength());
                            try {
                                baijiayunDownloader.updateDownloadInfo(info);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            updateBaijiayunItem(position, info, downloadTask);
                        }

                        @Override
                        public void onError(DownloadTask task, HttpException error) {
                            info.setState(task.getTaskStatus().getType());
                            info.setProgress((int) task.getProgress());
                            info.setFileLength(task.getTotalLength());
                            try {
                                baijiayunDownloader.updateDownloadInfo(info);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            updateBaijiayunItem(position, info, downloadTask);
                        }

                        @Override
                        public void onPaused(DownloadTask task) {
                            info.setState(task.getTaskStatus().getType());
                            info.setProgress((int) task.getProgress());
                            info.setFileLength(task.getTotalLength());
                            try {
                                baijiayunDownloader.updateDownloadInfo(info);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            updateBaijiayunItem(position, info, downloadTask);
                        }

                        @Override
                        public void onStarted(DownloadTask task) {
                            info.setState(task.getTaskStatus().getType());
                            info.setProgress((int) task.getProgress());
                            info.setFileLength(task.getTotalLength());
                            try {
                                baijiayunDownloader.updateDownloadInfo(info);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            updateBaijiayunItem(position, info, downloadTask);
                        }

                        @Override
                        public void onFinish(DownloadTask task) {
                            info.setState(task.getTaskStatus().getType());
                            // On finish, the video file path is also stored before saving.
                            info.setFileSavePath(task.getVideoFilePath());
                            info.setFileLength(task.getTotalLength());
                            info.setProgress((int) task.getProgress());
                            try {
                                baijiayunDownloader.updateDownloadInfo(info);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            updateBaijiayunItem(position, info, downloadTask);
                            // Reloading unfinished downloads drops the finished item from the
                            // third segment. notifyDataSetChanged then re-lays the rows, and
                            // finishIfEmpty may leave edit mode.
                            baijiayunList = baijiayunDownloader.getUnfinishedDownloads();//更新数据
                            notifyDataSetChanged();
                            finishIfEmpty();
                        }
                        @Override
                        public void onDeleted(DownloadTask task) {
                            // Only redraws; baijiayunList is not reloaded here.
                            notifyDataSetChanged();
                        }
                    });
                }
                return convertView;
            }
        }

        private DownloadVideoInfo findVideoByUrlid(String urlid) {
            // Linear search by urlid. It returns null when the video has already left the list,
            // and the ItemHolder callbacks check for that.
            for (DownloadVideoInfo info : downloadingVideos) {
                if (info.getUrlid().equals(urlid)) {
                    return info;
                }
            }
            return null;
        }

        private void updateBaijiayunItem(int position, final BaijiayunDownloadInfo info, DownloadTask task) {
            // Null when the position's holder was unmapped by a recycle, or never bound as a
            // Baijiayun row. The update is then dropped.
            final DownloadingVoideFragment.DownloadAdapter.ViewHolder holder = holderMap.get(position);
            if (holder == null) {
                return;
            }
            holder.titleText.setText(info.getLabel());
            holder.progressBar.setProgress((int)task.getProgress());
            // Status codes map to labels: 0 waiting; 1 caching, with percent and speed; 2 and any
            // unknown code, paused with "tap to continue"; 3 paused; 4 finished; 5 cancelled.
            switch (info.getState()) {
                case 0:
                    holder.stateText.setText("等待中");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
                case 1:
                    holder.stateText.setText("缓存中");
                    holder.stateText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.GONE);
                    // The percent and the speed text are written only in state 1. Other states
                    // leave sizeText as it was.
                    holder.sizeText.setText(info.getProgress() + "%");
                    holder.speedText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.VISIBLE);
                    // Each call moves the shared speed baseline. See getNetworkSpeed.
                    holder.speedText.setText(getNetworkSpeed(context));
                    break;
                case 2:
                    holder.stateText.setText("已暂停，点击继续下载");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
                case 3:
                    holder.stateText.setText("已暂停");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
                case 4:
                    holder.stateText.setText("已完成");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
                case 5:
                    holder.stateText.setText("已取消");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
                default:
                    holder.stateText.setText("已暂停，点击继续下载");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
            }
        }

        private void updateZhanShiItem(DownloadingVoideFragment.DownloadAdapter.ViewHolder holder, ZhanShiDownloadInfo info) {
            holder.titleText.setText(info.getLabel());
            holder.progressBar.setProgress(info.getProgress());
            // ZhanShi codes: 1 and -1 show percent and speed; 2 finished; -2 waiting; 3, 4 and any
            // other code, paused with "tap to continue".
            switch (info.getState()) {
                case 1:
                    holder.stateText.setText("");
                    holder.sizeText.setText(info.getProgress() + "%");
                    holder.speedText.setText(getNetworkSpeed(context));
                    holder.stateText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.GONE);
                    holder.speedText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.VISIBLE);
                    break;
                case 2:
                    holder.stateText.setText("已完成");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
                case -1:
                    holder.stateText.setText("");
                    holder.sizeText.setText(info.getProgress() + "%");
                    holder.speedText.setText(getNetworkSpeed(context));
                    holder.stateText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.GONE);
                    holder.speedText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.VISIBLE);
                    break;
                case -2:
                    holder.stateText.setText("等待中");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
                case 3:
                    holder.stateText.setText("已暂停，点击继续下载");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
                case 4:
                    holder.stateText.setText("已暂停，点击继续下载");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
                default:
                    holder.stateText.setText("已暂停，点击继续下载");
                    holder.stateText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                    holder.speedText.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.speedText, View.GONE);
                    break;
            }
        }


        /**
         * Holder for ZhanShi and Baijiayun rows. Its views are found with findViewById when the
         * row is inflated.
         */
        class ViewHolder {
            CheckBox checkBox;
            ProgressBar progressBar;
            TextView sizeText;
            TextView speedText;
            TextView stateText;
            TextView titleText;
        }

        /**
         * Baseline from the previous getNetworkSpeed call. It starts at zero, so the first call
         * measures against time zero and comes out near 0.
         */
        private long lastTimeMillis = 0;
        private long lastRxKb = 0;

        public String getNetworkSpeed(Context context) {
            // The per-UID query only checks whether traffic stats are supported. The value
            // measured is the device-wide received total, in KB.
            long nowRxKb = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid)
                    == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024); //转为KB
            long nowTimeMillis = System.currentTimeMillis();
            // Integer KB per second since the last call, from any row. Example: 2048 KB received
            // in 500 ms gives 1000*2048/500 = 4096. Rows redrawn close together measure across
            // very short gaps.
            long speed = nowTimeMillis - lastTimeMillis == 0 ? 0 :
                    1000 * (nowRxKb - lastRxKb) / (nowTimeMillis - lastTimeMillis); //毫秒转换
            lastTimeMillis = nowTimeMillis;
            lastRxKb = nowRxKb;
            return String.valueOf(speed) + " kb/s";
        }

        /**
         * Initialised when the adapter is constructed in initList, using the fragment's context at
         * that time.
         */
        private final LayoutInflater inflater = LayoutInflater.from(context);

        public class ItemHolder extends BaseDownloadHolder2 {
            @ViewInject(R.id.loading_check)
            public CheckBox checkBox;
            @ViewInject(R.id.video_title)
            private TextView titleText;
            @ViewInject(R.id.loading_progress)
            private ProgressBar progressBar;
            @ViewInject(R.id.downloading_size)
            private TextView sizeText;
            @ViewInject(R.id.download_speed)
            private TextView speedText;
            @ViewInject(R.id.load_state)
            private TextView stateText;
            @ViewInject(R.id.down_item)
            private LinearLayout itemLayout;

            public ItemHolder(View view, DownloadVideoInfo info) {
                super(view, info);
                refreshView();
            }

            @Override
            public void bindInfo(DownloadVideoInfo info) {
                super.bindInfo(info);
                refreshView();
            }

            @Override
            public void onWaiting() {
                // Writes the new state into the matching downloadingVideos entry, found by urlid,
                // so the click handler reads the current state. Entries no longer in the list are
                // skipped.
                DownloadVideoInfo info = findVideoByUrlid(downloadInfo.getUrlid());
                if (info != null) {
                    info.setState(DownloadState.WAITING);
                }
                refreshView();

            }

            @Override
            public void onStarted2() {
                DownloadVideoInfo info = findVideoByUrlid(downloadInfo.getUrlid());
                if (info != null) {
                    info.setState(DownloadState.STARTED);
                }
                refreshView();
            }

            @Override
            public void onProgress2(long total, long current) {
                refreshView();
                sizeText.setText(StorageUtils.formatFileSize(current) + "/" + StorageUtils.formatFileSize(downloadInfo.getFileLength()));
                long nowTime = System.currentTimeMillis();
                // The check that the last sample time is positive and in the past keeps the
                // elapsed time above zero. Speed is bytes since currentold per millisecond, times
                // 1000. Example: 300000 bytes over 1500 ms gives 300000/1500 = 200, then 200000
                // B/s. The division runs first, so it truncates.
                if (downloadInfo.getLoadingdata() > 0 && downloadInfo.getLoadingdata() < nowTime) {
                    long time = nowTime - downloadInfo.getLoadingdata();
                    long byteSize = current - downloadInfo.getCurrentold();
                    speedText.setText(StorageUtils.formatFileSize(byteSize / time * 1000) + "/s");
                } else {
                    speedText.setText("0kB/s");
                }
            }

            @Override
            public void onFinished(File file) {
                refreshView();
                // The finished video leaves the first segment, and the redraw shifts later
                // positions up by one.
                downloadingVideos.remove(downloadInfo);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Throwable throwable, boolean isOnCallback) {
                DownloadVideoInfo info = findVideoByUrlid(downloadInfo.getUrlid());
                if (info != null) {
                    info.setState(DownloadState.ERROR);
                }
                refreshView();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                // A cancelled download is stored as STOPPED, so a later click restarts it through
                // checkNetworkThenStart.
                DownloadVideoInfo info = findVideoByUrlid(downloadInfo.getUrlid());
                if (info != null) {
                    info.setState(DownloadState.STOPPED);
                }
                refreshView();
            }

            public void refreshView() {
                titleText.setText(downloadInfo.getLabel());
                progressBar.setProgress(downloadInfo.getProgress());

                // FINISHED shows "finished"; STARTED hides the state label and shows size and
                // speed; WAITING shows "waiting"; ERROR, STOPPED and anything else show paused
                // with "tap to continue".
                switch (downloadInfo.getState()) {
                    case FINISHED:
                        stateText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(stateText, View.VISIBLE);
                        stateText.setText("已完成");
                        speedText.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(speedText, View.GONE);
                        break;
                    case STARTED:
                        stateText.setText("");
                        stateText.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(stateText, View.GONE);
                        sizeText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(sizeText, View.VISIBLE);
                        speedText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(speedText, View.VISIBLE);
                        break;
                    case WAITING:
                        stateText.setText("等待中");
                        stateText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(stateText, View.VISIBLE);
                        speedText.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(speedText, View.GONE);
                        break;
                    case ERROR:
                    case STOPPED:
                    default:
                        stateText.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(stateText, View.VISIBLE);
                        stateText.setText("已暂停，点击继续下载");
                        speedText.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(speedText, View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * 下载时的第一次弹出的popuwindow步骤说明
     */
    public static class DownloadPopup extends PopupWindow {

        /**
         * Hint popup that getView anchors under the first video row. Its text reads "tap here to
         * pause". It wraps its content and has a transparent background. With focusable and
         * outside-touchable set, a touch outside closes it.
         */
        public DownloadPopup(Context context) {
            super(context);

            View rootView = LayoutInflater.from(context).inflate(R.layout.zhangjieke_pop_layout, null);
            TextView popText = (TextView) rootView.findViewById(R.id.download_pop);
            popText.setText("点击这里可以暂停哦~");
            setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(rootView);
        }
    }
}
