/*
 * Builds the course home screen and fills it from several requests that run side by side for the
 * selected course. onCreateView resolves preferences, requests the official-account info and wires
 * every view in initViews, then starts loadHomeData for the current course. Each request's
 * response lands either in the inline lambdas of loadHomeIndex and loadAdList or in processJson,
 * keyed by a request code. processJson fills the chapter accordion, the free-video grid, the
 * hot-paper list and the official-account info. The course tab, the pull-to-refresh gesture and
 * the no-network button all lead back to loadHomeData, so every section is rebuilt for the newly
 * selected course.
 */
package com.prisavan.fragments.module;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyCouponActivity;
import com.prisavan.activities.PlayFreeVideoActivityNew;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.AppGZHInfo;
import com.prisavan.bean.ChapterUnti;
import com.prisavan.bean.FreeVideoList;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.HotPaper;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.KnowPoint;
import com.prisavan.bean.Model;
import com.prisavan.bean.ScrollInfo;
import com.prisavan.bean.ShuatiAnalysisData;
import com.prisavan.bean.TryVideo;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.fragments.IconPageFragment;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.ModifyTabLayout;
import com.prisavan.view.MyExpandableList;
import com.prisavan.view.MyRecycleView;
import com.prisavan.view.ScrrollTextView;
import com.prisavan.view.ViewPagerIndicator;
import com.prisavan.view.ViewPagerIndicatorADM;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.ChapterExpandableAdapter;
import app.adapter.FragmentListPagerAdapter;
import app.adapter.FreeVideoAdapter;
import app.adapter.HomeIconAdapter;
import app.adapter.HotPaperAdapter;
import app.adapter.IconTabAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.AttentionDialog;

import account.AppPrefs;

import app.util.DensityUtil2;
import app.util.HomeEntryLauncher;
import app.util.ListUtils;
import app.util.LogUtil2;
import util.LoginHelper;
import app.util.NetworkUtil;
import app.util.PageJumper;
import app.util.PaperLoader;
import app.util.VolleyHttpUtil;

/**
 * Besides inflating the screen, the fragment receives clicks from its own views and from the
 * chapter adapter (onChildClick), and receives group-expand events so that only one chapter stays
 * open at a time.
 */
public class ModuleHomeFragment1 extends BaseFragmentNew implements View.OnClickListener, ExpandableListView.OnGroupExpandListener, ChapterExpandableAdapter.OnChildClickListener {
    private SharedPreferences preferences;
    public static int sInstanceFlag = 0;
    private VpSwipeRefreshLayout swipeRefresh;
    /**
     * Response of request code 819; onFreeVideoItemClick indexes into its list by the clicked
     * adapter position.
     */
    private FreeVideoList freeVideoList;
    private RecyclerView iconRecycler, pageIndicatorRecycler;
    private HomeIconAdapter iconAdapter;
    /**
     * Rebuilt on every successful home-index response, then read by refreshModules and by the icon
     * click listener.
     */
    private List<Model> moduleList;
    private TextView moreCourseText;
    private ImageView wxIcon, customerServiceView;
    private RelativeLayout titleBarLayout, networkLayout;
    private View rootView;
    private Context mContext;
    public TextView titleTv;
    private List<TryVideo> tryVideos;
    private HotPaperAdapter dataHelper;
    /**
     * Replaced only when the home response carries a scrollInfoList array, so a response without
     * one leaves the previous notices in place.
     */
    private List<ScrollInfo> scrollInfoList;
    /**
     * Image URL taken from the home response and shown as the background of the new-user coupon
     * dialog.
     */
    private String newUserCouponUrl;
    private List<HotPaper> hotPapers;
    private ScrrollTextView scrollTextView;
    private static MainActivity mainActivity;
    public TextView distanceText;
    public TextView timeText;
    private ViewPagerIndicator bannerIndicator;
    private ViewPagerIndicatorADM admIndicator;
    private FrameLayout bannerContainer, admContainer;
    private LinearLayout hotPaperLayout, freeAuditionLayout, notificationLayout;
    public TextView dayUnitText;
    private IconPageFragment iconPageFragment;
    private List<Model> page1Models;
    private List<Model> page2Models;
    private MyRecycleView freeAuditionRecycler;
    private List<Fragment> fragments;
    private ViewPager iconViewPager;
    private MyViewPager bannerViewPager, admViewPager;
    private final int defaultType = 1;
    private List<Model> page3Models;
    /**
     * Filled by the code 337009 response; stays null until that arrives, so the dialogs and
     * onResume check it before reading the QR code or name.
     */
    private AppGZHInfo gzhInfo;
    /**
     * The home response's isShowGZHModal value; only "1" lets the attention dialog open
     * automatically.
     */
    private String gzhModalFlag;

    private ModifyTabLayout courseTabLayout;
    /**
     * Counts binds of the banner indicator to its pager, so refreshBanners binds once and later
     * only swaps the data.
     */
    private int bannerAttachCount = 0;
    /**
     * Holds the filtered top banners. The list is cleared and refilled in place, so the indicator
     * keeps working on the same list object.
     */
    private ArrayList<ViewPagerBanner> banners = new ArrayList<>();
    public boolean isTryLogin = false;
    /**
     * The same list object is handed to ChapterExpandableAdapter, so clearing and refilling it
     * here changes what the adapter sees.
     */
    private ArrayList<ChapterUnti> chapters = new ArrayList<>();
    private ArrayList<KnowPoint> knowPoints = new ArrayList<>();
    private MyExpandableList chapterList;
    /**
     * Set by onChapterSelected before the knowledge-point request goes out; the code 2 response
     * uses it to pick the chapter to fill and expand.
     */
    private int selectedChapterIndex = 0;
    private ChapterExpandableAdapter chapterAdapter;
    private ChapterUnti selectedChapter;
    public HomeSelectCourse.CourseListBean currentCourse;
    /**
     * Passed unchanged to PaperLoader.setAnalysisMode whenever a chapter or a knowledge point
     * opens a paper.
     */
    private String studyType = "2";

    /**
     * 创建首页视图
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent and attachToRoot false, so the view hierarchy
        // returned is owned by the fragment manager.
        rootView = inflater.inflate(R.layout.modlue_home_fragment_layout1, null, false);
        mContext = getActivity();
        mainActivity = (MainActivity) getActivity();
        // Preferences are kept per account, e.g. uid 42 reads and writes the file "user_42"; the
        // new-user dialog flag lives here.
        preferences = mainActivity.getSharedPreferences("user_" + App.getAccount(mainActivity)
                .getUid(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.apply();
        // When the flag is still unset and the account has no username, it marks the session as a
        // trial visit and stores it as isTryLogin; onFreeVideoItemClick later sends such users to
        // login instead of playing.
        if (!App.isHomeVisible) {
            // 已注册，登录过
            if (!TextUtils.isEmpty(App.getAccount(mainActivity).getUsername())) {

            } else {
                App.isHomeVisible = true;
                edit.putBoolean("isTryLogin",App.isHomeVisible);
                edit.apply();
            }
        }
        // Sent before the views exist; the 337009 response only stores gzhInfo, so it does not
        // touch any view.
        loadGzhInfo();

        // getArguments must be non-null here. initViews then replaces this value with the app-wide
        // current course.
        currentCourse = (HomeSelectCourse.CourseListBean) getArguments().getSerializable("courseListBean");
        // Views must be wired before any data request is sent, because the response handlers write
        // straight into these views.
        initViews();
        //当前课程Id加载数据
        if (App.getAppInstance().currentCourse != null) {
            // No data is loaded when no course has been chosen app-wide; the screen then stays
            // empty until a tab is picked.
            loadCourseData(App.getAppInstance().currentCourse.getId());
        }
        return rootView;
    }

    /**
     * 加载指定课程的首页数据。
     *
     * @param courseId 课程 ID
     */
    public void loadCourseData(String courseId) {
        // Public entry used by switchCourse, the no-network button and onCreateView; it always
        // shows the loading indicator.
        loadHomeData(true, courseId);
    }

