/*
 * Runs a live-class screen that counts down to the scheduled start, then enters a live room
 * through the live SDK while a separate IM group carries the chat. onCreate parses the intent's
 * JSON parameters and checks the network, then starts the chain fetchNickname, fetchBjySign,
 * loginChatRoom and initViews. initViews posts handler message 0, and the
 * checkLiveStart/startCountdown pair re-posts it every second until the start time, then enters
 * the room. A successful launch calls setupRoom, whose speaker observers run initPpt once to place
 * the PPT and teacher video; the media controller's callbacks later move those two views between
 * three frames. Chat history and new IM messages pass through appendMessage into the ChatAdapter
 * via the handler, and heartbeat and tracking tasks follow onResume, onPause and onDestroy.
 */
package com.prisavan.baijiayun.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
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

import android.support.v4.app.FragmentTransaction;

import adapter.ChatAdapter;

import app.util.NetworkChangeReceiver;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.LiveEvaluationActivity;
import com.prisavan.activities.ModifyNicknameActivity;
import com.prisavan.baijiayun.view.BJYLiveHolder;
import com.prisavan.baijiayun.view.BJYLiveMediaController;
import com.prisavan.bean.Chatlog;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.loginandregister.ShortMessageLoginActivity;
import app.util.SessionCleaner;
import app.util.LivePlayHelper;
import app.util.VolleyHttpUtil;
import com.prisavan.utils.LiveHeartbeat;
import app.util.LiveChatService;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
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

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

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

import org.json.JSONException;
import org.json.JSONObject;

import emoji.ChatTips;

/**
 * The activity is its own listener for network changes, room launch and room errors,
 * media-controller scale and panel changes, share info and incoming IM messages. The overrides
 * below are called by those libraries and views, not by this class.
 */
public class BJYLiveChatRoomActivity extends BaseActivity implements View.OnClickListener, NetworkChangeReceiver.NetworkListener, OnLiveRoomListener, LPLaunchListener, BJYLiveMediaController.PPPTAndVideoListener, BJYLiveMediaController.ScaleChangeListener, BJYLiveMediaController.ShareListener, TIMMessageListener {
    /**
     * Together with aspectHeight this gives the 320:180 (16:9) ratio used by adjustVideoHeight. On
     * a 1080-pixel-wide screen the top layout becomes 1080 * 180 / 320 = 607 pixels tall, because
     * integer division rounds down.
     */
    private int aspectWidth = 320;
    private int aspectHeight = 180;//视频窗口宽高比 例如：宽：高（16:9,4:3）
    /**
     * Parsed from the parameters' start-time string in parseStartTime. startCountdown subtracts
     * the current clock from it on every tick.
     */
    private Date startTime = null;//直播开始时间
    /**
     * Milliseconds left until the start. checkLiveStart treats anything at or below 1000 as
     * started, and a start time already in the past gives a negative value, which also counts as
     * started.
     */
    private long remainingMillis;//倒计时
    /**
     * Read from the intent. When true and the network check passes, onCreate starts a heartbeat
     * running the offline report task before the class begins.
     */
    private boolean isLivePreview;
    /**
     * Parsed with Gson from the JSON string in the intent's liveParameters extra. It stays null
     * when that extra is missing or empty.
     */
    private LiveParametersV2 liveParameters;//直播参数
    /**
     * Holds the room id and the live-SDK user id used for the sign request and for entering the
     * room. fetchChannelParams creates it if it is null and overwrites both ids.
     */
    private LiveParametersV2.ParametersBean parameters;
    /**
     * Intent extra. "25" skips creating the tracker, and "26" restarts the tracker on resume and
     * selects the longer share link.
     */
    private String module;
    /**
     * Identifies the live node to the server in heartbeats, chat-log saves and channel-parameter
     * requests, and is passed to the handout fragment.
     */
    private String channelNumber;

    /**
     * Comes from the server or from loadUserNickname's fallback. It is used in the sign request,
     * the IM profile and the user's own chat rows.
     */
    private String nickname;//昵称
    /**
     * Null until fetchBjySign succeeds. Every sign != null check uses it to choose between
     * entering the room directly and fetching a sign first.
     */
    private String sign;//正式的直播间签名
    /**
     * Sent as its numeric type with the sign request and passed when entering the room.
     */
    private LPConstants.LPUserType userType = LPConstants.LPUserType.Student;//当前用户角色
    /**
     * Assigned by enterRoom and again by setupRoom. quitRoom is called on it before each re-entry
     * and in leaveRoom.
     */
    private LiveRoom liveRoom;
    /**
     * Taken from the room in setupRoom. onBackPressed asks the media controller about fullscreen
     * only once this is set.
     */
    private LPPlayer player;

    private String liveTitle;// 直播标题
    /**
     * Starts from the intent parameters. fetchChannelParams clears it and replaces it with the
     * server's value, and the handout fragment receives whatever it holds when the fragment is
     * first created.
     */
    private String coursewareUrl;// 直播课件地址
    /**
     * Either the app's selected course or a course built from the intent's id and name in
     * applyIntent. The heartbeat, tracker, evaluation screen and share link all read its id.
     */
    private HomeSelectCourse.CourseListBean course;
    private String courseId;
    private String courseName;

    /**
     * Looked up from the layout in initPpt. After that, the panel callbacks move it between
     * frames.
     */
    private LPVideoView videoView;

    /**
     * Cached group conversation for the talk room, created on first use by getConversation2.
     */
    private TIMConversation conversation;

