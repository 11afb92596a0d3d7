/*
 * Chat panel of a live-course screen that runs in one of three modes chosen from its arguments. In
 * live or live-preview mode it fetches a token over HTTP, logs into the TIM SDK, joins (or
 * creates) the group named by roomid and streams that group's messages into a ChatAdapter on
 * roomListView. The path is onCreateView, loginChatRoom, the token response, TIM login, handler
 * message 7, initChatRoom, applyJoinGroup, loadHistory, and then onNewMessages for arrivals.
 * Replay with livesource "2" shows ChatMsg lists pushed in through addMessages. Replay with
 * livesource "1" or "3" pages a chat log over HTTP into a pull-to-refresh XListView. The shared
 * autoScroll flag, kept by the scroll listener, decides whether new rows move the list to the
 * bottom.
 */
package com.prisavan.zhanshi.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Chatlog;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.emojiUtil.EmojiconTextView;
import com.prisavan.view.CustomToast;
import com.prisavan.view.xlist.XListView;
import com.prisavan.zhanshi.activity.ZhanShiChatDialogActivity;
import com.prisavan.zhanshi.view.ChatFragmentRef;
import com.gensee.entity.ChatMsg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.instrumentation.Instrumented;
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

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import emoji.ChatTips;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateUtil;
import app.util.LogUtil2;
import app.util.VolleyHttpUtil;

import chat.ChatAdapter;
import chat.ChatMsgAdapter;

/**
 * 聊天界面
 * Chat
 */
