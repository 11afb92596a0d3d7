/*
 * Runs a live-class screen that pairs a live-SDK room showing slides and video with an IM group
 * chat and a handouts tab. Startup is a chain of callbacks: onCreate reads the intent and start
 * time, fetchNickname and fetchSign obtain a display name and a server-issued sign, and then
 * loginChatRoom logs into the IM service while initViews builds the UI and posts handler message
 * 0. Message 0 drives checkLiveState, which either ticks a one-second countdown or enters the live
 * room, after which observers place the slide and video fragments once a user with type code 1
 * appears. History and incoming IM messages become Chatlog rows in ChatAdapter, while sendMessage
 * posts text to the server and appends it locally. Layout flags such as isPptLayout, isFullscreen
 * and speakerState are shared by every room-binding method and rewritten whenever the room is
 * switched.
 */
package com.prisavan.baijiayun.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baijiahulian.livecore.LiveSDK;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.context.LiveRoom;
import com.baijiahulian.livecore.context.OnLiveRoomListener;
import com.baijiahulian.livecore.launch.LPLaunchListener;
import com.baijiahulian.livecore.models.imodels.ILoginConflictModel;
import com.baijiahulian.livecore.models.imodels.IMediaModel;
import com.baijiahulian.livecore.ppt.LPPPTFragment;
import com.baijiahulian.livecore.utils.LPErrorPrintSubscriber;
import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.LiveEvaluationActivity;
import com.prisavan.activities.ModifyNicknameActivity;
import com.prisavan.baijiayun.fragment.BaiJiaYunLiveVideoFragment;
import com.prisavan.baijiayun.view.BaiJiaYunLiveMediaController;
import com.prisavan.baijiayun.view.LiveActivityHolder;
import com.prisavan.bean.Chatlog;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.loginandregister.ShortMessageLoginActivity;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMProfileSystemElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;

import adapter.ChatAdapter;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import emoji.ChatTips;

import app.util.NetworkChangeReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import app.util.CameraToggle;
import app.util.LivePlayHelper;
import app.util.LogUtil2;
import app.util.LiveChatService;
import app.util.NetworkUtil;
import app.util.SessionCleaner;
import app.util.VolleyHttpUtil;

/**
 * Serves as the listener for launch and room events, the media controller's layout and share
 * callbacks, incoming IM messages and network changes, so every one of those callbacks reads and
 * writes the fields below on this single instance.
 */
