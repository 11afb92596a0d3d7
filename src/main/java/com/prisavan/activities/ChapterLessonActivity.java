/*
 * Shows the chapter-lesson screen for the current course: a term switch, the study time and
 * progress, and the list of lessons. Taps on lessons lead to playback, to purchase or to login and
 * notice dialogs. Data arrives in two steps. loadChapterList fetches the term and module list into
 * classTrem, picks one entry and calls loadVideoList. loadVideoList parses chaptersAndLessons and
 * hands drawing to renderChapters through chapterHandler. Both responses are cached in the default
 * preferences together with uid, courseId and term, and loadCourseData reuses them at creation
 * while these still match. The module field must hold the chosen entry's module before any video
 * request, because every such request sends it.
 */
package com.prisavan.activities;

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
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.baijiayun.activity.BJYChaptersAndLessonsActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.ClassTrem;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TreePoint;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.offline.PdfDownloadManager;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;
import com.prisavan.view.CirCleBarView;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CourseSelectPopup;
import com.prisavan.view.MyExpandableList;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;

import app.adapter.ChapterExpandAdapter;
import app.adapter.CourseTreeAdapter4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tree.TreeUtils;
import app.util.FeatureFlags;
import app.util.ListUtils;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

/**
 * 章节课
 */

public class ChapterLessonActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ExpandableListView.OnGroupExpandListener, ChapterExpandAdapter.ChapterClickListener {

    private SwipeRefreshLayout refreshLayout;
    private CirCleBarView progressView;
    private ListView listView;
    private TextView learnedTv, allLearningTv, currentChapterTitle, leftTv, rightTv;
    public TextView titleTv;
    private MyExpandableList expandableList;
    /**
     * Static, so the term list parsed by one instance stays visible to later instances and to
     * other classes until loadCourseData or loadChapterList replaces it.
     */
    public static ClassTrem classTrem = new ClassTrem();
    /**
     * Flat rows of the chapter, section and lesson tree. The same list object is handed to
     * CourseTreeAdapter4, so it is cleared and refilled in place, never replaced.
     */
    private List<TreePoint> treePoints = new ArrayList<TreePoint>();
    /**
     * Index from tree point ID to point, filled by sortTreePoints and read by the comparator to
     * find parents and depths. Entries are only put, never removed, so an ID from an earlier build
     * stays until the same ID is written again.
     */
    private HashMap<String, TreePoint> pointMap = new HashMap<String, TreePoint>();
    private ImageView backIv, downloadIv;
    /**
     * term is "1" or "2" and selects the classTrem entry whose getTerm matches. module is that
     * entry's module and is sent with every video request. continueVideoId and floatTitle back the
     * continue-study float view.
     */
    private String term = "1", module, continueVideoId, examId, floatTitle;
    private LinearLayout banqiLayout, floatView;
    private CourseTreeAdapter4 chapterAdapter;
    private RelativeLayout titleBar, titleBarRl;
    private ChapterExpandAdapter expandableAdapter;
    private Context activity;
    /**
     * prefs holds the cached responses and flags. parentPointPrefs (file "parentPoint") holds the
     * last expanded tree nodes and is loaded only in buildTreePoints. numberPrefs (file "number")
     * holds the count used for the mobile-data download prompt.
     */
    private SharedPreferences prefs, parentPointPrefs, numberPrefs;
    private ClassFragment.ChapterPopupWindow popupWindow;// 引导层
    private SharedPreferences.Editor prefsEditor;
    /**
     * pendingModule keeps a module number handed over through App.loadCount, so the matching term
     * is chosen on the next load. downloadClickCount counts download taps made on a network other
     * than Wi-Fi. pageSize is passed to the course popup.
     */
    private int pageSize = 10, downloadClickCount = 0, pendingModule = 0;
    private ChaptersAndLessons chaptersAndLessons;
    private ClassTrem.ListBean selectedTerm;
    private HomeSelectCourse.CourseListBean courseListBean;
    /**
     * Static copy of the "isFristIn" preference. It stays true until onDestroy of some instance
     * writes false, and it gates the guide popup.
     */
    public static boolean isFirstIn;

    @SuppressLint("HandlerLeak")
    private Handler chapterHandler = new Handler() {
        // Message 1 is sent by loadVideoList after it stores a response. It draws the
        // chaptersAndLessons field and stops the swipe spinner; any other message only reaches the
        // base handler.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                renderChapters(chaptersAndLessons);
                refreshLayout.setRefreshing(false);
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The first-run flag and the examId and courseListBean extras are read before initViews,
        // because initViews ends by starting the data load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_fragment_layout);

        // 后退按钮
        backIv = (ImageView) findViewById(R.id.gobcak_iv);
        // The back arrow shows only when the runtime class is exactly ChapterLessonActivity; a
        // subclass gets it hidden.
        if (this.getClass().getSimpleName().equals("ChapterLessonActivity")) {
            backIv.setVisibility(View.VISIBLE);
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            backIv.setVisibility(View.GONE);
        }
        activity = ChapterLessonActivity.this;
        prefs = PreferenceManager.getDefaultSharedPreferences(ChapterLessonActivity.this);
        // The key is spelled "isFristIn" here and in onDestroy, so both places must change
        // together.
        isFirstIn = prefs.getBoolean("isFristIn", true);
        if (getIntent() != null) {
            examId = getIntent().getStringExtra("examId");
            courseListBean = (HomeSelectCourse.CourseListBean) getIntent().getSerializableExtra("courseListBean");
        }
        initViews();
        // The ad request reads the category of the app's home course selection and the current
        // course ID directly, so both must be set when this activity is created.
        MainActivity.loadAdvertisements("modalBanner", "" + App.getAppInstance().homeCourseSelection.getCategoryId(), App.getAppInstance().currentCourse.getId(), "1", "8", activity, "章节课");

        // The open event is tracked only while the GrowingIO feature flag is on.
        if (FeatureFlags.isGrowingIoEnabled()) {
            GrowingIO.getInstance().track("zjk_open");
        }
    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Entering multi-window mode on a first run shows the guide popup, anchored under the
        // download icon and aligned right.
        if (isInMultiWindowMode && isFirstIn) {
            popupWindow = new ClassFragment.ChapterPopupWindow(activity);
            popupWindow.showAsDropDown(downloadIv, 0, 0, Gravity.RIGHT);
        }
    }

