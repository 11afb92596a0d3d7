/*
 * Feeds a list view with a flat list of TreePoint nodes and shows them as a collapsible tree. A
 * node is shown when its PARENTID is "0" or when the node whose ID equals that PARENTID has its
 * expand flag set. getCount and getItem turn a visible row position into a list index by scanning
 * the list, and getView builds either a parent row or a leaf row, indented by depth and marked
 * with its purchase state. onNodeClick flips expand flags for parent rows and redraws. For leaf
 * rows it either hands the video to the supplied play activity, asks the server which player to
 * open, or opens order confirmation or a power check, with a shared four-second click throttle.
 */
package app.adapter;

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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.PlayCourseScheduleActivityNew;
import com.prisavan.baijiayun.activity.BJYCourseScheduleActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.CheckUserData;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.TreePoint;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;

import tree.TreeUtils;
import app.util.CourseEntryManager;
import app.util.VolleyHttpUtil;

/**
 * ui树图展示形式
 */
public class CourseTreeAdapter3 extends BaseAdapter {
    /**
     * List order is display order; the expand flags on these nodes are the only tree state and
     * onNodeClick changes them in place.
     */
    private List<TreePoint> treePoints;
    private Context context;
    private String placeholderText = "";
    /**
     * Node lookup by id, passed to TreeUtils.getDepth so getView can indent rows; the constructor
     * replaces this empty map with the caller's map.
     */
    private HashMap<String, TreePoint> treePointMap = new HashMap<>();
    private int displayMode = 2;
    //视频播放方式
    private int playMode;
    /**
     * Time of the last leaf click that was acted on, shared by every throttled leaf branch in
     * onNodeClick; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;
    //视频播放界面
    private PlayCourseScheduleActivityNew playActivity;
    //课程目录对象
    private ChaptersAndLessons chaptersAndLessons;
    //课程大纲 模块标识
    private String moduleId;
    private List<CommodityData.ModuleListBean> moduleList;
    //课程标识
    private String courseId;
    private Activity activity;
    //当前的课程详情
    private CommodityData commodityData;
    //用户对象
    private CheckUserData userData;

    /**
     * playActivity is only used when playMode is 1; userData may be null, and every read of it is
     * guarded.
     */
    public CourseTreeAdapter3(CheckUserData userData, String moduleId, Context context,
                              List<TreePoint> data,
                              HashMap<String, TreePoint> treeNodeMap,
                              List<CommodityData.ModuleListBean> moduleList,
                              String courseId, CommodityData commodityData,
                              int playMode,
                              PlayCourseScheduleActivityNew playActivity) {
        this.context = context;
        // The cast requires the given context to be an Activity, or construction throws
        // ClassCastException.
        activity = (Activity) context;
        this.treePoints = data;
        this.treePointMap = treeNodeMap;
        this.playMode = playMode;
        this.playActivity = playActivity;
        this.moduleList = moduleList;
        this.courseId = courseId;
        this.commodityData = commodityData;
        this.chaptersAndLessons = chaptersAndLessons;
        this.moduleId = moduleId;
        this.userData = userData;
    }

    /**
     * Counts visible rows. For example, with [A(root, expanded), A1(parent A), B(root, collapsed),
     * B1(parent B)], A, A1 and B count and B1 does not, giving 3.
     */
    @Override
    public int getCount() {
        int counts = 0;
        for (TreePoint treeNode : treePoints) {
            if ("0".equals(treeNode.getPARENTID())) {
                counts += 1;
            } else {
                // Only the direct parent's flag is checked, not its ancestors, and a node whose
                // parent id matches no node is never counted.
                if (isExpandedById(treeNode.getPARENTID())) {
                    counts += 1;
                }
            }
        }
        return counts;
    }

    /**
     * 根据节点ID判断是否展开
     *
     * @param nodeId
     * @return
     */
    private boolean isExpandedById(String nodeId) {
        // Linear scan where the first node with a matching ID wins, so getCount and
        // getDataPosition run in quadratic time over the list.
        for (TreePoint treeNode : treePoints) {
            if (nodeId.equals(treeNode.getID())) {
                return treeNode.isExpand();
            }
        }
        return false;
    }


