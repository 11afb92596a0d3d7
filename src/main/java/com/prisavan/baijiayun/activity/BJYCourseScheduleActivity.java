/*
 * Plays one course video with the baijiayun player above a two-page pager that holds a handout
 * page and a catalog page. onCreate reads the intent extras, binds the views, builds the player,
 * starts two periodic reporters and then sends one of two network requests. handleJson answers
 * request 775 or 776 by filling motionVideoData and rebuilding the pager pages from it; only the
 * 776 answer also starts online playback from its vid and token. The fields kpid, model, vid,
 * playToken, courseName and title are shared by the requests, the reporters, the download and the
 * pager adapter. The back key first leaves fullscreen, then may show the evaluation dialog, and
 * only then closes the screen.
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.download.constant.DownloadType;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.VideoEvaluationActivity;
import com.prisavan.baijiayun.fragment.BJYClassScheduleCardFragment;
import com.prisavan.baijiayun.view.BJYVideoMediaController;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.fragments.HandOutFragment;
import com.google.gson.Gson;

import baijiayun.CacheVideoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CameraToggle;
import app.util.LoginChecker;
import app.util.NetworkUtil;
import app.util.PlaybackReporter;

/**
 * Besides handling clicks, the activity is the controller's listener for network, download, scale
 * and share callbacks, so BJYVideoMediaController calls back into the methods near the end of the
 * class.
 */
public class BJYCourseScheduleActivity extends BaseActivity implements View.OnClickListener, BJYVideoMediaController.NetworkChangeListener, BJYVideoMediaController.OnDownloadListener, BJYVideoMediaController.ScaleChangeListener, BJYVideoMediaController.ShareInfoProvider {

    private ViewPager viewPager;
    private CourseSchedulePagerAdapter pagerAdapter;
    /**
     * Holds exactly two instances at a time, handout at index 0 and catalog at index 1; the
     * adapter hands these same objects out, and refreshFragments replaces both.
     */
    private List<Fragment> fragments;
    /**
     * 科目id
     */
    private String courseId;
    private BJYPlayerView playerView;
    private IBJYVideoPlayer player;
    private BJYVideoMediaController videoController;
    private String vid;
    private String playToken;
    private String model;
    /**
     * 学习记录
     */
    private CameraToggle studyRecorder;
    private PlaybackReporter progressUploader;
    private CommodityData commodityData;
    private MotionVideoData motionVideoData = null;
    private String courseName;
    private String title;
    private String shareTitle;
    private String shareLink;

    private View statusBackground;
    private View bottomLayout;
    private RelativeLayout handoutLayout;
    private RelativeLayout catalogLayout;
    private TextView handoutText;
    private TextView catalogText;
    private View handoutIndicator;
    private View catalogIndicator;
    private View statusBar;
    /**
     * Set from the intent and overwritten by both request methods; it is sent as the kpid or vid
     * request parameter, passed to both reporters and to the download, and put into both page
     * bundles.
     */
    public String kpid;
    public int isClass;
    private View fragmentVideoLayout;
    /**
     * Only when true does handleJson rebuild the pages of an adapter that already exists; nothing
     * in this class sets it, so it starts false.
     */
    public boolean isVisible = false;
    /**
     * Becomes true when a response reports isEvaluation "1" or when either evaluation dialog
     * button is pressed; once true, the back key no longer shows the dialog.
     */
    private boolean evaluated = false;
    private boolean needsEvaluation = false;
    /**
     * Last position read from the player on a progress tick, or -1 before the first tick.
     */
    private long playPosition = -1;
    /**
     * True until the first STATE_PREPARED event, so only that first prepare can take the
     * pause-on-load branch.
     */
    private boolean autoPlayPending = true;

    // 播放进度上报
    private TimerTask progressTimerTask = new TimerTask() {
        // The task never touches the player itself; it posts handler message 2 so that
        // onHandlerMessage does the position read and the upload.
        @Override
        public void run() {
            handler.obtainMessage(2).sendToTarget();
        }
    };

