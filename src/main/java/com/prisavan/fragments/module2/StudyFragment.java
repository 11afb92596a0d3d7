/*
 * Drives the study tab. It requests the course list of the home exam, picks the selected course,
 * then requests that course's study modules and chapter list. Each request carries an action code
 * that comes back to processJson, which parses the answer into fields and, for most codes, posts a
 * handler message so onMessageReceived updates the views. The chapter answer (21) chains a second
 * request (3), whose per-unit accuracy is merged into the same chapters list before it is drawn.
 * courseList, pos, categoryId and App.courseId together hold the current course and are changed
 * together, as selectCourse and the 1824 branch do.
 */
package com.prisavan.fragments.module2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.HeadmasterActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.FanliCategory;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.bean.StudyModuleMsg;
import com.prisavan.bean.TeacherInfo;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.view.CustomToast;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.ChapterAdapter2;
import app.adapter.CourseChooseAdapter;
import app.adapter.FragmentListPagerAdapter;
import app.adapter.IconTabAdapter;
import app.adapter.ModuleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ui.AttentionDialog;

import app.util.DensityUtil2;
import app.util.HomeEntryLauncher;
import app.util.ImageSaver;
import util.ViewClickListener;
import app.util.WXFunctionUtil;

/**
 * 首页 - 学习Tab
 * 「我的学习」
 */
public class StudyFragment extends BaseFragmentNew implements View.OnClickListener {

    /**
     * Shown instead of iconRecycler only when the module list has more than eight entries; it
     * holds two IconPageFragment pages.
     */
    private ViewPager iconViewPager;
    /**
     * Rebuilt on every module update, so it always wraps the latest moduleMsg list.
     */
    private  ModuleAdapter moduleAdapter;
    private MainActivity mainActivity;
    private IconPageFragment iconPage;
    private RecyclerView courseRecycler;
    private  ChapterAdapter2 chapterAdapter;//课程的四个考点
    /**
     * Both are parsed from the study-module answer; teacherInfo stays null until that arrives, and
     * the ad click does nothing while it is null.
     */
    private TeacherInfo freeSourceTeacher, teacherInfo;
    private VpSwipeRefreshLayout mSwipeLayout;
    private View rootView, chooseModelView;

    private RelativeLayout showCourseListRl;
    private TextView examName,allNumView,accuracyView,dayNumView,nowDayDk;
    private ImageView choyeConfig,ivHomepageAd,shareImg;
    /**
     * categoryId holds the selected course's id and is sent as courseId or courseid; unitIds is
     * the comma-joined unit id list of the current chapters, e.g. "5,7,9".
     */
    private String categoryId, unitIds;

    /**
     * Filled row by row from answer 1824 and cleared by reload; its indexes match the rows of
     * courseListView and the value of pos.
     */
    private List<FanliCategory.ExamListBean.CourseListBean> courseList = new ArrayList<>();
    private ListView courseListView;
    private CourseChooseAdapter courseListAdapter;

    /**
     * Filled by answer 21, then answer 3 writes accuracy and study counts into these same objects
     * by index.
     */
    private ArrayList<ChapterUnti> chapters = new ArrayList<>();
    /**
     * 是否需要刷新数据
     */
    private boolean needRefresh = true;
    /**
     * Index of the selected course in courseList; it is not reset by reload, so the 1824 branch
     * checks it against the new list.
     */
    private int pos = 0;
    /**
     * Latest study-module answer; null until the first 4898 answer, which the 4898 message branch
     * checks for.
     */
    private StudyModuleMsg moduleMsg;

    private RecyclerView iconRecycler, cr_rv;//模块图标

    /**
     * Holds exactly two pages when built: the first eight modules and the rest.
     */
    private List<Fragment> pageFragments;

    private List<StudyModuleMsg.Module> topModules, bottomModules;

