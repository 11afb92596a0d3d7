/*
 * Shows one intensive-lecture product: a video player on top, a two-page pager with a catalog and
 * a handout below, and purchase, favourite and consultation buttons. Loading runs in stages.
 * initialize fetches the product detail, then loadChildVideos fetches each chapter's item list.
 * When the last of these settles, message 265 picks the saved or the first item, and if it is
 * playable, requestVideoUrl fetches its vid and token; the reply (request 775) posts message 1,
 * which starts playback. groupPosition, childPosition, courseid and module are shared by these
 * steps; onDestroy saves them and initData reads them back to resume. Two timer tasks upload the
 * study record and the play position while the screen is alive.
 */
package com.prisavan.baijiayun.activity;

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

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.VideoEvaluationActivity;
import com.prisavan.baijiayun.fragment.BJYIntensiveCatalogFragment;
import com.prisavan.baijiayun.view.BJYVideoMediaController;
import com.prisavan.bean.IntensiveLecture;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;

import account.AppPrefs;

import baijiayun.CacheVideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.CameraToggle;
import app.util.CryptoUtil;
import app.util.LogUtil2;
import app.util.LoginChecker;
import util.LoginHelper;
import app.util.NetworkUtil;
import app.util.PlaybackReporter;
import app.util.VolleyHttpUtil;

/**
 * 精讲详情
 */
public class BJYPlayIntensiveLectureVideoActivityNew extends BaseActivity implements View.OnClickListener, BJYVideoMediaController.NetworkChangeListener, BJYVideoMediaController.OnDownloadListener, BJYVideoMediaController.ScaleChangeListener, BJYVideoMediaController.ShareInfoProvider {
    /**
     * Default preferences; onDestroy writes groupPosition, childPosition, courseId and module
     * here, and initData reads them back on the next open.
     */
    private SharedPreferences sharedPreferences;
    private ViewPager idViewPager;
    private LinearLayout idLlOne;  // 底部购买栏
    private TextView zixunTv;
    private CheckBox collectionCb;
    private TextView idToBuy;
    private View exoStatusBar;
    private View handoutLine;
    private View catalogLine;
    private RelativeLayout handoutRl;
    private TextView handoutTv;
    private RelativeLayout catalogRl;
    private TextView catalogTv;
    /**
     * Taken from the intent; sent as id to the detail request, as commodityid to the favourite
     * requests, and passed to both pager pages.
     */
    private String videoProductID;
    private String currentVideoId;
    private String courseid;   // 科目
    private String module;  // 章节
    /**
     * When true, requestVideoUrl sends the video id encrypted instead of as plain text.
     */
    private boolean isPushPage; // 是否是推送过来的
    // 上次关闭时保存的课程id和章节
    private String savedCourseId;
    /**
     * Both default to "" in initData, so the equals checks in message 265 never run on null.
     */
    private String savedModule;
    // 当前播放的章节下标和小节下标
    private int groupPosition = -1;
    /**
     * -1 means no item is selected; message 1 only looks up the chapter item when groupPosition is
     * not -1.
     */
    private int childPosition = -1;
    /**
     * Used as the catalog's expandIndex whenever groupPosition is -1; message 265 sets it to 0 in
     * the default branch.
     */
    public int selectedGroup;
    private String courseTitle;
    private String videoTitle;
    // 精讲详情
    public static IntensiveLecture currentLecture;
    // 精讲tab fragment集合
    public List<Fragment> fragments;
    // 讲义
    public static String currentKejianUrl;
    public static boolean autoEvaluate = true;
    /**
     * Set true when a saved item is resumed and in message 1, and false when the first item is
     * chosen by default.
     */
    public static boolean kejianEnabled = false;
    // 章节集合
    public List<IntensiveLecture.FstBean.SndBean> childVideos;
    // 尚未返回的章节视频列表数
    private int pendingChildRequests;
    // 视频json
    private MotionVideoData videoData = null;
    // 播放器
    public BJYPlayerView playerView;
    private IBJYVideoPlayer videoPlayer;
    private long playPosition = 0L;
    /**
     * Both come from the parameters of a 775 reply. Playback needs both to be non-empty, and
     * onDownload needs vodId.
     */
    private String vodId,vodToken;
    /**
     * Set at the start of every requestVideoUrl, before its reply arrives; both timer tasks upload
     * against this id.
     */
    public String playingVideoId;
    private View videoLayout;
    private PlaybackReporter progressReporter;
    private String shareTitle, shareDesc;
    private View bottomLayout; // 底部布局

    private View controlOverlay;
    /**
     * Only posts message 2. The player position is read and uploaded in onHandlerMessage.
     */
    private TimerTask progressTask = new TimerTask() {

        @Override
        public void run() {
            handler.sendEmptyMessage(2);
        }
    };

    // 学习记录上传
    private CameraToggle studyRecordUploader;

    public boolean pendingLoad = false;