    /**
     * 学习记录
     */
    private TimerTask studyTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Skips the report while the player is missing or kpid is null or empty; otherwise
            // each run reports kpid with the current model.
            if (player != null && !TextUtils.isEmpty(kpid)) {
                studyRecorder.reportWatchVod(kpid, model);
            }
        }
    };

    @Override
    public void setupStatusBar() {
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(BJYCourseScheduleActivity.this);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Message 2 is the only code handled here; every other code goes to the base class.
        switch (msg.what) {
            case 2:
                if (player != null) {
                    // The value is divided by 1000 with integer division before upload, so a
                    // position of 125400 is sent as "125". Nothing is sent while kpid is empty or
                    // the position is still 0.
                    playPosition = player.getCurrentPosition();
                    if (!TextUtils.isEmpty(kpid) && playPosition > 0) {
                        progressUploader.uploadVideoPosition(kpid, String.valueOf(playPosition / 1000), model, courseName, courseId);
                    }
                }
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    @Override
    protected void handleJson(JSONObject json, int requestCode) {
        JSONObject parameters;
        String lecturenotes;
        switch (requestCode) {
            // 动态视频
            case 775:
                // Dynamic video response: the whole JSON maps onto MotionVideoData, the cover and
                // title are taken from it, and no playback is set up in this branch.
                motionVideoData = new Gson().fromJson(json.toString(), MotionVideoData.class);
                if (motionVideoData != null) {
                    // For dynamic videos, as in the chapter branch below, isEvaluation "1" counts
                    // as already evaluated.
                    if ("1".equals(motionVideoData.getIsEvaluation())) {
                        evaluated = true;
                    }
                    if (commodityData != null) {
                        courseName = commodityData.getCoursename();
                    }
                    title = motionVideoData.getTitle();
                    videoController.setVideocover(motionVideoData.getCover());
                    // The first response creates the adapter, and attaching it makes the pager ask
                    // getItem for pages built from the motionVideoData just parsed.
                    if (pagerAdapter == null) {
                        pagerAdapter = new CourseSchedulePagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                    }
                    if (isVisible && pagerAdapter != null) {
                        pagerAdapter.refreshFragments();
                    }
                } else {
                    showToastById(R.string.unknown_error);
                }
                break;
                // 章节课
            case 776:
                // Chapter response: same mapping as 775, plus a nested "parameters" object that
                // carries the playback id and token.
                motionVideoData = new Gson().fromJson(json.toString(), MotionVideoData.class);
                parameters = null;
                try {
                    // "parameters" is itself parsed as a JSON string. If parsing fails, the
                    // exception is printed and parameters stays null, so the data and pages below
                    // are still updated but no video is set up.
                    parameters = new JSONObject(json.optString("parameters").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (motionVideoData != null) {
                    lecturenotes = json.optString("lecturenotes");
                    String name = json.optString("name");
                    if ("1".equals(motionVideoData.getIsEvaluation())) {
                        evaluated = true;
                    }
                    if (commodityData != null) {
                        courseName = commodityData.getCoursename();
                    }
                    // The top-level lecturenotes and name values overwrite the mapped fields
                    // before refreshFragments, because the handout page receives motionVideoData
                    // through its bundle.
                    motionVideoData.setKejianurl(lecturenotes);
                    motionVideoData.setTitle(name);
                    title = motionVideoData.getTitle();
                    videoController.setVideocover(motionVideoData.getCover());
                    if (pagerAdapter == null) {
                        pagerAdapter = new CourseSchedulePagerAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pagerAdapter);
                    }
                    if (isVisible && pagerAdapter != null) {
                        pagerAdapter.refreshFragments();
                    }
                    // 播放视频
                    if (parameters != null) {
                        // Missing keys give empty strings from optString, and setupVideo then does
                        // nothing.
                        vid = parameters.optString("vid");
                        playToken = parameters.optString("token");
                        videoController.setTitle(motionVideoData.getTitle());
                        videoController.setVodId(vid);
                        setupVideo(vid, playToken);
                    }
                } else {
                    showToastById(R.string.unknown_error);
                }
                break;
            default:
                super.handleJson(json, requestCode);
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int httpCode, int errorCode, String error) {
        // The first argument is matched against the request codes 775 and 776; only error code
        // 10003 from those requests opens the agreement dialog, and everything else goes to the
        // base class.
        switch (httpCode) {
            case 775:// 动态视频
            case 776:
                if (errorCode == 10003) {// 未签约
                    showDialogWithCancelable(null
                            , "您还未签署相关协议，\n请签署后再来学习。"
                            , "去签署"
                            , (index, view) -> {
                                // Opens the agreement screen with the course id and from=false.
                                // Both dialog buttons finish this activity, so the user never
                                // stays on a video they cannot play.
                                context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false));
                                finish();
                            }
                            , "返 回"
                            , (index, view) -> finish(), false);
                } else {
                    super.sendErrorMessage(httpCode, errorCode, error);
                }
                break;
            default:
                super.sendErrorMessage(httpCode, errorCode, error);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views and player must exist before initialize sends the request,
        // because handleJson writes to videoController and viewPager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bjy_chapters_and_lessons);
        Intent intent = getIntent();
        commodityData = (CommodityData) intent.getSerializableExtra("commodityData");
        kpid = intent.getStringExtra("kpid");
        // 0 是动态视频\1是章节课
        isClass = intent.getIntExtra("isClass", 0);
        model = intent.getStringExtra("model");
        courseId = intent.getStringExtra("courseid");
        bindViews();
        initPlayer();
        studyRecorder = new CameraToggle(context);
        // The study task only reports once the player exists and kpid is set; the progress
        // uploader gets the app's current course before its task is scheduled.
        studyRecorder.startReporting(studyTimerTask);
        progressUploader = new PlaybackReporter(context);
        progressUploader.setCourse(App.getAppInstance().currentCourse);
        progressUploader.schedule(progressTimerTask);
        initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {
        // Always allows a cached response on first load.
        requestPlayInfo(true);
    }

    private void requestPlayInfo(boolean loadFromCache) {
        // isClass:1是章节课
        if (isClass == 1) {// 章节课(章节课的详情是通过 type=14 来请求出来的)
            // isClass 1, or a model of "14" even when isClass is 0, both lead to the chapter
            // request (code 776). Any other case requests a dynamic video (code 775).
            requestChapterDetail(courseId, model, kpid, loadFromCache);
        } else if ("14".equals(model)) {
            // 章节课(章节课的详情是通过 type=14 来请求出来的)
            requestChapterDetail(courseId, model, kpid, loadFromCache);
        } else {// 动态视频
            requestVideoCode(courseId, model, kpid, loadFromCache);
        }
    }

    private void bindViews() {
        statusBackground = findViewById(R.id.statu_background);
        bottomLayout = findViewById(R.id.act_video_bottom_layout);
        viewPager = findViewById(R.id.id_view_pager);
        // A limit of 2 covers both pages, so neither page is torn down while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        fragments.add(new HandOutFragment());
        fragments.add(new BJYClassScheduleCardFragment());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tab styling follows the selected page, so both swipes and the tab clicks in
                // onClick end up in switchTab.
                if (position == 0) {
                    switchTab(true);
                } else {
                    switchTab(false);
                }
            }
        });
        handoutLayout = findViewById(R.id.handout_rl);
        statusBar = findViewById(R.id.exo_status_bar);
        handoutLayout.setOnClickListener(this);
        catalogLayout = findViewById(R.id.catalog_rl);
        catalogLayout.setOnClickListener(this);
        handoutText = findViewById(R.id.handout_tv);
        catalogText = findViewById(R.id.catalog_tv);
        handoutIndicator = findViewById(R.id.handout_v);
        catalogIndicator = findViewById(R.id.catalog_v);
    }

    private void initPlayer() {
        fragmentVideoLayout = findViewById(R.id.fragment_video_layout);
        playerView = findViewById(R.id.activity_new_video_fl);
        videoController = findViewById(R.id.fragment_video_alivc_controller);
        playerView.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        playerView.setBackgroundResource(R.mipmap.defualt_video_cover_image);
        // 创建IBJYVideoPlayer
        player = new VideoPlayerFactory.Builder().setSupportLooping(false).setSupportBackgroundAudio(false).setSupportBreakPointPlay(true, context).setPreferredDefinitions(new ArrayList<VideoDefinition>() {{
            // SD is the only preferred definition. Looping and background audio are off,
            // breakpoint play is on, and the player follows this activity's lifecycle.
            add(VideoDefinition.SD);
        }}).setLifecycle(getLifecycle()).build();
        // The controller gets this activity as its listener and the player only after the view
        // binding, then the status and time listeners are added to the same player.
        player.bindPlayerView(playerView);
        playerView.setRenderType(0);
        // 绑定播放器到控制器
        videoController.setOnScaleChangeListener(this);
        videoController.setShareListener(this);
        videoController.setNetWorkChangeListener(this);
        videoController.setOnDownloadListener(this);
        videoController.setParentLayout(fragmentVideoLayout);
        videoController.setPlayer(player);
        bindPlayerListeners();
        // 关闭循环播放
        player.supportLooping(false);
    }

    private void setupVideo(String vid, String playToken) {
        // Both values must be non-empty, and vid must be a decimal number for Long.parseLong;
        // otherwise it throws NumberFormatException.
        if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(playToken)) {
            player.setupOnlineVideoWithId(Long.parseLong(vid), playToken);
        }
    }

    private void bindPlayerListeners() {
        player.addOnPlayingTimeChangeListener((position, duration) -> {
            // 更新currentTime
            videoController.currentPosition = position * 1000;
            videoController.duration = duration * 1000;
            videoController.seekBar.setMax(duration);
            videoController.seekBar.setProgress(position);
            videoController.currentTimeText.setText(formatTime(position));
            videoController.totalTimeText.setText(formatTime(duration));
        });
        player.addOnPlayerStatusChangeListener(newStatus -> {
            switch (newStatus) {
                case STATE_PAUSED:
                    videoController.playPauseButton.setImageResource(R.mipmap.zhanshi_icon_play);
                    break;
                case STATE_STARTED:
                    videoController.mLoadingLayout.setVisibility(View.GONE);
                    videoController.playPauseButton.setImageResource(R.drawable.zhanshi_icon_pause);
                    break;
                case STATE_INITIALIZED:// 初始化
                    videoController.mControllerLayout.setVisibility(View.VISIBLE);
                    videoController.mLoadingLayout.setVisibility(View.VISIBLE);
                    break;
                case STATE_PREPARED:// 加载完成，准备就绪
                    // On the first prepare, if the controller is still in its loading state,
                    // playback is paused and the controller's play state is set to 1, so the video
                    // waits for the user instead of starting by itself. Later prepares only hide
                    // the cover and first-play views.
                    if (autoPlayPending && videoController.mIsLoading) {
                        player.pause();
                        videoController.mPlayState = 1;
                        videoController.mCoverImage.setVisibility(View.GONE);
                        videoController.refreshPlayState();
                        videoController.mLoadingLayout.setVisibility(View.GONE);
                    } else {
                        videoController.mCoverImage.setVisibility(View.GONE);
                        videoController.mFirstPlayView.setVisibility(View.GONE);
                    }
                    autoPlayPending = false;
                    break;
                case STATE_PLAYBACK_COMPLETED:
                    // Looping is off, so completion pauses the player and swaps the controls for
                    // the replay layout.
                    player.pause();
                    videoController.mReplayLayout.setVisibility(View.VISIBLE);
                    videoController.mControllerLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        });
    }

    private void switchTab(boolean isHandout) {
        // The selected tab gets the theme title colour and a visible indicator, and the other tab
        // gets the grey colour and a hidden indicator.
        if (isHandout) {
            handoutText.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            handoutIndicator.setVisibility(View.VISIBLE);
            catalogText.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            catalogIndicator.setVisibility(View.GONE);
        } else {
            handoutText.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            handoutIndicator.setVisibility(View.GONE);
            catalogText.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            catalogIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.handout_rl:// 讲义
                // Only moves the pager; the page change listener then restyles the tabs.
                viewPager.setCurrentItem(0);
                break;
            case R.id.catalog_rl:// 目录
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * Builds page arguments lazily: each getItem call rebuilds the bundle for that index, so the
     * values of kpid, isClass, motionVideoData and commodityData at that moment are what the page
     * receives.
     */
    class CourseSchedulePagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;

        public CourseSchedulePagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            // Page 0 (handout) receives motionVideoData. Page 1 (catalog) receives commodityData
            // and the flag "yes" = true. Both pages receive isClass, tag 1 and kpid.
            if (0 == position) {
                bundle.putInt("isClass", isClass);
                bundle.putInt("tag", 1);
                bundle.putString("kpid", kpid);
                bundle.putSerializable("motionVideoData", motionVideoData);
            } else {
                bundle.putInt("isClass", isClass);
                bundle.putInt("tag", 1);
                bundle.putString("kpid", kpid);
                bundle.putBoolean("yes", true);
                bundle.putSerializable("commodityData", commodityData);
                bundle.putInt("tag", 1);
            }
            fragments.get(position).setArguments(bundle);
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Removes every fragment the activity's fragment manager holds, commits even after state
         * is saved, then refills the list with two new instances and notifies the pager.
         */
        private void refreshFragments() {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            FragmentTransaction localFragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment f : fragmentList) {
                localFragmentTransaction.remove(f);
            }
            localFragmentTransaction.commitAllowingStateLoss();
            fragments.clear();
            fragments.add(new HandOutFragment());
            fragments.add(new BJYClassScheduleCardFragment());
            pagerAdapter.notifyDataSetChanged();
        }

        /**
         * Returning POSITION_NONE for every object makes notifyDataSetChanged drop all pages and
         * call getItem again, which is how the fresh instances and new bundles reach the screen.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            // Fragment刷新
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * 请求章节接口
     */
    public void requestChapterDetail(String nid, String module, String id) {
        // Same request, with a cached response allowed.
        requestChapterDetail(nid, module, id, true);
    }

    public void requestChapterDetail(String nid, String module, String id, boolean loadFromCache) {
        // Stores model and kpid so the reporters, the upload and the evaluation screen use this
        // chapter's values. type is always "14" and the definition is always "ld", whatever module
        // is passed.
        this.model = module;
        this.kpid = id;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", App.getAccount(context).getUid());
        requestParams.put("sessionid", App.getAccount(context).getSessionid());
        requestParams.put("courseid", nid);
        requestParams.put("module", module);
        requestParams.put("type", "14"); //（章节课都是type=14）
        requestParams.put("kpid", id);
        requestParams.put("definition", "ld");
        String chapterDetailUrl = App.apiBaseUrl + "/knowPoint/getdetail";
        // The response comes back through handleJson, or through sendErrorMessage, with request
        // code 776.
        request(chapterDetailUrl, "【章节课】获取考点详情", requestParams, 776, loadFromCache, true);
    }

    /**
     * 请求动态视频
     */
    public void requestVideoCode(String nid, String module, String id) {
        // Same request, with a cached response allowed.
        requestVideoCode(nid, module, id, true);
    }

    public void requestVideoCode(String nid, String module, String id, boolean loadFromCache) {
        // Unlike the chapter request, this one updates kpid but not model. The id is sent as
        // "vid", the module as "type", along with the device IP and the channel code.
        this.kpid = id;
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("uid", App.getAccount(context).getUid());
        requestParams.put("sessionid", App.getAccount(context).getSessionid());
        requestParams.put("courseid", nid);
        requestParams.put("type", module);
        requestParams.put("vid", id);
        requestParams.put("ip", NetworkUtil.getIpAddress());
        requestParams.put("definition", "ld");
        requestParams.put("market", App.channelCode);// 渠道
        String getvideocodeUrl = App.apiBaseUrl + "/video/getvideocode";
        request(getvideocodeUrl, "【动态视频】获取视频地址", requestParams, 775, loadFromCache, true);
    }

    public String getDownloadName() {
        // Joins the two values with no separator, so course "A" with title "B" gives "AB". With no
        // course name it returns title, which is null until a response has set it.
        if (!TextUtils.isEmpty(courseName)) {
            return courseName + title;
        } else {
            return title;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each reporter is switched back on only when isEnabled reports false.
        if (studyRecorder != null && !studyRecorder.isEnabled()) {
            studyRecorder.setEnabled(true);//  打开学习记录
        }
        if (progressUploader != null && !progressUploader.isEnabled()) {
            progressUploader.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // The reporters are stopped and queued handler messages are removed before the player is
        // released, so a pending message 2 does not read the position of a released player.
        super.onDestroy();
        if (studyRecorder != null) {
            studyRecorder.stopReporting();
        }
        if (progressUploader != null) {
            progressUploader.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            // 释放资源
            player.release();
        }
    }

    @Override
    public void onNetworkChanged(boolean connected) {

    }

    @Override
    public void onBackPressed() {
        // In fullscreen the back key only leaves fullscreen. Outside fullscreen it shows the
        // evaluation dialog when needsEvaluation is set and nothing is evaluated yet; otherwise it
        // performs the normal back action.
        if (player != null && videoController.isFullscreen()) {//  说明为横屏
            videoController.setFullscreen(false);//  正常显示
        } else {//竖屏的情况
            if (!evaluated && needsEvaluation) {// 弹出评价的界面。
                showEvaluateDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    private void showEvaluateDialog() {
        //创建dialog
        final Dialog dialog = new Dialog(this);
        // requestWindowFeature is called before setContentView, as Android requires. A transparent
        // decor view with zero padding and a full-width layout lets the inflated view set the
        // dialog's look.
        View view = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);// 添加这一个设置顶层布局透明处理
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        //确定取消事件
        view.findViewById(R.id.sevaluate_leave).setOnClickListener(v -> onEvaluateLeave(dialog, v));
        // Both buttons go through handlers that set evaluated first.
        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(v -> onEvaluateSubmit(dialog, v));
        dialog.setContentView(view);
        dialog.show();
    }

    final void onEvaluateLeave(Dialog dialog, View v) {
        // Setting evaluated before calling onBackPressed makes that call skip the dialog and reach
        // the normal back action.
        evaluated = true;
        onBackPressed();
        dialog.dismiss();
    }

    final void onEvaluateSubmit(Dialog dialog, View v) {
        // Starts the evaluation screen with the current model and kpid (as "videoid"), then takes
        // the same back path as leaving.
        evaluated = true;
        Intent intent = new Intent(this, VideoEvaluationActivity.class);
        intent.putExtra("module", model);
        intent.putExtra("videoid", kpid);
        startActivity(intent);
        onBackPressed();
        dialog.dismiss();
    }

    @Override
    public void onScaleChanged(boolean isFullscreen) {
        // Fullscreen hides the status bar background and the bottom area with the tabs and pager,
        // and leaving fullscreen shows them again.
        if (isFullscreen) {//  全屏时隐藏状态栏背景和底部布局
            statusBackground.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {//  非全屏时显示状态栏背景和底部布局
            statusBackground.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDownload(boolean isFullscreen) {
        // A download needs a non-empty vid, which only a 776 response sets. It passes kpid, vid,
        // playToken and getDownloadName together with the commodity title, "14" and
        // DownloadType.Video.
        if (!TextUtils.isEmpty(vid)) {
            CacheVideoHelper.cacheVideo(true, (BaseActivity) context, isFullscreen, kpid, vid, playToken, getDownloadName(), commodityData.getTitle(), "14", commodityData.getTitle(), true, DownloadType.Video);
        } else {
            showToast("视频ID为空，无法下载");
        }
    }

    @Override
    public String[] getShareInfo() {
        // Returns a three-item array: shareTitle and shareLink as they are at call time, then a
        // fixed sentence.
        ensureShareInfo();
        return new String[]{
                shareTitle,
                shareLink,
                "智学平台致力于用人工智能让考试变得更简单，我在这里刷题通过了考试"
        };
    }

    private String formatTime(int time) {
        // Splits seconds into hours, minutes and seconds, each padded to two digits; for example
        // 3725 gives 01:02:05. Values of 100 hours or more give a wider hour field.
        return String.format("%02d", time / 3600) + ":" + String.format
                ("%02d", ((time % 3600)) / 60) + ":" + String.format("%02d", time % 60);
    }

    private void ensureShareInfo() {
    }
}
