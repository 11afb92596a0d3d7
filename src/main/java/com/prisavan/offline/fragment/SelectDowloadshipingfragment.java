/*
 * Shows a course's chapter tree for offline caching and starts video downloads from it, reading
 * and writing state held by its host ChapterClassDowloadActivity. A grade of "3" uses a
 * three-level tree (chapter, section, lesson) and a grade of "2" a two-level tree (chapter,
 * lesson). Tapping one lesson requests that video alone; tapping a chapter or section collects its
 * bought or free lessons that are not yet in the download list, caps them at 100 listed videos,
 * and requests them all at once. fetchVideoUrl posts the ids, stores the returned addresses or
 * tokens in fields, and sends VIDEO_CACHE to downloadHandler, which picks the single or batch path
 * from batchMode. A runnable reposted on the same handler polls the download managers every five
 * seconds to refresh cached flags, counters and the cache-all button.
 */
package com.prisavan.offline.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baijiayun.download.constant.DownloadType;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;
import com.prisavan.offline.CacheStorageUtil;
import com.prisavan.view.CustomToast;
import com.prisavan.view.ConfirmDialog;

import account.AppPrefs;
import app.download.StorageUtils;
import app.download.VideoCacheBatch;
import app.download.VideoCacheHelper;
import app.util.CachePathBuilder;
import app.util.VolleyHttpUtil;
import baijiayun.CacheVideoHelper;
import baijiayun.DownloadConfirmHelper;

import adapter2.ChapterListAdapter;
import adapter2.LessonListAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment reads course, term, chapter tree and download lists straight from its host
 * activity, so it works only inside a ChapterClassDowloadActivity; the cast in onCreate throws a
 * ClassCastException under any other host.
 */