public class BaiJiaYunLiveChatRoomActivity extends BaseActivity
        implements View.OnClickListener, OnLiveRoomListener,
        LPLaunchListener,
        BaiJiaYunLiveMediaController.OnPPTVideoSwitchListener,
        BaiJiaYunLiveMediaController.OnScaleChangeListener,
        BaiJiaYunLiveMediaController.ShareInfoProvider,
        TIMMessageListener,
        NetworkChangeReceiver.NetworkListener {

    /**
     * Taken from the "liveParameters" extra in onCreate; readIntentParams, parseStartTime,
     * initViews and the chat setup all expect it to be present, and checkLiveState is the only
     * reader that returns early on null.
     */
    private LiveParametersV2 liveParameters;

    /**
     * Holds the room id and bjy uid sent to fetchSign, enterRoom and sendMessage;
     * fetchLiveParameters creates it if absent and overwrites both values when the countdown ends.
     */
    private LiveParametersV2.ParametersBean parameters;
    /**
     * Read from the "channelnumber" extra; it feeds the watch reports, the handouts fragment, the
     * share links, the evaluation screen and the server requests for live parameters and chat
     * logs.
     */
    private String channelNumber;
    private String courseId;
    private String courseName;
    private HomeSelectCourse.CourseListBean course;
    private String liveTitle;
    /**
     * Starts as the course-ware value from liveParameters; fetchLiveParameters first blanks it and
     * then replaces it with the server's "kejian" value, and the handouts tab passes it on as
     * "kejianurl".
     */
    private String courseware;
    /**
     * From the "module" extra; "25" skips creating liveModuleHelper, and "26" changes both
     * onResume behaviour and the shape of the share info.
     */
    private String module;
    private String nickName;
    /**
     * Stays null until fetchSign succeeds; onError, onNetworkChanged and checkLiveState test it to
     * choose between entering the room directly and fetching a sign first.
     */
    private String sign;
    private boolean isLivePreview;

    /**
     * Null whenever module is "25", which is why every use below is guarded.
     */
    private LiveChatService liveModuleHelper;
    /**
     * Created in onCreate for previews with leaveTask, then replaced in checkLiveState by a fresh
     * instance running enterTask; onPause and onResume toggle its enabled flag and onDestroy stops
     * it.
     */
    private CameraToggle heartbeatHelper;
    /**
     * Registered in initialize with this activity as its listener and unregistered in
     * releaseLiveClient from onDestroy.
     */
    private NetworkChangeReceiver liveSdkClient;

    private SharedPreferences emojiPrefs;
    private ChatAdapter chatAdapter;
    /**
     * Cached by getConversation2 on first use, keyed by the talk-room id, and shared by history
     * loading and the peer check in onNewMessages.
     */
    private TIMConversation conversation;

    /**
     * Replaced by every launch or switch callback, so quitLiveRoom and the switch handlers act on
     * whichever room was bound last.
     */
    private LiveRoom liveRoom;
    private LPPlayer player;
    /**
     * Only the most recent transaction is kept; each placement routine begins and commits its own
     * before overwriting this field.
     */
    private FragmentTransaction fragmentTransaction;
    private FrameLayout chatRoomFrame;
    private BaiJiaYunLiveVideoFragment videoFragment;
    private LPPPTFragment pptFragment;
    private BaiJiaYunLiveMediaController mediaController;

    private HandOutFragment handOutFragment;

    public View videoLayout;
    private View topLayout;
    private View appStatusView;
    private FrameLayout fullscreenFrame;
    private View bottomLayout;
    private View chatLayout;
    private ListView chatListView;
    private EmojiconTextView emptyView;
    private TextView actChatroomText;
    private TextView chatRoomText;
    private TextView handOutsText;
    public ImageButton closeVideoBtn;
    /**
     * Milliseconds until the start time; a value above 1000 keeps checkLiveState in countdown
     * mode, and startCountdown refreshes it on every tick.
     */
    private long remainingMillis;
    /**
     * Empty until a user with type code 1 is seen; each new BaiJiaYunLiveVideoFragment is built
     * with the id held at that moment.
     */
    private String teacherUserId = "";
    /**
     * Set to 1 once a type-1 user is found and back to 0 when the class ends; the new-media
     * observers ignore further type-1 arrivals while it is 1.
     */
    private int speakerState;
    /**
     * Together with designHeight this fixes a 320:180 (16:9) ratio that adjustVideoHeight applies
     * to the top layout.
     */
    private int designWidth = 320;
    private int designHeight = 180;
    /**
     * Filled by fetchLiveParameters on a non-zero errcode and read by handler message 8 to pick a
     * dialog or a toast.
     */
    private int errorCode;
    private String errorMsg;
    private Date startTime = null;
    /**
     * Counts IM login retries in loginChatRoom; nothing in this class resets it, so the cap of
     * four retries covers the activity's whole lifetime.
     */
    private int tokenRetryCount = 0;
    /**
     * Set by checkLiveState: false while counting down, true once entering begins; onBackPressed
     * and onNetworkChanged only run their live-specific steps when it is true.
     */
    private boolean isLiving = false;
    /**
     * Lets bindLiveRoom call showPptAndVideo at most once per activity, however many speaker
     * events or re-entries follow.
     */
    private int pptInitCount = 0;

    /**
     * Static and public, so it outlives this instance; the list's scroll listener keeps it true
     * only while the last row is visible, and scrollRunnable checks it before jumping.
     */
    public static boolean scrollToBottom = true;
    /**
     * Both this and exitAllowed must be true for a plain back press while live; otherwise back
     * quits the room and opens the evaluation dialog. Handler message 4886 overwrites this flag
     * and the dialog's buttons reset both to true.
     */
    private boolean canExitFlag = true;
    /**
     * Cleared when the close button hides the video layout and set again by setupRoomWithState
     * when the small video frame is restored.
     */
    public boolean isVideoVisible = true;
    private boolean exitAllowed = true;
    /**
     * In showPptAndVideo, true puts slides in pptframelayout and video in videoframelayout, false
     * swaps them; setupRoom flips it on each switch, while the two layout handlers copy it from
     * the controller's arguments.
     */
    private boolean isPptLayout = true;
    private boolean isFullscreen = false;
    /**
     * Set just before opening the chat dialog activity so onPause keeps reporting and the module
     * helper running while this screen is covered.
     */
    public boolean isChatDialogOpen = false;
    /**
     * Timestamp of the last accepted press of the slide/video switch button, used for a one-second
     * debounce.
     */
    private long lastSwitchTime = 0l;

    /**
     * Static list that gains every history and incoming message this screen shows; it is never
     * cleared here, so entries carry over between visits.
     */
    public static List<TIMMessage> chatMessages = new ArrayList<TIMMessage>();

    /**
     * Sent as its numeric type code to the sign request and passed to LiveSDK.enterRoom, so the
     * sign and the room entry use the same role.
     */
    private LPConstants.LPUserType userType = LPConstants.LPUserType.Student;
    private boolean isLaunchOk = false;

    /**
     * Used once the class is live; it reports only when both channelNumber and module are
     * non-empty.
     */
    private TimerTask enterTask = new TimerTask() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(channelNumber) && !TextUtils.isEmpty(module)) {
                heartbeatHelper.reportWatchLive(channelNumber, module);
            }
        }
    };

    /**
     * Handed to the preview heartbeat in onCreate and dropped when checkLiveState swaps in
     * enterTask; it carries the same empty-value guard.
     */
    private TimerTask leaveTask = new TimerTask() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(channelNumber) && !TextUtils.isEmpty(module)) {
                heartbeatHelper.reportLivePreview(channelNumber, module);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown, so playback is not interrupted by
        // the screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_baijiayun_live_chat_room);
        // Publishes this instance through a static field so other classes can reach the running
        // live screen.
        LiveActivityHolder.activity = this;
        // Set here because the live SDK reads the prefix when enterRoom runs later from
        // checkLiveState.
        LiveSDK.customEnvironmentPrefix = getString(R.string.BJYhost);
        liveParameters = (LiveParametersV2) getIntent().getSerializableExtra("liveParameters");
        // With no network the rest of setup is skipped; the activity then waits on the dialog,
        // which either opens the system settings or finishes.
        if(checkNetwork()){
            // Marks the launch as good up front. onLaunchError clears this for code -1, and
            // onNetworkChanged reads it to decide whether to re-enter once the network
            // returns.
            isLaunchOk = true;
            // Must run after liveParameters is read, because it calls getParameters, and before
            // the heartbeat and evaluation calls below, which need the course it sets.
            readIntentParams(getIntent());  //读启动参数
            parseStartTime();
            // Starts the asynchronous chain: nickname, then sign, then IM login and initViews;
            // nothing else in the screen starts until the sign arrives.
            fetchNickname(); //获取用户昵称
            // Preview sessions start reporting with leaveTask now; checkLiveState replaces this
            // helper once the class goes live.
            if (isLivePreview && heartbeatHelper == null) {
                heartbeatHelper = new CameraToggle(this);
                heartbeatHelper.setEnabled(true);
                heartbeatHelper.setCourse(course);
                heartbeatHelper.startReporting(leaveTask);
            }
            initialize();
            LivePlayHelper.checkEvaluation(context, handler, "2", course.getId(), module, channelNumber);
        }

    }



    /**
     * Registers this activity as the network listener; any exception is only printed, leaving the
     * screen running without network-change callbacks.
     */
    private void initialize() {
        try {
            liveSdkClient = new NetworkChangeReceiver(getApplicationContext(),this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseLiveClient() {
        try {
            if (liveSdkClient != null) {
                liveSdkClient.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when a network is available; otherwise it shows the two-button dialog and
     * returns false so onCreate skips the whole launch chain.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showDialogWithTwoButtons(getString(R.string.app_alert),
                    getString(R.string.app_no_network),
                    getString(R.string.app_confirm),
                    new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    }, getString(R.string.app_cancel),
                    new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int which, View view) {

                            finish();
                        }
                    });
            return false;
        } else {
            return true;
        }
    }

    /**
     * Start time has minute precision, for example "2024-01-01 19:30". If parsing fails,
     * startTime stays null and the broadcast is treated as already started.
     */
    private void parseStartTime() {
        try {
            startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(liveParameters.getStarttime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, a start of 19:30 parsed while the clock reads 19:29:00 gives 60000 ms, so
        // the countdown runs; a failed parse gives 0 and the room is entered at once. The format
        // uses the device's default time zone.
        remainingMillis = startTime == null ? 0 : startTime.getTime() - System.currentTimeMillis(); //剩余毫秒
    }

    /**
     * Builds the course object and the text fields from extras and liveParameters; without a
     * "courseId" extra the app-wide current course is used, otherwise a course is made from the id
     * and the given name, with a fixed title when the name is empty.
     */
    private void readIntentParams(Intent intent) {
        isLivePreview = intent.getBooleanExtra("isLivePreview", false);
        parameters = liveParameters.getParameters();
        courseId = intent.getStringExtra("courseId");
        courseName = intent.getStringExtra("courseName");
        if (TextUtils.isEmpty(courseId)) {
            course = App.getAppInstance().currentCourse;
        } else {
            course = new HomeSelectCourse.CourseListBean();
            course.setId(courseId);
            if (TextUtils.isEmpty(courseName)) {
                course.setTitle("直播聊天室");
            } else {
                course.setTitle(courseName);
            }
        }
        courseware = liveParameters.getKejian();
        liveTitle = liveParameters.getTitle();
        module = intent.getStringExtra("module");
        // Every module except "25" gets a LiveChatService bound to this course; the null field for
        // "25" is what the later guards rely on.
        if (!"25".equals(module)) {
            liveModuleHelper = new LiveChatService(this, module, course);
            liveModuleHelper.setCourse(course);
        }
        channelNumber = intent.getStringExtra("channelnumber");
    }


    /**
     * Views are looked up here rather than in onCreate, and this runs only after a successful sign
     * response, so mediaController, chatListView and the other view fields stay null until then.
     */
    private void initViews() {
        appStatusView = findViewById(R.id.appstatus);
        topLayout = findViewById(R.id.toplayout);
        chatLayout = findViewById(R.id.show_chat_layout);
        fullscreenFrame = findViewById(R.id.fullscreenframelayout);
        bottomLayout = findViewById(R.id.bottomlayout);
        videoLayout = findViewById(R.id.baijiayun_video_layout);
        closeVideoBtn = findViewById(R.id.close_baijiayun_video);
        chatListView = findViewById(R.id.listview);
        chatRoomText = findViewById(R.id.text_chatroom);
        handOutsText = findViewById(R.id.text_handouts);
        chatRoomFrame = findViewById(R.id.chatroom_frame);

        handOutsText.setOnClickListener(this);
        chatRoomText.setOnClickListener(this);
        findViewById(R.id.btn_referm).setOnClickListener(this);
        closeVideoBtn.setOnClickListener(this);
        actChatroomText = findViewById(R.id.text_act_chat_room);
        actChatroomText.setOnClickListener(this);

        mediaController = (BaiJiaYunLiveMediaController) findViewById(R.id.videocontroller);
        mediaController.setVideoCover(liveParameters.getKejiancover());
        // Depends on topLayout having been found above.
        adjustVideoHeight();

        // Message 0 reaches checkLiveState, which uses mediaController, so this must come after
        // the controller is looked up.
        handler.sendEmptyMessage(0); //启动直播间状态检查

        emptyView = findViewById(R.id.listView_act_chat_room_emtpy);
        emptyView.setText("聊天室暂无消息" + ChatTips.items[5].getEmoji());
        // The list shows emptyView whenever the adapter has no rows.
        chatListView.setEmptyView(emptyView);
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible 10 plus 5 visible equals a total of 15, so the user
                // is at the bottom and new messages will auto-scroll; an empty list counts as not
                // at the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    scrollToBottom = true;
                } else {
                    scrollToBottom = false;
                }
            }
        });

        findViewById(R.id.changepptvideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses within one second of the last accepted one are dropped; accepted at 5000
                // ms, a press at 5800 ms is ignored and one at 6100 ms is accepted.
                if (System.currentTimeMillis() - lastSwitchTime > 1000) {
                    lastSwitchTime = System.currentTimeMillis();
                } else {
                    return;
                }
                // The room is rebuilt through switchRoom and setupRoom re-subscribes on the new
                // LiveRoom; a launch error leaves the old room and layout untouched.
                liveRoom.switchRoom(new LPLaunchListener() {
                    @Override
                    public void onLaunchSteps(int step, int totalSteps) {

                    }

                    @Override
                    public void onLaunchSuccess(final LiveRoom liveRoom) {
                        setupRoom(liveRoom);
                    }

                    @Override
                    public void onLaunchError(LPError lpError) {

                    }
                });

            }
        });
    }


    /**
     * 设置房间
     *
     * @param liveRoom
     */

    private void setupRoom(LiveRoom liveRoom) {
        // Rebinds after the switch button: player and room are taken from the new room and fresh
        // subscriptions are made, and the first type-1 user found flips the slide and video
        // frames.
        this.liveRoom = liveRoom;
        player = this.liveRoom.getPlayer();
        // The login-conflict subscription receives events on the main thread but takes no action.
        this.liveRoom.getObservableOfLoginConflict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ILoginConflictModel>() {
                    @Override
                    public void call(ILoginConflictModel model) {
                    }
                });
