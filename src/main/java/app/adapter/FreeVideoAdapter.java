/*
 * Fills a RecyclerView with the free trial videos of a FreeVideoList. Each row shows a cover
 * loaded through App.imageLoader, a title and a watch count, with the layout's price label hidden.
 * bindItemViewHolder stores the position as the row's tag, and the holder's click and long-click
 * handlers read it back and forward it to the listener set through setListener. A null list object
 * gives zero rows.
 */
package app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.FreeVideoList;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 课程里面的免费试听 RecyclerView Adapter
 */
public class FreeVideoAdapter extends RecyclerView.Adapter {
    /**
     * Public and also settable through setListener; while it is null, taps do nothing and long
     * presses are not consumed.
     */
    public OnItemClickListener listener;
    private FreeVideoList videoList;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((VideoViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public FreeVideoAdapter(FreeVideoList videoList) {
        this.videoList = videoList;
    }

    @NonNull
    public VideoViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.com_freea_udition_item, parent, false);
        VideoViewHolder holder = new VideoViewHolder(itemView);
        return holder;
    }

    public void bindItemViewHolder(@NonNull VideoViewHolder holder, int position) {

        // Each field is read from getList() at the given position, so the list must not shrink
        // without the adapter being notified.
        holder.watchCount.setText(videoList.getList().get(position).getWatchedTimes());
        holder.title.setText(videoList.getList().get(position).getTitle());
        holder.cover.setImageUrl(videoList.getList().get(position).getCover(), App.imageLoader);
        // 保存位置以备点击用
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return videoList != null ? videoList.getList().size() : 0;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private CircleNetworkImage cover;
        private TextView title;
        private TextView watchCount;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.try_video_snwi);
            title = itemView.findViewById(R.id.try_video_title_tv);
            // The shared layout's price label is hidden for these free items, and VdsAgent is told
            // of the change.
            View priceView = itemView.findViewById(R.id.intensive_video_price_tv);
            priceView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(priceView, View.GONE);
            watchCount = itemView.findViewById(R.id.number_tv);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (listener != null) {
                // The tag holds the position from the latest bind of this holder.
                listener.onItemClick(view, (Integer) itemView.getTag());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                listener.onItemLongClick(view, (Integer) itemView.getTag());
                // The long press is consumed only when a listener handled it; otherwise false lets
                // the system handle it.
                return true;
            }
            return false;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
