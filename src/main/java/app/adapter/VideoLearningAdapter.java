/*
 * Shows a RecyclerView of video courses, each row with a cover image, title and video count.
 * setData replaces the adapter's list and refreshes every row. Binding loads the cover through
 * App.imageLoader and routes a tap on the cover to the OnItemClickListener.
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
import com.prisavan.bean.VideoLearningListBean;
import com.prisavan.view.HomePageViewImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list. setData copies the items in, so later changes to the caller's list show
 * only after the next setData.
 */
public class VideoLearningAdapter extends RecyclerView.Adapter {
    private OnItemClickListener listener = null;
    private List<VideoLearningListBean> videos = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder, the only place holders are made here, always
        // returns VideoViewHolder.
        bindItem((VideoViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Passing null makes addAll throw NullPointerException after the old items are already
     * cleared.
     */
    public void setData(List<VideoLearningListBean> videoLearningList) {
        videos.clear();
        videos.addAll(videoLearningList);
        notifyDataSetChanged();
    }

    @NonNull
    public VideoViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_list, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindItem(@NonNull final VideoViewHolder holder, final int position) {
        final VideoLearningListBean bean = videos.get(position);
        // Placeholder and error images are set before the URL, so rows that are loading or fail
        // show the blank image rather than a recycled cover.
        holder.cover.setErrorImageResId(R.mipmap.blank_space_map);
        holder.cover.setDefaultImageResId(R.mipmap.blank_space_map);
        holder.cover.setImageUrl(bean.getCover(), App.imageLoader);
        holder.titleView.setText(bean.getTitle());
        holder.videoCountView.setText(bean.getVideocount());
        // Only the cover is clickable; position is the one captured at bind time, and the listener
        // is read when the tap happens.
        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, bean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, VideoLearningListBean bean, int position);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private HomePageViewImageView cover;
        private TextView titleView, videoCountView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            // The cover and title ids come from cn.udesk.R, the count id from the app's R; all
            // three must exist in item_video_list for the lookups to find views.
            cover = itemView.findViewById(cn.udesk.R.id.image);
            titleView = itemView.findViewById(cn.udesk.R.id.title);
            videoCountView = itemView.findViewById(R.id.much);
        }
    }
}
