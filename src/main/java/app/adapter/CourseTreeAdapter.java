/*
 * Backs a RecyclerView of course modules with one row per entry of items, where only the row whose
 * module equals selectedModule can show content under its title. The owning screen feeds data
 * through updateModules, updateClasses or updateLive, each of which sets expanded and rebinds
 * every row. bindItem then chooses by module id, or by livePlayback grade, between a commodity
 * list, a class tree, a live tree or an expandable chapter list for that row. The two trees come
 * from buildClassTree or buildLiveTree, which refill the shared treePoints and pointMap that
 * sortTree orders and that CourseTreeAdapter2 or CourseTreeAdapter3 receive. Taps come back into
 * this adapter through small listener classes and end in a video playing inside scheduleActivity,
 * a player or order screen opening, or a permission check through CourseEntryManager.
 */
package app.adapter;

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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.ConfirmationOrdersActivity;
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.PlayCourseScheduleActivityNew;
import com.prisavan.baijiayun.activity.BJYCourseScheduleActivity;
import com.prisavan.bean.CheckUserData;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LivePlayback;
import com.prisavan.bean.TreePoint;
import com.prisavan.offline.activity.SelectCourseListActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CourseEntryManager;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;
import tree.TreeUtils;

public class CourseTreeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Each constructor sets only one of catalogueActivity and scheduleActivity, so the other one
     * stays null for the adapter's life.
     */
    private CourseCatalogueActivity catalogueActivity;
    private PlayCourseScheduleActivityNew scheduleActivity;
    private List<CommodityData.ModuleListBean> items;
    private String courseId = "", sourceTag = "";
    private CommodityData commodity;
    /**
     * A courseMode of 1 makes chapter taps play the video inside scheduleActivity instead of
     * opening a new screen, and makes onDownloadClick show its dialog on scheduleActivity.
     */
    private int courseMode;
    private int mode;
    /**
     * Module id of the one row that may expand; bindItem binds every other row collapsed.
     */
    private String selectedModule;
    private List<CommodityData.ModuleListBean> moduleItems;
    private ClassListBaen classList;
    private LivePlayback livePlayback;
    /**
     * treePoints and pointMap are passed to the CourseTreeAdapter2 or CourseTreeAdapter3 built in
     * bindItem, and buildClassTree and buildLiveTree refill them in place; pointMap is keyed by
     * node id.
     */
    private List<TreePoint> treePoints = new ArrayList<>();
    private HashMap<String, TreePoint> pointMap = new HashMap<>();
    private CourseTreeAdapter2 classAdapter;
    private CourseTreeAdapter3 liveAdapter;
    private CheckUserData userData;
    private Intent pendingIntent;
    /**
     * Time of the last accepted throttled video tap, shared by all rows and all paths; a tap
     * within 4000 ms of it is dropped, and the start value of 0 lets the first tap through.
     */
    private long lastClickTime = 0;
    /**
     * expanded only affects the row that matches selectedModule; the update methods set it to true
     * and setExpanded sets it either way.
     */
    private boolean expanded;//默认关闭状态

    /**
     * Used from the catalogue screen; sourceTag keeps its empty default here, so LiveListAdapter3
     * gets an empty tag.
     */
    public CourseTreeAdapter(CheckUserData userData, List<CommodityData.ModuleListBean> items, Context context,
                             String courseId, CommodityData commodity, int courseMode, CourseCatalogueActivity catalogueActivity, String sourceTag) {
        selectedModule = "66666";
        this.items = items;
        this.context = context;
        this.courseId = courseId;
        this.commodity = commodity;
        this.courseMode = courseMode;
        this.catalogueActivity = catalogueActivity;
        this.userData = userData;
    }

    /**
     * Used from the schedule screen; the given sourceTag is later handed to CourseTreeAdapter2 and
     * LiveListAdapter3.
     */
    public CourseTreeAdapter(CheckUserData userData, List<CommodityData.ModuleListBean> items, Context context,
                             String courseId, CommodityData commodity, int courseMode, PlayCourseScheduleActivityNew scheduleActivity, final String sourceTag) {
        selectedModule = "66666";
        this.items = items;
        this.context = context;
        this.courseId = courseId;
        this.commodity = commodity;
        this.courseMode = courseMode;
        this.scheduleActivity = scheduleActivity;
        this.sourceTag = sourceTag;
        this.userData = userData;
    }

    /**
     * 模块列表 收到数据
     *
     * @param selectedModule 当前选中模块id
     */
    public void updateModules(int mode, String selectedModule, List<CommodityData.ModuleListBean> moduleConfigBeanX) {
        this.mode = mode;
        this.selectedModule = selectedModule;
        this.moduleItems = moduleConfigBeanX;
        // Data from earlier updates is kept; each update forces the selected row open and rebinds
        // all rows so the new data is drawn at once.
        this.expanded = true;
        notifyDataSetChanged();
    }

    /**
     * 班级 收到数据
     *
     * @param selectedModule 当前选中模块id
     */
    public void updateClasses(int mode, String selectedModule, ClassListBaen classList) {
        this.mode = mode;
        this.selectedModule = selectedModule;
        this.classList = classList;
        this.expanded = true;
        notifyDataSetChanged();
    }

    /**
     * 视频 收到数据
     *
     * @param selectedModule 当前选中模块id
     */
    public void updateLive(int mode, String selectedModule, LivePlayback livePlayback) {
        this.mode = mode;
        this.selectedModule = selectedModule;
        // bindItem calls getGrade on livePlayback for a selected row whose module is neither 155
        // nor 14, so livePlayback must be set before such a row binds.
        this.livePlayback = livePlayback;
        this.expanded = true;
        notifyDataSetChanged();
    }

    /**
     * Callbacks for taps and long presses on whole rows; both receive only the row view, whose tag
     * holds its position.
     */
    public interface ItemActionListener {
        void onItemClick(View view);//单击
        void onItemLongClick(View view);//长按
    }

    /**
     * Must be set before any row is tapped or long-pressed, because both handlers call it with no
     * null check.
     */
    public ItemActionListener actionListener;

    public void setActionListener(ItemActionListener itemActionListener) {
        actionListener = itemActionListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView never rebinds
        // a holder to another position, and state left on a holder, such as a hidden download
        // icon, stays with its row.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only factory and it returns a
        // CourseViewHolder.
        bindItem((CourseViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @NonNull
    public CourseViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout whatever the viewType is.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.collet_item, parent, false);
        final CourseViewHolder holder = new CourseViewHolder(inflate);
        // A tap goes through ItemClickListener, which reports it to VdsAgent before calling
        // handleItemClick; a long press goes straight to actionListener and returns true so the
        // event is consumed.
        holder.itemView.setOnClickListener(new ItemClickListener(this));
        holder.itemView.setOnLongClickListener(view -> {
            actionListener.onItemLongClick(view);
            return true;
        });
        return holder;
    }

    /**
     * Holds the row's title, arrow and download icon and two content views: a ListView for the
     * commodity list and both trees, and an ExpandableListView for the chapter list. Its
     * group-expand and child-click callbacks do nothing.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder implements
            ExpandableListView.OnGroupExpandListener,
            ChapterExpandableAdapter.OnChildClickListener {
        private TextView titleText;
        private ImageView expandIcon;
        private ListView listView;
        private ExpandableListView expandableList;
        private ImageView downloadIcon;

        public CourseViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.parentGroupTV);
            expandIcon = itemView.findViewById(R.id.parenticon_iv);
            listView = itemView.findViewById(R.id.shiti_lv);
            expandableList = itemView.findViewById(R.id.video_elv);
            downloadIcon = itemView.findViewById(R.id.download_iv);
        }

        @Override
        public void onGroupExpand(int groupPosition) {
        }

        @Override
        public void onChildClick(int groupPosition, int childPosition) {
        }
    }

    /**
     * 单击事件
     */
    final void handleItemClick(View view) {
        actionListener.onItemClick(view);
    }

    public void bindItem(@NonNull final CourseViewHolder holder, final int position) {
        // A type of X and a title of Y show as 【X】Y.
        holder.titleText.setText("【" + items.get(position).getType() + "】" + items.get(position).getTitle());
        // The download icon is hidden for module 155 and nothing here shows it again; this stays
        // with the row because each position keeps its own holder.
        if ("155".equals(items.get(position).getModule())) {
            holder.downloadIcon.setVisibility(View.GONE);
        }
        // Branches are tried in order: a selected 155 row shows the commodity list, 14 the class
        // tree, a livePlayback grade of "3" the live tree, and any other selected module the
        // chapter list. Unselected rows fall to the last else and are collapsed.
        if (selectedModule.equals(items.get(position).getModule()) && "155".equals(selectedModule)) {
            if (expanded) {
                holder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
                holder.listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.listView, View.VISIBLE);
                CommodityChildAdapter commodityChildAdapter;
                // moduleItems comes from updateModules; openCourseItem indexes it by the tapped
                // position, so the list shown and the list it reads must be the same.
                if (moduleItems != null) {
                    commodityChildAdapter = new CommodityChildAdapter(moduleItems, context);
                    holder.listView.setAdapter(commodityChildAdapter);
                }
                holder.listView.setOnItemClickListener(new ClassItemClickListener(this));
            } else {
                holder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
                holder.listView.setAdapter(null);
                holder.listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.listView, View.GONE);
            }
        } else if (selectedModule.equals(items.get(position).getModule()) && "14".equals(selectedModule)) { // 班级
            if (expanded) {
                holder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
                holder.listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.listView, View.VISIBLE);
                // The tree is rebuilt on every open bind of this row before the new
                // CourseTreeAdapter2 is made.
                buildClassTree();
                classAdapter = new CourseTreeAdapter2(userData, items.get(position).getModule(), context, treePoints, pointMap,
                        items, commodity.getCourseid(), commodity, courseMode, scheduleActivity, sourceTag);
                holder.listView.setAdapter(classAdapter);
                holder.listView.setOnItemClickListener(new AdapterItemClickBridge(this));
                // When the schedule screen comes back with isResumed set, the tree opens at the
                // entry matching knowPointId; expandToCurrent clears the flag, so this happens
                // once.
                if (null != scheduleActivity && scheduleActivity.isResumed) {
                    expandToCurrent();
                }
            } else {
                holder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
                holder.listView.setAdapter(null);
                holder.listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.listView, View.GONE);
            }
        } else if (selectedModule.equals(items.get(position).getModule()) && TextUtils.equals(livePlayback.getGrade(), "3")) {
            if (expanded) {
                holder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
                holder.listView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.listView, View.VISIBLE);

                // Same rebuild as the class branch, but from livePlayback into the same treePoints
                // and pointMap.
                buildLiveTree();
                liveAdapter = new CourseTreeAdapter3(userData, items.get(position).getModule(), context, treePoints, pointMap,
                        items, commodity.getCourseid(), commodity, courseMode, scheduleActivity);
                holder.listView.setAdapter(liveAdapter);
                holder.listView.setOnItemClickListener(new AdapterItemClickRelay(this));
            } else {
                holder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
                holder.listView.setAdapter(null);
                holder.listView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.listView, View.GONE);
            }
        } else if (selectedModule.equals(items.get(position).getModule())) {
            if (expanded) {
                holder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
                holder.expandableList.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.expandableList, View.VISIBLE);
                // Removes the ExpandableListView's default group arrow.
                holder.expandableList.setGroupIndicator(null);

                LiveListAdapter3 listAdapter = new LiveListAdapter3(context, livePlayback, sourceTag, userData);
                holder.expandableList.setAdapter(listAdapter);
                // A child tap is resolved to video kpPosition of chapter chapterPosition and then
                // handled by purchase state: bought or free videos play, and others lead to a
                // permission check or the order screen.
                listAdapter.setChildClickListener((chapterPosition, kpPosition) -> {
                    long clickTime = System.currentTimeMillis();
                    LivePlayback.ListBean.OnelistBean onelistBean = livePlayback.getList().get(chapterPosition).getOnelist().get(kpPosition);

                    if ("1".equals(onelistBean.getIsbuy())) {
                        // In courseMode 1 the video loads in the current schedule screen without
                        // throttling, and isResumed is set so the next bind of this row expands a
                        // chapter through findLiveGroupIndex.
                        if (courseMode == 1) {
                            scheduleActivity.isResumed = true;
                            scheduleActivity.loadVideoCode(courseId, items.get(position).getModule(), onelistBean.getVid());
                            scheduleActivity.isClassMode = 0;
                        } else {
                            // Throttle example: with lastClickTime 10000, a tap at 13000 gives
                            // 3000 and is dropped, while a tap at 14001 passes and becomes the new
                            // lastClickTime.
                            if (clickTime - lastClickTime > 4000) {
                                lastClickTime = clickTime;
                                openVideo(onelistBean.getVid(), items.get(position).getModule());
                            }
                        }
                    } else {
                        if ("1".equals(onelistBean.getIsfree())) {
                            // 如果课程免费
                            if (courseMode == 1) {
                                scheduleActivity.isResumed = true;
                                scheduleActivity.loadVideoCode(courseId, items.get(position).getModule(), onelistBean.getVid());
                                scheduleActivity.isClassMode = 0;
                            } else {
                                if (clickTime - lastClickTime > 4000) {
                                    lastClickTime = clickTime;
                                    openVideo(onelistBean.getVid(), items.get(position).getModule());
                                }
                            }
                        } else {
                            // Unpaid videos that are not free are throttled the same way, then
                            // routed by the user's class-type data.
                            if (clickTime - lastClickTime > 4000) {
                                lastClickTime = clickTime;
                                // All four fields must be present before the class types are
                                // compared; if any is missing, the order screen opens directly.
                                if (userData != null && userData.getState() != null && userData.getSelectBanXing() != null && userData.getPowerBanXing() != null) {
                                    if (userData.getSelectBanXing().equals(userData.getPowerBanXing())) {
                                        //当前选中的班型跟有查看权限的班型一致
                                        if (userData.getState().equals("4") || userData.getState().equals("5")) {
                                            new CourseEntryManager(context, "1", courseId, userData.getCategoryName(), MainActivity.class).checkUserPower();
                                        } else {
                                            final Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                            // fromid 6 is only added when the adapter's context is
                                            // the catalogue screen.
                                            if (context instanceof CourseCatalogueActivity) {
                                                intent.putExtra("fromid", 6);
                                            }
                                            intent.putExtra("kpid", onelistBean.getVid());
                                            intent.putExtra("courseid", courseId);
                                            intent.putExtra("tag", 0);
                                            intent.putExtra("commodityData", commodity);
                                            context.startActivity(intent);
                                        }
                                    } else {
                                        //当前选中的班型跟有查看权限的班型不一致 直接进入确认订单界面
                                        final Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                        if (context instanceof CourseCatalogueActivity) {
                                            intent.putExtra("fromid", 6);
                                        }
                                        intent.putExtra("kpid", onelistBean.getVid());
                                        intent.putExtra("courseid", courseId);
                                        intent.putExtra("tag", 0);
                                        intent.putExtra("commodityData", commodity);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    //缺少用户班型信息
                                    final Intent intent = new Intent(context, ConfirmationOrdersActivity.class);
                                    if (context instanceof CourseCatalogueActivity) {
                                        intent.putExtra("fromid", 6);
                                    }
                                    intent.putExtra("kpid", onelistBean.getVid());
                                    intent.putExtra("courseid", courseId);
                                    intent.putExtra("tag", 0);
                                    intent.putExtra("commodityData", commodity);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }
                });
                // Uses up the resume flag once and opens the chapter holding knowPointId, or
                // chapter 0 when no video matches.
                if (null != scheduleActivity && scheduleActivity.isResumed) {
                    scheduleActivity.isResumed = false;
                    holder.expandableList.expandGroup(findLiveGroupIndex());
                }
            } else {
                holder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
                // The cast picks the ExpandableListAdapter overload, since null alone is ambiguous
                // and ExpandableListView's ListAdapter overload throws.
                holder.expandableList.setAdapter((ExpandableListAdapter) null);
                holder.expandableList.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.expandableList, View.GONE);
            }
        } else {
            // Unselected rows clear both content views, so no adapter stays attached to a hidden
            // list.
            holder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
            holder.listView.setAdapter(null);
            holder.listView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.listView, View.GONE);
            holder.expandableList.setAdapter((ExpandableListAdapter) null);
            holder.expandableList.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.expandableList, View.GONE);
        }
        // Download taps carry this row's position; the listener is replaced on every bind.
        holder.downloadIcon.setOnClickListener(new PositionClickListener(this, position));
        // The position stored here is the only row information the ItemActionListener callbacks
        // get.
        holder.itemView.setTag(position);
    }

    final void openCourseItem(AdapterView<?> parent, View view, int position, long id) {
        // Handles a tap in the module 155 list. The tapped entry of moduleItems gives the module
        // and title, and the three maps carry the same courseid, tag 0 and commodityData extras
        // the order-screen intents in bindItem use. checkUserPower then decides where to go.
        // userData and moduleItems must be non-null here.
        final CourseEntryManager entryHandler =
                new CourseEntryManager(context, "1", courseId, userData.getCategoryName(), null);
        entryHandler.setModuleInfo(moduleItems.get(position).getModule(),
                moduleItems.get(position).getTitle(), userData.getSelectBanXing());

        Map<String, String> confirmStrings = new HashMap<>();
        confirmStrings.put("courseid", courseId);
        Map<String, Integer> confirmInts = new HashMap<>();
        confirmInts.put("tag", 0);
        Map<String, Serializable> confirmObjs = new HashMap<>();
        confirmObjs.put("commodityData", commodity);

        entryHandler.setConfirmStrings(confirmStrings);
        entryHandler.setConfirmInts(confirmInts);
        entryHandler.setConfirmSerializables(confirmObjs);
        entryHandler.checkUserPower();
    }

    final void onClassItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards a tap in the class tree list with its position unchanged to the current
        // classAdapter.
        classAdapter.onItemClick(position);
    }

    final void onModuleItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards a tap in the live tree list with its position unchanged to the current
        // liveAdapter.
        liveAdapter.onNodeClick(position);
    }

    final void onDownloadClick(int position, View view) {
        // Any study state other than "0" goes to checkAndSelectCourse, using scheduleActivity when
        // present. State "0" leads to a permission check for user states 4 and 5, and a sign-up
        // dialog otherwise.
        if (!"0".equals(commodity.getStudyState())) {
            if (null != scheduleActivity) {
                checkAndSelectCourse(scheduleActivity, position);
            } else if (null != catalogueActivity) {
                checkAndSelectCourse(catalogueActivity, position);
            }
        } else {
            if (userData != null && ("4".equals(userData.getState()) || "5".equals(userData.getState()))) {
                new CourseEntryManager(context, "1", courseId, userData.getCategoryName(), MainActivity.class).checkUserPower();
            } else if (courseMode == 1) {
                // Confirming opens the order screen with the commodity; on the schedule screen,
                // cancelling only closes the dialog.
                scheduleActivity.showDialogWithCancelable(null, "该课程报名后才能下载哦~", "立即报名", (which, dialogView) -> {
                    pendingIntent = new Intent(scheduleActivity, ConfirmationOrdersActivity.class);
                    pendingIntent.putExtra("commodityData", commodity);
                    scheduleActivity.startActivity(pendingIntent);
                }, "暂不报名", (which, dialogView) -> {
                }, true);
            } else {
                // From the catalogue screen, cancelling also closes any open
                // PlayCourseScheduleActivityNew through App.finishActivitiesOf.
                catalogueActivity.showDialogWithCancelable(null, "该课程报名后才能下载哦~", "立即报名", (which, dialogView) -> {
                    pendingIntent = new Intent(catalogueActivity, ConfirmationOrdersActivity.class);
                    pendingIntent.putExtra("commodityData", commodity);
                    catalogueActivity.startActivity(pendingIntent);
                }, "暂不报名", (which, dialogView) -> App.finishActivitiesOf(PlayCourseScheduleActivityNew.class), true);
            }
        }
    }

    private void checkAndSelectCourse(BaseActivity activity, int position) {
        // When offline, hide any loading indicator and show the network error instead of
        // navigating.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            activity.dismissLoading();
            activity.showToastFromResource(R.string.network_error);
        } else if (userData != null && ("4".equals(userData.getState()) || "5".equals(userData.getState()))) {
            new CourseEntryManager(context, "1", courseId, userData.getCategoryName(), MainActivity.class).checkUserPower();
        } else {
            Intent intent = new Intent(context, SelectCourseListActivity.class);
            // isClass is 1 only for the class module 14; every other module gets 0.
            if (TextUtils.equals("14", items.get(position).getModule())) {
                intent.putExtra("isClass", 1);
            } else {
                intent.putExtra("isClass", 0);
            }
            // The course is passed as a new CourseListBean carrying only the id and name from
            // commodity.
            HomeSelectCourse.CourseListBean courseListBean = new HomeSelectCourse.CourseListBean();
            courseListBean.setId(commodity.getCourseid());
            courseListBean.setTitle(commodity.getCoursename());
            intent.putExtra("course", courseListBean);
            intent.putExtra("model", items.get(position).getModule());
            intent.putExtra("modeltitle", items.get(position).getTitle());
            context.startActivity(intent);
        }
    }

    private void buildLiveTree() {
        // Flattens livePlayback into treePoints. Ids count up from 1001, chapters link to "0", and
        // each video and sub-item links through the third argument to the id of the node above it;
        // the fifth argument is its index among its siblings.
        treePoints.clear();
        int firstLevelId = 0;
        int secondLevelId = 0;
        int inner_index = 1000;
        for (int a = 0; a < livePlayback.getList().size(); a++) {
            inner_index++;
            treePoints.add(new TreePoint("" + inner_index, livePlayback.getList().get(a).getOne(), 0 + "", "0", a, livePlayback.getList().get(a), null, null));
            for (int b = 0; b < livePlayback.getList().get(a).getOnelist().size(); b++) {
                // firstLevelId is taken at b == 0, while inner_index still equals the chapter's
                // id, so every video of that chapter links to it.
                if (b == 0) firstLevelId = inner_index;
                inner_index++;
                treePoints.add(new TreePoint("" + inner_index, livePlayback.getList().get(a).getOnelist().get(b).getTwo(),
                        "" + firstLevelId, "0", b, null, livePlayback.getList().get(a).getOnelist().get(b), null, true));
                for (int c = 0; c < livePlayback.getList().get(a).getOnelist().get(b).getTwolist().size(); c++) {
                    if (c == 0) secondLevelId = inner_index;
                    inner_index++;
                    treePoints.add(new TreePoint("" + inner_index, livePlayback.getList().get(a).getOnelist().get(b).getTwolist().get(c).getTitle(),
                            "" + secondLevelId, "1", c, null, null, livePlayback.getList().get(a).getOnelist().get(b).getTwolist().get(c)));
                }
            }
        }
        Collections.shuffle(treePoints);//打乱树节点集合
        sortTree();//排序
    }

    private void buildClassTree() {
        // Same flattening for classList. Trace for one fst entry holding two snd entries with one
        // trd each: 1001 links to 0, 1002 to 1001, 1003 to 1002, 1004 to 1001 and 1005 to 1004.
        treePoints.clear();
        int firstLevelId = 0;
        int secondLevelId = 0;
        int inner_index = 1000;
        for (int a = 0; a < classList.getFst().size(); a++) {
            inner_index++;
            treePoints.add(new TreePoint("" + inner_index, classList.getFst().get(a).getName(), 0 + "", "0", a, null));
            for (int b = 0; b < classList.getFst().get(a).getSnd().size(); b++) {
                if (b == 0) {
                    firstLevelId = inner_index;
                }
                inner_index++;
                treePoints.add(new TreePoint("" + inner_index, classList.getFst().get(a).getSnd().get(b).getName(), "" + firstLevelId,
                        "0", b, (ClassListBaen.FstBean.SndBean.TrdBean) null, true));
                for (int c = 0; c < classList.getFst().get(a).getSnd().get(b).getTrd().size(); c++) {
                    if (c == 0) {
                        secondLevelId = inner_index;
                    }
                    inner_index++;
                    // Only third-level nodes get "1" as the fourth argument and carry their
                    // TrdBean.
                    treePoints.add(new TreePoint("" + inner_index, classList.getFst().get(a).getSnd().get(b).getTrd().get(c).getName(),
                            "" + secondLevelId, "1", c, classList.getFst().get(a).getSnd().get(b).getTrd().get(c)));
                }
            }
        }
        Collections.shuffle(treePoints);//打乱树节点集合
        sortTree();//排序
    }

    public void sortTree() {
        // pointMap is filled before sorting because the comparator walks up to parents through it;
        // entries from earlier builds stay, and nodes with a repeated id replace them.
        for (TreePoint treeNode : treePoints) {
            pointMap.put(treeNode.getID(), treeNode);
        }

        // Puts each parent before its children, orders siblings by DISPLAY_ORDER, and compares
        // other nodes at equal depth by their parents. The deeper of two nodes is lifted to its
        // parent until depths match. Example: 1003 (depth 2, parent 1002) against 1004 (depth 1).
        // 1002 is not 1004, so 1002 is compared with 1004; they are siblings with orders 0 and 1,
        // which gives -1, so 1003 comes first.
        Collections.sort(treePoints, new Comparator<TreePoint>() {
            @Override
            public int compare(TreePoint lhs, TreePoint rhs) {
                int lDepth = TreeUtils.getDepth(lhs, pointMap);
                int rDepth = TreeUtils.getDepth(rhs, pointMap);
                if (lDepth == rDepth) {
                    //若两个树节点深度相同，则若为兄弟节点，按照DISPLAY_ORDER排序
                    if (lhs.getPARENTID().equals(rhs.getPARENTID())) {
                        return lhs.getDISPLAY_ORDER() > rhs.getDISPLAY_ORDER() ? 1 : -1;
                    }
                    return compare(TreeUtils.findPoint(lhs.getPARENTID(), pointMap), TreeUtils.findPoint(rhs.getPARENTID(), pointMap));
                }
                if (lDepth > rDepth) {
                    if (lhs.getPARENTID().equals(rhs.getID()))
                        return 1;
                    return compare(TreeUtils.findPoint(lhs.getPARENTID(), pointMap), rhs);
                }
                if (rhs.getPARENTID().equals(lhs.getID()))
                    return -1;
                return compare(lhs, TreeUtils.findPoint(rhs.getPARENTID(), pointMap));
            }
        });

        // liveAdapter is checked first, so once it exists it is notified even after a class
        // rebuild. During bindItem, the adapter notified is the one from the previous bind,
        // because the new one is created after the build.
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        } else if (classAdapter != null) {
            classAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This locates the trd item whose id equals knowPointId. It expands the row for its first-level
     * index a, then row a + b + 1. For example, a = 0 and b = 1 give rows 0 and 2. The break only
     * exits the innermost loop.
     */
    private void expandToCurrent() {
        int a, b, c, o = 0, t = 0;
        for (a = 0; a < classList.getFst().size(); a++) {
            for (b = 0; b < classList.getFst().get(a).getSnd().size(); b++) {
                for (c = 0; c < classList.getFst().get(a).getSnd().get(b).getTrd().size(); c++) {
                    if (classList.getFst().get(a).getSnd().get(b).getTrd().get(c).getId().equals(scheduleActivity.knowPointId)) {
                        t = a + b + 1;
                        o = a;
                        break;
                    }
                }
            }
        }
        // If no id matches, o and t stay 0 and row 0 is expanded twice; if several match, the last
        // one found wins because the outer loops keep going.
        classAdapter.expandItem(o);
        classAdapter.expandItem(t);
        scheduleActivity.isResumed = false;
    }

    /**
     * Returns the chapter index holding the video whose vid equals knowPointId, or 0 if there is none.
     */
    private int findLiveGroupIndex() {
        for (int a = 0; a < livePlayback.getList().size(); a++) {
            for (int b = 0; b < livePlayback.getList().get(a).getOnelist().size(); b++) {
                if (livePlayback.getList().get(a).getOnelist().get(b).getVid().equals(scheduleActivity.knowPointId))
                    return a;
            }
        }
        return 0;
    }

    public void setSelectedModule(String selectedModule) {
        // Changes which row may expand without rebinding; the next notify, for example through
        // setExpanded, applies it.
        this.selectedModule = selectedModule;
    }

    public void setExpanded(boolean expanded) {
        // Opens or closes the selected row and rebinds every row.
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    //点击开启视频
    //module该模块的编号
    private void openVideo(final String videoid, final String module) {
        // No request is made while the app has no current course.
        if (App.getAppInstance().currentCourse == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("module", module);
        params.put("courseid", courseId);
        // The request sends module and courseid; the reply's videosource picks the player screen.
        VolleyHttpUtil.sendGatewayRequest(context, context.getClass().getSimpleName(),
                App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Class<?> entryClass = null;
                        try {
                            JSONObject o = new JSONObject(response);
                            // Video source 1 uses PlayCourseScheduleActivityNew and source 3 uses
                            // BJYCourseScheduleActivity. A missing field reads as 0, which matches
                            // neither case and leaves entryClass null; an error is shown then.
                            int videosource = o.optInt("videosource");
                            switch (videosource) {
                                case 1:
                                    entryClass = PlayCourseScheduleActivityNew.class;
                                    break;
                                case 3://百家云视频源
                                    entryClass = BJYCourseScheduleActivity.class;
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A JSON parse failure also leaves entryClass null and ends here.
                        if (entryClass == null) {
                            catalogueActivity.showToast(catalogueActivity.getString(R.string.unknown_error));
                            return;
                        }
                        // The player gets the video id as kpid, along with courseid, the commodity
                        // and the module.
                        Intent intent = new Intent(context, entryClass);
                        intent.putExtra("kpid", videoid);
                        intent.putExtra("courseid", courseId);
                        intent.putExtra("commodityData", commodity);
                        intent.putExtra("model", module);
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Request failures show the same generic error through catalogueActivity.
                        catalogueActivity.showToast(catalogueActivity.getString(R.string.unknown_error));
                    }
                });
    }

}
