/*
 * Backs a ListView of video entries, marking the entry whose id equals selectedId with a playing
 * icon and the rest with a play icon. Rows are recycled through a VideoViewHolder stored in the
 * row's tag. Each bind hides the two divider lines, the buy text and the lock icon, so only the
 * title and the play state stay visible.
 */
package app.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.FreeVideo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private List<FreeVideo.ListBean.Video> videos;
    private String selectedId;

    /**
     * selectedId must not be null, because bind calls equals on it for every row; the video list
     * is kept by reference.
     */
    public VideoListAdapter(@NonNull List<FreeVideo.ListBean.Video> videos, String selectedId) {
        this.videos = videos;
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws for a null list or an out-of-range position, since no check is made here.
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
       VideoViewHolder holder;
        if (convertView == null) {
           // Inflated with no parent, so the root layout's own layout attributes are not applied
           // by the inflater.
           convertView = LayoutInflater
                   .from(parent.getContext())
                   .inflate(R.layout.com_class_child_child_item, null);
           holder = new VideoViewHolder(convertView);
           convertView.setTag(holder);
        } else {
           holder = (VideoViewHolder) convertView.getTag();
        }
        holder.bind(videos.get(position));
        return convertView;
    }

    /**
     * Holds one row's views and acts as click handler for the buy text and lock icon, whose clicks
     * are only reported to the analytics agent.
     */
    class VideoViewHolder implements View.OnClickListener {

        private TextView title;
        private View line;
        private View line1;
        private TextView buyTv;
        private ImageView playIcon;
        private ImageView lockIcon;

        public VideoViewHolder(View itemView) {
            this.title = itemView.findViewById(R.id.childChildTV);
            this.line = itemView.findViewById(R.id.line_v);
            this.line1 = itemView.findViewById(R.id.line1_v);
            this.buyTv = itemView.findViewById(R.id.buy_tv);
            this.playIcon = itemView.findViewById(R.id.play_tv);
            this.lockIcon = itemView.findViewById(R.id.lock_iv);
            // Registered once per inflated row, so recycled rows keep the same handler without
            // rebinding it.
            buyTv.setOnClickListener(this);
            lockIcon.setOnClickListener(this);
        }

        public void bind(FreeVideo.ListBean.Video video) {
            this.title.setText(video.getTitle());
            // The icon is reset to play before the id check, so a recycled row that showed the
            // playing icon does not keep it.
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setImageResource(R.mipmap.class_play);
            if (selectedId.equals(video.getId())) {
                this.playIcon.setImageResource(R.mipmap.playing);
            }
            // These views are hidden on every bind regardless of the video, so no row ever shows
            // them.
            this.line.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.line, View.GONE);
            this.line1.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.line1, View.GONE);
            this.buyTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.buyTv, View.GONE);
            this.lockIcon.setVisibility(View.GONE);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
        }
    }
}
