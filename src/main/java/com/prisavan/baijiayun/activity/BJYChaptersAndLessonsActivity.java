/*
 * Plays one lesson video with the Baijiayun player and shows handout, catalogue and optional
 * teacher pages in a pager below it. onCreate reads the intent extras and builds the views, then
 * requests data, sets up the player and starts two periodic report tasks. initData either fetches
 * the chapter list first or goes straight to requestVideoAddress. The response with code 775 is
 * parsed in handleJson into motionVideoData, a vid and a token, then MSG_COURSE_INFO builds or
 * resets the pager and starts online playback. kpId, module and courseId are shared by every
 * request and report, and each requestVideoAddress call replaces kpId.
 */
package com.prisavan.baijiayun.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.VideoEvaluationActivity;
import com.prisavan.baijiayun.fragment.BJYCatalogFragment;
import com.prisavan.baijiayun.view.BJYVideoMediaController;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.fragments.TeacherFragment;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.google.gson.Gson;

import baijiayun.CacheVideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tracking.VideoTracker;
import app.util.CameraToggle;
import app.util.CryptoUtil;
import app.util.NetworkUtil;
import app.util.PlaybackReporter;
import app.util.LoginChecker;
import app.util.VolleyHttpUtil;

/**
 * Besides being the screen, it serves as the media controller's listener for fullscreen changes,
 * downloads, share text and network changes.
 */
