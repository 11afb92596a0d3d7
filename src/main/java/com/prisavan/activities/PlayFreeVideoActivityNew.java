/*
 * Plays free trial videos for a term and stops viewers at a per-video time limit. onCreate builds
 * the handout and catalog pages and wires the player, then requests the free video list under
 * request code 13106. handleJson picks the first playable video according to the grad extra,
 * stores its id in kpid and its limit in limitedTime, and requests its detail under code 821. The
 * detail reply starts playback and posts handler message 821, which installs the pager adapter on
 * first use. Alongside, recordTask reports watching while isPlaying is set, and progressTask posts
 * message 2, where the position is checked against the limit and uploaded.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.FreeVideo;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.exoplayer.BaseVideoActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.FullScreenHelper;
import com.prisavan.exoplayer.OrientationDetector;
import com.prisavan.fragments.FreeCatalogFragment;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.CameraToggle;
import app.util.PlaybackReporter;

public class PlayFreeVideoActivityNew extends BaseVideoActivity implements View.OnClickListener, ExoVideoView.PlayerCallback {

    /**
     * Term id from the termid extra; it is the only parameter of the list request.
     */
    private String termId;

    /**
     * Value of the grad extra. handleJson parses the list only when it equals "1" or "2", and each
     * value expects a different response shape.
     */
    private String grad;

    /**
     * Set to "99999" in onCreate and passed with every watch and position report.
     */
    private String moduleId;

    /**
     * Detail of the loaded video, set by the 821 reply and handed to the handout page as an
     * argument.
     */
    private MotionVideoData videoData;

    private CameraToggle recordManager;

    private PlaybackReporter progressManager;

    private String courseId;

    private ViewPager viewPager;

    /**
     * Page fragments in pager order: index 0 is the handout page and index 1 the catalog page.
     * onHandlerMessage casts index 1 to FreeCatalogFragment, so this order must be kept.
     */
    private List<Fragment> fragments;

    private PlayFreeVideoActivityNew.PlayPagerAdapter pagerAdapter;
    private FreeVideo freeVideo;
    /**
     * Filled only when grad is "1". It wraps that response's flat video array so the catalog page
     * receives it like a single group.
     */
    private FreeVideo.ListBean videoList;
    /**
     * Id of the current video. It is reused by definition changes, both reporters, the purchase
     * dialog and the page arguments.
     */
    public String kpid;
    /**
     * Group index passed to the catalog page. The grad "2" path sets it to the index of the chosen
     * group, and playVideo sets it to -1.
     */
    public int expandIndex;
    private RelativeLayout handoutRl;
    private RelativeLayout catalogRl;
    private RelativeLayout teacherRl;
    private TextView handoutTv;
    private TextView catalogTv;
    private TextView teacherTv;
    private View handoutLine;
    private View catalogLine;
    private View teacherLine;
    private View statusBar;
    private ExoVideoView videoPlayer;
    /**
     * True only while the player reports PLAYING within the limit. While it is false, both timer
     * paths skip their work.
     */
    public boolean isPlaying = false;
    /**
     * Last sampled playback position in whole seconds.
     */
    private long currentSecond = 0;
    /**
     * Stays 0 until the list reply arrives. At 0, no position counts as within the limit.
     */
    private long limitedTime = 0; // 限制时间（秒）

    /**
     * Only forwards each tick to the handler as message 2, so the player is read and the limit
     * checked in onHandlerMessage rather than inside the task.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            handler.obtainMessage(2).sendToTarget();
        }
    };

    /**
     * Reports watching only while playing and only with both ids present. It is scheduled through
     * recordManager.
     */
    private TimerTask recordTask = new TimerTask() {
        @Override
        public void run() {
            if (isPlaying && !TextUtils.isEmpty(kpid) && !TextUtils.isEmpty(moduleId)) {
                recordManager.reportWatchVod(kpid, moduleId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_play_class);

        Intent intent = getIntent();
        termId = intent.getStringExtra("termid");
        grad = intent.getStringExtra("grad");

        // The free-video module is fixed here, and loadVideoDetail sends the same literal.
        moduleId = "99999";
        courseId = App.getAppInstance().currentCourse.getId();

        // Views and player must exist before the list request, because loadVideoDetail, reached
        // from the list reply, reads the player's definition.
        initViews();
        initPlayer();
        loadFreeVideoList();

        // Both reporters start here. Their work is skipped until isPlaying becomes true.
        recordManager = new CameraToggle(context);
        recordManager.startReporting(recordTask);

        progressManager = new PlaybackReporter(context);
        progressManager.schedule(progressTask);
    }

    private void loadFreeVideoList() {
        requestFreeVideoList();
    }

    private void initViews() {
        // Both fragments are created up front, and the adapter later only sets their arguments.
        fragments = new ArrayList<>();
        HandOutFragment handOutFragment = new HandOutFragment();
        fragments.add(handOutFragment);
        FreeCatalogFragment catalogFragment = new FreeCatalogFragment();
        fragments.add(catalogFragment);
        statusBar = findViewById(R.id.exo_status_bar);
        handoutRl = findViewById(R.id.handout_rl);
        handoutRl.setOnClickListener(this);
        catalogRl = findViewById(R.id.catalog_rl);
        catalogRl.setOnClickListener(this);
        teacherRl = findViewById(R.id.teacher_rl);
        teacherLine = findViewById(R.id.teacher_line);
        teacherRl.setOnClickListener(this);
        // The teacher tab is hidden and onClick has no case for it, so only two tabs respond.
        teacherRl.setVisibility(View.GONE);

        handoutTv = findViewById(R.id.handout_tv);
        catalogTv = findViewById(R.id.catalog_tv);
        teacherTv = findViewById(R.id.teacher_tv);
        handoutLine = findViewById(R.id.handout_line);
        catalogLine = findViewById(R.id.catalog_line);

        viewPager = (ViewPager) findViewById(R.id.id_view_pager);
        // Keeps tab highlighting in step with swipes as well as with tab clicks.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
    }

    public void initPlayer() {
        videoPlayer = (ExoVideoView) findViewById(R.id.exo_video_player);
        videoPlayer.setPlayerCallback(this);
    }

    /**
     * 弹出试听结束提示
     */
    private void showTrialEndDialog() {
        // Pauses only if playback was requested, and clears isPlaying so the timer paths stop
        // their work.
        if (videoPlayer.getPlayWhenReady()) {
            videoPlayer.pause();
            isPlaying = false;
        }

        // The confirm button opens SelectServicesActivity with fromid 4 plus the current video,
        // course and module. Cancel leaves fullscreen if the player is landscape. Neither button
        // resumes playback.
        showDialogWithTwoButtons(
                "温馨提示",
                "免费试听已结束，是否继续观看？",
                "继续观看",
                (dialog, which) -> {
                    // 跳转到选择服务界面
                    startActivity(new Intent(this, SelectServicesActivity.class)
                            .putExtra("fromid", 4)
                            .putExtra("nodeid", kpid)
                            .putExtra("courseId", courseId)
                            .putExtra("module", moduleId));
                },
                "取消",
                (dialog, which) -> {
                    if (videoPlayer.isLandscapeNow()) {
                        videoPlayer.setFullscreenAndReturn(false);
                    }
                }
        );
    }

    /**
     * 判断当前播放时间是否在限制范围内
     */
    private boolean isWithinLimit(long currentSecond) {
        // Strict comparison: with limitedTime 60, second 59 passes and second 60 ends the trial.
        return currentSecond < limitedTime;
    }

    @Override
    public ExoVideoView getVideoView() {
        return videoPlayer;
    }

    /**
     * Highlights the selected tab's text and underline. Positions other than 0 and 1 change
     * nothing.
     */
    private void updateTabs(int position) {
        if (position == 0) {
            handoutTv.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            handoutLine.setVisibility(View.VISIBLE);
            catalogTv.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            catalogLine.setVisibility(View.GONE);
        } else if (position == 1) {
            handoutTv.setTextColor(ContextCompat.getColor(context, R.color.g333333));
            handoutLine.setVisibility(View.GONE);
            catalogTv.setTextColor(ContextCompat.getColor(context, R.color.theme_bar_title));
            catalogLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks only move the pager; updateTabs then runs from the page change listener.
        switch (v.getId()) {
            case R.id.catalog_rl:
                viewPager.setCurrentItem(1);
                break;
            case R.id.handout_rl:
                viewPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, re-enables either reporter that reports itself disabled.
        if (recordManager != null && !recordManager.isEnabled()) {
            recordManager.setEnabled(true);
        }
        if (progressManager != null && !progressManager.isEnabled()) {
            progressManager.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recordManager != null) {
            recordManager.stopReporting();
        }
        if (progressManager != null) {
            progressManager.cancel();
        }
        // Drops any queued tick or 821 message so none is handled after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void requestFreeVideoList() {
        // The reply comes back to handleJson under request code 13106.
        HashMap params = new HashMap<>();
        params.put("termid", termId);
        request(App.apiBaseUrl + "/video/getFreeVideoList", "【免费试听】获取新版试听视频列表_Cloned", params, 13106);
    }

    /**
     * 播放指定ID的视频
     */
    public void playVideo(String kpid) {
        // Index -1 means no catalog group is given. playVideo passes isShowPage true to the
        // request, while playVideoAt passes false.
        loadVideoDetail(kpid, -1, true);
    }

    /**
     * 播放指定ID的视频并指定展开索引
     */
    public void playVideoAt(String kpid, int index) {
        loadVideoDetail(kpid, index, false);
    }

    /**
     * 加载视频详情
     */
    public void loadVideoDetail(String kpid, int index, boolean isShowPage) {
        this.kpid = kpid;
        // kpid and expandIndex are stored before the request so onDefinitionChanged and the pager
        // adapter can reuse them.
        this.expandIndex = index;
        HashMap params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("vid", kpid);
        params.put("module", "99999");
        // The player's current definition is sent, so a definition change only has to repeat this
        // request.
        params.put("definition", videoPlayer.getDefinition());
        params.put("courseid", App.getAppInstance().currentCourse.getId());
        // The reply reaches handleJson under code 821. An error with message 10003 for this code
        // is handled in sendErrorMessage.
        request(App.apiBaseUrl + "/video/getFreeVideoDetail",
                "【免费试听】获取新版试听视频地址", params, 821, isShowPage, true);
    }

    @Override
    protected void onHandlerMessage(android.os.Message msg) {
        switch (msg.what) {
            case 821:
                // The adapter is created once, after the first detail reply, so its pages get
                // arguments built from videoData and the parsed list. The catalog page is shown
                // first.
                if (pagerAdapter == null) {
                    pagerAdapter = new PlayFreeVideoActivityNew.PlayPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(1);
                }
                // When the catalog page has set userChosen, the flag is cleared and all pages are
                // rebuilt. This lets them pick up the current kpid, expandIndex and videoData.
                if (((FreeCatalogFragment) fragments.get(1)).userChosen) {
                    ((FreeCatalogFragment) fragments.get(1)).userChosen = false;
                    pagerAdapter.refreshFragments();
                }
                break;
            case 2:
                if (isPlaying) {
                    // Milliseconds are truncated to whole seconds: 65432 ms gives 65.
                    currentSecond = videoPlayer.getCurrentPosition() / 1000;

                    // 检查是否超过限制时间
                    if (!isWithinLimit(currentSecond)) {
                        // Ending the trial skips the upload for this tick.
                        showTrialEndDialog();
                        break;
                    }

                    // Position 0 is not uploaded, and the value is sent as a decimal string of
                    // seconds.
                    if (!TextUtils.isEmpty(kpid) && currentSecond > 0) {
                        progressManager.uploadVideoPosition(kpid, String.valueOf(currentSecond),
                                moduleId, videoPlayer.getTitle(), courseId);
                    }
                }
                break;
        }
        // The base class still sees every message after the local handling.
        super.onHandlerMessage(msg);
    }

    @Override
    public void onDefinitionChanged(int newDefinition) {
        // Reloads the same video and group with isShowPage false. The new definition is read from
        // the player inside loadVideoDetail.
        playVideoAt(kpid, expandIndex);
        CustomToast.makeText(context, "正在为您切换" + videoPlayer.getDefinitionName(true),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPlayerStateChanged(ExoVideoView.PlayerState state) {
        if (state == ExoVideoView.PlayerState.PLAYING) {
            // 播放开始或恢复时检查是否超过限制
            if (isWithinLimit(videoPlayer.getCurrentPosition() / 1000)) {
                // Within the limit, the player goes fullscreen and isPlaying is set. Past the
                // limit, the dialog shows instead, so resuming after the limit reopens it.
                videoPlayer.setFullscreenAndReturn(true);
                isPlaying = true;
            } else {
                showTrialEndDialog();
            }
        } else {
            // Any other state clears isPlaying, which stops the work of both timer paths.
            isPlaying = false;
        }
    }

    @Override
    public void onOrientationChanged(OrientationDetector.Orientation orientation) {
        // Hides the status bar placeholder view in landscape and shows it in any other
        // orientation.
        if (orientation == OrientationDetector.Orientation.LANDSCAPE) {
            statusBar.setVisibility(View.GONE);
        } else {
            statusBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int requestCode) {
        switch (requestCode) {
            case 13106:
                // For grad "2", the whole reply maps onto FreeVideo, a list of groups that each
                // hold videos.
                if ("2".equals(grad)) {
                    freeVideo = new Gson().fromJson(jsonObject.toString(), FreeVideo.class);
                    if (freeVideo == null || freeVideo.getList() == null) {
                        break;
                    }

                    // Takes the first group whose video list is non-empty and stops there,
                    // skipping null groups and empty lists. If no group qualifies, nothing plays.
                    for (int i = 0; i < freeVideo.getList().size(); i++) {
                        if (freeVideo.getList().get(i) == null ||
                                freeVideo.getList().get(i).getVideoList() == null ||
                                freeVideo.getList().get(i).getVideoList().size() <= 0) {
                            continue;
                        }

                        kpid = freeVideo.getList().get(i).getVideoList().get(0).getId();
                        // 获取限制时间
                        Long limitTime = freeVideo.getList().get(i).getVideoList().get(0).getLimitedTime();
                        // A video without its own limit falls back to the response-wide limit.
                        if (limitTime == null) {
                            this.limitedTime = freeVideo.getLimitedTime();
                        } else {
                            this.limitedTime = limitTime;
                        }
                        // 加载第一个视频详情
                        loadVideoDetail(kpid, i, true);
                        break;
                    }
                } else if ("1".equals(grad)) {
                    // For grad "1", the reply holds a flat list array. Each entry is parsed into a
                    // Video and all entries are gathered into one ListBean.
                    JSONArray videos = jsonObject.optJSONArray("list");
                    if (videos == null || videos.length() <= 0) {
                        break;
                    }

                    videoList = new FreeVideo.ListBean();
                    List<FreeVideo.ListBean.Video> list = new ArrayList<>();

                    for (int i = 0; i < videos.length(); i++) {
                        FreeVideo.ListBean.Video video = new Gson().fromJson(videos.optJSONObject(i).toString(), FreeVideo.ListBean.Video.class);
                        list.add(video);
                    }
                    videoList.setVideoList(list);

                    // 加载第一个视频详情
                    if (list.size() > 0) {
                        kpid = list.get(0).getId();
                        // 获取限制时间
                        Long limitTime = list.get(0).getLimitedTime();
                        if (limitTime == null) {
                            // Without a per-video limit, the reply's limitedTime string is stored
                            // on the video through its setter. If the getter still returns null,
                            // 60 seconds is used.
                            list.get(0).setLimitedTime(jsonObject.optString("limitedTime"));
                            this.limitedTime = list.get(0).getLimitedTime() == null ? 60 : list.get(0).getLimitedTime();
                        } else {
                            this.limitedTime = limitTime;
                        }
                        // Goes through playVideo, so expandIndex becomes -1 here, unlike on the
                        // grad "2" path.
                        playVideo(kpid);
                    }
                }
                break;
            case 821:
                // Playback starts from the detail's video code and title. A null parse shows an
                // error toast instead.
                videoData = new Gson().fromJson(jsonObject.toString(), MotionVideoData.class);
                if (videoData != null) {
                    videoPlayer.setCoverUrl(videoData.getCover())
                            .setDownloadVisible(false)
                            .playUrl(videoData.getVideocode(), videoData.getTitle());
                } else {
                    showToastFromResource(R.string.unknown_error);
                }
                // Posted in both cases, so the pager is set up even when parsing yields null.
                handler.sendEmptyMessage(821);
                break;
            default:
                super.handleJson(jsonObject, requestCode);
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int requestCode, int message, String errorString) {
        // Detail error 10003 shows the server's message. Confirming the alert opens
        // SignAnAgreementActivity for this course and closes the player.
        if (requestCode == 821 && message == 10003) {
            showAlert(errorString, (dialog, which) -> {
                context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                        .putExtra("courseid", courseId)
                        .putExtra("from", false));
                finish();
            });
        } else {
            super.sendErrorMessage(requestCode, message, errorString);
        }
    }

    /**
     * Serves the two fragments held in fragments rather than creating new ones, and passes the
     * current state as arguments each time getItem runs.
     */
    class PlayPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;

        public PlayPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments are set on the existing instance, so a page only sees new values when
            // getItem runs for it again.
            Bundle args = new Bundle();
            if (position == 0) {
                args.putSerializable("motionVideoData", videoData);
                args.putString("kpid", kpid);
                fragments.get(position).setArguments(args);
            } else if (position == 1) {
                args.putSerializable("freeVideo", freeVideo);
                args.putSerializable("videoList", videoList);
                args.putString("kpid", kpid);
                args.putInt("expandIndex", expandIndex);
                fragments.get(position).setArguments(args);
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void refreshFragments() {
            // Removes every fragment the manager holds and runs the transaction at once. It then
            // swaps in fresh instances so getItem can give them new arguments.
            List<Fragment> oldFragments = fragmentManager.getFragments();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : oldFragments) {
                ft.remove(fragment);
            }
            // commitAllowingStateLoss lets the rebuild go ahead even after state has been saved.
            ft.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();

            fragments.clear();
            fragments.add(new HandOutFragment());
            fragments.add(new FreeCatalogFragment());

            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-add every page, which
            // refreshFragments relies on.
            return POSITION_NONE;
        }
    }

    /**
     * Adds no termid or grad extras. Without grad set to "1" or "2", handleJson leaves the list
     * reply unused.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, PlayFreeVideoActivityNew.class);
    }

    @Override
    public void onVideoStart() {
        // Screen-on handling follows playback: kept on while playing, allowed off on pause, and
        // released on stop.
        FullScreenHelper.keepScreenOn(this);
    }

    @Override
    public void onFullScreenChanged(boolean fullscreen) {
        FullScreenHelper.setFullscreenMode(this, fullscreen);
    }

    @Override
    public void onVideoPause() {
        FullScreenHelper.allowScreenOff(this);
    }

    @Override
    public void onVideoStop() {
        FullScreenHelper.releaseScreenOn(this);
    }
}
