/*
 * Backs an expandable list whose groups are chapters and whose children are the videos in each
 * chapter, read from each group's getOnelist. Group rows show the chapter title, marked selected
 * while expanded; child rows show the video title, its checked state and a label from freeLabel.
 * The share flag is a string that setIsShare can change, but rows reflect it only when next
 * redrawn. Subclasses reuse the groups list, the context and freeLabel to render deeper levels.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistTwo;

import java.util.List;

/**
 * 两级视频目录：章 -> 视频
 */
public class SecondLevelVideoAdapter extends BaseExpandableListAdapter {
    protected Context context;
    protected List<VideolistOne> groups;
    protected String isShare;

    public SecondLevelVideoAdapter(Context context, List<VideolistOne> groups, String isShare) {
        this.context = context;
        this.groups = groups;
        this.isShare = isShare;
    }

    /**
     * No redraw is triggered here, so callers must refresh the list for the free labels to use the
     * new share state.
     */
    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    /**
     * isbuy 1已购买；isfree 1免费观看 2分享观看（已分享则可看） 0收费
     */
    static String freeLabel(int isfree, int isbuy, String isShare) {
        // A purchased video never shows a label, whatever its free setting.
        if (isbuy == 1) {
            return "";
        }
        // Example: isfree 2 with isShare "1" gives 免费, while isfree 2 with isShare "0" or null
        // falls through to 分享解锁; TextUtils.equals accepts a null isShare.
        if (isfree == 1 || (isfree == 2 && TextUtils.equals("1", isShare))) {
            return "免费";
        }
        // Paid videos (isfree 0) and any value other than 1 or 2 show an empty label.
        return isfree == 2 ? "分享解锁" : "";
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // the lists expand group 0 before their data arrives
        if (groupPosition >= getGroupCount()) {
            return 0;
        }
        List<VideolistTwo> children = groups.get(groupPosition).getOnelist();
        // A chapter whose video list is null counts as having no children.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_level_group, parent, false);
        }
        TextView titleText = convertView.findViewById(R.id.video_group_title);
        titleText.setText(groups.get(groupPosition).getOne());
        titleText.setSelected(isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_level_video, parent, false);
        }
        VideolistTwo video = groups.get(groupPosition).getOnelist().get(childPosition);
        TextView titleText = convertView.findViewById(R.id.video_title);
        titleText.setText(video.getTitle());
        titleText.setSelected(video.ischeck());
        ((TextView) convertView.findViewById(R.id.video_free_label)).setText(freeLabel(video.getIsfree(), video.getIsbuy(), isShare));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
