/*
 * Plays a lecture-course video and shows its catalog and handout in a two-page pager below the
 * player. onCreate starts two timed reporters and then loads the course detail. Each chapter's
 * child videos are then fetched in parallel, and a countdown posts message 265 once all have
 * answered. That message picks the video to play, either the first one or the one saved in
 * preferences, and builds or refreshes the pager. Message 1 plays a video chosen through
 * selectVideo. onDestroy writes the group/child indexes, course id and module back to preferences,
 * and restoreState reads them on the next launch.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.IntensiveLecture;
import com.prisavan.exoplayer.BaseVideoActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.FullScreenHelper;
import com.prisavan.exoplayer.OrientationDetector;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.fragments.IntensiveCatalogFragment;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AppPrefs;
import ui.AttentionDialog;
import app.util.CameraToggle;
import app.util.LogUtil2;
import app.util.LoginChecker;
import util.LoginHelper;
import app.util.NetworkUtil;
import app.util.PlaybackReporter;
import app.util.VolleyHttpUtil;

/**
 * 精讲课堂播放器Activity
 */
public class PlayIntensiveLectureVideoActivityNew extends BaseVideoActivity implements View.OnClickListener,
        ExoVideoView.PlayerCallback {

    /**
     * Default shared preferences; they hold the playback position indexes between launches
     * (written in onDestroy, read in restoreState).
     */
    private SharedPreferences prefs;
    // ---- Video / lecture ----
    public ExoVideoView videoView;
    /**
     * Last player position in milliseconds, sampled by message 2 before it is uploaded.
     */
    private long playPosition = 0;
    /**
     * Static, so it outlives this instance and is shared by every instance; while false after
     * something has played, onBackPressed shows the evaluation dialog instead of leaving.
     */
    public static boolean evaluationEnabled = true;
    /**
     * Static flag set false when message 265 auto-plays the first video of a new course, and true
     * when a saved or chosen video plays.
     */
    public static boolean hasVideoSelected = false;
    /**
     * Static handout URL of the video now loaded; it is set to an empty string when the user may
     * not play the course, and is passed to the handout page.
     */
    public static String coursewareUrl;
    /**
     * Passed to the watch reporter and the floating-button chapter record; it is not assigned
     * anywhere in this class.
     */
    public String goodsId;
    private String productId;
    private String videoId;//视频id
    /**
     * Static course detail parsed from the detail response; it is null until the first successful
     * load, and most handlers check that before reading it.
     */
    public static IntensiveLecture currentLecture;
    /**
     * Id of the loaded video as given to the catalog page; videoId is the one used for position
     * uploads and evaluation.
     */
    private String currentVideoId;
    private String videoName;
    private String lectureTitle;
    /**
     * Module of the loaded course, taken from the detail response; savedModule is the value stored
     * by the previous run.
     */
    private String module;//科目id
    private String savedModule;//科目id
    private String courseId;
    /**
     * Course id stored by the previous run; together with savedModule it decides whether the saved
     * indexes can be reused.
     */
    private String savedCourseId;
    // ---- UI ----
    private CheckBox collectionCheckBox;
    private TextView consultTv, buyTv, handoutTv, catalogTv;
    private View statusBarView, handoutLine, catalogLine;
    private RelativeLayout handoutLayout, catalogLayout;
    private LinearLayout buyLayout;
    private ViewPager pager;
    /**
     * Created on the first message 265 or message 1, then kept for later loads.
     */
    private LecturePagerAdapter pagerAdapter;
    /**
     * Always two entries: index 0 is the catalog and index 1 is the handout, matching the tab
     * indexes in updateTabSelection.
     */
    public List<Fragment> fragments;

    // ---- Playback state ----
    public boolean playing = false;
    /**
     * Child (video) index within the selected group; -1 means no video is chosen.
     */
    private int childIndex = -1;
    /**
     * Group (chapter) index into the lecture's chapter list; -1 means no video is chosen, and then
     * the catalog opens at expandIndex.
     */
    private int groupIndex = -1;
    /**
     * Chapter the catalog expands when groupIndex is -1; it is reset to 0 when the course differs
     * from the saved one.
     */
    public int expandIndex;
    private CameraToggle progressTimer;
    /**
     * Scratch list rebuilt by every child-video response before its items are appended to their
     * chapter.
     */
    public List<IntensiveLecture.FstBean.SndBean> childVideos;

    /**
     * Scheduled with recordTask; it uploads the position through message 2.
     */
    private PlaybackReporter positionRecorder;

    /**
     * Latches true on the first PLAYING state and is never reset; it gates the evaluation dialog
     * on back.
     */
    private boolean hasPlayed = false;

    /**
     * Countdown of outstanding child-video requests plus one for the detail callback itself;
     * message 265 fires when it reaches zero.
     */
    private int pendingChildRequests;

    /**
     * Binds the views and sets the click listeners. It must run before loadLectureDetail, whose
     * callbacks touch buyLayout and collectionCheckBox.
     */
    private void initViews() {
        videoView = findViewById(R.id.exo_video_player);
        videoView.setPlayerCallback(this).setDownloadVisible(false);
        buyLayout = findViewById(R.id.id_ll_one);

        consultTv = findViewById(R.id.zixun_tv);
        consultTv.setOnClickListener(this);

        collectionCheckBox = findViewById(R.id.collection_cb);
        collectionCheckBox.setOnClickListener(this);

        buyTv = findViewById(R.id.id_to_buy);
        buyTv.setOnClickListener(this);

        statusBarView = findViewById(R.id.exo_status_bar);

        handoutLayout = findViewById(R.id.handout_rl);
        handoutLayout.setOnClickListener(this);
        handoutTv = findViewById(R.id.handout_tv);
        handoutLine = findViewById(R.id.handout_line);

        catalogLayout = findViewById(R.id.catalog_rl);
        catalogLayout.setOnClickListener(this);
        catalogTv = findViewById(R.id.catalog_tv);
        catalogLine = findViewById(R.id.catalog_line);

        pager = findViewById(R.id.id_view_pager);
        // Keeps the tab colours and underlines in step with swipes as well as tab clicks.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });
    }

    /**
     * Runs on the reporter's timer thread, so it only posts message 2 and lets the handler read
     * the player on the main thread.
     */
    private TimerTask recordTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(2);
        }
    };
    /**
     * Reports watching only while the player is in PLAYING state and both videoId and module are
     * known.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            if (playing) {
                if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(module)) {
                    progressTimer.reportWatchVod(goodsId, module);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_play_intensive_lecture_class);
        // The course id extra takes priority; if it is empty, the app's current course id is used.
        if (getIntent() != null) {
            productId = getIntent().getStringExtra("videoProductID");
            if (!TextUtils.isEmpty(getIntent().getStringExtra("courseId"))) {
                courseId = getIntent().getStringExtra("courseId");
            } else {
                courseId = App.getAppInstance().currentCourse.getId();
            }
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        initViews();
        // Both reporters are enabled before their tasks are scheduled; onResume enables them again
        // if something disabled them.
        progressTimer = new CameraToggle(context);
        progressTimer.setEnabled(true);
        progressTimer.startReporting(progressTask);

        positionRecorder = new PlaybackReporter(context);
        positionRecorder.setEnabled(true);
        positionRecorder.schedule(recordTask);
        // Must come after initViews, because it starts the network load whose callbacks update the
        // views.
        restoreState();
    }

    /**
     * 恢复上次的播放位置并加载数据
     */
    private void restoreState() {
        // Defaults of -1 and an empty string mean nothing was saved, so the same-course check in
        // message 265 fails and the first video is used.
        groupIndex = prefs.getInt("groupPosition", -1);
        childIndex = prefs.getInt("childPosition", -1);
        savedCourseId = prefs.getString("courseId", "");
        savedModule = prefs.getString("module", "");
        // The fragments are created here, before the pager adapter exists; the adapter later
        // attaches arguments to these same instances.
        fragments = new ArrayList<>();
        fragments.add(new IntensiveCatalogFragment());
        fragments.add(new HandOutFragment());
        loadLectureDetail();
    }

    /**
     * 重写父类checkLogin方法
     */
    @Override
    public void setupStatusBar() {

        // Root view stops fitting system windows and the status bar turns translucent, so content
        // draws under it; statusBarView fills that space in portrait.
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
    }

    /**
     * 重写父类getVideoView方法
     */
    @Override
    public ExoVideoView getVideoView() {
        return videoView;
    }


    @Override
    public void onPlayClick() {
        // Playback control is allowed only if the course is bought or free; otherwise the purchase
        // dialog opens.
        if (currentLecture == null) {
            showToastFromResource(R.string.unknown_error);
            return;
        }
        if (1 == currentLecture.getIsBuy() || 1 == currentLecture.getIsfree()) {
            videoView.pausePlayback();
        } else {
            showNeedBuyDialog("暂未购买此视频，请先购买！");
        }

    }


    @Override
    public void onDefinitionChanged(int definition) {
        // A new definition reloads the whole detail, so message 265 runs again and reloads the
        // saved or first video.
        loadLectureDetail();
        CustomToast customToast = CustomToast.makeText(context, "正在为您切换" + videoView.getDefinitionName(true), Toast.LENGTH_SHORT);
        customToast.show();
        VdsAgent.showToast(customToast);

    }

    @Override
    public void onPlayerStateChanged(ExoVideoView.PlayerState state) {
        // playing mirrors only the PLAYING state; every other state clears it, which stops both
        // reporters from sending.
        playing = (state == ExoVideoView.PlayerState.PLAYING);
        if (!hasPlayed && playing)
            hasPlayed = true;

    }


    @Override
    public void onOrientationChanged(OrientationDetector.Orientation orientation) {
        // In landscape the status bar filler and buy bar are hidden so the player fills the
        // screen.
        if (orientation == OrientationDetector.Orientation.LANDSCAPE) {
            statusBarView.setVisibility(View.GONE);
            buyLayout.setVisibility(View.GONE);
        } else {
            statusBarView.setVisibility(View.VISIBLE);
            // currentLecture is null until the detail has loaded, so the buy bar is left hidden
            // until then.
            if (currentLecture != null && currentLecture.getIsBuy() == 0 && currentLecture.getIsfree() == 0) {
                buyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 处理tab切换状态
     */
    private void updateTabSelection(int selectedIndex) {
        // Index 1 highlights the handout tab and index 0 the catalog tab; other values leave the
        // tabs unchanged.
        if (selectedIndex == 1) {
            handoutTv.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            catalogTv.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            handoutLine.setVisibility(View.VISIBLE);
            catalogLine.setVisibility(View.GONE);
        } else if (selectedIndex == 0) {
            handoutTv.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            catalogTv.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            handoutLine.setVisibility(View.GONE);
            catalogLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 状态恢复时调用
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables either reporter if it was disabled while the activity was away.
        if (progressTimer != null && !progressTimer.isEnabled()) {
            progressTimer.setEnabled(true);
        }
        if (positionRecorder != null && !positionRecorder.isEnabled()) {
            positionRecorder.setEnabled(true);
        }
        // A pending pay result reloads the detail, so a finished purchase updates the buy bar and
        // unlocks playback.
        if (AppPrefs.getInstance().consumePayResult(context)) {
            loadLectureDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reporters are stopped and queued handler messages dropped, so no timer or message
        // touches the player after destroy.
        if (progressTimer != null) {
            progressTimer.stopReporting();
        }
        if (positionRecorder != null) {
            positionRecorder.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Saves the position for restoreState. A null module or course id given to putString
        // removes that key, so it reads back as "" next time.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("groupPosition", groupIndex);
        editor.putInt("childPosition", childIndex);
        editor.putString("courseId", courseId);
        editor.putString("module", module);
        editor.apply();
    }



    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each case switches by the clicked view's id.
        switch (v.getId()) {
            case R.id.handout_rl://讲义
                // The tab clicks only move the pager; onPageSelected then updates the tab styling.
                pager.setCurrentItem(1);
                break;
            case R.id.catalog_rl://目录
                pager.setCurrentItem(0);
                break;
            case R.id.id_to_buy:
                // Opens the service selection screen with the lecture's member id and this course
                // and module.
                Intent intent = new Intent(PlayIntensiveLectureVideoActivityNew.this,
                        SelectServicesActivity.class);
                intent.putExtra("memberSystemid", currentLecture.getVideoMemberId());
                intent.putExtra("upcoursetag", 1);
                intent.putExtra("IsIL_Transfer", true);
                intent.putExtra("courseId", courseId);
                intent.putExtra("module", module);
                startActivity(intent);
                break;
            case R.id.zixun_tv:
                //UD智能客服系统
                if (NetworkUtil.isNetworkAvailable(this)) {
                    //融合SDK 相关代码
                    String sdkToken = App.getAccount(context).getUid();
                    Map<String, String> info = new HashMap<String, String>();
                    //要传递的用户id
                    info.put("sdk_token", sdkToken);
                    info.put("nick_name", App.getAccount(context).getNickname());
                    info.put("cellphone", App.getAccount(context).getUsername());
                    info.put("description", "用户");
                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                    builder.setdefaultUserInfo(info);
                    //启动咨询
                    UdeskSDKManager.getInstance().entryChat(getApplicationContext(),
                            builder.build(), sdkToken);
                } else {
                    showToastFromResource(R.string.network_error);
                }
                break;
            case R.id.collection_cb:
                // A checkbox toggles before its click listener runs, so isChecked here is the
                // state the user just asked for.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    if (App.isHomeVisible) {//user has not logged in
                        // The tick is undone and a login prompt shown instead of sending a
                        // request.
                        collectionCheckBox.setChecked(false);
                        LoginHelper.promptLogin(context);
                    } else {
                        if (currentLecture != null) {//have logged in
                            if (collectionCheckBox.isChecked()) {
                                collectLecture();
                            } else {
                                cancelCollection();
                            }
                        }
                    }
                } else {
                    showToastFromResource(R.string.network_error);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Adds this product to the user's favourites. On errcode 0 it shows a toast and also records
     * the product and module locally through AppPrefs.
     */
    private void collectLecture() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("commodityid", productId);
        params.put("type", "2");
        // The category id comes from the home course selection and is sent as a string.
        params.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/commodity/commodityCollect", "【选课】收藏商品",
                params, response -> {
                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                        // A missing errcode makes optInt return 0, which counts as success here.
                        if (object.optInt("errcode") == 0) {
                            CustomToast customToast = CustomToast.makeText(context, "收藏成功", Toast.LENGTH_SHORT);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                            AppPrefs.getInstance().saveCollectedLesson(context, productId, module);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    LogUtil2.d("Error", error.getMessage());
                });
    }

    /**
     * Removes this product from the favourites using the same parameters as collectLecture. On
     * success it only shows a toast, with no local record.
     */
    private void cancelCollection() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("commodityid", productId);
        params.put("type", "2");
        params.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/commodity/deleteCommodityCollect", "【选课】取消收藏选课商品",
                params, response -> {
                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                        if (object.optInt("errcode") == 0) {
                            CustomToast customToast = CustomToast.makeText(context, "取消成功", Toast.LENGTH_SHORT);
                            customToast.show();
                            VdsAgent.showToast(customToast);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    LogUtil2.d("Error", error.getMessage());
                });
    }

    /**
     * 发送网络请求获取视频详细数据
     */
    public void loadLectureDetail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("id", productId);
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/ytkVideo/findVideoGoodsDetail", "【动态视频】获取精讲课堂详情",
                params, response -> {
                    JSONObject object;
                    try {
                        object = new JSONObject(response);
                        if (object.optInt("errcode") == 0) {
                            // Replaces the static lecture, so every chapter's video list starts
                            // empty until loadChildVideos appends to it.
                            currentLecture = new Gson().fromJson(object.toString(), IntensiveLecture.class);
                            if (currentLecture != null) {
                                // module and courseId now come from the server, and
                                // loadChildVideos sends them with each child request.
                                module = currentLecture.getModule();
                                courseId = currentLecture.getCourseId();
                                // Not bought: the buy bar appears only if the course is not free
                                // and its price is above 0 (price 0 hides it), and the collect box
                                // follows isCollect. Bought: the bar is hidden.
                                if ("0".equals(currentLecture.getIsBuy() + "")) {
                                    if (1 == currentLecture.getIsfree() || currentLecture.getPrice() <= 0) {
                                        buyLayout.setVisibility(View.GONE);
                                    } else {
                                        buyLayout.setVisibility(View.VISIBLE);
                                    }
                                    if ("1".equals(currentLecture.getIsCollect())) {
                                        collectionCheckBox.setChecked(true);
                                    } else {
                                        collectionCheckBox.setChecked(false);
                                    }
                                } else {
                                    buyLayout.setVisibility(View.GONE);
                                }
                                //遍历父节点，加载子节点
                                pendingChildRequests = currentLecture.getFst().size() + 1;
                                for (int i = 0; i < currentLecture.getFst().size(); i++) {
                                    loadChildVideos(i, currentLecture.getFst().get(i).getId());
                                }
                                // Child lists load in separate requests. Message 265 is sent once
                                // every child request has answered or failed.
                                onChildVideosLoaded();
                            }

                        } else {
                            dismissLoading();
                            showNetworkError();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissLoading();
                        showNetworkError();
                    }
                }, error -> {
                    LogUtil2.d("Error", error.getMessage());
                    dismissLoading();
                    showNetworkError();
                });
    }

    /**
     * 根据播放节点id获取节点列表
     */
    private void loadChildVideos(int fId, String eid) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("courseId", courseId);
        params.put("module", module);
        params.put("id", eid);
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/ytkVideo/findChildVideo", "【动态视频】根据扶节点id获取视频列表",
                params, response -> {
                    JSONObject resp;
                    try {
                        // A fresh list per response, so items from another chapter's response
                        // never mix in.
                        childVideos = new ArrayList<>();
                        childVideos.clear();
                        resp = new JSONObject(response);
                        if (resp.optInt("errcode") == 0) {
                            JSONArray array = resp.getJSONArray("snd");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject videoItemJson = (JSONObject) array.get(i);
                                IntensiveLecture.FstBean.SndBean item = new Gson().fromJson(videoItemJson.toString(),
                                        IntensiveLecture.FstBean.SndBean.class);
                                childVideos.add(item);
                            }
                            // Items are kept only if the response's id matches the requested one;
                            // otherwise the parsed list is dropped.
                            if (eid.equals(resp.optString("id"))) {
                                currentLecture.getFst().get(fId).getSnd().addAll(childVideos);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onChildVideosLoaded();
                }, error -> {
                    LogUtil2.d("Error", error.getMessage());
                    onChildVideosLoaded();
                });
    }

    /**
     * Pre-decrement: only the call that takes the counter to exactly zero shows the loaded state
     * and posts message 265.
     */
    private void onChildVideosLoaded() {
        if (--pendingChildRequests == 0) {
            showLoading(true);
            handler.sendEmptyMessage(265);
        }
    }

    /**
     * 选择video，播放
     */
    public void selectVideo(String id, int fId, int sId) {
        videoId = id;
        childIndex = sId;
        groupIndex = fId;
        if (currentLecture == null) {
            return ;
        } else if (currentLecture.getFst().get(fId).getSnd().get(sId) == null){
            return;
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Codes: 2 is the position upload from recordTask, 265 is all child lists loaded, and 1
        // plays the video chosen through selectVideo.
        switch (msg.what) {
            case 2://记录播放位置
                // Milliseconds are sent as whole seconds: 95400 ms becomes "95".
                playPosition = videoView.getCurrentPosition();
                if (!TextUtils.isEmpty(videoId) && playPosition > 0 && playing) {
                    positionRecorder.uploadVideoPosition(videoId, String.valueOf(playPosition / 1000), module, lectureTitle, courseId);
                }
                break;

            case 265: {//加载目录、讲义数据
                if (currentLecture != null) {
                    // The saved position is reused only if both the course id and the module equal
                    // those stored by the last run; a null courseId makes this false.
                    boolean isSameCourse = savedCourseId.equals(courseId) && savedModule.equals(module);
                    if (!isSameCourse) {
                        //不是同一门课时，还原子视频播放点
                        expandIndex = 0;
                        groupIndex = -1;
                        childIndex = -1;
                        if (currentLecture.getFst().size() > 0
                                && currentLecture.getFst().get(0) != null
                                && currentLecture.getFst().get(0).getSnd() != null
                                && currentLecture.getFst().get(0).getSnd().size() > 0) {
                            IntensiveLecture.FstBean.SndBean item = currentLecture.getFst().get(0).getSnd().get(0);
                            // Plays only if bought, or if not bought but free; otherwise only the
                            // cover is shown and the handout URL is cleared.
                            if (1 == currentLecture.getIsBuy()
                                    || (currentLecture.getIsBuy() == 0 && 1 == currentLecture.getIsfree())) {
                                coursewareUrl = item.getKejianUrl();
                                hasVideoSelected = false;
                                videoView.setCoverUrl(item.getCover())
                                        .playUrlWithPosition(item.getVideosource(), item.getName(), item.getLastposition() * 1000L);
                                videoId = currentVideoId = item.getId();
                            } else {
                                videoView.setCoverUrl(item.getCover());
                                coursewareUrl = "";
                            }
                        }
                    } else {
                        //是同一门课时，重用之前的播放点
                        if (groupIndex != -1 && childIndex != -1 && groupIndex < currentLecture.getFst().size() &&
                                currentLecture.getFst().get(groupIndex) != null &&
                                currentLecture.getFst().get(groupIndex).getSnd().size() > 0) {
                            IntensiveLecture.FstBean.SndBean snditem;
                            try {
                                // An out-of-range child index falls back to the first video of the
                                // first chapter.
                                snditem = currentLecture.getFst().get(groupIndex).getSnd().get(childIndex);
                            } catch (Exception e) {
                                snditem = currentLecture.getFst().get(0).getSnd().get(0);
                            }

                            if (1 == currentLecture.getIsBuy() || (currentLecture.getIsBuy() == 0 && 1 == currentLecture.getIsfree())) {
                                coursewareUrl = snditem.getKejianUrl();
                                hasVideoSelected = true;
                                videoView.setCoverUrl(snditem.getCover())
                                        .playUrlWithPosition(snditem.getVideosource(), snditem.getName(), snditem.getLastposition() * 1000L);
                                videoId = currentVideoId = snditem.getId();
                            } else {
                                videoView.setCoverUrl(snditem.getCover());
                                coursewareUrl = "";
                            }
                        }
                    }
                    //加载讲义、目录数据
                    if (pagerAdapter == null) {
                        pagerAdapter = new LecturePagerAdapter(getSupportFragmentManager());
                        pager.setAdapter(pagerAdapter);
                        pager.setCurrentItem(0);
                    } else {
                        pagerAdapter.refreshFragments();
                    }
                } else {
                    showNetworkError();
                }
                // Runs on both paths, so the loading view never stays up after message 265.
                dismissLoading();

                break;
            }
            // Assumes currentLecture is loaded and groupIndex/childIndex point at an existing
            // video; selectVideo checks the first and the element before posting.
            case 1:
                //播放
                String chapterName = currentLecture.getFst().get(groupIndex).getSnd().get(childIndex).getName();
                String videoUrl = currentLecture.getFst().get(groupIndex).getSnd().get(childIndex).getVideosource();
                // The course title is stored for the position uploads in message 2.
                lectureTitle = App.getAppInstance().currentCourse != null ? App.getAppInstance().currentCourse.getTitle() : "";
                videoName = currentLecture.getFst().get(groupIndex).getSnd().get(childIndex).getName();
                videoView.setCoverUrl(currentLecture.getFst().get(groupIndex).getSnd().get(childIndex).getCover())
                        .playUrlWithPosition(videoUrl, videoName, currentLecture.getFst().get(groupIndex).getSnd().get(childIndex).getLastposition() * 1000L);
                currentVideoId = currentLecture.getFst().get(groupIndex).getSnd().get(childIndex).getId();
                coursewareUrl = currentLecture.getFst().get(groupIndex).getSnd().get(childIndex).getKejianUrl();
                hasVideoSelected = true;
                // Only a "1" flag sets evaluationEnabled; any other value leaves its current
                // value.
                if ("1".equals(currentLecture.getFst().get(groupIndex).getSnd().get(childIndex).getIsEvaluation())) {
                    evaluationEnabled = true;
                }
                AppPrefs.getInstance().saveFloatButtonChapter(context, chapterName, courseId, goodsId);
                //重新加载讲义、目录数据
                if (pagerAdapter == null) {
                    pagerAdapter = new LecturePagerAdapter(getSupportFragmentManager());
                }
                // Setting the adapter again makes the pager ask getItem for fresh fragments, which
                // carry the new currentVideoId and handout URL.
                pager.setAdapter(pagerAdapter);
                pager.setCurrentItem(0);
                break;

            default:
                break;
        }
        // The base handler also sees every message after this switch.
        super.onHandlerMessage(msg);
    }

    /**
     * Shows a dialog with the given message. Cancel dismisses it; confirm opens service selection
     * with the same extras as the buy button.
     */
    private void showNeedBuyDialog(String message) {
        View dialogView = View.inflate(context, R.layout.dialog_need_buy, null);

        TextView messageTv = dialogView.findViewById(R.id.id_message);
        messageTv.setText(message);

        final AttentionDialog attentionDialog = new AttentionDialog(context, 0, 0,
                dialogView, R.style.MyDialogStyle);
        attentionDialog.show();
        VdsAgent.showDialog(attentionDialog);
        View button = attentionDialog.findViewById(R.id.id_cancel);
        button.setOnClickListener(v -> attentionDialog.dismiss());

        View button2 = attentionDialog.findViewById(R.id.id_commit);
        button2.setOnClickListener(v -> {
            Intent intent = new Intent(this, SelectServicesActivity.class);
            intent.putExtra("memberSystemid", currentLecture.getVideoMemberId());
            intent.putExtra("upcoursetag", 1);
            intent.putExtra("IsIL_Transfer", true);
            intent.putExtra("courseId", courseId);
            intent.putExtra("module", module);
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only leaves full screen and stays on the page.
        if (videoView != null && videoView.isLandscapeNow()) {
            videoView.setFullscreenAndReturn(false);
            return;
        }
        // The evaluation prompt appears only if something has played and evaluationEnabled is
        // false.
        if (!evaluationEnabled && hasPlayed) {
            showEvaluateDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a centred, full-width dialog with a transparent background offering to leave or to
     * rate the video.
     */
    private void showEvaluateDialog() {
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window window = dialog.getWindow();
        final TextView titleTv = view.findViewById(R.id.title_tv);
        titleTv.setText("视频评价");
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Requesting the no-title feature must come before setContentView, which is called at
            // the end of this method.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // 获得窗口属性
            WindowManager.LayoutParams lp = window.getAttributes();
            // 设置窗口宽度为充满全屏
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 设置窗口高度为包裹内容
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 将属性设置给窗体
            window.setAttributes(lp);
        }
        view.findViewById(R.id.sevaluate_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag first means the nested onBackPressed skips the dialog and goes
                // to the default back handling.
                evaluationEnabled = true;
                onBackPressed();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating screen gets the module, type "3" and the current videoId.
                startActivity(new Intent(context, VideoEvaluationActivity.class)
                        .putExtra("module", module)
                        .putExtra("type", "3")
                        .putExtra("videoid", videoId));
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Serves the two fragments from the activity's list and attaches fresh arguments on each
     * getItem.
     */
    class LecturePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Kept so refreshFragments can remove the fragments it currently holds.
         */
        private FragmentManager fragmentManager;

        public LecturePagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        /**
         * The catalog page gets the lecture, product, module, course and the chapter to expand
         * (groupIndex if set, e.g. 2; else expandIndex); the handout page gets the handout URL,
         * product id and video name.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            if (position == 0) { // 目录
                bundle.putSerializable("IntensiveLectureDetails", currentLecture);
                bundle.putString("videoProductID", productId);
                if (!TextUtils.isEmpty(currentVideoId)) {
                    bundle.putString("currentVideoId", currentVideoId);
                }
                bundle.putString("module", module);
                bundle.putString("courseid", courseId);
                bundle.putInt("expandIndex", groupIndex != -1 ? groupIndex : expandIndex);
                fragments.get(position).setArguments(bundle);
            } else if (position == 1) { // 讲义
                bundle.putString("kejianurl", coursewareUrl);
                bundle.putString("kpid", productId);
                bundle.putString("title", videoName);
                fragments.get(position).setArguments(bundle);
            }

            return fragments.get(position);
        }

        /**
         * 强制刷新ViewPager适配器中的Fragments
         */
        public void refreshFragments() {
            List<Fragment> currentFragments = fragmentManager.getFragments();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : currentFragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();

            // 重新创建Fragment实例并设置数据
            fragments.clear();
            fragments.add(new IntensiveCatalogFragment());
            fragments.add(new HandOutFragment());

            // 通知ViewPager数据已更改
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // 强制ViewPager重新创建Fragment实例
            return POSITION_NONE;
        }
    }

    @Override
    public void onEnterFullScreen() {
        FullScreenHelper.enter(this);
    }

    @Override
    public void onFullScreenChanged(boolean fullScreen) {
        FullScreenHelper.setFullScreen(this, fullScreen);
    }

    @Override
    public void onExitFullScreen() {
        FullScreenHelper.exit(this);
    }
}
