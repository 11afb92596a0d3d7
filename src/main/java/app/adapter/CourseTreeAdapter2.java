/*
 * Shows a tree of TreePoint nodes, all held in one flat list, as a flat list view. A row is
 * visible when its node is a root (parent id "0") or when its direct parent is expanded, and every
 * position is mapped back to a list index by re-scanning that rule. getView builds a group row or
 * a leaf row, indents it by tree depth, and marks a leaf as playable, buyable or locked from its
 * buy and free flags. onItemClick toggles group expansion, or routes a leaf to the hosting player,
 * to a video-source lookup that opens a player screen, or to ordering. The currentParentId field
 * is written while rows are bound and read by the rows after them, so the result depends on rows
 * being bound in position order.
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

public class CourseTreeAdapter2 extends BaseAdapter {
    private Context context;
    private List<TreePoint> points;
    private Activity activity;
    /**
     * Time in milliseconds of the last leaf click that was accepted; starting at 0 makes the first
     * click pass the four-second gap check.
     */
    private long lastClickTime = 0;
    private String emptyText = "";
    /**
     * Replaced by the constructor argument; TreeUtils.getDepth reads it to compute each row's
     * indentation.
     */
    private HashMap<String, TreePoint> pointById = new HashMap<>();
    private int level = 2;
    /**
     * A value of 1 means the adapter lives inside playActivity, and leaf clicks load the point
     * there directly; any other value opens a separate screen.
     */
    private int sourceType;
    private PlayCourseScheduleActivityNew playActivity;
    private List<CommodityData.ModuleListBean> moduleList;
    private String courseId;
    private CommodityData commodity;
    /**
     * Knowledge point currently playing; a leaf row whose id matches it gets the "playing" image
     * on its play icon.
     */
    private String playingId;
    private String model;
    private CheckUserData userData;
    /**
     * Id of the last expanded group bound in getView; later leaf rows compare their parent against
     * it to find the last child of that group.
     */
    private String currentParentId;

    /**
     * @param context
     * @param points
     * @param pointById
     * @param moduleList 课程的模块数据
     * @param courseId   课程ID
     * @param commodity  商品数据
     * @param playingId  正在播放的知识点ID
     */
    public CourseTreeAdapter2(CheckUserData userData, String model, Context context, List<TreePoint> points, HashMap<String, TreePoint> pointById, List<CommodityData.ModuleListBean> moduleList,
                              String courseId, CommodityData commodity, int sourceType, PlayCourseScheduleActivityNew playActivity, String playingId) {
        this.context = context;
        // The cast requires the context to be an Activity; any other Context fails here with a
        // ClassCastException.
        this.activity = (Activity) context;
        this.points = points;
        this.pointById = pointById;
        this.sourceType = sourceType;
        this.playActivity = playActivity;
        this.moduleList = moduleList;
        this.courseId = courseId;
        this.commodity = commodity;
        this.playingId = playingId;
        this.model = model;
        this.userData = userData;
    }

    @Override
    public int getCount() {
        // Counts roots plus nodes whose direct parent is expanded; e.g. [A root expanded, A1 child
        // of A, B root collapsed, B1 child of B] gives 3.
        int count = 0;
        for (TreePoint point : points) {
            if ("0".equals(point.getPARENTID())) {
                count++;
            } else if (isPointExpanded(point.getPARENTID())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the expand flag of the first point whose ID equals parentId, or false when no point
     * has that ID; the linear scan makes getCount and positionToIndex quadratic in list size.
     */
    private boolean isPointExpanded(String parentId) {
        for (TreePoint point : points) {
            if (parentId.equals(point.getID())) {
                return point.isExpand();
            }
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        return points.get(positionToIndex(position));
    }

    /**
     * Walks the list counting visible nodes by the same rule as getCount and returns the index
     * where the count reaches position + 1; in the getCount example, position 2 reaches count 3 at
     * B, index 2.
     */
    private int positionToIndex(int position) {
        int tempCount = 0;
        for (int i = 0; i < points.size(); i++) {
            TreePoint point = points.get(i);
            if ("0".equals(point.getPARENTID())) {
                tempCount++;
            } else if (isPointExpanded(point.getPARENTID())) {
                tempCount++;
            }

            if (position == tempCount - 1) {
                return i;
            }
        }
        // A position past the last visible row falls back to index 0, so getItem returns the first
        // point instead of throwing.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the visible position, so it changes whenever a group above is expanded or
        // collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; every call inflates a fresh row, which is why both layouts can
        // share the default single view type.
        View itemView = null;

        TreePoint treePoint = (TreePoint) getItem(position);
        // Bound rows run top to bottom, so after this line currentParentId holds the nearest
        // expanded group above the row being bound.
        if (treePoint.isExpand()) {
            currentParentId = treePoint.getID();
        }
        // ISLEAF "0" selects the group layout; any other value is drawn as a leaf row.
        if ("0".equals(treePoint.getISLEAF())) {
            itemView = LayoutInflater.from(context).inflate(R.layout.com_jj_video_parent_group_item, null);

            ParentViewHolder viewHolder = new ParentViewHolder();
            viewHolder.titleView = (TextView) itemView.findViewById(R.id.parentGroupTV);
            viewHolder.iconView = (ImageView) itemView.findViewById(R.id.parenticon_iv);
            viewHolder.lineView = itemView.findViewById(R.id.line_v);
            viewHolder.dividerView = itemView.findViewById(R.id.fenge_v);
            int depth = TreeUtils.getDepth(treePoint, pointById);
            viewHolder.titleView.setText(treePoint.getNNAME());

            viewHolder.iconLayout = (RelativeLayout) itemView.findViewById(R.id.icon_show);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewHolder.iconLayout.getLayoutParams());
            // Group icons are indented 10dp per level plus 20dp, e.g. depth 1 gives 30dp; leaf
            // rows use depth + 1, so a leaf at depth 1 gets 20dp.
            layoutParams.setMargins(DensityUtil.dip2px(10 * (depth + 2)), 0, 0, 0);
            viewHolder.iconLayout.setLayoutParams(layoutParams);

            if (("0").equals(treePoint.getISLEAF())) {
                // A collapsed group shows one icon and an expanded group another; for flagged
                // points collapsing hides both separators, while expanding shows the line and
                // keeps the divider hidden.
                if (!treePoint.isExpand()) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageResource(R.mipmap.siecondaryconj);
                    if (treePoint.isFlag()) {
                        viewHolder.lineView.setVisibility(View.GONE);
                        viewHolder.dividerView.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageResource(R.mipmap.siecondaryconn);
                    if (treePoint.isFlag()) {
                        viewHolder.lineView.setVisibility(View.VISIBLE);
                        viewHolder.dividerView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.com_jj_video_child_child_item, null);

            ChildViewHolder viewHolder = new ChildViewHolder();
            viewHolder.titleView = (TextView) itemView.findViewById(R.id.childChildTV);
            viewHolder.iconView = (ImageView) itemView.findViewById(R.id.parenticon_iv);
            viewHolder.lineView = itemView.findViewById(R.id.line_v);
            viewHolder.line1View = itemView.findViewById(R.id.line1_v);
            viewHolder.buyView = (TextView) itemView.findViewById(R.id.buy_tv);
            viewHolder.playView = (ImageView) itemView.findViewById(R.id.play_tv);
            viewHolder.lockView = (ImageView) itemView.findViewById(R.id.lock_iv);
            viewHolder.iconLayout = (RelativeLayout) itemView.findViewById(R.id.icon_show);
            viewHolder.titleView.setText(treePoint.getNNAME());
            int depth = TreeUtils.getDepth(treePoint, pointById);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewHolder.iconLayout.getLayoutParams());
            layoutParams.setMargins(DensityUtil.dip2px(10 * (depth + 1)), 0, 0, 0);
            viewHolder.iconLayout.setLayoutParams(layoutParams);
            // 展开节点下的最后一个子项隐藏分割线

            if (treePoint.getPARENTID().equals(currentParentId)) {
                // For the last row, position + 1 is out of range and positionToIndex falls back to
                // the first point.
                TreePoint nextPoint = (TreePoint) getItem(position + 1);

                if (null != nextPoint && !nextPoint.getPARENTID().equals(currentParentId)) {
                    viewHolder.line1View.setVisibility(View.GONE);
                }
            }

            // Isbuy "1" means bought and always shows the play icon; otherwise isfree 1 shows
            // play, 0 shows the buy label, and 2 shows the lock.
            if (!"1".equals(treePoint.getTrdBean().getIsbuy())) {//未购买
                if (treePoint.getTrdBean().getIsfree() == 1) {//试学
                    viewHolder.playView.setVisibility(View.VISIBLE);
                    if (playingId != null) {//正在播放的知识点ID
                        if (treePoint.getTrdBean().getId() != null) {//知识点的ID
                            if (playingId.equals(treePoint.getTrdBean().getId())) {
                                viewHolder.playView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.playing));
                            }
                        }
                    }
                } else if (treePoint.getTrdBean().getIsfree() == 0) {
                    viewHolder.buyView.setVisibility(View.VISIBLE);
                    if (userData != null) {
                        // The buy label text changes only when userData has a state and both class
                        // values and the two class values are equal; state "4" and "5" each set
                        // their own text, any other state keeps the layout's default.
                        if (userData.getState() != null && userData.getSelectBanXing() != null && userData.getPowerBanXing() != null) {
                            if (userData.getSelectBanXing().equals(userData.getPowerBanXing())) {
                                if (userData.getState().equals("4")) {
                                    viewHolder.buyView.setText("重学");
                                }
                                if (userData.getState().equals("5")) {
                                    viewHolder.buyView.setText("解冻");
                                }
                            }
                        }
                    }
                } else if (treePoint.getTrdBean().getIsfree() == 2) {
                    viewHolder.lockView.setVisibility(View.VISIBLE);
                }
            } else {//已购买
                viewHolder.playView.setVisibility(View.VISIBLE);
                if (playingId != null) {//正在播放的知识点ID
                    if (treePoint.getTrdBean().getId() != null) {//知识点的ID
                        if (playingId.equals(treePoint.getTrdBean().getId())) {
                            viewHolder.playView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.playing));
                        }
                    }
                }
            }
        }
        return itemView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base class's single type; a new row is inflated every time, so group and
        // leaf layouts are never mixed up.
        return super.getItemViewType(position);
    }

    /**
     * Leaves (ISLEAF "1") are played or ordered; any other node toggles its expansion, and the
     * list is refreshed in both cases.
     */
    public void onItemClick(int position) {
        TreePoint point = (TreePoint) getItem(position);
        if ("1".equals(point.getISLEAF())) {
            if (!"1".equals(point.getTrdBean().getIsbuy())) {//未购买
                if (point.getTrdBean().getIsfree() == 1) {//试学
                    // Inside the player (sourceType 1), the point is loaded into playActivity at
                    // once with no click throttle, setting isResumed before the load and
                    // isClassMode after it.
                    if (sourceType == 1) {
                        playActivity.isResumed = true;
                        playActivity.loadKnowPoint(courseId, model, point.getTrdBean().getId());
                        playActivity.isClassMode = 1;
                    } else {
                        long nowTime = System.currentTimeMillis();
                        // Clicks less than 4000 ms after the last accepted one are dropped, which
                        // keeps repeated taps from sending repeated requests.
                        if (nowTime - lastClickTime > 4 * 1000) {
                            lastClickTime = nowTime;
                            // 根据模块ID获取视频源地址
                            loadModuleVideoSource(point.getTrdBean().getId());
                        }
                    }
                } else {//收费
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - lastClickTime > 4 * 1000) {
                        lastClickTime = nowTime;
                        // Only a userData with state, both class values equal, and state "4" or
                        // "5" goes to CourseEntryManager.checkUserPower; every other case opens
                        // ConfirmationOrdersActivity with the same extras.
                        if (userData != null) {
                            if (userData.getState() != null && userData.getSelectBanXing() != null && userData.getPowerBanXing() != null) {
                                if (userData.getSelectBanXing().equals(userData.getPowerBanXing())) {
                                    if (userData.getState().equals("4") || userData.getState().equals("5")) {
                                        new CourseEntryManager(context, "1", courseId, userData.getCategoryName(), MainActivity.class).checkUserPower();
                                    } else {
                                        lastClickTime = nowTime;
                                        Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                        // fromid 6 is added only when the host screen is
                                        // CourseCatalogueActivity; other hosts send no fromid.
                                        if (context instanceof CourseCatalogueActivity) {
                                            intent.putExtra("fromid", 6);
                                        }
                                        intent.putExtra("kpid", point.getTrdBean().getId());
                                        intent.putExtra("courseid", courseId);
                                        intent.putExtra("tag", 0);
                                        intent.putExtra("commodityData", commodity);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    lastClickTime = nowTime;
                                    Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                    if (context instanceof CourseCatalogueActivity) {
                                        intent.putExtra("fromid", 6);
                                    }
                                    intent.putExtra("kpid", point.getTrdBean().getId());
                                    intent.putExtra("courseid", courseId);
                                    intent.putExtra("tag", 0);
                                    intent.putExtra("commodityData", commodity);
                                    context.startActivity(intent);
                                }
                            } else {
                                lastClickTime = nowTime;
                                Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                if (context instanceof CourseCatalogueActivity) {
                                    intent.putExtra("fromid", 6);
                                }
                                intent.putExtra("kpid", point.getTrdBean().getId());
                                intent.putExtra("courseid", courseId);
                                intent.putExtra("tag", 0);
                                intent.putExtra("commodityData", commodity);
                                context.startActivity(intent);
                            }
                        } else {
                            lastClickTime = nowTime;
                            Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                            if (context instanceof CourseCatalogueActivity) {
                                intent.putExtra("fromid", 6);
                            }
                            intent.putExtra("kpid", point.getTrdBean().getId());
                            intent.putExtra("courseid", courseId);
                            intent.putExtra("tag", 0);
                            intent.putExtra("commodityData", commodity);
                            context.startActivity(intent);
                        }
                    }
                }
            } else {//购买
                if (sourceType == 1) {
                    playActivity.isResumed = true;
                    playActivity.loadKnowPoint(courseId, model, point.getTrdBean().getId());
                    playActivity.isClassMode = 1;
                } else {
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - lastClickTime > 4 * 1000) {
                        lastClickTime = nowTime;
                        // 根据模块ID获取视频源地址
                        loadModuleVideoSource(point.getTrdBean().getId());
                    }
                }
            }
        } else {
            // Collapsing also clears the expand flag of each direct child, so those children start
            // collapsed the next time this group opens; deeper descendants keep their flags.
            if (point.isExpand()) {
                for (TreePoint t : points) {
                    if ((t.getPARENTID()).equals(point.getID())) {
                        if ("0".equals(point.getISLEAF())) {
                            t.setExpand(false);
                        }
                    }
                }
                point.setExpand(false);
            } else {
                // Expanding changes only this node; its children become visible because getCount
                // and positionToIndex check the parent's flag.
                point.setExpand(true);
            }
        }
        // 更新列表
        notifyDataSetChanged();
    }

    /**
     * 展开指定的列表项节点
     */
    public void expandItem(int position) {
        // The flag is set without notifyDataSetChanged, so the list shows the change only after
        // the caller refreshes the adapter.
        TreePoint point = (TreePoint) getItem(position);
        // 打开当前选中节点
        point.setExpand(true);
    }


    /**
     * Holders are plain locals used while binding a row; they are never attached to the view, so
     * nothing reuses them.
     */
    class ParentViewHolder {
        private TextView titleView;
        private ImageView iconView;// 展开/收起图标
        private View lineView;// 分割线
        private View dividerView;// 分割线
        private RelativeLayout iconLayout;
    }

    class ChildViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private View lineView;// 分割线
        private View line1View;// 分割线
        private TextView buyView;
        private ImageView lockView;
        private ImageView playView;
        private RelativeLayout iconLayout;
    }

    /**
     * 根据模块ID获取视频源地址
     *
     * @param kpid 知识点ID
     */
    private void loadModuleVideoSource(final String kpid) {
        // With no current course the click ends silently, and lastClickTime has already been
        // updated, so further clicks are ignored for four seconds.
        if (App.getAppInstance().currentCourse == null) {
            return;
        }
        // 构建请求参数
        HashMap<String, String> params = new HashMap<>();
        // The request sends the module and course only; kpid is not sent but is passed to
        // whichever screen the response opens.
        params.put("module", model);
        params.put("courseid", courseId);
        // The host screen's simple class name and a readable description go to VolleyHttpUtil
        // along with the URL built from App.apiBaseUrl.
        VolleyHttpUtil.sendGatewayRequest(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源", params, new Response.Listener() {
                    @Override
                    public void onResponse(Object json) {
                        // The listener is a raw type, so the response body arrives as Object and
                        // is cast to String before parsing.
                        parseVideoSource((String) json);
                    }

                    /**
                     * 解析课程的视频源，根据视频源跳转至对应的播放界面
                     */
                    private void parseVideoSource(String json) {
                        // videosource 1 opens the standard player and 3 opens the BJY player. Any
                        // other value or a parse error leaves targetActivity null, and an error
                        // message is shown instead of opening a screen.
                        Class<?> targetActivity = null;
                        try {
                            JSONObject object = new JSONObject(json);
                            // optInt yields 0 when the key is missing or not a number, which falls
                            // through to the error toast.
                            int videosource = object.optInt("videosource");

                            if (videosource == 1) {
                                targetActivity = PlayCourseScheduleActivityNew.class;
                            } else if (videosource == 3) {// 百家云源
                                targetActivity = BJYCourseScheduleActivity.class;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (targetActivity == null) {
                            Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Both player screens receive the same extras: kpid, commodity, model,
                        // courseid and isClass set to 1.
                        Intent intent = new Intent(context, targetActivity);
                        intent.putExtra("kpid", kpid);// 知识点ID
                        intent.putExtra("commodityData", commodity);
                        intent.putExtra("model", model);
                        intent.putExtra("courseid", courseId);
                        intent.putExtra("isClass", 1);
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are reported through the adapter's context, since playActivity
                        // is only supplied for sourceType 1 callers and this request is only made
                        // when sourceType is not 1.
                        Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
