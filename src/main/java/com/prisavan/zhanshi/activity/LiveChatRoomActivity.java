/*
 * Runs the screen for one live class or its recorded replay: the chat and handout pages sit in a
 * ViewPager, and the video and slide fragments are swapped between a large container and a small
 * one. The setup runs as a chain. onCreate reads the intent and builds the course, then requests
 * the nickname. handleJson or loadNickname then calls initFragments. A live session counts down,
 * then joins a Player; a replay first fetches the last watched position, then asks a VodSite for
 * the replay id before starting a VODPlayer. Player and VodSite callbacks mostly just post
 * numbered messages to the handler, and onHandlerMessage applies them to the VideoController and
 * the fragments. Fields such as livePublishing, playPosition, duration and replayFinished are
 * shared between these callbacks, the handler and the TimerTasks that report watching progress.
 */
package com.prisavan.zhanshi.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.LiveEvaluationActivity;
import com.prisavan.activities.ModifyNicknameActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.view.CustomToast;
import com.prisavan.zhanshi.fragment.ChatFragment;
import com.prisavan.zhanshi.fragment.PPTFragment;
import com.prisavan.zhanshi.fragment.VideoFragment;
import com.prisavan.zhanshi.view.VideoController;
import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.PingEntity;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.player.Player;
import com.gensee.vod.VodSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

import download.DownloadHelper;
import app.util.CameraToggle;
import util.DateUtil;
import app.util.ImageSaver;
import app.util.LivePlayHelper;
import app.util.LogUtil2;
import app.util.LiveChatService;
import app.util.PlaybackReporter;
import app.util.LoginChecker;
import app.util.VolleyHttpUtil;
import app.util.WXFunctionUtil;

/**
 * The VideoController listener interfaces route download, video/slide swap, fullscreen and share
 * actions here; the player callback overrides further down (onJoin, onPosition and so on) are
 * declared by the base class or its interfaces.
 */
