/*
 * Lists daily short videos with a cover, title and date, and passes taps to an optional outside
 * listener. The adapter starts with no data and shows nothing until setData supplies a list and
 * refreshes the whole view. setOnItemClickListener can be called before or after binding, because
 * each click reads the current listener.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ByDayToVideoData;

import java.util.List;

/**
 * 每天一个短视频
 */
public class ByDayVideoAdapter extends RecyclerView.Adapter<ByDayVideoAdapter.DayViewHolder> {
    private Context context;
    /**
     * Null until setData is called, which getItemCount treats as empty.
     */
    private List<ByDayToVideoData.DataBean> videos;
    /**
     * Optional. Clicks do nothing while it is null.
     */
    private OnItemClickListener listener;

    public ByDayVideoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ByDayToVideoData.DataBean> videos) {
        this.videos = videos;
        // A full refresh, because the whole list is replaced.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public DayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(context).inflate(R.layout.item_short_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayViewHolder holder, final int position) {
        ByDayToVideoData.DataBean video = videos.get(position);
        holder.coverImage.setImageUrl(video.getImg(), App.imageLoader);
        holder.titleText.setText(video.getTitle());
        holder.timeText.setText(video.getDate());
        // Each bind sets a fresh listener that reports the clicked view and the position this row
        // was bound at.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after binding still receives the click.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos == null ? 0 : videos.size();
    }

    static class DayViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView coverImage;
        TextView titleText;
        TextView timeText;

        DayViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.short_video_cover);
            titleText = itemView.findViewById(R.id.short_video_title);
            timeText = itemView.findViewById(R.id.short_video_time);
        }
    }

    /**
     * Receives taps with the row view and the adapter position captured when that row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