//监听列表
        class MyObserver extends LPErrorPrintSubscriber<List<IMediaModel>> {
            /**
             * Takes the first user whose type code is 1, builds new video and slide fragments, and
             * swaps their containers: with isPptLayout true the video moves into pptframelayout,
             * the slides into videoframelayout, the close button hides, and isPptLayout becomes
             * false; the else branch reverses all of that.
             */
            @Override
            public void call(List<IMediaModel> mediaModels) {
                if (mediaModels != null) {
                    for (IMediaModel mediaModel : mediaModels) {
                        if (mediaModel.getUser().getType().getType() == 1) {
                            teacherUserId = mediaModel.getUser().getUserId();
                            speakerState = 1;
                            videoFragment = new BaiJiaYunLiveVideoFragment(getApplicationContext(), player, teacherUserId);
                            pptFragment = new LPPPTFragment();
                            pptFragment.setLiveRoom(BaiJiaYunLiveChatRoomActivity.this.liveRoom);
                            pptFragment.setFlingEnable(false);
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            if (isPptLayout) {
                                fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                                fragmentTransaction.replace(R.id.videoframelayout, pptFragment);
                                videoLayout.setVisibility(View.VISIBLE);
                                closeVideoBtn.setVisibility(View.GONE);
                                mediaController.setisclicks(false);
                                isPptLayout = false;
                            } else {
                                fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                                fragmentTransaction.replace(R.id.videoframelayout, videoFragment);
                                closeVideoBtn.setVisibility(View.VISIBLE);
                                mediaController.setisclicks(true);
                                isPptLayout = true;
                            }
                            // commitAllowingStateLoss is used because this runs from an SDK
                            // callback that can arrive after the activity has saved its state,
                            // where a plain commit would throw.
                            fragmentTransaction.commitAllowingStateLoss();
                            // Only the first matching user is used; any later type-1 entries in
                            // the same list are skipped.
                            break;
                        }
                    }
                }
            }
        }
        // Subscribing before requestActiveUsers ensures the reply to that request reaches
        // MyObserver.
        liveRoom.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(new MyObserver());

        liveRoom.getSpeakQueueVM().requestActiveUsers();
//监听进入
        liveRoom.getSpeakQueueVM().getObservableOfMediaNew()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IMediaModel>() {
                    @Override
                    public void call(IMediaModel mediaModel) {
                        // Reacts only to a type-1 user arriving while no speaker is marked, so
                        // repeated arrivals after the first do not rebuild the fragments.
                        if (mediaModel.getUser().getType().getType() == 1 && speakerState != 1) {
                            speakerState = 1;
                            teacherUserId = mediaModel.getUser().getUserId();
                            videoFragment = new BaiJiaYunLiveVideoFragment(getApplicationContext(), player, teacherUserId);
                            pptFragment = new LPPPTFragment();
                            pptFragment.setLiveRoom(BaiJiaYunLiveChatRoomActivity.this.liveRoom);
                            pptFragment.setFlingEnable(false);
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            if (isPptLayout) {
                                fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                                fragmentTransaction.replace(R.id.videoframelayout, pptFragment);
                                videoLayout.setVisibility(View.VISIBLE);
                                closeVideoBtn.setVisibility(View.GONE);
                                mediaController.setisclicks(false);
                                isPptLayout = false;
                            } else {
                                fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                                fragmentTransaction.replace(R.id.videoframelayout, videoFragment);
                                closeVideoBtn.setVisibility(View.VISIBLE);
                                mediaController.setisclicks(true);
                                isPptLayout = true;
                            }
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                });

//监听关闭
        liveRoom.getObservableOfClassEnd().subscribe(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {
                // Clearing speakerState lets a later type-1 arrival rebuild the fragments; the
                // alert's button leaves via onBackPressed.
                speakerState = 0;
                showAlert(
                        "直播已结束",
                        new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                onBackPressed();
                            }
                        }
                );

            }
        });
//监听开始
        liveRoom.getObservableOfClassStart().subscribe(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        });
