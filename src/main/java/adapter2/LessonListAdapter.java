/*
 * Builds a two-level list of chapters and lessons from the ChaptersAndLessons passed in. Group
 * rows show a title, an expand arrow and a download icon. Child rows show a title, a timeline dot
 * and line, a size, and either a download icon or an offline-state label. Child state is looked up
 * on each bind in ChapterClassDowloadActivity's videoSource and download lists, so refreshing
 * those lists and notifying the adapter updates the labels. Taps on a group's download icon go to
 * the listener set through setOnGroupClickListener, and the first child bound may show a one-time
 * tip controlled by a static flag on ClassFragment.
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
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Expandable list for offline download. Each group is a ListBean from the constructor's data, and
 * its children are that bean's getOnelist() entries. Download state for each child is read from
 * the activity's lists every time the row is bound.
 */
public class LessonListAdapter extends BaseExpandableListAdapter {
    /**
     * Serves both as the inflater context and as the owner of the videoSource field and the
     * download lists that bindDownloadState reads.
     */
    private ChapterClassDowloadActivity activity;
    /**
     * Stays null until setOnGroupClickListener is called. Header taps are dropped while it is
     * null.
     */
    private OnGroupClickListener groupClickListener;
    /**
     * Holds the list exactly as getList returned it. The adapter only reads it and never adds or
     * removes entries.
     */
    private List<ChaptersAndLessons.ListBean> lessons;
    /**
     * Created lazily the first time the tip is shown and kept for the adapter's lifetime, so a
     * later display reuses the same popup.
     */
    private ClassFragment.ChapterPopupWindow tipPopup;

    /**
     * Fired when a group's download icon is tapped. It receives the whole group bean, not a single
     * child.
     */
    public interface OnGroupClickListener {
        void onSecondGroupClick(ChaptersAndLessons.ListBean data);
    }
    public LessonListAdapter(ChapterClassDowloadActivity activity, ChaptersAndLessons chaptersAndLessons) {
        this.activity = activity;
        // A null argument leaves lessons null, and getGroupCount then reports 0 groups.
        if (chaptersAndLessons != null) {
            this.lessons = chaptersAndLessons.getList();
        } else {
            this.lessons = null;
        }
    }


    @Override
    public int getGroupCount() {
        return this.lessons != null ? this.lessons.size() : 0;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {

        // A group whose getOnelist is null reports zero children, so expanding it shows nothing
        // and getChild is never asked for it.
        return  lessons.get(groupPosition).getOnelist() != null ? lessons.get(groupPosition).getOnelist().size() :  0;
    }

    @Override
    public Object getGroup(int groupPosition) {

        return lessons.get(groupPosition);
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // No null checks are made here. The list only requests children below getChildrenCount,
        // which is 0 for a null onelist.
        return this.lessons.get(groupPosition).getOnelist().get(childPosition);
    }

    /**
     * Ids are plain positions. Child ids repeat across groups (the first child of every group is
     * 0), which stays consistent with hasStableIds returning false.
     */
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
        GroupViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the list supplies the row's layout params. The holder
            // built next caches the views in the tag, so recycled rows skip findViewById.
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_chapter_down_one, null);
            holder = new GroupViewHolder();