    /**
     * Passed to every new ChapterAdapter2; it stays 0 because the check in initViews never passes.
     */
    private int chapterMode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DensityUtil2.scale(context, 16f);
        mainActivity = (MainActivity) getActivity();
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_study, null);
        // 初始化视图
        initViews();
        // 获取数据，刷新界面
        reload();
        return rootView;
    }

    /**
     * 获取学习模块数据，刷新界面
     */
    private void reload() {
        // Clearing both lists before the course request keeps answer 1824 from appending to the
        // previous rows.
        courseList.clear();
        chapters.clear();
        showLoading(true);
        loadExamCourses();//获取课程列表
    }

    /**
     * 获取学习模块和课程下章考点信息
     */
    private void loadCourseData() {
        // The two requests run independently, so their answers (4898 and 21) may arrive in either
        // order.
        loadStudyModules();
        loadChapters();
    }

    /**
     * 获取学习模块数据
     */
    public void loadStudyModules() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("uid", App.getAccount(context).getUid());
        if (App.getAppInstance().homeCourseSelection != null) {
            params.put("templateId", String.valueOf(App.getAppInstance().homeCourseSelection.getTemplateId()));
        }
        // courseId carries the selected course from categoryId, while the categoryId parameter
        // carries the exam category of the home selection.
        params.put("courseId", categoryId);
        params.put("categoryId",App.getAppInstance().homeCourseSelection.getCategoryId()+"");
        // The answer comes back to processJson as action 4898.
        requestApi(App.apiBaseUrl + "/index/getStudyModule", "【首页】获取学习模块", params, 4898, true, false);
    }

    /**
     * 获取考试课程列表
     */
    public void loadExamCourses() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        // The course list is fetched per exam, using the category id of the home selection as
        // examId.
        params.put("examId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        params.put("uid", App.getAccount(context).getUid());
        // The answer comes back to processJson as action 1824.
        requestApi(App.apiBaseUrl + "/exam/findCourceByExamId","【首页】第二步_输出考试下课程列表", params, 1824, true, false);
    }

    /**
     * 处理各接口的响应数据
     */
    @Override
    protected void processJson(JSONObject object, int action) {
        switch (action) {
            case 1824:
                // Response 1824 picks the selected course: with no App.courseId set, every row
                // overwrites pos, so the last course wins; otherwise the row whose id matches
                // App.courseId wins. If nothing matches (a course chosen under another exam), the
                // first course is taken.
                JSONArray courseListDealedSourceJson = object.optJSONArray("courseList");
                for (int i = 0; i < courseListDealedSourceJson.length(); i++) {
                    // Every row is parsed and added to courseList, whether or not it is the
                    // selected one.
                    FanliCategory.ExamListBean.CourseListBean bean = new Gson().fromJson(courseListDealedSourceJson.optJSONObject(i).toString(), FanliCategory.ExamListBean.CourseListBean.class);
                    if (TextUtils.isEmpty(App.courseId)) {
                        pos = i;
                        App.courseId = bean.getId();
                        categoryId = bean.getId();
                    } else if(App.courseId.equals(bean.getId())) {
                        pos = i;
                        App.courseId = bean.getId();
                        categoryId = bean.getId();
                    }
                    courseList.add(bean);
                }
                // This catches a stale or unmatched pos. Example: App.courseId is "x" and the
                // courses are a, b, c; no row matches, so pos keeps its earlier value, say 0.
                // courseList.get(0) is "a", not "x", so pos becomes 0 and App.courseId and
                // categoryId become "a".
                if (!courseList.isEmpty() && (pos >= courseList.size() || !courseList.get(pos).getId().equals(App.courseId))) {
                    pos = 0;
                    App.courseId = categoryId = courseList.get(0).getId();
                }
                // UI work is handed to the handler as message 1824, which reads
                // courseList.get(pos) when the list is non-empty, so pos must be in range by then.
                handler.sendEmptyMessage(1824);
                break;
            case 4898:
                //获取我的学习模块 响应
                moduleMsg = new Gson().fromJson(object.toString(), StudyModuleMsg.class);
                // If a key is absent, optString gives an empty string, for which Gson returns
                // null, so either teacher field may stay null.
                freeSourceTeacher = new Gson().fromJson(object.optString("freeSourceInfo"), TeacherInfo.class);
                teacherInfo = new Gson().fromJson(object.optString("teacherInfo"), TeacherInfo.class);
                handler.sendEmptyMessage(4898);
                break;
            case 21:
                // A chapter answer arrived, so the next pull-to-refresh may reload again.
                needRefresh = true;
                //课程下考点学习情况
                JSONArray chapterjSon = object.optJSONArray("unitlist");
                if (chapters != null) {
                    chapters.clear();
                }
                // Builds unitIds for the analysis request. Example: units 5, 7 and 9 give "5,7,9",
                // with no trailing comma because the last index skips the separator.
                StringBuilder sb = new StringBuilder();
                if (chapterjSon != null) {
                    for (int i = 0; i < chapterjSon.length(); i++) {
                        ChapterUnti unti = new Gson().fromJson(chapterjSon.opt(i).toString(), ChapterUnti.class);
                        chapters.add(unti);
                        sb.append(unti.getUnitid());
                        if (i != chapterjSon.length() - 1) {
                            sb.append(",");
                        }
                    }
                }
                unitIds = sb.toString();
                // The analysis request can only be sent after unitIds is known, so it is chained
                // here instead of being sent alongside loadChapters.
                loadChapterAnalysis();
                break;
            case 3:
                //获取课程下四个考点答题情况列表
                if(chapters != null && chapters.size() > 0){
                    JSONArray chapter = object.optJSONArray("list");
                    ChapterUnti unti;
                    for (int i = 0; i < chapter.length(); i++) {
                        ShuatiAnalysisData.ListBean bean = new Gson().fromJson(chapter.optString(i), ShuatiAnalysisData.ListBean.class);
                        unti = chapters.get(i);
                        unti.setAccuracy(bean.getAccuracy());
                        unti.setUnitStudyNum(String.valueOf(bean.getAnswerNum()));
                    }
                    // Chapters are drawn only after accuracy is merged, so the view never shows
                    // them without their answer counts.
                    handler.sendEmptyMessage(21);
                }
                break;

            case 70419:
                // A successful sign-in shows a toast, reports it to VdsAgent, then refetches
                // modules so isSign switches the button to the signed state.
                CustomToast sToast = CustomToast.makeText(context, "今日打卡成功！", Toast.LENGTH_SHORT);
                sToast.show();
                VdsAgent.showToast(sToast);
                loadStudyModules();
                break;
            default:
                break;
        }
    }

    /**
     * 获取课程下四个考点答题情况列表
     */
    private void loadChapterAnalysis() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("courseid", categoryId);
        params.put("unitids", unitIds);
        // The answer comes back as action 3, which posts message 21 to redraw the chapters.
        requestApi(App.apiBaseUrl + "/study/getUserUnitShuatiAnalysis", "【考试与课程】获取用户章答题情况", params, 3);
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        // A reload whose course or chapter list failed lets the next pull reload.
        if (requestCode == 1824 || requestCode == 21) {
            needRefresh = true;
        }
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        // Finishing runs the same rule as failing, so any finished 1824 or 21 request re-arms
        // needRefresh, even when it succeeded.
        onRequestFailed(requestCode);
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 21:
                if (chapters != null && chapters.size() > 0) {
                    // An existing adapter flagged needRefresh, as onResume leaves it, keeps its
                    // place and only takes new data; otherwise a new ChapterAdapter2 replaces it
                    // and the layout manager is set again.
                    if(chapterAdapter != null && chapterAdapter.needRefresh){
                        chapterAdapter.setData(chapters, categoryId, mainActivity);
                        chapterAdapter.needRefresh = false;
                    }else {
                        chapterAdapter = new ChapterAdapter2(chapterMode);
                        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        courseRecycler.setLayoutManager(linearLayoutManager);
                        courseRecycler.setAdapter(chapterAdapter);
                        chapterAdapter.setData(chapters, categoryId, mainActivity);
                    }
                }
                break;
            case 1824:
                // The course rows are refreshed before the title, and the title reads
                // courseList.get(pos), which the 1824 branch of processJson left in range.
                courseListAdapter.setCourses(courseList);
                courseListAdapter.setSelectedPosition(pos);
                courseListAdapter.notifyDataSetChanged();
                if (!courseList.isEmpty()) {
                    examName.setText(courseList.get(pos).getTitle());
                    // Starts the module and chapter requests for the course that pos points at.
                    loadCourseData();
                } else {
                    // No course, so no chapter list follows: the next pull may reload.
                    needRefresh = true;
                }
                // 课程列表处理完后继续刷新学习模块显示
            case 4898:
                // Reached by message 4898 and by fall-through from 1824, where moduleMsg may still
                // be null on first load or hold the previous course's modules.
                if(moduleMsg != null) {
                    allNumView.setText(moduleMsg.getTotal());
                    dayNumView.setText(moduleMsg.getCount());
                    accuracyView.setText(moduleMsg.getAccuracy());
                    // isSign "0" means not yet signed today: the clickable "not signed" label is
                    // shown; any other value shows the signed label with no click action.
                    if ("0".equals(moduleMsg.getIsSign())){
                        updateSignButton(true);
                    }else {
                        updateSignButton(false);
                    }
                    updateModuleViews();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Binds views and listeners once per created view; the fetched data is applied later by
     * onMessageReceived.
     */
    private void initViews() {
        courseRecycler = rootView.findViewById(R.id.course);
        showCourseListRl = (RelativeLayout) rootView.findViewById(R.id.show_course_list);
        showCourseListRl.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                toggleCourseList();
            }
        });
        ivHomepageAd = (ImageView) rootView.findViewById(R.id.homepage_iv_ad);
        ivHomepageAd.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (teacherInfo != null) {
                    showTeacherDialog(teacherInfo, 1);
                }
            }
        });

        iconRecycler = (RecyclerView) rootView.findViewById(R.id.icon_rv);
        iconViewPager = (ViewPager) rootView.findViewById(R.id.icon_vp);

        cr_rv = (RecyclerView) rootView.findViewById(R.id.cr_rv);
        chooseModelView = rootView.findViewById(R.id.choose_study_model);

        // This first listener is replaced or removed by updateSignButton once the module answer
        // reports the sign-in state.
        nowDayDk = rootView.findViewById(R.id.now_day_dk);
        nowDayDk.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dailySignIn();
            }
        });

        allNumView = (TextView) rootView.findViewById(R.id.answer_count_num_tv);
        accuracyView = (TextView) rootView.findViewById(R.id.answer_count_percentage_tv);
        dayNumView = (TextView) rootView.findViewById(R.id.answer_count_day_num_tv);

        // Created here, before any answer can arrive, because message 1824 uses it without a null
        // check.
        courseListAdapter = new CourseChooseAdapter(context);
        examName = (TextView) rootView.findViewById(R.id.exam_title_tv);
        examName.setOnClickListener(this);
        choyeConfig = (ImageView) rootView.findViewById(R.id.exam_pulldown);
        choyeConfig.setOnClickListener(this);

        showCourseListRl = (RelativeLayout) rootView.findViewById(R.id.show_course_list);
        courseListView = (ListView) rootView.findViewById(R.id.course_list);
        courseListView.setAdapter(this.courseListAdapter);
        courseListView.setOnItemClickListener(new CourseItemClickListener(this));

        shareImg = (ImageView) rootView.findViewById(R.id.share_img);
        if (WXFunctionUtil.isFunctionOpen(0)) {
            shareImg.setVisibility(View.GONE);
        }
        shareImg.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // 分享图片
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx, null);
                String iconUrl = ImageSaver.saveBitmapToCache(icon, "/SignShare.png");
                ImageSaver.showShareDialog(context, iconUrl, "", "", 0);
            }
        });

        mSwipeLayout = (VpSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.theme_bar_title);
        // Each pull only schedules the delayed reload, which decides whether data is actually
        // fetched.
        mSwipeLayout.setOnRefreshListener(() -> {
                // 延迟停止刷新
                scheduleRefresh();
        });

        TextView tv_test = rootView.findViewById(R.id.test);
        // Both literals are constants, so this comparison is always false and chapterMode
        // stays 0 here.
        if("1414".equals("1210")){
            chapterMode = 31;
            tv_test.setText("智能刷题");
        }
    }

    /**
     * 课程列表点击操作
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    final  void onCourseSelected(AdapterView parent, View view, int position, long id) {
        // Course row clicks go through here to selectCourse with the tapped row index.
        selectCourse(position);

    }


    /**
     * 下拉刷新：延迟重新加载数据并关闭刷新UI
     */
    private void scheduleRefresh() {
        // 延迟1000毫秒 关闭刷新UI
        mSwipeLayout.postDelayed(() -> {
            // The flag is cleared before reloading, so pulls made while a reload is pending only
            // close the spinner. Example: the first pull reloads; a second pull before answer 1824
            // or 21 finishes skips the reload.
            if (needRefresh) {
                needRefresh = false;
                reload();
            }
            // The spinner is closed after one second whether or not a reload started, and without
            // waiting for it to finish.
            mSwipeLayout.setRefreshing(false);
        }, 1000);
    }

    /**
     * type 1 shows the teacher message image and type 2 the preparation image; any other value
     * keeps the layout's own image. Only type 1 is used here.
     */
    private void showTeacherDialog(TeacherInfo teacherInfo, int type) {
        AttentionDialog custom = new AttentionDialog(context, 0, 0, View.inflate(context, R.layout.dialog_wx_attention_two, null), R.style.MyDialogStyle);

        NetworkImageView wx_code = (NetworkImageView) custom.findViewById(R.id.wx_code);
        ImageView iv_teacher = (ImageView) custom.findViewById(R.id.iv_teacher);
        // The QR code is loaded from its URL by the Volley NetworkImageView through the shared
        // App.imageLoader.
        wx_code.setImageUrl(teacherInfo.getQrcode(), App.imageLoader);
        if (type == 1) {
            iv_teacher.setImageResource(R.mipmap.teacher_message);
        } else if (type == 2) {
            iv_teacher.setImageResource(R.mipmap.teacher_message_prepare);
        }
        if (custom.getWindow() != null) {
            custom.getWindow().setWindowAnimations(R.style.copy_wx_dialog_animation);
        }
        if (!custom.isShowing()) {
            custom.show();
            VdsAgent.showDialog(custom);
        }
        // The go button closes the dialog first, then copies the teacher's WeChat id and opens
        // WeChat through HeadmasterActivity.
        custom.findViewById(R.id.btn_go).setOnClickListener(v ->  {
                custom.dismiss();
                HeadmasterActivity.copyWechatAndOpen(context, teacherInfo.getWeixinhao());
        });
        custom.findViewById(R.id.dialog_close).setOnClickListener((v)-> custom.dismiss());
    }

    /**
     * b is true when today's sign-in is still missing.
     */
    private void updateSignButton(boolean b) {
        if(b){
            nowDayDk.setText("今日未打卡");
            nowDayDk.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    dailySignIn();
                }
            });
        }else {
            nowDayDk.setText("今日已打卡");
            // Once signed, the label has no click action, so no second sign-in request can be sent
            // from it.
            nowDayDk.setOnClickListener(null);
        }

    }

    /**
     * Signs the current course in for today; the answer comes back as action 70419.
     */
    private void dailySignIn() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("courseId", categoryId);
        params.put("categoryId",App.getAppInstance().homeCourseSelection.getCategoryId()+"");
        requestApi(App.apiBaseUrl + "/index/addDailySign", "【首页】模板二学习页打卡", params, 70419);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        // Both the pull-down arrow and the exam title open or close the course list.
        switch (v.getId()) {
            case R.id.exam_pulldown:
            case R.id.exam_title_tv:
                toggleCourseList();
                break;
        }
    }

    /**
     * Tapping the already selected row only closes the list; another row switches the course and
     * reloads its modules and chapters, but not the course list.
     */
    private void selectCourse(int position) {
        if (courseListAdapter.getSelectedPosition() != position) {
            examName.setText(courseList.get(position).getTitle());
            categoryId = courseList.get(position).getId();
            App.courseId = courseList.get(position).getId();
            pos = position;
            courseListAdapter.setSelectedPosition(position);
            courseListAdapter.notifyDataSetChanged();
            loadCourseData();
        }
        toggleCourseList();
    }

    /**
     * Swaps the arrow icon together with the list's visibility, so the arrow always points in the
     * direction the next tap will move the list.
     */
    private void toggleCourseList() {
        if (showCourseListRl.getVisibility() == View.VISIBLE) {
            choyeConfig.setImageResource(R.mipmap.tab_icon_pulldown1);
            showCourseListRl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(showCourseListRl, View.GONE);
        } else {
            choyeConfig.setImageResource(R.mipmap.tab_icon_pullup1);
            showCourseListRl.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(showCourseListRl, View.VISIBLE);
            // With more than eight courses, the list height is set to 1400 dp converted to pixels
            // by DensityUtil2.dip2px.
            if (courseListAdapter != null && courseListAdapter.getCount() > 8) {
                ViewGroup.LayoutParams layoutParams = courseListView.getLayoutParams();
                layoutParams.height = DensityUtil2.dip2px(context, 1400);
                courseListView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 设置模块标题
     */

    private void updateModuleViews() {
        if (moduleMsg.getModuleList().size() == 0 || moduleMsg == null) {
            chooseModelView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(chooseModelView, View.GONE);
            cr_rv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(cr_rv, View.GONE);
            return;
        }
        // Sort values are compared as strings, so "10" orders before "9"; when the first entry's
        // sort is "0", the pair compares as equal.
        Collections.sort(moduleMsg.getModuleList(), (o1, o2) -> {
            if ("0".equals(o1.getSort())) {
                return 0;
            }
            return o1.getSort().compareTo(o2.getSort());
        });
        // More than eight modules go into a two-page pager with a tab strip; eight or fewer are
        // shown in a four-column grid.
        if(moduleMsg.getModuleList().size() > 8){
            iconRecycler.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(iconRecycler, View.GONE);
            iconViewPager.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(iconViewPager, View.VISIBLE);
            setupIconPager();

            cr_rv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(cr_rv, View.VISIBLE);
        }else {
            iconRecycler.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(iconRecycler, View.VISIBLE);
            iconViewPager.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(iconViewPager, View.GONE);
            cr_rv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(cr_rv, View.GONE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            // The StaggeredGridLayoutManager constant has the same value as the vertical
            // orientation that GridLayoutManager takes.
            gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);//设置布局管理器的方向
            iconRecycler.setLayoutManager(gridLayoutManager);
        }
        // The adapter is attached to iconRecycler in both branches; in the pager branch that view
        // is hidden.
        moduleAdapter = new ModuleAdapter(moduleMsg.getModuleList());
        moduleAdapter.notifyDataSetChanged();
        iconRecycler.setAdapter(moduleAdapter);
        moduleAdapter.setListener(new ModuleAdapter.ModuleActionListener() {
            @Override
            public void onItemClick(View item) {
                // The layout position indexes the sorted module list, and the module field must be
                // numeric, since Integer.valueOf throws NumberFormatException otherwise.
                int position = iconRecycler.getChildLayoutPosition(item);
                HomeEntryLauncher launcher = new HomeEntryLauncher(Integer.valueOf(moduleMsg.getModuleList().get(position).getModule()), moduleMsg.getModuleList().get(position).getTitle(), mainActivity);
                launcher.launch();
            }

            @Override
            public void onItemLongClick(View item) {
            }
        });
    }

    /**
     * Splits the sorted modules into the first eight and the rest, then wires the pager, tab strip
     * and page-change sync.
     */
    private void setupIconPager() {
        pageFragments = new ArrayList<>();
        topModules = new ArrayList<>();
        bottomModules = new ArrayList<>();
        iconPage = new IconPageFragment();
        for (int i = 0; i < moduleMsg.getModuleList().size(); i++) {
            if(i < 8){
                topModules.add(moduleMsg.getModuleList().get(i));
            }else {
                bottomModules.add(moduleMsg.getModuleList().get(i));
            }
        }
        pageFragments.add(new IconPageFragment(topModules, mainActivity));
        pageFragments.add(new IconPageFragment(bottomModules, mainActivity));

        // getChildFragmentManager throws if the fragment is not attached, so the pager is only
        // wired while the fragment is added.
        if (isAdded()) {
            final FragmentManager fm = getChildFragmentManager();
            final FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(fm,  pageFragments);

            // The span equals the page count, so both tab indicators sit side by side in one row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, pageFragments.size());
            gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);//设置布局管理器的方向
            cr_rv.setLayoutManager(gridLayoutManager);
            iconViewPager.setAdapter(pagerAdapter);
            final IconTabAdapter iconTabAdapter = new IconTabAdapter(pageFragments, context, IconTabAdapter.IconStyle.HORIZONTAL_RADIUS);
            cr_rv.setAdapter(iconTabAdapter);
            // Keeps the highlighted tab in step with the page the user swipes to.
            iconViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    iconTabAdapter.setSelectedIndex(i);
                }
            });

            iconViewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取课程下章考点列表
     */
    public void loadChapters() {
        HashMap<String, String> params = new HashMap<String, String>(8);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", categoryId);
        params.put("market", App.channelCode);
        params.put("type", "1");
        params.put("isPageing", "0");
        params.put("version", "1");
        // The answer comes back as action 21, which fills chapters and chains the accuracy
        // request.
        requestApi(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", params, 21, true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(chapterAdapter != null){
            if(chapterAdapter.needRefresh){
                loadChapterAnalysis();
            }
            if(chapterAdapter.knowPointAdapter != null && chapterAdapter.knowPointAdapter.needRefresh){
                chapterAdapter.loadAnalysis(chapterAdapter.knowPointAdapter.position);
            }
        }

    }

}
