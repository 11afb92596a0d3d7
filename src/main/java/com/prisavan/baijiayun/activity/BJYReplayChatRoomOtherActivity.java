/*
 * Plays back a recorded live class, with its slides and its chat replayed alongside the video. It
 * reads either room credentials or downloaded-file models from the launching Intent, builds a
 * PBRoom playback room and an IBJYVideoPlayer bound to it, and shows the room's slides in a
 * PPTView and its replayed chat in a list. onCreate checks the network unless playback is local,
 * then readIntent must run before initViews, which calls enterRoom or initPlayer before initChat,
 * since initChat needs playbackRoom. The BJYReplayMediaController drives play, pause, seek,
 * fullscreen and panel swaps through listener callbacks that move pptView and playerView among
 * three containers. A heartbeat tracker, WeChat sharing and a customer-service entry share the
 * screen, and onDestroy tears down the room, timers and subscription.
 */
package com.prisavan.baijiayun.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.baijiayun.activity.BJYReplayChatRoomActivity.ReplayChatAdapter;

import emoji.ChatTips;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.DownloadModel;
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
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.view.BJYReplayMediaController;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.emojiUtil.EmojiconTextView;
import app.util.NetworkUtil;
import com.prisavan.utils.LiveHeartbeat;
import app.util.LiveChatService;
import app.util.SessionCleaner;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.MyListView;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements the controller's listener interfaces so the controller calls back here for network,
 * panel, scale and lock changes, and LPLaunchListener so the room reports its loading steps and
 * errors here.
 */
