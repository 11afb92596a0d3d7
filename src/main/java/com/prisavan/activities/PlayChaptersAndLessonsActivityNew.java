/*
 * Plays one course video in an ExoVideoView and shows handout, catalog and optional teacher pages
 * in a ViewPager below it. onCreate reads the intent extras, builds the pages, then either fetches
 * the chapter catalog first (push entry without a catalog) or goes straight to requestVideoUrl.
 * That request uses code 775; handleJson parses the reply into motionVideoData and posts handler
 * message 1, which starts playback and creates or rebuilds the pager. Two TimerTasks report watch
 * time and playback position, and both upload only while isPlaying is true. Back presses first
 * leave landscape, then may offer an evaluation dialog.
 */
package com.prisavan.activities;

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
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.exoplayer.BaseVideoActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.FullScreenHelper;
import com.prisavan.exoplayer.OrientationDetector;
import com.prisavan.fragments.CatalogFragment;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.fragments.TeacherFragment;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import account.AppPrefs;
import app.download.VideoCacheHelper;
import app.util.CameraToggle;
import app.util.CryptoUtil;
import app.util.LoginChecker;
import app.util.NetworkUtil;
import app.util.PlaybackReporter;
import app.util.VolleyHttpUtil;

/**
 * Implements PlayerCallback so ExoVideoView can report state, orientation, definition and download
 * events here. The layout must contain every view id that initViews looks up.
 */
public class PlayChaptersAndLessonsActivityNew extends BaseVideoActivity implements View.OnClickListener, ExoVideoView.PlayerCallback {

    private ExoVideoView videoPlayer;
    private ViewPager viewPager;
    private PlaybackPagerAdapter pagerAdapter;
    /**
     * Module or type string from the intent. It is sent as "type" or "module" in every request and
     * report.
     */
    private String model;
    private String courseId;
    private ChaptersAndLessons chaptersAndLessons;
    /**
     * When true, the teacher page and tab are left out, so the pager has two pages instead of
     * three.
     */
    private boolean hideTeacherTag;
    private CameraToggle studyRecorder;
    private PlaybackReporter progressReporter;
    /**
     * Page instances in pager order: 0 handout, 1 catalog, 2 teacher. The adapter hands these same
     * objects out, and refreshFragments replaces all of them.
     */
    private List<Fragment> fragments;
    private boolean isPushPage;//是否是推送界面跳转过来的

    //标志哪个大分组哪个小分组哪个条目状态为正在学习
    private int groupIndex;
    private int subGroupIndex;
    private int itemIndex;

    /**
     * Stays null until the first successful 775 reply. Pages built before then receive a null
     * "motionVideoData" argument.
     */
    private MotionVideoData motionVideoData = null;
    /**
     * Id of the video that is playing now. requestVideoUrl overwrites it before each request, so
     * the timers and pages follow the latest requested video.
     */
    public String kpid;
    public String courseTitle;
    public String videoTitle;
    /**
     * Set when the server says the video was rated, or when either evaluation-dialog button is
     * pressed. Once set, back presses exit without showing the dialog.
     */
    private boolean isEvaluation = false;
    /**
     * Latches to true on the first PLAYING state and is never cleared. The evaluation dialog
     * appears only after real playback.
     */
    private boolean hasPlayed = false;
    private boolean isPlaying = false;//是否正在播放
    /**
     * Milliseconds, as returned by getCurrentPosition. It is divided by 1000 before upload.
     */
    private long lastPosition = 0;//播放位置
    private SharedPreferences preferences;
    private RelativeLayout handoutLayout;
    private RelativeLayout catalogLayout;
    private RelativeLayout teacherLayout;
    private TextView handoutTab;
    private TextView catalogTab;
    private TextView teacherTab;
    private View handoutLine;
    private View catalogLine;
    private View teacherLine;
    private View statusBar;

    /**
     * Posts message 2 instead of reading the player here, so the player position is read on the
     * handler's thread.
     */
    private TimerTask progressTimer = new TimerTask() {
        @Override
        public void run() {
            handler.obtainMessage(2).sendToTarget();
        }
    };

