/*
 * Runs a live or recorded class screen that plays Gensee video and slides next to a Tencent IM
 * group chat. Startup goes onCreate → readIntentExtras → initLiveRoom → requestNickname. The
 * nickname reply, or its fallback, calls startLiveCheck. That method either counts down through
 * handler message 11 or calls startLive, which starts the chat login and joins the Gensee player.
 * The chat login runs as token request → loginIM → message 121 → initIMChatRoom, which joins the
 * group and registers this activity for new messages. Player and VOD callbacks become handler
 * messages that handleMessage dispatches, sharing fields such as playing, pendingResume, duration
 * and isVideoMain.
 */
package com.prisavan.zhanshi.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import tips.ChatTips;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.ChatLiveActivity;
import com.prisavan.activities.ModifyNicknameActivity;
import com.prisavan.bean.Chatlog;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.utils.HttpUtils;
import com.prisavan.utils.LiveCourseHelper;
import com.prisavan.utils.LiveHeartbeat;
import com.prisavan.utils.LiveWatchRecorder;
import com.prisavan.utils.LogUtil;
import com.prisavan.utils.PrefsStore;
import com.prisavan.utils.PriceFormatter;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.zhanshi.fragment.PPTFragment;
import com.prisavan.zhanshi.fragment.VideoFragment;
import com.prisavan.zhanshi.view.VideoController;
import com.cqwgquestionbank_firetfw.R;
import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.PingEntity;
import com.gensee.entity.VodObject;
import com.gensee.media.VODPlayer;
import com.gensee.player.Player;
import com.gensee.vod.VodSite;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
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

import adapter.ChatAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Gensee直播间聊天室替代方式界面
 */
