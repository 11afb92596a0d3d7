/*
 * Shows downloaded videos from three sources as one list: the first positions cover videoList,
 * then zhanShiList, then baijiayunList. getView maps a position to one list by subtracting the
 * sizes of the lists before it, then shows that item's label and formatted size. When the activity
 * is in edit mode, each row's play icon is replaced by a selection checkbox.
 */
package adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.activity.MyCacheInActivity;
import com.prisavan.zhanshi.ZhanShiDownloadInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.download.StorageUtils;

import java.util.ArrayList;

/**
 * 下载视频列表
 *
 */
public class DownloadVideoAdapter extends BaseAdapter {
    private MyCacheInActivity activity;
    private ArrayList<DownloadVideoInfo> videoList;
    private ArrayList<ZhanShiDownloadInfo> zhanShiList;
    /**
     * All three lists are held by reference, so their current sizes drive getCount.
     */
    private ArrayList<BaijiayunDownloadInfo> baijiayunList;

    public DownloadVideoAdapter(MyCacheInActivity activity, ArrayList<DownloadVideoInfo> videoList,
                                ArrayList<ZhanShiDownloadInfo> zhanShiList, ArrayList<BaijiayunDownloadInfo> baijiayunList) {
        this.activity = activity;
        this.videoList = videoList;
        this.zhanShiList = zhanShiList;
        this.baijiayunList = baijiayunList;
    }

    /**
     * The row count is the three sizes added together: 2 videos, 3 ZhanShi items and 1 Baijiayun
     * item give 6 rows.
     */
    @Override
    public int getCount() {
        return videoList.size() + zhanShiList.size() + baijiayunList.size();
    }

    /**
     * Reads only videoList, so it returns the matching item only for positions below
     * videoList.size(); getView only calls it there.
     */
    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new VideoViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.download_video_item, parent, false);
            holder.playIcon = (ImageView) view.findViewById(R.id.play_iv);
            holder.sizeView = (TextView) view.findViewById(R.id.download_video_size_tv);
            holder.titleView = (TextView) view.findViewById(R.id.download_video_tv);
            holder.checkBox = (CheckBox) view.findViewById(R.id.select_item_rb);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (VideoViewHolder) view.getTag();
        }
        // Edit mode shows the checkbox and hides the play icon, and normal mode does the reverse;
        // both are set on every bind so recycled rows pick up the current mode.
        if (activity.editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            if (activity.isSelected(position)) {
                holder.checkBox.setSelected(true);
            } else {
                holder.checkBox.setSelected(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.checkBox, View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }
        int videoCount;
        // A null list is replaced with an empty one and counted as 0, so the offset arithmetic
        // below still works.
        if (videoList == null) {
            videoList = new ArrayList<DownloadVideoInfo>();
            videoCount = 0;
        } else {
            videoCount = videoList.size();
        }
        // Worked mapping with 2 videos and 3 ZhanShi items: position 1 is videoList[1], position 4
        // is zhanShiList[4 − 2 = 2], and position 5 is baijiayunList[5 − 2 − 3 = 0].
        if (videoCount > position) {
            DownloadVideoInfo info = (DownloadVideoInfo) getItem(position);
            holder.titleView.setText(info.getLabel());
            holder.sizeView.setText(StorageUtils.formatFileSize(info.getFileLength()));
        } else {
            int zhanshiCount;
            if (zhanShiList == null) {
                zhanShiList = new ArrayList<>();
                zhanshiCount = 0;
            } else {
                zhanshiCount = zhanShiList.size();
            }
            if (zhanshiCount + videoCount > position) {
                holder.titleView.setText(zhanShiList.get(position - videoCount).getLabel());
                String size = StorageUtils.formatFileSize(zhanShiList.get(position - videoCount).getFileLength());
                // A formatted size equal to "0" is blanked for ZhanShi and Baijiayun rows; the
                // videoList branch shows the formatted size as it is.
                holder.sizeView.setText(TextUtils.equals(size, "0") ? "" : size);
            } else {
                // Positions past both earlier segments fall to baijiayunList, offset by both
                // counts.
                holder.titleView.setText(baijiayunList.get(position - videoCount - zhanshiCount).getLabel());
                String size = StorageUtils.formatFileSize(baijiayunList.get(position - videoCount - zhanshiCount).getFileLength());
                holder.sizeView.setText(TextUtils.equals(size, "0") ? "" : size);
            }
        }
        return view;
    }

    /**
     * Cached row views, kept in the row's tag.
     */
    public class VideoViewHolder {
        private ImageView playIcon;
        public CheckBox checkBox;
        private TextView titleView;
        private TextView sizeView;
    }

}