//老师开始上课
        if (this.liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            // Only when the live SDK reports the current user as a teacher does this screen ask
            // the room to start the class.
            this.liveRoom.requestClassStart();
        }


    }

    private void adjustVideoHeight() {
        ViewGroup.LayoutParams lp = topLayout.getLayoutParams();
        // Height follows the screen width at 180/320; a 1080-pixel-wide screen gives 1080 * 180 /
        // 320 = 607 pixels after integer division.
        lp.height = getResources().getDisplayMetrics().widthPixels * designHeight / designWidth;
        topLayout.setLayoutParams(lp);
    }

    //**********communicate with server **********************//

    private void fetchNickname() {
        Map<String, String> params = new HashMap<String, String>();
        // Only the account uid is sent; the nickname and avatar come back in the response.
        params.put("uid", App.getAccount(context).getUid());
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/live/getnickname_v2", "【直播】聊天室_获取昵称和头像",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only errcode 0 continues the chain; another code, a JSON error or a
                            // network error leaves the screen without a sign, so initViews is not
                            // reached.
                            if (json.optInt("errcode") == 0) {
                                nickName = json.optString("nickName");
                                // An empty nickname offers the edit screen with request code 1,
                                // which onActivityResult handles, or falls back to the account
                                // nickname via useAccountNickname; both paths end in fetchSign.
                                if (TextUtils.isEmpty(nickName)) {
                                    showDialogWithTwoButtons("温馨提示",
                                            "请先设置您的昵称~",
                                            "立即设置",
                                            (which, view) -> BaiJiaYunLiveChatRoomActivity.this.startActivityForResult(new Intent(context, ModifyNicknameActivity.class).putExtra("title", "编辑昵称"), 1),
                                            "取消",
                                            (which, view) -> useAccountNickname());
                                } else {
                                    fetchSign();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    private void fetchSign() {
        Map<String, String> params = new HashMap<String, String>();
        // The room id, user number, name, type code and avatar sent here are the same values
        // enterRoomWithParams later hands to the SDK together with the returned sign.
        params.put("roomId", parameters.getRoom_id());
        params.put("userNumber", parameters.getBjy_uid());
        params.put("userName", nickName);
        params.put("userType", String.valueOf(userType.getType()));
        params.put("userAvatar", App.getAccount(context).getIcon());
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/live/bjySign", "【直播】获取百家云签名token",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("errcode") == 0) {
                                sign = json.optString("sign");
                                // Every successful sign response starts the IM login and re-runs
                                // initViews; onError and onNetworkChanged also call fetchSign when
                                // sign is still null.
                                loginChatRoom();
                                initViews();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    /**
     * Enters with the stored sign and the current parameters; callers check that sign is not null
     * before using this.
     */
    private void enterRoomWithParams() {
        enterRoom(this,
                parameters.getRoom_id(),
                parameters.getBjy_uid(),
                nickName,
                userType,
                sign,
                App.getAccount(context).getIcon());
    }

    @Override
    public void onLaunchSteps(int step, int totalSteps) {
        // Steps 1 to 3 show the loading dialog and any other step dismisses it; for example 2/5
        // shows it and 4/5 hides it.
        if (step == 1 || step == 2 || step == 3) {
            showLoading("正在初始化聊天室", true);
        } else {
            dismissLoading();
        }
        LogUtil2.info(pageName + " onLaunchSteps:", "step:" + step + "/" + totalSteps);
    }

    @Override
    public void onLaunchError(LPError lpError) {
        LogUtil2.error(pageName + " onLaunchError", lpError.getCode() + " " + lpError.getMessage());
        // Only code -1 marks the launch as failed. That lets onNetworkChanged re-enter once
        // the network returns.
        if (lpError.getCode() == -1) {
            isLaunchOk = false;
        }
    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        // The first successful launch is bound through bindLiveRoom; the switch buttons use their
        // own listeners that bind through other routines.
        bindLiveRoom(liveRoom);
    }

    @Override
    public void onError(LPError lpError) {
        LogUtil2.error(pageName + " onError", lpError.getCode() + " " + lpError.getMessage());
        // Only error code -11 triggers a re-entry: the current room is quit and the screen enters
        // again directly, or fetches a sign first if none is stored; other codes are only logged.
        if (lpError.getCode() == -11) {
            if (liveRoom != null) {
                liveRoom.quitRoom();
            }
            if (sign != null) {
                enterRoomWithParams();
            } else {
                fetchSign();
            }
        }
    }

    public void enterRoom(Context context,
                          String roomId,
                          String userNumber,
                          String nickName,
                          LPConstants.LPUserType userType,
                          String sign,
                          String userAvatar) {

        // Long.parseLong throws NumberFormatException if the room id is null or not numeric; this
        // activity is passed as the launch listener so onLaunchSteps, onLaunchSuccess and
        // onLaunchError receive the result.
        liveRoom = LiveSDK.enterRoom(context, Long.parseLong(roomId), userNumber, nickName, userType, userAvatar, sign, (LPLaunchListener) this);
        // Makes onError receive room-level errors such as the -11 re-entry case.
        liveRoom.setOnLiveRoomListener(this);
    }

    @Override
    public void onNetworkChanged(int state) {
        // A state other than -1 means the network is back; a re-entry happens only when the last
        // launch failed with -1 and the class is live.
        if (state != -1) {
            if (!isLaunchOk) {
                if (isLiving) {
                    CustomToast.makeText(context, "网络连接成功，正在重连...", Toast.LENGTH_LONG).show();
                    if (liveRoom != null) {
                        liveRoom.quitRoom();
                    }
                    if (sign != null) {
                        enterRoomWithParams();
                    } else {
                        fetchSign();
                    }
                    // Marked good straight away so further network events do not start another
                    // re-entry while this one is under way.
                    isLaunchOk = true;
                }
            }
        } else {
            // Losing the network only shows a toast; the re-entry waits for the next non -1 state.
            if (isLaunchOk) {
                if (isLiving) {
                    CustomToast.makeText(context, "连接断开，正在重连...", Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @SuppressLint("CheckResult")
    public void bindLiveRoom(LiveRoom liveRoom) {
        // Binds the first launched room: stores room and player, subscribes to speaker and class
        // events, and calls showPptAndVideo for the first type-1 user, guarded by pptInitCount so
        // later re-entries keep the existing fragments.
        this.liveRoom = liveRoom;
        player = this.liveRoom.getPlayer();
        this.liveRoom.getObservableOfLoginConflict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ILoginConflictModel>() {
                    @Override
                    public void call(ILoginConflictModel model) {
                    }
                });
//监听列表
        class MyObserver extends LPErrorPrintSubscriber<List<IMediaModel>> {
            @Override
            public void call(List<IMediaModel> mediaModels) {
                if (mediaModels != null) {
                    for (IMediaModel mediaModel : mediaModels) {
                        if (mediaModel.getUser().getType().getType() == 1) {
                            teacherUserId = mediaModel.getUser().getUserId();
                            speakerState = 1;
                            // The count stays at 1 once layout is built, so neither observer in
                            // this method places fragments a second time.
                            if (pptInitCount == 0) {
                                showPptAndVideo();
                                pptInitCount++;
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Subscribing first and requesting second means the active-user reply reaches MyObserver.
        liveRoom.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(new MyObserver());
        liveRoom.getSpeakQueueVM().requestActiveUsers();
//监听进入
        liveRoom.getSpeakQueueVM().getObservableOfMediaNew()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IMediaModel>() {
                    @Override
                    public void call(IMediaModel mediaModel) {
                        // Only a type-1 arrival while no speaker is marked can trigger the first
                        // layout.
                        if (mediaModel.getUser().getType().getType() == 1 && speakerState != 1 ) {
                            speakerState = 1;
                            teacherUserId = mediaModel.getUser().getUserId();
                            if (pptInitCount == 0) {
                                showPptAndVideo();
                                pptInitCount++;
                            }
                        }
                    }
                });

//监听关闭
        liveRoom.getObservableOfClassEnd().subscribe(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {
                speakerState = 0;
                showAlert(
                        "直播已结束",
                        new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                onBackPressed();
                            }
                        }
                );

            }
        });
//监听开始
        liveRoom.getObservableOfClassStart().subscribe(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        });
//老师开始上课
        if (this.liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            // Only for a current user the live SDK reports as a teacher.
            this.liveRoom.requestClassStart();
        }
    }

    /**
     * Builds new slide and video fragments and places them by isPptLayout and isFullscreen: the
     * slide view stays in pptframelayout when isPptLayout is true and the video goes to
     * videoframelayout, or to fullscreenframelayout when full screen; with isPptLayout false the
     * roles swap. The container not in use gets an empty Fragment so an earlier fragment there is
     * replaced.
     */
    private void showPptAndVideo() {
        pptFragment = new LPPPTFragment();
        pptFragment.setLiveRoom(liveRoom);
        pptFragment.setFlingEnable(false);
        videoFragment = new BaiJiaYunLiveVideoFragment(getApplicationContext(), player, teacherUserId);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (isPptLayout) {
            if (isFullscreen) {
                fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                fragmentTransaction.replace(R.id.fullscreenframelayout, videoFragment);
                fragmentTransaction.replace(R.id.videoframelayout, new Fragment());
            } else {
                fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                fragmentTransaction.replace(R.id.videoframelayout, videoFragment);
                fragmentTransaction.replace(R.id.fullscreenframelayout, new Fragment());
            }
        } else {
            if (isFullscreen) {
                fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                fragmentTransaction.replace(R.id.fullscreenframelayout, pptFragment);
                fragmentTransaction.replace(R.id.videoframelayout, new Fragment());
            } else {
                fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                fragmentTransaction.replace(R.id.fullscreenframelayout, new Fragment());
                fragmentTransaction.replace(R.id.videoframelayout, pptFragment);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
        videoLayout.setVisibility(View.VISIBLE);
        // The controller's scale, mode and share listeners are wired only here, so onScaleChanged,
        // onModeChanged and getShareInfo cannot fire before the first speaker appears.
        mediaController.setPlayer(player);
        mediaController.setOnScaleChangeListener(this);
        mediaController.setOnPPPTandVideoListener(this);
        mediaController.setShareListener(this);
        mediaController.setParentLayout(topLayout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_referm:
                // Opens the customer-service chat for the signed-in account.
                openCustomerService();
                break;
            case R.id.close_baijiayun_video:
                // Hides the whole video layout; it is shown again by showPptAndVideo or the layout
                // handlers that set it visible.
                isVideoVisible = false;
                videoLayout.setVisibility(View.GONE);
                break;
            case R.id.text_act_chat_room:
                // Set before starting the dialog activity because onPause runs as soon as that
                // activity covers this one.
                isChatDialogOpen = true;
                startActivity(new Intent(this, BaiJiaYunChatDialogActivity.class));
                break;
            case R.id.text_chatroom:
                // The two tabs swap text colours and show either the chat list or the handouts
                // frame.
                chatRoomText.setTextColor(getResources().getColor(R.color.theme_bar_title));
                handOutsText.setTextColor(getResources().getColor(R.color.gb3b3b3));
                chatLayout.setVisibility(View.VISIBLE);
                chatRoomFrame.setVisibility(View.GONE);
                break;
            case R.id.text_handouts:
                chatRoomText.setTextColor(getResources().getColor(R.color.gb3b3b3));
                handOutsText.setTextColor(getResources().getColor(R.color.theme_bar_title));
                chatLayout.setVisibility(View.GONE);
                chatRoomFrame.setVisibility(View.VISIBLE);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The handouts fragment is created once with channel, title and course-ware
                // arguments; later presses only show it, and the chat tab hides its container
                // rather than the fragment.
                if (handOutFragment == null) {
                    handOutFragment = new HandOutFragment();
                    Bundle b = new Bundle();
                    b.putString("kpid", channelNumber);
                    b.putString("title", liveTitle);
                    b.putString("kejianurl", courseware);
                    b.putInt("tag", 10);
                    handOutFragment.setArguments(b);
                    ft.add(R.id.chatroom_frame, handOutFragment);
                } else {
                    ft.show(handOutFragment);
                }
                ft.commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    private void openCustomerService() {
        // The account uid doubles as the SDK token here and as the id passed to entryChat.
        Map<String, String> info = new HashMap();//用户信息
        info.put("sdk_token", App.getAccount(context).getUid());//用户唯一标识
        info.put("nick_name", App.getAccount(context).getNickname());//昵称
        info.put("cellphone", App.getAccount(context).getUsername());//电话
        info.put("description", "用户");//描述

        UdeskConfig.Builder builder = new UdeskConfig.Builder();
        builder.setdefaultUserInfo(info);
        UdeskSDKManager.getInstance().entryChat(context, builder.build(), App.getAccount(context).getUid());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns reporting back on after onPause disabled it.
        if (heartbeatHelper != null && !heartbeatHelper.isEnabled()) {
            heartbeatHelper.setEnabled(true);
        }
        // Only module "26" resumes the module helper here, while onPause pauses it for any module
        // that has one.
        if (TextUtils.equals(module, "26") && liveModuleHelper != null) {
            liveModuleHelper.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the chat dialog activity is open, reporting and the module helper keep running.
        if (!isChatDialogOpen) {
            if (heartbeatHelper != null && heartbeatHelper.isEnabled()) {
                heartbeatHelper.setEnabled(false);
            }
            if (liveModuleHelper != null) {
                liveModuleHelper.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Ends the class first when the current user is a teacher, then leaves the room.
        quitLiveRoom();
        releaseLiveClient();
        if (liveModuleHelper != null) {
            liveModuleHelper.pause();
        }
        if (heartbeatHelper != null) {
            heartbeatHelper.stopReporting();
        }
        if (handler != null) {
            // Drops all pending handler work, including the countdown tick, the three-second
            // parameter retry and posted chat rows.
            handler.removeCallbacksAndMessages(null);
        }
        // Pairs with addMessageListener in initChatRoom so this destroyed instance stops receiving
        // IM messages.
        TIMManager.getInstance().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In full screen the first back press only leaves full screen.
        if (player != null && mediaController.isFullscreen()) {
            mediaController.setFullscreen(false);
        } else {
            // During a live class, leaving needs both exit flags; otherwise the room is quit and
            // the evaluation dialog shown, and that dialog's buttons set both flags and call
            // onBackPressed again.
            if(isLiving){
                if (canExitFlag && exitAllowed) {
                    super.onBackPressed();
                } else {
                    quitLiveRoom();
                    showEvaluateDialog();
                }
            }else{
                super.onBackPressed();
            }

            // Runs on every back press that was not spent leaving full screen, including the one
            // that opens the evaluation dialog, and quits the IM group and logs out only when an
            // IM user is logged in.
            if(liveParameters != null) {
                if (TIMManager.getInstance().getLoginUser() != null) {
                    TIMGroupManager.getInstance().quitGroup(liveParameters.getTalkroomid(), new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            LogUtil2.error(pageName, "quitGroup onError code: " + i + " s: " + s);
                        }
                        @Override
                        public void onSuccess() {
                            LogUtil2.error(pageName, "quitGroup onSuccess");
                        }
                    });
                    TIMManager.getInstance().logout(null);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the empty-nickname dialog: success re-reads the account
        // nickname and continues to fetchSign, any other result closes the screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                useAccountNickname();
            } else {
                dismissLoading();
                finish();
            }
        }
    }

    private void quitLiveRoom() {
        // Teachers end the class before leaving so the room sees the class end; everyone else just
        // quits.
        if (liveRoom != null && liveRoom.getCurrentUser() != null && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            liveRoom.requestClassEnd();
        }
        if (liveRoom != null) {
            liveRoom.quitRoom();
        }
    }

    private void loginChatRoom() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The session id and uid ask the server for a login token for the IM service.
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("uid", App.getAccount(context).getUid());
            VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/live/getchatroomtoken", "【直播】取聊天室登录用的token", params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            // The whole response body is used as the IM login signature; an empty
                            // body stops here without retrying.
                            if (!TextUtils.isEmpty(response)) {
                                TIMManager.getInstance().login(App.getAccount(context).getUid(), response, new TIMCallBack() {
                                    @Override
                                    public void onError(int errcode, String errocode) {
                                        dismissLoading();
                                        // Retries re-fetch the token and log in again up to four
                                        // times; with the counter at 0, 1, 2 and 3 it retries,
                                        // giving five attempts in all before the alert that closes
                                        // the screen.
                                        if (tokenRetryCount < 4) {
                                            tokenRetryCount++;
                                            loginChatRoom();
                                        } else {
                                            showAlert(
                                                    "聊天室初始化失败,请退出重新进入！",
                                                    new ConfirmDialog.DialogButtonListener() {
                                                        @Override
                                                        public void onButtonClick(int which, View view) {
                                                            finish();
                                                        }
                                                    }
                                            );
                                        }
                                        LogUtil2.error(pageName + "  初始化群聊天室失败", errcode + " errocode  " + errocode + "  erromsg");
                                    }

                                    @Override
                                    public void onSuccess() {
                                        LogUtil2.error(pageName, "  登录群聊天室成功");
                                        // Pushes the chat nickname and account avatar to the IM
                                        // profile, then message 1 runs initChatRoom on the
                                        // handler.
                                        setImProfile(nickName, App.getAccount(context).getIcon());
                                        handler.sendEmptyMessage(1);
                                    }
                                });
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setImProfile(String nickname, String imageUrl) {
        HashMap<String, Object> profileMap = new HashMap<>();
        // These are the IM profile keys for nickname and avatar; the call's result is only logged.
        profileMap.put("Tag_Profile_IM_Nick", nickname);
        profileMap.put("Tag_Profile_IM_Image", imageUrl);
        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil2.error(pageName, "setNickName login failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess() {
                LogUtil2.error(pageName, "setNickName onSuccess. code: ");


            }
        });
    }

    private void useAccountNickname() {
        nickName = App.getAccount(context).getNickname();
        if (TextUtils.isEmpty(nickName)) {
            // Falls back to a fixed prefix plus the uid, for example uid "123" gives "考友123", so
            // the sign request always has a name.
            nickName = "考友" + App.getAccount(context).getUid();
        }
        fetchSign();
    }



    private void initChatRoom() {
        // The "useSystemDefault" flag in the recent-emoji preferences decides how the adapter
        // renders emoji.
        emojiPrefs = context.getSharedPreferences("RECENT_EMOJI", Context.MODE_PRIVATE);
        chatAdapter = new ChatAdapter(context);
        chatAdapter.setUseSystemDefault(emojiPrefs.getBoolean("useSystemDefault", false));
        chatListView.setAdapter(chatAdapter);
        TIMGroupManager.getInstance().applyJoinGroup(liveParameters.getTalkroomid(), "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil2.debug(pageName, "applyJoinGroup onError code: " + code + " msg: " + desc);
                // Code 10013 is treated like success and loads history; any other error tries to
                // create the group with this account as its only member, and that branch loads no
                // history.
                if (code == 10013) {
                    loadHistoryMessages(null);
                } else {
                    TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", liveParameters.getTitle());
                    param.setGroupId(liveParameters.getTalkroomid());
                    List<TIMGroupMemberInfo> timGroupMemberInfos = new ArrayList<>();
                    timGroupMemberInfos.add(new TIMGroupMemberInfo(App.getAccount(context).getUid()));
                    param.setMembers(timGroupMemberInfos);
                    TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                        @Override
                        public void onError(int code, String desc) {
                            LogUtil2.debug(pageName, "createGroup onError code: " + code + " msg: " + desc);

                        }

                        @Override
                        public void onSuccess(String groupId) {
                            LogUtil2.debug(pageName, "createGroup onSuccess");

                        }
                    });
                }
            }

            @Override
            public void onSuccess() {
                LogUtil2.debug(pageName, "applyJoinGroup onSuccess");
                loadHistoryMessages(null);
            }
        });

        // From here on onNewMessages receives IM messages until onDestroy removes the listener.
        TIMManager.getInstance().addMessageListener(this);
        if (chatAdapter != null) {
            chatAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    LogUtil2.debug(pageName, "registerDataSetObserver onChanged");

                    // Jumps to the last row after each data change.
                    chatListView.setSelection(chatListView.getCount() - 1);
                }
            });
        }

        new TIMUserConfig().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
            }
            @Override
            public void onUserSigExpired() {

            }
        });
    }

    public void loadHistoryMessages(TIMMessage lastMsg) {
        // Requests up to 200 messages from the room's group conversation, starting from lastMsg; a
        // failure is only logged.
        getConversation2().getMessage(200, lastMsg, new TIMValueCallBack<List<TIMMessage>>() {//获取此会话的消息
            @Override
            public void onError(int code, String desc) {//获取消息失败
                LogUtil2.debug(pageName, "get message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(final List<TIMMessage> msgs) {//获取消息成功
                LogUtil2.debug(pageName, "getOldMessage onSuccess.size: " + msgs.size());
                if (chatAdapter != null) {
                    // Each message is stored in the shared static list and turned into a row by
                    // addChatMessage on the handler, which fetches the sender profile first.
                    for (final TIMMessage msg : msgs) {
                        chatMessages.add(msg);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                addChatMessage(chatAdapter, msg, true);
                            }
                        });
                    }
                    // Runs before the posted addChatMessage calls, so the count here reflects rows
                    // that were already in the adapter.
                    if(chatAdapter.getCount() != 0){
                        chatListView.setSelection(msgs.size());
                    }
                }
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> timMessages) {

        for (final TIMMessage msg : timMessages) {
            // Only group messages whose peer matches this room's talk-room id are shown; messages
            // from other conversations are only logged.
            if (TextUtils.equals(getConversation2().getPeer(), msg.getConversation().getPeer()) && msg.getConversation().getType() == TIMConversationType.Group) {
                // Messages sent by this account are only logged; rows for local sends come from
                // appendLocalMessage instead.
                if (!msg.isSelf()) {
                    chatMessages.add(msg);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            addChatMessage(chatAdapter, msg, true);
                        }
                    });

                    LogUtil2.debug(pageName, "onNewMessages ： 收到别人的新消息，来自聊天室id----->" + msg.getConversation().getPeer() + "----->" + buildMessageText(msg));
                } else {
                    LogUtil2.debug(pageName, "onNewMessages ： 收到新消息，来自聊天室id----->" + msg.getConversation().getPeer() + "----->" + buildMessageText(msg));
                }
            } else {
                LogUtil2.debug(pageName, "onNewMessages ： 收到新消息，来自聊天室id----->" + msg.getConversation().getPeer() + "----->" + buildMessageText(msg));
            }
        }
        // Removing the pending runnable before posting again collapses a burst of arrivals into
        // one scroll 150 ms after the last.
        chatListView.removeCallbacks(scrollRunnable);
        chatListView.postDelayed(scrollRunnable, 150);
        return false;
    }

    private TIMConversation getConversation2() {
        // Created once from the talk-room id and reused, so later changes to liveParameters do not
        // change the conversation.
        if (conversation == null) {
            conversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.Group, liveParameters.getTalkroomid());
        }
        return conversation;
    }


    @Override
    protected void handleJson(JSONObject json, int tag) {
        super.handleJson(json, tag);
        try {
            // Tag 5 opens the short-message login screen and tag 6 posts handler message 6, which
            // ends the session.
            if (tag == 5) {
                startActivity(new Intent(context, ShortMessageLoginActivity.class));
            } else if (tag == 6) {
                handler.obtainMessage(6).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestDone(int tag) {
        super.onRequestDone(tag);
        // Tag 5 completion and retry both post message 6, which closes all activities and clears
        // the session.
        if (tag == 5) {
            handler.obtainMessage(6).sendToTarget();
        }
    }

    @Override
    protected void onRetry(int tag) {
        super.onRetry(tag);
        if (tag == 5) {
            handler.obtainMessage(6).sendToTarget();
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        // Message codes: 0 checks the live state, 1 sets up the chat room, 6 and 1000 end the
        // session, 8 reports a live-parameter error, 4886 sets canExitFlag; any other code reaches
        // the default branch, so a new message code must get its own case.
        switch (msg.what) {
            case 0:
                checkLiveState();
                break;
            case 1:
                initChatRoom();
                break;
            case 6:
                showToast(String.valueOf(msg.obj));
                App.finishAllActivities();
                SessionCleaner.clearSession();
                break;
            case 8:
                // Codes 40003 and 40004 get two-button dialogs whose buttons take no action; any
                // other non-zero errcode is shown as a toast.
                if (errorCode == 40003) {
                    showDialogWithTwoButtons("提示", errorMsg, "立即购买",
                            new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int which, View view) {
                                }
                            }, "暂不购买",
                            new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int which, View view) {
                                }
                            });
                } else if (errorCode == 40004) {
                    showDialogWithTwoButtons("提示", errorMsg, "立即升级",
                            new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int which, View view) {
                                }
                            }, "暂不升级",
                            new ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int which, View view) {
                                }
                            });
                } else {
                    showToast(errorMsg);
                }
                break;
            case 1000:
                showToast(String.valueOf(msg.obj));
                App.finishAllActivities();
                SessionCleaner.clearSession();
                break;
            case 4886:
                // msg.obj must be a Boolean; anything else fails the cast and null fails unboxing.
                canExitFlag = (boolean) msg.obj;
                break;
            default:
                // Every unlisted code closes all activities and clears the session.
                App.finishAllActivities();
                SessionCleaner.clearSession();
                break;
        }

    }

    /**
     * Fetches the sender profile asynchronously and fills the Chatlog inside the callback; the row
     * is inserted on the handler with the append flag passed through to insertChatlog, and on a
     * profile error the adapter is only refreshed.
     */
    private void addChatMessage(ChatAdapter adapter, final TIMMessage msg, final boolean append) {
        final Chatlog chatlog = new Chatlog();
        msg.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int i, String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                // This local nickName shadows the field of the same name, so this method never
                // touches the chat nickname.
                String nickName = "";
                String iconUrl = null;
                String identifier = null;
                // Messages from others take the profile's nickname and avatar, with a fixed
                // fallback name when the nickname is empty; identifiers in the list below are
                // shown with the host label instead.
                if (!msg.isSelf()) {
                    if (timUserProfile != null) {
                        nickName = timUserProfile.getNickName();
                        iconUrl = timUserProfile.getFaceUrl();
                        identifier = timUserProfile.getIdentifier();
                    }
                    if(TextUtils.isEmpty(nickName)){
                        nickName = "游客";
                    }
                    // 主持人账号
                    if(identifier != null
                            && (identifier.equals("A896A3DBB17F42F6")
                                || identifier.equals("014F4E0FB0BA7CB3")
                                || identifier.equals("AAD5DAB6908A11C9")
                                || identifier.equals("01A3DC414A2583B6")
                                || identifier.equals("0FE4C9BFBDB150EB")
                                || identifier.equals("16A7CED5EB64C541")
                                || identifier.equals("91C6F54835DE124E")
                                || identifier.equals("9BD75018B7F03980")
                                || identifier.equals("4D1290D12DE5E11D")

                                || identifier.equals("B0F051FBBA753910")
                                || identifier.equals("E7C4583D78F90064")
                                || identifier.equals("16724682BD964E3A")
                                || identifier.equals("3474A154164B159B")
                                || identifier.equals("462D049EB2338AFA")

                    )){
                        nickName = "主持人";
                    }
                } else {
                    // Own messages use the account nickname and avatar, and the account uid is
                    // checked against the same fourteen identifiers as the branch above, so both
                    // lists must be changed together.
                    String uid = App.getAccount(context).getUid();
                    if (uid != null) {
                        if (uid.equals("A896A3DBB17F42F6")
                                || uid.equals("014F4E0FB0BA7CB3")
                                || uid.equals("AAD5DAB6908A11C9")
                                || uid.equals("01A3DC414A2583B6")
                                || uid.equals("0FE4C9BFBDB150EB")
                                || uid.equals("16A7CED5EB64C541")
                                || uid.equals("91C6F54835DE124E")
                                || uid.equals("9BD75018B7F03980")
                                || uid.equals("4D1290D12DE5E11D")

                                || uid.equals("B0F051FBBA753910")
                                || uid.equals("E7C4583D78F90064")
                                || uid.equals("16724682BD964E3A")
                                || uid.equals("3474A154164B159B")
                                || uid.equals("462D049EB2338AFA")
                                 ) {
                            nickName = "主持人";
                        } else {
                            nickName = App.getAccount(context).getNickname();
                        }
                    } else {
                        nickName = App.getAccount(context).getNickname();
                    }
                    iconUrl = App.getAccount(context).getIcon();
                }
                chatlog.setIcourl(iconUrl);
                chatlog.setNickname(nickName);
                chatlog.setChatcontent(buildMessageText(msg));
                chatlog.setTimestamp(msg.timestamp());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.insertChatlog(chatlog, append);
                    }
                });

            }
        });

    }

    private String buildMessageText(TIMMessage msg) {
        StringBuilder sb = new StringBuilder();

        // Concatenates every element in order; for example a text element "hi" followed by a face
        // element holding the UTF-8 bytes of "[smile]" gives "hi[smile]". Element types not listed
        // add nothing, so a message can produce an empty string.
        for (int i = 0; i < msg.getElementCount(); ++i) {
            TIMElem elem = msg.getElement(i);
            switch (elem.getType()) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elem;
                    sb.append(textElem.getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elem;
                    byte[] data = faceElem.getData();
                    if (data != null) {
                        sb.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
                case GroupTips:
                    TIMGroupTipsElem groupTipsElem = (TIMGroupTipsElem) elem;
                    TIMUserProfile tipsOpUserProfile = groupTipsElem.getOpUserInfo();
                    String tipsOpUser = groupTipsElem.getOpUser();
                    // The operator's profile nickname wins over the raw operator id whenever the
                    // profile is present.
                    if (tipsOpUserProfile != null) {
                        tipsOpUser = tipsOpUserProfile.getNickName();
                    }
                    // Join, quit and kick tips become "<name>" plus a fixed phrase; other tip
                    // types add nothing.
                    switch (groupTipsElem.getTipsType()) {
                        case Join:
                            sb.append(tipsOpUser);
                            sb.append("加入聊天室");
                            break;
                        case Quit:
                            sb.append(tipsOpUser);
                            sb.append("退出聊天室");
                            break;
                        case Kick:
                            sb.append(tipsOpUser);
                            sb.append("被踢出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
                case GroupSystem:
                    TIMGroupSystemElem groupSystemElem = (TIMGroupSystemElem) elem;
                    TIMUserProfile systemOpUserProfile = groupSystemElem.getOpUserInfo();
                    String systemOpUser = groupSystemElem.getOpUser();
                    if (systemOpUserProfile != null) {
                        systemOpUser = systemOpUserProfile.getNickName();
                    }
                    // Invitation and accepted-join notices share the join phrase; quit and kick
                    // get their own, and other subtypes add nothing.
                    switch (groupSystemElem.getSubtype()) {
                        case TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE:
                        case TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE:
                            sb.append(systemOpUser);
                            sb.append("加入聊天室");
                            break;
                        case TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE:
                            sb.append(systemOpUser);
                            sb.append("退出聊天室");
                            break;
                        case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
                            sb.append(systemOpUser);
                            sb.append("被踢出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
                case ProfileTips:
                    TIMProfileSystemElem profileSystemElem = (TIMProfileSystemElem) elem;
                    sb.append(profileSystemElem.getFromUser());
                    // Subtype 1 adds a fixed label after the sender; other subtypes add only the
                    // sender.
                    if (profileSystemElem.getSubType() == 1) {
                        sb.append(" ");
                        sb.append("TIM_PROFILE_SYSTEM_FRIEND_PROFILE_CHANGE");
                    }
                    break;
                default:
                    break;

            }
        }
        return sb.toString();
    }

    /**
     * 检查直播是否已开始
     */
    private void checkLiveState() {

        // Without parameters there is nothing to enter, so the countdown and room entry never
        // start.
        if (liveParameters == null) return;
        // More than a second left keeps counting down; for example 1500 ms runs startCountdown,
        // while 800 ms or a past start time enters the room.
        if (remainingMillis > 1000) {
            isLiving = false;
            startCountdown();
        } else {
            if (sign != null) {
                enterRoomWithParams();
            } else {
                fetchSign();
            }

            // Set as soon as entering is requested, before the launch callbacks report success or
            // failure.
            isLiving = true;
            mediaController.setTitle(liveParameters.getTitle());
            mediaController.setLiving(isLiving);

            // The preview helper that was running leaveTask is stopped and replaced by a new one
            // running enterTask for the live session.
            if (heartbeatHelper != null) {
                heartbeatHelper.stopReporting();
                heartbeatHelper = null;
            }
            if (heartbeatHelper == null) {
                heartbeatHelper = new CameraToggle(this);
                heartbeatHelper.setEnabled(true);
                heartbeatHelper.setCourse(course);
                heartbeatHelper.startReporting(enterTask);
            }

        }
    }

    /**
     * 直播前计算倒计时
     */
    private void startCountdown() {
        // Recomputes the gap from the current clock, so delays in message delivery do not make the
        // display drift.
        remainingMillis = startTime.getTime() - System.currentTimeMillis(); //剩余毫秒
        // At one second or less the server is asked for fresh room parameters instead of entering
        // straight away; the successful reply posts message 0 and checkLiveState then sees this
        // small remainingMillis and enters.
        if (remainingMillis <= 1000) {
            fetchLiveParameters();
        } else {
            mediaController.showCountdown(formatDays(remainingMillis), formatHours(remainingMillis), formatMinutes(remainingMillis), formatSeconds(remainingMillis));
            // Message 0 comes back to checkLiveState after a second; with 2500 ms left the ticks
            // show about 2500 and 1500 ms, and the next near 500 ms triggers fetchLiveParameters.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }
    private void fetchLiveParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("channelnumber", channelNumber);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/live/getvideocodebychannelnumber_v2", "【班级】读取直播节点相关参数_v2",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            courseware = "";
                            errorMsg = "";
                            errorCode = json.optInt("errcode");
                            if (errorCode == 0) {
                                courseware = json.optString("kejian");
                                // The "parameters" field is itself a JSON string, so it is parsed
                                // a second time to read bjy_uid and room_id.
                                JSONObject parametersIString = new JSONObject(json.optString("parameters").toString());
                                String bjy_uid = parametersIString.optString("bjy_uid");
                                String roomId = parametersIString.optString("room_id");
                                // Both ids must be present; then the parameters are stored and
                                // message 0 re-runs checkLiveState, otherwise the user is told to
                                // re-enter and the screen closes.
                                if (!TextUtils.isEmpty(bjy_uid) && !TextUtils.isEmpty(roomId)) {
                                    if (parameters == null) {
                                        parameters = new LiveParametersV2.ParametersBean();
                                    }
                                    parameters.setRoom_id(roomId);
                                    parameters.setBjy_uid(bjy_uid);
                                    handler.sendEmptyMessage(0);
                                } else {
                                    showAlert(
                                            "请退出直播聊天室重新进入！",
                                            new ConfirmDialog.DialogButtonListener() {
                                                @Override
                                                public void onButtonClick(int which, View view) {
                                                    finish();
                                                }
                                            }
                                    );
                                }
                            } else {
                                // The message text is stored before posting message 8 because that
                                // handler reads errorMsg and errorCode.
                                errorMsg = json.optString("errmsg");
                                handler.sendEmptyMessage(8);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                        CustomToast.makeText(context,
                                R.string.network_error, Toast.LENGTH_SHORT)
                                .show();
                        // Retried while the room is open; a reply that comes after leaving starts nothing.
                        if (!isDestroyed()) {
                            handler.postDelayed(() -> fetchLiveParameters(), 3 * 1000);
                        }
                    }
                });
    }

    /**
     * Each of the four helpers splits the same total and returns one part; for example 90061000 ms
     * is 90061 s, giving 1 day, 25 / 24 hours leaving 1 hour, 1501 % 60 = 1 minute and 1 second.
     */
    private String formatDays(long millis) {
        try {
            long sum = millis / 1000;
            long sec = sum % 60;
            long min = sum / 60 % 60;
            long hour = sum / 3600 % 24;
            long day = sum / 3600 / 24;
            return day + "天";
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取时间";
        }
    }

    /**
     * Hours are taken modulo 24, so 25 hours shows as 1 with the day in formatDays.
     */
    private String formatHours(long millis) {
        try {
            long sum = millis / 1000;
            long sec = sum % 60;
            long min = sum / 60 % 60;
            long hour = sum / 3600 % 24;
            long day = sum / 3600 / 24;
            return hour + "时";
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取时间";
        }
    }

    /**
     * Minutes are taken modulo 60 after dropping whole hours.
     */
    private String formatMinutes(long millis) {
        try {
            long sum = millis / 1000;
            long sec = sum % 60;
            long min = sum / 60 % 60;
            long hour = sum / 3600 % 24;
            long day = sum / 3600 / 24;
            return min + "分";
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取时间";
        }
    }

    /**
     * Seconds are the remainder after whole minutes; the fractional second is truncated, so 1999
     * ms shows 1.
     */
    private String formatSeconds(long millis) {
        try {
            long sum = millis / 1000;
            long sec = sum % 60;
            long min = sum / 60 % 60;
            long hour = sum / 3600 % 24;
            long day = sum / 3600 / 24;
            return sec + "秒";
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取时间";
        }
    }

    /**
     * Posts the text to the chat-log service rather than through the IM SDK, and on errcode 0
     * shows it locally through appendLocalMessage; a non-zero errcode shows the server's message
     * instead.
     */
    public void sendMessage(final String content) {
        showLoading("   ",true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("channelnumber", channelNumber);
        // The account nickname is sent here, not the chat nickname fetched for the room.
        params.put("nickname", App.getAccount(context).getNickname());
        try {
            // The text is URL-encoded as UTF-8 before sending, while the local row later keeps the
            // original text; if encoding throws, the request goes out without "chatcontent".
            params.put("chatcontent", URLEncoder.encode(content, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("bjy_uid", parameters.getBjy_uid());
        params.put("livesource", "3");
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/live/addchatlog", "【直播】直播添加聊天记录", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            int errcode = json.optInt("errcode");
                            String errmsg = json.optString("errmsg");
                            if (errcode == 0) {
                                appendLocalMessage(content);
                            } else {
                                CustomToast.makeText(context, errmsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Builds a row from the account nickname and avatar with no timestamp and adds it through
     * addChatlog on the handler; the scroll is scheduled even when the adapter is not yet set.
     */
    private void appendLocalMessage(String content) {
        final Chatlog chatlog = new Chatlog();
        chatlog.setChatcontent(content);
        chatlog.setNickname(App.getAccount(context).getNickname());
        chatlog.setIcourl(App.getAccount(context).getIcon());
        if (chatAdapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.addChatlog(chatlog);
                }
            });
        }
        chatListView.removeCallbacks(scrollRunnable);
        chatListView.postDelayed(scrollRunnable, 150);
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Jumps only when the user was already at the bottom, so reading older messages is not
            // interrupted.
            if (scrollToBottom) {
                chatListView.setSelection(chatListView.getCount() - 1);
            }
        }
    };

    private void showEvaluateDialog() {
        // Builds a full-width, centred dialog with a transparent, unpadded background from the
        // evaluation layout.
        final Dialog ratyDialog = new Dialog(this);
        View ratyLayout = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);

        Window dialogWindow = ratyDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        ratyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题显示
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        ratyLayout.findViewById(R.id.sevaluate_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons set both exit flags before calling onBackPressed, so that call
                // takes the normal back path instead of reopening this dialog.
                canExitFlag = true;
                exitAllowed = true;
                onBackPressed();
                ratyDialog.dismiss();
            }
        });
        ratyLayout.findViewById(R.id.evaluate_evaluate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canExitFlag = true;
                exitAllowed = true;
                // The evaluation screen receives the module, course id, live type "2" and channel
                // number as the video id.
                startActivity(new Intent(context, LiveEvaluationActivity.class).putExtra("module", module)
                        .putExtra("courseid", course.getId()).putExtra("liveType", "2").putExtra("videoid", channelNumber));
                onBackPressed();
                ratyDialog.dismiss();
            }
        });
        ratyDialog.setContentView(ratyLayout);
        ratyDialog.show();
    }

    @Override
    public void onScaleChanged(final boolean fullscreen, final boolean pptLayout) {
        // A scale change rebuilds the room through switchRoom and rebinds with the requested
        // full-screen and slide-layout state; a launch error leaves the current layout as it is.
        liveRoom.switchRoom(new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalSteps) {
            }
            @Override
            public void onLaunchSuccess(final LiveRoom liveRoom) {
                setupRoomWithLayout(liveRoom, fullscreen, pptLayout);
            }
            @Override
            public void onLaunchError(LPError lpError) {
            }
        });
    }

    private void setupRoomWithLayout(LiveRoom liveRoom, final boolean fullscreen, final boolean pptLayout) {
        // Rebinds on the switched room and copies the requested flags into isPptLayout and
        // isFullscreen when the speaker is found, so showPptAndVideo and later handlers see the
        // new state.
        this.liveRoom = liveRoom;
        player = this.liveRoom.getPlayer();
        this.liveRoom.getObservableOfLoginConflict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ILoginConflictModel>() {
                    @Override
                    public void call(ILoginConflictModel model) {
                    }
                });
