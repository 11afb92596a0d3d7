/*
 * Renders a flat list of TreePoint records as a collapsible course tree, where each point names
 * its parent by ID and "0" marks a root. getCount and toPointIndex walk the list to count only
 * roots and points whose direct parent is expanded, so every list position must be mapped to an
 * index in points before use. getView draws group rows with an expand icon and leaf rows with
 * play, buy or lock markers chosen from the point's purchase data. onItemClick either plays a leaf
 * through the TvActivity, saving it as last played, or flips a group's expand flag, then refreshes
 * the list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.TvActivity;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TreePoint;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;

import tree.TreeUtils;

public class KnowledgeTreeAdapter extends BaseAdapter{

    /**
     * ID of the last expanded point drawn by getView; leaf rows compare their parent with it to
     * find the end of that group.
     */
    private String expandedId;
    private Context context;
    /**
     * Flat tree in display order; the expand flags stored on these objects decide which rows are
     * visible.
     */
    private List<TreePoint> points;
    private HashMap<String, TreePoint> pointMap = new HashMap<>();
    /**
     * Trd ID of the lesson currently playing; the matching row shows the playing icon.
     */
    private String playingId;

    /**
     * Extra indent levels added to group rows, so a group sits 20dp further right than its depth
     * alone gives.
     */
    private int indentUnit = 2;

    private ClassListBaen classInfo;
    private String classId;

    /**
     * Supplies the course ID for loading lessons and for the saved last-play record.
     */
    private HomeSelectCourse.CourseListBean course;
    /**
     * Player screen that onItemClick drives directly through its public fields and
     * loadKnowPointDetail.
     */
    private TvActivity videoActivity;
    /**
     * Receives the last-played lesson and course IDs.
     */
    private SharedPreferences prefs;

    /**
     * context must be an Activity, since it is cast for later resource lookups; the passed map
     * replaces the field's initial empty one.
     */
    public KnowledgeTreeAdapter(SharedPreferences preferences, ClassListBaen classInfo, String classId, Context context, List<TreePoint> list, HashMap<String, TreePoint> h, HomeSelectCourse.CourseListBean course, int type, TvActivity videoplayerActivity, String playingId) {
        this.prefs = preferences;
        this.classInfo = classInfo;
        this.classId = classId;
        this.context = context;
        this.activity = (Activity) context;
        this.points = list;
        this.pointMap = h;
        this.type = type;
        this.videoActivity = videoplayerActivity;
        this.course = course;
        this.playingId = playingId;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
        notifyDataSetChanged();
    }

    //课表节点：如果父节点是未展开，则不显示子节点
    @Override
    public int getCount() {
        // Example: with points A (root, expanded), A1 (child of A), B (root, collapsed), B1 (child
        // of B), the count is 3 because B1's parent is not expanded.
        int itemSize = 0;
        for (TreePoint itemBean : points) {
            if ("0".equals(itemBean.getPARENTID())) {
                ++itemSize;
            } else {
                //判断父节点是否展开
                if (isParentExpanded(itemBean.getPARENTID())) {
                    ++itemSize;
                }
            }
        }
        return itemSize;
    }

    //判断父节点是否展开
    private boolean isParentExpanded(String parentId) {
        // Uses the first point whose ID matches; a parent ID with no matching point counts as
        // collapsed, so its children are hidden.
        for (TreePoint itemBean : points) {
            if (parentId.equals(itemBean.getID())) {
                if (itemBean.isExpand()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        return points.get(toPointIndex(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a visible row position to an index in points by counting visible points in order until
     * the count reaches position + 1; with the example list above, position 2 stops at B and
     * returns index 2. A position past the last visible row returns 0, the first point. Each step
     * calls isParentExpanded, so the walk is quadratic in the list size.
     */
    private int toPointIndex(int position) {
        //遍历查找position在points中的index
        int itemIndex = 0;
        for(int i = 0; i < points.size(); ++i) {
            TreePoint itemBean = points.get(i);
            if ("0".equals(itemBean.getPARENTID())) {
                ++itemIndex;
            } else {
                //判断父节点是否展开
                if (isParentExpanded(itemBean.getPARENTID())) {
                    ++itemIndex;
                }
            }
            if (position == (itemIndex - 1)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Set from the constructor's context and used for drawable lookups in getView.
     */
    private Activity activity;
    private int type;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Positions are visible rows, so getItem goes through toPointIndex first.
        TreePoint itemBean = (TreePoint) getItem(position);
        //记录已展开节点的ID
        if (itemBean.isExpand()) {
            // Set here so the leaf rows drawn for this group can detect its last child.
            expandedId = itemBean.getID();
        }
        View view = null;

        if ("0".equals(itemBean.getISLEAF())) {
            // A fresh row is inflated on every call and no holder is stored in a tag, so
            // convertView is never reused.
            view = LayoutInflater.from(context).inflate(R.layout.com_jj_video_parent_group_item, null);
            GroupViewHolder groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleView = (TextView) view.findViewById(R.id.parentGroupTV);
            groupViewHolder.iconView = (ImageView) view.findViewById(R.id.parenticon_iv);
            groupViewHolder.lineView = view.findViewById(R.id.line_v);
            groupViewHolder.dividerView = view.findViewById(R.id.fenge_v);
            int depth = TreeUtils.getDepth(itemBean, pointMap);
            groupViewHolder.titleView.setText(itemBean.getNNAME());
            groupViewHolder.iconLayout = (RelativeLayout) view.findViewById(R.id.icon_show);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(groupViewHolder.iconLayout.getLayoutParams());
            // Group indent is 10dp per level of depth + indentUnit; a depth of 1 gives 30dp.
            layoutParams.setMargins(DensityUtil.dip2px(10*(depth + indentUnit)),0,0,0);
            groupViewHolder.iconLayout.setLayoutParams(layoutParams);
            if ("0".equals(itemBean.getISLEAF())) {
                // Collapsed groups show the closed icon and expanded groups the open one; when
                // isFlag is set, line_v shows only while expanded and fenge_v is hidden either
                // way.
                if (!itemBean.isExpand()) {
                    groupViewHolder.iconView.setVisibility(View.VISIBLE);
                    groupViewHolder.iconView.setImageResource(R.mipmap.siecondaryconj);
                    if (itemBean.isFlag()) {
                        groupViewHolder.lineView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(groupViewHolder.lineView, View.GONE);
                        groupViewHolder.dividerView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(groupViewHolder.dividerView, View.GONE);
                    }
                } else {
                    groupViewHolder.iconView.setVisibility(View.VISIBLE);
                    groupViewHolder.iconView.setImageResource(R.mipmap.siecondaryconn);
                    if (itemBean.isFlag()) {
                        groupViewHolder.lineView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(groupViewHolder.lineView, View.VISIBLE);
                        groupViewHolder.dividerView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(groupViewHolder.dividerView, View.GONE);
                    }
                }
            }

        } else {
            view = LayoutInflater.from(context).inflate(R.layout.com_jj_video_child_child_item, null);
            ChildViewHolder childViewHolder = new ChildViewHolder();
            childViewHolder.titleView = (TextView) view.findViewById(R.id.childChildTV);
            childViewHolder.iconView = (ImageView) view.findViewById(R.id.parenticon_iv);
            childViewHolder.lineView = view.findViewById(R.id.line_v);
            childViewHolder.line1View = view.findViewById(R.id.line1_v);
            childViewHolder.buyView = (TextView) view.findViewById(R.id.buy_tv);
            childViewHolder.playView = (ImageView) view.findViewById(R.id.play_tv);
            childViewHolder.lockView = (ImageView) view.findViewById(R.id.lock_iv);
            childViewHolder.iconLayout = (RelativeLayout) view.findViewById(R.id.icon_show);
            childViewHolder.titleView.setText(itemBean.getNNAME());
            int depth = TreeUtils.getDepth(itemBean, pointMap);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(childViewHolder.iconLayout.getLayoutParams());
            // Leaf rows use 10dp per (depth + 1), so depth 1 gives 20dp.
            layoutParams.setMargins(DensityUtil.dip2px(10*(depth + 1)),0,0,0);
            childViewHolder.iconLayout.setLayoutParams(layoutParams);

            // For a child of the last-expanded group, peek at the next visible row; if it belongs
            // to another parent this row is the group's last child and its line1_v connector is
            // hidden.
            if (itemBean.getPARENTID().equals(expandedId)) {
                TreePoint childBean = (TreePoint) getItem(position + 1);
                if (childBean != null) {
                    if (!childBean.getPARENTID().equals(expandedId)) {
                        childViewHolder.line1View.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(childViewHolder.line1View, View.GONE);
                    }
                }
            }
            // An Isbuy of "1" means bought and shows the play icon; otherwise Isfree decides: 1
            // shows play, 0 shows the buy label, 2 shows the lock, and other values show none of
            // them.
            if (!"1".equals(itemBean.getTrdBean().getIsbuy())) {
                if (itemBean.getTrdBean().getIsfree() == 1) {
                    childViewHolder.playView.setVisibility(View.VISIBLE);
                    // The playing icon replaces the play icon only when the row's Trd ID equals
                    // playingId, with both non-null.
                    if (playingId != null && itemBean.getTrdBean().getId() != null && playingId.equals(itemBean.getTrdBean().getId())) {
                        childViewHolder.playView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.playing));
                    }
                } else if (itemBean.getTrdBean().getIsfree() == 0) {
                    childViewHolder.buyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(childViewHolder.buyView, View.VISIBLE);
                } else if (itemBean.getTrdBean().getIsfree() == 2) {
                    childViewHolder.lockView.setVisibility(View.VISIBLE);
                }
            } else {
                childViewHolder.playView.setVisibility(View.VISIBLE);
                if (playingId != null && itemBean.getTrdBean().getId() != null && playingId.equals(itemBean.getTrdBean().getId())) {
                    childViewHolder.playView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.playing));
                }
            }
        }
        return view;
    }

    class GroupViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private View lineView;
        private View dividerView;
        private RelativeLayout iconLayout;
    }

    class ChildViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private View lineView;
        private View line1View;
        private TextView buyView;
        private ImageView lockView;
        private RelativeLayout iconLayout;
        private ImageView playView;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    //点击事件处理
    public void onItemClick(int position) {
        TreePoint itemBean = (TreePoint) getItem(position);
        //课表项点击处理
        if ("1".equals(itemBean.getISLEAF())) {
            String kpid = "";
            // An unbought lesson hides the download option; only a free one (Isfree 1) loads,
            // while others merely stamp lastClickTime.
            if (!"1".equals(itemBean.getTrdBean().getIsbuy())) {
                videoActivity.videoPlayer.setDownloadVisible(false);
                if (itemBean.getTrdBean().getIsfree() == 1) {
                    videoActivity.isNationalMode = true;
                    videoActivity.loadKnowPointDetail(course.getId(), classId, itemBean.getTrdBean().getId());
                    videoActivity.isClass = 1;
                    kpid = itemBean.getTrdBean().getId();
                } else {
                    //间隔超过4秒才记录为有效点击
                    long curClickTime = System.currentTimeMillis();
                    // A click within 4000ms of the last recorded one leaves the stamp unchanged;
                    // e.g. clicks at t, t+3000 and t+5000 record t and then t+5000.
                    if ((curClickTime - lastClickTime) > 4000) {
                        lastClickTime = curClickTime;
                    }
                }
            } else {
                //已购买
                videoActivity.isNationalMode = true;
                // A bought lesson loads the same way but keeps the download option visible.
                videoActivity.loadKnowPointDetail(course.getId(), classId, itemBean.getTrdBean().getId());
                videoActivity.isClass = 1;
                videoActivity.videoPlayer.setDownloadVisible(true);
                kpid = itemBean.getTrdBean().getId();
            }
            // Saved only when a leaf plays, so the stored last-played id is kept otherwise.
            if (!kpid.isEmpty()) {
                // Both the lesson ID and the course ID go into one apply, so they are written
                // together in the background.
                prefs.edit()
                        .putString("kpid_gjjcjj_lastPlay", kpid)
                        .putString("courseid_gjjcjj", course.getId())
                        .apply();
            }
        } else {
            //父节点点击处理
            if (itemBean.isExpand()) {
                // Children of a collapsed group are collapsed too: visibility checks only a
                // point's direct parent, so an expanded child would otherwise keep its own
                // children counted as visible under a hidden group.
                for (TreePoint bean : points) {
                    if (bean.getPARENTID().equals(itemBean.getID()) && "0".equals(itemBean.getISLEAF())) {
                        bean.setExpand(false);
                    }
                }
                itemBean.setExpand(false);
            } else {
                itemBean.setExpand(true);
            }
        }
        // Refreshing here makes getCount recount the visible rows after any expand change.
        notifyDataSetChanged();
    }

    /**
     * 展开子节点
     * */
    public void expandItem(int position) {
        // Sets the flag without notifyDataSetChanged, so the new rows show only once the list is
        // refreshed later.
        TreePoint itemBean = (TreePoint) getItem(position);
        itemBean.setExpand(true);
    }

    private String keyword = "";
    //上一次有效点击时间
    private long lastClickTime = 0;
}
