/*
 * Runs one live or replayed class session on screen, together with its group chat and a
 * promotional coupon strip. onCreate reads the launch extras and asks the server for the user's
 * nickname; once a nickname is known, enterRoom either starts the live player (after a per-second
 * countdown while the start time is more than a second away) or fetches the last watch position
 * and starts the on-demand player. Player SDK callbacks run off the UI thread, so they post
 * numbered Messages that handleMessage turns into VideoController updates. For live sessions the
 * activity logs into an IM group with a server-issued token, loads up to 200 past messages and
 * listens for new ones; messages from one fixed sender carry JSON commands that add chat lines,
 * open coupon or deposit screens, or reload the strip. The strip is refilled by loadAdvertising,
 * scrolled by a scheduled executor and counted down by a runnable that reposts itself every second
 * until onDestroy clears the handler.
 */
package com.prisavan.zhanshi.activity;

import redenvelope.RedEnvelopeAdapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j_2;

import chatroom.ChatAdapter;

import chattips.ChatTips;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.ChatLiveActivity;
import com.prisavan.activities.DepositActActActivity;
import com.prisavan.activities.DepositOrderPayActivity;
import com.prisavan.activities.DepositOrderPayResultActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MerchandiseActivity;
import com.prisavan.activities.ModifyNicknameActivity;
import com.prisavan.activities.MyCouponActivity;
import com.prisavan.activities.RedEnvelopeActivity;
import com.prisavan.activities.SingleDepositActivity;
import com.prisavan.bean.Chatlog;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.RedCouponDetail;
import com.prisavan.bean.RedEnvelopeCouponList;
import com.prisavan.bean.SingleDepositBean;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.utils.ClickUtils;
import com.prisavan.utils.HttpUtils;
import com.prisavan.utils.LayoutManagerUtils;
import com.prisavan.utils.LiveCourseHelper;
import com.prisavan.utils.LiveHeartbeat;
import com.prisavan.utils.LiveWatchRecorder;
import com.prisavan.utils.LogUtil;
import com.prisavan.utils.PrefsStore;
import com.prisavan.utils.PriceFormatter;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.RecyclerViewLinearLayoutManager;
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
import com.google.gson.Gson;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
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
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播聊天室 版本2
 */
public class LiveChatRoomSecondActivity extends BaseLiveActivity implements View.OnClickListener, VideoController.OnScaleChangeListener, VideoController.OnPptAndVideoListener, TIMMessageListener {
    /**
     * Static, so it is shared by every instance of this screen. The list's scroll listener sets it
     * to true only while the last row is visible; scrollChatLayoutToBottom jumps to the newest row
     * only when it is true.
     */
    public static boolean autoScroll = true;
    /**
     * Static list of received IM messages, filled by onNewMessages and loadHistoryMessages.
     * Messages from the command sender are excluded in both places. Being static, it outlives a
     * single instance of the activity.
     */
    public static List<TIMMessage> chats = new ArrayList<>();

    private TextView tv_title;
    private String title, cover, uid, startTime;

    private Boolean isVideo = false;
    public String nickname, icon;
    // video
    private FrameLayout videoframe, fullscreenframe;
    /**
     * Shared controller for both players; handleMessage writes progress, duration, play state and
     * messages into it, and fragments are swapped around it through the scale and PPT listeners.
     */
    private VideoController mediaController;
    /**
     * Created in initVodPlayer; its getVodObject call answers asynchronously through onVodObject,
     * which fills vodId and triggers message 17.
     */
    private VodSite site;
    /**
     * On-demand player, created lazily by startVodPlayback and reused by replayVod, so replay
     * depends on a prior start.
     */
    private VODPlayer mPlayer;
    /**
     * Live player, created once per initLivePlayer and joined with the InitParam from getInit.
     */
    private Player mLivePlayer;
    private String vodId;

    /**
     * Watch heartbeat. It is started with the task below by initVodPlayer or startLive, paused and
     * resumed with the activity, and stopped on destroy or when message 14 ends the session.
     */
    private LiveHeartbeat presenter;
    /**
     * channelnumber keys heartbeat reports and chat posts, talkroomid is the IM group id, and
     * serviceType picks WEBCAST when it equals "webcast" and TRAINING otherwise.
     */
    private String channelnumber, talkroomid, serviceType;

    private ChatAdapter mChatAdapter;
    private ListView listView;
    private TextView tvInviteFriends;
    private TextView etChat;

