/*
 * Lists live class playbacks in a ListView, each row showing its title and either a play icon or a
 * buy label. A row is playable when its isbuy or isfree flag is "1"; the row whose vid equals
 * playingVid gets the playing icon. Other rows show the buy label, which reads 重学 or 解冻 when the
 * user's selected class type matches their entitled class type and the user state is "4" or "5".
 * Every input is fixed at construction and no setter exists, so changed data needs a new adapter.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.CheckUserData;
import com.prisavan.bean.LivePlayback;

import java.util.List;

/**
 * 课程回放
 */
public class PlaybackAdapter extends BaseAdapter {

    private Context context;
    private List<LivePlayback.ListBean.OnelistBean> livePlaybackList;
    /**
     * Applies to every row alike; when true, each row hides its line1 divider.
     */
    private boolean isPlaying = false;
    private String playingVid;              // 正在播放的课程
    /**
     * May be null; the buy label then keeps its default text.
     */
    private CheckUserData userData;

    public PlaybackAdapter(Context context, List<LivePlayback.ListBean.OnelistBean> livePlaybackList,
                           boolean isPlaying, String playingVid, CheckUserData userData) {
        this.context = context;
        this.livePlaybackList = livePlaybackList;
        this.isPlaying = isPlaying;
        this.playingVid = playingVid;
        this.userData = userData;
    }

    @Override
    public int getCount() {
        // The list passed in must not be null, as its size is read directly.
        return livePlaybackList.size();
    }

    @Override
    public Object getItem(int position) {
        return livePlaybackList.get(position);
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        PlaybackViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_dandu_jj_video_child_child_item, null);
            holder = new PlaybackViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PlaybackViewHolder) convertView.getTag();
        }
        holder.bind(livePlaybackList.get(position), isPlaying);

        return convertView;
    }

    class PlaybackViewHolder {
        private TextView titleView;
        private ImageView playIcon;
        private View lineView, line1View;
        private TextView buyView;
        private Drawable normalIcon;
        private LivePlayback.ListBean.OnelistBean item;

        public PlaybackViewHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.childChildTV);
            playIcon = (ImageView) v.findViewById(R.id.play_tv);
            // The layout's original icon is captured once, so bind can restore it after a recycled
            // row showed the playing icon.
            normalIcon = playIcon.getDrawable();
            buyView = (TextView) v.findViewById(R.id.buy_tv);
            line1View = v.findViewById(R.id.line1_v);
            lineView = v.findViewById(R.id.line_v);
        }

        /**
         * Visibilities are reset in both branches, and the playing icon is reset to the normal
         * icon on every bind.
         */
        public void bind(LivePlayback.ListBean.OnelistBean item, boolean isPlaying) {
            this.item = item;
            titleView.setText(item.getTitle());
            playIcon.setImageDrawable(normalIcon);
            // isPlaying is the same for every row, so a divider hidden here never needs to be
            // shown again.
            if (isPlaying) {
                line1View.setVisibility(View.GONE);
            }
            // isbuy is compared from the item's side and isfree likewise below, so both must be
            // non-null on every item.
            if (item.getIsbuy().equals("1")) {
                playIcon.setVisibility(View.VISIBLE);
                buyView.setVisibility(View.GONE);
                // The playing icon needs both vids non-null and equal; example: playingVid "v7"
                // marks only the row whose vid is "v7".
                if (playingVid != null) {
                    if (item.getVid() != null) {
                        if (playingVid.equals(item.getVid())) {
                            playIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.playing));
                        }
                    }
                }
            } else {
                if (item.getIsfree().equals("1")) {
                    playIcon.setVisibility(View.VISIBLE);
                    buyView.setVisibility(View.GONE);
                    if (playingVid != null) {
                        if (item.getVid() != null) {
                            if (playingVid.equals(item.getVid())) {
                                playIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.playing));
                            }
                        }
                    }
                } else {
                    playIcon.setVisibility(View.GONE);
                    buyView.setVisibility(View.VISIBLE);
                    if (userData != null) {
                        if (userData.getState() != null) {
                            // Example: selected and entitled class type both "A" with state "4"
                            // sets the label to 重学; a mismatch leaves the default text.
                            if (userData.getSelectBanXing() != null &&
                                    userData.getPowerBanXing() != null &&
                                    userData.getSelectBanXing().equals(userData.getPowerBanXing())) {
                                if (userData.getState().equals("4")) {//文字更改为重学
                                    buyView.setText("重学");
                                }
                                if (userData.getState().equals("5")) {//文字更改为解冻
                                    buyView.setText("解冻");
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