    /**
     * Goes through getDataPosition, so positions are visible rows, not list indices.
     */
    @Override
    public Object getItem(int position) {
        return treePoints.get(getDataPosition(position));
    }

    /**
     * 根据显示的位置获取对应的数据list中的位置
     *
     * @param position
     * @return
     */
    private int getDataPosition(int position) {
        // Repeats getCount's visibility test and stops once the running count reaches position +
        // 1. With the list in getCount's example, position 2 makes counts reach 3 at i = 2, so B
        // is returned.
        int counts = 0;
        for (int i = 0; i < treePoints.size(); i++) {
            TreePoint treeNode = treePoints.get(i);
            if ("0".equals(treeNode.getPARENTID())) {
                counts += 1;
            } else {
                if (isExpandedById(treeNode.getPARENTID())) {
                    counts += 1;
                }
            }
            if (position == counts - 1) {
                //返回点击的是第几个展开的位置
                return i;
            }
        }
        // A position past the last visible row falls back to index 0, so getItem(position + 1) on
        // the last row returns the first node instead of throwing.
        return 0;
    }


    @Override
    public long getItemId(int position) {
        // The id is the visible position, so it changes whenever a node above is expanded or
        // collapsed.
        return position;
    }

    /**
     * 当前展开的父节点id
     */
    private String expandedParentId;

