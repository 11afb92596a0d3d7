/*
 * Feeds an expandable list with a lecture's catalog: each entry of lecture.getFst() becomes a
 * group row, and that entry's getSnd() items become its child rows. The constructor copies the
 * chapter list once, so entries later added to or removed from the lecture's own list are not seen
 * here. Group and child rows are inflated once and then reused through view holders, which rewrite
 * text, icons and connector lines on every bind. A tap on a child row goes through
 * ChildClickListener3 into onChildClick and on to the OnCatalogItemClickListener, if one is set.
 * updatePlaying, or any message sent to handler, redraws the rows so the playing icon follows
 * playingId.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.PlayIntensiveLectureVideoActivityNew;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.bean.IntensiveLecture;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的listview适配器
 */

public class CatalogAdapter extends BaseExpandableListAdapter {

    /**
     * The adapter's own copy of the chapter list. getGroupCount, getChildrenCount, getGroup,
     * getChild and both view methods all index into it.
     */
    private List<IntensiveLecture.FstBean> chapters = new ArrayList<>();
    private IntensiveLecture lecture;
    /**
     * Id of the child to mark as playing. ChildViewHolder.bind compares it with each child's id to
     * choose between the playing and the normal play icon.
     */
    private String playingId;
    /**
     * Set by updatePlaying together with playingId, but the binding code picks the playing row by
     * id alone.
     */
    private int playingChild;
    private int playingGroup;
    private Context context;
    private OnCatalogItemClickListener childClickListener;
    private PlayIntensiveLectureVideoActivityNew activity;
    final Handler handler;
    private String videoProductId;
    private String courseId;
    /**
     * Shared by both click branches in ChildViewHolder.onClick. Each click overwrites it with a
     * new Intent before starting the activity.
     */
    private Intent intent;
    /**
     * Put into the intents started from a child row as the "module" extra.
     */
    private String module;

    /**
     * lecture must be non-null. Its getFst() list is copied here, and the lecture is kept for the
     * purchase checks in ChildViewHolder.bind and for the extras of the buy intent.
     */
    @SuppressLint("HandlerLeak")
    public CatalogAdapter(PlayIntensiveLectureVideoActivityNew activity, Context context,
                          IntensiveLecture lecture, String playingId, String videoProductId,
                          String module, String courseId) {
        this.context = context;
        this.playingId = playingId;
        this.videoProductId = videoProductId;
        this.module = module;
        this.lecture = lecture;
        this.chapters.clear();
        this.chapters.addAll(lecture.getFst());
        this.activity = activity;
        this.courseId = courseId;
        // A Handler built with no arguments uses the looper of the constructing thread, so any
        // message posted to it triggers notifyDataSetChanged on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };
    }

    @Override
    public int getGroupCount() {
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int child = 0;
        // A group whose entry is null, or whose child list is null, reports zero children, so no
        // child rows are requested for it.
        if (chapters != null && chapters.size() > 0 && chapters.get(groupPosition) != null) {
            if (chapters.get(groupPosition).getSnd() != null) {
                child = chapters.get(groupPosition).getSnd().size();
            }
        } else {
            child = 0;
        }

        return child;
    }