    /**
     * Runs its check and the report call directly in the timer task. It skips the report when no
     * video id is set or playback is paused or stopped.
     */
    private TimerTask recordTimer = new TimerTask() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(kpid) && isPlaying)
                studyRecorder.reportWatchVod(kpid, model);
        }
    };

    @Override
    protected void onHandlerMessage(Message msg) {
        // Message 1 means new video data arrived, 2 is a progress tick, and 3 finds kpid in the
        // catalog and reloads it. Any other message goes to the base class.
        switch (msg.what) {
            case 1:
                // Takes the course title from the app-wide current course when one exists.
                // getVideoName uses this title as the cached file's name prefix.
                if (App.getAppInstance().currentCourse != null) {
                    courseTitle = App.getAppInstance().currentCourse.getTitle();
                } else {
                    courseTitle = "";
                }
                videoTitle = motionVideoData.getTitle();
                // The server gives the resume point in seconds and the player takes milliseconds.
                // For example, lastposition 90 becomes 90000 ms.
                videoPlayer.setCoverUrl(motionVideoData.getCover())
                        .playUrlWithPosition(motionVideoData.getVideocode(), motionVideoData.getTitle(),
                                motionVideoData.getLastposition() * 1000L);

                if ("1".equals(motionVideoData.getIsEvaluation())) { // 是否评价过
                    isEvaluation = true;
                }

                AppPrefs.getInstance().saveFloatButtonChapter(context, videoTitle, courseId, kpid);

                // The first reply creates the adapter and opens the catalog page (index 1). Later
                // replies, for example after a definition change or a catalog pick, rebuild the
                // pages so they get the new motionVideoData.
                if (pagerAdapter == null) {
                    pagerAdapter = new PlaybackPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);//设置adapter
                    viewPager.setCurrentItem(1);
                } else {
                    pagerAdapter.refreshFragments();
                }
                break;
            case 2:
                // Example: a position of 125400 ms is uploaded as "125". The lastPosition > 0
                // check skips uploads before playback has moved off zero.
                lastPosition = videoPlayer.getCurrentPosition();
                if (!TextUtils.isEmpty(kpid) && lastPosition > 0 && isPlaying)
                    progressReporter.uploadVideoPosition(kpid, String.valueOf(lastPosition / 1000), model, courseTitle, courseId);
                break;
            case 3:
                if (chaptersAndLessons != null) {
                    //如果为2级目录
                    if (Integer.parseInt(chaptersAndLessons.getGrade()) == 2) {
                        // There is no break, so the last match wins. If nothing matches, the
                        // indices keep their old values. Example: when list[1].onelist[3] has vid
                        // equal to kpid, groupIndex becomes 1 and subGroupIndex becomes 3, and
                        // itemIndex is left as it was.
                        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
                            for (int j = 0; j < chaptersAndLessons.getList().get(i).getOnelist().size(); j++) {
                                if (kpid.equals(chaptersAndLessons.getList().get(i).getOnelist().get(j).getVid())) {
                                    groupIndex = i;
                                    subGroupIndex = j;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
                            for (int j = 0; j < chaptersAndLessons.getList().get(i).getOnelist().size(); j++) {
                                for (int k = 0; k < chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist().size(); k++) {
                                    if (kpid.equals(chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist().get(k).getVid())) {
                                        groupIndex = i;
                                        subGroupIndex = j;
                                        itemIndex = k;
                                    }
                                }
                            }
                        }
                    }
                    // Reloads the same kpid with isReset true, which triggers a fresh 775 request
                    // and then message 1.
                    loadVideo(kpid);
                }
                break;
            default:
                super.onHandlerMessage(msg);
        }
    }

    @Override
    protected void handleJson(JSONObject json, int requestCode) {
        if (requestCode == 775) {//动态视频获取视频地址
            // Gson maps the whole reply object onto MotionVideoData. Only a non-null result moves
            // on to playback.
            motionVideoData = new Gson().fromJson(json.toString(), MotionVideoData.class);
            if (motionVideoData != null) {
                handler.sendEmptyMessage(1);
            }
        } else {
            super.handleJson(json, requestCode);
        }
    }

    @Override
    protected void sendErrorMessage(int requestCode, int errCode, String errDesc) {
        // Only failures of the 775 video-address request are handled here. For any other error
        // code, the alert's callback closes the screen, so the user cannot stay on a video that
        // has no address.
        if (requestCode == 775) {
            if (errCode == 20003) {//登录异常，去登录
                showLoginDialog();
            } else {
                showAlert(errDesc, (which, view) -> {
                    // Error 10003 also opens the agreement screen for this course before the
                    // activity finishes.
                    if (errCode == 10003) {//未签署授课版协议，跳转视频专属协议
                        context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                .putExtra("courseid", courseId)
                                .putExtra("from", false));
                    }
                    dismissLoading();
                    finish();
                });
            }
        } else {
            super.sendErrorMessage(requestCode, errCode, errDesc);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: extras first, then initViews (which reads hideTeacherTag), then
        // loadContent (which needs courseId and model). The reporters start last.
        setContentView(R.layout.activity_exo_play_class);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);//初始化配置类

        Intent intent = getIntent();
        kpid = intent.getStringExtra("kpid");
        model = intent.getStringExtra("model");
        hideTeacherTag = intent.getBooleanExtra("hideTeacherTag", false);
        courseId = intent.getStringExtra("courseid");
        isPushPage = getIntent().getBooleanExtra("isPushPage", false);
        // A missing courseid extra falls back to the current course. If there is none, an alert is
        // shown but setup still goes on, and loadVideoList returns early on a null courseId.
        if (TextUtils.isEmpty(courseId)) {
            if (App.getAppInstance().currentCourse != null) {
                courseId = App.getAppInstance().currentCourse.getId();
            } else {
                showAlert(getString(R.string.unknown_error), (which, view) -> finish());
            }
        }
        chaptersAndLessons = (ChaptersAndLessons) intent.getSerializableExtra("chaptersAndLessons");

        initViews();
        loadContent();

        studyRecorder = new CameraToggle(context);
        // studyRecorder must exist before its timer fires, because recordTimer calls it without a
        // null check.
        studyRecorder.startReporting(recordTimer);
        progressReporter = new PlaybackReporter(context);
        progressReporter.schedule(progressTimer);
    }

    private void loadContent() {
        // A push entry with no catalog in the intent fetches the list first, and that reply then
        // loads kpid. Every other entry requests the video at once.
        if (isPushPage && chaptersAndLessons == null) {
            loadVideoList();
        } else {
            loadVideo(kpid);
        }
    }

    /**
     * 初始化布局资源
     */
    private void initViews() {
        // The handout and catalog pages are always present. The teacher page is added below only
        // when it is not hidden, which keeps the list order in line with the tab positions.
        fragments = new ArrayList<>();
        fragments.add(new HandOutFragment());
        fragments.add(new CatalogFragment());

        statusBar = findViewById(R.id.exo_status_bar);
        videoPlayer = (ExoVideoView) findViewById(R.id.exo_video_player);
        viewPager = (ViewPager) findViewById(R.id.id_view_pager);
        handoutLayout = (RelativeLayout) findViewById(R.id.handout_rl);
        handoutLayout.setOnClickListener(this);
        catalogLayout = (RelativeLayout) findViewById(R.id.catalog_rl);
        catalogLayout.setOnClickListener(this);
        teacherLayout = (RelativeLayout) findViewById(R.id.teacher_rl);
        teacherLayout.setOnClickListener(this);

        handoutTab = (TextView) findViewById(R.id.handout_tv);
        catalogTab = (TextView) findViewById(R.id.catalog_tv);
        teacherTab = (TextView) findViewById(R.id.teacher_tv);

        handoutLine = findViewById(R.id.handout_line);
        catalogLine = findViewById(R.id.catalog_line);
        teacherLine = findViewById(R.id.teacher_line);

        if (hideTeacherTag) {
            //设置讲师介绍隐藏
            teacherLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(teacherLayout, View.GONE);
        } else {
            teacherLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(teacherLayout, View.VISIBLE);
            fragments.add(new TeacherFragment());
        }

        // A limit of 2 keeps up to two pages on each side, so all three pages stay alive and are
        // not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(1);
        // Swipes and tab clicks both end here, so tab highlighting always follows the page shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });

        videoPlayer.setPlayerCallback(this);
    }

    @Override
    public void setupStatusBar() {
        // The content is laid out under a transparent status bar.
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
    }

    @Override
    public void onDownloadRequested(boolean needPermissions) {
        // Hands the current download URL, the built file name, the video id and the module to the
        // cache helper, together with the permission flag from the player.
        VideoCacheHelper.cacheVideoEncoded(this, needPermissions, videoPlayer.getDownloadUrl(), getVideoName(), kpid, model, "章节课", true);
    }

    @Override
    public void onDefinitionChanged(int definition) {
        // Re-requests the same video with isReset false. The reply goes through handleJson and
        // message 1, which replays the video from the server's lastposition at the new definition.
        requestVideoUrl(kpid, false);
        CustomToast toast = CustomToast.create(context, "正在为您切换" + videoPlayer.getDefinitionName(true), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public void onPlayerStateChanged(ExoVideoView.PlayerState state) {
        // Every state other than PLAYING, such as paused or buffering, sets isPlaying to false and
        // stops both timers' uploads.
        isPlaying = state == ExoVideoView.PlayerState.PLAYING;
        if (!hasPlayed && isPlaying) {
            hasPlayed = true;
        }
    }

    @Override
    public void onOrientationChanged(OrientationDetector.Orientation orientation) {
        // The status bar spacer view is hidden in landscape so the player can use the full height.
        if (orientation == OrientationDetector.Orientation.LANDSCAPE) {
            statusBar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(statusBar, View.GONE);
        } else {
            statusBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(statusBar, View.VISIBLE);
        }
    }


    /**
     * 根据当前页面标记切换标签颜色
     *
     * @param position 0 ：讲义 1 ：目录 2 ：讲师
     */
    private void updateTabs(int position) {
        // Exactly one tab gets the theme colour and a visible underline, and the other two get
        // g333333 without one. Positions other than 0, 1 and 2 change nothing.
        if (position == 0) {
            handoutTab.setTextColor(ContextCompat
                    .getColor(context, R.color.theme_bar_title));
            handoutLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(handoutLine, View.VISIBLE);
            catalogTab.setTextColor(ContextCompat
                    .getColor(context, R.color.g333333));
            catalogLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(catalogLine, View.GONE);
            teacherTab.setTextColor(ContextCompat
                    .getColor(context, R.color.g333333));
            teacherLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(teacherLine, View.GONE);
        } else if (position == 1) {
            handoutTab.setTextColor(ContextCompat
                    .getColor(context, R.color.g333333));
            handoutLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(handoutLine, View.GONE);
            catalogTab.setTextColor(ContextCompat
                    .getColor(context, R.color.theme_bar_title));
            catalogLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(catalogLine, View.VISIBLE);
            teacherTab.setTextColor(ContextCompat
                    .getColor(context, R.color.g333333));
            teacherLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(teacherLine, View.GONE);
        } else if (position == 2) {
            handoutTab.setTextColor(ContextCompat
                    .getColor(context, R.color.g333333));
            handoutLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(handoutLine, View.GONE);
            catalogTab.setTextColor(ContextCompat
                    .getColor(context, R.color.g333333));
            catalogLine.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(catalogLine, View.GONE);
            teacherTab.setTextColor(ContextCompat
                    .getColor(context, R.color.theme_bar_title));
            teacherLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(teacherLine, View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each tab layout maps to a fixed page index. When the teacher page is hidden, its layout
        // is GONE, so index 2 cannot be chosen by a click.
        switch (v.getId()) {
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

    /**
     * 获取视频列表
     */
    public void loadVideoList() {
        // Does nothing without a course id or module, so a push entry missing either never loads a
        // video.
        if (courseId == null || model == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("courseid", courseId);// 课程id
        hashMap.put("sessionid", App.getAccount(context).getSessionid());
        hashMap.put("uid", App.getAccount(context).getUid());
        hashMap.put("type", model);
        hashMap.put("ip", NetworkUtil.getIpAddress());
        hashMap.put("from", "androidapp");//固定值：androidapp
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/video/getvideolist",
                "【动态视频】获取视频列表", hashMap, response -> {
                    dismissLoading();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only errcode 0 is parsed into the catalog, which then loads kpid. A JSON
                        // parse failure or a non-zero code shows a generic error toast and loads
                        // nothing.
                        if (json.optInt("errcode") == 0) {
                            chaptersAndLessons = new Gson().fromJson(json.toString(), ChaptersAndLessons.class);
                            if (chaptersAndLessons != null) {
                                loadVideo(kpid);
                            }
                        } else {
                            showToastFromResource(R.string.unknown_error);
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                        showToastFromResource(R.string.unknown_error);
                    }
                }, error -> {
                    dismissLoading();
                    showToastFromResource(R.string.network_error);
                });
    }

    /**
     * 加载视频
     */
    public void loadVideo(String videoId) {
        requestVideoUrl(videoId, true);
    }

    /**
     * isReset is passed to the base request unchanged: loadVideo sends true and a definition
     * change sends false. The reply always arrives through handleJson or sendErrorMessage with
     * code 775.
     */
    public void requestVideoUrl(String videoId, boolean isReset) {
        kpid = videoId;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uid", App.getAccount(context).getUid());
        hashMap.put("sessionid", App.getAccount(context).getSessionid());
        hashMap.put("type", model);
        hashMap.put("courseid", courseId);
        hashMap.put("market", App.channelCode);
        // Sends the player's current definition, so a request made after onDefinitionChanged asks
        // for the newly chosen quality.
        hashMap.put("definition", videoPlayer.getDefinition());
        hashMap.put("ip", NetworkUtil.getIpAddress());
        if (isPushPage) {
            // Push entries send the id wrapped in a small JSON object with an empty date,
            // encrypted by CryptoUtil under the named key. Other entries send the plain id.
            String code = "{\"vid\":\"" + videoId + "\",\"date\":\"\"}";
            hashMap.put("vid", CryptoUtil.encrypt(code, "VID_ENCRYPT_KEY"));
        } else {
            hashMap.put("vid", videoId);
        }

        request(App.apiBaseUrl + "/video/getvideocode", "【动态视频】获取视频地址", hashMap, 775, isReset, true);
    }

    /**
     * 获取视频名称
     */
    public String getVideoName() {
        // Example: course "A" and video "B" give "AB". With no course title, only "B" is returned.
        return !TextUtils.isEmpty(courseTitle) ? courseTitle + videoTitle : videoTitle;
    }

    /**
     * 提示登录
     */
    public void showLoginDialog() {
        // Neither a back press nor an outside touch can close this dialog. The user must either go
        // to login or close it, and closing it finishes the activity.
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View dialogview = LayoutInflater.from(context).inflate(R.layout.com_brush_login_popw, null);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 使用这种方式更改了dialog的框宽
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Login leaves this activity open underneath. The dialog is dismissed, and nothing here
        // retries the failed request.
        dialogview.findViewById(R.id.popw_btn).setOnClickListener(v -> {
            startActivity(new Intent(context, ChooseLoginModeActivity.class));
            dialog.dismiss();
        });
        dialogview.findViewById(R.id.close_iv).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.setContentView(dialogview);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the watch-time and position reporters back on if they are off when the screen
        // returns.
        if (studyRecorder != null && !studyRecorder.isEnabled())//继续计时
            studyRecorder.setEnabled(true);
        if (progressReporter != null && !progressReporter.isEnabled()) {//继续上报
            progressReporter.setEnabled(true);
        }
        // This static flag is set outside this class. Clearing it after the refresh means one
        // payment causes only one catalog reload.
        if (SelectServicesActivity.paymentSuccess) {
            refreshVideoList();
            SelectServicesActivity.paymentSuccess = false;
        }
    }

    /**
     * 刷新视频列表
     */
    public void refreshVideoList() {
        if (courseId == null || model == null) {
            return;
        }
        // This local preferences object hides the field of the same name. Both come from the
        // default shared preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("courseid", courseId);// 课程id
        hashMap.put("sessionid", App.getAccount(context).getSessionid());
        hashMap.put("uid", App.getAccount(context).getUid());
        hashMap.put("type", model);
        hashMap.put("ip", NetworkUtil.getIpAddress());
        hashMap.put("from", "androidapp");//固定值：androidapp
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/video/getvideolist",
                "【动态视频】获取视频列表", hashMap, response -> {
                    dismissLoading();
                    try {
                        JSONObject json = new JSONObject(response);
                        // On success the catalog is replaced, its raw JSON is stored under the
                        // "chaptersAndLessons" key, and the pages are rebuilt. Unlike
                        // loadVideoList, it does not reload the video. A non-zero errcode is
                        // ignored without any message.
                        if (json.optInt("errcode") == 0) {
                            chaptersAndLessons = new Gson().fromJson(json.toString(), ChaptersAndLessons.class);
                            if (chaptersAndLessons != null) {
                                preferences.edit().putString("chaptersAndLessons",
                                        json.toString()).apply();
                                if (pagerAdapter != null) {
                                    pagerAdapter.refreshFragments();
                                }
                            }
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                }, error -> {
                    dismissLoading();
                    showToastFromResource(R.string.network_error);
                });
    }

    @Override
    public void onDestroy() {
        // Stops both reporters and drops every queued handler message, so a late message 1 or 2
        // cannot touch the player after destruction.
        super.onDestroy();
        if (studyRecorder != null)
            studyRecorder.stopReporting();
        if (progressReporter != null)
            progressReporter.cancel();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // The first back press in landscape only leaves fullscreen. Exit is handled only in
        // portrait.
        if (videoPlayer != null && videoPlayer.isLandscapeNow()) {
            videoPlayer.setFullscreenAndReturn(false);
        } else {
            // The evaluation dialog appears at most once, and only after playback. Its buttons set
            // isEvaluation before calling onBackPressed again, so that second call reaches super
            // and closes the screen.
            if (!isEvaluation && hasPlayed) {
                showEvaluateDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public ExoVideoView getVideoView() {
        // Gives BaseVideoActivity the player created in initViews. It is null before
        // setContentView.
        return videoPlayer;
    }

    /**
     * 是否评价dialog
     */
    private void showEvaluateDialog() {
        final Dialog dialog = new Dialog(this);
        View dialogview = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 使用这种方式更改了dialog的框宽
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        //离开
        dialogview.findViewById(R.id.sevaluate_leave).setOnClickListener(v -> {
            isEvaluation = true;
            onBackPressed();
            dialog.dismiss();
        });
        dialogview.findViewById(R.id.evaluate_evaluate).setOnClickListener(v -> {//是
            startActivity(new Intent(context, VideoEvaluationActivity.class)
                    .putExtra("module", model)
                    .putExtra("videoid", kpid));
            isEvaluation = true;
            onBackPressed();
            dialog.dismiss();
        });
        dialog.setContentView(dialogview);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Shows the fragments list as pages. FragmentStatePagerAdapter saves and destroys the state of
     * pages it no longer keeps.
     */
    class PlaybackPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;

        public PlaybackPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments are set on the stored instance each time it is requested, so the values
            // are taken from the fields at that moment. The catalog page always gets isExpand
            // true, and isPushPage only when it is true.
            Bundle bundle = new Bundle();
            if (position == 0) {
                bundle.putSerializable("motionVideoData", motionVideoData);
                bundle.putString("kpid", kpid);
                fragments.get(position).setArguments(bundle);
            } else if (position == 1) {
                bundle.putSerializable("chaptersAndLessons", chaptersAndLessons);
                bundle.putString("kpid", kpid);
                bundle.putString("module", model);
                bundle.putBoolean("isExpand", true);
                if (isPushPage) {//是否为推送跳转页面
                    bundle.putBoolean("isPushPage", true);
                }
                fragments.get(position).setArguments(bundle);
            } else if (position == 2) {
                bundle.putSerializable("motionVideoData", motionVideoData);
                fragments.get(position).setArguments(bundle);
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * 更新视频信息
         */
        public void refreshFragments() {
            // Removes every fragment this manager holds, not only the pager's pages. It commits
            // allowing state loss, so this works even after the state is saved.
            List<Fragment> fragList = fragmentManager.getFragments();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : fragList) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();

            // New instances are required because the removed ones cannot be reused. The
            // hideTeacherTag rule from initViews is applied again so the page count still matches
            // the visible tabs.
            fragments.clear();
            fragments.add(new HandOutFragment());
            fragments.add(new CatalogFragment());
            if (hideTeacherTag) {
                //设置讲师介绍隐藏
                teacherLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(teacherLayout, View.GONE);
            } else {
                teacherLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(teacherLayout, View.VISIBLE);
                fragments.add(new TeacherFragment());
            }
            pagerAdapter.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged drop all current
            // pages and ask getItem again with the new data.
            return POSITION_NONE;
        }
    }

    /**
     * These three callbacks pass player start, pause and stop events on to FullScreenHelper with
     * this activity.
     */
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
}
