/*
 * Shows the chapter lessons of the current course, starting from loadChapterModules, which fetches
 * the course's module entries (each carries a term and a module) and picks one by term or by a
 * pending module. loadVideoList then fetches that module's lesson list, caches it and posts to the
 * Handler, which calls showChapters to render it either as an expandable list or as a sorted,
 * flattened tree list. The module list, lesson list, term, course id and uid are cached in default
 * SharedPreferences, so restoreClassData can redraw from cache for the same user and course while
 * a fresh lesson request runs. Lesson clicks pass through purchase and free flags to openVideo,
 * which asks the server which player activity to start, or to a purchase page or a prompt dialog.
 * The term buttons, pull-to-refresh, the offline reload button and a payment flag seen in onResume
 * all re-enter this load chain.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ChapterExpandAdapter;
import app.adapter.CourseTreeAdapter4;
import app.util.FeatureFlags;
import app.util.ListUtils;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;
import tree.TreeUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.PlayChaptersAndLessonsActivityNew;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.baijiayun.activity.BJYChaptersAndLessonsActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.ClassTrem;
import com.prisavan.bean.TreePoint;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.offline.PdfDownloadManager;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;
import com.prisavan.view.CirCleBarView;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CourseSelectPopup;
import com.prisavan.view.MyExpandableList;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are written by the network callbacks and read by click handlers, so their values
 * reflect the last successful load rather than what is on screen.
 */
public class ClassFragment extends BaseFragmentNew implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        ExpandableListView.OnGroupExpandListener,ChapterExpandAdapter.ChapterClickListener {
    private ImageView downloadIv;
    private MyExpandableList expandableList;
    private ChaptersAndLessons chaptersAndLessons;
    public TextView titleTv;
    private TextView learnedTv, totalTv;
    private CirCleBarView progressBar;
    private Context context;
    /**
     * Used only when the lesson data has grade "2"; otherwise chapterAdapter drives classListView.
     */
    private ChapterExpandAdapter expandableAdapter;//可展开的adapter
    private CourseTreeAdapter4 chapterAdapter;//折叠的adapter
    private SwipeRefreshLayout refreshLayout;
    private TextView currentChapterTitleTv;
    /**
     * Module id of the selected term entry; it is sent as "type" or "module" in every video
     * request and passed to both adapters and to the player.
     */
    private String currentModule;
    private LinearLayout floatView;