//监听列表
        class MyObserver extends LPErrorPrintSubscriber<List<IMediaModel>> {
            @Override
            public void call(List<IMediaModel> mediaModels) {
                if (mediaModels != null) {
                    for (IMediaModel mediaModel : mediaModels) {
                        if (mediaModel.getUser().getType().getType() == 1) {
                            teacherUserId = mediaModel.getUser().getUserId();
                            speakerState = 1;
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            videoFragment = new BaiJiaYunLiveVideoFragment(getApplicationContext(), player, teacherUserId);
                            pptFragment = new LPPPTFragment();
                            pptFragment.setLiveRoom(BaiJiaYunLiveChatRoomActivity.this.liveRoom);
                            pptFragment.setFlingEnable(false);
                            Fragment fragment = new Fragment();
                            isPptLayout = pptLayout;
                            isFullscreen = fullscreen;
                            // Full screen hides the status view and bottom layout, clears
                            // videoframelayout with an empty fragment, and puts slides in
                            // pptframelayout with video full screen when pptLayout is true, or the
                            // reverse when false.
                            if(fullscreen){
                                appStatusView.setVisibility(View.GONE);
                                fragmentTransaction.replace(R.id.videoframelayout, fragment);
                                if(pptLayout){
                                    fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, videoFragment);
                                }else {
                                    fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, pptFragment);
                                }
                                fullscreenFrame.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.GONE);
                            }else {
                                // Windowed mode clears the full-screen frame; with pptLayout true
                                // the video goes to the small frame and the close button shows,
                                // otherwise the slides go there and the close button hides.
                                appStatusView.setVisibility(View.VISIBLE);
                                fragmentTransaction.replace(R.id.fullscreenframelayout, fragment);
                                if(pptLayout){
                                    fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, videoFragment);
                                    closeVideoBtn.setVisibility(View.VISIBLE);
                                }else {
                                    fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, pptFragment);
                                    videoLayout.setVisibility(View.VISIBLE);
                                    closeVideoBtn.setVisibility(View.GONE);
                                }
                                fullscreenFrame.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.VISIBLE);
                            }
                            fragmentTransaction.commitAllowingStateLoss();
                            break;
                        }
                    }
                }
            }
        }
        liveRoom.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(new MyObserver());

        liveRoom.getSpeakQueueVM().requestActiveUsers();

