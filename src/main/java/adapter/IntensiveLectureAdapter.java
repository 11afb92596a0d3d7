/*
 * Shows a lecture series as expandable groups (FstBean) with child rows (SndBean) for the lecture
 * video player. Group rows show a name and an arrow that reflects expansion. Child rows show a
 * name and, depending on the lecture's isBuy and isfree values, either a play icon that marks
 * playingVideoId or an expired label. Tapping a child row goes through ChildClickForwarder and
 * onChildClicked to the IntensiveItemClickListener, while taps on controls inside a row go to the
 * row holder's own onClick. setPlayingVideo and any message to handler make every row redraw.
 */
package adapter;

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
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNew;
import com.prisavan.bean.IntensiveLecture;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 系列-名师精讲 分组适配器
 *
 */
public class IntensiveLectureAdapter extends BaseExpandableListAdapter {
    /**
     * Filled once in the constructor from lecture.getFst(). Later changes to that list are not
     * seen here.
     */
    private List<IntensiveLecture.FstBean> groups = new ArrayList<>();
    private Context context;
    private String playingVideoId;//正在播的视频ID，用于高亮显示
    private String videoProductId;
    private String moduleName;
    private IntensiveLecture lecture;
    /**
     * Shared by the row holders and rebuilt on each click before use.
     */
    private Intent intent;
    private IntensiveItemClickListener listener;
    private int selectedGroup, selectedChild;
    private BJYPlayIntensiveLectureVideoActivityNew activity;
    private String courseId; // courseId是String类型

