/*
 * Extends the two-level directory to three levels: groups are chapters, children are sections, and
 * each section row holds its videos as nested views rebuilt on every bind. Tapping a section title
 * flips that section's expanded flag, kept on the section bean, and redraws the whole list so the
 * row rebuilds with or without its videos. Tapping a video calls onVideoClick, which subclasses
 * can override.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;

import java.util.List;

/**
 * 三级视频目录：章 -> 节（点击展开/收起）-> 视频
 */
public class ThreeLevelVideoAdapter extends SecondLevelVideoAdapter {
    private OnVideoSelectedListener listener;

    public ThreeLevelVideoAdapter(Context context, List<VideolistOne> groups, String isShare) {
        super(context, groups, isShare);
    }

    public void setOnVideoSelectedListener(OnVideoSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Reports only the three positions; the holder is unused here but ThreeLevelAdapter passes it
     * on.
     */
    protected void onVideoClick(int groupPosition, int childPosition, int videoPosition, ThreeLevelHolder holder) {
        if (listener != null) {
            listener.onVideoSelected(groupPosition, childPosition, videoPosition);
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Child rows use the section layout, not the parent's video layout.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_level_section, parent, false);
        }
        final VideolistTwo section = groups.get(groupPosition).getOnelist().get(childPosition);
        TextView titleText = convertView.findViewById(R.id.video_section_title);
        titleText.setText(section.getTwo());
        titleText.setSelected(section.isExpland());
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the bean, so it survives row recycling for as long as the same
                // groups list is kept.
                section.setExpland(!section.isExpland());
                notifyDataSetChanged();
            }
        });
        LinearLayout videoLayout = convertView.findViewById(R.id.video_section_layout);
        // Removing the old video views first keeps a recycled row from showing another section's
        // videos or duplicates.
        videoLayout.removeAllViews();
        if (section.isExpland() && section.getTwolist() != null) {
            for (int i = 0; i < section.getTwolist().size(); i++) {
                VideolistThree video = section.getTwolist().get(i);
                final ThreeLevelHolder holder = new ThreeLevelHolder(LayoutInflater.from(context).inflate(R.layout.item_video_level_video, videoLayout, false));
                holder.titleText.setText(video.getTitle());
                holder.titleText.setSelected(video.ischeck());
                holder.freeLabel.setText(freeLabel(video.getIsfree(), video.getIsbuy(), isShare));
                // Copied into a final local so each click handler keeps its own index; with three
                // videos the handlers report 0, 1 and 2.
                final int videoPosition = i;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onVideoClick(groupPosition, childPosition, videoPosition, holder);
                    }
                });
                videoLayout.addView(holder.itemView);
            }
        }
        return convertView;
    }

    public interface OnVideoSelectedListener {
        void onVideoSelected(int groupPosition, int childPosition, int videoPosition);
    }
}