//监听进入
        liveRoom.getSpeakQueueVM().getObservableOfMediaNew()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IMediaModel>() {
                    @Override
                    public void call(IMediaModel mediaModel) {
                        // The same placement runs for a type-1 arrival only while no speaker is
                        // marked.
                        if (mediaModel.getUser().getType().getType() == 1 && speakerState != 1) {
                            speakerState = 1;
                            teacherUserId = mediaModel.getUser().getUserId();
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            videoFragment = new BaiJiaYunLiveVideoFragment(getApplicationContext(), player, teacherUserId);
                            pptFragment = new LPPPTFragment();
                            pptFragment.setLiveRoom(BaiJiaYunLiveChatRoomActivity.this.liveRoom);
                            pptFragment.setFlingEnable(false);
                            Fragment fragment = new Fragment();
                            isPptLayout = pptLayout;
                            isFullscreen = fullscreen;
                            if(fullscreen){
                                appStatusView.setVisibility(View.GONE);
                                fragmentTransaction.replace(R.id.videoframelayout, fragment);
                                if(pptLayout){
                                    fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, videoFragment);
                                }else {
                                    fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, pptFragment);
                                }
                                fullscreenFrame.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.GONE);
                            }else {
                                appStatusView.setVisibility(View.VISIBLE);
                                fragmentTransaction.replace(R.id.fullscreenframelayout, fragment);
                                if(pptLayout){
                                    fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, videoFragment);
                                    closeVideoBtn.setVisibility(View.VISIBLE);
                                }else {
                                    fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, pptFragment);
                                    videoLayout.setVisibility(View.VISIBLE);
                                    closeVideoBtn.setVisibility(View.GONE);
                                }
                                fullscreenFrame.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.VISIBLE);
                            }
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                });

