/*
 * Lists study materials with a title, an icon and a file-size label. The constructor supplies a
 * row height and an icon, where -1 means keep the row layout's own value. When an item has no size
 * but does have a URL, getView calls the registered OnDownloadRequestListener with that item's
 * position. The size label stays hidden until a later bind finds a positive size.
 */
package app.adapter;

import android.support.annotation.DrawableRes;
import android.support.annotation.Px;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.StudyData;
import app.download.StorageUtils;

import java.util.List;

public class StudyDataAdapter extends BaseAdapter {
    private List<StudyData> items;

    @Override
    public Object getItem(int position) {
        return getStudyData(position);
    }

    @Px
    private int minHeight;

    @DrawableRes
    private int iconRes;

    public StudyDataAdapter(List<StudyData> items, @Px int minHeight, @DrawableRes int iconRes) {
        this.items = items;
        this.minHeight = minHeight;
        this.iconRes = iconRes;
    }

    private OnDownloadRequestListener listener;

    public void setDownloadListener(OnDownloadRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public StudyData getStudyData(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        StudyDataViewHolder holder;
        if (view == null) {
            holder = new StudyDataViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_syudy_data_item, viewGroup, false);
            holder.container = view.findViewById(R.id.item_container);
            holder.iconIv = view.findViewById(R.id.icon_iv);
            holder.titleTv = view.findViewById(R.id.title_tv);
            holder.numberTv = view.findViewById(R.id.number_tv);
            view.setTag(holder);
        } else {
            holder = (StudyDataViewHolder) view.getTag();
        }
        StudyData data = getStudyData(i);
        if (minHeight != -1) {
            holder.container.setMinimumHeight(minHeight);
        }
        if (iconRes != -1) {
            holder.iconIv.setImageResource(iconRes);
        }
        holder.titleTv.setText(data.getTitle());
        // Hidden first, so a recycled row does not keep the previous item's size.
        holder.numberTv.setVisibility(View.GONE);
        if (data.getSize() > 0) {
            holder.numberTv.setVisibility(View.VISIBLE);
            // The size is multiplied by 1024 before formatting, so a size of 3 is passed to
            // formatFileSize as 3072.
            holder.numberTv.setText(StorageUtils.formatFileSize(data.getSize() * 1024));
        } else if (!TextUtils.isEmpty(data.getUrl())) {
            // 大小未知但有地址时，交给外部去获取
            if (listener != null) {
                // This runs on every bind of such a row, so scrolling can request the same
                // position again until its size becomes positive.
                listener.onDownloadRequest(i);
            }
        }
        return view;
    }

    public interface OnDownloadRequestListener {
        void onDownloadRequest(int position);
    }

    class StudyDataViewHolder {
        private LinearLayout container;
        private ImageView iconIv;
        private TextView titleTv;
        private TextView numberTv;
    }
}
