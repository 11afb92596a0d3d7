/*
 * Plays one lesson video and shows two tabs beside it, a lesson list and a handout. onCreate reads
 * the launch extras, builds the tabs and the player, and starts two timed tasks: one reports study
 * time, the other uploads the playback position. Replies to the detail request arrive in
 * handleJson, which starts the video from the returned vid and token and attaches the pager
 * adapter. Replies to the list request go through handler message 25139, which also attaches the
 * adapter. Player listeners copy status and time into the media controller's fields, and onDestroy
 * stops the tasks and releases the player.
 */
package com.prisavan.baijiayun.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.VideoEvaluationActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.fragment.BJYTvListFragment;
import com.prisavan.baijiayun.view.BJYVideoMediaController;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.HandoutBean;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.fragments.NationalIntensiveFragment;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import account.AppPrefs;
import baijiayun.CacheVideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CameraToggle;
import app.util.PlaybackReporter;

// 视频播放Activity
public class BJYTvActivity extends BaseActivity implements View.OnClickListener,
            BJYVideoMediaController.NetworkChangeListener, BJYVideoMediaController.OnDownloadListener,
            BJYVideoMediaController.ScaleChangeListener, BJYVideoMediaController.ShareInfoProvider {

    /**
     * Views for the title bar and the two tabs. Each tab has a text view and an indicator line
     * that selectCourseTab and selectNoteTab switch together.
     */
    private ImageView backButton;
    private LinearLayout courseTabLayout, noteTabLayout;
    private TextView titleText, courseTabText, noteTabText;
    private View courseTabIndicator, noteTabIndicator;
    private ViewPager contentPager;
    private LessonPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Context taken from the extras, or from the app's current course when the extra is absent.
     * These fields are overwritten when another point is loaded through loadKnowPoint or when the
     * list reply arrives.
     */
    public HomeSelectCourse.CourseListBean course;
    public ClassListBaen classInfo;
    public String knowPointId;
    public String module;
    public String lectureName;
    /**
     * Defaults to 1 when the extra is missing. Only the value 1 makes loadCourseContent issue any
     * request.
     */
    public int isClassMode;
    public boolean fromNationalIntensive = false;

    private View videoLayout, statusBackground, titleBar, bottomLayout;
    private BJYPlayerView playerView;
    private IBJYVideoPlayer player;
    private BJYVideoMediaController mediaController;

    private CameraToggle studyTimeRecorder;
    private PlaybackReporter playRecordReporter;
    private TimerTask reportTask, studyTimeTask;
    /**
     * Stays at -1 until the first timed report reads the player position in onHandlerMessage.
     */
    private long playPosition = -1L;
    /**
     * isFirstPrepare separates the first STATE_PREPARED from later ones. onBackPressed shows the
     * evaluation dialog only when canEvaluate is true and isEvaluated is still false.
     */
    private boolean isFirstPrepare = true, isEvaluated = false, canEvaluate = false;
    private String videoId, videoToken, courseTitle, title, shareTitle, shareUrl;
    private HandoutBean handout;

    {
        // Created in an instance initializer, so both tasks exist before onCreate hands them to
        // the reporters. This task does no work itself; it posts message 2, and the position is
        // read and uploaded in onHandlerMessage.
        reportTask = new TimerTask() {
            @Override
            public void run() {
                handler.obtainMessage(2).sendToTarget();
            }
        };

        studyTimeTask = new TimerTask() {
            @Override
            public void run() {
                // Skipped until the player exists and a point id is known, so no study time is
                // reported for an empty id.
                if (player != null && !TextUtils.isEmpty(knowPointId)) {
                    studyTimeRecorder.reportWatchVod(knowPointId, module);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The extras must be read before initViews sets the title and requests
        // data. The player must exist before the reporters start, because the study-time task
        // checks player.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bjy_tv);
        readIntent(getIntent());
        initViews();
        initPlayer();

        studyTimeRecorder = new CameraToggle(context);
        studyTimeRecorder.startReporting(studyTimeTask);
        playRecordReporter = new PlaybackReporter(context);
        playRecordReporter.setCourse(App.getAppInstance().currentCourse);
        playRecordReporter.schedule(reportTask);
    }

    private void readIntent(Intent intent) {
        course = (HomeSelectCourse.CourseListBean) intent.getSerializableExtra("course");
        // A missing "course" extra falls back to App's current course. If both are null, the later
        // course.getId() calls will fail.
        if (course == null)
            course = App.getAppInstance().currentCourse;

        classInfo = (ClassListBaen) getIntent().getSerializableExtra("ClassListBaen");
        knowPointId = getIntent().getStringExtra("kpid");
        title = getIntent().getStringExtra("title");
        // A null title extra gets a fixed default text. An empty string is kept as it is.
        if (title == null) title = "国家教材精讲";
        module = getIntent().getStringExtra("model");
        isClassMode = getIntent().getIntExtra("isClass", 1);
    }

    private void initViews() {
        statusBackground = findViewById(R.id.statu_background);
        titleBar = findViewById(R.id.title_bar);
        bottomLayout = findViewById(R.id.act_video_bottom_layout);
        contentPager = findViewById(R.id.id_view_pager);
        courseTabLayout = findViewById(R.id.shiping_ll);
        noteTabLayout = findViewById(R.id.jiangyi_ll);
        courseTabText = findViewById(R.id.shiping_tv);
        noteTabText = findViewById(R.id.jiangyi_Tv);
        courseTabIndicator = findViewById(R.id.lineforbuypre1s);
        noteTabIndicator = findViewById(R.id.lineforbuypre2s);
        titleText = findViewById(R.id.title_bar_name);
        titleText.setText(title);
        backButton = findViewById(R.id.act_tv_back);

        courseTabLayout.setOnClickListener(this);
        noteTabLayout.setOnClickListener(this);
        backButton.setOnClickListener(v -> onBackClick(v));
        // Keeps the tab styling in step with swipes; clicks on the tabs go through onClick
        // instead. Positions other than 0 and 1 are ignored.
        contentPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        selectCourseTab();
                        break;
                    case 1:
                        selectNoteTab();
                        break;
                }
            }
        });

        // Requests data before the fragment list is built. The pager adapter is only attached
        // later, by a handler message or a request reply.
        loadInitialData();
        initPages();
    }

    final void onBackClick(View v) {
        onBackPressed();
    }

    private void initPlayer() {
        videoLayout = findViewById(R.id.fragment_video_layout);
        playerView = findViewById(R.id.activity_new_video_fl);
        mediaController = findViewById(R.id.fragment_video_alivc_controller);

        // Fills the parent and shows a cover drawable until the first frame is rendered.
        playerView.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        playerView.setBackgroundResource(R.mipmap.defualt_video_cover_image);

        // Builds a player with no looping and no background audio, with breakpoint play turned on,
        // the SD definition preferred, and the activity lifecycle attached.
        player = new VideoPlayerFactory.Builder()
                .setSupportLooping(false)
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(true, context)
                .setPreferredDefinitions(new ArrayList<VideoDefinition>() {{
                    add(VideoDefinition.SD);
                }})
                .setLifecycle(getLifecycle())
                .build();

        // The view must be bound before the controller receives the player and before the
        // listeners are added. The controller gets every callback role this activity implements:
        // scale, share, network and download.
        player.bindPlayerView(playerView);
        playerView.setRenderType(0);
        mediaController.setOnScaleChangeListener(this);
        mediaController.setShareListener(this);
        mediaController.setNetWorkChangeListener(this);
        mediaController.setOnDownloadListener(this);
        mediaController.setParentLayout(videoLayout);
        mediaController.setPlayer(player);
        initPlayerListeners();
        player.supportLooping(false);
    }

    private void initPlayerListeners() {
        player.addOnPlayingTimeChangeListener(new OnPlayingTimeChangeListener() {
            @Override
            public void onPlayingTimeChange(int position, int duration) {
                // The controller's mPosition and mDuration get the values times 1000, while the
                // seek bar and labels use them unscaled. For example, position 90 and duration 600
                // give mPosition 90000, a seek bar at 90 of 600, and labels 00:01:30 and 00:10:00.
                mediaController.mPosition = position * 1000;
                mediaController.mDuration = duration * 1000;
                mediaController.mSeekBar.setMax(duration);
                mediaController.mSeekBar.setProgress(position);
                mediaController.mCurrentTimeText.setText(formatTime(position));
                mediaController.mTotalTimeText.setText(formatTime(duration));
            }
        });

        player.addOnPlayerStatusChangeListener(new OnPlayerStatusChangeListener() {
            @Override
            public void onStatusChange(PlayerStatus status) {
                switch (status) {
                    case STATE_PAUSED:
                        mediaController.mPlayPauseView.setImageResource(R.mipmap.zhanshi_icon_play);
                        break;
                    case STATE_STARTED:
                        mediaController.mLoadingLayout.setVisibility(View.GONE);
                        mediaController.mPlayPauseView.setImageResource(R.drawable.zhanshi_icon_pause);
                        break;
                    case STATE_PREPARED:
                        // On the first prepare, if the controller is still showing loading,
                        // playback is paused and the cover image is shown instead of starting.
                        // Every later prepare, such as after switching points, just hides the
                        // overlays. isFirstPrepare is cleared on either branch.
                        if (isFirstPrepare && mediaController.mIsLoading) {
                            player.pause();
                            mediaController.mPlayState = 1;
                            mediaController.mFirstPlayView.setVisibility(View.GONE);
                            mediaController.showCoverImage();
                            mediaController.mLoadingLayout.setVisibility(View.GONE);
                        } else {
                            mediaController.mFirstPlayView.setVisibility(View.GONE);
                            mediaController.mCoverImage.setVisibility(View.GONE);
                            mediaController.mLoadingLayout.setVisibility(View.GONE);
                        }
                        isFirstPrepare = false;
                        break;
                    case STATE_INITIALIZED:
                        mediaController.mControllerLayout.setVisibility(View.VISIBLE);
                        mediaController.mLoadingLayout.setVisibility(View.VISIBLE);
                        break;
                    case STATE_PLAYBACK_COMPLETED:
                        // Paused at the end, so playback stays still behind the replay layout
                        // while the controls are hidden.
                        player.pause();
                        mediaController.mReplayLayout.setVisibility(View.VISIBLE);
                        mediaController.mControllerLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    private void initPages() {
        // With a limit of 2 and only two pages, both pages stay alive while the user swipes
        // between them.
        contentPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        // Page 0 is the lesson list and page 1 is the handout. LessonPagerAdapter hands out these
        // same two instances and sets their arguments in getItem.
        fragments.add(new BJYTvListFragment());
        fragments.add(new HandOutFragment());
    }

    private void loadInitialData() {
        loadCourseContent(true);
    }

    private void loadCourseContent(boolean shouldUpdate) {
        // Runs only in class mode. Without classInfo, the list is requested and its reply is
        // handled under code 25139. With classInfo already supplied, message 25139 is posted
        // directly to attach the pager. A known kpid also loads that point's details.
        if (isClassMode == 1) {
            if (classInfo == null) {
                requestKnowPointList();
            } else {
                handler.sendEmptyMessage(25139);
            }
            if (knowPointId != null) {
                loadKnowPoint(course.getId(), module, knowPointId);
            }
        }
    }

    /**
     * Requests the point list for the course with the account's session and uid. A loading
     * indicator is shown first, and the reply returns to handleJson under request code 25139.
     */
    public void requestKnowPointList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", course.getId());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        showLoading(false);
        request(App.apiBaseUrl + "/knowPoint/getlist",
                "【章节课】获取章节考点列表", params, 25139, false, true);
    }

    public void loadKnowPoint(String courseId, String module, String knowPointId) {
        loadKnowPoint(courseId, module, knowPointId, true);
    }

    /**
     * The module and kpid are stored first. The study-time task, the position upload and the pager
     * arguments then all use the newly requested point, even before its reply arrives.
     */
    public void loadKnowPoint(String courseId, String module, String knowPointId, boolean withLoading) {
        BJYTvActivity.this.module = module;
        BJYTvActivity.this.knowPointId = knowPointId;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("kpid", knowPointId);
        params.put("courseid", courseId);
        params.put("market", App.channelCode);
        // Requests the "ld" definition from the server. The player itself prefers SD, as set in
        // initPlayer.
        params.put("definition", "ld");
        params.put("module", module);
        params.put("from", "androidapp");
        request(App.apiBaseUrl + "/knowPoint/getdetail",
                "【章节课】获取考点详情", params, 0x308, withLoading, true);
    }

    @Override
    protected void handleJson(JSONObject json, int requestCode) {
        switch (requestCode) {
            case 0x308:
                // When errcode is 40036, only the server's errmsg is shown, and the video and
                // pager are left as they were.
                if (json.optInt("errcode") == 40036) {
                    showToast(json.optString("errmsg"));
                    break;
                }
                // The whole reply is mapped onto HandoutBean. The player id and token come
                // separately from the "parameters" field, which holds JSON as a string and is
                // parsed again here.
                handout = new Gson().fromJson(json.toString(), HandoutBean.class);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json.optString("parameters").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If "parameters" cannot be parsed, jsonObject stays null and video setup is
                // skipped, but the handout fields and pager are still updated below.
                if (jsonObject != null) {
                    videoId = jsonObject.optString("vid");
                    videoToken = jsonObject.optString("token");
                    mediaController.setTitle(handout.getName());
                    mediaController.setVodId(videoId);
                    setupVideo(videoId, videoToken);
                }

                if (handout != null) {
                    // Falls back to an empty string when there is no current course.
                    // getDownloadName then uses the lecture name alone.
                    courseTitle = App.getAppInstance().currentCourse != null
                            ? App.getAppInstance().currentCourse.getTitle()
                            : "";
                    lectureName = handout.getName();
                    mediaController.setVideocover(handout.getCover());

                    // Only the exact string "1" marks the lesson as already evaluated, which stops
                    // the evaluation prompt on back.
                    if ("1".equals(handout.getIsEvaluation())) {
                        isEvaluated = true;
                    }

                    AppPrefs.getInstance().saveFloatButtonChapter(context, lectureName, course.getId(), knowPointId);
                    // One adapter is kept and reused. Setting it again with POSITION_NONE items
                    // rebuilds both pages with the new handout and kpid.
                    if (pagerAdapter == null) {
                        pagerAdapter = new LessonPagerAdapter(getSupportFragmentManager());
                    }
                    contentPager.setAdapter(pagerAdapter);
                    contentPager.setCurrentItem(0);
                    if (fromNationalIntensive) {
                        ((NationalIntensiveFragment) fragments.get(0)).adapter.setPlayingId(knowPointId);
                    }
                } else {
                    showToastById(R.string.unknown_error);
                }
                break;
            case 25139:
                // If Gson returns an object, the pager is attached through the same handler
                // message that the direct path in loadCourseContent posts.
                classInfo = new Gson().fromJson(json.toString(), ClassListBaen.class);
                if (classInfo != null) {
                    handler.sendEmptyMessage(25139);
                } else {
                    showToastById(R.string.unknown_error);
                }
                break;
            default:
                super.handleJson(json, requestCode);
        }
    }

    @Override
    protected void sendErrorMessage(int requestCode, int errcode, String errmsg) {
        // Special handling applies only to this screen's two requests and only to errcode 10003.
        // The dialog either opens SignAnAgreementActivity with the course id and from=false, or
        // finishes this activity. All other errors go to the base handling.
        if (requestCode == 0x308 || requestCode == 25139) {
            if (errcode == 10003) {
                showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "去签署", (which, view) -> {
                    context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                            .putExtra("courseid", course.getId())
                            .putExtra("from", false));
                }, "返 回", (which, view) -> finish(), true);
            } else {
                super.sendErrorMessage(requestCode, errcode, errmsg);
            }
        } else {
            super.sendErrorMessage(requestCode, errcode, errmsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns reporting back on if something disabled it while the screen was away. The null
        // checks cover a call before onCreate has created the reporters.
        if (studyTimeRecorder != null && !studyTimeRecorder.isEnabled()) {
            studyTimeRecorder.setEnabled(true);
        }
        if (playRecordReporter != null && !playRecordReporter.isEnabled()) {
            playRecordReporter.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (studyTimeRecorder != null) {
            // Stops both reporters first, then drops queued handler messages so a pending message
            // 2 or 25139 cannot run after the player is released.
            studyTimeRecorder.stopReporting();
        }
        if (playRecordReporter != null) {
            playRecordReporter.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling has three steps: it first leaves fullscreen, then offers the evaluation
        // dialog once, and only then closes the screen.
        if (player != null && mediaController.isFullscreen()) {
            mediaController.setFullscreen(false);
        } else {
            if (!isEvaluated && canEvaluate) {
                showEvaluateDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void showEvaluateDialog() {
        Dialog alertDialog = new Dialog(BJYTvActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // requestWindowFeature must be called before setContentView at the end of this method,
            // otherwise the Android window rejects it.
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // A full-width, wrap-height window with a transparent, unpadded decor lets the
            // inflated layout define the dialog's look.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        view.findViewById(R.id.sevaluate_leave).setOnClickListener(v -> onLeaveClick(alertDialog, v));
        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(v -> onEvaluateClick(alertDialog, v));
        alertDialog.setContentView(view);
        alertDialog.show();
    }

    final void onLeaveClick(Dialog dialog, View v) {
        // isEvaluated is set before onBackPressed is called again, so that call skips the dialog
        // and falls through to the normal back action.
        isEvaluated = true;
        onBackPressed();
        dialog.dismiss();
    }

    final void onEvaluateClick(Dialog dialog, View v) {
        // Passes the kpid as "videoid". isEvaluated is then set and back is repeated so this
        // screen closes behind the evaluation screen instead of prompting again.
        startActivity(new Intent(context, VideoEvaluationActivity.class)
                .putExtra("module", module)
                .putExtra("videoid", knowPointId));
        isEvaluated = true;
        onBackPressed();
        dialog.dismiss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.jiangyi_ll:
                selectNoteTab();
                // The tab styling changes before the page. The resulting onPageSelected callback
                // applies the same styling again, which has no further effect.
                if (contentPager != null) {
                    contentPager.setCurrentItem(1);
                }
                break;
            case R.id.shiping_ll:
                selectCourseTab();
                if (contentPager != null) {
                    contentPager.setCurrentItem(0);
                }
                break;
            case R.id.dwgobcak_iv:
                finish();
                break;
            default:
        }
    }

    private void setupVideo(String vid, String token) {
        // Skipped if either value is empty. A non-empty vid must be a decimal number, because
        // Long.parseLong throws NumberFormatException otherwise.
        if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(token)) {
            player.setupOnlineVideoWithId(Long.parseLong(vid), token);
        }
    }

    public String getDownloadName() {
        // Joins the two names with no separator. For example, course "A" and lecture "L" give
        // "AL", while an empty course title gives just "L".
        return !TextUtils.isEmpty(courseTitle)
                ? courseTitle + lectureName
                : lectureName;
    }

    private void selectCourseTab() {
        courseTabIndicator.setVisibility(View.VISIBLE);
        courseTabText.setTextColor(getResources().getColor(R.color.theme_bar_title));
        noteTabText.setTextColor(getResources().getColor(R.color.g333333));
        noteTabIndicator.setVisibility(View.GONE);
    }

    private void selectNoteTab() {
        courseTabIndicator.setVisibility(View.GONE);
        noteTabText.setTextColor(getResources().getColor(R.color.theme_bar_title));
        courseTabText.setTextColor(getResources().getColor(R.color.g333333));
        noteTabIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 25139:
                // Handles the list path. It creates the adapter if needed and shows the list page.
                // The detail reply in handleJson repeats these steps.
                if (pagerAdapter == null) {
                    pagerAdapter = new LessonPagerAdapter(getSupportFragmentManager());
                }
                contentPager.setAdapter(pagerAdapter);
                contentPager.setCurrentItem(0);
                if (fromNationalIntensive) {
                    ((NationalIntensiveFragment) fragments.get(0)).adapter.setPlayingId(knowPointId);
                }
                break;
            case 2:
                if (player != null) {
                    // Reads the player position on the handler's thread. An upload happens only
                    // with a known kpid and a positive position, sent after dividing by 1000; for
                    // example, 125000 is sent as "125".
                    playPosition = player.getCurrentPosition();
                    if (!TextUtils.isEmpty(knowPointId) && playPosition > 0L) {
                        playRecordReporter.uploadVideoPosition(knowPointId, String.valueOf(playPosition / 1000), module, courseTitle, course.getId());
                    }
                }
                break;
            default:
                super.onHandlerMessage(msg);
        }
    }

    @Override
    public void onNetworkChanged(boolean isWifiActive) {
    }

    @Override
    public void onScaleChanged(boolean isFullscreen) {
        // In fullscreen, the title bar, status background and bottom tabs are hidden so the video
        // layout can fill the screen. They are shown again on exit.
        if (isFullscreen) {
            titleBar.setVisibility(View.GONE);
            statusBackground.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            statusBackground.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownload(boolean previewEnabled) {
        // Downloads need the vid from the last detail reply. Without it, only a toast is shown.
        if (!TextUtils.isEmpty(videoId)) {
            CacheVideoHelper.cacheVideo(true, (BaseActivity) context, previewEnabled,
                    knowPointId, videoId, videoToken, getDownloadName(), course.getTitle(), "14", title, true, DownloadType.Video);
        } else {
            showToast("视频ID为空，无法下载");
        }
    }

    @Override
    public String[] getShareInfo() {
        // Returns the title, the link and a fixed description, in that order, after prepareShare
        // has run.
        prepareShare();
        return new String[]{shareTitle, shareUrl, "示例题库致力于用人工智能让考试变得更简单，我在这里刷题通过了考试"};
    }

    private void prepareShare() {
    }

    private String formatTime(int seconds) {
        // Splits a count of seconds into hours, minutes and seconds, each padded to two digits.
        // For example, 3725 gives 1 hour, 125 % 3600 / 60 = 2 minutes and 5 seconds, so
        // "01:02:05". Hours above 99 simply print more digits.
        return String.format("%02d", seconds / 3600) + ":"
                + String.format("%02d", seconds % 3600 / 60) + ":"
                + String.format("%02d", seconds % 3600 % 60);
    }

    /**
     * Serves the activity's two fixed fragments rather than creating new ones. Their arguments are
     * refreshed from the current activity fields each time getItem is called.
     */
    class LessonPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;

        public LessonPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed, so resetting the
            // adapter rebuilds both pages with fresh arguments.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle arguments = new Bundle();
            // Page 0 receives the class list, course, kpid and module. Page 1 receives the handout
            // name and notes url only when the handout has both; otherwise it gets an empty
            // Bundle.
            if (position == 0) {
                arguments.putSerializable("ClassListBaen", classInfo);
                arguments.putSerializable("course", course);
                arguments.putString("kpid", knowPointId);
                arguments.putString("module", module);
                arguments.putBoolean("isUpDataSet", true);
                arguments.putInt("tag", 1);
            } else if (handout != null && handout.getName() != null && handout.getLecturenotes() != null) {
                arguments.putInt("isClass", isClassMode);
                arguments.putInt("tag", 1);
                arguments.putString("kpid", knowPointId);
                arguments.putString("title", handout.getName());
                arguments.putString("kejianurl", handout.getLecturenotes());
            }
            fragments.get(position).setArguments(arguments);
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Equals the size of the fragment list built in initPages, so it is 2.
            return fragments.size();
        }
    }
}
