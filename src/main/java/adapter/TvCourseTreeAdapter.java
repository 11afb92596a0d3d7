/*
 * Filters and draws a TreePoint list as a collapsible tree for a TV player screen. An entry whose
 * PARENTID is "0" is top-level, and any other entry is shown only while its parent is expanded;
 * positions are mapped to data indices on every call. Leaf clicks that are bought or free load the
 * knowledge point in BJYTvActivity and save it in SharedPreferences as the last played entry.
 * Other leaf clicks only update the throttle timestamp. Folder clicks toggle expansion, and every
 * click ends with a list refresh.
 */
package adapter;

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
import com.prisavan.baijiayun.activity.BJYTvActivity;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TreePoint;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;

import tree.TreeUtils;

public class TvCourseTreeAdapter extends BaseAdapter {
    private List<TreePoint> treePoints;//数据源，父类在前，子类在后
    private SharedPreferences prefs;
    private ClassListBaen classInfo;
    private String classId;
    private Context context;
    private HomeSelectCourse.CourseListBean courseBean;
    private int selectedIndex;
    private  String playingId;

    /**
     * The context is cast to Activity, so it must be one. prefs and courseBean are read whenever a
     * playable leaf is clicked.
     */
    public TvCourseTreeAdapter(SharedPreferences prefs, ClassListBaen classInfo, String classId, Context context, List<TreePoint> treePoints, HashMap<String, TreePoint> pointMap, HomeSelectCourse.CourseListBean courseBean, int selectedIndex, BJYTvActivity tvActivity, String playingId) {
        this.prefs = prefs;
        this.classInfo = classInfo;
        this.classId = classId;
        this.context = context;
        activity = (Activity) context;
        this.treePoints = treePoints;
        this.pointMap = pointMap;
        this.selectedIndex = selectedIndex;
        this.tvActivity = tvActivity;
        this.courseBean = courseBean;
        this.playingId = playingId;
    }

    /**
     * Set in getView whenever an expanded row is drawn, and read for leaf rows, so it holds the
     * last expanded folder drawn; this relies on a folder being drawn before its children.
     */
    private String expandedId;//当前展开的父项Id
    /**
     * Time in milliseconds of the last accepted click on a leaf that is neither bought nor free;
     * such clicks only update it.
     */
    private long time = 0;
    private Activity activity;//上下文
    private String playData = "";
    private HashMap<String, TreePoint> pointMap = new HashMap<>();
    /**
     * Folder rows are indented (depth + 2) * 10 dp and leaf rows (depth + 1) * 10 dp.
     */
    private int offset = 2;
    private BJYTvActivity tvActivity;

    @Override
    public int getCount() {
        // A row counts if it is top-level or its direct parent is expanded. Each non-root entry
        // rescans the list in isParentExpanded.
        int count = 0;
        for (TreePoint point : treePoints) {
            if ("0".equals(point.getPARENTID())) {
                count++;
            } else if (isParentExpanded(point.getPARENTID())) {
                count++;
            }
        }
        return count;
    }

    //父目录是否已展开
    private boolean isParentExpanded(String parentID) {
        // The first entry with a matching ID decides; a parent ID that is not in the list gives
        // false.
        for (TreePoint point : treePoints) {
            if (parentID.equals(point.getID())) {
                return point.isExpand();
            }
        }
        return false;
    }

    public Object getItem(int position) {
        int actualPosition = toDataIndex(position);
        return treePoints.get(actualPosition);
    }

