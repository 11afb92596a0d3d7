/*
 * Plays a course video (a recording or a live class) above a ViewPager with a chat page and, for
 * recordings, a handout page. onCreate binds the views and reads the intent into course, module,
 * channel and LiveParametersV2, then requests the nickname. The nickname reply, its error, or the
 * nickname dialog calls setupFragments, which also starts the timed reporting through startTasks.
 * Network replies reach handleJson by request code, and timer and helper results reach
 * onHandlerMessage, where codes 4882 and msgLoadParams start playback. Reporters are enabled in
 * onResume, disabled in onPause and stopped in onDestroy.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.LiveParametersV2;
import com.prisavan.exoplayer.BaseVideoActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.FullScreenHelper;
import com.prisavan.exoplayer.OrientationDetector;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.view.CustomToast;
import com.prisavan.zhanshi.fragment.ChatFragment;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

import app.download.VideoCacheBatch;

import app.util.CameraToggle;
import util.DateUtil;
import app.util.TimeUtil;
import app.util.ImageSaver;
import app.util.LivePlayHelper;
import app.util.LiveChatService;
import app.util.LoginChecker;
import app.util.PlaybackReporter;
import app.util.WXFunctionUtil;

/**
 * 直播聊天室（含回放）
 */
public class LiveChatRoomActivity extends BaseVideoActivity implements View.OnClickListener, ExoVideoView.PlayerCallback {
    private View statusBar;
    private ExoVideoView videoPlayer;
    private View chooseButton;
    private TextView chatText;
    private TextView handoutsText;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Timer wrapper that runs either stateTimerTask or reportTimerTask; startTasks and
     * checkCountdown stop the old instance before replacing it, so only the newest one keeps
     * reporting.
     */
    private CameraToggle stateChecker;
    /**
     * Schedules progressTimerTask once startTasks runs; it is enabled and disabled with the
     * activity lifecycle.
     */
    private PlaybackReporter watchReporter;
    /**
     * Created only when module is not "25", so every use checks it for null.
     */
    private LiveChatService statusTracker;

    private LiveParametersV2 liveParameters;
    private HomeSelectCourse.CourseListBean course;
    private String channelNumber;
    private String roomId;
    private String liveTitle;
    private String nickName;
    private String icon;
    private String module;
    private String startTime;