//监听关闭
        liveRoom.getObservableOfClassEnd().subscribe(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {
                speakerState = 0;
                showAlert(
                        "直播已结束",
                        new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                onBackPressed();
                            }
                        }
                );

            }
        });
//监听开始
        liveRoom.getObservableOfClassStart().subscribe(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        });
//老师开始上课
        if (this.liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            this.liveRoom.requestClassStart();
        }

    }

    @Override
    public void onModeChanged(final boolean pptLayout, final boolean fullscreen) {
        // The arguments here are pptLayout then fullscreen, the reverse order of onScaleChanged;
        // the rebinding goes through setupRoomWithState.
        liveRoom.switchRoom(new LPLaunchListener() {
            @Override
            public void onLaunchSteps(int step, int totalSteps) {
            }

            @Override
            public void onLaunchSuccess(LiveRoom liveRoom) {
                setupRoomWithState(liveRoom, pptLayout, fullscreen);
            }

            @Override
            public void onLaunchError(LPError lpError) {
            }
        });
    }

    private void setupRoomWithState(LiveRoom liveRoom, boolean pptLayout,boolean fullscreen) {
        // Rebinds like setupRoomWithLayout but does not touch the status view or bottom layout,
        // and restores isVideoVisible when returning to windowed slide layout.
        this.liveRoom = liveRoom;
        player = this.liveRoom.getPlayer();
        this.liveRoom.getObservableOfLoginConflict()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ILoginConflictModel>() {
                    @Override
                    public void call(ILoginConflictModel model) {
                    }
                });

