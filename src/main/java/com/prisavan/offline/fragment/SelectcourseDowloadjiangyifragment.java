/*
 * Lets the user pick lecture handouts of a course to cache offline, one lesson at a time or a
 * whole chapter, section or live group at once. It reads the course tree, the PDF download lists
 * and the bottom-bar views from its host SelectCourseListActivity, and fills an expandable list
 * through one of two adapters whose click callbacks land here. Each batch is filtered to bought or
 * free items not yet finished, and cut so that finished plus new items stay at or under 100. The
 * batch is then sent as a gateway request that returns handout URLs. A usable reply stores the
 * URLs and posts message 11, whose handler starts a single or a batch PDF cache depending on which
 * path made the request. A self-rescheduling task refreshes download counts, per-group downloaded
 * flags and the cache-all button every five seconds until the fragment is destroyed.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import adapter2.ChapterListAdapter2;
import adapter2.LiveDownloadAdapter;

import app.download.PdfCacheBatch;
import app.download.PdfCacheHelper;
import app.download.StorageUtils;

import app.util.CachePathBuilder;
import app.util.VolleyHttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择下载讲义的Fragment
 *
 */
public class SelectcourseDowloadjiangyifragment extends BaseFragmentNew
        implements ExpandableListView.OnGroupExpandListener, ChapterListAdapter2.GroupClickListener,
        ChapterListAdapter2.ChildClickListener, ChapterListAdapter2.LeafClickListener,
        LiveDownloadAdapter.OnLiveGroupListener {

    private View rootView;
    /**
     * Host activity, cast in onCreate. It owns the course tree, the PDF manager with its finished
     * and unfinished lists, the course and model values sent to the server, and the bottom-bar
     * views this fragment updates.
     */
    private SelectCourseListActivity activity;
    private ExpandableListView listView;

    /**
     * Adapter for the chapter tree (mode 1) and the grade-3 live tree (mode 2). It stays null when
     * grade is 2, so the null checks in the refresh task and in initAdapter skip it there.
     */
    private ChapterListAdapter2 downloadAdapter;
    /**
     * Set only when grade is 2. Its child clicks go to the anonymous listener in initAdapter, and
     * its whole-group requests arrive in downloadLiveGroupSelection.
     */
    private LiveDownloadAdapter liveAdapter;

    /**
     * Stays 0 when grade 2 builds the live adapter. In that case onGroupExpand does nothing, and
     * onChildClick4 would leave every purchase value unset.
     */
    private int listMode; // 1=章节课程列表, 2=直播回放列表
    /**
     * Id of the lesson picked for a single download. It is sent as channelnumber, checked against
     * the cache, and passed to PdfCacheHelper.cacheLesson together with selectedCachePath.
     */
    private String selectedVid;
    private String selectedCachePath;
    /**
     * kejian field of the first entry of the last usable reply, kept in its undecoded form. The
     * single download passes only this one URL.
     */
    private String firstKejian;
    /**
     * Refreshed by updateNetworkState right before each cache call and handed to the cache
     * helpers.
     */
    private boolean onWifi;
    /**
     * Ids of a batch joined with '|'. For example, ids 12, 15 and 20 give "12|15|20", which is
     * sent as channelnumber.
     */
    private String joinedIds;

    /**
     * Chooses what message 11 starts. Single clicks set it to false, which leads to
     * startCacheDownload. Group, leaf and live-group selections set it to true, which leads to
     * startPendingDownload. The value read is the one left by the most recent click when the reply
     * arrives.
     */
    private boolean fromBatchSelect = false;
    /**
     * Decoded handout URLs from the last usable reply, in the reply array's order. Batch launches
     * pass this list next to names and ids built from the matching selected list.
     */
    private ArrayList<String> kejianUrls = new ArrayList<>();
    /**
     * Chapter-tree items chosen by onGroupClick(FstBean) or onLeafClick(SndBean);
     * launchCourseListDownload reads them.
     */
    private ArrayList<ClassListBaen.FstBean.SndBean.TrdBean> selectedCourses = new ArrayList<>();
    /**
     * Grade-3 live items chosen by the live onGroupClick or onLeafClick; launchLiveLessonDownload
     * reads them.
     */
    private ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean> selectedLessons = new ArrayList<>();
    /**
     * Grade-2 live lessons chosen by downloadLiveGroupSelection; launchLiveGroupDownload reads
     * them.
     */
    private ArrayList<LivePlayback.ListBean.OnelistBean> selectedLiveLessons = new ArrayList<>();
    /**
     * Written by updateAllSelectedState and read on each tick to enable or disable the cache-all
     * button. It keeps its last value when no tree matches the current mode, and starts as true.
     */
    private boolean allDownloaded = true;

    /**
     * Polling loop that posts itself again after 5000 ms from both of its exits. It therefore
     * keeps running until onDestroy clears the handler. The first run is posted one second after
     * the view is built.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Both lists are re-read on every tick, even away from tab 2, so the batch filters in
            // the click callbacks compare against fresh finished data.
            activity.pdfFinished = activity.pdfManager.getFinishedList();
            activity.pdfUnfinished = activity.pdfManager.getUnfinishedList();

            // On any tab other than index 2, the sizes, flags, labels and button below are left
            // untouched and only the next tick is scheduled.
            if (activity.tabIndex != 2) {
                handler.postDelayed(this, 5000L);
                return;
            }

            // Pending count summed over the unfinished video, PDF and baijiayun lists, e.g. 2 + 3
            // + 0 = 5, which becomes the progress bar's maximum.
            activity.videocache = activity.unfinishedVideos.size() + activity.pdfUnfinished.size()
                    + activity.baijiayunUnfinished.size();
            // Cleared before computeSize so the size is recomputed on every tick rather than
            // accumulated.
            activity.downloadedSize = 0;
            activity.computeSize();

            // Flags and the all-downloaded state are computed before notifyDataSetChanged below,
            // so the redraw sees this tick's values.
            markDownloadedGroups();
            updateAllSelectedState();

            // The bar is reset in both branches, and a maximum is set only when something is
            // pending. A failure in setMax is printed and the tick goes on.
            if (activity.videocache > 0) {
                activity.bottombar.reset();
                try {
                    activity.bottombar.setMax(activity.videocache);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                activity.bottombar.reset();
            }

            // Shows "downloaded" followed by the formatted size, then "remaining" followed by the
            // free space on the cache path.
            activity.yixiazaiTv.setText("已下载" + StorageUtils.formatFileSize(activity.downloadedSize));
            activity.shengyuTv.setText("剩余" + CacheStorageUtil.getRemainSize(CacheStorageUtil.getCachePath(), false));

            if (downloadAdapter != null) {
                downloadAdapter.notifyDataSetChanged();
            }
            if (liveAdapter != null) {
                liveAdapter.notifyDataSetChanged();
            }

            // When every item in the tree is finished, the cache-all button is disabled and greyed
            // out. Otherwise it is enabled with the theme colour and the normal background.
            if (allDownloaded) {
                activity.huancunall_tv.setEnabled(false);
                activity.huancunall_tv.setTextColor(activity.getResources().getColor(R.color.gb3b3b3));
                activity.huancunall_tv.setBackgroundResource(R.drawable.shape_undown_all);
            } else {
                activity.huancunall_tv.setEnabled(true);
                activity.huancunall_tv.setTextColor(activity.getResources().getColor(R.color.theme_bar_title));
                activity.huancunall_tv.setBackgroundResource(R.drawable.delete_files_all_shape);
            }

            // Rescheduling at the end keeps a five-second gap after the work of this tick.
            handler.postDelayed(this, 5000L);
        }
    };

    /**
     * Created with the looper of the thread that builds the fragment. The network reply posts
     * message 11 here so the cache starts through this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only fetchKejianUrls sends message 11, and only after saveKejianList has filled the
            // URL fields. Any other message code passes straight to the superclass.
            if (msg.what == 11) {
                if (fromBatchSelect) {
                    startPendingDownload();
                } else {
                    startCacheDownload();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every method below reads this reference, so the fragment must be hosted by
        // SelectCourseListActivity; any other host makes the cast throw.
        activity = (SelectCourseListActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.selectcoursedw_jiangyi_layout, container, false);
        bindViews(rootView);
        // First refresh one second after the view exists; from then on refreshTask reposts itself
        // every five seconds.
        handler.postDelayed(refreshTask, 1000L);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes the pending refreshTask and any unhandled message 11, so no
            // view update or download starts after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void bindViews(View root) {
        listView = (ExpandableListView) root.findViewById(R.id.course_jiangyiclass_list_elvs);
        // The nodownvideo view is shown while the adapter reports no groups.
        listView.setEmptyView(root.findViewById(R.id.nodownvideo));
    }

    /**
     * 初始化列表适配器
     */
    public void initAdapter() {
        // Live data wins over the chapter tree when both exist. Grade 2 gets LiveDownloadAdapter,
        // grade 3 gets the chapter adapter in mode 2, and the chapter tree gets mode 1. Live data
        // with any other grade sets no adapter at all.
        if (activity.livePlayback != null) {
            if (activity.grade == 2) {
                liveAdapter = new LiveDownloadAdapter(activity, activity.livePlayback);
                listView.setAdapter(liveAdapter);

                listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    @Instrumented
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                        // Analytics hook; returning true below marks the click as handled.
                        VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
                        // Single-lesson path, so message 11 will go to startCacheDownload.
                        fromBatchSelect = false;
                        LivePlayback.ListBean.OnelistBean oneItem = activity.livePlayback.getList().get(groupPosition).getOnelist().get(childPosition);
                        selectedVid = oneItem.getVid();
                        // Grade 2 has only two levels, so the middle part of the cache path is
                        // null and the path is built from the group title and lesson title.
                        selectedCachePath = CachePathBuilder.build(
                                activity.livePlayback.getList().get(groupPosition).getOne(),
                                null,
                                oneItem.getTitle());

                        // A lesson is downloadable when isbuy or isfree is the string "1". A
                        // lesson already cached gets a toast instead of a second request, and one
                        // not bought gets a short toast.
                        if (TextUtils.equals(oneItem.getIsbuy(), "1") || TextUtils.equals(oneItem.getIsfree(), "1")) {
                            if (PdfCacheHelper.isLessonCached(context, selectedVid)) {
                                CustomToast toast = CustomToast.makeText(context, "您已缓存过该讲义", Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                            } else {
                                fetchKejianUrls(selectedVid);
                            }
                        } else {
                            CustomToast toast = CustomToast.makeText(activity, "当前讲义暂未购买，暂不支持下载~", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                        VdsAgent.handleClickResult(new Boolean(true));
                        return true;
                    }
                });

                // Removes row dividers and the default group arrow.
                listView.setDividerHeight(0);
                listView.setGroupIndicator(null);
                liveAdapter.setOnLiveGroupListener(this);
            } else if (activity.grade == 3) {
                listMode = 2;
                downloadAdapter = new ChapterListAdapter2(activity, activity.livePlayback, 2);
                listView.setAdapter(downloadAdapter);
            }
        } else if (activity.classList != null) {
            listMode = 1;
            downloadAdapter = new ChapterListAdapter2(activity, activity.classList, 1);
            listView.setAdapter(downloadAdapter);
        }

        // Grade 2 leaves downloadAdapter null, so its clicks go only through the listeners set
        // above.
        if (downloadAdapter != null) {
            downloadAdapter.setChildClickListener(this);
            downloadAdapter.setGroupClickListener(this);
            downloadAdapter.setLeafClickListener(this);
        }
    }

    @Override
    public void onChildClick4(int groupPosition, int childPosition, int grandChildPosition) {
        // Handles a single third-level click in either tree. It picks the item by its three
        // positions, records its id and cache path, then checks purchase. Mode 1 has an int
        // isfree, while mode 2 has a string isfree. With listMode 0 neither branch runs, so isbuy
        // stays null and isfree stays 0, and the not-bought toast is shown.
        fromBatchSelect = false;
        String trestString = null;
        int isfree = 0;
        String isfreeString = null;

        if (listMode == 1) {
            ClassListBaen.FstBean.SndBean.TrdBean item =
                    activity.classList.getFst().get(groupPosition).getSnd().get(childPosition).getTrd().get(grandChildPosition);
            selectedVid = item.getId();
            // The cache path is built from the chapter name, section name and item name.
            selectedCachePath = CachePathBuilder.build(
                    activity.classList.getFst().get(groupPosition).getName(),
                    activity.classList.getFst().get(groupPosition).getSnd().get(childPosition).getName(),
                    activity.classList.getFst().get(groupPosition).getSnd().get(childPosition).getTrd().get(grandChildPosition).getName());
            trestString = item.getIsbuy();
            isfree = item.getIsfree();
        } else if (listMode == 2) {
            LivePlayback.ListBean.OnelistBean.TwolistBean item =
                    activity.livePlayback.getList().get(groupPosition).getOnelist().get(childPosition).getTwolist().get(grandChildPosition);
            selectedVid = item.getVid();
            // Live items use the group title, middle title and item title for the same three-part
            // path.
            selectedCachePath = CachePathBuilder.build(
                    activity.livePlayback.getList().get(groupPosition).getOne(),
                    activity.livePlayback.getList().get(groupPosition).getOnelist().get(childPosition).getTwo(),
                    activity.livePlayback.getList().get(groupPosition).getOnelist().get(childPosition).getTwolist().get(grandChildPosition).getTitle());
            trestString = item.getIsbuy();
            isfreeString = item.getIsfree();
        }

        // Any one of the three checks is enough. For example, isbuy "0" with an int isfree of 1
        // still goes on to download.
        if (TextUtils.equals(trestString, "1") || isfree == 1 || TextUtils.equals(isfreeString, "1")) {
            // A lesson whose PDF is already cached is reported instead of being fetched again.
            if (PdfCacheHelper.isLessonCached(context, selectedVid)) {
                CustomToast toast = CustomToast.makeText(context, "您已缓存过该课件", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            } else {
                fetchKejianUrls(selectedVid);
            }
        } else {
            CustomToast toast = CustomToast.makeText(activity, "当前课件暂未购买，暂不支持下载~", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    // ==================== kejian URL 获取 ====================

    public void fetchKejianUrls(final String channelNumber) {
        // Posts uid, session id, channel number, course id and model to the getKejianList
        // endpoint. channelNumber is either one id from a single click or a '|'-joined batch. A
        // reply with errcode 0 and a non-empty list leads to message 11; other codes open dialogs.
        Map<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("channelnumber", channelNumber);
        map.put("courseid", activity.course.getId());
        map.put("type", activity.model);

        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/knowPoint/getKejianList",
                "【章节课】批量获取讲义地址", map,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The listener is untyped, so the reply is cast to String before parsing.
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            // optInt gives 0 when errcode is missing, so a reply without that key
                            // is handled like a success.
                            int errcode = json.optInt("errcode");
                            String errmsg = json.optString("errmsg");

                            // The download is triggered only when errcode is 0 and a non-empty
                            // "list" exists. If that list is empty, saveKejianList is skipped and
                            // no download starts.
                            if (errcode == 0) {
                                if (json.has("list")) {
                                    JSONArray array = json.optJSONArray("list");
                                    if (array != null && array.length() > 0) {
                                        // URLs are stored before the message is posted, so the
                                        // handler reads the new list and not one from an earlier
                                        // reply.
                                        saveKejianList(array);
                                        handler.sendEmptyMessage(11);
                                    }
                                }
                            } else if (errcode == 10004) {
                                context.getResources();
                                // Code 10004 asks the user to upgrade. Confirm opens
                                // SelectServicesActivity with upcoursetag 1, fromid 2 and the
                                // course id; cancel only hides the loading indicator. The dialog
                                // can be cancelled.
                                activity.showDialogWithCancelable("升级题库", errmsg, "升级题库", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonPosition, View v) {
                                        startActivity(new Intent(context, SelectServicesActivity.class)
                                                .putExtra("upcoursetag", 1).putExtra("fromid", 2)
                                                .putExtra("courseId", activity.course.getId()));
                                    }
                                }, "放弃", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonPosition, View v) {
                                        dismissLoading();
                                    }
                                }, true);
                            } else if (errcode == 10003) {
                                getResources();
                                // Code 10003 asks the user to sign the agreement first. Confirm
                                // opens SignAnAgreementActivity for this course with from set to
                                // false; the back button only hides the loading indicator.
                                activity.showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonPosition, View v) {
                                        context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                                .putExtra("courseid", activity.course.getId())
                                                .putExtra("from", false));
                                    }
                                }, "返 回", new ConfirmDialog.DialogButtonListener() {
                                    @Override
                                    public void onButtonClick(int buttonPosition, View v) {
                                        dismissLoading();
                                    }
                                }, true);
                            } else {
                                // Any other code shows the server's errmsg text as it is.
                                showMessageDialog(errmsg);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and no dialog or download follows.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the loading indicator is hidden and the network
                        // error string is shown; the selection and URL fields are left as they
                        // were.
                        dismissLoading();
                        showToast(R.string.network_error);
                    }
                });
    }

    /**
     * 保存批量获取的kejian列表
     */
    private void saveKejianList(JSONArray array) {
        // Clearing first keeps URLs from an earlier reply out of this batch.
        if (kejianUrls != null && kejianUrls.size() > 0) {
            kejianUrls.clear();
        }
        for (int i = 0; i < array.length(); i++) {
            // Each entry's kejian field is URL-decoded as UTF-8. If decoding throws, the raw
            // string is kept and still added.
            String kejian = array.optJSONObject(i).optString("kejian");
            try {
                kejian = URLDecoder.decode(kejian, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            kejianUrls.add(kejian);
            // Assigned on every pass to the same first entry, so after the loop it holds entry 0's
            // kejian field in its raw, undecoded form.
            firstKejian = array.optJSONObject(0).optString("kejian");
        }
    }

    /**
     * 更新网络状态（WiFi判断）
     */
    private void updateNetworkState() {
        // onWifi is true only for TYPE_WIFI; every other active network type gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            onWifi = true;
        } else {
            onWifi = false;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Works like an accordion: expanding a group collapses every other index, in the chapter
        // tree and in the grade-3 live tree. Grade 2 leaves listMode at 0, so nothing is collapsed
        // there.
        if (listMode == 1) {
            for (int i = 0; i < activity.classList.getFst().size(); i++) {
                if (i != groupPosition) {
                    listView.collapseGroup(i);
                }
            }
        } else if (listMode == 2) {
            if (activity.grade == 3) {
                for (int i = 0; i < activity.livePlayback.getList().size(); i++) {
                    if (i != groupPosition) {
                        listView.collapseGroup(i);
                    }
                }
            }
        }
    }

    /**
     * 标记已下载完成的分组
     */
    private void markDownloadedGroups() {
        // Writes isdownall flags onto the tree so each group row can show whether all of it is
        // cached. An item counts as downloaded when its id equals the urlid of some entry in
        // pdfFinished. isClass 0 selects the live data; any other value selects the chapter tree.
        if (activity.isClass == 0) {
            if (activity.livePlayback != null) {
                if (activity.grade == 2) {
                    // Grade 2 has two levels. Each lesson is tested, and the group flag is the AND
                    // of its lessons, e.g. lessons A and B with only A finished gives false.
                    for (int gi = 0; gi < activity.livePlayback.getList().size(); gi++) {
                        LivePlayback.ListBean liveGroup = activity.livePlayback.getList().get(gi);
                        boolean mainIsDown = true;
                        for (int ci = 0; ci < liveGroup.getOnelist().size(); ci++) {
                            LivePlayback.ListBean.OnelistBean oneBean = liveGroup.getOnelist().get(ci);
                            boolean isDown = true;
                            // The scan stops at the first match. Reaching the last entry without
                            // one marks the lesson as missing. An empty list never enters the
                            // loop, which the size check below covers.
                            for (int j = 0; j < activity.pdfFinished.size(); j++) {
                                boolean isFind = TextUtils.equals(activity.pdfFinished.get(j).getUrlid(), oneBean.getVid());
                                if (isFind) {
                                    isDown = true;
                                    break;
                                }
                                if (j == activity.pdfFinished.size() - 1) {
                                    isDown = false;
                                }
                            }
                            // With no finished PDFs at all, every lesson is missing.
                            if (activity.pdfFinished != null) {
                                if (activity.pdfFinished.size() < 1) {
                                    isDown = false;
                                }
                            } else {
                                isDown = false;
                            }
                            // In grade 2 any child that is not downloaded clears the parent
                            // group's flag.
                            if (!isDown) {
                                mainIsDown = false;
                            }
                        }
                        liveGroup.setIsdownall(mainIsDown);
                    }
                } else if (activity.grade == 3) {
                    // Grade 3 has three levels. isDown belongs to the middle item and, once any
                    // leaf is missing, stays false for its remaining leaves. The middle flag is
                    // the AND of its leaves, and the group flag is the AND of the middle flags. A
                    // middle item with no leaves keeps isDown true.
                    for (int gi = 0; gi < activity.livePlayback.getList().size(); gi++) {
                        LivePlayback.ListBean liveGroup = activity.livePlayback.getList().get(gi);
                        boolean mainIsDown = true;
                        for (int ci = 0; ci < liveGroup.getOnelist().size(); ci++) {
                            LivePlayback.ListBean.OnelistBean oneBean = liveGroup.getOnelist().get(ci);
                            boolean isDown = true;
                            for (int ti = 0; ti < oneBean.getTwolist().size(); ti++) {
                                LivePlayback.ListBean.OnelistBean.TwolistBean twoBean = oneBean.getTwolist().get(ti);
                                for (int k = 0; k < activity.pdfFinished.size(); k++) {
                                    boolean isFind = TextUtils.equals(activity.pdfFinished.get(k).getUrlid(), twoBean.getVid());
                                    if (isFind) {
                                        break;
                                    }
                                    if (k == activity.pdfFinished.size() - 1) {
                                        isDown = false;
                                    }
                                }
                                if (activity.pdfFinished != null) {
                                    if (activity.pdfFinished.size() < 1) {
                                        isDown = false;
                                    }
                                } else {
                                    isDown = false;
                                }
                            }
                            // Stored on the middle item before it is folded into the group flag.
                            oneBean.setIsdownall(isDown);
                            if (!isDown) {
                                mainIsDown = false;
                            }
                        }
                        liveGroup.setIsdownall(mainIsDown);
                    }
                }
            }
        } else {
            if (activity.classList != null) {
                // The chapter tree uses the same three-level AND as grade 3, comparing item ids
                // with urlid. A section with no items, or a chapter with no sections, is marked as
                // fully downloaded.
                for (int gi = 0; gi < activity.classList.getFst().size(); gi++) {
                    ClassListBaen.FstBean chapter = activity.classList.getFst().get(gi);
                    boolean mainIsDown = true;
                    for (int ci = 0; ci < chapter.getSnd().size(); ci++) {
                        ClassListBaen.FstBean.SndBean section = chapter.getSnd().get(ci);
                        boolean isDown = true;
                        for (int ti = 0; ti < section.getTrd().size(); ti++) {
                            ClassListBaen.FstBean.SndBean.TrdBean course = section.getTrd().get(ti);
                            for (int k = 0; k < activity.pdfFinished.size(); k++) {
                                boolean isFind = TextUtils.equals(activity.pdfFinished.get(k).getUrlid(), course.getId());
                                if (isFind) {
                                    break;
                                }
                                if (k == activity.pdfFinished.size() - 1) {
                                    isDown = false;
                                }
                            }
                            if (activity.pdfFinished != null) {
                                if (activity.pdfFinished.size() < 1) {
                                    isDown = false;
                                }
                            } else {
                                isDown = false;
                            }
                        }
                        // Section flag first, then it feeds the chapter flag below.
                        section.setIsdownall(isDown);
                        if (!isDown) {
                            mainIsDown = false;
                        }
                    }
                    chapter.setIsdownall(mainIsDown);
                }
            }
        }
    }

    /**
     * 更新是否已全部下载的状态
     */
    private void updateAllSelectedState() {
        // Flattens the leaf items of the current tree and counts pairs of item and finished entry
        // with equal ids. allDownloaded is true when that count equals the item count. For
        // example, three lessons with two finished gives 2 ≠ 3, so false. An empty tree gives 0 ==
        // 0, so true.
        if (activity.isClass == 0) {
            if (activity.livePlayback != null) {
                if (activity.grade == 2) {
                    // In grade 2 the leaves are the second-level lessons.
                    ArrayList<LivePlayback.ListBean.OnelistBean> lessonList = new ArrayList<>();
                    for (int gi = 0; gi < activity.livePlayback.getList().size(); gi++) {
                        LivePlayback.ListBean liveGroup = activity.livePlayback.getList().get(gi);
                        for (int ci = 0; ci < liveGroup.getOnelist().size(); ci++) {
                            lessonList.add(liveGroup.getOnelist().get(ci));
                        }
                    }
                    int matchCount = 0;
                    for (int i = 0; i < lessonList.size(); i++) {
                        for (int j = 0; j < activity.pdfFinished.size(); j++) {
                            if (TextUtils.equals(activity.pdfFinished.get(j).getUrlid(), lessonList.get(i).getVid())) {
                                matchCount++;
                            }
                        }
                    }
                    if (matchCount == lessonList.size()) {
                        allDownloaded = true;
                    } else {
                        allDownloaded = false;
                    }
                } else if (activity.grade == 3) {
                    // In grade 3 the leaves are the third-level items.
                    ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean> lessonList = new ArrayList<>();
                    for (int gi = 0; gi < activity.livePlayback.getList().size(); gi++) {
                        LivePlayback.ListBean liveGroup = activity.livePlayback.getList().get(gi);
                        for (int ci = 0; ci < liveGroup.getOnelist().size(); ci++) {
                            LivePlayback.ListBean.OnelistBean oneBean = liveGroup.getOnelist().get(ci);
                            for (int ti = 0; ti < oneBean.getTwolist().size(); ti++) {
                                lessonList.add(oneBean.getTwolist().get(ti));
                            }
                        }
                    }
                    int matchCount = 0;
                    for (int i = 0; i < lessonList.size(); i++) {
                        for (int j = 0; j < activity.pdfFinished.size(); j++) {
                            if (TextUtils.equals(activity.pdfFinished.get(j).getUrlid(), lessonList.get(i).getVid())) {
                                matchCount++;
                            }
                        }
                    }
                    if (matchCount == lessonList.size()) {
                        allDownloaded = true;
                    } else {
                        allDownloaded = false;
                    }
                }
            }
        } else {
            if (activity.classList != null) {
                // In the chapter tree the leaves are the items of every section, compared by id.
                ArrayList<ClassListBaen.FstBean.SndBean.TrdBean> courseList = new ArrayList<>();
                for (int gi = 0; gi < activity.classList.getFst().size(); gi++) {
                    ClassListBaen.FstBean chapter = activity.classList.getFst().get(gi);
                    for (int ci = 0; ci < chapter.getSnd().size(); ci++) {
                        ClassListBaen.FstBean.SndBean section = chapter.getSnd().get(ci);
                        for (int ti = 0; ti < section.getTrd().size(); ti++) {
                            courseList.add(section.getTrd().get(ti));
                        }
                    }
                }
                int matchCount = 0;
                for (int i = 0; i < courseList.size(); i++) {
                    for (int j = 0; j < activity.pdfFinished.size(); j++) {
                        if (TextUtils.equals(activity.pdfFinished.get(j).getUrlid(), courseList.get(i).getId())) {
                            matchCount++;
                        }
                    }
                }
                if (matchCount == courseList.size()) {
                    allDownloaded = true;
                } else {
                    allDownloaded = false;
                }
            }
        }
    }

    /**
     * 启动单个讲义的缓存下载
     */
    private void startCacheDownload() {
        // The network type is read just before caching, so the Wi-Fi flag reflects the moment the
        // download starts.
        updateNetworkState();
        // A single download passes only firstKejian, together with the lesson's cache path, its
        // id, the course title and the model values.
        PdfCacheHelper.cacheLesson(activity, onWifi, firstKejian, selectedCachePath, selectedVid, activity.course.getTitle(), activity.model, activity.modelTitle, true);
    }

    /**
     * 启动批量下载
     */
    private void startPendingDownload() {
        // isClass 1 is checked first. Otherwise grade 2 uses the live-group list and grade 3 the
        // lesson list, matching the callback that filled each list.
        if (activity.isClass == 1) {
            launchCourseListDownload();
        } else if (activity.grade == 2) {
            launchLiveGroupDownload();
        } else if (activity.grade == 3) {
            launchLiveLessonDownload();
        }
    }

    // ==================== Group/Child/Leaf Click 回调 ====================

    @Override
    public void onGroupClick(ClassListBaen.FstBean classBean) {
        // Batch for a whole chapter. It collects every bought or free item from all sections,
        // drops those already finished, cuts the list to the 100-item limit and requests URLs for
        // the rest. Setting fromBatchSelect to true sends message 11 to launchCourseListDownload.
        fromBatchSelect = true;
        if (selectedCourses.size() > 0) {
            selectedCourses.clear();
        }

        ArrayList<ClassListBaen.FstBean.SndBean.TrdBean> courses = new ArrayList<>();
        for (int i = 0; i < classBean.getSnd().size(); i++) {
            ClassListBaen.FstBean.SndBean section = classBean.getSnd().get(i);
            for (int j = 0; j < section.getTrd().size(); j++) {
                ClassListBaen.FstBean.SndBean.TrdBean course = section.getTrd().get(j);
                String trestString = course.getIsbuy();
                int isString = course.getIsfree();
                if (TextUtils.equals(trestString, "1") || isString == 1) {
                    courses.add(course);
                }
            }
        }
        selectedCourses.addAll(courses);

        // On a match the item is removed and i is set to -1, so after i++ the scan restarts at
        // index 0. This way the element that shifts into slot i is also checked.
        for (int i = 0; i < selectedCourses.size(); i++) {
            ClassListBaen.FstBean.SndBean.TrdBean course = selectedCourses.get(i);
            for (int j = 0; j < activity.pdfFinished.size(); j++) {
                String id = activity.pdfFinished.get(j).getUrlid();
                boolean contains = TextUtils.equals(course.getId(), id);
                if (contains) {
                    selectedCourses.remove(i);
                    i = -1;
                    break;
                }
            }
        }

        // Room is 100 minus the finished count, and extra items are dropped from the end. For
        // example, 97 finished and 5 selected gives room 3, so the last two go. With 100 or more
        // finished, the room is 0 or less and the list empties.
        if (selectedCourses.size() > 100 - activity.pdfFinished.size()) {
            for (int i = selectedCourses.size() - 1; i >= 0 && selectedCourses.size() > 100 - activity.pdfFinished.size(); i = selectedCourses.size() - 1) {
                selectedCourses.remove(i);
            }
        }

        // An empty list caused by the limit shows a long toast telling the user to delete cached
        // handouts first. An empty list for any other reason returns without a message or request.
        if (selectedCourses.size() < 1 && activity.pdfFinished.size() >= 100) {
            CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个课件,\n如果还需要下载课件，\n请先到离线缓存管理界面删除已经看过的课件！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        } else if (selectedCourses.size() < 1) {
            return;
        } else {
            // selectedCourses.toString() ends with ']', so the endsWith check never blocks, and a
            // '|' goes before every id after the first: ids 12 and 15 become "12|15".
            StringBuffer sb = new StringBuffer();
            boolean isFirst = false;
            for (int i = 0; i < selectedCourses.size(); i++) {
                if (isFirst && selectedCourses.size() > 0) {
                    String lastString = selectedCourses.toString();
                    if (!lastString.endsWith("|")) {
                        sb.append("|");
                    }
                }
                sb.append(selectedCourses.get(i).getId());
                isFirst = true;
            }
            joinedIds = sb.toString();
            fetchKejianUrls(joinedIds);
        }
    }

    /**
     * Batch for a grade-3 live group. It applies the same filter, removal, limit and join as the
     * chapter version to the group's third-level items, using vid and the string isfree. The
     * result goes to selectedLessons.
     */
    @Override
    public void onGroupClick(LivePlayback.ListBean liveGroup) {
        fromBatchSelect = true;
        if (selectedLessons.size() > 0) {
            selectedLessons.clear();
        }

        ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean> lessons = new ArrayList<>();
        for (int i = 0; i < liveGroup.getOnelist().size(); i++) {
            LivePlayback.ListBean.OnelistBean oneItem = liveGroup.getOnelist().get(i);
            for (int j = 0; j < oneItem.getTwolist().size(); j++) {
                LivePlayback.ListBean.OnelistBean.TwolistBean lesson = oneItem.getTwolist().get(j);
                String trestString = lesson.getIsbuy();
                String isString = lesson.getIsfree();
                if (TextUtils.equals(trestString, "1") || TextUtils.equals(isString, "1")) {
                    lessons.add(lesson);
                }
            }
        }
        selectedLessons.addAll(lessons);

        // Same restart-from-zero removal, matching vid against finished urlids.
        for (int i = 0; i < selectedLessons.size(); i++) {
            LivePlayback.ListBean.OnelistBean.TwolistBean lesson = selectedLessons.get(i);
            for (int j = 0; j < activity.pdfFinished.size(); j++) {
                String id = activity.pdfFinished.get(j).getUrlid();
                boolean contains = TextUtils.equals(lesson.getVid(), id);
                if (contains) {
                    selectedLessons.remove(i);
                    i = -1;
                    break;
                }
            }
        }

        // Same trim from the end down to 100 minus the finished count.
        if (selectedLessons.size() > 100 - activity.pdfFinished.size()) {
            for (int i = selectedLessons.size() - 1; i >= 0 && selectedLessons.size() > 100 - activity.pdfFinished.size(); i = selectedLessons.size() - 1) {
                selectedLessons.remove(i);
            }
        }

        if (selectedLessons.size() < 1 && activity.pdfFinished.size() >= 100) {
            CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个课件,\n如果还需要下载课件，\n请先到离线缓存管理界面删除已经看过的课件！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        } else if (selectedLessons.size() < 1) {
            return;
        } else {
            // Joins vids with '|' before the request, just as the chapter version joins ids.
            StringBuffer sb = new StringBuffer();
            boolean isFirst = false;
            for (int i = 0; i < selectedLessons.size(); i++) {
                if (isFirst && selectedLessons.size() > 0) {
                    String lastString = selectedLessons.toString();
                    if (!lastString.endsWith("|")) {
                        sb.append("|");
                    }
                }
                sb.append(selectedLessons.get(i).getVid());
                isFirst = true;
            }
            joinedIds = sb.toString();
            fetchKejianUrls(joinedIds);
        }
    }

    /**
     * Batch for one section of the chapter tree. It uses the same purchase filter, finished-item
     * removal, 100-item limit and '|' join as the chapter group path, but only over that section's
     * items.
     */
    @Override
    public void onLeafClick(ClassListBaen.FstBean.SndBean section) {
        fromBatchSelect = true;
        if (selectedCourses.size() > 0) {
            selectedCourses.clear();
        }

        ArrayList<ClassListBaen.FstBean.SndBean.TrdBean> courses = new ArrayList<>();
        for (int i = 0; i < section.getTrd().size(); i++) {
            ClassListBaen.FstBean.SndBean.TrdBean course = section.getTrd().get(i);
            String trestString = course.getIsbuy();
            int isString = course.getIsfree();
            if (TextUtils.equals(trestString, "1") || isString == 1) {
                courses.add(course);
            }
        }
        selectedCourses.addAll(courses);

        // A match restarts the scan at index 0 after the item is removed.
        for (int i = 0; i < selectedCourses.size(); i++) {
            ClassListBaen.FstBean.SndBean.TrdBean course = selectedCourses.get(i);
            for (int j = 0; j < activity.pdfFinished.size(); j++) {
                String id = activity.pdfFinished.get(j).getUrlid();
                boolean contains = TextUtils.equals(course.getId(), id);
                if (contains) {
                    selectedCourses.remove(i);
                    i = -1;
                    break;
                }
            }
        }

        // Trimming from the end keeps the earlier items of the section.
        if (selectedCourses.size() > 100 - activity.pdfFinished.size()) {
            for (int i = selectedCourses.size() - 1; i >= 0 && selectedCourses.size() > 100 - activity.pdfFinished.size(); i = selectedCourses.size() - 1) {
                selectedCourses.remove(i);
            }
        }

        if (selectedCourses.size() < 1 && activity.pdfFinished.size() >= 100) {
            CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个课件,\n如果还需要下载课件，\n请先到离线缓存管理界面删除已经看过的课件！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        } else if (selectedCourses.size() < 1) {
            return;
        } else {
            StringBuffer sb = new StringBuffer();
            boolean isFirst = false;
            for (int i = 0; i < selectedCourses.size(); i++) {
                if (isFirst && selectedCourses.size() > 0) {
                    String lastString = selectedCourses.toString();
                    if (!lastString.endsWith("|")) {
                        sb.append("|");
                    }
                }
                sb.append(selectedCourses.get(i).getId());
                isFirst = true;
            }
            joinedIds = sb.toString();
            fetchKejianUrls(joinedIds);
        }
    }

    /**
     * Batch for one second-level live item in grade 3. It works over that item's third-level
     * entries and places the result in selectedLessons for launchLiveLessonDownload.
     */
    @Override
    public void onLeafClick(LivePlayback.ListBean.OnelistBean oneItem) {
        fromBatchSelect = true;
        if (selectedLessons.size() > 0) {
            selectedLessons.clear();
        }

        ArrayList<LivePlayback.ListBean.OnelistBean.TwolistBean> lessons = new ArrayList<>();
        for (int i = 0; i < oneItem.getTwolist().size(); i++) {
            LivePlayback.ListBean.OnelistBean.TwolistBean lesson = oneItem.getTwolist().get(i);
            String trestString = lesson.getIsbuy();
            String isString = lesson.getIsfree();
            if (TextUtils.equals(trestString, "1") || TextUtils.equals(isString, "1")) {
                lessons.add(lesson);
            }
        }
        selectedLessons.addAll(lessons);

        for (int i = 0; i < selectedLessons.size(); i++) {
            LivePlayback.ListBean.OnelistBean.TwolistBean lesson = selectedLessons.get(i);
            for (int j = 0; j < activity.pdfFinished.size(); j++) {
                String id = activity.pdfFinished.get(j).getUrlid();
                boolean contains = TextUtils.equals(lesson.getVid(), id);
                if (contains) {
                    selectedLessons.remove(i);
                    i = -1;
                    break;
                }
            }
        }

        // Same cut from the end down to 100 minus the finished count.
        if (selectedLessons.size() > 100 - activity.pdfFinished.size()) {
            for (int i = selectedLessons.size() - 1; i >= 0 && selectedLessons.size() > 100 - activity.pdfFinished.size(); i = selectedLessons.size() - 1) {
                selectedLessons.remove(i);
            }
        }

        if (selectedLessons.size() < 1 && activity.pdfFinished.size() >= 100) {
            CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个课件,\n如果还需要下载课件，\n请先到离线缓存管理界面删除已经看过的课件！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        } else if (selectedLessons.size() < 1) {
            return;
        } else {
            // The joined vids become both joinedIds and the channel number sent to the server.
            StringBuffer sb = new StringBuffer();
            boolean isFirst = false;
            for (int i = 0; i < selectedLessons.size(); i++) {
                if (isFirst && selectedLessons.size() > 0) {
                    String lastString = selectedLessons.toString();
                    if (!lastString.endsWith("|")) {
                        sb.append("|");
                    }
                }
                sb.append(selectedLessons.get(i).getVid());
                isFirst = true;
            }
            joinedIds = sb.toString();
            fetchKejianUrls(joinedIds);
        }
    }

    /**
     * Whole-group request from LiveDownloadAdapter in grade 2. It works over the group's
     * second-level lessons and fills selectedLiveLessons, with the same filter, finished-item
     * removal, limit and '|' join as the other batch paths.
     */
    @Override
    public void downloadLiveGroupSelection(LivePlayback.ListBean liveGroup) {
        fromBatchSelect = true;
        if (selectedLiveLessons.size() > 0) {
            selectedLiveLessons.clear();
        }

        ArrayList<LivePlayback.ListBean.OnelistBean> lessons = new ArrayList<>();
        for (int i = 0; i < liveGroup.getOnelist().size(); i++) {
            LivePlayback.ListBean.OnelistBean lesson = liveGroup.getOnelist().get(i);
            String trestString = lesson.getIsbuy();
            String isString = lesson.getIsfree();
            if (TextUtils.equals(trestString, "1") || TextUtils.equals(isString, "1")) {
                lessons.add(lesson);
            }
        }
        selectedLiveLessons.addAll(lessons);

        // A finished lesson is removed, and the scan restarts at index 0.
        for (int i = 0; i < selectedLiveLessons.size(); i++) {
            LivePlayback.ListBean.OnelistBean lesson = selectedLiveLessons.get(i);
            for (int j = 0; j < activity.pdfFinished.size(); j++) {
                String id = activity.pdfFinished.get(j).getUrlid();
                boolean contains = TextUtils.equals(lesson.getVid(), id);
                if (contains) {
                    selectedLiveLessons.remove(i);
                    i = -1;
                    break;
                }
            }
        }

        // Items beyond the remaining room are dropped from the end.
        if (selectedLiveLessons.size() > 100 - activity.pdfFinished.size()) {
            for (int i = selectedLiveLessons.size() - 1; i >= 0 && selectedLiveLessons.size() > 100 - activity.pdfFinished.size(); i = selectedLiveLessons.size() - 1) {
                selectedLiveLessons.remove(i);
            }
        }

        if (selectedLiveLessons.size() < 1 && activity.pdfFinished.size() >= 100) {
            CustomToast toast = CustomToast.makeText(context, "您最多只能缓存100个课件,\n如果还需要下载课件，\n请先到离线缓存管理界面删除已经看过的课件！", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        } else if (selectedLiveLessons.size() < 1) {
            return;
        } else {
            StringBuffer sb = new StringBuffer();
            boolean isFirst = false;
            for (int i = 0; i < selectedLiveLessons.size(); i++) {
                if (isFirst && selectedLiveLessons.size() > 0) {
                    String lastString = selectedLiveLessons.toString();
                    if (!lastString.endsWith("|")) {
                        sb.append("|");
                    }
                }
                sb.append(selectedLiveLessons.get(i).getVid());
                isFirst = true;
            }
            joinedIds = sb.toString();
            fetchKejianUrls(joinedIds);
        }
    }

    // ==================== 批量下载 ====================

    private void launchCourseListDownload() {
        // Builds names and ids in selectedCourses order and passes them next to kejianUrls, which
        // follow the reply's array order. PdfCacheBatch receives the three lists side by side with
        // the course title and model values.
        updateNetworkState();
        ArrayList<String> chapterNames = new ArrayList<>();
        ArrayList<String> chapterIds = new ArrayList<>();
        for (int i = 0; i < selectedCourses.size(); i++) {
            chapterNames.add(selectedCourses.get(i).getName());
            chapterIds.add(selectedCourses.get(i).getId());
        }
        PdfCacheBatch.cacheLecturesWithTitle(activity, onWifi, kejianUrls, chapterNames, chapterIds,
                activity.course.getTitle(), activity.model, activity.modelTitle, true);
    }

    /**
     * Same launch for grade-3 live items, using each item's title and vid.
     */
    private void launchLiveLessonDownload() {
        updateNetworkState();
        ArrayList<String> chapterNames = new ArrayList<>();
        ArrayList<String> chapterIds = new ArrayList<>();
        for (int i = 0; i < selectedLessons.size(); i++) {
            chapterNames.add(selectedLessons.get(i).getTitle());
            chapterIds.add(selectedLessons.get(i).getVid());
        }
        PdfCacheBatch.cacheLecturesWithTitle(activity, onWifi, kejianUrls, chapterNames, chapterIds,
                activity.course.getTitle(), activity.model, activity.modelTitle, true);
    }

    /**
     * Same launch for grade-2 live lessons, using each lesson's title and vid.
     */
    private void launchLiveGroupDownload() {
        updateNetworkState();
        ArrayList<String> chapterNames = new ArrayList<>();
        ArrayList<String> chapterIds = new ArrayList<>();
        for (int i = 0; i < selectedLiveLessons.size(); i++) {
            chapterNames.add(selectedLiveLessons.get(i).getTitle());
            chapterIds.add(selectedLiveLessons.get(i).getVid());
        }
        PdfCacheBatch.cacheLecturesWithTitle(activity, onWifi, kejianUrls, chapterNames, chapterIds,
                activity.course.getTitle(), activity.model, activity.modelTitle, true);
    }

}
