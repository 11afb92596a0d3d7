/*
 * Lets the user bulk-cache the free or bought lessons of one class term, either as videos or as
 * lecture PDFs, with at most 100 items of each kind on the device. onCreate first reads the
 * records of the video, PDF and Baijiayun download managers. It then takes the course, class term
 * and chapter tree from the Intent, prunes the tree to free or bought lessons, and asks the server
 * which video source the module uses. The tab row and a two-page pager set tabIndex, which picks
 * video or lecture for every later step. The batch button runs a prepare method for one- or
 * two-level trees: it drops items already on the device, trims the list to the cap and joins the
 * vids with "|". That method sends a request, and the response callback hands the returned URLs,
 * or the Baijiayun ids and tokens, to the matching batch-cache helper, so the prepare, response
 * and start steps share list fields and must run in that order.
 */
package com.prisavan.offline.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baijiayun.download.constant.DownloadType;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.ClassTrem;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.PdfDownloadManager;
import com.prisavan.offline.CacheStorageUtil;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.offline.fragment.SelectDowloadjiangyifragment;
import com.prisavan.offline.fragment.SelectDowloadshipingfragment;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.NoScrollViewPager;
import com.prisavan.view.SelectdwBottomBar;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import account.AppPrefs;
import app.download.PdfCacheBatch;
import app.download.StorageUtils;
import app.download.VideoCacheBatch;
import app.util.VolleyHttpUtil;
import baijiayun.DownloadConfirmHelper;
import baijiayun.VodDownloadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below carry state between steps. context, pageName, handler and the loading, toast
 * and dialog helpers used here are not declared in this class; they come from BaseActivity.
 */