//监听列表
        class MyObserver extends LPErrorPrintSubscriber<List<IMediaModel>> {
            @Override
            public void call(List<IMediaModel> mediaModels) {
                if (mediaModels != null) {
                    for (IMediaModel mediaModel : mediaModels) {
                        if (mediaModel.getUser().getType().getType() == 1) {
                            teacherUserId = mediaModel.getUser().getUserId();
                            speakerState = 1;
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            videoFragment = new BaiJiaYunLiveVideoFragment(getApplicationContext(), player, teacherUserId);
                            pptFragment = new LPPPTFragment();
                            pptFragment.setLiveRoom(BaiJiaYunLiveChatRoomActivity.this.liveRoom);
                            pptFragment.setFlingEnable(false);
                            isPptLayout = pptLayout;
                            isFullscreen = fullscreen;
                            // Four placements: slides in pptframelayout with video full screen or
                            // in the small frame, or video in pptframelayout with slides full
                            // screen or in the small frame; the unused container gets an empty
                            // fragment.
                            if(pptLayout){
                                if(fullscreen){
                                    fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, new Fragment());
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, videoFragment);
                                    fullscreenFrame.setVisibility(View.VISIBLE);
                                }else {
                                    fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, videoFragment);
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, new Fragment());
                                    isVideoVisible = true;
                                    closeVideoBtn.setVisibility(View.VISIBLE);
                                    fullscreenFrame.setVisibility(View.GONE);
                                }
                            }else {
                                if(fullscreen){
                                    fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, new Fragment());
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, pptFragment);
                                    fullscreenFrame.setVisibility(View.VISIBLE);
                                }else {
                                    fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, pptFragment);
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, new Fragment());
                                    closeVideoBtn.setVisibility(View.GONE);
                                    fullscreenFrame.setVisibility(View.GONE);
                                }
                            }
                            fragmentTransaction.commitAllowingStateLoss();
                            break;
                        }
                    }
                }
            }
        }
        liveRoom.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(new MyObserver());

        liveRoom.getSpeakQueueVM().requestActiveUsers();

//监听进入
        liveRoom.getSpeakQueueVM().getObservableOfMediaNew()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<IMediaModel>() {
                    @Override
                    public void call(IMediaModel mediaModel) {
                        // Placement repeats for a type-1 arrival only while speakerState is not 1.
                        if (mediaModel.getUser().getType().getType() == 1 && speakerState != 1) {
                            speakerState = 1;
                            teacherUserId = mediaModel.getUser().getUserId();
                            fragmentTransaction = getSupportFragmentManager().beginTransaction();
                            videoFragment = new BaiJiaYunLiveVideoFragment(getApplicationContext(), player, teacherUserId);
                            pptFragment = new LPPPTFragment();
                            pptFragment.setLiveRoom(BaiJiaYunLiveChatRoomActivity.this.liveRoom);
                            pptFragment.setFlingEnable(false);
                            isPptLayout = pptLayout;
                            isFullscreen = fullscreen;
                            if(pptLayout){
                                if(fullscreen){
                                    fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, new Fragment());
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, videoFragment);
                                    fullscreenFrame.setVisibility(View.VISIBLE);
                                }else {
                                    fragmentTransaction.replace(R.id.pptframelayout, pptFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, videoFragment);
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, new Fragment());
                                    isVideoVisible = true;
                                    closeVideoBtn.setVisibility(View.VISIBLE);
                                    fullscreenFrame.setVisibility(View.GONE);
                                }
                            }else {
                                if(fullscreen){
                                    fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, new Fragment());
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, pptFragment);
                                    fullscreenFrame.setVisibility(View.VISIBLE);
                                }else {
                                    fragmentTransaction.replace(R.id.pptframelayout, videoFragment);
                                    fragmentTransaction.replace(R.id.videoframelayout, pptFragment);
                                    fragmentTransaction.replace(R.id.fullscreenframelayout, new Fragment());
                                    closeVideoBtn.setVisibility(View.GONE);
                                    fullscreenFrame.setVisibility(View.GONE);
                                }
                            }
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                });

//监听关闭
        liveRoom.getObservableOfClassEnd().subscribe(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {
                speakerState = 0;
                showAlert(
                        "直播已结束",
                        new ConfirmDialog.DialogButtonListener() {
                            @Override
                            public void onButtonClick(int which, View view) {
                                onBackPressed();
                            }
                        }
                );

            }
        });
//监听开始
        liveRoom.getObservableOfClassStart().subscribe(new LPErrorPrintSubscriber<Void>() {
            @Override
            public void call(Void aVoid) {

            }
        });
//老师开始上课
        if (this.liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            this.liveRoom.requestClassStart();
        }

    }

    @Override
    public String[] getShareInfo() {
        try {
            // Module "26" returns four strings: a detail link built from course, channel, room,
            // titles and category, a title combining category and course, the live title, and the
            // share logo's resource id as a decimal string.
            if (TextUtils.equals(module, "26")) {
                String categoryName = getIntent().getStringExtra("categoryname");
                // Without a "categoryname" extra the app-wide current category's title is used.
                if (categoryName == null) {
                    categoryName = App.getAppInstance().currentCategory.getTitle();
                }
                return new String[]{
                        "http://www.questionbank.example/live/h5liveDetailsView?cid=" + course.getId() + "&channelnumber=" + channelNumber + "&roomid=" + liveParameters.getTalkroomid() + "&coursename=" + course.getTitle() + "&livetitle=" + liveTitle + "&source=YTK&categoryname=" + categoryName,
                        "正在直播|" + categoryName + "《" + course.getTitle() + "》", liveTitle, String.valueOf(R.mipmap.live_wx_share_logo)
                };
            } else {
                // Other modules return three strings: a chat-room link with the room id, channel
                // and title, a title prefixed with a fixed phrase, and the logo resource id; any
                // exception while building either array returns null.
                return new String[]{
                        "http://www.questionbank.example/weixin/chatroom?roomid=" + liveParameters.getTalkroomid() + "&channelnumber=" + channelNumber + "&url=&title=" + liveTitle, "正在直播-" + liveTitle, String.valueOf(R.mipmap.live_wx_share_logo)
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