    private RelativeLayout titleBarLayout;
    private ListView classListView;
    private TextView rightTv, leftTv;
    private LinearLayout banqiLayout;
    private RelativeLayout networkLayout;
    private MainActivity mainActivity;
    /**
     * Flat list of chapter, section and lesson nodes built by buildTreePoints; the same list
     * object is handed to CourseTreeAdapter4, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<TreePoint> treePoints = new ArrayList<TreePoint>();//树
    /**
     * Id-to-node lookup used by the sort comparator to walk from a node up to its parents.
     */
    private HashMap<String, TreePoint> treePointMap = new HashMap<String, TreePoint>();
    private String floatChapterTitle;
    private String floatVid;
    /**
     * Static, so the last loaded module list is shared by every instance of this fragment;
     * loadVideoList reads its size to decide whether the term switch is shown.
     */
    public static ClassTrem classTrem = new ClassTrem();
    /**
     * "1" selects the left term button and "2" the right one; it is also saved as "isBanqi" and
     * becomes part of the float-button cache keys.
     */
    private String term = "1";
    private SharedPreferences numberPrefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Passed to CourseSelectPopup unchanged; nothing in this class assigns it.
     */
    private int selectedIndex = 1;
    /**
     * Counts download taps on a non-Wi-Fi connection; only the value 1 is persisted, and only that
     * first tap shows the data-usage confirmation.
     */
    private int downloadClickCount = 0;//点击下载的次数
    private SharedPreferences prefs;
    private ChapterPopupWindow chapterPopup;
    // 选中的课程项对象
    private ClassTrem.ListBean selectedListBean;
    private SharedPreferences parentPointPrefs;
    /**
     * Static and read from "isFristIn" on each onCreateView; onDestroy stores false, so the
     * multi-window hint popup can appear only before the fragment has been destroyed once.
     */
    public static boolean isFirstIn;
    private View rootView;
    /**
     * Module number taken once from App.loadCount; when non-zero it overrides the saved term when
     * choosing which entry to load.
     */
    private int pendingModule = 0;//从倒计时进入要开发的模块

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and attachToRoot false; the framework attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.class_fragment_layout, null, false);
        mainActivity = (MainActivity) getActivity();

        prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
        // The preference key keeps its existing spelling "isFristIn"; onDestroy writes the same
        // key, so both must change together.
        isFirstIn = prefs.getBoolean("isFristIn", true);
        context = getActivity();
        // initViews ends by calling restoreClassData, so data loading starts here, before the
        // advertisement request below.
        initViews(rootView);
        // 加载广告
        if (App.getAppInstance().currentCourse != null)
            MainActivity.loadAdvertisements("modalBanner", App.getAppInstance().homeCourseSelection.getCategoryId() + "", App.getAppInstance().currentCourse.getId(), "1", "8", context, "章节课");
        // 上报进入章节课页面事件
        if (FeatureFlags.isTrackEnabled()) {
            GrowingIO.getInstance().track("zjk_open");
        }
        return rootView;
    }

    //窗口模式改变时调
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // The hint popup only appears when entering multi-window mode, and only while isFirstIn is
        // still true; leaving multi-window does nothing.
        if (isInMultiWindowMode && isFirstIn) {
            chapterPopup = new ChapterPopupWindow(context);
            // The popup is shown by the normal call and then reported to VdsAgent with the same
            // anchor and offsets; the pair stays together like the other VdsAgent calls in this
            // class.
            chapterPopup.showAsDropDown(downloadIv, 0, 0, Gravity.RIGHT);
            VdsAgent.showAsDropDown(chapterPopup, downloadIv, 0, 0, Gravity.RIGHT);
        }

    }


    private void initViews(View v) {
        // Reads the persisted tap count and then clears the whole "number" file, so a stored value
        // survives only until the next time this view is built.
        numberPrefs = context.getSharedPreferences("number", Context.MODE_PRIVATE);
        downloadClickCount = numberPrefs.getInt("number", 0);
        prefsEditor = numberPrefs.edit();
        prefsEditor.clear();
        prefsEditor.commit();
        // 继续学习按钮
        v.findViewById(R.id.continue_study_btn).setOnClickListener(this);
        // 关闭浮动按钮
        v.findViewById(R.id.float_btn_close).setOnClickListener(this);
        // 浮动窗口
        floatView = (LinearLayout) v.findViewById(R.id.float_view);
        // 继续学习按钮上的章节标题
        currentChapterTitleTv = (TextView) v.findViewById(R.id.current_study_chapter_title);

        // 支持与列表可以下拉刷新
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.onrefresh_srl);
        // getColor(int) resolves the theme color from this fragment's resources, so the fragment
        // must already be attached when initViews runs.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_bar_title));
        refreshLayout.setOnRefreshListener(this);
        classListView = (ListView) v.findViewById(R.id.classlist_v);
        // The list does not take focus, so the surrounding swipe-refresh layout keeps scroll and
        // focus handling.
        classListView.setFocusable(false);

        // 继续学习按钮上的章节标题
        currentChapterTitleTv = (TextView) v.findViewById(R.id.current_study_chapter_title);
        // 下载图标
        downloadIv = (ImageView) v.findViewById(R.id.download_iv);
        downloadIv.setOnClickListener(this);
        // 进度条
        learnedTv = (TextView) v.findViewById(R.id.learinged_tv);
        totalTv = (TextView) v.findViewById(R.id.all_learing_tv);
        progressBar = (CirCleBarView) v.findViewById(R.id.upload_pic_count);

        expandableList = (MyExpandableList) v.findViewById(R.id.class_list_elv);

        titleBarLayout = (RelativeLayout) v.findViewById(R.id.title_bar_class_rl);
        // 右边班期切换按钮
        rightTv = (TextView) v.findViewById(R.id.right_tv);
        rightTv.setOnClickListener(this);
        // 左边班期切换按钮
        leftTv = (TextView) v.findViewById(R.id.left_tv);
        leftTv.setOnClickListener(this);
        // 标题
        titleTv = (TextView) v.findViewById(R.id.title_tv);
        // 赋予标题
        if (App.getAppInstance().currentCourse != null) {
            // Titles longer than 10 characters are capped at 11 ems so the arrow icon beside the
            // title stays visible.
            if (App.getAppInstance().currentCourse.getTitle().length() > 10)
                titleTv.setMaxEms(11);
            titleTv.setText(App.getAppInstance().currentCourse.getTitle());
        }

        titleTv.setOnClickListener(this);

        banqiLayout = (LinearLayout) v.findViewById(R.id.banqi_ll);
        networkLayout = (RelativeLayout) v.findViewById(R.id.rl_network);
        v.findViewById(R.id.no_network_refresh).setOnClickListener(this);

        // Runs after every view reference above is assigned, because restoreClassData can
        // immediately update the term buttons, lists and offline layout.
        restoreClassData();
    }

    /**
     * 恢复章节课数据
     */
    private void restoreClassData() {
        // Consumes App.loadCount: its value moves into pendingModule and the global is reset to 0,
        // so a countdown entry affects only this one restore.
        if (App.loadCount != 0) {
            pendingModule = App.loadCount;
            App.loadCount = 0;
        }
        // 当前是否选择课程
        if (App.getAppInstance().currentCourse != null) {
            // 当前登录账号信息
            if (App.getAccount(context).getUid().equals(prefs.getString("uid", "1"))) {
                // 当前选择课程
                if (App.getAppInstance().currentCourse.getId().equals(prefs.getString("courseId", "1"))) {
                    // 模块
                    classTrem = new Gson().fromJson(prefs.getString("classTrem", "1"), ClassTrem.class);
                    term = prefs.getString("isBanqi", "1");
                    if (term.equals("1")) {
                        updateTermBackground(true);
                    } else {
                        updateTermBackground(false);
                    }
                    if (classTrem.getList() != null && classTrem.getList().size() > 0) {
                        // The term switch appears only with two or more entries and a working
                        // network; with one entry there is nothing to switch to.
                        if (classTrem.getList().size() < 2) {
                            banqiLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(banqiLayout, View.GONE);
                        } else {
                            if (!NetworkUtil.isNetworkAvailable(mainActivity)) {
                                banqiLayout.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(banqiLayout, View.GONE);
                            } else {
                                banqiLayout.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(banqiLayout, View.VISIBLE);
                            }
                        }
                        // When both entries share a term, one is renamed so that "1" and "2" each
                        // map to a single entry; for example terms ["1","1"] become ["2","1"], and
                        // ["2","2"] also become ["2","1"].
                        if (classTrem.getList().size() == 2 && classTrem.getList().get(0).getTerm().equals(classTrem.getList().get(1).getTerm())) {
                            if (classTrem.getList().get(0).getTerm().equals("1"))
                                classTrem.getList().get(0).setTerm("2");
                            else if (classTrem.getList().get(0).getTerm().equals("2"))
                                classTrem.getList().get(1).setTerm("1");
                        }
                        // Each entry whose module (when a pending module is set) or term matches
                        // starts its own loadVideoList, and the last match is left in
                        // selectedListBean.
                        for (int i = 0; i < classTrem.getList().size(); i++) {
                            // 倒计时进入课程学习
                            if (pendingModule != 0) {
                                if (classTrem.getList().get(i).getModule().equals(String.valueOf(pendingModule))) {
                                    selectedListBean = classTrem.getList().get(i);
                                    if (selectedListBean != null) {
                                        currentModule = selectedListBean.getModule();
                                        if (classTrem.getList().size() > 1) {
                                            // The left style is chosen when the selected entry has
                                            // the same module as the second entry in the list.
                                            updateTermBackground(selectedListBean.getModule().equals(classTrem.getList().get(1).getModule()));
                                        }
                                    }
                                    loadVideoList();
                                }
                            } else {
                                if (term.equals(classTrem.getList().get(i).getTerm())) {
                                    selectedListBean = classTrem.getList().get(i);
                                    if (selectedListBean != null) {
                                        currentModule = selectedListBean.getModule();
                                        if (classTrem.getList().size() > 1) {
                                            updateTermBackground(selectedListBean.getModule().equals(classTrem.getList().get(1).getModule()));
                                        }
                                    }
                                    loadVideoList();
                                }
                            }
                        }
                        // Repeats the selection styling after the loop so the final
                        // selectedListBean, and not an intermediate match, decides currentModule
                        // and the button look.
                        if (selectedListBean != null) {
                            currentModule = selectedListBean.getModule();
                            if (classTrem.getList().size() > 1) {
                                updateTermBackground(selectedListBean.getModule().equals(classTrem.getList().get(1).getModule()));
                            }
                        }
                        // The cached lesson list is shown at once; the loadVideoList request
                        // started above redraws it through the Handler when the response arrives.
                        chaptersAndLessons = new Gson().fromJson(prefs.getString("chaptersAndLessons", "1"), ChaptersAndLessons.class);
                        showChapters(chaptersAndLessons);

                    } else {
                        loadChapterModules(App.getAppInstance().currentCourse.getId());
                    }
                } else {
                    loadChapterModules(App.getAppInstance().currentCourse.getId());
                }
            } else {
                loadChapterModules(App.getAppInstance().currentCourse.getId());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the flag is stored before the fragment goes away.
        editor.putBoolean("isFristIn", false);
        editor.commit();
    }

    /**
     * 显示章节课列表
     */
    private void showChapters(ChaptersAndLessons chaptersAndLessons) {
        // A null list leaves the current views as they are; this can happen when the cached JSON
        // deserializes to nothing.
        if (chaptersAndLessons == null) {
            return;
        }
        // 更新网络不可用视图
        updateNetworkView(NetworkUtil.isNetworkAvailable(context));

        expandableList.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(expandableList, View.VISIBLE);
        classListView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(classListView, View.VISIBLE);
        // 已学习时长
        learnedTv.setText(formatDuration(Integer.valueOf(chaptersAndLessons.getTotalWatchTimeLength()
                == null ? "0" : chaptersAndLessons.getTotalWatchTimeLength())));
        // 总时长
        totalTv.setText(formatDuration(Integer.valueOf(chaptersAndLessons.getTotalTimeLength() == null ?
                "0" : chaptersAndLessons.getTotalTimeLength())));
        // 进度
        float rate = Float.valueOf(chaptersAndLessons.getTotalWatchTimeLength() == null ? "0" :
                chaptersAndLessons.getTotalWatchTimeLength())
                / Float.valueOf(chaptersAndLessons.getTotalTimeLength() == null ? "0" : chaptersAndLessons.getTotalTimeLength());

        progressBar.setProgress((int) (rate * 100));
        // Grade "2" data uses the two-level expandable adapter with one group open at a time; any
        // other grade uses the tree adapter over the flattened points.
        if (chaptersAndLessons.getGrade() != null && "2".equals(chaptersAndLessons.getGrade())) {
            expandableList.setOnGroupExpandListener(this);

            expandableAdapter = new ChapterExpandAdapter(context, chaptersAndLessons, mainActivity, currentModule);
            expandableAdapter.setChapterClickListener(this);
            expandableList.setAdapter(expandableAdapter);
        } else {
            if (App.getAppInstance().currentCourse != null) {
                // The adapter is created before buildTreePoints fills the shared list and map, so
                // buildTreePoints can notify it once the order is final.
                chapterAdapter = new CourseTreeAdapter4(currentModule, mainActivity, treePoints, treePointMap, App.getAppInstance().currentCourse.getId(), chaptersAndLessons, parentPointPrefs);
                buildTreePoints();
                // Item clicks go to the tree adapter by position, so the position must match the
                // sorted order of treePoints.
                classListView.setOnItemClickListener(this::onChapterItemClick);
                classListView.setAdapter(chapterAdapter);
            }
        }
    }

    final void onChapterItemClick(AdapterView parent, View view, int position, long id) {
        // Delegates to the tree adapter, which resolves the clicked row from its own
        // position-ordered list.
        chapterAdapter.onItemClick(position);
    }

    /**
     * 网络不可用view更新
     * @param networkAvailable
     */
    private void updateNetworkView(boolean networkAvailable) {
        // Online, the list area and the float button are restored; offline, both are hidden in
        // favor of the reload layout, and a toast is shown.
        if (networkAvailable) {
            networkLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(networkLayout, View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(refreshLayout, View.VISIBLE);
            restoreFloatButton();
        } else {
            // Dismisses the loading dialog only while isFirstLoad is still true;
            // loadChapterModules clears that flag as soon as it shows the dialog.
            if (isFirstLoad) {
                dismissLoading();
            }
            floatView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(floatView, View.GONE);
            refreshLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(refreshLayout, View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(networkLayout, View.VISIBLE);
            showToast(R.string.network_error);
        }
    }

    /**
     * 构建用于章节展示的树结构
     */
    private void buildTreePoints() {
        // Ids start at 1001 and count up in depth-first order; for one chapter with sections A
        // (two lessons) and B (one lesson), the ids are chapter 1001, A 1002, its lessons 1003 and
        // 1004, B 1005 and its lesson 1006, and the next chapter gets 1007.
        treePoints.clear();
        int value = 1000;
        int idParent = 0, proParentId = 0;
        // 章节展开状态缓存
        parentPointPrefs = context.getSharedPreferences("parentPoint", Context.MODE_PRIVATE);
        // Reassigns the shared prefsEditor to the default preferences, so later writes through
        // this field no longer go to the "number" file unless the download click resets it.
        prefsEditor = prefs.edit();
        for (int j = 0; j < chaptersAndLessons.getList().size(); j++) {
            value++;
            // A chapter node has parent "0" and level "0", carries its chapter bean, and uses its
            // index j as display order.
            treePoints.add(new TreePoint(value + "", chaptersAndLessons.getList().get(j).getOne(), 0 + "", "0", j, chaptersAndLessons.getList().get(j), null, true));
            for (int n = 0; n < chaptersAndLessons.getList().get(j).getOnelist().size(); n++) {
                if (n == 0) {
                    // At n == 0, value still holds the chapter's own id, so every section of this
                    // chapter gets that id as its parent.
                    idParent = value;
                }
                value++;
                treePoints.add(new TreePoint(value + "", chaptersAndLessons.getList().get(j).getOnelist().get(n).getTwo(), idParent + "", "1", n, null, null, true));
                for (int k = 0; k < chaptersAndLessons.getList().get(j).getOnelist().get(n).getTwolist().size(); k++) {
                    if (k == 0) {
                        // At k == 0, value holds the current section's id, so all lessons of that
                        // section point to it.
                        proParentId = value;
                    }
                    value++;
                    treePoints.add(new TreePoint(value + "", chaptersAndLessons.getList().get(j).getOnelist().get(n).getTwolist().get(k).getTitle(), proParentId + "", "2", k, null, chaptersAndLessons.getList().get(j).getOnelist().get(n).getTwolist().get(k), true));
                }
            }
        }
        // The list is shuffled and then fully re-sorted, so the final order comes only from the
        // comparator in sortTreePoints and not from insertion order.
        Collections.shuffle(treePoints);
        sortTreePoints();
    }

    /**
     * Rebuilds the id map, sorts treePoints into depth-first order (each node directly followed by
     * its descendants), restores saved expanded nodes and refreshes the tree adapter.
     */
    public void sortTreePoints() {
        // The map is only added to, never cleared, so ids from an earlier build stay present; a
        // rebuild overwrites them because ids are assigned the same way each time.
        for (TreePoint Point : treePoints) {
            treePointMap.put(Point.getID(), Point);
        }
        Collections.sort(treePoints, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return comparePoints((TreePoint) lhs, (TreePoint) rhs);
            }

            // Compares two nodes by lifting the deeper one to its ancestors until both are at the
            // same depth, then compares siblings by display order or recurses on their parents;
            // for lesson 1003 under section 1002 against section 1005, 1003's parent is not 1005,
            // so 1002 and 1005 are compared, and display order 0 before 1 places 1003 first.
            public int comparePoints(TreePoint Point1, TreePoint Point2) {
                int Point1Depth = TreeUtils.getDepth(Point1, treePointMap);
                int Point2Depth = TreeUtils.getDepth(Point2, treePointMap);
                if (Point1Depth == Point2Depth) {
                    if (Point1.getPARENTID().equals(Point2.getPARENTID()))
                        return Point1.getDISPLAY_ORDER() > Point2.getDISPLAY_ORDER() ? 1 : -1;
                    else {
                        return comparePoints(TreeUtils.findPoint(Point1.getPARENTID(), treePointMap), TreeUtils.findPoint(Point2.getPARENTID(), treePointMap));
                    }
                } else if (Point1Depth > Point2Depth) {
                    // A direct child always sorts after its own parent, which keeps every node
                    // below the node that contains it.
                    if (Point1.getPARENTID().equals(Point2.getID()))
                        return 1;
                    return comparePoints(TreeUtils.findPoint(Point1.getPARENTID(), treePointMap), Point2);
                } else {
                    if (Point2.getPARENTID().equals(Point1.getID()))
                        return -1;
                    return comparePoints(Point1, TreeUtils.findPoint(Point2.getPARENTID(), treePointMap));
                }
            }
        });
        // Up to two saved node ids, "parentPoint" and "parentPoint1", are marked expanded, but
        // only when the saved course id matches the current course.
        for (int i = 0; i < treePoints.size(); i++) {
            if (App.getAppInstance().currentCourse != null) {
                if (App.getAppInstance().currentCourse.getId().equals(parentPointPrefs.getString("courseid", "1"))) {
                    if (treePoints.get(i).getID().equals(parentPointPrefs.getString("parentPoint", "-1")))
                        treePoints.get(i).setExpand(true);
                    if (treePoints.get(i).getID().equals(parentPointPrefs.getString("parentPoint1", "-1")))
                        treePoints.get(i).setExpand(true);
                }
            }
        }
        if (chapterAdapter != null)
            chapterAdapter.notifyDataSetChanged();
    }

    private String formatDuration(int duration) {
        // Whole hours and the remaining minutes; seconds are dropped, for example 3725 gives 1
        // hour and (3725 - 3600) / 60 = 2 minutes.
        int hour = duration / 3600;
        int minute = (duration - (hour * 3600)) / 60;
        return hour + "时" + minute + "分";
    }

    @Override
    public void onChildClick2(int groupPosition, final int childPosition, int childPosition2) {
        // Lesson lookup by chapter, section and lesson index in the expandable adapter's
        // three-level data.
        final ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean = chaptersAndLessons.getList().get(groupPosition).getOnelist().get(childPosition).getTwolist().get(childPosition2);

        // Checks in order: bought plays directly, isfree "1" first requests a play code, isfree
        // "2" shows the practice prompt; any other lesson does nothing on this path.
        if ("1".equals(twolistBean.getIsbuy())) { // 已购买播放视频
            openVideo(twolistBean.getVid());
        } else if ("1".equals(twolistBean.getIsfree())) { // 免费试听
            requestVideoCode(twolistBean.getVid());
        } else if ("2".equals(twolistBean.getIsfree())) {// 刷题
            showBrushProblemDialog();
        }
    }


    @Override
    public void onChildRowClick(int groupPosition, int childPosition) {
        // A section row that is itself playable follows the same checks as a lesson, and anything
        // not bought, not free and not a practice item opens the purchase page.
        final ChaptersAndLessons.ListBean.OnelistBean oneList = chaptersAndLessons.getList().get(groupPosition).getOnelist().get(childPosition);
        if ("1".equals(oneList.getIsbuy())) { // 已购买播放视频
            openVideo(oneList.getVid());
        } else if ("1".equals(oneList.getIsfree())) { // 免费试听
            requestVideoCode(oneList.getVid());
        } else if ("2".equals(oneList.getIsfree())) {// 刷题
            showBrushProblemDialog();
        } else {// 去购买
            Intent intent = new Intent(context, CommodityDetailsActivity.class);
            // The purchase page receives the member system id from the lesson data, not the id of
            // the clicked row.
            intent.putExtra("id", chaptersAndLessons.getMemberSysId());
            startActivityForResult(intent, 0);
        }
    }


    /**
     * 获取视频播放源地址
     *
     * @param vid
     */
    public void requestVideoCode(final String vid) {
        Map<String, String> params = new HashMap<>();
        // The play code request carries the session, video, module, course, channel and device IP;
        // "definition" is fixed to "ld".
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("vid", vid);
        params.put("type", currentModule);
        if (App.getAppInstance().currentCourse != null)
            params.put("courseid", App.getAppInstance().currentCourse.getId());
        params.put("market", App.channelCode);
        params.put("definition", "ld");
        params.put("ip", NetworkUtil.getIpAddress());
        // The loading dialog is dismissed in both the success and the error listener, so every
        // response path clears it.
        showLoading(false);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/video/getvideocode", "【动态视频】获取视频地址", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                JSONObject jobj;
                try {
                    jobj = new JSONObject(response);
                    int errcode = jobj.optInt("errcode");
                    String errmsg = jobj.optString("errmsg");
                    // errcode 0 opens the player and 20003 asks the user to log in; other codes
                    // only close the loading dialog.
                    if (errcode == 0) { // 成功获取播放源
                        openVideo(vid);
                    } else if (errcode == 20003) { // 需要登录
                        showLoginDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
            }
        });
    }

    /**
     * 刷题提示弹窗
     */
    public void showBrushProblemDialog() {
        final Dialog dialog = new Dialog(context);
        // Neither back nor an outside touch closes the dialog, so only the two buttons inside the
        // layout can dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.com_brush_problem_popw, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // requestWindowFeature must come before setContentView further down, or the platform
        // rejects the feature request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        lp = window.getAttributes();
        // The window is sized to the whole display with a transparent background, so the inflated
        // layout provides its own dimmed backdrop and centering.
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        window.setAttributes(lp);
        // Both buttons only dismiss the dialog; the practice prompt starts no further action.
        view.findViewById(R.id.popw_btn).setOnClickListener(v -> dismissBrushDialog(dialog, v));
        view.findViewById(R.id.close_iv).setOnClickListener(v -> dismissProblemDialog(dialog, v));

        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * The view argument exists only to fit the click lambda; it is ignored.
     */
    static final void dismissBrushDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    static final void dismissProblemDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * 登录提示弹窗
     */
    public void showLoginDialog() {
        // Built the same way as the practice dialog, full-display and non-cancelable, but with the
        // login layout.
        Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.com_brush_login_popw, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = mainActivity.getWindowManager().getDefaultDisplay();
        lp = window.getAttributes();
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        window.setAttributes(lp);
        // The confirm button starts the login-mode screen first and then dismisses the dialog; the
        // close button only dismisses.
        view.findViewById(R.id.popw_btn).setOnClickListener(v -> startLoginAndDismiss(dialog, v));
        view.findViewById(R.id.close_iv).setOnClickListener(v -> dismissLoginDialog(dialog, v));

        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }


    final void startLoginAndDismiss(Dialog dialog, View v) {
        // Starting the activity does not wait for login, so this fragment does not reload data by
        // itself afterwards; returning later goes through onResume.
        startActivity(new Intent(context, ChooseLoginModeActivity.class));
        dialog.dismiss();
    }

    static final void dismissLoginDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * 章节课科目展开切换
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every other group, so expanding one chapter always leaves only that chapter
        // open.
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            if (i != groupPosition) {
                expandableList.collapseGroup(i);
            }
        }
    }

    /**
     * True until the first module request shows the blocking loading dialog; onRefresh clears it
     * so pull-to-refresh relies on the swipe spinner instead.
     */
    private boolean isFirstLoad = true;

    //获取科目的模块
    public void loadChapterModules(String courseid) {
        Map<String, String> params = new HashMap<>();
        params.put("courseid", courseid);
        params.put("market", App.channelCode);
        // The blocking loading dialog appears only for the first load of this fragment instance.
        if (isFirstLoad) {
            showLoading(false);
            isFirstLoad = false;
        }
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/video/getKnowPointVideoModuleList", "【章节课】读取章节课模块列表", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("errcode") == 0) {
                        // 将最近一次班级章节课模块放入缓存
                        SharedPreferences.Editor editor = prefs.edit();
                        // The raw module JSON is cached so restoreClassData can rebuild classTrem
                        // without a request.
                        editor.putString("classTrem", jsonObject.toString());
                        editor.apply();
                        classTrem = new Gson().fromJson(jsonObject.toString(), ClassTrem.class);
                        // With exactly one entry it is selected whatever its term, and the saved
                        // term is not consulted.
                        if (classTrem != null && classTrem.getList().size() == 1) {
                            selectedListBean = classTrem.getList().get(0);
                            if (selectedListBean != null) {
                                currentModule = selectedListBean.getModule();
                            }
                            loadVideoList();
                        } else {
                            if (classTrem != null) {
                                // Same duplicate-term repair as in restoreClassData, so that each
                                // term button maps to exactly one entry.
                                if (classTrem.getList().size() == 2 && classTrem.getList().get(0).getTerm().equals(classTrem.getList().get(1).getTerm())) {
                                    if (classTrem.getList().get(0).getTerm().equals("1"))
                                        classTrem.getList().get(0).setTerm("2");
                                    else if (classTrem.getList().get(0).getTerm().equals("2"))
                                        classTrem.getList().get(1).setTerm("1");
                                }
                                // A pending module selects the term of the entry that holds it,
                                // as fixed just above.
                                if (pendingModule != 0) {
                                    // If several entries hold the pending module, the last one
                                    // decides the term.
                                    for (int n = 0; n < classTrem.getList().size(); n++) {
                                        if (classTrem.getList().get(n).getModule().equals(String.valueOf(pendingModule))) {
                                            term = classTrem.getList().get(n).getTerm();
                                        }
                                    }
                                }
                                // Selects the first entry with the current term and stops there,
                                // so at most one lesson request starts from this path.
                                for (int i = 0; i < classTrem.getList().size(); i++) {
                                    if (term.equals(classTrem.getList().get(i).getTerm())) {
                                        selectedListBean = classTrem.getList().get(i);
                                        if ("1".equals(term)) {
                                            updateTermBackground(true);
                                        } else {
                                            updateTermBackground(false);
                                        }
                                        if (selectedListBean != null) {
                                            currentModule = selectedListBean.getModule();
                                        }
                                        loadVideoList();
                                        break;
                                    }
                                }
                            }
                        }
                        // An empty module list stops the spinner, hides both lists and shows a "no
                        // chapter lessons" message instead of loading lessons.
                        if (ListUtils.isEmpty(classTrem.getList())) {
                            dismissLoading();
                            showMessageDialog("暂无章节课");
                            refreshLayout.setRefreshing(false);

                            expandableList.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(expandableList, View.GONE);
                            classListView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(classListView, View.GONE);
                        }
                    } else {
                        // A non-zero errcode is shown as an unknown error and stops both loading
                        // indicators, but it keeps the current lists on screen.
                        dismissLoading();
                        refreshLayout.setRefreshing(false);
                        showMessageDialog(getString(R.string.unknown_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                // A transport failure switches to the offline layout and its reload button, which
                // calls restoreClassData again.
                updateNetworkView(false);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    //获取模块的视频列表
    public void loadVideoList() {
        Map<String, String> params = new HashMap<>();
        if (App.getAppInstance().currentCourse != null) {
            params.put("courseid", App.getAppInstance().currentCourse.getId());

        }
        // The lesson list is requested for the selected module, using currentModule as "type",
        // with the user's session so the server can report purchase and watch data.
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", currentModule);//模块
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("from", "androidapp");
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/video/getvideolist", "【动态视频】获取视频列表", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject jobj = new JSONObject(response);
                    int errcode = jobj.optInt("errcode");
                    if (errcode == 0) {
                        // The term switch is re-evaluated on each successful load because
                        // connectivity may have changed since the module list was read.
                        if (classTrem.getList().size() < 2) {
                            banqiLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(banqiLayout, View.GONE);
                        } else {
                            if (!NetworkUtil.isNetworkAvailable(mainActivity)) {
                                banqiLayout.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(banqiLayout, View.GONE);
                            } else {
                                banqiLayout.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(banqiLayout, View.VISIBLE);
                            }
                        }
                        chaptersAndLessons = new Gson().fromJson(jobj.toString(), ChaptersAndLessons.class);
                        // 将最近一次章节课列表放入缓存
                        SharedPreferences.Editor editor = prefs.edit();
                        // These keys are exactly what restoreClassData checks: the lesson JSON,
                        // the term, the course id and the uid.
                        editor.putString("chaptersAndLessons", jobj.toString());
                        editor.putString("isBanqi", term);
                        // 保存课程ID
                        if (App.getAppInstance().currentCourse != null)
                            editor.putString("courseId", App.getAppInstance().currentCourse.getId());
                        editor.putString("uid", App.getAccount(context).getUid());
                        editor.apply();
                        //发送到主线程进行UI处理
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the loading dialog and the offline layout are updated; the swipe
                // spinner is left to the module request's own error path.
                dismissLoading();
                updateNetworkView(false);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showChapters(chaptersAndLessons);
                    refreshLayout.setRefreshing(false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //标题课程切换
    private void showCoursePicker() {
        // The popup receives the current title text and selectedIndex to mark the active course.
        CourseSelectPopup courseSelectPopup = new CourseSelectPopup(mainActivity, MainActivity.selectedCourse, titleTv.getText().toString(), selectedIndex);
        courseSelectPopup.showAsDropDown(titleBarLayout);
        // The title arrow points up while the popup is open and turns back down from the dismiss
        // listener.
        updateTitleArrow(true);
        courseSelectPopup.setOnDismissListener(() -> updateTitleArrow(false));
    }

    /**
     * 更新标题栏文字右边的图标
     *
     * @param isUp 是否朝上
     */
    public void updateTitleArrow(boolean isUp) {
        if (isUp) {
            Drawable drawable_up = getResources().getDrawable(R.mipmap.tab_icon_pullup);
            // setCompoundDrawables needs explicit bounds, so each icon is sized to its minimum
            // width and height before it is placed to the right of the title.
            drawable_up.setBounds(0, 0, drawable_up.getMinimumWidth(), drawable_up.getMinimumHeight());
            titleTv.setCompoundDrawables(null, null, drawable_up, null);
        } else {
            Drawable drawable_down = getResources().getDrawable(R.mipmap.tab_icon_pulldown);
            drawable_down.setBounds(0, 0, drawable_down.getMinimumWidth(), drawable_down.getMinimumHeight());
            titleTv.setCompoundDrawables(null, null, drawable_down, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks connectivity on each resume so the offline layout and float button reflect the
        // current network.
        updateNetworkView(NetworkUtil.isNetworkAvailable(context));
        if (SelectServicesActivity.paymentSuccess)
        {
            // After a payment the full module and lesson chain reloads once, then the static flag
            // is cleared so later resumes do not reload again.
            onRefresh();
            SelectServicesActivity.paymentSuccess = false;
        }
        // 更新下载视图
        updateDownloadIcon();
    }

    /**
     * 恢复浮动按钮
     */
    private void restoreFloatButton() {
        // Closing the float button stores false under "float_btn_chapter_close"; from then on this
        // method returns early and leaves the float view as it is.
        if (!prefs.getBoolean("float_btn_chapter_close", true)) return;
        // 课程不为空
        if (App.getAppInstance().currentCourse != null) {
            // 最近章节名
            floatChapterTitle = prefs.getString("float_btn_chapter_" + App.getAccount(context).getUid()
                    + "_" + App.getAppInstance().currentCourse.getId()
                    + prefs.getString("isBanqi", "1") + "_title", "");
            // 最近视频ID
            floatVid = prefs.getString("float_btn_chapter_" + App.getAccount(context).getUid()
                    + "_" + App.getAppInstance().currentCourse.getId()
                    + prefs.getString("isBanqi", "1"), "");
            // The float button shows only when both the chapter title and the video id were stored
            // for this user, course and term.
            if (TextUtils.isEmpty(floatChapterTitle) || TextUtils.isEmpty(floatVid)) {
                floatView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(floatView, View.GONE);
            } else {
                currentChapterTitleTv.setText(floatChapterTitle);
                floatView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(floatView, View.VISIBLE);
            }
        }
    }

    /**
     * 更新下载图标
     */
    private void updateDownloadIcon() {
        // Shows the badge icon while either the PDF or the video download manager has active
        // tasks.
        if (PdfDownloadManager.getInstance().getDownloadingTasks().size() > 0 || VideoDownloadManager.getInstance().getDownloadingTasks().size() > 0) {
            downloadIv.setImageResource(R.mipmap.have_paopao);
        } else {
            downloadIv.setImageResource(R.mipmap.class_download);
        }
    }

    /**
     * 更新班级章节左右按钮背景color
     *
     * @param isLeft
     */
    private void updateTermBackground(boolean isLeft) {
        if (isLeft) {
            // getActivity() returns null once the fragment is detached, which network callbacks
            // can reach, so the drawables are only set while attached.
            if (getActivity() != null) {
                rightTv.setBackground(getActivity().getResources().getDrawable(R.drawable.com_shangqiban_open_one));
                leftTv.setBackground(getActivity().getResources().getDrawable(R.drawable.com_shangqiban_close_one));
            }
        } else {
            if (getActivity() != null) {
                rightTv.setBackground(getActivity().getResources().getDrawable(R.drawable.com_shangqiban_open));
                leftTv.setBackground(getActivity().getResources().getDrawable(R.drawable.com_shangqiban_close));
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.no_network_refresh:// 重新加载
                // The reload button repeats the cache-or-network restore rather than forcing a
                // network fetch.
                restoreClassData();
                break;
            case R.id.float_btn_close:// 关闭浮动按钮
                // Hides the float button and persists that choice for every course, since the key
                // has no user or course in it.
                prefs.edit().putBoolean("float_btn_chapter_close", false).apply();
                floatView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(floatView, View.GONE);
                break;
            case R.id.continue_study_btn:// 继续学习按钮
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // floatVid comes from restoreFloatButton; openVideo first asks the server
                    // which player to use for the current module.
                    openVideo(floatVid);
                } else {
                    showToast(R.string.network_error);
                }
                break;
            case R.id.right_tv:// 右侧班期切换
                // Switching term updates the style first, then loads lessons for every entry with
                // that term; with the repaired terms that is normally one entry.
                term = "2";
                updateTermBackground(false);
                for (int i = 0; i < classTrem.getList().size(); i++) {
                    if (term.equals(classTrem.getList().get(i).getTerm())) {
                        selectedListBean = classTrem.getList().get(i);
                        if (selectedListBean != null) {
                            currentModule = selectedListBean.getModule();
                        }
                        loadVideoList();
                    }
                }
                break;
            case R.id.left_tv:// 左侧班期切换
                term = "1";
                updateTermBackground(true);
                for (int i = 0; i < classTrem.getList().size(); i++) {
                    if (term.equals(classTrem.getList().get(i).getTerm())) {
                        selectedListBean = classTrem.getList().get(i);
                        if (selectedListBean != null) {
                            currentModule = selectedListBean.getModule();
                        }
                        loadVideoList();
                    }
                }
                break;
            case R.id.title_tv:
                showCoursePicker();
                break;
            case R.id.download_iv:// 下载按钮
                // 获取网络连接信息
                NetworkInfo netWorkInfo = NetworkUtil.getNetworkInfo(context);
                if (netWorkInfo == null) {
                    showToast(R.string.network_error);
                } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {// wifi连接
                    Intent intent_download = new Intent(context, ChapterClassDowloadActivity.class);
                    intent_download.putExtra("chaptersAndLessons", chaptersAndLessons);
                    intent_download.putExtra("course", MainActivity.defaultCourse);
                    intent_download.putExtra("classTrembean", selectedListBean);
                    context.startActivity(intent_download);
                } else {// 非wifi网络
                    downloadClickCount += 1;
                    // Only the first non-Wi-Fi tap is persisted and asks for confirmation; later
                    // taps in this view's lifetime open the download screen without asking.
                    if (downloadClickCount == 1) {
                        prefsEditor = numberPrefs.edit();
                        prefsEditor.putInt("number", downloadClickCount);
                        prefsEditor.commit();
                        mainActivity.showDialogWithTwoButtons("",
                                "使用2G/3G/4G网络下载内容\n会消耗较多流量，确定要下载么？", "确定",
                                new ConfirmDialog.DialogButtonListener() {

                                    @Override
                                    public void onButtonClick(int bindex, View v) {
                                        Intent intent_download = new Intent(context, ChapterClassDowloadActivity.class);
                                        intent_download.putExtra("chaptersAndLessons", chaptersAndLessons);
                                        intent_download.putExtra("course", MainActivity.defaultCourse);
                                        intent_download.putExtra("classTrembean", selectedListBean);
                                        context.startActivity(intent_download);
                                    }
                                }, "取消", (bindex, view) -> dismissLoading());
                    } else {
                        Intent intent_download = new Intent(context, ChapterClassDowloadActivity.class);
                        intent_download.putExtra("chaptersAndLessons", chaptersAndLessons);
                        intent_download.putExtra("course", MainActivity.defaultCourse);
                        intent_download.putExtra("classTrembean", selectedListBean);
                        context.startActivity(intent_download);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 支持与列表刷新
     */
    @Override
    public void onRefresh() {
        // Clearing the flag keeps loadChapterModules from showing the blocking loading dialog
        // during pull-to-refresh.
        isFirstLoad = false;
        // Without a selected course there is nothing to reload, so only the spinner is stopped.
        if (App.getAppInstance().currentCourse == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Pull-to-refresh always goes to the network and updates the cached data, unlike the
        // offline reload button.
        loadChapterModules(App.getAppInstance().currentCourse.getId());
    }


    /**
     * 打开视频页
     *
     * @param vid
     */
    private void openVideo(final String vid) {
        // Without a selected course no request is made and the click has no visible effect.
        if (App.getAppInstance().currentCourse == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("module", currentModule);
        params.put("courseid", App.getAppInstance().currentCourse.getId());
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/video/getModuleVideoSource", "【班级】根据模块ID获取视频模块视频源", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        int videosource = 0;
                        Class cls = null;
                        try {
                            JSONObject json = new JSONObject(response);
                            videosource = json.optInt("videosource");
                            // videosource 1 opens PlayChaptersAndLessonsActivityNew and 3 opens
                            // the Baijiayun player; any other value, or unparsable JSON, leaves
                            // cls null and shows an unknown-error dialog.
                            if (videosource == 1) {
                                cls = PlayChaptersAndLessonsActivityNew.class;
                            } else if (videosource == 3) {// 百家云
                                cls = BJYChaptersAndLessonsActivity.class;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (cls == null) {
                            showMessageDialog(getString(R.string.unknown_error));
                            return;
                        }
                        Intent intent = new Intent(context, cls);
                        // The player receives the whole lesson list plus the clicked video id as
                        // "kpid" and the module as "model", so it can navigate within the module
                        // itself.
                        intent.putExtra("chaptersAndLessons", chaptersAndLessons);
                        intent.putExtra("kpid", vid);
                        intent.putExtra("model", currentModule);
                        if (App.getAppInstance().currentCourse != null)
                            intent.putExtra("courseid", App.getAppInstance().currentCourse.getId());
                        context.startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showMessageDialog(getString(R.string.unknown_error));
                    }
                });
    }

    //popuwindow
    public static class ChapterPopupWindow extends PopupWindow {

        /**
         * Wrap-content popup with a transparent background; a set background together with
         * outside-touchable lets a tap outside dismiss it, and focusable lets back close it.
         */
        @SuppressLint("InflateParams")
        public ChapterPopupWindow(Context context) {
            super(context);
            View content = LayoutInflater.from(context).inflate(R.layout.zhangjieke_pop_layout, null);
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(content);
        }
    }
}