    private RelativeLayout titleLayout;
    private String liveId;
    public View smell, controllerLayout, topLayout, titleView;
    private HomeSelectCourse.CourseListBean courseBean;
    /**
     * Connection values for getInit: live sessions use number with studentClientToken, replays use
     * replayNumber with studentToken, and both use domain.
     */
    private String domain, number, replayNumber, studentClientToken, studentToken;
    private ScrollView scrollView;
    private String courseid;
    private String sdkid;
    /**
     * Position in seconds returned by the server; it is reset to 0 before each parse so a server
     * error resumes from the start.
     */
    private int lastPlayPosition;
    private String shareImgMini;
    /**
     * Seconds to resume from. Message 1 multiplies it by 1000 for seekTo and compares it with the
     * duration after that duration has been converted to seconds.
     */
    private int resumePosition;
    /**
     * Holds the player's duration in milliseconds from onInit until message 1 divides it by 1000
     * in place; after that it is in seconds.
     */
    private int vodDuration;
    /**
     * Last position reported by onPosition; onInit resets it to 0 when it lies within the final
     * second of the media.
     */
    private long currentPosition = 0L;
    /**
     * Milliseconds from now until the scheduled start, recomputed on every countdown tick;
     * loginImChat also reads it to decide whether a final login failure shows a dialog.
     */
    private long timetolive;
    private long recordStorage;
    public boolean showSmallWindow = true;
    private Boolean isMute = false;
    /**
     * True while the video fragment fills the main frame and the PPT fragment sits in the PPT
     * frame; toggleVideoPpt flips it and onScaleChange sets it from the controller's isPll flag.
     */
    private boolean primary = true;
    /**
     * Set when playback stops or the position passes the duration. Message 17 then replays instead
     * of starting fresh, and message 1 consumes it by pausing right after the media reinitialises.
     */
    private boolean needReplay = false;
    /**
     * Set when the user starts dragging the seek bar and cleared by message 6 when the player
     * confirms the seek, so that position updates (message 3) do not move the bar mid-drag.
     */
    private boolean isSeeking = false;
    /**
     * Message 20 shows a player error only while this is false, so errors during active playback
     * stay silent.
     */
    private boolean isplay = true;
    /**
     * Defaults to true when the launch intent carries no "isLive" extra.
     */
    private boolean islive = false;
    private boolean isReady = false;
    /**
     * Heartbeat job handed to presenter.start. Each run reports the channel with type "463" and
     * the course id, and does nothing while channelnumber is empty.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(channelnumber)) return;
            presenter.report(channelnumber, "463", courseid);
        }
    };
    /**
     * Becomes true once the exit dialog is confirmed; from then on back presses go straight to the
     * default handling without asking again.
     */
    private boolean mExitDebounce = false;
    /**
     * Counts IM login retries; loginImChat allows four retries after the first attempt.
     */
    private int requestCount = 0;
    /**
     * Cached IM group conversation, created on first use by getConversation4 for talkroomid.
     */
    private TIMConversation conversation;
    /**
     * Share thumbnail downloaded by loadShareImage; while it stays null, inviteFriends falls back
     * to the app icon.
     */
    private Bitmap thumb;
    /**
     * Text last returned by ChatLiveActivity. The send button posts this value, not whatever
     * etChat currently shows.
     */
    private String msg;
    /**
     * Both fragments are recreated on every layout swap, so these fields always point at the
     * latest instances.
     */
    private VideoFragment fragment;
    private PPTFragment pptfragment;
    /**
     * Items of the red-envelope strip. The list is handed to RedEnvelopeAdapter when the adapter
     * is built, cleared and refilled by onAdvertisingResponse, and always indexed modulo its size
     * because adapter positions may run past it.
     */
    private ArrayList<RedEnvelopeCouponList> data = new ArrayList<>();
    private RecyclerView recyclerView;
    private RedEnvelopeAdapter redEnvelopeAdapter;
    /**
     * Single-thread scheduler that advances the strip; it is created once in initRedEnvelopeList
     * and shut down in onDestroy.
     */
    private ScheduledExecutorService redEnvelopeScroller;
    private LinearLayout relativeLayout;
    /**
     * Sent as the "type" parameter of every advertising request; it is never changed here.
     */
    private String redtype = "0";
    /**
     * While true, every chat command except type "101" is dropped, so no coupon screen or reload
     * starts in the background.
     */
    private boolean isPause = false;
    /**
     * Only touch start and stop matter here. The bar's maximum is the duration in milliseconds
     * (message 1 sets it before converting), so the progress passed to seekTo is also in
     * milliseconds.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mPlayer != null) {
                mPlayer.seekTo(seekBar.getProgress());
            }
        }
    };
    /**
     * Moves the chat list to its last row, but only while autoScroll says the user is already at
     * the bottom.
     */
    private Runnable scrollChatLayoutToBottom = new Runnable() {
        @Override
        public void run() {
            if (autoScroll) {
                listView.setSelection(listView.getCount() - 1);
            }
        }
    };
    /**
     * Posted 150 ms after chat activity. Removing any pending copy first collapses a burst of
     * messages into a single scroll of the outer ScrollView.
     */
    private Runnable chatScrollToTheEndRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    };
    /**
     * Once-per-second tick for the red-envelope strip: it refreshes the countdown of every visible
     * row and drops coupon items whose timer has reached "00:00:00". It is stopped by
     * onAdvertisingResponse before a refill and by onDestroy; message 22 restarts it.
     */
    Runnable runnable_act = new Runnable() {
        @Override
        public void run() {
            // Positions come from the layout manager, and a negative last position means nothing
            // is laid out yet, so only the repost below happens.
            int firstVisibleItemPosition = LayoutManagerUtils.from(recyclerView).getFirstVisiblePosition();
            int lastVisibleItemPosition = LayoutManagerUtils.from(recyclerView).getLastVisiblePosition();
            if (lastVisibleItemPosition >= 0) {
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    // Child views are indexed from the first visible row: with first = 4 and i = 6
                    // this takes child 2.
                    View view = recyclerView.getChildAt(i - firstVisibleItemPosition);
                    //处理对应的view
                    if (view != null && !data.isEmpty()) {
                        redEnvelopeAdapter.updateCountdown(i, (RedEnvelopeAdapter.ViewHolder) view.getTag());
                        // Adapter positions can exceed the list size. With 3 items, position 7
                        // maps to item 7 % 3 = 1.
                        RedEnvelopeCouponList redEnvelopeCouponList = data.get(i % data.size());
                        // Only coupon items (red type 1) expire here; deposit items (red type 2)
                        // stay until the next refill.
                        if (redEnvelopeCouponList.getRedType() == 1 && TextUtils.equals("00:00:00", redEnvelopeCouponList.getTimerHintDate())) {
                            data.remove(i % data.size());
                            redEnvelopeAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
            // Reposted unconditionally, so the tick keeps running even when the list is empty,
            // until the callbacks are removed.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras must be read before initViews, whose advertising request sends liveId, and before
        // initData, which reads title, course id and the live flag.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_live);
        readIntentExtras(getIntent());

        presenter = new LiveHeartbeat(this);
        // Swaps the placeholder brand word in the list tip for the current app edition's name; the
        // default edition keeps the layout text.
        if (MainActivity.isScoreEdition()) {
            TextView textView = (TextView) findViewById(R.id.id_tv_list_tip);
            textView.setText(textView.getText().toString().replace("示例学堂", "示例书院"));
        } else if (MainActivity.isCloudEdition()) {
            TextView textView = (TextView) findViewById(R.id.id_tv_list_tip);
            textView.setText(textView.getText().toString().replace("示例学堂", "示例学苑"));
        } else if (MainActivity.isPortalEdition()) {
            TextView textView = (TextView) findViewById(R.id.id_tv_list_tip);
            textView.setText(textView.getText().toString().replace("示例学堂", "示例学府"));
        }
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Binds views and click listeners, hides the separate controller view in favour of
        // video_controller, and ends by requesting the red-envelope data, so that request starts
        // before the nickname lookup.
        View videoControllerView = findViewById(R.id.videocontroller);
        videoControllerView.setVisibility(View.GONE);
        findViewById(R.id.image_back).setOnClickListener(this);
        // video页面上的Framlayout
        fullscreenframe = (FrameLayout) findViewById(R.id.fullscreenframelayout);
        mediaController = (VideoController) findViewById(R.id.video_controller);
        mediaController.setVisibility(View.VISIBLE);
        smell = findViewById(R.id.id_rl_smell_window);
        videoframe = (FrameLayout) findViewById(R.id.videoframelayout);
        videoframe.setOnClickListener(this);
        controllerLayout = findViewById(R.id.appstatus);
        titleView = findViewById(R.id.bottomlayout);
        topLayout = findViewById(R.id.toplayout);
        findViewById(R.id.id_tv_change_window).setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.id_chat_container);
        scrollView = (ScrollView) findViewById(R.id.id_scroll);
        EmojiconTextView tv_empty = (EmojiconTextView) this.findViewById(R.id.listView_act_chat_room_emtpy);
        // Appends one of the chat tips to the empty-chat text shown while the adapter has no rows.
        tv_empty.setText("聊天室暂无消息" + ChatTips.ITEMS[5].getText());
        listView.setEmptyView(tv_empty);

        // Keeps autoScroll in step with the user's position in the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True only when the last row is visible and the list is non-empty. For example,
                // first 10 + 5 visible == 15 total gives true; with 16 total it gives false.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                    autoScroll = true;
                } else {
                    autoScroll = false;
                }
            }
        });
        etChat = (TextView) findViewById(R.id.tvChat);
        etChat.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        titleLayout = (RelativeLayout) findViewById(R.id.id_tv_title);
        findViewById(R.id.tv_send).setOnClickListener(this);
        tvInviteFriends = (TextView) findViewById(R.id.id_tv_Invite_Friends);
        tvInviteFriends.setOnClickListener(this);
        relativeLayout = (LinearLayout) findViewById(R.id.layout_red_envelope);
        recyclerView = (RecyclerView) findViewById(R.id.red_recylelerview);
        loadAdvertising();
    }

    /**
     * Copies every launch extra into fields. A null intent leaves them all null and islive false,
     * because the default of true is applied only inside this branch.
     */
    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            channelnumber = intent.getStringExtra("channelnumber");
            courseid = intent.getStringExtra("courseId");
            talkroomid = intent.getStringExtra("talkroomid");
            cover = getIntent().getStringExtra("cover");
            title = getIntent().getStringExtra("title");
            startTime = getIntent().getStringExtra("starttime");
            domain = getIntent().getStringExtra("domain");
            number = getIntent().getStringExtra("number");
            replayNumber = getIntent().getStringExtra("replayNumber");
            studentClientToken = getIntent().getStringExtra("studentClientToken");
            studentToken = getIntent().getStringExtra("studentToken");
            serviceType = getIntent().getStringExtra("serviceType");
            uid = getIntent().getStringExtra("uid");
            sdkid = getIntent().getStringExtra("sdkid");
            shareImgMini = getIntent().getStringExtra("share_thum_img_mini");
            liveId = getIntent().getStringExtra("liveId");
            islive = getIntent().getBooleanExtra("isLive", true);
        }
    }

    /**
     * Chooses the course for the heartbeat: the globally selected course when no course id was
     * passed, otherwise a minimal bean built from the id.
     */
    private void initData() {
        if (TextUtils.isEmpty(courseid)) {
            courseBean = App.getInstance().selectedCourse;
        } else {
            courseBean = new HomeSelectCourse.CourseListBean();
            courseBean.setId(courseid);
            courseBean.setTitle("直播聊天室");
        }

        // Falls back to the selected course's title; this assumes a course is selected when no
        // title was passed.
        if (TextUtils.isEmpty(title)) {
            title = App.getInstance().selectedCourse.getTitle();
        }
        // Replays have no chat, so the bottom input bar is hidden.
        if (!islive) {
            View v = findViewById(R.id.id_ll_bottom);
            v.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        mediaController.setTitle(title);
        mediaController.setVideoCover(cover);
        mediaController.setParentLayout(topLayout);
        keepScreenOn(true);
        GenseeConfig.isNeedChatMsg = true;
        // Starts the main flow. The reply arrives in onRequestSuccess or onRequestError with code
        // 4889 and ends in enterRoom.
        requestNickname();
        // The share thumbnail is fetched early so it is ready by the time the user taps invite.
        if (shareImgMini != null && !shareImgMini.isEmpty()) {
            loadShareImage(shareImgMini);
        }
    }

    public void loadShareImage(String url) {
        // Asks Volley to decode the image at most 500x500 in ARGB_8888 and stores it in thumb;
        // failures are ignored, which leaves the app-icon fallback in inviteFriends.
        ImageRequest request = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        thumb = bitmap;
                    }
                }, 500, 500, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        //将请求添加到队列
        App.requestQueue.add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing isPause lets chat commands act again.
        isPause = false;
        if (presenter != null) {
            if (!presenter.isRunning()) {
                presenter.setRunning(true);
            }
        }
        //红包弹窗刷新数据
        PrefsStore prefs = new PrefsStore(context, null, Context.MODE_PRIVATE);
        boolean redEnvelopeRefresh = prefs.getBoolean("redenvelopestate", false);
        if (redEnvelopeRefresh) {
            loadAdvertising();
            PrefsStore.PrefsEditor edit = prefs.edit();
            edit.putBoolean("redenvelopestate", false);
            edit.apply();

        }
        boolean redOpenState = prefs.getBoolean("redopenstate", false);
        if (redOpenState) {
            loadAdvertising();
            PrefsStore.PrefsEditor edit = prefs.edit();
            edit.putBoolean("redopenstate", false);
            edit.apply();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop the heartbeat, drop every pending handler message and runnable
        // (including the strip tick and the countdown), stop the scroller, detach from IM
        // messages, then leave the group and log out if a user is logged in.
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (redEnvelopeScroller != null) {
            redEnvelopeScroller.shutdownNow();
        }
        TIMManager.getInstance().removeMessageListener(this);
        if (TIMManager.getInstance().getLoginUser() != null) {
            TIMGroupManager.getInstance().quitGroup(talkroomid, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    LogUtil.e(tag, "quitGroup onError code: " + code + " s: " + desc);
                }

                @Override
                public void onSuccess() {
                    LogUtil.e(tag, "quitGroup onSuccess");
                }
            });
            // Logout is fired without a callback, so its outcome is not observed.
            TIMManager.getInstance().logout(null);
        }
    }

    @Override
    public void onPause() {
        // Marks the screen as paused so chat commands are ignored until onResume.
        isPause = true;
        if (islive) {
            // For live sessions the player gets audioSet(true) and videoSet(true) and the
            // heartbeat is paused; the base class's handlePause(true) then stands in for a direct
            // super.onPause call.
            if (mLivePlayer != null) {
                mLivePlayer.audioSet(true);
                mLivePlayer.videoSet(true);
            }
            if (presenter != null) {
                if (presenter.isRunning()) {
                    presenter.setRunning(false);
                }
            }
            super.handlePause(true);
        } else {
            super.onPause();
        }
    }

    private void requestNickname() {
        // Result code 4889 ties the reply to onRequestSuccess and onRequestError, which handle
        // only that code themselves.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(context).getUid());
        requestData(App.baseUrl + "/live/getnickname_v2", "【直播】聊天室_获取昵称和头像", params, 4889, false, false);
    }

    private void requestLastPlayPosition() {
        // Asks the server where this user stopped watching the replay; the channel code is sent
        // only when one is known.
        HashMap<String, String> params = new HashMap<>(6);
        // 获取用户id
        params.put("uid", App.getUser(context).getUid());
        // 获取类型
        params.put("type", "463");
        // 获取课程id
        params.put("courseid", courseid);
        if (!TextUtils.isEmpty(channelnumber)) {
            params.put("code", channelnumber);
        }

        HttpUtils.request(context, tag, App.baseUrl + "/live/getlastplayposition", "【直播】获取用户观看最后的位置",
                params, response -> onLastPlayPositionResponse(response), error -> onLastPositionError(error));
    }

    private void onLastPlayPositionResponse(String response) {
        // Any server reply that parses moves on to message 4882 and starts the player, even when
        // errcode is non-zero (position 0). Only a JSON failure stops the flow, with a toast.
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errcode = jsonObject.optInt("errcode");
            String errMsg = jsonObject.optString("errmsg");
            lastPlayPosition = 0;
            if (errcode == 0) {
                lastPlayPosition = jsonObject.optInt("lastposition");
            } else {
                LogUtil.e(context.getClass().getSimpleName(), "-----getLastPlayPosition 错误信息：" + errMsg + "-------");
            }

            handler.sendEmptyMessage(4882);
        } catch (Exception e) {
            Toast toast = CustomToast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * A network failure only shows a toast; the replay player is not started.
     */
    private void onLastPositionError(VolleyError error) {
        Toast toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
        toast.show();
    }

    // 有昵称后，开始请求加入直播库
    private void enterRoom() {
        // Reached only after a nickname is settled, because getInit passes it to the player SDK.
        if (islive) {
            startLive();
        } else {
            requestLastPlayPosition();
        }
    }

    /**
     * 初始化点播播放器
     */
    private void initVodPlayer() {
        // The site answers asynchronously through onVodObject, which leads to message 17 and
        // startVodPlayback. The heartbeat is restarted, or created, with the "watchvod" action.
        site = new VodSite(this);
        site.setVodListener(this);
        site.getVodObject(getInit());
        if (presenter != null) {
            presenter.stop();
        } else {
            presenter = new LiveHeartbeat(this);
        }
        presenter.setAction("watchvod");
        presenter.setCourse(courseBean);
        presenter.start(task);
    }

    // 初始化直播播放器
    private void initLivePlayer() {
        // The chat login starts first and the fragments are added before join, so they are built
        // with the live player and no VOD player. The controller is wired after join.
        keepScreenOn(true);
        // 创建播放器
        mLivePlayer = new Player();
        // 聊天室登录
        loginChatRoom();
        prepareFragments();
        mLivePlayer.join(context, getInit(), this);

        // 设置播放器到控制器中
        mediaController.setPlayer(mLivePlayer);
        // 设置缩放屏幕监听
        mediaController.setOnScaleChangeListener(this);
        // 设置视频和PPT互相切换的监听
        mediaController.setOnPPPTandVideoListener(this);
    }

    private InitParam getInit() {
        // Live sessions use number and studentClientToken; replays use replayNumber and
        // studentToken. serviceType must be non-null and uid must parse as a long, or this throws.
        InitParam initParam = new InitParam();
        initParam.setDomain(domain);
        initParam.setNumber(islive ? number : replayNumber);
        initParam.setNickName(nickname);
        initParam.setJoinPwd(islive ? studentClientToken : studentToken);
        initParam.setServiceType(serviceType.equals("webcast") ? ServiceType.WEBCAST : ServiceType.TRAINING);
        initParam.setUserId(Long.parseLong(uid));
        return initParam;
    }

    /**
     * 开始播放直播
     */
    private void startLive() {
        // 判断直播时间
        timetolive = PriceFormatter.millisBetween(PriceFormatter.currentTime(), startTime);
        // timetolive is in milliseconds. With a start 65 s ahead it is 65000, so the countdown
        // shows formatSeconds(65) and message 11 calls back here a second later; once it is 1000
        // or less, the player and the "watchlive" heartbeat start.
        if (timetolive > 1000L) {
            dismissLoading();
            showLiveCountdown();
        } else {
            mediaController.setLiving(true);
            initLivePlayer();
            if (presenter != null) {
                presenter.stop();
            } else {
                presenter = new LiveHeartbeat(this);
            }
            presenter.setAction("watchlive");
            presenter.setCourse(courseBean);
            presenter.start(task);
        }
    }

    private void showLiveCountdown() {
        // The floating small window is hidden while only the countdown shows.
        if (smell.getVisibility() == View.VISIBLE) {
            smell.setVisibility(View.GONE);
        }
        mediaController.setLive(PriceFormatter.formatSeconds(timetolive / 1000L));
        // Message 11 re-enters startLive, which recomputes the remaining time, so the countdown
        // follows the clock rather than counting ticks.
        handler.sendEmptyMessageDelayed(11, 1000L);
    }

    /**
     * These accessors expose the players, controller and heartbeat to the base class; either
     * player may still be null.
     */
    @Override
    public VODPlayer getVodPlayer() {
        return mPlayer;
    }

    @Override
    public Player getLivePlayer() {
        return mLivePlayer;
    }

    @Override
    public VideoController getVideoController() {
        return mediaController;
    }

    @Override
    public LiveHeartbeat getPresenter() {
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // Dispatches the registered views. Sending posts msg (the text from ChatLiveActivity)
        // while emptiness is checked on etChat, and the field is cleared in both cases.
        switch (v.getId()) {
            case R.id.close_video:
                showSmallWindow = false;
                smell.setVisibility(View.GONE);
                break;
            case R.id.id_tv_Invite_Friends:
                inviteFriends();
                break;
            case R.id.id_tv_change_window:
                // 切换画面
                toggleVideoPpt();
                break;
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.tvChat:
                //弹出聊天dialog
                Intent intentChat = new Intent(LiveChatRoomSecondActivity.this, ChatLiveActivity.class);
                intentChat.putExtra("message", etChat.getText().toString());
                startActivityForResult(intentChat, 11);
                break;
            case R.id.tv_send:
                if (etChat.getText().toString().equals("")) {
                    CustomToast toast = CustomToast.create(LiveChatRoomSecondActivity.this, "输入不能为空", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    sendChatLog(msg);
                }
                etChat.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void refresh() {
        // Only forwards to the base class.
        super.refresh();
    }

    /**
     * 拦截音量变换
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys adjust the music stream, with the system volume UI and a click sound, and
        // are consumed. Back is consumed only while the controller blocks it; otherwise it falls
        // through to the default handling.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: // 音量增大
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN: // 音量减小
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_BACK: {
                if (mediaController.backBlocked) {
                    return true;
                }
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /*-------------音视频切换-------------*/

    private void toggleVideoPpt() {
        /* 开启一个Fragment事务 */
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        /* 创建新的Fragment */
        fragment = new VideoFragment(mPlayer, mLivePlayer);
        // Fresh fragments are built on every switch. When the video is primary it moves into the
        // PPT frame, the PPT fills the main frame, the small window appears and controller clicks
        // are disabled; the other branch restores the original layout.
        pptfragment = new PPTFragment(mPlayer, mLivePlayer);
        if (primary) {
            transaction.replace(R.id.pptframelayout, fragment);
            transaction.replace(R.id.videoframelayout, pptfragment);
            smell.setVisibility(View.VISIBLE);
            mediaController.setisclicks(false);
            primary = false;
        } else {
            transaction.replace(R.id.pptframelayout, pptfragment);
            transaction.replace(R.id.videoframelayout, fragment);
            mediaController.setisclicks(true);
            primary = true;
        }
        transaction.c();
    }

    /**
     * 邀友
     */
    public void inviteFriends() {

        // Sharing needs WeChat installed. The shared link is built from liveId, and the message
        // goes to a chat session with the current time as its transaction id.
        if (!isWeChatInstalled()) {
            CustomToast toast = CustomToast.create(context, "安装微信可分享", Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        String fileName = "http://share.example/ow/" + liveId;
        WXMediaMessage message;
        // 本地分享的图片
        if (TextUtils.isEmpty(title)) {
            message = new WXMediaMessage();
            attachLocalImage(message, fileName);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = fileName;
            message = new WXMediaMessage(webpage);
            if (thumb != null) {
                // The downloaded thumbnail is flattened onto white and scaled to 200x200; the
                // scaled copy is recycled straight after being handed to the message.
                Bitmap bitmap = Bitmap.createScaledBitmap(blendWithWhite(thumb), 200, 200, true);
                message.setThumbImage(bitmap);
                bitmap.recycle();
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);//缩略图
                message.setThumbImage(bitmap);
                bitmap.recycle();
            }
        }

        message.title = title;
        message.description = "";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        BaseActivity.wxApi.sendReq(req);
    }

    /**
     * A missing file is not an error here: bmp stays null and the app icon is used. The full image
     * goes into the media object and a 150x150 copy becomes the thumbnail.
     */
    private void attachLocalImage(WXMediaMessage message, String fileName) {
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(new FileInputStream(fileName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bmp = null;
        }
        if (bmp == null) {
            bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
        }
        message.mediaObject = new WXImageObject(bmp);
        message.setThumbImage(Bitmap.createScaledBitmap(bmp, 150, 150, true));
        bmp.recycle();
    }

    public Bitmap blendWithWhite(Bitmap sourceBitmap) {
        // Builds an opaque ARGB_8888 copy in which each pixel is blended over white by its own
        // alpha; null input gives null. Every pixel is read with getPixel, so the cost grows with
        // width x height.
        if (sourceBitmap == null) {
            return null;
        }
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        int bitmapColorArray[] = new int[width * height];
        int index = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmapColorArray[index] = blendPixel(sourceBitmap.getPixel(x, y));
                index++;
            }
        }
        return Bitmap.createBitmap(bitmapColorArray, width, height, Bitmap.Config.ARGB_8888);
    }

    private int blendPixel(int pixel) {
        // Splits the pixel into channels and blends each colour with the same alpha; the result is
        // fully opaque.
        int alpha = Color.alpha(pixel);
        int r = Color.red(pixel);
        int g = Color.green(pixel);
        int b = Color.blue(pixel);
        return Color.rgb(blendValue(r, alpha), blendValue(g, alpha), blendValue(b, alpha));
    }

    // 按透明度与白色背景混合
    private int blendValue(int colorValue, int alphaValue) {
        // Integer blend over white: colour 100 at alpha 128 gives 12800 / 255 = 50, plus 255 - 128
        // = 127, so 177. Alpha 0 yields 255 (white), and alpha 255 yields the colour unchanged.
        int result = colorValue * alphaValue / 255 + 255 - alphaValue;
        return result > 255 ? 255 : result;
    }

    private boolean isWeChatInstalled() {
        // Registers the app id with a fresh API instance before asking whether WeChat is
        // installed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(BaseActivity.WX_APP_ID);
        return api.isWXAppInstalled();
    }

    @Override
    protected void handleMessage(Message message) {
        // Every player and network callback ends up here on the UI thread, keyed by these codes;
        // the base class handles any other code.
        switch (message.what) {
            case 20:
                dismissLoading();
                // Player errors are shown only while nothing is playing; obj carries the SDK error
                // code as an Integer.
                if (!isplay) {
                    String errorMessage = "播放错误，错误码：" + ((Integer) message.obj).intValue() + "，请联系客服处理~";
                    mediaController.showMessage(errorMessage, 0L);
                }
                break;
            case 22:
                // Sent after the advertising reply is parsed. The strip shows and the tick starts
                // only when items exist; otherwise the invite button takes its place.
                initRedEnvelopeList();
                if (data.size() > 0) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    tvInviteFriends.setVisibility(View.GONE);
                    handler.postDelayed(runnable_act, 1000L);
                } else {
                    relativeLayout.setVisibility(View.GONE);
                    tvInviteFriends.setVisibility(View.VISIBLE);
                }
                break;
            // Sent after a successful IM login, so the group is joined on the UI thread.
            case 121:
                joinChatGroup();
                break;
            case 4882:
                // 成功获取点播最后的位置
                resumePosition = lastPlayPosition;
                initVodPlayer();
                break;
            case 4886:
                isMute = (Boolean) message.obj;
                break;
            case 1:
                // The bar's maximum is set in milliseconds before vodDuration is converted to
                // seconds. With 3600000 ms, the duration becomes 3600 s; a resume point of 3595 s
                // gives 3605 >= 3600, so play restarts with a notice, while 1200 s seeks to
                // 1200000 ms.
                mediaController.seekBar.setMax(vodDuration);
                mediaController.duration = vodDuration;
                vodDuration /= 1000;
                mediaController.totalTimeView.setText(mediaController.formatTime((long) vodDuration));
                if (mPlayer != null && resumePosition != 0) {
                    if (resumePosition + 10 >= vodDuration) {
                        mediaController.showMessage("上次已观看结束，正在重新播放", 1L);
                    } else {
                        mPlayer.seekTo(resumePosition * 1000);
                    }
                }
                mediaController.playButton.setImageResource(R.drawable.exo_icon_pause);

                // After a finished replay is reloaded, playback starts paused instead of running
                // on by itself.
                if (needReplay) {
                    needReplay = false;
                    mediaController.pause();
                    isplay = false;
                }
                break;
            case 2:
                // Playback finished: the speed labels reset at once and the controller's speed
                // value resets three seconds later. The resume point is cleared and needReplay is
                // set, so the reloaded media plays from the start (message 17) and then pauses
                // (message 1).
                showToast("回放已播放完成");
                mediaController.speedView.setText("1.0X");
                mediaController.fullscreenSpeedView.setText("1.0X");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mediaController.speed = "0";
                        mediaController.speedSelector.select("0");
                    }
                }, 3000L);
                resumePosition = 0;
                needReplay = true;
                if (site != null) {
                    site.getVodObject(getInit());
                } else {
                    initVodPlayer();
                }
                isplay = false;
                break;
            case 3:
                // Any position report hides the cover. Reaching the duration marks the media for
                // replay, and a drag in progress skips the progress update.
                mediaController.setVideoCoverVisibility(View.GONE);
                if (currentPosition >= vodDuration) {
                    needReplay = true;
                }
                if (isSeeking) {
                    break;
                }
                // 未拖动时与拖动结果一样更新进度
            case 6:
                isSeeking = false;
                int second = (Integer) message.obj;
                mediaController.seekBar.setProgress(second);
                mediaController.currentPosition = second;
                mediaController.currentTimeView.setText(mediaController.formatTime((long) (second / 1000)));
                break;
            // Audio levels are received and ignored.
            case 7:
                break;
            case 9:
                // playState 1 means paused and 0 means playing, matching the play button handler
                // in bindPlayerControls.
                isplay = false;
                mediaController.playState = 1;
                mediaController.playButton.setImageResource(R.drawable.exo_icon_play);
                break;
            case 10:
                isplay = true;
                mediaController.setVideoCoverVisibility(View.GONE);
                mediaController.playState = 0;
                mediaController.playButton.setImageResource(R.drawable.exo_icon_pause);
                break;
            case 11:
                // One countdown tick; startLive decides whether to keep counting or start the
                // player.
                startLive();
                break;
            case 12:
                // Join and error texts arrive here as toasts.
                dismissLoading();
                showToast((String) message.obj);
                break;
            case 13:
                // Leaving the live room shows a dialog whose button closes the activity.
                showMessageDialog((String) message.obj, (buttonResId, clickedButton) -> {
                    finish();
                });
                break;
            case 14:
                // The session is over: the heartbeat stops and the controller shows its end state.
                if (presenter != null) {
                    presenter.stop();
                }
                dismissLoading();
                isplay = false;
                mediaController.showEnd();
                break;
            case 15:
                isplay = false;
                mediaController.showMessage("老师暂时离开，请稍候重试~", 0L);
                break;
            case 16:
                dismissLoading();
                mediaController.showMessage((String) message.obj, 0L);
                break;
            case 17:
                // The VOD object is ready. A finished replay is replayed with the existing player;
                // otherwise the player is built and the recording details are requested, which
                // answer in onVodDetail.
                if (needReplay) {
                    replayVod();
                } else {
                    startVodPlayback();
                    site.getVodDetail(vodId);
                }
                break;
            default:
                super.handleMessage(message);
        }
    }

    @Override
    protected void onRequestSuccess(JSONObject data, int msgWhat) {
        // Only the nickname reply (4889) is handled here. An empty nickname shows a dialog:
        // setting one opens the edit screen (result 1792), and cancelling falls back to the
        // account nickname. Both paths end in enterRoom.
        if (msgWhat != 4889) {
            super.onRequestSuccess(data, msgWhat);
            return;
        }
        nickname = data.optString("nickName");
        icon = data.optString("icon");
        if (TextUtils.isEmpty(nickname)) {
            showDialog("温馨提示", "请先设置您的昵称~", "立即设置", new CommonDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int buttonResId, View clickedButton) {
                    Intent intent = new Intent(context, ModifyNicknameActivity.class)
                            .putExtra("title", "编辑昵称");
                    startActivityForResult(intent, 1792);
                }
            }, "取消", new CommonDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(int buttonResId, View clickedButton) {
                    fetchUserNickname();
                }
            });
        } else {
            enterRoom();
        }
    }

    private void fetchUserNickname() {
        // Uses the account's nickname, or builds one from the fixed prefix and the session uid, so
        // enterRoom always gets a non-empty name.
        nickname = App.getUser(context).getNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = "考友" + uid;
        }
        enterRoom();
    }

    /*-------------视频缓冲监听事件-------------*/
    @Override
    public void onVideoBegin() {
        // The first video frame hides the loading view and counts as playing.
        dismissLoading();
        isplay = true;
        isVideo = true;
    }

    /**
     * The end of the live video is handled as the end of the session (message 14).
     */
    @Override
    public void onVideoEnd() {
        handler.obtainMessage(14).sendToTarget();
    }

    /*-------------直播被踢、直播暂时离开-------------*/
    @Override
    public void onPublish(boolean publishing) {
        // When the teacher stops publishing, message 15 shows the waiting notice.
        isplay = publishing;
        if (!publishing) {
            handler.obtainMessage(15).sendToTarget();
        }
    }

    /*-------------重新连接服务器-------------*/
    @Override
    public void onReconnecting() {
        showToast("正在连接……");
    }

    /*-------------网络状态-------------*/
    @Override
    public void onIdcList(List<PingEntity> list) {
        mediaController.setNetworkList(list);
    }

    /************************* 跟点播直接有关的方法 *************************/
    @Override
    public void onVodDetail(VodObject vodObject) {
        // Only the recording's storage value is kept.
        if (vodObject != null) {
            recordStorage = vodObject.getStorage();
        }
    }

    /**
     * Called when the VOD media is ready. A saved position within the last second is reset to 0:
     * duration 600000 with position 599500 >= 599000 gives 0. Message 1 then sets up the bar.
     */
    @Override
    public void onInit(int playMode, boolean isPlaying, int duration, List<DocInfo> picNamelist) {
        //  修改播放时间大于总时间时，不能播放问题
        if (currentPosition >= duration - 1000) {
            currentPosition = 0L;
        }
        // 获取点播时长
        vodDuration = duration;
        handler.sendEmptyMessage(1);
    }

    /**
     * 播放停止
     */
    @Override
    public void onPlayStop() {
        // The player reports on its own thread; each of these callbacks only posts its code, and
        // the UI work happens in handleMessage.
        handler.obtainMessage(2, 0).sendToTarget();
    }

    /**
     * 播放暂停
     */
    @Override
    public void onPlayPause() {
        handler.obtainMessage(9, 0).sendToTarget();
    }

    /**
     * 开始播放
     */
    @Override
    public void onPlayResume() {
        handler.obtainMessage(10, 0).sendToTarget();
        isVideo = true;
    }

    /**
     * 播放当前位置改变
     */
    @Override
    public void onPosition(int pos) {
        // Stored for the replay check in message 3, and posted so the bar can follow.
        currentPosition = pos;
        handler.obtainMessage(3, pos).sendToTarget();
    }

    /**
     * 拖动播放位置
     */
    @Override
    public void onSeek(int pos) {
        // A confirmed seek clears isSeeking and moves the bar (message 6).
        handler.obtainMessage(6, pos).sendToTarget();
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
    public void onError(int error) {
        handler.obtainMessage(20, error).sendToTarget();
    }

    /**
     * Back first leaves fullscreen; otherwise it asks for confirmation, and the confirm button
     * sets mExitDebounce and calls back in here to finish.
     */
    @Override
    public void onBackPressed() {
        if (mediaController != null && mediaController.isFullscreen()) {
            mediaController.setFullscreen(false);
        } else if (mExitDebounce) {
            super.onBackPressed();
        } else {
            confirmExit();
        }
    }

    /**
     * change true enters fullscreen: the main frame gets an empty Fragment and the fullscreen
     * frame gets the video when isPll, or the PPT otherwise, while the title, status and bottom
     * bars hide. change false restores the bars, puts the fragments back and shows the small
     * window when the PPT is in front.
     */
    @Override
    public void onScaleChange(boolean change, boolean isPll) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment new_fragment = new Fragment();
        fragment = new VideoFragment(mPlayer, mLivePlayer);
        pptfragment = new PPTFragment(mPlayer, mLivePlayer);
        // Keeps primary in step with what the controller shows, so the next toggleVideoPpt swaps
        // in the right direction.
        primary = isPll;
        if (change) {
            transaction.replace(R.id.videoframelayout, new_fragment);
            if (isPll) {
                transaction.replace(R.id.pptframelayout, pptfragment);
                transaction.replace(R.id.fullscreenframelayout, fragment);
            } else {
                transaction.replace(R.id.pptframelayout, fragment);
                transaction.replace(R.id.fullscreenframelayout, pptfragment);
            }
            fullscreenframe.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            controllerLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
        } else {
            transaction.replace(R.id.fullscreenframelayout, new_fragment);
            if (isPll) {
                transaction.replace(R.id.pptframelayout, pptfragment);
                transaction.replace(R.id.videoframelayout, fragment);
            } else {
                transaction.replace(R.id.pptframelayout, fragment);
                transaction.replace(R.id.videoframelayout, pptfragment);
                smell.setVisibility(View.VISIBLE);
            }
            fullscreenframe.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            controllerLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
        transaction.c();
    }

    /**
     * Places fresh fragments for each of the four full/video combinations, with an empty Fragment
     * filling whichever frame is unused; any failure while building the transaction is logged and
     * the layout stays as it was.
     */
    @Override
    public void onPptAndVideoChange(boolean full, boolean video) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            fragment = new VideoFragment(mPlayer, mLivePlayer);
            pptfragment = new PPTFragment(mPlayer, mLivePlayer);
            Fragment new_fragment = new Fragment();
            if (full) {
                if (video) {
                    transaction.replace(R.id.pptframelayout, pptfragment);
                    transaction.replace(R.id.videoframelayout, new_fragment);
                    transaction.replace(R.id.fullscreenframelayout, fragment);
                    fullscreenframe.setVisibility(View.VISIBLE);
                } else {
                    transaction.replace(R.id.pptframelayout, pptfragment);
                    transaction.replace(R.id.videoframelayout, fragment);
                    transaction.replace(R.id.fullscreenframelayout, new_fragment);
                    showSmallWindow = true;
                    fullscreenframe.setVisibility(View.GONE);
                }
            } else {
                if (video) {
                    transaction.replace(R.id.pptframelayout, fragment);
                    transaction.replace(R.id.videoframelayout, new_fragment);
                    transaction.replace(R.id.fullscreenframelayout, pptfragment);
                    fullscreenframe.setVisibility(View.VISIBLE);
                } else {
                    transaction.replace(R.id.pptframelayout, fragment);
                    transaction.replace(R.id.videoframelayout, pptfragment);
                    transaction.replace(R.id.fullscreenframelayout, new_fragment);
                    fullscreenframe.setVisibility(View.GONE);
                }
            }
            transaction.c();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false does not stop other listeners. Only messages from this activity's group are
     * handled, and of those only other users' messages are shown; the user's own lines come from
     * appendLocalChat after the server accepts them.
     */
    @Override
    public boolean onNewMessages(final List<TIMMessage> messages) {
        for (TIMMessage message : messages) {
            if (TextUtils.equals(getConversation4().getPeer(), message.getConversation().getPeer())
                    && message.getConversation().getType() == TIMConversationType.Group) {
                if (!message.isSelf()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Messages from this one sender id are JSON commands rather than chat
                            // and go to handleChatMessageJson.
                            if (TextUtils.equals("0844766858E6617F79D5CE022CDBE736", message.getSender())) {
                                String json = buildMessageText(message);
                                handleChatMessageJson(json, message);
                            } else {
                                chats.add(message);
                                appendChatMessage(mChatAdapter, message, true);
                            }
                        }
                    });
                    LogUtil.d(tag, "onNewMessages ： 收到别人的新消息，来自聊天室id----->" + message.getConversation().getPeer() + "----->" + buildMessageText(message));
                } else {
                    LogUtil.d(tag, "onNewMessages ： 收到新消息，来自聊天室id----->" + message.getConversation().getPeer() + "----->" + buildMessageText(message));
                }
            } else {
                LogUtil.d(tag, "onNewMessages ： 收到新消息，来自聊天室id----->" + message.getConversation().getPeer() + "----->" + buildMessageText(message));
            }
        }
        // One delayed scroll covers the whole batch.
        this.scrollView.removeCallbacks(this.chatScrollToTheEndRunnable);
        this.scrollView.postDelayed(this.chatScrollToTheEndRunnable, 150);
        return false;
    }

    /**
     * Looks up the sender's profile asynchronously; the Chatlog is added only on success, while a
     * failure just refreshes the adapter. scroll is passed through to addChatlog.
     */
    private void appendChatMessage(ChatAdapter adapter, TIMMessage message, final boolean scroll) {
        final Chatlog chatlog = new Chatlog();
        message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onSuccess(TIMUserProfile timUserProfile) {
                bindProfile(timUserProfile);
            }

            public void bindProfile(TIMUserProfile profile) {
                String iconUrl, name;
                // Other users show their profile nickname and avatar, or the guest label when the
                // nickname or the whole profile is missing. Identifiers in the fixed list are
                // always labelled as host.
                if (!message.isSelf()) {
                    if (profile != null) {
                        name = profile.getNickName();
                        iconUrl = profile.getFaceUrl();
                        String id = profile.getIdentifier();

                        if (TextUtils.isEmpty(name)) {
                            name = "游客";
                        }
                        // 设置白名单，名字默认显示“主持人”
                        if (id != null && (id.equals("A896A3DBB17F42F6")
                                || id.equals("014F4E0FB0BA7CB3")
                                || id.equals("AAD5DAB6908A11C9")
                                || id.equals("01A3DC414A2583B6")
                                || id.equals("0FE4C9BFBDB150EB")
                                || id.equals("16A7CED5EB64C541")
                                || id.equals("91C6F54835DE124E")
                                || id.equals("9BD75018B7F03980")
                                || id.equals("4D1290D12DE5E11D")
                                || id.equals("B0F051FBBA753910")
                                || id.equals("E7C4583D78F90064")
                                || id.equals("16724682BD964E3A")
                                || id.equals("3474A154164B159B")
                                || id.equals("462D049EB2338AFA"))) {
                            name = "主持人";
                        }
                    } else {
                        name = "游客";
                        iconUrl = null;
                    }
                } else {
                    // The user's own messages use the session nickname and the account avatar, and
                    // the same fixed id list relabels them as host.
                    name = nickname;
                    iconUrl = App.getUser(context).getIcon();
                    // 白名单显示主持人
                    String sUid = App.getUser(context).getUid();
                    if (sUid != null && (sUid.equals("A896A3DBB17F42F6")
                            || sUid.equals("014F4E0FB0BA7CB3")
                            || sUid.equals("AAD5DAB6908A11C9")
                            || sUid.equals("01A3DC414A2583B6")
                            || sUid.equals("0FE4C9BFBDB150EB")
                            || sUid.equals("16A7CED5EB64C541")
                            || sUid.equals("91C6F54835DE124E")
                            || sUid.equals("9BD75018B7F03980")
                            || sUid.equals("4D1290D12DE5E11D")
                            || sUid.equals("B0F051FBBA753910")
                            || sUid.equals("E7C4583D78F90064")
                            || sUid.equals("16724682BD964E3A")
                            || sUid.equals("3474A154164B159B")
                            || sUid.equals("462D049EB2338AFA"))) {
                        name = "主持人";
                    }
                }

                chatlog.setIcourl(iconUrl);
                chatlog.setNickname(name);
                chatlog.setChatcontent(buildMessageText(message));
                chatlog.setTimestamp(message.timestamp());
                // The IM callback may not run on the UI thread, so the adapter is changed via the
                // handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addChatlog(chatlog, scroll);
                    }
                });
            }
        });
    }

    public void sendChatLog(final String content) {
        // Chat goes through the app server rather than IM. The line is shown locally only when the
        // server answers errcode 0; any other errcode shows the server's errmsg.
        showLoading("   ", true);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("channelnumber", channelnumber);
        params.put("nickname", nickname);
        params.put("chatcontent", content);
        params.put("gensee_uid", uid);
        params.put("livesource", "2");
        params.put("source", "1");
        HttpUtils.request(context, tag, App.baseUrl + "/live/addchatlog", "【直播】直播添加聊天记录", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int errorCode = jsonObject.optInt("errcode");
                    String errorMsg = jsonObject.optString("errmsg");
                    CustomToast toast;
                    if (errorCode == 0) {
                        appendLocalChat(content);
                    } else {
                        toast = CustomToast.create(context, errorMsg, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast null_Toast = CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT);
                null_Toast.show();

            }
        });
    }

    /**
     * Adds the user's own accepted line without a timestamp. Nothing is shown when the chat
     * adapter does not exist yet (before the group join), but the scroll is still scheduled.
     */
    private void appendLocalChat(final String content) {
        Chatlog chatlog = new Chatlog();
        chatlog.setChatcontent(content);
        chatlog.setNickname(nickname);
        chatlog.setIcourl(App.getUser(context).getIcon());
        if (mChatAdapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mChatAdapter.addChatlog(chatlog);
                }
            });
        }
        this.scrollView.removeCallbacks(this.chatScrollToTheEndRunnable);
        this.scrollView.postDelayed(this.chatScrollToTheEndRunnable, 150);
    }

    /**
     * Joins every element's text in order: face data decoded as UTF-8, join/quit/kick notices
     * named after the operator's nickname (or raw id when there is no profile), and text as is. A
     * text element "hi" followed by a face element yields "hi" plus the face text; unknown
     * elements add nothing, so the result can be empty.
     */
    private String buildMessageText(TIMMessage message) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            switch (message.getElement(i).getType()) {
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) message.getElement(i);
                    byte[] data = faceElem.getData();
                    if (data != null) {
                        builder.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
                case GroupSystem:
                    TIMGroupSystemElem systemElem = (TIMGroupSystemElem) message.getElement(i);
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
                case ProfileTips:
                    TIMProfileSystemElem profileSystemElem = (TIMProfileSystemElem) message.getElement(i);
                    builder.append(profileSystemElem.getFromUser());
                    // Subtype 1 appends a fixed marker after the user; other profile subtypes add
                    // only the user.
                    if (profileSystemElem.getSubType() == 1) {
                        builder.append(" ");
                        builder.append("TIM_PROFILE_SYSTEM_FRIEND_PROFILE_CHANGE");
                    }
                    break;
                case Text:
                    TIMTextElem timTextElem = (TIMTextElem) message.getElement(i);
                    builder.append(timTextElem.getText());
                    break;
                case GroupTips:
                    TIMGroupTipsElem tipsElem = (TIMGroupTipsElem) message.getElement(i);
                    TIMUserProfile opUserInfoProfile = tipsElem.getOpUserInfo();
                    String profile = tipsElem.getOpUser();
                    if (opUserInfoProfile != null) {
                        profile = opUserInfoProfile.getNickName();
                    }
                    switch (tipsElem.getTipsType()) {
                        case Join:
                            builder.append(profile);
                            builder.append("加入聊天室");
                            break;
                        case Kick:
                            builder.append(profile);
                            builder.append("被踢出聊天室");
                            break;
                        case Quit:
                            builder.append(profile);
                            builder.append("退出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return builder.toString();
    }

    private TIMConversation getConversation4() {
        // Built once for talkroomid and reused for peer comparison and history loading.
        if (conversation == null) {
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, talkroomid);
        }
        return conversation;
    }

    private void confirmExit() {
        // The confirm button re-enters onBackPressed with mExitDebounce set; cancel only closes
        // the dialog.
        showDialog("提示", islive ? "是否退出直播？" : "是否退出直播回放？", "退出", new CommonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(int buttonResId, View clickedButton) {
                mExitDebounce = true;
                onBackPressed();
            }
        }, "取消", null);
    }

    private void loginChatRoom() {
        try {
            // With no nickname, this only copies the account nickname and does not request a
            // token, so no login happens on that call. Otherwise the raw response body is used as
            // the IM token.
            if (TextUtils.isEmpty(nickname)) {
                nickname = App.getUser(context).getNickname();
            } else {
                showLoading("正在初始化聊天室", true);
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", App.getUser(context).getUid());
                params.put("sessionid", App.getUser(context).getSessionid());
                HttpUtils.request(context, tag, App.baseUrl + "/live/getchatroomtoken", "【直播】取聊天室登录用的token", params, s -> {
                    loginImChat(s);
                }, error -> {
                    onJoinRoomError(error);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginImChat(String imToken) {
        // An empty token ends here silently. Success updates the IM profile and posts message 121
        // to join the group; failure retries with a new token four times (five attempts in total),
        // after which a dialog offers to close only if the live has already started.
        dismissLoading();
        if (!TextUtils.isEmpty(imToken)) {
            TIMManager.getInstance().login(App.getUser(context).getUid(), imToken, new TIMCallBack() {
                @Override
                public void onSuccess() {
                    LogUtil.e(tag, " 登录群聊天室成功");
                    updateImProfile(nickname, App.getUser(context).getIcon());
                    handler.sendEmptyMessage(121);
                }

                @Override
                public void onError(int code, String desc) {
                    dismissLoading();
                    if (requestCount < 4) {
                        requestCount++;
                        loginChatRoom();
                    } else if (timetolive <= 0L) {
                        showMessageDialog("聊天室初始化失败,请退出重新进入！", (buttonResId, clickedButton) -> {
                            finish();
                        });
                    }
                    LogUtil.e(tag + "  初始化群聊天室失败", code + " errocode  " + desc + "  erromsg");
                }
            });
        }
    }

    /**
     * Only the loading view is dismissed; no retry follows a token request failure.
     */
    private void onJoinRoomError(VolleyError error) {
        dismissLoading();
    }

    private void joinChatGroup() {
        // A new adapter is built on each join and bound to the list, and the emoji setting comes
        // from its own preferences file. On success, or on error code 10013, history is loaded.
        // Other errors try to create the group as an AVChatRoom with this user as member, and that
        // outcome is only logged.
        PrefsStore settingsPrefs = new PrefsStore(context, "RECENT_EMOJI", Context.MODE_PRIVATE);
        mChatAdapter = new ChatAdapter(context, 2);
        mChatAdapter.setUseSystemDefault(settingsPrefs.getBoolean("useSystemDefault", false));
        listView.setAdapter(mChatAdapter);
        TIMGroupManager.getInstance().applyJoinGroup(talkroomid, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.d(tag, "applyJoinGroup onError code: " + code + " msg: " + desc);
                if (code == 10013) {
                    // 拉取群消息
                    loadHistoryMessages(null);
                } else {
                    TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", title);
                    param.setGroupId(talkroomid);
                    List<TIMGroupMemberInfo> members = new ArrayList<>();
                    members.add(new TIMGroupMemberInfo(App.getUser(context).getUid()));
                    param.setMembers(members);
                    TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
                        @Override
                        public void onError(int code, String desc) {
                            LogUtil.d(tag, "createGroup onError code: " + code + " msg: " + desc);
                        }

                        @Override
                        public void onSuccess(String groupId) {
                            onGroupCreated(groupId);
                        }

                        public void onGroupCreated(String groupId) {
                            LogUtil.d(tag, "createGroup onSuccess");
                        }
                    });

                }
            }

            @Override
            public void onSuccess() {
                LogUtil.d(tag, "applyJoinGroup onSuccess");
                loadHistoryMessages(null);
            }
        });

        // The listener is added right after the join request is sent, without waiting for its
        // result.
        TIMManager.getInstance().addMessageListener(this);

        if (mChatAdapter != null) {
            // Every adapter change jumps to the last row, whatever the user's scroll position.
            mChatAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    LogUtil.d(tag, "registerDataSetObserver onChanged");
                    listView.setSelection(listView.getCount() - 1);
                }
            });
        }
    }

    /**
     * Fetches up to 200 messages before lastMessage (null means the newest). Each is queued to the
     * UI thread and the command sender's messages are skipped. The selection step runs before
     * those queued additions, so it sees the adapter's count at that moment.
     */
    public void loadHistoryMessages(TIMMessage lastMessage) {
        getConversation4().getMessage(200, lastMessage, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.d(tag, "get message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                onMessagesLoaded(timMessages);
            }

            public void onMessagesLoaded(List<TIMMessage> timMessages) {
                LogUtil.d(tag, "getOldMessage onSuccess.size: " + timMessages.size());
                if (mChatAdapter != null) {
                    for (final TIMMessage message : timMessages) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.equals("0844766858E6617F79D5CE022CDBE736", message.getSender())) {
                                    chats.add(message);
                                    appendChatMessage(mChatAdapter, message, true);
                                }
                            }
                        });
                    }
                    if (mChatAdapter.getCount() != 0) {
                        listView.setSelection(timMessages.size());
                    }
                }
            }
        });
    }

    private void updateImProfile(final String nickName, final String avatar) {
        // The two tag keys set the IM nickname and avatar other members see through
        // getSenderProfile.
        HashMap<String, Object> profile = new HashMap<>();
        profile.put("Tag_Profile_IM_Nick", nickName);
        profile.put("Tag_Profile_IM_Image", avatar);
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil.e(tag, "设置用户信息 failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtil.e(tag, "设置用户信息 onSuccess. code: ");

            }
        });
    }

    /*-------------点播-------------*/
    @Override
    protected void onRequestError(int msgWhat, int index, String errorMessage) {
        // A failed nickname lookup is not fatal; the account nickname or the generated fallback is
        // used instead.
        if (msgWhat != 4889) {
            super.onRequestError(msgWhat, index, errorMessage);
        } else {
            fetchUserNickname();
        }
    }

    @Override
    public void onVodErr(int errorCode) {
        mediaController.stopLoading();
        String errorMessage = vodErrorMessage(errorCode);
        LogUtil.e(tag, errorMessage);
        if (!"".equals(errorMessage)) {
            showToast(errorMessage);
        }
    }

    @Override
    public void onVodObject(String vodId) {
        this.vodId = vodId;
        if (TextUtils.isEmpty(this.vodId)) {
            this.vodId = sdkid;
        }

        // 开始点播播放
        handler.obtainMessage(17).sendToTarget();
    }

    /**
     * 开始点播播放
     */
    private void startVodPlayback() {
        // Reuses an existing player. Fragments are prepared before play so the video fragment
        // exists, then the controller is wired and the play and seek handlers are bound.
        if (mPlayer == null) {
            mPlayer = new VODPlayer();
        }
        prepareFragments();
        mPlayer.play(vodId, this, "", false);
        mediaController.setPlayer(mPlayer);
        mediaController.setOnScaleChangeListener(this);
        mediaController.setOnPPPTandVideoListener(this);
        mediaController.setVodId(vodId);
        bindPlayerControls();
    }

    /**
     * The play button toggles by the controller's playState: 0 pauses, 1 resumes, and any other
     * value is ignored.
     */
    private void bindPlayerControls() {
        // 设置播放器和暂停切换的按钮
        mediaController.playButton.setOnClickListener(view -> {
            if (mediaController.playState == 0) {
                mediaController.pause();
            } else if (mediaController.playState == 1) {
                mediaController.resume();
            }
        });
        // 设置SeekBar监听
        mediaController.seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    private void replayVod() {
        // Restarts the same recording on the existing player; mPlayer must already exist.
        mPlayer.play(vodId, this, "", false);
    }

    /**
     * 准备Fragment的数据
     */
    private void prepareFragments() {
        // The first call adds both fragments and later calls only show them, all in one
        // transaction.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        showVideoFragments(transaction);
        showPptFragment(transaction);

        transaction.c();
    }

    /**
     * 添加或显示视频的Fragment
     */
    private void showVideoFragments(FragmentTransaction transaction) {
        // The small window is made visible only when the video fragment is first created.
        if (fragment == null) {
            if (smell.getVisibility() != View.VISIBLE) {
                smell.setVisibility(View.VISIBLE);
            }
            fragment = new VideoFragment(mPlayer, mLivePlayer);
            transaction.add(R.id.videoframelayout, fragment);
        } else {
            transaction.show(fragment);
        }
    }

    /**
     * 添加或显示PPT的Fragment
     */
    private void showPptFragment(FragmentTransaction transaction) {
        if (pptfragment == null) {
            pptfragment = new PPTFragment(mPlayer, mLivePlayer);
            transaction.add(R.id.pptframelayout, pptfragment);
        } else {
            transaction.show(pptfragment);
        }
    }

    /****************** 以下为直播播放事件回调 *****************/
    @Override
    public void onJoin(int result_) {
        // Success (6) and not-started (11) are only logged. Not-started also shows its text on the
        // controller through message 16, and every other result becomes a toast through message
        // 12.
        String message;
        switch (result_) {
            case 6:
                message = "加入成功";
                break;
            case 7:
                message = "正在加入";
                break;
            case 8:
                message = "连接失败";
                break;
            case 9:
                message = "连接服务器超时";
                break;
            case 10:
                message = "连接服务器失败";
                break;
            case 11:
                message = "直播还未开始";
                handler.obtainMessage(16, "直播还未开始").sendToTarget();
                break;
            case 12:
                message = "人数已满";
                break;
            case 16:
                message = "您已在其他客户端加入，无法重复加入";
                break;
            case 17:
                message = "您已被封禁，无权加入该直播";
                break;
            default:
                message = "加入错误：" + result_;
                break;
        }
        if (result_ != 6 && result_ != 11) {
            handler.obtainMessage(12, message).sendToTarget();
        } else {
            LogUtil.i(tag, message);
        }
    }

    @Override
    public void onErr(int arg0) {
        String message;
        switch (arg0) {
            case 6:
            case 11:
                message = "直播已过期";
                handler.obtainMessage(14).sendToTarget();
                break;
            case 13:
                message = "直播还未开始";
                handler.obtainMessage(16, "直播还未开始").sendToTarget();
                break;
            case -109:
            case -104:
                message = getString(R.string.network_error);
                break;
            case -108:
                message = "第三方认证（用户权限校验） 失败";
                break;
            case -107:
            case -106:
            case -103:
            case -100:
            case -1:
            case 3:
            case 4:
            case 5:
                message = "请检查参数，错误码：" + arg0;
                break;
            case -101:
                message = "超时";
                break;
            case 0:
                message = "直播间不存在";
                break;
            case 7:
                message = "只支持 web";
                break;
            case 8:
                message = "直播间不可用";
                break;
            default:
                message = "加入错误：" + arg0;
                break;
        }
        if (arg0 != 6 && arg0 != 11) {
            handler.obtainMessage(12, message).sendToTarget();
        }
    }

    @Override
    public void onLeave(int arg0) {
        String message;
        switch (arg0) {
            case 14:
                message = "您的账号在其他终端登录";
                break;
            case 1:
                message = "您已经退出直播间";
                break;
            case 2:
                message = "您已被踢出直播间";
                break;
            case 3:
                message = "连接超时，您已经退出直播间";
                break;
            case 4:
                message = "直播已经停止";
                break;
            case 5:
                message = "您已退出直播间，请检查网络、直播间等状态";
                break;
            default:
                message = null;
                break;
        }
        if (TextUtils.equals("您的账号在其他终端登录", message)) {
            return;
        }
        if (message != null) {
            handler.obtainMessage(13, message).sendToTarget();
        }
    }

    /**
     * 1792 (nickname editor) always re-reads the account nickname, whatever the result; 11 copies
     * the chat text back on OK; 23 (coupon or deposit screen) reloads the strip on OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1792 == requestCode) {
            fetchUserNickname();
        } else if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                msg = data.getStringExtra("msg");
                etChat.setText(msg);
            }
        } else if (requestCode == 23 && resultCode == RESULT_OK) {
            loadAdvertising();
        }
    }

    /**
     * 显示Toast信息
     */
    private void showToast(String message) {
        // Empty or null text is dropped without a toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        CustomToast toast = CustomToast.create(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 根据错误码返回错误信息
     */
    private String vodErrorMessage(int errorCode) {
        // Unknown codes return an empty string, which onVodErr treats as "show nothing"; -107 also
        // dismisses the loading view here.
        String msg = "";
        switch (errorCode) {

            case 14:
                msg = "点播初始化失败~";
                break;
            case 16: // 点播密码错误
                msg = "点播密码错误";
                break;
            case 17: // 帐号或登录密码错误
                msg = "帐号或登录密码错误";
                break;
            case 18: // 不支持移动设备
                msg = "不支持移动设备";
                break;
            case -107:
                dismissLoading();
                LogUtil.e(this.tag, "---请检查直播参数----");
                msg = "直播回放视频正在剪辑中，请稍后再试~";
                break;
            case -106:// 请检查填写serviceType
                msg = "请检查填写serviceType";
                break;
            case -104: // 网络错误
                msg = getString(R.string.network_error);
                break;
            case -101: // 请求超时
                msg = "超时";
                break;
            case 15:
            case 19: // 点播不存在
                msg = "点播编号不存在或点播不存在";
                break;
            case -103:
                msg = "站点不可用";
                break;
            case -105://"数据过期"
                msg = "数据过期";
                break;
            case -100:
                msg = "domain 不正确";
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * Requests the strip contents for this live; the reply always replaces the whole list.
     */
    private void loadAdvertising() {
        showLoading("   ", true);
        HashMap<String, String> params = new HashMap<>();
        params.put("liveId", liveId);
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        if (!TextUtils.isEmpty(redtype)) {
            params.put("type", redtype);
        }
        HttpUtils.request(context, tag, App.baseUrl + "/zypublicclass/getadvertising_v2", "新版直播广告",
                params, response -> onAdvertisingResponse(response), error -> onAdvertisingError(error));
    }

    /**
     * Clears the old items and stops the tick before parsing, so no stale row keeps counting. A
     * parse failure leaves the list empty and sends no message 22, so the strip stays as it was,
     * without a tick.
     */
    private void onAdvertisingResponse(String response) {
        dismissLoading();
        // 清除缓存，防止重复数据
        data.clear();
        if (runnable_act != null) {
            handler.removeCallbacks(runnable_act);
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("couponList")) {
                // Coupons are marked red type 1 and dropped once expired. One still counts when
                // drawn plus reserved is below the total; at exactly the total it counts only if
                // this user has drawn one. Drawn 8, reserved 2, total 10 needs a draw count above
                // 0; drawn 5, reserved 2 is kept.
                for (int i = 0; i < jsonObject.optJSONArray("couponList").length(); i++) {
                    JSONObject jsonObject_list = jsonObject.optJSONArray("couponList").getJSONObject(i);
                    Gson gson = new Gson();
                    RedEnvelopeCouponList list = gson.fromJson(jsonObject_list.toString(), RedEnvelopeCouponList.class);
                    list.setRedType(1);
                    if (!TextUtils.equals("00:00:00", list.getTimerHintDate())) {
                        // 没领完
                        if (list.getTotalDrawCouponCount() + list.getReceivingCardinality() == list.getTotalNum() && list.getDrawCouponCout() > 0) {
                            data.add(list);
                        } else if (list.getTotalDrawCouponCount() + list.getReceivingCardinality() < list.getTotalNum()) {
                            data.add(list);
                        }
                    }
                }
            }
            if (jsonObject.has("djList")) {
                // Deposit entries are built field by field and marked red type 2; their id later
                // feeds openRedEnvelope.
                for (int j = 0; j < jsonObject.optJSONArray("djList").length(); j++) {
                    JSONObject jsonObject1 = jsonObject.optJSONArray("djList").getJSONObject(j);
                    RedEnvelopeCouponList list = new RedEnvelopeCouponList();
                    list.setRedType(2);
                    list.setId(jsonObject1.optString("id"));
                    list.setType(jsonObject1.optString("type"));
                    list.setCutPrice(jsonObject1.optString("cutPrice"));
                    list.setRate(jsonObject1.optString("rate"));
                    list.setZyOrderState(jsonObject1.optString("zyOrderState"));
                    list.setCommodityId(jsonObject1.optString("commodityId"));
                    list.setOrderGuid(jsonObject1.optString("orderGuid"));
                    list.setOrderId(jsonObject1.optString("orderId"));
                    data.add(list);
                }
            }
            // The strip is rebuilt on the UI thread by message 22.
            handler.sendEmptyMessage(22);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void onAdvertisingError(VolleyError error) {
        dismissLoading();
    }

    /**
     * Type "101" is a relayed chat line and is shown even while paused. While paused, other types
     * are dropped; otherwise "1" opens a coupon, "3" opens a deposit product and "2" or "4" reload
     * the strip. Opening a screen first leaves fullscreen.
     */
    private void handleChatMessageJson(String json, TIMMessage message) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.optString("type");
            if (TextUtils.equals(type, "101")) {
                handleRoomMessage(jsonObject, message);
            } else {
                if (isPause) {
                    return;
                }
                String data = jsonObject.optString("content");
                if (TextUtils.equals("1", type)) {
                    if (mediaController != null && mediaController.isFullscreen()) {
                        mediaController.setFullscreen(false);
                    }
                    //直播领取红包信息
                    openRedCouponDetail(data, "0");
                } else if (TextUtils.equals("2", type)) {
                    // 刷新广告数据
                    loadAdvertising();
                } else if (TextUtils.equals("3", type)) {
                    if (mediaController != null && mediaController.isFullscreen()) {
                        mediaController.setFullscreen(false);
                    }
                    openRedEnvelope(data, type);
                } else if (TextUtils.equals("4", type)) {
                    // 刷新广告数据
                    loadAdvertising();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析聊天室的结构
     */
    private void handleRoomMessage(JSONObject jsonObject, TIMMessage message) {
        // content must be a JSON object here; a missing or non-object value makes msg null and
        // throws before anything is added.
        JSONObject msg = jsonObject.optJSONObject("content");
        String icon = msg.optString("icourl");
        String nickName = msg.optString("nickname");
        String chatContent = msg.optString("content");

        Chatlog chatlog = new Chatlog();
        chatlog.setIcourl(icon);
        chatlog.setNickname(nickName);
        chatlog.setChatcontent(chatContent);
        chatlog.setTimestamp(message.timestamp());
        if (mChatAdapter != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mChatAdapter.addChatlog(chatlog, true);
                }
            });
        }
    }

    /**
     * 获取活动商品详情
     *
     * @param data 活动id
     */
    private void openRedEnvelope(String data, String redType) {
        // Looks up the activity's product; the reply carries redType on to decide which purchase
        // screen opens.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("activityId", data);
        HttpUtils.request(context, tag, App.baseUrl + "/commodity/getZYActivityCommodity", "获取示例活动商品详情", params,
                response -> onCommodityResponse(data, redType, response), error -> onCommodityError(error));
    }

    /**
     * Does nothing while any deposit screen is already open, so repeated commands do not stack
     * screens. The parsed bean takes the activity id before routing.
     */
    private void onCommodityResponse(String data, String redType, String response) {
        dismissLoading();
        if (App.isActivityRunning(DepositActActActivity.class) ||
                App.isActivityRunning(DepositOrderPayActivity.class) ||
                App.isActivityRunning(SingleDepositActivity.class) ||
                App.isActivityRunning(DepositOrderPayResultActivity.class)) {
            return;
        }
        Gson gson = new Gson();
        SingleDepositBean depositBean = gson.fromJson(response, SingleDepositBean.class);
        depositBean.setId(data);
        routeDepositAction(depositBean, redType);
    }

    private void onCommodityError(VolleyError error) {
        dismissLoading();
    }

    /**
     * 获取优惠券详情并打开红包界面
     *
     * @param couponId 优惠券id
     * @param redType  红包类型
     */
    private void openRedCouponDetail(String couponId, String redType) {
        // Fetches the coupon and opens the red-envelope screen with redType; "0" comes from a chat
        // command and "1" from a strip tap.
        showLoading("   ", true);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(context).getUid());
        params.put("sessionid", App.getUser(context).getSessionid());
        params.put("couponId", couponId);
        HttpUtils.request(context, tag, App.baseUrl + "/coupon/findConponById", "优惠券详情", params, response -> openRedCoupon(redType, response), error -> onCouponError(error));
    }

    private void openRedCoupon(String redType, String response) {
        // Skips when a coupon-related screen is already open. Otherwise the detail opens with
        // request code 23, and OK reloads the strip.
        dismissLoading();
        if (App.isActivityRunning(RedEnvelopeActivity.class) ||
                App.isActivityRunning(MerchandiseActivity.class) ||
                App.isActivityRunning(MyCouponActivity.class)) {
            return;
        }
        Gson gson = new Gson();
        RedCouponDetail couponDetail = gson.fromJson(response, RedCouponDetail.class);
        Intent intent = new Intent(context, RedEnvelopeActivity.class)
                .putExtra("redCouponDetail", couponDetail)
                .putExtra("redtype", redType);
        startActivityForResult(intent, 23);
    }

    private void onCouponError(VolleyError error) {
        dismissLoading();
    }

    /**
     * 初始化红包控件
     */
    private void initRedEnvelopeList() {
        // The first call builds the adapter, horizontal layout and auto-scroller over data; later
        // calls only rewind to the start and refresh the existing adapter.
        if (redEnvelopeAdapter == null) {
            redEnvelopeAdapter = new RedEnvelopeAdapter(context, data);
            final RecyclerViewLinearLayoutManager layoutManager = new RecyclerViewLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(redEnvelopeAdapter);
            recyclerView.scrollToPosition(0);
            new j_2().a(recyclerView);
            // The scheduler runs off the UI thread, so each step is posted to the RecyclerView;
            // the first step comes after 5 s and then one every 10 s, until onDestroy shuts it
            // down.
            redEnvelopeScroller = Executors.newScheduledThreadPool(1);
            redEnvelopeScroller.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    recyclerView.post(() -> recyclerView.smoothScrollToPosition(layoutManager.o() + 1));
                }
            }, 5000L, 10000L, TimeUnit.MILLISECONDS);

            redEnvelopeAdapter.setOnItemClickListener(new RedEnvelopeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View mView, int position) {
                    // Taps within one second of the last valid click are ignored. The position
                    // maps into data modulo its size, the same as in the tick.
                    if (!ClickUtils.isValidClick(1000)) {
                        return;
                    }
                    RedEnvelopeCouponList redEnvelopeCouponList = data.get(position % data.size());
                    if (redEnvelopeCouponList.getRedType() == 1) {
                        openRedCouponDetail(redEnvelopeCouponList.getId(), "1");
                    } else if (redEnvelopeCouponList.getRedType() == 2) {
                        openRedEnvelope(redEnvelopeCouponList.getId(), "4");
                    }
                }
            });
        } else {  //不是第一次打开，滑动到初始位置，重新填充现有数据
            recyclerView.scrollToPosition(0);
            redEnvelopeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 进入不同的购买界面
     */
    private void routeDepositAction(SingleDepositBean singleDepositBean, String redType) {
        // "3" opens the single-deposit screen for result 23. "4" picks by order state: "-1" opens
        // the activity page, "0" and "1" the payment page, "2" the result page, and any other
        // value opens nothing.
        if (TextUtils.equals("3", redType)) {
            Intent intent = new Intent(context, SingleDepositActivity.class)
                    .putExtra("SingleDepositBean", singleDepositBean);
            startActivityForResult(intent, 23);
        } else if (TextUtils.equals("4", redType)) {
            switch (singleDepositBean.getZyOrderState()) {
                case "-1":
                    startActivity(new Intent(LiveChatRoomSecondActivity.this, DepositActActActivity.class).putExtra("activityId", singleDepositBean.getId()));
                    break;
                case "0":
                    startActivity(new Intent(LiveChatRoomSecondActivity.this, DepositOrderPayActivity.class).putExtra("orderGuid", singleDepositBean.getOrderGuid()).putExtra("commodityId", singleDepositBean.getCommodityId()));
                    break;
                case "1":
                    startActivity(new Intent(LiveChatRoomSecondActivity.this, DepositOrderPayActivity.class).putExtra("orderGuid", singleDepositBean.getOrderGuid()).putExtra("commodityId", singleDepositBean.getCommodityId()));
                    break;
                case "2":
                    startActivity(new Intent(LiveChatRoomSecondActivity.this, DepositOrderPayResultActivity.class).putExtra("orderGuid", singleDepositBean.getOrderGuid()).putExtra("commodityId", singleDepositBean.getCommodityId()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * This screen provides no recorder or course helper and returns null for both.
     */
    @Override
    public LiveWatchRecorder getWatchRecorder() {
        return null;
    }

    @Override
    public LiveCourseHelper getCourseHelper() {
        return null;
    }

    /**
     * Chat from the player SDK is ignored; this screen's chat comes only from the IM group.
     */
    @Override
    public void onChat(List<ChatMsg> list) {

    }

    @Override
    public void onDoubleTeacherStatusChange(int status) {

    }
}