    /***聊天***/
    private void initChat(){
        // Runs on handler message 1 after the IM login succeeds. By then initViews has already
        // assigned listView, because fetchBjySign calls initViews right after starting the
        // asynchronous login. Only the useSystemDefault flag is read from these preferences, and
        // it is passed to the adapter.
        emojiPrefs = new PrefsStore(context, "RECENT_EMOJI", Context.MODE_PRIVATE);
        chatAdapter = new ChatAdapter(context);
        chatAdapter.setUseSystemDefault(emojiPrefs.getBoolean("useSystemDefault", false));
        listView.setAdapter(chatAdapter);


        // Joins the talk-room group and loads the latest history on success. Error code 10013
        // takes the same path as success. Any other error tries to create an AVChatRoom group with
        // this room id, the room title and the current user as its member; the result of that
        // creation is only logged.
        TIMGroupManager.getInstance().applyJoinGroup(liveParameters.getTalkroomid(), "", new TIMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil2.d(pageName, "applyJoinGroup onSuccess");
                loadHistoryMessages(null);
            }
            @Override
            public void onError(int code, String s) {//s为错误信息 code为错误码
                LogUtil2.d(pageName, "applyJoinGroup onError code: "+code + " msg: "+s);
                if (code == 10013){
                    loadHistoryMessages(null);
                }else {
                    TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", liveParameters.getTitle());
                    param.setGroupId(liveParameters.getTalkroomid());
                    List<TIMGroupMemberInfo> members = new ArrayList<>();
                    members.add(new TIMGroupMemberInfo(App.getAccount(context).getUid()));
                    param.setMembers(members);
                    TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtil2.d(pageName, "createGroup onSuccess");
                        }

                        @Override
                        public void onError(int i, String s) {
                            LogUtil2.d(pageName, "createGroup onError code: "+i + " msg: "+s);
                        }
                    });
                }
            }
        });
        // Registers this activity for every incoming IM message. onNewMessages filters them down
        // to this room, and onDestroy removes the listener.
        TIMManager.getInstance().addMessageListener(this);

        // Every change to the adapter's data jumps the list to its last row, whatever
        // scrolledToBottom says. The delayed scrollToBottomTask, by contrast, scrolls only when
        // the user was already at the bottom.
        if (chatAdapter != null) {
            chatAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    LogUtil2.d(pageName, "registerDataSetObserver onChanged");
                    listView.setSelection(listView.getCount() - 1);
                }

            });
        }

        TIMUserConfig userConfig = new TIMUserConfig();
        userConfig.setUserStatusListener(new TIMUserStatusListener(){
            @Override
            public void onForceOffline() {
            }
            @Override
            public void onUserSigExpired() {
            }
        });
    }

    /**
     * Asks the group conversation for up to 200 messages relative to timMessage; initChat passes
     * null. Each fetched message is added to the shared chatMessages list at once, and a separate
     * appendMessage call is posted to the handler for each one.
     */
    public void loadHistoryMessages(final TIMMessage timMessage){
        getConversation2().getMessage(200, timMessage, new TIMValueCallBack<List<TIMMessage>>() {//获取此会话最近的200条消息
            @Override
            public void onError(int code, String desc) {//获取消息失败
                LogUtil2.d(pageName, "get message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {//获取消息成功
                LogUtil2.d(pageName, "getOldMessage onSuccess.size: " + timMessages.size());
                if (chatAdapter != null) {
                    for (final TIMMessage message : timMessages) {
                        chatMessages.add(message);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                appendMessage(chatAdapter, message, true);
                            }
                        });
                    }
                    // The rows for this batch are added later by posted callbacks and an
                    // asynchronous profile lookup, so this check sees only rows already in the
                    // adapter.
                    if (chatAdapter.getCount() != 0){
                        listView.setSelection(timMessages.size());
                    }
                }
            }
        });
    }

    /**
     * Records whether the room counts as connected. It is set true after the network check in
     * onCreate and after a reconnect, set false by launch error -1, and read by onNetworkChanged
     * to choose between a disconnect toast and a reconnect.
     */
    private boolean launchAllowed = false;
    /**
     * Keeps only group messages whose conversation peer matches this talk room and whose sender is
     * not the current user. The user's own messages and messages for other peers or conversation
     * types are only logged.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (final TIMMessage message : msgs) {
            if(TextUtils.equals(getConversation2().getPeer(),message.getConversation().getPeer())){
                if(message.getConversation().getType() == TIMConversationType.Group){
                    if(message.isSelf()){//本人消息只记录日志
                        LogUtil2.d(pageName, "onNewMessages ： 收到新消息，来自聊天室id----->" + message.getConversation().getPeer()+"----->"+buildMessageText(message));
                    }else{
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Messages from this one sender id are dropped before they reach
                                // the list or the adapter.
                                if (!TextUtils.equals("0844766858E6617F79D5CE022CDBE736",message.getSender())){//过滤指定发送者
                                    chatMessages.add(message);

                                    appendMessage(chatAdapter, message, true);
                                }
                            }
                        });
                        LogUtil2.d(pageName, "onNewMessages ： 收到别人的新消息，来自聊天室id----->" + message.getConversation().getPeer()+"----->"+buildMessageText(message));
                    }
                }else{
                    LogUtil2.d(pageName, "onNewMessages ： 收到新消息，来自聊天室id----->" + message.getConversation().getPeer()+"----->"+buildMessageText(message));
                }
            }else{
                LogUtil2.d(pageName, "onNewMessages ： 收到新消息，来自聊天室id----->" + message.getConversation().getPeer()+"----->"+buildMessageText(message));
            }
        }
        // Cancelling and re-posting the 150 ms task means a burst of batches triggers a single
        // scroll check, 150 ms after the last batch.
        listView.removeCallbacks(scrollToBottomTask);
        listView.postDelayed(scrollToBottomTask,150);
        return false;
    }

    /**
     * Created on first use from the talk room id and reused afterwards, so liveParameters must be
     * set before the first call.
     */
    private TIMConversation getConversation2(){
        if(conversation == null){
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group,liveParameters.getTalkroomid());
        }
        return conversation;
    }



    @Override
    protected void onJsonError(JSONObject obj, int no) {
        super.onJsonError(obj, no);
        try {
            // Result codes 5 and 6 both lead to message 6. In handleMessage2 that closes every
            // activity and runs SessionCleaner; msg.obj is null here, so the toast text comes from
            // String.valueOf(null).
            if (no == 5) {
                // Code 5 also opens the short-message login screen here. onRequestDone and onRetry
                // send message 6 for the same code.
                startActivity(new Intent(context,
                        ShortMessageLoginActivity.class));
            }else if(no == 6){
                handler.obtainMessage(6).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Base-class hook. Like onRetry, it reacts only to code 5, by sending message 6.
     */
    @Override
    protected void onRequestDone(int no) {
        super.onRequestDone(no);
        if(no == 5){
            handler.obtainMessage(6).sendToTarget();
        }
    }

    @Override
    protected void onRetry(int no) {
        super.onRetry(no);
        if(no == 5){
            handler.obtainMessage(6).sendToTarget();
        }
    }

    /**
     * Steps 1 to 3 show the initializing message. Any other step, including the final one,
     * dismisses it.
     */
    @Override
    public void onLaunchSteps(int step, int totalSteps) {
        if (step == 1 ||step == 2 ||step == 3){
            showLoading("正在初始化聊天室", true);
        }else {
            dismissLoading();
        }
        LogUtil2.v(pageName+" onLaunchSteps:","step:"+step+"/"+totalSteps);
    }

    /**
     * Only code -1 marks the room as not connected. While the class is live, the next
     * network-available event then quits and re-enters the room; other codes are only logged.
     */
    @Override
    public void onLaunchError(LPError lpError) {
        LogUtil2.e(pageName+" onLaunchError",lpError.getCode()+" "+lpError.getMessage());
        if (lpError.getCode() == -1){
            launchAllowed = false;
        }
    }

    /**
     * Called by the SDK once the room is ready. All room observers and the PPT setup come from
     * setupRoom.
     */
    @Override
    public void onLaunchSuccess(LiveRoom liveRoom) {
        setupRoom(liveRoom);
    }

    /**
     * Room error -11 quits the current room and enters again. It uses the stored sign if there is
     * one; otherwise it fetches a new sign, and that success path also runs loginChatRoom and
     * initViews again.
     */
    @Override
    public void onError(LPError lpError) {
        LogUtil2.e(pageName+" onError",lpError.getCode()+" "+lpError.getMessage());
        if (lpError.getCode() == -11){//互踢进来的重新取sign重新来
            if (liveRoom!=null){
                liveRoom.quitRoom();
            }
            if (sign!=null){
                enterLiveRoom();
            }else {
                fetchBjySign();
            }
        }
    }

    /**
     * The room id must be a decimal string, because Long.parseLong throws NumberFormatException
     * otherwise, for example for an empty id. This activity is passed as the launch listener and,
     * on the next line, as the room listener, so launch steps, success and room errors come back
     * to the overrides above.
     */
    public void enterRoom(Context context, String roomID, String bjyUid, String number, LPConstants.LPUserType userType, String sign, String appUserAvatar) {
        liveRoom = LiveSDK.enterRoom(
                context,
                Long.parseLong(roomID),
                bjyUid,
                number,
                userType,
                appUserAvatar,
                sign,
                this
        );
        liveRoom.setOnLiveRoomListener(this);
    }
    /**
     * A value of -1 shows a reconnecting toast only when the room was connected and the class is
     * live. Any other value, while live and marked not connected, quits the room, re-enters with
     * the stored sign or fetches a new one, and marks the room connected. Example: launch error -1
     * sets launchAllowed to false, and a later non-negative network event during the class
     * triggers re-entry.
     */
    @Override
    public void onNetworkChanged(int i) {
        if (i == -1) {//-1网络不可用
            if (launchAllowed && isLive){
                CustomToast.create(context, "连接断开，正在重连...", Toast.LENGTH_LONG).show();
            }
        }else{
            if (!launchAllowed && isLive){
                CustomToast.create(context, "网络连接成功，正在重连...", Toast.LENGTH_LONG).show();
                if (liveRoom!=null){
                    liveRoom.quitRoom();
                }
                if (sign!=null){
                    enterLiveRoom();
                }else {
                    fetchBjySign();
                }
                launchAllowed = true;
            }
        }
    }

    /**
     * Reads the room id and SDK user id from parameters, so parameters must already be set. The
     * account icon is sent as the avatar.
     */
    private void enterLiveRoom(){
        enterRoom(this,parameters.getRoom_id(),parameters.getBjy_uid(),nickname,userType,sign,App.getAccount(context).getIcon());
    }

    /**
     * Stores the room and player, then subscribes to the room's streams. The Disposables returned
     * by subscribe are not kept, which the CheckResult suppression allows.
     */
    @SuppressLint("CheckResult")
    public void setupRoom(LiveRoom room) {
        liveRoom = room;
        player = liveRoom.getPlayer();

        liveRoom.getObservableOfLoginConflict().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ILoginConflictModel>() {
                    @Override
                    public void accept(ILoginConflictModel model) throws Exception {
                    }
                });
        // Scans the active speakers for the first user whose type code is 1, records that user as
        // the speaker, and sets up the PPT and video on the first hit only.
        liveRoom.getSpeakQueueVM().getObservableOfActiveUsers().subscribe(new Consumer<List<IMediaModel>>() {
            @Override
            public void accept(List<IMediaModel> models) throws Exception {
                if (models != null){
                    for (IMediaModel model : models){
                        if (model.getUser().getType().getType() == 1){
                            speakerUserId = model.getUser().getUserId();
                            speakerType = 1;
                            if (pptInitCount == 0){
                                initPpt();
                                pptInitCount++;
                            }
                            break;
                        }
                    }
                }
            }
        });

        // Asks the SDK for the active-user list that the subscription above consumes.
        liveRoom.getSpeakQueueVM().requestActiveUsers();

        // Catches a type-1 user who starts publishing later. speakerType ensures that only the
        // first switch to 1 updates the speaker, and pptInitCount limits initPpt to one run across
        // both observers.
        liveRoom.getSpeakQueueVM().getObservableOfMediaPublish().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<IMediaModel>() {
            @Override
            public void accept(IMediaModel mediaModel) throws Exception {
                if (mediaModel.getUser().getType().getType() == 1){
                    if (speakerType != 1){
                        speakerType = 1;
                        speakerUserId = mediaModel.getUser().getUserId();
                        if (pptInitCount == 0){
                            initPpt();
                            pptInitCount++;
                        }
                    }
                }
            }
        });
        // A second subscriber to the same publish stream. It only writes a log line.
        liveRoom.getSpeakQueueVM().getObservableOfMediaPublish().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<IMediaModel>() {
            @Override
            public void accept(IMediaModel mediaModel) throws Exception {
                LogUtil2.i("------baijiayunLive------","老师切换摄像头状态");
                if (mediaModel.getUser().getType() == LPConstants.LPUserType.Teacher) {
                }
            }
        });
        liveRoom.getObservableOfClassStart().observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {

        });
        // On class end this resets speakerType, stops the tracker and heartbeat, and shows an
        // alert whose button finishes the activity.
        liveRoom.getObservableOfClassEnd().observeOn(AndroidSchedulers.mainThread()).subscribe( integer ->{
            speakerType = 0;//下课后不再视为老师在讲
            if (liveTracker !=null){
                liveTracker.stop();
            }
            if (liveHeartbeat !=null){
                liveHeartbeat.stop();
            }
            showAlert("直播已结束", new CommonDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int viewId, View view) {
                    finish();
                }
            });
        });

        // Only a teacher account asks the room to start the class; leaveRoom asks for the class
        // end in the same case.
        if (liveRoom.getCurrentUser().getType() == LPConstants.LPUserType.Teacher) {
            liveRoom.requestClassStart();
        }
    }

    /**
     * Created once by initPpt. The panel callbacks re-add it to frames, so they need initPpt to
     * have run first.
     */
    private PPTView pptView;
    private FrameLayout pptFrameLayout, videoFrameLayout, fullscreenFrameLayout;
    /**
     * Stays 0 until the first initPpt call and then becomes 1. Both speaker observers check it.
     */
    private int pptInitCount = 0;
    /**
     * Builds the PPT view for the room, moves the layout's video view into the small video frame,
     * and plays the speaker's video into it. It then gives the player and this activity's scale,
     * panel and share listeners to the media controller.
     */
    private void initPpt(){
        pptView = new PPTView(context);
        pptView.attachLiveRoom(liveRoom);
        boolean hwSupport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;//PPT动画兼容 5.0以上
        // PPT animation is enabled only on Android 5.0 or later and only when the partner config's
        // disable flag is 0.
        boolean isEnable = liveRoom.getPartnerConfig().PPTAnimationDisable == 0;
        pptView.setAnimPPTEnable(hwSupport && isEnable);
        pptFrameLayout.addView(pptView);
        videoView = findViewById(R.id.playerView);
        videoView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW);//解决教学视频不能撑满区域居中显示问题
        videoView.setMixModeAspectRatio(LPConstants.LPAspectRatio.Fill);//解决教学视频不能撑满区域居中显示问题
        videoFrameLayout.removeAllViews();
        videoFrameLayout.addView(videoView);
        // Plays the video of the user recorded as speaker by whichever observer triggered this
        // call.
        player.playVideo(speakerUserId,videoView);
        videoLayout.setVisibility(View.VISIBLE);
        mediaController.setPlayer(player);
        mediaController.setOnScaleChangeListener(this);
        mediaController.setOnPPPTandVideoListener(this);
        mediaController.setShareListener(this);
        mediaController.setParentLayout(topLayout);
    }
    /**
     * All three frames are cleared first because a view can have only one parent. The PPT frame
     * always receives the main view. In fullscreen the other view goes into the fullscreen frame
     * and the status and bottom bars are hidden; otherwise it goes into the small video frame and
     * the fullscreen frame is hidden.
     */
    @Override
    public void onScaleChanged(boolean isFullScreen,boolean pptOnMain) {
        this.pptOnMain = pptOnMain;
        this.isFullscreen = isFullScreen;
        fullscreenFrameLayout.removeAllViews();
        pptFrameLayout.removeAllViews();
        videoFrameLayout.removeAllViews();
        if (isFullScreen) {
            appStatusView.setVisibility(View.GONE);
            if (pptOnMain) {
                pptFrameLayout.addView(pptView);
                fullscreenFrameLayout.addView(videoView);
            } else {
                fullscreenFrameLayout.addView(pptView);
                pptFrameLayout.addView(videoView);
            }
            fullscreenFrameLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            appStatusView.setVisibility(View.VISIBLE);
            if (pptOnMain) {
                pptFrameLayout.addView(pptView);
                videoFrameLayout.addView(videoView);
                // The close button is shown only while the small frame holds the video. Putting
                // the PPT in the small frame also makes videoLayout visible again, even if the
                // close button had hidden it.
                closeVideoButton.setVisibility(View.VISIBLE);
            } else {
                videoFrameLayout.addView(pptView);
                pptFrameLayout.addView(videoView);
                videoLayout.setVisibility(View.VISIBLE);
                closeVideoButton.setVisibility(View.GONE);
            }
            fullscreenFrameLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places the views the same way as onScaleChanged, but leaves the status bar, bottom bar and
     * videoLayout alone. It sets videoShown back to true when the video returns to the small
     * frame.
     */
    @Override
    public void onPanelStateChanged(boolean isOnMain, boolean isFullScreen) {
        this.pptOnMain = isOnMain;
        this.isFullscreen = isFullScreen;
        fullscreenFrameLayout.removeAllViews();
        pptFrameLayout.removeAllViews();
        videoFrameLayout.removeAllViews();

        if (isOnMain) {
            if (isFullScreen) {
                pptFrameLayout.addView(pptView);
                fullscreenFrameLayout.addView(videoView);
                fullscreenFrameLayout.setVisibility(View.VISIBLE);
            } else {
                pptFrameLayout.addView(pptView);
                videoFrameLayout.addView(videoView);
                videoShown = true;
                closeVideoButton.setVisibility(View.VISIBLE);
                fullscreenFrameLayout.setVisibility(View.GONE);
            }
        } else {//PPT缩小
            if (isFullScreen) {
                fullscreenFrameLayout.addView(pptView);
                pptFrameLayout.addView(videoView);
                fullscreenFrameLayout.setVisibility(View.VISIBLE);
            } else {
                videoFrameLayout.addView(pptView);
                pptFrameLayout.addView(videoView);
                closeVideoButton.setVisibility(View.GONE);
                fullscreenFrameLayout.setVisibility(View.GONE);
            }
        }



    }

    /**
     * Replaced in checkLiveStart by a heartbeat that runs the online task. onPause clears its
     * active flag and onResume sets it again.
     */
    private LiveHeartbeat liveHeartbeat;//直播心跳服务
    private boolean isFullscreen;//是否为全屏显示
    /**
     * Set by checkLiveStart. It controls network reconnects and whether back shows the evaluation
     * prompt.
     */
    private boolean isLive = false;//是否是直播时间段
    private LiveChatService liveTracker;//直播打点
    /**
     * Both flags must be true for back to leave during a live class. Message 4886 sets backAllowed
     * from its Boolean obj, and either evaluation-dialog button sets both to true.
     */
    private boolean leaveAllowed = true;//退出直播间
    private boolean backAllowed = true;
    private long lastActionTime = 0;

    /**
     * False after the close button is tapped. onPanelStateChanged sets it true again when the
     * video returns to the small frame.
     */
    public boolean videoShown = true;
    private boolean pptOnMain = true;
    /**
     * Set when the chat dialog activity is opened. While it is true, onPause leaves the heartbeat
     * and tracker running.
     */
    public boolean chatDialogOpened = false;

    private String speakerUserId = "";//当前老师id PPT分享人
    /**
     * 0 means no type-1 speaker has been seen yet or the class has ended; 1 means an observer has
     * recorded one.
     */
    private int speakerType = 0;

    public ImageButton closeVideoButton;
    public View videoLayout ;
    private View showChatLayout;

    /**
     * Jumps to the last row only if the scroll listener last saw the bottom row, so new messages
     * do not pull the user away from older ones.
     */
    private Runnable scrollToBottomTask = new Runnable() {
        @Override
        public void run() {
            if (scrolledToBottom){
                listView.setSelection(listView.getCount()-1);
            }
        }
    };
    /**
     * Static, so the same list is reachable from any class and outlives a single instance of this
     * activity.
     */
    public static List<TIMMessage> chatMessages = new ArrayList<>();
    /**
     * Reports the user online for the channel and module only when both are non-empty.
     * checkLiveStart gives this task to the heartbeat once the class has started.
     */
    private TimerTask onlineReportTask = new TimerTask() {//心跳服务定时在线
        @Override
        public void run() {
            if (!TextUtils.isEmpty(channelNumber) && !TextUtils.isEmpty(module)){
                liveHeartbeat.reportOnline(channelNumber, module);
            }
        }
    };

    /**
     * The counterpart task, run by the pre-start heartbeat that onCreate creates for preview
     * sessions.
     */
    private TimerTask offlineReportTask = new TimerTask() {//心跳服务定时离线
        @Override
        public void run() {
            if (!TextUtils.isEmpty(channelNumber) && !TextUtils.isEmpty(module)){
                liveHeartbeat.reportOffline(channelNumber, module);
            }
        }
    };



    private EmojiconTextView emptyTextView;
    /**
     * Filled from fetchChannelParams' error reply and read by message 8. 40003 shows a buy dialog,
     * 40004 shows an upgrade dialog, and any other code shows a toast.
     */
    private String errorMessage;
    private int errorCode;
    private ListView listView;
    private TextView handoutsTab;
    private TextView chatRoomTab;
    private FrameLayout chatRoomFrame;
    private TextView actChatRoomText;
    private ChatAdapter chatAdapter;
    private PrefsStore emojiPrefs;
    /**
     * Static and updated by the list's scroll listener. It is true while the last row is visible
     * and the list is not empty.
     */
    public static boolean scrolledToBottom = true;
    private HandOutFragment handOutFragment;//课件列表
    private View topLayout;
    private BJYLiveMediaController mediaController;
    private View appStatusView,bottomLayout;


    /**
     * Keeps the screen on, registers this instance with BJYLiveHolder, and points the live SDK at
     * the host string resource before any room is entered. Without a network only the settings
     * dialog appears, and none of the setup below runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕长亮 不锁屏
        setContentView(R.layout.activity_bjy_live_chat_room);
        BJYLiveHolder.activity = this;
        LiveSDK.customEnvironmentPrefix = getString(R.string.BJYhost);
        // Sets the SDK's default bitmap height equal to its width.
        LPConstants.DEFAULT_BITMAP_HEIGHT =  LPConstants.DEFAULT_BITMAP_WIDTH;
       // applyIntent and parseStartTime read liveParameters directly, so this extra is needed
       // whenever the network check passes.
       if (getIntent().getStringExtra("liveParameters") != null&&!getIntent().getStringExtra("liveParameters").isEmpty())
           liveParameters = new Gson().fromJson(getIntent().getStringExtra("liveParameters"),LiveParametersV2.class);
        //先检查网络再决定是否往下走
        if (checkNetwork()){
            launchAllowed = true;
            //初始化参数
            applyIntent(getIntent());
            parseStartTime();
            //获取昵称
            fetchNickname();
            // Preview sessions start a heartbeat with the offline task before the live start.
            // checkLiveStart later stops it and starts the online one.
            if (isLivePreview && liveHeartbeat == null){
                liveHeartbeat = new LiveHeartbeat(this);
                liveHeartbeat.setActive(true);
                liveHeartbeat.setCourse(course);
                liveHeartbeat.startTask(offlineReportTask);
            }
            // Registers the network receiver that calls onNetworkChanged.
            initImClient();
            LivePlayHelper.checkEvaluation(context, handler, "2", course.getId(), module,channelNumber);
        }
    }

    private NetworkChangeReceiver imClient;

    /**
     * Creates the network-change receiver with this activity as its listener. stopImClient
     * unregisters it in onDestroy.
     */
    private void initImClient() {
        try {
            imClient = new NetworkChangeReceiver(getApplicationContext(), this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopImClient() {
        try {
            if (imClient != null) {
                imClient.unregister();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the start time to minute precision using the device's default time zone, then sets
     * the first remaining value. A start 90 seconds away gives about 90000.
     */
    private void parseStartTime() {
        //根据开始时间去倒计时
        try {
            startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(liveParameters.getStarttime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        remainingMillis = startTime.getTime() - System.currentTimeMillis();
    }
    /**
     * With a network it returns true. Without one it returns false and shows a dialog whose
     * confirm button opens the system settings and whose cancel button finishes the activity.
     */
    private boolean checkNetwork() {
        if (NetworkUtil.isNetworkAvailable(this)) {//有网继续
            return true;
        }else {
            showDialogWithTwoButtons(getString(R.string.app_alert), getString(R.string.app_no_network), getString(R.string.app_confirm), new CommonDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int viewId, View view) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }, getString(R.string.app_cancel), new CommonDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int viewId, View view) {
                    finish();
                }
            });
            return  false;
        }
    }

    /**
     * Requires liveParameters to be set, because parameters, courseware and title are read from
     * it.
     */
    private void applyIntent(Intent intent) {
        isLivePreview = intent.getBooleanExtra("isLivePreview", false);
        parameters = liveParameters.getParameters();

        courseId = intent.getStringExtra("courseId");
        courseName = intent.getStringExtra("courseName");
        // Without a course id the app's selected course is used. Otherwise a course is built from
        // the id and titled with the course name, or a default chat-room title when the name is
        // empty.
        if (TextUtils.isEmpty(courseId)) {
            course = App.getAppInstance().selectedCourse;
        } else {
            course = new HomeSelectCourse.CourseListBean();
            course.setId(courseId);
            if (TextUtils.isEmpty(courseName)) {
                course.setTitle("直播聊天室");
            } else {
                course.setTitle(courseName);
            }
        }
        coursewareUrl = liveParameters.getKejian();
        liveTitle = liveParameters.getTitle();
        module = intent.getStringExtra("module");
        // Module "25" gets no tracker, so every tracker call in this class is behind a null check.
        if (!"25".equals(module)) {
            liveTracker = new LiveChatService(this,module,course);
            liveTracker.setCourse(course);
        }
        channelNumber = intent.getStringExtra("channelnumber");
    }


    /**
     * Called from fetchBjySign's success path, so it runs again each time a new sign arrives. It
     * binds the views, sizes the top area and posts message 0 to start the start-time check.
     */
    private void initViews() {

        appStatusView = findViewById(R.id.appstatus);
        topLayout = findViewById(R.id.toplayout);
        showChatLayout = findViewById(R.id.show_chat_layout);
        pptFrameLayout = (FrameLayout)findViewById(R.id.pptframelayout);
        videoFrameLayout = (FrameLayout) findViewById(R.id.videoframelayout);
        fullscreenFrameLayout = (FrameLayout) findViewById(R.id.fullscreenframelayout);
        bottomLayout = findViewById(R.id.bottomlayout);

        videoLayout = findViewById(R.id.baijiayun_video_layout);
        closeVideoButton = findViewById(R.id.close_baijiayun_video);
        listView = (ListView)findViewById(R.id.listview);
        chatRoomTab = findViewById(R.id.text_chatroom);
        handoutsTab = findViewById(R.id.text_handouts);
        chatRoomFrame = (FrameLayout) findViewById(R.id.chatroom_frame);
        handoutsTab.setOnClickListener(this);
        chatRoomTab.setOnClickListener(this);
        findViewById(R.id.btn_referm).setOnClickListener(this);

        closeVideoButton.setOnClickListener(this);
        actChatRoomText = (TextView)findViewById(R.id.text_act_chat_room);
        actChatRoomText.setOnClickListener(this);
        mediaController = (BJYLiveMediaController)findViewById(R.id.videocontroller);
        mediaController.setVideoCover(liveParameters.getKejiancover());
        adjustVideoHeight();
        // Message 0 runs checkLiveStart, which either keeps counting down or enters the room.
        handler.sendEmptyMessage(0);//开始检查直播时间

        emptyTextView = (EmojiconTextView)findViewById(R.id.listView_act_chat_room_emtpy);
        // The empty-list text ends with one emoji taken from ChatTips.
        emptyTextView.setText("聊天室暂无消息" + ChatTips.items[5].getEmoji());
        listView.setEmptyView(emptyTextView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as at the bottom when the first visible index plus the visible
                // count reaches the total. For example, 10 + 5 with 15 items is at the bottom, but
                // with 16 items it is not. An empty list counts as not at the bottom.
                if(firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0){
                    scrolledToBottom = true;
                }else {
                    scrolledToBottom = false;
                }
            }
        });
        findViewById(R.id.changepptvideo).setOnClickListener(this);
    }



    /**
     * Derives the top area's height from the screen width and the 320:180 ratio.
     */
    private void adjustVideoHeight(){
        ViewGroup.LayoutParams lp = topLayout.getLayoutParams();
        lp.height = getResources().getDisplayMetrics().widthPixels * aspectHeight / aspectWidth;
        topLayout.setLayoutParams(lp);
    }

    /**
     * Asks the server for the nickname and goes straight on to fetchBjySign if one is returned. If
     * the name is empty, the user can open the nickname screen with request code 1, or cancel and
     * fall back to loadUserNickname. A non-zero errcode, a parse failure or a network error goes
     * no further.
     */
    private void fetchNickname() {
        HashMap<String, String> params = new HashMap();
        params.put("uid", App.getAccount(context).getUid());
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/live/getnickname_v2", //
                "【直播】聊天室_获取昵称和头像", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int no = json.optInt("errcode");
                            if (no == 0) {
                                nickname = json.optString("nickName");
                                if (TextUtils.isEmpty(nickname)) {
                                    showDialogWithTwoButtons("温馨提示",
                                            "请先设置您的昵称~",
                                            "立即设置", (which, view) -> {
                                                startActivityForResult(new Intent(context,
                                                        ModifyNicknameActivity.class).putExtra("title", "编辑昵称"), 1);
                                            }, "取消", (which, view) -> {
                                                loadUserNickname();
                                            });
                                } else {
                                    fetchBjySign();
                                }
                            }
                        } catch (Exception e) {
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
     * Counts failed IM logins. loginChatRoom retries up to four times before showing the failure
     * alert, and the count is not reset afterwards.
     */
    private int retryCount = 0;

    /**
     * Requests a room sign for the room id, SDK user id, nickname, user type and avatar, so
     * nickname and parameters must be set first. On errcode 0 it stores the sign and starts the IM
     * login and view setup.
     */
    private void fetchBjySign() {//刷新签名
        HashMap<String, String> params = new HashMap<>();
        params.put("roomId", parameters.getRoom_id());
        params.put("userNumber", parameters.getBjy_uid());
        params.put("userName", nickname);
        params.put("userType", String.valueOf(userType.getType()));
        params.put("userAvatar", App.getAccount(context).getIcon());
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/live/bjySign", "【直播】获取百家云签名token", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int no = json.optInt("errcode");
                    if (no == 0) {
                        sign = json.optString("sign");
                        // loginChatRoom only starts an asynchronous request, so initViews on the
                        // next line runs before the chat login completes.
                        loginChatRoom();
                        initViews();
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
     * Dispatches the handler codes: 0 is the start-time tick, 1 runs chat setup after IM login, 6
     * and 1000 show obj as a toast and sign out fully, 1009 finishes, 4886 sets back permission,
     * and 8 reports a channel-parameter error.
     */
    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 0:
                checkLiveStart();
                break;
            case 1: // 登录聊天室成功
                initChat();
                break;
            case 6:
                showToast(String.valueOf(msg.obj));
                App.finishAllActivities();
                SessionCleaner.cleanUp();
                break;
            case 1009:
                finish();
                break;
            case 1000:
                showToast(String.valueOf(msg.obj));
                App.finishAllActivities();
                SessionCleaner.cleanUp();
                break;
            case 4886:
                // The cast unboxes obj, so the sender must attach a Boolean; a null obj throws
                // NullPointerException.
                backAllowed = (boolean)msg.obj;
                break;
            case 8:
                if (errorCode == 40003) {
                    showDialogWithTwoButtons("提示", errorMessage, "立即购买", new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int viewId, View view) {
                            // nothing to do
                        }
                    }, "暂不购买", new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int viewId, View view) {
                            // nothing to do
                        }
                    });
                } else if (errorCode == 40004) {
                    showDialogWithTwoButtons("提示", errorMessage, "立即升级", new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int viewId, View view) {
                            // nothing to do
                        }
                    }, "暂不升级", new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int viewId, View view) {
                            // nothing to do
                        }
                    });
                } else {
                    showToast(errorMessage);
                }
                break;
            // Any unlisted what code closes every activity and runs SessionCleaner, so new message
            // codes need their own case.
            default:
                App.finishAllActivities();
                SessionCleaner.cleanUp();
                break;
        }
    }

    /**
     * Handles the two tabs, the chat dialog entry, the video close button and customer service.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_chatroom:
                chatRoomTab.setTextColor(getResources().getColor(R.color.theme_bar_title));
                handoutsTab.setTextColor(getResources().getColor(R.color.gb3b3b3));
                // The chat tab shows the chat layout and hides the handout frame. The handout
                // fragment stays attached and is only shown again later.
                showChatLayout.setVisibility(View.VISIBLE);
                chatRoomFrame.setVisibility(View.GONE);
                break;
            case R.id.text_handouts:
                chatRoomTab.setTextColor(getResources().getColor(R.color.gb3b3b3));
                handoutsTab.setTextColor(getResources().getColor(R.color.theme_bar_title));
                showChatLayout.setVisibility(View.GONE);
                chatRoomFrame.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The handout fragment is created once with the channel number, title, courseware
                // URL and tag 10; later taps only show it again.
                if (handOutFragment == null) {
                    handOutFragment = new HandOutFragment();
                    Bundle b = new Bundle();
                    b.putString("kpid", channelNumber);
                    b.putString("title", liveTitle);
                    b.putString("kejianurl", coursewareUrl);
                    b.putInt("tag", 10);
                    handOutFragment.setArguments(b);
                    transaction.add(R.id.chatroom_frame, handOutFragment);
                } else {
                    transaction.show(handOutFragment);
                }
                transaction.commit();
                break;
            case R.id.text_act_chat_room://点击聊天室
                // Setting this before opening the chat dialog keeps the heartbeat and tracker
                // running through the onPause that follows.
                chatDialogOpened = true;
                startActivity(new Intent(this,BaiJiaYunChatDialogActivity.class));
                break;
            case R.id.close_baijiayun_video://关闭自动播放老师视频
                videoShown = false;
                videoLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_referm:
                openUdesk();
                break;
        }
    }

    /**
     * Opens customer-service chat with the account uid as both the SDK token and the customer id.
     * The nickname is sent as default user info, and the account username is sent under the
     * cellphone key.
     */
    private void openUdesk() {
        Map<String, String> setSdkToken = new HashMap<>();
        setSdkToken.put("sdk_token", App.getAccount(context).getUid());
        setSdkToken.put("nick_name",App.getAccount(context).getNickname());
        setSdkToken.put("cellphone",App.getAccount(context).getUsername());
        setSdkToken.put("description","用户");
        UdeskConfig.Builder builder = new UdeskConfig.Builder();
        builder.setdefaultUserInfo(setSdkToken);
        UdeskSDKManager.getInstance().entryChat(context,builder.build(),App.getAccount(context).getUid());
    }

    /**
     * Reactivates a heartbeat that onPause paused. Only module "26" restarts the tracker here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(liveHeartbeat !=null&& !liveHeartbeat.isActive()){
            liveHeartbeat.setActive(true);
        }

        if(TextUtils.equals(module,"26") &&liveTracker!=null){//rtmp直播打点
            liveTracker.start();
        }


    }

    @Override
    public void onPause() {//离开页面时暂停与直播绑定的任务（打开聊天弹窗除外）
        super.onPause();
        if (!chatDialogOpened){
            if (liveHeartbeat != null){
                if (liveHeartbeat.isActive()){
                    liveHeartbeat.setActive(false);
                }
            }
            if (liveTracker != null){
                liveTracker.stop();
            }

        }
    }
    /**
     * Leaves the room, unregisters the network receiver, stops the tracker and heartbeat, and
     * removes the IM listener and all pending handler work, including the countdown tick. It then
     * quits the IM group and logs out, but only when the parameters were parsed and an IM user is
     * logged in.
     */
    @Override
    public void onDestroy() {
        leaveRoom();
        stopImClient();
        if (liveTracker != null){
            liveTracker.stop();
        }
        if (liveHeartbeat !=null){
            liveHeartbeat.stop();
        }
        TIMManager.getInstance().removeMessageListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (liveParameters != null && TIMManager.getInstance().getLoginUser() != null){
            TIMGroupManager.getInstance().quitGroup(liveParameters.getTalkroomid(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LogUtil2.e(pageName,"quitGroup onError code: "+i+" s: "+s);
                }

                @Override
                public void onSuccess() {
                    LogUtil2.e(pageName,"quitGroup onSuccess");
                }
            });
            TIMManager.getInstance().logout(null);
        }
        super.onDestroy();
    }
    /**
     * A teacher account ends the class before quitting; any other user just quits.
     */
    private void leaveRoom(){
        if (liveRoom != null && liveRoom.getCurrentUser()!=null && liveRoom.getCurrentUser().getType()==LPConstants.LPUserType.Teacher){
            liveRoom.requestClassEnd();
        }
        if (liveRoom!=null){
            liveRoom.quitRoom();
        }
    }

    /**
     * Fullscreen is exited first. During a live class, back leaves only when both flags allow it
     * and shows the evaluation dialog otherwise. Outside the live period, back always leaves.
     */
    @Override
    public void onBackPressed() {
        if (player != null && mediaController.isFullscreen()){//全屏时先退出全屏
            mediaController.setFullscreen(false);
        }else {
            if (isLive){
                if (leaveAllowed && backAllowed){
                    super.onBackPressed();
                }else {
                    showEvaluateDialog();//评价弹框
                }
            }else {
                super.onBackPressed();
            }

        }
    }

    /**
     * Request 1 is the nickname editor opened from fetchNickname. A saved nickname is reloaded
     * through loadUserNickname; any other result closes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                loadUserNickname();
            }else {
                dismissLoading();
                finish();
            }
        }
    }
    /**
     * Fetches an IM token from the server, then logs in with the account uid. An empty reply stops
     * here. Each login failure repeats the whole token request until retryCount reaches 4, then
     * shows an alert that finishes the activity.
     */
    private void loginChatRoom() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("uid", App.getAccount(context).getUid());
            VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/live/getchatroomtoken", "【直播】取聊天室登录用的token", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    if (!TextUtils.isEmpty(response)){
                        // The whole response body is used as the login signature.
                        TIMManager.getInstance().login(App.getAccount(context).getUid(), response, new TIMCallBack() {
                            @Override
                            public void onError(int i, String s) {
                                dismissLoading();
                                if (retryCount < 4){
                                    retryCount++;
                                    loginChatRoom();
                                }else {
                                    showAlert("聊天室初始化失败,请退出重新进入！", new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int viewId, View view) {
                                            finish();
                                        }
                                    });
                                }
                                LogUtil2.e(pageName+"  初始化群聊天室失败",i+" errocode  "+s+"  erromsg");
                            }

                            @Override
                            public void onSuccess() {
                                LogUtil2.e(pageName, "  登录群聊天室成功");
                                // Pushes the nickname and avatar to the IM profile, then sends
                                // message 1, which runs initChat.
                                updateImProfile(nickname, App.getAccount(context).getIcon());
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the IM nick and image profile fields. Both outcomes are only logged.
     */
    private void updateImProfile(String nick,String icon){
        HashMap<String,Object> profile = new HashMap<>();
        profile.put("Tag_Profile_IM_Nick",nick);
        profile.put("Tag_Profile_IM_Image",icon);
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil2.e(pageName, "setNickName login failed. code: " + code + " errmsg: " + desc);

            }

            @Override
            public void onSuccess() {
                LogUtil2.e(pageName, "setNickName onSuccess. code: ");
            }
        });
    }

    /**
     * Uses the account nickname, or a fixed prefix plus the uid when that is empty, then continues
     * to fetchBjySign.
     */
    private void loadUserNickname() {// 默认昵称
        nickname = App.getAccount(context).getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = "考友" + App.getAccount(context).getUid();
        }
        fetchBjySign();
    }



    /**
     * With more than a second left it stays in the countdown. Otherwise it enters the room or
     * fetches a sign first, marks the class live, shows the title, and replaces any heartbeat with
     * one running the online task. Nothing happens while liveParameters is null.
     */
    private void checkLiveStart() {
        if (liveParameters != null){
            // Uses the value left by parseStartTime or the last startCountdown. For example, 5400
            // keeps counting, while 800 or a negative value enters the room.
            if (remainingMillis > 1 * 1000){//距开始超过1秒则继续倒计时
                isLive = false;
                startCountdown(); //继续倒计时
            }else {
                if (sign != null){
                    enterLiveRoom();
                }else {
                    fetchBjySign();
                }
                isLive = true;
                mediaController.setTitle(liveParameters.getTitle());
                mediaController.setLiving(isLive);
                if (liveHeartbeat !=null){
                    liveHeartbeat.stop();
                    liveHeartbeat = null;
                }
                // Always true after the block above, so every live path ends with a fresh online
                // heartbeat.
                if (liveHeartbeat == null){
                    liveHeartbeat = new LiveHeartbeat(this);
                    liveHeartbeat.setActive(true);
                    liveHeartbeat.setCourse(course);
                    liveHeartbeat.startTask(onlineReportTask);
                }
            }
        }
    }



    /**
     * Recomputes the remaining time. At one second or less it fetches the channel parameters
     * instead of ticking; otherwise it shows the split time and posts message 0 again in one
     * second. Example: 93784000 ms shows 1天 2时 3分 4秒.
     */
    private void startCountdown(){
        remainingMillis = startTime.getTime() - System.currentTimeMillis();
        if (remainingMillis <= 1 * 1000) {
            fetchChannelParams();
        }else {

            mediaController.showCountdown(formatDays(remainingMillis),formatHours(remainingMillis), formatMinutes(remainingMillis), formatSeconds(remainingMillis));
            handler.sendEmptyMessageDelayed(0, 1 * 1000);
        }
    }

    /**
     * On errcode 0 it takes the courseware and both room ids from the nested parameters. With both
     * ids present it stores them and posts message 0, and since remainingMillis is still at or
     * below one second, checkLiveStart then enters the room. Missing ids show a leave alert; any
     * other errcode stores errmsg and posts message 8.
     */
    private void fetchChannelParams(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("channelnumber", channelNumber);
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/live/getvideocodebychannelnumber_v2", "【班级】读取直播节点相关参数_v2", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    coursewareUrl = "";
                    errorMessage = "";
                    errorCode = json.optInt("errcode");
                    if (errorCode == 0) {
                        coursewareUrl = json.optString("kejian");
                        // Parsed from its string form, which works whether the server sends the
                        // parameters as an object or as a string.
                        JSONObject roomParams = new JSONObject(json.optString("parameters").toString());
                        String bjy_uid = roomParams.optString("bjy_uid");
                        String room_id = roomParams.optString("room_id");
                        if (!TextUtils.isEmpty(bjy_uid) && !TextUtils.isEmpty(room_id)){
                            if ( parameters == null){
                                parameters = new LiveParametersV2.ParametersBean();
                            }
                            parameters.setRoom_id(room_id);
                            parameters.setBjy_uid(bjy_uid);
                            handler.sendEmptyMessage(0);//再进一次checkLiveStart();走进房间流程;
                        }else {
                            showAlert("请退出直播聊天室重新进入！", new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onButtonClick(int viewId, View view) {
                                    finish();
                                }
                            });
                        }
                    }else {
                        errorMessage = json.optString("errmsg");
                        handler.sendEmptyMessage(8);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                CustomToast.makeText(context,
                        R.string.network_error, Toast.LENGTH_SHORT)
                        .show();
                // Retried while the room is open; a reply that comes after leaving starts nothing.
                if (!isDestroyed()) {
                    handler.postDelayed(() -> fetchChannelParams(), 3 * 1000);
                }
            }
        });
    }


    /**
     * 计算剩余的天数
     * */
    private String formatDays(long mss) {
        // Whole days in the remaining milliseconds; 93784000 gives 1天. The other locals do not
        // affect the result.
        String DateTimes = "";
        try {
            long seconds = (mss / 1000);
            long second = seconds % 60;
            long minutes = (seconds / 60) % 60;
            long hours = (seconds / 3600) % 24;
            long day = (seconds / 3600)/24;

            DateTimes = day + "天";

        } catch (Exception e) {
            e.printStackTrace();
            DateTimes = "未获取时间";
        }
        return DateTimes;
    }
    /**
     * 计算剩余的小时数
     * */
    private String formatHours(long mss) {
        // Hours left after whole days, from 0 to 23; 93784000 gives 2时.
        String DateTimes = "";
        try {
            long seconds = (mss / 1000);

            long minutes = (seconds / 60) % 60;
            long hours = (seconds / 3600) % 24;
            long day = (seconds / 3600)/24;

            DateTimes = hours + "时";

        } catch (Exception e) {
            e.printStackTrace();
            DateTimes = "未获取时间";
        }
        return DateTimes;
    }
    /**
     * 计算剩余的分钟
     * */
    private String formatMinutes(long mss){
        // Minutes within the hour, from 0 to 59; 93784000 gives 3分.
        String DateTimes = "";
        try {
            long seconds = (mss / 1000);
            long second = seconds % 60;
            long minutes = (seconds / 60) % 60;
            long hours = (seconds / 3600) % 24;
            long day = (seconds / 3600)/24;

            DateTimes = minutes + "分";

        } catch (Exception e) {
            e.printStackTrace();
            DateTimes = "未获取时间";
        }
        return DateTimes;
    }
    /**
     * 计算剩余的秒
     * */
    private String formatSeconds(long mss) {
        // Seconds within the minute, from 0 to 59; 93784000 gives 4秒.
        String DateTimes = "";
        try {
            long seconds = (mss / 1000);
            long second = seconds % 60;
            long minutes = (seconds / 60) % 60;
            long hours = (seconds / 3600) % 24;
            long day = (seconds / 3600)/24;

            DateTimes = second  + "秒";

        } catch (Exception e) {
            e.printStackTrace();
            DateTimes = "未获取时间";
        }
        return DateTimes;
    }

    /**
     * 聊天记录保存到服务器
     */
    public void sendChatMessage(final String content) {
        // Saves a chat line to the server with the URL-encoded content, channel, nickname and SDK
        // user id. The line is appended locally only on errcode 0, and other codes show the
        // server's message. If encoding fails, chatcontent is left out of the request.
        showLoading("   ", true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("channelnumber", channelNumber);
        params.put("nickname", nickname);
        try {
            params.put("chatcontent", URLEncoder.encode(content, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("bjy_uid", parameters.getBjy_uid());
        params.put("livesource", "3");
        VolleyHttpUtil.request(context, pageName,App.apiBaseUrl+"/live/addchatlog", "【直播】直播添加聊天记录", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            int no = json.optInt("errcode");
                            String msg = json.optString("errmsg");
                            if (no == 0) {
                                appendLocalMessage(content);
                            } else {
                                CustomToast.create(context, msg, Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomToast.makeText(context,
                                R.string.network_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Builds a row from the user's own nickname and icon and adds it through the handler, then
     * schedules the bottom check. No timestamp is set on this row.
     */
    private void appendLocalMessage(String message){
        Chatlog chatlog = new Chatlog();
        chatlog.setChatcontent(message);
        chatlog.setNickname(nickname);
        chatlog.setIcourl(App.getAccount(context).getIcon());
        if (chatAdapter != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.addChatlog(chatlog);
                }
            });
        }
        listView.removeCallbacks(scrollToBottomTask);
        listView.postDelayed(scrollToBottomTask,150);
    }

    /**
     * Looks up the sender profile asynchronously, builds a row with name, avatar, text and
     * timestamp, and posts insertChatlog to the handler. If the lookup fails, the adapter is only
     * refreshed and the message gets no row.
     */
    private void appendMessage(final ChatAdapter adapter, final TIMMessage msg, final boolean scrollToBottom){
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
            public void onSuccess(TIMUserProfile profile) {
                // This local shadows the nickname field, which is reached below through
                // BJYLiveChatRoomActivity.this.
                String nickname = "";
                String iconUrl = null;
                String uid = null;
                if (!msg.isSelf()) {//如果是别人发的
                    if (profile != null) {
                        nickname = profile.getNickName();
                        iconUrl = profile.getFaceUrl();
                        uid = profile.getIdentifier();
                    }
                    if (TextUtils.isEmpty(nickname)) {
                        nickname = "游客";
                    }
                    if (uid != null && (uid.equals("A896A3DBB17F42F6") || uid.equals("014F4E0FB0BA7CB3")||uid.equals("AAD5DAB6908A11C9")||uid.equals("01A3DC414A2583B6")||uid.equals("0FE4C9BFBDB150EB")||uid.equals("16A7CED5EB64C541")||uid.equals("91C6F54835DE124E")||uid.equals("9BD75018B7F03980")||uid.equals("4D1290D12DE5E11D")||uid.equals("B0F051FBBA753910")||uid.equals("E7C4583D78F90064")||uid.equals("16724682BD964E3A")||uid.equals("3474A154164B159B")||uid.equals("462D049EB2338AFA"))) {
                        nickname = "主持人";
                    }
                } else {
                    uid = App.getAccount(context).getUid();
                    if (uid != null && (uid.equals("A896A3DBB17F42F6") || uid.equals("014F4E0FB0BA7CB3")||uid.equals("AAD5DAB6908A11C9")||uid.equals("01A3DC414A2583B6")||uid.equals("0FE4C9BFBDB150EB")||uid.equals("16A7CED5EB64C541")||uid.equals("91C6F54835DE124E")||uid.equals("9BD75018B7F03980")||uid.equals("4D1290D12DE5E11D")||uid.equals("B0F051FBBA753910")||uid.equals("E7C4583D78F90064")||uid.equals("16724682BD964E3A")||uid.equals("3474A154164B159B")||uid.equals("462D049EB2338AFA"))) {
                        nickname = "主持人";
                    }else {
                        nickname = BJYLiveChatRoomActivity.this.nickname;

                    }
                    iconUrl = App.getAccount(context).getIcon();
                }
                chatlog.setIcourl(iconUrl);
                chatlog.setNickname(nickname);
                chatlog.setChatcontent(buildMessageText(msg));
                chatlog.setTimestamp(msg.timestamp());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.insertChatlog(chatlog, scrollToBottom);
                    }
                });

            }
        });
    }

    /**
     * Concatenates the elements in order. Text is appended as is, face data is decoded as UTF-8,
     * and profile tips give the user plus a marker for subtype 1. Group tips and group system
     * elements give join, quit or kick notices, using the operator's nickname when a profile is
     * present. Other element types add nothing, so a message made only of them yields an empty
     * string.
     */
    private String buildMessageText(TIMMessage message) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elem;
                    sb.append(textElem.getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elem;
                    byte[] data = faceElem.getData();
                    if (data != null) {
                        String faceText = null;
                        faceText = new String(data, Charset.forName("UTF-8"));
                        sb.append(faceText);
                    }
                    break;
                case ProfileTips:
                    TIMProfileSystemElem profileElem = (TIMProfileSystemElem) elem;
                    sb.append(profileElem.getFromUser());
                    if (profileElem.getSubType() == 1){
                        sb.append(" ");
                        sb.append("TIM_PROFILE_SYSTEM_FRIEND_PROFILE_CHANGE");
                    }
                    break;
                case GroupTips:
                    TIMUserProfile opUserInfo;
                    String name = null;
                    TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) elem;
                    opUserInfo = tipsElem.getOpUserInfo();
                    name = tipsElem.getOpUser();
                    if (opUserInfo != null) {
                        name = opUserInfo.getNickName();
                    }
                    switch (tipsElem.getTipsType()) {
                        case Join:
                            sb.append(name).append("加入聊天室");
                            break;
                        case Quit:
                            sb.append(name).append("退出聊天室");
                            break;
                        case Kick:
                            sb.append(name).append("被踢出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
                case GroupSystem:
                    TIMGroupSystemElem sysElem = (TIMGroupSystemElem) elem;
                    TIMUserProfile systemOpUserInfo = sysElem.getOpUserInfo();
                    String opUser = sysElem.getOpUser();
                    if (systemOpUserInfo != null) {
                        opUser = systemOpUserInfo.getNickName();
                    }
                    switch (sysElem.getSubtype()) {
                        // An accepted join request falls through to the invitation case, and both
                        // are shown as joining.
                        case TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE:
                            //同意加群申请
                        case TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE:
                            //被邀请加入此群
                            sb.append(opUser).append("加入聊天室");
                            break;
                        case TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE:
                            //退出群
                            sb.append(opUser).append("退出聊天室");
                            break;
                        case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
                            //被管理员踢出群
                            sb.append(opUser).append("被踢出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }


    /**
     * A full-width, centered dialog with no title. Both buttons set both flags and call
     * onBackPressed again, which now passes the live check and leaves. The evaluate button first
     * opens the evaluation screen with module, course id, live type "2" and channel number.
     */
    private void showEvaluateDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.act_evaluate_dialog, null);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        rootView.findViewById(R.id.sevaluate_leave).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        leaveAllowed = true;
                        backAllowed = true;
                        onBackPressed();
                        dialog.dismiss();
                    }
                });
        rootView.findViewById(R.id.evaluate_evaluate).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        leaveAllowed = true;
                        backAllowed = true;
                        startActivity(new Intent(context,
                                LiveEvaluationActivity.class).putExtra("module", module).putExtra("courseid",course.getId()).putExtra("liveType", "2").putExtra("videoid",channelNumber));
                        onBackPressed();
                        dialog.dismiss();
                    }
                });
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * 分享信息
     * @return
     */
    @Override
    public String[] provideShareInfo() {
        // Returns url, title, description and thumbnail for module "26", but only url, title and
        // thumbnail otherwise, so callers must handle arrays of four or three. Any exception, for
        // example from a missing selected category, returns null.
        try {
            String url,title,description,thumb;
            if (TextUtils.equals(module,"26")){
                // The category name comes from the intent, falling back to the app's selected
                // category.
                String categoryname = getIntent().getStringExtra("categoryname");
                if (categoryname == null){
                    categoryname = App.getAppInstance().selectedCategory.getTitle();
                }
                url = "http://www.sharehost.example/live/h5liveDetailsView?cid="+course.getId()+"&channelnumber="+channelNumber
                        +"&roomid="+liveParameters.getTalkroomid()+"&coursename="+course.getTitle()+"&livetitle="
                        +liveTitle+"&source=YTK&categoryname="+categoryname;
                title = "正在直播|"+categoryname+"《"+course.getTitle()+"》";
                description = liveTitle;
                // The thumbnail is the drawable resource id written as a decimal string.
                thumb = String.valueOf(R.mipmap.live_wx_share_logo);
                return new String[]{url, title, description,  thumb};
            }else {
                url = "http://www.sharehost.example/weixin/chatroom?roomid="+liveParameters.getTalkroomid()+"&channelnumber="+channelNumber+"&url=&title="+liveTitle;
                title = "正在直播-"+liveTitle;
                thumb = String.valueOf(R.mipmap.live_wx_share_logo);
                return new String[]{url, title, thumb};
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }


}
