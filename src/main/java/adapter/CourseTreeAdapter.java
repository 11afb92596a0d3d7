/*
 * Presents a flat list of TreePoint nodes as a collapsible tree of indented rows. getCount,
 * getItem and getDataIndex map row positions to nodes by walking treePoints in order and checking
 * each node's parent expand flag. getView builds a fresh row per call, indents it by TreeUtils
 * depth and, for leaves, shows play, buy or lock states from the bean's isbuy and isfree flags
 * plus the user's CheckUserData. handleItemClick toggles parents, or for leaves requests a video
 * from the schedule activity or routes to purchase, then refreshes the list.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.MainActivity;
import app.util.CourseEntryManager;
import com.prisavan.baijiayun.activity.BJYCourseScheduleActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.CheckUserData;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.TreePoint;
import tree.TreeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class CourseTreeAdapter extends BaseAdapter {
    /**
     * Ordered node list held by reference from the caller. A node is visible when its PARENTID is
     * "0" or its direct parent's expand flag is set.
     */
    private List<TreePoint> treePoints;
    /**
     * Passed to TreeUtils.getDepth to compute indentation; held by reference, replacing the empty
     * map created here.
     */
    private HashMap<String, TreePoint> treePointMap = new HashMap<String, TreePoint>();
    private Context context;
    /**
     * May be null; both the leaf labels and the locked-leaf click path check every field they use
     * before reading it.
     */
    private CheckUserData checkUserData;
    private String courseName;
    private int treeFrom = 2;

    private List<CommodityData.ModuleListBean> moduleListBeans;
    private String goodId, emptyText = "";
    /**
     * Forwarded unchanged as an extra when the order confirmation screen is opened.
     */
    private CommodityData commodityData;
    private ChaptersAndLessons chaptersAndLessons;

    public CourseTreeAdapter(CheckUserData userData, String courseName, Context context, List<TreePoint> treePoints, HashMap<String, TreePoint> map,
                             List<CommodityData.ModuleListBean> moduleListBeans, String goodId, CommodityData commodityData, BJYCourseScheduleActivity activity) {
        this.context = context;
        // The context must be an Activity, otherwise the cast throws.
        this.activity = (Activity) context;
        this.treePoints = treePoints;
        this.treePointMap = map;
        this.scheduleActivity = activity;
        this.moduleListBeans = moduleListBeans;
        this.goodId = goodId;
        this.commodityData = commodityData;
        this.chaptersAndLessons = chaptersAndLessons;
        this.courseName = courseName;
        this.checkUserData = userData;
    }

    /**
     * Receives the video requests for bought or free leaves.
     */
    private BJYCourseScheduleActivity scheduleActivity;

    @Override
    public int getCount() {
        // Recomputed on every call; each non-root node triggers a linear isExpanded search, so the
        // cost grows with the square of the node count.
        int count = 0;
        for (int i = 0; i < treePoints.size(); i++) {
            TreePoint node = treePoints.get(i);
            if ("0".equals(node.getPARENTID())) {//如果为父节点则显示
                count++;
            } else {
                if (isExpanded(node.getPARENTID())) {//如果父节点展开，则显示
                    count++;
                }
            }
        }
        return count;
    }

    // 判断指定id的节点是否展开
    private boolean isExpanded(String parenttID) {
        // Returns the flag of the first node whose ID matches, and false for an unknown parent ID,
        // which hides that node's children. Only the direct parent is checked, not further
        // ancestors.
        for (int i = 0; i < treePoints.size(); i++) {
            TreePoint node = treePoints.get(i);
            if (parenttID.equals(node.getID())) {
                return node.isExpand();
            }
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        int id = getDataIndex(position);
        return treePoints.get(id);
    }

    private int getDataIndex(int i) {
        // Counts visible nodes in order until the count reaches i + 1. Example: with [A root
        // expanded, a1 under A, B root collapsed, b1 under B], row 0 is index 0, row 1 is index 1
        // and row 2 is index 2, while b1 never counts. A row past the end falls back to index 0.
        int count = 0;
        for (int index = 0; index < treePoints.size(); index++) {
            TreePoint node = treePoints.get(index);
            if ("0".equals(node.getPARENTID())) {//如果为父节点则显示
                count++;
            } else {
                if (isExpanded(node.getPARENTID())) {//如果父节点展开，则显示
                    count++;
                }

            }
            if (i == count - 1) {
                return index;
            }
        }
        return 0;
    }

    /**
     * The last expanded node seen by getView. Leaf rows compare against it to find the end of an
     * expanded group, so the result depends on rows being bound in order.
     */
    private String parentID;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TreePoint treePoint = (TreePoint) getItem(position);
        if (treePoint.isExpand()) {
            parentID = treePoint.getID();
        }
        View itemView;
        // A new row is inflated on every call and the recycled view argument is ignored, so no
        // visibility state from an earlier bind carries over.
        if ("0".equals(treePoint.getISLEAF())) {
            itemView = LayoutInflater.from(context).inflate(R.layout.com_jj_video_parent_group_item, null);
            ParentViewHolder parentViewHolder = new ParentViewHolder();
            parentViewHolder.titleText = (TextView) itemView.findViewById(R.id.parentGroupTV);
            parentViewHolder.arrowIcon = (ImageView) itemView.findViewById(R.id.parenticon_iv);
            parentViewHolder.lineView = itemView.findViewById(R.id.line_v);
            parentViewHolder.dividerView = itemView.findViewById(R.id.fenge_v);
            parentViewHolder.iconContainer = (RelativeLayout) itemView.findViewById(R.id.icon_show);
            // 按层级缩进
            int level = TreeUtils.getDepth(treePoint, treePointMap);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(parentViewHolder.iconContainer.getLayoutParams());
            // Parents indent 10dp per depth level plus 20dp, converted to pixels by DensityUtil;
            // for example, depth 1 gives 10 * (1 + 2) = 30dp.
            params.setMargins(DensityUtil.dip2px(10 * (level + 2)), 0, 0, 0);
            parentViewHolder.iconContainer.setLayoutParams(params);
            parentViewHolder.titleText.setText(treePoint.getNNAME());
            if ("0".equals(treePoint.getISLEAF())) {
                // Collapsed and expanded parents differ in their arrow image. With isFlag set, the
                // line is hidden when collapsed and shown when expanded, and the divider is hidden
                // either way.
                if (!treePoint.isExpand()) {
                    parentViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                    parentViewHolder.arrowIcon.setImageResource(R.mipmap.siecondaryconj);
                    if (treePoint.isFlag()) {
                        parentViewHolder.lineView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(parentViewHolder.lineView, View.GONE);
                        parentViewHolder.dividerView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(parentViewHolder.dividerView, View.GONE);
                    }
                } else {
                    parentViewHolder.arrowIcon.setVisibility(View.VISIBLE);
                    parentViewHolder.arrowIcon.setImageResource(R.mipmap.siecondaryconn);
                    if (treePoint.isFlag()) {
                        parentViewHolder.lineView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(parentViewHolder.lineView, View.VISIBLE);
                        parentViewHolder.dividerView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(parentViewHolder.dividerView, View.GONE);
                    }
                }
            }
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.com_jj_video_child_child_item, null);
            ChildViewHolder childViewHolder = new ChildViewHolder();
            childViewHolder.nameText = (TextView) itemView.findViewById(R.id.childChildTV);
            childViewHolder.iconView = (ImageView) itemView.findViewById(R.id.parenticon_iv);
            childViewHolder.lineView = itemView.findViewById(R.id.line_v);
            childViewHolder.dividerView = itemView.findViewById(R.id.line1_v);
            childViewHolder.buyText = (TextView) itemView.findViewById(R.id.buy_tv);
            childViewHolder.playIcon = (ImageView) itemView.findViewById(R.id.play_tv);
            childViewHolder.lockIcon = (ImageView) itemView.findViewById(R.id.lock_iv);
            childViewHolder.iconContainer = (RelativeLayout) itemView.findViewById(R.id.icon_show);
            childViewHolder.nameText.setText(treePoint.getNNAME());
            // 按层级缩进
            int level = TreeUtils.getDepth(treePoint, treePointMap);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(childViewHolder.iconContainer.getLayoutParams());
            // Leaves indent one step less than parents at the same depth; for example, depth 1
            // gives 10 * (1 + 1) = 20dp.
            params.setMargins(DensityUtil.dip2px(10 * (level + 1)), 0, 0, 0);
            childViewHolder.iconContainer.setLayoutParams(params);
            // 展开分组的最后一个子节点隐藏分隔线
            if (treePoint.getPARENTID().equals(parentID)) {
                // The next row is looked up at position + 1; on the last row getDataIndex falls
                // back to index 0, so the first node is compared instead.
                TreePoint nextPoint = (TreePoint) getItem(position + 1);
                if (nextPoint != null && !nextPoint.getPARENTID().equals(parentID)) {
                    childViewHolder.dividerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(childViewHolder.dividerView, View.GONE);
                }
            }
            // For unbought leaves, isfree "1" shows the play icon, "0" shows the buy label and "2"
            // shows the lock. Bought leaves show the play icon.
            if (!treePoint.getTwolistBean().getIsbuy().equals("1")) {
                if ("1".equals(treePoint.getTwolistBean().getIsfree())) {
                    childViewHolder.playIcon.setVisibility(View.VISIBLE);
                }
                if ("0".equals(treePoint.getTwolistBean().getIsfree())) {
                    childViewHolder.buyText.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(childViewHolder.buyText, View.VISIBLE);
                    // The buy label changes only when all four user fields are present and
                    // getSelectBanXing equals getPowerBanXing. State "4" sets "重学", state "5" sets
                    // "解冻", and other states keep the layout's text.
                    if (checkUserData != null && checkUserData.getState() != null && checkUserData.getSelectBanXing() != null && checkUserData.getPowerBanXing() != null
                            && checkUserData.getSelectBanXing().equals(checkUserData.getPowerBanXing())) {
                        if (checkUserData.getState().equals("4")) {
                            childViewHolder.buyText.setText("重学");
                        }
                        if (checkUserData.getState().equals("5")) {
                            childViewHolder.buyText.setText("解冻");
                        }
                    }
                }
                if ("2".equals(treePoint.getTwolistBean().getIsfree())) {
                    childViewHolder.lockIcon.setVisibility(View.VISIBLE);
                }
            } else {
                childViewHolder.playIcon.setVisibility(View.VISIBLE);
            }
        }
        return itemView;
    }

    class ParentViewHolder {
        private TextView titleText;
        private ImageView arrowIcon;
        private View lineView;
        private View dividerView;
        private RelativeLayout iconContainer;
    }

    class ChildViewHolder {
        private TextView nameText;
        private ImageView iconView;
        private View lineView;
        private View dividerView;
        private TextView buyText;
        private ImageView playIcon;
        private ImageView lockIcon;
        private RelativeLayout iconContainer;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private Activity activity;

    public void handleItemClick(int position) {
        TreePoint treePoint = (TreePoint) getItem(position);
        // Only ISLEAF "1" counts as a leaf here; any other value takes the parent toggle path.
        if ("1".equals(treePoint.getISLEAF())) {//如果为子节点
            if ("1".equals(treePoint.getTwolistBean().getIsbuy())) {
                // 用户购买
                scheduleActivity.requestVideoCode(this.goodId, courseName, treePoint.getTwolistBean().getVid());
                // isClass is reset to 0 after each video request, on both the bought and the free
                // paths.
                scheduleActivity.isClass = 0;
            } else {//未购买
                if ("1".equals(treePoint.getTwolistBean().getIsfree())) {//点播是免费的
                    scheduleActivity.requestVideoCode(this.goodId, courseName, treePoint.getTwolistBean().getVid());
                    scheduleActivity.isClass = 0;
                } else {
                    // Paid, unbought leaves are throttled: a click is handled only if more than
                    // 4000 ms have passed since the last handled one, and only handled clicks
                    // update lastClickTime. Example: after a click handled at 10000, one at 12000
                    // is dropped and one at 14500 goes through.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 4000) {//两次点击间隔大于4秒才处理
                        lastClickTime = currentTime;
                        // Only complete user data with matching BanXing values and state "4" or
                        // "5" goes through CourseEntryManager's power check; every other case
                        // opens ConfirmationOrdersActivity.
                        if (checkUserData != null && checkUserData.getState() != null && checkUserData.getSelectBanXing() != null && checkUserData.getPowerBanXing() != null) {
                            if (checkUserData.getSelectBanXing().equals(checkUserData.getPowerBanXing())) {

                                if (checkUserData.getState().equals("4") || checkUserData.getState().equals("5")) {
                                    new CourseEntryManager(context, "1", goodId, checkUserData.getCategoryName(), MainActivity.class).checkUserPower();

                                } else {
                                    // The three order-screen blocks build identical intents, so
                                    // any change to the extras must be repeated in each. fromid 6
                                    // is added only when the context is a CourseCatalogueActivity.
                                    Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                    if (context instanceof CourseCatalogueActivity) {
                                        intent.putExtra("fromid", 6);
                                    }
                                    intent.putExtra("chaptersAndLessons", chaptersAndLessons);

                                    intent.putExtra("kpid", treePoint.getTwolistBean().getVid());
                                    intent.putExtra("courseid", this.goodId);
                                    intent.putExtra("tag", 0);
                                    intent.putExtra("commodityData", commodityData);
                                    context.startActivity(intent);

                                }
                            } else {
                                Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                if (context instanceof CourseCatalogueActivity) {
                                    intent.putExtra("fromid", 6);
                                }
                                intent.putExtra("chaptersAndLessons", chaptersAndLessons);

                                intent.putExtra("kpid", treePoint.getTwolistBean().getVid());
                                intent.putExtra("courseid", this.goodId);
                                intent.putExtra("tag", 0);
                                intent.putExtra("commodityData", commodityData);
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                            if (context instanceof CourseCatalogueActivity) {
                                intent.putExtra("fromid", 6);
                            }
                            intent.putExtra("chaptersAndLessons", chaptersAndLessons);

                            intent.putExtra("kpid", treePoint.getTwolistBean().getVid());
                            intent.putExtra("courseid", this.goodId);
                            intent.putExtra("tag", 0);
                            intent.putExtra("commodityData", commodityData);
                            context.startActivity(intent);
                        }
                    }

                }
            }
        } else {//如果为父节点
            if (treePoint.isExpand()) {//如果为展开状态，则关闭
                // When the clicked node's ISLEAF is "0", collapsing also clears the expand flag of
                // each direct child, so that child's own children stop counting as visible.
                // Visibility checks only the direct parent, and deeper descendants keep their
                // flags.
                for (int i = 0; i < treePoints.size(); i++) {
                    TreePoint node = treePoints.get(i);
                    if (node.getPARENTID().equals(treePoint.getID())) {
                        if ("0".equals(treePoint.getISLEAF())) {// ***************只有父节点才有的功能******************

                            node.setExpand(false);
                        }
                    }
                }
                treePoint.setExpand(false);
            } else { //未展开状态，则展开
                // Expanding sets only this node's flag; its children keep their current state,
                // which a previous collapse set to false.
                treePoint.setExpand(true);
            }
        }
        // Runs after every click, including throttled ones, so getCount and getView recompute the
        // visible rows.
        this.notifyDataSetChanged();


    }

    /**
     * Reports the default single view type although two layouts are used; because getView never
     * reuses the recycled view, this causes no mismatched rows.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    //快速点击处理：记录最后一次点击时间
    private long lastClickTime = 0;
}
