/*
 * Shows short videos in a RecyclerView, with setData pulling the list out of a
 * SelectKnowledgePoint response and refreshing all rows. Each row is filled by
 * ShortVideoAdapter.bindVideo. A click opens ShortVideoPlayActivity with the video id and the
 * app's selected category id as extras.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.ShortVideoPlayActivity;
import com.prisavan.bean.SelectKnowledgePoint;
import com.prisavan.bean.ShortVideoData;

import java.util.List;

/**
 * 知识点 本周精选短视频，点击进入短视频播放
 */
public class KnowledgePointAdapter extends RecyclerView.Adapter<KnowledgePointAdapter.PointViewHolder> {
    private Context context;
    private List<ShortVideoData.DataBean> videos;

    public KnowledgePointAdapter(Context context) {
        this.context = context;
    }

    public void setData(SelectKnowledgePoint data) {
        // Replaces the list as a whole. data and its nested getData() result are both
        // dereferenced, so neither may be null.
        this.videos = data.getData().getList();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PointViewHolder(LayoutInflater.from(context).inflate(R.layout.item_short_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PointViewHolder holder, int position) {
        // final so the click listener can capture this row's video. The listener is set again on
        // each bind, so a recycled holder opens the video it now shows.
        final ShortVideoData.DataBean video = videos.get(position);
        ShortVideoAdapter.bindVideo(holder.itemView, video);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected category is read when the row is clicked, not when it is bound, and
                // is sent as a String.
                context.startActivity(new Intent(context, ShortVideoPlayActivity.class)
                        .putExtra("id", video.getAdvoKeyid())
                        .putExtra("categoryId", String.valueOf(App.getAppInstance().selectedCategory.getCategoryId())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    static class PointViewHolder extends RecyclerView.ViewHolder {
        PointViewHolder(View itemView) {
            super(itemView);
        }
    }
}