public class BJYReplayChatRoomOtherActivity extends BaseActivity implements View.OnClickListener,
        LPLaunchListener, BJYReplayMediaController.NetworkChangeListener,
        BJYReplayMediaController.PptAndVideoListener, BJYReplayMediaController.ScaleChangeListener, BJYReplayMediaController.LockChangeListener {

    /**
     * 消息列表默认滚动到底部。
     */
    public static boolean scrolledToBottom = true;
    /**
     * 播放器
     */
    private IBJYVideoPlayer videoPlayer;
    /**
     * Custom controller view owning the play/pause image, seek bar, time labels and fullscreen
     * state; initViews wires its widgets to this activity and initPlayer hands it the player.
     */
    private BJYReplayMediaController mediaController;

    /**
     * 视频渲染view
     */
    private BJYPlayerView playerView;
    /**
     * ppt渲染view
     */
    public PPTView pptView;

    /**
     * Numeric ids parsed in enterRoom from string extras; initPlayer and recreatePlaybackRoom pass
     * them with token to create an online playback room.
     */
    private long roomId;
    private long sessionId;
    private String token;

    /**
     * 布局
     */
    private FrameLayout pptContainer;
    private FrameLayout videoContainer;
    private FrameLayout fullscreenContainer;
    private RelativeLayout titleLayout;
    private View topLayout, bottomLayout, statusView;
    /**
     * locked is written only by onNetworkChanged; pendingRoomReload makes the next
     * resume-from-pause rebuild playbackRoom through recreatePlaybackRoom, after which it is
     * reset.
     */
    private boolean locked, pendingRoomReload = false;
    private String roomToken;
    private String title; //视频标题
    /**
     * seeking turns true when the user starts dragging the seek bar; seekProgress keeps the last
     * progress sent to the player, in the same unit as the positions from onPlayingTimeChange.
     */
    public boolean seeking = false;
    int seekProgress;

    /**
     * 课程模块
     */
    private String module;
    //课程ID
    private String courseId;
    private String liveId;
    private String courseName;
    /**
     * statsTracker is created only for online playback in initPlayer and runs heartbeatTask;
     * replayTimer is guarded by null checks, started on resume only for module "26" and stopped on
     * pause and destroy.
     */
    private LiveHeartbeat statsTracker;
    private LiveChatService replayTimer;
    /**
     * Course handed to the heartbeat tracker; readIntent builds it from courseId or falls back to
     * the app-wide selected course.
     */
    private HomeSelectCourse.CourseListBean course;
    private EmojiconTextView emptyView;
    /**
     * Share thumbnail filled asynchronously by loadShareThumb; it stays null while the request is
     * pending or after it fails, and shareToWeChat then uses the app icon.
     */
    private Bitmap thumbBitmap;
    /**
     * Set only by the exit dialog's confirm button, so the following onBackPressed call reaches
     * super instead of asking again.
     */
    private boolean exitConfirmed = false;
    private String channelNumber;
    private JSONObject params = null;
    /**
     * chatEnabled is updated from handler message 4886; videoVisible turns true when the small
     * video panel is laid out again and false on the close button.
     */
    private boolean chatEnabled = true;
    public boolean videoVisible = true;

    private long elapsedTime = 0;
    //localPlayback: 是否本地播放
    private boolean pptMain = true, roomReady = false, launchPending = true, localPlayback = false, inputLocked = false;
    private String bjyRoomId;

    /**
     * 聊天
     */
    private MyListView chatList;
    /**
     * Passed to enterRoom, which parses it with Long.parseLong, so it must stay a decimal number.
     */
    private String defaultSessionId = "0";
    /**
     * Chat data-change subscription made in initChat; disposed in onDestroy so the adapter is not
     * refreshed after the activity is gone.
     */
    private Disposable chatSubscription;
    /**
     * Returns true when connected; otherwise shows a dialog whose confirm opens system Settings
     * and whose cancel finishes the activity, and returns false so onCreate skips all setup.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isConnected(this)) {
            showDialogWithTwoButtons(
                    getString(R.string.app_alert),
                    getString(R.string.app_no_network),
                    getString(R.string.app_confirm),
                    new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int whichButton, View view) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    },
                    getString(R.string.app_cancel),
                    new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int whichButton, View view) {
                            finish();
                        }
                    });
            return false;
        } else {
            return true;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole replay.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_appointment_live_second);

        // Both SDK globals are set before any room is built, since the room is created later from
        // initViews; the default bitmap height is made equal to the width.
        LiveSDK.customEnvironmentPrefix = getString(R.string.BJYhost);
        LPConstants.DEFAULT_BITMAP_HEIGHT = LPConstants.DEFAULT_BITMAP_WIDTH;

        // Local playback skips the network check, the network listener and the loading dialog, and
        // builds the room from downloaded models instead of ids.
        localPlayback = getIntent().getBooleanExtra("BJYislocal", false);

        // Replaces the brand name in the list tip according to which brand variant MainActivity
        // reports; the first matching check wins, and otherwise the layout text is kept.
        if (MainActivity.isSecondBrand()) {
            TextView tv = (TextView) findViewById(R.id.id_tv_list_tip);
            tv.setText(tv.getText().toString().replace("应用甲", "应用乙"));
        } else if (MainActivity.isThirdBrand()) {
            TextView tv = (TextView) findViewById(R.id.id_tv_list_tip);
            tv.setText(tv.getText().toString().replace("应用甲", "应用丙"));
        } else if (MainActivity.isFourthBrand()) {
            TextView tv = (TextView) findViewById(R.id.id_tv_list_tip);
            tv.setText(tv.getText().toString().replace("应用甲", "应用丁"));
        }

        // Without a network only the dialog from checkNetwork appears; readIntent and initViews
        // don't run, so fields such as mediaController and playbackRoom stay null.
        if (!localPlayback) {
            if (checkNetwork()) {// 必须有网络连接
                this.readIntent(this.getIntent());
                this.initViews();
            }
        } else {
            this.readIntent(this.getIntent());
            this.initViews();
        }
    }

    /******************** 初始化操作 ********************/


    private void readIntent(Intent intent) {
        // The first extras come from the intent argument and the rest from getIntent(); onCreate
        // passes getIntent(), so both read the same Intent.
        courseId = intent.getStringExtra("courseId");
        courseName = intent.getStringExtra("courseName");
        channelNumber = intent.getStringExtra("channelnumber");
        module = intent.getStringExtra("module");
        liveId = intent.getStringExtra("liveId");
        title = getIntent().getStringExtra("title");

        bjyRoomId = getIntent().getStringExtra("bjyroomid");
        roomToken = getIntent().getStringExtra("bjytoken");
        // The thumbnail download starts only for a non-empty URL.
        String pathurl = getIntent().getStringExtra("share_thum_img_mini");
        if(pathurl!=null&&!pathurl.isEmpty())
            loadShareThumb(pathurl);
        // An empty courseId takes the course from App's selected course; otherwise a new bean is
        // built and titled with courseName, or with the fixed chat-room title when that is empty.
        if (TextUtils.isEmpty(courseId)) {
            this.course = App.getAppInstance().selectedCourse;
        } else {
            this.course = new HomeSelectCourse.CourseListBean();
            course.setId(courseId);
            if (TextUtils.isEmpty(courseName)) {
                course.setTitle("聊天室");
            } else {
                course.setTitle(courseName);
            }
        }
    }

    /**
     * Fetches the URL through the shared Volley queue as an ARGB_8888 bitmap of at most 500 by 500
     * and stores it in thumbBitmap; errors are ignored and leave the field unchanged.
     */
    public void loadShareThumb(String pathurl){
        ImageRequest request = new ImageRequest(pathurl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        setThumb(bitmap);
                    }

                    public void setThumb(Bitmap bitmap){
                        thumbBitmap = bitmap;
                    }
                }, 500, 500, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        App.requestQueue.add(request);

    }

    /**
     * 初始化所有布局
     */
    private void initViews() {
        // Must run after readIntent, because title, bjyRoomId and roomToken feed the controller
        // and the room.
        mediaController = (BJYReplayMediaController) findViewById(R.id.videocontroller_replay);
        statusView = findViewById(R.id.appstatus);
        topLayout = findViewById(R.id.toplayout);
        mediaController.setParentLayout(topLayout);
        mediaController.setOnPPPTandVideoListener(this);
        if (!localPlayback) {
            mediaController.setNetWorkChangeListener(this);
        }
        mediaController.setOnScaleChangeListener(this);
        mediaController.setOnLockChangeListener(this);
        mediaController.setTitle(title);
        mediaController.setVodId(bjyRoomId);
        mediaController.setLocal(true);

        titleLayout = findViewById(R.id.id_tv_title);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        pptContainer = findViewById(R.id.pptframelayout);
        fullscreenContainer = findViewById(R.id.fullscreenframelayout);
        videoContainer = findViewById(R.id.videoframelayout);
        bottomLayout = findViewById(R.id.bottomlayout);
        chatList = findViewById(R.id.id_chat_container);

        findViewById(R.id.id_tv_change_window).setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);

        // 启动播放器
        if (!localPlayback) {
            // Online playback needs both the room id and the token; if either is empty only a
            // toast is shown, no room or player is created, and initChat then does nothing because
            // playbackRoom is null.
            if (!TextUtils.isEmpty(bjyRoomId) && !TextUtils.isEmpty(roomToken)) {
                enterRoom(bjyRoomId, roomToken, defaultSessionId, true);
            } else {
                CustomToast.makeText(this, "视频剪辑中，稍后再试!", Toast.LENGTH_LONG).show();
            }
        } else {
            initPlayer();
        }
        // Sizes the top area from the screen width and the 320:180 ratio in videoWidth and
        // videoHeight.
        adjustTopLayoutHeight();
        // 初始化聊天列表
        emptyView = findViewById(R.id.listView_act_chat_room_emtpy);
        // Appends the emoji at index 5 of ChatTips.items to the empty-list text.
        emptyView.setText("聊天室暂无消息"+ ChatTips.items[5].getEmoji());
        chatList.setEmptyView(emptyView);
        // Runs after the room is created above, so the chat adapter can be bound to playbackRoom.
        this.initChat();


        mediaController.pauseResumeImage.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                // playState 0 means playing and 1 paused: a tap while playing pauses, and a tap
                // while paused resumes and, if pendingRoomReload is set, builds a new playbackRoom
                // and clears the flag.
                if (mediaController.playState == 0) {
                    pause();
                    mediaController.playState = 1;
                } else if (mediaController.playState == 1) {
                    play();
                    mediaController.playState = 0;
                    if (pendingRoomReload) {
                        recreatePlaybackRoom();
                        pendingRoomReload = false;
                    }
                }
            }
        });

        mediaController.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release of a drag seeks the player; onProgressChanged does nothing, so
                // the position changes once, when the finger lifts.
                if (videoPlayer != null) {
                    seekProgress = seekBar.getProgress();
                    videoPlayer.seek(seekBar.getProgress());
                }
            }
        });

        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Example: rows 10 to 19 visible out of 20 gives 10 + 10 == 20, so the list is at the
            // bottom; an empty list (total 0) counts as not at the bottom.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //判断是否滚到底部
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    scrolledToBottom = true;
                } else {
                    scrolledToBottom = false;
                }
            }
        });
        // Hides the bottom bar and registers the same click listener on the window switch again.
        View view = this.findViewById(R.id.id_ll_bottom);
        view.setVisibility(View.GONE);
        findViewById(R.id.id_tv_change_window).setOnClickListener(this);
    }

    private void initPlayer() {
        // Falls back to a fixed token string when none is set; for local playback enterRoom never
        // runs, so the fallback is always taken there.
        if (TextUtils.isEmpty(token)) {
            token = "test12345678";
        }
        // Local mode deserialises the downloaded video and signal models from JSON extras with
        // Gson; online mode uses roomId, sessionId and token from enterRoom.
        if (localPlayback) {
            final DownloadModel videoModel = new Gson().fromJson(getIntent().getStringExtra("videoDownloadModel"), DownloadModel.class);
            final DownloadModel signalModel = new Gson().fromJson(getIntent().getStringExtra("signalDownloadModel"), DownloadModel.class);
            playbackRoom = BJYPlayerSDK.newPlayBackRoom(this, videoModel, signalModel);
        } else {
            playbackRoom = BJYPlayerSDK.newPlayBackRoom(this, roomId, sessionId, token);
        }
        BJLog.e("Enter", "enter room " + System.currentTimeMillis());
        // Preferred definitions are listed from highest to lowest, and the activity's lifecycle is
        // passed to the builder.
        videoPlayer = new VideoPlayerFactory.Builder()
                .setSupportLooping(false)
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(true)
                .setContext(this)
                .setPreferredDefinitions(new ArrayList<VideoDefinition>() {
                    {
                        add(VideoDefinition._1080P);
                        add(VideoDefinition._720P);
                        add(VideoDefinition.SHD);
                        add(VideoDefinition.HD);
                        add(VideoDefinition.SD);
                    }
                })
                .setLifecycle(getLifecycle())
                .build();
        videoPlayer.addOnPlayingTimeChangeListener(new OnPlayingTimeChangeListener() {
            @Override
            public void onPlayingTimeChange(int position, int duration) {
                // The callback gives seconds; the controller keeps position and duration in
                // milliseconds while the bar and labels use seconds. Example: position 75 and
                // duration 3725 give 75000 and 3725000 ms, bar 75 of 3725, and labels 00:01:15 and
                // 01:02:05.
                mediaController.position = position * 1000;
                mediaController.duration = duration * 1000;
                mediaController.progressBar.setMax(duration);
                mediaController.progressBar.setProgress(position);
                mediaController.nowTimeText.setText(formatTime(position));
                mediaController.allTimeText.setText(formatTime(duration));
            }
        });
        videoPlayer.addOnPlayerStatusChangeListener(new OnPlayerStatusChangeListener() {
            @Override
            public void onStatusChange(PlayerStatus status) {
                // Only playback completion is handled: the controls are hidden and the replay tip
                // is shown; every other status is ignored.
                switch (status) {
                    case STATE_PLAYBACK_COMPLETED:
                        //播放结束
                        mediaController.controllerLayout.setVisibility(View.GONE);
                        mediaController.showReplayTip(View.VISIBLE);
                    default:
                        break;
                }
            }
        });
        // The player is bound to the room and handed to the controller before enterRoom starts
        // loading, whose progress then arrives in onLaunchSteps.
        playbackRoom.bindPlayer(videoPlayer);
        mediaController.setPlayer(videoPlayer);
        playbackRoom.enterRoom(this);
        // The heartbeat tracker is created once and only online; it runs heartbeatTask, and
        // onResume and onPause switch it on and off.
        if (!localPlayback) {
            if (videoPlayer != null && statsTracker == null) {
                statsTracker = new LiveHeartbeat(this);
                statsTracker.setAction("watchvod");
                statsTracker.setCourse(course);
                statsTracker.setTask(heartbeatTask);
            }
        }
        // A new PPTView attached to the room goes into pptContainer, and the layout's player view
        // is bound to the player and moved into videoContainer, the same layout
        // onPanelStateChanged builds for pptPanel true without fullscreen.
        pptView = new PPTView(context);
        pptView.setBackgroundColor(getResources().getColor(R.color.white));
        pptView.attachRoom(playbackRoom);
        pptContainer.addView(pptView);

        playerView = (BJYPlayerView) findViewById(R.id.playerView);
        playerView.setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT);
        videoPlayer.bindPlayerView(playerView);
        playerView.setRenderType(1);
        videoContainer.removeAllViews();
        videoContainer.addView(playerView);

    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds, e.g. 3725 gives 01:02:05; hours
     * have no upper limit, so 360000 gives 100:00:00.
     */
    private String formatTime(int duration) {
        int hour = duration / 3600;
        duration = duration % 3600;
        return String.format("%02d", hour) + ":" + String.format("%02d", duration / 60) + ":" + String.format("%02d", duration % 60);
    }

    private void initChat() {
        // Does nothing when no room exists; otherwise each chat data change redraws the whole list
        // on the main thread, and the list starts at position getMessageCount, just past the last
        // row.
        if (playbackRoom != null) {
            final ReplayChatAdapter adapter = new ReplayChatAdapter(context, playbackRoom);
            chatList.setAdapter(adapter);
            //observe chatVM
            chatSubscription = playbackRoom.getChatVM().getObservableOfNotifyDataChange().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((Consumer<List<IMessageModel>>) o -> refreshChat(adapter, o));
            chatList.setSelection(playbackRoom.getChatVM().getMessageCount());
        }
    }

    /**
     * The new message list is not read; the adapter is only told that its data changed.
     */
    private static void refreshChat(ReplayChatAdapter adapter, List o) throws Exception {
        adapter.notifyDataSetChanged();

    }

    /**
     * All three containers are cleared first because a view can have only one parent. pptPanel
     * decides whether the slides (true) or the video (false) occupy pptContainer; the other view
     * goes into the fullscreen container, now shown, when fullscreen is set, and into
     * videoContainer otherwise.
     */
    @Override
    public void onPanelStateChanged(boolean pptPanel, boolean fullscreen) {
        pptMain = pptPanel;
        fullscreenContainer.removeAllViews();
        pptContainer.removeAllViews();
        videoContainer.removeAllViews();
        if (pptPanel) {
            if (fullscreen) {
                pptContainer.addView(pptView);
                fullscreenContainer.addView(playerView);
                fullscreenContainer.setVisibility(View.VISIBLE);
            } else {
                pptContainer.addView(pptView);
                videoContainer.addView(playerView);
                // Only this branch marks the video as visible again.
                videoVisible = true;
                fullscreenContainer.setVisibility(View.GONE);
            }
        } else {
            if (fullscreen) {
                fullscreenContainer.addView(pptView);
                pptContainer.addView(playerView);
                fullscreenContainer.setVisibility(View.VISIBLE);
            } else {
                videoContainer.addView(pptView);
                pptContainer.addView(playerView);
                fullscreenContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * ppt和视频比例尺切换时调用
     *
     * @param isFullscreen ppt和视频全屏切换
     * @param isPPT        ppt放大缩小
     */
    @Override
    public void onScaleChanged(boolean isFullscreen, boolean isPPT) {
        pptMain = isPPT;
        // The same view shuffle as onPanelStateChanged; in addition, entering fullscreen hides the
        // bottom layout, status view and title bar, and leaving it shows them again.
        fullscreenContainer.removeAllViews();
        pptContainer.removeAllViews();
        videoContainer.removeAllViews();
        if (isFullscreen) {// 全屏
            if (isPPT) {
                pptContainer.addView(pptView);
                fullscreenContainer.addView(playerView);
            } else {
                fullscreenContainer.addView(pptView);
                pptContainer.addView(playerView);
            }
            fullscreenContainer.setVisibility(View.VISIBLE);
            //其他view隐藏
            bottomLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {// 非全屏
            if (isPPT) {
                pptContainer.addView(pptView);
                videoContainer.addView(playerView);
            } else {
                videoContainer.addView(pptView);
                pptContainer.addView(playerView);
            }
            fullscreenContainer.setVisibility(View.GONE);
            //其他view显示
            bottomLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 弹框确认外部退出
     */
    private void confirmExit() {
        // Confirm sets exitConfirmed and calls onBackPressed again so the press reaches super; the
        // cancel button is given no listener.
        String message = "是否退出直播回放？";
        String cancelMessage = "取消";
        String confirmMessage = "退出";
        showDialogWithTwoButtons("提示", message, confirmMessage, new CommonDialog.ButtonClickListener() {

            @Override
            public void onButtonClick(int whichButton, View view) {
                exitConfirmed = true;
                onBackPressed();
            }
        }, cancelMessage, null);
    }

    private void adjustTopLayoutHeight() {
        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1080-pixel-wide screen gives 1080 * 180 / 320 = 607 pixels, since integer
        // division drops the .5.
        layoutParams.height = dm.widthPixels * videoHeight / videoWidth;
        topLayout.setLayoutParams(layoutParams);
    }

    /**
     * Aspect ratio read only by adjustTopLayoutHeight; as instance fields they are set before
     * onCreate runs, even though they are declared below their first use.
     */
    private int videoWidth = 320, videoHeight = 180;
    /******************** 回放SDK操作 ********************/
    private void recreatePlaybackRoom() {
        // Rebuilds only the room object, from the same local models or online ids that initPlayer
        // uses.
        if (localPlayback) {
            final DownloadModel videoModel = new Gson().fromJson(getIntent().getStringExtra("videoDownloadModel"), DownloadModel.class);
            final DownloadModel signalModel = new Gson().fromJson(getIntent().getStringExtra("signalDownloadModel"), DownloadModel.class);
            playbackRoom = BJYPlayerSDK.newPlayBackRoom(this, videoModel, signalModel);
        } else {
            playbackRoom = BJYPlayerSDK.newPlayBackRoom(this, roomId, sessionId, token);
        }
    }

    /**
     * Current playback room: set by initPlayer and recreatePlaybackRoom, quit by enterRoom before
     * it is replaced and by releaseRoom on destroy, and null until created, which initChat checks.
     */
    private PBRoom playbackRoom;

    @Override
    public void onLaunchSuccess(PBRoom playBackRoom) {

    }

    @Override
    public void onLaunchSteps(int step, int totalSteps) {
        // launchPending limits the loading dialog to the first launch, and local playback never
        // shows it. Steps 1 to 3 show the dialog; any other step clears the flag and hides the
        // dialog, after which every later call returns at once.
        if (!launchPending) {
            return;
        }
        if (localPlayback) return;
        switch (step) {
            case 1:
                showLoading("正在加载视频", true);
                break;
            case 2:
                showLoading("正在加载视频", true);
                break;
            case 3:
                showLoading("正在加载视频", true);
                break;
            default:
                launchPending = false;
                dismissLoading();
                break;
        }
    }

    @Override
    public void onLaunchError(LPError error) {
        // Any launch error shows a one-button alert that finishes the activity.
        showAlert("进入直播回放失败，\n请退出重新尝试进入", new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int whichButton, View view) {
                finish();
            }
        });
    }

    /**
     * Quits any existing room, then parses id and session as longs; a non-numeric value throws
     * NumberFormatException here, outside the try, while exceptions inside initPlayer are caught
     * and only printed.
     */
    public void enterRoom(String id, String token, String session, boolean autoPlay) {
        if (playbackRoom != null) {
            playbackRoom.quitRoom();
        }
        roomId = Long.parseLong(id);
        sessionId = Long.parseLong(session);
        this.token = token;
        try {
            initPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复播放
     */
    public void play() {
        if (videoPlayer != null) {
            // Starts playback and swaps the icon only when not already playing; pause has no such
            // check.
            if (!videoPlayer.isPlaying()) {
                videoPlayer.play();
                mediaController.pauseResumeImage.setImageResource(R.drawable.zhanshi_icon_pause);
            }
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (videoPlayer != null) {
            videoPlayer.pause();
            mediaController.pauseResumeImage.setImageResource(R.mipmap.zhanshi_icon_play);
        }
    }

    @Override
    public void onClick(View v) {
        // image_back finishes directly, without the confirmation that onBackPressed asks for;
        // close_baijiayun_video only clears videoVisible and moves no view.
        switch (v.getId()) {
            case R.id.image_back:
                this.finish();
                break;
            case R.id.btn_referm:
                openCustomerService();
                break;
            case R.id.id_tv_Invite_Friends:
                // 微信分享
                shareToWeChat();
                break;
            case R.id.id_tv_change_window:
                mediaController.toggleVideoView();
                break;
            case R.id.text_act_chat_room:
                CustomToast.makeText(context, "回放课程不支持留言", Toast.LENGTH_SHORT).show();
                break;
            case R.id.close_baijiayun_video:
                videoVisible = false;

                break;
        }
    }
    public void shareToWeChat() {//微信分享
        if (!isWeChatInstalled()) {
            CustomToast.makeText(context, "安装微信可分享", Toast.LENGTH_LONG).show();
            return;
        }
        // The link is the share host plus liveId. An empty title sends it through attachImage;
        // otherwise it goes as a web page with a 200 by 200 thumbnail, taken from the lightened
        // share image or from the app icon if none was loaded.
        String url = "http://share.example/ow/" + liveId;
        WXMediaMessage msg;
        if (TextUtils.isEmpty(title)) {
            msg = new WXMediaMessage();
            attachImage(msg, url);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            msg = new WXMediaMessage(webpage);
            if (thumbBitmap != null) {
                Bitmap thumb = Bitmap.createScaledBitmap(lightenBitmap(thumbBitmap), 200, 200, true);
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        msg.title = title;
        msg.description = "";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes each request's transaction string distinct; the message is sent
        // to a single chat session.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    private void attachImage(WXMediaMessage msg, String url) {
        // Treats url as a local file path. If it can't be opened or decoded, the message gets a
        // web page object with the same url; otherwise the image itself is sent with a 150 by 150
        // thumbnail, and the decoded bitmap is recycled afterwards.
        Bitmap in = null;
        try {
            in = BitmapFactory.decodeStream(new FileInputStream(url));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (in == null) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg.mediaObject = webpage;
            return;
        }
        msg.mediaObject = new WXImageObject(in);

        Bitmap thumb = Bitmap.createScaledBitmap(in, 150, 150, true);
        msg.setThumbImage(thumb);
        in.recycle();
    }

    /**
     * Composites each pixel over white so that transparency turns into lightness. Every pixel is
     * read with getPixel, row by row, into a w*h array, and a new opaque bitmap is returned; null
     * input returns null.
     */
    public Bitmap lightenBitmap(Bitmap in) {// 提高图片亮度
        if (in == null) return null;
        int w = in.getWidth();
        int h = in.getHeight();
        int[] pix = new int[w * h];

        int i = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                pix[i] = lightenPixel(in.getPixel(x, y));
                ++i;
            }
        }
        return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
    }

    private int lightenPixel(int previous) {
        int o_a = Color.alpha(previous);
        int o_r = Color.red(previous);
        int o_g = Color.green(previous);
        int o_b = Color.blue(previous);

        int r = blend(o_r, o_a);
        int g = blend(o_g, o_a);
        int b = blend(o_b, o_a);

        return Color.rgb(r, g, b);
    }

    private int blend(int origin, int alpha) {
        // Alpha blend over white: origin*alpha/255 plus the white share 255-alpha. Example: red
        // 100 at alpha 128 gives 100*128/255 = 50, plus 127, so 177; alpha 255 keeps 100 and alpha
        // 0 gives 255.
        int result = origin * alpha / 255 + 255 - alpha;
        return (result > 255) ? 255 : result;
    }

    /**
     * Creates and registers a new API object on each call only to ask whether WeChat is installed;
     * shareToWeChat sends through wxApi, not through this object.
     */
    private boolean isWeChatInstalled() {
        IWXAPI api;
        // IWXAPI 是第三方app和微信通信的openapi接口
        api = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        api.registerApp(wxAppId);
        return api.isWXAppInstalled();
    }


    /**
     * 打开客服
     */
    private void openCustomerService() {
        // Builds default visitor info from the logged-in account (uid, nickname, and username as
        // the phone field) and opens the Udesk chat keyed by that uid.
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
    public void onLockChanged(boolean locked) {
        inputLocked = locked;
    }

    @Override
    public void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        // Code 1000 shows msg.obj as a toast and then calls App.finishAllActivities and
        // SessionCleaner.clear. Code 4886 unboxes msg.obj into chatEnabled, so anything but a
        // Boolean throws. Any other code runs the same two cleanup calls without a toast.
        switch (msg.what) {
            case 1000:
                showToast(String.valueOf(msg.obj));
                App.finishAllActivities();
                SessionCleaner.clear();
                break;
            case 4886:
                chatEnabled = (Boolean) msg.obj;
                break;
            default:
                App.finishAllActivities();
                SessionCleaner.clear();
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onNetworkChanged(boolean isOnline) {
        this.locked = isOnline;
    }

    private void releaseRoom() {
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
        // Resumes the heartbeat only if it exists and is stopped; replayTimer restarts only for
        // module "26", while onPause stops it for any module.
        if (statsTracker != null) {
            if (!statsTracker.isRunning()) {
                statsTracker.setRunning(true);
            }
        }
        if (TextUtils.equals(module, "26")) {
            if (replayTimer != null) {
                replayTimer.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();


        if (statsTracker != null && statsTracker.isRunning()) {
            statsTracker.setRunning(false);
        }

        if (replayTimer != null) {
            replayTimer.stop();
        }
    }

    @Override
    public void onDestroy() {
        // Quits the room first, then stops the timer and releases the tracker, drops pending
        // handler callbacks and messages so none run after destroy, destroys the PPT view and
        // disposes the chat subscription before calling super.
        releaseRoom();
        if (replayTimer != null) {
            replayTimer.stop();
        }
        if (statsTracker != null) {
            statsTracker.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pptView != null) {
            pptView.destroy();
        }
        LPRxUtils.dispose(chatSubscription);
        super.onDestroy();
    }

    /**
     * Heartbeat body run by statsTracker; it skips reporting when the Intent carried no channel
     * number, and otherwise reports the channel, a fixed code and the course id.
     */
    private TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(channelNumber)) {
                return;
            }
            statsTracker.report(channelNumber, "463", courseId);
        }
    };

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while the controller's lock is on. In fullscreen, back only
        // leaves fullscreen; otherwise the first press asks for confirmation, and only a confirmed
        // press closes the activity.
        if (inputLocked) return;
        if (videoPlayer != null && mediaController.isFullscreen()) {
            mediaController.setFullscreen(false);
        } else {
            if (exitConfirmed) {
                super.onBackPressed();
            } else {
                confirmExit();
            }
        }
    }
}
