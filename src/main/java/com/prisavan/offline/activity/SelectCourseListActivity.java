/*
 * Screen that bulk-downloads the videos or lecture files (讲义/课件) of one course for offline use,
 * with two pager tabs and a bottom bar that opens the cache manager. On create it reads local
 * download state from three managers, reads the course and module from the intent and asks the
 * server for the module's video source. It then fetches either a chapter tree (isClass 1) or a
 * live-playback tree and prunes branches the user may not download. A tap on the cache-all button
 * runs a prepare step: it collects permitted items, drops ones already downloaded, caps the total
 * at 100, joins their IDs with '|' and sends them to the server. The reply fills URL lists, and a
 * matching launch step hands them to the batch download helpers. Prepare and launch share member
 * lists, so each launch must follow the prepare chosen by the same isClass and grade values.
 */
package com.prisavan.offline.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LivePlayback;
import com.prisavan.offline.CacheStorageUtil;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.PdfDownloadManager;
import com.prisavan.offline.VideoDownloadManager;
import com.prisavan.offline.fragment.SelectcourseDowloadjiangyifragment;
import com.prisavan.offline.fragment.SelectcourseDowloadshipingfragment;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.NoScrollViewPager;
import com.prisavan.view.SelectdwBottomBar;
import com.google.gson.Gson;

import app.download.PdfCacheBatch;
import app.download.StorageUtils;
import app.download.VideoCacheBatch;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AppPrefs;

import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

import baijiayun.DownloadConfirmHelper;
import baijiayun.VodDownloadManager;

/**
 * 课程列表（缓存）
 */