    //通过固定index找到实际的index
    private int toDataIndex(int index) {
        // Returns the data index where the visible count reaches index + 1. With [A root expanded,
        // A1 under A, B root], position 1 maps to index 1 (A1); with A collapsed it maps to index
        // 2 (B). Positions past the end return 0.
        int visibleIndex = 0;
        for (int i = 0; i < treePoints.size(); i++) {
            TreePoint point = treePoints.get(i);
            if ("0".equals(point.getPARENTID())) {
                visibleIndex++;
            } else if (isParentExpanded(point.getPARENTID())) {
                visibleIndex++;
            }
            if (index == visibleIndex - 1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Ids equal positions, so they change as folders open and close.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreePoint bean = (TreePoint) getItem(position);
        if (bean.isExpand()) {
            expandedId = bean.getID();
        }

        // An ISLEAF of "0" draws a folder; any other value, null included, is drawn as a leaf and
        // reads its TrdBean.
        if ("0".equals(bean.getISLEAF())) {
            // A fresh view is inflated on every call and convertView is ignored, so each row
            // starts from the layout's defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.com_jj_video_parent_group_item, null);
            ParentViewHolder parentViewHolder = new ParentViewHolder();
            parentViewHolder.parentGroupTV = convertView.findViewById(R.id.parentGroupTV);
            parentViewHolder.parenticon_iv = convertView.findViewById(R.id.parenticon_iv);
            parentViewHolder.line_v = convertView.findViewById(R.id.line_v);
            parentViewHolder.fenge_v = convertView.findViewById(R.id.fenge_v);
            int depth = TreeUtils.getDepth(bean, pointMap);
            parentViewHolder.parentGroupTV.setText(bean.getNNAME());
            parentViewHolder.lin = (RelativeLayout) convertView.findViewById(R.id.icon_show);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(parentViewHolder.lin.getLayoutParams());
            // Depth 1 gives (1 + 2) * 10 = 30 dp, converted to pixels.
            params.setMargins(DensityUtil.dip2px((depth + offset) * 10), 0, 0, 0);
            parentViewHolder.lin.setLayoutParams(params);
            if ("0".equals(bean.getISLEAF())) {
                //如果当前item为父目录并未展开状态
                if (!bean.isExpand()) {
                    parentViewHolder.parenticon_iv.setVisibility(View.VISIBLE);
                    parentViewHolder.parenticon_iv.setImageResource(R.mipmap.siecondaryconj);
                    // When isFlag is false the divider views keep the layout's visibility.
                    if (bean.isFlag() == true) {
                        parentViewHolder.line_v.setVisibility(View.GONE);
                        parentViewHolder.fenge_v.setVisibility(View.GONE);
                    }
                } else {
                    parentViewHolder.parenticon_iv.setVisibility(View.VISIBLE);
                    //如果当前item为父目录并且已经展开了子目录
                    parentViewHolder.parenticon_iv.setImageResource(R.mipmap.siecondaryconn);
                    if (bean.isFlag() == true) {
                        parentViewHolder.line_v.setVisibility(View.VISIBLE);
                        parentViewHolder.fenge_v.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_jj_video_child_child_item, null);
            ChildViewHolder childViewHolder = new ChildViewHolder();
            childViewHolder.childChildTV = convertView.findViewById(R.id.childChildTV);
            childViewHolder.parenticon_iv = convertView.findViewById(R.id.parenticon_iv);
            childViewHolder.line_v = convertView.findViewById(R.id.line_v);
            childViewHolder.line1_v = convertView.findViewById(R.id.line1_v);
            childViewHolder.buy_tv = convertView.findViewById(R.id.buy_tv);
            childViewHolder.play_tv = convertView.findViewById(R.id.play_tv);
            childViewHolder.lock_iv = convertView.findViewById(R.id.lock_iv);

            childViewHolder.childChildTV.setText(bean.getNNAME());
            int depth = TreeUtils.getDepth(bean, pointMap);
            childViewHolder.lin = (RelativeLayout) convertView.findViewById(R.id.icon_show);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(childViewHolder.lin.getLayoutParams());
            // Depth 2 gives 10 * (2 + 2 - 1) = 30 dp, one step left of a folder at the same depth.
            params.setMargins(DensityUtil.dip2px((10 * (depth + offset - 1))), 0, 0, 0);
            childViewHolder.lin.setLayoutParams(params);
            //如果是展开目录的最后一个子项则隐藏其分隔线
            if (bean.getPARENTID().equals(expandedId)) {
                // For the last visible row, getItem falls back to data index 0; the divider is
                // hidden only when the next row's parent differs.
                TreePoint nextPoint = (TreePoint) getItem(position + 1);
                if (nextPoint != null && !nextPoint.getPARENTID().equals(expandedId)) {
                    childViewHolder.line1_v.setVisibility(View.GONE);
                }
            }
            // Only the leaf whose TrdBean id equals playingId gets the playing drawable; playingId
            // is set only in the constructor.
            if ("1".equals(bean.getTrdBean().getIsbuy())) {
                childViewHolder.play_tv.setVisibility(View.VISIBLE);
                if (playingId != null && bean.getTrdBean().getId() != null) {
                    if (playingId.equals(bean.getTrdBean().getId())) {
                        childViewHolder.play_tv.setImageDrawable(activity.getResources().getDrawable(R.mipmap.playing));
                    }
                }
            } else {
                //0是未购买，1是已购买
                //0需要用户购买，1免费试听，2用户无法点击
                if (bean.getTrdBean().getIsfree() == 1) {
                    childViewHolder.play_tv.setVisibility(View.VISIBLE);
                    if (playingId != null && bean.getTrdBean().getId() != null) {
                        if (playingId.equals(bean.getTrdBean().getId())) {
                            childViewHolder.play_tv.setImageDrawable(activity.getResources().getDrawable(R.mipmap.playing));
                        }
                    }
                } else if (bean.getTrdBean().getIsfree() == 0) {
                    // Paid leaves only show the buy label; the label text is not changed here.
                    childViewHolder.buy_tv.setVisibility(View.VISIBLE);
                } else if (bean.getTrdBean().getIsfree() == 2) {
                    childViewHolder.lock_iv.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * 列表点击事件
     *
     * @param position
     */
    public void onItemClick(int position) {
        // Playable leaves load and are saved as last played; folders toggle; every path ends with
        // a refresh.
        TreePoint item = (TreePoint) this.getItem(position);
        if ("1".equals(item.getISLEAF())) {
            // This stays empty unless the leaf is played, and that decides below whether anything
            // is written.
            String id = "";
            if ("1".equals(item.getTrdBean().getIsbuy())) {
                // 点击进入播放
                tvActivity.fromNationalIntensive = true;
                // The course id comes from courseBean rather than a stored string, passed with
                // this adapter's class id and the leaf's TrdBean id.
                tvActivity.loadKnowPoint(courseBean.getId(), classId, item.getTrdBean().getId());
                tvActivity.isClassMode = 1;
                id = item.getTrdBean().getId();
            } else {
                //0是未购买，1是已购买
                //0需要用户购买，1免费试听，2用户无法点击
                if (item.getTrdBean().getIsfree() == 1) {
                    tvActivity.fromNationalIntensive = true;
                    tvActivity.loadKnowPoint(courseBean.getId(), classId, item.getTrdBean().getId());
                    tvActivity.isClassMode = 1;
                    id = item.getTrdBean().getId();
                } else {
                    // 防快速点击
                    long nowTime = System.currentTimeMillis();
                    // A leaf that is neither bought nor free (isfree 0, 2 or any other value) only
                    // reaches this throttle. Within 4000 ms nothing changes; after that only the
                    // timestamp is updated.
                    if (nowTime - time > 4000) {
                        time = nowTime;
                    }
                }
            }
            // This is written only when a leaf was played, so the stored last-played id is kept
            // otherwise.
            if (!id.isEmpty()) {
                // Both keys go through one editor and are applied asynchronously, so the leaf id
                // and its course id are stored together.
                prefs.edit().putString("kpid_gjjcjj_lastPlay", id).putString("courseid_gjjcjj", courseBean.getId()).apply();
            }
        } else {
            // Collapsing also clears each direct child's expand flag, but only when the clicked
            // item's ISLEAF is "0"; deeper levels keep their flags.
            if (item.isExpand()) {
                for (TreePoint bean : treePoints) {
                    if (bean.getPARENTID().equals(item.getID()) && "0".equals(item.getISLEAF())) {
                        bean.setExpand(false);
                    }
                }
                item.setExpand(false);
            } else {
                item.setExpand(true);
            }
        }
        TvCourseTreeAdapter.this.notifyDataSetChanged();//刷新列表
    }

    /**
     * 展开指定位置的项目
     *
     * @param position
     */
    public void expandItem(int position) {
        // No refresh is triggered here, so the caller must call notifyDataSetChanged; the position
        // refers to the rows visible now.
        TreePoint bean = (TreePoint) this.getItem(position);
        bean.setExpand(true);
    }

    class ParentViewHolder {
        private TextView parentGroupTV;
        private ImageView parenticon_iv;
        private View line_v;
        private View fenge_v;
        private RelativeLayout lin;
    }

    class ChildViewHolder {
        private TextView childChildTV;
        private ImageView parenticon_iv;
        private View line_v;
        private View line1_v;
        private TextView buy_tv;
        private ImageView lock_iv;
        private ImageView play_tv;
        private RelativeLayout lin;
    }

}