    /**
     * The same value is the request code in fetchVideoCode, so handleJson case msgLoadParams
     * handles that reply and then posts this message to start playback.
     */
    private final int msgLoadParams = 16;
    /**
     * Posted every second by updateCountdown until checkCountdown finds one second or less left.
     */
    private final int msgCountdown = 17;
    /**
     * Player position in milliseconds, refreshed on each progress tick; when above 1 it wins over
     * seekPosition, so playback reloaded after a definition switch resumes where it was.
     */
    private long lastPosition = 0;
    private long countdownMillis;
    /**
     * Stays null until handler message 4882 sets it from arg1.
     */
    private Integer seekPosition;
    /**
     * Set from message 4886 and by both evaluation dialog buttons; while false after playback,
     * back press shows the evaluation dialog.
     */
    private Boolean evaluated = false;
    private Boolean hasPlayed = false;
    private boolean isPlaying = false;
    /**
     * Set in handleIntent to true for any liveParameters state other than "vod".
     */
    private boolean isLive = false; //默认非真直播
    private boolean isPreview = false; //默认非预览

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat_room);
        bindViews();
        // Must come after bindViews because handleIntent changes chooseButton and videoPlayer.
        handleIntent(getIntent());

        // Uses course, module and channelNumber, so it depends on handleIntent having run first.
        LivePlayHelper.checkEvaluation(context, handler, "2", course.getId(), module, channelNumber);
    }

    private void startTasks() {
        // A true live session is not played here: the alert's button closes the activity.
        if (isLive) {
            showAlert("直播正在完善中，请耐心等待！", (dialog, which) -> finish());
        } else {
            // Stops any preview timer that handleIntent started, so the live/vod heartbeat
            // replaces it instead of running beside it.
            if (stateChecker != null) stateChecker.stopReporting();
            stateChecker = new CameraToggle(this);
            stateChecker.setCourse(course);
            stateChecker.startReporting(stateTimerTask);
            watchReporter = new PlaybackReporter(this);
            watchReporter.setCourse(course);
            watchReporter.schedule(progressTimerTask);
            // Asks for the saved play position of this channel.
            LivePlayHelper.fetchLastPlayPosition(context, handler, course.getId(), module, channelNumber);
        }
    }

    /**
     * Reads all screen inputs from the intent; without an intent or liveParameters it only shows
     * an error toast, and no nickname request or fragments follow.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            channelNumber = intent.getStringExtra("channelnumber");
            module = intent.getStringExtra("module");
            isPreview = intent.getBooleanExtra("isLivePreview", false);
            String courseId = intent.getStringExtra("courseId");
            String courseName = intent.getStringExtra("courseName");
            liveParameters = (LiveParametersV2) intent.getSerializableExtra("liveParameters");
            // With no courseId the app-wide current course is used; otherwise a course is built
            // from the id, titled with courseName or the default chat-room title.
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
            // Previews get their own timer running reportTimerTask; startTasks later replaces it
            // for recordings.
            if (isPreview) {
                // 预览时开启预览计时器
                stateChecker = new CameraToggle(this);
                stateChecker.setCourse(course);
                stateChecker.startReporting(reportTimerTask);
            }
            if (!"25".equals(module)) {
                // Built before the livetype fallback below, so it receives the module exactly as
                // passed in the intent.
                statusTracker = new LiveChatService(this, module, course);
                statusTracker.setCourse(course);
            }

            if (liveParameters != null) {
                // Example: state "vod" with isLivePreview false gives isLive false, so the course
                // button and the download button are both shown.
                isLive = !"vod".equals(liveParameters.getState());
                liveTitle = liveParameters.getTitle();
                // Falls back to the app's current course title, not to the local course built
                // above.
                if (TextUtils.isEmpty(liveTitle)) liveTitle = App.getAppInstance().currentCourse.getTitle();
                if (TextUtils.isEmpty(module)) module = liveParameters.getLivetype();
                roomId = liveParameters.getTalkroomid();
                int chooseVisibility = isLive ? View.GONE : View.VISIBLE;
                chooseButton.setVisibility(chooseVisibility);//直播时不显示选课按钮
                VdsAgent.onSetViewVisibility(chooseButton, chooseVisibility);
                videoPlayer.setCoverUrl(liveParameters.getCover()).setSecondaryFlag(isLive).setShareVisible(true).showAllDefinitions();
                // Download is offered only for a recording that is not a preview.
                if (!isLive && !isPreview) {
                    videoPlayer.setDownloadVisible(true);
                } else {
                    videoPlayer.setDownloadVisible(false);
                }
                setFullscreenAndReturnFlag(true);
                // The reply to this request decides when fragments get built.
                fetchNickname();
            } else {
                showToastFromResource(R.string.unknown_error);
            }
        } else {
            showToastFromResource(R.string.unknown_error);
        }
    }

    /**
     * Needs liveParameters to be non-null; it runs once the nickname is known and each time
     * loadNickname runs, rebuilding the page list and adapter each time.
     */
    private void setupFragments() {
        // Reporting starts together with the pages, so it begins only after the nickname step
        // ends.
        startTasks();
        fragments = new ArrayList<>();
        ChatFragment chatFragment = new ChatFragment();
        Bundle chatBundle = new Bundle();
        chatBundle.putBoolean("isLive", isLive);
        chatBundle.putBoolean("isLivePreview", isPreview);
        chatBundle.putString("livesource", liveParameters.getLivesource());
        chatBundle.putString("icon", icon);
        chatBundle.putString("liveNickName", nickName);
        chatBundle.putString("roomid", liveParameters.getTalkroomid());
        chatBundle.putString("title", liveTitle);
        chatBundle.putString("channelnumber", channelNumber);
        chatBundle.putString("begintime", liveParameters.getLiveStartTime());
        chatBundle.putString("endtime", liveParameters.getLiveEndTime());
        chatFragment.setArguments(chatBundle);
        fragments.add(chatFragment);

        // Recordings get a second page for handouts, so page indexes are 0 for chat and 1 for
        // handouts.
        if (!isLive) {
            HandOutFragment handOutFragment = new HandOutFragment();
            Bundle outBundle = new Bundle();
            outBundle.putString("kpid", channelNumber);
            outBundle.putString("title", liveTitle);
            outBundle.putString("kejianurl", liveParameters.getKejian());
            outBundle.putInt("tag", 10);
            handOutFragment.setArguments(outBundle);
            fragments.add(handOutFragment);
        }
        viewPager.setAdapter(new FragmentsAdapter(getSupportFragmentManager()));
    }

    private void bindViews() {
        statusBar = findViewById(R.id.status_bar);
        videoPlayer = findViewById(R.id.exo_video_player);
        videoPlayer.setPlayerCallback(this);
        // Share visibility here comes from WXFunctionUtil.isFunctionOpen(0); handleIntent later
        // sets it visible whenever liveParameters exist.
        if (WXFunctionUtil.isFunctionOpen(0)) {
            videoPlayer.setShareVisible(false);
        } else {
            videoPlayer.setShareVisible(true);
        }
        chooseButton = findViewById(R.id.id_choose_btn);
        chatText = findViewById(R.id.chat_text);
        chatText.setOnClickListener(this);
        handoutsText = findViewById(R.id.handouts_text);
        handoutsText.setOnClickListener(this);
        viewPager = findViewById(R.id.container_vp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes keep the tab colors in step, with page 0 being chat.
                updateTabColors(position == 0);
            }
        });
    }

    /**
     * 定时跟踪直播状态
     */
    private TimerTask stateTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer thread and reports nothing until playback is actually in the
            // PLAYING state and both ids are known.
            if (TextUtils.isEmpty(channelNumber) || TextUtils.isEmpty(module) || !isPlaying) return;
            if (isLive) {
                // 直播心跳
                stateChecker.reportWatchLive(channelNumber, module);
            } else {
                // 直播回放
                stateChecker.reportWatchVod(channelNumber, module);
            }
        }
    };

    private void fetchNickname() {
        HashMap<String, String> sendMap = new HashMap<>(6);
        sendMap.put("uid", App.getAccount(context).getUid());
        // Request code 4889 sends the reply to handleJson case 4889 and a failure to
        // sendErrorMessage case 4889.
        request(App.apiBaseUrl + "/live/getnickname_v2", "【直播】聊天室_获取昵称和头像", sendMap, 4889, false, false);
    }

    private void fetchVideoCode() {
        HashMap<String, String> map = new HashMap<>(6);
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("channelnumber", channelNumber);
        // Sends the player's current definition, so after a switch the returned video code matches
        // the chosen quality.
        map.put("definition", videoPlayer.getDefinition());
        request(App.apiBaseUrl + "/live/getvideocodebychannelnumber_v2", "【班级】读取直播节点相关参数_v2", map, 16, false, true);
    }

    private TimerTask reportTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Same guard as stateTimerTask; it only sends preview reports.
            if (TextUtils.isEmpty(channelNumber) || TextUtils.isEmpty(module) || !isPlaying) return;
            // 直播预览上传预览信息
            stateChecker.reportLivePreview(channelNumber, module);
        }
    };

    /**
     * 定时上传视频观看记录
     */
    private TimerTask progressTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Posts message 2 so that reading the player position and uploading it happen in
            // onHandlerMessage on the handler's thread, not on the timer thread.
            handler.obtainMessage(2).sendToTarget();
        }
    };

    /**
     * True highlights the chat tab and greys the handouts tab; false does the reverse.
     */
    private void updateTabColors(boolean chat2Handout) {
        chatText.setTextColor(ContextCompat.getColor(this, chat2Handout ? R.color.theme_bar_title : R.color.gb3b3b3));
        handoutsText.setTextColor(ContextCompat.getColor(this, !chat2Handout ? R.color.theme_bar_title : R.color.gb3b3b3));
    }

    /**
     * Uses the account nickname as it stands and builds the pages; it is reached on request error,
     * on dialog cancel and on return from the nickname editor.
     */
    private void loadNickname() {
        nickName = App.getAccount(context).getNickname();
        setupFragments();
    }

    /**
     * If more than 1000 ms remain, it shows the countdown and schedules the next tick; otherwise
     * it switches the player to live mode and restarts state reporting.
     */
    private void checkCountdown() {
        countdownMillis = DateUtil.getTimeDiff(DateUtil.now(), startTime);
        // Example: 5400 ms left shows the formatted time and posts msgCountdown again after one
        // second, repeating until 1000 ms or less remain.
        if (countdownMillis > 1000) {
            dismissLoading();
            updateCountdown();
        } else {
            videoPlayer.setLiveMode(true);
            if (stateChecker != null) stateChecker.stopReporting();
            stateChecker = new CameraToggle(this);
            stateChecker.setCourse(course);
            stateChecker.startReporting(stateTimerTask);
        }
    }

    private void updateCountdown() {
        videoPlayer.setLiveCountDownTxt(TimeUtil.formatCountdown(countdownMillis));
        handler.sendEmptyMessageDelayed(msgCountdown, 1000);
    }

    @Override
    public void onDownloadRequested(boolean isSingle) {
        // Downloads only the video now loaded, as one-element URL and title lists; the URL list is
        // passed for two parameters.
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(videoPlayer.getDownloadUrl());
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add(videoPlayer.getTitle());
        try {
            VideoCacheBatch.cacheVideosWithTitle(this, isSingle, urlList, titleList, urlList, course.getTitle(), module, "直播正式课", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDefinitionChanged(int position) {
        // The reply goes through handleJson msgLoadParams and then the handler, which reloads the
        // stream at lastPosition.
        fetchVideoCode();
        CustomToast toast = CustomToast.makeText(context, "正在为您切换" + videoPlayer.getDefinitionName(true), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void onPlayerStateChanged(ExoVideoView.PlayerState state) {
        // Every other player state clears isPlaying, which pauses all timer reports; hasPlayed
        // never goes back to false.
        isPlaying = state == ExoVideoView.PlayerState.PLAYING;
        if (!hasPlayed && isPlaying) hasPlayed = true;
    }

    @Override
    public void onOrientationChanged(OrientationDetector.Orientation orientation) {
        // Landscape hides the status bar view; every other orientation shows it.
        if (orientation == OrientationDetector.Orientation.LANDSCAPE) {
            statusBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(statusBar, View.GONE);
        } else {
            statusBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(statusBar, View.VISIBLE);
        }
    }

    @Override
    public void shareLive() {
        String shareUrl;
        String title;
        String content;
        // Module "26" shares a detail page with course and category in the link; any other module
        // shares a chat-room page built from room and channel.
        boolean isNewLive = "26".equals(module);
        if (isNewLive) {
            shareUrl = "http://www.live-share.example/live/h5liveDetailsView" +
                    "?cid=" + course.getId() +
                    "&channelnumber=" + channelNumber +
                    "&roomid=" + roomId +
                    "&coursename=" + course.getTitle() +
                    "&livetitle=" + liveTitle +
                    "&source=YTK" +
                    "&categoryname=" + App.getAppInstance().currentCategory.getTitle();
            // The title and text differ only by whether the session is live or a replay.
            if (isLive) {
                title = "正在直播|" + App.getAppInstance().currentCategory.getTitle() + "《" + course.getTitle() + "》";
                content = liveTitle;
            } else {
                title = "直播回放|" + App.getAppInstance().currentCategory.getTitle() + "《" + course.getTitle() + "》";
                content = "针对零基础学员的直播课程，互动式教学，真人在线直播。";
            }
        } else {
            shareUrl = "http://www.live-share.example/weixin/chatroom" +
                    "?roomid=" + roomId +
                    "&channelnumber=" + channelNumber +
                    "&url=" +
                    "&source=YTK" +
                    "&title=" + liveTitle;
            if (isLive) {
                title = "正在直播-" + liveTitle;
                content = liveTitle;
            } else {
                title = "直播回放-" + liveTitle;
                content = "针对零基础学员的直播课程，互动式教学，真人在线直播。";
            }
        }

        ImageSaver.showShareDialog(context, shareUrl, title, content, Integer.valueOf(R.mipmap.live_wx_share_logo));
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 4886:  //直播课程评估信息加载完成
                // The message object must carry a Boolean, as it is cast directly.
                evaluated = (Boolean) msg.obj;
                break;
            case 4882:
                // Saves the server position and falls through so this message also starts
                // playback.
                seekPosition = msg.arg1;
                // fall through
            case msgLoadParams:
                dismissLoading();
                // Position choice: lastPosition above 1 wins, then seekPosition, then 0; example
                // lastPosition 0 with arg1 125000 starts at 125000.
                videoPlayer.playUrlWithPosition(liveParameters.getVideocode(), liveParameters.getTitle(),
                        lastPosition > 1 ? lastPosition : (seekPosition != null ? seekPosition : 0));
                break;
            case msgCountdown:
                checkCountdown();
                break;

            case 2:
                // Marks a successful result for the caller on every progress tick.
                setResult(RESULT_OK);
                lastPosition = videoPlayer.getCurrentPosition();
                // 直播未开始或视频不存在时不上传
                if (!TextUtils.isEmpty(channelNumber) && !TextUtils.isEmpty(module) && lastPosition > 0 && isPlaying) {
                    // Milliseconds become whole seconds, e.g. 65432 ms is sent as "65".
                    watchReporter.uploadVideoPosition(channelNumber, String.valueOf(lastPosition / 1000), module, liveTitle, course.getId());
                }
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }


    @Override
    protected void handleJson(JSONObject json, int method) {
        switch (method) {
            case msgLoadParams:
                // Replaces the parameters with the fresh reply, which carries the video code for
                // the new definition.
                liveParameters = new Gson().fromJson(json.toString(), LiveParametersV2.class);
                if (liveParameters != null) {
                    handler.obtainMessage(msgLoadParams).sendToTarget();
                } else {
                    showToastFromResource(R.string.unknown_error);
                }
                break;
            case 4889:
                nickName = json.optString("nickName");
                icon = json.optString("icon");
                // Without a nickname the user chooses between the editor (request 1792) and
                // continuing with loadNickname; either path ends in setupFragments.
                if (TextUtils.isEmpty(nickName)) {
                    showDialogWithTwoButtons("温馨提示", "请先设置您的昵称~", "立即设置", (dialog, which) -> startActivityForResult(new Intent(context, ModifyNicknameActivity.class).putExtra("title", "编辑昵称"), 1792), "取消", ((dialog, which) -> loadNickname()));
                } else {
                    setupFragments();
                }
                break;
            default:
                super.handleJson(json, method);
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int method, int error_code, String e) {
        // On a nickname failure the pages are still built from the account nickname; other
        // failures go to the base class.
        dismissLoading();
        switch (method) {
            case 4889:
                loadNickname();
                break;
            default:
                super.sendErrorMessage(method, error_code, e);
                break;
        }
    }

    @Override
    protected void onRequestDone(int method) {
        super.onRequestDone(method);
        // Hides the loading indicator after every request, whatever its result.
        dismissLoading();
    }

    @Override
    public ExoVideoView getVideoView() {
        return videoPlayer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The chat tracker resumes only if playback was running when the screen came back.
        if (statusTracker != null && isPlaying) {
            statusTracker.resume();
        }
        if (stateChecker != null && !stateChecker.isEnabled()) {
            stateChecker.setEnabled(true);
        }
        if (watchReporter != null && !watchReporter.isEnabled()) {
            watchReporter.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reporters are paused rather than cancelled, so onResume can turn them back on.
        if (stateChecker != null && stateChecker.isEnabled()) {
            stateChecker.setEnabled(false);
        }
        if (watchReporter != null && watchReporter.isEnabled()) {
            watchReporter.setEnabled(false);
        }

        if (statusTracker != null) {
            statusTracker.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops every timer so no report fires after the screen is gone.
        if (stateChecker != null) stateChecker.stopReporting();
        if (watchReporter != null) watchReporter.cancel();
        if (statusTracker != null) statusTracker.pause();

        // Drops pending countdown and progress messages so they cannot touch released views.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Order matters: leave full screen first, then ask once for an evaluation if the video
        // played, and only then close.
        if (videoPlayer != null && videoPlayer.isLandscapeNow()) {
            videoPlayer.setFullscreenAndReturn(false);
        } else if (!evaluated && hasPlayed) {
            showEvaluateDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setupStatusBar() {
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.chat_text:
                // On a recording, page 1 is the handout; with only the chat page, the pager stays
                // on its single page.
                viewPager.setCurrentItem(0);
                updateTabColors(true);
                break;
            case R.id.handouts_text:
                viewPager.setCurrentItem(1);
                updateTabColors(false);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the code used in the nickname dialog; the nickname is reloaded whatever
        // resultCode comes back.
        if (1792 == requestCode) {// 修改昵称后重新加载昵称
            loadNickname();
        }
    }

    /**
     * Serves the pages built in setupFragments, in list order.
     */
    class FragmentsAdapter extends FragmentPagerAdapter {
        FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Reports no pages until setupFragments has built the list.
            return fragments != null ? fragments.size() : 0;
        }
    }

    /**
     * Builds a centered, full-width dialog with a transparent background and two buttons.
     */
    private void showEvaluateDialog() {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.act_evaluate_dialog, null);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Android requires the title feature request before setContentView, which comes later
            // in this method.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        v.findViewById(R.id.sevaluate_leave).setOnClickListener(view -> onLeaveClick(dialog, view));

        v.findViewById(R.id.evaluate_evaluate).setOnClickListener(view -> onEvaluateClick(dialog, view));

        dialog.setContentView(v);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Setting evaluated first makes the nested onBackPressed skip the dialog and close the screen.
     */
    final void onLeaveClick(Dialog dialog, View view) {
        evaluated = true;
        onBackPressed();
        dialog.dismiss();
    }

    /**
     * Opens the evaluation screen for this course and channel, then closes this screen the same
     * way as leaving.
     */
    final void onEvaluateClick(Dialog dialog, View view) {
        startActivity(new Intent(context, LiveEvaluationActivity.class)
                .putExtra("module", module)
                .putExtra("courseid", course.getId())
                .putExtra("liveType", "2")
                .putExtra("videoid", channelNumber)
        );
        evaluated = true;
        onBackPressed();
        dialog.dismiss();
    }

    @Override
    public void onEnterFullScreen() {
        // Player full-screen requests are passed to FullScreenHelper with this activity.
        FullScreenHelper.enter(this);
    }

    @Override
    public void onExitFullScreen() {
        FullScreenHelper.exit(this);
    }
}