    private void initViews() {
        // The stored prompt count is read into downloadClickCount and the "number" file is then
        // cleared, so a saved value lasts for this one instance. For example, a saved 1 becomes 2
        // on the next mobile-data tap here, and the confirmation is skipped.
        numberPrefs = activity.getSharedPreferences("number", Context.MODE_PRIVATE);
        downloadClickCount = numberPrefs.getInt("number", 0);
        prefsEditor = numberPrefs.edit();
        prefsEditor.clear();
        prefsEditor.apply();

        // 继续学习模块
        findViewById(R.id.continue_study_btn).setOnClickListener(this);
        findViewById(R.id.float_btn_close).setOnClickListener(this);
        floatView = (LinearLayout) findViewById(R.id.float_view);
        currentChapterTitle = (TextView) findViewById(R.id.current_study_chapter_title);
        // 下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.onrefresh_srl);
        // The pull-to-refresh spinner takes the theme title color, and a swipe calls onRefresh.
        refreshLayout.setColorSchemeColors(ChapterLessonActivity.this.getResources().getColor(R.color.theme_bar_title));
        refreshLayout.setOnRefreshListener(this);
        // 章节列表
        listView = (ListView) findViewById(R.id.classlist_v);
        listView.setFocusable(false);
        currentChapterTitle = (TextView) findViewById(R.id.current_study_chapter_title);
        // 下载
        downloadIv = (ImageView) findViewById(R.id.download_iv);
        downloadIv.setOnClickListener(this);
        // 学习时间
        learnedTv = (TextView) findViewById(R.id.learinged_tv);
        // 总学习时间
        allLearningTv = (TextView) findViewById(R.id.all_learing_tv);
        // 进度条
        progressView = (CirCleBarView) findViewById(R.id.upload_pic_count);
        // 可展开列表
        expandableList = (MyExpandableList) findViewById(R.id.class_list_elv);

        titleBar = (RelativeLayout) findViewById(R.id.title_bar_class_rl);
        rightTv = (TextView) findViewById(R.id.right_tv);
        rightTv.setOnClickListener(this);
        leftTv = (TextView) findViewById(R.id.left_tv);
        leftTv.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setOnClickListener(this);
        banqiLayout = (LinearLayout) findViewById(R.id.banqi_ll);
        titleBarRl = (RelativeLayout) findViewById(R.id.rl_network);
        // The refresh button on the offline bar retries through onClick and loadCourseData.
        findViewById(R.id.no_network_refresh).setOnClickListener(this);

        // Every view field above must be bound before this call, because the cached path draws at
        // once.
        loadCourseData();
    }

