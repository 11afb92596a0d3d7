/*
 * Feeds a horizontal RecyclerView of short videos, using the same item_short_video layout and
 * bindVideo filler as the grid adapter. Each bound row gets a click handler that reports the view
 * and the video bean to the listener set through setOnItemClickListener. setData replaces the list
 * and redraws every item.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.R;
import com.prisavan.bean.ShortVideoData;

import java.util.List;

/**
 * 首页横向短视频列表
 */
public class ShortVideoAdapter2 extends RecyclerView.Adapter<ShortVideoAdapter2.VideoViewHolder> {
    private Context context;
    private List<ShortVideoData.DataBean> videos;
    /**
     * May stay null or be set later; clicks are ignored while it is absent, because the handler
     * reads it at click time.
     */
    private OnShortVideoClickListener listener;

    public ShortVideoAdapter2(Context context) {
        this.context = context;
    }

    public void setData(List<ShortVideoData.DataBean> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnShortVideoClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_short_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        // The bean is captured at bind time, so a click reports the video shown at that moment; a
        // later setData rebinds the rows and replaces it.
        final ShortVideoData.DataBean video = videos.get(position);
        ShortVideoAdapter.bindVideo(holder.itemView, video);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, video);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        VideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnShortVideoClickListener {
        void onItemClick(View view, ShortVideoData.DataBean mData);
    }
}
