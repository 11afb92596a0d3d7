/*
 * Supplies an expandable list of LivePlayback chapters. Group rows show a title, an expand arrow
 * and a download icon, and child rows show a title, a timeline dot and line, a size, and an
 * offline-state label or download icon. Groups and children are read straight from the
 * LivePlayback given to the constructor on every callback. Child state is found in
 * SelectCourseListActivity's baijiayunFinished or cachedVideos list on each bind. A tap on a
 * group's download icon hands the whole group bean to the listener set through
 * setOnChildSelectListener.
 */
package adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.LivePlayback;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.activity.SelectCourseListActivity;

/**
 * Uses the same rows and grouping as the live adapter, but item state comes from one of two
 * activity lists, chosen by videoSource on each bind.
 */
public class LiveChapterAdapter extends BaseExpandableListAdapter {
    /**
     * Used as the inflater context and read for videoSource, baijiayunFinished and cachedVideos on
     * every child bind.
     */
    private SelectCourseListActivity activity;
    /**
     * May be null. With zero groups reported by getGroupCount, the list asks no other callback for
     * data.
     */
    private LivePlayback playback;

    /**
     * Receives a group bean when a header's download icon is tapped. It stays null until
     * setOnChildSelectListener is called.
     */
    private OnChildSelectListener listener;

    public LiveChapterAdapter(SelectCourseListActivity onLineCourseActivity, LivePlayback lp) {
        activity = onLineCourseActivity;
        playback = lp;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There are no null checks here, because the list asks only for positions within
        // getGroupCount and getChildrenCount, and those guard the null cases.
        return playback.getList().get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions and are unique only within one group, which is why hasStableIds
        // returns false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null onelist counts as an empty group rather than failing.
        return null != playback.getList().get(groupPosition).getOnelist() ? playback.getList().get(groupPosition).getOnelist().size() : 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent. The holder built next caches all six views in the tag, so
            // recycled rows skip findViewById.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_three, null);
            holder = new ChildViewHolder();
            holder.connectorLine = convertView.findViewById(R.id.point_line);
            holder.pointDot = convertView.findViewById(R.id.point_on_line);
            holder.title = convertView.findViewById(R.id.point_title);
            holder.sizeText = convertView.findViewById(R.id.void_size);
            holder.downloadIcon = convertView.findViewById(R.id.void_down_image);
            holder.stateText = convertView.findViewById(R.id.down_state);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The cast assumes onelist entries are LivePlayback.ListBean.OnelistBean.
        LivePlayback.ListBean.OnelistBean cb = (LivePlayback.ListBean.OnelistBean) getChild(groupPosition, childPosition);
        // Reset to the downloadable look first. A recycled row may still show another item's
        // state, and updateDownloadState changes nothing when no entry matches.
        holder.downloadIcon.setVisibility(View.VISIBLE);
        // Visibility changes in this adapter are not paired with VdsAgent calls.
        holder.stateText.setVisibility(View.GONE);
        holder.title.setText(cb.getTitle());
        // The dot is hidden on the first item and the connector line on the last, so a one-item
        // group shows neither.
        if (childPosition == 0) {
            holder.pointDot.setVisibility(View.GONE);
        } else {
            holder.pointDot.setVisibility(View.VISIBLE);
        }
        // For a group of 4 items, position 0 hides the dot and position 3 hides the connector
        // line, while positions 1 and 2 show both.
        if (childPosition == playback.getList().get(groupPosition).getOnelist().size() - 1) {
            holder.connectorLine.setVisibility(View.GONE);
        } else {
            holder.connectorLine.setVisibility(View.VISIBLE);
        }
        // getVideo_size must be non-null, since equals is called on it. "0" becomes blank text,
        // and any other value is shown unchanged.
        holder.sizeText.setText(cb.getVideo_size().equals("0") ? "" : cb.getVideo_size());

        // Runs after the reset, so a matching entry overrides the default downloadable look.
        updateDownloadState(cb, holder);
        return convertView;
    }