public class ChatFragment extends BaseFragmentNew implements View.OnClickListener,
        XListView.OnXListViewListener, TIMMessageListener {
    /**
     * Static, so it is shared by every instance: each history message and each incoming non-self
     * message from the room is appended here before it is shown, and nothing in this class removes
     * entries.
     */
    public static List<TIMMessage> pendingMessages = new ArrayList<>();
    public static boolean enabled = true;
    private ListView roomListView;
    private XListView otherListView;
    private EmojiconTextView emptyView;
    private EditText inputText;
    private ImageView consultButton;

    private String liveSource;
    private String channelNumber;
    private String nickName;
    private String icon;
    private String title;
    private String beginTime;
    private String endTime;
    private Long genseeUid;
    private String roomId;
    /**
     * Counts failed TIM logins for the lifetime of this fragment; it is never reset here, so the
     * retry budget in loginChatRoom is spent only once.
     */
    private int retryCount = 0;   //聊天室登录重试次数
    /**
     * 1-based page number for the chat-log request: onRefresh sets it back to 1, onLoadMore raises
     * it before the request, and onRequestFailed lowers it again.
     */
    private int pageIndex = 1;
    private int pageSize = 50;
    /**
     * Added to the sendChat request only when non-empty.
     */
    private String bjyUid = "";
    private String salerUid;
    /**
     * Backing list of the livesource "2" adapter; it is final because the adapter keeps this same
     * list, so addMessages must change it in place rather than replace it.
     */
    private final List<ChatMsg> chatMsgs = new ArrayList<>();
    /**
     * Replaced by each parsed chat-log page in processJson and handed to the adapter later, when
     * handler message 4883 arrives.
     */
    private List<Chatlog> chatLogs = new ArrayList<>();
    private ChatMsgAdapter chatMsgAdapter;
    private ChatAdapter chatLogAdapter;
    private boolean isLive = false;
    private boolean isLivePreview = false;
    /**
     * Read from the arguments and used only after the last failed login: the exit dialog appears
     * only when it is zero or negative.
     */
    private long distance;

    /* 列表是否停留在底部，新消息到来时是否自动滚动 */
    public boolean autoScroll = true;
    /**
     * Keeps autoScroll true only while the last row is on screen and the list is not empty.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: firstVisibleItem 40 plus 10 visible rows equals a total of 50, so
            // autoScroll is true; with 51 rows the last one is off screen and it turns false.
            if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                autoScroll = true;
            } else {
                autoScroll = false;
            }
        }
    };

    /**
     * Posted 150 ms after new rows arrive, and it reads autoScroll when it runs, so a user who
     * scrolled up in the meantime is not pulled back down.
     */
    private Runnable scrollToBottom = new Runnable() {
        @Override
        public void run() {
            if (autoScroll) {
                roomListView.setSelection(roomListView.getCount() - 1);
            }
        }
    };

    private SharedPreferences recentEmojiPrefs;

    /**
     * Cached group conversation for roomId, filled lazily by getChatConversation.
     */
    private TIMConversation conversation;
    /**
     * Set when the message dialog is launched; this class never sets it back to false.
     */
    public boolean chatDialogOpened = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every mode flag stays false and each string stays null, so the
        // fragment falls into the live branch of bindViews.
        if (getArguments() != null) {
            distance = getArguments().getLong("distance");
            isLive = getArguments().getBoolean("isLive");
            isLivePreview = getArguments().getBoolean("isLivePreview");
            genseeUid = getArguments().getLong("gensee_uid");
            liveSource = getArguments().getString("livesource");
            nickName = getArguments().getString("liveNickName");
            icon = getArguments().getString("icon");
            channelNumber = getArguments().getString("channelnumber");
            roomId = getArguments().getString("roomid");
            title = getArguments().getString("title");
            beginTime = getArguments().getString("begintime");
            endTime = getArguments().getString("endtime");
            // Keeps at most 4 characters, for example "直播课程测试" becomes "直播课程"; the shortened title
            // is the group name used when initChatRoom has to create the room.
            if (title.length() > 4) {
                title = title.substring(0, 4);
            }
        }
        // Publishes this instance through a static field; each new ChatFragment overwrites the
        // previous one.
        ChatFragmentRef.INSTANCE = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed first so that the TIM SDK stops delivering messages to a fragment whose views
        // are gone.
        TIMManager.getInstance().removeMessageListener(this);
        // Only the live modes joined a group, and the quit is skipped when roomId is "" or no TIM
        // user is logged in.
        if (isLive||isLivePreview){
            if (!"".equals(roomId) && TIMManager.getInstance().getLoginUser()!= null){
                TIMGroupManager.getInstance().quitGroup(roomId, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtil2.e(pageName,"quitGroup onError code: "+i+" s: "+s);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil2.e(pageName,"quitGroup onSuccess");
                    }
                });
                // Logout is issued right after quitGroup without waiting for its callback, and no
                // logout callback is passed.
                TIMManager.getInstance().logout(null);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        bindViews(view);
        // Live modes start the TIM login, replay "1"/"3" loads the first log page, and replay "2"
        // fetches nothing here because its messages arrive through addMessages.
        if (isLive || isLivePreview) {
            loginChatRoom();
        } else {
            if (!isLive && !isLivePreview && ("1".equals(liveSource) || "3".equals(liveSource))) {
                // 聊天记录
                loadChatLog();
            }
        }
        return view;
    }

    /**
     * Chooses the list and adapter for the mode; in live mode roomListView gets no adapter until
     * initChatRoom runs after login.
     */
    private void bindViews(View view) {
        roomListView = view.findViewById(R.id.chat_room_lv);
        otherListView = view.findViewById(R.id.chat_other_lv);
        emptyView = view.findViewById(R.id.chat_room_emo);
        emptyView.setText("聊天室暂无消息" + ChatTips.items[5].getEmoji());
        // Both lists share one empty view, so the same placeholder text shows whichever list is
        // visible.
        roomListView.setEmptyView(emptyView);
        otherListView.setEmptyView(emptyView);
        inputText = view.findViewById(R.id.chat_room_input_text);
        if (!isLive && !isLivePreview && "2".equals(liveSource)) {
            chatMsgAdapter = new ChatMsgAdapter(context, chatMsgs);
            roomListView.setAdapter(chatMsgAdapter);
            inputText.setHint("回放课程不支持留言");
        } else if (!isLive && !isLivePreview && ("1".equals(liveSource) || "3".equals(liveSource))) {
            roomListView.setVisibility(View.GONE);
            otherListView.setVisibility(View.VISIBLE);
            otherListView.setPullLoadEnable(true);
            otherListView.setPullRefreshEnable(true);
            otherListView.setXListViewListener(this);
            chatLogAdapter = new ChatAdapter(context, this);
            otherListView.setAdapter(chatLogAdapter);
            inputText.setHint("回放课程不支持留言");
        } else {
            inputText.setHint("别憋着了，但说无妨~ ");
        }
        // The scroll listener is attached only to roomListView, so autoScroll follows that list
        // even while otherListView is the one shown.
        roomListView.setOnScrollListener(scrollListener);
        inputText.setOnClickListener(this);

        consultButton = view.findViewById(R.id.btn_consult);
        consultButton.setOnClickListener(this);
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        // The input field is only a tap target: in live modes it opens the separate message dialog
        // activity, and in replay it shows a toast.
        switch (view.getId()) {
            case R.id.chat_room_input_text:
                if (isLive || isLivePreview) {
                    chatDialogOpened = true;
                    //拉起聊天对话框
                    startActivity(new Intent(getActivity(), ZhanShiChatDialogActivity.class));
                } else {
                    CustomToast.create(context, "回放课程不支持留言", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_consult:
                openUdeskChat();
                break;
            default:
                break;
        }
    }

    /**
     * 打开Udesk咨询客服页
     */
    private void openUdeskChat() {
        // Sends the current account's uid, nickname and username to the customer-service SDK; the
        // uid is used both as sdk_token and as the id passed to entryChat.
        Map<String, String> info = new HashMap<String, String>();
        //用户id
        info.put("sdk_token", App.getAccount(context).getUid());
        //用户昵称
        info.put("nick_name", App.getAccount(context).getNickname());
        //手机号
        info.put("cellphone", App.getAccount(context).getUsername());
        //描述
        info.put("description", "用户" + App.getAccount(context).getUsername());
        UdeskConfig.Builder udeskBuilder = new UdeskConfig.Builder();
        //发送自定义用户数据
        udeskBuilder.setdefaultUserInfo(info);
        UdeskSDKManager.getInstance().entryChat(context, udeskBuilder.build(), App.getAccount(context).getUid());
    }

    /**
     * Affects only the livesource "2" adapter; in other modes it does nothing.
     */
    public void refreshAdapter() {
        if (chatMsgAdapter != null) {
            chatMsgAdapter.notifyDataSetChanged();
        }
    }

    public void addMessages(List<ChatMsg> list) {
        // Appends the new batch, then removes any later entry whose content and sender both equal
        // an earlier one's, keeping the first occurrence.
        chatMsgs.addAll(chatMsgs.size(), list);
        for (int i = 0; i < chatMsgs.size(); i++) {
            // j counts down from the end, so removing index j never shifts an element that is
            // still to be checked. Example: [A:"hi", B:"ok"] plus [A:"hi", C:"yo"] gives four
            // entries; for i=0, index 2 matches and is removed, leaving [A:"hi", B:"ok", C:"yo"].
            // A real repeat of the same text by the same sender is dropped too.
            for (int j = chatMsgs.size() - 1; j > i; j--) {
                if (TextUtils.equals(chatMsgs.get(i).getContent(), chatMsgs.get(j).getContent()) && TextUtils.equals(chatMsgs.get(i).getSender(), chatMsgs.get(j).getSender())) {
                    chatMsgs.remove(j);
                }
            }
        }
        // The adapter refresh and the scroll are posted to the fragment's handler instead of
        // running on the caller's thread.
        handler.post(() -> {
            refreshAdapter();
            if (autoScroll) {
                try {
                    if (context != null && chatMsgAdapter != null && roomListView != null) {
                        if (chatMsgs != null && chatMsgs.size() > 0) {
                            roomListView.setSelection(chatMsgs.size());
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /* 聊天记录   */
    @Override
    public void onRefresh() {
        // A refresh starts over from page 1, turns load-more back on (an empty page turns it off)
        // and clears the shown rows before the fetch.
        pageIndex = 1;
        otherListView.setPullLoadEnable(true);
        chatLogAdapter.clear();
        loadChatLog();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request is sent; onRequestFailed takes it back so that a
        // retry asks for the same page.
        pageIndex += 1;
        loadChatLog();
    }

    /* 停止刷新和加载动画  */
    private void stopLoading(boolean b) {
        otherListView.stopRefresh();
        otherListView.stopLoadMore();
        if (b) {
            otherListView.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRequestFailed(int requestWhat) {
        // Example: loading page 3 fails, pageIndex goes back to 2, and the next load-more asks for
        // page 3 again; page 1 is never lowered below 1.
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        stopLoading(false);
        showNetworkError();
    }

    @Override
    protected void onRequestFinished(int requestWhat) {
        if (pageIndex > 1) {
            pageIndex -= 1;
        }
        stopLoading(false);
        showNetworkError();
    }

    private void loadChatLog() {
        // Uses the time window and channel from the arguments plus the current page; request code
        // 4883 sends the reply to the matching case in processJson.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("begintime", beginTime);
        params.put("endtime", endTime);
        params.put("channelnumber", channelNumber);
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("pagesize", String.valueOf(pageSize));
        requestApi(App.apiBaseUrl + "/live/getchatlog", "【直播】直播删除聊天记录", params,
                4883, true, false);
    }

    /**
     * Posts one message to the server for the current channel; gensee_uid is added only when it is
     * positive.
     */
    public void sendChat(String chatContent) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("channelnumber", channelNumber);
        params.put("nickname", nickName);
        params.put("chatcontent", chatContent);
        if (genseeUid != null && genseeUid > 0) {
            params.put("gensee_uid", genseeUid + "");
        }
        if (!TextUtils.isEmpty(bjyUid)) {
            params.put("bjy_uid", bjyUid);
        }
        params.put("livesource", liveSource);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/live/addchatlog",
                "【直播】直播添加聊天记录", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    private void parseResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            // errcode 0 echoes the message locally; 40002 shows the server's
                            // errmsg; any other code, or unparsable JSON, only dismisses the
                            // loading state.
                            final int errcode = json.optInt("errcode");
                            final String errmsg = json.optString("errmsg");
                            if (errcode == 0) {
                                // Needed because onNewMessages skips the user's own messages, so
                                // this local copy is the only way the sender sees what they sent.
                                appendLocalMessage(chatContent);
                            } else if (errcode == 40002) {
                                CustomToast.create(context, errmsg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                CustomToast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 重写方法   */
    @Override
    protected void processJson(JSONObject json, int requestWhat) throws Exception {
        // Routes replies by request code; codes not handled here go to the base class.
        switch (requestWhat) {
            case 4883: {
                //加载聊天记录
                final int errcode = json.optInt("errcode");
                if (errcode == 0) {
                    // Animations stop and the timestamp updates only on errcode 0.
                    stopLoading(true);
                    chatLogs = new Gson().fromJson(json.optString("chatloglist"), new TypeToken<List<Chatlog>>() {
                    }.getType());
                    // A non-empty page reaches the adapter through handler message 4883, while an
                    // empty page turns off load-more because it marks the end of the log.
                    if (chatLogs.size() > 0) {
                        handler.obtainMessage(4883).sendToTarget();
                    } else {
                        otherListView.setPullLoadEnable(false);
                    }
                }

                break;
            }
            case 4886: {
                final int errcode = json.optInt("errcode");
                if (errcode == 0) {
                    // getString, unlike optString, throws when saler_uid is missing, so the
                    // chat-room login below is skipped in that case.
                    salerUid = json.getString("saler_uid");
                    loginChatRoom();
                }
                break;
            }

            default:
                super.processJson(json, requestWhat);
        }
    }

    /* 处理聊天信息  */
    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // 4883 appends the last parsed log page; 7 comes from a successful TIM login and sets up
        // the room on the handler's thread.
        switch (msg.what) {
            case 4883:
                chatLogAdapter.addChatlogs(chatLogs);
                break;
            case 7:
                initChatRoom();
                break;
            default:
                break;
        }

    }


    /* 添加本地出方的消息 */
    private void appendLocalMessage(String content) {
        // The local echo has no timestamp and takes its nickname and icon from the current
        // account.
        Chatlog chatlog = new Chatlog();
        chatlog.setChatcontent(content);
        chatlog.setNickname(App.getAccount(context).getNickname());
        chatlog.setIcourl(App.getAccount(context).getIcon());
        // In livesource "2" mode there is no ChatAdapter, so only the delayed scroll runs.
        if (chatLogAdapter != null) {
            chatLogAdapter.addChatlog(chatlog);
        }
        // Removing any pending scroll first means a burst of appends leads to one scroll, 150 ms
        // after the last one.
        roomListView.removeCallbacks(scrollToBottom);
        roomListView.postDelayed(scrollToBottom, 150);
    }


    /**
     * 初始化获得聊天对象
     */
    private TIMConversation getChatConversation() {
        // Created once and reused, so onNewMessages always compares incoming peers with the same
        // roomId conversation.
        if (conversation == null) {
            conversation = TIMManager.getInstance().getConversation(
                    TIMConversationType.Group,     //会话类型：群组
                    roomId);                    //群组ID
        }
        return conversation;
    }

    /* 登录聊天房间  */
    private void loginChatRoom() {
        try {
            // Falls back to the account nickname when the arguments gave none; the nickname is
            // pushed to the TIM profile after login.
            if (TextUtils.isEmpty(nickName)) {
                nickName = App.getAccount(context).getNickname();
            }
            showLoadingDialog("正在初始化聊天室", true);
            Map<String, String> params = new HashMap<>();
            params.put("uid", App.getAccount(context).getUid());
            params.put("sessionid", App.getAccount(context).getSessionid());
            // The response body itself is used as the login token; an empty body ends the flow
            // with no login attempt and no error shown.
            VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/live/getchatroomtoken",
                    "【直播】取聊天室登录用的token", params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String token) {
                            dismissLoading();
                            if (!TextUtils.isEmpty(token)) {
                                TIMManager.getInstance().login(
                                        App.getAccount(context).getUid(),
                                        token,
                                        new TIMCallBack() {//回调接口
                                            @Override
                                            public void onSuccess() {  // 登录成功
                                                LogUtil2.e(pageName, " 登录群聊天室成功");
                                                // Sets this user's TIM nickname and avatar so that
                                                // other members' clients can show them.
                                                updateProfile(nickName, App.getAccount(context).getIcon());
                                                // Room setup goes through the handler as message 7
                                                // instead of running inside the SDK callback.
                                                handler.sendEmptyMessage(7);
                                            }

                                            @Override
                                            public void onError(int code, String desc) {//错误码code和错误描述desc，可用于定位请求失败原因
                                                dismissLoading();
                                                //登录失败时重试，最多4次
                                                if (retryCount < 4) {
                                                    retryCount++;
                                                    loginChatRoom();
                                                } else if (distance <= 0){
                                                    showConfirmDialog("聊天室初始化失败,请退出重新进入！", (position, view) -> getActivity().finish());
                                                }
                                                LogUtil2.e(pageName + "  初始化群聊天室失败", code + " errocode  " + desc + "  erromsg");
                                            }
                                        });
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoading();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //为了登录成功之后更改用户信息  昵称  头像
    private void updateProfile(String nickName, String icon) {
        // Both values go in one modifySelfProfile call; either result is only logged.
        HashMap<String, Object> profileParam;
        profileParam = new HashMap<>();
        profileParam.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, nickName); //设置昵称
        profileParam.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL, icon); //设置头像URL
        TIMFriendshipManager.getInstance().modifySelfProfile(profileParam, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtil2.e(pageName, "设置用户信息 failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtil2.e(pageName, "设置用户信息 onSuccess. code: ");
            }
        });
    }


    private void initChatRoom() {
        // The saved useSystemDefault flag, default false, is passed on to the new adapter.
        recentEmojiPrefs = context.getSharedPreferences("RECENT_EMOJI",
                context.MODE_PRIVATE);
        // A fresh adapter for live mode; it replaces any earlier one, so rows from before the
        // login are not kept.
        chatLogAdapter = new ChatAdapter(context, this);
        chatLogAdapter.setUseSystemDefault(recentEmojiPrefs.getBoolean("useSystemDefault", false));
        //注册消息监听
        TIMManager.getInstance().addMessageListener(this);
        //申请加入群组
        TIMGroupManager.getInstance().applyJoinGroup(roomId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil2.e(pageName, "applyJoinGroup onError code: " + code + " msg: " + desc);
                LogUtil2.e(pageName, "聊天室chatroomid: " + roomId);
                // Error 10013 is handled like a successful join and loads the history.
                if (code == 10013) {
                    loadHistory(null);
                } else {
                    //加入失败则创建聊天室
                    TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("ChatRoom", title);
                    param.setGroupId(roomId);
                    List<TIMGroupMemberInfo> members = new ArrayList<>();
                    members.add(new TIMGroupMemberInfo(App.getAccount(context).getUid()));
                    param.setMembers(members);
                    TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            LogUtil2.e(pageName, "createGroup onError code: " + code + " msg: " + desc);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            onCreated((String) o);
                        }

                        public void onCreated(String groupID) {
                            LogUtil2.e(pageName, "createGroup onSuccess");
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {
                LogUtil2.e(pageName, "applyJoinGroup onSuccess");
                loadHistory(null);
            }
        });
        // The adapter is set right away, before the join callback, so history and live messages go
        // into the list already on screen.
        roomListView.setAdapter(chatLogAdapter);
        if (chatLogAdapter != null) {
            // Every notifyDataSetChanged on the adapter triggers this observer.
            chatLogAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    LogUtil2.e(pageName, "registerDataSetObserver onChanged");
                    // A data change jumps to the last row, only while the user is at the bottom.
                    if (autoScroll) {
                        roomListView.setSelection(roomListView.getCount() - 1);
                    }
                }
            });

        }
        new TIMUserConfig().setUserStatusListener(new TIMUserStatusListener() {//监听用户登录状态变化情况
            @Override
            public void onForceOffline() {//用户被踢下线

            }


            @Override
            public void onUserSigExpired() {//用户签名已过期
            }

        });
    }

    /**
     * A null message asks for the newest messages; at most 200 are requested per call.
     */
    public void loadHistory(TIMMessage message) {

        getChatConversation().getMessage(200, message, new TIMValueCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtil2.e(pageName, "get message failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess(Object o) {//获取消息成功
                addHistory((List<TIMMessage>) o);
            }

            // Rows are not inserted here: addMessageToAdapter inserts each one after an async
            // profile lookup, so this notify and setSelection may run before all of them arrive.
            public void addHistory(List<TIMMessage> messages) {
                if (chatLogAdapter != null) {
                    for (TIMMessage historyMessage : messages) {
                        pendingMessages.add(historyMessage);
                        addMessageToAdapter(chatLogAdapter, historyMessage, false);
                    }

                    if (chatLogAdapter.getCount() != 0) {
                        chatLogAdapter.notifyDataSetChanged();
                        roomListView.setSelection(messages.size());
                    }
                }
            }
        });
        //添加历史消息
    }

    /**
     * Fetches the sender profile first and builds the row only in its success callback; when the
     * lookup fails the message is never shown.
     */
    private void addMessageToAdapter(final ChatAdapter adapter, final TIMMessage message, final boolean addToLast) {
        final Chatlog chatlog = new Chatlog();
        message.getSenderProfile(new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(Object o) {
                applyProfile((TIMUserProfile) o);
            }

            public void applyProfile(TIMUserProfile data) {
                String faceUrl = null;
                String nickName = "";
                String identifier = null;
                // Other senders use their profile nickname and avatar, fall back to "游客" when the
                // nickname is empty, and show as "主持人" when their identifier is in the fixed list.
                if (!message.isSelf()) {

                    if (data != null) {
                        nickName = data.getNickName();
                        faceUrl = data.getFaceUrl();
                        identifier = data.getIdentifier();
                    }
                    if (TextUtils.isEmpty(nickName)) {
                        nickName = "游客";
                    }

                    // 主持人账号
                    if (identifier != null && (identifier.equals("A896A3DBB17F42F6")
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
                    )) {
                        nickName = "主持人";
                    }
                } else {
                    // For the user's own messages the account's nickname and icon are used; the
                    // same fixed id list is checked against the uid and must be kept identical to
                    // the list above.
                    final String uid = App.getAccount(context).getUid();
                    if (uid != null) {
                        // 主持人账号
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
                    faceUrl = App.getAccount(context).getIcon();

                }
                chatlog.setIcourl(faceUrl);
                chatlog.setNickname(nickName);
                chatlog.setChatcontent(buildMessageText(message));
                // The TIM timestamp is stored so the adapter can place the row in order; every
                // caller in this class passes addToLast as false.
                chatlog.setTimestamp(message.timestamp());
                adapter.insertSorted(chatlog, addToLast);
            }
        });
    }

    /**
     * Joins the display text of every element in order; element types not listed, and tip subtypes
     * not handled, add nothing, so a message without supported elements gives "".
     */
    private String buildMessageText(TIMMessage message) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); ++i) {
            TIMElem elem = message.getElement(i);
            TIMElemType elemType = elem.getType();
            //获取当前元素的类型
            switch (elemType) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elem;
                    sb.append(textElem.getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) elem;
                    // Face data is decoded as UTF-8 and appended as-is; a face with no data adds
                    // nothing.
                    byte[] data = faceElem.getData();
                    if (data != null) {
                        String path = new String(data, Charset.forName("UTF-8"));
                        sb.append(path);
                    }
                    break;
                case ProfileTips:
                    TIMProfileSystemElem systemElem = (TIMProfileSystemElem) elem;
                    sb.append(systemElem.getFromUser());
                    // 1: 好友资料变更
                    if (systemElem.getSubType() == 1) {
                        sb.append(" ");
                        sb.append("TIM_PROFILE_SYSTEM_FRIEND_PROFILE_CHANGE");
                    }
                    break;
                case GroupTips:
                    TIMGroupTipsElem groupTips = (TIMGroupTipsElem) elem;
                    TIMUserProfile opUser = groupTips.getOpUserInfo();
                    // The operator's profile nickname is preferred, with the raw operator id as
                    // the fallback when no profile is attached.
                    String userName = groupTips.getOpUser();
                    if (opUser != null) {
                        userName = opUser.getNickName();
                    }
                    switch (groupTips.getTipsType()) {
                        case Join:
                            sb.append(userName);
                            sb.append("加入聊天室");
                            break;
                        case Quit:
                            sb.append(userName);
                            sb.append("退出聊天室");
                            break;
                        case Kick:
                            sb.append(userName);
                            sb.append("被踢出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
                case GroupSystem:
                    TIMGroupSystemElem groupSystem = (TIMGroupSystemElem) elem;
                    TIMUserProfile systemOpUser = groupSystem.getOpUserInfo();
                    // Handled the same way as group tips: a join by accept or invite both read as
                    // joining, and quit and kick read as leaving.
                    String systemUserName = groupSystem.getOpUser();
                    if (systemOpUser != null) {
                        systemUserName = systemOpUser.getNickName();
                    }
                    switch (groupSystem.getSubtype()) {
                        case TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE:
                        case TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE:
                            sb.append(systemUserName);
                            sb.append("加入聊天室");
                            break;
                        case TIM_GROUP_SYSTEM_QUIT_GROUP_TYPE:
                            sb.append(systemUserName);
                            sb.append("退出聊天室");
                            break;
                        case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
                            sb.append(systemUserName);
                            sb.append("被踢出聊天室");
                            break;
                        default:
                            break;
                    }
                    break;
            }
        }
        return sb.toString();
    }


    @Override
    public boolean onNewMessages(List<TIMMessage> list) {//消息监听回调
        // Only group messages from this room's conversation are shown, and the user's own messages
        // are skipped because sendChat already echoed them.
        for (TIMMessage message : list) {
            if (TextUtils.equals(getChatConversation().getPeer(), message.getConversation().getPeer()) && message.getConversation().getType() == TIMConversationType.Group) {
                LogUtil2.e(pageName, " onNewMessages 接收: " + message.getConversation().getPeer());
                if (!message.isSelf()) {
                    pendingMessages.add(message);
                    //列表展示
                    addMessageToAdapter(chatLogAdapter, message, false);
                }
            } else {
                LogUtil2.e(pageName, "addMessageListener onNewMessages : " + message.getConversation().getPeer());
            }
        }
        // The notify and the delayed scroll run for every batch, even when nothing in it belonged
        // to this room.
        chatLogAdapter.notifyDataSetChanged();
        roomListView.removeCallbacks(scrollToBottom);
        roomListView.postDelayed(scrollToBottom, 150);
        return false;
    }
}