public class LiveChatRoomActivity extends ZhanShiOfflineBaseAct implements View.OnClickListener, VideoController.DownloadListener2,
        VideoController.VideoPptSwitchListener, VideoController.FullscreenChangeListener, VideoController.ShareListener {
    // 播放回放
    private VODPlayer replayPlayer;
    /**
     * Created only in joinLive. Every VideoFragment and PPTFragment is built with both this and
     * replayPlayer, so in any one session one of the two is null.
     */
    private Player livePlayer;
    /**
     * Taken from the "module" intent extra, or from the parameters' livetype when that extra is
     * empty. "25" skips the chat service and "26" selects the share link format.
     */
    private String module;
    /**
     * Set by onVodObject, with a fallback from the parameters when the SDK returns an empty id;
     * playReplay, resumeReplay and getVodDetail all read it.
     */
    private String replaySdkId;
    /**
     * Latest player position in milliseconds, written directly by onPosition. The heartbeat skips
     * its upload below 1, and onInit resets it to 0 when it is within the last second of the new
     * duration.
     */
    private long playPosition = 0;
    private String courseId;
    private String courseName;
    /**
     * Key for the watch reports and the heartbeat upload, the handout "kpid", the share link and
     * the evaluation "videoid".
     */
    private String channelNumber; //直播kpid
    private String liveTitle; //title
    private String talkroomId;//roomid
    /**
     * When true, onBackPressed finishes without the evaluation dialog; the dialog buttons and
     * message 4886 set it.
     */
    private Boolean leaveConfirmed = false;
    /**
     * Set by onVideoBegin and onPlayResume; until playback has begun, back leaves the screen
     * directly.
     */
    private Boolean videoBegun = false;
    /**
     * True while the slides fill large_fl and the video sits in the small container (the layout
     * replaceFragments creates); toggleVideoPpt flips it and onFullscreenChange copies the
     * controller's value.
     */
    private boolean videoLarge = true;
    /**
     * Set when a replay stops (message 2); message 1 then pauses the restarted replay and clears
     * it, and message 17 uses it to pick resumeReplay over playReplay.
     */
    private boolean replayFinished = false;
    /**
     * True from the moment the user touches the seek bar until the player confirms the seek
     * (message 6); in between, position updates leave the bar alone.
     */
    private boolean seeking = false;
    /**
     * Starts true and turns false on pause, stop, end of stream or when the teacher stops
     * publishing. The reporting TimerTasks, the heartbeat upload, the chat resume and the message
     * 20 tip all check it.
     */
    private boolean livePublishing = true;
    private String liveStartTime;
    private boolean isLive = false;//是否正在直播（直播状态）
    /**
     * Time of the last counted tap on the small window; it is used to detect two taps within 1000
     * ms.
     */
    private long lastClickTime = 0;
    /**
     * From the "isLivePreview" extra; when true, initCourse starts pollTask on a fresh reporter.
     */
    private boolean livePreview = false;

    private HomeSelectCourse.CourseListBean course;

    // 直播信息
    private LiveParametersV2 liveParameters;

    // video parameter info
    private LiveParametersV2.ParametersBean parametersBean;
    /**
     * Runs on a timer thread, so it only posts message 2748; the upload itself happens on the
     * handler. It is scheduled through chatRoomHelper in replay mode only.
     */
    private TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            handler.obtainMessage(2748).sendToTarget();
        }
    };
    /**
     * Reads channelNumber, module and livePublishing from the timer thread and sends a preview
     * report only while all three are usable.
     */
    private TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(channelNumber) && !TextUtils.isEmpty(module)
                    && livePublishing) {
                liveHelper.reportLivePreview(channelNumber, module);
            }
        }
    };
    /**
     * Chooses the live or the replay watch report from isLive, which is fixed once initCourse has
     * run.
     */
    private TimerTask statusTask = new TimerTask() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(channelNumber) && !TextUtils.isEmpty(module)
                    && livePublishing) {
                if (isLive) {
                    liveHelper.reportWatchLive(channelNumber, module);
                } else {
                    liveHelper.reportWatchVod(channelNumber, module);
                }
            }
        }
    };
    /**
     * Null until the first replaceFragments. After that, every swap or fullscreen change replaces
     * it with a new instance.
     */
    private VideoFragment videoFragment;
    private PPTFragment pptFragment;
    /**
     * Created in onCreate and replaced in initCourse (preview) and in checkLiveStart (live start).
     * Each instance is given one TimerTask through startReporting.
     */
    private CameraToggle liveHelper;
    /**
     * Schedules heartbeatTask for replays. onPause disables it and onResume enables it again.
     */
    private PlaybackReporter chatRoomHelper;
    /**
     * Stays null when module is "25", so every use is null-checked.
     */
    private LiveChatService liveChatService;
    public View bottomLayout;
    public View topLayout;
    public View portraitSmallLayout;
    /**
     * Hidden for live sessions and shown for replays.
     */
    public View chooseButton;
    /**
     * Visible only in fullscreen; it holds whichever of video or slides is not in large_fl.
     */
    private FrameLayout fullscreenSmallContainer;
    private FrameLayout portraitSmallContainer;
    private VideoController videoController;
    private TextView chatTextView;
    private TextView handoutsTextView;
    private ImageView closeVideoView;
    /**
     * Cleared by the close button; onVideoPptSwitch sets it back to true when it puts the video
     * into the small portrait window.
     */
    public boolean smallVideoVisible = true;
    private ViewPager viewPager;

    /**
     * Milliseconds until the live start, recomputed every countdown tick and handed to the chat
     * page as "distance".
     */
    private long countdownMillis;

    /**
     * Index 0 is always the ChatFragment; index 1 holds the HandOutFragment for replays only. It
     * stays null until initFragments runs.
     */
    private List<Fragment> fragments;

    private String unitId;
    /**
     * Filled by onVodDetail after message 17 asks for the detail; a download started before the
     * detail arrives passes 0.
     */
    private long storageSize;//文件大小 用于下载

    //上次观看的位置
    private int lastPlayPosition;
    /**
     * Set by onInit in milliseconds; message 1 shows it and then converts it in place to seconds.
     */
    private Integer duration;
    private String nickName;
    private String avatarUrl;
    /**
     * Resume point for the current replay, copied from lastPlayPosition. It is zeroed when a
     * replay stops, so the replay restarts from the beginning.
     */
    private Integer lastPosition;
    /**
     * Kept so that a finished replay can request its vod object again without building a new site.
     */
    private VodSite vodSite;
    public View statusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhan_shi_chat_room);
        liveHelper = new CameraToggle(this);
        chatRoomHelper = new PlaybackReporter(this);
        initViews();
        readIntentExtras(getIntent());
        initCourse();
        LivePlayHelper.checkEvaluation(context, handler, "2", course.getId(), module, channelNumber);
    }

    /**
     * Binds views and click listeners. A swipe to page 0 highlights the chat tab and any other
     * page highlights the handouts tab.
     */
    private void initViews() {
        fullscreenSmallContainer = (FrameLayout) findViewById(R.id.fullscreen_small_fl);
        videoController = (VideoController) findViewById(R.id.video_controller);
        chatTextView = (TextView) findViewById(R.id.chat_text);
        chatTextView.setOnClickListener(this);
        handoutsTextView = (TextView) findViewById(R.id.handouts_text);
        handoutsTextView.setOnClickListener(this);
        portraitSmallLayout = findViewById(R.id.portrait_small_rl);
        portraitSmallContainer = (FrameLayout) findViewById(R.id.portrait_small_fl);
        portraitSmallContainer.setOnClickListener(this);
        closeVideoView = (ImageView) findViewById(R.id.close_video);
        closeVideoView.setOnClickListener(this);
        statusBarView = findViewById(R.id.status_bar);
        bottomLayout = findViewById(R.id.bottom_layout);
        topLayout = findViewById(R.id.top_layout);
        chooseButton = findViewById(R.id.id_choose_btn);
        viewPager = (ViewPager) findViewById(R.id.container_vp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabColors(position == 0);
            }

        });
    }

    /**
     * With a null intent every field stays null. initCourse then falls back to the app's current
     * course and shows only the unknown_error toast.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            channelNumber = intent.getStringExtra("channelnumber");
            module = intent.getStringExtra("module");
            livePreview = intent.getBooleanExtra("isLivePreview", false);
            courseId = intent.getStringExtra("courseId");
            courseName = intent.getStringExtra("courseName");
            liveParameters = (LiveParametersV2) intent.getSerializableExtra("liveParameters");
        }
    }

    /**
     * Builds the course from the extras. For example, courseId "12" with no name gives a course
     * with id "12" and an empty title, while no courseId uses App's currentCourse. Nothing else in
     * the chain starts unless liveParameters exists, because requestNickname is its first step.
     */
    private void initCourse() {
        if (TextUtils.isEmpty(courseId)) {
            course = App.getAppInstance().currentCourse;
        } else {
            course = new HomeSelectCourse.CourseListBean();
            course.setId(courseId);
            if (TextUtils.isEmpty(courseName)) {
                course.setTitle("");
            } else {
                course.setTitle(courseName);
            }
        }

        if (livePreview) {
            // Replaces the reporter built in onCreate, so that pollTask runs on a fresh instance;
            // checkLiveStart later stops it and starts statusTask.
            liveHelper = new CameraToggle(this);
            liveHelper.setCourse(course);
            liveHelper.startReporting(pollTask);
        }

        if (!"25".equals(module)) {
            liveChatService = new LiveChatService(this, module, course);
            liveChatService.setCourse(course);
        }
        if (liveParameters != null) {
            // Any state other than "vod", including null, counts as live.
            isLive = !"vod".equals(liveParameters.getState());
            liveTitle = liveParameters.getTitle();
            if (TextUtils.isEmpty(liveTitle)) {
                liveTitle = App.getAppInstance().currentCourse.getTitle();
            }
            talkroomId = liveParameters.getTalkroomid();

            if (TextUtils.isEmpty(module))
                module = liveParameters.getLivetype();
            parametersBean = liveParameters.getParameters();
            videoController.setTitle(liveTitle);
            videoController.setVideoCover(liveParameters.getKejiancover());
            videoController.setParentLayout(topLayout);
            chooseButton.setVisibility(isLive ? View.GONE : View.VISIBLE);
            showLoading(true);
            // Set here, before either a Player or a VodSite is created later in the chain.
            GenseeConfig.isNeedChatMsg = true;
            requestNickname();
        } else {
            showToastFromResource(R.string.unknown_error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 恢复
        if (liveChatService != null && livePublishing)
            liveChatService.resume();

        if (liveHelper != null && !liveHelper.isEnabled())
            liveHelper.setEnabled(true);

        if (chatRoomHelper != null && !chatRoomHelper.isEnabled())
            chatRoomHelper.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (liveHelper != null) {
            liveHelper.stopReporting();
        }

        if (chatRoomHelper != null) {
            chatRoomHelper.cancel();
        }

        if (handler != null)
            handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onPause() {
        if (isLive) {
            if (fragments != null && fragments.size() > 0) {
                ChatFragment chatFragment = (ChatFragment) fragments.get(0);
                if (!chatFragment.chatDialogOpened) {
                    if (livePlayer != null) {
                        livePlayer.audioSet(true);
                        livePlayer.videoSet(true);
                    }
                    if (liveHelper != null && liveHelper.isEnabled()) {
                        liveHelper.setEnabled(false);
                    }
                    if (chatRoomHelper != null && chatRoomHelper.isEnabled()) {
                        chatRoomHelper.setEnabled(false);
                    }
                    if (liveChatService != null) {
                        liveChatService.pause();
                    }
                }
            }
            super.pauseBase(true);
        } else {
            super.onPause();
        }
    }

    /**
     * Sends the request through the base class's request with what 4889; the reply comes back
     * through handleJson or sendErrorMessage with the same code.
     */
    private void requestNickname() {
        HashMap<String, String> params = new HashMap<>();
        String uid = App.getAccount(context).getUid();
        params.put("uid", uid);
        request(App.apiBaseUrl + "/live/getnickname_v2", "【直播】聊天室_获取昵称和头像",
                params, 4889, false, false);
    }

    /**
     * Resets lastPlayPosition and unitId before parsing, so a nonzero errcode still posts message
     * 4882 and the replay starts from 0. Only a parse exception or a Volley error skip 4882; in
     * those cases requestReplayVod is not reached from here.
     */
    private void requestLastPlayPosition() {
        Map<String, String> map = new HashMap<>(6);
        String uid = App.getAccount(context).getUid();
        map.put("uid", uid);
        map.put("type", module);
        map.put("courseid", courseId);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/live/getlastplayposition",
                "【直播】获取用户观看最后的位置", map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errorCode = jsonObject.optInt("errcode");
                            String errorMessage = jsonObject.optString("errmsg");
                            lastPlayPosition = 0;
                            unitId = "";
                            if (errorCode == 0) {
                                lastPlayPosition = jsonObject.optInt("lastposition");
                                unitId = jsonObject.optString("unitid");
                            } else {
                                LogUtil2.e(context.getClass().getSimpleName(),
                                        "-----getLastPlayPosition 错误信息：" + errorMessage + "-------");
                            }
                            handler.sendEmptyMessage(4882);
                        } catch (Exception e) {
                            CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Starts either the live countdown or replay reporting plus the resume-position request, then
     * builds the pages. The chat page always comes first, because onPause, onChat and the seek
     * handlers cast index 0 to ChatFragment. The adapter is set only after the list is complete.
     */
    private void initFragments() {
        if (isLive) {
            liveStartTime = liveParameters.getLiveStartTime();
            checkLiveStart();
        } else {
            liveHelper.setCourse(course);
            liveHelper.startReporting(statusTask);
            chatRoomHelper.setEnabled(true);
            chatRoomHelper.setCourse(course);
            chatRoomHelper.schedule(heartbeatTask);

            requestLastPlayPosition();
        }

        fragments = new ArrayList<>();
        ChatFragment chatFragment = new ChatFragment();
        Bundle liveData = new Bundle();
        // The ChatFragment gets every value it needs through these argument keys, which it reads
        // under the same names.
        liveData.putLong("distance", countdownMillis);
        liveData.putBoolean("isLive", isLive);
        liveData.putBoolean("isLivePreview", livePreview);
        liveData.putString("livesource", liveParameters.getLivesource());
        liveData.putLong("gensee_uid", parametersBean.getUid());
        liveData.putString("icon", avatarUrl);
        liveData.putString("liveNickName", nickName);
        liveData.putString("roomid", liveParameters.getTalkroomid());
        liveData.putString("title", liveTitle);
        liveData.putString("channelnumber", channelNumber);
        liveData.putString("begintime", liveParameters.getLiveStartTime());
        liveData.putString("endtime", liveParameters.getLiveEndTime());
        chatFragment.setArguments(liveData);
        fragments.add(chatFragment);

        if (!isLive) {
            HandOutFragment handOutsFragment = new HandOutFragment();
            Bundle handOutData = new Bundle();
            handOutData.putString("kpid", channelNumber);
            handOutData.putString("title", liveTitle);
            handOutData.putString("kejianurl", liveParameters.getKejian());
            handOutData.putInt("tag", 10);
            handOutsFragment.setArguments(handOutData);
            fragments.add(handOutsFragment);
        }

        viewPager.setAdapter(new ChatRoomPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * The VodSite replies through this activity's onVodObject or onVodErr; the same site is reused
     * when a finished replay restarts.
     */
    private void requestReplayVod() {
        vodSite = new VodSite(this);
        vodSite.setVodListener(this);

        vodSite.getVodObject(buildInitParam());
    }

    /**
     * replaceFragments runs after livePlayer exists, so the new fragments receive the live player.
     * The controller then gets the player and this activity as its listener; sharing is wired only
     * when WXFunctionUtil.isFunctionOpen(0) is false.
     */
    private void joinLive() {
        showLoading(true);
        livePlayer = new Player();
        replaceFragments();
        livePlayer.join(context, buildInitParam(), this);
        videoController.setPlayer(livePlayer);
        videoController.setOnScaleChangeListener(this);
        videoController.setOnPPPTandVideoListener(this);
        videoController.setDownloadListener(this);
        if (!WXFunctionUtil.isFunctionOpen(0)) {
            videoController.setShareListener(this);
        }
    }

    /**
     * Returns null when parametersBean is missing, and onDownload checks for that. Live sessions
     * use number and studentClientToken, replays use replaynumber and studentToken. A serviceType
     * of "webcast" maps to WEBCAST and any other value to TRAINING.
     */
    private InitParam buildInitParam() {
        if (parametersBean == null) {
            LogUtil2.e(pageName, "\n ------直播参数为空，请检查传入liveParametersV2的parameters（liveParam is null）---\n");
            return null;
        }
        InitParam initParam = new InitParam();

        initParam.setDomain(parametersBean.getDomain());
        if (isLive) {//直播
            initParam.setNumber(parametersBean.getNumber());
        } else {
            initParam.setNumber(parametersBean.getReplaynumber());
        }

        initParam.setNickName(nickName);

        if (isLive) {
            initParam.setJoinPwd(parametersBean.getStudentClientToken());
        } else {
            //初始化回放
            initParam.setJoinPwd(parametersBean.getStudentToken());
        }

        String serviceType = parametersBean.getServiceType();
        initParam.setServiceType(serviceType.equals("webcast") ? ServiceType.WEBCAST : ServiceType.TRAINING);

        initParam.setUserId(parametersBean.getUid());
        return initParam;
    }

    /**
     * Each tick recomputes the gap from the clock instead of decrementing a counter. For example,
     * a difference of 5000 ms is above 1000, so the screen shows the countdown and checks again in
     * a second; at 1000 or less, including negative gaps, it joins. On joining, the reporter that
     * may be running pollTask is stopped and a new one runs statusTask.
     */
    private void checkLiveStart() {
        String now = DateUtil.getCurrentTime();
        countdownMillis = DateUtil.getTimeDifference(now, liveStartTime);
        if (countdownMillis > 1 * 1000L) {
            dismissLoading();
            startCountdown();
        } else {
            videoController.setLiving(true);
            joinLive();
            if (liveHelper != null) {
                liveHelper.stopReporting();
            }
            liveHelper = new CameraToggle(this);
            liveHelper.setCourse(course);
            liveHelper.startReporting(statusTask);
        }
    }

    /**
     * Hides the small window, since there is no video yet, and shows the remaining whole seconds
     * (5000 ms becomes 5). Message 11 then calls checkLiveStart again one second later.
     */
    private void startCountdown() {
        if (portraitSmallLayout.getVisibility() == View.VISIBLE) {
            portraitSmallLayout.setVisibility(View.GONE);
        }
        videoController.setLive(DateUtil.formatCountdown(countdownMillis / 1000L));
        handler.sendEmptyMessageDelayed(11, 1000);
    }

    /**
     * 在此设置沉浸式状态栏样式
     */
    @Override
    public void setupStatusBar() {
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);

    }

    /**
     * These overrides give the base class the current players, controller and helpers; the player
     * getters return null until playReplay or joinLive has created them.
     */
    @Override
    public VODPlayer getVodPlayer() {
        return replayPlayer;
    }

    @Override
    public Player getPlayer() {
        return livePlayer;
    }

    @Override
    public VideoController getVideoController() {
        return videoController;
    }

    @Override
    public CameraToggle getCameraToggle() {
        return liveHelper;
    }

    @Override
    public PlaybackReporter getMicToggle() {
        return chatRoomHelper;
    }

    @Override
    public LiveChatService getStateHolder() {
        return liveChatService;
    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.chat_text) {
            viewPager.setCurrentItem(0);
            updateTabColors(true);
        } else if (i == R.id.handouts_text) {
            viewPager.setCurrentItem(1);
            updateTabColors(false);
        } else if (i == R.id.close_video) {
            smallVideoVisible = false;
            portraitSmallLayout.setVisibility(View.GONE);
        } else if (i == R.id.portrait_small_fl) {
            toggleVideoPpt();
        }
    }

    // 一秒内连续点击两次才切换视频和课件的位置
    private void toggleVideoPpt() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            videoFragment = new VideoFragment(replayPlayer, livePlayer);
            pptFragment = new PPTFragment(replayPlayer, livePlayer);
            // Slides are currently large: the video moves into large_fl and the slides into the
            // small window, the close button is hidden, and the flag flips.
            if (videoLarge) {
                transaction.replace(R.id.large_fl, videoFragment);
                transaction.replace(R.id.portrait_small_fl, pptFragment);
                portraitSmallLayout.setVisibility(View.VISIBLE);
                closeVideoView.setVisibility(View.GONE);
                videoController.setisclicks(false);
                videoLarge = false;
            } else {
                transaction.replace(R.id.large_fl, pptFragment);
                transaction.replace(R.id.portrait_small_fl, videoFragment);
                closeVideoView.setVisibility(View.VISIBLE);
                videoController.setisclicks(true);
                videoLarge = true;

            }
            transaction.commitAllowingStateLoss();
        }

    }

    @SuppressWarnings("deprecation")
    private void updateTabColors(boolean chatFocused) {
        if (chatFocused) {
            chatTextView.setTextColor(ContextCompat.getColor(this, R.color.theme_bar_title));
            handoutsTextView.setTextColor(ContextCompat.getColor(this, R.color.gb3b3b3));
        } else {
            chatTextView.setTextColor(ContextCompat.getColor(this, R.color.gb3b3b3));
            handoutsTextView.setTextColor(ContextCompat.getColor(this, R.color.theme_bar_title));
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        int i = msg.what;
        // Posted by onError. The code is shown as a tip only when the stream is not publishing.
        if (i == 20) {
            dismissLoading();
            if (livePublishing) {
                return;
            }

            String tip = "" + ((Integer) msg.obj).intValue() + "";
            videoController.showTipFor(tip, 0L);

        } else if (i == 2748) {
            if (TextUtils.isEmpty(channelNumber) || TextUtils.isEmpty(module) || playPosition < 1L
                    || !livePublishing) {
                return;
            }

            setResult(RESULT_OK);

            chatRoomHelper.uploadLivePosition(channelNumber, String.valueOf(playPosition / 1000L),
                    module, liveParameters.getLivetype(), liveTitle, course.getId());
        } else if (i == 4886) {
            leaveConfirmed = (Boolean) msg.obj;
        } else if (i == 4882) {
            lastPosition = lastPlayPosition;
            requestReplayVod();
        } else if (i == 1) {
            videoController.progressSeekBar.setMax(duration);
            videoController.duration = duration.intValue();
            // 之后 duration 以秒为单位
            duration = duration.intValue() / 1000;
            videoController.durationText.setText(videoController.formatTime((long) duration.intValue()));

            if (replayPlayer != null && lastPosition.intValue() != 0) {
                if (lastPosition.intValue() + 10 >= duration.intValue()) {
                    videoController.showTipFor("上次已观看结束，正在重新播放", 1L);
                } else {
                    replayPlayer.seekTo(lastPosition.intValue() * 1000);
                    ChatFragment chatFragment = (ChatFragment) fragments.get(0);
                    chatFragment.refreshAdapter();
                }
            }
            videoController.playPauseButton.setImageResource(R.drawable.exo_icon_pause);

            // After a stop, the restarted replay is paused right away and marked not publishing,
            // so it waits at the start.
            if (replayFinished) {
                replayFinished = false;
                videoController.pause();
                livePublishing = false;
            }
        } else if (i == 2) {
            showToast3("回放已播放完成");
            lastPosition = 0;
            replayFinished = true;
            if (vodSite != null) {
                vodSite.getVodObject(buildInitParam());
            } else {
                requestReplayVod();
            }

            livePublishing = false;
        } else if (i == 3) {
            videoController.setVideoCoverVisibility(View.GONE);

            if (playPosition >= duration.intValue()) {
                replayFinished = true;
            }

            // While the user drags, position updates are ignored so the thumb is not pulled back.
            if (seeking) {
                return;
            }
            seeking = false;
            int position = (Integer) msg.obj;
            videoController.progressSeekBar.setProgress(position);
            videoController.currentPosition = position;
            videoController.currentTimeText.setText(videoController.formatTime(position / 1000));
        } else if (i == 6) {
            seeking = false;
            int position = (Integer) msg.obj;
            videoController.progressSeekBar.setProgress(position);
            videoController.currentPosition = position;
            videoController.currentTimeText.setText(videoController.formatTime(position / 1000));
        } else if (i == 9) {
            livePublishing = false;
            videoController.playState = 1;
            videoController.playPauseButton.setImageResource(R.drawable.exo_icon_play);
        } else if (i == 10) {
            livePublishing = true;
            videoController.setVideoCoverVisibility(View.GONE);
            videoController.playState = 0;
            videoController.playPauseButton.setImageResource(R.drawable.exo_icon_pause);
        } else if (i == 11) {
            checkLiveStart();
        } else if (i == 12) {
            dismissLoading();
            showToast3((String) msg.obj);
        } else if (i == 13) {
            showAlert((String) msg.obj, (dialog, id) -> finish());
        } else if (i == 14) {
            dismissLoading();
            livePublishing = false;
            videoController.showNoReplayLayout();
        } else if (i == 15) {
            livePublishing = false;
            videoController.showTipFor("老师暂时离开，请稍候重试~", 0L);
        } else if (i == 16) {
            dismissLoading();
            videoController.showTipFor((String) msg.obj, 0L);
        } else if (i == 17) {
            if (replayFinished) {
                resumeReplay();
            } else {
                playReplay();
                vodSite.getVodDetail(replaySdkId);
            }
        } else if (i == 7) {
            return;
        } else {
            super.onHandlerMessage(msg);
        }

    }

    @Override
    protected void handleJson(JSONObject result, int what) {
        if (what != 4889) {
            super.handleJson(result, what);
            return;
        }

        nickName = result.optString("nickName");
        avatarUrl = result.optString("icon");
        if (TextUtils.isEmpty(this.nickName)) {
            showDialogWithTwoButtons("", "请先设置您的昵称~", "", (dialog, id) -> startActivityForResult(new Intent(context, ModifyNicknameActivity.class).putExtra("title", ""), 1792), "", (dialog, id) -> loadNickname());
        } else {
            initFragments();
        }
    }

    /**
     * Falls back from the account nickname to the uid. For example, uid 10086 gives "10086". It
     * then continues the setup chain.
     */
    private void loadNickname() {
        nickName = App.getAccount(context).getNickname();
        if (TextUtils.isEmpty(nickName)) {
            nickName = "" + parametersBean.getUid();
        }
        initFragments();
    }

    @Override
    protected void sendErrorMessage(int what, int errorCode, String errorMessage) {
        if (what != 4889) {
            super.sendErrorMessage(what, errorCode, errorMessage);

        } else {
            loadNickname();
        }
    }

    @Override
    public void onVodErr(int id) {
        videoController.scheduleHideInitTip();
        String message = getVodErrorMessage(id);
        LogUtil2.e(pageName, message);
        if (!"".equals(message)) {
            showToast3(message);
        }
    }

    @Override
    public void onVodObject(String s) {
        replaySdkId = s;
        if (TextUtils.isEmpty(replaySdkId)) {
            replaySdkId = isLive ? parametersBean.getSdkid() : parametersBean.getReplaysdkid();
        }
        handler.obtainMessage(17).sendToTarget();
    }

    /**
     * The player is created once and reused. replaceFragments runs after it exists, so the first
     * fragments get the replay player. The controller's play button and seek bar are then taken
     * over by this activity.
     */
    private void playReplay() {
        if (replayPlayer == null) {
            replayPlayer = new VODPlayer();
        }
        replaceFragments();
        replayPlayer.play(replaySdkId, this, "", false);
        videoController.setPlayer(replayPlayer);
        videoController.setOnScaleChangeListener(this);
        videoController.setOnPPPTandVideoListener(this);
        videoController.setDownloadListener(this);
        if (!WXFunctionUtil.isFunctionOpen(0)) {
            videoController.setShareListener(this);
        }
        bindPlayerListeners();
    }

    /**
     * Replaces the controller's own play/pause and seek handlers with this activity's.
     */
    private void bindPlayerListeners() {
        videoController.playPauseButton.setOnClickListener(view -> onToggleClick(view));
        videoController.progressSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * The seek bar max is the duration in milliseconds, so the progress is passed to seekTo
     * unchanged. seeking is cleared only when onSeek reports back through message 6.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            if (null != replayPlayer) {
                replayPlayer.seekTo(seekBar.getProgress());
                ChatFragment chatFragment = (ChatFragment) fragments.get(0);
                chatFragment.refreshAdapter();
            }
        }
    };

    /**
     * playState 0 pauses and 1 resumes; any other value does nothing.
     */
    final void onToggleClick(View view) {
        if (videoController.playState == 0) {
            videoController.pause();
        } else if (videoController.playState == 1) {
            videoController.resume();
        }

    }

    /**
     * Replays the same id on the existing player, which calls onInit again and so reaches message
     * 1.
     */
    private void resumeReplay() {
        replayPlayer.play(replaySdkId, this, "", false);
    }

    /**
     * Adds the two fragments the first time and later only shows them. commitAllowingStateLoss
     * lets this run from handler messages even after the state has been saved.
     */
    private void replaceFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        showVideoFragment(transaction);
        showPptFragment(transaction);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The video starts in the small portrait window, which is made visible if it was hidden.
     */
    private void showVideoFragment(FragmentTransaction transaction) {
        if (videoFragment == null) {
            if (portraitSmallLayout.getVisibility() != View.VISIBLE) {
                portraitSmallLayout.setVisibility(View.VISIBLE);
            }
            videoFragment = new VideoFragment(replayPlayer, livePlayer);
            transaction.add(R.id.portrait_small_fl, videoFragment);
        } else {
            transaction.show(videoFragment);
        }
    }

    /**
     * The slides start in large_fl, so videoLarge's initial true matches this layout.
     */
    private void showPptFragment(FragmentTransaction transaction) {
        if (pptFragment == null) {
            pptFragment = new PPTFragment(replayPlayer, livePlayer);
            transaction.add(R.id.large_fl, pptFragment);
        } else {
            transaction.show(pptFragment);
        }
    }

    // -----------------------------直播--------------------------------
    @Override
    public void onJoin(int code) {
        String errorMessage = "";
        switch (code) {
            case 11:
                errorMessage = "";
                handler.obtainMessage(16, "直播还未开始").sendToTarget();
                break;

            case 17:
                errorMessage = "";
                break;

            case 16:
                errorMessage = "";
                break;

            case 9:
                errorMessage = "";
                break;

            case 10:
                errorMessage = "";
                break;

            case 7:
                errorMessage = "";
                break;

            case 8:
                errorMessage = "";
                break;

            case 12:
                errorMessage = "";
                break;

            case 6:
                errorMessage = "";
                break;

            default:
                errorMessage = "" + code;
                break;
        }

        if ((code != 6) && (code != 11)) {
            handler.obtainMessage(12, errorMessage).sendToTarget();
            return;
        }

        LogUtil2.info(pageName, errorMessage);
    }

    @Override
    public void onVideoBegin() {
        dismissLoading();
        livePublishing = true;
        videoBegun = true;
    }

    @Override
    public void onErr(int code) {
        String errorMessage = "";

        switch (code) {
            case 0:
                errorMessage = "直播间不存在";
                break;
            case 6:
            case 11:
                errorMessage = "";

                handler.obtainMessage(14).sendToTarget();
                break;

            case 8:
                errorMessage = "直播间不可用";
                break;

            case 7:
                errorMessage = "";
                break;

            case -101:
                errorMessage = "";
                break;

            case -104:
                errorMessage = getString(R.string.network_error);
                break;
            case -109:
                errorMessage = getString(R.string.network_error);
                break;

            case -108:
                errorMessage = "第三方认证（用户权限校验） 失败";
                break;

            case 13:
                errorMessage = "直播还未开始";
                handler.obtainMessage(16, "直播还未开始").sendToTarget();
                break;

            default:
                errorMessage = code + "";
                break;

        }

        if ((code != 6) && (code != 11)) {
            handler.obtainMessage(12, errorMessage).sendToTarget();
        }

    }

    @Override
    public void onLeave(int code) {
        String reason = null;
        switch (code) {
            case 1:
                reason = "";
                break;
            case 2:
                reason = "";
                break;
            case 3:
                reason = "";
                break;
            case 4:
                reason = "";
                break;
            case 5:
                reason = "";
                break;
            case 14:
                reason = "";
                break;
        }
        if (TextUtils.equals("您的账号在其他终端登录", reason)) {
            return;
        }

        if (reason != null) {
            handler.obtainMessage(13, reason).sendToTarget();
        }
    }

    @Override
    public void onVideoEnd() {
        handler.obtainMessage(14).sendToTarget();
    }


    @Override
    public void onPublish(boolean flag) {
        livePublishing = flag;
        if (!flag)
            handler.obtainMessage(15).sendToTarget();
    }

    @Override
    public void onReconnecting() {
        showToast3("正在连接……");
    }

    @Override
    public void onIdcList(List<PingEntity> pingEntities) {
        videoController.setNetworkList(pingEntities);
    }

    @Override
    public void onVodDetail(VodObject vod) {
        if (vod != null) {
            storageSize = vod.getStorage();
        }
    }

    @Override
    public void onInit(int type, boolean isAudio, int beginTime, List<DocInfo> docInfo) {

        if (playPosition >= beginTime - 1000) {
            playPosition = 0;
        }
        duration = Integer.valueOf(beginTime);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPlayStop() {
        handler.obtainMessage(2, Integer.valueOf(0)).sendToTarget();

    }

    @Override
    public void onPlayPause() {
        handler.obtainMessage(9, Integer.valueOf(0)).sendToTarget();
    }

    @Override
    public void onPlayResume() {
        handler.obtainMessage(10, Integer.valueOf(0)).sendToTarget();
        videoBegun = true;
    }

    @Override
    public void onPosition(int i) {
        playPosition = i;
        handler.obtainMessage(3, Integer.valueOf(i)).sendToTarget();
    }

    @Override
    public void onSeek(int position) {
        handler.obtainMessage(6, Integer.valueOf(position)).sendToTarget();
    }

    @Override
    public void onAudioLevel(int level) {
        handler.obtainMessage(7, Integer.valueOf(level)).sendToTarget();
    }

    @Override
    public void onVideoStart() {
        dismissLoading();
    }

    @Override
    public void onChat(List<ChatMsg> chatMsgs) {
        ChatFragment chatFragment = (ChatFragment) fragments.get(0);
        chatFragment.addMessages(chatMsgs);
    }

    @Override
    public void onDoubleTeacherStatusChange(int i) {

    }

    @Override
    public void onError(int code) {
        handler.obtainMessage(20, Integer.valueOf(code)).sendToTarget();
    }

    @Override
    public void onBackPressed() {
        if (videoController != null && videoController.isFullscreen()) {
            videoController.setFullscreen(false);
        } else if (leaveConfirmed || !videoBegun) {
            super.onBackPressed();
        } else {
            showEvaluateDialog();
        }

    }

    @Override
    public void onFullscreenChange(boolean fullscreen, boolean isvideoLarge) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new Fragment();
        videoFragment = new VideoFragment(replayPlayer, livePlayer);
        pptFragment = new PPTFragment(replayPlayer, livePlayer);

        videoLarge = isvideoLarge;
        if (fullscreen) {
            transaction.replace(R.id.portrait_small_fl, fragment);
            if (isvideoLarge) {
                transaction.replace(R.id.large_fl, pptFragment);
                transaction.replace(R.id.fullscreen_small_fl, videoFragment);
            } else {
                transaction.replace(R.id.large_fl, videoFragment);
                transaction.replace(R.id.fullscreen_small_fl, pptFragment);
            }
            fullscreenSmallContainer.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            statusBarView.setVisibility(View.GONE);
        } else {
            transaction.replace(R.id.fullscreen_small_fl, fragment);
            if (isvideoLarge) {
                transaction.replace(R.id.large_fl, pptFragment);
                transaction.replace(R.id.portrait_small_fl, videoFragment);
                closeVideoView.setVisibility(View.VISIBLE);
            } else {
                transaction.replace(R.id.large_fl, videoFragment);
                transaction.replace(R.id.portrait_small_fl, pptFragment);
                portraitSmallLayout.setVisibility(View.VISIBLE);
                closeVideoView.setVisibility(View.GONE);
            }
            fullscreenSmallContainer.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            statusBarView.setVisibility(View.VISIBLE);
        }
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void onVideoPptSwitch(boolean fullscreen, boolean isvideoLarge) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            videoFragment = new VideoFragment(replayPlayer, livePlayer);
            pptFragment = new PPTFragment(replayPlayer, livePlayer);

            if (fullscreen) {
                if (isvideoLarge) {
                    transaction.replace(R.id.large_fl, pptFragment);
                    Fragment fragment = new Fragment();
                    transaction.replace(R.id.portrait_small_fl, fragment);
                    transaction.replace(R.id.fullscreen_small_fl, videoFragment);
                    fullscreenSmallContainer.setVisibility(View.VISIBLE);
                } else {
                    transaction.replace(R.id.large_fl, pptFragment);
                    transaction.replace(R.id.portrait_small_fl, videoFragment);
                    Fragment fragment = new Fragment();
                    transaction.replace(R.id.fullscreen_small_fl, fragment);
                    smallVideoVisible = true;
                    closeVideoView.setVisibility(View.VISIBLE);
                    fullscreenSmallContainer.setVisibility(View.GONE);
                }

            } else {
                if (isvideoLarge) {
                    transaction.replace(R.id.large_fl, videoFragment);
                    Fragment fragment = new Fragment();
                    transaction.replace(R.id.portrait_small_fl, fragment);
                    transaction.replace(R.id.fullscreen_small_fl, pptFragment);
                    fullscreenSmallContainer.setVisibility(View.VISIBLE);

                } else {
                    transaction.replace(R.id.large_fl, videoFragment);
                    transaction.replace(R.id.portrait_small_fl, pptFragment);
                    Fragment fragment = new Fragment();
                    transaction.replace(R.id.fullscreen_small_fl, fragment);
                    closeVideoView.setVisibility(View.GONE);
                    fullscreenSmallContainer.setVisibility(View.GONE);
                }

            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onShare() {
        String title;
        String subHead;
        String url;
        if ("26".equals(module)) {
            url = "" + course.getId() + "&channelnumber=" + channelNumber + "&roomid="
                    + talkroomId + "&coursename=" + course.getTitle() + "&livetitle=" + liveTitle + "&source=DEMO&"
                    + "categoryname=" + App.getAppInstance().currentCategory.getTitle();
            if (isLive) {
                title = "" + App.getAppInstance().currentCategory.getTitle() + "" + course.getTitle() + "";
                subHead = liveTitle;
            } else {
                title = "" + App.getAppInstance().currentCategory.getTitle() + "" + course.getTitle() + "";
                subHead = "针对零基础学员的直播课程，互动式教学，真人在线直播。";
            }
        } else {
            url = "" + talkroomId + "&channelnumber="
                    + channelNumber + "&url=&source=DEMO&" + "title=" + liveTitle;

            if (isLive) {
                title = "" + liveTitle;
                subHead = liveTitle;
            } else {
                title = "" + liveTitle;
                subHead = "针对零基础学员的直播课程，互动式教学，真人在线直播。";
            }

        }
        ImageSaver.showShareDialog(context, url, title, subHead, R.mipmap.live_wx_share_logo);
    }

    @Override
    public void onDownload(boolean isDownLoadAudio, final boolean isDownLoadCourseWare) {
        VodSite site = new VodSite(this);
        InitParam initParam = buildInitParam();
        if (initParam != null) {
            initParam.setDownload(true);
            site.setVodListener(new VodSite.OnVodListener() {
                @Override
                public void onVodObject(String vodId) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DownloadHelper.startDownload(true, (BaseActivity) context, isDownLoadCourseWare, vodId,
                                    liveTitle, course.getTitle(), module, "", true, storageSize);
                        }
                    });
                }

                @Override
                public void onVodErr(int i) {

                }

                @Override
                public void onVodDetail(VodObject vodObject) {

                }

                @Override
                public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {

                }

                @Override
                public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {

                }
            });
            site.getVodObject(initParam);
        }

    }

    /**
     * Both buttons set leaveConfirmed before calling onBackPressed, so the second pass closes the
     * screen. requestWindowFeature has to come before setContentView, as Android requires.
     */
    private void showEvaluateDialog() {
        Dialog mEvaluateDialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // 引入窗口配置文件
        View view = inflater.inflate(R.layout.act_evaluate_dialog, null);
        Window window = mEvaluateDialog.getWindow();
        if (window != null) {
            //设置窗口居中
            window.setGravity(Gravity.CENTER);
            //去掉标题
            mEvaluateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //去掉dialog默认的背景和padding
            View decorView = window.getDecorView();
            decorView.setBackgroundColor(Color.TRANSPARENT);
            decorView.setPadding(0, 0, 0, 0);
            //获得window窗口的属性
            WindowManager.LayoutParams lp = window.getAttributes();
            //设置窗口宽度为充满全屏
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//全屏
            //设置窗口高度为包裹内容
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //将属性设置给窗体
            window.setAttributes(lp);
        }
        View leaveTextView = view.findViewById(R.id.sevaluate_leave);
        leaveTextView.setOnClickListener(v -> onEvaluateLeave(mEvaluateDialog, v));
        View evaluateTextView = view.findViewById(R.id.evaluate_evaluate);
        evaluateTextView.setOnClickListener(v -> onEvaluateSubmit(mEvaluateDialog, v));

        //将布局设置给Dialog
        mEvaluateDialog.setContentView(view);
        //显示dialog
        mEvaluateDialog.show();
    }

    /**
     * The flag must be set before onBackPressed, or the dialog would be shown again instead of
     * leaving.
     */
    final void onEvaluateLeave(Dialog dialog, View i) {
        leaveConfirmed = true;
        onBackPressed();
        dialog.dismiss();
    }

    /**
     * Opens the evaluation screen with the module, course, type "2" and channel, then leaves as
     * the leave button does.
     */
    final void onEvaluateSubmit(Dialog dialog, View i) {
        startActivity(new Intent(context, LiveEvaluationActivity.class).putExtra("module", module)
                .putExtra("courseid", course.getId()).putExtra("liveType", "2").putExtra("videoid", channelNumber));
        leaveConfirmed = true;
        onBackPressed();
        dialog.dismiss();
    }

    /**
     * Null or empty text shows no toast.
     */
    private void showToast3(String content) {
        if (!TextUtils.isEmpty(content)) {
            Toast mToast = CustomToast.create(context, content, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Only -104 maps to the network_error resource here; -107 also dismisses loading and writes a
     * log entry, and unlisted ids return the initial value.
     */
    private String getVodErrorMessage(int id) {
        String message = "";
        switch (id) {
            case 14:
                message = "";
                break;

            case 15:
            case 19:
                message = "";
                break;

            case 16:
                message = "";
                break;

            case 17:
                message = "";
                break;
            case 18:
                message = "";
                break;
            case -101:
                message = "";
                break;

            case -103:
                message = "";
                break;

            case -104:

                message = getString(R.string.network_error);
                break;

            case -105:
                message = "";
                break;

            case -106:
                message = "";
                break;

            case -107:
                dismissLoading();
                LogUtil2.e(pageName, "");
                message = "";
                break;
            case -100:
                message = "";
                break;

            default:
                break;
        }
        return message;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1792) {
            loadNickname();
        }
    }

    /**
     * Serves the shared fragments list; getCount returns 0 until initFragments has filled it.
     */
    class ChatRoomPagerAdapter extends FragmentPagerAdapter {
        ChatRoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }
    }
}