            holder.expandIcon = (ImageView) convertView.findViewById(R.id.chapter_expaland);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.chapter_down_image);
            holder.title = (TextView) convertView.findViewById(cn.udesk.R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The cast relies on lessons holding ListBean entries. The local is captured by the click
        // listener below.
        ChaptersAndLessons.ListBean listBean = (ChaptersAndLessons.ListBean) getGroup(groupPosition);

        holder.title.setText(listBean.getOne());
        // Groups already fully downloaded hide the download icon entirely.
        if (listBean.isIsdownall()) {
            // GONE removes the icon from layout entirely instead of leaving an empty gap.
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // The arrow is set in both branches because a recycled header may come from a group in the
        // opposite state.
        if (isExpanded) {
            holder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
        } else {
            holder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
        }
        // The listener is replaced on every bind. A recycled view therefore always sends the bean
        // for its current position, not the one it was first inflated for.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to VdsAgent before the null check, so it is recorded even
                // when no listener is set.
                VdsAgent.onClick(this, v);
                if (groupClickListener != null) {
                    groupClickListener.onSecondGroupClick(listBean);
                }
            }
        });

        return convertView;
    }
    /**
     * The field is read at click time, so a listener set after headers are bound still receives
     * their taps. A later call replaces the earlier listener.
     */
    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.groupClickListener = listener;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // Child rows use the same no-parent inflation and tag-cached holder as group rows.
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_chapter_down_three, null);
            holder = new ChildViewHolder();
            holder.lineTop = convertView.findViewById(R.id.point_line);
            holder.pointOnLine = convertView.findViewById(R.id.point_on_line);
            holder.title = (TextView) convertView.findViewById(R.id.point_title);
            holder.videoSize = (TextView) convertView.findViewById(R.id.void_size);
            holder.downloadImage = (ImageView) convertView.findViewById(R.id.void_down_image);
            holder.stateText = (TextView) convertView.findViewById(R.id.down_state);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The cast assumes onelist entries are ChaptersAndLessons.ListBean.OnelistBean.
        ChaptersAndLessons.ListBean.OnelistBean onelistBean = (ChaptersAndLessons.ListBean.OnelistBean) getChild(groupPosition, childPosition);

        // Recycled rows keep the previous item's state. This resets to the default, icon shown and
        // label hidden, because bindDownloadState only changes views when it finds a matching
        // entry.
        holder.downloadImage.setVisibility(View.VISIBLE);
        holder.stateText.setVisibility(View.GONE);
        // Each visibility change is paired with a VdsAgent call with the same arguments. Keep the
        // two in step when editing either one.
        VdsAgent.onSetViewVisibility(holder.stateText, View.GONE);
        holder.title.setText(onelistBean.getTitle());
        // The first child hides the point on the line, and the last child hides the connecting
        // line. With one child, both are hidden.
        if (childPosition == 0) {
            holder.pointOnLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.pointOnLine, View.GONE);
        } else {
            holder.pointOnLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.pointOnLine, View.VISIBLE);
        }
        // The tip is shown for the first child only while ClassFragment.isFirstIn is true.
        // Clearing the static flag stops any later bind, in any adapter, from showing it again.
        if (childPosition == 0 && ClassFragment.isFirstIn) {
            if (tipPopup == null) {
                // The popup is built with the activity as its context.
                tipPopup = new ClassFragment.ChapterPopupWindow(activity);
            }
            // The popup is anchored below the first child's title. The offset and gravity
            // arguments are repeated unchanged in the VdsAgent call, so the two stay identical.
            tipPopup.showAsDropDown(holder.title, 0, 0, 5);
            VdsAgent.showAsDropDown(tipPopup, holder.title, 0, 0, 5);
            ClassFragment.isFirstIn = false;
        }
        // For example, with 3 children only position 2 hides lineTop, while positions 0 and 1 keep
        // it visible.
        if (childPosition == this.lessons.get(groupPosition).getOnelist().size() - 1) {
            holder.lineTop.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.lineTop, View.GONE);
        } else {
            holder.lineTop.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.lineTop, View.VISIBLE);
        }
        // A size of exactly "0" displays as empty text. Any other string is shown as is.
        holder.videoSize.setText(onelistBean.getVideo_size().equals("0") ? "" : onelistBean.getVideo_size());
        // Runs last so that a matching download entry overrides the defaults set above.
        bindDownloadState(onelistBean, holder);
        return convertView;
    }

    /**
     * Sets a child's icon and label from the matching entry in the activity's download lists. With
     * no match, the reset defaults from getChildView stay.
     */
    private void bindDownloadState(ChaptersAndLessons.ListBean.OnelistBean onelistBean, ChildViewHolder holder) {
        // Source 3 matches baijiayunInfoList by getTvid(), and every other source matches
        // videoInfoList by getUrlid(), both against the child's getVid(). TextUtils.equals treats
        // two nulls as equal. The loop does not stop at the first match, so with duplicate ids the
        // last entry wins.
        if (activity.videoSource == 3) {
            // Each child bind scans the whole list, so the cost of a bind grows with the number of
            // download entries.
            for (int i = 0; i < activity.baijiayunInfoList.size(); i++) {
                if (TextUtils.equals(activity.baijiayunInfoList.get(i).getTvid(), onelistBean.getVid())) {
                    int state = activity.baijiayunInfoList.get(i).getState();
                    // State 4 gets the finished label, and states 0 to 3 share the in-progress
                    // label. Any other value restores the download icon.
                    switch (state) {
                        case 4:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                            holder.stateText.setText("已离线");
                            break;
                        // Cases 1, 0, 2 and 3 have identical bodies, so a change to the
                        // in-progress look must be made in all four.
                        case 1:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case 0:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case 2:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case 3:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        // Besides restoring the icon, the default also clears the label text,
                        // which the reset in getChildView leaves untouched.
                        default:
                            holder.downloadImage.setVisibility(View.VISIBLE);
                            holder.stateText.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.GONE);
                            holder.stateText.setText("");
                            break;
                    }
                }
            }
        } else {
            // Any videoSource other than 3, including 0 or an unknown value, is matched against
            // videoInfoList.
            for (int i = 0; i < activity.videoInfoList.size(); i++) {
                if (TextUtils.equals(activity.videoInfoList.get(i).getUrlid(), onelistBean.getVid())) {
                    DownloadState state = activity.videoInfoList.get(i).getState();
                    // FINISHED gets the finished label. STARTED, WAITING, STOPPED and ERROR all
                    // show the in-progress label and hide the download icon, so an errored or
                    // stopped item cannot be restarted from this row.
                    switch (state) {
                        case FINISHED:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                            holder.stateText.setText("已离线");
                            break;
                        // The STARTED, WAITING, STOPPED and ERROR cases are copies of each other.
                        // Keep them aligned when changing the label or visibility.
                        case STARTED:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case WAITING:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case STOPPED:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        case ERROR:
                            holder.downloadImage.setVisibility(View.GONE);
                            holder.stateText.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.VISIBLE);
                            holder.stateText.setText("离线中");
                            break;
                        // Reached only for DownloadState constants not listed above.
                        default:
                            holder.downloadImage.setVisibility(View.VISIBLE);
                            holder.stateText.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(holder.stateText, View.GONE);
                            holder.stateText.setText("");
                            break;
                    }
                }
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, so the list delivers child click events for all rows.
        return true;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter.
     */
    class GroupViewHolder {
        private ImageView downloadIcon;
        private ImageView expandIcon;
        private TextView title;
    }

    /**
     * Caches the six child-row views. The tag set in getChildView ties exactly one holder to each
     * inflated row.
     */
    class ChildViewHolder {
        private View lineTop;
        private View pointOnLine;
        private TextView title;
        private TextView videoSize;
        private ImageView downloadImage;
        private TextView stateText;
    }
}
