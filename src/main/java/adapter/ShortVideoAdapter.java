/*
 * Shows short videos in a grid, each cell inflated from item_short_video and filled by bindVideo
 * with cover image, title and duration. setData replaces the list wholesale and redraws, and a
 * null list shows no cells. bindVideo is package-static so the horizontal RecyclerView adapter
 * fills its cells the same way, and the play-page subclass inherits all of this.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ShortVideoData;

import java.util.List;

/**
 * 短视频九宫格
 */
public class ShortVideoAdapter extends BaseAdapter {
    private Context context;
    private List<ShortVideoData.DataBean> videos;

    public ShortVideoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ShortVideoData.DataBean> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setData is first called.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell needs no reset, because bindVideo sets the cover, title and duration on
        // every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_short_video, parent, false);
        }
        bindVideo(convertView, videos.get(position));
        return convertView;
    }

    /**
     * 填充一条短视频：封面、标题、时长
     */
    static void bindVideo(View itemView, ShortVideoData.DataBean video) {
        ((NetworkImageView) itemView.findViewById(R.id.short_video_cover)).setImageUrl(video.getAdvoGraphic(), App.imageLoader);
        ((TextView) itemView.findViewById(R.id.short_video_title)).setText(video.getAdvoTitle());
        ((TextView) itemView.findViewById(R.id.short_video_time)).setText(video.getTimelength());
    }
}