public class SelectCourseListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab headers: each tab is a clickable row with a label and an underline view. The selected
     * tab shows its underline and the theme title color; the other hides its underline and uses
     * the grey color.
     */
    private LinearLayout shipingLl, jiangyiLl;
    private TextView shipingTv, jiangyiTv;
    private View viewshiping, viewjiangyi;
    private ImageView dwgobcakIv;

    /**
     * Pages of the pager in fixed order: index 0 is the video fragment and index 1 the lecture
     * fragment. It is filled once by fragmentchange and read by the pager adapter, so the order
     * decides which page each tab index maps to.
     */
    private List<Fragment> listFragmentadds = new ArrayList<Fragment>();
    private NoScrollViewPager fAndT_viewPager;
    private Fragment dowloadshiping, dowloadjiangyi;

    /**
     * Button that starts caching every permitted item of the current tab; onClick ignores it until
     * the course tree for the current mode has loaded.
     */
    public TextView huancunall_tv;
    public TextView yixiazaiTv;
    public TextView shengyuTv;
    /**
     * Kept in step with the pager: page 0 sets 1 and page 1 sets 2, both on swipe and on tab
     * click. onClick reads it to choose between video caching and lecture caching.
     */
    public int tabIndex = 1;//1视频 2讲义
    private FragmentPagerAdapter addsAdapter;
    /**
     * The managers are obtained once in initData, and the lists below are read from them only
     * there. The prepare steps compare new items against the finished lists to skip downloads
     * already done, and count them toward the cap of 100.
     */
    public VideoDownloadManager downloadManager;
    public PdfDownloadManager pdfManager;
    public VodDownloadManager baijiayunManager;
    public List<DownloadVideoInfo> cachedVideos;
    public List<DownloadPDFInfo> pdfFinished;
    public List<DownloadVideoInfo> unfinishedVideos;
    public List<DownloadPDFInfo> pdfUnfinished;
    public List<BaijiayunDownloadInfo> baijiayunFinished;
    public List<BaijiayunDownloadInfo> baijiayunUnfinished;
    public SelectdwBottomBar bottombar;
    /**
     * Number shown on the bottom bar: the count of unfinished downloads, chosen in initView from
     * the regular or VOD unfinished list.
     */
    public int videocache;
    /**
     * Running total of getFileLength over every entry of the three managers, summed by computeSize
     * and printed by initView. It is only ever added to, so it starts at 0 and computeSize runs a
     * single time in onCreate.
     */
    public long downloadedSize = 0;
    /**
     * Set by checkWifi right before each launch step and passed to the batch helpers with the
     * lists to download.
     */
    private boolean onWifi;
    public ClassListBaen classList; //章节课列表
    public LivePlayback livePlayback;
    public HomeSelectCourse.CourseListBean course; //课程对象
    /**
     * Any value other than 1, including the default 0 when the intent carries no isClass extra,
     * sends every request, prepare and launch step down the live-playback branch.
     */
    public int isClass; //是否章节课，1章节课
    /**
     * Read from the live list reply. 3 makes the live steps work on third-level TwolistBean items
     * and 2 on second-level OnelistBean items; any other value prunes nothing and leaves the live
     * prepare steps doing nothing.
     */
    public int grade; //直播学员级别
    /**
     * Decoded download URLs from the last video-URL reply. The launch steps pass it with titles
     * and IDs built from the same selected list, so entries are paired by position.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    /**
     * Each prepare step clears and refills one of these six lists with the items it will request.
     * The launch step chosen by the same isClass and grade reads that same list after the server
     * reply.
     */
    private ArrayList<ClassListBaen.FstBean.SndBean.TrdBean> classVideos =
            new ArrayList<ClassListBaen.FstBean.SndBean.TrdBean>(); //章节课视频列表
    private ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean> liveTwoLists =
            new ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean>(); //直播第三级视频列表
    private ArrayList<LivePlayback.ListBean.OnelistBean> liveOneLists =
            new ArrayList<LivePlayback.ListBean.OnelistBean>(); //直播第二级视频列表
    /**
     * Decoded lecture-file URLs from the last lecture reply, used in reply order by all three
     * lecture launch steps.
     */
    private ArrayList<String> kejianUrlLists = new ArrayList<>();
    private ArrayList<ClassListBaen.FstBean.SndBean.TrdBean> classKejians =
            new ArrayList<ClassListBaen.FstBean.SndBean.TrdBean>(); //章节课课件列表
    private ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean> liveTwoKejians =
            new ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean>(); //直播第三级课件列表
    private ArrayList<LivePlayback.ListBean.OnelistBean> liveOneKejians =
            new ArrayList<LivePlayback.ListBean.OnelistBean>(); //直播第二级课件列表
    /**
     * Last '|'-joined ID string sent for videos; selectedVids holds the same kind of string for
     * lectures.
     */
    private String selectedIds;//选中的视频ids
    private String selectedVids;//选中的讲义vids

    /**
     * model is the module id from the intent, sent as type or module in the requests; modelTitle
     * goes to the download helpers together with the course title.
     */
    public String model;
    public String modelTitle;
    /**
     * Starts at 1 and is replaced only when the module-source reply has errcode 0. The value 3
     * switches URL parsing to the bjy_list reply, dedupe to the VOD manager's finished list, and
     * the hand-off to DownloadConfirmHelper.
     */
    public int videoSource = 1; //视频源，3为百家云
    //百家云
    private ArrayList<String> bjcLiveVidLists = new ArrayList<String>();
    /**
     * Three parallel lists filled together from bjy_list, one entry per reply item: vid and token
     * come from the item's parameters object and channelnumber from the item itself. They are
     * cleared and appended together, so index i of each describes the same item.
     */
    private ArrayList<String> bjcLiveTokenLists = new ArrayList<String>();
    private ArrayList<String> bjcLiveChannelLists = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initData fills the manager lists that computeSize and initView read,
        // and initIntentData sets course and model before any request is made. computeSize
        // precedes initView because initView prints downloadedSize, and fragmentchange fills the
        // page list before setViewPageListener builds the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectcoursedowload_act_layout);
        initData();//初始化数据
        initIntentData(getIntent());//获取传递的对象
        computeSize();//计算当前已下载了多大
        initView();
        fragmentchange();
        setViewPageListener();
        //请求章节课列表
        if (isClass == 1) {
            // Chapter courses load the knowledge-point tree; all others load the live video list.
            // Either reply is pruned and then both fragments are refreshed.
            initialize();
        } else {
            getShareData2();
        }

    }

    /**
     * Reads the finished and unfinished lists of the regular video manager, the PDF manager and
     * the VOD manager into fields. Only the VOD manager is given a context when it is obtained.
     */
    private void initData() {
        downloadManager = VideoDownloadManager.getInstance();
        cachedVideos = downloadManager.getFinishedVideos();
        unfinishedVideos = downloadManager.getUnfinishedVideos();
        pdfManager = PdfDownloadManager.getInstance();
        pdfFinished = pdfManager.getFinishedPdfs();
        pdfUnfinished = pdfManager.getUnfinishedPdfs();
        baijiayunManager = VodDownloadManager.getInstance(this);
        baijiayunFinished = baijiayunManager.getFinishedDownloads();
        baijiayunUnfinished = baijiayunManager.getUnfinishedDownloads();
    }

    /*状态栏*/
    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * 请求直播课列表
     */
    public void getShareData2() {
        // Sends user id, session id, course id, module type, the local IP and a fixed "androidapp"
        // source tag to the live video list endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());//用户id
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", course.getId());
        params.put("type", model);
        params.put("ip", NetworkUtil.getLocalIp());
        params.put("from","androidapp");

        // showLoading is paired with dismissLoading in both callbacks. A reply whose errcode is
        // not 0 leaves livePlayback null, so the cache button keeps doing nothing.
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/video/getvideolist", "【动态视频】获取视频列表",
                params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("errcode") == 0) {
                                // grade is stored before parsing and pruning because
                                // filterLivePlayback chooses its pruning level from it.
                                grade = jsonObject.optInt("grade");
                                Gson gson = new Gson();
                                // Gson maps the whole reply object, so the list tree comes from
                                // the same JSON that carried errcode and grade.
                                livePlayback = gson.fromJson(jsonObject.toString(), LivePlayback.class);
                                filterLivePlayback();
                                refreshFragments();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    /**
     * 过滤没权限直播目录
     */
    private void filterLivePlayback() {
        //免费或者已购买权限过滤满足条件的目录
        if (grade == 3) {
            // Grade 3 prunes at the third level, and any grade other than 2 or 3 leaves the tree
            // unchanged. A OnelistBean is removed when its twolist is non-empty and no item has
            // isbuy or isfree equal to "1"; an empty twolist keeps it. Example: twolist flags
            // (0,0) remove it, while (0,1) keeps it because the inner loop stops at the first
            // permitted item.
            for (int i = 0; i < livePlayback.getList().size(); i ++) {
                LivePlayback.ListBean listBean = livePlayback.getList().get(i);
                boolean isDelete = false;
                for (int j = 0; j < listBean.getOnelist().size(); j ++) {
                    LivePlayback.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                    boolean isDelete2 = false;
                    for (int k = 0; k < onelistBean.getTwolist().size(); k ++) {
                        LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = onelistBean.getTwolist().get(k);
                        if (!TextUtils.equals(twolistBean.getIsbuy(), "1") && !TextUtils.equals(twolistBean.getIsfree(), "1")) {
                            isDelete2 = true;
                        } else {
                            isDelete2 = false;
                            break;
                        }
                    }
                    if (isDelete2) {
                        // Removing while iterating and then setting j to -1 restarts the scan at
                        // 0, so the element shifted into the removed slot is still checked.
                        // isDelete ends true only when removals emptied the onelist, since any
                        // kept item rescanned afterwards resets it to false.
                        listBean.getOnelist().remove(onelistBean);
                        j = -1;
                        isDelete = true;
                    } else {
                        isDelete = false;
                    }
                }
                if (isDelete) {
                    // A ListBean is dropped only when every one of its onelists was removed. i =
                    // -1 restarts the outer scan for the same reason as the inner restart.
                    livePlayback.getList().remove(listBean);
                    i = -1;
                }
            }
        } else if (grade == 2) {
            // Grade 2 prunes one level up. A whole ListBean is removed when its onelist is
            // non-empty and none of its OnelistBean entries has isbuy or isfree equal to "1".
            // Entries inside a kept ListBean are not touched, even the ones that are not
            // permitted.
            for (int i = 0; i < livePlayback.getList().size(); i ++) {
                LivePlayback.ListBean listBean = livePlayback.getList().get(i);
                boolean isDelete = false;
                for (int j = 0; j < listBean.getOnelist().size(); j ++) {
                    LivePlayback.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                    if (!TextUtils.equals(onelistBean.getIsbuy(), "1") && !TextUtils.equals(onelistBean.getIsfree(), "1")) {
                        isDelete = true;
                    } else {
                        isDelete = false;
                        break;
                    }
                }
                if (isDelete) {
                    livePlayback.getList().remove(listBean);
                    i = -1;
                }
            }
        }
    }

    /**
     * Loads the chapter knowledge-point tree for the course. On errcode 0 it maps the reply to
     * classList, prunes it and refreshes both fragments. On a network error it dismisses loading
     * and shows a toast, leaving classList null.
     */
    public void initialize() {
        Map<String, String> params = new HashMap<>();
        params.put("courseid", course.getId());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());

        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/knowPoint/getlist", "【章节课】获取章节考点列表",
                params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("errcode") == 0) {
                                Gson gson = new Gson();
                                classList = gson.fromJson(jsonObject.toString(), ClassListBaen.class);
                                filterClassList();
                                refreshFragments();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    /**
     * 过滤没权限节目
     */
    private void filterClassList() {
        //免费或者已购买权限过滤满足条件的目录
        for (int i = 0; i < classList.getFst().size(); i ++) {
            // Same three-level pruning as the grade-3 live filter, except that isfree is an int
            // compared with 1. A SndBean goes when its non-empty trd list has no item that is
            // bought ("1") or free. A FstBean goes only when all its SndBeans went, because a kept
            // SndBean rescanned after the last removal resets isDelete.
            ClassListBaen.FstBean fstBean = classList.getFst().get(i);
            boolean isDelete = false;
            for (int j = 0; j < fstBean.getSnd().size(); j ++) {
                ClassListBaen.FstBean.SndBean sndBean = fstBean.getSnd().get(j);
                boolean isDelete2 = false;
                for (int k = 0; k < sndBean.getTrd().size(); k ++) {
                    ClassListBaen.FstBean.SndBean.TrdBean trdBean = sndBean.getTrd().get(k);
                    if (!TextUtils.equals(trdBean.getIsbuy(), "1") && trdBean.getIsfree() != 1) {
                        isDelete2 = true;
                    } else {
                        isDelete2 = false;
                        break;
                    }
                }
                if (isDelete2) {
                    // After each removal the scan restarts at 0 so the shifted elements are
                    // rechecked.
                    fstBean.getSnd().remove(sndBean);
                    j = -1;
                    isDelete = true;
                } else {
                    isDelete = false;
                }
            }
            if (isDelete) {
                classList.getFst().remove(fstBean);
                i = -1;
            }
        }
    }

    private void initView() {

        shipingLl = ((LinearLayout) findViewById(R.id.shiping_ll));
        jiangyiLl = ((LinearLayout) findViewById(R.id.jiangyi_ll));
        shipingLl.setOnClickListener(this);
        jiangyiLl.setOnClickListener(this);

        shipingTv = ((TextView) findViewById(R.id.shiping_tv));
        jiangyiTv = ((TextView) findViewById(R.id.jiangyi_Tv));
        viewshiping= findViewById(R.id.lineforbuypre1s);
        viewjiangyi= findViewById(R.id.lineforbuypre2s);
        dwgobcakIv = ((ImageView) findViewById(R.id.dwgobcak_iv));
        dwgobcakIv.setOnClickListener(this);
        huancunall_tv = ((TextView) findViewById(R.id.huancunall_tv));
        // The button starts enabled; whether a tap does anything is decided in onClick.
        huancunall_tv.setEnabled(true);
        huancunall_tv.setOnClickListener(this);
        bottombar = ((SelectdwBottomBar) findViewById(R.id.chakanhc_tvbar));
        bottombar.setOnClickListener(this);
        // Badge count: source 3 counts the VOD manager's unfinished items; otherwise it counts
        // regular unfinished videos and falls back to the VOD count when there are none. Example:
        // 0 regular and 2 VOD unfinished give 2. videoSource is read as it stands during onCreate,
        // while the module-source reply arrives later through its callback.
        if (videoSource == 3) {
            videocache = baijiayunUnfinished.size();
        } else {
            videocache = unfinishedVideos.size();
            if (videocache == 0 && baijiayunUnfinished.size() > 0) {
                videocache = baijiayunUnfinished.size();
            }
        }
        if (videocache > 0) {
            // setCount is wrapped so an exception from the bar is only printed and does not stop
            // the rest of the view setup.
            try {
                bottombar.setCount(videocache);
            } catch (Exception e) {
               e.printStackTrace();
            }
        } else {
            bottombar.reset();
        }
       yixiazaiTv = ((TextView) findViewById(R.id.yixiazaiTv));
        shengyuTv = ((TextView) findViewById(R.id.shengyuTv));
        // Shows the total from computeSize and the free space left in the cache directory, both
        // already formatted as text.
        yixiazaiTv.setText("已下载" + StorageUtils.formatFileSize(downloadedSize));
        shengyuTv.setText("剩余" + CacheStorageUtil.getRemainingSize(CacheStorageUtil.getCacheDir(), false));
    }

    //viewagerpage
    private void fragmentchange() {
        // Creates the two pages once; this order sets which index onPageSelected and onClick map
        // to which tab.
        dowloadshiping = new SelectcourseDowloadshipingfragment();
        listFragmentadds.add(dowloadshiping);
        dowloadjiangyi = new SelectcourseDowloadjiangyifragment();
        listFragmentadds.add(dowloadjiangyi);

    }

    /**
     * Called only after classList or livePlayback has been assigned and pruned; it asks each page
     * to rebuild its adapter. The casts rely on the page fields holding the two fragment types
     * created in fragmentchange.
     */
    private void refreshFragments() {
        SelectcourseDowloadshipingfragment videoFragment = (SelectcourseDowloadshipingfragment) dowloadshiping;
        videoFragment.setupAdapter();
        SelectcourseDowloadjiangyifragment lectureFragment = (SelectcourseDowloadjiangyifragment) dowloadjiangyi;
        lectureFragment.initAdapter();
    }

    private void setViewPageListener() {

        // The adapter serves the fixed fragment list, so its count is always 2 once fragmentchange
        // has run. FragmentPagerAdapter keeps a created fragment in the fragment manager, which is
        // why refreshFragments updates the existing instances instead of replacing them.
        fAndT_viewPager = (NoScrollViewPager) findViewById(R.id.download_viewPagers);
        addsAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return listFragmentadds.get(position);
            }

            @Override
            public int getCount() {
                return listFragmentadds.size();
            }
        };
        fAndT_viewPager.setAdapter(addsAdapter);
        /*页面改变*/
        fAndT_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps tabIndex, the underlines and the label colors in step with the page. The
                // tab taps in onClick make the same changes, so an edit to one side must be
                // mirrored in the other.
                switch (position) {
                    case 0:
                        {
                        tabIndex = 1;
                        viewshiping.setVisibility(View.VISIBLE);
                        shipingTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        jiangyiTv.setTextColor(getResources().getColor(R.color.g333333));
                        //切换左右互动颜色
                        viewjiangyi.setVisibility(View.GONE);

                        break;
                    }
                    case 1:
                        {
                        tabIndex = 2;
                        viewshiping.setVisibility(View.GONE);
                        //切换左右互动颜色
                        jiangyiTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        shipingTv.setTextColor(getResources().getColor(R.color.g333333));
                        viewjiangyi.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message on the handler, so none of
            // them runs after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 按钮点击
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dwgobcak_iv:
                // Back arrow closes this screen.
                SelectCourseListActivity.this.finish();
                break;
            //切换文本
            case R.id.shiping_ll:
                // A tab tap sets the same state as onPageSelected and then moves the pager; the
                // pager field is assigned in setViewPageListener, hence the null check.
                tabIndex = 1;
                viewshiping.setVisibility(View.VISIBLE);
                shipingTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                jiangyiTv.setTextColor(getResources().getColor(R.color.g333333));
                viewjiangyi.setVisibility(View.GONE);
                /*切换viewpage*/
                if(fAndT_viewPager!=null){
                    fAndT_viewPager.setCurrentItem(0);
                }
                break;
            case R.id.jiangyi_ll:
                tabIndex = 2;
                viewshiping.setVisibility(View.GONE);
                jiangyiTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                shipingTv.setTextColor(getResources().getColor(R.color.g333333));
                viewjiangyi.setVisibility(View.VISIBLE);

                /*切换viewpage*/
                if(fAndT_viewPager!=null){
                    fAndT_viewPager.setCurrentItem(1);
                }

                break;

            //查看缓存按钮
            case R.id.chakanhc_tvbar:
                // Bottom bar opens the cache management screen.
                startActivity(new Intent(context, MyCacheActivity.class));
                break;

            //点击开始视频缓存
            case R.id.huancunall_tv:
                // Ignores the tap until the tree for the current mode has loaded: classList for
                // chapter courses, livePlayback otherwise. A failed or nonzero-errcode load leaves
                // that field null, so the tap keeps doing nothing.
                if ((isClass == 1 && classList == null) || (isClass != 1 && livePlayback == null)) {
                    break;
                }
                // tabIndex picks video or lecture caching. Each path runs a prepare step that ends
                // in a server request, and the download itself starts in that request's reply
                // handler.
                if (tabIndex == 1) {
                    startVideoDownload();//缓存视频
                } else if (tabIndex == 2) {
                    startKejianDownload(); //缓存课件
                }

                break;
        }
    }

    /**
     * 批量请求视频地址
     */
    public void requestVideoUrls(String channelnumber) {
        // Despite its name, the parameter receives the '|'-joined item IDs built by a prepare
        // step, and the reply supplies the URLs for those items. The download definition stored in
        // AppPrefs is sent along with them.
        Map<String, String> params = new HashMap<>();
        params.put("courseid", course.getId());
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("definition", AppPrefs.getInstance().getDownloadDefinition(context));//视频分辨率
        params.put("channelnumber", channelnumber);
        params.put("type", model);

        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/knowPoint/getVideocodeBatch", "【章节课】批量获取视频地址",
                params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject JSONObject = new JSONObject(response.toString());
                            int errcode = JSONObject.optInt("errcode");
                            String errmsg = JSONObject.optString("errmsg");
                            if (errcode == 0) {
                                // Source 3 reads bjy_list and any other source reads list. In both
                                // cases the launch step is picked by the same isClass and grade
                                // tests used in startVideoDownload, so it reads the list its
                                // prepare step just filled. A reply without the expected key
                                // starts no download.
                                if (videoSource == 3) { //百家云
                                    if (JSONObject.has("bjy_list")) {
                                        JSONArray jsonArray = JSONObject.optJSONArray("bjy_list");
                                        if (jsonArray != null) {
                                            // The three lists are cleared only when bjy_list
                                            // parses as an array, then refilled in reply order.
                                            bjcLiveTokenLists.clear();
                                            bjcLiveVidLists.clear();
                                            bjcLiveChannelLists.clear();
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = jsonArray.optJSONObject(i);
                                                JSONObject entryParams = object.optJSONObject("parameters");
                                                bjcLiveVidLists.add(entryParams.optString("vid"));
                                                bjcLiveTokenLists.add(entryParams.optString("token"));
                                                bjcLiveChannelLists.add(object.optString("channelnumber"));
                                            }
                                        }
                                        if (isClass == 1) {
                                            launchClassVideoDownload();
                                        } else {
                                            if (grade == 2) {
                                                launchLiveVideoDownload2();
                                            } else if (grade == 3) {
                                                launchLiveVideoDownload();
                                            }
                                        }
                                    }
                                } else {
                                    if (JSONObject.has("list")) {
                                        JSONArray jsonArray = JSONObject.optJSONArray("list");
                                        // urlList is emptied first and refilled only for a
                                        // non-empty list, so URLs of an earlier batch are never
                                        // reused.
                                        urlList.clear();
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            parseUrls(jsonArray);
                                        }
                                        if (isClass == 1) {
                                            launchClassVideoDownload();
                                        } else {
                                            if (grade == 2) {
                                                launchLiveVideoDownload2();
                                            } else if (grade == 3) {
                                                launchLiveVideoDownload();
                                            }
                                        }
                                    }
                                }

                            } else if (errcode == 10004) {// 随课进度不同步错误
                                // Error 10004 shows a dialog whose confirm button opens the
                                // services screen for this course with upcoursetag 1 and fromid 2.
                                // Its cancel button only dismisses loading.
                                context.getResources();
                                showDialogWithCancelable("升级题库", errmsg, "升级题库", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int activeType, View view) {
                                        startActivity(new Intent(context, SelectServicesActivity.class)
                                                .putExtra("upcoursetag", 1)
                                                .putExtra("fromid", 2)
                                                .putExtra("courseId", course.getId()));
                                    }
                                }, "放弃",new ConfirmDialog.DialogButtonListener(){

                                    @Override
                                    public void onButtonClick(int whichButton, View view) {
                                       dismissLoading();
                                    }
                                } , true);
                            } else if(errcode == 10003){
                                // Error 10003 offers to open the agreement screen for this course;
                                // the back button only dismisses loading.
                                getResources();
                                showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new ConfirmDialog.DialogButtonListener() {

                                    @Override
                                    public void onButtonClick(int whichButton, View view) {
                                        context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", course.getId()).putExtra("from", false));
                                    }
                                },"返 回",new ConfirmDialog.DialogButtonListener(){
                                    @Override
                                    public void onButtonClick(int whichButton, View view) {
                                        dismissLoading();
                                    }
                                } , true);
                            }else {
                                // Any other nonzero code shows the server's errmsg as a toast.
                                showToast(errmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure no list is changed and no download starts; only a
                        // toast is shown.
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    /**
     * 请求课件列表
     */
    public void requestKejianList(String channelnumber) {
        // Lecture counterpart of requestVideoUrls. It sends the '|'-joined IDs from a lecture
        // prepare step and, on errcode 0 with a list key, refills kejianUrlLists and starts the
        // matching lecture launch step. There is no separate path for video source 3, and error
        // codes 10004 and 10003 get the same dialogs as in the video request.
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("channelnumber", channelnumber);
        params.put("courseid", course.getId());
        params.put("type", model);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/knowPoint/getKejianList", "【章节课】批量获取讲义地址",
                params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject JSONObject = new JSONObject(response.toString());
                            int errcode = JSONObject.optInt("errcode");
                            String errmsg = JSONObject.optString("errmsg");
                            if (errcode == 0) {
                                if (JSONObject.has("list")) {
                                    JSONArray jsonArray = JSONObject.optJSONArray("list");
                                    // Cleared before parsing, so an empty array leaves the list
                                    // empty rather than holding URLs from an earlier request.
                                    kejianUrlLists.clear();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        //解析URL列表
                                        parseKejianUrls(jsonArray);
                                    }
                                    if (isClass == 1) {
                                        launchClassKejianDownload();
                                    } else {
                                        if (grade == 2) {
                                            launchLiveKejianDownload2();
                                        } else if (grade == 3) {
                                            launchLiveKejianDownload();
                                        }
                                    }
                                }
                            } else if (errcode == 10004) {// 随课进度不同步错误
                                context.getResources();
                                showDialogWithCancelable("升级题库", errmsg, "升级题库", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int activeType, View view) {
                                        startActivity(new Intent(context, SelectServicesActivity.class)
                                                .putExtra("upcoursetag", 1)
                                                .putExtra("fromid", 2)
                                                .putExtra("courseId", course.getId()));
                                    }
                                }, "放弃",new ConfirmDialog.DialogButtonListener(){

                                    @Override
                                    public void onButtonClick(int whichButton, View view) {
                                        dismissLoading();
                                    }
                                } , true);
                            }else if(errcode == 10003){
                                getResources();
                                showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new ConfirmDialog.DialogButtonListener() {

                                    @Override
                                    public void onButtonClick(int whichButton, View view) {
                                        context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", course.getId()).putExtra("from", false));
                                    }
                                },"返 回",new ConfirmDialog.DialogButtonListener(){
                                    @Override
                                    public void onButtonClick(int whichButton, View view) {
                                        dismissLoading();
                                    }
                                } , true);
                            }else {
                                showToast(errmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    /**
     * Reads the url field of each array item, URL-decodes it as UTF-8 and appends it in reply
     * order; on a decoding failure the raw string is kept. An item without url adds an empty
     * string, so positions stay aligned. Example: "a%2Fb.mp4" becomes "a/b.mp4".
     */
    private void parseUrls(JSONArray jsonArray) {
        if (urlList != null && urlList.size() > 0) {
            urlList.clear();
        }
        for (int i = 0; i < jsonArray.length(); i ++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String url = jsonObject.optString("url");
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            urlList.add(url);
        }
    }

    /**
     * 解析课件URLS[{kejian=课件地址, channelnumber=...}]
     * @param jsonArray
     */
    private void parseKejianUrls(JSONArray jsonArray) {
        // Same as parseUrls, but reading the kejian field of each item into kejianUrlLists.
        if (kejianUrlLists != null && kejianUrlLists.size() > 0) {
            kejianUrlLists.clear();
        }
        for (int i = 0; i < jsonArray.length(); i ++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String url = jsonObject.optString("kejian");
            String channelnumber = jsonObject.optString("channelnumber");
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            kejianUrlLists.add(url);
        }
    }
    /**
     * 视频缓存
     */
    private void startVideoDownload() {
        // Chooses the prepare step. Chapter courses use third-level chapter items, live grade 2
        // uses second-level live items and grade 3 uses third-level ones; any other live grade
        // does nothing.
        if (isClass == 1) {
            prepareClassVideos();
        } else {
            if (grade == 2) {
                prepareLiveVideos2();
            } else if (grade == 3) {
                prepareLiveVideos();
            }
        }
    }


    /**
     * 准备章节课视频下载列表
     */
    private void prepareClassVideos() {
        // classVideos is rebuilt from scratch on each tap, so items from an earlier tap are not
        // sent twice.
        if (classVideos.size() > 0) {
            classVideos.clear();
        }
        List<ClassListBaen.FstBean.SndBean.TrdBean> allVideos =
                new ArrayList<ClassListBaen.FstBean.SndBean.TrdBean>(); //选中的章节课视频列表
        //已购买权限过滤满足条件的知识点
        for (int i = 0; i < classList.getFst().size(); i ++) {
            // Collects every trd item that is bought (isbuy "1") or free (isfree 1), in tree
            // order, so the final list and the joined IDs follow the order shown on screen.
            ClassListBaen.FstBean fstBean = classList.getFst().get(i);
            for (int j = 0; j < fstBean.getSnd().size(); j ++) {
                ClassListBaen.FstBean.SndBean sndBean = fstBean.getSnd().get(j);
                for (int k = 0; k < sndBean.getTrd().size(); k ++) {
                    ClassListBaen.FstBean.SndBean.TrdBean trdBean = sndBean.getTrd().get(k);
                    if (TextUtils.equals(trdBean.getIsbuy(), "1") ||
                            trdBean.getIsfree() == 1){
                        allVideos.add(trdBean);
                    }
                }
            }
        }
        classVideos.addAll(allVideos);
        // Drops items already finished. For source 3 an item matches a VOD finished entry by tvid;
        // otherwise it matches a regular finished video by urlid. After each removal i = -1
        // restarts the scan so the shifted element is checked.
        if (videoSource == 3) {//百家云视频
            for (int i = 0; i < classVideos.size(); i ++) {
                ClassListBaen.FstBean.SndBean.TrdBean trdBean = classVideos.get(i);
                for (int j = 0; j < baijiayunFinished.size(); j ++) {
                    BaijiayunDownloadInfo baijiayunDownloadInfo = baijiayunFinished.get(j);
                    String tvid = baijiayunDownloadInfo.getTvid();
                    if (TextUtils.equals(trdBean.getId(), tvid)) {
                        classVideos.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
            //判断是否超过100
            if (classVideos.size() > 100 - baijiayunFinished.size()) {
                // Trims from the end until finished plus new is at most 100; the loop header keeps
                // i at the last index, and the size check stops it on an empty list. Example: 95
                // finished and 8 candidates leave the first 5; 100 or more finished empty the
                // list.
                for (int i = classVideos.size() - 1; i < classVideos.size(); i = classVideos.size() - 1) {
                        if (classVideos.size() > 0 && classVideos.size() > 100 - baijiayunFinished.size()) {
                        classVideos.remove(i);
                    } else {
                        break;
                    }
                }
            }
            // An empty list stops here. With 100 or more finished the user is told about the
            // limit; otherwise nothing is shown, because everything is already downloaded or
            // nothing is permitted.
            if (classVideos.size() < 1) {
                if (baijiayunFinished.size() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个视频," +
                            "\n如果还需要下载视频，" +
                            "\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                return;//没有待缓存的视频则返回
            }
        } else {
            // Same dedupe, cap and empty checks as above, but against the regular finished videos,
            // matched by urlid.
            for (int i = 0; i < classVideos.size(); i ++) {
                ClassListBaen.FstBean.SndBean.TrdBean trdBean = classVideos.get(i);
                for (int j = 0; j < cachedVideos.size(); j ++) {
                    DownloadVideoInfo downloadVideoInfo = cachedVideos.get(j);
                    String urlid = downloadVideoInfo.getUrlid();
                    if (TextUtils.equals(trdBean.getId(), urlid)) {
                        classVideos.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
            if (classVideos.size() > 100 - cachedVideos.size()) {
                for (int i = classVideos.size() - 1; i < classVideos.size(); i = classVideos.size() - 1) {
                    if (classVideos.size() > 0 && classVideos.size() > 100 - cachedVideos.size()) {
                        classVideos.remove(i);
                    } else {
                        break;
                    }
                }
            }
            if (classVideos.size() < 1) {
                if (cachedVideos.size() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个视频," +
                            "\n如果还需要下载视频，" +
                            "\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                return;//没有待缓存的视频则返回
            }
        }


        // Joins the IDs with '|' and no leading separator, since remove_tag is false only on the
        // first pass. Example: IDs 7, 9 and 12 give "7|9|12".
        StringBuffer buffer = new StringBuffer();
        boolean remove_tag = false;
        for (int i = 0; i < classVideos.size(); i ++) {
            if (remove_tag != false && classVideos.size() > 0 && !classVideos.toString().endsWith("|")) {
                buffer.append("|");
            }
            remove_tag = true;
            buffer.append(classVideos.get(i).getId());
        }
        String joinedIds = buffer.toString();

        //请求视频地址
        selectedIds = joinedIds;
        // The reply handler in requestVideoUrls calls launchClassVideoDownload, which reads
        // classVideos again. classVideos therefore has to stay unchanged between this call and the
        // reply.
        requestVideoUrls(selectedIds);
    }

    /**
     * 章节课视频缓存
     */
    private void launchClassVideoDownload() {
        // Reads the network type right before the hand-off, so onWifi reflects the connection at
        // download time.
        checkWifi();
        // Titles and IDs are built from classVideos in list order, matching the order of the IDs
        // that were sent.
        ArrayList<String> titleList = new ArrayList<String>();
        ArrayList<String> vidList = new ArrayList<String>();
        for (int i = 0; i < classVideos.size(); i ++) {
            titleList.add(classVideos.get(i).getName());
            vidList.add(classVideos.get(i).getId());
        }
        // Source 3 passes the three parallel VOD lists to DownloadConfirmHelper; other sources
        // pass urlList to VideoCacheBatch with the same titles and IDs.
        if (videoSource == 3) {//百家云视频
            DownloadConfirmHelper.confirmAndDownload(this, onWifi, bjcLiveChannelLists,
                    bjcLiveVidLists, bjcLiveTokenLists, titleList, course.getTitle(), model,
                    modelTitle, true, DownloadType.Video);
        } else {
            VideoCacheBatch.cacheVideosWithTitle(this, onWifi, urlList, titleList, vidList,
                    course.getTitle(), model, modelTitle,true);
        }

    }

    /**
     * 准本直播视频缓存(第三级)
     */
    private void prepareLiveVideos() {
        // Third-level live counterpart of prepareClassVideos. It collects bought or free
        // TwolistBean items (isfree compared as the string "1"), drops those whose vid matches a
        // finished entry, caps the batch at 100 and sends the joined vids.
        if (liveTwoLists.size() > 0) {
            liveTwoLists.clear();
        }
        List<LivePlayback.ListBean.OnelistBean.TwolistBean> allVideos =
                new ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean>(); //选中的直播视频列表
        //已购买权限过滤满足条件的知识点
        for (int i = 0; i < livePlayback.getList().size(); i ++) {
            LivePlayback.ListBean listBean = livePlayback.getList().get(i);
            for (int j = 0; j < listBean.getOnelist().size(); j ++) {
                LivePlayback.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                for (int k = 0; k < onelistBean.getTwolist().size(); k ++) {
                    LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = onelistBean.getTwolist().get(k);
                    if (TextUtils.equals(twolistBean.getIsbuy(), "1") ||
                            TextUtils.equals(twolistBean.getIsfree(), "1")){
                        allVideos.add(twolistBean);
                    }
                }
            }
        }
        liveTwoLists.addAll(allVideos);
        if (videoSource == 3) {
            for (int i = 0; i < liveTwoLists.size(); i ++) {
                LivePlayback.ListBean.OnelistBean.TwolistBean  twolistBean = liveTwoLists.get(i);
                for (int j = 0; j < baijiayunFinished.size(); j ++) {
                    BaijiayunDownloadInfo baijiayunDownloadInfo = baijiayunFinished.get(j);
                    String tvid = baijiayunDownloadInfo.getTvid();

                    // Live items are matched by vid here, where chapter items use id; the finished
                    // entry's tvid is the field compared for source 3.
                    if (TextUtils.equals(twolistBean.getVid(), tvid)) {
                        liveTwoLists.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
            //判断是否超过100
            if (liveTwoLists.size() > 100 - baijiayunFinished.size()) {
                // Same trim from the end: with 40 VOD finished and 70 candidates the limit is 60,
                // so the last 10 are removed.
                for (int i = liveTwoLists.size() - 1; i < liveTwoLists.size(); i = liveTwoLists.size() - 1) {
                    if (liveTwoLists.size() > 0 && liveTwoLists.size() > 100 - baijiayunFinished.size()) {
                        liveTwoLists.remove(i);
                    } else {
                        break;
                    }
                }
            }
            if (liveTwoLists.size() < 1) {
                if (baijiayunFinished.size() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个视频," +
                            "\n如果还需要下载视频，" +
                            "\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                return;//没有待缓存的视频则返回
            }
        } else {
            // Non-VOD sources compare vid against urlid of the regular finished videos.
            for (int i = 0; i < liveTwoLists.size(); i ++) {
                LivePlayback.ListBean.OnelistBean.TwolistBean  twolistBean = liveTwoLists.get(i);
                for (int j = 0; j < cachedVideos.size(); j ++) {
                    DownloadVideoInfo downloadVideoInfo = cachedVideos.get(j);
                    String urlid = downloadVideoInfo.getUrlid();

                    if (TextUtils.equals(twolistBean.getVid(), urlid)) {
                        liveTwoLists.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
            //判断是否超过100
            if (liveTwoLists.size() > 100 - cachedVideos.size()) {
                for (int i = liveTwoLists.size() - 1; i < liveTwoLists.size(); i = liveTwoLists.size() - 1) {
                    if (liveTwoLists.size() > 0 && liveTwoLists.size() > 100 - cachedVideos.size()) {
                        liveTwoLists.remove(i);
                    } else {
                        break;
                    }
                }
            }
            if (liveTwoLists.size() < 1) {
                if (cachedVideos.size() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个视频," +
                            "\n如果还需要下载视频，" +
                            "\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                return;//没有待缓存的视频则返回
            }
        }

        // Joins the vids with '|' in list order, the same order launchLiveVideoDownload later uses
        // for titles.
        StringBuffer buffer = new StringBuffer();
        boolean remove_tag = false;
        for (int i = 0; i < liveTwoLists.size(); i ++) {
            if (remove_tag != false && liveTwoLists.size() > 0 && !liveTwoLists.toString().endsWith("|")) {
                buffer.append("|");
            }
            remove_tag = true;
            buffer.append(liveTwoLists.get(i).getVid());
        }
        String joinedIds = buffer.toString();

        //请求视频地址
        selectedIds = joinedIds;
        requestVideoUrls(selectedIds);
    }

    /**
     * 直播视频缓存(第三级)
     */
    private void launchLiveVideoDownload() {
        // Same hand-off as launchClassVideoDownload but over liveTwoLists, with getTitle for the
        // titles and getVid for the IDs.
        checkWifi();
        ArrayList<String> titleList = new ArrayList<String>();
        ArrayList<String> vidList = new ArrayList<String>();
        for (int i = 0; i < liveTwoLists.size(); i ++) {
            titleList.add(liveTwoLists.get(i).getTitle());
            vidList.add(liveTwoLists.get(i).getVid());
        }
        if (videoSource == 3) {//百家云视频
            DownloadConfirmHelper.confirmAndDownload(this, onWifi, bjcLiveChannelLists,
                    bjcLiveVidLists, bjcLiveTokenLists, titleList, course.getTitle(), model,
                    modelTitle, true, DownloadType.Video);
        } else {
            VideoCacheBatch.cacheVideosWithTitle(this, onWifi, urlList, titleList, vidList,
                    course.getTitle(), model, modelTitle, true);
        }

    }

    /**
     * 准备直播视频缓存（第二级）
     */
    private void prepareLiveVideos2() {
        // Second-level version used for grade 2: each permitted OnelistBean becomes one download,
        // and its vid is what gets matched against finished entries and sent.
        if (liveOneLists.size() > 0) {
            liveOneLists.clear();
        }
        List<LivePlayback.ListBean.OnelistBean> allVideos =
                new ArrayList<LivePlayback.ListBean.OnelistBean>(); //选中的直播视频列表
        //已购买权限过滤满足条件的知识点
        for (int i = 0; i < livePlayback.getList().size(); i ++) {
            LivePlayback.ListBean listBean = livePlayback.getList().get(i);
            for (int j = 0; j < listBean.getOnelist().size(); j ++) {
                LivePlayback.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                if (TextUtils.equals(onelistBean.getIsbuy(), "1") ||
                        TextUtils.equals(onelistBean.getIsfree(), "1")){
                    allVideos.add(onelistBean);
                }
            }
        }
        liveOneLists.addAll(allVideos);
        if (videoSource == 3) {
            for (int i = 0; i < liveOneLists.size(); i ++) {
                LivePlayback.ListBean.OnelistBean  onelistBean = liveOneLists.get(i);
                for (int j = 0; j < baijiayunFinished.size(); j ++) {
                    BaijiayunDownloadInfo baijiayunDownloadInfo = baijiayunFinished.get(j);
                    String tvid = baijiayunDownloadInfo.getTvid();

                    if (TextUtils.equals(onelistBean.getVid(), tvid)) {
                        liveOneLists.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
            //判断是否超过100
            if (liveOneLists.size() > 100 - baijiayunFinished.size()) {
                // Trims from the end until VOD finished plus new is at most 100.
                for (int i = liveOneLists.size() - 1; i < liveOneLists.size(); i = liveOneLists.size() - 1) {
                    if (liveOneLists.size() > 0 && liveOneLists.size() > 100 - baijiayunFinished.size()) {
                        liveOneLists.remove(i);
                    } else {
                        break;
                    }
                }
            }
            if (liveOneLists.size() < 1) {
                if (baijiayunFinished.size() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个视频," +
                            "\n如果还需要下载视频，" +
                            "\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                return;//没有待缓存的视频则返回
            }
        } else {
            // Non-VOD sources compare vid against urlid of the regular finished videos, as in the
            // third-level step.
            for (int i = 0; i < liveOneLists.size(); i ++) {
                LivePlayback.ListBean.OnelistBean  onelistBean = liveOneLists.get(i);
                for (int j = 0; j < cachedVideos.size(); j ++) {
                    DownloadVideoInfo downloadVideoInfo = cachedVideos.get(j);
                    String urlid = downloadVideoInfo.getUrlid();

                    if (TextUtils.equals(onelistBean.getVid(), urlid)) {
                        liveOneLists.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
            //判断是否超过100
            if (liveOneLists.size() > 100 - cachedVideos.size()) {
                for (int i = liveOneLists.size() - 1; i < liveOneLists.size(); i = liveOneLists.size() - 1) {
                    if (liveOneLists.size() > 0 && liveOneLists.size() > 100 - cachedVideos.size()) {
                        liveOneLists.remove(i);
                    } else {
                        break;
                    }
                }
            }
            if (liveOneLists.size() < 1) {
                if (cachedVideos.size() >= 100) {
                    CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个视频," +
                            "\n如果还需要下载视频，" +
                            "\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                return;//没有待缓存的视频则返回
            }
        }

        // Joins the second-level vids with '|' for the URL request.
        StringBuffer buffer = new StringBuffer();
        boolean remove_tag = false;
        for (int i = 0; i < liveOneLists.size(); i ++) {
            if (remove_tag != false && liveOneLists.size() > 0 && !liveOneLists.toString().endsWith("|")) {
                buffer.append("|");
            }
            remove_tag = true;
            buffer.append(liveOneLists.get(i).getVid());
        }
        String joinedIds = buffer.toString();

        //请求视频地址
        selectedIds = joinedIds;
        requestVideoUrls(selectedIds);

    }

    /**
     * 直播视频缓存(第二级)
     */
    private void launchLiveVideoDownload2() {
        // Same hand-off as launchLiveVideoDownload but over liveOneLists.
        checkWifi();
        ArrayList<String> titleList = new ArrayList<String>();
        ArrayList<String> vidList = new ArrayList<String>();
        for (int i = 0; i < liveOneLists.size(); i ++) {
            titleList.add(liveOneLists.get(i).getTitle());
            vidList.add(liveOneLists.get(i).getVid());
        }
        if (videoSource == 3) {//百家云视频
            DownloadConfirmHelper.confirmAndDownload(this, onWifi, bjcLiveChannelLists,
                    bjcLiveVidLists, bjcLiveTokenLists, titleList, course.getTitle(), model,
                    modelTitle, true, DownloadType.Video);
        } else {
            VideoCacheBatch.cacheVideosWithTitle(this, onWifi, urlList, titleList, vidList,
                    course.getTitle(), model, modelTitle, true);
        }

    }

    /**
     * 课件缓存
     */
    private void startKejianDownload() {
        // Lecture version of startVideoDownload, with the same isClass and grade choice; any other
        // live grade does nothing.
        if (isClass == 1) {
            prepareClassKejians();
        } else {
            if (grade == 2) {
                prepareLiveKejians2();
            } else if (grade == 3) {
                prepareLiveKejians();
            }
        }
    }

    /**
     * 准备待缓存章节课课件列表
     */
    private void prepareClassKejians() {
        // Lecture version of prepareClassVideos. The same permitted chapter items are checked
        // against finished PDFs by urlid, whatever the video source, and capped so finished PDFs
        // plus new ones stay at most 100.
        if (classKejians.size() > 0) {
            classKejians.clear();
        }
        List<ClassListBaen.FstBean.SndBean.TrdBean> allVideos =
                new ArrayList<ClassListBaen.FstBean.SndBean.TrdBean>(); //选中的章节课课件列表
        //已购买权限过滤满足条件的知识点
        for (int i = 0; i < classList.getFst().size(); i ++) {
            ClassListBaen.FstBean fstBean = classList.getFst().get(i);
            for (int j = 0; j < fstBean.getSnd().size(); j ++) {
                ClassListBaen.FstBean.SndBean sndBean = fstBean.getSnd().get(j);
                for (int k = 0; k < sndBean.getTrd().size(); k ++) {
                    ClassListBaen.FstBean.SndBean.TrdBean trdBean = sndBean.getTrd().get(k);
                    if (TextUtils.equals(trdBean.getIsbuy(), "1") ||
                            trdBean.getIsfree() == 1){
                        allVideos.add(trdBean);
                    }
                }
            }
        }
        classKejians.addAll(allVideos);
        // After each removal i = -1 restarts the scan so the shifted element is checked.
        for (int i = 0; i < classKejians.size(); i ++) {
            ClassListBaen.FstBean.SndBean.TrdBean trdBean = classKejians.get(i);
            for (int j = 0; j < pdfFinished.size(); j ++) {
                DownloadPDFInfo downloadPDFInfo = pdfFinished.get(j);
                String urlid = downloadPDFInfo.getUrlid();
                if (TextUtils.equals(trdBean.getId(), urlid)) {
                    classKejians.remove(i);
                    i = -1;
                    break;
                }
            }
        }
        //判断是否超过100
        if (classKejians.size() > 100 - pdfFinished.size()) {
            // Trims from the end; e.g. 98 finished PDFs and 5 candidates leave the first 2.
            for (int i = classKejians.size() - 1; i < classKejians.size(); i = classKejians.size() - 1) {
                if (classKejians.size() > 0 && classKejians.size() > 100 - pdfFinished.size()) {
                    classKejians.remove(i);
                } else {
                    break;
                }
            }
        }
        // With 100 or more finished PDFs the lecture limit message is shown; an empty list for any
        // other reason returns silently.
        if (classKejians.size() < 1) {
            if (pdfFinished.size() >= 100) {
                CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个课件," +
                        "\n如果还需要下载课件，" +
                        "\n请先到离线缓存管理界面删除已经看过的课件！", Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            return;//没有待缓存的课件则返回
        }

        // Joins the chapter ids with '|'; the result is stored in selectedVids even though these
        // are chapter ids.
        StringBuffer buffer = new StringBuffer();
        boolean remove_tag = false;
        for (int i = 0; i < classKejians.size(); i ++) {
            if (remove_tag != false && classKejians.size() > 0 && !classKejians.toString().endsWith("|")) {
                buffer.append("|");
            }
            remove_tag = true;
            buffer.append(classKejians.get(i).getId());
        }
        String joinedIds = buffer.toString();

        //请求课件列表
        selectedVids = joinedIds;
        // The reply handler in requestKejianList calls launchClassKejianDownload, which reads
        // classKejians again.
        requestKejianList(selectedVids);
    }

    /**
     * 章节课课件缓存
     */
    private void launchClassKejianDownload() {
        // Reads the network type just before handing off the batch.
        checkWifi();
        // Pairs titles and IDs from classKejians with kejianUrlLists by position and passes them
        // to PdfCacheBatch.
        ArrayList<String> titleList = new ArrayList<String>();
        ArrayList<String> vidList = new ArrayList<String>();
        for (int i = 0; i < classKejians.size(); i ++) {
            titleList.add(classKejians.get(i).getName());
            vidList.add(classKejians.get(i).getId());
        }
        //下载选中的讲义
        PdfCacheBatch.cacheLecturesWithTitle(this, onWifi, kejianUrlLists, titleList, vidList,
                course.getTitle(), model, modelTitle, true);
    }

    /**
     * 准备直播课件缓存列表（第三级）
     */
    private void prepareLiveKejians() {
        // Third-level live lecture version: permitted TwolistBean items are deduped against
        // finished PDFs by vid, capped at 100 and sent as joined vids.
        if (liveTwoKejians.size() > 0) {
            liveTwoKejians.clear();
        }
        List<LivePlayback.ListBean.OnelistBean.TwolistBean> allVideos =
                new ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean>(); //选中的直播课件列表
        //已购买权限过滤满足条件的知识点
        for (int i = 0; i < livePlayback.getList().size(); i ++) {
            LivePlayback.ListBean listBean = livePlayback.getList().get(i);
            for (int j = 0; j < listBean.getOnelist().size(); j ++) {
                LivePlayback.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                for (int k = 0; k < onelistBean.getTwolist().size(); k ++) {
                    LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = onelistBean.getTwolist().get(k);
                    if (TextUtils.equals(twolistBean.getIsbuy(), "1") ||
                            TextUtils.equals(twolistBean.getIsfree(), "1")){
                        allVideos.add(twolistBean);
                    }
                }
            }
        }
        liveTwoKejians.addAll(allVideos);
        // After each removal i = -1 restarts the scan so the shifted element is checked.
        for (int i = 0; i < liveTwoKejians.size(); i ++) {
            LivePlayback.ListBean.OnelistBean.TwolistBean  twolistBean = liveTwoKejians.get(i);
            for (int j = 0; j < pdfFinished.size(); j ++) {
                DownloadPDFInfo downloadPDFInfo = pdfFinished.get(j);
                String urlid = downloadPDFInfo.getUrlid();
                if (TextUtils.equals(twolistBean.getVid(), urlid)) {
                    liveTwoKejians.remove(i);
                    i = -1;
                    break;
                }
            }
        }
        //判断是否超过100
        if (liveTwoKejians.size() > 100 - pdfFinished.size()) {
            // Trims from the end until finished PDFs plus new items are at most 100.
            for (int i = liveTwoKejians.size() - 1; i < liveTwoKejians.size(); i = liveTwoKejians.size() - 1) {
                if (liveTwoKejians.size() > 0 && liveTwoKejians.size() > 100 - pdfFinished.size()) {
                    liveTwoKejians.remove(i);
                } else {
                    break;
                }
            }
        }
        if (liveTwoKejians.size() < 1) {
            if (pdfFinished.size() >= 100) {
                CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个课件," +
                        "\n如果还需要下载课件，" +
                        "\n请先到离线缓存管理界面删除已经看过的课件！", Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            return;//没有待缓存的课件则返回
        }

        // Joins the vids with '|' for the lecture request.
        StringBuffer buffer = new StringBuffer();
        boolean remove_tag = false;
        for (int i = 0; i < liveTwoKejians.size(); i ++) {
            if (remove_tag != false && liveTwoKejians.size() > 0 && !liveTwoKejians.toString().endsWith("|")) {
                buffer.append("|");
            }
            remove_tag = true;
            buffer.append(liveTwoKejians.get(i).getVid());
        }
        String joinedIds = buffer.toString();

        //请求课件列表
        selectedVids = joinedIds;
        requestKejianList(selectedVids);
    }

    /**
     * 直播课件缓存（第三级）
     */
    private void launchLiveKejianDownload() {
        // Same hand-off as launchClassKejianDownload but over liveTwoKejians, using getTitle and
        // getVid.
        checkWifi();
        ArrayList<String> titleList = new ArrayList<String>();
        ArrayList<String> vidList = new ArrayList<String>();
        for (int i = 0; i < liveTwoKejians.size(); i ++) {
            titleList.add(liveTwoKejians.get(i).getTitle());
            vidList.add(liveTwoKejians.get(i).getVid());
        }
        //下载选中的讲义
        PdfCacheBatch.cacheLecturesWithTitle(this, onWifi, kejianUrlLists, titleList, vidList,
                course.getTitle(), model, modelTitle, true);
    }

    /**
     * 准备直播课件缓存列表（第二级）
     */
    private void prepareLiveKejians2() {
        // Second-level live lecture version for grade 2: permitted OnelistBean items are deduped
        // by vid against finished PDFs, capped at 100 and sent.
        if (liveOneKejians.size() > 0) {
            liveOneKejians.clear();
        }
        List<LivePlayback.ListBean.OnelistBean> allVideos =
                new ArrayList<LivePlayback.ListBean.OnelistBean>(); //选中的直播课件列表
        //已购买权限过滤满足条件的知识点
        for (int i = 0; i < livePlayback.getList().size(); i ++) {
            LivePlayback.ListBean listBean = livePlayback.getList().get(i);
            for (int j = 0; j < listBean.getOnelist().size(); j ++) {
                LivePlayback.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                if (TextUtils.equals(onelistBean.getIsbuy(), "1") ||
                            TextUtils.equals(onelistBean.getIsfree(), "1")){
                    allVideos.add(onelistBean);
                }
            }
        }
        liveOneKejians.addAll(allVideos);
        // After each removal i = -1 restarts the scan so the shifted element is checked.
        for (int i = 0; i < liveOneKejians.size(); i ++) {
            LivePlayback.ListBean.OnelistBean  onelistBean = liveOneKejians.get(i);
            for (int j = 0; j < pdfFinished.size(); j ++) {
                DownloadPDFInfo downloadPDFInfo = pdfFinished.get(j);
                String urlid = downloadPDFInfo.getUrlid();
                if (TextUtils.equals(onelistBean.getVid(), urlid)) {
                    liveOneKejians.remove(i);
                    i = -1;
                    break;
                }
            }
        }
        //判断是否超过100
        if (liveOneKejians.size() > 100 - pdfFinished.size()) {
            // Trims from the end until finished PDFs plus new items are at most 100.
            for (int i = liveOneKejians.size() - 1; i < liveOneKejians.size(); i = liveOneKejians.size() - 1) {
                if (liveOneKejians.size() > 0 && liveOneKejians.size() > 100 - pdfFinished.size()) {
                    liveOneKejians.remove(i);
                } else {
                    break;
                }
            }
        }
        if (liveOneKejians.size() < 1) {
            if (pdfFinished.size() >= 100) {
                CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个课件," +
                        "\n如果还需要下载课件，" +
                        "\n请先到离线缓存管理界面删除已经看过的课件！", Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            return;//没有待缓存的课件则返回
        }

        // Joins the second-level vids with '|' for the lecture request.
        StringBuffer buffer = new StringBuffer();
        boolean remove_tag = false;
        for (int i = 0; i < liveOneKejians.size(); i ++) {
            if (remove_tag != false && liveOneKejians.size() > 0 && !liveOneKejians.toString().endsWith("|")) {
                buffer.append("|");
            }
            remove_tag = true;
            buffer.append(liveOneKejians.get(i).getVid());
        }
        String joinedIds = buffer.toString();

        //请求课件列表
        selectedVids = joinedIds;
        requestKejianList(selectedVids);
    }

    /**
     * 直播课件缓存（第二级）
     */
    private void launchLiveKejianDownload2() {
        // Same hand-off as launchLiveKejianDownload but over liveOneKejians.
        checkWifi();
        ArrayList<String> titleList = new ArrayList<String>();
        ArrayList<String> vidList = new ArrayList<String>();
        for (int i = 0; i < liveOneKejians.size(); i ++) {
            titleList.add(liveOneKejians.get(i).getTitle());
            vidList.add(liveOneKejians.get(i).getVid());
        }
        //下载选中的讲义
        PdfCacheBatch.cacheLecturesWithTitle(this, onWifi, kejianUrlLists, titleList, vidList,
                course.getTitle(), model, modelTitle, true);
    }


    /**
     * 读取传入的课程和模块信息
     */
    private void initIntentData(Intent intent) {
        // A missing course extra falls back to the app's current course. Every request later calls
        // course.getId(), so one of the two has to be set.
        course = (HomeSelectCourse.CourseListBean) intent.getSerializableExtra("course");
        if(course==null){
            course =App.getAppInstance().currentCourse;
        }
        // model and isClass come from getIntent(), which in onCreate is the same intent passed in
        // as the parameter.
        model = getIntent().getStringExtra("model");
        isClass = getIntent().getIntExtra("isClass", 0);
        modelTitle = intent.getStringExtra("modeltitle");
        //请求视频源获取
        requestModuleSource(model);
    }

    /**
     * 获取视频源
     * @param model
     */
    private void requestModuleSource(String model) {
        // Asks for the video source of this module of the course. On errcode 0, videoSource takes
        // the reply's videosource, which optInt turns into 0 if the key is missing; later steps
        // only compare it with 3. Until a successful reply arrives, or if the request fails,
        // videoSource stays 1.
        Map<String, String> params = new HashMap<String, String>();
        params.put("module", model);
        params.put("courseid", course.getId());
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源", params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.optInt("errcode") == 0) {
                                videoSource = jsonObject.optInt("videosource");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    //遍历集合以获取已下载大小
    public void computeSize() {
        // Adds the file length of every regular video, PDF and VOD entry into downloadedSize,
        // skipping any manager that is null. It adds to the current value, so calling it again
        // adds the same lengths a second time.
        if (downloadManager != null) {
            for (int i = 0; i < downloadManager.getAllVideos().size(); i++) {
               downloadedSize += downloadManager.getAllVideos().get(i).getFileLength();
            }
            }

        if (pdfManager != null) {
            for (int i = 0; i < pdfManager.getAllPdfs().size(); i++) {
                downloadedSize += pdfManager.getAllPdfs().get(i).getFileLength();
            }
        }
        if (baijiayunManager != null) {
            for (int i = 0; i < baijiayunManager.getAllDownloadInfos().size(); i++) {
                downloadedSize += baijiayunManager.getAllDownloadInfos().get(i).getFileLength();
            }
        }
    }

    /**
     * 获取网络连接方式
     **/

    private void checkWifi() {
        // onWifi is true only when the active network reports TYPE_WIFI; every other type, mobile
        // included, gives false.
        ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            onWifi = true;//说明当前是WIFI网络
        } else {
            onWifi = false;
        }
    }


}
