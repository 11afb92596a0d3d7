/*
 * Feeds an ExpandableListView with VideolistOne groups and their VideolistTwo entries as plain
 * child rows. Group rows are inflated anew on each call, while child rows reuse convertView
 * through ChildViewHolder and reset their state on every bind. Each child row shows a mix of play
 * icon, buy label and trial label, chosen from the item's ischeck, isfree and isbuy values.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistTwo;

import java.util.ArrayList;

/**
 * 二级视频教程
 */
public class TwoLevelAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference; a group whose onelist is null counts as empty.
     */
    private ArrayList<VideolistOne> groups;
    private Context context;

    public TwoLevelAdapter(Context context, ArrayList<VideolistOne> groups) {
        this.context = context;
        this.groups = groups;
    }
    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups.size() == 0) {
            return 0;
        }
        // a group without children has no "onelist" at all
        return groups.get(groupPosition).getOnelist() == null ? 0 : groups.get(groupPosition).getOnelist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions and hasStableIds is false, so they do not follow an item when the data
        // changes.
        return childPosition;
    }

    public VideolistOne getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    public VideolistTwo getChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean ise, View convertView,
                             ViewGroup parent) {
        // convertView is ignored, so a new group row is inflated on every call; the icon reflects
        // ise, the expanded state.
        View pv = LayoutInflater.from(context).inflate(
                R.layout.act_video_newadpter_parent_item, null);
        TextView parentText = (TextView) pv.findViewById(R.id.parentGroupTV);
        ImageView parentIcon = (ImageView) pv.findViewById(R.id.parenticon_iv);
        parentText.setText(groups.get(groupPosition).getOne());
        if (ise) {
            parentIcon.setImageResource(R.mipmap.siecondaryconn);
        } else {
            parentIcon.setImageResource(R.mipmap.siecondaryconj);
        }
        return pv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // View lookups happen once per inflated row; a recycled row takes the cached views back
        // from its tag.
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.act_video_newadpter_child_item, null);
            holder = new ChildViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.childChildTV);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_tv);
            holder.unitView = (TextView) convertView.findViewById(R.id.tvIndicate_list_video_unit);
            holder.buyView = (TextView) convertView.findViewById(R.id.buy_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        VideolistTwo item = getChildItem(groupPosition, childPosition);
        holder.titleView.setText(item.getTitle());
        // Color and unit visibility are reset first because a recycled row may still carry a
        // previous item's highlight color or visible label.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.e2e2e2));
        holder.unitView.setVisibility(View.GONE);
        // A checked item gets the highlight color and the playing icon; others get the normal play
        // icon.
        if (item.ischeck()) {
            holder.titleView.setTextColor(context.getResources().getColor(
                    R.color.gffaf02));
            holder.titleView.setText(item.getTitle());
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setImageResource(R.mipmap.playing);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setImageResource(R.mipmap.class_play);
        }

        // Free items show the trial label and hide buy; the purchase check below repeats this so
        // its buy label does not override a free item.
        if (item.getIsfree() == 1) {
            //试听
            holder.unitView.setVisibility(View.VISIBLE);
            holder.buyView.setVisibility(View.GONE);
        }

        // An isbuy of 0 or 2 shows the buy label and hides the play icon, unless the item is free.
        // Example: isfree 1, isbuy 0 gives only the trial label, no play icon; isfree 0, isbuy 1
        // gives only the play icon.
        if (item.getIsbuy() == 2 || item.getIsbuy() == 0) {
            //显示购买按钮
            holder.buyView.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            if (item.getIsfree() == 1) {
                holder.unitView.setVisibility(View.VISIBLE);
                holder.buyView.setVisibility(View.GONE);
            }
        } else {
            holder.buyView.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the list's child click listener fires for these rows.
        return true;
    }

    /**
     * Caches the four views of a child row; stored as that row's tag.
     */
    public class ChildViewHolder {
        ImageView playIcon;
        TextView titleView;
        TextView unitView, buyView;
    }
}