@SuppressLint("ValidFragment")
public class SelectDowloadshipingfragment extends BaseFragmentNew
        implements ExpandableListView.OnGroupExpandListener, LessonListAdapter.OnGroupClickListener,
        ChapterListAdapter.OnGroupClickListener, ChapterListAdapter.OnChildClickListener, ChapterListAdapter.OnLessonClickListener {

    /**
     * Host activity captured in onCreate; every method here reaches shared download state through
     * it, so it must be set before onCreateView runs initList, which the fragment lifecycle order
     * guarantees.
     */
    private ChapterClassDowloadActivity activity;
    private ExpandableListView listView;

    /**
     * Only one of the two adapters is ever created, chosen by the term's grade in initList; the
     * other stays null, which is why refreshRunnable null-checks both before notifying.
     */
    private ChapterListAdapter thirdAdapter;
    private LessonListAdapter secondAdapter;

    /**
     * Refreshed by updateWifiState right before each download call and then passed to the download
     * helpers, so it reflects the network at download time, not at tap time.
     */
    private boolean isWifi;
    /**
     * False for a single-lesson tap and true for a chapter or section tap; the handler reads it
     * only when the response arrives, so it must be set before fetchVideoUrl is called.
     */
    private boolean batchMode = false;
    /**
     * Set by updateAllDownloadedFlag; true only when the count of matches against the active
     * download list equals the number of lessons in the tree, and decides whether the cache-all
     * button is enabled.
     */
    private boolean allDownloaded;

    /**
     * Single-lesson inputs: the tapped lesson's vid and a file name built from its chapter and
     * title, set before fetchVideoUrl and read later by startSingleDownload.
     */
    private String videoId;
    private String fileName;
    /**
     * Taken from the first entry of the server's url list by parseUrlList and used only by the
     * single-download path.
     */
    private String firstUrl;
    /**
     * Pipe-joined vids of the most recent batch request, for example "a|b|c" for three selected
     * lessons.
     */
    private String joinedVids;

    /**
     * Vid, token and channel number of the first entry in the server's bjy_list;
     * startSingleDownload reads only these when videoSource is 3.
     */
    private String bjyVid;
    private String bjyToken;
    private String channelNumber;

    /**
     * Filled by parseUrlList with the decoded url of each list entry, in response order; the batch
     * path for sources other than 3 passes it on whole.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    /**
     * Parallel lists filled from every bjy_list entry in response order, so index i of each list
     * describes the same entry; all three are cleared together at the start of each parse.
     */
    private ArrayList<String> bjyVidList = new ArrayList<>();
    private ArrayList<String> bjyTokenList = new ArrayList<>();
    private ArrayList<String> channelNumberList = new ArrayList<>();
    /**
     * Batch selection for the grade "3" tree, built by onGroupClick or onLessonClick and read
     * again by startGradeThreeDownload for titles and vids once the response has arrived.
     */
    private ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> selectedLessons = new ArrayList<>();
    /**
     * Batch selection for the grade "2" tree, built by onSecondGroupClick and read by
     * startGradeTwoDownload.
     */
    private ArrayList<ChaptersAndLessons.ListBean.OnelistBean> selectedChapters = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View shipingintogui = inflater.inflate(R.layout.selectdw_shiping_layout, container, false);
        listView = shipingintogui.findViewById(R.id.third_listview);
        //缺省布局
        listView.setEmptyView(shipingintogui.findViewById(R.id.nodownvideo));

        // initList attaches the adapter and listeners to listView, so listView must be assigned
        // before this call.
        initList(shipingintogui);
        // Starts the polling loop one second after the view is built; refreshRunnable then reposts
        // itself every five seconds until onDestroy clears the handler.
        downloadHandler.postDelayed(refreshRunnable, 1000);
        return shipingintogui;
    }


    /*获取到视频地址后开始下载的消息*/
    private static final int VIDEO_CACHE = 11;

    /*video相关处理*/
    Handler downloadHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment. VIDEO_CACHE is sent only
        // from fetchVideoUrl after the response has been parsed, so the fields and lists the
        // download methods read are already filled when this runs.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIDEO_CACHE://批量下载视频
                    if (batchMode) {
                        dispatchDownload();
                    } else {
                        // 下载视频
                        startSingleDownload();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Starts one download from the fields set by the last single-lesson tap and its response: for
     * videoSource 3 it passes channelNumber, bjyVid and bjyToken of the first returned entry,
     * otherwise firstUrl together with fileName and videoId.
     */
    private void startSingleDownload() {
        updateWifiState();
        if (activity.videoSource == 3) {
            CacheVideoHelper.cacheVideo(true, activity, isWifi, channelNumber, bjyVid, bjyToken,
                    fileName, activity.course.getTitle(), activity.classTerm.getModule(),
                    activity.classTerm.getTitle(), true, DownloadType.Video);
        } else {
            VideoCacheHelper.cacheVideoEncoded(activity, isWifi, firstUrl, fileName, videoId,
                    activity.classTerm.getModule(), activity.classTerm.getTitle(), true);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null here because a fragment is attached before onCreate runs.
        activity = (ChapterClassDowloadActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing everything with a null token clears both the self-reposting refreshRunnable and
        // any pending VIDEO_CACHE message, so neither runs against the activity after the fragment
        // is destroyed; without it the polling loop would repost indefinitely.
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Marks cached state before building the adapter so the first drawing of the list already
     * shows which nodes are downloaded. A grade other than "3" or "2" sets no adapter at all, and
     * the list then shows its empty view.
     */
    private void initList(View rootView) {
        markDownloadedState();
        updateAllDownloadedFlag();
        if (TextUtils.equals("3", activity.classTerm.getGrade())) {
            // Expanding one chapter collapses all others; see onGroupExpand.
            listView.setOnGroupExpandListener(this);
            // The adapter receives the activity's tree objects, on which markDownloadedState later
            // writes the isdownall flags it displays.
            thirdAdapter = new ChapterListAdapter(activity, activity.chaptersAndLessons);
            listView.setAdapter(thirdAdapter);
            thirdAdapter.setOnChildClickListener(this);
            thirdAdapter.setOnGroupClickListener(this);
            thirdAdapter.setOnLessonClickListener(this);
        } else if (TextUtils.equals("2", activity.classTerm.getGrade())) {
            // Grade "2": lesson taps arrive through the list view's own child-click listener
            // below, chapter taps through the adapter's group callback.
            secondAdapter = new LessonListAdapter(activity, activity.chaptersAndLessons);
            listView.setAdapter(secondAdapter);
            //设置LessonListAdapter子选项的监听
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // A single tap always clears batch mode so the handler later takes the
                    // single-download path.
                    batchMode = false;
                    ChaptersAndLessons.ListBean.OnelistBean onelistBean = activity.chaptersAndLessons.getList().get(groupPosition).getOnelist().get(childPosition);
                    videoId = onelistBean.getVid();
                    // The middle argument is null because this tree has no section level between
                    // chapter and lesson.
                    fileName = CachePathBuilder.buildFileName(activity.chaptersAndLessons.getList().get(groupPosition).getOne(), null, onelistBean.getTitle());
                    // Only lessons with either the bought or the free flag equal to "1" can be
                    // downloaded; any other lesson only gets a toast.
                    if (TextUtils.equals(onelistBean.getIsbuy(), "1") || TextUtils.equals(onelistBean.getIsfree(), "1")) {
                        // A lesson already cached locally gets a toast and no request is sent.
                        if (VideoCacheHelper.isVideoCached(context, videoId)) {
                            CustomToast toast = CustomToast.create(context, "您已缓存过该视频", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            fetchVideoUrl(videoId);
                        }
                    } else {
                        CustomToast toast = CustomToast.create(activity, "当前视频暂未购买，暂不支持下载~", Toast.LENGTH_SHORT);
                        toast.show();
                    }

                    // Returning true marks the click as handled so the list performs no default
                    // child handling.
                    return true;
                }
            });
            secondAdapter.setOnGroupClickListener(this);
        }


    }


    /**
     * Writes isdownall flags on the tree by matching each lesson vid against the active download
     * list: tvid of baijiayunInfoList entries when videoSource is 3, urlid of videoInfoList
     * entries otherwise. For grade "3" a section is flagged only when all its lessons match, and a
     * chapter only when all its sections are flagged; a section with no lessons keeps true.
     */
    private void markDownloadedState() {
        if (TextUtils.equals("3", activity.classTerm.getGrade())) {
            for (int i = 0; i < activity.chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean one = activity.chaptersAndLessons.getList().get(i);
                boolean all_cache = true;
                for (int j = 0; j < one.getOnelist().size(); j++) {
                    ChaptersAndLessons.ListBean.OnelistBean two = one.getOnelist().get(j);
                    // cache starts true per section and only ever flips to false, so one unmatched
                    // lesson clears the whole section.
                    boolean cache = true;
                    for (int k = 0; k < two.getTwolist().size(); k++) {
                        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean three = two.getTwolist().get(k);
                        if (activity.videoSource == 3) {
                            // Linear search: a match breaks out early, and reaching the last index
                            // without a match clears cache. Example with three entries and no
                            // match: at i1 = 2 the last-index check fires and sets false.
                            for (int i1 = 0; i1 < activity.baijiayunInfoList.size(); i1++) {
                                if (TextUtils.equals(activity.baijiayunInfoList.get(i1).getTvid(), three.getVid())) {
                                    break;
                                }
                                if (i1 == activity.baijiayunInfoList.size() - 1) {
                                    cache = false;
                                }
                            }
                            // An empty list never enters the loop above, so this check is what
                            // marks the lesson as not downloaded in that case.
                            if (activity.baijiayunInfoList == null || activity.baijiayunInfoList.size() < 1) {
                                cache = false;
                            }
                        } else {
                            for (int i1 = 0; i1 < activity.videoInfoList.size(); i1++) {
                                if (TextUtils.equals(activity.videoInfoList.get(i1).getUrlid(), three.getVid())) {
                                    break;
                                }
                                if (i1 == activity.videoInfoList.size() - 1) {
                                    cache = false;
                                }
                            }
                            if (activity.videoInfoList == null || activity.videoInfoList.size() < 1) {
                                cache = false;
                            }
                        }
                    }
                    // The flags are written on the shared tree objects, so the adapters show them
                    // on their next redraw.
                    two.setIsdownall(cache);
                    if (!cache) {
                        all_cache = false;
                    }
                }
                // all_cache is false as soon as any section of the chapter was left false.
                one.setIsdownall(all_cache);
            }
        }else if (TextUtils.equals("2", activity.classTerm.getGrade())){
            // Grade "2" runs the same search for each lesson directly under a chapter and writes
            // the result onto the chapter node.
            for (int i = 0; i < activity.chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean one = activity.chaptersAndLessons.getList().get(i);
                for (int j = 0; j < one.getOnelist().size(); j++) {
                    ChaptersAndLessons.ListBean.OnelistBean two = one.getOnelist().get(j);
                    boolean cache = true;
                    if (activity.videoSource == 3) {
                        for (int i1 = 0; i1 < activity.baijiayunInfoList.size(); i1++) {
                            if (TextUtils.equals(activity.baijiayunInfoList.get(i1).getTvid(), two.getVid())) {
                                break;
                            }
                            if (i1 == activity.baijiayunInfoList.size() - 1) {
                                cache = false;
                            }
                        }
                        if (activity.baijiayunInfoList == null || activity.baijiayunInfoList.size() < 1) {
                            cache = false;
                        }
                    } else {
                        for (int i1 = 0; i1 < activity.videoInfoList.size(); i1++) {
                            if (TextUtils.equals(activity.videoInfoList.get(i1).getUrlid(), two.getVid())) {
                                break;
                            }
                            if (i1 == activity.videoInfoList.size() - 1) {
                                cache = false;
                            }
                        }
                        if (activity.videoInfoList == null || activity.videoInfoList.size() < 1) {
                            cache = false;
                        }
                    }
                    one.setIsdownall(cache);

                }
            }
        }
    }


    /**
     * Polling step: reloads the download lists of the active source from the activity's managers
     * and recounts downloads on every run; only while the activity's tabIndex is 1 does it also
     * recompute flags, the bottom bar, the size texts, adapter contents and the cache-all button.
     * It reposts itself with a 5000 ms delay every time, whatever the tab.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Only the current source's two lists are reloaded; the other source's lists keep
            // whatever they last held.
            if (activity.videoSource == 3) {
                activity.baijiayunInfoList = activity.baijiayunDownloadManager.getAllDownloadInfos();
                activity.baijiayunCachedInfoList = activity.baijiayunDownloadManager.getUnfinishedDownloads();
            } else {
                activity.videoInfoList = activity.videoDownloadManager.getVideoInfoList();
                activity.cachedVideoInfoList = activity.videoDownloadManager.getCachedVideoInfoList();
            }
            // Sums the sizes of the three lists on the activity, e.g. 2 + 1 + 0 = 3; a positive
            // total is shown on the bottom bar and zero only resets it.
            activity.downloadCount = activity.cachedVideoInfoList.size() + activity.cachedPdfInfoList.size() + activity.baijiayunCachedInfoList.size();
            // Reset before activity.sumCachedBytes() runs on tab 1; the downloaded-size text below
            // then formats activity.cachedBytes.
            activity.cachedBytes = 0;
            //若处于离线下载界面，刷新下载进度
            if (activity.tabIndex == 1) {
                activity.sumCachedBytes();
                // Flags are recomputed from the freshly loaded lists before the adapters are
                // notified, so rows redraw with current state.
                markDownloadedState();
                updateAllDownloadedFlag();
                if (activity.downloadCount > 0) {
                    activity.downloadBottomBar.reset();
                    // showCount is guarded so a failure there is only logged and the reposting at
                    // the end of run still happens.
                    try {
                        activity.downloadBottomBar.showCount(activity.downloadCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    activity.downloadBottomBar.reset();
                }
                activity.downloadedSizeText.setText("已下载" + StorageUtils.formatFileSize(activity.cachedBytes));
                activity.remainingSizeText.setText("剩余" + CacheStorageUtil.formatSize(CacheStorageUtil.getAvailableSize(), false));
                if (thirdAdapter != null) {
                    thirdAdapter.notifyDataSetChanged();
                }
                if (secondAdapter != null) {
                    secondAdapter.notifyDataSetChanged();
                }
                // allDownloaded was just recomputed above: when true the cache-all button is
                // disabled and greyed, otherwise it is re-enabled with the theme colours.
                if (allDownloaded) {
                    activity.cacheAllText.setEnabled(false);
                    activity.cacheAllText.setTextColor(activity.getResources().getColor(R.color.gb3b3b3));
                    activity.cacheAllText.setBackgroundResource(R.drawable.shape_undown_all);
                } else {
                    activity.cacheAllText.setEnabled(true);
                    activity.cacheAllText.setTextColor(activity.getResources().getColor(R.color.theme_bar_title));
                    activity.cacheAllText.setBackgroundResource(R.drawable.delete_files_all_shape);
                }
            }
            // 延时刷新
            downloadHandler.postDelayed(this, 5000);
        }
    };

    /**
     * Flattens every lesson of the tree (through sections for grade "3", directly under chapters
     * for grade "2"), counts matches against the active download list, and sets allDownloaded when
     * the count equals the lesson total. Example: 5 lessons with 3 matches gives 3 != 5, so false;
     * an empty tree gives 0 == 0, so true. Any other grade leaves the flag unchanged.
     */
    private void updateAllDownloadedFlag() {
        if (TextUtils.equals("3", activity.classTerm.getGrade())) {
            ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> tempList = new ArrayList<>();
            for (int i = 0; i < activity.chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean one = activity.chaptersAndLessons.getList().get(i);
                for (int j = 0; j < one.getOnelist().size(); j++) {
                    ChaptersAndLessons.ListBean.OnelistBean two = one.getOnelist().get(j);
                    for (int k = 0; k < two.getTwolist().size(); k++) {
                        tempList.add(two.getTwolist().get(k));
                    }
                }
            }
            int isAllDownload = 0;
            // Each lesson is compared with every entry of the download list, and every matching
            // entry adds one to the count.
            for (int i = 0; i < tempList.size(); i++) {
                if (activity.videoSource == 3) {
                    for (int j = 0; j < activity.baijiayunInfoList.size(); j++) {
                        if (TextUtils.equals(activity.baijiayunInfoList.get(j).getTvid(), tempList.get(i).getVid())) {
                            isAllDownload = isAllDownload + 1;
                        }
                    }
                } else {
                    for (int j = 0; j < activity.videoInfoList.size(); j++) {
                        if (TextUtils.equals(activity.videoInfoList.get(j).getUrlid(), tempList.get(i).getVid())) {
                            isAllDownload = isAllDownload + 1;
                        }
                    }
                }

            }
            if (isAllDownload == tempList.size()) {
                allDownloaded = true;
            } else {
                allDownloaded = false;
            }


        } else if (TextUtils.equals("2", activity.classTerm.getGrade())) {
            // Grade "2" lessons are the Onelist entries of each chapter, so the same count is
            // taken one level higher.
            ArrayList<ChaptersAndLessons.ListBean.OnelistBean> tempList = new ArrayList<>();
            for (int i = 0; i < activity.chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean one = activity.chaptersAndLessons.getList().get(i);
                for (int j = 0; j < one.getOnelist().size(); j++) {
                    tempList.add(one.getOnelist().get(j));
                }
            }
            int isDownload = 0;
            for (int i = 0; i < tempList.size(); i++) {
                if (activity.videoSource == 3) {
                    for (int j = 0; j < activity.baijiayunInfoList.size(); j++) {
                        if (TextUtils.equals(activity.baijiayunInfoList.get(j).getTvid(), tempList.get(i).getVid())) {
                            isDownload = isDownload + 1;
                        }
                    }
                } else {
                    for (int j = 0; j < activity.videoInfoList.size(); j++) {
                        if (TextUtils.equals(activity.videoInfoList.get(j).getUrlid(), tempList.get(i).getVid())) {
                            isDownload = isDownload + 1;
                        }
                    }
                }

            }
            if (isDownload == tempList.size()) {
                allDownloaded = true;
            } else {
                allDownloaded = false;
            }
        }
    }

    /**
     * 通过网络请求从服务器获取视频地址信息。
     *
     * @param videoId 视频ID，批量时以"|"分隔
     */
    public void fetchVideoUrl(String videoId) {
        // 构建请求参数
        HashMap<String, String> params = new HashMap<>();

        // 将各个请求参数放入 HashMap 中
        params.put("courseid", activity.course.getId());                          // 课程ID
        // The same request serves one vid and a pipe-joined batch; the handler below fills the
        // fields for whichever path batchMode will select, so batchMode and the selection must
        // already be set when this method is called.
        params.put("uid", App.getAccount(context).getUid());                       // 用户ID
        params.put("sessionid", App.getAccount(context).getSessionid());           // 会话ID
        params.put("definition", AppPrefs.getInstance().getDownloadDefinition(context)); // 从 AppPrefs 获取下载清晰度
        params.put("channelnumber", videoId);                                      // 频道号（即视频ID）
        params.put("type", activity.classTerm.getModule());                        // 视频类型模块


        // 请求视频地址
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/knowPoint/getVideocodeBatch",
                "【章节课】批量获取视频地址", params, new Response.Listener<String>() {
                    // A JSONException anywhere in the body is only logged, so no message is sent
                    // and no download starts.
                    @Override
                    public void onResponse(String response) {
                        // 将响应结果转换为字符串
                        String responseString = response.toString();
                        try {
                            // 解析响应字符串
                            JSONObject result = new JSONObject(responseString);
                            int errCode = result.optInt("errcode");  // 错误码
                            String errMsg = result.optString("errmsg");  // 错误信息

                            if (errCode == 0) {  // 请求成功，errcode=0表示成功
                                // 针对不同的视频来源进行处理
                                if (activity.videoSource == 3) {  // 百家云视频（BJY）
                                    // A missing or null bjy_list sends no message, so nothing is
                                    // downloaded and the fields from any earlier response stay as
                                    // they were.
                                    if (result.has("bjy_list")) {
                                        JSONArray bjyList = result.optJSONArray("bjy_list");

                                        if (bjyList != null) {
                                            // 清空之前的列表数据
                                            bjyTokenList.clear();
                                            bjyVidList.clear();
                                            channelNumberList.clear();

                                            // 遍历百家云视频列表，提取相关数据
                                            for (int i = 0; i < bjyList.length(); i++) {
                                                JSONObject bean = bjyList.optJSONObject(i);
                                                JSONObject parameters = bean.optJSONObject("parameters");

                                                // 如果是第一个视频，获取其相关数据
                                                if (i == 0) {
                                                    // startSingleDownload reads only these first-entry
                                                    // values; the lists below hold every entry for the
                                                    // batch path.
                                                    bjyVid = parameters.optString("vid");  // 视频ID
                                                    bjyToken = parameters.optString("token");  // 视频Token
                                                    channelNumber = bean.optString("channelnumber");  // 频道号
                                                }

                                                // 将视频ID、Token和频道号添加到相应的列表
                                                bjyVidList.add(parameters.optString("vid"));
                                                bjyTokenList.add(parameters.optString("token"));
                                                channelNumberList.add(bean.optString("channelnumber"));
                                            }
                                            // 发送消息到Handler，开始视频下载或缓存
                                            downloadHandler.sendEmptyMessage(VIDEO_CACHE);
                                        }
                                    }
                                } else {  // 其他视频来源
                                    // For other sources the array goes through parseUrlList; a
                                    // missing or empty array sends no message.
                                    if (result.has("list")) {
                                        JSONArray jsonArray = result.optJSONArray("list");

                                        // 如果返回的数组不为空，解析视频URL列表
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            parseUrlList(jsonArray);
                                            // 发送消息到Handler，开始视频下载或缓存
                                            downloadHandler.sendEmptyMessage(VIDEO_CACHE);
                                        }
                                    }
                                }
                            } else if (errCode == 10004) {  // 需要升级题库
                                // 弹出升级提示对话框
                                context.getResources();
                                // Upgrade dialog: confirm opens SelectServicesActivity with the
                                // course id; cancel only dismisses the loading indicator.
                                activity.showDialogWithCancelable("升级题库", errMsg, "升级题库",
                                        new ConfirmDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(int buttonId, View view) {
                                                // 跳转到服务选择页面
                                                startActivity(new Intent(context, SelectServicesActivity.class)
                                                        .putExtra("upcoursetag", 1)  // 设置标签
                                                        .putExtra("fromid", 2)  // 设置来源
                                                        .putExtra("courseId", activity.course.getId()));  // 传递课程ID
                                            }
                                        }, "放弃", new ConfirmDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(int buttonId, View view) {
                                                // 关闭加载对话框
                                                dismissLoading();
                                            }
                                        }, true);
                            } else if (errCode == 10003) {  // 未签署协议
                                // 显示协议签署提示
                                getResources();
                                // Agreement dialog: confirm opens SignAnAgreementActivity for this
                                // course; back only dismisses the loading indicator.
                                activity.showDialogWithCancelable(
                                        null, "您还未签署相关协议，\n请签署后再来学习。",
                                        "立即签署", new ConfirmDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(int buttonId, View view) {
                                                // 跳转到签署协议页面
                                                context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                                        .putExtra("courseid", activity.course.getId())  // 传递课程ID
                                                        .putExtra("from", false));  // 设置来源
                                            }
                                        }, "返 回", new ConfirmDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(int buttonId, View view) {
                                                // 关闭加载对话框
                                                dismissLoading();
                                            }
                                        }, true);
                            } else {
                                // 显示错误信息
                                showMessageDialog(errMsg);
                            }
                        } catch (JSONException e) {
                            // 捕获解析错误并输出异常信息
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // A transport failure dismisses the loading indicator and shows the
                    // network-error string; no field changes and no download starts.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 关闭加载对话框
                        dismissLoading();
                        // 显示网络错误
                        showToast(R.string.network_error);
                    }
                });
    }

    /**
     * Rebuilds urlList from the response array, URL-decoding each url as UTF-8 and keeping
     * response order. Parsing stops at the first entry without a url key and keeps the entries
     * already added; if entry 0 lacks one, urlList stays empty and firstUrl keeps its old value. A
     * decoding failure is logged and the raw url is kept.
     */
    private void parseUrlList(JSONArray jsonArray) {
        if (urlList != null && urlList.size() > 0) {
            urlList.clear();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.optJSONObject(i);
            if (item.has("url")) {
                String url = item.optString("url");
                try {
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                urlList.add(url);
                // firstUrl is read from entry 0 as received, without the decoding applied to
                // urlList, and is what the single-download path passes to cacheVideoEncoded.
                firstUrl = jsonArray.optJSONObject(0).optString("url");
            } else {
                return;
            }
        }

    }

    /**
     * Wi-Fi only when an active network exists and its type is TYPE_WIFI; having no active network
     * counts as not Wi-Fi.
     */
    private void updateWifiState() {
        final ConnectivityManager mConnMan = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mConnMan.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.getType() == (ConnectivityManager.TYPE_WIFI)) {
            isWifi = true;
        } else {
            isWifi = false;
        }
    }


    /**
     * Keeps at most one chapter open: expanding chapter 2 of 4 collapses chapters 0, 1 and 3.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        int count = activity.chaptersAndLessons.getList().size();
        for (int i = 0; i < count; i++) {
            if (i != groupPosition) {
                listView.collapseGroup(i);
            }
        }
    }

    /**
     * Single-lesson tap in the grade "3" tree: checks the bought or free flags first, then the
     * local cache, and only then requests the one vid. fileName uses the chapter name and lesson
     * title and skips the section level.
     */
    @Override
    public void onChildClick3(int groupPosition, int childPosition, int lessonPosition) {
        batchMode = false;
        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean lesson = activity.chaptersAndLessons.getList().get(groupPosition).getOnelist().get(childPosition).getTwolist().get(lessonPosition);
        if (TextUtils.equals(lesson.getIsbuy(), "1") || TextUtils.equals(lesson.getIsfree(), "1")) {
            videoId = lesson.getVid();
            fileName = CachePathBuilder.buildFileName(activity.chaptersAndLessons.getList().get(groupPosition).getOne(), null, lesson.getTitle());
            if (VideoCacheHelper.isVideoCached(context, videoId)) {
                CustomToast toast = CustomToast.create(context, "您已缓存过该视频", Toast.LENGTH_LONG);
                toast.show();
            } else {
                fetchVideoUrl(videoId);
            }
        } else {
            CustomToast toast = CustomToast.create(activity, "当前视频暂未购买，暂不支持下载~", Toast.LENGTH_SHORT);
            toast.show();
        }

    }

    /**
     * 当选择第三类章节课程时，处理课程的选择和下载
     */
    @Override
    public void onGroupClick(ChaptersAndLessons.ListBean tree) {
        // Chapter tap in the grade "3" tree: every bought or free lesson across all its sections
        // becomes a batch candidate, replacing any earlier selection.
        batchMode = true;
        // 如果已选择的课程不为空，清空已选择的课程列表
        if (selectedLessons.size() > 0) {
            selectedLessons.clear();
        }

        // 临时列表用于存储课程
        final ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> lessonList = new ArrayList<>();

        // 遍历所有的一级课程（Onelist）
        for (int i = 0; i < tree.getOnelist().size(); i++) {
            ChaptersAndLessons.ListBean.OnelistBean one = tree.getOnelist().get(i);

            // 遍历每个一级课程下的二级课程（Twolist）
            for (int j = 0; j < one.getTwolist().size(); j++) {
                ChaptersAndLessons.ListBean.OnelistBean.TwolistBean two = one.getTwolist().get(j);

                // 判断课程是否已购买或者免费
                if (TextUtils.equals(two.getIsbuy(), "1") || TextUtils.equals(two.getIsfree(), "1")) {
                    lessonList.add(two);
                }
            }
        }

        // 将筛选后的课程添加到selectedLessons中
        selectedLessons.addAll(lessonList);

        // 根据视频来源处理不同的下载逻辑
        if (activity.videoSource == 3) {
            // 处理视频源为3的情况
            for (int i = 0; i < selectedLessons.size(); i++) {
                // Drops candidates whose vid already appears in the download list. After a removal
                // i is set to -1, so the loop's increment restarts the scan at index 0 and the
                // element shifted into the removed slot is not skipped.
                ChaptersAndLessons.ListBean.OnelistBean.TwolistBean bean = selectedLessons.get(i);
                for (int j = 0; j < activity.baijiayunInfoList.size(); j++) {
                    // 检查视频是否已经在百家云库中，如果是，移除该课程
                    final String tvid = activity.baijiayunInfoList.get(j).getTvid();
                    if (TextUtils.equals(bean.getVid(), tvid)) {
                        selectedLessons.remove(i);
                        i = -1;  // 重置索引
                        break;
                    }
                }
            }

            // 限制缓存的视频数量为100个
            if (selectedLessons.size() > 100 - activity.baijiayunInfoList.size()) {
                // Trims from the end until the selection fits in the room left under 100. Example:
                // 95 entries listed and 8 candidates leave room for 5, so the last 3 are removed;
                // with 100 or more listed the room is zero or negative and every candidate goes.
                for (int i = selectedLessons.size() - 1; i >= 0 && selectedLessons.size() > 100 - activity.baijiayunInfoList.size(); i = selectedLessons.size() - 1) {
                    selectedLessons.remove(i);
                }
            }

            // 如果已选择的课程为空且缓存视频超过限制，显示提示信息
            if (selectedLessons.size() < 1 && activity.baijiayunInfoList.size() >= 100) {
                // An empty selection with the limit reached gets the limit toast; empty for any
                // other reason, such as everything already listed or nothing bought, returns
                // silently without a request.
                CustomToast toast = CustomToast.create(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                toast.show();
                return;
            } else if (selectedLessons.size() < 1) {
                return;
            }

        } else {
            // 处理其他视频源的情况
            for (int i = 0; i < selectedLessons.size(); i++) {
                // Same filtering, trimming and limit checks as above, matched against urlid in
                // videoInfoList instead.
                ChaptersAndLessons.ListBean.OnelistBean.TwolistBean bean = selectedLessons.get(i);
                for (int j = 0; j < activity.videoInfoList.size(); j++) {
                    // 检查视频是否已经在其他库中，如果是，移除该课程
                    final String urlID = activity.videoInfoList.get(j).getUrlid();
                    if (TextUtils.equals(bean.getVid(), urlID)) {
                        selectedLessons.remove(i);
                        i = -1;  // 重置索引
                        break;
                    }
                }
            }

            // 限制缓存的视频数量为100个
            if (selectedLessons.size() > 100 - activity.videoInfoList.size()) {
                for (int i = selectedLessons.size() - 1; i >= 0 && selectedLessons.size() > 100 - activity.videoInfoList.size(); i = selectedLessons.size() - 1) {
                    selectedLessons.remove(i);
                }
            }

            // 如果已选择的课程为空且缓存视频超过限制，显示提示信息
            if (selectedLessons.size() < 1 && activity.videoInfoList.size() >= 100) {
                CustomToast toast = CustomToast.create(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                toast.show();
                return;
            } else if (selectedLessons.size() < 1) {
                return;
            }
        }

        // 拼接视频VID
        StringBuffer vids = new StringBuffer();
        // Joins vids with "|" between them, the flag keeping a separator off the front: vids a, b,
        // c give "a|b|c".
        boolean flag = false;
        for (int i = 0; i < selectedLessons.size(); i++) {
            if (flag && selectedLessons.size() > 0 && !selectedLessons.toString().endsWith("|")) {
                vids.append("|");
            }
            vids.append(selectedLessons.get(i).getVid());
            flag = true;
        }

        // Stored before the request and sent as its channelnumber value.
        joinedVids = vids.toString();

        // 获取视频的URL
        fetchVideoUrl(joinedVids);
    }


    /**
     * 该方法用于处理二级课程的下载和管理。
     * 它根据课程的购买或免费状态筛选出可下载的视频，并排除已经缓存的视频。
     * 然后根据当前视频来源检查并限制缓存数量，最后发送请求下载选中的课程。
     */
    @Override
    public void onLessonClick(ChaptersAndLessons.ListBean.OnelistBean idRtun) {
        // Section tap in the grade "3" tree: same pipeline as onGroupClick, but candidates come
        // only from this section's lessons; they land in the same selectedLessons list that
        // startGradeThreeDownload reads.
        batchMode = true;  // 设置为批量下载模式

        // 如果已选择的课程列表不为空，清空旧的课程列表
        if (selectedLessons.size() > 0) {
            selectedLessons.clear();
        }

        // 临时列表用于存放筛选过的课程
        final ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> lessonList = new ArrayList<>();

        // 遍历二级课程列表，筛选出可下载的课程
        for (int j = 0; j < idRtun.getTwolist().size(); j++) {
            ChaptersAndLessons.ListBean.OnelistBean.TwolistBean two = idRtun.getTwolist().get(j);

            // 判断课程是否已购买或者免费
            if (TextUtils.equals(two.getIsbuy(), "1") || TextUtils.equals(two.getIsfree(), "1")) {
                lessonList.add(two);
            }
        }

        // 将筛选过的课程添加到已选择的课程列表中
        selectedLessons.addAll(lessonList);

        // 根据视频来源处理不同的下载逻辑
        if (activity.videoSource == 3) {  // 百家云视频来源
            // 去除已经在百家云缓存列表中的视频
            for (int i = 0; i < selectedLessons.size(); i++) {
                ChaptersAndLessons.ListBean.OnelistBean.TwolistBean bean = selectedLessons.get(i);
                // The i = -1 reset below restarts the scan at 0 after each removal, so every
                // remaining candidate is checked against the whole list.
                for (int j = 0; j < activity.baijiayunInfoList.size(); j++) {
                    final String tvid = activity.baijiayunInfoList.get(j).getTvid();
                    if (TextUtils.equals(bean.getVid(), tvid)) {
                        selectedLessons.remove(i);
                        i = -1;  // 重置索引
                        break;
                    }
                }
            }

            // 如果缓存的视频数量大于100，则移除多余的视频
            if (selectedLessons.size() > 100 - activity.baijiayunInfoList.size()) {
                // Room left is 100 minus the listed entries; i is recomputed as the last index
                // each pass, so the final candidate is removed until the selection fits.
                for (int i = selectedLessons.size() - 1; i >= 0 && selectedLessons.size() > 100 - activity.baijiayunInfoList.size(); i = selectedLessons.size() - 1) {
                    selectedLessons.remove(i);
                }
            }

            // 如果选择的课程列表为空且缓存已满，则提示用户无法缓存更多视频
            if (selectedLessons.size() < 1 && activity.baijiayunInfoList.size() >= 100) {
                CustomToast toast = CustomToast.create(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                toast.show();
                return;
            } else if (selectedLessons.size() < 1) {
                return;  // 如果选择的课程列表为空，则返回
            }

        } else {  // 其他视频来源
            // 去除已经在缓存列表中的视频
            for (int i = 0; i < selectedLessons.size(); i++) {
                ChaptersAndLessons.ListBean.OnelistBean.TwolistBean bean = selectedLessons.get(i);
                for (int j = 0; j < activity.videoInfoList.size(); j++) {
                    final String urlID = activity.videoInfoList.get(j).getUrlid();
                    if (TextUtils.equals(bean.getVid(), urlID)) {
                        selectedLessons.remove(i);
                        i = -1;  // 重置索引
                        break;
                    }
                }
            }

            // 如果缓存的视频数量大于100，则移除多余的视频
            if (selectedLessons.size() > 100 - activity.videoInfoList.size()) {
                for (int i = selectedLessons.size() - 1; i >= 0 && selectedLessons.size() > 100 - activity.videoInfoList.size(); i = selectedLessons.size() - 1) {
                    selectedLessons.remove(i);
                }
            }

            // 如果选择的课程列表为空且缓存已满，则提示用户无法缓存更多视频
            if (selectedLessons.size() < 1 && activity.videoInfoList.size() >= 100) {
                CustomToast toast = CustomToast.create(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                toast.show();
                return;
            } else if (selectedLessons.size() < 1) {
                return;  // 如果选择的课程列表为空，则返回
            }
        }

        // 将选择的课程的vid拼接成一个字符串，并使用"|"作为分隔符
        StringBuffer vids = new StringBuffer();
        boolean flag = false;
        for (int i = 0; i < selectedLessons.size(); i++) {
            // For a single candidate no separator is added, so joinedVids is just that vid.
            if (flag && selectedLessons.size() > 0 && !selectedLessons.toString().endsWith("|")) {
                vids.append("|");
            }
            vids.append(selectedLessons.get(i).getVid());
            flag = true;
        }

        // 保存所有选中课程的vid
        joinedVids = vids.toString();

        // 请求获取视频的URL
        fetchVideoUrl(joinedVids);
    }


    /**
     * Chapter tap in the grade "2" tree: candidates are the chapter's bought or free lessons, kept
     * in selectedChapters rather than selectedLessons, then filtered against the download list,
     * capped at 100 and joined exactly like the grade "3" batches.
     */
    @Override
    public void onSecondGroupClick(ChaptersAndLessons.ListBean tree) {
        batchMode = true;
        if (selectedChapters.size() > 0) {
            selectedChapters.clear();
        }
        final ArrayList<ChaptersAndLessons.ListBean.OnelistBean> lessonList = new ArrayList<>();
        for (int i = 0; i < tree.getOnelist().size(); i++) {
            ChaptersAndLessons.ListBean.OnelistBean two = tree.getOnelist().get(i);
            if (TextUtils.equals(two.getIsbuy(), "1") || TextUtils.equals(two.getIsfree(), "1")) {
                lessonList.add(two);
            }
        }
        selectedChapters.addAll(lessonList);
        if (activity.videoSource == 3) {
            for (int i = 0; i < selectedChapters.size(); i++) {
                ChaptersAndLessons.ListBean.OnelistBean bean = selectedChapters.get(i);
                for (int j = 0; j < activity.baijiayunInfoList.size(); j++) {
                    final String tvid = activity.baijiayunInfoList.get(j).getTvid();
                    if (TextUtils.equals(bean.getVid(), tvid)) {
                        // Same restart-from-zero removal as in the grade "3" handlers, over the
                        // lesson nodes of this two-level tree.
                        selectedChapters.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            if (selectedChapters.size() > 100 - activity.baijiayunInfoList.size()) {
                // Example: 98 entries listed and 4 candidates leave room for 2, so the last 2
                // candidates are removed.
                for (int i = selectedChapters.size() - 1; i >= 0 && selectedChapters.size() > 100 - activity.baijiayunInfoList.size(); i = selectedChapters.size() - 1) {
                    selectedChapters.remove(i);
                }
            }
            if (selectedChapters.size() < 1 && activity.baijiayunInfoList.size() >= 100) {
                CustomToast toast = CustomToast.create(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                toast.show();
                return;
            } else if (selectedChapters.size() < 1) {
                return;
            }

        } else {
            for (int i = 0; i < selectedChapters.size(); i++) {
                ChaptersAndLessons.ListBean.OnelistBean bean = selectedChapters.get(i);
                for (int j = 0; j < activity.videoInfoList.size(); j++) {
                    final String urlID = activity.videoInfoList.get(j).getUrlid();
                    if (TextUtils.equals(bean.getVid(), urlID)) {
                        selectedChapters.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            if (selectedChapters.size() > 100 - activity.videoInfoList.size()) {
                for (int i = selectedChapters.size() - 1; i >= 0 && selectedChapters.size() > 100 - activity.videoInfoList.size(); i = selectedChapters.size() - 1) {
                    selectedChapters.remove(i);
                }
            }
            if (selectedChapters.size() < 1 && activity.videoInfoList.size() >= 100) {
                CustomToast toast = CustomToast.create(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG);
                toast.show();
                return;
            } else if (selectedChapters.size() < 1) {
                return;
            }
        }

        // Pipe-joined like the other batches; this string becomes the request's channelnumber
        // value.
        StringBuffer vids = new StringBuffer();
        boolean flag = false;
        for (int i = 0; i < selectedChapters.size(); i++) {
            if (flag && selectedChapters.size() > 0 && !selectedChapters.toString().endsWith("|")) {
                vids.append("|");
            }
            vids.append(selectedChapters.get(i).getVid());
            flag = true;
        }

        joinedVids = vids.toString();

        fetchVideoUrl(joinedVids);
    }

    /**
     * Batch path chosen by grade so the list read next matches the one the tap handler filled:
     * selectedLessons for "3", selectedChapters for "2"; any other grade starts nothing.
     */
    private void dispatchDownload() {
        if (TextUtils.equals("3", activity.classTerm.getGrade())) {
            startGradeThreeDownload();
        } else if (TextUtils.equals("2", activity.classTerm.getGrade())) {
            startGradeTwoDownload();
        }
    }

    /**
     * Builds titles and vids from selectedLessons in selection order and passes them, with the
     * lists filled from the response, to DownloadConfirmHelper for videoSource 3 or to
     * VideoCacheBatch otherwise.
     */
    private void startGradeThreeDownload() {
        updateWifiState();
        ArrayList<String> videoTitleList = new ArrayList<>();
        ArrayList<String> videoIdList = new ArrayList<>();
        for (int i = 0; i < selectedLessons.size(); i++) {
            videoTitleList.add(selectedLessons.get(i).getTitle());
            videoIdList.add(selectedLessons.get(i).getVid());
        }
        if (activity.videoSource == 3) {
            DownloadConfirmHelper.confirmAndDownload(activity, isWifi, channelNumberList, bjyVidList, bjyTokenList, videoTitleList, activity.course.getTitle(), activity.classTerm.getModule(), activity.classTerm.getTitle(), true, DownloadType.Video);
        } else {
            VideoCacheBatch.cacheVideosWithTitle(activity, isWifi, urlList, videoTitleList, videoIdList,
                    activity.course.getTitle(), activity.classTerm.getModule(), activity.classTerm.getTitle(), true);
        }

    }

    /**
     * Same as startGradeThreeDownload but over selectedChapters, the selection built by
     * onSecondGroupClick for the grade "2" tree.
     */
    private void startGradeTwoDownload() {
        updateWifiState();
        ArrayList<String> videoTitleList = new ArrayList<>();
        ArrayList<String> videoIdList = new ArrayList<>();
        for (int i = 0; i < selectedChapters.size(); i++) {
            videoTitleList.add(selectedChapters.get(i).getTitle());
            videoIdList.add(selectedChapters.get(i).getVid());
        }
        if (activity.videoSource == 3) {
            DownloadConfirmHelper.confirmAndDownload(activity, isWifi, channelNumberList, bjyVidList, bjyTokenList, videoTitleList, activity.course.getTitle(), activity.classTerm.getModule(), activity.classTerm.getTitle(), true, DownloadType.Video);
        } else {
            VideoCacheBatch.cacheVideosWithTitle(activity, isWifi, urlList, videoTitleList, videoIdList,
                    activity.course.getTitle(), activity.classTerm.getModule(), activity.classTerm.getTitle(), true);
        }
    }
}
