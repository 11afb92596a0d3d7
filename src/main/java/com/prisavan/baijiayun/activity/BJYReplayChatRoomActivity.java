/*
 * Plays back a recorded live class through the Baijiayun playback SDK, showing the video, a PPT
 * view that follows the recording, and the replayed chat list. For online playback, onCreate reads
 * the intent extras, checks the network, starts a watch recorder and asks the server for the last
 * play position. The response posts message 4882, whose handler copies that position into
 * startPosition and calls initViews, which goes on to reloadPlayback and initPlayer. Local
 * (downloaded) playback skips the request and calls initViews straight away, building the room
 * from two serialized DownloadModel extras. Two timer tasks drive reporting: reportTask posts
 * message 2748 to report playedSeconds, and lastPositionTask sends a heartbeat. Every layout
 * switch moves pptView and playerView among three frames, and each one empties all three frames
 * before adding the views back.
 */
package com.prisavan.baijiayun.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.FragmentTransaction;

import emoji.ChatTips;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.VolleyError;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.mocklive.LPLaunchListener;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.prisavan.App;
import com.prisavan.activities.LiveEvaluationActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.view.BJYReplayMediaController;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.fragments.HandOutFragment;
import app.util.LivePlayHelper;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import com.prisavan.utils.LiveWatchRecorder;
import com.prisavan.utils.LiveHeartbeat;
import app.util.LiveChatService;
import app.util.LoginChecker;
import util.DateUtil;
import app.util.SessionCleaner;
import app.util.VolleyHttpUtil;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import coursewaredownload.KejianDownloadHelper;
import downloaddialog.DownloadDialog;
import download.DownloadHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 直播回放
 */
public class BJYReplayChatRoomActivity extends BaseActivity implements View.OnClickListener, LPLaunchListener, BJYReplayMediaController.NetworkChangeListener, BJYReplayMediaController.DownloadListener, BJYReplayMediaController.PptAndVideoListener, BJYReplayMediaController.ScaleChangeListener, BJYReplayMediaController.ShareListener, BJYReplayMediaController.LockChangeListener {
    /**
     * 聊天列表是否滚动到底部
     */
    public static boolean isListAtBottom = true;
    /**
     * 聊天列表布局
     */
    private ListView chatListView;

    /**
     * 讲义布局
     */
    private FrameLayout chatroomFrame;
    /**
     * 讲义片段
     */
    private HandOutFragment handOutFragment;
    /**
     * 讲义
     */
    private TextView handoutsTab;
    /**
     * 聊天
     */
    private TextView chatRoomTab;

    public View baijiayunVideoLayout;

    public ImageButton closeVideoButton;

