/*
 * Replays a previously watched video from its saved position and reports watching and position
 * while it plays. onCreate reads the module, course and video ids from the intent and requests the
 * stream from one of two endpoints. Module "14" uses the knowledge point detail; any other value
 * uses the video code endpoint, and both reply under request code 1. handleJson parses the reply
 * into motionVideoData and posts handler message 1, which starts playback at the saved offset.
 * recordTask and progressTask run on reporters scheduled in initPlayer, and both act only while
 * isPlaying is true and a video id is present.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.exoplayer.BaseVideoActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.FullScreenHelper;
import com.prisavan.exoplayer.OrientationDetector;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONObject;

import app.util.CameraToggle;
import app.util.LoginChecker;
import app.util.NetworkUtil;
import app.util.PlaybackReporter;

public class PlayHistoryVodCountActivity extends BaseVideoActivity implements ExoVideoView.PlayerCallback {

    private ExoVideoView videoPlayer;

    private RelativeLayout titleBar;

    private MotionVideoData motionVideoData;

    private CameraToggle recordManager;

    private PlaybackReporter progressManager;

    private boolean isPlaying = false;

    /**
     * These fields default to empty, but onCreate overwrites them with the extras, which may be
     * null.
     */
    private String moduleid = "";

    private String channelnumber = "";

    private String courseId = "";

    /**
     * Last sampled position in milliseconds.
     */
    private long currentPosition = 0;

    /**
     * Only posts message 2, leaving the player read to onHandlerMessage.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            handler.obtainMessage(2).sendToTarget();
        }
    };

    private TimerTask recordTask = new TimerTask() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(channelnumber) && isPlaying) {
                recordManager.reportWatchVod(channelnumber, moduleid);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_playhistorevideo);

        // initPlayer must run before the request because both request builders read the player's
        // definition.
        initPlayer();

        App.getUmengChannel(this);

        moduleid = getIntent().getStringExtra("moduleID");
        courseId = getIntent().getStringExtra("courseID");
        channelnumber = getIntent().getStringExtra("channelnumber");

        // "14".equals keeps a missing moduleID extra on the video code path.
        if ("14".equals(moduleid)) {
            requestKnowledgePoint(moduleid);
        } else {
            requestVideoUrl();
        }
    }

    private void requestVideoUrl() {
        HashMap params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", moduleid);
        params.put("courseid", courseId);
        params.put("vid", channelnumber);
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("definition", videoPlayer.getDefinition());
        params.put("market", App.channelCode);
        // Replies under request code 1, the same code requestKnowledgePoint uses, so handleJson
        // treats both replies alike.
        request(App.apiBaseUrl + "/video/getvideocode", "【动态视频】获取视频地址", params, 1);
    }

    private void requestKnowledgePoint(String module) {
        HashMap params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        // Here the channelnumber extra is sent as the knowledge point id.
        params.put("kpid", channelnumber);
        params.put("courseid", courseId);
        params.put("definition", videoPlayer.getDefinition());
        params.put("market", App.channelCode);
        params.put("module", moduleid);
        request(App.apiBaseUrl + "/knowPoint/getdetail", "【章节课】获取考点详情", params, 1);
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int requestCode) {
        // The base class sees the reply first. A null parse posts nothing, so playback does not
        // start.
        super.handleJson(jsonObject, requestCode);
        if (requestCode == 1) {
            motionVideoData = new Gson().fromJson(jsonObject.toString(), MotionVideoData.class);
            if (motionVideoData != null) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    protected void sendErrorMessage(int requestCode, int message, String errorString) {
        super.sendErrorMessage(requestCode, message, errorString);
    }

    @Override
    protected void onRequestDone(int requestCode) {
        super.onRequestDone(requestCode);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 1:
                // The saved position is in seconds and the player takes milliseconds: a
                // lastposition of 90 starts playback at 90000 ms.
                videoPlayer.setCoverUrl(motionVideoData.getCover())
                        .setDownloadVisible(false)
                        .setShareVisible(false)
                        .setPlayFlag(true)
                        .playUrlWithPosition(motionVideoData.getVideocode(), motionVideoData.getTitle(),
                                motionVideoData.getLastposition() * 1000L);
                break;
            case 2:
                // Uploaded in whole seconds with truncation, so 125700 ms is sent as "125".
                // Nothing is sent at position 0, while not playing, or without a video id.
                currentPosition = videoPlayer.getCurrentPosition();
                if (!TextUtils.isEmpty(channelnumber) && currentPosition > 0 && isPlaying) {
                    progressManager.uploadVideoPosition(channelnumber, String.valueOf(currentPosition / 1000), moduleid, videoPlayer.getTitle(), courseId);
                }
                break;
        }
    }

    private void initPlayer() {
        // Reporters are scheduled before the extras are read. Until then channelnumber is empty,
        // so the tasks skip their work.
        recordManager = new CameraToggle(this);
        recordManager.startReporting(recordTask);

        progressManager = new PlaybackReporter(this);
        progressManager.schedule(progressTask);

        videoPlayer = (ExoVideoView) findViewById(R.id.exo_video_player);
        videoPlayer.setPlayerCallback(this);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
    }

    @Override
    public void onOrientationChanged(OrientationDetector.Orientation orientation) {
        // Landscape hides the title bar and makes the status bar translucent. Portrait only shows
        // the title bar again.
        if(orientation == OrientationDetector.Orientation.LANDSCAPE){
            titleBar.setVisibility(View.GONE);
            LoginChecker.setRootViewFitsSystemWindows(this, false);
            LoginChecker.setTranslucentStatus(this);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // If dark status bar icons cannot be set, the status bar falls back to black with alpha
        // 0x55 out of 0xFF.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 0x55000000);
        }
    }

    @Override
    public ExoVideoView getVideoView() {
        return videoPlayer;
    }

    @Override
    public void onPlayerStateChanged(ExoVideoView.PlayerState state) {
        // isPlaying is true only in the PLAYING state.
        if (state == ExoVideoView.PlayerState.PLAYING) {
            isPlaying = true;
        } else {
            isPlaying = false;
        }
    }

    @Override
    public void onDefinitionChanged(int newDefinition) {
        // A definition change repeats the original request, which sends the player's new
        // definition.
        if ("14".equals(moduleid)) {
            requestKnowledgePoint(moduleid);
        } else {
            requestVideoUrl();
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
    protected void onDestroy() {
        super.onDestroy();
        if (recordManager != null) {
            recordManager.stopReporting();
        }
        if (progressManager != null) {
            progressManager.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK to the caller, whatever happened during playback.
        setResult(Activity.RESULT_OK);
        finish();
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
