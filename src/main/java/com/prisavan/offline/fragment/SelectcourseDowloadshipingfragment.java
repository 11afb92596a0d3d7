/*
 * Shows a course's chapters or live-playback sessions in an expandable list inside
 * SelectCourseListActivity, and starts offline video downloads from it. A download is either one
 * video from a row click or every eligible video under a chapter or section. Each download first
 * sends a getVideocodeBatch request; a successful response fills either the url list or the
 * parallel vid, token and channel lists, then posts message 11. The handler for that message
 * starts a single or a batch download depending on fromSelection. A task repeating every five
 * seconds rereads finished and unfinished downloads from the host's managers, recomputes each
 * row's downloaded flag and enables or greys the cache-all button, so a selection must fill its
 * item list and set fromSelection before the response arrives.
 */
package com.prisavan.offline.fragment;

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
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.LivePlayback;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.offline.CacheStorageUtil;
import com.prisavan.offline.activity.SelectCourseListActivity;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;

import baijiayun.CacheVideoHelper;
import baijiayun.DownloadConfirmHelper;

import adapter2.ChapterListAdapter3;
import adapter2.LiveChapterAdapter;

import account.AppPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.StorageUtils;
import app.download.VideoCacheBatch;
import app.download.VideoCacheHelper;

import app.util.CachePathBuilder;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

/**
 * 缓存课程分类
 */
