/*
 * Runs a scheduled live class screen: it shows a countdown until the start time passed in the
 * intent, then joins a live-SDK room and places the slide view and the speaker's video into
 * swappable containers, with an IM group chat and a strip of coupon and deposit cards beside them.
 * Setup is a chain of callbacks: nickname lookup, then a signed room token, then chat login, view
 * binding and a card fetch. Chat login success posts handler message 1 to join the group, view
 * binding posts message 0 to drive the countdown and room entry, and message 12 redraws the card
 * strip. Custom IM messages from one fixed sender account act as commands that refresh the cards
 * or open coupon and deposit pages. The flags inBackground, connected and liveStarted decide which
 * callbacks act, and onDestroy tears down the rooms, chat, timers and handler queue.
 */
package com.prisavan.activities;

import redenvelope.RedEnvelopeAdapter;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;

import emoji.ChatTips;

import app.util.NetworkChangeReceiver;

import imageloader.ImageLoader;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.context.OnLiveRoomListener;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.imodels.ILoginConflictModel;
import com.baijiayun.livecore.models.imodels.IMediaModel;
import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.wrapper.LPPlayer;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.prisavan.App;
import com.prisavan.baijiayun.view.BJYLiveMediaController;
import com.prisavan.baijiayun.view.BJYReplayMediaController;
import com.prisavan.bean.Chatlog;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.RedCouponDetail;
import com.prisavan.bean.RedEnvelopeCouponList;
import com.prisavan.bean.SingleDepositBean;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.utils.ClickUtils;
import app.util.VolleyHttpUtil;
import com.prisavan.utils.LayoutManagerUtils;
import com.prisavan.utils.LiveHeartbeat;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import com.prisavan.utils.PrefsStore;
import app.util.SessionCleaner;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyListView;
import com.prisavan.view.RecyclerViewLinearLayoutManager;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import adapter.ChatAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约直播
 */