public class ChapterClassDowloadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 退出按钮
     */
    private ImageView backIcon;
    /**
     * 视频、讲义标签布局
     */
    private LinearLayout shipingLayout, jiangyiLayout;
    /**
     * 视频、讲义标签文字
     */
    private TextView shipingTab, jiangyiTab;
    /**
     * 视频、讲义标签下划线
     */
    private View shipingLine, jiangyiLine;
    /**视频、讲义碎片*/
    private Fragment shipingFragment, jiangyiFragment;
    /**底部控件*/
    public SelectdwBottomBar downloadBottomBar;
    /**
     * 已下载大小
     */
    public TextView downloadedSizeText;
    /**
     * 剩余大小
     */
    public TextView remainingSizeText;
    /**
     * 批量缓存
     */
    public TextView cacheAllText;
    /**视频、讲义页面切换*/
    private NoScrollViewPager downloadPager;
    /**页面适配器*/
    private FragmentPagerAdapter pagerAdapter;
    /**标识*/
    public int tabIndex = 1;//1：视频课件，2：讲议课件
    /**fragment集合*/
    private List<Fragment> fragments = new ArrayList<>();
    /**课程*/
    public HomeSelectCourse.CourseListBean course;
    /** 视频类缓存列表 */
    public List<DownloadVideoInfo> videoInfoList, cachedVideoInfoList;
    /** 文字类缓存列表 */
    public List<DownloadPDFInfo> pdfInfoList, cachedPdfInfoList;
    /** 下载管理 */
    public VideoDownloadManager videoDownloadManager;
    /**
     * Singleton that supplies the finished, unfinished and full lists of PDF records. Its finished
     * list is what the lecture tab compares against and counts toward the 100-lecture cap.
     */
    public PdfDownloadManager pdfDownloadManager;

    /**
     * Singleton created with this Activity as context. It supplies the Baijiayun records that feed
     * the bottom-bar count, the byte total, and the skip-and-cap logic when videoSource is 3.
     */
    public VodDownloadManager baijiayunDownloadManager;
    /**
     * baijiayunInfoList holds every record from getAllDownloadInfos; it is matched by tvid and
     * counted against the 100-video cap. baijiayunCachedInfoList holds the unfinished records and
     * feeds only the bottom-bar count in initViews.
     */
    public List<BaijiayunDownloadInfo> baijiayunInfoList, baijiayunCachedInfoList;
    /**
     * Count shown on the bottom bar, set once in initViews from the unfinished lists; zero
     * switches the bar to its empty state instead.
     */
    public int downloadCount;
    /**
     * Refreshed by updateWifiState at the start of each start method and passed to the batch-cache
     * helpers, so it reflects the network at the moment downloading begins, not when the page
     * opened.
     */
    private boolean isWifi;
    /**
     * Class term from the Intent. Its grade ("2" one level, "3" two levels) selects between the
     * one- and two-level handling in parseIntent, downloadAll and both response callbacks; its
     * module and title go with every request and batch-cache call.
     */
    public ClassTrem.ListBean classTerm;
    /**
     * The vids of the most recently prepared lessons joined by "|", for example "v1|v2|v3"; it is
     * sent as the channelnumber parameter of the URL request.
     */
    private String channelNumbers;
    /**标识视频源：3、百家云 */
    public int videoSource = 1;
    /**
     * Byte total of all downloads on disk. sumCachedBytes adds to it and initViews shows it once
     * as the downloaded size.
     */
    public long cachedBytes = 0;
    /**视频地址*/
    private ArrayList<String> videoUrls = new ArrayList<>();
    /**百家云视频id*/
    private ArrayList<String> videoIds = new ArrayList<>();
    /**百家云视频token*/
    private ArrayList<String> videoTokens = new ArrayList<>();
    /**百家云视频章节号*/
    private ArrayList<String> videoChannelNumbers = new ArrayList<>();
    /**待下载的二级课程*/
    private ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> lessonsToDownload = new ArrayList<>();
    /**待下载的一级课程*/
    private ArrayList<ChaptersAndLessons.ListBean.OnelistBean> oneListLessons = new ArrayList<>();
    /**讲义地址*/
    private ArrayList<String> lectureUrls = new ArrayList<>();
    /**讲义章节号*/
    private ArrayList<String> lectureChannelNumbers = new ArrayList<>();
    /**目录*/
    public ChaptersAndLessons chaptersAndLessons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view by id in it.
        setContentView(R.layout.selectdowload_act_layout);
        // The managers must be loaded before sumCachedBytes() sums file sizes and before initViews()
        // reads the pending lists. parseIntent must run before initViews and initViewPager,
        // because those use course and classTerm.
        initDownloaders();
        parseIntent(getIntent());
        sumCachedBytes();
        initFragments();
        initViews();
        initViewPager();
    }

    /**
     * Loads the records of all three managers into fields. The prepare methods later use the
     * finished lists to skip items and to count toward the cap, and initViews uses the unfinished
     * lists for the bottom-bar count.
     */
    private void initDownloaders() {
        videoDownloadManager = VideoDownloadManager.getInstance();
        // videoInfoList gets the finished local videos, matched by urlid in the prepare methods.
        // cachedVideoInfoList gets the unfinished ones, which only the bottom-bar count reads.
        videoInfoList = videoDownloadManager.getFinishedVideos();
        cachedVideoInfoList = videoDownloadManager.getUnfinishedVideos();
        //讲义课件
        pdfDownloadManager = PdfDownloadManager.getInstance();
        pdfInfoList = pdfDownloadManager.getFinishedPdfs();
        cachedPdfInfoList = pdfDownloadManager.getUnfinishedPdfs();
        //百家云
        baijiayunDownloadManager = VodDownloadManager.getInstance(this);
        baijiayunInfoList = baijiayunDownloadManager.getAllDownloadInfos();
        baijiayunCachedInfoList = baijiayunDownloadManager.getUnfinishedDownloads();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * 接收上个页面传递的数据
     *
     * @param intent
     */
    private void parseIntent(Intent intent) {
        course = (HomeSelectCourse.CourseListBean) intent.getSerializableExtra("course");
        classTerm = (ClassTrem.ListBean) intent.getSerializableExtra("classTrembean");
        // Falls back to the app-wide current course when the Intent carries none, because
        // loadVideoSource and every later request send course.getId().
        if (course == null) course = App.getAppInstance().currentCourse;
        // Starts the asynchronous source lookup. videoSource keeps its initial value of 1 until
        // the response arrives with errcode 0, so code that reads it earlier takes the
        // non-Baijiayun path.
        loadVideoSource(classTerm.getModule());
        // The tree is pruned in place below, so the walks in the prepare methods only see lessons
        // that survived this filtering.
        chaptersAndLessons = (ChaptersAndLessons) intent.getSerializableExtra("chaptersAndLessons");
        //根据购买情况缓存
        if (TextUtils.equals("3", classTerm.getGrade())) {//两级
            for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean listBean = chaptersAndLessons.getList().get(i);
                boolean remove = false;
                for (int j = 0; j < listBean.getOnelist().size(); j++) {
                    ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                    // remove1 ends true only when the last removal emptied the twolist, because
                    // the rescan sets it back to false for each kept item. Example:
                    // [paid-unbought, paid-unbought] removes both and ends true, so the onelist
                    // goes. [free, paid-unbought] removes the second item, rescans the free one
                    // and ends false.
                    boolean remove1 = false;
                    for (int k = 0; k < onelistBean.getTwolist().size(); k++) {
                        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean = onelistBean.getTwolist().get(k);
                        if (!(TextUtils.equals(twolistBean.getIsfree(), "1") || TextUtils.equals(twolistBean.getIsbuy(), "1"))) {
                            onelistBean.getTwolist().remove(twolistBean);
                            k = -1;
                            remove1 = true;
                        } else {
                            remove1 = false;
                        }
                    }
                    // A onelist that became empty through removals is removed too, and the onelist
                    // scan restarts. A onelist whose twolist was empty from the start never enters
                    // the inner loop, leaves remove1 false and stays.
                    if (remove1) {
                        listBean.getOnelist().remove(onelistBean);
                        j = -1;
                        remove = true;
                    } else {
                        remove = false;
                    }
                }
                // Same rule one level up: a chapter is dropped only when removals emptied its
                // onelists, and the chapter scan then restarts at index 0. Rescanning a chapter
                // that was already pruned removes nothing and leaves remove false, so the restarts
                // end.
                if (remove) {
                    chaptersAndLessons.getList().remove(listBean);
                    i = -1;
                }
            }
        } else if (TextUtils.equals("2", classTerm.getGrade())) {//一级
            // One-level tree: the onelist entries themselves carry isfree and isbuy. Unbought paid
            // entries are removed with the same restart-from-front scheme, and a chapter is
            // dropped only when that empties its onelist. Any other grade value leaves the tree as
            // received.
            for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean listBean = chaptersAndLessons.getList().get(i);
                boolean remove = false;
                for (int j = 0; j < listBean.getOnelist().size(); j++) {
                    ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                    if (!(TextUtils.equals(onelistBean.getIsfree(), "1") || TextUtils.equals(onelistBean.getIsbuy(), "1"))) {
                        listBean.getOnelist().remove(onelistBean);
                        j = -1;
                        remove = true;
                    } else {
                        remove = false;
                    }
                }
                if (remove) {
                    chaptersAndLessons.getList().remove(listBean);
                    i = -1;
                }
            }
        }
    }

    /**
     * 加载视频源
     *
     * @param module
     */
    private void loadVideoSource(String module) {
        // 加载数据
        HashMap<String, String> params = new HashMap<>();
        // Asks the gateway which video source this course module uses. The reply only updates
        // videoSource, where 3 picks the Baijiayun path and any other value the URL path in the
        // prepare, request and start methods.
        params.put("module", module);
        params.put("courseid", course.getId());

        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    private void parseResponse(String result) {
                        // Hides the loading indicator before parsing, so it goes away whatever the
                        // payload holds.
                        dismissLoading();
                        try {
                            JSONObject response = new JSONObject(result);
                            int errcode = response.optInt("errcode");
                            if (errcode == 0) {
                                // optInt yields 0 when "videosource" is missing or not a number,
                                // so a success reply without it sets videoSource to 0, which takes
                                // the non-Baijiayun path.
                                videoSource = response.optInt("videosource");
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON leaves videoSource unchanged; the
                            // error is only printed.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network failure videoSource keeps its current value and a
                        // network-error toast is shown.
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    /**
     * 初始化碎片
     */
    private void initFragments() {
        //视频碎片
        shipingFragment = new SelectDowloadshipingfragment();
        // Order matters: index 0 is the video page and index 1 the lecture page, which matches
        // tabIndex 1 and 2 in onPageSelected and onClick.
        fragments.add(shipingFragment);
        //讲议碎片
        jiangyiFragment = new SelectDowloadjiangyifragment();
        fragments.add(jiangyiFragment);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //视频、讲义标签布局
        shipingLayout = (LinearLayout) findViewById(R.id.shiping_ll);
        jiangyiLayout = (LinearLayout) findViewById(R.id.jiangyi_ll);
        shipingLayout.setOnClickListener(this);//点击事件
        jiangyiLayout.setOnClickListener(this);
        //视频、讲义标签文字
        shipingTab = (TextView) findViewById(R.id.shiping_tv);
        jiangyiTab = (TextView) findViewById(R.id.jiangyi_Tv);
        //视频、讲义标签下划线
        shipingLine = findViewById(R.id.lineforbuypre1s);
        jiangyiLine = findViewById(R.id.lineforbuypre2s);
        //返回
        backIcon = (ImageView) findViewById(R.id.dwgobcak_iv);
        backIcon.setOnClickListener(this);
        //批量缓存
        cacheAllText = (TextView) findViewById(R.id.huancunall_tv);
        cacheAllText.setEnabled(true);
        cacheAllText.setOnClickListener(this);
        //bottomBar按钮
        downloadBottomBar = (SelectdwBottomBar) findViewById(R.id.chakanhc_tvbar);
        downloadBottomBar.setOnClickListener(this);
        // Picks the number shown on the bar. With videoSource 3 it counts the unfinished Baijiayun
        // downloads. Otherwise it counts the unfinished local videos, and falls back to the
        // Baijiayun count when that is zero. Example: 0 local and 2 Baijiayun gives 2; 3 local and
        // 2 Baijiayun gives 3.
        if (videoSource == 3) {
            downloadCount = baijiayunCachedInfoList.size();
        } else {
            downloadCount = cachedVideoInfoList.size();
            if (downloadCount == 0 && baijiayunCachedInfoList.size() != 0) {
                downloadCount = baijiayunCachedInfoList.size();
            }
        }
        if (downloadCount > 0) {
            try {
                // A failure inside the bar's setter is caught and printed, so the page still opens
                // without a count.
                downloadBottomBar.setDownloadCount(downloadCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            downloadBottomBar.setEmpty();
        }

        downloadedSizeText = (TextView) findViewById(R.id.yixiazaiTv);
        remainingSizeText = (TextView) findViewById(R.id.shengyuTv);
        //获取存储大小
        downloadedSizeText.setText("已下载" + StorageUtils.formatFileSize(cachedBytes));
        remainingSizeText.setText("剩余" + CacheStorageUtil.formatAvailableSize(CacheStorageUtil.getStoragePath(), false));

    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        downloadPager = (NoScrollViewPager) findViewById(R.id.download_viewPager);
        // The adapter returns the two instances created in initFragments instead of building new
        // ones, so getItem gives the same object for a position on every call.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        downloadPager.setAdapter(pagerAdapter);// 适配器
        downloadPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps tabIndex and the tab styling in step with the page whenever it changes,
                // including changes made by setCurrentItem in onClick. This way the prepare
                // methods and response callbacks read the tab that is actually showing.
                switch (i) {
                    case 0:
                        tabIndex = 1;
                        shipingLine.setVisibility(View.VISIBLE);
                        // Each VdsAgent call after setVisibility passes the change to the
                        // analytics agent and has no effect on the layout itself.
                        VdsAgent.onSetViewVisibility(shipingLine, View.VISIBLE);
                        shipingTab.setTextColor(getResources().getColor(R.color.theme_bar_title));//选中颜色
                        jiangyiTab.setTextColor(getResources().getColor(R.color.g333333));
                        jiangyiLine.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(jiangyiLine, View.GONE);
                        break;
                    case 1:
                        tabIndex = 2;
                        shipingLine.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(shipingLine, View.GONE);
                        jiangyiTab.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        shipingTab.setTextColor(getResources().getColor(R.color.g333333));
                        jiangyiLine.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(jiangyiLine, View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops every pending Runnable and message on the
        // inherited handler, so none of them runs after the Activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Passes the click to the analytics agent before dispatching on the view id.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.dwgobcak_iv:
                onBackPressed();//返回
                break;
            case R.id.chakanhc_tvbar:
                // The bottom bar opens the cache management screen, where the limit toasts send
                // the user to delete items.
                startActivity(new Intent(context, MyCacheActivity.class));
                break;
            case R.id.shiping_ll:
                // Sets the same state as onPageSelected case 0; when the page actually changes,
                // setCurrentItem triggers onPageSelected, which applies these values again.
                tabIndex = 1;
                //视频界面
                shipingLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(shipingLine, View.VISIBLE);
                shipingTab.setTextColor(getResources().getColor(R.color.theme_bar_title));//选中颜色
                jiangyiTab.setTextColor(getResources().getColor(R.color.g333333));
                jiangyiLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(jiangyiLine, View.GONE);
                if (downloadPager != null) {
                    downloadPager.setCurrentItem(0);
                }

                break;
            case R.id.jiangyi_ll:
                tabIndex = 2;
                //讲议界面
                shipingLine.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shipingLine, View.GONE);
                jiangyiTab.setTextColor(getResources().getColor(R.color.theme_bar_title));
                shipingTab.setTextColor(getResources().getColor(R.color.g333333));
                jiangyiLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(jiangyiLine, View.VISIBLE);
                if (downloadPager != null) {
                    downloadPager.setCurrentItem(1);
                }
                break;
            case R.id.huancunall_tv:
                downloadAll();
                break;
            default:
                break;
        }
    }

    /**
     * 批量缓存视频
     */
    public void downloadAll() {
        // Only grades "2" and "3" have a prepare path, so for any other grade the batch button
        // does nothing. The chosen prepare method ends in an asynchronous request, and its
        // callback starts the actual downloads.
        if (TextUtils.equals(classTerm.getGrade(), "2")) {
            prepareOneListDownload();
        } else if (TextUtils.equals(classTerm.getGrade(), "3")) {
            //准备下载数据
            prepareTwoListDownload();
        }
    }

    private void prepareTwoListDownload() {
        // Rebuilds the candidate list on each press, so lessons from an earlier press do not carry
        // over into this batch.
        if (lessonsToDownload.size() > 0) {
            lessonsToDownload.clear();
        }
        List<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> lessons = new ArrayList<>();
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            ChaptersAndLessons.ListBean listBean = chaptersAndLessons.getList().get(i);
            for (int j = 0; j < listBean.getOnelist().size(); j++) {
                ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                for (int k = 0; k < onelistBean.getTwolist().size(); k++) {
                    ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean = onelistBean.getTwolist().get(k);
                    //已经购买
                    if (TextUtils.equals(twolistBean.getIsbuy(), "1") || (TextUtils.equals(twolistBean.getIsfree(), "1"))) {
                        lessons.add(twolistBean);
                    }
                }
            }
        }
        lessonsToDownload.addAll(lessons);
        // Baijiayun source: on the video tab a lesson is skipped when its vid equals the tvid of
        // any Baijiayun record; on the lecture tab when it equals the urlid of a finished PDF.
        if (videoSource == 3) {
            for (int i = 0; i < lessonsToDownload.size(); i++) {
                ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean = lessonsToDownload.get(i);
                if (tabIndex == 1) {
                    for (int j = 0; j < baijiayunInfoList.size(); j++) {
                        BaijiayunDownloadInfo downloadInfo = baijiayunInfoList.get(j);
                        String tvid = downloadInfo.getTvid();
                        // After a removal the outer index is set to -1 and the inner break stops
                        // matching, so the next pass starts again at index 0. This repeats until a
                        // full pass finds no lesson that is already on the device.
                        if (TextUtils.equals(twolistBean.getVid(), tvid)) {
                            lessonsToDownload.remove(i);
                            i = -1;
                            break;
                        }
                    }
                } else {
                    for (int j = 0; j < pdfInfoList.size(); j++) {
                        DownloadPDFInfo pdfInfo = pdfInfoList.get(j);
                        String urlid = pdfInfo.getUrlid();
                        if (TextUtils.equals(twolistBean.getVid(), urlid)) {
                            lessonsToDownload.remove(i);
                            i = -1;
                            break;
                        }
                    }
                }
            }

            // Room left is 100 minus the records of the current kind. Example: with 97 records and
            // 6 candidates, the loop below trims from the end until 3 remain, so the lessons that
            // come first in the tree are kept.
            int cachedCount = tabIndex == 1 ? baijiayunInfoList.size() : pdfInfoList.size();
            //控制最多缓存100个视频
            if (lessonsToDownload.size() > (100 - cachedCount)) {
                // The loop variable is always set to the last index. The loop ends through the
                // break once the size is within the cap, or when the list is empty: then i is -1,
                // and the loop condition fails.
                for (int i = lessonsToDownload.size() - 1; i >= 0; ) {
                    if (lessonsToDownload.size() > (100 - cachedCount)) {
                        lessonsToDownload.remove(i);
                        i = lessonsToDownload.size() - 1;
                    } else {
                        break;
                    }
                }
            }
            // An empty list with the cap reached shows the limit toast. An empty list for any
            // other reason, such as every lesson already being present, returns silently. In both
            // cases no request is sent.
            if (lessonsToDownload.size() < 1 && cachedCount >= 100) {
                CustomToast toast = CustomToast.makeText(context, tabIndex == 1 ? "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！" : "您最多只能缓存100个讲义,\n如果还需要下载讲义，\n请先到离线缓存管理界面删除已经看过的讲义！", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            } else if (lessonsToDownload.size() < 1) {
                return;
            }
            // Joins the vids with "|". The list's toString is the ArrayList form ending in "]", so
            // the endsWith test never holds back a separator: vids a, b and c give "a|b|c".
            StringBuffer buffer = new StringBuffer();
            boolean hasItem = false;
            for (int i = 0; i < lessonsToDownload.size(); i++) {
                if (hasItem) {
                    if (lessonsToDownload.size() > 0 && (!lessonsToDownload.toString().endsWith("|"))) {
                        buffer.append("|");
                    }
                }
                String channelnumber = lessonsToDownload.get(i).getVid();
                buffer.append(channelnumber);
                hasItem = true;
            }
            channelNumbers = buffer.toString();
        } else {
            // Non-Baijiayun source: on the video tab the vid is matched against the urlid of
            // finished local videos, on the lecture tab against finished PDFs, with the same
            // restart-on-removal loop.
            for (int i = 0; i < lessonsToDownload.size(); i++) {
                ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean = lessonsToDownload.get(i);
                if (tabIndex == 1) {
                    for (int j = 0; j < videoInfoList.size(); j++) {
                        DownloadVideoInfo videoInfo = videoInfoList.get(j);
                        String urlid = videoInfo.getUrlid();
                        if (TextUtils.equals(twolistBean.getVid(), urlid)) {
                            lessonsToDownload.remove(i);
                            i = -1;
                            break;
                        }
                    }
                } else {
                    for (int j = 0; j < pdfInfoList.size(); j++) {
                        DownloadPDFInfo pdfInfo = pdfInfoList.get(j);
                        String urlid = pdfInfo.getUrlid();
                        if (TextUtils.equals(twolistBean.getVid(), urlid)) {
                            lessonsToDownload.remove(i);
                            i = -1;
                            break;
                        }
                    }
                }

            }
            // The cap here counts finished local videos, while the Baijiayun branch counts every
            // Baijiayun record from getAllDownloadInfos. The trimming and the toasts follow the
            // same rules.
            int cachedCount = tabIndex == 1 ? videoInfoList.size() : pdfInfoList.size();
            //控制最多缓存100个视频
            if (lessonsToDownload.size() > (100 - cachedCount)) {
                for (int i = lessonsToDownload.size() - 1; i >= 0; ) {
                    if (lessonsToDownload.size() > (100 - cachedCount)) {
                        lessonsToDownload.remove(i);
                        i = lessonsToDownload.size() - 1;
                    } else {
                        break;
                    }
                }
            }
            if (lessonsToDownload.size() < 1 && cachedCount >= 100) {
                CustomToast toast = CustomToast.makeText(context, tabIndex == 1 ? "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！" : "您最多只能缓存100个讲义,\n如果还需要下载讲义，\n请先到离线缓存管理界面删除已经看过的讲义！", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            } else if (lessonsToDownload.size() < 1) {
                return;
            }
            // Same "|" join as in the Baijiayun branch; only the filtering and the cap count
            // differ between the two branches.
            StringBuffer buffer = new StringBuffer();
            boolean hasItem = false;
            for (int i = 0; i < lessonsToDownload.size(); i++) {
                if (hasItem) {
                    if (lessonsToDownload.size() > 0 && (!lessonsToDownload.toString().endsWith("|"))) {
                        buffer.append("|");
                    }
                }
                String channelnumber = lessonsToDownload.get(i).getVid();
                buffer.append(channelnumber);
                hasItem = true;
            }
            channelNumbers = buffer.toString();
        }
        // tabIndex picks which URLs to request. When the response arrives, its callback reads the
        // grade, and the start method reads tabIndex again, to decide what to download.
        if (tabIndex == 1) {
            requestVideoUrls(channelNumbers);
        } else {
            requestLectureUrls(channelNumbers);
        }
    }

    /**
     * 批量下载视频
     */
    private void startTwoListDownload() {
        // Samples the network before handing the batch over, so the helpers get the current Wi-Fi
        // state.
        updateWifiState();
        //课程标题
        ArrayList<String> videoNames = new ArrayList<>();
        //视频id
        ArrayList<String> videoIds = new ArrayList<>();
        // Names and vids are built in lessonsToDownload order. The local videoIds hides the field
        // of the same name, which holds the Baijiayun ids parsed from the response.
        for (int i = 0; i < lessonsToDownload.size(); i++) {
            videoNames.add(lessonsToDownload.get(i).getTitle());
            videoIds.add(lessonsToDownload.get(i).getVid());
        }

        if (tabIndex == 1) {
            // The Baijiayun path passes the channel numbers, ids and tokens from bjy_list, which
            // are aligned by index, together with names taken from lessonsToDownload; names and
            // ids pair up by position only. The other path passes the decoded URLs with the local
            // names and vids.
            if (videoSource == 3) {
                //加载下载model
                DownloadConfirmHelper.confirmAndDownload(this, isWifi, videoChannelNumbers, this.videoIds, videoTokens,
                        videoNames, course.getTitle(), classTerm.getModule(), classTerm.getTitle(), true, DownloadType.Video);
            } else {
                // videoUrls is emptied on each response and filled only when its list is non-empty.
                VideoCacheBatch.cacheVideos(this, isWifi, videoUrls, videoNames, videoIds, classTerm.getModule(), classTerm.getTitle(), true);
            }
        } else {
            // Lectures pass the decoded lecture URLs and their channel numbers from the response,
            // paired by position with the lesson titles.
            PdfCacheBatch.cacheLectures(this, isWifi, lectureUrls, videoNames, lectureChannelNumbers, classTerm.getModule(), classTerm.getTitle(), true);
        }
    }

    /**
     * Flat version of prepareTwoListDownload for grade "2": the candidates are onelist entries.
     * Filtering, the cap, the toasts and the join follow the same rules, and the result goes to
     * the same two requests.
     */
    private void prepareOneListDownload() {
        if (oneListLessons.size() > 0) {
            oneListLessons.clear();
        }
        List<ChaptersAndLessons.ListBean.OnelistBean> lessons = new ArrayList<>();
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            ChaptersAndLessons.ListBean listBean = chaptersAndLessons.getList().get(i);
            for (int j = 0; j < listBean.getOnelist().size(); j++) {
                ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                // Uses the non-short-circuit |, so both equals calls always run; the result is the
                // same as with ||.
                if ((TextUtils.equals(onelistBean.getIsbuy(), "1") | (TextUtils.equals(onelistBean.getIsfree(), "1")))) {
                    lessons.add(onelistBean);
                }
            }
        }
        oneListLessons.addAll(lessons);
        //过滤掉已经下载的视频
        if (videoSource == 3) {
            for (int i = 0; i < oneListLessons.size(); i++) {
                ChaptersAndLessons.ListBean.OnelistBean oneListLesson = oneListLessons.get(i);
                // The tabIndex test sits in each inner loop condition, so only one of the two
                // loops runs for a given tab. After a match sets i to -1 and breaks, the other
                // loop's condition is false at once, and the outer i++ restarts the scan at 0.
                for (int j = 0; tabIndex == 1 && j < baijiayunInfoList.size(); j++) {
                    BaijiayunDownloadInfo downloadInfo = baijiayunInfoList.get(j);
                    String tvid = downloadInfo.getTvid();
                    if (TextUtils.equals(oneListLesson.getVid(), tvid)) {
                        oneListLessons.remove(i);
                        i = -1;
                        break;
                    }
                }
                for (int j = 0; tabIndex != 1 && j < pdfInfoList.size(); j++) {
                    if (TextUtils.equals(oneListLesson.getVid(), pdfInfoList.get(j).getUrlid())) {
                        oneListLessons.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
            // The video tab trims against 100 minus all Baijiayun records. The lecture branch
            // below does the same against the finished PDFs.
            if (tabIndex == 1) {
                //控制最多缓存100个视频
                if (oneListLessons.size() > (100 - baijiayunInfoList.size())) {
                    for (int i = oneListLessons.size() - 1; i >= 0; ) {
                        if (oneListLessons.size() > (100 - baijiayunInfoList.size())) {
                            oneListLessons.remove(i);
                            i = oneListLessons.size() - 1;
                        } else {
                            break;
                        }
                    }
                }
                //先根据缓存情况 提示
                if (oneListLessons.size() < 1 && baijiayunInfoList.size() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                } else if (oneListLessons.size() < 1) {
                    return;
                }
            } else {
                //讲议
                if (oneListLessons.size() > (100 - pdfInfoList.size())) {
                    for (int i = oneListLessons.size() - 1; i >= 0; ) {
                        if (oneListLessons.size() > (100 - pdfInfoList.size())) {
                            oneListLessons.remove(i);
                            i = oneListLessons.size() - 1;
                        } else {
                            break;
                        }
                    }
                }
                //先根据缓存情况 提示
                if (oneListLessons.size() < 1 && pdfInfoList.size() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个讲义,\n如果还需要下载讲义，\n请先到离线缓存管理界面删除已经看过的讲义！", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                } else if (oneListLessons.size() < 1) {
                    return;
                }
            }

            // Same "|" join used in prepareTwoListDownload, which stores the vids of the one-level
            // lessons in channelNumbers.
            StringBuffer buffer = new StringBuffer();
            boolean hasItem = false;
            for (int i = 0; i < oneListLessons.size(); i++) {
                if (hasItem) {
                    if (oneListLessons.size() > 0 && (!oneListLessons.toString().endsWith("|"))) {
                        buffer.append("|");
                    }
                }
                String channelnumber = oneListLessons.get(i).getVid();
                buffer.append(channelnumber);
                hasItem = true;
            }
            channelNumbers = buffer.toString();
        } else {
            // Non-Baijiayun source: the video tab matches vids against the urlid of finished local
            // videos, the lecture tab against finished PDFs.
            for (int i = 0; i < oneListLessons.size(); i++) {
                ChaptersAndLessons.ListBean.OnelistBean oneListLesson = oneListLessons.get(i);
                for (int j = 0; tabIndex == 1 && j < videoInfoList.size(); j++) {
                    DownloadVideoInfo videoInfo = videoInfoList.get(j);
                    String urlid = videoInfo.getUrlid();
                    if (TextUtils.equals(oneListLesson.getVid(), urlid)) {
                        oneListLessons.remove(i);
                        i = -1;
                        break;
                    }
                }
                for (int j = 0; tabIndex != 1 && j < pdfInfoList.size(); j++) {
                    if (TextUtils.equals(oneListLesson.getVid(), pdfInfoList.get(j).getUrlid())) {
                        oneListLessons.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
            // The cap on this path counts finished local videos; the lecture branch that follows
            // counts finished PDFs.
            if (tabIndex == 1) {
                //控制最多缓存100个视频
                if (oneListLessons.size() > (100 - videoInfoList.size())) {
                    for (int i = oneListLessons.size() - 1; i >= 0; ) {
                        if (oneListLessons.size() > (100 - videoInfoList.size())) {
                            oneListLessons.remove(i);
                            i = oneListLessons.size() - 1;
                        } else {
                            break;
                        }
                    }
                }
                //先根据缓存情况 提示
                if (oneListLessons.size() < 1 && videoInfoList.size() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                } else if (oneListLessons.size() < 1) {
                    return;
                }
            } else {//讲议课件
                //控制最多缓存100个讲义
                if (oneListLessons.size() > (100 - pdfInfoList.size())) {
                    for (int i = oneListLessons.size() - 1; i >= 0; ) {
                        if (oneListLessons.size() > (100 - pdfInfoList.size())) {
                            oneListLessons.remove(i);
                            i = oneListLessons.size() - 1;
                        } else {
                            break;
                        }
                    }
                }
                //先根据缓存情况 提示
                if (oneListLessons.size() < 1 && pdfInfoList.size() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个讲义,\n如果还需要下载讲义，\n请先到离线缓存管理界面删除已经看过的讲义！", Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                } else if (oneListLessons.size() < 1) {
                    return;
                }
            }

            StringBuffer buffer = new StringBuffer();
            boolean hasItem = false;
            for (int i = 0; i < oneListLessons.size(); i++) {
                if (hasItem) {
                    if (oneListLessons.size() > 0 && (!oneListLessons.toString().endsWith("|"))) {
                        buffer.append("|");
                    }
                }
                String channelnumber = oneListLessons.get(i).getVid();
                buffer.append(channelnumber);
                hasItem = true;
            }
            channelNumbers = buffer.toString();
        }
        // Whichever request is sent, its callback calls startOneListDownload for grade "2", which
        // reads oneListLessons as left here.
        if (tabIndex == 1) {
            requestVideoUrls(channelNumbers);
        } else {
            requestLectureUrls(channelNumbers);
        }
    }

    /**
     * 一级批量下载视频
     */
    private void startOneListDownload() {
        // Samples the network state before passing it to the helpers.
        updateWifiState();
        //课程标题
        ArrayList<String> videoNames = new ArrayList<>();
        //视频id
        ArrayList<String> videoIds = new ArrayList<>();
        // Titles and vids follow oneListLessons order. The local videoIds hides the field that
        // holds the Baijiayun ids.
        for (int i = 0; i < oneListLessons.size(); i++) {
            videoNames.add(oneListLessons.get(i).getTitle());
            videoIds.add(oneListLessons.get(i).getVid());
        }

        if (tabIndex == 1) {
            // With videoSource 3, the ids, tokens and channel numbers parsed from bjy_list are
            // passed with the course title and the class term's module and title. Otherwise the
            // decoded URLs from "list" are passed with the lesson vids.
            if (videoSource == 3) {
                //加载下载model
                DownloadConfirmHelper.confirmAndDownload(this, isWifi, videoChannelNumbers, this.videoIds, videoTokens, videoNames, course.getTitle(),
                        classTerm.getModule(), classTerm.getTitle(), true, DownloadType.Video);
            } else {
                VideoCacheBatch.cacheVideos(this, isWifi, videoUrls, videoNames, videoIds, classTerm.getModule(), classTerm.getTitle(), true);
            }
        } else {
            // Lectures use the URLs and channel numbers from the lecture response, paired by
            // position with the titles from oneListLessons.
            PdfCacheBatch.cacheLectures(this, isWifi, lectureUrls, videoNames, lectureChannelNumbers, classTerm.getModule(), classTerm.getTitle(), true);
        }
    }

    /**
     * 是否wifi下载
     * 更新wifi网络状态。
     */
    private void updateWifiState() {
        //是否移动下载
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService
                (Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // not Wi-Fi, as does any other network type such as mobile.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            isWifi = true;
        } else {
            isWifi = false;
        }
    }

    /**
     * 缓存初始化
     */
    public void sumCachedBytes() {
        // cachedBytes is only ever added to, never reset. Calling sumCachedBytes() a second time would
        // double-count. It adds all local videos and PDFs, but only finished Baijiayun downloads.
        if (videoDownloadManager != null) {
            // getAllVideos() is called again for the bound check and for each element. Example:
            // two videos of 300 and 200 bytes plus one PDF of 50 add 550 to cachedBytes.
            for (int i = 0; i < videoDownloadManager.getAllVideos().size(); i++) {
                cachedBytes = videoDownloadManager.getAllVideos().get(i).getFileLength() + cachedBytes;
            }
        }
        if (pdfDownloadManager != null) {
            for (int i = 0; i < pdfDownloadManager.getAllPdfs().size(); i++) {
                cachedBytes = pdfDownloadManager.getAllPdfs().get(i).getFileLength() + cachedBytes;
            }
        }
        if (baijiayunDownloadManager != null) {
            for (int i = 0; i < baijiayunDownloadManager.getFinishedDownloads().size(); i++) {
                cachedBytes = baijiayunDownloadManager.getFinishedDownloads().get(i).getFileLength() + cachedBytes;
            }
        }
    }

    /**
     * 获取数据
     *
     * @param channelnumbers
     */
    public void requestVideoUrls(String channelnumbers) {
        // 加载数据
        HashMap<String, String> params = new HashMap<>();
        // Sends the user's download definition preference along with the pipe-joined vids from the
        // prepare step, plus the account uid and sessionid for this request.
        params.put("courseid", course.getId());
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("definition", AppPrefs.getInstance().getDownloadDefinition(context));
        params.put("channelnumber", channelnumbers);
        params.put("type", classTerm.getModule());

        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/knowPoint/getVideocodeBatch",
                "【章节课】批量获取视频地址", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    private void parseResponse(String result) {
                        JSONObject jsonObject = null;
                        try {
                            // result is the raw response string; errcode 0 means success, and
                            // errmsg is shown or used as the dialog text for the other codes.
                            jsonObject = new JSONObject(result.toString());
                            int errcode = jsonObject.optInt("errcode");
                            String errmsg = jsonObject.optString("errmsg");
                            if (errcode == 0) {
                                // videoSource is read again at response time to choose between the
                                // bjy_list and list formats.
                                if (videoSource == 3) {
                                    if (jsonObject.has("bjy_list")) {
                                        JSONArray bjyListArray = jsonObject.optJSONArray("bjy_list");
                                        // The three lists are cleared and refilled only when
                                        // bjy_list is an array. If it is not, they keep their
                                        // previous contents and the start method below still runs
                                        // with them.
                                        if (bjyListArray != null) {
                                            videoTokens.clear();
                                            videoIds.clear();
                                            videoChannelNumbers.clear();
                                            for (int i = 0; i < bjyListArray.length(); i++) {
                                                JSONObject itemObject = bjyListArray.optJSONObject(i);
                                                // Each item carries vid and token inside
                                                // "parameters" and channelnumber at its top level.
                                                // Every item adds to all three lists, so they stay
                                                // aligned by index.
                                                JSONObject parameters = itemObject.optJSONObject("parameters");
                                                String videoId = parameters.optString("vid");
                                                String videoToken = parameters.optString("token");
                                                String channelnumber = itemObject.optString("channelnumber");
                                                videoIds.add(videoId);
                                                videoTokens.add(videoToken);
                                                videoChannelNumbers.add(channelnumber);
                                            }
                                        }
                                        // If "bjy_list" is absent from a success reply, this block
                                        // is skipped and no download starts.
                                        if (TextUtils.equals(classTerm.getGrade(), "2")) {
                                            //一级
                                            startOneListDownload();
                                        } else if (TextUtils.equals(classTerm.getGrade(), "3")) {
                                            //二级
                                            startTwoListDownload();
                                        }
                                    }
                                } else {
                                    if (jsonObject.has("list")) {
                                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                                        // Cleared before the length check, so an empty or missing
                                        // array leaves videoUrls empty instead of stale; the start
                                        // method then runs with the empty list.
                                        videoUrls.clear();
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            saveVideoUrls(jsonArray);
                                        }
                                        if (TextUtils.equals(classTerm.getGrade(), "2")) {
                                            //一级
                                            startOneListDownload();
                                        } else if (TextUtils.equals(classTerm.getGrade(), "3")) {
                                            //二级
                                            startTwoListDownload();
                                        }
                                    }
                                }
                            } else if (errcode == 10004) {
                                // Errcode 10004: the confirm button opens the service selection
                                // screen for this course, and the cancel button only hides the
                                // loading indicator.
                                showDialogWithCancelable("升级题库", errmsg, "升级题库", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonId, View view) {
                                        // 升级题库
                                        startActivity(new Intent(context, SelectServicesActivity.class)
                                                .putExtra("upcoursetag", 1)
                                                .putExtra("fromid", 2)
                                                .putExtra("courseId", course.getId()));
                                    }
                                }, "放弃", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonId, View view) {
                                        dismissLoading();
                                    }
                                }, true);
                            } else if (errcode == 10003) {
                                // Errcode 10003: the confirm button opens the agreement screen for
                                // this course, and the back button only hides the loading
                                // indicator.
                                showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonId, View view) {
                                        // 立即签署
                                        context.startActivity(new Intent(context, SignAnAgreementActivity.class).
                                                putExtra("courseid", course.getId()).
                                                putExtra("from", false));
                                    }
                                }, "返 回", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonId, View view) {
                                        dismissLoading();
                                    }
                                }, true);
                            } else {
                                // Any other non-zero errcode only shows the server's errmsg as a
                                // toast; nothing is downloaded.
                                showToast(errmsg);
                            }
                        } catch (JSONException e) {
                            // An unparsable body is printed only; no dialog, toast or download
                            // follows.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network failure hides the loading indicator and shows the
                        // network-error toast, so the batch does not start.
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    /**获取讲义课件地址*/
    private void requestLectureUrls(String channelnumbers) {
        // 加载数据
        HashMap<String, String> params = new HashMap<>();
        // Same identity, course and vid parameters as the video request, but without the
        // definition preference.
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("type", classTerm.getModule());
        params.put("courseid", course.getId());
        params.put("channelnumber", channelnumbers);

        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/knowPoint/getKejianList",
                "【章节课】批量获取讲义地址", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    private void parseResponse(String result) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result.toString());
                            int errcode = jsonObject.optInt("errcode");
                            String errmsg = jsonObject.optString("errmsg");
                            if (errcode == 0) {
                                if (jsonObject.has("list")) {
                                    JSONArray jsonArray = jsonObject.optJSONArray("list");
                                    // Both lists are cleared together so that URL and channel
                                    // number stay paired by index after refilling.
                                    lectureUrls.clear();
                                    lectureChannelNumbers.clear();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        saveLectureUrls(jsonArray);
                                    }
                                    // As in the video callback, the grade picks the start method;
                                    // a success reply without "list" starts nothing.
                                    if (TextUtils.equals(classTerm.getGrade(), "2")) {
                                        //一级
                                        startOneListDownload();
                                    } else if (TextUtils.equals(classTerm.getGrade(), "3")) {
                                        //二级
                                        startTwoListDownload();
                                    }
                                }
                            } else if (errcode == 10004) {
                                showDialogWithCancelable("升级题库", errmsg, "升级题库", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonId, View view) {
                                        // 升级题库
                                        startActivity(new Intent(context, SelectServicesActivity.class)
                                                .putExtra("upcoursetag", 1)
                                                .putExtra("fromid", 2)
                                                .putExtra("courseId", course.getId()));
                                    }
                                }, "放弃", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonId, View view) {
                                        dismissLoading();
                                    }
                                }, true);
                            } else if (errcode == 10003) {
                                showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonId, View view) {
                                        // 立即签署
                                        context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                                .putExtra("courseid", course.getId())
                                                .putExtra("from", false));
                                    }
                                }, "返 回", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonId, View view) {
                                        dismissLoading();
                                    }
                                }, true);
                            } else {
                                showToast(errmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    /**
     * Fills videoUrls from the "url" field of each item, in array order, so positions match the
     * items the server returned.
     */
    private void saveVideoUrls(JSONArray jsonArray) {
        if (videoUrls != null && videoUrls.size() > 0) {
            videoUrls.clear();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject videoObject = jsonArray.optJSONObject(i);
            String url = videoObject.optString("url");
            try {
                // Decodes %XX escapes and + signs as UTF-8. Java platforms must support UTF-8, so
                // the catch, which would keep the raw string, does not run in practice.
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            videoUrls.add(url);
        }
    }

    /**
     * Reads "kejian" as the lecture URL and "channelnumber" as its chapter number, and appends one
     * of each per item so the two lists stay aligned.
     */
    private void saveLectureUrls(JSONArray jsonArray) {
        if (lectureUrls != null && lectureUrls.size() > 0) {
            lectureUrls.clear();
            lectureChannelNumbers.clear();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject lectureObject = jsonArray.optJSONObject(i);
            String url = lectureObject.optString("kejian");
            String channelnumber = lectureObject.optString("channelnumber");
            try {
                // Same UTF-8 URL decoding as for videos, done before the URL is stored.
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            lectureUrls.add(url);
            lectureChannelNumbers.add(channelnumber);
        }
    }
}
