/*
 * Lists unfinished PDF handout downloads held by the PdfDownloadManager singleton and lets the
 * user pause, resume or delete them. onCreateView stores the manager's download list in downloads.
 * DownloadAdapter draws each entry through a DownloadItemHolder whose row view is cached in
 * itemViews under the entry's urlid, so that holder keeps receiving the download's state and
 * progress callbacks. A tap either toggles a position in the host DownloadingActivity's
 * selectedItems while editing, or acts on the entry's DownloadState. The public methods
 * deleteSelected, checkEmpty and refresh need onCreateView to have run first, since they use the
 * list and adapter it sets up.
 */
package com.prisavan.offline.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.offline.BaseDownloadHolder;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.PdfDownloadManager;
import com.prisavan.offline.activity.DownloadingActivity;
import com.prisavan.view.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.download.StorageUtils;
import app.util.NetworkUtil;

/**
 * 正在加载的pdf讲义
 */
@SuppressLint("ValidFragment")
public class DownloadingHandoutFragment extends BaseFragmentNew {

    /**
     * Entries shown by the adapter; positions in activity.selectedItems index into it, and both
     * deleteSelected and a holder's onSuccess remove entries from it.
     */
    public List<DownloadPDFInfo> downloads;
    private DownloadAdapter adapter;
    private DownloadingActivity activity;
    private PdfDownloadManager downloadManager;
    private ListView listView;
    /**
     * Entry last tapped outside edit mode; startSelected and startDownloadTask act on it.
     */
    private DownloadPDFInfo selectedInfo;
    /**
     * One inflated row per urlid, reused instead of convertView so each holder stays bound to its
     * download; startDownloadTask and the waiting-queue pass in getView read holders back from
     * here.
     */
    private HashMap<String, View> itemViews = new HashMap<String, View>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a DownloadingActivity, otherwise this cast throws ClassCastException;
        // its isEditing and selectedItems are read on every tap.
        activity = (DownloadingActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_downloading_handout_fragement_layout, null, false);
        downloadManager = PdfDownloadManager.getInstance();
        downloads = downloadManager.getDownloadList();
        initListView(view);
        return view;
    }

    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.handout_downloadings_lv);
        // When the adapter reports zero items, the noloading view is shown in place of the list.
        listView.setEmptyView(view.findViewById(R.id.noloading));
        adapter = new DownloadAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (activity.isEditing) {
                    if (activity.isItemSelected(position)) {
                        // Toggles the tapped position out of the selection and unticks the row's
                        // checkbox; refreshSelectionState then lets the host update its selection
                        // UI.
                        activity.selectedItems.remove(new Integer(position));
                        ((DownloadAdapter.DownloadItemHolder) view.getTag()).checkBox.setSelected(false);
                    } else {
                        activity.selectedItems.add(new Integer(position));
                        ((DownloadAdapter.DownloadItemHolder) view.getTag()).checkBox.setSelected(true);
                    }
                    activity.refreshSelectionState();
                } else {
                    // Outside edit mode the tap acts on the entry's current state: ERROR or
                    // STOPPED resumes it, FINISHED only shows a toast, and WAITING or STARTED
                    // stops it; any other state does nothing.
                    selectedInfo = (DownloadPDFInfo) parent.getItemAtPosition(position);
                    DownloadState selectedState = selectedInfo.getState();
                    switch (selectedState) {
                        case ERROR:
                        case STOPPED:
                            DownloadingHandoutFragment.this.startSelected();
                            break;
                        case FINISHED:
                            Toast.makeText(x.app(), "已经下载完成", Toast.LENGTH_LONG).show();
                            break;
                        case WAITING:
                        case STARTED:
                            downloadManager.stopDownload(selectedInfo);
                            break;
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * 删除任务
     */
    public void deleteSelected() {
        // Entries are collected before anything is removed, because each removal from downloads
        // shifts later positions; removing as it went, positions [1, 2] in a four-item list would
        // hit the original items 1 and 3.
        ArrayList<DownloadPDFInfo> tempPositions = new ArrayList<>();
        for (Integer position : activity.selectedItems) {
            tempPositions.add(downloads.get(position));
        }
        for (DownloadPDFInfo selected : tempPositions) {
            // A DbException from removeDownload skips the list removal and the temp-file deletion
            // for that entry only; the loop carries on with the rest.
            try {
                downloadManager.removeDownload(selected);
                downloads.remove(selected);
                // An unfinished download's data sits in the loader's temporary file, the save path
                // with a ".tmp" suffix.
                StorageUtils.deleteFile(selected.getFileSavePath()+".tmp");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        checkEmpty();
    }

    /**
     * Exits edit mode only when the list is empty and editing is on; in every other case nothing
     * changes.
     */
    public void checkEmpty() {
        if (downloads.size() == 0) {
            if (activity.isEditing) {
                activity.exitEditMode();
            }
        }
    }

    public void refresh() {
        // Redraws the rows; cached rows are reused, so getView only reapplies their checkbox
        // visibility and tick.
        adapter.notifyDataSetChanged();
    }

    /**
     * 开始任务
     */
    private void startSelected() {
        // ensureNetwork shows its own dialog when offline, so no message is needed when it returns
        // false.
        if (ensureNetwork()) {
            // After the general network check, the active network's NetworkInfo is also fetched; a
            // null result aborts with a message instead of starting.
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                showMessageDialog("网络连接异常，请检查网络设置！");
                return;
            }
            startDownloadTask();
        }
    }

    private void startDownloadTask() {
        DownloadAdapter.DownloadItemHolder holder;
        try {
            // The row for this urlid is already in itemViews because getView built the tapped row;
            // its holder is handed to startDownload so the holder's callback methods update that
            // same row.
            holder = (DownloadAdapter.DownloadItemHolder) itemViews.get(selectedInfo.getUrlid()).getTag();
            downloadManager.startDownload(selectedInfo.getUrl(), selectedInfo.getLabel(), selectedInfo.getUrlid(),
                    selectedInfo.getFileSavePath(), selectedInfo.getCategorylabel(),
                    selectedInfo.isAutoResume(), selectedInfo.isAutoRename(), holder);
        } catch (DbException e) {
            // On failure only a toast is shown; selectedInfo and the row are left as they were.
            Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
        }
    }

    private boolean ensureNetwork() {
        // When offline, a two-button dialog appears: confirm opens the system settings screen
        // through the android.settings.SETTINGS action, and cancel just closes it; returning false
        // stops startSelected from starting anything.
        if (!(NetworkUtil.isNetworkAvailable(getActivity()))) {
            activity.showDialogWithTwoButtons(getString(R.string.app_alert), getString(R.string.app_no_network),
                    getString(R.string.app_confirm), new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int whichbutton, View dialogView) {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivity(intent);
                        }
                    }, getString(R.string.app_cancel), new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int whichbutton, View dialogView) {
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Adapter over the fragment's downloads list; the first time its rows are drawn, it also
     * restarts the downloads that were saved as running or waiting.
     */
    public class DownloadAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        /**
         * True until getView has drawn the last position once; while it is true, each drawn row
         * may restart its download.
         */
        private boolean firstLoad = true;
        /**
         * Positions of WAITING entries seen during the first pass; they are started only after the
         * last row is drawn.
         */
        private List<Integer> waitingPositions = new ArrayList<>();

        public DownloadAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return downloads.size();
        }

        @Override
        public Object getItem(int position) {
            return downloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift when entries are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            DownloadItemHolder holder = null;
            final DownloadPDFInfo downloadInfo = (DownloadPDFInfo) getItem(position);
            // Rows are looked up by urlid rather than recycled through convertView, so a download
            // always gets back the row and holder it was started with.
            view = itemViews.get(downloadInfo.getUrlid());
            if (view == null) {
                view = inflater.inflate(R.layout.downloading_video_item, null);
                holder = new DownloadItemHolder(view, downloadInfo);
                view.setTag(holder);
                itemViews.put(downloadInfo.getUrlid(), view);
                holder.refreshViews();
            } else {
                holder = (DownloadItemHolder) view.getTag();
            }
            // Cached rows keep their old checkbox state, so its visibility and tick are reapplied
            // on every call.
            if (activity.isEditing) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (activity.isItemSelected(position)) {
                    holder.checkBox.setSelected(true);
                } else {
                    holder.checkBox.setSelected(false);
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // First pass only: STARTED entries restart as their rows appear, and WAITING ones are
            // queued. With states [STARTED, WAITING, STARTED], positions 0 and 2 start as they are
            // drawn, and position 1 starts once position 2, the last, is drawn.
            if (firstLoad) {
                if (downloadInfo.getState() == DownloadState.STARTED) {
                    try {
                        downloadManager.startDownload(downloadInfo.getUrl(), downloadInfo.getLabel(), downloadInfo.getUrlid(),
                                downloadInfo.getFileSavePath(), downloadInfo.getCategorylabel(),
                                downloadInfo.isAutoResume(), downloadInfo.isAutoRename(), holder);
                    } catch (DbException e) {
                        Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                    }
                } else if (downloadInfo.getState() == DownloadState.WAITING) {
                    waitingPositions.add(position);
                }
                // Reaching the last position ends the first pass; the queued WAITING entries then
                // start in queue order, each with the holder cached for its urlid.
                if (position == downloads.size() - 1) {
                    firstLoad = false;
                    for (int i = 0; i < waitingPositions.size(); i++) {
                        try {
                            downloadManager.startDownload(downloads.get(waitingPositions.get(i)).getUrl(),
                                    downloads.get(waitingPositions.get(i)).getLabel(),
                                    downloads.get(waitingPositions.get(i)).getUrlid(),
                                    downloads.get(waitingPositions.get(i)).getFileSavePath(),
                                    downloads.get(waitingPositions.get(i)).getCategorylabel(),
                                    downloads.get(waitingPositions.get(i)).isAutoResume(),
                                    downloads.get(waitingPositions.get(i)).isAutoRename(),
                                    (DownloadItemHolder) itemViews.get(downloads.get(waitingPositions.get(i)).getUrlid()).getTag());
                        } catch (DbException e) {
                            Toast.makeText(x.app(), "添加下载失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            return view;
        }

        /**
         * Linear search by urlid; returns null once the entry has left downloads, for example
         * after deletion or success.
         */
        private DownloadPDFInfo findInfoByUrlid(String urlid) {
            for (DownloadPDFInfo info : downloads) {
                if (info.getUrlid().equals(urlid)) {
                    return info;
                }
            }
            return null;
        }

        /**
         * Row holder and download callback in one: each state callback records the new state on
         * the matching list entry, then redraws the row from the holder's own downloadInfo.
         */
        public class DownloadItemHolder extends BaseDownloadHolder {

            /**
             * Public so the fragment's click handler can tick it directly; it is only visible
             * while editing.
             */
            @ViewInject(R.id.loading_check)
            public CheckBox checkBox;

            @ViewInject(R.id.video_title)
            private TextView titleView;

            @ViewInject(R.id.loading_progress)
            private ProgressBar progressBar;

            @ViewInject(R.id.downloading_size)
            private TextView sizeView;

            @ViewInject(R.id.download_speed)
            private TextView speedView;

            @ViewInject(R.id.load_state)
            private TextView stateView;

            public DownloadItemHolder(View view, DownloadPDFInfo downloadInfo) {
                super(view, downloadInfo);
                refreshViews();
            }

            /**
             * 刷新view状态
             */
            @Override
            public void update(DownloadPDFInfo downloadInfo) {
                super.update(downloadInfo);
                refreshViews();
            }


            /**
             * 等待下载
             */
            @Override
            public void onWaiting() {
                // The state is set on whichever entry in downloads has this urlid; if none
                // remains, only the redraw happens.
                DownloadPDFInfo info = findInfoByUrlid(downloadInfo.getUrlid());
                if (info != null) {
                    info.setState(DownloadState.WAITING);
                }
                refreshViews();
            }


            /**
             * 开始
             */
            @Override
            public void onStarted() {
                DownloadPDFInfo info = findInfoByUrlid(downloadInfo.getUrlid());
                if (info != null) {
                    info.setState(DownloadState.STARTED);
                }
                refreshViews();
            }

            /**
             * 下载进度
             */
            @Override
            public void onLoading(long total, long current) {
                refreshViews();
                // The total comes from the entry's stored file length; the text reads
                // current/total, with each part formatted by StorageUtils.
                String totalSize = StorageUtils.formatFileSize(downloadInfo.getFileLength());
                String currentSize = StorageUtils.formatFileSize(current);
                String sizeText = currentSize + "/" + totalSize;
                sizeView.setText(sizeText);
                long currenttime = System.currentTimeMillis();
                long millisecond = currenttime - downloadInfo.getLoadingdata();
                long currentsize = current - downloadInfo.getCurrentold();
                // A missing earlier timestamp (zero or negative), or one that is not in the past,
                // shows 0kB/s; this also keeps millisecond above zero for the division below.
                if (downloadInfo.getLoadingdata() <= 0 || downloadInfo.getLoadingdata() >= currenttime) {
                    speedView.setText("0kB/s");
                } else {
                    // Bytes per second since the stored sample: current 1,500,000 with old 500,000
                    // and 2,000 ms elapsed gives 1,000,000 * 1000 / 2000 = 500,000.
                    long speed = (currentsize * 1000 / millisecond);
                    String value = StorageUtils.formatFileSize(speed);
                    speedView.setText(value + "/s");
                }
            }

            /**
             * 下载成功
             */
            @Override
            public void onSuccess(File result) {
                refreshViews();
                // A finished download leaves this list, and the redraw drops its row from view.
                downloads.remove(downloadInfo);
                adapter.notifyDataSetChanged();
            }

            /**
             * 下载失败
             */
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DownloadPDFInfo info = findInfoByUrlid(downloadInfo.getUrlid());
                if (info != null) {
                    info.setState(DownloadState.ERROR);
                }
                refreshViews();
            }

            /**
             * 下载取消
             */
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                DownloadPDFInfo info = findInfoByUrlid(downloadInfo.getUrlid());
                if (info != null) {
                    info.setState(DownloadState.STOPPED);
                }
                refreshViews();
            }

            public void refreshViews() {
                titleView.setText(downloadInfo.getLabel());
                progressBar.setProgress(downloadInfo.getProgress());
                // ERROR, STOPPED and the default case share the paused, tap-to-continue text; only
                // STARTED hides the state text and shows the size and speed views.
                DownloadState downloadState = downloadInfo.getState();
                switch (downloadState) {
                    case WAITING:
                        stateView.setText("等待中");
                        stateView.setVisibility(View.VISIBLE);
                        speedView.setVisibility(View.GONE);
                        break;
                    case STARTED:
                        stateView.setText("");
                        stateView.setVisibility(View.GONE);
                        sizeView.setVisibility(View.VISIBLE);
                        speedView.setVisibility(View.VISIBLE);
                        break;
                    case ERROR:
                        stateView.setVisibility(View.VISIBLE);
                        stateView.setText("已暂停，点击继续下载");
                        speedView.setVisibility(View.GONE);
                        break;
                    case STOPPED:
                        stateView.setVisibility(View.VISIBLE);
                        stateView.setText("已暂停，点击继续下载");
                        speedView.setVisibility(View.GONE);
                        break;
                    case FINISHED:
                        stateView.setVisibility(View.VISIBLE);
                        stateView.setText("已完成");
                        speedView.setVisibility(View.GONE);
                        break;
                    default:
                        stateView.setVisibility(View.VISIBLE);
                        stateView.setText("已暂停，点击继续下载");
                        speedView.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
}