public class AppointmentLiveActivity extends BaseActivity implements View.OnClickListener
        , NetworkChangeReceiver.NetworkListener, OnLiveRoomListener, LPLaunchListener, com.baijiayun.playback.mocklive.LPLaunchListener
        , BJYLiveMediaController.PPPTAndVideoListener, BJYLiveMediaController.ScaleChangeListener
        , BJYLiveMediaController.ShareListener, BJYReplayMediaController.NetworkChangeListener
        , BJYReplayMediaController.DownloadListener, BJYReplayMediaController.PptAndVideoListener
        , BJYReplayMediaController.ScaleChangeListener, BJYReplayMediaController.ShareListener
        , BJYReplayMediaController.LockChangeListener, TIMMessageListener {
    /**
     * Besides the card request, this id is appended to the share link built in shareToWeChat, so
     * it must be set before either runs.
     */
    private String liveId;      // 直播id  用于获取广告
    private String coverUrl;     // 直播封面图
    private String shareThumbUrl; //分享图片
    private RelativeLayout titleBar;  // 标题栏
    /**
     * Either the app-wide selected course or, when the intent carries courseId, a new object
     * holding only that id and a fixed title; it is handed to the heartbeat in
     * startLiveOrCountdown.
     */
    private HomeSelectCourse.CourseListBean course;  // 课程信息
    private String courseId;     // 课程id

    private ChatAdapter chatAdapter;    // 聊天室适配器
    /**
     * Static, so every instance of this screen shares it; the chat list's scroll listener sets it
     * true only while the last row is in view.
     */
    public static boolean autoScrollEnabled = true;  // 聊天信息滚动开关
    private MyListView chatListView;    // 自定义聊天室显示
    private PrefsStore recentEmojiPrefs; // emoji表情
    private ScrollView chatScrollView;
    private TextView changeWindowView;    // 切换窗口按钮
    private TextView inviteFriendsView;    // 邀请好友按钮
    private View bottomLayout, topLayout;   // 底部布局，顶部布局
    /**
     * Set true once the first network check passes; onLaunchError with code -1 clears it, and
     * onNetworkChanged reads it to decide between a rejoin and a disconnect toast.
     */
    private boolean connected = false;  //是否拿到连接
    private TextView titleView;         //直播间标题
    private String roomId;      // 直播课堂号
    /**
     * Starts as the intent extra and is replaced by the token fetched in requestBjySign; the
     * rejoin paths fetch a new token instead of entering the room when this is null.
     */
    private String sign;      // 课堂登录秘钥
    private String bjyUid;      // 百家云用户id
    private String avatarUrl;
    private String liveTitle;
    private String username;
    private String startTimeText;
    private String nicknameText;
    private FrameLayout pptContainer;
    private FrameLayout fullscreenContainer;
    private FrameLayout videoContainer;
    private ImageView teacherHeadImage; //老师头像
    private ImageView coverImage;   //直播间封面
    private String channelNumber; //im 聊天室频道号
    private String talkRoomId; //im 聊天室id
    /**
     * No method here reassigns it, so every card request sends the same type value.
     */
    private String adType = "0" ;  // 广告状态 入场时为 0

    private int videoWidth = 320;
    private int videoHeight = 180;
    private String bjyRoomId;   // 回放用房间id
    private String bjyToken;    // 回放用token
    /**
     * Read from the isLive extra; it picks the live or replay branch in the layout, back and
     * toggle handlers, and when false onCreate skips the start-time parse and the nickname and
     * token chain.
     */
    private boolean isLive = true; // 是否直播,默认直播

    private LPConstants.LPUserType userType = LPConstants.LPUserType.Student;  // 当前用户权限学生
    private LiveRoom liveRoom;
    /**
     * Counts failed IM logins; loginChatRoom retries while it is below 4, so the user gets at most
     * five login attempts before the exit alert.
     */
    private int loginRetryCount = 0;
    /**
     * Stays null until parseStartTime runs, which happens only for live sessions; updateCountdown
     * reads it every second.
     */
    private Date startTimeDate = null;
    private NetworkChangeReceiver imClient;  //IM helper
    private TIMConversation groupConversation;
    private Disposable disposable;
    private View statusBarLayout;
    /**
     * Becomes true once startLiveOrCountdown has entered the room and started the heartbeat;
     * network change handling only reacts after that.
     */
    private boolean liveStarted = false;
    private BJYLiveMediaController liveMediaController;

    private TextView tv_send, tvChat;

    /**
     * Set by the exit dialog's confirm button so that the repeated onBackPressed call goes to the
     * default back handling instead of showing the dialog again.
     */
    private boolean exitConfirmed;
    /**
     * Guards setupPpt: both speaker callbacks in onRoomReady build the views only while this is 0
     * and then increment it, so the slide and video views are created once per activity.
     */
    private int speakerCheckCount = 0;
    /**
     * Becomes 1 once a speaker is picked; the media-publish stream ignores events while it is 1,
     * and onClassEnded resets it to 0.
     */
    private int speakerFound = 0;
    /**
     * User id whose video setupPpt plays; taken from the active-user list or from the first media
     * publish event.
     */
    private String speakerUserId = "";
    public boolean videoSwitched = true;

    /*直播 P图相关*/
    private LPVideoView liveVideoView;
    private PPTView livePptView;
    private LPPlayer liveRoomPlayer;

    /*回放 P图相关*/
    private BJYReplayMediaController replayMediaController;
    private PBRoom playbackRoom;
    private IBJYVideoPlayer replayVideoPlayer;
    private BJYPlayerView replayPlayerView;
    private com.baijiayun.playback.ppt.PPTView playbackPptView;
    private ImageView shareIcon;
    private Bitmap shareBitmap;

    /**
     * Every received non-system chat message is appended here; being static, it is shared across
     * instances of this screen.
     */
    public static List<TIMMessage> messageHistory = new ArrayList<>();
    /**
     * Heartbeat helper created on the first live start; it runs chatRoomTokenTask, onResume
     * reactivates it, and onClassEnded and onDestroy stop it.
     */
    private LiveHeartbeat liveChatManager;
    /**
     * Milliseconds until the start time, negative once it has passed; 1000 or less counts as
     * started.
     */
    private long countdownMillis;
    private LinearLayout redEnvelopeLayout;
    private RecyclerView redEnvelopeRecyclerView;
    private RedEnvelopeAdapter redEnvelopeAdapter;
    /**
     * Single-thread scheduler created by the first showRedEnvelopes call to auto-advance the card
     * strip; shut down in onDestroy.
     */
    private ScheduledExecutorService redEnvelopeScroller;
    /**
     * Card data; parseRedEnvelopes clears and refills this same list in place rather than
     * replacing it, and item clicks and the refresh task index into it modulo its size.
     */
    private ArrayList<RedEnvelopeCouponList> redEnvelopeList = new ArrayList<>();
    /**
     * True between onPause and onResume; handleCustomMessage drops every custom message except
     * type 101 while it is set.
     */
    private boolean inBackground = false;
    /**
     * Last text returned by the chat input screen (request 11); the send button sends this value
     * rather than the label text.
     */
    private String chatInputText;

    // 上下滑动到底部,处理聊天室ListView滚动时间
    private Runnable scrollChatToBottom = new Runnable() {
        @Override
        public void run() {
            if (autoScrollEnabled) {
                chatListView.setSelection(chatListView.getCount() - 1);
            }
        }
    };

    // 上下滑动到底部,处理聊天室ScrollView滚动时间
    private Runnable scrollScrollViewToBottom = new Runnable() {
        @Override
        public void run() {
            // Callers remove any pending copy of this runnable before posting it 150 ms later, so
            // a burst of messages leads to a single scroll.
            chatScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole life of the screen so a long class is not cut off by
        // the screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_appointment_live);
        //设置百家云host
        LiveSDK.customEnvironmentPrefix = getString(R.string.BJYhost);
        //设置默认缓存图片
        LPConstants.DEFAULT_BITMAP_HEIGHT = LPConstants.DEFAULT_BITMAP_WIDTH;

        // Rewrites one fixed phrase in the list tip text according to which app variant
        // MainActivity reports; when none of the three matches, the layout text is kept.
        if(MainActivity.isBlueWhaleApp()){
            TextView tv_list_tip = findViewById(R.id.id_tv_list_tip);
            String text = tv_list_tip.getText().toString().replace("星辰学堂","蓝鲸课堂");
            tv_list_tip.setText(text);
        }else if(MainActivity.isPineconeApp()){
            TextView tv_list_tip = findViewById(R.id.id_tv_list_tip);
            String text = tv_list_tip.getText().toString().replace("星辰学堂","松果书院");
            tv_list_tip.setText(text);
        }else if(MainActivity.isDawnApp()){
            TextView tv_list_tip = findViewById(R.id.id_tv_list_tip);
            String text = tv_list_tip.getText().toString().replace("星辰学堂","晨曦在线");
            tv_list_tip.setText(text);
        }

        // All further setup depends on this check: without a connection the intent is not read and
        // the chat helper is not created, leaving only the settings-or-finish dialog.
        if (checkNetwork()) {
            connected = true;
            readIntentExtras();
            // Only live sessions parse the start time and start the nickname, token, chat login
            // and view chain; for a replay, onCreate goes on only to create the chat helper.
            if (isLive) {
                parseStartTime();
                fetchNicknameAndAvatar();
            }
            initChatHelper();
        }
    }

    private void readIntentExtras() {
        // Copies all launch extras into fields; any missing string extra stays null, and isLive
        // defaults to true.
        roomId = getIntent().getStringExtra("roomid");
        sign = getIntent().getStringExtra("sign");
        bjyUid = getIntent().getStringExtra("bjy_uid");
        channelNumber = getIntent().getStringExtra("channelnumber");
        liveId = getIntent().getStringExtra("liveId");
        coverUrl = getIntent().getStringExtra("cover");
        username = getIntent().getStringExtra("username");
        avatarUrl = getIntent().getStringExtra("avatar");
        talkRoomId = getIntent().getStringExtra("talkroomid");
        startTimeText = getIntent().getStringExtra("starttime");
        liveTitle = getIntent().getStringExtra("title");
        courseId = getIntent().getStringExtra("courseId");
        bjyRoomId = getIntent().getStringExtra("bjyroomid");
        bjyToken = getIntent().getStringExtra("bjytoken");
        isLive = getIntent().getBooleanExtra("isLive", true);
        // Without a courseId extra the app-wide selected course is used; otherwise a new course
        // object is built holding just that id and a fixed chat-room title.
        if(TextUtils.isEmpty(courseId)){
            course = App.getAppInstance().selectedCourse;
        }else{
            course = new HomeSelectCourse.CourseListBean();
            course.setId(courseId);
            course.setTitle("直播聊天室");
        }

        //		分享图标
        shareThumbUrl=getIntent().getStringExtra("share_thum_img_mini");
        // The share thumbnail is fetched only for a non-empty extra; otherwise shareToWeChat falls
        // back to the app icon.
        if(shareThumbUrl!=null && !shareThumbUrl.isEmpty())
            loadShareThumb(shareThumbUrl);
    }


    private void parseStartTime() {
        try {
            // Parses minute-precision local time; a null or malformed extra lands in the catch and
            // uses the current time, so the countdown is about zero and the class starts at once.
            startTimeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(startTimeText);
        } catch (Exception e) {
            e.printStackTrace();
            startTimeDate = new Date();
        }

        // Example: a start 90 s ahead gives about 90000 ms, which is above 1000, so
        // startLiveOrCountdown shows the countdown instead of entering the room.
        countdownMillis = startTimeDate.getTime() - System.currentTimeMillis();
    }

    private void initChatHelper() {
        try {
            // Passes this activity as the NetworkListener; if construction throws, the error is
            // only printed and imClient stays null.
            imClient = new NetworkChangeReceiver(getApplicationContext(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseChatHelper() {
        try {
            if (imClient != null) {
                // The null check covers the case where onCreate stopped at the network check or
                // the helper failed to construct.
                imClient.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取课程中的分享icon
     */
    public void loadShareThumb(String url) {
        // Volley decodes the image to fit within 500 by 500 pixels in ARGB_8888; success stores it
        // for shareToWeChat, and the empty error listener leaves shareBitmap as it was.
        ImageRequest request=new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        setShareBitmap(bitmap);
                    }

                    public void setShareBitmap(Bitmap bitmap) {
                        AppointmentLiveActivity.this.shareBitmap = bitmap;
                    }
                },500,500,Bitmap.Config.ARGB_8888,new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        App.requestQueue.add(request);
    }
    /**
     * 获取昵称，未设置时提示设置
     */
    private void fetchNicknameAndAvatar() {
        // Asks the server for the user's nickname; a non-empty one goes straight to
        // requestBjySign, an empty one shows a dialog that opens the nickname editor (request 1,
        // resumed in onActivityResult) or falls back through useDefaultNickname. A non-zero
        // errcode or a network error ends the chain, so the room is never entered.
        HashMap<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("uid", App.getAccount(context).getUid());
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/live/getnickname_v2",
                "【直播】聊天室_获取昵称和头像", stringStringMap, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errcode = jsonObject.optInt("errcode");
                            if (errcode == 0) {
                                nicknameText = jsonObject.optString("nickName");

                                if (TextUtils.isEmpty(nicknameText)) {
                                    showDialogWithTwoButtons("温馨提示", "请先设置您的昵称~", "立即设置",
                                            (which, view) -> onSetNicknameClick(which, view),
                                            "取消",
                                            (which, view) -> onCancelNicknameClick(which, view));
                                } else {
                                    requestBjySign();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private void onSetNicknameClick(int which, View view) {
                        startActivityForResult(new Intent(context, ModifyNicknameActivity.class).putExtra("title", "编辑昵称"), 1);
                    }

                    private void onCancelNicknameClick(int which, View view) {
                        useDefaultNickname();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * Uses the account nickname, or 考友 followed by the uid when that is empty (uid 123 gives
     * 考友123), then continues to the token request.
     */
    private void useDefaultNickname() {
        nicknameText = (App.getAccount(context).getNickname());
        if (TextUtils.isEmpty(nicknameText)) {
            nicknameText = "考友" + App.getAccount(context).getUid();
        }
        requestBjySign();
    }

    /**
     * Binds the room views once the token has arrived; its last steps post message 0, so the
     * countdown or room entry starts only after liveMediaController and the containers exist.
     */
    private void initViews() {
        coverImage = (ImageView) findViewById(R.id.id_image_cover);
        teacherHeadImage = (ImageView) findViewById(R.id.id_image_teach_head);
        coverImage.setVisibility(View.VISIBLE);
        teacherHeadImage.setVisibility(View.VISIBLE);
        ImageLoader.with(this).load(coverUrl).into(coverImage);

        statusBarLayout = findViewById(R.id.appstatus);
        bottomLayout = findViewById(R.id.bottomlayout);
        topLayout = findViewById(R.id.toplayout);

        //返回键
        shareIcon = findViewById(R.id.image_back);
        shareIcon.setOnClickListener(this);

        titleBar = (RelativeLayout) findViewById(R.id.id_tv_title);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(liveTitle);
        pptContainer = (FrameLayout) findViewById(R.id.pptframelayout);
        fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreenframelayout);
        videoContainer = (FrameLayout) findViewById(R.id.videoframelayout);
        changeWindowView = (TextView) findViewById(R.id.id_tv_change_window);
        inviteFriendsView = findViewById(R.id.id_tv_Invite_Friends);
        chatListView = (MyListView) findViewById(R.id.id_chat_container);
        chatScrollView = (ScrollView) findViewById(R.id.id_scroll);
        liveMediaController = (BJYLiveMediaController) findViewById(R.id.videocontroller);
        // The controller's own share button is hidden; sharing goes through the invite button and
        // shareToWeChat instead.
        liveMediaController.hideShareButton();
        liveMediaController.setVideoCover(coverUrl);
        liveMediaController.setVisibility(View.VISIBLE);
        EmojiconTextView emojiconTextView = (EmojiconTextView) findViewById(R.id.listView_act_chat_room_emtpy);
        emojiconTextView.setText("聊天室暂无消息" + ChatTips.items[5].getEmoji());
        chatListView.setEmptyView(emojiconTextView);
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Auto-scroll stays on only while the last row is counted as visible: with 20
                // rows, first visible 12 and 8 visible, 12 + 8 = 20 so it is enabled; an empty
                // list leaves it off.
                boolean scrolledToLastItem = (firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > 0);
                if (scrolledToLastItem) {
                    autoScrollEnabled = true;
                } else {
                    autoScrollEnabled = false;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        tvChat = findViewById(R.id.tvChat);
        tvChat.setOnClickListener(this);
        tv_send = findViewById(R.id.tv_send);

        inviteFriendsView.setOnClickListener(this);
        changeWindowView.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        // Message 0 reaches startLiveOrCountdown through onHandlerMessage.
        handler.sendEmptyMessage(0);
        redEnvelopeLayout = findViewById(R.id.layout_red_envelope);
        redEnvelopeRecyclerView = findViewById(R.id.red_recylelerview);
    }

    private boolean checkNetwork() {
        boolean checkOK;
        if (NetworkUtil.isConnected(this)) {
            checkOK = true;
        } else {
            checkOK = false;
            // Without a connection a dialog offers the system settings screen or closes this
            // activity; setup runs only from onCreate, so returning from settings does not restart
            // it.
            showDialogWithTwoButtons(getString(R.string.app_alert), getString(R.string.app_no_network), getString(R.string.app_confirm),
                    new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    }, getString(R.string.app_cancel), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int which, View view) {
                            finish();
                        }
                    });
        }
        return checkOK;
    }

    private void confirmExit() {
        // The exit button sets exitConfirmed and calls onBackPressed again, which then takes the
        // default back path; the cancel button is given no listener.
        showDialogWithTwoButtons("提示", isLive ? "是否退出直播？" : "是否退出直播回放？", "退出",
                new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int which, View view) {
                        exitConfirmed = true;
                        onBackPressed();
                    }
                }, "取消", null);
    }

    /**
     * Fetches a signed room token for this user as a student. On errcode 0 it starts the chat
     * login, binds the views and loads the cards in that order; loginChatRoom only queues a
     * request, so initViews has run before the login can lead to initChatGroup, which needs
     * chatListView. The rejoin paths call this again, which repeats all three steps. Other
     * errcodes and network errors are dropped silently.
     */
    private void requestBjySign() {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userNumber", bjyUid);
        params.put("userName", nicknameText);
        params.put("userType", String.valueOf(userType.getType()));
        params.put("userAvatar", App.getAccount(context).getIcon());

        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/live/bjySign", "【直播】获取百家云签名token",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errcode = jsonObject.optInt("errcode");
                            if (errcode == 0) {
                                sign = jsonObject.optString("sign");
                                loginChatRoom();
                                initViews();
                                refreshRedEnvelopes();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * Fetches an IM login token for the uid and uses the raw response body as that token. A
     * successful IM login sets the IM profile and posts message 1 to join the group; a failed one
     * refetches the token and tries again until loginRetryCount reaches 4, then shows an alert
     * that closes the screen. An empty body or a network error ends the chain quietly.
     */
    private void loginChatRoom() {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("uid", App.getAccount(context).getUid());
            VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/live/getchatroomtoken", "【直播】取聊天室登录用的token",
                    params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoading();

                            if (!TextUtils.isEmpty(response)) {
                                TIMManager.getInstance().login(App.getAccount(context).getUid(), response, new TIMCallBack() {
                                    @Override
                                    public void onError(int code, String desc) {
                                        dismissLoading();

                                        if (loginRetryCount < 4) {
                                            loginRetryCount += 1;
                                            loginChatRoom();
                                        } else {
                                            showAlert("聊天室初始化失败,请退出重新进入！",
                                                    new CommonDialog.ButtonClickListener() {
                                                        @Override
                                                        public void onButtonClick(int which, View view) {
                                                            finish();
                                                        }
                                                    });
                                        }

                                        LogUtil2.e(pageName + "  初始化群聊天室失败", code + " errocode  " + desc + "  erromsg");
                                    }

                                    @Override
                                    public void onSuccess() {
                                        LogUtil2.e(pageName, "  登录群聊天室成功");
                                        setImNickAndAvatar(nicknameText, App.getAccount(context).getIcon());
                                        // Message 1 is handled on the handler's thread by
                                        // onHandlerMessage, which calls initChatGroup.
                                        handler.sendEmptyMessage(1);
                                    }
                                });
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Writes the nickname and avatar into the IM user profile; a failure is only logged.
     */
    private void setImNickAndAvatar(String nick, String icon) {
        HashMap<String, Object> profileMap = new HashMap<>();
        profileMap.put("Tag_Profile_IM_Nick", nick);
        profileMap.put("Tag_Profile_IM_Image", icon);
        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil2.e(pageName, "setNickName login failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess() {
                LogUtil2.e(pageName, "setNickName onSuccess. code: ");
            }
        });
    }

    /**
     * Recomputes the remaining time on each call. At 1000 ms or less it posts message 0 at once,
     * so startLiveOrCountdown takes the room-entry branch; otherwise it shows days, hours, minutes
     * and seconds and posts message 0 again after one second, which calls back here.
     */
    private void updateCountdown() {
        countdownMillis = startTimeDate.getTime() - System.currentTimeMillis();
        if (countdownMillis <= 1000) {
            handler.sendEmptyMessage(0);
            return;
        }

        liveMediaController.showCountdown(formatDays(countdownMillis),
                formatHours(countdownMillis),
                formatMinutes(countdownMillis),
                formatSeconds(countdownMillis));
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void enterLiveRoom() {
        enterRoom(this, roomId, bjyUid, nicknameText, userType, sign, App.getAccount(context).getIcon());
    }

    /**
     * roomId must be a decimal number, because Long.parseLong throws on null or other text. The
     * activity is passed as launch listener, so onLaunchSteps, onLaunchError and onLaunchSuccess
     * report the outcome.
     */
    public void enterRoom(Context ctx, String roomId, String userId, String userName, LPConstants.LPUserType userType, String token, String avatar) {
        liveRoom = LiveSDK.enterRoom(ctx, Long.parseLong(roomId), userId, userName, userType, avatar, token, this);
        // 设置监听
        liveRoom.setOnLiveRoomListener(this);
    }

    /**
     * Message 0 handler. With more than 1000 ms left it keeps counting down; otherwise it enters
     * the room, or fetches a token first when sign is null, prepares the heartbeat with
     * chatRoomTokenTask and switches the controller to live mode.
     */
    private void startLiveOrCountdown() {
        if (countdownMillis > 1000) {
            liveStarted = false;
            updateCountdown();
        } else {
            if (sign != null) {
                enterLiveRoom();
            } else {
                requestBjySign();
            }
            // An existing heartbeat is stopped before it is reconfigured and started again;
            // otherwise a new one is created.
            if (liveChatManager != null) {
                liveChatManager.stop();
            } else {
                liveChatManager = new LiveHeartbeat(AppointmentLiveActivity.this);
            }
            liveChatManager.setActive(true);
            liveChatManager.setAction("watchlive");
            liveChatManager.setCourse(course);
            liveChatManager.start(chatRoomTokenTask);
            liveStarted = true;
            liveMediaController.setTitle(liveTitle);
            liveMediaController.setLiving(liveStarted);
        }
    }

    @SuppressLint("CheckResult")
    public void onRoomReady(LiveRoom roomPresenter) {
        liveRoom = roomPresenter;
        liveRoomPlayer = liveRoom.getPlayer();
        liveRoom.getObservableOfLoginConflict().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLoginConflict((ILoginConflictModel) o);
                    }

                    private void onLoginConflict(ILoginConflictModel model) {
                    }
                });
        liveRoom.getSpeakQueueVM().getObservableOfActiveUsers()
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object users) throws Exception {
                        onActiveUsers((List<IMediaModel>) users);
                    }

                    private void onActiveUsers(List<IMediaModel> activeUsers) {
                        if (activeUsers != null) {
                            for (IMediaModel activeUser : activeUsers) {
                                // Stops at the first user whose type code is 1; later entries in
                                // the list are not examined.
                                if (activeUser.getUser().getType().getType() == 1) {
                                    speakerUserId = activeUser.getUser().getUserId();
                                    speakerFound = 1;
                                    if (speakerCheckCount == 0) {
                                        if (activeUser.isVideoOn()) {
                                            teacherHeadImage.setVisibility(View.GONE);
                                        } else {
                                            teacherHeadImage.setVisibility(View.VISIBLE);
                                        }
                                        setupPpt();
                                        speakerCheckCount = speakerCheckCount + 1;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });
        // Asks the room for the current speaker list, whose answer feeds the active-user
        // subscription above.
        liveRoom.getSpeakQueueVM().requestActiveUsers();

        liveRoom.getSpeakQueueVM().getObservableOfMediaPublish().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IMediaModel>() {
                    @Override
                    public void accept(IMediaModel model) throws Exception {
                        onMediaPublish(model);
                    }

                    public void onMediaPublish(IMediaModel model) throws Exception {
                        // Only the first publish event while no speaker is known is used; later
                        // publishes do nothing until onClassEnded resets speakerFound.
                        if (speakerFound != 1) {
                            speakerFound = 1;
                            speakerUserId = model.getUser().getUserId();
                            if (speakerCheckCount == 0) {
                                if (model.isVideoOn()) {
                                    teacherHeadImage.setVisibility(View.GONE);
                                } else {
                                    teacherHeadImage.setVisibility(View.VISIBLE);
                                }
                                setupPpt();
                                speakerCheckCount = speakerCheckCount + 1;
                            }
                        }
                    }
                });

        liveRoom.getObservableOfClassStart().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<Integer>) integer -> onClassStarted(integer));

        liveRoom.getObservableOfClassEnd().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<Integer>) integer -> onClassEnded(integer));

        if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            liveRoom.requestClassStart();
        } else {
            teacherHeadImage.setVisibility(View.VISIBLE);
            coverImage.setVisibility(View.VISIBLE);
        }
    }

    private static void onClassStarted(Integer integer) throws Exception {
    }

    /**
     * Clears the speaker flag, stops the heartbeat and shows an alert whose button closes the
     * screen. speakerCheckCount is not reset, so setupPpt does not run again in this activity.
     */
    private void onClassEnded(Integer integer) throws Exception {
        speakerFound = 0;
        if (liveChatManager != null) {
            liveChatManager.stop();
        }
        showAlert("直播已结束", new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View view) {
                finish();
            }
        });
    }

    /**
     * Builds the slide view for this room and moves the layout's video view into videoContainer
     * before playing speakerUserId's video. Slide animations are on only when the room's partner
     * config value is 0 and the device runs API 21 or newer. The controller then calls back
     * onScaleChanged and onPanelStateChanged, which depend on livePptView and liveVideoView being
     * set here.
     */
    private void setupPpt() {
        livePptView = new PPTView(context);
        livePptView.attachLiveRoom(liveRoom);
        //Android 5.0 以上支持PPT 动画
        boolean supportAnim = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        livePptView.setAnimPPTEnable(liveRoom.getPartnerConfig().PPTAnimationDisable == 0 && supportAnim);
        pptContainer.addView(livePptView);

        liveVideoView = (LPVideoView) findViewById(R.id.playerView);
        liveVideoView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);
        liveVideoView.setMixModeAspectRatio(LPConstants.LPAspectRatio.Fill);
        // Empties videoContainer first so the video view becomes its only child.
        videoContainer.removeAllViews();
        videoContainer.addView(liveVideoView);
        liveRoomPlayer.playVideo(speakerUserId, liveVideoView);

        liveMediaController.setPlayer(liveRoomPlayer);
        liveMediaController.setOnScaleChangeListener(this);
        liveMediaController.setOnPPPTandVideoListener(this);
        liveMediaController.setShareListener(this);
        liveMediaController.setParentLayout(topLayout);
        coverImage.setVisibility(View.GONE);
    }

    /**
     * Whole days in the remaining time: for 90061000 ms, 90061 s / 86400 = 1, giving 1天.
     */
    private String formatDays(long millis) {
        try {
            String hours;
            long second = (millis / 1000) % 60;
            long minute = (millis / 1000 / 60) % 60;
            long hour = (millis / 1000 / 3600) % 24;
            long days = (millis / 1000 / 3600 / 24);
            hours = days + "天";
            return hours;
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取时间";
        }
    }

    /**
     * Hours left over after whole days: 90061 s / 3600 = 25, and 25 % 24 = 1, giving 1时.
     */
    private String formatHours(long millis) {
        try {
            String hours;
            long second = (millis / 1000) % 60;
            long minute = (millis / 1000 / 60) % 60;
            long hour = (millis / 1000 / 3600) % 24;
            long days = (millis / 1000 / 3600 / 24);
            hours = hour + "时";
            return hours;
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取时间";
        }
    }

    /**
     * Minutes within the hour: 90061 / 60 = 1501, and 1501 % 60 = 1, giving 1分.
     */
    private String formatMinutes(long millis) {
        try {
            String minutes;
            long second = (millis / 1000) % 60;
            long minute = (millis / 1000 / 60) % 60;
            long hour = (millis / 1000 / 3600) % 24;
            long days = (millis / 1000 / 3600 / 24);
            minutes = minute + "分";
            return minutes;
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取时间";
        }
    }

    /**
     * Seconds within the minute: 90061 % 60 = 1, giving 1秒.
     */
    private String formatSeconds(long millis) {
        try {
            String second;
            long seconds = (millis / 1000) % 60;
            long minute = (millis / 1000 / 60) % 60;
            long hour = (millis / 1000 / 3600) % 24;
            long days = (millis / 1000 / 3600 / 24);
            second = seconds + "秒";
            return second;
        } catch (Exception e) {
            e.printStackTrace();
            return "未获取时间";
        }
    }

    /**
     * Looks up the group conversation for talkRoomId once and caches it, so talkRoomId must be set
     * before the first call.
     */
    private TIMConversation getGroupConversation() {
        if (groupConversation == null) {
            groupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, talkRoomId);
        }
        return groupConversation;
    }

    /**
     * 显示聊天信息
     */
    private void showChatMessage(final ChatAdapter adapter, final TIMMessage message, final boolean isSendMessage) {
        // Resolves the sender profile asynchronously, then builds a Chatlog with nickname, avatar,
        // text and timestamp and inserts it through the handler. A profile error inserts nothing
        // and only refreshes the adapter, so that message does not appear.
        final Chatlog moment = new Chatlog();
        message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                fillChatlog(timUserProfile);
            }

            @Override
            public void onError(int i, String s) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            public void fillChatlog(TIMUserProfile timUserProfile) {
                // Other senders get their profile nickname, or 游客 when it is empty; a sender whose
                // id is in the fixed list below is labelled 主持人 instead.
                String nickname = "";
                String iconUrl = null;
                if (!message.isSelf()) {
                    String userId = null;
                    if (timUserProfile != null) {
                        nickname = timUserProfile.getNickName();
                        iconUrl = timUserProfile.getFaceUrl();
                        userId = timUserProfile.getIdentifier();
                    }
                    if (TextUtils.isEmpty(nickname)) {
                        nickname = "游客";
                    }
                    // 主持人账号显示为主持人
                    if (userId != null) {
                        if (userId.equals("A896A3DBB17F42F6") ||
                                userId.equals("014F4E0FB0BA7CB3") ||
                                userId.equals("AAD5DAB6908A11C9") ||
                                userId.equals("01A3DC414A2583B6") ||
                                userId.equals("0FE4C9BFBDB150EB") ||
                                userId.equals("16A7CED5EB64C541") ||
                                userId.equals("91C6F54835DE124E") ||
                                userId.equals("9BD75018B7F03980") ||
                                userId.equals("4D1290D12DE5E11D") ||
                                userId.equals("B0F051FBBA753910") ||
                                userId.equals("E7C4583D78F90064") ||
                                userId.equals("16724682BD964E3A") ||
                                userId.equals("3474A154164B159B") ||
                                userId.equals("462D049EB2338AFA")) {
                            nickname = "主持人";
                        }
                    }
                } else {
                    // For the user's own messages the account uid is checked against the same
                    // list; otherwise the local nickname and the account avatar are used.
                    String userId = App.getAccount(context).getUid();
                    if (userId != null) {
                        if (userId.equals("A896A3DBB17F42F6") ||
                                userId.equals("014F4E0FB0BA7CB3") ||
                                userId.equals("AAD5DAB6908A11C9") ||
                                userId.equals("01A3DC414A2583B6") ||
                                userId.equals("0FE4C9BFBDB150EB") ||
                                userId.equals("16A7CED5EB64C541") ||
                                userId.equals("91C6F54835DE124E") ||
                                userId.equals("9BD75018B7F03980") ||
                                userId.equals("4D1290D12DE5E11D") ||
                                userId.equals("B0F051FBBA753910") ||
                                userId.equals("E7C4583D78F90064") ||
                                userId.equals("16724682BD964E3A") ||
                                userId.equals("3474A154164B159B") ||
                                userId.equals("462D049EB2338AFA")) {
                            nickname = "主持人";
                        } else {
                            nickname = nicknameText;
                        }
                    } else {
                        nickname = nicknameText;
                    }
                    iconUrl = App.getAccount(context).getIcon();
                }
                moment.setIcourl(iconUrl);
                moment.setNickname(nickname);
                moment.setChatcontent(buildMessageText(message));
                moment.setTimestamp(message.timestamp());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.insertChatlog(moment, isSendMessage);
                    }
                });
            }
        });
    }

    /**
     * A teacher account requests class end before quitting; other users just quit the room.
     */
    private void exitLiveRoom() {
        if (liveRoom != null && liveRoom.getCurrentUser() != null
                && liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            liveRoom.requestClassEnd();
        }
        if (liveRoom != null) {
            liveRoom.quitRoom();
        }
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
    public void onDestroy() {
        // Tears down in order: leave rooms, unregister the network helper, stop IM delivery to
        // this activity, stop the card scroller and heartbeat, and drop all pending handler work
        // so no countdown, refresh task or chat post reaches destroyed views. The group quit and
        // IM logout run only while an IM user is logged in.
        exitLiveRoom();
        quitPlaybackRoom();
        releaseChatHelper();
        TIMManager.getInstance().removeMessageListener(this);
        if (redEnvelopeScroller != null) {
            redEnvelopeScroller.shutdownNow();
        }
        if (liveChatManager != null) {
            liveChatManager.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (livePptView != null) {
            livePptView.destroy();
        }
        if (playbackPptView != null) {
            playbackPptView.destroy();
        }
        LPRxUtils.dispose(disposable);
        if (TIMManager.getInstance().getLoginUser() != null) {
            TIMGroupManager.getInstance().quitGroup(talkRoomId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtil2.e(pageName, "quitGroup onError code: " + i + " s: " + s);
                }

                @Override
                public void onSuccess() {
                    LogUtil2.e(pageName, "quitGroup onSuccess");
                }
            });
            TIMManager.getInstance().logout(null);
        }
        super.onDestroy();
    }

    /**
     * Message 1 handler, reached after IM login. It sets up the chat adapter, then applies to join
     * the talkRoomId group; the activity is then registered for new IM messages, and every adapter
     * change jumps the list to its last row.
     */
    private void initChatGroup() {
        // 初始化表情相关的key
        recentEmojiPrefs = new PrefsStore(context, "RECENT_EMOJI", MODE_PRIVATE);
        // 初始化聊天列表
        chatAdapter = new ChatAdapter(context);
        // Reads the emoji flag saved in the RECENT_EMOJI store, false when absent.
        chatAdapter.setUseSystemDefault(recentEmojiPrefs.getBoolean("useSystemDefault", false));
        chatListView.setAdapter(chatAdapter);
        // 开始加载聊天列表
        TIMGroupManager.getInstance().applyJoinGroup(talkRoomId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtil2.d(pageName, "applyJoinGroup onError code: " + code + " msg: " + msg);
                // Code 10013 from the join request is handled like success: history is loaded and
                // no group is created.
                if (code == 10013) {
                    loadHistoryMessages(null);
                    return;
                }

                // Any other join error tries to create the group under talkRoomId as an AVChatRoom
                // titled with the live title and this user as the listed member; a successful
                // create only logs, without loading history.
                TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", liveTitle);
                param.setGroupId(talkRoomId);
                List<TIMGroupMemberInfo> members = new ArrayList<>();
                members.add(new TIMGroupMemberInfo(App.getAccount(context).getUid()));
                param.setMembers(members);
                TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        onGroupCreated(s);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogUtil2.d(pageName, "createGroup onError code: " + code + " msg: " + msg);
                    }

                    public void onGroupCreated(String s) {
                        LogUtil2.d(pageName, "createGroup onSuccess");
                    }
                });
            }

            @Override
            public void onSuccess() {
                LogUtil2.d(pageName, "applyJoinGroup onSuccess");
                loadHistoryMessages(null);
            }
        });

        // 设置接收listerner
        TIMManager.getInstance().addMessageListener(this);
        //Set data source observer
        if (chatAdapter != null) {
            chatAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    LogUtil2.d(pageName, "registerDataSetObserver onChanged");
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

    /**
     * 获取历史消息
     */
    public void loadHistoryMessages(TIMMessage last) {
        // Loads up to 200 stored messages of the group, with null passed as the anchor message.
        // Each is posted to the main thread; messages from the fixed system sender id are skipped,
        // and the rest are added to messageHistory and shown.
        getGroupConversation().getMessage(200, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil2.d(pageName, "get message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(final List<TIMMessage> msgs) {
                onHistoryLoaded(msgs);
            }

            public void onHistoryLoaded(List<TIMMessage> msgs) {
                LogUtil2.d(pageName, "getOldMessage onSuccess.size: " + msgs.size());
                if (chatAdapter != null) {
                    for (final TIMMessage msg : msgs) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 不显示系统账号发出的消息
                                if (!TextUtils.equals("0844766858E6617F79D5CE022CDBE736", msg.getSender())) {
                                    messageHistory.add(msg);
                                    showChatMessage(chatAdapter, msg, true);
                                }
                            }
                        });
                    }

                    // The count is read before the posted inserts have run, so it reflects rows
                    // added earlier; the list then jumps to the row index equal to the batch size.
                    if (chatAdapter.getCount() != 0) {
                        chatListView.setSelection(msgs.size());
                    }
                }
            }
        });
    }

    /**
     * Sends the text to the server chat log rather than through the IM SDK. The content is
     * URL-encoded as UTF-8, and if encoding throws, chatcontent is left out of the request. On
     * errcode 0 the line is added locally through appendLocalChatMessage; otherwise the server's
     * errmsg is toasted.
     */
    public void sendChatMessage(final String content) {
        showLoading("   ", true);
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("channelnumber", channelNumber);
        params.put("nickname", nicknameText);
        try {
            params.put("chatcontent", URLEncoder.encode(content, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("bjy_uid", bjyUid);
        params.put("livesource", "3");
        params.put("source", "1");
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/live/addchatlog", "【直播】直播添加聊天记录",
                params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject jo = new JSONObject(response);
                            int errcode = jo.optInt("errcode");
                            String errmsg = jo.optString("errmsg");
                            if (errcode == 0) {
                                appendLocalChatMessage(content);
                            } else {
                                CustomToast.make(context, errmsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds a Chatlog without timestamp from the local nickname and avatar, appends it on the
     * main thread and reschedules the scroll to bottom 150 ms out, replacing any pending one.
     */
    private void appendLocalChatMessage(String content) {
        final Chatlog moment = new Chatlog();
        moment.setChatcontent(content);
        moment.setNickname(nicknameText);
        moment.setIcourl(App.getAccount(context).getIcon());
        if (chatAdapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppointmentLiveActivity.this.chatAdapter.addChatlog(moment);
                }
            });
        }
        chatScrollView.removeCallbacks(scrollScrollViewToBottom);
        chatScrollView.postDelayed(scrollScrollViewToBottom, 150);
    }

    /**
     * 拼接消息内容
     */
    private String buildMessageText(TIMMessage message) {
        // Concatenates every element of a message into one string. Face data are decoded as UTF-8,
        // text is copied, join, quit and kick events become the operator's name plus a phrase,
        // with the nickname preferred over the raw operator id, and a profile tip adds a fixed
        // marker only for subtype 1. Other element types add nothing, so a message made only of
        // them yields an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem element = message.getElement(i);
            switch (element.getType()) {
                case Face: {
                    byte[] data = ((TIMFaceElem) element).getData();
                    if (data != null) {
                        builder.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
                }
                case Text:
                    builder.append(((TIMTextElem) element).getText());
                    break;
                case GroupSystem: {
                    TIMGroupSystemElem systemElem = (TIMGroupSystemElem) element;
                    TIMUserProfile opUserInfo = systemElem.getOpUserInfo();
                    String opUser = systemElem.getOpUser();
                    if (opUserInfo != null) {
                        opUser = opUserInfo.getNickName();
                    }
                    switch (systemElem.getSubtype()) {
                        case TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE:
                        case TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE:
                            builder.append(opUser);
                            builder.append("加入聊天室");
                            break;
                        case TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE:
                            builder.append(opUser);
                            builder.append("退出聊天室");
                            break;
                        case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
                            builder.append(opUser);
                            builder.append("被踢出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case ProfileTips: {
                    TIMProfileSystemElem profileElem = (TIMProfileSystemElem) element;
                    builder.append(profileElem.getFromUser());
                    // For any subtype other than 1 only the sender id is kept.
                    if (profileElem.getSubType() != 1) {
                        break;
                    }
                    builder.append(" ");
                    builder.append("TIM_PROFILE_SYSTEM_FRIEND_PROFILE_CHANGE");
                    break;
                }
                case GroupTips: {
                    TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) element;
                    TIMUserProfile opUserInfo = tipsElem.getOpUserInfo();
                    String opUser = tipsElem.getOpUser();
                    if (opUserInfo != null) {
                        opUser = opUserInfo.getNickName();
                    }
                    switch (tipsElem.getTipsType()) {
                        case Join:
                            builder.append(opUser);
                            builder.append("加入聊天室");
                            break;
                        case Kick:
                            builder.append(opUser);
                            builder.append("被踢出聊天室");
                            break;
                        case Quit:
                            builder.append(opUser);
                            builder.append("退出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return builder.toString();
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Dispatch for the shared handler: 0 runs the countdown or room entry, 1 joins the chat
        // group, 12 redraws the card strip. Codes 1000 and 6 toast msg.obj before closing all
        // activities and clearing the session, and every other code does the same without a toast,
        // so any new message code needs its own case.
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 0:
                startLiveOrCountdown();
                break;
            case 1:
                initChatGroup();
                break;
            case 1000:
                showToast(String.valueOf(msg.obj));
                App.finishAllActivities();
                SessionCleaner.clearSession();
                break;
            case 6:
                showToast(String.valueOf(msg.obj));
                App.finishAllActivities();
                SessionCleaner.clearSession();
                break;
            case 12:
                showRedEnvelopes();
                // A non-empty list shows the strip in place of the invite button and starts the
                // one-second refresh task; parseRedEnvelopes removed any earlier copy of that task
                // first, so only one runs.
                if (redEnvelopeList.size() > 0) {
                    redEnvelopeLayout.setVisibility(View.VISIBLE);
                    inviteFriendsView.setVisibility(View.GONE);
                    handler.postDelayed(redEnvelopeRefreshTask, 1000);
                } else {
                    redEnvelopeLayout.setVisibility(View.GONE);
                    inviteFriendsView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                App.finishAllActivities();
                SessionCleaner.clearSession();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The window toggle goes to the live controller's chat panel or the replay
            // controller's video view depending on isLive.
            case R.id.id_tv_change_window:
                if (isLive) {
                    liveMediaController.toggleChatPanel();
                } else {
                    replayMediaController.toggleVideoView();
                }
                break;
            case R.id.id_tv_Invite_Friends:
                shareToWeChat();
                break;
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.tvChat:
                // Opens a separate input screen with the current text; its reply comes back as
                // request 11.
                Intent intent = new Intent(AppointmentLiveActivity.this, ChatLiveActivity.class);
                intent.putExtra("message", tvChat.getText().toString());
                startActivityForResult(intent, 11);
                break;
            case R.id.tv_send:
                // An empty label blocks sending; otherwise chatInputText, set by the input screen,
                // is sent. The label is cleared in both cases.
                if (tvChat.getText().toString().equals("")) {
                    CustomToast.make(AppointmentLiveActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(pageName, "onClick: " + chatInputText);
                    sendChatMessage(chatInputText);
                }
                tvChat.setText("");
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        inBackground = false;

        if (liveChatManager != null && !liveChatManager.isActive()) {
            liveChatManager.setActive(true);
        }

        PrefsStore prefs = new PrefsStore(context, null, Context.MODE_PRIVATE);
        if (prefs.getBoolean("redenvelopestate", false)) {
            refreshRedEnvelopes();
            PrefsStore.PrefsEditor editor = prefs.editor();
            editor.putBoolean("redenvelopestate", false);
            editor.apply();
        }
        if (prefs.getBoolean("redopenstate", false)) {
            refreshRedEnvelopes();
            PrefsStore.PrefsEditor editor = prefs.editor();
            editor.putBoolean("redopenstate", false);
            editor.apply();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        inBackground = true;
    }

    @Override
    public void onBackPressed() {
        if (isLive) {
            if (liveRoomPlayer != null && liveMediaController.isFullscreen()) {
                liveMediaController.setFullscreen(false);
            } else {
                if (exitConfirmed) {
                    super.onBackPressed();
                } else {
                    confirmExit();
                }
            }
        } else {
            if (replayVideoPlayer != null && replayMediaController.isFullscreen()) {
                replayMediaController.setFullscreen(false);
            } else {
                if (exitConfirmed) {
                    super.onBackPressed();
                } else {
                    confirmExit();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                useDefaultNickname();
            } else {
                dismissLoading();
                finish();
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read without a null check, so the input screen must return an Intent
                // whenever it reports OK.
                chatInputText = data.getStringExtra("msg");
                Log.i(pageName, "onActivityResult: "+ chatInputText);
                tvChat.setText(chatInputText);
            }
        }else if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK) {
                refreshRedEnvelopes();
            }

        }
    }

    @Override
    public void onError(final LPError lpError) {
        LogUtil2.e(pageName + " onError", lpError.getCode() + " " + lpError.getMessage());
        if (lpError.getCode() == -11L) {
            if (liveRoom != null) {
                liveRoom.quitRoom();
            }
            if (sign != null) {
                enterLiveRoom();
            } else {
                requestBjySign();
            }
        }
    }

    @Override
    public void onLaunchSteps(int curStep, int totalSteps) {
        switch (curStep) {
            case 1:
            case 2:
            case 3:
                showLoading("正在初始化聊天室", true);
                break;
            default:
                dismissLoading();
                break;
        }
        LogUtil2.info(pageName + " onLaunchSteps:", "step:" + curStep + "/" + totalSteps);
    }

    @Override
    public void onLaunchError(LPError lpError) {
        LogUtil2.e(pageName + " onLaunchError", lpError.getCode() + " " + lpError.getMessage());
        if (lpError.getCode() == -1L) {
            connected = false;
        }
    }

    @Override
    public void onLaunchError(com.baijiayun.playback.context.LPError lpError) {
        showAlert("进入直播回放失败，\n请退出重新尝试进入", new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View view) {
                finish();
            }
        });
    }

    @Override
    public void onLaunchSuccess(LiveRoom liveRoomPresenter) {
        onRoomReady(liveRoomPresenter);
    }

    @Override
    public void onLaunchSuccess(PBRoom playVM) {
    }

    @Override
    public void onScaleChanged(boolean isFullscreen, boolean isHideVideoView) {
        if (isLive) {
            fullscreenContainer.removeAllViews();
            pptContainer.removeAllViews();
            videoContainer.removeAllViews();
            if (isFullscreen) {
							/*
							全屏
							 */
                statusBarLayout.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                if (isHideVideoView) {
                    pptContainer.addView(livePptView);
                    fullscreenContainer.addView(liveVideoView);
                } else {
                    fullscreenContainer.addView(livePptView);
                    pptContainer.addView(liveVideoView);
                }
                fullscreenContainer.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            } else {
								/*
								缩放
								 */
                statusBarLayout.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
                if (isHideVideoView) {
                    pptContainer.addView(livePptView);
                    videoContainer.addView(liveVideoView);
                } else {
                    videoContainer.addView(livePptView);
                    pptContainer.addView(liveVideoView);
                }
                fullscreenContainer.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        } else {
            fullscreenContainer.removeAllViews();
            pptContainer.removeAllViews();
            videoContainer.removeAllViews();
            if (isFullscreen) {
							/*
							全屏
							 */
                if (isHideVideoView) {
                    pptContainer.addView(playbackPptView);
                    fullscreenContainer.addView(replayPlayerView);
                } else {
                    fullscreenContainer.addView(playbackPptView);
                    pptContainer.addView(replayPlayerView);
                }
                fullscreenContainer.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                statusBarLayout.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
            } else {
							/*
							缩放
							 */
                if (isHideVideoView) {
                    pptContainer.addView(playbackPptView);
                    videoContainer.addView(replayPlayerView);
                } else {
                    videoContainer.addView(playbackPptView);
                    pptContainer.addView(replayPlayerView);
                }
                titleBar.setVisibility(View.VISIBLE);
                fullscreenContainer.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                statusBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPanelStateChanged(boolean isPPTandVideo, boolean isFullscreen) {
        if (isLive) {
            fullscreenContainer.removeAllViews();
            pptContainer.removeAllViews();
            videoContainer.removeAllViews();
            if (isPPTandVideo) {
                if (isFullscreen) {
                    pptContainer.addView(livePptView);
                    fullscreenContainer.addView(liveVideoView);
                    fullscreenContainer.setVisibility(View.VISIBLE);
                } else {
                    pptContainer.addView(livePptView);
                    videoContainer.addView(liveVideoView);
                    videoSwitched = true;
                    fullscreenContainer.setVisibility(View.GONE);
                }
            } else if (isFullscreen) {
                fullscreenContainer.addView(livePptView);
                pptContainer.addView(liveVideoView);
                fullscreenContainer.setVisibility(View.VISIBLE);
            } else {
                videoContainer.addView(livePptView);
                pptContainer.addView(liveVideoView);
                fullscreenContainer.setVisibility(View.GONE);
            }
        } else {
            fullscreenContainer.removeAllViews();
            pptContainer.removeAllViews();
            videoContainer.removeAllViews();
            if (isPPTandVideo) {
                if (isFullscreen) {
                    pptContainer.addView(playbackPptView);
                    fullscreenContainer.addView(replayPlayerView);
                    fullscreenContainer.setVisibility(View.VISIBLE);
                } else {
                    pptContainer.addView(playbackPptView);
                    videoContainer.addView(replayPlayerView);
                    videoSwitched = true;
                    fullscreenContainer.setVisibility(View.GONE);
                }
            } else if (isFullscreen) {
                fullscreenContainer.addView(playbackPptView);
                pptContainer.addView(replayPlayerView);
                fullscreenContainer.setVisibility(View.VISIBLE);
            } else {
                videoContainer.addView(playbackPptView);
                pptContainer.addView(replayPlayerView);
                fullscreenContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLockChanged(boolean isLock) {

    }

    @Override
    public void onNetworkChanged(int type) {
        if (type != -1) {
            if (!connected && liveStarted) {
                CustomToast.make(context, "网络连接成功，正在重连...", Toast.LENGTH_LONG).show();
                if (liveRoom != null) {
                    liveRoom.quitRoom();
                }
                if (sign != null) {
                    enterLiveRoom();
                } else {
                    requestBjySign();
                }
                connected = true;
            }
        } else {
            if (connected && liveStarted) {
                CustomToast.make(context, "连接断开，正在重连...", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean isNetworkAvailable) {
    }

    @Override
    public void onDownloadClick(boolean isUnloadByClient) {

    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (final TIMMessage msg : list) {
            if (TextUtils.equals(getGroupConversation().getPeer(), msg.getConversation().getPeer())
                    && msg.getConversation().getType() == TIMConversationType.Group) {
                if (!msg.isSelf()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals("0844766858E6617F79D5CE022CDBE736", msg.getSender())) {
                                handleCustomMessage(buildMessageText(msg), msg);
                            } else {
                                messageHistory.add(msg);
                                showChatMessage(chatAdapter, msg, true);
                            }
                        }
                    });
                    LogUtil2.d(pageName, "onNewMessages ： 收到别人的新消息，来自聊天室id----->" +
                            msg.getConversation().getPeer() + "----->" + buildMessageText(msg));
                } else {
                    LogUtil2.d(pageName, "onNewMessages ： 收到新消息，来自聊天室id----->" +
                            msg.getConversation().getPeer() + "----->" + buildMessageText(msg));
                }
            } else {
                LogUtil2.d(pageName, "onNewMessages ： 收到新消息，来自聊天室id----->" +
                        msg.getConversation().getPeer() + "----->" + buildMessageText(msg));
            }
        }
        chatScrollView.removeCallbacks(scrollScrollViewToBottom);
        chatScrollView.postDelayed(scrollScrollViewToBottom, 150);
        return false;
    }


    /**
     * 更新页面红包
     */
    private void refreshRedEnvelopes() {
        // Fetches the coupon and deposit cards for liveId behind a loading dialog;
        // parseRedEnvelopes handles the body, and a network error only dismisses the dialog. It
        // runs at setup, on custom types 2 and 4, after an OK from request 23 and from the
        // onResume flags.
        showLoading("   ", true);
        HashMap<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        // The type parameter is sent only when adType is non-empty.
        if (!TextUtils.isEmpty(adType)) {
            params.put("type", adType);
        }
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/zypublicclass/getadvertising_v2", "新版直播广告",
                params, response -> parseRedEnvelopes(response), error -> onRedEnvelopeError(error));
    }

    /**
     * 接口返回并更新红包数据
     */
    private void parseRedEnvelopes(String response) {
        // Rebuilds the card list from scratch and removes the pending refresh task before parsing,
        // so that task does not run against a half-filled list. A body that is not valid JSON
        // leaves the list empty and posts no message 12.
        dismissLoading();
        redEnvelopeList.clear();
        if (redEnvelopeRefreshTask != null) {
            handler.removeCallbacks(redEnvelopeRefreshTask);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // 优惠券
            if (jsonObject.has("couponList")) {
                for (int i = 0; i < jsonObject.optJSONArray("couponList").length(); i++) {
                    JSONObject insideObject = jsonObject.optJSONArray("couponList").getJSONObject(i);
                    RedEnvelopeCouponList couponList = new Gson().fromJson(insideObject.toString(),
                            RedEnvelopeCouponList.class);
                    couponList.setRedType(1);
                    // Coupons whose countdown text is 00:00:00 are skipped. Of the rest, one is
                    // kept when getTotalDrawCouponCount() + getReceivingCardinality() is below
                    // getTotalNum(), or equals it while getDrawCouponCout() is above zero; e.g.
                    // total 100 with 60 + 40 = 100 shows only for a positive draw count, and 60 +
                    // 50 = 110 drops it.
                    if (!TextUtils.equals("00:00:00", couponList.getTimerHintDate())) {
                        if ((couponList.getTotalDrawCouponCount() + couponList.getReceivingCardinality()
                                == couponList.getTotalNum()) && couponList.getDrawCouponCout() > 0) {
                            redEnvelopeList.add(couponList);
                        } else if ((couponList.getTotalDrawCouponCount() + couponList.getReceivingCardinality()
                                < couponList.getTotalNum())) {
                            redEnvelopeList.add(couponList);
                        }
                    }
                }
            }
            if (jsonObject.has("djList")) {
                // Deposit entries are built field by field with type 2 and no countdown check, so
                // they stay until the next refresh.
                for (int i = 0; i < jsonObject.optJSONArray("djList").length(); i++) {
                    JSONObject insideObject = jsonObject.optJSONArray("djList").getJSONObject(i);
                    RedEnvelopeCouponList couponList = new RedEnvelopeCouponList();
                    couponList.setRedType(2);
                    couponList.setId(insideObject.optString("id"));
                    couponList.setType(insideObject.optString("type"));
                    couponList.setCutPrice(insideObject.optString("cutPrice"));
                    couponList.setRate(insideObject.optString("rate"));
                    couponList.setZyOrderState(insideObject.optString("zyOrderState"));
                    couponList.setCommodityId(insideObject.optString("commodityId"));
                    couponList.setOrderGuid(insideObject.optString("orderGuid"));
                    couponList.setOrderId(insideObject.optString("orderId"));
                    redEnvelopeList.add(couponList);
                }
            }
            // Message 12 makes the handler redraw the strip and, for a non-empty list, start the
            // refresh task.
            handler.sendEmptyMessage(12);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onRedEnvelopeError(VolleyError error) {
        dismissLoading();
    }

    /**
     * 处理自定义消息
     */
    private void handleCustomMessage(String content, TIMMessage msg) {
        // Treats a system message's text as a JSON command. Type 101 adds a chat line and applies
        // even in the background; every other type is dropped while inBackground. Type 1 opens a
        // coupon page and type 3 a deposit page, both after leaving live fullscreen, and types 2
        // and 4 refresh the cards. Unknown types and text that is not JSON do nothing.
        try {
            JSONObject jsonObject = new JSONObject(content);
            String contentType = jsonObject.optString("type");
            if (TextUtils.equals(contentType, "101")) {
                // 添加服务端聊天
                appendServerChat(jsonObject, msg);
            } else {
                if (inBackground) {
                    return;
                }
                String messageContent = jsonObject.optString("content");
                if (TextUtils.equals("1", contentType)) {
									/*
									领取优惠券
									 */
                    if (liveRoomPlayer != null && liveMediaController.isFullscreen()) {
                        liveMediaController.setFullscreen(false);
                    }
                    // A coupon pushed by a message passes type "0" to the coupon page, while a tap
                    // on a card passes "1".
                    requestCouponDetail(messageContent, "0");
                } else if (TextUtils.equals("2", contentType)) {
									/*
									刷新活动缓存
									 */
                    refreshRedEnvelopes();
                } else if (TextUtils.equals("3", contentType)) {
									/*
									定金页
									 */
                    if (liveRoomPlayer != null && liveMediaController.isFullscreen()) {
                        liveMediaController.setFullscreen(false);
                    }
                    requestActivityCommodity(messageContent, contentType);
                } else if (TextUtils.equals("4", contentType)) {
                    refreshRedEnvelopes();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取活动商品详情
     */
    private void requestActivityCommodity(String content, String contentType) {
        // Loads the activity commodity by id; on success showDepositActivity routes the result by
        // contentType, "3" for a pushed message and "4" for a tapped deposit card.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("activityId", content);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/commodity/getZYActivityCommodity", "获取精选活动商品详情",
                params, response -> showDepositActivity(content, contentType, response),
                error -> onCommodityError(error));
    }

    private void showDepositActivity(String content, String contentType, String response) {
        dismissLoading();
        // Gson maps the whole body, then the id is overwritten with the requested activity id so
        // later pages receive it.
        SingleDepositBean bean = new Gson().fromJson(response, SingleDepositBean.class);
        bean.setId(content);
        openDepositPage(bean, contentType);
    }

    private void onCommodityError(VolleyError error) {
        dismissLoading();
    }

    /**
     * 聊天室添加服务端消息
     */
    private void appendServerChat(JSONObject jsonObject, TIMMessage msg) {
        // Builds a chat line from the nested content object's icourl, nickname and content with
        // the IM message's timestamp, and inserts it like a received message; the command's
        // content field must be a JSON object.
        JSONObject content = jsonObject.optJSONObject("content");
        String icourl = content.optString("icourl");
        String nickname = content.optString("nickname");
        String chatcontent = content.optString("content");
        final Chatlog moment = new Chatlog();
        moment.setIcourl(icourl);
        moment.setNickname(nickname);
        moment.setChatcontent(chatcontent);
        moment.setTimestamp(msg.timestamp());
        if (chatAdapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppointmentLiveActivity.this.chatAdapter.insertChatlog(moment, true);
                }
            });
        }
    }

    /**
     * 请求优惠券详情
     */
    private void requestCouponDetail(String content, String type) {
        // Fetches one coupon by id behind a loading dialog; type is only forwarded to the coupon
        // page.
        showLoading("   ", true);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("couponId", content);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/coupon/findConponById", "优惠券详情",
                params, response -> openRedCouponDetail(type, response),
                error -> onCouponError(error));
    }

    /**
     * Opens the coupon page with the parsed detail and its origin type; it returns as request 23,
     * which refreshes the cards on OK.
     */
    private void openRedCouponDetail(String type, String response) {
        dismissLoading();
        RedCouponDetail redCouponDetail = new Gson().fromJson(response, RedCouponDetail.class);
        startActivityForResult(new Intent(context, RedEnvelopeActivity.class)
                .putExtra("redCouponDetail", redCouponDetail)
                .putExtra("redtype", type), 23);
    }

    private void onCouponError(VolleyError error) {
        dismissLoading();
    }

    /**
     * 显示页面红包
     */
    private void showRedEnvelopes() {
        // The first call builds the adapter, a horizontal layout manager with page snapping, the
        // auto-advance timer and the click handler; later calls only jump back to the first card
        // and refresh the adapter.
        if (redEnvelopeAdapter == null) {
            redEnvelopeAdapter = new RedEnvelopeAdapter(context, redEnvelopeList);
            RecyclerViewLinearLayoutManager layoutManager = new RecyclerViewLinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
            redEnvelopeRecyclerView.setLayoutManager(layoutManager);
            redEnvelopeRecyclerView.setHasFixedSize(true);
            redEnvelopeRecyclerView.setAdapter(redEnvelopeAdapter);
            redEnvelopeRecyclerView.scrollToPosition(0);
            PagerSnapHelper helper = new PagerSnapHelper();
            helper.attachToRecyclerView(redEnvelopeRecyclerView);

            // After a 5 s delay, advances the strip by one item every 10 s. The timer runs on a
            // pool thread and posts the scroll to the main thread.
            redEnvelopeScroller = Executors.newScheduledThreadPool(1);
            redEnvelopeScroller.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick scrolls to the item after the first visible one, read from
                            // the layout manager at that moment.
                            redEnvelopeRecyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                        }
                    });
                }
            }, 5000, 10000, TimeUnit.MILLISECONDS);
            redEnvelopeAdapter.setOnItemClickListener(new RedEnvelopeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps that ClickUtils.canClick(1000) rejects are ignored, which keeps rapid
                    // taps from opening a page twice.
                    if (!ClickUtils.canClick(1000)) {
                        return;
                    }
                    // The adapter position is reduced modulo the list size, so position 5 with 3
                    // cards maps to card 2.
                    RedEnvelopeCouponList couponList = redEnvelopeList.get(position % redEnvelopeList.size());
                    if (couponList.getRedType() == 1) {
										/*
										请求优惠券详情
										 */
                        requestCouponDetail(couponList.getId(), "1");
                    } else if (couponList.getRedType() == 2) {
                        // Deposit cards go through requestActivityCommodity with type "4", which
                        // openDepositPage routes by order state.
                        openRedEnvelope(couponList.getId(), "4");
                    }
                }
            });
        } else {
            redEnvelopeRecyclerView.scrollToPosition(0);
            redEnvelopeAdapter.notifyDataSetChanged();
        }
    }

    private void openRedEnvelope(String id, String type) {
        requestActivityCommodity(id, type);
    }

    /**
     * Type "3" opens the single deposit page as request 23. Type "4" switches on getZyOrderState:
     * "-1" opens the activity page with the id, "0" and "1" the order payment page, "2" the
     * payment result page, each with order guid and commodity id; any other state opens nothing.
     */
    private void openDepositPage(SingleDepositBean bean, String type) {
        if (TextUtils.equals("3", type)) {
            startActivityForResult(new Intent(context, SingleDepositActivity.class)
                    .putExtra("SingleDepositBean", bean), 23);
        } else if (TextUtils.equals("4", type)) {
            switch (bean.getZyOrderState()) {
                case "-1":
                    // 活动页
                    startActivity(new Intent(this, DepositActActActivity.class)
                            .putExtra("activityId", bean.getId()));
                    break;
                case "0":
                    // 代支付
                    startActivity(new Intent(this, DepositOrderPayActivity.class)
                            .putExtra("orderGuid", bean.getOrderGuid())
                            .putExtra("commodityId", bean.getCommodityId()));
                    break;
                case "1":
                    startActivity(new Intent(this, DepositOrderPayActivity.class)
                            .putExtra("orderGuid", bean.getOrderGuid())
                            .putExtra("commodityId", bean.getCommodityId()));
                    break;
                case "2":
                    startActivity(new Intent(this, DepositOrderPayResultActivity.class)
                            .putExtra("orderGuid", bean.getOrderGuid())
                            .putExtra("commodityId", bean.getCommodityId()));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 红包刷新任务
     */
    Runnable redEnvelopeRefreshTask = new Runnable() {
        // Runs every second while the strip shows. For each visible position it redraws the item
        // through the view's tag holder and removes the first visible type 1 coupon whose
        // countdown text reads 00:00:00, at most one per tick, then reposts itself. Child views
        // are indexed relative to the first visible position.
        @Override
        public void run() {
            int firstPosition = LayoutManagerUtils.with(redEnvelopeRecyclerView).findFirstVisibleItemPosition();
            int lastPosition = LayoutManagerUtils.with(redEnvelopeRecyclerView).findLastVisibleItemPosition();
            // A last position below 0 means nothing is laid out, so only the repost happens.
            if (lastPosition >= 0) {
                for (int i = firstPosition; i <= lastPosition; i++) {
                    if (redEnvelopeList.isEmpty()) {
                        break;
                    }
                    View view = redEnvelopeRecyclerView.getChildAt(i - firstPosition);
                    if (view != null) {
                        redEnvelopeAdapter.refreshItem(i, (RedEnvelopeAdapter.ViewHolder) view.getTag());
                        RedEnvelopeCouponList couponList = redEnvelopeList.get(i % redEnvelopeList.size());
                        if (couponList.getRedType() == 1
                                && TextUtils.equals("00:00:00", couponList.getTimerHintDate())) {
                            redEnvelopeList.remove(i % redEnvelopeList.size());
                            redEnvelopeAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public String[] provideShareInfo() {
        return null;
    }

    /**
     * Heartbeat work run by liveChatManager on its schedule; it is skipped when no channel number
     * was passed in.
     */
    private TimerTask chatRoomTokenTask = new TimerTask() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(channelNumber)) {
                return;
            }
            liveChatManager.report(channelNumber, "463", courseId);
        }
    };

    /**
     * 分享到微信
     */
    public void shareToWeChat() {
        // Shares the live page to a chat session. With a title the message is a web page whose
        // thumbnail is shareBitmap passed through toGrayBitmap and scaled to 200 by 200, or the
        // app icon when no bitmap was loaded; without a title it is an image message built by
        // attachLocalImage. The transaction id is the current time in milliseconds.
        if (!isWeChatInstalled()) {
            CustomToast.make(context, "安装微信可分享", Toast.LENGTH_LONG).show();
            return;
        }
        String url = "http://share.example/ow/" + liveId;
        WXMediaMessage msg;
        if (TextUtils.isEmpty(liveTitle)) {
            msg = new WXMediaMessage();
            attachLocalImage(msg, url);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg = new WXMediaMessage(webpage);
            if (shareBitmap != null) {
                Bitmap thumb = toGrayBitmap(shareBitmap);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumb, 200, 200, true);
                msg.setThumbImage(scaledBitmap);
                scaledBitmap.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        msg.title = liveTitle;
        msg.description = "";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * Tries to read pathName as a local file; when that fails or does not decode, the app icon
     * resource is used. The bitmap becomes the image payload and a 150 by 150 copy the thumbnail.
     */
    private void attachLocalImage(WXMediaMessage msg, String pathName) {
        Bitmap image = null;
        try {
            image = BitmapFactory.decodeStream(new FileInputStream(pathName));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (image == null) {
            image = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
        }
        WXImageObject img = new WXImageObject(image);
        msg.mediaObject = img;
        Bitmap thumbmapmap = Bitmap.createScaledBitmap(image, 150, 150, true);
        msg.setThumbImage(thumbmapmap);
        image.recycle();
    }

    /**
     * Reads every pixel row by row into an array and rebuilds an ARGB_8888 bitmap from
     * toLightPixel's results; null input returns null. It makes one getPixel call per pixel, e.g.
     * 250000 calls for 500 by 500.
     */
    public Bitmap toGrayBitmap(Bitmap bmpOriginal) {
        if (bmpOriginal == null) {
            return null;
        }

        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        int[] pixes = new int[width * height];
        int counter = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pixel = bmpOriginal.getPixel(j, i);
                pixes[counter++] = toLightPixel(pixel);
            }
        }

        return Bitmap.createBitmap(pixes, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Replaces alpha by blending each colour channel toward white with blendChannel; Color.rgb
     * makes the result fully opaque.
     */
    private int toLightPixel(int pixel) {
        int alpha = Color.alpha(pixel);
        int red_c = Color.red(pixel);
        int green_c = Color.green(pixel);
        int blue_c = Color.blue(pixel);

        return Color.rgb(blendChannel(red_c, alpha), blendChannel(green_c, alpha),
                blendChannel(blue_c, alpha));
    }

    /**
     * Composites one channel over a white background as channel * alpha / 255 + 255 - alpha with
     * integer division. Example: channel 100, alpha 128 gives 12800 / 255 = 50, then 50 + 255 -
     * 128 = 177; alpha 255 keeps the channel and alpha 0 gives 255.
     */
    private int blendChannel(int channel, int alpha) {
        int background = 255;
        return (channel * alpha / 255 + background - alpha > 255) ? 255 : channel * alpha / 255 + background - alpha;
    }

    /**
     * Creates a fresh API object and registers wxAppId with it on each call before asking whether
     * the app is installed.
     */
    private boolean isWeChatInstalled() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(wxAppId);
        return msgApi.isWXAppInstalled();
    }
}