public class LiveChatRoomOtherActivity extends BaseLiveActivity implements
        View.OnClickListener,VideoController.OnScaleChangeListener,
        VideoController.OnPPPTandVideoListener,
        VideoController.OnPlaybackListener,
        VideoController.OnLayoutListener,
        TIMMessageListener {

    // 当前进入群聊的群id
    private String talkRoomId;
    /**
     * Status bar placeholder, hidden by onScaleChange when a fragment goes fullscreen and shown
     * again when the normal layout returns.
     */
    public View statusView;
    /**
     * Heartbeat body given to chatPresenter in initLiveRoom. It sends nothing until channelNumber
     * has been read from the intent, then reports the channel, a fixed second argument and
     * courseId on each run.
     */
    private TimerTask task=new TimerTask() {
        @Override
        public void run() {
            if(TextUtils.isEmpty(channelNumber))
                return;
            chatPresenter.sendHeartbeat(channelNumber, "463",courseId);
        }
    };

    // 最近使用表情
    private PrefsStore recentEmojiPrefs;
    // 聊天列表适配器
    private ChatAdapter chatAdapter;
    // 群聊的列表
    private ListView chatList;
    // 滚动视图
    private ScrollView scrollView;
    // 聊天输入框内容
    private String chatInput;
    /**
     * Filled from the "icon" field of the nickname reply in onRequestSuccess.
     */
    public  String avatarUrl;
    // 聊天室 频道
    private String channelNumber;

    /**
     * Read from the intent. When empty, initLiveRoom uses the app's current course; otherwise it
     * builds a minimal course bean from this id.
     */
    private String courseId;
    // 聊天室昵称
    public String nickName;
    // 回放的名字
    private String title;
    // 开始时间
    private String startTime;
    /**
     * Gensee join parameters from the intent, copied into an InitParam by buildInitParam. uid also
     * supplies the default nickname and the gensee_uid of the chat log request.
     */
    private String domain;
    private String number;
    private String joinPwd;
    private String serviceType;
    private String uid;
    /**
     * Fallback VOD id, used by onVodObject when the SDK delivers an empty id.
     */
    private String sdkId;

    // 封面图
    private String coverUrl;
    /**
     * Id passed to VODPlayer.play. Set in onVodObject before message 17 starts or replays
     * playback.
     */
    private String vodId;
    private RelativeLayout titleLayout;
    private TextView titleView;
    private FrameLayout videoLayout;
    /**
     * Small window container. addVideoFragment shows it when the video fragment is first created,
     * and switchWindow shows it when PPT moves into it. The countdown and the close button hide
     * it.
     */
    public View smallWindow;
    /**
     * Set false when the small window is closed, and true again by onLiveScaleChange when video is
     * put back into the small window.
     */
    public boolean windowVisible = true;
    /**
     * Both fragment fields are replaced with new instances by switchWindow and the scale handlers.
     * showFragments creates them only while they are null.
     */
    private VideoFragment videoFragment;
    private PPTFragment pptFragment;
    /**
     * livePlayer is created by startLive and vodPlayer by playVod. Each new fragment receives both
     * references, either of which may still be null.
     */
    private Player livePlayer;
    private VODPlayer vodPlayer;
    private VideoController videoController;
    // 全屏播放器需要
    private FrameLayout fullScreenLayout;
    /**
     * True while the video fragment sits in the small videoframelayout and PPT in the large
     * pptframelayout. switchWindow flips it and onScaleChange sets it from its argument.
     */
    private boolean isVideoMain = true;
    public View topLayout;
    public View bottomLayout;
    /**
     * Resume position in seconds, checked against duration in case 1 and reset to 0 after a
     * play-through in case 2.
     */
    private int lastPosition;

    /**
     * Set when playback reaches its end (case 2, or case 3 once playedPosition passes duration).
     * Message 17 then calls replayVod instead of playVod, and case 1 pauses the player right after
     * init.
     */
    private boolean pendingResume = false;
    private VodSite vodSite;
    /**
     * Written by checkLiveTime. A value above 1000 keeps the countdown running, and loginIM shows
     * its final failure dialog only when the value is 0 or less.
     */
    private long liveStartDelta;
    /**
     * Total length in milliseconds from onInit. Message 1 divides it by 1000, so after that it
     * holds whole seconds.
     */
    private int duration ;
    /**
     * Latest position from onPosition. onInit resets it to 0 when it is within 1000 of the end.
     */
    private long playedPosition = 0;
    /**
     * True from the start of a seek bar touch until message 6 arrives. While it is set, case 3
     * drops position updates.
     */
    private boolean seeking = false;
    /**
     * Written by player callbacks and handler cases. It gates the player resume in onResume and
     * the error tip in case 20.
     */
    private boolean playing = true;
    // 当前课程
    private HomeSelectCourse.CourseListBean course;

    // 心跳
    private LiveHeartbeat chatPresenter;
    /**
     * Watch recorder, started in onResume when it is not running and stopped in onDestroy.
     */
    private LiveWatchRecorder modelPresenter;
    private LiveCourseHelper playerPresenter;
    private String shareThumbUrl;
    /**
     * Share thumbnail loaded by loadCoverImage. It stays null until the request succeeds, and
     * shareToWeChat then falls back to the app icon.
     */
    private Bitmap coverBitmap;
    private TextView chatInputView;
    /**
     * Chooses which base onPause overload runs; initLiveRoom sets it to true.
     */
    private boolean chatEnabled = true;
    /**
     * Appended to the share link built in shareToWeChat.
     */
    private String liveId;
    //登录失败重试次数
    private  int  retryCount=0;

    /**
     * Static list shared by every instance of this activity. History and incoming messages from
     * other users are appended to it, and nothing in this class clears it.
     */
    public static List<TIMMessage> messages = new ArrayList<>();
    // 聊天室会话
    private TIMConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews and readIntentExtras must both run before initLiveRoom, which writes title and
        // cover into views and reads courseId, title and the share image. initLiveRoom also
        // replaces the LiveHeartbeat created here with one that has course and task set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_live);
        chatPresenter = new LiveHeartbeat(this);
        modelPresenter = new LiveWatchRecorder(this);
        initViews();
        readIntentExtras(getIntent());
        initLiveRoom();
    }

    private void initViews() {
        findViewById(R.id.videocontroller).setVisibility(View.GONE);// 底部控制隐藏
        findViewById(R.id.image_back).setOnClickListener(this);// 回退页面
        fullScreenLayout = (FrameLayout) findViewById(R.id.fullscreenframelayout);
        videoController = (VideoController) findViewById(R.id.video_controller);
        videoController.setVisibility(View.VISIBLE);
        // Wraps the small window. Its visibility is toggled as fragments move between the two
        // containers.
        smallWindow = findViewById(R.id.id_rl_smell_window);

        videoLayout = (FrameLayout) findViewById(R.id.videoframelayout);
        videoLayout.setOnClickListener(this);
        statusView = findViewById(R.id.appstatus);

        bottomLayout = findViewById(R.id.bottomlayout);
        topLayout = findViewById(R.id.toplayout);
        findViewById(R.id.id_tv_change_window).setOnClickListener(this);
        // 列表式
        chatList = (ListView) findViewById(R.id.id_chat_container);
        // Outer scroll view. scrollToEndTask scrolls it to the bottom after chat rows are added.
        scrollView = (ScrollView) findViewById(R.id.id_scroll);
        // The empty view shows a fixed text plus one ChatTips entry while the adapter has no rows.
        EmojiconTextView emojiconTextView = (EmojiconTextView) findViewById(R.id.listView_act_chat_room_emtpy);
        emojiconTextView.setText("聊天室暂无消息" + ChatTips.items[5].getText());
        chatList.setEmptyView(emojiconTextView);
        //列表滑动监听，判断是否处于末尾以决定是否自动滚动
        chatList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //获取可视部分后列表的第一个可见项索引+获取可视部分的条目数= 所有条目数 认定为 处于末尾位置;
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    autoScroll = true; //自动滚动
                } else {
                    autoScroll = false; //不能自动滚动
                }
            }
        });

        //聊天输入框
        chatInputView = (TextView) findViewById(R.id.tvChat);
        chatInputView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleLayout = (RelativeLayout) findViewById(R.id.id_tv_title);
        findViewById(R.id.tv_send).setOnClickListener(this);
        // Opens the WeChat share of the live link.
        findViewById(R.id.id_tv_Invite_Friends).setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //点击微信分享
            case R.id.id_tv_Invite_Friends:
                shareToWeChat();
            break;
            case R.id.tvChat:
                // The message is composed in ChatLiveActivity. Its result comes back under request
                // code 121, and onActivityResult copies the "msg" extra into chatInput and the
                // text view.
                Intent chatIntent = new Intent(LiveChatRoomOtherActivity.this, ChatLiveActivity.class);
                startActivityForResult(chatIntent, 121);
                break;
            //发送聊天
            case R.id.tv_send:
                // The empty check reads the text view, but the text sent is chatInput, stored by
                // onActivityResult. The view is cleared afterwards whether or not anything was
                // sent.
                if (chatInputView.getText().toString().equals("")) {
                    CustomToast.create(this, "输入不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    Log.i(tag, "onClick: "+chatInput);
                    sendChatMessage(chatInput);
                }
                chatInputView.setText("");
                break;
            case R.id.id_tv_change_window:
                switchWindow();
                break;
            case R.id.close_video:
                windowVisible = false;
                smallWindow.setVisibility(View.GONE);
                break;
            case R.id.image_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the video controller is locked, the back key is consumed here, so neither the
        // fullscreen exit nor the exit dialog in onBackPressed runs. Other keys, and the unlocked
        // case, get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                if(!videoController.isLocked){
                    return super.onKeyDown(keyCode, event);
                }else {
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void switchWindow() {
        // 获取fragmentManager便于管理fragment
        FragmentTransaction transaction = getSupportFragmentManager().a();
        // 初始化两个fragment
        videoFragment = new VideoFragment(vodPlayer,livePlayer);
        pptFragment = new PPTFragment(vodPlayer,livePlayer);

        // Video is in the small window here: it moves into pptframelayout, PPT moves into the
        // small window, controller clicks are turned off and the small window is shown.
        if (isVideoMain) {
            transaction.b(R.id.pptframelayout, videoFragment);
            // 把PPT放进小窗口
            transaction.b(R.id.videoframelayout, pptFragment);
            smallWindow.setVisibility(View.VISIBLE);
            videoController.setisclicks(false);
            isVideoMain = false;
        } else {
            // 把PPT放进大屏幕
            transaction.b(R.id.pptframelayout, pptFragment);
            // 把视频放进小窗口
            transaction.b(R.id.videoframelayout, videoFragment);
            // In the reverse case, smallWindow's visibility is left as it is.
            videoController.setisclicks(true);
            isVideoMain = true;
        }
        // 提交更改事务
        transaction.c();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player helper resumes only if playback was active. The heartbeat and recorder
        // restart only when they are not already running, so repeated resumes don't start them
        // twice.
        if(playerPresenter!=null&&playing){
            playerPresenter.resume();
        }
        if(chatPresenter!=null&&! chatPresenter.isRunning()){
            chatPresenter.start(true);
        }
        if(modelPresenter != null && ! modelPresenter.isRunning()){
            modelPresenter.start(true);
        }
    }

    @Override
    public void onDestroy() {
        // Stops both background workers and drops every pending handler message and posted
        // Runnable. This ends the message-11 countdown loop and any chat rows not yet added.
        // Removing the IM listener stops onNewMessages from being called on this destroyed
        // activity.
        super.onDestroy();
        if (chatPresenter != null) {
            chatPresenter.stop();
        }
        if(modelPresenter != null){
            modelPresenter.stop();
        }
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        TIMManager.getInstance().removeMessageListener(this);
    }

    @Override
    public void onPause() {
        // chatEnabled selects the base class's onPause(boolean) overload instead of the plain one.
        if(chatEnabled){
            super.onPause(true);
        }else {
            super.onPause();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1792 is the nickname editor opened by onEditNickname. Whatever its result code,
        // the nickname is reread from the account and the live check starts. Request 121 is
        // handled only with RESULT_OK, and data must then be non-null.
        if (1792 == requestCode) {
            loadNicknameFromAccount();
        }else if (requestCode == 121 && resultCode == RESULT_OK) {
            chatInput = data.getStringExtra("msg");
            Log.i(tag, "onActivityResult: "+chatInput);
            chatInputView.setText(chatInput);
        }
    }

    /**
     * 从Intent 获取信息
     * **/
    private void readIntentExtras(Intent intent){
        // The first three extras are read from the parameter and the rest from getIntent(), which
        // is the same object when called from onCreate. A missing extra leaves its field null, and
        // buildInitParam needs serviceType and uid to be set.
        if (intent != null) {
            channelNumber = intent.getStringExtra("channelnumber"); // 频道号
            courseId = intent.getStringExtra("courseId"); // 课程id
            talkRoomId = intent.getStringExtra("talkroomid"); // 聊天室群id
            coverUrl = getIntent().getStringExtra("cover"); // 封面图
            title = getIntent().getStringExtra("title"); // 标题
            startTime = getIntent().getStringExtra("starttime");    // 开始时间
            domain = getIntent().getStringExtra("domain"); // 域名
            number = getIntent().getStringExtra("number"); // 会议号
            joinPwd = getIntent().getStringExtra("studentClientToken"); // 密码
            serviceType = getIntent().getStringExtra("serviceType");// 服务类型
            uid = getIntent().getStringExtra("uid");// gensee参数
            sdkId = getIntent().getStringExtra("sdkid");//视频ID
            shareThumbUrl = getIntent().getStringExtra("share_thum_img_mini");
            liveId = getIntent().getStringExtra("liveId");
        }
    }

    /**
     * gensee聊天室
     * */
    private void initLiveRoom(){
        // 界面相关
        if(TextUtils.isEmpty(courseId)){
            // Without a course id, the app-wide current course is used; with one, the bean carries
            // only that id and a fixed title.
            course = App.getInstance().currentCourse;
        }else{
            course = new HomeSelectCourse.CourseListBean();
            course.setId(courseId);
            course.setTitle("直播聊天室");
        }
        // 心跳
        chatPresenter = new LiveHeartbeat(this);
        chatPresenter.setCourse(course);
        chatPresenter.setTask(task);
        chatEnabled = true;

        // Falls back to the current course's title, so App.getInstance().currentCourse must be set
        // when the intent carries no title.
        if(TextUtils.isEmpty(title)){
            title = App.getInstance().currentCourse.getTitle();
        }
        titleView.setText(title);
        videoController.setTitle(title);
        videoController.setVideoCover(coverUrl);
        videoController.setParentLayout(topLayout);
        showProgress(true);
        GenseeConfig.isNeedChatMsg = true;
        // The nickname reply drives the rest of startup: onRequestSuccess or onRequestFailed leads
        // to startLiveCheck.
        requestNickname();
        // The share thumbnail is fetched in the background for shareToWeChat. If it never arrives,
        // sharing uses the app icon.
        if(shareThumbUrl != null && ! shareThumbUrl.isEmpty()){
            loadCoverImage(shareThumbUrl);
        }
    }
    // 加载分享缩略图
    public void loadCoverImage(String imageUrl) {
        // Volley image request limited to 500×500 in ARGB_8888. Success stores the bitmap in
        // coverBitmap; failure is ignored and leaves coverBitmap null.
        ImageRequest request = new ImageRequest(imageUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        coverBitmap = bitmap;
                    }
                }, 500, 500, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        App.requestQueue.add(request);
    }
    /**
     * 获取昵称
     * */
    private void requestNickname() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(context).getUid());
        // Flag 4889 ties the reply to the 4889 cases of onRequestSuccess and onRequestFailed.
        postRequest(App.baseUrl + "/live/getnickname_v2", "【直播】聊天室_获取昵称和头像", params, 4889, false, false);
    }

    // 开始检查直播
    private void startLiveCheck() {
        // 录播和直播 时间检测
        checkLiveTime();
    }

    // 开始录播
    private void startVod() {
        // A new VodSite is made on each call, with this activity as its listener. Its result
        // arrives in onVodObject, which posts message 17 to start playback.
        vodSite = new VodSite(this);
        vodSite.setVodListener(this);
        vodSite.getVodObject(buildInitParam());
    }

    // 开始直播
    private void startLive() {
        showProgress(true);
        // The chat login starts first. Fragments are then added with livePlayer set while
        // vodPlayer may still be null. Finally the player joins with the same InitParam builder
        // used for VOD, and the join outcome comes back through onJoin, onErr and onLeave.
        livePlayer = new Player();
        initChatRoomLogin();
        showFragments();
        livePlayer.join(context, buildInitParam(), this);
        videoController.setPlayer(livePlayer);
        videoController.setOnScaleChangeListener(this);
        videoController.setOnPPPTandVideoListener(this);
    }

    /**
     * 生成 直播和录播 参数信息
     * @return*/
    private InitParam buildInitParam() {
        InitParam initParam = new InitParam();
        initParam.setDomain(domain);  // 域名
        initParam.setNumber(number);  // 会议号
        initParam.setNickName(nickName);  //昵称
        initParam.setJoinPwd(joinPwd);
        // c starts at 1 (training) and becomes 0 only for the exact string "webcast"; for example
        // "training" or an empty string map to TRAINING. A null serviceType makes this String
        // switch throw NullPointerException.
        char c = 1;
        switch (serviceType) {
            case "webcast":
                c=0;
                break;
            default:
                break;
        }
        if(c==0) {
            initParam.setServiceType(ServiceType.WEBCAST);  // 服务类型
        }else{
            initParam.setServiceType(ServiceType.TRAINING);
        }
        // uid must be a decimal long string; null or non-numeric text throws NumberFormatException
        // here.
        initParam.setUserId(Long.parseLong(uid));   // 用户id
        return initParam;
    }
    // 直播和录播时间不同检测
    private void checkLiveTime() {
        // 本地时间-直播时间
        liveStartDelta = PriceFormatter.getTimeDiff(PriceFormatter.getCurrentTime(), startTime);
        // A delta above 1000 means the countdown is shown, and message 11 re-enters this method
        // every second. At 1000 or below, including negative values after the start, the live
        // player starts. For example, 3500 gives the countdown and 800 calls startLive.
        if (liveStartDelta > 1000) {
            dismissLoading();
            // 直播开始倒计时
            showCountdown();
        } else {
            videoController.setLiving(true);
            startLive();
        }
    }
    // 直播开始倒计时
    private void showCountdown() {
        // The small window is hidden during the countdown. addVideoFragment can show it again once
        // the player starts.
        if (smallWindow.getVisibility() == View.VISIBLE) {
            smallWindow.setVisibility(View.GONE);
        }
        // 剩余时间 秒时间
        videoController.setLive(PriceFormatter.formatCountdown(liveStartDelta / 1000));
        // The remaining time is passed as whole seconds, so 65400 becomes 65. Message 11 calls
        // checkLiveTime, which recomputes the delta from the clock instead of decrementing it.
        // Handler cleanup in onDestroy ends the loop.
        handler.sendEmptyMessageDelayed(11, 1000);
    }
    @Override
    public void refresh() {
        super.refresh();
    }
    @Override
    public VODPlayer getVodPlayer() {
        // These overrides give the base class this activity's players, controller, heartbeat and
        // helpers. Any of them may be null, for example vodPlayer before playVod or livePlayer
        // before startLive.
        return vodPlayer;
    }
    @Override
    public Player getLivePlayer() {
        return livePlayer;
    }

    @Override
    public VideoController getVideoController() {
        return videoController;
    }

    @Override
    public LiveHeartbeat getHeartbeat() {
        return chatPresenter;
    }

    @Override
    public LiveWatchRecorder getWatchRecorder() {
        return modelPresenter;
    }

    @Override
    public LiveCourseHelper getCourseHelper() {
        return playerPresenter;
    }

    // 微信分享直播链接
    public void shareToWeChat() {
        // isWeChatInstalled registers the app id before checking whether WeChat is installed.
        if (!isWeChatInstalled()) {
            CustomToast.create(context, "安装微信可分享", Toast.LENGTH_LONG).show();
            return;
        }
        String shareUrl = "http://live.example/ow/" + liveId;
        WXMediaMessage wxMessage;
        // Without a title, setImageObject builds the message content. With a title it is a webpage
        // share whose thumbnail is the loaded cover, flattened onto white and scaled to 200×200,
        // or the app icon when no cover has loaded.
        if (TextUtils.isEmpty(title)) {
            wxMessage = new WXMediaMessage();
            setImageObject(wxMessage, shareUrl);
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareUrl;
            wxMessage = new WXMediaMessage(webpageObject);
            if (coverBitmap != null) {
                Bitmap thumb = Bitmap.createScaledBitmap(removeAlpha(coverBitmap), 200, 200, true);
                wxMessage.setThumbImage(thumb);
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                wxMessage.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        wxMessage.title = title;
        wxMessage.description = "";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string, distinct
        // for each share.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = wxMessage;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享给好友
        // Sent through the app-wide API held by BaseActivity, not the instance created in
        // isWeChatInstalled.
        BaseActivity.wxApi.sendReq(req);
    }

    // 以本地图片作为分享内容
    private void setImageObject(WXMediaMessage wxMessage, String path) {
        Bitmap bitmap;
        // The path is opened as a local file. If that fails or decodes to null, the message
        // carries the path as a webpage link instead.
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        if (bitmap == null) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = path;
            wxMessage.mediaObject = webpageObject;
            return;
        }
        wxMessage.mediaObject = new WXImageObject(bitmap);
        // The 150×150 thumbnail is a scaled copy made before the source bitmap is recycled.
        wxMessage.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
        bitmap.recycle();
    }

    // 把图片的透明部分混合到白色背景上
    public Bitmap removeAlpha(Bitmap bitmap) {
        // Null input returns null. Otherwise a new opaque bitmap of the same size is returned,
        // with pixels read row by row so that index y*width+x matches createBitmap's layout.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[index] = blendWithWhite(bitmap.getPixel(x, y));
                index++;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Removes alpha by blending each colour channel over white (see blendChannel). The result is
     * fully opaque.
     */
    private int blendWithWhite(int color) {
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.rgb(blendChannel(red, alpha), blendChannel(green, alpha), blendChannel(blue, alpha));
    }

    private int blendChannel(int value, int alpha) {
        // Computes value*alpha/255 + (255−alpha) with integer division. Alpha 255 keeps the value
        // (200 → 200), alpha 0 gives white (255), and value 0 at alpha 128 gives 0 + 127 = 127.
        // The sum is capped at 255.
        int result = value * alpha / 255 + 255 - alpha;
        return result > 255 ? 255 : result;
    }

    private boolean isWeChatInstalled() {
        // A separate API instance is created and registered just for this check.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(BaseActivity.wxAppId);
        return api.isWXAppInstalled();
    }

    // 处理播放及聊天室消息
    @Override
    protected void handleMessage(Message message) {
        // Dispatches messages posted by the Gensee, VOD and IM callbacks and by the countdown.
        // Unknown codes go to the base class. These codes are handler message ids, separate from
        // request codes with the same number such as 121.
        switch (message.what) {
            case 1: // 记录时间
                // 设置最大值
                videoController.seekBar.setMax(duration);

                // The seek bar max and the controller duration keep milliseconds. From the next
                // line on, the field holds whole seconds, so 3605000 becomes 3605.
                videoController.duration = duration;
                duration /= 1000;
                videoController.durationView.setText(videoController.formatTime((long) duration));
                // 若回放记录不为空，则跳至上次播放位置
                if (vodPlayer != null && lastPosition != 0) {
                    // Both values are in seconds. Within 10 seconds of the end (for example 3600
                    // of 3605), the tip says playback restarts from the start. Otherwise the
                    // player seeks to lastPosition*1000. Case 2 resets lastPosition to 0, which
                    // skips this block.
                    if(lastPosition+10>=duration){
                        videoController.showTip("上次已观看结束，正在重新播放",1);
                    }else {
                        // 跳至上次播放位置
                        vodPlayer.seekTo(lastPosition * 1000);
                    }
                }
                // The pause icon assumes playback is running after init. If pendingResume was set
                // by a finished play-through, the player is paused at once and playing is cleared.
                videoController.playButton
                        .setImageResource(R.drawable.exo_icon_pause);
                //重播
                if (pendingResume) {
                    pendingResume = false;
                    videoController.pause();
                    playing = false;
                }
                break;
            // Posted by onPlayStop. The speed labels reset now and the speed selector three
            // seconds later. The VOD object is then fetched again with pendingResume set, so
            // message 17 calls replayVod and case 1 pauses at the start.
            case 2: // 回放结束后
                showToast("回放已播放完成");
                videoController.speedView.setText("1.0X");
                videoController.fullscreenSpeedView.setText("1.0X");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 设置为原速率
                        videoController.speed = "0";
                        videoController.speedSelector.select("0");
                    }
                },3000);
                // 初始化播放位置
                lastPosition = 0;
                // 重新取回放对象
                pendingResume = true;
                if (vodSite != null) {
                    vodSite.getVodObject(buildInitParam());
                } else {
                    startVod();
                }
                playing = false;
                break;
            // Posted by onPosition. The video cover is hidden. When seeking is set, the break
            // leaves the bar alone; otherwise execution falls through into case 6 and the position
            // is shown.
            case 3: // 录播回放中
                videoController.setVideoCoverVisibility(View.GONE);
                //一倍速度实时更新currposition 播放完毕需要判断
                if(playedPosition>=duration){
                    pendingResume = true;
                }
                if (seeking) {
                    break;
                }
            // Reached from onSeek or by fall-through from case 3, and clears seeking. obj is a
            // boxed Integer treated as milliseconds and shown in seconds, so 125000 displays as
            // 125.
            case 6:
                seeking = false;
                int prog = (int) message.obj;
                videoController.seekBar.setProgress(prog);
                videoController.currentPosition = prog;// 当前时间
                videoController.currentTimeView
                        .setText(videoController.formatTime((long) prog / 1000));
                break;
            case 7: // 音量变化后
                break;
            // playState 1 means paused and 0 means playing. The play button listener set in
            // playVod reads it to choose between pause and resume.
            case 9: // 暂停状态
                playing = false;
                videoController.playState = 1;
                videoController.playButton.setImageResource(R.drawable.exo_icon_play);
                break;
            case 10: // 播放状态
                playing = true;
                videoController.setVideoCoverVisibility(View.GONE);
                videoController.playState = 0;
                videoController.playButton.setImageResource(R.drawable.exo_icon_pause);
                break;
            case 11: // 倒计时刷新
                checkLiveTime();
                break;
            // Carries the text built by onJoin or onErr.
            case 12:// 播放提示消息
                dismissLoading();
                String playTip = (String) message.obj;
                showToast(playTip);
                break;
            // Carries the leave reason from onLeave. The dialog button finishes the activity.
            case 13:
                StringBuilder leaveRoomMsg = new StringBuilder((String) message.obj);
                showMessageDialog(leaveRoomMsg.toString(), (which, view) -> {
                    finish();
                });
                break;
            // Posted by onVideoEnd, and by onErr for codes 6 and 11.
            case 14:// 直播已结束
                dismissLoading();
                playing = false;
                videoController.showLiveEnded();
                break;
            // Posted by onPublish(false).
            case 15: // 暂停或者停止
                playing = false;
                videoController.showTip("老师暂时离开，请稍候重试~", 0);
                break;
            case 16:// 直播未开始
                dismissLoading();
                videoController.showTip((String) message.obj, 0);
                break;
            // Posted by onVodObject. After a finished play-through, the existing player plays
            // vodId again. Otherwise playVod sets up the player and controls, and the detail reply
            // goes to onVodDetail.
            case 17:
                // 播放完毕后重新播放
                if (pendingResume) {
                    replayVod();
                } else {
                    playVod();
                    vodSite.getVodDetail(vodId);
                }
                break;
            // Posted by onError. The tip with the error code appears only while playing is false.
            case 20: // 播放错误信息
                dismissLoading();
                if (!playing) {
                    int errMsg = (int) message.obj;
                    String errTxt = "播放错误，错误码：" + errMsg + "，请联系客服处理~";
                    videoController.showTip(errTxt, 0);
                }
                break;
            // Posted by loginIM after a successful IM login.
            case 121://聊天室
                initIMChatRoom();
                break;
            // Starts recorded playback. In this class startVod is reached only from here and from
            // case 2 when no VodSite exists yet.
            case 4882:
                startVod();
                break;
            default:
                super.handleMessage(message);
        }
    }

    /**
     * ========================================================================
     * =========================oncompletelistener=============================
     * ========================================================================
     */
    @Override
    protected void onRequestSuccess(JSONObject jsonObject, int flag) {
        // For the nickname reply, nickName and avatarUrl come from the JSON, and optString yields
        // empty text when a field is missing. An empty nickname opens a dialog: one button opens
        // the editor (returning through request 1792), the other uses the account nickname. Both
        // paths end in startLiveCheck.
        switch (flag) {
            case 4889:
                nickName = jsonObject.optString("nickName");
                avatarUrl = jsonObject.optString("icon");
                if (TextUtils.isEmpty(nickName)) {
                    showDialog("温馨提示", "请先设置您的昵称~", "立即设置", this::onEditNickname, "取消", this::onNicknameCancel);
                } else {
                    startLiveCheck();
                }
            break;
            default:
                super.onRequestSuccess(jsonObject, flag);
        }
    }

    private void onNicknameCancel(int which, View view) {
        loadNicknameFromAccount();
    }

    private void onEditNickname(int which, View view) {
        startActivityForResult(new Intent(context, ModifyNicknameActivity.class).putExtra("title", "编辑昵称"), 1792);
    }

    private void loadNicknameFromAccount() {
        // Uses the account nickname, or "考友" followed by the Gensee uid when that is empty (uid
        // 123 gives 考友123), then starts the live check. Reached on dialog cancel, on return from
        // the editor and on a failed nickname request.
        nickName = App.getUser(context).getNickname();
        if (TextUtils.isEmpty(nickName)) {
            nickName = "考友" + uid;
        }
        startLiveCheck();
    }
    // token 登录聊天室之前,初始化聊天室
    private void initChatRoomLogin(){
      // With no nickname yet, this only copies the account nickname and does not log in. Otherwise
      // it requests an IM token and passes the raw response body to loginIM. Retries from loginIM
      // come back here, so each retry fetches a new token. Exceptions are printed and swallowed.
      try {
          if(TextUtils.isEmpty(nickName)){
              nickName = App.getUser(context).getNickname();
          }else{
              showLoading("正在初始化聊天室", true);
              HashMap<String, String> params = new HashMap<>();
              params.put("uid", App.getUser(context).getUid());
              params.put("sessionid", App.getUser(context).getSessionid());
              HttpUtils.request(context,this.tag,App.baseUrl + "/live/getchatroomtoken", "【直播】取聊天室登录用的token", params, new Response.Listener<String>() {
                  @Override
                  public void onResponse(String response) {
                      loginIM(response);
                  }
              }, new Response.ErrorListener() {
                  @Override
                  public void onErrorResponse(VolleyError error) {
                      onChatTokenError(error);
                  }
              });
          }
      }catch (Exception e){
          e.printStackTrace();
      }
    }
    // 登陆腾讯云聊天室
    private void loginIM(String response){
        dismissLoading();
        // An empty response skips the login, and the chat is not set up. The response text is
        // passed as the second login argument, with the account uid as the user id.
        if(!TextUtils.isEmpty(response)){
            TIMManager.getInstance().login(
                    App.getUser(context).getUid(),response,
                    new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            dismissLoading();
                            // Allows up to four retries (retryCount goes 0→4), each through a
                            // fresh token request. After that a dialog offering only exit is
                            // shown, and only when liveStartDelta is 0 or less.
                            if(retryCount<4){
                                retryCount+=1;
                                initChatRoomLogin();
                            }else {
                                if(liveStartDelta<=0){
                                    showMessageDialog("聊天室初始化失败,请退出重新进入！",(which, view) -> {
                                        exitRoom(which, view);
                                    });
                                }
                            }
                            //登录失败，错误信息在 errorcode
                            LogUtil.e(tag + "  初始化群聊天室失败", code+" errocode"+"  "+desc+"  erromsg");
                        }

                        private void exitRoom(int which, View view) {
                            finish();
                        }

                        @Override
                        public void onSuccess() {
                            //登录成功
                            LogUtil.e(tag, " 登录群聊天室成功");
                            // After login, the IM profile receives the chat nickname and account
                            // icon, and message 121 moves chat setup onto the handler.
                            updateIMProfile(nickName, App.getUser(context).getIcon());
                            handler.sendEmptyMessage(121);
                        }
                    });
        }
    }

    private void onChatTokenError(VolleyError error) {
        // A failed token request only hides the loading indicator; this path makes no retry.
        dismissLoading();
    }
    //初始化聊天室
    private void initIMChatRoom(){
        // The adapter is built and bound before the join, so history and live messages have a
        // target. The recent-emoji preference decides the adapter's system-emoji setting.
        recentEmojiPrefs = new PrefsStore(context,"RECENT_EMOJI", Context.MODE_PRIVATE);
        chatAdapter = new ChatAdapter(context, 2);
        chatAdapter.setUseSystemDefault(recentEmojiPrefs.getBoolean("useSystemDefault", false));
        //聊天列表是listview形式
        chatList.setAdapter(chatAdapter);
        /**
         * 加入聊天室申请
         * */
        TIMGroupManager.getInstance().applyJoinGroup(talkRoomId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                LogUtil.d(tag, "applyJoinGroup onError code: " + code + " msg: " + msg);
                // Per the code's own comment, code 10013 means the user is already a member, so
                // history loads as after a successful join. Any other error attempts to create an
                // AVChatRoom group with talkRoomId and the title, with the current user as the
                // only member. The creation result is only logged and does not load history.
                if (code == 10013) {//已经在群里了
                    loadHistoryMessages(null);
                }else{
                    /**
                     * 创建群聊天室
                     * */
                    TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", title);
                    param.setGroupId(talkRoomId);
                    List<TIMGroupMemberInfo> members = new ArrayList<>();
                    TIMGroupMemberInfo member = new TIMGroupMemberInfo(App.getUser(context).getUid());
                    members.add(member);
                    param.setMembers(members);
                    TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                        @Override
                        public void onError(int i, String s) {
                            LogUtil.d(tag, "createGroup onError code: " + i + " msg: " + s);
                        }

                        @Override
                        public void onSuccess(String s) {
                            LogUtil.d(tag, "createGroup onSuccess");
                        }
                    });
                }
            }
            @Override
            public void onSuccess() {//申请加群成功
                LogUtil.d(tag, "applyJoinGroup onSuccess");
                loadHistoryMessages(null);
            }
        });
        // Registered here once the join request is sent; onDestroy removes it. onNewMessages
        // filters by conversation, since every incoming message reaches it.
        TIMManager.getInstance().addMessageListener(this);
        if(chatAdapter!=null){
            // The observer is added after the adapter is bound and stays for the adapter's
            // lifetime, firing on every addMessage, addChatlog or refresh.
            chatAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    LogUtil.d(tag, "registerDataSetObserver onChanged");
                    // Every adapter change jumps to the last row.
                    chatList.setSelection(chatList.getCount() - 1);
                }
            });
        }
        // Forced-offline and expired-signature events get empty handlers.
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
     * 获取历史聊天记录
     * */
    public void loadHistoryMessages(final TIMMessage message) {
        // 获取此会话
        getGroupConversation().getMessage(200, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.d(tag, "get message failed. code: " + code + " errmsg: " + desc);
            }
            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                // Up to 200 messages are fetched. Each one goes into the static list and is posted
                // to the handler for appendChatMessage. A row is added only when its own
                // sender-profile lookup returns.
                LogUtil.d(tag, "getOldMessage onSuccess"+".size: " + msgs.size());
                if (chatAdapter != null) {
                    for (final TIMMessage item : msgs) {
                        messages.add(item);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                appendChatMessage(chatAdapter,item,true);
                            }
                        });
                    }
                    // The selection index is the number of messages fetched, not the adapter
                    // count, since rows are still being added asynchronously.
                    if (chatAdapter.getCount() != 0) {
                        chatList.setSelection(msgs.size());
                    }
                }
            }
        });
    }
    // 修改用户资料以及上传头像
    private void updateIMProfile(String nickname,String url) {
        HashMap<String, Object> profileMap = new HashMap<>();
        // Sets nickname and avatar through the IM profile keys. The result is only logged.
        profileMap.put("Tag_Profile_IM_Nick", nickname);
        profileMap.put("Tag_Profile_IM_Image", url);
        TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(tag, "设置用户信息 failed. code: " + code + " errmsg: " + desc);
            }
            @Override
            public void onSuccess() {
                LogUtil.e(tag, "设置用户信息 onSuccess. code: " );
            }
        });
    }
    @Override
    protected void onRequestFailed(int flag, int errorNo, String doType) {
        switch (flag) {
            case 4889:
                // A failed nickname request does not block startup: the account nickname is used
                // and the live check goes on.
                loadNicknameFromAccount();
                break;
            default:
                super.onRequestFailed(flag, errorNo, doType);
        }
    }
    /**
     * 回放失败
     */
    @Override
    public void onVodErr(int i) {
        videoController.hideLoading();
        // Unknown codes map to an empty string, which is logged but not shown.
        String errMsg = vodErrorText(i);
        LogUtil.e(tag, errMsg);
        if (!"".equals(errMsg)) {
            showToast(errMsg);
        }
    }
    @Override
    public void onVodObject(String vodIdString) {
        this.vodId = vodIdString;
        // A null or empty id from the SDK falls back to sdkId from the intent. Playback starts
        // from message 17, not here.
        if (TextUtils.isEmpty(vodId)) {
            vodId = sdkId;
        }
        handler.obtainMessage(17).sendToTarget();
    }
    /**
     * 播放录播
     */
    private void playVod() {
        // The VODPlayer is reused across calls. The play button and seek listeners are set again
        // on each call.
        if (vodPlayer == null) {
            vodPlayer = new VODPlayer();
        }
        showFragments();
        vodPlayer.play(vodId, this, "", false);
        videoController.setPlayer(vodPlayer);
        videoController.setOnScaleChangeListener(this);
        videoController.setOnPPPTandVideoListener(this);
        videoController.setVodId(vodId);
        // 点击事件
        videoController.playButton.setOnClickListener(view -> {
            // playState 0 pauses and 1 resumes; any other value does nothing.
            if (videoController.playState == 0) {
                videoController.pause();
            } else if (videoController.playState == 1) {
                videoController.resume();
            }
        });
        // seekBarListener sets seeking when a touch starts and seeks on release. Cases 3 and 6 of
        // handleMessage read that flag.
        videoController.seekBar.setOnSeekBarChangeListener(seekBarListener);
    }
    // 重新播放
    private void replayVod() {
        // Needs vodPlayer from an earlier playVod. Reached only through message 17 with
        // pendingResume set, which cases 2 and 3 do.
        vodPlayer.play(vodId, this, "", false);
    }

    /**
     * 添加视频和PPT界面
     */
    private void showFragments() {
        // Creates each fragment the first time. Afterwards the existing instance is passed to the
        // transaction instead of a new one.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
        addVideoFragment(fragmentTransaction);
        addPPTFragment(fragmentTransaction);
        fragmentTransaction.c();
    }
    private void addVideoFragment(FragmentTransaction fragmentTransaction) {
        if (videoFragment == null) {
            // The small window is made visible only when the video fragment is first created.
            if (smallWindow.getVisibility() != View.VISIBLE) {
                smallWindow.setVisibility(View.VISIBLE);
            }
            videoFragment = new VideoFragment(vodPlayer,livePlayer);
            fragmentTransaction.a(R.id.videoframelayout,videoFragment);
        } else {
            fragmentTransaction.c(videoFragment);
        }
    }
    private void addPPTFragment(FragmentTransaction fragmentTransaction) {
        if (pptFragment == null) {
            pptFragment = new PPTFragment(vodPlayer,livePlayer);
            fragmentTransaction.a(R.id.pptframelayout, pptFragment);
        } else {
            fragmentTransaction.c(pptFragment);
        }
    }
    /**
     * ========================================================================
     * ============================direct listener=============================
     * ========================================================================
     */
    @Override
    public void onJoin(int i) {
        String decs;
        // Code 6 (joined) and code 11 (not started) are only logged; 11 also posts message 16 to
        // show its tip. Every other code, including unknown ones shown as "加入错误：" plus the code,
        // becomes a toast through message 12.
        switch (i) {
            case 6:
                decs = "加入成功";
                break;
            case 7:
                decs = "正在加入";
                break;
            case 8:
                decs = "连接失败";
                break;
            case 9:
                decs = "连接服务器超时";
                break;
            case 10:
                decs = "连接服务器失败";
                break;
            case 11:
                decs = "直播还未开始";
                handler.obtainMessage(16, "直播还未开始").sendToTarget();
                break;
            case 12:
                decs = "人数已满";
                break;
            case 16:
                decs = "您已在其他客户端加入，无法重复加入";
                break;
            case 17:
                decs = "您已被封禁，无权加入该直播";
                break;
            default:
                decs = "加入错误：" + i;
                break;
        }
        if (6 == i || 11 == i) {
            LogUtil.i(tag, decs);
        } else {
            handler.obtainMessage(12, decs).sendToTarget();
        }
    }
    @Override
    public void onErr(int i) {
        String err;
        // Grouped codes share one text, for example -104 and -109 both give the network error
        // string. Codes 6 and 11 post message 14 and skip the toast. Code 13 posts message 16 and
        // also a toast through message 12.
        switch (i) {
            case -109:
            case -104:
                err = getString(R.string.network_error);
                break;
            case -101:
                err = "超时";
                break;
            case -108:
                err = "第三方认证（用户权限校验） 失败";
                break;
            case -107:
            case -106:
            case -103:
            case -100:
            case -1:
            case 3:
            case 4:
            case 5:
                err = "请检查参数，错误码：" + i;
                break;
            case 0:
                err = "直播间不存在";
                break;
            case 7:
                err = "只支持 web";
                break;
            case 8:
                err = "直播间不可用";
                break;
            case 6:
            case 11:
                err = "直播已过期";
                handler.obtainMessage(14).sendToTarget();
                break;
            case 13: // 直播还未开始
                err = "直播还未开始";
                handler.obtainMessage(16, "直播还未开始").sendToTarget();
                break;
            default:
                err = "加入错误：" + i;
                break;
        }
        if (6 != i && 11 != i) {
            handler.obtainMessage(12, err).sendToTarget();
        }
    }
    @Override
    public void onLeave(int i) {
        String errTxt = null;
        // Codes 1–5 produce dialog text sent as message 13, whose button finishes the activity.
        // Code 14 returns early through the text comparison below, and unknown codes leave errTxt
        // null, so neither posts anything.
        switch (i) {
            case 1:
                errTxt = "您已经退出直播间";
                break;
            case 2:
                errTxt = "您已被踢出直播间";
                break;
            case 3:
                errTxt = "连接超时，您已经退出直播间";
                break;
            case 4:
                errTxt = "直播已经停止";
                break;
            case 14:
                errTxt = "您的账号在其他终端登录";
                // 此类型也直接返回
                break;
            case 5:
                errTxt = "您已退出直播间，请检查网络、直播间等状态";
                break;
            default:
                break;
        }
        if (TextUtils.equals("您的账号在其他终端登录", errTxt)) {
            return;
        }
        if (null != errTxt) {
            handler.obtainMessage(13, errTxt).sendToTarget();
        }
    }
    @Override
    public void onVideoBegin() {
        dismissLoading();
        playing = true;
    }
    @Override
    public void onVideoEnd() {
        handler.obtainMessage(14).sendToTarget();
    }
    @Override
    public void onPublish(boolean b) {
        // A stopped publish clears playing and shows the "teacher away" tip. A resumed publish
        // only sets playing.
        playing = b;
        if (!b) {
            handler.obtainMessage(15).sendToTarget();
        }
    }
    @Override
    public void onChat(List<ChatMsg> list) {
    }
    @Override
    public void onReconnecting() {
        showToast("正在连接……");
    }

    @Override
    public void onIdcList(List<PingEntity> multiIdc) {
        videoController.setNetworkList(multiIdc);
    }

    @Override
    public void onDoubleTeacherStatusChange(int i) {

    }
    @Override
    public void onInit(int result, boolean hasQa, int vodTimeLen, List<DocInfo> list) {
        // Resets playedPosition when it is within 1000 of the total length, for example 3604500 of
        // 3605000. The length is stored in milliseconds and message 1 sets up the controls.
        if (playedPosition >= vodTimeLen - 1000) {
            playedPosition = 0;
        }
        duration = vodTimeLen;

        handler.sendEmptyMessage(1);
    }
    @Override
    public void onPlayStop() {
        handler.obtainMessage(2, 0).sendToTarget();
    }
    @Override
    public void onVodDetail(VodObject vodObject) {
    }
    @Override
    public void onPlayPause() {
        handler.obtainMessage(9, 0).sendToTarget();
    }
    @Override
    public void onPlayResume() {
        handler.obtainMessage(10, 0).sendToTarget();
    }
    @Override
    public void onPosition(int position) {
        // Stored before posting, so case 3 can compare it with duration.
        playedPosition = position;
        handler.obtainMessage(3, position).sendToTarget();
    }
    @Override
    public void onSeek(int offset) {
        handler.obtainMessage(6, offset).sendToTarget();
    }
    @Override
    public void onAudioLevel(int level) {
        handler.obtainMessage(7, level).sendToTarget();
    }
    @Override
    public void onVideoStart() {
        dismissLoading();
    }
    @Override
    public void onError(int result) {
        handler.obtainMessage(20, result).sendToTarget();
    }
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (vodPlayer != null) {
                // Seeks to the bar's progress, which uses the millisecond scale set in case 1.
                // seeking stays set until message 6 from onSeek clears it.
                vodPlayer.seekTo(seekBar.getProgress());
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    };
    /*
     *
     * 全屏时按返回键执行退出全屏 非全屏时退出直播间
     */
    private boolean exitConfirmed = false;

    @Override
    public void onBackPressed() {
        // 全屏时退出全屏
        if (videoController != null && videoController.isFullscreen()) {
            // Fullscreen is left first. Otherwise the first back press opens confirmExit's dialog,
            // and the default back action runs only after exitConfirmed is set.
            videoController.setFullscreen(false);
        } else {
            if (!exitConfirmed) {
                confirmExit();
            } else {
                super.onBackPressed();
            }
        }
    }
    /**
     * ========================================================================
     * =========================onscalechangelisterner=========================
     * ========================================================================
     */
    /**
     * 横竖屏切换逻辑
     *
     * @param isPortrait   是否横屏
     * @param isVideoFirst 是否视频第一
     */
    @Override
    public void onScaleChange(boolean isPortrait, boolean isVideoFirst) {
        // 获取fragmentManager便于管理fragment
        FragmentTransaction transaction = getSupportFragmentManager().a();
        // 初始化两个fragment
        Fragment fragment = new Fragment();
        // New fragments are built, and a blank plain Fragment fills whichever container should be
        // empty. With isPortrait true, the main fragment goes into fullscreenframelayout, the
        // other into pptframelayout, videoframelayout is blanked and the bars are hidden.
        // Otherwise fullscreenframelayout is blanked and the two-area layout returns with the bars
        // shown.
        videoFragment = new VideoFragment(vodPlayer,livePlayer);
        pptFragment = new PPTFragment(vodPlayer,livePlayer);
        // Keeps isVideoMain in step with this layout, so a later switchWindow starts from the
        // right state.
        isVideoMain = isVideoFirst;
        // 根据传递过来的状态来更新全屏生命周期
        if (isPortrait) {

            transaction.b(R.id.videoframelayout, fragment);
            if (isVideoFirst) {
                transaction.b(R.id.pptframelayout, pptFragment);
                // 视频全屏
                transaction.b(R.id.fullscreenframelayout, videoFragment);
            } else {
                transaction.b(R.id.pptframelayout, videoFragment);
                // PPT 全屏
                transaction.b(R.id.fullscreenframelayout, pptFragment);
            }
            fullScreenLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);

        } else {
            //全屏标示
            transaction.b(R.id.fullscreenframelayout, fragment);
            if (isVideoFirst) {
                // 视频第一布局
                transaction.b(R.id.pptframelayout, pptFragment);
                transaction.b(R.id.videoframelayout, videoFragment);
            } else {
                // PPT第一布局
                transaction.b(R.id.pptframelayout, videoFragment);
                // 把PPT放进小窗口
                transaction.b(R.id.videoframelayout, pptFragment);
                smallWindow.setVisibility(View.VISIBLE);
            }
            //全屏标示
            fullScreenLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
        // 提交更改事务
        transaction.c();
    }
    @Override
    public void onLiveScaleChange(boolean isPortrait, boolean isVideoFirst) {
        try {
            // The same layout moves for the live player, with exceptions printed instead of
            // thrown. isPortrait with isVideoFirst puts video fullscreen; !isPortrait with
            // isVideoFirst puts PPT fullscreen; the other two cases blank fullscreenframelayout.
            // The bars and isVideoMain are left unchanged here.
            FragmentTransaction transaction = getSupportFragmentManager().a();
            // 初始化两个fragment
            videoFragment = new VideoFragment(vodPlayer,livePlayer);
            pptFragment = new PPTFragment(vodPlayer,livePlayer);
            if (isPortrait) {
                if (isVideoFirst) {
                    // 直播 全屏 视频
                    transaction.b(R.id.pptframelayout, pptFragment);
                    Fragment fragment = new Fragment();
                    transaction.b(R.id.videoframelayout, fragment);
                    transaction.b(R.id.fullscreenframelayout,
                            videoFragment);
                    //全屏标示
                    fullScreenLayout.setVisibility(View.VISIBLE);

                } else {
                    // 把PPT放进大屏幕
                    transaction.b(R.id.pptframelayout, pptFragment);
                    // 把视频放进小窗口
                    transaction.b(R.id.videoframelayout, videoFragment);
                    Fragment fragment = new Fragment();
                    transaction.b(R.id.fullscreenframelayout, fragment);
                    windowVisible = true;
                    //全屏标示
                    fullScreenLayout.setVisibility(View.GONE);
                }
            } else {
                if (isVideoFirst) {
                    transaction.b(R.id.pptframelayout, videoFragment);
                    Fragment fragment = new Fragment();
                    transaction.b(R.id.videoframelayout, fragment);
                    // PPT全屏
                    transaction.b(R.id.fullscreenframelayout,
                            pptFragment);
                    //全屏标示
                    fullScreenLayout.setVisibility(View.VISIBLE);
                } else {
                    transaction.b(R.id.pptframelayout, videoFragment);
                    transaction.b(R.id.videoframelayout, pptFragment);
                    Fragment fragment = new Fragment();
                    transaction.b(R.id.fullscreenframelayout, fragment);
                            //全屏标示
                    fullScreenLayout.setVisibility(View.GONE);
                }
            }
            transaction.c();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPPTVideoSwitch(boolean isPortrait, boolean isVideoFirst) {

    }

    @Override
    public void onControllerToggle() {

    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // Only messages from the talkRoomId group conversation that this user did not send are
        // stored and rendered. Own messages and other conversations are only logged.
        for (final TIMMessage message : list) {
                if(TextUtils.equals(getGroupConversation().getPeer(), message.getConversation().getPeer())&& message.getConversation().getType()==TIMConversationType.Group) {
                    if(!message.isSelf()) {
                        messages.add(message);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                appendChatMessage(chatAdapter,message,true);
                            }
                        });
                        LogUtil.d(tag, "onNewMessages ： 收到别人的新消息，来自聊天室id----->" + message.getConversation().getPeer()+"----->"+buildMessageText(message));
                    }else{
                        LogUtil.d(tag, "onNewMessages ： 收到新消息，来自聊天室id----->" + message.getConversation().getPeer()+"----->"+buildMessageText(message));
                    }
                }else{
                    LogUtil.d(tag, "onNewMessages ： 收到新消息，来自聊天室id----->" + message.getConversation().getPeer()+"----->"+buildMessageText(message));
                }
        }
        //回调函数返回 true表示该消息就不会向上传递，iMSDKListener 的 onNewMessages 回调也就不会回调。返回false 表示消息继续向下传递
        scrollView.removeCallbacks(scrollToEndTask);
        // Removing the pending task first means a burst of batches leads to one scroll, 150 ms
        // after the last.
        scrollView.postDelayed(scrollToEndTask, 150L);
        return false;
    }
    private Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            if (autoScroll) {
                chatList.setSelection(chatList.getCount()-1);
            }
        }
    };

    /**
     * Posted 150 ms after chat additions by onNewMessages and addChatMessage.
     */
    private Runnable scrollToEndTask = new Runnable() {
        @Override
        public void run() {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };
    /**
     * Static flag written by the list's scroll listener. It is true only when the last row is
     * visible and the list is not empty.
     */
    public static boolean autoScroll = true;
    /**
     * Builds a Chatlog once the sender's profile lookup returns. If the lookup fails, no row is
     * added and the adapter is only refreshed. The row is added on the handler, with isScroll
     * passed through.
     */
    private void appendChatMessage(final ChatAdapter adapter,  final TIMMessage message, boolean isScroll) {

        final Chatlog chatlog = new Chatlog();
        message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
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
                fillProfile(timUserProfile);
            }
            /**
             *1、自己发送的消息，采用本地存储的昵称和头像
             *2、其他用户，采用发送者资料中的昵称和头像
             *3、主持人账号显示为主持人
             * */
            public void fillProfile(TIMUserProfile senderProfile) {
                // Own messages use the account uid, the activity's nickname and the account icon.
                // Other messages use the profile's nickname, face URL and identifier, with "游客"
                // when the nickname is empty. In both branches, a uid in the fixed list of
                // fourteen ids is shown as "主持人".
                String uid  = null;
                String icoUrl = null;
                // This local shadows the field, which is why the field is reached through
                // LiveChatRoomOtherActivity.this.nickName.
                String nickName = "";
                if(message.isSelf()){
                    uid = App.getUser(context).getUid();
                    nickName = LiveChatRoomOtherActivity.this.nickName;
                    if (uid != null) {
                        if (uid!=null&&(uid.equals("A896A3DBB17F42F6")||
                                uid.equals("014F4E0FB0BA7CB3")||
                                uid.equals("AAD5DAB6908A11C9")||
                                uid.equals("01A3DC414A2583B6")||
                                uid.equals("0FE4C9BFBDB150EB")||
                                uid.equals("16A7CED5EB64C541")||
                                uid.equals("91C6F54835DE124E")||
                                uid.equals("9BD75018B7F03980")||
                                uid.equals("4D1290D12DE5E11D")||
                                uid.equals("B0F051FBBA753910")||
                                uid.equals("E7C4583D78F90064")||
                                uid.equals("16724682BD964E3A")||
                                uid.equals("3474A154164B159B")||
                                uid.equals("462D049EB2338AFA")
                        )){
                            nickName = "主持人";
                        }else {
                            nickName = LiveChatRoomOtherActivity.this.nickName;
                        }
                    }
                    icoUrl = App.getUser(context).getIcon();
                } else {
                    if (senderProfile != null) {
                        nickName = senderProfile.getNickName();
                        icoUrl = senderProfile.getFaceUrl();
                        uid = senderProfile.getIdentifier();
                    }
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = "游客";
                    }
                    if(uid!=null&&(uid.equals("A896A3DBB17F42F6")||
                            uid.equals("014F4E0FB0BA7CB3")||
                            uid.equals("AAD5DAB6908A11C9")||
                            uid.equals("01A3DC414A2583B6")||
                            uid.equals("0FE4C9BFBDB150EB")||
                            uid.equals("16A7CED5EB64C541")||
                            uid.equals("91C6F54835DE124E")||
                            uid.equals("9BD75018B7F03980")||
                            uid.equals("4D1290D12DE5E11D")||
                            uid.equals("B0F051FBBA753910")||
                            uid.equals("E7C4583D78F90064")||
                            uid.equals("16724682BD964E3A")||
                            uid.equals("3474A154164B159B")||
                            uid.equals("462D049EB2338AFA"))
                    ){
                            nickName = "主持人";
                    }
                }
                chatlog.setIcourl(icoUrl);
                chatlog.setNickname(nickName);
                chatlog.setChatcontent(buildMessageText(message));
                chatlog.setTimestamp(message.timestamp());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addMessage(chatlog, isScroll);
                    }
                });
            }
        });
    }
    public void sendChatMessage(String message) {
        // The message goes to the app server, not the IM SDK: user, channel, nickname, content and
        // Gensee uid are posted to addchatlog. Only a reply with errcode 0 adds the row locally
        // through addChatMessage. A non-zero errcode shows errmsg as a toast.
        showLoading("   ", true);
        final String content = message;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("channelnumber", channelNumber);
        params.put("nickname", nickName);
        params.put("chatcontent", content);
        params.put("gensee_uid", uid); // gensee用户id
        params.put("livesource", "2");
        params.put("source", "1");
        HttpUtils.request(context,this.tag,App.baseUrl + "/live/addchatlog", "【直播】直播添加聊天记录", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleAddChatResponse(response);
            }
            private void handleAddChatResponse(String response){
                dismissLoading();
                try {
                    // JSON that fails to parse is printed and ignored, so no row is added.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("errcode");
                    String subMsg = jsonObject.optString("errmsg");
                    if (0 == code) {
                        // 聊天室添加聊天记录
                        addChatMessage(content);
                    } else {
                        CustomToast.create(context, subMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 聊天室添加聊天记录
     */
    private void addChatMessage(String addMsg) {
        // The local row carries content, the chat nickname and the account icon but no timestamp,
        // unlike the rows appendChatMessage builds.
        final Chatlog chatlog = new Chatlog();
        chatlog.setChatcontent(addMsg);
        chatlog.setNickname(nickName);
        chatlog.setIcourl(App.getUser(context).getIcon());
        if (chatAdapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.addChatlog(chatlog);
                }
            });
        }
        /**
         * 滚动视图
         * */
        scrollView.removeCallbacks(scrollToEndTask);
        scrollView.postDelayed(scrollToEndTask, 150L);
    }

    private String buildMessageText(TIMMessage message){
        // Joins readable text from every element in order. Text is used as is and face data is
        // decoded as UTF-8. Profile tips give the sender id, plus a fixed marker when subtype is
        // 1. Join, kick and quit tips or system notices give the operator's nickname (or id
        // without a profile) and a phrase. Other element types add nothing, so a message of only
        // those yields "".
        StringBuilder sender = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            //获取当前元素的类型
            TIMElemType elemType = elem.getType();
            switch (elemType) {
                case Text:
                    TIMTextElem timTextElem = ((TIMTextElem) elem);
                    sender.append(timTextElem.getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = ((TIMFaceElem) elem);
                    byte[] faceData = faceElem.getData();
                    if(faceData!=null) {
                        String faceText = new String(faceData, Charset.forName("UTF-8"));
                        sender.append(faceText);
                    }
                    break;
                case ProfileTips:
                    TIMProfileSystemElem timProfileSystemElem = (TIMProfileSystemElem) elem;
                    sender.append(timProfileSystemElem.getFromUser());
                    // 好友资料变更
                    if (timProfileSystemElem.getSubType() == 1) {
                        sender.append(" ");
                        sender.append("TIM_PROFILE_SYSTEM_FRIEND_PROFILE_CHANGE");
                    }
                    break;
                case GroupTips:
                    TIMGroupTipsElem timGroupTipsElem = (TIMGroupTipsElem) elem;
                    String user = timGroupTipsElem.getOpUser();
                    TIMUserProfile opUserProfile  = timGroupTipsElem.getOpUserInfo();
                    if(opUserProfile!=null)
                        user = opUserProfile.getNickName();
                    switch (timGroupTipsElem.getTipsType()){
                        case Join:
                            sender.append(user);
                            sender.append("加入聊天室");
                            break;
                        case Kick:
                            sender.append(user);
                            sender.append("被踢出聊天室");
                            break;
                        case Quit:
                            sender.append(user);
                            sender.append("退出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
                case GroupSystem://收到群系统通知
                    TIMGroupSystemElem timGroupSystemElem = (TIMGroupSystemElem) elem;
                     String systemOpUser = timGroupSystemElem.getOpUser();
                     TIMUserProfile systemOpProfile = timGroupSystemElem.getOpUserInfo();
                     if(systemOpProfile!=null)
                         systemOpUser = systemOpProfile.getNickName();
                    switch (timGroupSystemElem.getSubtype())
                    {
                            //收到该消息，表示用户被管理员/群主，同意加群
                        case TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE:
                            // An accepted join request and an invitation both show the same join
                            // phrase.
                            sender.append(systemOpUser);
                            sender.append("加入聊天室");
                            break;
                        //被邀请者收到该通知，表示某人邀请了自己加群
                        case TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE:
                            //邀请消息通知
                            sender.append(systemOpUser);
                            sender.append("加入聊天室");
                            break;
                            //若有用户被踢出群，会给其他用户发送该通知
                        case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
                            sender.append(systemOpUser);
                            sender.append("被踢出聊天室");
                            break;
                            //某人主动退出群，其他用户将收到该通知
                        case TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE:
                            sender.append(systemOpUser);
                            sender.append("退出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return sender.toString();
    }

    private TIMConversation getGroupConversation(){
        // Created on first use and cached, so it keeps the talkRoomId present at that moment.
        // readIntentExtras must have run first.
        if(conversation==null){
            conversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.Group,    //会话类型：群聊
                    talkRoomId);  //聊天室群id
        }
        return conversation;
    }

    /*
     * 直播提示退出直播
     */
    private void confirmExit() {
        showDialog("提示", "是否退出直播？", "退出",new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int which, View v) {
                // The exit button does not finish directly: it sets the flag and re-enters
                // onBackPressed, which then takes the default path.
                exitConfirmed = true;
                onBackPressed();
            }
        }, "取消", null);
    }
    /**
     * 显示提示消息
     */
    private void showToast(String message) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(message)) {
            CustomToast.create(context, message, Toast.LENGTH_SHORT).show();
        }
    }
    // 根据错误号返回错误消息文字
    private String vodErrorText(int r) {
        // Unknown codes return an empty string, which onVodErr treats as nothing to show. Code
        // -107 also hides the loading indicator and logs, so this is not a pure lookup.
        String errorMessage = "";
        switch (r) {
            case -100:
                errorMessage = "domain 不正确";
                break;
            case -101:
                errorMessage = "超时";
                break;
            case 15:
            case 19:
                errorMessage = "点播编号不存在或点播不存在";
                break;
            case -103:
                errorMessage = "站点不可用";
                break;
            case -104:
                errorMessage = getString(R.string.network_error);
                break;
            case -105:
                errorMessage = "数据过期";
                break;
            case -106:
                errorMessage = "请检查填写serviceType";
                break;
            case -107:
                dismissLoading();
                LogUtil.e(tag, "---请检查直播参数----");
                errorMessage = "直播回放视频正在剪辑中，请稍后再试~";
                break;
            case 14:
                errorMessage = "点播初始化失败~";
                break;
            case 16:
                errorMessage = "点播密码错误";
                break;
            case 17:
                errorMessage = "帐号或登录密码错误";
                break;
            case 18:
                errorMessage = "不支持移动设备";
                break;
            default:
                break;
        }
        return errorMessage;
    }
}