    /**
     * 加载课程数据
     */
    private void loadCourseData() {
        // 有待切换的模块时先记下并清零
        if (App.loadCount != 0) {
            // App.loadCount is consumed once. It is copied to pendingModule and reset, so it does
            // not come back through App on later loads; pendingModule itself keeps the value.
            pendingModule = App.loadCount;
            App.loadCount = 0;
        }
        // 缓存属于当前用户和课程时使用缓存，否则重新请求
        if (App.getAppInstance().currentCourse != null) {
            // The cache is reused only when the stored uid and courseId equal the current account
            // and course. The default "1" makes a first run fall through to a network load, unless
            // the real uid and course ID are both "1".
            if (App.getAccount(activity).getUid().equals(prefs.getString("uid", "1"))) {
                if (App.getAppInstance().currentCourse.getId().equals(prefs.getString("courseId", "1"))) {
                    // classTrem is rebuilt from the cached module-list JSON. term comes from
                    // "isBanqi", which loadVideoList stores with the term it loaded.
                    classTrem = new Gson().fromJson(prefs.getString("classTrem", "1"), ClassTrem.class);
                    term = prefs.getString("isBanqi", "1");
                    if (term.equals("1")) {
                        setTermBackground(true);
                    } else {
                        setTermBackground(false);
                    }
                    // A missing or empty cached term list falls back to a fresh module-list
                    // request.
                    if (classTrem.getList() == null || classTrem.getList().size() <= 0) {
                        loadChapterList(App.getAppInstance().currentCourse.getId());
                    } else {
                        // The term switch appears only with two or more terms and a live
                        // connection.
                        if (classTrem.getList().size() < 2) {
                            banqiLayout.setVisibility(View.GONE);
                        } else {
                            if (!NetworkUtil.isConnected(ChapterLessonActivity.this)) {
                                banqiLayout.setVisibility(View.GONE);
                            } else {
                                banqiLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        // When exactly two entries carry the same term, one is relabeled so the
                        // pair becomes "1" and "2". Two "1"s turn the first into "2", and two "2"s
                        // turn the second into "1"; other values are left as they are.
                        if (classTrem.getList().size() == 2) {
                            if (classTrem.getList().get(0).getTerm().equals(classTrem.getList().get(1).getTerm())) {
                                if (classTrem.getList().get(0).getTerm().equals("1")) {
                                    classTrem.getList().get(0).setTerm("2");
                                } else if (classTrem.getList().get(0).getTerm().equals("2")) {
                                    classTrem.getList().get(1).setTerm("1");
                                }
                            }
                        }

                        for (int i = 0; i < classTrem.getList().size(); i++) {
                            // With a pending module the entry is matched by module number,
                            // otherwise by term. Each matching entry starts its own loadVideoList,
                            // and the last match stays in selectedTerm.
                            if (pendingModule != 0) {
                                if (classTrem.getList().get(i).getModule().equals(String.valueOf(pendingModule))) {
                                    selectedTerm = classTrem.getList().get(i);
                                    if (selectedTerm != null) {
                                        module = selectedTerm.getModule();
                                        if (classTrem.getList().size() > 1) {
                                            // setTermBackground gets true when the chosen entry
                                            // has the same module as the second entry. With
                                            // modules ["m1","m2"], choosing m2 passes true.
                                            setTermBackground(selectedTerm.getModule().equals(classTrem.getList().get(1).getModule()));
                                        }
                                    }
                                    loadVideoList();
                                }
                            } else {
                                if (term.equals(classTrem.getList().get(i).getTerm())) {
                                    selectedTerm = classTrem.getList().get(i);
                                    if (selectedTerm != null) {
                                        module = selectedTerm.getModule();
                                        if (classTrem.getList().size() > 1) {
                                            setTermBackground(selectedTerm.getModule().equals(classTrem.getList().get(1).getModule()));
                                        }
                                    }
                                    loadVideoList();
                                }
                            }

                        }
                        // After the loop, module and the switch style are set once more from the
                        // last match, or kept from before if nothing matched.
                        if (selectedTerm != null) {
                            module = selectedTerm.getModule();
                            if (classTrem.getList().size() > 1) {
                                setTermBackground(selectedTerm.getModule().equals(classTrem.getList().get(1).getModule()));
                            }
                        }
                        // The cached lesson list is drawn at once. Any loadVideoList started above
                        // replaces it when its response comes back through chapterHandler.
                        chaptersAndLessons = new Gson().fromJson(prefs.getString("chaptersAndLessons", "1"), ChaptersAndLessons.class);
                        renderChapters(chaptersAndLessons);
                    }
                } else {
                    // The cache belongs to another course, so the term list is fetched again.
                    loadChapterList(App.getAppInstance().currentCourse.getId());
                }
            } else {
                // The cache belongs to another user, so the term list is fetched again; with no
                // current course nothing is loaded at all.
                loadChapterList(App.getAppInstance().currentCourse.getId());
            }

        }
    }

    /**
     * 销毁的时候保存firstin
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The first-run flag is cleared with commit, a synchronous write, so later instances no
        // longer show the guide popup of onMultiWindowModeChanged.
        SharedPreferences.Editor editorFirstIn = prefs.edit();
        editorFirstIn.putBoolean("isFristIn", false);
        editorFirstIn.commit();
    }

    /**
     * 课程解析，对应不同的课程类型
     *
     * @param chaptersAndLessons
     */
    private void renderChapters(ChaptersAndLessons chaptersAndLessons) {
        // Without data there is nothing to draw, and the views keep their current state.
        if (chaptersAndLessons == null)
            return;
        // Before drawing, the offline bar is refreshed and, when online, the float view is checked
        // again.
        setNetworkState(NetworkUtil.isConnected(activity));
        expandableList.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        // 学习时间和进度条
        int learnedSeconds = Integer.valueOf(chaptersAndLessons.getTotalWatchTimeLength() == null ? "0" : chaptersAndLessons.getTotalWatchTimeLength());
        int totalSeconds = Integer.valueOf(chaptersAndLessons.getTotalTimeLength() == null ? "0" : chaptersAndLessons.getTotalTimeLength());
        learnedTv.setText(formatDuration(learnedSeconds));
        allLearningTv.setText(formatDuration(totalSeconds));

        // Progress is the watched share of the total time, times 100 and truncated. For example,
        // 1800 of 7200 seconds gives 0.25 and a progress of 25.
        float percent = Float.valueOf(chaptersAndLessons.getTotalWatchTimeLength() == null ? "0" : chaptersAndLessons.getTotalWatchTimeLength()) / Float.valueOf(chaptersAndLessons.getTotalTimeLength() == null ? "0" : chaptersAndLessons.getTotalTimeLength());
        progressView.setProgress((int) (percent * 100));

        // 课程封装
        if (chaptersAndLessons.getGrade() != null && "2".equals(chaptersAndLessons.getGrade())) {
            this.expandableList.setOnGroupExpandListener(this);
            expandableAdapter = new ChapterExpandAdapter(activity, chaptersAndLessons, this, module);
            expandableAdapter.setChapterClickListener(this);
            this.expandableList.setAdapter(expandableAdapter);
        } else {
            if (App.getAppInstance().currentCourse != null) {
                // The adapter gets the same treePoints list and pointMap that buildTreePoints
                // fills next. sortTreePoints calls notifyDataSetChanged once the lists are filled.
                chapterAdapter = new CourseTreeAdapter4(module, this, treePoints, pointMap, App.getAppInstance().currentCourse.getId(), chaptersAndLessons, parentPointPrefs);
                buildTreePoints();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row taps go to the adapter's onItemClick with the row position, which
                        // indexes the sorted treePoints.
                        chapterAdapter.onItemClick(position);
                    }
                });
                listView.setAdapter(chapterAdapter);
            }
        }
    }


    private void setNetworkState(boolean hasNetwork) {
        // Online, the offline bar is hidden, the list container is shown and the float view is
        // checked again. Offline, the list and float view are hidden, the bar with its refresh
        // button is shown and a toast appears.
        if (hasNetwork) {
            titleBarRl.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            restoreFloatButton();
        } else {
            // The full network error view appears only while firstLoad is still true.
            if (firstLoad) {
                showNetworkError();
            }
            floatView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            titleBarRl.setVisibility(View.VISIBLE);
            showToastFromResource(R.string.network_error);
        }
    }

    /**
     * Flattens chapters (level "0"), sections ("1") and lessons ("2") into treePoints. IDs count
     * up from 1001 in visiting order, each point's parent is its chapter's or section's ID, and
     * chapters use parent "0". For one chapter with two sections of one lesson each: chapter 1001,
     * section 1002, lesson 1003, section 1004, lesson 1005.
     */
    private void buildTreePoints() {
        treePoints.clear();
        // The "parentPoint" file is loaded here, before sortTreePoints reads it to restore
        // expansion.
        parentPointPrefs = activity.getSharedPreferences("parentPoint", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        int id = 1000;
        int chapterId = 0;
        int sectionId = 0;
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            // Chapters carry their ListBean, lessons carry their TwolistBean, and sections carry
            // neither. The index within the parent becomes the display order that the sort uses.
            treePoints.add(new TreePoint(++id + "", chaptersAndLessons.getList().get(i).getOne(), 0 + "", "0", i, chaptersAndLessons.getList().get(i), null, true));
            for (int j = 0; j < chaptersAndLessons.getList().get(i).getOnelist().size(); j++) {
                // chapterId is taken at j == 0, just after the chapter took its ID. In the example
                // above, both sections get parent 1001.
                if (j == 0) {
                    chapterId = id;
                }
                treePoints.add(new TreePoint(++id + "", chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwo(), chapterId + "", "1", j, null, null, true));
                for (int k = 0; k < chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist().size(); k++) {
                    // sectionId is taken at k == 0, just after the current section took its ID.
                    // Lesson 1003 gets parent 1002 and lesson 1005 gets parent 1004. A section
                    // with no lessons leaves sectionId unchanged.
                    if (k == 0) {
                        sectionId = id;
                    }
                    treePoints.add(new TreePoint(++id + "", chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist().get(k).getTitle(), sectionId + "", "2", k, null, chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist().get(k), true));
                }
            }
        }
        // The list is put back into tree order by the sort in sortTreePoints, so the order left by
        // this step never reaches the adapter.
        Collections.shuffle(treePoints);
        sortTreePoints();
    }


    /**
     * Indexes every point by ID, sorts the list into tree order, marks remembered nodes as
     * expanded and notifies the adapter. The map must hold every ancestor of every point, or the
     * comparator cannot walk up.
     */
    public void sortTreePoints() {

        for (TreePoint treePoint : treePoints) {
            pointMap.put(treePoint.getID(), treePoint);
        }
        // sort
        Collections.sort(treePoints, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                return compareTreePoints((TreePoint) arg0, (TreePoint) arg1);
            }

            public int compareTreePoints(TreePoint point1, TreePoint point2) {

                // Example: lesson 1003 (parent 1002) against section 1004. The depths differ and
                // 1002 is not 1004, so 1002 is compared with 1004. Both have parent 1001, with
                // orders 0 and 1, so the lesson sorts first.
                int depth1 = TreeUtils.getDepth(point1, pointMap);
                int depth2 = TreeUtils.getDepth(point2, pointMap);
                if (depth1 == depth2) {
                    // 比较同级
                    if (point1.getPARENTID().equals(point2.getPARENTID())) {
                        // Sibling orders come from the loop index in buildTreePoints, so siblings
                        // under one parent never tie.
                        return point1.getDISPLAY_ORDER() > point2.getDISPLAY_ORDER() ? 1 : -1;
                    } else {
                        return compareTreePoints(TreeUtils.findPoint(point1.getPARENTID(), pointMap), TreeUtils.findPoint(point2.getPARENTID(), pointMap));
                    }
                } else if (depth1 > depth2) {
                    // A point whose parent is the other point sorts right after it, so a chapter
                    // comes before all its sections.
                    if (point1.getPARENTID().equals(point2.getID())) {
                        return 1;
                    } else {
                        return compareTreePoints(TreeUtils.findPoint(point1.getPARENTID(), pointMap), point2);
                    }
                } else {
                    if (point2.getPARENTID().equals(point1.getID())) {
                        return -1;
                    } else {
                        return compareTreePoints(point1, TreeUtils.findPoint(point2.getPARENTID(), pointMap));
                    }
                }
            }

        });
        for (int i = 0; i < treePoints.size(); i++) {// 恢复上次展开的节点
            // Expansion is restored only when the saved "courseid" is the current course. Both
            // saved IDs, "parentPoint" and "parentPoint1", are marked as expanded.
            if (App.getAppInstance().currentCourse != null && App.getAppInstance().currentCourse.getId().equals(parentPointPrefs.getString("courseid", "1"))) {
                if (treePoints.get(i).getID().equals(parentPointPrefs.getString("parentPoint", "-1"))) {
                    treePoints.get(i).setExpand(true);
                }
                if (treePoints.get(i).getID().equals(parentPointPrefs.getString("parentPoint1", "-1"))) {
                    treePoints.get(i).setExpand(true);
                }
            }
        }
        // The adapter already holds this list, so a notification is enough to redraw it; the check
        // covers calls made before any adapter exists.
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 秒数转换为“X时X分”格式
     *
     * @param seconds 秒数
     * @return “X时X分”格式
     */
    private String formatDuration(int seconds) {
        // Seconds beyond whole minutes are dropped. 3725 gives 1 hour and (3725 - 3600) / 60 = 2
        // minutes, so "1时2分"; 59 gives "0时0分".
        int hours = seconds / 3600;
        int minutes = (seconds - hours * 3600) / 60;
        return "" + hours + "时" + minutes + "分";
    }

    @Override
    public void onChildClick2(int groupPosition, int childPosition, int id) {
        // The three positions index chapter, section and lesson in chaptersAndLessons, so they
        // must match the data the expandable adapter was built with.
        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean point = chaptersAndLessons.getList().get(groupPosition).getOnelist().get(childPosition).getTwolist().get(id);
        // Bought lessons play directly. isfree "1" first checks access through requestVideoUrl,
        // "2" shows the notice from initialize, and any other value does nothing here.
        if ("1".equals(point.getIsbuy())) {
            openVideoPlayer(point.getVid());
        } else {
            if ("1".equals(point.getIsfree())) {
                requestVideoUrl(point.getVid());
            } else if ("2".equals(point.getIsfree())) {
                initialize();
            }
        }

    }

    @Override
    public void onChildRowClick(int groupPosition, int childPosition) {
        // A section row with its own vid follows the same rules as a lesson. The one difference is
        // the last case: a row neither bought nor free in either way opens the goods page for the
        // member system ID, with request code 0.
        ChaptersAndLessons.ListBean.OnelistBean point = chaptersAndLessons.getList().get(groupPosition).getOnelist().get(childPosition);

        if ("1".equals(point.getIsbuy())) {//已购买
            openVideoPlayer(point.getVid());
        } else {
            if ("1".equals(point.getIsfree())) {//试听
                requestVideoUrl(point.getVid());
            } else if ("2".equals(point.getIsfree())) {
                initialize();
            } else {
                Intent intent = new Intent(activity, CommodityDetailsActivity.class);
                intent.putExtra("id", chaptersAndLessons.getMemberSysId());
                startActivityForResult(intent, 0);
            }
        }
    }


    /**
     * 获取视频地址
     *
     * @param vid 视频ID
     */
    public void requestVideoUrl(String vid) {
        // Asks the gateway for a low-definition video code for this user, module and course.
        // errcode 0 leads to openVideoPlayer and 20003 to the login dialog; other codes or text
        // that cannot be parsed only close the loading view.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(activity).getUid());
        params.put("sessionid", App.getAccount(activity).getSessionid());
        params.put("vid", vid);
        params.put("type", module);
        if (App.getAppInstance().currentCourse != null)
            params.put("courseid", App.getAppInstance().currentCourse.getId());
        params.put("market", App.channelCode);
        // 清晰度
        params.put("definition", "ld");
        // The device IP from NetworkUtil is sent along with the request.
        params.put("ip", NetworkUtil.getIpAddress());
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(activity, pageName, App.apiBaseUrl + "/video/getvideocode", "【动态视频】获取视频地址", params, response -> {
            dismissLoading();
            try {
                JSONObject jresult = new JSONObject(response);
                int errcode = jresult.optInt("errcode");
                String errmsg = jresult.optString("errmsg");
                if (errcode == 0)
                {
                    openVideoPlayer(vid);
                } else if (errcode == 20003) {
                    showLoginDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> dismissLoading());
    }

    public void initialize() {
        // Shows a full-screen notice that cannot be cancelled: back presses and outside touches
        // are ignored, and only its two buttons close it.
        final Dialog brushDialog = new Dialog(activity);
        brushDialog.setCanceledOnTouchOutside(false);
        brushDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.com_brush_problem_popw, null);
        Window window = brushDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The no-title feature is requested before setContentView, as Android requires for window
        // features.
        brushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        lp = window.getAttributes();
        // The window is stretched to the display's full height and width, and the decor view is
        // made transparent with no padding, so only the inflated layout shows.
        lp.height = d.getHeight(); // 高度
        lp.width = d.getWidth(); // 宽度
        window.setAttributes(lp);
        view.findViewById(R.id.popw_btn).setOnClickListener(v -> brushDialog.dismiss());
//关闭
        view.findViewById(R.id.close_iv).setOnClickListener(v -> brushDialog.dismiss());
        brushDialog.setContentView(view);
        brushDialog.show();
    }


    public void showLoginDialog() {
        // Uses the same full-screen frame as initialize, which cannot be cancelled, but with the
        // login layout.
        final Dialog brushDialog = new Dialog(activity);
        brushDialog.setCanceledOnTouchOutside(false);
        brushDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.com_brush_login_popw, null);
        Window window = brushDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        brushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        lp = window.getAttributes();
        lp.height = d.getHeight(); // 高度
        lp.width = d.getWidth(); // 宽度
        window.setAttributes(lp);
//登录
        view.findViewById(R.id.popw_btn).setOnClickListener(v -> {
            startActivity(new Intent(activity, ChooseLoginModeActivity.class));
            brushDialog.dismiss();
        });
//关闭
        view.findViewById(R.id.close_iv).setOnClickListener(v -> brushDialog.dismiss());
        brushDialog.setContentView(view);
        brushDialog.show();

    }


    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapsing every other group keeps at most one chapter open at a time.
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            if (i != groupPosition)
                expandableList.collapseGroup(i);
        }
    }


    /**
     * 读取章节课模块列表
     *
     * @param cid
     */
    public void loadChapterList(final String cid) {
        if (App.getAppInstance().currentCourse != null) {
            // A course title longer than 10 characters raises the title limit to 11 ems.
            if (App.getAppInstance().currentCourse.getTitle().length() > 10) {
                titleTv.setMaxEms(11);
            }
        } else {
            // With no current course, the last default course is restored from preferences before
            // its title is shown.
            App.getAppInstance().currentCourse = new Gson().fromJson(prefs.getString("default_course", ""), HomeSelectCourse.CourseListBean.class);
        }
        titleTv.setText(App.getAppInstance().currentCourse.getTitle());

        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", cid);
        params.put("market", App.channelCode);
        // The loading view shows only on the very first load. onRefresh clears firstLoad, so
        // swipes and resumes rely on the swipe spinner.
        if (firstLoad) {
            showLoading(false);
            firstLoad = false;
        }
        VolleyHttpUtil.sendGatewayRequest(activity, pageName, App.apiBaseUrl + "/video/getKnowPointVideoModuleList", "【章节课】读取章节课模块列表", params, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject jresult = new JSONObject((String) response);

                    int errorCode = jresult.optInt("errcode");
                    if (errorCode == 0) {// 加载成功
                        // 数据存本地
                        SharedPreferences.Editor prefEditor = prefs.edit();
                        // The raw response is cached as "classTrem" before parsing, and
                        // loadCourseData reads it back on the next creation.
                        prefEditor.putString("classTrem", jresult.toString());
                        prefEditor.apply();
                        classTrem = new Gson().fromJson(jresult.toString(), ClassTrem.class);

                        // A single entry is used as it is, whatever its term value.
                        if (classTrem != null && classTrem.getList().size() == 1) {
                            selectedTerm = classTrem.getList().get(0);
                            if (selectedTerm != null) {
                                module = selectedTerm.getModule();
                            }
                            loadVideoList();
                        } else if (classTrem != null) {
                            if (classTrem.getList().size() == 2) {
                                // Two equal terms are relabeled as in loadCourseData before the
                                // term lookup below, which needs distinct values.
                                if (classTrem.getList().get(0).getTerm().equals(classTrem.getList().get(1).getTerm())) {
                                    if (classTrem.getList().get(0).getTerm().equals("1")) {
                                        classTrem.getList().get(0).setTerm("2");
                                    } else if (classTrem.getList().get(0).getTerm().equals("2")) {
                                        classTrem.getList().get(1).setTerm("1");
                                    }
                                }
                            }
                            // A pending module overrides the saved term. A match at index 0 sets
                            // term "2", a match at a later index sets "1", and the last match
                            // wins.
                            if (pendingModule != 0) {
                                for (int i = 0; i < classTrem.getList().size(); i++) {
                                    if (classTrem.getList().get(i).getModule().equals(String.valueOf(pendingModule))) {
                                        if (i == 0) {
                                            ChapterLessonActivity.this.term = "2";
                                        } else {
                                            ChapterLessonActivity.this.term = "1";
                                        }
                                    }
                                }
                            }
                            // Only the first entry whose term equals term is loaded, and break
                            // stops further requests. If no entry matches, no video list is
                            // requested.
                            for (int i = 0; i < classTrem.getList().size(); i++) {
                                if (term.equals(classTrem.getList().get(i).getTerm())) {
                                    selectedTerm = classTrem.getList().get(i);
                                    if ("1".equals(term)) {
                                        setTermBackground(true);
                                    } else {
                                        setTermBackground(false);

                                    }
                                    if (selectedTerm != null) {
                                        module = selectedTerm.getModule();
                                    }
                                    loadVideoList();
                                    break;
                                }
                            }
                        }
                        // An empty term list ends loading with a toast and hides both lists.
                        if (ListUtils.isEmpty(classTrem.getList())) {
                            // 暂无章节课
                            dismissLoading();
                            showToast("暂无章节课");
                            refreshLayout.setRefreshing(false);
                            expandableList.setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-zero errcode only stops the indicators, and the current list stays
                        // on screen.
                        dismissLoading();
                        refreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoading();
                    refreshLayout.setRefreshing(false);
                }
            }

        }, error -> {
            // A failed request switches the screen to its offline state.
            dismissLoading();
            setNetworkState(false);
            refreshLayout.setRefreshing(false);
        });
    }


    /**
     * 获取视频列表
     */
    public void loadVideoList() {
        HashMap<String, String> params = new HashMap<>();
        if (App.getAppInstance().currentCourse != null) {
            params.put("courseid", App.getAppInstance().currentCourse.getId());
        }
        params.put("sessionid", App.getAccount(activity).getSessionid());
        params.put("uid", App.getAccount(activity).getUid());
        // module is sent as type, so the caller must set it to the chosen entry's module first.
        params.put("type", module);
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("from", "androidapp");
        

        VolleyHttpUtil.sendGatewayRequest(activity, pageName, App.apiBaseUrl + "/video/getvideolist", "【动态视频】获取视频列表", params, response -> {
            dismissLoading();
            try {
                JSONObject jresult = new JSONObject(response);
                int code = jresult.optInt("errcode");
                if (code == 0) {// 加载数据成功
                    // The term switch gets the same visibility rule as in loadCourseData.
                    if (classTrem.getList().size() < 2) {
                        banqiLayout.setVisibility(View.GONE);
                    } else {
                        if (!NetworkUtil.isConnected(ChapterLessonActivity.this)) {
                            banqiLayout.setVisibility(View.GONE);
                        } else {
                            banqiLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    chaptersAndLessons = new Gson().fromJson(jresult.toString(), ChaptersAndLessons.class);
                    // The response is stored with the term, course ID and uid it belongs to. These
                    // are the keys loadCourseData compares before it reuses the cache.
                    SharedPreferences.Editor prefEditor = prefs.edit();
                    prefEditor.putString("chaptersAndLessons", jresult.toString());
                    prefEditor.putString("isBanqi", term);
                    if (App.getAppInstance().currentCourse != null) {
                        prefEditor.putString("courseId", App.getAppInstance().currentCourse.getId());
                    }
                    prefEditor.putString("uid", App.getAccount(activity).getUid());
                    prefEditor.apply();

                    // Drawing goes through chapterHandler. It was created on the main thread when the
                    // activity was built, so renderChapters and the spinner reset run there.
                    chapterHandler.sendEmptyMessage(1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // A failed request hides the loading view and shows the offline state.
            dismissLoading();
            setNetworkState(false);
        });
    }

    /**
     * 点击标题弹出课程选择
     */
    private void showTitleDropdown() {
        // Course choices come from MainActivity.selectedCourse when it is set, otherwise from the
        // app's home course selection.
        CourseSelectPopup courseSelectPopup = new CourseSelectPopup(this, MainActivity.selectedCourse != null ? MainActivity.selectedCourse : App.getAppInstance().homeCourseSelection, titleTv.getText().toString(), pageSize);
        courseSelectPopup.showAsDropDown(titleBar);
        // The arrow points up while the popup is open and back down once it is dismissed.
        setTitleArrow(true);
        courseSelectPopup.setOnDismissListener(() -> setTitleArrow(false));
    }

    /**
     * 设置title右边箭头
     *
     * @param showUp true=箭头向上,false=箭头向下
     */
    public void setTitleArrow(boolean showUp) {
        if (showUp) {
            Drawable drawable = getResources().getDrawable(R.mipmap.tab_icon_pullup);
            // Bounds are set because setCompoundDrawables draws a drawable at its own bounds,
            // which start out empty.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleTv.setCompoundDrawables(null, null, drawable, null);
        }
        else {
            Drawable drawable = getResources().getDrawable(R.mipmap.tab_icon_pulldown);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleTv.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume checks the network again and refetches the term list, so coming back from a
        // player or download page reloads times and progress. The download icon is also updated to
        // show active tasks.
        setNetworkState(NetworkUtil.isConnected(activity));
        onRefresh();
        updateDownloadIcon();
    }

    /**
     * 初始化恢复悬浮球
     */
    private void restoreFloatButton() {
        // Runs only while a course is set and the user has not closed the float view;
        // "float_btn_chapter_close" defaults to true.
        if (prefs.getBoolean("float_btn_chapter_close", true) && App.getAppInstance().currentCourse != null) {

            // The keys join uid, course ID and saved term. For uid "u", course "c" and term "2",
            // the video ID is stored under "float_btn_chapter_u_c2" and its title under
            // "float_btn_chapter_u_c2_title".
            floatTitle = prefs.getString("float_btn_chapter_" + App.getAccount(activity).getUid() + "_" + App.getAppInstance().currentCourse.getId() + prefs.getString("isBanqi", "1") + "_title", "");
            continueVideoId = prefs.getString("float_btn_chapter_" + App.getAccount(activity).getUid() + "_" + App.getAppInstance().currentCourse.getId() + prefs.getString("isBanqi", "1"), "");
            // The float view is shown only when both the title and the video ID are non-empty.
            if (!TextUtils.isEmpty(floatTitle) && !TextUtils.isEmpty(continueVideoId)) {
                currentChapterTitle.setText(floatTitle);
                floatView.setVisibility(View.VISIBLE);
            } else {
                floatView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新下载图标
     */
    private void updateDownloadIcon() {
        // The icon with the bubble shows while any PDF or video download is running.
        if (PdfDownloadManager.getInstance().getDownloadingTasks().size() > 0 || VideoDownloadManager.getInstance().getDownloadingTasks().size() > 0) {
            downloadIv.setImageResource(R.mipmap.have_paopao);
        } else {
            downloadIv.setImageResource(R.mipmap.class_download);
        }
    }

    /**
     * @param isFirstTerm 第一学期状态,反之则为第二学期状态
     */
    private void setTermBackground(boolean isFirstTerm) {
        // true styles the pair for the first term and false for the second. In onClick, left_tv
        // picks term "1" and right_tv picks term "2".
        if (isFirstTerm) {
            rightTv.setBackground(getResources().getDrawable(R.drawable.com_shangqiban_open_one));
            leftTv.setBackground(getResources().getDrawable(R.drawable.com_shangqiban_close_one));
        }
        else {
            rightTv.setBackground(getResources().getDrawable(R.drawable.com_shangqiban_open));
            leftTv.setBackground(getResources().getDrawable(R.drawable.com_shangqiban_close));
        }
    }

    /**
     * 直接点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_study_btn:
                if (NetworkUtil.isConnected(activity)) {
                    // Plays the video that restoreFloatButton saved for the float view, but only
                    // when online.
                    openVideoPlayer(continueVideoId);
                } else {
                    showToastFromResource(R.string.network_error);
                }
                break;
            case R.id.no_network_refresh:
                // The offline retry goes through loadCourseData, which may draw the cache instead
                // of fetching.
                loadCourseData();
                break;
            case R.id.right_tv:
                // Term "2" is chosen, and every entry with that term starts a video list request;
                // module ends on the last match.
                term = "2";
                setTermBackground(false);
                for (int i = 0; i < classTrem.getList().size(); i++) {
                    if (term.equals(classTrem.getList().get(i).getTerm())) {
                        selectedTerm = classTrem.getList().get(i);
                        if (selectedTerm != null) {
                            module = selectedTerm.getModule();
                        }
                        loadVideoList();
                    }
                }
                break;
            case R.id.left_tv:
                term = "1";
                setTermBackground(true);

                for (int i = 0; i < classTrem.getList().size(); i++) {
                    if (term.equals(classTrem.getList().get(i).getTerm())) {
                        selectedTerm = classTrem.getList().get(i);
                        if (selectedTerm != null) {
                            module = selectedTerm.getModule();
                        }
                        loadVideoList();
                    }
                }
                break;
            case R.id.download_iv://下载
                NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(activity);
                // With no active network, the download page is not opened at all.
                if (networkInfo == null) {
                    showToastFromResource(R.string.network_error);
                    return;
                }
                // On Wi-Fi the download page opens with the current lessons, the default course
                // from MainActivity and the selected term.
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    Intent intent = new Intent(activity, ChapterClassDowloadActivity.class);
                    intent.putExtra("chaptersAndLessons", chaptersAndLessons);
                    intent.putExtra("course", MainActivity.defaultCourse);
                    intent.putExtra("classTrembean", selectedTerm);
                    activity.startActivity(intent);
                } else {
                    // On other networks, only a tap that brings the count to 1 saves it and asks
                    // for confirmation; every later tap opens the page directly.
                    downloadClickCount++;
                    //判断是否已经提示过了，
                    if (downloadClickCount == 1) {
                        prefsEditor = numberPrefs.edit();
                        prefsEditor.putInt("number", downloadClickCount);
                        prefsEditor.apply();

                        // Confirm opens the download page, and cancel only closes the loading
                        // view.
                        showDialogWithTwoButtons("", "使用2G/3G/4G网络下载内容\n会消耗较多流量，确定要下载么？", "确定", new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int dialogId, View v) {
                                Intent intent = new Intent(activity, ChapterClassDowloadActivity.class);
                                intent.putExtra("chaptersAndLessons", chaptersAndLessons);
                                intent.putExtra("course", MainActivity.defaultCourse);
                                intent.putExtra("classTrembean", selectedTerm);
                                activity.startActivity(intent);
                            }
                        }, "取消", (dialogId, view) -> dismissLoading());
                    } else {
                        Intent intent = new Intent(activity, ChapterClassDowloadActivity.class);
                        intent.putExtra("chaptersAndLessons", chaptersAndLessons);
                        intent.putExtra("course", MainActivity.defaultCourse);
                        intent.putExtra("classTrembean", selectedTerm);
                        activity.startActivity(intent);
                    }
                }
                break;
            case R.id.float_btn_close:
                // Closing the float view is stored for good, because restoreFloatButton does
                // nothing once this flag is false.
                prefs.edit().putBoolean("float_btn_chapter_close", false).apply();
                floatView.setVisibility(View.GONE);
                break;
            case R.id.title_tv:
                showTitleDropdown();
                break;
            default:
                break;
        }
    }

    /**
     * True until the first loadChapterList or onRefresh. While it is true, loadChapterList shows
     * the loading view and setNetworkState shows the full error view.
     */
    private boolean firstLoad = true;

    
    @Override
    public void onRefresh() {
        // Swipe refresh and onResume both clear firstLoad, so later fetches skip the loading view.
        // The current course ID is read directly here, so a course must be set.
        firstLoad=false;
        loadChapterList(App.getAppInstance().currentCourse.getId());
    }

    /**
     * 打开视频
     *
     * @param kpid
     */
    private void openVideoPlayer(final String kpid) {
        // Without a current course, nothing is opened.
        if (App.getAppInstance().currentCourse == null) return;

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("module", module);
        params.put("courseid", App.getAppInstance().currentCourse.getId());
        // The player page is chosen by the module's video source: 1 opens
        // PlayChaptersAndLessonsActivityNew and 3 opens BJYChaptersAndLessonsActivity. Any other
        // value, a parse failure or a network error shows the unknown-error toast.
        VolleyHttpUtil.sendGatewayRequest(activity, pageName, App.apiBaseUrl + "/video/getModuleVideoSource", "【班级】根据模块ID获取视频模块视频源", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Class<?> cls = null;
                try {
                    JSONObject jresult = new JSONObject((String) response);
                    int videoType = jresult.optInt("videosource");
                    // 按视频源选择播放页，3 为百家云
                    if (videoType == 1) {
                        cls = PlayChaptersAndLessonsActivityNew.class;
                    } else if (videoType == 3) {
                        cls = BJYChaptersAndLessonsActivity.class;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (cls == null) {
                    showToast(getString(R.string.unknown_error));
                    return;
                }
                Intent intent = new Intent(activity, cls);
                // The player gets the whole lesson list, the kpid, and the module under the
                // "model" key.
                intent.putExtra("chaptersAndLessons", chaptersAndLessons);
                intent.putExtra("kpid", kpid);
                intent.putExtra("model", module);
                if (App.getAppInstance().currentCourse != null)
                    intent.putExtra("courseid", App.getAppInstance().currentCourse.getId());
                activity.startActivity(intent);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(getString(R.string.unknown_error));
            }

        });
    }

    /**
     * 返回时打开我的课程页
     */
    @Override
    public void onBackPressed() {
        // super runs first, then the course list page opens with the home category as examId and
        // the current course as courseListBean.
        super.onBackPressed();
        Intent intent = new Intent(this, MyCourseActivityNew.class);
        intent.putExtra("examId", "" + App.getAppInstance().homeCourseSelection.getCategoryId());
        intent.putExtra("courseListBean", App.getAppInstance().currentCourse);
        startActivity(intent);
        App.finishSameActivities(this);
    }
}
