/*
 * Plays one course video or knowledge-point video in an ExoVideoView and shows a two-page pager
 * beneath it, with a handout page and a catalog page. onCreate reads the course, module and id
 * from the intent, then sets up the views and player and starts two periodic tasks before
 * requesting the video details. The response handler for request code 775 or 776 sets the cover
 * and starts playback at the server's last position, then builds the pager or rebuilds it. While
 * the player reports PLAYING, one task reports watch time and the other posts message 2, which
 * uploads the current position in seconds. A back press first leaves fullscreen; after that it may
 * offer an evaluation dialog, once the video has played and no evaluation is recorded.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.exoplayer.BaseVideoActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.OrientationDetector;
import com.prisavan.exoplayer.FullScreenHelper;
import com.prisavan.fragments.ClassScheduleCardFragment;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

import app.download.VideoCacheHelper;
import app.util.CameraToggle;
import app.util.LoginChecker;
import app.util.NetworkUtil;
import app.util.PlaybackReporter;

public class PlayCourseScheduleActivityNew extends BaseVideoActivity implements View.OnClickListener, ExoVideoView.PlayerCallback {
    private List<Fragment> fragments;
    private CameraToggle studyTimer;
    private String courseId;
    private PlaybackReporter progressReporter;
    private CommodityData commodityData;
    /**
     * Read from the "isClass" extra, defaulting to 0. A value of 1 sends loading to the
     * knowledge-point endpoint, and both pager fragments receive this value in their arguments.
     */
    public int isClassMode;
    private RelativeLayout handoutLayout;//讲义
    private RelativeLayout catalogLayout;//目录
    private TextView handoutText;//讲义文字
    private TextView catalogText;//目录文字
    private View handoutIndicator;//讲义指示
    private View catalogIndicator;//目录指示
    private View statusBar;
    private ViewPager viewPager;
    public ExoVideoView videoPlayer;
    private PlayCourseScheduleActivityNew.PageAdapter pageAdapter;
    /**
     * Becomes true when the server flag is "1" or after either dialog button is handled. Together
     * with hasPlayed, it decides whether a back press shows the evaluation dialog.
     */
    private boolean evaluated = false;
    private boolean hasPlayed = false;
    /**
     * Updated on every player state change. Both timer tasks check it, so nothing is reported
     * unless the player is in the PLAYING state.
     */
    public boolean isPlaying = false;                   //是否播放中
    private String model;                               //所获取列表对应的模块
    public String knowPointId;                          //考点id或视频id
    /**
     * Starts at -1, so the upload condition (position > 0) fails until a real position has been
     * read.
     */
    private long playPosition = -1;                     //当前播放位置（毫秒）
    private MotionVideoData videoData = null;           //视频详情数据
    private String courseName;                          //课程名
    private String videoTitle;                          //视频标题
    /**
     * A new video response rebuilds the pager fragments only while this flag is true.
     */
    public boolean isResumed = false;
    // 定时发送上传播放进度的消息
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the timer's thread. It only posts message 2, so reading the player position
            // and uploading it happen in onHandlerMessage.
            handler.obtainMessage(2).sendToTarget();
        }
    };
    // 播放中定时记录学习情况
    private TimerTask studyTask = new TimerTask() {
        @Override
        public void run() {
            // Skipped when no id is set or when the player is not in the PLAYING state.
            if (!TextUtils.isEmpty(knowPointId) && isPlaying) {
                studyTimer.reportWatchVod(knowPointId, model);
            }
        }
    };

    @Override
    protected void onHandlerMessage(Message msg) {
        // Only message 2 is handled here; every other message goes to the base activity.
        if (msg.what != 2) {
            super.onHandlerMessage(msg);
        } else {
            //上传当前视频播放进度
            playPosition = videoPlayer.getCurrentPosition();
            // The position is converted to whole seconds by integer division. For example, 65,432
            // ms uploads "65". A position of 0, or one read while the player is not PLAYING, sends
            // nothing.
            if (!TextUtils.isEmpty(knowPointId) && playPosition > 0L && isPlaying) {
                progressReporter.uploadVideoPosition(knowPointId, String.valueOf(playPosition / 1000L), model, courseName, courseId);
            }
        }
    }

    @Override
    protected void handleJson(JSONObject response, int requestCode) {
        switch (requestCode) {
            case 775:
                // Code 775 is the response to the getvideocode request from loadVideoCode. Gson
                // maps the whole JSON object onto the bean.
                videoData = new Gson().fromJson(response.toString(), MotionVideoData.class);
                if (videoData != null) {
                    // The two response paths read the evaluation flag in the same way. Here, as in
                    // case 776, evaluated is set only when the flag is "1". Both decide whether
                    // the back press shows the evaluation dialog.
                    if ("1".equals(videoData.getIsEvaluation())) {
                        evaluated = true;
                    }
                    if (commodityData != null) {
                        courseName = commodityData.getCoursename();
                    }
                    // The title is kept for getFullTitle. The server's lastposition is in seconds
                    // and is multiplied by 1000 for the start offset; for example, 90 resumes at
                    // 90,000 ms.
                    videoTitle = videoData.getTitle();
                    // 设置视频信息并开始播放
                    videoPlayer.setCoverUrl(videoData.getCover()).
                            playUrlWithPosition(videoData.getVideocode(), videoData.getTitle(), videoData.getLastposition() * 1000L);
                    // 加载视频资料及详情
                    if (pageAdapter == null) {
                        // The adapter is created on the first response only. Later responses, such
                        // as those after a definition change, reuse it.
                        pageAdapter = new PageAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pageAdapter);
                    }
                    if (isResumed && pageAdapter != null) {
                        // Recreates both pages, so getItem hands them arguments built from the new
                        // videoData and kpid.
                        pageAdapter.refreshFragments();
                    }
                } else {
                    showToastById(R.string.unknown_error);
                }
                break;
            case 776:
                videoData = new Gson().fromJson(response.toString(), MotionVideoData.class);
                if (videoData != null) {
                    // Code 776 is the response to knowPoint/getdetail. The handout URL and the
                    // title come from the top-level "lecturenotes" and "name" fields and overwrite
                    // what Gson mapped. optString yields an empty string when a field is absent.
                    String kejianUrl = response.optString("lecturenotes");
                    String name = response.optString("name");
                    if ("1".equals(videoData.getIsEvaluation())) {
                        evaluated = true;
                    }
                    if (commodityData != null) {
                        courseName = commodityData.getCoursename();
                    }
                    videoData.setKejianurl(kejianUrl);
                    videoData.setTitle(name);
                    videoTitle = videoData.getTitle();
                    videoPlayer.setCoverUrl(videoData.getCover()).
                            playUrlWithPosition(videoData.getVideocode(), videoData.getTitle(), videoData.getLastposition() * 1000L);
                    if (pageAdapter == null) {
                        pageAdapter = new PageAdapter(getSupportFragmentManager());
                        viewPager.setAdapter(pageAdapter);
                    }
                    if (isResumed && pageAdapter != null) {
                        pageAdapter.refreshFragments();
                    }
                } else {
                    showToastById(R.string.unknown_error);
                }
                break;
            default:
                super.handleJson(response, requestCode);
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int requestCode, int errorCode, String reason) {
        switch (requestCode) {
            case 775:
            case 776:
                // 该课程未签署相关协议
                if (errorCode == 10003) {
                    showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "去签署", (dialog, which) -> {
                        context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false));
                        finish();
                    }, "返 回", (dialog, which) -> finish(), false);
                } else {
                    super.sendErrorMessage(requestCode, errorCode, reason);
                }
                break;
            default:
                super.sendErrorMessage(requestCode, errorCode, reason);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_play_chapters_and_lessons);
        Intent intent = getIntent();
        commodityData = (CommodityData) intent.getSerializableExtra("commodityData");
        knowPointId = intent.getStringExtra("kpid");
        isClassMode = intent.getIntExtra("isClass", 0);
        model = intent.getStringExtra("model");
        courseId=intent.getStringExtra("courseid");
        // Views and the player must exist before any request, because both loaders read
        // videoPlayer.getDefinition(). The two reporters are created before their tasks are handed
        // over, since those tasks call them.
        initViews();
        initPlayer();
        studyTimer = new CameraToggle(context);
        studyTimer.startReporting(studyTask);
        progressReporter = new PlaybackReporter(context);
        progressReporter.setCourse(App.getAppInstance().currentCourse);
        // progressTask only posts message 2; the actual upload goes through progressReporter
        // inside onHandlerMessage.
        progressReporter.schedule(progressTask);
        // 加载视频
        loadVideo();
    }

    /**
     * 加载并播放视频
     */
    private void loadVideo() {
        requestVideoData(true);
    }

    /**
     * 请求视频信息
     */
    private void requestVideoData(boolean loading) {
        // isClass 1, or module "14", loads knowledge-point details (code 776); anything else loads
        // a video code (code 775). For example, isClass 0 with module "3" calls loadVideoCode.
        if(isClassMode==1) {
            loadKnowPoint(courseId, model, knowPointId, loading);
        }else if ("14".equals(model)) {
            loadKnowPoint(courseId, model, knowPointId, loading);
        } else {
            loadVideoCode(courseId, model, knowPointId, loading);
        }
    }

    /**
     * 处理视频播放页面元素交互
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.id_view_pager);
        // A limit of 2 keeps both pages alive while the other page is shown.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<Fragment>();
        fragments.add(new HandOutFragment());
        fragments.add(new ClassScheduleCardFragment());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 is the handout and page 1 the catalog. This keeps the header highlight in
                // step when the user swipes.
                if (position == 0) {
                    switchTab(true);
                } else {
                    switchTab(false);
                }
            }
        });
        /*
         * 讲义*/
        handoutLayout = (RelativeLayout) findViewById(R.id.handout_rl);
        statusBar=findViewById(R.id.exo_status_bar);
        handoutLayout.setOnClickListener(this);
        /*
         * 目录*/
        catalogLayout = (RelativeLayout) findViewById(R.id.catalog_rl);
        catalogLayout.setOnClickListener(this);
        /*
         * 列表头部文本和指示*/
        handoutText = (TextView) findViewById(R.id.handout_tv);
        catalogText = (TextView) findViewById(R.id.catalog_tv);
        handoutIndicator = findViewById(R.id.handout_v);
        catalogIndicator = findViewById(R.id.catalog_v);
    }

    /**
     * Registers this activity for player callbacks, which drive isPlaying, orientation handling,
     * downloads and definition changes.
     */
    public void initPlayer() {
        videoPlayer = (ExoVideoView) findViewById(R.id.exo_video_player);
        videoPlayer.setPlayerCallback(this);
    }

    @Override
    public void setupStatusBar() {
        // The content is laid out under a transparent status bar.
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
    }

    @Override
    public void onDownloadRequested(boolean multi) {
        // The cache entry uses the player's current download URL and the course name joined with
        // the video title.
        VideoCacheHelper.cacheVideoEncoded(this, multi, videoPlayer.getDownloadUrl(), getFullTitle(), knowPointId, model, "选课", true);
    }

    @Override
    public void onDefinitionChanged(int position) {
        // Re-requests the details without a loading indicator. The request carries the player's
        // current definition, and the response restarts playback from the server's lastposition.
        requestVideoData(false);
        CustomToast toast = CustomToast.makeText(context, "正在为您切换" + videoPlayer.getDefinitionName(true), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void onPlayerStateChanged(ExoVideoView.PlayerState state) {
        // Any state other than PLAYING clears isPlaying. hasPlayed latches to true the first time
        // PLAYING is seen and is never reset.
        isPlaying = state == ExoVideoView.PlayerState.PLAYING;
        if (!hasPlayed && isPlaying) {
            hasPlayed = true;
        }
    }

    @Override
    public void onOrientationChanged(OrientationDetector.Orientation orientation) {
        // 横屏时隐藏状态栏
        if (orientation == OrientationDetector.Orientation.LANDSCAPE) {
            // In landscape the status-bar placeholder view is removed from layout; portrait shows
            // it again.
            statusBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(statusBar, View.GONE);
        } else {
            statusBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(statusBar, View.VISIBLE);
        }
    }

    /**
     * 切换讲义目录
     *
     * @param isHandout 是否为讲义
     */
    private void switchTab(boolean isHandout) {
        // The selected tab gets the theme_bar_title color and a visible indicator. The other tab
        // gets g333333 and its indicator hidden.
        if (isHandout) {
            handoutText.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            handoutIndicator.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(handoutIndicator, View.VISIBLE);
            catalogText.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            catalogIndicator.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(catalogIndicator, View.GONE);
        } else {
            handoutText.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            handoutIndicator.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(handoutIndicator, View.GONE);
            catalogText.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            catalogIndicator.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(catalogIndicator, View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.handout_rl:
                // Changing the page fires onPageSelected, which calls switchTab, so taps and
                // swipes update the header in the same way.
                viewPager.setCurrentItem(0);
                break;
            case R.id.catalog_rl:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Loads the knowledge point details
     *
     * @param courseId     - the course the knowledge point belongs to
     * @param model        - the model to which the course belongs
     * @param knowPointId  - the knowledge point id
     */
    public void loadKnowPoint(String courseId, String model, String knowPointId) {
        loadKnowPoint(courseId, model, knowPointId, true);
    }

    /**
     * Loads the knowledge point details
     *
     * @param courseId     - the course the knowledge point belongs to
     * @param model        - the model to which the course belongs
     * @param knowPointId  - the knowledge point id
     */
    public void loadKnowPoint(String courseId, String model, String knowPointId, boolean loading) {
        // Overwrites the module and id fields, so later watch and position reports use this
        // request's ids. The "type" field is always "14", whatever the module.
        this.model = model;
        this.knowPointId = knowPointId;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        map.put("module", model);
        map.put("type", "14");
        map.put("kpid", knowPointId);
        // The definition currently chosen in the player decides which stream the response returns.
        map.put("definition", videoPlayer.getDefinition());
        String path = App.apiBaseUrl + "/knowPoint/getdetail";
        // Request code 776 routes the response to handleJson and failures to sendErrorMessage
        // under the same code.
        request(path, "【章节课】获取考点详情", map, 776, loading, true);
    }

    /**
     * Loads the video code
     *
     * @param courseId
     * @param model
     * @param knowPointId
     */
    public void loadVideoCode(String courseId, String model, String knowPointId) {
        loadVideoCode(courseId, model, knowPointId, true);
    }

    /**
     * Loads the video code
     *
     * @param courseId
     * @param model
     * @param knowPointId
     */
    public void loadVideoCode(String courseId, String model, String knowPointId, boolean loading) {
        // Only the id field is updated here; the model field keeps its value from the intent. The
        // module is sent as "type" and the id as "vid".
        this.knowPointId = knowPointId;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        map.put("type", model);
        map.put("vid", knowPointId);
        map.put("ip", NetworkUtil.getIpAddress());
        map.put("definition", videoPlayer.getDefinition());
        map.put("market",App.channelCode);
        String url = App.apiBaseUrl + "/video/getvideocode";
        // Request code 775 routes the response to the first branch of handleJson.
        request(url, "【动态视频】获取视频地址", map, 775, loading, true);
    }

    public String getFullTitle() {
        // Joins the parts with no separator; for example, "Math" and "Lesson 1" give "MathLesson
        // 1". When courseName is null or empty, only the video title is returned.
        return !TextUtils.isEmpty(courseName) ? courseName + videoTitle : videoTitle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns reporting back on if either helper is disabled. The null checks cover the case
        // where the helpers have not been created.
        if (studyTimer != null && !studyTimer.isEnabled()) {
            studyTimer.setEnabled(true);
        }
        if (progressReporter != null && !progressReporter.isEnabled()) {
            progressReporter.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Stops the study reporter and cancels the progress reporter. It also drops queued
        // messages, so a pending message 2 does not read the player after teardown.
        super.onDestroy();
        if (studyTimer != null) {
            studyTimer.stopReporting();
        }
        if (progressReporter != null) {
            progressReporter.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public ExoVideoView getVideoView() {
        return videoPlayer;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only leaves fullscreen; a later back press goes on to the checks
        // below.
        if(videoPlayer!=null&&videoPlayer.isLandscapeNow()) {
            videoPlayer.setFullscreenAndReturn(false);
        } else if(!evaluated&&hasPlayed){
            showEvaluateDialog();
        }else {
            super.onBackPressed();
        }
    }

    private void showEvaluateDialog(){
        // Builds a centered dialog with no title, a transparent background and no padding,
        // spanning the full width at wrap-content height.
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater
                .from(this)
                .inflate(R.layout.act_evaluate_dialog,null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        view.findViewById(R.id.sevaluate_leave).setOnClickListener(new PlayCourseScheduleBClickListener(this, dialog));
        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(new PlayCourseScheduleAClickListener(this, dialog));
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    final void onLeaveEvaluate(Dialog dialog,View v){
        // evaluated is set first, so the onBackPressed that follows skips the dialog and reaches
        // the default back handling, unless the player is in landscape.
        evaluated=true;
        onBackPressed();
        dialog.dismiss();
    }

    final void onEvaluate(Dialog dialog,View v){
        evaluated=true;
        // Opens the evaluation screen with the module and video id, then backs out of this one, as
        // onLeaveEvaluate does.
        Intent intent=new Intent(this,VideoEvaluationActivity.class);
        intent.putExtra("module",model);
        intent.putExtra("videoid",knowPointId);
        startActivity(intent);
        onBackPressed();
        dialog.dismiss();
    }

    @Override
    public void onVideoStart() {
        FullScreenHelper.onVideoStart(this);
    }

    @Override
    public void onVideoPause() {
        FullScreenHelper.onVideoPause(this);
    }

    @Override
    public void onVideoStop() {
        FullScreenHelper.onVideoStop(this);
    }

    /**
     * Serves the stored fragments list rather than creating pages in getItem. Each fragment's
     * arguments are rebuilt from the activity's current fields when it is requested.
     */
    class PageAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;

        public PageAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Both pages receive isClass, tag 1 and kpid. Page 0 also gets the video data; page 1
            // gets "yes" set to true and the commodity data.
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putInt("isClass",isClassMode);
                bundle.putInt("tag", 1);
                bundle.putString("kpid", knowPointId);
                bundle.putSerializable("motionVideoData", videoData);
            } else {
                bundle.putInt("isClass",isClassMode);
                bundle.putInt("tag", 1);
                bundle.putString("kpid", knowPointId);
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

        private void refreshFragments() {
            // Removes every fragment the manager lists, and commitAllowingStateLoss lets this run
            // even after the state is saved. New instances replace the list, and
            // notifyDataSetChanged makes the pager request them again through getItem.
            List<Fragment> oldFragments = fm.getFragments();
            FragmentTransaction ft = fm.beginTransaction();
            // 移除旧的Fragment
            for (Fragment f : oldFragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // 添加新的Fragment
            fragments.clear();
            fragments.add(new HandOutFragment());
            fragments.add(new ClassScheduleCardFragment());
            pageAdapter.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager discard and recreate every page whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }
}