    @Override
    public IntensiveLecture.FstBean getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public IntensiveLecture.FstBean.SndBean getChild(int groupPosition, int childPosition) {
        // Expects indices within the ranges given by getGroupCount and getChildrenCount. A null
        // child list throws here.
        return chapters.get(groupPosition).getSnd().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions rather than ids taken from the data, which matches hasStableIds
        // returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group; for example, the second child of any group gets
        // id 1.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        // Inflates only when there is no recycled row. A reused row carries its GroupViewHolder in
        // its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.com_catalog_parent_group_item, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // bind rewrites both the title and the indicator, so nothing from the group the row showed
        // before carries over.
        holder.bind(chapters.get(groupPosition), isExpanded);

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.com_class_child_child_item, null);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // A new listener is attached on every bind because a recycled row may have shown a
        // different group and child. The listener captures the positions at bind time.
        convertView.setOnClickListener(new ChildClickListener3(this, groupPosition, childPosition));
        // Passing the group's child count lets bind recognise the last child and hide its bottom
        // line.
        holder.bind(getChild(groupPosition, childPosition), childPosition,getChildrenCount(groupPosition));
        return convertView;
    }

    /**
     * Entry point for ChildClickListener3. The view is not forwarded, and the tap is ignored while
     * no listener is set.
     */
    final void onChildClick(int groupPosition, int childPosition, View view) {
        if (childClickListener != null) {
            childClickListener.onChildClick(groupPosition, childPosition);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces any earlier listener. Passing null makes child taps do nothing beyond the VdsAgent
     * report.
     */
    public void setChildClickListener(OnCatalogItemClickListener listener) {
        childClickListener = listener;
    }

    /**
     * Stores the new playing item and redraws every row. In the bought-or-free branch, the row
     * whose id matches gets the playing icon, and all other rows, including the one playing
     * before, go back to the normal play icon.
     */
    public void updatePlaying(String playingId, int group, int child) {
        this.playingId = playingId;
        this.playingGroup = group;
        this.playingChild = child;
        notifyDataSetChanged();
    }

    class GroupViewHolder {
        private TextView titleView;
        private ImageView indicatorView;

        public GroupViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.parentGroupTV);
            indicatorView = itemView.findViewById(R.id.parenticon_iv);
        }

        public void bind(IntensiveLecture.FstBean group, boolean isExpanded) {
            titleView.setText(group.getName());
            // Expanded and collapsed groups get different indicator images. Both branches set one,
            // so a recycled row always shows the image for its current state.
            if (isExpanded) {
                indicatorView.setImageResource(R.mipmap.siecondaryconn);
            } else {
                indicatorView.setImageResource(R.mipmap.siecondaryconj);
            }
        }
    }

    /**
     * Holds the views of one child row. The holder itself is the click listener for that row's buy
     * text and lock icon.
     */
    class ChildViewHolder implements View.OnClickListener {

        private TextView titleView;
        private View topLine;
        private View bottomLine;
        private View divider;
        private ImageView lockView;
        private ImageView playView;
        private TextView buyView;


        public ChildViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.childChildTV);
            topLine = itemView.findViewById(R.id.line_v);
            bottomLine = itemView.findViewById(R.id.line1_v);
            divider = itemView.findViewById(R.id.xialine);
            buyView = itemView.findViewById(R.id.buy_tv);
            playView = itemView.findViewById(R.id.play_tv);
            lockView = itemView.findViewById(R.id.lock_iv);
            // Only the buy and lock views are wired to onClick here. A tap on the row as a whole
            // is handled separately through ChildClickListener3.
            buyView.setOnClickListener(this);
            lockView.setOnClickListener(this);
        }

        public void bind(IntensiveLecture.FstBean.SndBean child, int childPosition, int childsize) {
            titleView.setText(child.getName());

            // With no lecture, only the title is updated.
            if (lecture != null) {
                //0未开通，1已开通，2已过期
                if (1 == lecture.getIsBuy()
                        || (0 == lecture.getIsBuy() && 1 == lecture.getIsfree())) {
                    // This is the playable case: the lecture is bought, or it is not bought but
                    // free. For example, isBuy 0 with isfree 1 still shows the play icon and hides
                    // the buy and lock views.
                    playView.setVisibility(View.VISIBLE);
                    playView.setImageResource(R.mipmap.class_play);
                    topLine.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(topLine, View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(bottomLine, View.VISIBLE);
                    if (TextUtils.equals(playingId, child.getId())) {
                        playView.setImageResource(R.mipmap.playing);
                    }

                    // The first child hides its top connector line and the last child hides its
                    // bottom one. Because of the else-if, a group with one child (childsize 1,
                    // childPosition 0) hides only the top line.
                    if (childPosition == 0) {
                        topLine.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(topLine, View.GONE);
                    } else if (childPosition == childsize - 1) {
                        bottomLine.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(bottomLine, View.GONE);
                    }
                    divider.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(divider, View.GONE);
                    buyView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(buyView, View.GONE);
                    lockView.setVisibility(View.GONE);
                } else if (2 == lecture.getIsBuy()) {
                    // For an expired lecture, the buy view is shown and its text is replaced with
                    // the expired label.
                    buyView.setText("已过期");
                    buyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(buyView, View.VISIBLE);
                }
            }
        }

        /** 传参进行试听和购买 */
        @Override
        @Instrumented
        public void onClick(View view) {
            // Reports the click to VdsAgent first; the view id then chooses which screen to open.
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.buy_tv:
                    // Opens SelectServicesActivity with the lecture's member id, its course id and
                    // the module, flagged as a transfer from this screen.
                    intent = new Intent(context, SelectServicesActivity.class);
                    intent.putExtra("memberSystemid", lecture.getVideoMemberId());
                    intent.putExtra("upcoursetag", 1);
                    intent.putExtra("IsIL_Transfer", true);
                    intent.putExtra("module", module);
                    intent.putExtra("courseId", lecture.getCourseId());
                    context.startActivity(intent);
                    break;
                case R.id.play_tv:
                    intent = new Intent(context, PlayIntensiveLectureVideoActivityNew.class);
                    intent.putExtra("videoProductID", videoProductId);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("module", module);
                    context.startActivity(intent);
                    break;

            }
        }
    }


    /**
     * Callback for taps on child rows. It receives the group and child positions as they were when
     * the row was last bound.
     */
    public interface OnCatalogItemClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }
}