    /**
     * PPT视图
     */
    public PPTView pptView;
    /**
     * Last value the user dropped the seek bar on; the bar counts in seconds because the
     * playing-time listener sets its max to the duration in seconds.
     */
    int seekProgress;
    private BJYPlayerView playerView;
    private FrameLayout pptFrame;
    private FrameLayout videoFrame;
    private FrameLayout fullscreenFrame;
    private View topLayout, showChatLayout;
    private EmojiconTextView emptyChatView;
    /**
     * Reference width paired with videoHeight; adjustTopLayoutHeight uses the 320:180 ratio to
     * size the top area as 16:9 of the screen width.
     */
    private int videoWidth = 320;
    private int videoHeight = 180;
    private String roomId;
    private String roomToken;
    //频道号
    private String channelNumber;
    //标题
    private String videoTitle;
    //模块
    private String module;
    private String courseId;
    private String courseName;
    /**
     * 课程
     */
    private HomeSelectCourse.CourseListBean course;
    private LiveParametersV2 liveParameters;
    private LiveParametersV2.ParametersBean parameters;
    private String roomKey;
    /**
     * When true, the next resume through the pause/resume button also calls createPlaybackRoom and
     * then clears the flag.
     */
    private boolean needsReload = false;
    private long videoId;
    private long sessionId;
    private String unitId;
    private int lastPosition;
    //初始播放时间
    private int startPosition;
    /**
     * Passed to reloadPlayback as its session-id argument, where Long.parseLong turns it into a
     * sessionId of 0.
     */
    private String startTimeText = "0";
    public boolean seeking = false;
    /**
     * 课件地址
     */
    private String kejianUrl;
    private BJYReplayMediaController mediaController;
    private View appStatusView;
    private PBRoom playbackRoom;
    private IBJYVideoPlayer videoPlayer;
    private JSONObject lastPlayPositionJson = null;
    private LiveWatchRecorder watchRecorder;
    private LiveHeartbeat timeReporter;
    private Disposable chatSubscription;
    /**
     * Handed to the LiveHeartbeat in initPlayer; sends a heartbeat only when both the channel
     * number and module are non-empty.
     */
    private TimerTask lastPositionTask = new TimerTask() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(channelNumber) && !TextUtils.isEmpty(module))
                timeReporter.sendHeartbeat(channelNumber, module);
        }
    };
    private LiveChatService liveHelper;
    private TextView actChatRoomText;
    /*是否可以退出页面*/
    private boolean canLeave = true, canExit = true;
    public boolean showVideo = true;
    private long lastToggleTime = 0;
    private boolean pptMainView = true;
    private boolean unusedFlag = false;
    private boolean fullscreen;
    /*是否正在准备进入直播，以控制进度提示框的显示*/
    private boolean launchStepPending = true;
    private boolean isLocal = false;
    private View bottomLayout;
    /**
     * Set from the media controller's lock listener; while true, onBackPressed returns at once.
     */
    private boolean lockBack = false;
    /**
     * Current playback position in whole seconds, written by the playing-time listener; message
     * 2748 reports this value as the watch time.
     */
    private long playedSeconds = 0;
    /**
     * True only while the last player status was STATE_STARTED, so reports are skipped while
     * paused, buffering or finished.
     */
    private boolean isPlaying = true;
    /**
     * Given to the watch recorder in onCreate; it only posts message 2748, so the report itself
     * runs in onHandlerMessage on the handler's thread.
     */
    private TimerTask reportTask = new TimerTask() {
        @Override
        public void run() {
            handler.obtainMessage(2748).sendToTarget();
        }
    };

    //判断是否有网络
    private boolean checkNetwork() {

        // On success it returns at once; otherwise the dialog lets the user open system settings
        // or cancel, which finishes the activity, and the false result makes onCreate skip the
        // recorder and position request.
        if (NetworkUtil.isNetworkAvailable(this)) {
            return true;
        } else {
            showDialogWithTwoButtons(getString(R.string.app_alert), getString(R.string.app_no_network), getString(R.string.app_confirm), new CommonDialog.ButtonClickListener() {

                @Override
                public void onButtonClick(int which, View clickedView) {
                    Intent intent = new Intent(
                            Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }, getString(R.string.app_cancel), new CommonDialog.ButtonClickListener() {

                @Override
                public void onButtonClick(int which, View clickedView) {
                    finish();
                }
            });
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for as long as this window is shown, so long replays do not dim.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_bjy_replay_chat_room);
        //设置自定义环境地址
        LiveSDK.customEnvironmentPrefix = getString(R.string.BJYhost);
        //设置视频输出格式
        LPConstants.DEFAULT_BITMAP_HEIGHT = LPConstants.DEFAULT_BITMAP_WIDTH;
        // Must be read before loadIntent, because loadIntent uses isLocal to decide whether to
        // create the chat helper.
        isLocal = getIntent().getBooleanExtra("BJYislocal", false);
        loadIntent(getIntent());
        if (!isLocal) {
            if (checkNetwork()) {
                watchRecorder = new LiveWatchRecorder(this);
                watchRecorder.setRunning(true);
                watchRecorder.setCourse(course);
                watchRecorder.setTask(reportTask);
                // The player is built only after this request succeeds (message 4882); with no
                // network none of this runs and initViews is never called.
                requestLastPlayPosition();
            }
        } else {
            // Downloaded playback needs no server position, so the views and player are set up at
            // once.
            initViews();
        }

    }

    /**
     * 加载意图
     *
     * @param intent
     */
    private void loadIntent(Intent intent) {
        courseId = intent.getStringExtra("courseId");
        courseName = intent.getStringExtra("courseName");
        channelNumber = intent.getStringExtra("channelnumber");
        module = intent.getStringExtra("module");
        videoTitle = intent.getStringExtra("videoTitle");
        kejianUrl = intent.getStringExtra("kejian");
        // Without an explicit course id the app-wide selected course is used; otherwise a minimal
        // course is built from the id, with a fixed title fallback when no name is given.
        if (TextUtils.isEmpty(courseId)) {
            course = App.getAppInstance().selectedCourse;
        } else {
            course = new HomeSelectCourse.CourseListBean();
            course.setId(courseId);
            if (TextUtils.isEmpty(courseName)) {
                course.setTitle("聊天室");
            } else {
                course.setTitle(courseName);
            }
        }
        // Gson returns null for a missing extra, in which case the whole block is skipped and
        // roomId and roomToken stay null, so initViews later shows the "still being edited" toast
        // instead of starting playback.
        this.liveParameters = new Gson().fromJson(intent.getStringExtra("liveParameters"), LiveParametersV2.class);

        if (this.liveParameters != null) {
            parameters = this.liveParameters.getParameters();
            // Extras take priority; the courseware URL and title from the parameters are used only
            // when the matching extras are empty.
            if (TextUtils.isEmpty(kejianUrl)) {
                kejianUrl = this.liveParameters.getKejian();
            }
            if (TextUtils.isEmpty(videoTitle)) {
                videoTitle = this.liveParameters.getTitle();
            }
            roomId = parameters.getRoom_id();
            roomToken = parameters.getToken();
            if (!isLocal) {
                // Module "25" never gets a LiveChatService; onResume only starts the helper for
                // module "26".
                if (!"25".equals(module)) {
                    liveHelper = new LiveChatService(this, module, course);
                    liveHelper.setCourse(course);
                }
            }
        }
    }

    /**
     * 请求最后的播放位置
     */
    private void requestLastPlayPosition() {
        // The code field is added only when a channel number exists; the server answers through
        // parseLastPlayPosition or onLastPlayPositionError.
        Map<String, String> params = new HashMap<>(6);
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", module);
        params.put("courseid", courseId);
        if (!TextUtils.isEmpty(channelNumber))
            params.put("code", channelNumber);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/live/getlastplayposition", "【直播】获取用户观看最后的位置", params, response -> parseLastPlayPosition(response), error -> onLastPlayPositionError(error));
    }

    /**
     * 解析位置
     *
     * @param response
     */
    private void parseLastPlayPosition(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.optInt("errcode");
            String errmsg = json.optString("errmsg");
            // Reset before parsing so that an error code or a malformed response leaves playback
            // starting from 0 with an empty unit id.
            lastPosition = 0;
            unitId = "";
            if (errcode == 0) {
                lastPosition = json.optInt("lastposition");
                unitId = json.optString("unitid");
            } else {
                LogUtil2.e(context.getClass().getSimpleName(), "-----getLastPlayPosition 错误信息：" + errmsg + "-------");
            }

        } catch (Exception e) {
            Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);

            e.printStackTrace();
        }
        // Sent after the try/catch, so initViews runs whether the response parsed, carried an
        // error code or threw.
        handler.sendEmptyMessage(4882);
    }

    /**
     * 处理网络请求出错
     *
     * @param error
     */
    private void onLastPlayPositionError(VolleyError error) {
        // Only a toast is shown here; no message is posted, so this path does not reach initViews.
        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Wires the media controller and looks up every frame and tab; the network-change listener
        // is attached only for online playback.
        mediaController = (BJYReplayMediaController) findViewById(R.id.videocontroller);
        appStatusView = findViewById(R.id.appstatus);
        topLayout = findViewById(R.id.toplayout);

        mediaController.setParentLayout(topLayout);
        /*设置ppt和视频转换监听*/
        mediaController.setOnPPPTandVideoListener(this);
        /*设置分享点击监听*/
        mediaController.setShareListener(this);
        /*网络变化监听*/
        if (!isLocal)
            mediaController.setNetWorkChangeListener(this);
        /*下载监听*/
        mediaController.setOnDownloadListener(this);
        /*窗口缩放监听*/
        mediaController.setOnScaleChangeListener(this);
        /*锁定变化监听*/
        mediaController.setOnLockChangeListener(this);

        mediaController.setTitle(videoTitle);
        mediaController.setVodId(roomId);
        mediaController.setLocal(isLocal);

        showChatLayout = findViewById(R.id.show_chat_layout);

        pptFrame = (FrameLayout) findViewById(R.id.pptframelayout);
        fullscreenFrame = (FrameLayout) findViewById(R.id.fullscreenframelayout);
        videoFrame = (FrameLayout) findViewById(R.id.videoframelayout);
        bottomLayout = findViewById(R.id.bottomlayout);
        baijiayunVideoLayout = findViewById(R.id.baijiayun_video_layout);
        closeVideoButton = (ImageButton) findViewById(R.id.close_baijiayun_video);

        chatListView = (ListView) findViewById(R.id.listview);
        chatRoomTab = (TextView) findViewById(R.id.text_chatroom);
        handoutsTab = (TextView) findViewById(R.id.text_handouts);
        chatroomFrame = (FrameLayout) findViewById(R.id.chatroom_frame);
        handoutsTab.setOnClickListener(this);
        chatRoomTab.setOnClickListener(this);
        findViewById(R.id.btn_referm).setOnClickListener(this);
        closeVideoButton.setOnClickListener(this);

        actChatRoomText = (TextView) findViewById(R.id.text_act_chat_room);
        actChatRoomText.setOnClickListener(this);
        // Online playback needs both a room id and token: the room id becomes the numeric video id
        // and the token the room key, with startTimeText ("0") as the session id.
        if (!isLocal) {
            if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(roomToken)) {
                reloadPlayback(roomId, roomToken, startTimeText, true);
            } else {
                CustomToast toast = CustomToast.make(BJYReplayChatRoomActivity.this, "视频剪辑中，稍后再试!", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }
        } else {
            initPlayer();
        }
        // Runs after the player is set up; initChat must also come after it because it needs
        // playbackRoom, and it does nothing when playbackRoom is still null.
        adjustTopLayoutHeight();

        emptyChatView = (EmojiconTextView) findViewById(R.id.listView_act_chat_room_emtpy);
        emptyChatView.setText("聊天室暂无消息" + ChatTips.items[5].getEmoji());
        chatListView.setEmptyView(emptyChatView);
        initChat();

        mediaController.pauseResumeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // playState 0 means playing and 1 means paused; each tap flips both the player and
                // the flag.
                if (mediaController.playState == 0) {
                    pausePlayback();
                    mediaController.playState = 1;
                } else if (mediaController.playState == 1) {
                    resumePlayback();
                    mediaController.playState = 0;
                    if (needsReload) {
                        createPlaybackRoom();
                        needsReload = false;
                    }
                }
            }
        });
        mediaController.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                if (videoPlayer != null) {
                    int progress = seekBar.getProgress();
                    seekProgress = progress;
                    // The progress is in seconds, matching the bar's max set from the duration in
                    // the playing-time listener.
                    videoPlayer.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                seeking = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible row 10, 5 visible rows and 15 in total gives 10 + 5 = 15,
                // so the list counts as at the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isListAtBottom = true;
                } else {
                    isListAtBottom = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        findViewById(R.id.changepptvideo).setOnClickListener(this);
        // Replays of downloaded files cannot post messages, so the chat input row is hidden.
        if (isLocal) {
            View edit = findViewById(R.id.bjy_chat_input_box_ll);
            edit.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(edit, View.GONE);
        }
    }

    /**
     * Builds the playback room, creates and configures the player, binds them together and enters
     * the room, then places the PPT view and player view into their frames. reloadPlayback calls
     * it for online playback and initViews calls it for local playback.
     */
    private void initPlayer() {
        // Placeholder room key used only when none was set; online playback normally gets roomKey
        // from the room token in reloadPlayback.
        if (TextUtils.isEmpty(roomKey))
            roomKey = "test12345678";
        if (isLocal) {
            playbackRoom = BJYPlayerSDK.newPlayBackRoom(this, new Gson().fromJson(getIntent().getStringExtra("videoDownloadModel"), DownloadModel.class),
                    new Gson().fromJson(getIntent().getStringExtra("signalDownloadModel"), DownloadModel.class));
        } else {
            playbackRoom = BJYPlayerSDK.newPlayBackRoom(this, videoId, sessionId, roomKey);
        }
        BJLog.e("Enter", "enter room " + System.currentTimeMillis());
        //构建播放器实例
        videoPlayer = new VideoPlayerFactory.Builder()
                .setSupportLooping(false)//是否支持播放循环
                .setSupportBackgroundAudio(false)//是否支持退后台音频播放
                .setSupportBreakPointPlay(false)//是否支持断点播放
                .setContext(this)//传入上下文
                .setPreferredDefinitions(new ArrayList<VideoDefinition>() {{//设置清晰度偏好,从左到右优先清晰度依次降低
                    add(VideoDefinition._1080P);
                    add(VideoDefinition._720P);
                    add(VideoDefinition.SHD);
                    add(VideoDefinition.HD);
                    add(VideoDefinition.SD);
                }})
                .setLifecycle(getLifecycle())//设置生命周期

                .build();//构建播放器
        // Online playback resumes from the server's last position, which arrives through message
        // 4882 before initViews runs.
        if (!isLocal) {
            if (videoPlayer != null) {
                videoPlayer.seek(startPosition);
            }
        }

        videoPlayer.addOnPlayingTimeChangeListener(new OnPlayingTimeChangeListener() {
            @Override
            public void onPlayingTimeChange(int position, int duration) {
                // The player reports seconds; the controller keeps milliseconds in position and
                // duration, while the seek bar and time labels stay in seconds.
                mediaController.position = position * 1000;
                mediaController.duration = duration * 1000;
                mediaController.progressBar.setMax(duration);
                mediaController.progressBar.setProgress(position);
                mediaController.nowTimeText.setText(formatTime(position));
                mediaController.allTimeText.setText(formatTime(duration));
                playedSeconds = position;
            }
        });
        videoPlayer.addOnPlayerStatusChangeListener(new OnPlayerStatusChangeListener() {
            @Override
            public void onStatusChange(PlayerStatus status) {
                // On completion the controls are hidden and the replay tip is shown in their
                // place.
                if (status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                    mediaController.controllerLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mediaController.controllerLayout, View.GONE);
                    mediaController.showReplayTip(0);
                }
                //播放中才上报
                isPlaying = status == PlayerStatus.STATE_STARTED;
            }
        });
        playbackRoom.bindPlayer(videoPlayer);
        mediaController.setPlayer(videoPlayer);
        // Entering the room triggers the LPLaunchListener callbacks on this activity:
        // onLaunchSteps, onLaunchSuccess or onLaunchError.
        playbackRoom.enterRoom(this);

        if (!isLocal) {
            if (videoPlayer != null) {
                // Created once only, so later reloads reuse the same reporter and its task.
                if (timeReporter == null) {
                    timeReporter = new LiveHeartbeat(this);
                    timeReporter.setCourse(course);
                    timeReporter.setTask(lastPositionTask);
                }
            }
        }
        pptView = new PPTView(context);
        pptView.setBackgroundColor(getResources().getColor(R.color.white));
        //在创建好playbackRoom后，先设置要绑定到的pptView
        pptView.attachRoom(playbackRoom);
        //将pptView展示到布局中
        pptFrame.addView(pptView);

        playerView = (BJYPlayerView) this.findViewById(R.id.playerView);
        //设置视频宽高比到视频显示组件中
        playerView.setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT);
        //设置视频播放器实例到videoView中去
        videoPlayer.bindPlayerView(playerView);
        playerView.setRenderType(1);
        // Clearing the frame first detaches playerView if it already sits there, since addView
        // throws for a child that still has a parent.
        videoFrame.removeAllViews();
        videoFrame.addView(playerView);
    }

    /**
     * 格式化时间
     *
     * @param time 秒
     * @return
     */
    private String formatTime(int time) {
        // Example: 3725 seconds gives 1 h, 62 % 60... more exactly (3725 % 3600) / 60 = 2 min and
        // 125 % 60 = 5 s, formatted as 01:02:05; hours are not capped, so 360000 gives 100:00:00.
        int h = time / 3600;
        int m = (time % 3600) / 60;
        int s = (time % 3600) % 60;
        return String.format("%02d", h) + ":" + String.format("%02d", m) + ":" + String.format("%02d", s);
    }

    /**
     * Adapts the room's chat view-model to the list: the count and rows are read live from
     * room.getChatVM(), so notifyDataSetChanged is enough to show new messages.
     */
    public static class ReplayChatAdapter extends BaseAdapter {
        private Context context;
        private PBRoom room;

        public ReplayChatAdapter(Context context, PBRoom room) {
            this.context = context;
            this.room = room;
        }

        @Override
        public int getCount() {
            // A null room yields an empty list; getItem and getView still assume a non-null room.
            return room == null ? 0 : room.getChatVM().getMessageCount();
        }

        @Override
        public Object getItem(int position) {
            return room.getChatVM().getMessage(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_baijiayun_replaychat_item, null);
                holder = new ViewHolder();
                holder.avatar = (CircleNetworkImage) convertView.findViewById(R.id.icon_left_list_chat_item);
                holder.content = (EmojiconTextView) convertView.findViewById(R.id.tvContent_left_list_chat_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            IMessageModel message = room.getChatVM().getMessage(position);
            //加载头像图片
            holder.avatar.setImageUrl(message.getFrom().getAvatar(), App.imageLoader);
            holder.avatar.setDefaultImageResId(R.mipmap.logo_default);
            holder.avatar.setErrorImageResId(R.mipmap.logo_default);
            String name = message.getFrom().getName();
            //脱敏
            if (DateUtil.needsMask(name)) {
                name = DateUtil.mask(message.getFrom().getName(), 4);
            }
            // The colour span covers the name plus the full-width colon; for example name "Tom"
            // with content "hi" gives "Tom：hi", and the span runs from 0 to 4 over "Tom：".
            SpannableString spanString = new SpannableString(name + "：" + message.getContent());
            // Senders whose unmasked name contains the host label get the accent colour; everyone
            // else gets grey.
            if (message.getFrom().getName().indexOf("主持人") != -1) {
                spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.g3880e6)), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            } else {
                spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gb3b3b3)), 0, name.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            holder.content.setText(spanString);
            return convertView;
        }

        class ViewHolder {
            public CircleNetworkImage avatar;
            public EmojiconTextView content;

        }
    }

    private void initChat() {
        if (this.playbackRoom != null) {
            final ReplayChatAdapter adapter = new ReplayChatAdapter(this, this.playbackRoom);
            chatListView.setAdapter(adapter);
            // Message changes arrive on the SDK's stream and are moved to the main thread before
            // refreshing the adapter; the disposable is released in onDestroy.
            chatSubscription = playbackRoom.getChatVM().getObservableOfNotifyDataChange().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((Consumer<List<IMessageModel>>) list -> adapter.notifyDataSetChanged());
            // Selecting the position equal to the count scrolls the list to its end.
            chatListView.setSelection(playbackRoom.getChatVM().getMessageCount());
        }
    }

    /**
     * PPT与视频变化
     */
    @Override
    public void onPanelStateChanged(boolean pptPrimary, boolean anotherFullscreen) {
        pptMainView = pptPrimary;
        fullscreenFrame.removeAllViews();
        pptFrame.removeAllViews();
        videoFrame.removeAllViews();
        // With the PPT primary, the video goes to the small frame (or to fullscreen); otherwise
        // the two views swap, and the close button is hidden because the small frame then holds
        // the PPT.
        if (pptPrimary) {
            if (anotherFullscreen) {
                pptFrame.addView(pptView);
                fullscreenFrame.addView(playerView);
                fullscreenFrame.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(fullscreenFrame, View.VISIBLE);
            } else {
                pptFrame.addView(pptView);
                videoFrame.addView(playerView);
                showVideo = true;
                closeVideoButton.setVisibility(View.VISIBLE);
                fullscreenFrame.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(fullscreenFrame, View.GONE);
            }
        } else {
            if (anotherFullscreen) {
                fullscreenFrame.addView(pptView);
                pptFrame.addView(playerView);
                fullscreenFrame.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(fullscreenFrame, View.VISIBLE);
            } else {
                videoFrame.addView(pptView);
                pptFrame.addView(playerView);
                closeVideoButton.setVisibility(View.GONE);
                fullscreenFrame.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(fullscreenFrame, View.GONE);
            }
        }
    }

    /**
     * 视频与PPT变化
     */
    @Override
    public void onScaleChanged(boolean fullscreen, boolean pPrimary) {

        pptMainView = pPrimary;
        // Same rule as onPanelStateChanged: detach both views from every frame before re-adding
        // them.
        fullscreenFrame.removeAllViews();
        pptFrame.removeAllViews();
        videoFrame.removeAllViews();
        if (fullscreen) {
            if (pPrimary) {
                pptFrame.addView(pptView);
                fullscreenFrame.addView(playerView);
            } else {
                fullscreenFrame.addView(pptView);
                pptFrame.addView(playerView);
            }
            fullscreenFrame.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(fullscreenFrame, View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomLayout, View.GONE);
            appStatusView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(appStatusView, View.GONE);

        } else {
            if (pPrimary) {
                pptFrame.addView(pptView);
                videoFrame.addView(playerView);
                closeVideoButton.setVisibility(View.VISIBLE);
            } else {
                videoFrame.addView(pptView);
                pptFrame.addView(playerView);
                // The small window must be visible again here, as the close button may have hidden
                // it and the PPT now lives in it.
                baijiayunVideoLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(baijiayunVideoLayout, View.VISIBLE);
                closeVideoButton.setVisibility(View.GONE);
            }
            fullscreenFrame.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(fullscreenFrame, View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomLayout, View.VISIBLE);
            appStatusView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(appStatusView, View.VISIBLE);
        }

    }

    /**
     * 显示挽留对话框
     */
    private void showEvaluateDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.act_evaluate_dialog, null);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        view.findViewById(R.id.sevaluate_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both flags are set before calling onBackPressed so that this back press leaves
                // instead of reopening the dialog.
                canLeave = true;
                canExit = true;
                onBackPressed();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                canLeave = true;
                canExit = true;
                // Opens the evaluation screen with liveType "2" for replays, then leaves this
                // screen the same way as the other button.
                startActivity(new Intent(context, LiveEvaluationActivity.class)
                        .putExtra("module", module)
                        .putExtra("courseid", course.getId())
                        .putExtra("liveType", "2")
                        .putExtra("videoid", channelNumber));
                onBackPressed();
                dialog.dismiss();

            }
        });
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    @Override
    public void onHandlerMessage(Message msg) {
        // Dispatch for the activity's handler; any what value not listed here finishes all
        // activities and clears the session.
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 2748:
                //直播回放播放要自己计算时间，上报时间跟着播放进度保持同个数值
                if (TextUtils.isEmpty(channelNumber) || TextUtils.isEmpty(module) || playedSeconds < 1 || !isPlaying)
                    return;
                // The result is set before the report is attempted, so the caller gets RESULT_OK
                // even if reporting throws.
                setResult(RESULT_OK);
                try {
                    //直接传入当前播放时间
                    watchRecorder.report(channelNumber, String.valueOf(playedSeconds), module, liveParameters.getLivetype(), videoTitle, course.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1000:
                showToast(msg.obj + "");
                App.finishAllActivities();
                SessionCleaner.clear();
                break;
            case 4886:
                // msg.obj must be a Boolean here, or the cast throws.
                canExit = (boolean) msg.obj;
                break;
            case 4882:
                // Last position from parseLastPlayPosition, 0 on any error; initPlayer seeks to it
                // for online playback.
                startPosition = lastPosition;
                initViews();
                //上报用户观看时间记录学员观看数据
                LivePlayHelper.checkEvaluation(context, handler, "2", course.getId(), module, channelNumber);
                break;
            default:
                App.finishAllActivities();
                SessionCleaner.clear();
                break;
        }
    }

    private void adjustTopLayoutHeight() {
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        // Example: a 1080 px wide screen gives 1080 * 180 / 320 = 607 px (integer division drops
        // the .5).
        params.height = getResources().getDisplayMetrics().widthPixels * videoHeight / videoWidth;
        topLayout.setLayoutParams(params);

    }

    /**
     * Creates a new room the same way initPlayer does but neither binds the player nor enters the
     * room.
     */
    private void createPlaybackRoom() {
        if (isLocal) {
            playbackRoom = BJYPlayerSDK.newPlayBackRoom(this, new Gson().fromJson(getIntent().getStringExtra("videoDownloadModel"), DownloadModel.class),
                    new Gson().fromJson(getIntent().getStringExtra("signalDownloadModel"), DownloadModel.class));
        } else {
            playbackRoom = BJYPlayerSDK.newPlayBackRoom(this, videoId, sessionId, roomKey);
        }
    }

    @Override
    public void onLaunchSuccess(PBRoom room) {
    }

    @Override
    public void onLaunchSteps(int step, int totalSteps) {
        // Only online launches show progress: steps 1 to 3 keep the loading dialog up, and any
        // other step ends the launch phase for good.
        if (launchStepPending && !isLocal) {
            if (step == 1 || step == 2 || step == 3) {
                showLoading("正在加载视频", true);
            } else {

                //初始化结束，关闭加载提示
                launchStepPending = false;
                dismissLoading();
            }
        }
    }

    @Override
    public void onLaunchError(LPError error) {
        // The only option finishes the activity, because a failed launch leaves no room to play
        // from.
        showAlert("进入直播回放失败，\n请退出重新尝试进入", new CommonDialog.ButtonClickListener() {

            @Override
            public void onButtonClick(int which, View clickedView) {
                finish();
            }
        });
    }

    /**
     * Quits any current room, then stores the ids and rebuilds the player; Long.parseLong throws
     * NumberFormatException for a non-numeric id, since only initPlayer is inside the try.
     */
    public void reloadPlayback(String videoId, String roomToken, String sessionId, boolean isValidNumber) {
        if (playbackRoom != null) {
            playbackRoom.quitRoom();
        }
        this.videoId = Long.parseLong(videoId);
        this.sessionId = Long.parseLong(sessionId);
        roomKey = roomToken;
        try {
            initPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void resumePlayback() {
        if (videoPlayer != null) {
            // Skips play() when already playing, so the button image only changes on a real state
            // change.
            if (!videoPlayer.isPlaying()) {
                videoPlayer.play();
                mediaController.pauseResumeImage.setImageResource(R.drawable.zhanshi_icon_pause);
            }
        }
    }

    public void pausePlayback() {
        if (videoPlayer != null) {
            videoPlayer.pause();
            mediaController.pauseResumeImage.setImageResource(R.mipmap.zhanshi_icon_play);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_referm:
                openCustomerService();
                break;
            case R.id.changepptvideo:

                //1秒内重复点击不切换
                if (System.currentTimeMillis() - lastToggleTime < 1000L) {
                    break;
                }
                lastToggleTime = System.currentTimeMillis();
                fullscreenFrame.removeAllViews();
                pptFrame.removeAllViews();
                videoFrame.removeAllViews();
                // Swaps which view fills the main frame and keeps pptMainView in step, so later
                // panel and scale changes start from the right state.
                if (pptMainView) {
                    videoFrame.addView(pptView);
                    pptFrame.addView(playerView);
                    baijiayunVideoLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(baijiayunVideoLayout, View.VISIBLE);
                    closeVideoButton.setVisibility(View.GONE);
                    mediaController.setisclicks(false);
                    pptMainView = false;
                } else {
                    pptFrame.addView(pptView);
                    videoFrame.addView(playerView);
                    closeVideoButton.setVisibility(View.VISIBLE);
                    mediaController.setisclicks(true);
                    pptMainView = true;
                }
                break;
            case R.id.close_baijiayun_video:
                // Hides the small floating window; the view stays in its frame and comes back when
                // a switch makes the layout visible again.
                showVideo = false;
                baijiayunVideoLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(baijiayunVideoLayout, View.GONE);
                break;
            case R.id.text_act_chat_room:
                CustomToast toast = CustomToast.make(context, "回放课程不支持留言", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);

                break;
            case R.id.text_chatroom:
                chatRoomTab.setTextColor(getResources().getColor(R.color.theme_bar_title));
                handoutsTab.setTextColor(getResources().getColor(R.color.gb3b3b3));
                showChatLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(showChatLayout, View.VISIBLE);
                chatroomFrame.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(chatroomFrame, View.GONE);
                break;
            case R.id.text_handouts:
                chatRoomTab.setTextColor(getResources().getColor(R.color.gb3b3b3));
                handoutsTab.setTextColor(getResources().getColor(R.color.theme_bar_title));
                showChatLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(showChatLayout, View.GONE);
                chatroomFrame.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(chatroomFrame, View.VISIBLE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // The handout fragment is created once with its arguments and added; later taps
                // only show it again.
                if (handOutFragment == null) {
                    handOutFragment = new HandOutFragment();
                    Bundle args = new Bundle();
                    args.putString("kpid", channelNumber);
                    args.putString("title", videoTitle);
                    args.putString("kejianurl", kejianUrl);
                    args.putInt("tag", 10);
                    handOutFragment.setArguments(args);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.chatroom_frame, handOutFragment, transaction.add(R.id.chatroom_frame, handOutFragment));
                } else {
                    VdsAgent.onFragmentShow(transaction, handOutFragment, transaction.show(handOutFragment));
                }
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * 打开客服系统
     */
    private void openCustomerService() {
        // The account uid serves both as the SDK token in the user info and as the customer id
        // passed to entryChat.
        Map<String, String> info = new HashMap<>();
        info.put("sdk_token", App.getAccount(context).getUid());
        info.put("nick_name", App.getAccount(context).getNickname());
        info.put("cellphone", App.getAccount(context).getUsername());
        info.put("description", "用户");
        UdeskConfig.Builder builder = new UdeskConfig.Builder();
        builder.setdefaultUserInfo(info);
        UdeskSDKManager.getInstance().entryChat(context, builder.build(), App.getAccount(context).getUid());
    }

    @Override
    public void onLockChanged(boolean isLock) {
        lockBack = isLock;
    }

    @Override
    public void setupStatusBar() {
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
    }

    @Override
    public String[] provideShareInfo() {
        try {
            // Module "26" returns five share fields (link, title, subtitle, description, logo
            // resource id as text); other modules return four with no subtitle, and any exception
            // returns null.
            if (TextUtils.equals(module, "26")) {
                String category = getIntent().getStringExtra("categoryname");
                // A missing category extra falls back to the exam title of the app's current home
                // course selection.
                if (category == null) {
                    category = App.getAppInstance().homeCourseSelection.getExamTitle();
                }
                return new String[]{
                        "http://www.sharesite.example/live/h5liveDetailsView?cid=" + course.getId() + "&channelnumber=" + channelNumber +
                                "&roomid=" + liveParameters.getTalkroomid() + "&coursename=" + course.getTitle() +
                                "&livetitle=" + videoTitle + "&source=YTK" + "&categoryname=" + category, "直播回放|" + category + "《" +
                        course.getTitle() + "》", videoTitle, "针对零基础学员的直播课程，互动式教学，真人在线直播。", String.valueOf(R.mipmap.live_wx_share_logo),
                };
            }
            return new String[]{"http://www.sharesite.example/weixin/chatroom?roomid=" + liveParameters.getTalkroomid() + "&channelnumber=" + channelNumber +
                    "&url=&title=" + videoTitle, "直播回放-" + videoTitle, "针对零基础学员的直播课程，互动式教学，真人在线直播。", String.valueOf(R.mipmap.live_wx_share_logo)};
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onDownloadClick(boolean isVideoDownload) {
        // Without live parameters there is neither a courseware id nor a URL to check, so no
        // dialog is shown.
        if (liveParameters == null) {
            return;
        }
        new DownloadDialog(BJYReplayChatRoomActivity.this, new DownloadDialog.DownloadDialogCallback() {
            @Override
            public void onVideoDownload() {
                // Module "26" passes the course title in the category slot; other modules pass the
                // category name extra.
                if (module.equals("26")) {
                    DownloadHelper.startDownload(true, (BaseActivity) context, true, channelNumber, roomId, roomToken, videoTitle, course.getTitle(), module, videoTitle, true, false, DownloadType.Playback);
                } else {
                    DownloadHelper.startDownload(true, (BaseActivity) context, true, channelNumber, roomId, roomToken, videoTitle, getIntent().getStringExtra("categoryname"), module, videoTitle, true, false, DownloadType.Playback);
                }
            }

            @Override
            public void onCoursewareDownload() {
                if (liveParameters != null) {
                    KejianDownloadHelper.download((BaseActivity) context, liveParameters.getKejian(), videoTitle, liveParameters.getKejianId(), videoTitle, true);
                }
            }
        }).show(DownloadHelper.checkDownloaded(context, channelNumber, false), KejianDownloadHelper.checkDownloaded(context, liveParameters.getKejianId(), false), videoTitle, liveParameters.getKejian());
    }

    @Override
    public void onNetworkChanged(boolean isWifi) {
        fullscreen = isWifi;
    }

    private void quitPlaybackRoom() {
        if (playbackRoom != null && playbackRoom.getCurrentUser() != null) {
            playbackRoom.quitRoom();
        }
        if (playbackRoom != null) {
            playbackRoom.quitRoom();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reporting resumes only while the activity is in the foreground; onPause stops it again.
        if (timeReporter != null && !timeReporter.isRunning()) {
            timeReporter.setRunning(true);
        }
        // The chat helper is started only for module "26", although onPause and onDestroy stop it
        // whenever it exists.
        if (TextUtils.equals(module, "26") && liveHelper != null) {
            liveHelper.start();
        }
        if (watchRecorder != null && !watchRecorder.isRunning())
            watchRecorder.setRunning(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timeReporter != null && timeReporter.isRunning()) {
            timeReporter.setRunning(false);
        }
        if (liveHelper != null) {
            liveHelper.stop();
        }
        if (watchRecorder != null && watchRecorder.isRunning())
            watchRecorder.setRunning(false);
    }

    @Override
    public void onDestroy() {
        // The room is quit first; removing handler messages afterwards stops pending report or
        // init messages from running on a destroyed activity.
        quitPlaybackRoom();
        if (liveHelper != null) {
            liveHelper.stop();
        }
        if (timeReporter != null) {
            timeReporter.release();
        }
        if (watchRecorder != null) {
            watchRecorder.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pptView != null) {
            pptView.destroy();
        }
        // Disposes the chat subscription created in initChat, so the adapter no longer receives
        // updates.
        LPRxUtils.dispose(chatSubscription);
        super.onDestroy();
    }



    @Override
    public void onBackPressed() {
        if (lockBack) {
            return;
        }
        // The first back press in fullscreen only exits fullscreen; leaving then needs both flags,
        // or the evaluation dialog is shown.
        if (videoPlayer != null && mediaController.isFullscreen()) {
            mediaController.setFullscreen(false);
        } else if (canLeave && canExit) {
            super.onBackPressed();
        } else {
            showEvaluateDialog();
        }
    }
}
