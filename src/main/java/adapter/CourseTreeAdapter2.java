/*
 * Shows a course's modules as RecyclerView rows and, under the row whose module equals
 * selectedModuleId, a nested list. Module "155" gets a flat list from moduleList, and "14" gets a
 * parent-first tree built from classList. A livePlayback grade of "3" gets a tree built from
 * livePlayback; anything else gets an expandable playback list with play and purchase handling.
 * The setters store the selected id and data, force expansion and rebind all rows, so a branch's
 * data must be set before its row binds. Nested-list clicks come back through the listener classes
 * to handlers here. scheduleActivity.isVisible asks a single bind to open the entry matching
 * scheduleActivity.kpid.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.baijiayun.activity.BJYCourseScheduleActivity;
import com.prisavan.bean.CheckUserData;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.LivePlayback;
import com.prisavan.bean.TreePoint;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.ChapterExpandableAdapter;
import app.adapter.CommodityChildAdapter;
import app.adapter.LiveListAdapter3;

import tree.TreeUtils;
import app.util.CourseEntryManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to ItemViewHolder;
 * the cast holds because onCreateViewHolder only returns ItemViewHolder.
 */
public class CourseTreeAdapter2 extends RecyclerView.Adapter {

    /**
     * One flag for all rows: only the row whose module matches selectedModuleId reads it, to
     * choose between filling and clearing its nested list. Each data setter forces it to true.
     */
    private boolean expanded;//是否展开
    private List<CommodityData.ModuleListBean> moduleList;//一级请求后的二级数据
    private ClassListBaen classList;//二级目录 -请求后全部数据
    private LivePlayback livePlayback;//回放数据 - 全部数据
    /**
     * Recreated on each expanded bind of the module "14" row. onSecondLevelItemClick and
     * locateCurrentCourse use it, so it stays null until that row has been bound open.
     */
    private ScheduleCourseTreeAdapter secondLevelAdapter;
    /**
     * Recreated on each expanded bind of the grade "3" playback branch. onThirdLevelItemClick
     * forwards to it, and once it is non-null sortTreePoints notifies it instead of
     * secondLevelAdapter.
     */
    private CourseTreeAdapter thirdLevelAdapter;
    private int mode;
    private CommodityData commodity;
    private List<CommodityData.ModuleListBean> modules;
    private Intent intent;
    private Context context;
    private String courseId;
    private BJYCourseScheduleActivity scheduleActivity;
    private String courseTitle = "";
    private CheckUserData userData;

    /**
     * Flattened tree nodes, rebuilt by buildClassTree or buildLiveTree and passed to the nested
     * tree adapter; it holds only the tree built last, ordered parent before children after
     * sortTreePoints.
     */
    private List<TreePoint> treePoints = new ArrayList<>();
    /**
     * Maps node ID to node so the comparator in sortTreePoints can look up parents. This class
     * only puts entries, and both builders number from 1001, so a rebuild overwrites the entries
     * whose IDs it reuses.
     */
    private HashMap<String, TreePoint> treePointMap = new HashMap<>();

    /**
     * Only stores its arguments. moduleList, classList and livePlayback stay null until their
     * setters run, and modules fixes the row count reported by getItemCount.
     */
    public CourseTreeAdapter2(CheckUserData userData, List<CommodityData.ModuleListBean> modules, Context context, String courseid, CommodityData commo, int mode
            , BJYCourseScheduleActivity scheduleActivity, String courseTitle) {
        this.modules = modules;
        this.context = context;
        this.courseId = courseid;
        this.commodity = commo;
        this.scheduleActivity = scheduleActivity;
        this.courseTitle = courseTitle;
        this.userData = userData;
    }

    /**
     * 设置模块列表数据
     * @param mode   模式
     * @param selectedModuleType 选中的类型
     * @param moduleList  data
     */
    public void setModuleData(int mode, String selectedModuleType, List<CommodityData.ModuleListBean> moduleList) {
        this.mode = mode;
        selectedModuleId = selectedModuleType;
        this.moduleList = moduleList;
        expanded = true;
        notifyDataSetChanged();
    }