    /**
     * Inflates a new row each time, choosing the layout by ISLEAF, then applies indentation and
     * state; parent-row icons are set in a second block after the holders are filled.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TreePoint mCurrentTreeNode = (TreePoint) getItem(position);
        // Records whichever expanded node getView handled most recently; the leaf branch below
        // compares against it to find the end of a sibling group.
        if (mCurrentTreeNode.isExpand()) {
            expandedParentId = mCurrentTreeNode.getID();
        }
        View currentView = null;
        ParentViewHolder parent_holder = null;
        ChildViewHolder child_holder = null;
        // Only ISLEAF "0" gets the parent layout; any other value, including "1", is drawn as a
        // leaf.
        if ("0".equals(mCurrentTreeNode.getISLEAF())) {
            currentView = LayoutInflater.from(context).inflate(R.layout.com_jj_video_parent_group_item, null);
            parent_holder = new ParentViewHolder();
            parent_holder.titleView = currentView.findViewById(R.id.parentGroupTV);
            parent_holder.iconView = currentView.findViewById(R.id.parenticon_iv);
            parent_holder.lineView = currentView.findViewById(R.id.line_v);
            parent_holder.dividerView = currentView.findViewById(R.id.fenge_v);
            parent_holder.iconContainer = currentView.findViewById(R.id.icon_show);
            int depth = TreeUtils.getDepth(mCurrentTreeNode, treePointMap);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(parent_holder.iconContainer.getLayoutParams());
            // Indent is 10 dp per level plus 10, converted to pixels, so a parent at depth 1 gets
            // 30 dp, 10 dp more than a leaf at the same depth.
            layoutParams.setMargins(DensityUtil.dip2px(10 * (depth + 1) + 10), 0, 0, 0);
            parent_holder.iconContainer.setLayoutParams(layoutParams);
            parent_holder.titleView.setText(mCurrentTreeNode.getNNAME());
        } else {
            currentView = LayoutInflater.from(context).inflate(R.layout.com_jj_video_child_child_item, null);
            child_holder = new ChildViewHolder();
            child_holder.titleView = currentView.findViewById(R.id.childChildTV);
            child_holder.iconView = currentView.findViewById(R.id.parenticon_iv);
            child_holder.lineView = currentView.findViewById(R.id.line_v);
            child_holder.bottomLineView = currentView.findViewById(R.id.line1_v);
            child_holder.buyView = currentView.findViewById(R.id.buy_tv);
            child_holder.playView = currentView.findViewById(R.id.play_tv);
            child_holder.lockView = currentView.findViewById(R.id.lock_iv);
            child_holder.iconContainer = currentView.findViewById(R.id.icon_show);
            child_holder.titleView.setText(mCurrentTreeNode.getNNAME());
            //根据层级设置间距
            int depth = TreeUtils.getDepth(mCurrentTreeNode, treePointMap);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(child_holder.iconContainer.getLayoutParams());
            // A leaf at depth 1 gets 10 * 2 = 20 dp.
            layoutParams.setMargins(DensityUtil.dip2px(10 * (depth + 1)), 0, 0, 0);
            child_holder.iconContainer.setLayoutParams(layoutParams);

            /**
             记录父节点id，当节点展开同级孩子节点都没有折叠的时候，两头的remark不用展示
             */
            if (mCurrentTreeNode.getPARENTID().equals(expandedParentId)) {
                TreePoint next = (TreePoint) getItem(position + 1);
                if (next != null && !next.getPARENTID().equals(expandedParentId)) {
                    child_holder.bottomLineView.setVisibility(View.GONE);
                }
            }
            /**
             * 展示状态
             * 1、试听
             * 2、重学
             */
            if (!mCurrentTreeNode.getTwolistBean().getIsbuy().equals("1")) {
                if ("1".equals(mCurrentTreeNode.getTwolistBean().getIsfree())) {
                    //试听
                    child_holder.playView.setVisibility(View.VISIBLE);                           //可以播放 试听状态
                }
                if ("0".equals(mCurrentTreeNode.getTwolistBean().getIsfree())) {
                    //显示购买按钮
                    child_holder.buyView.setVisibility(View.VISIBLE);
                    //选中和当前选择的班型一致 则显示重学或解冻
                    if (null != userData && null != userData.getState() && userData.getSelectBanXing() != null && userData.getPowerBanXing() != null
                            && userData.getSelectBanXing().equals(userData.getPowerBanXing())) {
                        if (userData.getState().equals("4")) {
                            child_holder.buyView.setText("重学");
                        }
                        if (userData.getState().equals("5")) {
                            child_holder.buyView.setText("解冻");
                        }
                    }
                }
                if ("2".equals(mCurrentTreeNode.getTwolistBean().getIsfree())) {
                    //锁定
                    child_holder.lockView.setVisibility(View.VISIBLE);
                }
            } else {
                child_holder.playView.setVisibility(View.VISIBLE);                 //正常状态（已购买状态）
            }
        }
        // parent_holder is set only in the parent-layout branch, so the ISLEAF test inside always
        // holds here. The icon shows the collapsed or expanded image, and isFlag decides whether
        // the line views are changed.
        if (parent_holder != null) {       // 父节点配置开始
            if ("0".equals(mCurrentTreeNode.getISLEAF())) {
                if (!mCurrentTreeNode.isExpand()) {
                    parent_holder.iconView.setVisibility(View.VISIBLE);
                    parent_holder.iconView.setImageResource(R.mipmap.siecondaryconj);
                    if (mCurrentTreeNode.isFlag()) {
                        parent_holder.lineView.setVisibility(View.GONE);
                        parent_holder.dividerView.setVisibility(View.GONE);
                    }
                } else {
                    parent_holder.iconView.setVisibility(View.VISIBLE);
                    parent_holder.iconView.setImageResource(R.mipmap.siecondaryconn);
                    if (mCurrentTreeNode.isFlag()) {
                        parent_holder.lineView.setVisibility(View.VISIBLE);
                        parent_holder.dividerView.setVisibility(View.GONE);
                    }
                }
            }
        }

        return currentView;
    }

    /**
     * Plain holders for the views found in getView; each row gets a fresh holder and it is not
     * kept on the view.
     */
    class ParentViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private RelativeLayout iconContainer;
        private View lineView;
        private View dividerView;
    }

    class ChildViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private RelativeLayout iconContainer;
        private View lineView;
        private View bottomLineView;
        private TextView buyView;
        private ImageView playView;
        private ImageView lockView;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Acts on the visible row at position. A leaf plays, requests a video source or starts a
     * purchase or power flow, while any other node toggles its expand flag; the list is redrawn in
     * both cases.
     */
    public void onNodeClick(int position) {
        final TreePoint currentTreePoint = (TreePoint) getItem(position);
        if ("1".equals(currentTreePoint.getISLEAF())) {        //是子节点 就响应子节点点击事件
            if ("1".equals(currentTreePoint.getTwolistBean().getIsbuy())) {
                //已经购买的状态显示  1：跳转播放页面
                if (playMode == 1) {  //跳转到播放页
                    // With playMode 1 the supplied play activity loads the video directly and
                    // isClassMode is set to 0, with no throttle on this path.
                    playActivity.loadVideoCode(courseId, moduleId, currentTreePoint.getTwolistBean().getVid());
                    playActivity.isClassMode = 0;
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    // A click is acted on only if more than 4000 ms have passed. For example,
                    // clicks at 10000 and 14001 both go through, but one at 13000 after the first
                    // is ignored, since 3000 is not over 4000.
                    if (currentTimeMillis - lastClickTime > 4 * 1000) {
                        lastClickTime = currentTimeMillis;
                        loadModuleVideoSource(currentTreePoint.getTwolistBean().getVid());   //【班级】根据模块ID获取视频模块视频源
                    }
                }
            } else {
                // An unbought leaf with isfree "1" is handled like a bought one, as a trial play.
                if ("1".equals(currentTreePoint.getTwolistBean().getIsfree())) {
                    //未购买的状态显示   1：跳转播放页面
                    if (playMode == 1) { //跳转到播放页
                        playActivity.loadVideoCode(courseId, moduleId, currentTreePoint.getTwolistBean().getVid());
                        playActivity.isClassMode = 0;
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - lastClickTime > 4 * 1000) {
                            lastClickTime = currentTimeMillis;
                            loadModuleVideoSource(currentTreePoint.getTwolistBean().getVid());   //【班级】根据模块ID获取视频模块视频源
                        }
                    }
                } else {
                    //未购买的状态显示   2：跳转支付界面
                    long currentTimeMillis = System.currentTimeMillis();
                    // Every other unbought leaf passes the same throttle. With matching class
                    // types and state "4" or "5", CourseEntryManager.checkUserPower runs; in every
                    // other case, including null userData fields, ConfirmationOrdersActivity opens
                    // with the same extras.
                    if (currentTimeMillis - lastClickTime > 4 * 1000) {
                        lastClickTime = currentTimeMillis;
                        if (null != userData && null != userData.getState() && userData.getSelectBanXing() != null && userData.getPowerBanXing() != null) {
                            //选中和当前选择的班型一致 且为重学或解冻状态时调用增权
                            if (userData.getSelectBanXing().equals(userData.getPowerBanXing())) {
                                if (userData.getState().equals("4") || userData.getState().equals("5")) {
                                    //调用增权
                                    new CourseEntryManager(context, "1", courseId, userData.getCategoryName(),
                                            MainActivity.class).checkUserPower();
                                } else {
                                    Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                    // fromid 6 is added only when the host is a
                                    // CourseCatalogueActivity; other hosts send no fromid.
                                    if (context instanceof CourseCatalogueActivity) {
                                        intent.putExtra("fromid", 6);//6：目录跳转
                                    }
                                    intent.putExtra("chaptersAndLessons", chaptersAndLessons);
                                    // kpid carries the clicked leaf's vid and tag is always 0 on
                                    // this path.
                                    intent.putExtra("kpid", currentTreePoint.getTwolistBean().getVid());
                                    intent.putExtra("courseid", courseId);
                                    intent.putExtra("tag", 0);
                                    intent.putExtra("commodityData", commodityData);
                                    context.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                if (context instanceof CourseCatalogueActivity) {
                                    intent.putExtra("fromid", 6);//6：目录跳转
                                }
                                intent.putExtra("chaptersAndLessons", chaptersAndLessons);
                                intent.putExtra("kpid", currentTreePoint.getTwolistBean().getVid());
                                intent.putExtra("courseid", courseId);
                                intent.putExtra("tag", 0);
                                intent.putExtra("commodityData", commodityData);
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                            if (context instanceof CourseCatalogueActivity) {
                                intent.putExtra("fromid", 6);//6：目录跳转
                            }
                            intent.putExtra("chaptersAndLessons", chaptersAndLessons);
                            intent.putExtra("kpid", currentTreePoint.getTwolistBean().getVid());
                            intent.putExtra("courseid", courseId);
                            intent.putExtra("tag", 0);
                            intent.putExtra("commodityData", commodityData);
                            context.startActivity(intent);
                        }
                    }
                }
            }
        } else {
            // Collapsing also clears the expand flag of each direct child. Because getCount checks
            // only the direct parent, a grandchild would otherwise stay visible under a
            // still-expanded child.
            if (currentTreePoint.isExpand()) {
                for (TreePoint treePoint : treePoints) {
                    if (treePoint.getPARENTID().equals(currentTreePoint.getID())) {
                        // The child reset runs only when the clicked node's ISLEAF is exactly "0".
                        // Expanding sets only the clicked node's flag, so its children reopen
                        // collapsed.
                        if ("0".equals(currentTreePoint.getISLEAF())) {
                            treePoint.setExpand(false);
                        }
                    }
                }
                currentTreePoint.setExpand(false);
            } else {
                currentTreePoint.setExpand(true);
            }
        }
        // Runs after every click, including leaf clicks that changed no flag, so getCount and
        // getView rerun.
        notifyDataSetChanged();
    }


    /**
     * 【班级】根据模块ID获取视频模块视频源
     */
    private void loadModuleVideoSource(final String videoId) {
        // 判断课程实体类是否存在
        if (App.getAppInstance().currentCourse == null) return;
        // 设置请求参数
        HashMap<String, String> params = new HashMap<>();
        // Reached only when the app's currentCourse is set; otherwise nothing is sent and no
        // message is shown. The request carries the module and course ids held by the adapter.
        params.put("module", moduleId);
        params.put("courseid", courseId);

        // The host's simple class name and a description label are passed with the URL; the
        // success listener picks the player from the reply.
        VolleyHttpUtil.sendGatewayRequest(context, context.getClass().getSimpleName(),
                App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        openPlayActivity(response);
                    }

                    private void openPlayActivity(String response) {
                        Class jumpActivity = null;
                        try {
                            // A missing videosource field leaves 0. For example, {"videosource":3}
                            // opens BJYCourseScheduleActivity and {"videosource":1} opens
                            // PlayCourseScheduleActivityNew.
                            JSONObject jsonObject = new JSONObject(response);
                            int videosource = 0;
                            if (jsonObject.has("videosource")) {
                                videosource = jsonObject.optInt("videosource");
                            }
                            if (videosource == 1) {
                                jumpActivity = PlayCourseScheduleActivityNew.class;
                            } else if (videosource == 3) {
                                jumpActivity = BJYCourseScheduleActivity.class;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // jumpActivity is null for any source other than 1 or 3, including on a
                        // JSON error; an error is shown then.
                        if (jumpActivity == null) {
                            Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The chosen player gets the clicked leaf's vid as kpid. The module id
                        // goes under the key "model", unlike the "module" key used in the request.
                        Intent intent = new Intent(context, jumpActivity);
                        intent.putExtra("chaptersAndLessons", chaptersAndLessons);
                        intent.putExtra("kpid", videoId);
                        intent.putExtra("commodityData", commodityData);
                        intent.putExtra("model", moduleId);
                        intent.putExtra("courseid", courseId);
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Errors are reported through the adapter's context, since playActivity
                        // is only supplied for playMode 1 and this request is made otherwise.
                        Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