public class BJYChaptersAndLessonsActivity extends BaseActivity implements View.OnClickListener,
        BJYVideoMediaController.ScaleChangeListener,
        BJYVideoMediaController.OnDownloadListener,
        BJYVideoMediaController.ShareInfoProvider,
        BJYVideoMediaController.NetworkChangeListener {

    /**
     * statusBackground and bottomLayout are hidden while the player is fullscreen and shown again
     * when it leaves fullscreen.
     */
    private View statusBar, statusBackground, bottomLayout;

    private RelativeLayout handoutLayout, catalogLayout, teacherLayout;
    private TextView handoutTab, catalogTab, teacherTab;
    private View handoutLine, catalogLine, teacherLine;
    private ViewPager viewPager;
    private ChaptersPagerAdapter pagerAdapter;
    /**
     * Page positions follow this list: 0 is the handout, 1 is the catalogue and 2 is the teacher
     * page, which exists only when hideTeacherTag is false. getItem indexes it directly, so the
     * order of adds must match the tab positions.
     */
    private List<Fragment> fragments;

    private ChaptersAndLessons chaptersAndLessons;
    private boolean hideTeacherTag;

    private MotionVideoData motionVideoData = null;

    private int chapterIndex;//章标志
    private int lessonIndex;//节标志
    private int subLessonIndex;//课标志

    //考试评价相关
    private boolean evaluated = false;
    /**
     * onBackPressed shows the evaluation dialog only when evaluated is false and this flag is
     * true.
     */
    private boolean evaluatePromptEnabled = false;

    /**
     * kpId identifies the current video in requests, reports and fragment arguments.
     * requestVideoAddress overwrites it before its response arrives.
     */
    public String courseTitle, videoTitle, kpId;
    private String module;
    private boolean isPushPage;
    private String shareTitle, shareDescription;
    private String courseId;

    private View videoLayout;
    private BJYPlayerView playerView;
    private IBJYVideoPlayer player;
    private BJYVideoMediaController mediaController;
    /**
     * Stays true until the first STATE_PREPARED, so only the first prepared video is held paused
     * for the user to start.
     */
    private boolean firstPrepare = true;
    private String videoId, videoToken;
    /**
     * Milliseconds from player.getCurrentPosition, refreshed on each MSG_PROGRESS.
     */
    private long playPosition = 0L;

    private PlaybackReporter progressReporter;
    /**
     * Runs on the timer's thread and only posts a message, so the player is read inside
     * onHandlerMessage instead.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            handler.obtainMessage(MSG_PROGRESS).sendToTarget();
        }
    };

    private CameraToggle studyRecordTimer;
    /**
     * Unlike progressTask, this calls the reporter directly from the timer's thread. It skips the
     * report until the player exists and kpId is non-empty.
     */
    private TimerTask studyRecordTask = new TimerTask() {
        @Override
        public void run() {
            if (player != null && !TextUtils.isEmpty(kpId))
                studyRecordTimer.reportWatchVod(kpId, module);
        }
    };

    /**
     * Message codes handled in onHandlerMessage. Any other code falls through to the base class.
     */
    private static final int MSG_COURSE_INFO = 1;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_GET_CHAPTERS_AND_LESSONS = 3;

    private SharedPreferences preferences;

    @Override
    public void setupStatusBar() {
        // The root view stops fitting system windows and the status bar becomes translucent, so
        // content is laid out under the status bar.
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case MSG_COURSE_INFO:
                // Falls back to an empty title, so getDownloadName then uses the video title
                // alone.
                courseTitle = App.getAppInstance().currentCourse != null
                        ? App.getAppInstance().currentCourse.getTitle() : "";
                videoTitle = motionVideoData.getTitle();
                mediaController.setVideocover(motionVideoData.getCover());
                // Only ever set to true here, so a later video whose isEvaluation is not "1" keeps
                // the earlier value.
                if ("1".equals(motionVideoData.getIsEvaluation()))
                    evaluated = true;
                VideoTracker.getInstance().trackVideo(context, videoTitle, courseId, kpId);
                // The first video response creates the adapter and opens the catalogue page. Later
                // responses, after another lesson is chosen, rebuild the fragments so they receive
                // the new motionVideoData and kpId.
                if (pagerAdapter == null) {
                    pagerAdapter = new ChaptersPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(1);
                } else pagerAdapter.resetFragments();
                // Playback starts only when handleJson has parsed both a vid and a token.
                if (!TextUtils.isEmpty(videoToken) && !TextUtils.isEmpty(videoId)) {
                    playOnlineVideo(videoId, videoToken);
                }
                break;
            case MSG_PROGRESS:
                if (player == null) break;
                // The position is in milliseconds and is uploaded in whole seconds. For example,
                // 95500 ms is sent as "95". A position of zero is never sent.
                playPosition = player.getCurrentPosition();
                if (!TextUtils.isEmpty(kpId) && playPosition > 0L) {
                    progressReporter.uploadVideoPosition(kpId, String.valueOf(playPosition / 1000L), module, courseTitle, courseId);
                }
                break;
            case MSG_GET_CHAPTERS_AND_LESSONS:
                if (chaptersAndLessons != null) {
                    // Grade 2 means a two-level list where each onelist entry carries the vid. Any
                    // other grade searches a third level, twolist. parseInt throws on a
                    // non-numeric grade. The loops do not stop at a match, so the last match wins,
                    // and with no match the indexes keep their old values.
                    if (Integer.parseInt(chaptersAndLessons.getGrade()) == 2) {
                        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
                            for (int j = 0; j < chaptersAndLessons.getList().get(i).getOnelist().size(); j++) {
                                if (kpId.equals(chaptersAndLessons.getList().get(i).getOnelist().get(j).getVid())) {
                                    chapterIndex = i;
                                    lessonIndex = j;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
                            for (int j = 0; j < chaptersAndLessons.getList().get(i).getOnelist().size(); j++) {
                                for (int k = 0; k < chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist().size(); k++) {
                                    if (kpId.equals(chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist().get(k).getVid())) {
                                        chapterIndex = i;
                                        lessonIndex = j;
                                        subLessonIndex = k;
                                    }
                                }
                            }
                        }
                    }
                    // The list was only needed to locate kpId. The video address is requested
                    // either way once a list exists.
                    requestVideoAddress(kpId);
                }
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    @Override
    protected void handleJson(JSONObject json, int requestCode) {
        // Request code 775 is the video address request sent by requestVideoAddress.
        switch (requestCode) {
            case 775:
                // The whole response maps to MotionVideoData. Its "parameters" field is itself a
                // JSON string, so it is parsed a second time to get the vid and token.
                motionVideoData = new Gson().fromJson(json.toString(), MotionVideoData.class);
                JSONObject params = null;
                try {
                    params = new JSONObject(json.optString("parameters").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If "parameters" is missing or not valid JSON, params stays null. videoId and
                // videoToken then keep any earlier values, and the title and vod id are not
                // updated.
                if (params != null) {
                    videoId = params.optString("vid");
                    videoToken = params.optString("token");
                    mediaController.setTitle(motionVideoData.getTitle());
                    mediaController.setVodId(videoId);
                }
                if (motionVideoData != null)
                    handler.sendEmptyMessage(MSG_COURSE_INFO);
                break;
            default:
                super.handleJson(json, requestCode);
                break;
        }
    }

    @Override
    protected void sendErrorMessage(final int requestCode, final int code, String message) {
        // Error 20003 opens the login popup and leaves the screen open. Any other error shows an
        // alert that closes the screen when tapped. For 10003, the agreement-signing screen for
        // this course is also opened first.
        switch (requestCode) {
            case 775:
                if (code == 20003) {
                    showLoginPopup();
                } else {
                    showAlert(message, (which, view) -> {
                        if (code == 10003)
                            context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                    .putExtra("courseid", courseId)
                                    .putExtra("from", false));
                        dismissLoading();
                        finish();
                    });
                }
                break;
            default:
                super.sendErrorMessage(requestCode, code, message);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // initData sends the request before initPlayer assigns mediaController and player, which
        // handleJson and the MSG_COURSE_INFO case dereference.
        super.onCreate(bundle);
        setContentView(R.layout.activity_bjy_play_class);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Intent data = getIntent();
        kpId = data.getStringExtra("kpid");
        module = data.getStringExtra("model");
        hideTeacherTag = data.getBooleanExtra("hideTeacherTag", false);
        courseId = data.getStringExtra("courseid");
        isPushPage = data.getBooleanExtra("isPushPage", false);
        // Without a courseid extra, the app's current course is used. If there is neither, the
        // alert closes the screen only once tapped, and the setup below still runs.
        if (TextUtils.isEmpty(courseId)) {
            if (App.getAppInstance().currentCourse != null) {
                courseId = App.getAppInstance().currentCourse.getId();
            } else {
                showAlert(getString(R.string.unknown_error),
                        (which, view) -> finish());
            }
        }
        chaptersAndLessons = (ChaptersAndLessons) data.getSerializableExtra("chaptersAndLessons");
        initViews();
        initData();
        initPlayer();
        // Both periodic tasks start here and stop in onDestroy. Their intervals are set inside the
        // reporter classes.
        studyRecordTimer = new CameraToggle(context);
        studyRecordTimer.startReporting(studyRecordTask);
        progressReporter = new PlaybackReporter(context);
        progressReporter.schedule(progressTask);
    }

    private void playOnlineVideo(String videoId, String token) {
        // The vid from the response is parsed as a long, so a non-numeric vid throws
        // NumberFormatException.
        player.setupOnlineVideoWithId(Long.parseLong(videoId), token);
    }

    private void initData() {
        // A push page opened without a list fetches the list first. requestVideoAddress then runs from
        // that callback instead of here.
        if (isPushPage && chaptersAndLessons == null) {
            //从推送中获取数据
            requestVideoList();
        } else {
            requestVideoAddress(kpId);
        }
    }

    private void initViews() {
        statusBackground = findViewById(R.id.statu_background);
        bottomLayout = findViewById(R.id.act_video_bottom_layout);
        fragments = new ArrayList<>();
        // The order of these adds fixes the page positions used by selectTab, onClick and getItem.
        fragments.add(new HandOutFragment());
        fragments.add(new BJYCatalogFragment());
        statusBar = findViewById(R.id.exo_status_bar);
        viewPager = findViewById(R.id.id_view_pager);
        handoutLayout = findViewById(R.id.handout_rl);
        handoutLayout.setOnClickListener(this);
        catalogLayout = findViewById(R.id.catalog_rl);
        catalogLayout.setOnClickListener(this);
        teacherLayout = findViewById(R.id.teacher_rl);
        teacherLayout.setOnClickListener(this);
        handoutTab = findViewById(R.id.handout_tv);
        catalogTab = findViewById(R.id.catalog_tv);
        teacherTab = findViewById(R.id.teacher_tv);
        handoutLine = findViewById(R.id.handout_line);
        catalogLine = findViewById(R.id.catalog_line);
        teacherLine = findViewById(R.id.teacher_line);
        if (hideTeacherTag) {
            teacherLayout.setVisibility(View.GONE);
        } else {
            teacherLayout.setVisibility(View.VISIBLE);
            fragments.add(new TeacherFragment());
        }
        // A limit of 2 on each side of the catalogue page keeps all three pages alive.
        viewPager.setOffscreenPageLimit(2);
        // The adapter is not set yet at this point. The MSG_COURSE_INFO case selects page 1 again
        // after it calls setAdapter.
        viewPager.setCurrentItem(1);
        // A swipe updates the tab highlight here. A tab click goes the other way, through onClick
        // and setCurrentItem.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    private void initPlayer() {
        videoLayout = findViewById(R.id.fragment_video_layout);
        playerView = findViewById(R.id.activity_new_video_fl);
        mediaController = findViewById(R.id.fragment_video_alivc_controller);
        playerView.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        playerView.setBackgroundResource(R.mipmap.defualt_video_cover_image);
        // The player does not loop or play audio in the background, resumes from the saved break
        // point, offers only SD, and follows this activity's lifecycle.
        player = new VideoPlayerFactory.Builder()
                .setSupportLooping(false)
                .setSupportBackgroundAudio(false)
                //开启断点续播
                .setSupportBreakPointPlay(true, context)
                //设置可以切换的清晰度列表
                .setPreferredDefinitions(new ArrayList<VideoDefinition>() {
                    {
                        add(VideoDefinition.SD);
                    }
                })
                //绑定LifeCycle
                .setLifecycle(getLifecycle()).build();

        player.bindPlayerView(playerView);/*播放器与播放界面绑定*/
        playerView.setRenderType(0);/*设置渲染类型*/

        mediaController.setOnScaleChangeListener(this);
        mediaController.setShareListener(this);
        mediaController.setNetWorkChangeListener(this);
        mediaController.setOnDownloadListener(this);
        mediaController.setParentLayout(videoLayout);
        mediaController.setPlayer(player);    /*向控制器设置播放器，方便操作*/

        setPlayerListeners();
        player.supportLooping(false);
    }

    private void setPlayerListeners() {
        player.addOnPlayingTimeChangeListener(new OnPlayingTimeChangeListener() {
            @Override
            public void onPlayingTimeChange(int currentSecond, int totalSecond) {
                // The listener reports seconds. The controller keeps milliseconds in its fields
                // but seconds on the seek bar. For example, 75 s gives currentPosition 75000,
                // progress 75 and the text 00:01:15.
                mediaController.currentPosition = currentSecond * 1000;
                mediaController.duration = totalSecond * 1000;
                mediaController.seekBar.setMax(totalSecond);
                mediaController.seekBar.setProgress(currentSecond);
                mediaController.mCurrentTimeText.setText(formatTime(currentSecond));
                mediaController.mTotalTimeText.setText(formatTime(totalSecond));
            }
        });
        player.addOnPlayerStatusChangeListener(new OnPlayerStatusChangeListener() {
            @Override
            public void onStatusChange(PlayerStatus playerStatus) {
                switch (playerStatus) {
                    case STATE_INITIALIZED:
                        mediaController.mControllerLayout.setVisibility(View.VISIBLE);
                        mediaController.mLoadingLayout.setVisibility(View.VISIBLE);
                        break;
                    case STATE_PREPARED:
                        // On the first prepare while the controller is still loading, the player
                        // is paused and the controls are shown with mPlayState 1, so the user
                        // starts playback. A later prepare, for a newly chosen video, just hides
                        // the cover, the first-play view and the loading view.
                        if (firstPrepare && mediaController.mIsLoading) {
                            player.pause();
                            mediaController.mPlayState = 1;
                            mediaController.mCoverImage.setVisibility(View.GONE);
                            mediaController.showControls();
                            mediaController.mLoadingLayout.setVisibility(View.GONE);
                        } else {
                            mediaController.mCoverImage.setVisibility(View.GONE);
                            mediaController.mFirstPlayView.setVisibility(View.GONE);
                            mediaController.mLoadingLayout.setVisibility(View.GONE);
                        }
                        firstPrepare = false;
                        break;
                    case STATE_STARTED:
                        mediaController.mLoadingLayout.setVisibility(View.GONE);
                        mediaController.playPauseButton.setImageResource(R.drawable.zhanshi_icon_pause);
                        break;
                    case STATE_PAUSED:
                        mediaController.playPauseButton.setImageResource(R.mipmap.zhanshi_icon_play);
                        break;
                    // On completion the player is paused and the replay layout replaces the
                    // controls.
                    case STATE_PLAYBACK_COMPLETED:
                        player.pause();
                        mediaController.mReplayLayout.setVisibility(View.VISIBLE);
                        mediaController.mControllerLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Colours the chosen tab with the theme colour and shows its underline, while the other two
     * get g333333 and no line. A position outside 0 to 2 changes nothing.
     */
    private void selectTab(int pagerPosition) {
        if (pagerPosition == 0) {
            handoutTab.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            handoutLine.setVisibility(View.VISIBLE);
            catalogTab.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            catalogLine.setVisibility(View.GONE);
            teacherTab.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            teacherLine.setVisibility(View.GONE);
        } else if (pagerPosition == 1) {
            handoutTab.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            handoutLine.setVisibility(View.GONE);
            catalogTab.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            catalogLine.setVisibility(View.VISIBLE);
            teacherTab.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            teacherLine.setVisibility(View.GONE);
        } else if (pagerPosition == 2) {
            handoutTab.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            handoutLine.setVisibility(View.GONE);
            catalogTab.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            catalogLine.setVisibility(View.GONE);
            teacherTab.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            teacherLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab moves the pager, and onPageSelected then updates the highlight. The teacher tab
        // is GONE when hidden, so it cannot be clicked.
        switch (view.getId()) {
            case R.id.handout_rl:
                viewPager.setCurrentItem(0);
                break;
            case R.id.catalog_rl:
                viewPager.setCurrentItem(1);
                break;
            case R.id.teacher_rl:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    //从推送中获取课程列表
    public void requestVideoList() {
        // Returns without any message when courseId or module is missing, so a push page lacking
        // either never loads its video.
        if (this.courseId == null || this.module == null) return;
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("courseid", this.courseId);
        parameter.put("sessionid", App.getAccount(context).getSessionid());
        parameter.put("uid", App.getAccount(context).getUid());
        parameter.put("type", this.module);
        parameter.put("ip", NetworkUtil.getIpAddress());
        parameter.put("from", "androidapp");
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(
                context,
                this.pageName,
                App.apiBaseUrl + "/video/getvideolist",
                "【动态视频】获取视频列表",
                parameter,
                response -> {
                    dismissLoading();
                    try {
                        JSONObject res = new JSONObject(response);
                        // Only errcode 0 is parsed. Any other code is ignored without a message,
                        // though the loading view was already dismissed.
                        if (res.optInt("errcode") == 0) {
                            chaptersAndLessons = new Gson().fromJson(res.toString(), ChaptersAndLessons.class);
                            if (chaptersAndLessons != null) {
                                // Continues the push-page flow started in initData: list first,
                                // then the video address.
                                requestVideoAddress(kpId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    dismissLoading();
                    showToastFromResource(R.string.network_error);
                }
        );
    }

    public void requestVideoAddress(String vid) {
        requestVideoAddress(vid, true);
    }

    public void requestVideoAddress(String id, boolean showLoading) {
        // Replaced before the request, so the report tasks and the handler use the new id even if
        // this request fails.
        kpId = id;
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("uid", App.getAccount(context).getUid());
        parameters.put("sessionid", App.getAccount(context).getSessionid());
        parameters.put("type", module);
        parameters.put("courseid", courseId);
        parameters.put("market", App.channelCode);
        parameters.put("definition", "ld");
        parameters.put("ip", NetworkUtil.getIpAddress());
        // Push pages send the vid wrapped in a small JSON object with an empty date, encrypted
        // with CryptoUtil. Other pages send the raw id.
        if (isPushPage) {
            parameters.put("vid", CryptoUtil.encrypt("{\"vid\":\"" + id + "\",\"date\":\"\"}", "VID_KEY_PLACEHOLDER"));
        } else {
            parameters.put("vid", id);
        }
        // The response and any error come back through handleJson and sendErrorMessage with code
        // 775.
        request(App.apiBaseUrl + "/video/getvideocode",
                "【动态视频】获取视频地址", parameters, 775, showLoading, true);
    }

    public String getDownloadName() {
        // The two titles are joined with no separator. For example, "Math" and "Lesson 1" give
        // "MathLesson 1", and an empty course title gives just "Lesson 1".
        return TextUtils.isEmpty(courseTitle) ? videoTitle : courseTitle + videoTitle;
    }

    /**
     * The dialog cannot be cancelled by touching outside it or by pressing back. The login button
     * opens the login screen and leaves this one open, while close also finishes this activity.
     */
    public void showLoginPopup() {
        final Dialog popw = new Dialog(context);
        popw.setCanceledOnTouchOutside(false);
        popw.setCancelable(false);
        View layout = LayoutInflater.from(context).inflate(R.layout.com_brush_login_popw, null);
        Window window = popw.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // requestWindowFeature must run before setContentView, which happens further down.
            popw.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        layout.findViewById(R.id.popw_btn).setOnClickListener(v -> {
            startActivity(new Intent(context, ChooseLoginModeActivity.class));
            popw.dismiss();
        });
        layout.findViewById(R.id.close_iv).setOnClickListener(v -> {
            popw.dismiss();
            finish();
        });
        popw.setContentView(layout);
        popw.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns both reporters back on if they were disabled while the screen was away.
        if (studyRecordTimer != null && !studyRecordTimer.isEnabled())
            studyRecordTimer.setEnabled(true);
        if (progressReporter != null && !progressReporter.isEnabled())
            progressReporter.setEnabled(true);

        // A static flag from the payment screen. It is cleared after one reload, so each payment
        // triggers exactly one refresh.
        if (SelectServicesActivity.paymentSuccess) {
            reloadVideoList();
            SelectServicesActivity.paymentSuccess = false;
        }
    }

    /**
     * Sends the same list request as requestVideoList. On success it caches the raw response in
     * preferences and rebuilds the pages, and it does not request a video address.
     */
    public void reloadVideoList() {
        if (this.courseId == null || this.module == null) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("courseid", this.courseId);
        parameter.put("sessionid", App.getAccount(context).getSessionid());
        parameter.put("uid", App.getAccount(context).getUid());
        parameter.put("type", this.module);
        parameter.put("ip", NetworkUtil.getIpAddress());
        parameter.put("from", "androidapp");
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(
                context,
                this.pageName,
                App.apiBaseUrl + "/video/getvideolist",
                "【动态视频】获取视频列表",
                parameter,
                response -> {
                    dismissLoading();
                    try {
                        JSONObject res = new JSONObject(response);
                        if (res.optInt("errcode") == 0) {
                            chaptersAndLessons = new Gson().fromJson(res.toString(), ChaptersAndLessons.class);
                            if (chaptersAndLessons != null) {
                                preferences.edit().putString("chaptersAndLessons", res.toString()).apply();
                                if (pagerAdapter != null)
                                    pagerAdapter.resetFragments();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    dismissLoading();
                    showToastFromResource(R.string.network_error);
                }
        );
    }

    @Override
    public void onDestroy() {
        // Stops both timers, then clears pending messages so a queued MSG_PROGRESS cannot reach
        // the player after it is released.
        super.onDestroy();
        if (studyRecordTimer != null)
            studyRecordTimer.stopReporting();
        if (progressReporter != null)
            progressReporter.cancel();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen, then may offer the evaluation, and only then closes the
        // screen.
        if (player != null && mediaController.isFullscreen()) {
            mediaController.setFullscreen(false);  /*全屏时，重置退出回到非全屏*/
        } else if (!evaluated && evaluatePromptEnabled) {  /*非全屏，或者点击退出，显示考试评价*/
            showEvaluateDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showEvaluateDialog() {
        Dialog popw = new Dialog(this);
        View efView = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window window = popw.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            popw.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // evaluated is set before calling onBackPressed, so that second call skips the dialog and
        // reaches super.onBackPressed.
        efView.findViewById(R.id.sevaluate_leave).setOnClickListener(v -> {
            evaluated = true;
            onBackPressed();
            popw.dismiss();
        });
        efView.findViewById(R.id.evaluate_evaluate).setOnClickListener(v -> {
            // The evaluation screen is opened for the current kpId, then this screen closes
            // through the same path as leaving.
            startActivity(new Intent(context, VideoEvaluationActivity.class)
                    .putExtra("module", module).putExtra("videoid", kpId));
            evaluated = true;
            onBackPressed();
            popw.dismiss();
        });
        popw.setContentView(efView);
        popw.show();
    }

    @Override
    public void onScaleChanged(boolean fullscreen) {
        // Fullscreen hides the status background and the bottom pager area. Leaving fullscreen
        // restores them.
        if (fullscreen) {
            statusBackground.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            statusBackground.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownload(boolean isVideo) {
        // Downloading needs the vid parsed from the 775 response. Until it exists, only a toast is
        // shown.
        if (!TextUtils.isEmpty(videoId)) {
            CacheVideoHelper.cacheVideo(true,
                    (BaseActivity) context,
                    isVideo,
                    kpId,
                    videoId,
                    videoToken,
                    getDownloadName(),
                    mediaController.getmTitle(),
                    "14",
                    mediaController.getmTitle(),
                    true,
                    DownloadType.Video
            );
        } else {
            showToast("视频ID为空，无法下载");
        }
    }

    @Override
    public String[] getShareInfo() {
        prepareShare();
        // The array order is title, description, then a fixed promotional line.
        return new String[]{shareTitle,
                shareDescription,
                "题海云致力于用人工智能让考试变得更简单，我在这里刷题通过了考试"};
    }

    private void prepareShare() {
    }


    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 01:02:05. Hours are
     * not capped, so 100 or more hours prints three digits.
     */
    private String formatTime(int time) {
        return String.format("%02d", time / 3600)
                + ":" + String.format("%02d", (time % 3600) / 60)
                + ":" + String.format("%02d", time % 60);
    }

    @Override
    public void onNetworkChanged(boolean isWiFi) {

    }

    /**
     * 滑动页面
     */
    class ChaptersPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Kept so resetFragments can remove the current pages from this manager.
         */
        private FragmentManager fragmentManager;

        public ChaptersPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh bundle from the current fields and sets it on the fragment
            // instance already in the list.
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putSerializable("motionVideoData", motionVideoData);
                bundle.putString("kpid", kpId);
                fragments.get(position).setArguments(bundle);
            } else if (position == 1) {
                bundle.putSerializable("chaptersAndLessons", chaptersAndLessons);
                bundle.putString("kpid", kpId);
                bundle.putString("module", module);
                bundle.putBoolean("isExpand", true);
                if (isPushPage)
                    bundle.putBoolean("isPushPage", true);
                fragments.get(position).setArguments(bundle);
            } else if (position == 2) {
                bundle.putSerializable("motionVideoData", motionVideoData);
                fragments.get(position).setArguments(bundle);
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count is 2 when the teacher page is hidden, otherwise 3.
            return fragments.size();
        }

        public void resetFragments() {
            // Removes every fragment this manager holds, not only the pager pages, then refills
            // the list with new instances so getItem hands out fresh arguments.
            // commitAllowingStateLoss lets this run even after the state has been saved.
            List<Fragment> oldFragments = fragmentManager.getFragments();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : oldFragments) {
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
            fragments.clear();
            fragments.add(new HandOutFragment());
            fragments.add(new BJYCatalogFragment());
            if (hideTeacherTag) {
                teacherLayout.setVisibility(View.GONE);
            } else {
                teacherLayout.setVisibility(View.VISIBLE);
                fragments.add(new TeacherFragment());
            }
            // Together with POSITION_NONE, this makes the pager drop all of its pages and call
            // getItem again.
            pagerAdapter.notifyDataSetChanged();
        }

        //必须重载该方法，否则无法更新数据。
        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for every page makes each notifyDataSetChanged recreate all
            // pages instead of keeping the old instances.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