public class SelectcourseDowloadshipingfragment extends BaseFragmentNew implements
        ExpandableListView.OnGroupExpandListener, ChapterListAdapter3.OnGroupSelectListener,
        ChapterListAdapter3.OnChildSelectListener, ChapterListAdapter3.OnLeafSelectListener, LiveChapterAdapter.OnChildSelectListener {


    /**
     * Host activity, cast in onCreate. It owns the course, the chapter and playback trees, the
     * download managers, the finished and unfinished lists and the header views that almost every
     * method here reads or writes, so this fragment only works inside SelectCourseListActivity.
     */
    private SelectCourseListActivity courseListActivity;
    private ExpandableListView courseListView;
    private View rootView;
    /**
     * Used for the three-level trees: chapter classes in listMode 1 and grade-3 playback in
     * listMode 2. Grade-2 playback uses liveAdapter instead, and the refresh task notifies
     * whichever of the two is non-null.
     */
    private ChapterListAdapter3 classAdapter;
    private LiveChapterAdapter liveAdapter;
    private String currentVid;          //当前点击下载的视频id.
    private String currentVideoKey;          //当前点击下载的视频的缓存名称.
    /**
     * Decoded addresses from the last non-bjy response, in response order. Only the batch download
     * path reads this list; the single path uses downloadUrl.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    /**
     * Parallel lists filled from every "bjy_list" entry of the last source-3 response, so index i
     * of each list holds the vid, the token and the channel of the same entry. They are cleared
     * before each fill and are handed as-is to the batch helper.
     */
    private ArrayList<String> bjyVidList = new ArrayList<>();
    private ArrayList<String> bjyTokenList = new ArrayList<>();
    private ArrayList<String> channelList = new ArrayList<>();
    /**
     * Inputs for a single-video download. downloadUrl is written only when the url list has
     * exactly one entry; bjyVid, bjyToken and channelNumber come only from the first bjy_list
     * entry.
     */
    private String downloadUrl;
    private String bjyVid;
    private String bjyToken;
    private String channelNumber;
    /**
     * Recomputed by checkNetworkType right before every download call and passed to the download
     * helpers.
     */
    private boolean isWifi;
    /**
     * Routes message 11. It is true after a chapter or section pick, so the batch path
     * downloadSelected runs, and false after a single row click, so startDownload runs. Every
     * entry point sets it before calling requestVideoUrls, so it follows the most recent request.
     */
    private boolean fromSelection = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity. It runs in
        // onCreate so the field is set before onCreateView and before any listener fires.
        courseListActivity = (SelectCourseListActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.selectcoursedw_shiping_layout, container, false);
        initViews(rootView);
        // Starts the periodic refresh one second after the view is built; refreshTask then reposts
        // itself every five seconds.
        downloadHandler.postDelayed(refreshTask,1000);
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message. That stops the refresh loop and
        // drops any queued message 11 once the fragment is destroyed.
        if (downloadHandler != null) {
            downloadHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initViews(final View rootView) {
        // ExpandableListView shows this empty view whenever the adapter has no groups, including
        // before setupAdapter runs.
        courseListView = (ExpandableListView) rootView.findViewById(R.id.course_shipingclass_list_elvs);
        courseListView.setEmptyView(rootView.findViewById(R.id.nodownvideo));
    }

    /**
     * 设置适配器
     */
    public void setupAdapter() {
        // Picks the adapter from what the host has loaded. Grade-2 playback gets
        // LiveChapterAdapter with its own child-click handler; grade-3 playback and chapter
        // classes get ChapterListAdapter3 with listMode 2 or 1. Playback wins when both trees are
        // present, and playback of any other grade gets no adapter. courseListView must already be
        // set by initViews, so this method only works after onCreateView.
        if (courseListActivity.livePlayback != null){

            if (courseListActivity.grade == 2) {
                liveAdapter = new LiveChapterAdapter(courseListActivity,courseListActivity.livePlayback);
                courseListView.setAdapter(liveAdapter);
                courseListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // A plain row click is a single download, so message 11 must route to
                        // startDownload.
                        fromSelection = false;
                        // Grade-2 playback has two levels, so the child position indexes the
                        // group's onelist directly.
                        LivePlayback.ListBean.OnelistBean twolistBean = courseListActivity.livePlayback.getList().get(groupPosition).getOnelist().get(childPosition);
                        currentVid = twolistBean.getVid();
                        // The grade-2 cache key uses the group title, no middle part and the vid
                        // as the last part.
                        currentVideoKey = CachePathBuilder.build(courseListActivity.livePlayback.getList().get(groupPosition).getOne(),
                                null,twolistBean.getVid());
                        // A row can be downloaded only when it is purchased or free; both flags
                        // are strings here and are compared against "1".
                        if (TextUtils.equals(twolistBean.getIsbuy(),"1") || TextUtils.equals(twolistBean.getIsfree(),"1")) {
                            // A video already in the cache stops here with a toast, so no address
                            // request is sent.
                            if (VideoCacheHelper.isVideoCached(context,currentVid)) {
                                CustomToast.makeText(context, "您已缓存过该视频",
                                        Toast.LENGTH_LONG).show();
                                return true;
                            }
                            requestVideoUrls(currentVid);
                        } else {
                            CustomToast.makeText(courseListActivity, "当前视频暂未购买，暂不支持下载~", Toast.LENGTH_SHORT).show();
                        }
                        // The click is consumed in every branch, including the not-purchased
                        // toast.
                        return true;
                    }
                });
                // Removes the dividers and the default expand arrow.
                courseListView.setDividerHeight(0);
                courseListView.setGroupIndicator(null);
                liveAdapter.setOnChildSelectListener(this);
            } else if (courseListActivity.grade == 3) {
                // listMode tells onChildSelected and onGroupExpand which tree their positions
                // index into. On the grade-2 path it is not set, so it stays 0 unless an earlier
                // call set it.
                listMode = 2;
                classAdapter = new ChapterListAdapter3(courseListActivity,courseListActivity.livePlayback,listMode);
                courseListView.setAdapter(classAdapter);
            }
        } else if (courseListActivity.classList !=null) {
            listMode = 1;
            classAdapter = new ChapterListAdapter3(courseListActivity,courseListActivity.classList,listMode);
            courseListView.setAdapter(classAdapter);
        }

        // Registers this fragment for all three ChapterListAdapter3 selection callbacks. On the
        // grade-2 path classAdapter is null unless an earlier call created one, so nothing is
        // registered.
        if (classAdapter !=null) {
            classAdapter.setOnChildSelectListener((ChapterListAdapter3.OnChildSelectListener) this);
            classAdapter.setOnGroupSelectListener((ChapterListAdapter3.OnGroupSelectListener) this);
            classAdapter.setOnLeafSelectListener((ChapterListAdapter3.OnLeafSelectListener)this);
        }
    }


    /**
     * Handles a leaf click from ChapterListAdapter3 as a single download. groupPosition,
     * childPosition and leafpointPosition index chapter, section and leaf of the tree chosen by
     * listMode. The cache key, the vid and the purchase flags are read from the same leaf.
     */
    @Override
    public void onChildSelected(int groupPosition, int childPosition, int leafpointPosition) {
        fromSelection = false;
        final String isbuy;
        final int isfree;
        String freeString = null;
        // Class leaves store isfree as an int and are compared with 1. Playback leaves store it as
        // a string, which goes into freeString while isfree is fixed at 0, so the check below ORs
        // all three flags.
        if (listMode == 1){
            currentVid =  courseListActivity.classList.getFst().get(groupPosition).getSnd().get(childPosition).getTrd().get(leafpointPosition).getId();
            currentVideoKey = CachePathBuilder.build(courseListActivity.classList.getFst().get(groupPosition).getName(),
                    courseListActivity.classList.getFst().get(groupPosition).getSnd().get(childPosition).getName(),
                    courseListActivity.classList.getFst().get(groupPosition).getSnd().get(childPosition).getTrd().get(leafpointPosition).getName());
            isbuy = courseListActivity.classList.getFst().get(groupPosition).getSnd().get(childPosition).getTrd().get(leafpointPosition).getIsbuy();
            isfree = courseListActivity.classList.getFst().get(groupPosition).getSnd().get(childPosition).getTrd().get(leafpointPosition).getIsfree();
        }else if (listMode == 2){
            currentVid =  courseListActivity.livePlayback.getList().get(groupPosition).getOnelist().get(childPosition).getTwolist().get(leafpointPosition).getVid();
            currentVideoKey = CachePathBuilder.build(courseListActivity.livePlayback.getList().get(groupPosition).getOne(),
                    courseListActivity.livePlayback.getList().get(groupPosition).getOnelist().get(childPosition).getTwo(),
                    courseListActivity.livePlayback.getList().get(groupPosition).getOnelist().get(childPosition).getTwolist().get(leafpointPosition).getTitle());
            isbuy = courseListActivity.livePlayback.getList().get(groupPosition).getOnelist().get(childPosition).getTwolist().get(leafpointPosition).getIsbuy();
            freeString = courseListActivity.livePlayback.getList().get(groupPosition).getOnelist().get(childPosition).getTwolist().get(leafpointPosition).getIsfree();
            isfree = 0;
        } else {
            isbuy = null;
            isfree = 0;
        }

        if (TextUtils.equals(isbuy,"1") || isfree == 1 || TextUtils.equals(freeString,"1")) {
            if (VideoCacheHelper.isVideoCached(context,currentVid)) {
                CustomToast.makeText(context, "您已缓存过该视频",
                        Toast.LENGTH_LONG).show();
                return ;
            }
            requestVideoUrls(currentVid);
        } else {
            CustomToast.makeText(courseListActivity, "当前视频暂未购买，暂不支持下载~", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Written by each selection handler just before requestVideoUrls, with the same "|"-joined ids
     * the request sends.
     */
    private String selectedUrls;

    /**
     * 获取下载地址
     */
    public void requestVideoUrls(String channel) {
        Map<String, String> params = new HashMap<>();
        // The course id, the account's uid and session id, and the stored download definition are
        // read at call time.
        params.put("courseid", courseListActivity.course.getId());
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        // The download definition comes from the user's saved quality setting through AppPrefs.
        params.put("definition", AppPrefs.getInstance().getDownloadDefinition(context));
        params.put("channelnumber", channel);
        // The activity's model value is sent as type and is also passed to the download helpers.
        params.put("type", courseListActivity.model);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/knowPoint/getVideocodeBatch", "【章节课】批量获取视频地址",
                params, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The listener is raw-typed, so the body arrives as an Object and is cast
                        // to String before parsing.
                        parseResponse((String) response);
                    }

                    private void parseResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    response.toString());
                            // optInt returns 0 when errcode is missing, so a body without it takes
                            // the success branch.
                            int errcode = jsonObject.optInt("errcode");
                            String errmsg = jsonObject.optString("errmsg");
                            if (errcode == 0) {
                                // Source 3 reads "bjy_list" (vid, token and channel per entry);
                                // every other source reads "list" of urls. Message 11 is sent only
                                // if the expected key is present (and "list" is not empty), so a
                                // response without it starts no download.
                                if (courseListActivity.videoSource == 3) {
                                    if (jsonObject.has("bjy_list")) {
                                        JSONArray bjyList = jsonObject.optJSONArray("bjy_list");
                                        if (bjyList != null) {
                                            // The lists are cleared first so they hold only this
                                            // response's entries before the batch helper reads
                                            // them by index.
                                            bjyTokenList.clear();
                                            bjyVidList.clear();
                                            channelList.clear();
                                            for (int i = 0; i < bjyList.length(); i++) {
                                                JSONObject bjyEntry = bjyList.optJSONObject(i);
                                                JSONObject entryParams = bjyEntry.optJSONObject("parameters");
                                                // The first entry also fills the single-video fields
                                                // that startDownload reads. For a one-video request
                                                // it is the only entry.
                                                if (i == 0) {
                                                    bjyVid = entryParams.optString("vid");
                                                    bjyToken = entryParams.optString("token");
                                                    channelNumber = bjyEntry.optString("channelnumber");
                                                }
                                                // Each entry appends to all three lists together,
                                                // which keeps index i aligned across vid, token and
                                                // channel.
                                                bjyVidList.add(entryParams.optString("vid"));
                                                bjyTokenList.add(entryParams.optString("token"));
                                                channelList.add(bjyEntry.optString("channelnumber"));
                                            }
                                        }
                                        // Posting the message, instead of calling the download
                                        // directly, runs the download step on the handler's looper
                                        // after this callback returns.
                                        downloadHandler.sendEmptyMessage(11);
                                    }
                                } else {
                                    if (jsonObject.has("list")) {
                                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                                        // An empty list starts nothing: no message is posted, and
                                        // urlList and downloadUrl keep their previous contents.
                                        if (jsonArray != null && jsonArray.length() > 0) {
                                            parseUrls(jsonArray);
                                            downloadHandler.sendEmptyMessage(11);
                                        }
                                    }
                                }
                            } else if (errcode == 10004) {
                                // Code 10004 shows a dialog whose first button opens
                                // SelectServicesActivity for this course. Its other button only
                                // hides the loading indicator.
                                context.getResources();
                                courseListActivity.showDialogWithCancelable(
                                        "升级题库",
                                        errmsg,
                                        "升级题库", new ConfirmDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(int which, View button) {
                                                // The extras upcoursetag 1 and fromid 2 are passed
                                                // unchanged together with the course id.
                                                startActivity(new Intent(context, SelectServicesActivity.class).putExtra("upcoursetag", 1).putExtra("fromid", 2).putExtra("courseId", courseListActivity.course.getId()));
                                            }
                                        },
                                        "放弃", new ConfirmDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(int which, View button) {
                                                dismissLoading();
                                            }
                                        }, true);
                            } else if (errcode == 10003) {
                                // Code 10003 shows a sign-agreement prompt. Its positive button
                                // opens SignAnAgreementActivity with the course id and from set to
                                // false; the other button hides the loading indicator.
                                getResources();
                                courseListActivity.showDialogWithCancelable(null,
                                        "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new ConfirmDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(int which, View button) {
                                                context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", courseListActivity.course.getId()).putExtra("from", false));
                                            }
                                        }, "返 回", new ConfirmDialog.DialogButtonListener() {
                                            @Override
                                            public void onButtonClick(int which, View button) {
                                                dismissLoading();
                                            }
                                        }, true);
                            } else {
                                // Any other non-zero code shows the server's errmsg in a message
                                // dialog.
                                showMessageDialog(errmsg);
                            }
                        } catch (JSONException e) {
                            // A body that cannot be parsed as JSON is only logged, so no message
                            // 11 is posted and no download starts.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the loading indicator is hidden and the
                        // network-error string is shown; no download field changes.
                        dismissLoading();
                        showToast(R.string.network_error);
                    }
                });
    }


    /**
     * 解析下载地址
     */
    private void parseUrls(JSONArray jsonArray) {

        // Replaces urlList with one decoded address per array entry, in order. urlList is
        // initialised at declaration, so the null check never skips the clear.
        if (urlList != null && urlList.size() > 0) {
            urlList.clear();
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonVid = jsonArray.optJSONObject(i);
            String url = jsonVid.optString("url");
            try {
                // URLDecoder turns escapes back into characters, for example "a%2Fb+c" becomes
                // "a/b c". If UTF-8 were unsupported, the still-encoded url would be added
                // unchanged.
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            urlList.add(url);
            // downloadUrl is set only for a one-entry response. With several entries it keeps
            // whatever the previous single request left, and the batch path reads urlList instead.
            if (jsonArray.length() == 1) {
                downloadUrl = url;
            }
        }
    }

    /**
     * 检测网络类型
     */
    private void checkNetworkType() {
        // A null NetworkInfo (no active connection) counts as not Wi-Fi, as does any other network
        // type such as mobile data.
        NetworkInfo netInfo = NetworkUtil.getActiveNetworkInfo(courseListActivity);
        boolean wifiActive = netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI;
        if (wifiActive) {
            isWifi = true;
        } else {
            isWifi = false;
        }
    }

    /**
     * Stays 0 until setupAdapter picks a tree: 1 for classList and 2 for grade-3 playback.
     */
    private int listMode;

    /**
     * Accordion behaviour: expanding a group collapses every other group index of the same tree,
     * so at most one chapter stays open. Grade-2 playback and listMode 0 collapse nothing.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        if (listMode == 1){
            for (int j = 0; j < courseListActivity.classList.getFst().size(); j++) {
                if (j != groupPosition) {
                    courseListView.collapseGroup(j);
                }
            }
        }else if (listMode == 2 && courseListActivity.grade == 3){
            for (int j = 0; j < courseListActivity.livePlayback.getList().size(); j++) {
                if (j != groupPosition) {
                    courseListView.collapseGroup(j);
                }
            }
        }
    }

    /**
     * 屏幕刷新任务
     */
    Runnable refreshTask = new Runnable() {

        // Runs on downloadHandler's looper, first one second after onCreateView and then every
        // five seconds until onDestroy removes it. Source 3 reloads the bjy manager's lists and
        // every other source reloads the generic manager's lists. The pair that is not reloaded
        // keeps whatever the activity already holds, and the badge count below adds sizes from
        // both pairs.
        @Override
        public void run() {
            //得到缓存完成和未完成的任务列表
            if (courseListActivity.videoSource == 3) {
                courseListActivity.baijiayunFinished = courseListActivity.baijiayunManager.getFinishedDownloads();
                courseListActivity.baijiayunUnfinished = courseListActivity.baijiayunManager.getUnfinishedDownloads();

            } else {
                courseListActivity.cachedVideos = courseListActivity.downloadManager.getCachedVideos();
                courseListActivity.unfinishedVideos = courseListActivity.downloadManager.getUnfinishedVideos();
            }
            // 计算文件总大小
            if (courseListActivity.tabIndex == 1) {
                //更新缓存计数
                courseListActivity.videocache = courseListActivity.unfinishedVideos.size()+ courseListActivity.pdfUnfinished.size()+ courseListActivity.baijiayunUnfinished.size();//未完成数
                // Only tab index 1 updates the UI; on other tabs the tick just reloads the lists.
                // The badge count is the sum of unfinished video, PDF and bjy tasks, for example 2
                // + 1 + 0 = 3. downloadedSize is reset so each tick's computeSize starts from
                // zero.
                courseListActivity.downloadedSize = 0;
                courseListActivity.computeSize();
                // The row flags and allDownloaded must be recomputed before the adapters are
                // notified and the cache-all button is styled below, otherwise the screen would
                // show the previous tick's state.
                updateDownloadFlags();
                updateAllSelected();

                // A positive count shows it as a badge; zero leaves the bar cleared.
                if (courseListActivity.videocache > 0) {
                    courseListActivity.bottombar.clear();
                    // An exception from setCount is only logged, and the bar stays cleared.
                    try {
                        courseListActivity.bottombar.setCount(courseListActivity.videocache);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    courseListActivity.bottombar.clear();
                }
                // The downloaded total and the free space on the cache storage root are rewritten
                // on every tick.
                courseListActivity.yixiazaiTv.setText("已下载" + StorageUtils.formatFileSize(courseListActivity.downloadedSize));
                courseListActivity.shengyuTv.setText("剩余" + CacheStorageUtil.formatAvailableSpace(CacheStorageUtil.getStorageRoot(), false));
                if (classAdapter != null) {
                    classAdapter.notifyDataSetChanged();
                }
                if (liveAdapter != null) {
                    liveAdapter.notifyDataSetChanged();
                }
                // When every eligible leaf is already cached, the cache-all button is disabled and
                // greyed; otherwise it is re-enabled with theme colours.
                if (allDownloaded) {
                    courseListActivity.huancunall_tv.setEnabled(false);
                    courseListActivity.huancunall_tv.setTextColor(courseListActivity.getResources().getColor(R.color.gb3b3b3));
                    courseListActivity.huancunall_tv.setBackgroundResource(R.drawable.shape_undown_all);
                } else {
                    courseListActivity.huancunall_tv.setEnabled(true);
                    courseListActivity.huancunall_tv.setTextColor(courseListActivity.getResources().getColor(R.color.theme_bar_title));
                    courseListActivity.huancunall_tv.setBackgroundResource(R.drawable.delete_files_all_shape);
                }
            }
            // The task is reposted even when tabIndex is not 1, so the loop only stops when
            // onDestroy clears the handler.
            downloadHandler.postDelayed(this, 5000);// 间隔5秒
        }
    };


    /**
     * Created with the looper of the thread that instantiates the fragment. Only message 11,
     * posted by the success listener, does anything here.
     */
    private Handler downloadHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {


                case 11:
                    // fromSelection, set by whichever entry point sent the request, picks the
                    // batch or the single download.
                    if (fromSelection) {
                        downloadSelected();
                    } else {
                        startDownload();
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Writes an isdownall flag on every node of the active tree. A bottom-level row is true when
     * its vid or id appears in the finished list of the current source, and a parent is true only
     * when all of its children are. Playback is used when isClass is 0 and classList otherwise.
     */
    private void updateDownloadFlags() {

        if (courseListActivity.isClass == 0) {

            if (courseListActivity.livePlayback != null) {
                if (courseListActivity.grade == 2) {
                    for (int i = 0; i < courseListActivity.livePlayback.getList().size(); i++) {
                        LivePlayback.ListBean oneBean = courseListActivity.livePlayback.getList().get(i);
                        boolean isDownFirst = true;
                        // Grade 2 has only two levels, so each session row is checked directly
                        // against the finished list.
                        for (int j = 0; j < oneBean.getOnelist().size(); j++) {
                            LivePlayback.ListBean.OnelistBean onelistBean = oneBean.getOnelist().get(j);
                            boolean isDownall = true;
                            if (courseListActivity.videoSource == 3) {
                                // A linear search that stops on a match; reaching the last index
                                // without one marks the row undone. For example, with finished [A,
                                // B] and vid C, k=0 and k=1 both miss and k=1 is size-1, so the
                                // flag becomes false; vid A breaks at k=0 and stays true.
                                for (int k = 0; k < courseListActivity.baijiayunFinished.size(); k++) {
                                    if (TextUtils.equals(courseListActivity.baijiayunFinished.get(k).getTvid(), onelistBean.getVid())) {
                                        break;
                                    }
                                    if (k == courseListActivity.baijiayunFinished.size() - 1) {
                                        isDownall = false;
                                    }
                                }
                                // An empty finished list skips the loop entirely, so this check is
                                // what marks the row undone in that case.
                                if (courseListActivity.baijiayunFinished == null || courseListActivity.baijiayunFinished.size() < 1) {
                                    isDownall = false;
                                }
                            } else {
                                // Non-bjy sources compare the cached entry's urlid with the row's
                                // vid, using the same break and last-index rule.
                                for (int k = 0; k < courseListActivity.cachedVideos.size(); k++) {
                                    if (TextUtils.equals(courseListActivity.cachedVideos.get(k).getUrlid(), onelistBean.getVid())) {
                                        break;
                                    }
                                    if (k == courseListActivity.cachedVideos.size() - 1) {
                                        isDownall = false;
                                    }
                                }
                                if (courseListActivity.cachedVideos == null || courseListActivity.cachedVideos.size() < 1) {
                                    isDownall = false;
                                }
                            }
                            // One undone session row clears its whole group's flag.
                            onelistBean.setIsdownall(isDownall);
                            if (!isDownall) {
                                isDownFirst = false;
                            }
                        }
                        oneBean.setIsdownall(isDownFirst);
                    }
                } else if (courseListActivity.grade == 3){
                    for (int i = 0; i < courseListActivity.livePlayback.getList().size(); i++) {
                        LivePlayback.ListBean oneBean = courseListActivity.livePlayback.getList().get(i);
                        boolean isDownFirst = true;
                        for (int j = 0; j < oneBean.getOnelist().size(); j++) {
                            LivePlayback.ListBean.OnelistBean onelistBean = oneBean.getOnelist().get(j);
                            // isDownSecond is shared by every leaf of the section, so one uncached
                            // leaf marks the whole section undone. A section with no leaves stays
                            // true.
                            boolean isDownSecond = true;
                            for (int k = 0; k < onelistBean.getTwolist().size(); k++) {
                                LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = onelistBean.getTwolist().get(k);
                                if (courseListActivity.videoSource == 3) {
                                    for (int l = 0; l < courseListActivity.baijiayunFinished.size(); l++) {
                                        if (TextUtils.equals(courseListActivity.baijiayunFinished.get(l).getTvid(), twolistBean.getVid())) {
                                            break;
                                        }
                                        if (l == courseListActivity.baijiayunFinished.size() - 1) {
                                            isDownSecond = false;

                                        }
                                    }
                                    if (courseListActivity.baijiayunFinished == null || courseListActivity.baijiayunFinished.size() < 1) {
                                        isDownSecond = false;

                                    }
                                }else {
                                    // Non-bjy leaves are matched by urlid against the generic
                                    // manager's cached list.
                                    for (int l = 0; l < courseListActivity.cachedVideos.size(); l++) {
                                        if (TextUtils.equals(courseListActivity.cachedVideos.get(l).getUrlid(), twolistBean.getVid())) {
                                            break;
                                        }
                                        if (l == courseListActivity.cachedVideos.size() - 1) {
                                            isDownSecond = false;

                                        }
                                    }
                                    if (courseListActivity.cachedVideos == null || courseListActivity.cachedVideos.size() < 1) {
                                        isDownSecond = false;

                                    }
                                }
                            }
                            onelistBean.setIsdownall(isDownSecond);
                            if (!isDownSecond) {
                                isDownFirst = false;
                            }
                        }
                        //章是否没有下载,等于小节的全部下载状态
                        oneBean.setIsdownall(isDownFirst);
                    }
                }
            }
        } else {

            // Chapter classes apply the same three-level rule, matching trd ids against tvid for
            // source 3 and against urlid otherwise.
            if (courseListActivity.classList != null) {
                for (int i = 0; i < courseListActivity.classList.getFst().size(); i++) {
                    ClassListBaen.FstBean fstBean = courseListActivity.classList.getFst().get(i);
                    boolean isDownFirst = true;
                    for (int j = 0; j < fstBean.getSnd().size(); j++) {
                        ClassListBaen.FstBean.SndBean sndBean = fstBean.getSnd().get(j);
                        boolean isDownSecond = true;
                        for (int k = 0; k < sndBean.getTrd().size(); k++) {
                            ClassListBaen.FstBean.SndBean.TrdBean trdBean = sndBean.getTrd().get(k);
                            if (courseListActivity.videoSource == 3) {
                                for (int l = 0; l < courseListActivity.baijiayunFinished.size(); l++) {
                                    if (TextUtils.equals(courseListActivity.baijiayunFinished.get(l).getTvid(), trdBean.getId())) {
                                        break;
                                    }
                                    if (l == courseListActivity.baijiayunFinished.size() - 1) {
                                        isDownSecond = false;

                                    }
                                }
                                if (courseListActivity.baijiayunFinished == null || courseListActivity.baijiayunFinished.size() < 1) {
                                    isDownSecond = false;

                                }
                            } else {
                                for (int l = 0; l < courseListActivity.cachedVideos.size(); l++) {
                                    if (TextUtils.equals(courseListActivity.cachedVideos.get(l).getUrlid(), trdBean.getId())) {
                                        break;
                                    }
                                    if (l == courseListActivity.cachedVideos.size() - 1) {
                                        isDownSecond = false;

                                    }
                                }
                                if (courseListActivity.cachedVideos == null || courseListActivity.cachedVideos.size() < 1) {
                                    isDownSecond = false;

                                }
                            }
                        }
                        // The if-branch is empty: only an undone section changes isDownFirst.
                        sndBean.setIsdownall(isDownSecond);
                        if (isDownSecond) {
                        } else {
                            isDownFirst = false;

                        }
                    }
                    fstBean.setIsdownall(isDownFirst);
                }
            }
        }
    }

    /**
     * Set by updateAllSelected and read by the refresh task to style the cache-all button. It
     * starts true and keeps its last value when no branch of updateAllSelected applies.
     */
    private boolean allDownloaded = true;

    /**
     * Flattens every bottom-level row of the active tree, then counts (row, finished entry) pairs
     * with equal ids; allDownloaded is true when the count equals the row count. For example, 3
     * rows with 2 cached give 2 ≠ 3, so false, and an empty tree gives 0 == 0, so true. Every
     * matching pair counts, so an id that appears twice in the finished list adds 2.
     */
    private void updateAllSelected() {

        if (courseListActivity.isClass == 0) {
            if (courseListActivity.livePlayback != null) {
                if (courseListActivity.grade == 2) {
                    ArrayList<LivePlayback.ListBean.OnelistBean> onelistBeans = new ArrayList<>();
                    for (int i = 0; i < courseListActivity.livePlayback.getList().size(); i++) {
                        LivePlayback.ListBean oneBean = courseListActivity.livePlayback.getList().get(i);
                        for (int j = 0; j < oneBean.getOnelist().size(); j++) {
                            LivePlayback.ListBean.OnelistBean onelistBean = oneBean.getOnelist().get(j);
                            onelistBeans.add(onelistBean);
                        }
                    }
                    // For source 3 the count uses the bjy finished list's tvid; otherwise it uses
                    // the cached list's urlid.
                    if (courseListActivity.videoSource == 3) {
                        int size = 0;
                        for (int j = 0; j < onelistBeans.size(); j++) {
                            for (int i = 0; i < courseListActivity.baijiayunFinished.size(); i++) {
                                if (TextUtils.equals(courseListActivity.baijiayunFinished.get(i).getTvid(), onelistBeans.get(j).getVid())) {
                                    size++;
                                }
                            }
                        }
                        if (size == onelistBeans.size()) {
                            allDownloaded = true;
                        } else {
                            allDownloaded = false;
                        }
                    } else {
                        int size = 0;
                        for (int j = 0; j < onelistBeans.size(); j++) {
                            for (int i = 0; i < courseListActivity.cachedVideos.size(); i++) {
                                if (TextUtils.equals(courseListActivity.cachedVideos.get(i).getUrlid(), onelistBeans.get(j).getVid())) {
                                    size++;
                                }
                            }
                        }
                        if (size == onelistBeans.size()) {
                            allDownloaded = true;
                        } else {
                            allDownloaded = false;
                        }
                    }
                } else if (courseListActivity.grade == 3){
                    // Grade 3 compares only the deepest twolist rows; chapter and section rows are
                    // not counted.
                    ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean> twolistBeans = new ArrayList<>();
                    for (int i = 0; i < courseListActivity.livePlayback.getList().size(); i++) {
                        LivePlayback.ListBean oneBean = courseListActivity.livePlayback.getList().get(i);
                        for (int j = 0; j < oneBean.getOnelist().size(); j++) {
                            LivePlayback.ListBean.OnelistBean onelistBean = oneBean.getOnelist().get(j);
                            for (int k = 0; k < onelistBean.getTwolist().size(); k++) {
                                LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = onelistBean.getTwolist().get(k);
                                twolistBeans.add(twolistBean);
                            }
                        }
                    }
                    if (courseListActivity.videoSource == 3) {
                        int size = 0;
                        for (int j = 0; j < twolistBeans.size(); j++) {
                            for (int i = 0; i < courseListActivity.baijiayunFinished.size(); i++) {
                                if (TextUtils.equals(courseListActivity.baijiayunFinished.get(i).getTvid(), twolistBeans.get(j).getVid())) {
                                    size++;
                                }
                            }
                        }
                        if (size == twolistBeans.size()) {
                            allDownloaded = true;
                        } else {
                            allDownloaded = false;
                        }
                    } else {
                        int size = 0;
                        for (int j = 0; j < twolistBeans.size(); j++) {
                            for (int i = 0; i < courseListActivity.cachedVideos.size(); i++) {
                                if (TextUtils.equals(courseListActivity.cachedVideos.get(i).getUrlid(), twolistBeans.get(j).getVid())) {
                                    size++;
                                }
                            }
                        }
                        if (size == twolistBeans.size()) {
                            allDownloaded = true;
                        } else {
                            allDownloaded = false;
                        }
                    }
                }
            }
        } else {
            if (courseListActivity.classList != null) {
                // Chapter classes compare trd ids, gathered across all chapters and sections.
                ArrayList<ClassListBaen.FstBean.SndBean.TrdBean> trdBeans = new ArrayList<>();
                for (int i = 0; i < courseListActivity.classList.getFst().size(); i++) {
                    ClassListBaen.FstBean fstBean = courseListActivity.classList.getFst().get(i);
                    for (int j = 0; j < fstBean.getSnd().size(); j++) {
                        ClassListBaen.FstBean.SndBean sndBean = fstBean.getSnd().get(j);
                        for (int k = 0; k < sndBean.getTrd().size(); k++) {
                            ClassListBaen.FstBean.SndBean.TrdBean trdBean = sndBean.getTrd().get(k);
                            trdBeans.add(trdBean);
                        }
                    }

                }
                if (courseListActivity.videoSource == 3) {
                    int size = 0;
                    for (int j = 0; j < trdBeans.size(); j++) {
                        for (int i = 0; i < courseListActivity.baijiayunFinished.size(); i++) {
                            if (TextUtils.equals(courseListActivity.baijiayunFinished.get(i).getTvid(), trdBeans.get(j).getId())) {
                                size++;
                            }
                        }
                    }
                    if (size == trdBeans.size()) {
                        allDownloaded = true;
                    } else {
                        allDownloaded = false;
                    }
                } else {
                    int size = 0;
                    for (int j = 0; j < trdBeans.size(); j++) {
                        for (int i = 0; i < courseListActivity.cachedVideos.size(); i++) {
                            if (TextUtils.equals(courseListActivity.cachedVideos.get(i).getUrlid(), trdBeans.get(j).getId())) {
                                size++;
                            }
                        }
                    }
                    if (size == trdBeans.size()) {
                        allDownloaded = true;
                    } else {
                        allDownloaded = false;
                    }
                }
            }
        }

    }

    /**
     * 开始下载
     */
    private void startDownload() {
        // Single-video download after message 11, with Wi-Fi state checked right before the call.
        // Source 3 uses the first bjy_list entry's channel, vid and token; other sources use
        // downloadUrl, which parseUrls sets only for a one-entry response. currentVideoKey and
        // currentVid come from the last row click.
        checkNetworkType();

        if (courseListActivity.videoSource == 3) {
            CacheVideoHelper.cacheVideo( true,courseListActivity,
                    isWifi,channelNumber, bjyVid,bjyToken, currentVideoKey,
                    courseListActivity.course.getTitle(),
                    courseListActivity.model,courseListActivity.modelTitle,
                    true,DownloadType.Video);
        } else {
            VideoCacheHelper.cacheVideo(courseListActivity, isWifi, downloadUrl,currentVideoKey, currentVid,courseListActivity.course.getTitle(), courseListActivity.model,courseListActivity.modelTitle,true);
        }
    }
    /**
     * Batch routing by the host's isClass and grade. With isClass not 1 and a grade other than 2
     * or 3, nothing is downloaded.
     */
    private void downloadSelected() {

        if (courseListActivity.isClass == 1) {
            downloadClassList();
        } else {
            if (courseListActivity.grade == 2) {
                downloadLiveOnes();
            } else if (courseListActivity.grade == 3){
                downloadLiveTwolists();
            }
        }
    }


    /**
     * Selections held between a group or section pick and its response: class leaves, grade-3
     * playback leaves and grade-2 session rows. The matching download method reads its list after
     * message 11, so a newer pick replaces the list before it is used.
     */
    private ArrayList<ClassListBaen.FstBean.SndBean.TrdBean> classItems = new ArrayList<>();
    private ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean> liveItems = new ArrayList<>();
    private ArrayList<LivePlayback.ListBean.OnelistBean> liveGroupItems = new ArrayList<>();

    /**
     * Chapter-level pick. It gathers purchased or free leaves from every section, drops those
     * already finished, trims the rest to the slots left under the 100-video cap, then requests
     * addresses for what remains.
     */
    @Override
    public void onGroupSelected(ClassListBaen.FstBean fstBean) {
        fromSelection = true;
        if (classItems.size() > 0) {
            classItems.clear();
        }
        //选择目录
        ClassListBaen.FstBean item = fstBean;
        ArrayList<ClassListBaen.FstBean.SndBean.TrdBean> filterItems =  new ArrayList<>();
        for (int i = 0; i < item.getSnd().size(); i++) {
            ClassListBaen.FstBean.SndBean sndBean = item.getSnd().get(i);
            for (int j = 0; j < sndBean.getTrd().size(); j++) {
                ClassListBaen.FstBean.SndBean.TrdBean trdBean = sndBean.getTrd().get(j);
                if (TextUtils.equals(trdBean.getIsbuy(), "1") || trdBean.getIsfree() == 1) {
                    filterItems.add(trdBean);
                }
            }
        }
        classItems.addAll(filterItems);
        //先去除已经缓存过的视频,再去除超过100个的部分
        if (courseListActivity.videoSource == 3) {
            // When a match is removed, i is set to -1 so the scan restarts at 0 after i++, because
            // later items have shifted down. For example, [A, B, C] with B cached removes B at
            // i=1, restarts the scan and ends with [A, C].
            for (int i = 0; i < classItems.size(); i++) {
                ClassListBaen.FstBean.SndBean.TrdBean trdBean = classItems.get(i);
                for (int j = 0; j < courseListActivity.baijiayunFinished.size(); j++) {
                    String tvid = courseListActivity.baijiayunFinished.get(j).getTvid();
                    if (TextUtils.equals(trdBean.getId(), tvid)) {
                        classItems.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            // Free slots are 100 minus the finished videos; unfinished downloads are not counted.
            // Extra items are dropped from the end, so 95 finished and 8 candidates leave room for
            // 5 and the last 3 go. With 100 or more finished, every item is removed, and k becomes
            // -1 once the list is empty.
            if (classItems.size() > (100 - courseListActivity.baijiayunFinished.size())) {
                //超出剩余可缓存数量的部分取消选择.
                for (int k = classItems.size() - 1; k >= 0; k = classItems.size() - 1) {
                    if (classItems.size() > (100 - courseListActivity.baijiayunFinished.size())) {
                        classItems.remove(k);
                    } else {
                        break;
                    }
                }
            }
            // If nothing is left, a toast appears only when the cap is the reason; if every leaf
            // was already cached, the method returns silently.
            if (classItems.size() < 1 && (courseListActivity.baijiayunFinished.size() >= 100)) {
                CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            } else if (classItems.size() < 1) {
                return;
            }
        } else {
            // The same filtering for non-bjy sources, matched by urlid against the generic
            // manager's cached list.
            for (int i = 0; i < classItems.size(); i++) {
                ClassListBaen.FstBean.SndBean.TrdBean trdBean = classItems.get(i);
                for (int j = 0; j < courseListActivity.cachedVideos.size(); j++) {
                    String urlid = courseListActivity.cachedVideos.get(j).getUrlid();
                    if (TextUtils.equals(trdBean.getId(), urlid)) {
                        classItems.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            if (classItems.size() > (100 - courseListActivity.cachedVideos.size())) {
                //超出剩余可缓存数量的部分取消选择.
                for (int k = classItems.size() - 1; k >= 0; k = classItems.size() - 1) {
                    if (classItems.size() > (100 - courseListActivity.cachedVideos.size())) {
                        classItems.remove(k);
                    } else {
                        break;
                    }
                }
            }
            if (classItems.size() < 1 && (courseListActivity.cachedVideos.size() >= 100)) {
                CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            } else if (classItems.size() < 1) {
                return;
            }
        }


        // Puts "|" between ids, so [A, C] gives "A|C", which requestVideoUrls sends as
        // channelnumber.
        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (int i = 0; i < classItems.size(); i++) {
            if (flag && classItems.size() > 0
                    && !classItems.toString().endsWith("|")) {
                sb.append("|");
            }
            sb.append(classItems.get(i).getId());
            flag = true;
        }
        selectedUrls = sb.toString();
        requestVideoUrls(selectedUrls);
    }

    /**
     * Grade-3 chapter pick. Same steps as the class version over twolist leaves, with isbuy and
     * isfree both compared as strings and vids used as ids.
     */
    @Override
    public void onGroupSelected(LivePlayback.ListBean livePlayback) {
        fromSelection = true;
        if (liveItems.size() > 0) {
            liveItems.clear();
        }
        //选择目录
        LivePlayback.ListBean item = livePlayback;
        ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean> filterItems =  new ArrayList<>();
        for (int i = 0; i < item.getOnelist().size(); i++) {
            LivePlayback.ListBean.OnelistBean onelistBean = item.getOnelist().get(i);
            for (int j = 0; j < onelistBean.getTwolist().size(); j++) {
                LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = onelistBean.getTwolist().get(j);
                if (TextUtils.equals(twolistBean.getIsbuy(), "1") || TextUtils.equals(twolistBean.getIsfree(), "1")) {
                    filterItems.add(twolistBean);
                }
            }
        }
        liveItems.addAll(filterItems);
        //先去除已经缓存过的视频,再去除超过100个的部分
        if (courseListActivity.videoSource == 3) {
            for (int i = 0; i < liveItems.size(); i++) {
                LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = liveItems.get(i);
                for (int j = 0; j < courseListActivity.baijiayunFinished.size(); j++) {
                    String tvid = courseListActivity.baijiayunFinished.get(j).getTvid();
                    if (TextUtils.equals(twolistBean.getVid(), tvid)) {
                        liveItems.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            if (liveItems.size() > (100 - courseListActivity.baijiayunFinished.size())) {
                //超出剩余可缓存数量的部分取消选择.
                for (int k = liveItems.size() - 1; k >= 0; k = liveItems.size() - 1) {
                    if (liveItems.size() > (100 - courseListActivity.baijiayunFinished.size())) {
                        liveItems.remove(k);
                    } else {
                        break;
                    }
                }
            }
            // The 100-video toast appears only when the finished list is full; an all-cached
            // chapter returns quietly.
            if (liveItems.size() < 1 && (courseListActivity.baijiayunFinished.size() >= 100)) {
                CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            } else if (liveItems.size() < 1) {
                return;
            }
        } else {
            for (int i = 0; i < liveItems.size(); i++) {
                LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = liveItems.get(i);
                for (int j = 0; j < courseListActivity.cachedVideos.size(); j++) {
                    String urlid = courseListActivity.cachedVideos.get(j).getUrlid();
                    if (TextUtils.equals(twolistBean.getVid(), urlid)) {
                        liveItems.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            if (liveItems.size() > (100 - courseListActivity.cachedVideos.size())) {
                //超出剩余可缓存数量的部分取消选择.
                for (int k = liveItems.size() - 1; k >= 0; k = liveItems.size() - 1) {
                    if (liveItems.size() > (100 - courseListActivity.cachedVideos.size())) {
                        liveItems.remove(k);
                    } else {
                        break;
                    }
                }
            }
            if (liveItems.size() < 1 && (courseListActivity.cachedVideos.size() >= 100)) {
                CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            } else if (liveItems.size() < 1) {
                return;
            }
        }

        // The vids are joined the same way as the class ids, for example "A|C".
        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (int i = 0; i < liveItems.size(); i++) {
            if (flag && liveItems.size() > 0
                    && !liveItems.toString().endsWith("|")) {
                sb.append("|");
            }
            sb.append(liveItems.get(i).getVid());
            flag = true;
        }
        selectedUrls = sb.toString();
        requestVideoUrls(selectedUrls);
    }

    /**
     * Section-level pick for classes: only that section's leaves, then the same finished filter,
     * 100 cap and "|" join.
     */
    @Override
    public void onLeafSelected(ClassListBaen.FstBean.SndBean sndBean) {
        fromSelection = true;
        if (classItems.size() > 0) {
            classItems.clear();
        }

        //选择目录
        ClassListBaen.FstBean.SndBean item = sndBean;
        ArrayList<ClassListBaen.FstBean.SndBean.TrdBean> filterItems =  new ArrayList<>();
        for (int i = 0; i < item.getTrd().size(); i++) {
            ClassListBaen.FstBean.SndBean.TrdBean trdBean = item.getTrd().get(i);
            if (TextUtils.equals(trdBean.getIsbuy(), "1") || trdBean.getIsfree() == 1) {
                filterItems.add(trdBean);
            }
        }
        classItems.addAll(filterItems);

        //先去除已经缓存过的视频,再去除超过100个的部分
        if (courseListActivity.videoSource == 3) {
            for (int i = 0; i < classItems.size(); i++) {
                ClassListBaen.FstBean.SndBean.TrdBean trdBean = classItems.get(i);
                for (int j = 0; j < courseListActivity.baijiayunFinished.size(); j++) {
                    String tvid = courseListActivity.baijiayunFinished.get(j).getTvid();
                    if (TextUtils.equals(trdBean.getId(), tvid)) {
                        classItems.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            if (classItems.size() > (100 - courseListActivity.baijiayunFinished.size())) {
                //超出剩余可缓存数量的部分取消选择.
                for (int k = classItems.size() - 1; k >= 0; k = classItems.size() - 1) {
                    if (classItems.size() > (100 - courseListActivity.baijiayunFinished.size())) {
                        classItems.remove(k);
                    } else {
                        break;
                    }
                }
            }
            if (classItems.size() < 1 && (courseListActivity.baijiayunFinished.size() >= 100)) {
                CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            } else if (classItems.size() < 1) {
                return;
            }
        } else {
            for (int i = 0; i < classItems.size(); i++) {
                ClassListBaen.FstBean.SndBean.TrdBean trdBean = classItems.get(i);
                for (int j = 0; j < courseListActivity.cachedVideos.size(); j++) {
                    String urlid = courseListActivity.cachedVideos.get(j).getUrlid();
                    if (TextUtils.equals(trdBean.getId(), urlid)) {
                        classItems.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            if (classItems.size() > (100 - courseListActivity.cachedVideos.size())) {
                //超出剩余可缓存数量的部分取消选择.
                for (int k = classItems.size() - 1; k >= 0; k = classItems.size() - 1) {
                    if (classItems.size() > (100 - courseListActivity.cachedVideos.size())) {
                        classItems.remove(k);
                    } else {
                        break;
                    }
                }
            }
            if (classItems.size() < 1 && (courseListActivity.cachedVideos.size() >= 100)) {
                CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            } else if (classItems.size() < 1) {
                return;
            }
        }

        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (int i = 0; i < classItems.size(); i++) {
            if (flag && classItems.size() > 0
                    && !classItems.toString().endsWith("|")) {
                sb.append("|");
            }

            sb.append(classItems.get(i).getId());
            flag = true;
        }
        selectedUrls = sb.toString();
        requestVideoUrls(selectedUrls);
    }

    /**
     * Section-level pick for grade-3 playback over one onelist row's twolist leaves, using the
     * same filter, cap and join.
     */
    @Override
    public void onLeafSelected(LivePlayback.ListBean.OnelistBean onelistBean) {
        fromSelection = true;
        if (liveItems.size() > 0) {
            liveItems.clear();
        }
        //选择目录
        LivePlayback.ListBean.OnelistBean item = onelistBean;
        ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean> filterItems =  new ArrayList<>();
        for (int i = 0; i < item.getTwolist().size(); i++) {
            LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = item.getTwolist().get(i);
            if (TextUtils.equals(twolistBean.getIsbuy(), "1") || TextUtils.equals(twolistBean.getIsfree(), "1")) {
                filterItems.add(twolistBean);
            }
        }
        liveItems.addAll(filterItems);

        //先去除已经缓存过的视频,再去除超过100个的部分
        if (courseListActivity.videoSource == 3) {
            for (int i = 0; i < liveItems.size(); i++) {
                LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = liveItems.get(i);
                for (int j = 0; j < courseListActivity.baijiayunFinished.size(); j++) {
                    String tvid = courseListActivity.baijiayunFinished.get(j).getTvid();
                    if (TextUtils.equals(twolistBean.getVid(), tvid)) {
                        liveItems.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            if (liveItems.size() > (100 - courseListActivity.baijiayunFinished.size())) {
                //超出剩余可缓存数量的部分取消选择.
                for (int k = liveItems.size() - 1; k >= 0; k = liveItems.size() - 1) {
                    if (liveItems.size() > (100 - courseListActivity.baijiayunFinished.size())) {
                        liveItems.remove(k);
                    } else {
                        break;
                    }
                }
            }
            if (liveItems.size() < 1 && (courseListActivity.baijiayunFinished.size() >= 100)) {
                CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            } else if (liveItems.size() < 1) {
                return;
            }
        } else {
            for (int i = 0; i < liveItems.size(); i++) {
                LivePlayback.ListBean.OnelistBean.TwolistBean twolistBean = liveItems.get(i);
                for (int j = 0; j < courseListActivity.cachedVideos.size(); j++) {
                    String urlid = courseListActivity.cachedVideos.get(j).getUrlid();
                    if (TextUtils.equals(twolistBean.getVid(), urlid)) {
                        liveItems.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            if (liveItems.size() > (100 - courseListActivity.cachedVideos.size())) {
                //超出剩余可缓存数量的部分取消选择.
                for (int k = liveItems.size() - 1; k >= 0; k = liveItems.size() - 1) {
                    if (liveItems.size() > (100 - courseListActivity.cachedVideos.size())) {
                        liveItems.remove(k);
                    } else {
                        break;
                    }
                }
            }
            if (liveItems.size() < 1 && (courseListActivity.cachedVideos.size() >= 100)) {
                CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            } else if (liveItems.size() < 1) {
                return;
            }
        }

        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (int i = 0; i < liveItems.size(); i++) {
            if (flag && liveItems.size() > 0
                    && !liveItems.toString().endsWith("|")) {
                sb.append("|");
            }

            sb.append(liveItems.get(i).getVid());
            flag = true;
        }
        selectedUrls = sb.toString();
        requestVideoUrls(selectedUrls);
    }

    /**
     * Grade-2 group pick. The candidates are the group's session rows themselves, filtered by
     * their own isbuy and isfree strings and matched by vid. They go to liveGroupItems, which
     * downloadLiveOnes reads.
     */
    @Override
    public void onLiveListAllSelected(LivePlayback.ListBean livePlayback) {
        fromSelection = true;
        if (liveGroupItems.size() > 0) {
            liveGroupItems.clear();
        }

        //选择目录
        LivePlayback.ListBean item = livePlayback;
        ArrayList<LivePlayback.ListBean.OnelistBean> filterItems =  new ArrayList<>();
        for (int i = 0; i < item.getOnelist().size(); i++) {
            LivePlayback.ListBean.OnelistBean onelistBean = item.getOnelist().get(i);
            if (TextUtils.equals(onelistBean.getIsbuy(), "1") || TextUtils.equals(onelistBean.getIsfree(), "1")) {
                filterItems.add(onelistBean);
            }
        }
        liveGroupItems.addAll(filterItems);

        //先去除已经缓存过的视频,再去除超过100个的部分
        if (courseListActivity.videoSource == 3) {
            for (int i = 0; i < liveGroupItems.size(); i++) {
                LivePlayback.ListBean.OnelistBean twolistBean = liveGroupItems.get(i);
                for (int j = 0; j < courseListActivity.baijiayunFinished.size(); j++) {
                    String tvid = courseListActivity.baijiayunFinished.get(j).getTvid();
                    if (TextUtils.equals(twolistBean.getVid(), tvid)) {
                        liveGroupItems.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            // The cap rule is the same: the last rows are dropped until the count fits 100 minus
            // finished videos.
            if (liveGroupItems.size() > (100 - courseListActivity.baijiayunFinished.size())) {
                //超出剩余可缓存数量的部分取消选择.
                for (int k = liveGroupItems.size() - 1; k >= 0; k = liveGroupItems.size() - 1) {
                    if (liveGroupItems.size() > (100 - courseListActivity.baijiayunFinished.size())) {
                        liveGroupItems.remove(k);
                    } else {
                        break;
                    }
                }
            }
            if (liveGroupItems.size() < 1 && (courseListActivity.baijiayunFinished.size() >= 100)) {
                CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            } else if (liveGroupItems.size() < 1) {
                return;
            }
        } else {
            for (int i = 0; i < liveGroupItems.size(); i++) {
                LivePlayback.ListBean.OnelistBean twolistBean = liveGroupItems.get(i);
                for (int j = 0; j < courseListActivity.cachedVideos.size(); j++) {
                    String urlid = courseListActivity.cachedVideos.get(j).getUrlid();
                    if (TextUtils.equals(twolistBean.getVid(), urlid)) {
                        liveGroupItems.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            if (liveGroupItems.size() > (100 - courseListActivity.cachedVideos.size())) {
                //超出剩余可缓存数量的部分取消选择.
                for (int k = liveGroupItems.size() - 1; k >= 0; k = liveGroupItems.size() - 1) {
                    if (liveGroupItems.size() > (100 - courseListActivity.cachedVideos.size())) {
                        liveGroupItems.remove(k);
                    } else {
                        break;
                    }
                }
            }
            if (liveGroupItems.size() < 1 && (courseListActivity.cachedVideos.size() >= 100)) {
                CustomToast.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            } else if (liveGroupItems.size() < 1) {
                return;
            }
        }

        StringBuffer sb = new StringBuffer();
        boolean flag = false;
        for (int i = 0; i < liveGroupItems.size(); i++) {
            if (flag && liveGroupItems.size() > 0
                    && !liveGroupItems.toString().endsWith("|")) {
                sb.append("|");
            }

            sb.append(liveGroupItems.get(i).getVid());
            flag = true;
        }
        selectedUrls = sb.toString();
        requestVideoUrls(selectedUrls);
    }


    /**
     * 下载选中的章节课视频
     */
    private void downloadClassList() {
        // Batch download of classItems, with titles and ids collected in list order. Source 3
        // passes the three bjy lists from the last response to DownloadConfirmHelper together with
        // these titles. Other sources pass urlList, titles and ids to VideoCacheBatch.
        checkNetworkType();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> urlids = new ArrayList<>();
        for (int i = 0; i < classItems.size(); i++) {
            String title = classItems.get(i).getName();
            String urlid = classItems.get(i).getId();
            titles.add(title);
            urlids.add(urlid);
        }

        // The ids are not passed on the source-3 path; the helper receives vids, tokens and
        // channels from the response instead.
        if (courseListActivity.videoSource == 3) {
            DownloadConfirmHelper.confirmAndDownload(courseListActivity, isWifi, channelList, bjyVidList,
                    bjyTokenList, titles,
                    courseListActivity.course.getTitle(),
                    courseListActivity.model, courseListActivity.modelTitle,
                    true, DownloadType.Video);
        } else {
            VideoCacheBatch.cacheVideosWithTitle(courseListActivity, isWifi, urlList, titles,
                    urlids, courseListActivity.course.getTitle(),
                    courseListActivity.model, courseListActivity.modelTitle,
                    true);
        }

    }

    /**
     * Same as downloadClassList for the grade-3 leaves in liveItems, using each leaf's title and
     * vid.
     */
    private void downloadLiveTwolists() {
        checkNetworkType();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> urlids = new ArrayList<>();
        for (int i = 0; i < liveItems.size(); i++) {
            String title = liveItems.get(i).getTitle();
            String urlid = liveItems.get(i).getVid();
            titles.add(title);
            urlids.add(urlid);
        }
        if (courseListActivity.videoSource == 3) {
            DownloadConfirmHelper.confirmAndDownload(courseListActivity, isWifi, channelList, bjyVidList,
                    bjyTokenList, titles,
                    courseListActivity.course.getTitle(),
                    courseListActivity.model, courseListActivity.modelTitle,
                    true, DownloadType.Video);
        } else {
            VideoCacheBatch.cacheVideosWithTitle(courseListActivity, isWifi, urlList, titles,
                    urlids, courseListActivity.course.getTitle(),
                    courseListActivity.model, courseListActivity.modelTitle,
                    true);
        }
    }

    /**
     * 下载选中的回放视频
     */
    private void downloadLiveOnes() {
        // Same batch step for the grade-2 session rows in liveGroupItems, with titles and vids
        // taken from those rows.
        checkNetworkType();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> urlids = new ArrayList<>();
        for (int i = 0; i < liveGroupItems.size(); i++) {
            String title = liveGroupItems.get(i).getTitle();
            String urlid = liveGroupItems.get(i).getVid();
            titles.add(title);
            urlids.add(urlid);
        }

        if (courseListActivity.videoSource == 3) {
            DownloadConfirmHelper.confirmAndDownload(courseListActivity, isWifi, channelList, bjyVidList,
                    bjyTokenList, titles,
                    courseListActivity.course.getTitle(),
                    courseListActivity.model, courseListActivity.modelTitle,
                    true, DownloadType.Video);
        } else {
            VideoCacheBatch.cacheVideosWithTitle(courseListActivity, isWifi, urlList, titles,
                    urlids, courseListActivity.course.getTitle(),
                    courseListActivity.model, courseListActivity.modelTitle,
                    true);
        }
    }
}
