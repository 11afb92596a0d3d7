/*
 * Shows a course's lecture-note (PDF) tree in an expandable list, marks which entries are already
 * cached, and starts single or batch PDF downloads. The tree's shape follows the host activity's
 * classTerm grade. Grade "3" gives chapter/section/lesson through OfflineLessonAdapter, and grade
 * "2" gives chapter/section through OfflineChapterAdapter. A tap fills the selection fields and
 * isBatchMode, then requests note URLs for the chosen vids; the response is parsed into kejianUrls
 * and channelNumbers, and message 11 on messageHandler starts the matching download. A
 * self-repeating refreshTask re-reads the activity's PDF lists, recomputes cached flags and
 * updates the bottom bar and storage text, with most shared state living on the host activity.
 */
package com.prisavan.offline.fragment;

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

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;
import com.prisavan.offline.CacheStorageUtil;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import adapter2.OfflineChapterAdapter;
import adapter2.OfflineLessonAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.PdfCacheBatch;
import app.download.PdfCacheHelper;
import app.download.StorageUtils;

import app.util.CachePathBuilder;
import app.util.VolleyHttpUtil;

/**
 * 功能描述：根据选择下载的章节，显示讲义列表，同时查询PDF下载记录，确定PDF的下载情况
 */

public class SelectDowloadjiangyifragment extends BaseFragmentNew implements
        ExpandableListView.OnGroupExpandListener, OfflineChapterAdapter.OnChapterSelectListener,
        OfflineLessonAdapter.OnChapterDownloadListener,OfflineLessonAdapter.OnSectionDownloadListener,
        OfflineLessonAdapter.OnLessonDownloadListener {
    /**
     * Only refreshed by updateWifiState, which runs right before each download call, so its value
     * is the network state at the moment a download starts.
     */
    private boolean isWifi; // 是否连接Wifi
    /**
     * Cast in onCreate; nearly every method reads course, classTerm, chaptersAndLessons and the
     * PDF info lists from it, so the fragment only works hosted by ChapterClassDowloadActivity.
     */
    private ChapterClassDowloadActivity activity; // 缓存课件的Activity
    private ExpandableListView listView; // 章节列表
    private OfflineLessonAdapter groupAdapter; // grade为3时显示三层结构的适配器
    private OfflineChapterAdapter chapterAdapter; // grade为2时显示两层结构的适配器
    /**
     * Filled by parseKejianList from the latest response and handed whole to the batch cache call,
     * together with channelNumbers at the same indexes.
     */
    private ArrayList<String> kejianUrls = new ArrayList<String>(); // 课件的链接地址
    private ArrayList<String> channelNumbers = new ArrayList<String>(); // 课件的channelnumber
    private String batchVids; // 批量下载时用|拼接的vid
    private ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> selectedLessons = new ArrayList<>(); // 选择要批量下载的twolist讲义
    private ArrayList<ChaptersAndLessons.ListBean.OnelistBean> selectedSections = new ArrayList<>(); // 选择要批量下载的onelist讲义
    private String selectedVid; // 选择下载的章节课的vid
    private String selectedSavePath; // 选择下载的章节课的保存路径
    /**
     * Also true when the tree holds no entries for the grade, since zero matches then equals zero
     * entries.
     */
    private boolean allDownloaded; // 列表中的讲义是否全部已下载
    /**
     * Taken from element 0 of the response without URL decoding, unlike the entries in kejianUrls;
     * startDownload uses only this URL.
     */
    private String firstKejianUrl; // 第一个课件的链接地址
    /**
     * Read by messageHandler when message 11 arrives to choose downloadSelectedBatch over
     * startDownload, so each tap handler sets it before sending its request.
     */
    private boolean isBatchMode = false; // 是否为批量下载


    /**
     * Builds the list through initViews and schedules the first refreshTask run one second later;
     * each later run reschedules itself every five seconds until onDestroy clears the handler.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selectdw_jiangyi_layout, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.jiangyiclass_list_elv);
        // The nodownvideo view shows whenever the list has no groups, including when the grade is
        // neither "2" nor "3" and no adapter is attached at all.
        listView.setEmptyView(view.findViewById(R.id.nodownvideo));
        initViews(view);
        // Uses the same handler that receives message 11, so one removeCallbacksAndMessages call
        // in onDestroy stops both the refresh loop and pending downloads.
        messageHandler.postDelayed(refreshTask, 1000);
        return view;
    }

    /**
     * Runs before onCreateView in the fragment lifecycle, so activity is set by the time initViews
     * reads it; a host of any other type throws ClassCastException here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ChapterClassDowloadActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // A null token removes every pending callback and message, which stops the refreshTask
            // loop and any undelivered message 11 from touching the activity after the fragment is
            // gone.
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置章节列表
     */
    private void initViews(View view) {
        // 设置已经下载的状态
        markDownloadedFlags();
        // Flags are computed before the adapters are created so the first draw already shows which
        // notes are cached.
        refreshAllDownloadedState();
        // 设置展开列表
        if (TextUtils.equals("3", activity.classTerm.getGrade())) {
            // Only the three-level tree collapses the other groups on expand, through
            // onGroupExpand.
            listView.setOnGroupExpandListener(this);
            groupAdapter = new OfflineLessonAdapter(activity, activity.chaptersAndLessons);
            listView.setAdapter(groupAdapter);
            // The lesson adapter gets this fragment as all three of its download listeners, so its
            // taps land in the download-click methods below.
            groupAdapter.setOnSectionDownloadListener((OfflineLessonAdapter.OnSectionDownloadListener) this);
            groupAdapter.setOnChapterDownloadListener((OfflineLessonAdapter.OnChapterDownloadListener) this);
            groupAdapter.setOnLessonDownloadListener((OfflineLessonAdapter.OnLessonDownloadListener) this);
        } else if (TextUtils.equals("2", activity.classTerm.getGrade())) {
            // Two-level tree: child rows are onelist sections, handled by the click listener
            // below, while chapter-level taps arrive through OnChapterSelectListener.
            chapterAdapter = new OfflineChapterAdapter(activity, activity.chaptersAndLessons);
            listView.setAdapter(chapterAdapter);
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                @Instrumented
                public boolean onChildClick(ExpandableListView expandableListView, View view, int
                        groupPosition, int childPosition, long l) {
                    VdsAgent.onChildClick(this, expandableListView, view, groupPosition, childPosition, l);
                    // Single mode, so message 11 will route to startDownload using the vid and
                    // path set just below.
                    isBatchMode = false;
                    ChaptersAndLessons.ListBean.OnelistBean listBean = activity.chaptersAndLessons
                            .getList().get(groupPosition).getOnelist().get(childPosition);
                    selectedVid = listBean.getVid();
                    // The path is built from the chapter's getOne() value and the section title,
                    // with a null middle level because this tree has no lesson layer.
                    selectedSavePath = CachePathBuilder.buildPath(activity.chaptersAndLessons.getList()
                            .get(groupPosition).getOne(), null, listBean.getTitle());
                    // Download is allowed when isbuy or isfree is exactly "1"; any other value,
                    // including null, falls to the not-purchased toast.
                    if (TextUtils.equals(listBean.getIsbuy(), "1") ||
                            TextUtils.equals(listBean.getIsfree(), "1")) {
                        // 判断当前讲义是否被保存了
                        if (PdfCacheHelper.isLessonCached(context, selectedVid)) {
                            CustomToast toast = CustomToast.makeText(context, "您已缓存过该讲义", Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                        } else {
                            // Only uncached notes reach the network; the actual download waits for
                            // the response and message 11.
                            requestKejianList(selectedVid);
                        }
                    } else {
                        CustomToast toast = CustomToast.makeText(activity, "当前讲义暂未购买，暂不支持下载~",
                                Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                    VdsAgent.handleClickResult(new Boolean(true));
                    // Returning true tells ExpandableListView the child click was handled.
                    return true;
                }
            });
            chapterAdapter.setOnChapterSelectListener(this);
        }
    }

    /**
     * 设置已经下载的标志
     */
    private void markDownloadedFlags() {
        // Sets isdownall on each section and chapter by matching vids against the urlid of each
        // activity.pdfInfoList entry. For grade "3" a section is done only if every lesson in its
        // twolist matches, and a chapter only if all its sections are; for grade "2" each onelist
        // entry is matched directly.
        if (TextUtils.equals("3", activity.classTerm.getGrade())) {
            for (int i = 0; i < activity.chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean listBean = activity.chaptersAndLessons.getList().get(i);
                boolean chapterAllDone = true;
                for (int j = 0; j < listBean.getOnelist().size(); j++) {
                    ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                    // Shared by all lessons of the section and never reset inside the lesson loop,
                    // so one missing lesson leaves the whole section false.
                    boolean allDone = true;
                    for (int k = 0; k < onelistBean.getTwolist().size(); k++) {
                        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean =
                                onelistBean.getTwolist().get(k);
                        // The loop stops at the first match; its body sees m at the last index
                        // only when no entry matched. Example: urlids [a,b] and vid c gives m=0 no
                        // match, m=1 last, so allDone becomes false; vid b exits at m=1 before the
                        // body and allDone stays true.
                        for (int m = 0; m < activity.pdfInfoList.size() && !TextUtils.equals(activity
                                .pdfInfoList.get(m).getUrlid(), twolistBean.getVid()); m++) {
                            if (m == activity.pdfInfoList.size() - 1) {
                                allDone = false;
                            }
                        }
                        // An empty pdfInfoList skips the loop above entirely, so this check is
                        // what marks the lesson as missing in that case.
                        if (activity.pdfInfoList == null || activity.pdfInfoList.size() < 1) {
                            allDone = false;
                        }
                    }
                    onelistBean.setIsdownall(allDone);
                    if (!allDone)
                        chapterAllDone = false;
                }
                // A chapter with no sections keeps chapterAllDone true and is shown as fully
                // cached.
                listBean.setIsdownall(chapterAllDone);
            }
        } else if (TextUtils.equals("2", activity.classTerm.getGrade())) {
            for (int i = 0; i < activity.chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean listBean = activity.chaptersAndLessons.getList().get(i);
                boolean chapterAllDone = true;
                for (int j = 0; j < listBean.getOnelist().size(); j++) {
                    ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                    boolean allDone = true;
                    // Same last-index miss test as the grade "3" branch, applied to the section's
                    // own vid.
                    for (int m = 0; m < activity.pdfInfoList.size() && !TextUtils.equals(activity
                            .pdfInfoList.get(m).getUrlid(), onelistBean.getVid()); m++) {
                        if (m == activity.pdfInfoList.size() - 1) {
                            allDone = false;
                        }
                    }
                    if (activity.pdfInfoList == null || activity.pdfInfoList.size() < 1) {
                        allDone = false;
                    }
                    onelistBean.setIsdownall(allDone);
                    if (!allDone)
                        chapterAllDone = false;
                }
                listBean.setIsdownall(chapterAllDone);
            }
        }
    }

    /**
     * 刷新全部下载标志
     */
    private void refreshAllDownloadedState() {
        // Flattens the leaf entries for the grade, twolist lessons for "3" and onelist sections
        // for "2", then counts matches against pdfInfoList urlids. allDownloaded is true only when
        // the count equals the number of leaves. Example: 4 lessons with 3 matched gives false,
        // and refreshTask keeps the cache-all button enabled.
        if (TextUtils.equals("3", activity.classTerm.getGrade())) {
            ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> lessons = new ArrayList<>();
            for (int i = 0; i < activity.chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean listBean = activity.chaptersAndLessons.getList().get(i);
                for (int j = 0; j < listBean.getOnelist().size(); j++) {
                    ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                    for (int m = 0; m < onelistBean.getTwolist().size(); m++) {
                        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean = onelistBean
                                .getTwolist().get(m);
                        lessons.add(twolistBean);
                    }
                }
            }
            // 统计下载完成的小节数
            int lessoncount = 0;
            for (int i = 0; i < lessons.size(); i++) {
                for (int j = 0; j < activity.pdfInfoList.size(); j++) {
                    if (TextUtils.equals(activity.pdfInfoList.get(j).getUrlid(),
                            lessons.get(i).getVid())) {
                        lessoncount++;
                    }
                }
            }
            // An empty tree gives 0 == 0, so allDownloaded is true and refreshTask disables the
            // cache-all button.
            if (lessoncount == lessons.size()) {
                allDownloaded = true;
            } else {
                allDownloaded = false;
            }
        } else if (TextUtils.equals("2", activity.classTerm.getGrade())) {
            ArrayList<ChaptersAndLessons.ListBean.OnelistBean> lessons = new ArrayList<>();
            for (int i = 0; i < activity.chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean listBean = activity.chaptersAndLessons.getList().get(i);
                for (int j = 0; j < listBean.getOnelist().size(); j++) {
                    ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                    lessons.add(onelistBean);
                }
            }
            // 统计下载完成的小节数
            int lessoncount = 0;
            for (int i = 0; i < lessons.size(); i++) {
                for (int j = 0; j < activity.pdfInfoList.size(); j++) {
                    if (TextUtils.equals(activity.pdfInfoList.get(j).getUrlid(),
                            lessons.get(i).getVid())) {
                        lessoncount++;
                    }
                }
            }
            if (lessoncount == lessons.size()) {
                allDownloaded = true;
            } else {
                allDownloaded = false;
            }
        }
    }


    /**
     * 根据vid串查询课件列表，用来获取课件的链接地址
     */
    public void requestKejianList(String vids) {
        // Sends uid, sessionid, the vid string as channelnumber, the course id and the term module
        // to getKejianList; for batches the vid string holds several vids joined by '|'. Success
        // goes to handleKejianListResponse, while a network error hides the loading indicator and
        // shows network_error, leaving the current selection in place.
        Map<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("channelnumber", vids);
        map.put("courseid", activity.course.getId());
        map.put("type", activity.classTerm.getModule()); // 课程模块
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App
                .apiBaseUrl + "/knowPoint/getKejianList", "【章节课】" +
                "批量获取讲义地址", map, response -> handleKejianListResponse(response),
                error -> {
                    dismissLoading();
                    showToast(R.string.network_error);
                });
    }

    /**
     * Branches on errcode: 0 with a non-empty list parses the URLs and posts message 11; 10004
     * offers an upgrade through SelectServicesActivity with upcoursetag 1 and fromid 2; 10003
     * offers agreement signing; any other code shows errmsg in a dialog. Malformed JSON is only
     * printed, and no download starts.
     */
    private void handleKejianListResponse(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params.toString());
            int code = jsonObject.optInt("errcode");
            String msg = jsonObject.optString("errmsg");
            // errcode 0 with a non-empty "list" array posts message 11.
            // An empty array starts no download.
            if (code == 0) {
                if (jsonObject.has("list")) {
                    JSONArray array = jsonObject.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        parseKejianList(array);
                        // The download starts from handleMessage, which picks batch or single by
                        // the isBatchMode value at that moment.
                        messageHandler.sendEmptyMessage(11);
                    }
                }
            } else if (code == 10004) {
                context.getResources();
                activity.showDialogWithCancelable("升级题库", msg, "升级题库",
                        new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                // 跳转到升级题库
                                startActivity(new Intent(context, SelectServicesActivity.class)
                                        .putExtra("upcoursetag", 1).putExtra("fromid", 2)
                                        .putExtra("courseId", activity.course.getId()));
                            }
                        }, "放弃",
                        new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                // Declining only hides the loading indicator; no download is
                                // attempted.
                                dismissLoading();
                            }
                        }, true);
            } else if (code == 10003) {
                getResources();
                activity.showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。",
                        "立即签署",
                        new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                // 跳转到签署协议界面
                                context.startActivity(new Intent(context, SignAnAgreementActivity
                                        .class).putExtra("courseid", activity.course.getId())
                                        .putExtra("from", false));
                            }
                        }, "返 回",
                        new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                dismissLoading();
                            }
                        }, true);
            } else {
                showMessageDialog(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 定时刷新下载状态和存储空间的显示
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // 更新各种数目和变量
            activity.pdfInfoList = activity.pdfDownloadManager.getPdfInfoList();
            activity.cachedPdfInfoList = activity.pdfDownloadManager.getCachedPdfInfoList();
            // 缓存课件数目

            activity.downloadCount = activity.cachedPdfInfoList.size() + activity
                    .cachedVideoInfoList.size() + activity.baijiayunCachedInfoList.size();

            // cachedBytes is cleared on every tick, but sumCachedBytes runs only on tab 2, so on
            // other tabs it stays 0 until that tab is shown.
            activity.cachedBytes = 0;
            // View work below is skipped unless activity.tabIndex is 2, while the lists and
            // downloadCount above are refreshed on every tick regardless.
            if (activity.tabIndex == 2) {
                // 设置列表
                activity.sumCachedBytes();
                // 设置下载标志
                markDownloadedFlags();
                // 设置所有下载完成的标志
                refreshAllDownloadedState();
                // 更新底部的下载数目
                if (activity.downloadCount > 0) {
                    // The bar is reset before setCount, and any exception from setCount is only
                    // printed, so the bar stays in its reset state.
                    activity.downloadBottomBar.reset();
                    try {
                        activity.downloadBottomBar.setCount(activity.downloadCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    activity.downloadBottomBar.reset();
                }
                // 显示已下载和剩余的存储空间
                activity.downloadedSizeText.setText("已下载" + StorageUtils.formatFileSize(activity
                        .cachedBytes));
                activity.remainingSizeText.setText("剩余" + CacheStorageUtil.formatSize(CacheStorageUtil
                        .getAvailableSize(), false));
                // Only one adapter exists for a given grade, hence both null checks; notifying
                // redraws the isdownall flags just recomputed.
                if (groupAdapter != null)
                    groupAdapter.notifyDataSetChanged();
                if (chapterAdapter != null)
                    chapterAdapter.notifyDataSetChanged();
                // When every leaf is cached the cache-all button is disabled and greyed; otherwise
                // it is re-enabled with theme colors, so the button follows pdfInfoList on each
                // tick.
                if (allDownloaded) {
                    activity.cacheAllText.setEnabled(false);
                    activity.cacheAllText.setTextColor(activity.getResources().getColor(R.color
                            .gb3b3b3));
                    activity.cacheAllText.setBackgroundResource(R.drawable.shape_undown_all);
                } else {
                    activity.cacheAllText.setEnabled(true);
                    activity.cacheAllText.setTextColor(activity.getResources().getColor(R.color
                            .theme_bar_title));
                    activity.cacheAllText.setBackgroundResource(R.drawable.delete_files_all_shape);
                }
            }
            // Reschedules every five seconds whatever the tab; only onDestroy's
            // removeCallbacksAndMessages ends the loop.
            messageHandler.postDelayed(this, 5000);
        }
    };

    /**
     * 从课件列表中解析出课件的链接地址和channelnumber
     */
    private void parseKejianList(JSONArray array) {
        // The URLs and channel numbers from any previous request are dropped before this response is added.
        if (kejianUrls != null && kejianUrls.size() > 0)
            kejianUrls.clear();
        channelNumbers.clear();
        // 解析json数组
        for (int i = 0; i < array.length(); i++) {
            // Each entry contributes its URL-decoded "kejian" value and its "channelnumber" at the
            // same index, keeping the two lists aligned; a missing field yields the empty string
            // from optString, and a decode failure keeps the raw URL.
            JSONObject jsonObject = array.optJSONObject(i);
            String kejianUrl = jsonObject.optString("kejian");
            String channelNum = jsonObject.optString("channelnumber");
            try {
                kejianUrl = URLDecoder.decode(kejianUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            kejianUrls.add(kejianUrl);
            channelNumbers.add(channelNum);
            // Overwritten on each pass with element 0's raw value, so after the loop it holds the
            // first entry's URL.
            firstKejianUrl = array.optJSONObject(0).optString("kejian");
        }
    }


    /**
     * Single mode: caches the one note from firstKejianUrl at selectedSavePath and passes
     * selectedVid, the same id isLessonCached checks. It reads fields set by the tap that sent the
     * request, so a second tap before the response arrives replaces them.
     */
    private void startDownload() {
        updateWifiState();
        PdfCacheHelper.cacheLessonEncoded(activity, isWifi, firstKejianUrl, selectedSavePath,
                selectedVid, activity.classTerm.getModule(), activity.classTerm.getTitle(), true);
    }

    /**
     * No active network counts as not Wi-Fi, and so does any other connection type, such as
     * mobile.
     */
    private void updateWifiState() {
        // 判断当前的网络状态：
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            isWifi = true;
        } else {
            isWifi = false;
        }
    }

    /**
     * Keeps at most one chapter open by collapsing every other group index when one expands;
     * registered only for the grade "3" tree.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < activity.chaptersAndLessons.getList().size(); i++) {
            if (i != groupPosition) {
                listView.collapseGroup(i);
            }
        }
    }

    /**
     * 单个讲义下载监听
     */
    @Override
    public void onLessonDownloadClick(int chapterPos, int sectionPos, int lessonPos) {
        // Mirrors the grade "2" child click but for a twolist lesson found by chapter, section and
        // lesson positions; here selectedVid and selectedSavePath change only when the lesson is
        // purchased or free.
        isBatchMode = false;
        ChaptersAndLessons.ListBean listBean = activity.chaptersAndLessons.getList().get(chapterPos);
        ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(sectionPos);
        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean =
                onelistBean.getTwolist().get(lessonPos);
        if (TextUtils.equals(twolistBean.getIsbuy(), "1") ||
                TextUtils.equals(twolistBean.getIsfree(), "1")) {
            selectedVid = twolistBean.getVid();
            selectedSavePath = CachePathBuilder.buildPath(activity.chaptersAndLessons.getList()
                    .get(chapterPos).getOne(), null, twolistBean.getTitle());
            // 判断当前讲义是否被保存了
            if (PdfCacheHelper.isLessonCached(context, selectedVid)) {
                CustomToast toast = CustomToast.makeText(context, "您已缓存过该讲义", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            } else {
                requestKejianList(selectedVid);
            }
        } else {
            CustomToast toast = CustomToast.makeText(activity, "当前讲义暂未购买，暂不支持下载~", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * 整章讲义批量下载监听
     */
    @Override
    public void onGroupDownloadClick(ChaptersAndLessons.ListBean listBean) {
        // Whole-chapter batch for the three-level tree: collects every purchased or free lesson
        // from all its sections, drops those already in pdfInfoList, trims to the room left under
        // the 100-note cap, joins the vids with '|' and requests their URLs.
        isBatchMode = true;
        if (selectedLessons.size() > 0)
            selectedLessons.clear();
        // 存放已购或者免费的讲义
        ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> list = new ArrayList<>();
        // 获取所有属于用户：免费或者购买的讲义，添加至list
        for (int n = 0; n < listBean.getOnelist().size(); n++) {
            ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(n);
            for (int k = 0; k < onelistBean.getTwolist().size(); k++) {
                ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean =
                        onelistBean.getTwolist().get(k);
                if (TextUtils.equals(twolistBean.getIsbuy(), "1") ||
                        TextUtils.equals(twolistBean.getIsfree(), "1")) {
                    list.add(twolistBean);
                }
            }
        }
        // 将该集合放入selectedLessons中来
        selectedLessons.addAll(list);
        // On a match the item is removed and i set to -1, so after i++ the scan restarts at index
        // 0 and the element shifted into slot i is still checked. Example: [a,b,c] with b cached
        // removes at i=1, restarts, and ends as [a,c].
        for (int i = 0; i < selectedLessons.size(); i++) {
            ChaptersAndLessons.ListBean.OnelistBean.TwolistBean lessonItem = selectedLessons.get(i);
            for (int j = 0; j < activity.pdfInfoList.size(); j++) {
                String s = activity.pdfInfoList.get(j).getUrlid();
                if (TextUtils.equals(lessonItem.getVid(), s)) {
                    selectedLessons.remove(i);
                    i = -1;
                    break;
                }
            }
        }
        // Room is 100 minus the cached PDF count, and the loop drops entries from the end until
        // the list fits, leaving by break. Example: 95 cached and 8 selected gives room 5, so the
        // last 3 are removed; with 100 or more cached the list is emptied.
        if (selectedLessons.size() > 100 - activity.pdfInfoList.size()) {
            for (int i = selectedLessons.size() - 1; i < selectedLessons.size(); i = selectedLessons
                    .size() - 1) {
                if (selectedLessons.size() > 0 && selectedLessons.size() > 100 - activity.pdfInfoList.size())
                    selectedLessons.remove(i);
                else break;
            }
        }
        // An empty selection with the cap reached gets the limit toast; an empty selection
        // otherwise, with everything cached or nothing purchased, returns silently.
        if (selectedLessons.size() < 1 && activity.pdfInfoList.size() >= 100) {
            CustomToast toast = CustomToast.makeText(context, "您最多只能缓存" +
                    "100个讲义,\n" +
                    "如果还需要下载讲义，\n" +
                    "请先到" +
                    "离线缓存管理界面删除已经看过的讲义！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        if (selectedLessons.size() < 1) {
            // 全部下载了或者没有可下载的讲义
            return;
        }
        // 用|拼接vid
        int count = 0;
        // A list's toString ends with "]", never "|", so a separator goes before every vid after
        // the first. Example: vids a, b, c give "a|b|c".
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < selectedLessons.size(); j++) {
            if (count != 0) {
                if (selectedLessons.size() > 0) {
                    if (!selectedLessons.toString().endsWith("|"))
                        buffer.append("|");
                }
            }
            buffer.append(selectedLessons.get(j).getVid());
            count++;
        }
        // The URLs for these vids come back in the response, and downloadSelectedLessons later
        // pairs them with the titles still held in selectedLessons.
        batchVids = buffer.toString();
        requestKejianList(batchVids);
    }

    /**
     * 整节讲义批量下载监听
     * @param onelistBean
     */
    @Override
    public void onSectionDownloadClick(ChaptersAndLessons.ListBean.OnelistBean onelistBean) {
        // Same flow as onGroupDownloadClick but limited to one section's twolist lessons; it
        // shares selectedLessons, so a section tap replaces any earlier chapter selection.
        isBatchMode = true;
        if (selectedLessons.size() > 0)
            selectedLessons.clear();
        // 存放已购或者免费的讲义
        ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> list = new ArrayList<>();
        // 获取所有属于用户：免费或者购买的讲义，添加至list
        for (int k = 0; k < onelistBean.getTwolist().size(); k++) {
            ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean =
                    onelistBean.getTwolist().get(k);
            if (TextUtils.equals(twolistBean.getIsbuy(), "1") ||
                    TextUtils.equals(twolistBean.getIsfree(), "1")) {
                list.add(twolistBean);
            }
        }
        // 将该集合放入selectedLessons中来
        selectedLessons.addAll(list);
        for (int i = 0; i < selectedLessons.size(); i++) {
            ChaptersAndLessons.ListBean.OnelistBean.TwolistBean lessonItem = selectedLessons.get(i);
            for (int j = 0; j < activity.pdfInfoList.size(); j++) {
                String s = activity.pdfInfoList.get(j).getUrlid();
                if (TextUtils.equals(lessonItem.getVid(), s)) {
                    selectedLessons.remove(i);
                    i = -1;
                    break;
                }
            }
        }
        // Same 100-note cap as the chapter batch: entries beyond the remaining room are cut from
        // the end of the list.
        if (selectedLessons.size() > 100 - activity.pdfInfoList.size()) {
            for (int i = selectedLessons.size() - 1; i < selectedLessons.size(); i = selectedLessons
                    .size() - 1) {
                if (selectedLessons.size() > 0 && selectedLessons.size() > 100 - activity.pdfInfoList.size())
                    selectedLessons.remove(i);
                else break;
            }
        }
        if (selectedLessons.size() < 1 && activity.pdfInfoList.size() >= 100) {
            CustomToast toast = CustomToast.makeText(context, "您最多只能缓存" +
                    "100个讲义,\n" +
                    "如果还需要下载讲义，\n" +
                    "请先到" +
                    "离线缓存管理界面删除已经看过的讲义！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        if (selectedLessons.size() < 1) {
            // 全部下载了
            return;
        }
        // 用|拼接vid
        int count = 0;
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < selectedLessons.size(); j++) {
            if (count != 0) {
                if (selectedLessons.size() > 0) {
                    if (!selectedLessons.toString().endsWith("|"))
                        buffer.append("|");
                }
            }
            buffer.append(selectedLessons.get(j).getVid());
            count++;
        }
        batchVids = buffer.toString();
        requestKejianList(batchVids);
    }

    /**
     * 一级章节批量下载监听
     * @param listBean
     */
    @Override
    public void onChapterDownloadClick(ChaptersAndLessons.ListBean listBean) {
        // Two-level batch: puts the chapter's purchased or free onelist sections into
        // selectedSections, the list downloadSelectedSections reads for grade "2", then filters
        // cached ones, applies the cap and joins vids as the other batches do.
        isBatchMode = true;
        if (selectedSections.size() > 0)
            selectedSections.clear();
        // 存放已购或者免费的讲义
        ArrayList<ChaptersAndLessons.ListBean.OnelistBean> list = new ArrayList<>();
        // 获取所有属于用户：免费或者购买的讲义，添加至list
        for (int n = 0; n < listBean.getOnelist().size(); n++) {
            ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(n);
            if (TextUtils.equals(onelistBean.getIsbuy(), "1") ||
                    TextUtils.equals(onelistBean.getIsfree(), "1")) {
                list.add(onelistBean);
            }
        }
        // 将该集合放入selectedSections中来
        selectedSections.addAll(list);
        // Same restart-on-removal scan as the lesson batches, comparing each section's vid with
        // the cached urlids.
        for (int i = 0; i < selectedSections.size(); i++) {
            ChaptersAndLessons.ListBean.OnelistBean lessonItem = selectedSections.get(i);
            for (int j = 0; j < activity.pdfInfoList.size(); j++) {
                String s = activity.pdfInfoList.get(j).getUrlid();
                if (TextUtils.equals(lessonItem.getVid(), s)) {
                    selectedSections.remove(i);
                    i = -1;
                    break;
                }
            }
        }
        if (selectedSections.size() > 100 - activity.pdfInfoList.size()) {
            for (int i = selectedSections.size() - 1; i < selectedSections.size(); i = selectedSections
                    .size() - 1) {
                if (selectedSections.size() > 0 && selectedSections.size() > 100 - activity.pdfInfoList.size())
                    selectedSections.remove(i);
                else break;
            }
        }
        if (selectedSections.size() < 1 && activity.pdfInfoList.size() >= 100) {
            CustomToast toast = CustomToast.makeText(context, "您最多只能缓存" +
                    "100个讲义,\n" +
                    "如果还需要下载讲义，\n" +
                    "请先到" +
                    "离线缓存管理界面删除已经看过的讲义！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        if (selectedSections.size() < 1) {
            // 全部下载了
            return;
        }
        // 用|拼接vid
        int count = 0;
        StringBuffer buffer = new StringBuffer();
        for (int j = 0; j < selectedSections.size(); j++) {
            if (count != 0) {
                if (selectedSections.size() > 0) {
                    if (!selectedSections.toString().endsWith("|"))
                        buffer.append("|");
                }
            }
            buffer.append(selectedSections.get(j).getVid());
            count++;
        }
        batchVids = buffer.toString();
        requestKejianList(batchVids);
    }



    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment; only
     * message 11 is acted on.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                // isBatchMode reflects the most recent tap, which is also the one whose vids were
                // requested.
                if (isBatchMode) {
                    downloadSelectedBatch();
                } else {
                    startDownload();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 按列表级别批量缓存讲义
     */
    private void downloadSelectedBatch() {
        // The grade picks which selection list is downloaded; any other grade downloads nothing.
        if (TextUtils.equals("3", activity.classTerm.getGrade())) {
            downloadSelectedLessons();
        } else if (TextUtils.equals("2", activity.classTerm.getGrade())) {
            downloadSelectedSections();
        }
    }

    /**
     * 批量缓存选中的twolist讲义
     */
    private void downloadSelectedLessons() {
        // Passes the response's kejianUrls and channelNumbers with the titles of selectedLessons
        // in list order, plus the course title, term module and term title, to the batch cache
        // call.
        updateWifiState();
        ArrayList<String> savePathTitles = new ArrayList<>();
        ArrayList<String> upids = new ArrayList<>();
        for (int i = 0; i < selectedLessons.size(); i++) {
            savePathTitles.add(selectedLessons.get(i).getTitle());
            upids.add(selectedLessons.get(i).getVid());
        }
        PdfCacheBatch.cacheLecturesWithTitle(activity, isWifi, kejianUrls, savePathTitles,
                channelNumbers, activity.course.getTitle(), activity.classTerm
                        .getModule(),
                activity.classTerm.getTitle(), true);
    }

    /**
     * 批量缓存选中的onelist讲义
     */
    private void downloadSelectedSections() {
        // Same as downloadSelectedLessons, but titles come from selectedSections, filled by
        // onChapterDownloadClick for the two-level tree.
        updateWifiState();
        ArrayList<String> savePathTitles = new ArrayList<>();
        ArrayList<String> upids = new ArrayList<>();
        for (int i = 0; i < selectedSections.size(); i++) {
            savePathTitles.add(selectedSections.get(i).getTitle());
            upids.add(selectedSections.get(i).getVid());
        }
        PdfCacheBatch.cacheLecturesWithTitle(activity, isWifi, kejianUrls, savePathTitles,
                channelNumbers, activity.course.getTitle(), activity.classTerm
                        .getModule(),
                activity.classTerm.getTitle(), true);
    }
}