    private BJYVideoMediaController mediaController;
    /**
     * onBackPressed shows the evaluation dialog only while shouldEvaluate is true and
     * evaluationDone is false.
     */
    private boolean evaluationDone = false; // 视频是否已评价
    private boolean shouldEvaluate = false; // 返回时是否弹出评价
    /**
     * Set only by selectVideo, not by the automatic selection in message 265; onEvaluateSubmit
     * sends it as videoid.
     */
    private String selectedVideoId;
    // 是否是第一次播放视频的标志位
    private boolean firstPlay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_play_intensive_lecture_class_bjy);
        if (getIntent() != null) {
            videoProductID = getIntent().getStringExtra("videoProductID");
            isPushPage = getIntent().getBooleanExtra("isPushPage", false);
            // A non-empty courseId extra takes priority; otherwise the current course of App is
            // used. initialize later overwrites courseid with the course id from the detail
            // response.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("courseId"))){
                courseid = getIntent().getStringExtra("courseId");
            }else {
                courseid = App.getAppInstance().currentCourse.getId();
            }
        }
        // 获取共享参数对象
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Views and the player must exist before initData starts the requests, because the
        // responses write to idLlOne, collectionCb and mediaController.
        initViews();
        initPlayer();
        // 定时上传学习记录和播放进度
        studyRecordUploader = new CameraToggle(context);
        // The timers start before any video is chosen. recordTask waits for playingVideoId, and
        // message 2 also needs a position above zero, so nothing is uploaded until a video has
        // been requested.
        studyRecordUploader.setEnabled(true);
        studyRecordUploader.startReporting(recordTask);
        progressReporter = new PlaybackReporter(context);
        progressReporter.setEnabled(true);
        progressReporter.schedule(progressTask);
        initData();
    }

    private void initViews() {
        idLlOne = (LinearLayout) findViewById(R.id.id_ll_one);
        bottomLayout = findViewById(R.id.act_video_bottom_layout);
        zixunTv = (TextView) findViewById(R.id.zixun_tv);
        zixunTv.setOnClickListener(this);
        collectionCb = (CheckBox) findViewById(R.id.collection_cb);
        collectionCb.setOnClickListener(this);
        idToBuy = (TextView) findViewById(R.id.id_to_buy);
        idToBuy.setOnClickListener(this);
        exoStatusBar = findViewById(R.id.exo_status_bar);
        handoutRl = (RelativeLayout) findViewById(R.id.handout_rl);
        handoutRl.setOnClickListener(this);
        handoutTv = (TextView) findViewById(R.id.handout_tv);
        handoutLine = findViewById(R.id.handout_line);
        catalogRl = (RelativeLayout) findViewById(R.id.catalog_rl);
        catalogRl.setOnClickListener(this);
        catalogTv = (TextView) findViewById(R.id.catalog_tv);
        catalogLine = findViewById(R.id.catalog_line);
        idViewPager = (ViewPager) findViewById(R.id.id_view_pager);
        // The catalog and handout taps in onClick also go through setCurrentItem, so this listener
        // keeps the tab colours right for both swipes and taps.
        idViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() { // viewpager页面切换,title样式切换
            @Override
            public void onPageSelected(int position) {
                changePage(position);
            }
        });
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        videoLayout = findViewById(R.id.fragment_video_layout);
        playerView = (BJYPlayerView) findViewById(R.id.activity_new_video_fl);
        // 控制器
        mediaController = (BJYVideoMediaController) findViewById(R.id.fragment_video_alivc_controller);
        playerView.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        playerView.setBackgroundResource(R.mipmap.defualt_video_cover_image);
        // The player is bound to the activity lifecycle, resumes from a break point, does not loop
        // or play in the background, and prefers SD definition.
        videoPlayer = new VideoPlayerFactory.Builder()
                .setSupportLooping(false) // 不支持循环播放
                .setSupportBackgroundAudio(false) // 不支持后台播放
                .setSupportBreakPointPlay(true, context) // 支持断点续播
                .setPreferredDefinitions(new ArrayList<VideoDefinition>() {{ // 偏好清晰度
                    add(VideoDefinition.SD);
                }})
                .setLifecycle(getLifecycle())
                .build();

        videoPlayer.bindPlayerView(playerView);
        playerView.setRenderType(0);
        mediaController.setOnScaleChangeListener(this);
        mediaController.setShareListener(this);
        mediaController.setNetWorkChangeListener(this);
        mediaController.setOnDownloadListener(this);
        mediaController.setParentLayout(videoLayout);
        // The controller drives this player. The activity registers itself for the controller's
        // scale, share, network and download callbacks, so onScaleChanged, getShareInfo,
        // onNetworkChanged and onDownload are called from there.
        mediaController.setPlayer(videoPlayer);

        initPlayerListeners();//播放器监听

        videoPlayer.supportLooping(false);
    }

    /**
     * 播放器监听
     */
    private void initPlayerListeners() {

        videoPlayer.addOnPlayingTimeChangeListener(new OnPlayingTimeChangeListener() {
            @Override
            public void onPlayingTimeChange(int currentSec, int totalTimeSec) {
                // The controller keeps position and duration in milliseconds, while the seek bar
                // works in seconds. For example, currentSec 75 and totalTimeSec 3600 give
                // mPosition 75000, a seek bar at 75 of 3600, and the texts "00:01:15" and
                // "01:00:00".
                mediaController.mPosition = currentSec * 1000;
                mediaController.mDuration = totalTimeSec * 1000;
                mediaController.mSeekBar.setMax(totalTimeSec);
                mediaController.mSeekBar.setProgress(currentSec);
                mediaController.mCurrentTimeText.setText(formatTime(currentSec));
                mediaController.mTotalTimeText.setText(formatTime(totalTimeSec));
            }
        });

        videoPlayer.addOnPlayerStatusChangeListener(new OnPlayerStatusChangeListener() {
            @Override
            public void onStatusChange(PlayerStatus playerStatus) {
                switch (playerStatus) {
                    // At the end the player is paused and only the replay layout stays visible, so
                    // the user has to restart the video from there.
                    case STATE_PLAYBACK_COMPLETED:
                        // 视频播放结束，暂停播放器
                        videoPlayer.pause();

                        // 播放完成后显示重播布局
                        mediaController.mReplayLayout.setVisibility(View.VISIBLE);
                        // 隐藏控制布局
                        mediaController.mControllerLayout.setVisibility(View.GONE);
                        break;
                    case STATE_INITIALIZED:
                        // 显示控制器布局和加载动画
                        mediaController.mControllerLayout.setVisibility(View.VISIBLE);
                        mediaController.mLoadingLayout.setVisibility(View.VISIBLE);
                        break;
                    case STATE_PREPARED:

                        // The first prepare while the controller is loading pauses on the cover
                        // image, so playback waits for the user. firstPlay is cleared after any
                        // prepare, so later items start at once with the cover hidden.
                        if (firstPlay && mediaController.mIsLoading) {
                            // 首次准备完成时暂停播放器，并显示封面图片
                            videoPlayer.pause();
                            mediaController.mPlayState = 1;
                            mediaController.mFirstPlayView.setVisibility(View.GONE);
                            mediaController.showCoverImage();
                            mediaController.mLoadingLayout.setVisibility(View.GONE);
                        } else {
                            // 否则隐藏封面图片和加载动画
                            mediaController.mFirstPlayView.setVisibility(View.GONE);
                            mediaController.mCoverImage.setVisibility(View.GONE);
                            mediaController.mLoadingLayout.setVisibility(View.GONE);
                        }
                        // 标记不是第一次播放视频
                        firstPlay = false;
                        break;
                    case STATE_PAUSED:
                        // 显示播放按钮图片
                        mediaController.mPlayPauseView.setImageResource(R.mipmap.zhanshi_icon_play);
                        break;
                    case STATE_STARTED:
                        // 隐藏加载动画布局和替换按钮
                        mediaController.mLoadingLayout.setVisibility(View.GONE);
                        mediaController.mPlayPauseView.setImageResource(R.drawable.zhanshi_icon_pause);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * 读取上次播放记录并加载详情
     */
    private void initData() {
        // With no saved record the positions come back as -1 and the ids as "", and message 265
        // then falls back to the first item.
        groupPosition = sharedPreferences.getInt("groupPosition", -1);
        childPosition = sharedPreferences.getInt("childPosition", -1);
        savedCourseId = sharedPreferences.getString("courseId", "");
        savedModule = sharedPreferences.getString("module", "");
        // 加载tabs导航页
        fragments = new ArrayList<>();
        // These two instances are the pager's pages. Their order fixes index 0 as the catalog and
        // index 1 as the handout. getItem fills in their arguments, and clearFragments replaces
        // them.
        fragments.add(new BJYIntensiveCatalogFragment());
        fragments.add(new HandOutFragment());
        // 获取精讲详情，判断是否购买
        initialize();
    }

    @Override
    public void setupStatusBar() {
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
    }

    /**
     * view选项卡标题根据index改变字体颜色
     */
    private void changePage(int index) {
        // Index 0 highlights the catalog tab and index 1 the handout tab; any other index leaves
        // the styling unchanged.
        if (index == 1) {
            handoutTv.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            catalogTv.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            handoutLine.setVisibility(View.VISIBLE);
            catalogLine.setVisibility(View.GONE);
        } else if (index == 0) {
            handoutTv.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            catalogTv.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            handoutLine.setVisibility(View.GONE);
            catalogLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 通过vid和token播放在线视频
     *
     * @param videoId
     * @param token
     */
    private void playOnlineVideo(String videoId, String token) {
        // The id must be a decimal number, because Long.parseLong throws NumberFormatException
        // otherwise. An empty id or token skips playback without any message.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(token)) {
            return;
        }
        videoPlayer.setupOnlineVideoWithId(Long.parseLong(videoId), token);
    }

    @Override
    protected void handleJson(JSONObject jb, int what) {
        switch (what) {
            // 775 is the request code used by requestVideoUrl, so this is the reply carrying the
            // video's title and playback parameters.
            case 775:
                // 获取视频路径成功
                videoData = new Gson().fromJson(jb.toString(), MotionVideoData.class);
                // 获取参数信息
                JSONObject jsonObject = null;
                try {
                    // parameters holds JSON text nested as a string. If it is missing, optString
                    // gives "", which makes the JSONObject constructor throw, and jsonObject stays
                    // null.
                    jsonObject = new JSONObject(jb.optString("parameters").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    vodId = jsonObject.optString("vid");
                    vodToken = jsonObject.optString("token");
                    mediaController.setTitle(videoData.getTitle()); // 视频标题
                    mediaController.setVodId(vodId);
                }

                // Message 1 is posted even when parameters could not be parsed. vodId and vodToken
                // then keep their earlier values, and message 1 plays only if both are non-empty.
                if (null != videoData) {
                    handler.sendEmptyMessage(1);
                }
                break;
            default:
                super.handleJson(jb, what);
        }
    }
    @Override
    protected void sendErrorMessage(int what, final int errcode, String errmsg) {
        switch (what) {
            case 775:
                // Code 20003 opens the login dialog with no alert. Any other error shows the
                // message, and confirming it opens the agreement screen for code 10003 and then
                // closes this screen in every case.
                if (errcode == 20003) {
                    // 提示登录
                    showLoginDialog();
                    return;
                }
                showAlert(errmsg, (which, view) -> {
                    if (errcode == 10003) {
                        // 提交协议
                        context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                .putExtra("courseid", courseid)
                                .putExtra("from", false));
                    }

                    dismissLoading();
                    finish();
                });
                break;
            default:
                super.sendErrorMessage(what, errcode, errmsg);
        }
    }

    public void showLoginDialog() {
        // The dialog cannot be cancelled by touch or back, so only its two buttons close it.
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final View view = LayoutInflater.from(context).inflate(
                R.layout.com_brush_login_popw, null);

        Window win = dialog.getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);

            final WindowManager.LayoutParams lp;
            // This must come before setContentView below, since Android rejects window features
            // requested after content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Dialog标题
            win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            win.getDecorView().setPadding(0, 0, 0, 0);
            lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }

        // 登錄模式
        view.findViewById(R.id.popw_btn).setOnClickListener(v -> onLoginModeClick(dialog, v));
        view.findViewById(R.id.close_iv).setOnClickListener(v -> onLoginCancel(dialog, v));
        dialog.setContentView(view);
        dialog.show();
    }

    final void onLoginModeClick(Dialog dialog, View view) {
        //登录模式
        startActivity(new Intent(context, ChooseLoginModeActivity.class));
        dialog.dismiss();
    }

    /**
     * Closing the dialog without logging in also finishes this screen.
     */
    final void onLoginCancel(Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        //程序重新启动的时候调用  手动激活计时器
        if (studyRecordUploader != null && !studyRecordUploader.isEnabled()) {
            studyRecordUploader.setEnabled(true);
        }
        if (progressReporter != null && !progressReporter.isEnabled()) {
            progressReporter.setEnabled(true);
        }
        // When consumePayResult returns true, the whole detail is fetched again. The purchase bar,
        // chapter lists and item selection are rebuilt to match the new purchase state.
        if (AppPrefs.getInstance().consumePayResult(context)) {
            initialize();
        }
    }

    @Override
    public void onDestroy() {
        // Queued messages 1, 2 and 265 are dropped before the player is released, so none of them
        // runs against a released player.
        super.onDestroy();
        if (studyRecordUploader != null) {
            studyRecordUploader.stopReporting();
        }
        if (progressReporter != null) {
            progressReporter.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // 保存当前播放至共享参数
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // If module is still null, putString with null removes the key, so the next initData reads
        // "" for it.
        edit.putInt("groupPosition", groupPosition);
        edit.putInt("childPosition", childPosition);
        edit.putString("courseId", courseid);
        edit.putString("module", module);
        edit.apply();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 讲义-点击跳到对应的fragment
            case R.id.handout_rl:
                // setCurrentItem triggers onPageSelected, which updates the tab styling through
                // changePage.
                idViewPager.setCurrentItem(1);
                break;
            // 目录-点击跳到对应的fragment
            case R.id.catalog_rl:
                idViewPager.setCurrentItem(0);
                break;
            //跳转到选择页面
            case R.id.id_to_buy:
                // Opens the service selection screen for this product's member id, with the
                // current course id and module.
                Intent chooserSeviceMode = new Intent(this, SelectServicesActivity.class);
                chooserSeviceMode.putExtra("memberSystemid", currentLecture.getVideoMemberId());
                chooserSeviceMode.putExtra("upcoursetag", 1);
                chooserSeviceMode.putExtra("IsIL_Transfer", true);
                chooserSeviceMode.putExtra("courseId", courseid); // 科目id
                chooserSeviceMode.putExtra("module", module);  // 章节id
                startActivity(chooserSeviceMode);
                break;
            case R.id.zixun_tv: // 跳转至在线咨询
                // The account uid serves both as the sdk_token in the user info and as the chat
                // identifier; nickname and username are sent as well.
                if (NetworkUtil.isConnected(this)) {
                    String uid = App.getAccount(context).getUid();
                    Map<String, String> info = new HashMap<String, String>();
                    info.put("sdk_token", uid);
                    info.put("nick_name", App.getAccount(context).getNickname());
                    info.put("cellphone", App.getAccount(context).getUsername());
                    info.put("description", "用户");
                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                    // 设置用户信息
                    builder.setdefaultUserInfo(info);
                    // 打开聊天界面
                    UdeskSDKManager.getInstance().entryChat(getApplicationContext(), builder.build(), uid);
                } else {
                    showToastFromResource(R.string.network_error);
                }
                break;
            case R.id.collection_cb:  // 是否收藏
                if (NetworkUtil.isConnected(this)) {
                    // When App.isHomeVisible is true, the tick is reverted and
                    // LoginHelper.showLogin is called instead of sending a request.
                    if (App.isHomeVisible) {
                        collectionCb.setChecked(false);
                        LoginHelper.showLogin(context);
                        return;
                    }
                    if (currentLecture != null) {
                        // A CheckBox toggles before onClick runs, so isChecked is already the
                        // state the user just chose.
                        if (collectionCb.isChecked()) {
                            // 添加收藏
                            addCollection();
                        } else {
                            // 取消收藏
                            cancelCollection();
                        }
                    }
                } else {
                    showToastFromResource(R.string.network_error);
                }
                break;
        }
    }

    private void addCollection() {
        // categoryId is turned into a string by concatenation. On errcode 0 a toast is shown and
        // the product and module are recorded in AppPrefs. Failures are only logged, and the
        // checkbox keeps the state that was clicked.
        Map<String, String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        // 精讲产品
        param.put("commodityid", videoProductID);
        param.put("type", "2");
        param.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/commodity/commodityCollect", "【选课】收藏商品", param, s -> {
            try {
                JSONObject jb = new JSONObject(s);
                int errcode = jb.optInt("errcode");
                if (errcode == 0) {
                    CustomToast toast = CustomToast.makeText(context, "收藏成功", Toast.LENGTH_SHORT);
                    toast.show();
                    // 记录收藏的精讲视频，保存收藏参数
                    AppPrefs.getInstance().saveCollectedLesson(context, videoProductID, module);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, e -> LogUtil2.d("Error", e.getMessage()));
    }

    /**
     * Same parameters as addCollection against the delete endpoint. On success only a toast is
     * shown, and nothing is written to AppPrefs.
     */
    private void cancelCollection() {
        Map<String, String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        // 精讲产品
        param.put("commodityid", videoProductID);
        param.put("type", "2");
        param.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/commodity/deleteCommodityCollect", "【选课】取消收藏选课商品", param, s -> {
            try {
                JSONObject jb = new JSONObject(s);
                int errcode = jb.optInt("errcode");
                if (errcode == 0) {
                    CustomToast toast = CustomToast.makeText(context, "取消成功", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, e -> LogUtil2.d("Error", e.getMessage()));
    }

    public void initialize() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("market", App.channelCode);
        // This request reads courseid and module from the response. loadChildVideos and
        // requestVideoUrl depend on those values.
        param.put("id", videoProductID);
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/ytkVideo/findVideoGoodsDetail", "【动态视频】获取精讲课堂详情", param, s -> {
            try {
                JSONObject jb = new JSONObject(s);
                int errcode = jb.optInt("errcode");
                // Only errcode 0 goes further. Any other code, or a parse failure, leaves the
                // screen as it is and sends no message 265.
                if (errcode == 0) {
                    // 课程详情
                    currentLecture = new Gson().fromJson(jb.toString(), IntensiveLecture.class);
                    if (currentLecture != null) {
                        module = currentLecture.getModule();
                        courseid = currentLecture.getCourseId();
                        // isBuy is compared as text. When the product is not bought, the purchase
                        // bar is hidden only for free or zero-priced products, and the favourite
                        // tick is set from isCollect. A bought product hides the bar and leaves
                        // the tick untouched.
                        if ("0".equals(currentLecture.getIsBuy() + "")) {
                            if (1 == currentLecture.getIsfree() || currentLecture.getPrice() <= 0) {
                                // 免费课程不显示购买
                                idLlOne.setVisibility(View.GONE);
                            } else {
                                idLlOne.setVisibility(View.VISIBLE);
                            }
                            if ("1".equals(currentLecture.getIsCollect())) {
                                // 收藏
                                collectionCb.setChecked(true);
                            } else {
                                // 未收藏
                                collectionCb.setChecked(false);
                            }
                        } else {
                            idLlOne.setVisibility(View.GONE);
                        }
                        // 章节. The count is one more than the chapters, for this loop: the last chapter list to
                        // arrive, or the loop itself when there is none, selects and plays (message 265).
                        pendingChildRequests = currentLecture.getFst().size() + 1;
                        for (int i = 0; i < currentLecture.getFst().size(); i++) {
                            loadChildVideos(i, currentLecture.getFst().get(i).getId());
                        }
                        // Worked count: with 3 chapters the counter starts at 4. The three replies
                        // plus this call bring it to 0, and whichever comes last posts 265. With
                        // no chapters it starts at 1, and this call alone posts 265.
                        onChildVideosLoaded();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, e -> LogUtil2.d("Error", e.getMessage()));
    }

    private void loadChildVideos(int i, String id) {
        Map<String, String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("market", App.channelCode);
        param.put("courseId", courseid);
        param.put("module", module);
        param.put("id", id);
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/ytkVideo/findChildVideo", "【动态视频】根据扶节点id获取视频列表", param, s -> {
            try {
                // The childVideos field is replaced on every reply, so after all chapters load it
                // holds the list from whichever reply came last.
                childVideos = new ArrayList<>();
                childVideos.clear();
                JSONObject jb = new JSONObject(s);
                int errcode = jb.optInt("errcode");
                if (errcode == 0) {
                    JSONArray sndArray = jb.getJSONArray("snd");
                    for (int j = 0; j < sndArray.length(); j++) {
                        JSONObject childJson = (JSONObject) sndArray.get(j);
                        IntensiveLecture.FstBean.SndBean childItem = new Gson().fromJson(childJson.toString(), IntensiveLecture.FstBean.SndBean.class);
                        childVideos.add(childItem);
                    }
                    // Items are attached only when the reply's id matches the requested chapter
                    // id. The chapter's snd list comes from the fresh detail parse, so each
                    // initialize fills it once.
                    if (id.equals(jb.optString("id"))) {
                        currentLecture.getFst().get(i).getSnd().addAll(childVideos);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The count goes down after success, after a non-zero errcode and after a JSON error,
            // and the error callback counts down as well, so a failed chapter does not hold back
            // message 265.
            onChildVideosLoaded();
        }, e -> {
            LogUtil2.d("Error", e.getMessage());
            onChildVideosLoaded();
        });
    }

    /**
     * 章节视频列表返回（或失败）一个；全部返回后加载详情数据
     */
    private void onChildVideosLoaded() {
        // The counter is decremented before the comparison, so only the call that brings it to
        // exactly 0 posts message 265.
        if (--pendingChildRequests == 0) {
            showLoading(true);
            handler.sendEmptyMessage(265);
        }
    }

    /**
     * 请求视频地址
     */
    public void requestVideoUrl(String id) {
        // Setting the id before the reply arrives means recordTask starts reporting this id at
        // once.
        playingVideoId = id;
        HashMap<String, String> p = new HashMap<>();    // 加入请求参数
        p.put("uid", App.getAccount(context).getUid());
        p.put("sessionid", App.getAccount(context).getSessionid());
        p.put("type", module);
        p.put("courseid", courseid);
        p.put("market", App.channelCode);
        // 清晰度
        p.put("definition", "ld");
        p.put("ip", NetworkUtil.getIpAddress());
        if (isPushPage) {
            // 推送页面的视频id加密后上传
            String vidJson = "{\"vid\":\"" + id + "\",\"date\":\"\"}";
            String vid = CryptoUtil.encrypt(vidJson, "<VID_ENCRYPT_KEY>");
            p.put("vid", vid);
        } else {
            // 视频id
            p.put("vid", id);
        }
        // Request code 775 routes the reply to handleJson and any error to sendErrorMessage.
        request(App.apiBaseUrl + "/video/getvideocode", "【动态视频】获取视频地址", p, 775, true, true);
    }

    /**
     * 选择章节 并根据id获取视频播放地址
     * @param id        子视频id
     * @param groupIndex   父视频下标
     * @param childIndex   子视频下标
     */
    public void selectVideo(String id, int groupIndex, int childIndex) {
        // The indices let message 1 look up the item's handout URL and evaluation flag.
        // selectedVideoId is what onEvaluateSubmit reports.
        selectedVideoId = id;
        this.childPosition = childIndex;
        this.groupPosition = groupIndex;
        currentVideoId = id;
        requestVideoUrl(id);
    }

    /**
     * Unlike progressTask, this runs directly on the timer thread. It uploads only after a video
     * id has been requested through requestVideoUrl.
     */
    private TimerTask recordTask = new TimerTask() { // 定时上传学习记录
        @Override
        public void run() {
            if (videoPlayer != null && !TextUtils.isEmpty(playingVideoId)) {
                studyRecordUploader.reportWatchVod(playingVideoId, module);
            }
        }
    };

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 调取播放接口成功
                if (groupPosition != -1) {
                    IntensiveLecture.FstBean.SndBean childItem = currentLecture.getFst().get(groupPosition).getSnd().get(childPosition);
                    currentKejianUrl = childItem.getKejianUrl();
                    kejianEnabled = true;
                    // autoEvaluate is only ever set true here; an item without the flag leaves its
                    // earlier value.
                    if ("1".equals(childItem.getIsEvaluation())) {
                        autoEvaluate = true;
                    }
                    AppPrefs.getInstance().saveFloatButtonChapter(context, videoTitle, courseid, playingVideoId);
                    // 设置分页适配器
                    if (pagerAdapter == null) {
                        pagerAdapter = new LectureFragmentAdapter(getSupportFragmentManager());
                    }
                    // Attaching the adapter again makes the pager ask getItem for its pages once
                    // more, so the catalog and handout receive the arguments for this item.
                    idViewPager.setAdapter(pagerAdapter);
                    idViewPager.setCurrentItem(0);
                }
                // Falls back to "" when no current course is set, so getShareTitle then uses the
                // video title alone.
                courseTitle = App.getAppInstance().currentCourse != null ? App.getAppInstance().currentCourse.getTitle() : "";
                videoTitle = videoData.getTitle();
                if (!TextUtils.isEmpty(vodToken) && !TextUtils.isEmpty(vodId)) {
                    playOnlineVideo(vodId, vodToken);
                }
                break;
            case 2:
                if (videoPlayer != null) {
                    // The position is divided by 1000 before upload, for example 65000 becomes
                    // "65". A position of 0 or below is not uploaded.
                    playPosition = videoPlayer.getCurrentPosition();
                    if (!TextUtils.isEmpty(playingVideoId) && playPosition > 0) {
                        // 上传播放进度
                        progressReporter.uploadVideoPosition(playingVideoId, String.valueOf(playPosition / 1000), module, courseTitle, courseid);
                    }
                }
                break;
            case 265:
                if (currentLecture != null) {
                    // Resuming the saved chapter and item applies only when both the course id and
                    // the module match what onDestroy stored and the saved chapter index is usable.
                    // Otherwise selection resets to the first item of the first chapter.
                    if (savedCourseId.equals(courseid) && savedModule.equals(module) && groupPosition != -1 && childPosition != -1 && groupPosition < currentLecture.getFst().size()) {
                        // 如果课程id和章节等于关闭时保存的，视为上次看到的课程
                        // 获取之前章节
                        if (groupPosition != -1 && childPosition != -1 && currentLecture.getFst().get(groupPosition) != null && currentLecture.getFst().get(groupPosition).getSnd().size() > 0) {
                            IntensiveLecture.FstBean.SndBean childItem;
                            try {
                                // An item index beyond the chapter's list throws, and the code
                                // falls back to chapter 0 item 0 with both positions reset to 0.
                                childItem = currentLecture.getFst().get(groupPosition).getSnd().get(childPosition);
                            } catch (Exception e) {
                                childItem = currentLecture.getFst().get(0).getSnd().get(0);
                                groupPosition = 0;
                                childPosition = 0;
                            }
                            // The item is playable only if isBuy is 1, or if isBuy is 0 and isfree
                            // is 1. For example, isBuy 0 with isfree 0, or any other isBuy value,
                            // shows only the cover and clears the handout URL.
                            if (1 != currentLecture.getIsBuy() && (0 != currentLecture.getIsBuy() || 1 != currentLecture.getIsfree())) {
                                // 未购买且非免费，只显示封面
                                mediaController.setVideocover(childItem.getCover());
                                currentKejianUrl = "";
                            } else {
                                currentKejianUrl = childItem.getKejianUrl();
                                kejianEnabled = true;
                                mediaController.setVideocover(childItem.getCover());
                                currentVideoId = childItem.getId();
                                // 播放
                                requestVideoUrl(currentVideoId);
                            }
                        }
                    } else {
                        // 默认第0章第0小节
                        selectedGroup = 0;
                        // Resetting the positions to -1 makes message 1 skip its chapter lookup,
                        // and makes getItem use selectedGroup 0 as the expanded chapter.
                        groupPosition = -1;
                        childPosition = -1;
                        if ( currentLecture.getFst().size() > 0 && currentLecture.getFst().get(0) != null
                                && currentLecture.getFst().get(0).getSnd() != null && currentLecture.getFst().get(0).getSnd().size() > 0) {
                            IntensiveLecture.FstBean.SndBean childItem = currentLecture.getFst().get(0).getSnd().get(0);
                            if (1 != currentLecture.getIsBuy() && (0 != currentLecture.getIsBuy() || 1 != currentLecture.getIsfree())) {
                                // 未购买且非免费，只显示封面
                                mediaController.setVideocover(childItem.getCover());
                                currentKejianUrl = "";
                            } else {
                                currentKejianUrl = childItem.getKejianUrl();
                                kejianEnabled = false;
                                mediaController.setVideocover(childItem.getCover());
                                currentVideoId = childItem.getId();
                                // 播放
                                requestVideoUrl(currentVideoId);
                            }
                        }
                    }
                    // The first load creates and attaches the adapter. A later initialize, for
                    // example after payment, rebuilds the pages through clearFragments instead.
                    if (pagerAdapter == null) {
                        pagerAdapter = new LectureFragmentAdapter(getSupportFragmentManager());
                        idViewPager.setAdapter(pagerAdapter);
                        idViewPager.setCurrentItem(0);
                    } else {
                        pagerAdapter.clearFragments();
                    }
                } else {
                    // A missing detail at this point shows the network error view, and the loading
                    // view is dismissed either way.
                    showNetworkError();
                }
                dismissLoading();
                break;
        }
        // Every message, including those handled here, is also passed to the base activity.
        super.onHandlerMessage(msg);
    }

    private LectureFragmentAdapter pagerAdapter;

    /**
     * Serves the two pre-built pages from fragments. Because getItemPosition always returns
     * POSITION_NONE, every notifyDataSetChanged discards the old pages and calls getItem again.
     */
    class LectureFragmentAdapter extends FragmentStatePagerAdapter {

        private FragmentManager fragmentManager;

        public LectureFragmentAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // 返回POSITION_NONE，使notifyDataSetChanged时重建fragment
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // The catalog opens the chapter in groupPosition, or selectedGroup when groupPosition
            // is -1. For example, after a default selection it expands chapter 0.
            if (position == 0) {
                bundle.putSerializable("IntensiveLectureDetails", currentLecture);
                bundle.putString("videoProductID", videoProductID);
                if (!TextUtils.isEmpty(currentVideoId)) bundle.putString("currentVideoId", currentVideoId);
                bundle.putString("module", module);
                bundle.putString("courseid", courseid);
                int expandIndex = groupPosition;
                if (groupPosition == -1) {
                    expandIndex = selectedGroup;
                }
                bundle.putInt("expandIndex", expandIndex);
                fragments.get(position).setArguments(bundle);
            } else if (position == 1) {
                // The handout page receives the handout URL, product id and title current at the
                // time the page is built.
                bundle.putString("kejianurl", currentKejianUrl);
                bundle.putString("kpid", videoProductID);
                bundle.putString("title", videoTitle);
                fragments.get(position).setArguments(bundle);
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void clearFragments() {
            // Removes every fragment the activity's fragment manager holds, not only the pager's
            // own pages.
            List<Fragment> allFragments = fragmentManager.getFragments();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : allFragments) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            // The removal is run at once, so the old instances are gone before the new ones are
            // added and notifyDataSetChanged asks getItem for pages.
            fragmentManager.executePendingTransactions();
            fragments.clear();
            fragments.add(new BJYIntensiveCatalogFragment());
            fragments.add(new HandOutFragment());
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分享回调
     * 准备分享数据
     */
    private void prepareShare() {
    }

    @Override
    public void onScaleChanged(boolean shouldFullScreen) {
        // Full screen hides the status-bar placeholder and the bottom bar; leaving full screen
        // shows both again.
        if (shouldFullScreen) { // 全屏

            // 隐藏状态栏和底部布局
            exoStatusBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else { // 非全屏

            // 显示状态栏和底部布局
            exoStatusBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

    }


    public String getShareTitle() {
        // When courseTitle is set, the two titles are joined with no separator, for example "Law"
        // and "Ch1" give "LawCh1"; otherwise only the video title is used.
        return TextUtils.isEmpty(courseTitle) ? videoTitle : courseTitle + videoTitle;
    }

    @Override
    public String[] getShareInfo() {
        prepareShare();
        // The array order is title, description, then a fixed slogan text.
        return new String[]{shareTitle, shareDesc, "示例学堂致力于用人工智能让考试变得更简单，我在这里刷题通过了考试"};
    }

    @Override
    public void onDownload(boolean shouldEncrypt) {
        // Caching needs vodId from a 775 reply. The file is cached under playingVideoId with the
        // current vod token, the share title and the controller's title, as a video download.
        if (!TextUtils.isEmpty(vodId)) {
            CacheVideoHelper.cacheVideo(true, ((BaseActivity) context), shouldEncrypt, playingVideoId, vodId, vodToken, getShareTitle(), mediaController.getmTitle(),"14",  mediaController.getmTitle(), true, DownloadType.Video);
        } else {
            showToast("视频ID为空，无法下载");
        }
    }

    /**
     * 网络状态变化回调
     *
     * @param isOnline
     */
    @Override
    public void onNetworkChanged(boolean isOnline) {

    }

    /**
     * 显示评价弹窗
     */
    private void showEvaluateDialog() {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window win = dialog.getWindow();
        TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
        titleTv.setText("视频评价");
        if (win != null) {
            win.setGravity(Gravity.CENTER);
            final android.view.WindowManager.LayoutParams lp;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉Dialog标题
            win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            win.getDecorView().setPadding(0, 0, 0, 0);
            lp = win.getAttributes();
            lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }
        view.findViewById(R.id.sevaluate_leave).setOnClickListener(v -> onEvaluateLeave(dialog, v));
        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(v -> onEvaluateSubmit(dialog, v));
        dialog.setContentView(view);
        dialog.show();
    }

    final void onEvaluateLeave(Dialog dialog, View view) {
        // Leaving sets autoEvaluate and runs onBackPressed again before the dialog is dismissed.
        autoEvaluate = true;
        onBackPressed();
        dialog.dismiss();
    }

    final void onEvaluateSubmit(Dialog dialog, View view) {
        // 开始评价
        startActivity(new Intent(context, VideoEvaluationActivity.class)
                .putExtra("module", module)
                .putExtra("type", "3")
                .putExtra("videoid", selectedVideoId));
        dialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // 全屏下返回键是退出全屏
        if (null != videoPlayer && mediaController.isFullscreen()) {
            mediaController.setFullscreen(false);
        } else if (!evaluationDone && shouldEvaluate) {
            showEvaluateDialog();
        } else {
            super.onBackPressed();
        }
    }

    private String formatTime(int second) {
        // Example: 3725 seconds gives "01", "02" and "05", so "01:02:05". Hours above 99 simply
        // take more digits.
        String hh = String.format("%02d", second / 3600);
        String mm = String.format("%02d", (second % 3600) / 60);
        String ss = String.format("%02d", second % 60);
        return hh + ":" + mm + ":" + ss;
    }
}