    /**
     * 设置 二级目录数据
     * @param mode 模式
     * @param selectedModuleType 模块类型
     * @param classList 二级模块数据
     */
    public void setClassData(int mode, String selectedModuleType, ClassListBaen classList) {
        this.mode = mode;
        selectedModuleId = selectedModuleType;
        this.classList = classList;
        expanded = true;
        notifyDataSetChanged();
    }

    /**
     * 设置回放数据
     * @param mode  模式
     * @param selectedModuleType 模块类型
     * @param livePlayback 回放数据
     */
    public void setLiveData(int mode, String selectedModuleType, LivePlayback livePlayback) {
        this.mode = mode;
        selectedModuleId = selectedModuleType;
        this.livePlayback = livePlayback;
        expanded = true;
        notifyDataSetChanged();
    }

    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.collet_item, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        holder.itemView.setOnClickListener(new ItemClickListener2(CourseTreeAdapter2.this));
        holder.itemView.setOnLongClickListener(v -> {
            actionListener.onItemLongClick(v);
            return true;
        });

        return holder;
    }

    @Override
    public int getItemCount() {
        // The row count comes from the constructor's modules list, not from moduleList, which only
        // feeds the child list under module "155".
        return modules.size();
    }

    /**
     * Sets the title as 【type】title, so type A and title B give 【A】B. Then, only for the row whose
     * module equals selectedModuleId, it fills or clears a nested list, with the branch checked in
     * order: "155", "14", playback grade "3", then any other module. Rows that are not selected
     * have their nested views left untouched.
     */
    public void bindItem(@NonNull ItemViewHolder holder, int position) {
        holder.title.setText("【"+modules.get(position).getType()+"】"+modules.get(position).getTitle());
        // bindItem never restores this icon. Because getItemViewType gives each position its own
        // type, a holder hidden here is not reused for another module.
        if ("155".equals(modules.get(position).getModule())) {
            holder.downloadIcon.setVisibility(View.GONE);
        }
        // selectedModuleId must be non-null here because equals is called on it.
        if (selectedModuleId.equals(modules.get(position).getModule()) && "155".equals(selectedModuleId)) {
            if (expanded) {//二级展开
                holder.icon.setImageResource(R.mipmap.siecondaryconnd);
                holder.childList.setVisibility(View.VISIBLE);
                // If moduleList is still null, the list is made visible without a new adapter, so
                // whatever adapter the holder already had stays in place.
                if (moduleList != null) {
                    CommodityChildAdapter moduleAdapter = new CommodityChildAdapter(moduleList, context);
                    holder.childList.setAdapter(moduleAdapter);
                }
                holder.childList.setOnItemClickListener(new ModuleItemClickListener(CourseTreeAdapter2.this));
            } else {//二级隐藏
                holder.icon.setImageResource(R.mipmap.siecondaryconjd);
                holder.childList.setAdapter(null);
                holder.childList.setVisibility(View.GONE);
            }
        } else if (selectedModuleId.equals(modules.get(position).getModule()) && "14".equals(selectedModuleId)) {
            if (expanded) {//二级展开
                holder.icon.setImageResource(R.mipmap.siecondaryconnd);

                holder.childList.setVisibility(View.VISIBLE);
                // 构建树状结构
                buildClassTree();
                // If neither nested adapter exists yet, the sort just done notifies nothing and
                // this new adapter starts from the sorted list. commodity must be non-null because
                // its getCourseid() supplies the course id here.
                secondLevelAdapter = new ScheduleCourseTreeAdapter(userData, modules.get(position).getModule(), context, treePoints, treePointMap, modules, commodity.getCourseid(), commodity, scheduleActivity, courseTitle);
                holder.childList.setAdapter(secondLevelAdapter);
                holder.childList.setOnItemClickListener(new SecondLevelItemClickListener(CourseTreeAdapter2.this));

                // isVisible acts as a one-shot request: locateCurrentCourse expands the rows for
                // scheduleActivity.kpid and clears the flag, so later rebinds do not expand them
                // again.
                if (scheduleActivity != null && scheduleActivity.isVisible) {
                    locateCurrentCourse();
                }
            } else {//二级隐藏
                holder.icon.setImageResource(R.mipmap.siecondaryconjd);
                holder.childList.setAdapter(null);
                holder.childList.setVisibility(View.GONE);
            }
        } else if (selectedModuleId.equals(modules.get(position).getModule()) && TextUtils.equals(livePlayback.getGrade(), "3")) {//回放
            if (expanded) {//二级展开
                holder.icon.setImageResource(R.mipmap.siecondaryconnd);

                holder.childList.setVisibility(View.VISIBLE);
                // 构建树状结构
                buildLiveTree();
                thirdLevelAdapter = new CourseTreeAdapter(userData, modules.get(position).getModule(), context, treePoints, treePointMap, modules, commodity.getCourseid(), commodity, scheduleActivity);
                holder.childList.setAdapter(thirdLevelAdapter);
                holder.childList.setOnItemClickListener(new ThirdLevelItemClickListener(CourseTreeAdapter2.this));
            } else {//二级隐藏
                holder.icon.setImageResource(R.mipmap.siecondaryconjd);
                holder.childList.setAdapter(null);
                holder.childList.setVisibility(View.GONE);
            }
        } else if (selectedModuleId.equals(modules.get(position).getModule())) {//选中
            if (expanded) {//二级展开
                holder.icon.setImageResource(R.mipmap.siecondaryconnd);

                holder.expandList.setVisibility(View.VISIBLE);
                // 移除 ExpandableListView 自带的 indicator
                holder.expandList.setGroupIndicator(null);
                LiveListAdapter3 adapter2 = new LiveListAdapter3(context, livePlayback, courseTitle, userData);
                holder.expandList.setAdapter(adapter2);
                // Child clicks arrive as a group index and a child index into
                // livePlayback.getList(). A bought ("1" isbuy) or free ("1" isfree) entry plays
                // through requestVideoCode with its vid; anything else leads to the purchase or
                // permission flow.
                adapter2.setChildClickListener((parentPosition, position1) -> {
                    long currentTime = System.currentTimeMillis();
                    LivePlayback.ListBean.OnelistBean livelistBean = livePlayback.getList().get(parentPosition).getOnelist().get(position1);
                    //是否购买可自行播放 - 否 那么是否试听：是 ---否
                    if ("1".equals(livelistBean.getIsbuy())) {//已购买 播放
                        // Setting isVisible before the request makes the next bind of this row
                        // clear it and expand the group found by findCurrentGroupIndex.
                        scheduleActivity.isVisible = true;
                        scheduleActivity.requestVideoCode(courseId, modules.get(position).getModule(), livelistBean.getVid());//回放
                        scheduleActivity.isClass = 0;
                    } else {//没有购买
                        if ("1".equals(livelistBean.getIsfree())) {//有免费 播放
                            scheduleActivity.isVisible = true;
                            scheduleActivity.requestVideoCode(courseId, modules.get(position).getModule(), livelistBean.getVid());//回放
                            scheduleActivity.isClass = 0;
                        } else {//没有免费  跳转立即购买
                            // 防止快速重复点击
                            if (currentTime - lastClickTime > 4000) {
                                lastClickTime = currentTime;
                                // With complete user data, equal getSelectBanXing and
                                // getPowerBanXing values and a state of "4" or "5",
                                // CourseEntryManager.checkUserPower runs instead of the order
                                // page. Every other case, missing user data included, opens
                                // ConfirmationOrdersActivity with the same extras.
                                if (userData != null && userData.getState() != null && userData.getSelectBanXing() != null && userData.getPowerBanXing() != null) {
                                    if (userData.getSelectBanXing().equals(userData.getPowerBanXing())){
                                        if (userData.getState().equals("4") || userData.getState().equals("5")) {
                                            CourseEntryManager courseEntry = new CourseEntryManager(context, "1", courseId, userData.getCategoryName(), MainActivity.class);
                                            courseEntry.checkUserPower();
                                            return;
                                        }
                                    }
                                    Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                    // fromid 6 is added only when the host is
                                    // CourseCatalogueActivity; kpid carries the clicked child's
                                    // vid.
                                    if (context instanceof CourseCatalogueActivity) {
                                        intent.putExtra("fromid", 6);
                                    }
                                    intent.putExtra("kpid", livelistBean.getVid());
                                    intent.putExtra("courseid", courseId);
                                    intent.putExtra("tag", 0);
                                    intent.putExtra("commodityData", commodity);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                    if (context instanceof CourseCatalogueActivity) {
                                        intent.putExtra("fromid", 6);
                                    }
                                    intent.putExtra("kpid", livelistBean.getVid());
                                    intent.putExtra("courseid", courseId);
                                    intent.putExtra("tag", 0);
                                    intent.putExtra("commodityData", commodity);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }
                });
                // Clearing the flag before expanding stops later rebinds from reopening groups.
                // With no match, findCurrentGroupIndex returns 0 and the first group opens.
                if (scheduleActivity != null && scheduleActivity.isVisible) {
                    // 遍历一级数据，找到与kpid相等的二级数据的位置
                    scheduleActivity.isVisible = false;
                    holder.expandList.expandGroup(findCurrentGroupIndex());
                }
            } else {//二级隐藏
                holder.icon.setImageResource(R.mipmap.siecondaryconjd);
                // The cast selects the ExpandableListAdapter overload of setAdapter, since a bare
                // null would be ambiguous with the ListAdapter one.
                holder.expandList.setAdapter((ExpandableListAdapter) null);
                holder.expandList.setVisibility(View.GONE);
            }
        }
        holder.downloadIcon.setOnClickListener(new BackButtonListener(CourseTreeAdapter2.this));
        // Stores the row position on the view, so listeners that only receive the View, such as
        // actionListener, can read it back.
        holder.itemView.setTag(position);

    }

    /**
     * One field for all rows, so the 4-second gate in bindItem's purchase path applies across the
     * whole list.
     */
    private long lastClickTime = 0 ;

    /**
     * 一级条目
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ExpandableListView.OnGroupExpandListener, ChapterExpandableAdapter.OnChildClickListener {
        private TextView title;

        private ImageView icon;

        private ListView childList;
        private ExpandableListView expandList;
        private ImageView downloadIcon;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.parentGroupTV);
            icon = view.findViewById(R.id.parenticon_iv);
            childList = view.findViewById(R.id.shiti_lv);
            expandList = view.findViewById(R.id.video_elv);
            downloadIcon = view.findViewById(R.id.download_iv);
        }

        @Override
        public void onChildClick(int groupPos, int childPos) {

        }

        @Override
        public void onGroupExpand(int groupPosition) {

        }
    }

    /**
     * 点击 item 回调接口
     */
    public interface ItemActionListener {
        void onItemClick(View view);

        void onItemLongClick(View view);
    }

    public ItemActionListener actionListener;

    final void onCollectClicked(View v) {
        actionListener.onItemClick(v);
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * bindItem calls equals on this for every row, so it must never be null. Each data setter and
     * setSelectedModuleId replace it.
     */
    private String selectedModuleId = "66666";

    /**
     * Changes the selected row without refreshing; the change appears only after the next notify,
     * for example from setExpanded.
     */
    public void setSelectedModuleId(String selectedModuleType) {
        selectedModuleId = selectedModuleType;
    }

    /**
     * Opens or closes the selected row's nested list and rebinds every row. Closing clears that
     * list's adapter and hides it.
     */
    public void setExpanded(boolean show) {//是否展开
        expanded = show;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * 二级条目点击事件
     */
    final void onModuleItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseEntryManager courseEntry = new CourseEntryManager(context, "1", courseId, userData.getCategoryName(), null);
        courseEntry.setModuleInfo(moduleList.get(position).getModule(), moduleList.get(position).getTitle(), userData.getSelectBanXing());
        Map<String, String> confirmStringss = new HashMap<>();
        confirmStringss.put("courseid", courseId);

        Map<String, Integer> confirmInts = new HashMap<>();
        confirmInts.put("tag", 0);

        Map<String, Serializable> confirmSerializables = new HashMap<>();
        confirmSerializables.put("commodityData", commodity);
        //设置确认订单页传递参数
        courseEntry.setConfirmStrings(confirmStringss);
        courseEntry.setConfirmInts(confirmInts);
        courseEntry.setConfirmSerializables(confirmSerializables);
        courseEntry.checkUserPower();
    }

    /**
     * 树状列表条目点击事件
     */
    final void onSecondLevelItemClick(AdapterView<?> parent, View view, int position, long id) {
        secondLevelAdapter.onItemClick(position);
    }

    /**
     * 回放列表条目点击事件
     */
    final void onThirdLevelItemClick(AdapterView<?> parent, View view, int position, long id) {
        thirdLevelAdapter.handleItemClick(position);
    }

    /**
     * Confirming opens ConfirmationOrdersActivity with commodityData as its only extra and keeps
     * the intent in the intent field; the cancel action does nothing.
     */
    final void showEnrollDialog(View v) {
        scheduleActivity.showDialogWithCancelable(null, "该课程报名后才能下载哦~", "立即报名", (dialog, which) -> {
            intent = new Intent(scheduleActivity, ConfirmationOrdersActivity.class);
            intent.putExtra("commodityData", commodity);
            scheduleActivity.startActivity(intent);
        }, "暂不报名", (dialog, which) -> {
        }, true);
    }

    /**
     * Flattens livePlayback into treePoints with string IDs counting up from 1001 in visiting
     * order. A node's parent ID is recorded when its parent's first child is reached. For example,
     * group 1001's first entry is 1002, whose items 1003 and 1004 have parent 1002, and the next
     * entry gets 1005 with parent 1001. Display order is the index among siblings, and only
     * third-level nodes pass "1" as the fourth argument.
     */
    private void buildLiveTree() {
        treePoints.clear();
        int oneId = 0;
        int twoId = 0;
        int j = 1000;
        for (int k = 0; k < livePlayback.getList().size(); k++) {//一级目录
            treePoints.add(new TreePoint(j + 1 + "", this.livePlayback.getList().get(k).getOne(), 0 + "", "0", k, this.livePlayback.getList().get(k),null,null
            ));
            j++;
            for (int l = 0; l < livePlayback.getList().get(k).getOnelist().size(); l++) {//二级目录
                if (l == 0) {
                    oneId = j;//记录一级目录的ID
                }
                treePoints.add(new TreePoint(j + 1 + "", this.livePlayback.getList().get(k).getOnelist().get(l).getTwo(), oneId + "", "0", l,  null,this.livePlayback.getList().get(k).getOnelist().get(l),null,true
                ));
                j++;
                for (int m = 0; m < livePlayback.getList().get(k).getOnelist().get(l).getTwolist().size(); m++) {//三级目录
                    if (m == 0) {
                        twoId = j;//记录二级目录的ID
                    }
                    treePoints.add(new TreePoint(j + 1 + "", this.livePlayback.getList().get(k).getOnelist().get(l).getTwolist().get(m).getTitle(), twoId + "", "1", m, null, null,this.livePlayback.getList().get(k).getOnelist().get(l).getTwolist().get(m)));
                    j++;
                }
            }
        }

        // sortTreePoints then reorders the whole list by parent and display order.
        Collections.shuffle(treePoints);//打乱集合

        //排序方法
        sortTreePoints();
    }

    /**
     * Uses the same numbering as buildLiveTree, applied to getFst, getSnd and getTrd. Only
     * third-level nodes carry their TrdBean. Second-level nodes pass a null cast to TrdBean, which
     * selects the constructor overload that takes the extra true flag.
     */
    private void buildClassTree() {
        treePoints.clear();
        int oneId = 0;
        int twoId = 0;
        int j = 1000;
        for (int k = 0; k < classList.getFst().size(); k++) {//一级目录
            treePoints.add(new TreePoint(j + 1 + "", this.classList.getFst().get(k).getName(), 0 + "", "0", k, null));
            j++;
            for (int l = 0; l < classList.getFst().get(k).getSnd().size(); l++) {//二级目录
                if (l == 0) {
                    oneId = j;//记录一级目录的ID
                }
                treePoints.add(new TreePoint(j + 1 + "", this.classList.getFst().get(k).getSnd().get(l).getName(), oneId + "", "0", l, (ClassListBaen.FstBean.SndBean.TrdBean) null, true));
                j++;
                for (int m = 0; m < classList.getFst().get(k).getSnd().get(l).getTrd().size(); m++) {//三级目录
                    if (m == 0) {
                        twoId = j;//记录二级目录的ID
                    }
                    treePoints.add(new TreePoint(j + 1 + "", this.classList.getFst().get(k).getSnd().get(l).getTrd().get(m).getName(), twoId + "", "1", m, this.classList.getFst().get(k).getSnd().get(l).getTrd().get(m)));
                    j++;
                }
            }
        }

        Collections.shuffle(treePoints);//打乱集合

        //排序方法
        sortTreePoints();
    }

    /**
     * Registers every node in treePointMap first, because the comparator looks up parents by ID,
     * then sorts parents before children. Nodes with equal depth and parent compare by display
     * order. Otherwise the deeper node, or both nodes, is replaced by its parent until they share
     * one or one is the other's parent. Example: 1003 (parent 1002) against 1005 (parent 1001)
     * becomes 1002 against 1005. Both sit under 1001 with orders 0 and 1, so 1003 sorts first.
     */
    public void sortTreePoints() {
        for (TreePoint treePoint : this.treePoints) {
            this.treePointMap.put(treePoint.getID(), treePoint);
        }
        Collections.sort(this.treePoints, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return comparePoints((TreePoint) first, (TreePoint) second);
            }

            public int comparePoints(TreePoint treePoint, TreePoint treePoint2) {
                // Depth is whatever TreeUtils.getDepth reports from the parent links in
                // treePointMap.
                int depth1 = TreeUtils.getDepth(treePoint, CourseTreeAdapter2.this.treePointMap);
                int depth2 = TreeUtils.getDepth(treePoint2, CourseTreeAdapter2.this.treePointMap);
                if (depth1 == depth2) {
                    if (treePoint.getPARENTID().equals(treePoint2.getPARENTID())) {
                        if (treePoint.getDISPLAY_ORDER() > treePoint2.getDISPLAY_ORDER()) {
                            return 1;
                        }
                        return -1;
                    }
                    return comparePoints(TreeUtils.findPoint(treePoint.getPARENTID(), CourseTreeAdapter2.this.treePointMap), TreeUtils.findPoint(treePoint2.getPARENTID(), CourseTreeAdapter2.this.treePointMap));
                } else if (depth1 > depth2) {
                    if (treePoint.getPARENTID().equals(treePoint2.getID())) {
                        return 1;
                    }
                    return comparePoints(TreeUtils.findPoint(treePoint.getPARENTID(), CourseTreeAdapter2.this.treePointMap), treePoint2);
                } else if (treePoint2.getPARENTID().equals(treePoint.getID())) {
                    return -1;
                } else {
                    return comparePoints(treePoint, TreeUtils.findPoint(treePoint2.getPARENTID(), CourseTreeAdapter2.this.treePointMap));
                }
            }
        });

        // 刷新子列表
        if (thirdLevelAdapter != null) {
            thirdLevelAdapter.notifyDataSetChanged();
        } else if (secondLevelAdapter != null) {
            secondLevelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans classList for the third-level entry whose id equals scheduleActivity.kpid. It expands
     * two rows of secondLevelAdapter: the first-level index i and i + j + 1, where j is the
     * second-level index. A match at i = 0, j = 2 expands rows 0 and 3. The break leaves only the
     * innermost loop, so a later match overrides an earlier one. With no match, both calls expand
     * row 0.
     */
    private void locateCurrentCourse() {
        int indexOfKid = 0;
        int k = 0;
        for (int i = 0; i < classList.getFst().size(); i++) {
            for (int j = 0; j < classList.getFst().get(i).getSnd().size(); j++) {
                for (int k2 = 0; k2 < classList.getFst().get(i).getSnd().get(j).getTrd().size(); k2++) {
                    if (classList.getFst().get(i).getSnd().get(j).getTrd().get(k2).getId().equals(scheduleActivity.kpid)) {
                        indexOfKid = i;
                        k = i + j + 1;
                        break;
                    }
                }
            }
        }
        secondLevelAdapter.expandItem(indexOfKid);
        secondLevelAdapter.expandItem(k);
        scheduleActivity.isVisible = false;
    }

    /**
     * Returns the first group whose second-level list holds a vid equal to scheduleActivity.kpid,
     * or 0 when none does, so the caller always opens some group. Every vid must be non-null since
     * equals is called on it.
     */
    private int findCurrentGroupIndex() {
        for (int i = 0; i < livePlayback.getList().size(); i++) {//一级目录
            for (int j = 0; j < livePlayback.getList().get(i).getOnelist().size(); j++) {//二级目录
                if (livePlayback.getList().get(i).getOnelist().get(j).getVid().equals(scheduleActivity.kpid)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