    public IntensiveLectureAdapter(BJYPlayIntensiveLectureVideoActivityNew activity, Context context, IntensiveLecture lecture, String playingVideoId, String videoProductId, String moduleName,String courseId) {
        super();
        this.context = context;
        this.playingVideoId = playingVideoId;
        this.videoProductId = videoProductId;
        this.moduleName = moduleName;
        this.lecture = lecture;
        groups.clear();
        // addAll throws NullPointerException if getFst() returns null, and lecture itself must be
        // non-null here, even though bind checks it for null later.
        groups.addAll(lecture.getFst());
        this.activity = activity;
        this.courseId = courseId;
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an empty list, a null group or a null snd list, so those groups show no
        // children.
        return groups != null && groups.size() > 0 && groups.get(groupPosition) != null ? (groups.get(groupPosition).getSnd() != null ? groups.get(groupPosition).getSnd().size() : 0) : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public IntensiveLecture.FstBean getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    public IntensiveLecture.FstBean.SndBean getChildItem(int groupPosition, int childPosition) {
        // There is no null check, unlike getChildrenCount. A null snd list throws here.
        return groups.get(groupPosition).getSnd().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group. hasStableIds returning false keeps the list from
        // relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LectureGroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_catalog_parent_group_item, null);
            groupViewHolder = new LectureGroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (LectureGroupViewHolder) convertView.getTag();
        }
        groupViewHolder.bind(groups.get(groupPosition), isExpanded);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LectureChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_class_child_child_item, null);
            childViewHolder = new LectureChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (LectureChildViewHolder) convertView.getTag();
        }
        // A recycled row may now stand for a different position, so the forwarder is replaced each
        // time instead of being reused.
        convertView.setOnClickListener(new ChildClickForwarder(this, groupPosition, childPosition));
        // The child count is passed in so bind can tell first and last rows apart when it hides
        // the connecting lines.
        childViewHolder.bind(getChildItem(groupPosition, childPosition), childPosition, getChildrenCount(groupPosition));
        return convertView;
    }

    /**
     * Invoked when an item in the list has been clicked.
     */
    final void onChildClicked(int groupPosition, int childPosition, View view) {
        // With no listener set, the row click is dropped after it has been reported to VdsAgent.
        if (listener != null) {
            listener.onChildClick(groupPosition, childPosition);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class LectureGroupViewHolder {
        private TextView titleView;
        private ImageView iconView;

        public LectureGroupViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.parentGroupTV);
            iconView = view.findViewById(R.id.parenticon_iv);
        }

        public void bind(IntensiveLecture.FstBean param, boolean isExpanded) {
            titleView.setText(param.getName());
            if (isExpanded) {
                iconView.setImageResource(R.mipmap.siecondaryconn);
            } else {
                iconView.setImageResource(R.mipmap.siecondaryconj);
            }
        }
    }

    class LectureChildViewHolder implements View.OnClickListener {
        private View topLine;
        private View bottomLine;
        private View dividerView;
        private TextView titleView;
        private TextView buyButton;
        private ImageView playIcon;
        private ImageView lockIcon;

        public LectureChildViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.childChildTV);
            topLine = view.findViewById(R.id.line_v);
            bottomLine = view.findViewById(R.id.line1_v);
            dividerView = view.findViewById(R.id.xialine);
            buyButton = view.findViewById(R.id.buy_tv);
            playIcon = (ImageView) view.findViewById(R.id.play_tv);
            lockIcon = (ImageView) view.findViewById(R.id.lock_iv);
            // Taps on the buy label and the lock icon go to this holder's onClick, not to the
            // row's ChildClickForwarder.
            buyButton.setOnClickListener(this);
            lockIcon.setOnClickListener(this);
        }

        public void bind(IntensiveLecture.FstBean.SndBean param, int childPosition, int childrenCount) {
            titleView.setText(param.getName());
            if (lecture != null) {
                // A lecture is playable when bought (isBuy 1), or when not bought (isBuy 0) but
                // free (isfree 1). isBuy 2 shows the expired label. Any other value changes
                // nothing, so a recycled row keeps whatever state it had before.
                if (1 == lecture.getIsBuy() || (0 == lecture.getIsBuy() && 1 == lecture.getIsfree())) {
                    playIcon.setVisibility(View.VISIBLE);
                    playIcon.setImageResource(R.mipmap.class_play);
                    topLine.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(topLine, View.VISIBLE);
                    // TextUtils.equals accepts null on either side, so a null playingVideoId
                    // matches only a row whose id is also null.
                    if (TextUtils.equals(playingVideoId, param.getId())) {
                        playIcon.setImageResource(R.mipmap.playing);//标记正在播的视频ID
                    }
                    // With 3 children, index 0 hides the top line and index 2 hides the bottom
                    // line. With a single child, index 0 takes only the first branch, so its
                    // bottom line is left untouched.
                    if (childPosition == 0) {
                        topLine.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(topLine, View.GONE);
                    } else if (childPosition == childrenCount - 1) {
                        bottomLine.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(bottomLine, View.GONE);
                    }
                    dividerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(dividerView, View.GONE);
                    buyButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(buyButton, View.GONE);
                    lockIcon.setVisibility(View.GONE);
                    //视频已过期
                } else if (2 == lecture.getIsBuy()) {
                    buyButton.setText("已过期");
                    buyButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(buyButton, View.VISIBLE);
                }
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The click is routed by view id. Ids that match no case do nothing.
            switch (v.getId()) {
                case R.id.buy_tv:
                    intent = new Intent(context, SelectServicesActivity.class);
                    // The purchase screen receives the lecture's member id, the course id from the
                    // lecture, and the module name.
                    intent.putExtra("memberSystemid", lecture.getVideoMemberId());
                    intent.putExtra("upcoursetag", 1);
                    intent.putExtra("IsIL_Transfer", true);
                    // 传递模块名称和课程id
                    intent.putExtra("module", moduleName);
                    intent.putExtra("courseId", lecture.getCourseId());
                    context.startActivity(intent);
                    break;
                case R.id.play_tv:
                    intent = new Intent(context, BJYPlayIntensiveLectureVideoActivityNew.class);
                    intent.putExtra("videoProductID", videoProductId); // 系列 id
                    // The player receives this adapter's courseId, not lecture.getCourseId() as
                    // the purchase branch uses.
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("module", moduleName);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    public interface IntensiveItemClickListener {
        void onChildClick(int groupPosition, int child);
    }

    public void setOnChildClickListener(IntensiveItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the new playing id and redraws every row, so the playing marker moves to the matching
     * child.
     */
    public void setPlayingVideo(String playingVideoId, int selectedGroup, int selectedChild) {
        this.playingVideoId = playingVideoId;
        this.selectedGroup = selectedGroup;
        this.selectedChild = selectedChild;
        notifyDataSetChanged();
    }

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

}
