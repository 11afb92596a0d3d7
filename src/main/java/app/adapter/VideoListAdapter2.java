/*
 * Binds a two-level expandable video list. Groups are VideolistTwo entries, and children are the
 * VideolistThree items in each group's getTwolist(). A group row shows a title and an expand or
 * collapse icon. A child row shows the lesson title plus whichever of the play icon, free-trial
 * label and buy label the item's flags call for. getChildView keeps a ChildHolder in each row's
 * tag so that recycled child rows are rebound in place.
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
import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

public class VideoListAdapter2 extends BaseExpandableListAdapter {

    /**
     * This field is public, so callers can read the groups directly. The adapter reads it on every
     * call and caches nothing from it.
     */
    public ArrayList<VideolistTwo> groups;
    private Context context;

    int mode;

    public VideoListAdapter2(Context context, ArrayList<VideolistTwo> groups, int mode) {
        this.context = context;
        this.groups = groups;
        this.mode = mode;
    }

    @Override
    public int getGroupCount() {
        // A null group list gives zero groups. The other methods assume the list is non-null once
        // a group exists.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getTwolist() != null ? groups.get(groupPosition).getTwolist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public VideolistThree getChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getTwolist().get(childPosition);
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    public class ChildHolder {
        TextView titleView;
        TextView unitView;
        TextView buyView;
        ImageView playIcon;

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows are inflated fresh on every call and convertView is ignored, so group views
        // are never recycled.
        View view = LayoutInflater.from(context).inflate(R.layout.act_video_newadpter_parent_item, null);

        TextView titleView = (TextView) view.findViewById(R.id.parentGroupTV);
        ImageView iconView = (ImageView) view.findViewById(R.id.parenticon_iv);
        titleView.setText(groups.get(groupPosition).getTwo());
        if (isExpanded)
            iconView.setImageResource(R.mipmap.siecondaryconn);
        else
            iconView.setImageResource(R.mipmap.siecondaryconj);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.act_video_newadpter_child_item, null);
            holder = new ChildHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.childChildTV);
            holder.playIcon = (ImageView) convertView.findViewById(R.id.play_tv);
            holder.unitView = (TextView) convertView.findViewById(R.id.tvIndicate_list_video_unit);
            holder.buyView = (TextView) convertView.findViewById(R.id.buy_tv);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        VideolistThree child = getChildItem(groupPosition, childPosition);

        holder.titleView.setText(child.getTitle());
        // The default title colour is set on every bind. Without it, a recycled row that last
        // showed the playing item would keep the gold colour.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.e2e2e2));

        // The free-trial label starts hidden and is shown again only when isfree is 1.
        holder.unitView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.unitView, View.GONE);

        // The playing item gets the playing icon and the gold title, and other items get
        // class_play. Either way the play icon is made visible here, and the purchase check below
        // may hide it again.
        if (child.ischeck()) {  //正在播放
            // 课程名显示金色
            holder.titleView.setTextColor(context.getResources().getColor(R.color.gffaf02));
            holder.titleView.setText(child.getTitle());
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setImageResource(R.mipmap.playing);


        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setImageResource(R.mipmap.class_play);
        }

        if (child.getIsfree() == 1) {   //免费试听
            holder.unitView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.unitView, View.VISIBLE);
            holder.buyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.buyView, View.GONE);
        }

        // An isbuy of 0 or 2 counts as unpurchased, and the buy label replaces the play icon. For
        // a free trial, the trial label shows instead and neither the buy label nor the play icon
        // appears. For example, isfree 1 with isbuy 0 ends with only the trial label visible.
        // isfree 0 with isbuy 1 shows just the play icon.
        if (child.getIsbuy() == 2 || child.getIsbuy() == 0) {
            holder.buyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.buyView, View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            if (child.getIsfree() == 1) {     //免费试听
                holder.unitView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.unitView, View.VISIBLE);
                holder.buyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.buyView, View.GONE);
            }
        } else {
            // Any other isbuy value counts as purchased, so the buy label is hidden and the play
            // icon is shown again.
            holder.buyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.buyView, View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        }
        return convertView;


    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the expandable list's child click callback fires for them.
        return true;
    }


}