    private void updateDownloadState(LivePlayback.ListBean.OnelistBean cb, ChildViewHolder holder) {
        // When videoSource is 3, items match baijiayunFinished by getTvid and carry integer
        // states. Any other value matches cachedVideos by getUrlid and uses DownloadState.
        // Changing videoSource only affects rows bound afterwards.
        if (activity.videoSource == 3) {
            // There is no break after a match, so the last entry with the same id decides the row.
            for (int i = 0; i < activity.baijiayunFinished.size(); i++) {
                // TextUtils.equals treats two nulls as equal, so a child with no vid matches an
                // entry with no tvid.
                if (TextUtils.equals(activity.baijiayunFinished.get(i).getTvid(), cb.getVid())) {
                    // State 2 alone shows "已离线". States 0, 1, 3 and 4 show "离线中" and hide the
                    // download icon. Any other integer restores the icon.
                    switch (activity.baijiayunFinished.get(i).getState()) {
                        // Here state 2 is the finished one, while LessonListAdapter treats 4 as
                        // finished for the same source value. Cases 0, 1, 3 and 4 are identical,
                        // so edit them together.
                        case 0:
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case 1:
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case 2:
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            holder.stateText.setText("已离线");
                            break;
                        case 3:
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case 4:
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        // The default also clears the label text, which the reset in getChildView
                        // leaves as it was.
                        default: //可下载
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            holder.stateText.setVisibility(View.GONE);
                            holder.stateText.setText("");
                            break;
                    }
                }
            }
        } else {
            // There is no break after a match, so the last entry with the same id decides the row.
            for (int i = 0; i < activity.cachedVideos.size(); i++) {
                // Entries whose urlid differs from the child's vid leave the row as the reset left
                // it.
                if (TextUtils.equals(activity.cachedVideos.get(i).getUrlid(), cb.getVid())) {
                    DownloadState state = activity.cachedVideos.get(i).getState();
                    // Only FINISHED shows "已离线". WAITING, STARTED, ERROR and STOPPED all show
                    // "离线中".
                    switch (state) {
                        // The WAITING, STARTED, ERROR and STOPPED cases are duplicates, so edit
                        // all four together.
                        case WAITING://等待下载
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case STARTED: //下载中
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case ERROR: //下载出错
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case STOPPED: //下载停止
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case FINISHED: //下载成功
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            holder.stateText.setText("已离线");
                            break;

                        // Any other state puts the row back to the download icon.
                        default:
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            holder.stateText.setVisibility(View.GONE);
                            holder.stateText.setText("");
                            break;
                    }
                }
            }
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the bean itself, and getGroupView casts it back to LivePlayback.ListBean.
        return playback.getList().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null playback yields no groups.
        return null != playback ? playback.getList().size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are plain positions, so they shift whenever the order of the list changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        final GroupViewHolder groupHolder;
        if (convertView == null) {
            // Group rows use the same no-parent inflation and tag-cached holder as child rows.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_one, null);
            groupHolder = new GroupViewHolder();
            groupHolder.expandIcon = convertView.findViewById(R.id.chapter_expaland);
            groupHolder.downloadIcon = convertView.findViewById(R.id.chapter_down_image);
            groupHolder.titleText = convertView.findViewById(R.id.title);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture the bean for this bind.
        final LivePlayback.ListBean listBean = (LivePlayback.ListBean) getGroup(groupPosition);
        groupHolder.titleText.setText(listBean.getOne());
        // Groups flagged isdownall hide their download button.
        if (listBean.isIsdownall()) {
            groupHolder.downloadIcon.setVisibility(View.GONE);
        } else {
            groupHolder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // The header icon follows the expanded state passed in by the list, so it is reset on
        // every bind.
        if (isExpanded) {
            groupHolder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
        } else {
            groupHolder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
        }
        // The listener is re-attached on every bind, so a recycled header reports the group it now
        // shows. Clicks before setOnChildSelectListener are ignored.
        groupHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onLiveListAllSelected(listBean);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False because both group and child ids are positions, which change when the data
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list dispatches child clicks for all rows.
        return true;
    }

    public void setOnChildSelectListener(OnChildSelectListener listener) {
        // Replaces any earlier listener. Passing null turns header taps into no-ops.
        this.listener = listener;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class GroupViewHolder {
        private ImageView expandIcon;
        private ImageView downloadIcon;
        private TextView titleText;

    }

    /**
     * Holds the six child-row views, filled once when the row is inflated.
     */
    static class ChildViewHolder {
        private View connectorLine;
        private View pointDot;
        private TextView title;
        private TextView sizeText;
        private ImageView downloadIcon;
        private TextView stateText;
    }

    public interface OnChildSelectListener {
        /**
         * Receives the whole group bean, never an individual child.
         */
        void onLiveListAllSelected(LivePlayback.ListBean lb);
    }
}