    /**
     * Sends four independent requests; only the home-index request is tied to showLoading, while
     * the other three go through requestApi with their own request codes and may finish in any
     * order.
     */
    private void loadHomeData(boolean showLoading, String courseId) {
        // 新版本首页数据
        loadHomeIndex(courseId, showLoading);
        // 热门试卷
        loadFreeChapters(courseId);
        // 获取免费视频列表
        loadFreeVideos(courseId);
        // 章节列表
        loadChapterList(courseId);
    }

    /**
     * Switches between the content and the no-network panel. onRequestFailed hides all content
     * only when the home data or the chapter list (code 1) fails.
     */
    private void setContentVisible(boolean hasNetwork) {
        // Each visibility change is mirrored to the VdsAgent analytics hook with the same value, a
        // pattern repeated throughout the class.
        swipeRefresh.setVisibility(hasNetwork ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(swipeRefresh, hasNetwork ? View.VISIBLE : View.GONE);
        networkLayout.setVisibility(hasNetwork ? View.GONE : View.VISIBLE);
        VdsAgent.onSetViewVisibility(networkLayout, hasNetwork ? View.GONE : View.VISIBLE);
    }

    private void refreshModules() {
        // Nothing in the icon area is rebuilt for a null or empty module list, so the previous
        // icons stay on screen.
        if (moduleList != null && moduleList.size() > 0) {
            // More than five modules switch to the paged ViewPager with its page indicator; five
            // or fewer are shown as one row in a five-column grid.
            if (moduleList.size() > 5) {
                iconRecycler.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(iconRecycler, View.GONE);
                iconViewPager.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(iconViewPager, View.VISIBLE);
                setupIconPages();
                pageIndicatorRecycler.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(pageIndicatorRecycler, View.VISIBLE);
            } else {
                iconRecycler.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(iconRecycler, View.VISIBLE);
                iconViewPager.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(iconViewPager, View.GONE);
                pageIndicatorRecycler.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(pageIndicatorRecycler, View.GONE);
                // Five columns match the five icons per page used by setupIconPages, so both
                // layouts give the same icon width.
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 5);
                layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                iconRecycler.setLayoutManager(layoutManager);
            }
            // The grid adapter is rebuilt on every refresh, even when the grid is hidden in paged
            // mode, so the click listener always matches the current moduleList.
            iconAdapter = new HomeIconAdapter(moduleList);
            iconRecycler.setAdapter(iconAdapter);
            iconAdapter.notifyDataSetChanged();
            // onItemClick reads moduleList at click time, so a refresh between binding and
            // clicking uses the new list.
            iconAdapter.setClickListener(new HomeIconAdapter.OnIconClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (moduleList != null && moduleList.get(position) != null) {
                        // When push data exists and its isUrl is anything but "-1", the push path
                        // is taken. An empty jumpUrl on that path makes the tap do nothing; it
                        // does not fall back to the legacy launcher.
                        if (moduleList.get(position).getPush() != null && !("-1").equals(moduleList.get(position).getPush().getIsUrl())) { // 新版跳转url链接是否为空
                            if (!TextUtils.isEmpty(moduleList.get(position).getPush().getJumpUrl())) {
                                PageJumper.getInstance().jump(mContext, new JumpParam().setGtPush(moduleList.get(position).getPush().toString()));
                            }
                        } else {
                            // 兼容旧版模块跳转
                            HomeEntryLauncher launcher = new HomeEntryLauncher(moduleList.get(position).getModule(), moduleList.get(position).getTitle(), mainActivity);
                            // Legacy path used when there is no push or isUrl is "-1": the module
                            // key and title decide the screen opened from MainActivity.
                            launcher.launch();
                        }
                    }
                }

                @Override
                public void onItemLongClick(View view) {

                }
            });
        }
        // The scrolling notice bar appears only with at least one entry; otherwise it is hidden
        // and not restarted.
        if (scrollInfoList != null && scrollInfoList.size() > 0) {
            notificationLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(notificationLayout, View.VISIBLE);
            scrollTextView.setList(scrollInfoList);
            scrollTextView.startScroll();
        } else {
            notificationLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(notificationLayout, View.GONE);
        }
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        // The tab strip is sized from the screen width, and its titles come from the app-wide
        // homeCourseSelection, which must be non-null here.
        courseTabLayout = (ModifyTabLayout) rootView.findViewById(R.id.tb_home);
        courseTabLayout.setBottomLineWidth(DensityUtil2.dpToPx(mContext, 20.0f));
        courseTabLayout.setBottomLineHeight(DensityUtil2.dpToPx(mContext, 6.0f));
        courseTabLayout.setBottomLineHeightBgResId(R.color.g4f4fad);
        courseTabLayout.setmTextColorSelectId(R.color.g4f4fad);
        courseTabLayout.setBottomLineHeightBgResId(R.mipmap.lujing);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        // The full screen width in pixels is handed to setupTabs so the tabs can lay themselves
        // out across the screen.
        courseTabLayout.setupTabs(false, screenWidth);
        List<CharSequence> titleList = new ArrayList<>();
        List<HomeSelectCourse.CourseListBean> mListTitle = App.getAppInstance().homeCourseSelection.getCourseList();
        for (int i = 0; i < mListTitle.size(); i++) {
            titleList.add(mListTitle.get(i).getTitle());
        }
        // Tabs are first created from the long titles, and the loop below then overwrites each
        // tab's text with the short title.
        courseTabLayout.setTabTitles(titleList,0);
        for (int i = 0; i < mListTitle.size(); i++) {
            courseTabLayout.getTabView(i).setText(mListTitle.get(i).getShortTitle());
        }
        // Selects the tab whose id matches the app-wide current course. When none matches, the
        // check on the last iteration falls back to tab 0; an empty list selects nothing.
        for (int j = 0; j < mListTitle.size(); j++) {
            if (App.getAppInstance().currentCourse != null && mListTitle.get(j).getId().equals(App.getAppInstance().currentCourse.getId())) {
                courseTabLayout.setCurrentItem(j);
                break;
            }
            // 未找到当前课程时选中第一个
            if (j + 1 >= mListTitle.size()) {
                courseTabLayout.setCurrentItem(0);
                break;
            }
        }
        // A tab switch is refused offline with a toast. Online, the field is updated before
        // switchCourse runs, so the chapter callbacks that read currentCourse use the new course.
        courseTabLayout.setOnTabLayoutItemSelectListener(new ModifyTabLayout.OnTabItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    HomeSelectCourse.CourseListBean listBean = App.getAppInstance().homeCourseSelection.getCourseList().get(position);
                    currentCourse = listBean;
                    switchCourse(listBean);
                } else {
                    showToast(R.string.network_error);
                }
            }
        });
        iconViewPager = (ViewPager) rootView.findViewById(R.id.icon_vp);
        pageIndicatorRecycler = (RecyclerView) rootView.findViewById(R.id.cr_rv);
        wxIcon = (ImageView) rootView.findViewById(R.id.wx_iv); // 公众号
        wxIcon.setOnClickListener(this);
        moreCourseText = (TextView) rootView.findViewById(R.id.more_course_tv);
        moreCourseText.setOnClickListener(this);
        swipeRefresh = (VpSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.theme_bar_title);
        customerServiceView = (ImageView) rootView.findViewById(R.id.customer_service_iv); // 客服
        distanceText = (TextView) rootView.findViewById(R.id.text_tv);
        timeText = (TextView) rootView.findViewById(R.id.time_tv);
        titleTv = (TextView) rootView.findViewById(R.id.title_tv);
        titleTv.setOnClickListener(this);
        iconRecycler = (RecyclerView) rootView.findViewById(R.id.icon_rv);
        dayUnitText = (TextView) rootView.findViewById(R.id.tian);
        freeAuditionRecycler = (MyRecycleView) rootView.findViewById(R.id.free_audition_rv);
        freeAuditionLayout = (LinearLayout) rootView.findViewById(R.id.free_audition_container);
        // Free videos are laid out two per row. Nested scrolling is off so the grid scrolls with
        // the surrounding page instead of on its own.
        freeAuditionRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        freeAuditionRecycler.setNestedScrollingEnabled(false);
        chapterList = (MyExpandableList) rootView.findViewById(R.id.eList);
        chapterList.setOnGroupExpandListener(this);
        chapterList.setDividerHeight(0);
        // The adapter receives this fragment and the shared chapters list; it calls back
        // onChapterSelected, collapseChapter and openSmartTraining.
        chapterAdapter = new ChapterExpandableAdapter(mContext, this, chapters, 0, 1);
        chapterList.setAdapter(chapterAdapter);
        chapterAdapter.setItemClickListener(this);
        titleBarLayout = (RelativeLayout) rootView.findViewById(R.id.title_bar_rl);
        bannerContainer = (FrameLayout) rootView.findViewById(R.id.homepage_fl);
        admContainer = (FrameLayout) rootView.findViewById(R.id.homepage_fl_adm);
        bannerViewPager = (MyViewPager) rootView.findViewById(R.id.homepage_vp);
        admViewPager = (MyViewPager) rootView.findViewById(R.id.homepage_vp_adm);
        notificationLayout = (LinearLayout) rootView.findViewById(R.id.home_notification);
        bannerIndicator = (ViewPagerIndicator) rootView.findViewById(R.id.viewPagerIndicator);
        admIndicator = (ViewPagerIndicatorADM) rootView.findViewById(R.id.viewPagerIndicator_adm);
        scrollTextView = (ScrrollTextView) rootView.findViewById(R.id.text_scroll_stv);

        dataHelper = new HotPaperAdapter();
        customerServiceView.setOnClickListener(this);
        // Pull-to-refresh goes through refreshData, which reloads without the loading dialog.
        swipeRefresh.setOnRefreshListener(() -> refreshData());
        // Overrides the course read from the arguments, so later requests use the app-wide
        // selection.
        currentCourse = App.getAppInstance().currentCourse;
        titleTv.setText("一级注册消防工程师考试");
        distanceText.setText("距离最近一次考试还有 ");
        // 无网络
        networkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        // When the ad flag is set, the ad list is fetched for the category. Otherwise the ad data
        // cached on App is reused without a network call. showAdm clears the flag, so only the
        // first load after it is set reaches the network.
        if (App.isAutoUpdate) {
            if (App.getAppInstance().homeCourseSelection != null) {
                admContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(admContainer, View.VISIBLE);
                loadAdList("" + App.getAppInstance().homeCourseSelection.getCategoryId() + "");
            } else {
                admContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(admContainer, View.GONE);
            }
        } else {
            // With the flag cleared and no cached data, the ad container keeps whatever visibility
            // the layout gives it.
            if (App.getAppInstance().admData != null) {
                if (App.getAppInstance().admData.getList().size() > 0) {
                    admContainer.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(admContainer, View.VISIBLE);
                    // 广告弹窗
                    showAdm(new ArrayList<ADMData.ListBean>(App.getAppInstance().admData.getList()));
                }else {
                    admContainer.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(admContainer, View.GONE);
                }
            }
        }
    }

    /**
     * Data requests go out first and the app-wide and local selections are updated right after, on
     * the same thread. The chapter and knowledge-point responses arrive later and read
     * currentCourse, so they see the new course.
     */
    public void switchCourse(HomeSelectCourse.CourseListBean listBean) {
        loadCourseData(listBean.getId());
        App.getAppInstance().currentCourse = listBean;
        currentCourse = listBean;
    }

    /**
     * Splits moduleList into pages of five: indices 0–4, 5–9 and 10 onward. Pages one and two are
     * always added; a third is added only for 11 to 20 modules. For example, 12 modules give pages
     * of 5, 5 and 2, and the indicator grid gets 3 columns.
     */
    private void setupIconPages() {
        fragments = new ArrayList<>();

        page1Models = new ArrayList<>();
        page2Models = new ArrayList<>();
        page3Models = new ArrayList<>();
        iconPageFragment = new IconPageFragment();
        // Every index from 10 on goes into page3Models, so a third page holds everything past the
        // tenth module.
        for (int i = 0; i < moduleList.size(); i++) {
            if (i < 5) {
                page1Models.add(moduleList.get(i));
            } else if (i < 10) {
                page2Models.add(moduleList.get(i));
            } else {
                page3Models.add(moduleList.get(i));
            }
        }
        // Page two can be empty, e.g. with exactly six modules it holds one icon; with a count of
        // 6–10 only two pages are built.
        fragments.add(new IconPageFragment(page1Models, mainActivity));
        fragments.add(new IconPageFragment(page2Models, mainActivity));

        if (moduleList.size() > 10 && moduleList.size() <= 15) {
            fragments.add(new IconPageFragment(page3Models, mainActivity));
        }
        if (moduleList.size() > 15 && moduleList.size() <= 20) {
            fragments.add(new IconPageFragment(page3Models, mainActivity));
        }
        // The child fragment manager can only be used while the fragment is attached; when
        // detached, the pages are built but not shown.
        if (isAdded()) {
            FragmentManager manager = this.getChildFragmentManager();
            FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(manager, fragments);
            // The indicator grid has one column per page, so its dots sit in a single row.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, fragments.size());
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            pageIndicatorRecycler.setLayoutManager(layoutManager);
            iconViewPager.setAdapter(pagerAdapter);
            IconTabAdapter tabAdapter = new IconTabAdapter(fragments, 0, mContext);
            pageIndicatorRecycler.setAdapter(tabAdapter);
            iconViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The indicator adapter is replaced on every page change with the new
                    // position, which is how the highlighted dot moves.
                    IconTabAdapter tabAdapter = new IconTabAdapter(fragments, position, mContext);
                    pageIndicatorRecycler.setAdapter(tabAdapter);
                    tabAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            iconViewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Waits one second before reloading the current course without the loading dialog, then always
     * stops the spinner, even when no course is set and nothing is reloaded.
     */
    private void refreshData() {
        swipeRefresh.postDelayed(() -> {
            if (!ListUtils.isEmpty(currentCourse)) {
                loadHomeData(false, currentCourse.getId());
            }
            swipeRefresh.setRefreshing(false);
        }, 1000);
    }

    /**
     * 处理各种消息
     *
     * @param msg 消息
     */
    @Override
    protected void onMessageReceived(Message msg) {
        // Message 124 is sent by loadHomeIndex after the banner list has been replaced; the
        // refresh runs in the message callback instead of inline in the response lambda.
        switch (msg.what) {
            case 124: // 刷新banner
                refreshBanners();
                break;

            default:
                super.onMessageReceived(msg);
        }
    }

    /**
     * Shows or hides the top banner carousel from the banners field and binds the indicator to its
     * pager the first time there is data.
     */
    private void refreshBanners() {
        try {
            if (banners != null && banners.size() > 0) {
                bannerContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bannerContainer, View.VISIBLE);
                // bind runs only while the counter is zero, so the pager is bound once and later
                // refreshes only call setViewPager with the new list.
                if (bannerAttachCount == 0) {
                    bannerIndicator.bind(getChildFragmentManager(), bannerViewPager);
                    bannerAttachCount++;
                }
                bannerIndicator.setViewPager(banners);
                bannerIndicator.notifyDataChanged();
                // A single banner hides the page indicator; two or more show it.
                if (banners.size() == 1) {
                    bannerIndicator.setVisible(false);
                    bannerIndicator.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(bannerIndicator, View.GONE);
                } else {
                    bannerIndicator.setVisible(true);
                    bannerIndicator.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(bannerIndicator, View.VISIBLE);
                }
            } else { // 数据为空隐藏轮播图
                bannerContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(bannerContainer, View.GONE);
                bannerIndicator.setVisible(false);
            }
        } catch (Exception e) {
            bannerContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bannerContainer, View.GONE);
            bannerIndicator.setVisible(false);
            e.printStackTrace();
        }
    }

    /**
     * Fills the ad carousel from a non-empty list. A null or empty list hides the container and
     * the indicator.
     */
    public void showAdm(ArrayList<ADMData.ListBean> list) {
        if (list != null) {
            if (list.size() > 0) {
                // The flag is cleared before the attach check, so even a detached fragment stops
                // the next initViews from fetching ads again.
                App.isAutoUpdate = false;
                if (!isAdded()) {
                    return;
                }
                // Unlike the banner indicator, this one is rebound on every call.
                admIndicator.bind(getChildFragmentManager(), admViewPager);
                admIndicator.setDataForModule(list, R.layout.fragment_am, this);
                admIndicator.notifyDataChanged();
                // The indicator view itself is always set GONE here; setVisible below only records
                // whether it has more than one page.
                admIndicator.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(admIndicator, View.GONE);
                if (list.size() == 1) {
                    admIndicator.setVisible(false);
                } else {
                    admIndicator.setVisible(true);
                }
            } else {
                admContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(admContainer, View.GONE);
                admIndicator.setVisible(false);
            }
        } else {
            admContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(admContainer, View.GONE);
            admIndicator.setVisible(false);
        }
    }

    /**
     * 微信公众号引流
     */
    private void showWxAttentionDialog(final boolean value) {
        // Builds the official-account attention dialog. value true adds the "don't show again"
        // toggle, used for the automatic pop-up; the toolbar icon passes false.
        final Context context;
        context = mContext;
        // The dialog is shown before its child views are looked up, so findViewById below finds
        // them in the already shown content.
        AttentionDialog dialog = new AttentionDialog(context, 0, 0, android.view.View.inflate(context, R.layout.dialog_wx_attention_new, null), R.style.MyDialogStyle);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        }
        if (!dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
        ImageView noDisplay_img = (ImageView) dialog.findViewById(R.id.no_display_img);
        LinearLayout noDisplay = (LinearLayout) dialog.findViewById(R.id.no_display);
        NetworkImageView qrCode_niv = (NetworkImageView) dialog.findViewById(R.id.qr_code_niv);
        TextView id_title = (TextView) dialog.findViewById(R.id.id_title);
        // Without gzhInfo, the QR code and title stay as the layout defines them.
        if (!ListUtils.isEmpty(gzhInfo)) {
            // An empty or missing QR code keeps the layout's default image; otherwise it is loaded
            // from the URL through the shared App image loader.
            if (("").equals(gzhInfo.getQrCode()) || ListUtils.isEmpty(gzhInfo.getQrCode())) {
                // 默认二维码
            } else {
                // 替换成自己的二维码
                qrCode_niv.setImageUrl(gzhInfo.getQrCode(), App.imageLoader);
            }
            // An empty or missing account name falls back to a fixed display name; otherwise the
            // name from gzhInfo is shown.
            if (("").equals(gzhInfo.getGzhName()) || ListUtils.isEmpty(gzhInfo.getGzhName())) {
                // 默认公众号名称
                id_title.setText("亿题库");
            } else {
                // 替换成自己的公众号名称
                id_title.setText(gzhInfo.getGzhName());
            }
        }
        LinearLayout wx_breakPackage = (LinearLayout) dialog.findViewById(R.id.wx_breakPackage);
        wx_breakPackage.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(wx_breakPackage, View.VISIBLE);
        // The toggle row appears and becomes clickable only for the automatic pop-up; its click
        // flips the selected state of noDisplay_img through toggleSelected.
        if (value) {
            noDisplay.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noDisplay, View.VISIBLE);
            noDisplay.setOnClickListener(new HomeImageClickListener(noDisplay_img));
        }
        // The confirm and close buttons are handed this fragment and the dialog, and the close
        // button also receives the toggle image.
        dialog.findViewById(R.id.btn_go).setOnClickListener(new HomeTabClickListener(this, dialog));
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new HomeImageTabClickListener(this, dialog, noDisplay_img));
    }

    /**
     * Flips the selected state of the "don't show again" image; onWxShareClicked reads that state
     * later.
     */
    static final void toggleSelected(ImageView noDisplay_img, View v) {
        if (noDisplay_img.isSelected()) {
            noDisplay_img.setSelected(false);
        } else {
            noDisplay_img.setSelected(true);
        }
    }

    /**
     * Dismisses the attention dialog first, then opens the follow-account confirmation; its button
     * opens the messaging app through HomeFragment.openWeChat.
     */
    final void onWxDialogConfirm(AttentionDialog dialog, View v) {
        Context context = mContext;
        dialog.dismiss();
        // mContext is captured before the dismiss; the button callback reads the field again when
        // it fires.
        HomeFragment.showWxPublicDialog(context, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int whichBtn, View view) {
                HomeFragment.openWeChat(mContext);
            }
        });
    }

    /**
     * Dismisses the dialog, asks the server not to show the pop-up again if the toggle is
     * selected, then wiggles the toolbar icon.
     */
    final void onWxShareClicked(AttentionDialog dialog, ImageView noDisplay_img, View v) {
        dialog.dismiss();
        // Only a selected toggle sends hideGzhModal; an unselected one leaves the server setting
        // unchanged.
        if (noDisplay_img.isSelected()) {
            hideGzhModal();
        }
        // The icon grows to 110% over 1000 ms while a 166 ms swing from −15° to +15° about its
        // center plays 7 times (1 run + 6 repeats), about 1162 ms in total.
        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f);
        Animation rotateAnimation = new RotateAnimation(-15f, 15f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // REVERSE makes each repeat swing back the other way, so the icon rocks back and forth.
        scaleAnimation.setDuration(1000);
        rotateAnimation.setDuration(166);
        // 正，反方向
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        // 次数
        rotateAnimation.setRepeatCount(6);
        // false keeps each animation's own interpolator instead of sharing one.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        wxIcon.startAnimation(animationSet);
    }

    /**
     * Shows the new-user coupon dialog; its background image comes from newUserCouponUrl set by
     * the latest home response.
     */
    private void showNewUserDialog() {

        // The dialog is built from its own inflated view, so findViewById on it reaches the coupon
        // image before show().
        AttentionDialog dialog = new AttentionDialog(mContext, 0, 0, android.view.View.inflate(mContext, R.layout.dialog_new_user, null), R.style.MyDialogStyle);
        NetworkImageView background_niv = (NetworkImageView) dialog.findViewById(R.id.newuser_background);
        background_niv.setImageUrl(newUserCouponUrl, App.imageLoader);

        dialog.show();
        VdsAgent.showDialog(dialog);
        // The check button leads toward the coupon list; the other two buttons only close the
        // dialog.
        dialog.findViewById(R.id.check_ll).setOnClickListener(new HomeItemTabClickListener(this, dialog));
        dialog.findViewById(R.id.ikonw_ll).setOnClickListener(new HomeItemLongClickListener(dialog));
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new HomeItemSecondClickListener(dialog));
    }

    /**
     * Dismisses before starting the coupon screen, so the dialog does not stay behind the new
     * activity.
     */
    final void onCouponButtonClick(AttentionDialog dialog, View v) {
        dialog.dismiss();
        Intent intent = new Intent(mContext, MyCouponActivity.class);
        startActivity(intent);
    }

    /**
     * Used for the coupon dialog's acknowledge button; closing has no other effect.
     */
    static final void dismissDialog(AttentionDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Closes the coupon dialog's close button without further action.
     */
    static final void dismissAuthDialog(AttentionDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Static so it can be called with any context. checkMessage picks between the "check your
     * message" and "confirm authorization" texts; an empty gzhName keeps the layout's title.
     */
    public static void showWxAuthorizedDialog(final Context context, String gzhName, final boolean checkMessage) {
        AttentionDialog dialog = new AttentionDialog(context, 0, 0,
                android.view.View.inflate(context, R.layout.dialog_wx_authorized_info_new, null), R.style.MyDialogStyle);
        dialog.show();
        VdsAgent.showDialog(dialog);
        TextView id_title = (TextView) dialog.findViewById(R.id.id_title);
        TextView id_message = (TextView) dialog.findViewById(R.id.id_message);
        TextView btn_tv = (TextView) dialog.findViewById(R.id.btn_tv);
        TextView gzh_title = (TextView) dialog.findViewById(R.id.gzh_title);
        // Comparison starts from the literal, so a null name is treated as non-empty and passed to
        // setText.
        if (!("").equals(gzhName)) {
            gzh_title.setText(gzhName);
        }
        // The message texts contain \n so each is shown on two lines.
        if (checkMessage) {
            id_title.setText("查收消息");
            id_message.setText("你将收到一条微信服务消息\n请注意查收");
            btn_tv.setText("去微信查收");
        } else {
            id_title.setText("确认授权");
            id_message.setText("在微信消息授权，\n点击【确认授权】后才能收到消息");
            btn_tv.setText("去微信授权");
        }
        dialog.findViewById(R.id.btn_go).setOnClickListener(new HomeContextClickListener(dialog, checkMessage, context));
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new HomeItemClickListener(dialog));
    }

    /**
     * Dismisses, then either opens the messaging app's launcher screen directly or goes through
     * HomeFragment.openWeChat.
     */
    static final void onWxOpenClick(AttentionDialog dialog, boolean checkMessage, Context context, View v) {
        dialog.dismiss();
        // The message case names the launcher component explicitly; startActivity fails if that
        // app is not installed.
        if (checkMessage) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName(
                    "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } else {
            HomeFragment.openWeChat(context);
        }
    }

    /**
     * Closes the authorization dialog without further action.
     */
    static final void closeAuthorizedDialog(AttentionDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Shows a pending authorization dialog once, then checks whether to show the notification
     * guide.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The account name defaults to empty, so showWxAuthorizedDialog keeps its layout title
        // when gzhInfo has not arrived yet.
        String GzhName = "";
        if (!ListUtils.isEmpty(gzhInfo)) {
            if (("").equals(gzhInfo.getGzhName())) {
                GzhName = "";
            } else {
                GzhName = gzhInfo.getGzhName();
            }
        }
        // defaultSelection 1 means check-message and 0 means authorize. It is reset to −1 after
        // showing, so the dialog does not reappear on the next resume.
        if (WeChatConfig.defaultSelection == 1) {
            showWxAuthorizedDialog(mContext, GzhName, true);
            WeChatConfig.defaultSelection = -1;
        } else if (WeChatConfig.defaultSelection == 0) {
            showWxAuthorizedDialog(mContext, GzhName, false);
            WeChatConfig.defaultSelection = -1;
        }
        // 推送引导对话框
        if (mainActivity != null) {
            // The guide is started only when notifications are off, nextIndexNum returns 2 and
            // canShowNotification allows it for index 1; all three must hold.
            if (!mainActivity.areNotificationsEnabled2(mContext)) {
                if (AppPrefs.getInstance().nextIndexNum(mContext) == 2) {
                    if (AppPrefs.getInstance().canShowNotification(mContext, 1)) {
                        mainActivity.initialize();
                    }
                }
            }
        }
    }


    /**
     * Handles clicks on the title, customer service, account icon, more-courses text and
     * no-network refresh button. The instrumented hook is reported first for every click.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.title_tv: // 选择科目
                // The subject picker gets the current course id, the category id as text and
                // isClass 0; an unset app-wide course makes the id lookup fail.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    Intent selectIntent = new Intent(mContext, SelectSubjectActivity.class);
                    selectIntent.putExtra("courseid", App.getAppInstance().currentCourse.getId());
                    selectIntent.putExtra("examinid", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
                    selectIntent.putExtra("isClass", 0);
                    startActivity(selectIntent);
                } else {
                    BaseActivity.showNetworkError(mContext);
                }
                break;
            case R.id.customer_service_iv: // 客服
                // The chat session is keyed by the uid, which is also sent as sdk_token together
                // with nickname and phone as the default user info.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    String uid = App.getAccount(mContext).getUid();
                    Map<String, String> info = new HashMap<>();
                    info.put("sdk_token", uid);
                    info.put("nick_name", App.getAccount(mContext).getNickname());
                    info.put("cellphone", App.getAccount(mContext).getUsername());
                    info.put("description", "用户");
                    // UdeskConfig.Builder wraps the user-info map, and entryChat opens the
                    // customer-service chat with that config.
                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                    builder.setdefaultUserInfo(info);
                    UdeskSDKManager.getInstance().entryChat(mContext, builder.build(), uid);
                } else {
                    dismissLoading();
                    showToast(R.string.network_error);
                }

                break;
            case R.id.wx_iv: // 微信联系方式
                // The toolbar icon opens the attention dialog without the "don't show again"
                // toggle.
                showWxAttentionDialog(false);
                break;
            case R.id.more_course_tv:
                // Sets the app-wide category before asking MainActivity to switch to tab 4, so
                // that tab sees the new category when it opens.
                App.selectedCategoryId = 4;
                mainActivity.switchFragment(4);
                break;
            case R.id.no_network_refresh:
                // 未联网点击刷新
                if (App.getAppInstance().currentCourse != null) {
                    // Retry after a failed load reloads the app-wide current course; nothing
                    // happens if none is set.
                    loadCourseData(App.getAppInstance().currentCourse.getId());
                }
                break;
        }
    }

    /**
     * 首页
     *
     * @param courseid
     */
    @SuppressLint("SetTextI18n")
    public void loadHomeIndex(String courseid, boolean isShowLoading) {
        // Requests the home index and handles it inline. Code 0 fills modules, notices, videos,
        // banners and exam days, then may show the new-user and account dialogs; code 40051 hands
        // the session id to shouldInterceptResponse.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(mContext).getSessionid());
        params.put("uid", App.getAccount(mContext).getUid());
        params.put("market", App.channelCode);
        params.put("courseId", courseid);
        params.put("templateId", String.valueOf(App.getAppInstance().homeCourseSelection.getTemplateId()));
        if (App.getAppInstance().homeCourseSelection != null) {
            params.put("categoryId", String.valueOf("" + App.getAppInstance().homeCourseSelection.getCategoryId()));
        }
        if (isShowLoading) {
            showLoading(false);
        }
        // 首页版本号
        params.put("version", String.valueOf(1));
        // The gateway call is tagged with pageName; the error callback uses request code 1, so a
        // failed home load hides all content through onRequestFailed.
        VolleyHttpUtil.sendGatewayRequest(mContext, pageName, App.apiBaseUrl + "/index/getIndexData", "【首页】获取首页展示数据", params, (String response) -> {
            dismissLoading();
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing errcode reads as 0 and is treated as success; codes other than 0 and
                // 40051 are ignored after the loading dialog closes.
                int code = jsonObject.optInt("errcode");
                switch (code) {
                    case 0:
                        setContentVisible(true);
                        newUserCouponUrl = jsonObject.optString("newUserCoupon");
                        JSONArray moduleListArr = jsonObject.optJSONArray("moduleList");
                        gzhModalFlag = jsonObject.optString("isShowGZHModal");
                        // A new list replaces the old one. A missing moduleList array makes the
                        // length call throw, and that exception is not a JSONException.
                        moduleList = new ArrayList<>();
                        for (int i = 0; i < moduleListArr.length(); i++) {
                            Model moduleList = new Gson().fromJson(moduleListArr.opt(i).toString(), Model.class);
                            this.moduleList.add(moduleList);
                        }
                        // 主页公示内容
                        JSONArray scrollInfoListArr = jsonObject.optJSONArray("scrollInfoList");
                        // Each notice is parsed from its JSON object text into a ScrollInfo.
                        if (scrollInfoListArr != null) {
                            scrollInfoList = new ArrayList<>();
                            for (int i = 0; i < scrollInfoListArr.length(); i++) {
                                ScrollInfo scrollInfo = new Gson().fromJson(scrollInfoListArr.optJSONObject(i).toString(), ScrollInfo.class);
                                scrollInfoList.add(scrollInfo);
                            }
                        }
                        //试听视频列表
                        JSONArray tryVideoListArr = jsonObject.optJSONArray("tryVideoList");
                        if (tryVideoListArr != null) {
                            tryVideos = new ArrayList<>();
                            for (int i = 0; i < tryVideoListArr.length(); i++) {
                                // Each entry is parsed from its JSON text into a TryVideo.
                                TryVideo tryVideo = new Gson().fromJson(tryVideoListArr.opt(i).toString(), TryVideo.class);
                                tryVideos.add(tryVideo);
                            }
                        }
                        // banner
                        JSONArray bannerArr = jsonObject.optJSONArray("adList");
                        ArrayList<ViewPagerBanner> vpManagerBanner = new ArrayList<>();
                        // Banners change only when adList has entries. A missing or empty array
                        // keeps the old banners and sends no refresh message.
                        if (bannerArr != null && bannerArr.length() > 0) {
                            for (int index = 0; index < bannerArr.length(); index++) {
                                JSONObject bannerJSONObject = bannerArr.optJSONObject(index);
                                ViewPagerBanner viewPagerBanner = new Gson().fromJson(bannerJSONObject.toString(), ViewPagerBanner.class);
                                // A banner is kept only when imgUrl is non-empty and its position
                                // is "topBanner"; its imgUrl is copied into imgLink for the
                                // indicator.
                                if (!TextUtils.isEmpty(bannerJSONObject.optString("imgUrl"))) {
                                    // 只取顶部 banner
                                    if (("topBanner").equals(viewPagerBanner.getPosition())) {
                                        viewPagerBanner.setImgLink(bannerJSONObject.optString("imgUrl"));
                                        vpManagerBanner.add(viewPagerBanner);
                                    }
                                } else {
                                    // 图片为空不做处理
                                }
                            }
                            // Clear-and-fill keeps the list object the indicator already holds;
                            // message 124 then runs refreshBanners.
                            banners.clear();
                            banners.addAll(vpManagerBanner);
                            handler.sendEmptyMessage(124);
                            if (vpManagerBanner.size() > 0) {
                                bannerViewPager.setVisibility(View.VISIBLE);
                                VdsAgent.onSetViewVisibility(bannerViewPager, View.VISIBLE);
                            }
                        }
                        //考试天数
                        int examDay = jsonObject.optInt("examDay");
                        timeText.setText("" + examDay + "");
                        dayUnitText.setText(" 天");

                        // Called after the new module and notice lists are in place, so the icons
                        // and notice bar match this response.
                        refreshModules();

                        //判断是新用户
                        String isNewRegister = App.getAccount(mContext).getIsNewRegister();
                        // For a newly registered account, the dialog shows only while the per-user
                        // flag is still "1". The flag is set to "0" right after, so it appears
                        // once per account on this device.
                        if ("1".equals(isNewRegister)) {
                            String showNewRegister = preferences.getString("isNewRegister", "1");
                            if ("1".equals(showNewRegister)) {
                                showNewUserDialog();
                            }
                            preferences.edit().putString("isNewRegister", "0").apply();
                        }

                        //是否弹框公众号弹框
                        if ("1".equals(gzhModalFlag)) {
                            // This flag lives in the default preferences, not the per-user file,
                            // so the automatic pop-up shows once per installation across accounts.
                            boolean isOpen = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("isOpenApp", true);
                            if (isOpen) {
                                // 公众号弹窗
                                showWxAttentionDialog(true);
                                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("isOpenApp", false).apply();
                            }
                        }
                        break;
                    // Request code 40051 passes the current session id to shouldInterceptResponse.
                    case 40051: //重复登录
                        shouldInterceptResponse(App.getAccount(mContext).getSessionid());
                        break;
                }
            } catch (JSONException e) {
                dismissLoading();
                e.printStackTrace();
            }
        }, error -> {
            // Any transport error is reported as request code 1, the same code as the chapter
            // list, so both failures switch to the no-network panel.
            onRequestFailed(1);
        });
    }


    /**
     * 首页  获取下章节的考点列表
     *
     * @param courseid 科目标识
     */
    public void loadChapterList(String courseid) {
        // Requests the full unpaged chapter list of type 1 for the course; its response is handled
        // as code 1 in processJson.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(mContext).getUid());
        params.put("sessionid", App.getAccount(mContext).getSessionid());
        params.put("courseid", courseid);
        params.put("type", "1");
        params.put("isPageing", "0");
        params.put("version", "1");
        // The last two requestApi flags are true, false as in most calls here; loadUnitAnalysis is
        // the only one passing true, true.
        requestApi(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", params, 1, true, false);
    }

    /**
     * 获取考点的答题数据
     */
    private void loadKnowPointAnalysis(String kpids) {
        // kpids is the comma-joined id list built by the code 2 handler; the result comes back as
        // code 4.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(mContext).getUid());
        params.put("sessionid", App.getAccount(mContext).getSessionid());
        params.put("courseid", currentCourse.getId());
        params.put("kpids", kpids);
        showLoading(false);
        // The loading dialog shown here is closed by onRequestFinished or onRequestFailed.
        requestApi(App.apiBaseUrl + "/study/getUserKnowpointShuatiAnalysis", "【考试与课程】获取用户考点答题情况", params, 4);
    }

    /**
     * 首页下章节的考点列表
     */
    private void loadKnowPoints(String unitId) {
        // 根据单元返回
        HashMap<String, String> params = new HashMap<String, String>();
        // Requests the unpaged knowledge points of one unit; the code 2 handler puts them under
        // the chapter at selectedChapterIndex.
        params.put("uid", App.getAccount(mContext).getUid());
        params.put("sessionid", App.getAccount(mContext).getSessionid());
        params.put("courseid", currentCourse.getId());
        params.put("unitid", unitId);
        params.put("isPageing", "0");
        showLoading(false);
        // Uses the shorter requestApi overload without the two boolean flags.
        requestApi(App.apiBaseUrl + "/study/getKnowPointList", "【考试与课程】获取章下考点列表", params, 2);
    }

    /**
     * 科目下广告列表
     *
     * @param categoryId
     */
    private void loadAdList(String categoryId) {
        // Requests the middle-banner ads for a category and handles the answer inline.
        HashMap<String, String> params = new HashMap<String, String>();
        // 广告位置 middleBanner 广告弹窗
        params.put("type", "middleBanner");
        params.put("market", App.channelCode);
        params.put("categoryid", categoryId);
        // The course id comes from MainActivity.defaultCourse, not from the selected tab, and must
        // be set before this runs.
        params.put("courseid", MainActivity.defaultCourse.getId());
        params.put("uid", App.getAccount(mContext).getUid());
        // 首页版本号
        params.put("version", String.valueOf(1));
        showLoading(false);
        // On errcode 0 the parsed ADMData is cached on App; a later initViews with the auto-update
        // flag off reads that cache.
        VolleyHttpUtil.sendGatewayRequest(mContext, pageName, App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params, (String response) -> {
            dismissLoading();
            try {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.optInt("errcode");
                switch (code) {
                    case 0:
                        // The whole response text is parsed into ADMData, not just a list node.
                        ADMData admData = new Gson().fromJson(response, ADMData.class);
                        // The cache is written before the null check, so a null parse result also
                        // replaces any earlier ads.
                        App.getAppInstance().admData = admData;
                        if (admData != null) {
                            // 广告弹窗
                            showAdm(new ArrayList<ADMData.ListBean>(admData.getList()));
                        } else {
                            admContainer.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(admContainer, View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            // Unlike the home request, an ad failure only shows the generic network error and
            // leaves the content visible.
            dismissLoading();
            showNetworkError();
        });
    }

    /**
     * 首页  获取热门试卷列表
     *
     * @param courseid 科目标识
     */
    public void loadFreeChapters(String courseid) {
        // Asks for the first page of three units of type 7 for the hot-paper section; the result
        // is request code 21.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(mContext).getUid());
        params.put("sessionid", App.getAccount(mContext).getSessionid());
        params.put("courseid", courseid);
        params.put("type", "7");
        params.put("isPageing", "1");
        params.put("pageindex", "1");
        // pageindex 1 with pagesize 3 limits the hot-paper section to at most three entries.
        params.put("pagesize", "3");
        params.put("version", "1");
        // Same endpoint and log label as loadChapterList; only the type and paging parameters and
        // the request code 21 differ.
        requestApi(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", params, 21, true, false);
    }

    /**
     * Requests per-chapter answer statistics for the comma-joined unit ids; the result comes back
     * as code 3.
     */
    private void loadUnitAnalysis(String unitids) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(mContext).getUid());
        params.put("sessionid", App.getAccount(mContext).getSessionid());
        params.put("courseid", currentCourse.getId());
        params.put("unitids", unitids);
        showLoading(false);
        // This is the only call here that passes true, true as the last two requestApi flags.
        requestApi(App.apiBaseUrl + "/study/getUserUnitShuatiAnalysis", "【考试与课程】获取用户章答题情况", params, 3, true, true);
    }


    /**
     * 加载免费视频数据
     *
     * @param courseid 当前课程
     */
    public void loadFreeVideos(String courseid) {
        // Only the course id is sent; the term list comes back as code 819.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("courseid", courseid);
        // The response fills freeVideoList; the free-audition section is hidden when the list is
        // empty.
        requestApi(App.apiBaseUrl + "/video/getFreeTermList", "【免费试听】获取新版试听模块列表", params, 819, true, false);
    }

    /**
     * 获取公众号信息
     */
    public void loadGzhInfo() {
        // Requests the official-account info for the category; code 337009 stores it in gzhInfo
        // for the dialogs and onResume.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(mContext).getUid());
        params.put("sessionid", App.getAccount(mContext).getSessionid());
        params.put("market", App.channelCode);
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        // The category id comes from homeCourseSelection, which must already be set when
        // onCreateView runs.
        requestApi(App.apiBaseUrl + "/userInfo/getAppGZHInfo", "【首页】获取公众号信息", params, 337009, true, false);
    }

    /**
     * 公众号弹窗不再提示
     */
    public void hideGzhModal() {
        // Tells the server to stop the account pop-up for this course and category; the result
        // code 337010 has no case in processJson and goes to the base class.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(mContext).getUid());
        params.put("sessionid", App.getAccount(mContext).getSessionid());
        params.put("market", App.channelCode);
        params.put("courseId", App.getAppInstance().currentCourse.getId());
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        // Reads the app-wide current course, so it must be set before this is called.
        requestApi(App.apiBaseUrl + "/index/gzhModalNoPrompt", "【首页】公众号弹窗不在提示", params, 337010, true, false);
    }

    /**
     * Dispatches requestApi responses by request code; codes without a case here are passed to the
     * base class.
     */
    @Override
    protected void processJson(JSONObject jsonObject, int requestCode) throws Exception {
        switch (requestCode) {
            /**
             *  章节列表
             */
            case 1:
                // Code 1 rebuilds the chapter accordion for a new course and then requests its
                // statistics.
                try {
                    JSONArray unitList = jsonObject.optJSONArray("unitlist");
                    ChapterUnti chapter = new ChapterUnti();
                    // All groups are collapsed before the list is cleared, while the old indices
                    // are still valid in the expandable list.
                    if (chapters != null) {
                        for (int i = 0; i < chapters.size(); i++) {
                            chapterList.collapseGroup(i);
                        }
                        chapters.clear();
                    }
                    // Unit ids are joined with commas, e.g. units 101 and 102 give "101,102"; an
                    // empty list sends an empty string.
                    String unitids = "";
                    if (unitList != null) {
                        // Each entry is parsed from its JSON text into a ChapterUnti before the id
                        // filter below.
                        for (int i = 0; i < unitList.length(); i++) {
                            chapter = new Gson().fromJson(unitList.get(i).toString(), ChapterUnti.class);
                            // 单元 17936 不展示
                            if (!"17936".equals(chapter.getUnitid())) {
                                chapters.add(chapter);
                                if (unitids.isEmpty()) {
                                    unitids = chapter.getUnitid();
                                } else {
                                    unitids += "," + chapter.getUnitid();
                                }
                            }
                        }
                    }
                    // The stats request goes out before the adapter gets the new list; until its
                    // answer (code 3) comes, the list shows the new chapters closed and without the
                    // previous subject's stats.
                    loadUnitAnalysis(unitids);
                    chapterAdapter.setChaptersQuietly(chapters);
                    chapterAdapter.setUserAnalysis(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // Code 2 fills the chapter chosen in onChapterSelected with its knowledge points
                // and expands it.
                try {
                    JSONArray knowpiontList = jsonObject.optJSONArray("knowPointList");
                    KnowPoint knowPoint = new KnowPoint();
                    // Any existing list is replaced by a fresh one, so a chapter keeps the list
                    // object it was given earlier.
                    if (knowPoints != null) {
                        knowPoints = new ArrayList<>();
                    }
                    // 标记该章是否没有考点
                    if (knowpiontList.length() > 0) {
                        chapters.get(selectedChapterIndex).setHas(false);
                    } else {
                        chapters.get(selectedChapterIndex).setHas(true);
                    }
                    // Ids are joined like the unit ids, e.g. "5,9"; an empty result leaves ids
                    // empty.
                    String ids = "";
                    for (int i = 0; i < knowpiontList.length(); i++) {
                        knowPoint = new Gson().fromJson(knowpiontList.get(i).toString(), KnowPoint.class);
                        knowPoints.add(knowPoint);
                        if (ids.isEmpty()) {
                            ids = knowPoint.getKnowPointId();
                        } else {
                            ids += "," + knowPoint.getKnowPointId();
                        }
                    }
                    // With no knowledge points, the chapter is neither expanded nor queried for
                    // statistics.
                    if (!"".equals(ids)) {
                        loadKnowPointAnalysis(ids);
                        chapters.get(selectedChapterIndex).setKnowPoints(knowPoints);
                        // expandGroup fires onGroupExpand, which collapses every other chapter.
                        chapterList.expandGroup(selectedChapterIndex, true);
                        chapterAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            /**
             * 获取章的答题数据
             */
            case 3:
                // Code 3 parses the whole response as chapter statistics and redraws the accordion
                // with them.
                ShuatiAnalysisData data = new Gson().fromJson(jsonObject.toString(), ShuatiAnalysisData.class);
                chapterAdapter.setUserAnalysis(data);
                chapterAdapter.notifyDataSetChanged();
                break;
            case 4:
                // Code 4 stores the knowledge-point statistics without an explicit redraw here.
                data = new Gson().fromJson(jsonObject.toString(), ShuatiAnalysisData.class);
                chapterAdapter.setAnalysisData(data);
                break;
            /**
             * 免费课程列表
             */
            case 819:
                // An empty or missing list hides the whole free-audition section.
                freeVideoList = new Gson().fromJson(jsonObject.toString(), FreeVideoList.class);
                if (freeVideoList != null && freeVideoList.getList() != null && freeVideoList.getList().size() > 0) {
                    freeAuditionLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(freeAuditionLayout, View.VISIBLE);
                    // A new adapter is built per response, and its item clicks come back through
                    // onFreeVideoItemClick.
                    FreeVideoAdapter freeVideoAdapter = new FreeVideoAdapter(freeVideoList);
                    freeAuditionRecycler.setAdapter(freeVideoAdapter);
                    // The listener wraps this fragment, so item clicks reach onFreeVideoItemClick.
                    freeVideoAdapter.setListener(new HomeItemCallbackAdapter(this));
                } else {
                    freeAuditionLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(freeAuditionLayout, View.GONE);
                }
                break;
            /**
             * 备考提醒热门试卷
             */
            case 21:
                // Code 21 builds the hot-paper list from up to three units, skipping entries that
                // parse to null.
                JSONArray unitList = jsonObject.optJSONArray("unitlist");
                if (unitList != null && unitList.length() > 0) {
                    // A new list is built per response, so earlier hot papers do not remain mixed
                    // in.
                    hotPapers = new ArrayList<>();
                    for (int i = 0; i < unitList.length(); i++) {
                        HotPaper hotPaper = new Gson().fromJson(unitList.optJSONObject(i).toString(), HotPaper.class);
                        if (hotPaper != null) {
                            hotPapers.add(hotPaper);
                        }
                    }
                    if (hotPapers != null && hotPapers.size() > 0) {
                        // Posts message 21 through the shared handler only when at least one paper
                        // was parsed.
                        handler.obtainMessage(21).sendToTarget();
                    }
                } else {
                    // 返回热门试卷为空
                    LogUtil2.log(pageName, "服务返回 unitlist 为空~（返回热门试卷为空）");
                    // hotPaperLayout is never looked up in initViews, so it may be null here.
                    if (hotPaperLayout != null) {
                        hotPaperLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(hotPaperLayout, View.GONE);
                    }
                }
                break;
            case 337009:
                // The whole response text becomes gzhInfo; there is no errcode check in this case.
                gzhInfo = new Gson().fromJson(jsonObject.toString(), AppGZHInfo.class);
                break;
            default:
                // Codes 337010 and any others without a case here go to the base handler.
                super.processJson(jsonObject, requestCode);
                break;
        }
    }


    /**
     * A trial visitor, whose App.isHomeVisible flag was set in onCreateView, is sent to login.
     * Other users get the player opened with the term id and grade of the tapped video.
     */
    final void onFreeVideoItemClick(View view, int position) {
        if (!App.isHomeVisible) {
            Intent intent = PlayFreeVideoActivityNew.newIntent(mContext);
            intent.putExtra("termid", freeVideoList.getList().get(position).getTermid());
            intent.putExtra("grad", freeVideoList.getList().get(position).getGrad());
            startActivity(intent);
        } else {
            if (mainActivity != null) {
                LoginHelper.login(mainActivity);
            } else {
                LoginHelper.login(getContext());
            }
        }
    }

    /**
     * Records the index before the request goes out, because the code 2 response uses it to find
     * the chapter.
     */
    public void onChapterSelected(int chapterIndex) {
        selectedChapterIndex = chapterIndex;
        loadKnowPoints(chapters.get(chapterIndex).getUnitid());
    }

    /**
     * Called by the adapter to close one chapter group.
     */
    public void collapseChapter(int chapterIndex) {
        chapterList.collapseGroup(chapterIndex);
    }

    /**
     * Opens the latest smart-training paper for the whole chapter at this position, using the
     * current course and studyType.
     */
    public void openSmartTraining(int chapterPosition) {
        selectedChapter = chapters.get(chapterPosition);
        // Mode 17 and the title are the same values onChildClick passes; that call adds a
        // knowledge-point id.
        PaperLoader loader = new PaperLoader(mainActivity, 17, "智能特训", currentCourse.getId());
        loader.setAnalysisMode(studyType);
        loader.loadLastPaper(selectedChapter.getUnitid());
    }


    /**
     * Closes the loading dialog after every requestApi call, whatever its code.
     */
    @Override
    protected void onRequestFinished(int requestCode) {
        dismissLoading();
    }

    /**
     * Only code 1, which both the chapter list and the home-index error use, switches to the
     * no-network panel; other failures only close the loading dialog.
     */
    @Override
    protected void onRequestFailed(int requestCode) {
        dismissLoading();
        switch (requestCode) {
            case 1:
                setContentVisible(false);
                showToast(R.string.network_error);
                break;
        }
    }

    /**
     * Keeps the accordion to one open chapter by collapsing every other group whenever one
     * expands.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < chapters.size(); i++) {
            if (i != groupPosition) {
                chapterList.collapseGroup(i);
            }
        }
    }

    /**
     * Opens the latest paper for the tapped knowledge point, then saves the course, unit, "0",
     * point title and point id as the last-viewed position.
     */
    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        selectedChapter = chapters.get(groupPosition);
        // The knowledge points come from the chapter object filled by the code 2 handler, so a
        // child can only be tapped after its chapter was loaded.
        PaperLoader loader = new PaperLoader(mainActivity, 17, "智能特训",
                currentCourse.getId(), chapters.get(groupPosition).getKnowPoints().get(childPosition).getKnowPointId());
        loader.setAnalysisMode(studyType);
        loader.loadLastPaper(selectedChapter.getUnitid());
        // 保存查看结束点题库id
        AppPrefs.getInstance().saveEndData(mainActivity, currentCourse.getId(),
                selectedChapter.getUnitid(), String.valueOf(0),
                chapters.get(groupPosition).getKnowPoints().get(childPosition).getTitle(),
                chapters.get(groupPosition).getKnowPoints().get(childPosition).getKnowPointId());
    }

}
