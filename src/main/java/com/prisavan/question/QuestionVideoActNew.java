/*
 * Plays one video in an ExoVideoView, with the source, title, start position and history ids taken
 * from the launching intent. onCreate reads the extras, then initPlayer starts playback through
 * handler message 1 and, for non-local videos, starts two periodic reporters. progressTask posts
 * message 2, which reads the player position on the handler and uploads it divided by 1000.
 * historyTask reports the video id from its own run. Both report only while the player callback
 * has marked the state as playing, and onBackPressed stops both and drops the handler.
 */
package com.prisavan.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.prisavan.R;
import com.prisavan.exoplayer.BaseVideoActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.FullScreenHelper;
import com.prisavan.exoplayer.OrientationDetector;

import java.util.TimerTask;

import app.util.CameraToggle;
import app.util.PlaybackReporter;

public class QuestionVideoActNew extends BaseVideoActivity
        implements ExoVideoView.PlayerCallback {

    private ExoVideoView videoView;
    private PlaybackReporter heartbeatTimer;
    private CameraToggle historyTimer;
    /**
     * What value 1 starts playback in onHandlerMessage; message 2 comes from progressTask.
     */
    private final int messageCode = 1;
    private String videoPath, title, courseId, moduleId;
    private boolean isLocal = false;
    private boolean isPlaying = false;
    private boolean isNotShowDefinition = false;
    private String vid;
    /**
     * Start position passed to play, or -1 when the extra is absent. Message 2 overwrites it with
     * the player's current position.
     */
    private long position = -1;

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case messageCode:
                // Remote videos hide the download control before play is called.
                if (!isLocal) {
                    videoView.setDownloadVisible(false);
                }
                videoView.setAutoPlay(true).setLocalVideo(isLocal).play(
                        videoPath, title, position);
                break;
            case 2:
                // The position is divided by 1000 before upload; for example, 95400 gives "95".
                // Nothing is sent without a vid, at position 0 or below, or while not playing.
                position = videoView.getCurrentPosition();
                if (!TextUtils.isEmpty(vid)) {
                    if (position > 0) {
                        if (isPlaying) {
                            heartbeatTimer.uploadVideoPosition(vid,
                                    String.valueOf(position / 1000), moduleId, title, courseId);
                        }
                    }
                }
                break;
            default:
                super.onHandlerMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_video_question);
        initWindowMode(true);
        title = getIntent().getStringExtra("title");
        videoPath = getIntent().getStringExtra("videoPath");
        position = getIntent().getLongExtra("videoPosition", -1);
        isLocal = getIntent().getBooleanExtra("isLocal", false);
        isNotShowDefinition = getIntent().getBooleanExtra("isNotShowDefinition", false);
        vid = getIntent().getStringExtra("vid");
        courseId = getIntent().getStringExtra("courseid");
        moduleId = getIntent().getStringExtra("model");
        initPlayer();
    }

    private void initPlayer() {
        videoView = (ExoVideoView) findViewById(R.id.exo_video_player);
        videoView.setPlayerCallback(this);
        // Each non-empty id is copied into the view's local history object before playback is
        // queued.
        if (!TextUtils.isEmpty(vid))
            videoView.getLocalVideoHistory().setVid(vid);

        if (!TextUtils.isEmpty(moduleId)) {
            videoView.getLocalVideoHistory().setModuleId(moduleId);
        }

        if (!TextUtils.isEmpty(courseId)) {
            videoView.getLocalVideoHistory().setCourseId(courseId);
        }
        // Playback is queued on the handler rather than started inline.
        handler.sendEmptyMessage(messageCode);
        // Local videos get no reporters, so both timers stay null and onResume and onBackPressed
        // skip them.
        if (!isLocal) {
            historyTimer = new CameraToggle(context);
            historyTimer.startReporting(historyTask);
            //  历史记录播放记录
            heartbeatTimer = new PlaybackReporter(context);
            heartbeatTimer.schedule(progressTask);
        }
        if (isNotShowDefinition) {
            videoView.setDefinition(isNotShowDefinition);
        }
    }

    /**
     * Only posts message 2, so the position read and the upload happen in onHandlerMessage on the
     * handler's thread rather than in the task.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            handler.obtainMessage(2).sendToTarget();
        }
    };

    /**
     * Reads vid and isPlaying on whatever thread runs the task and reports directly, without going
     * through the handler.
     */
    private TimerTask historyTask = new TimerTask() {

        @Override
        public void run() {
            if (!TextUtils.isEmpty(vid)) {
                if (isPlaying) {
                    historyTimer.reportWatchVod(vid, moduleId);
                }
            }
        }
    };

    @Override
    public void onPlayerStateChanged(ExoVideoView.PlayerState playerState) {
        // Any state other than PLAYING clears the flag that both reporting tasks check.
        if (playerState == ExoVideoView.PlayerState.PLAYING)
            isPlaying = true;
        else
            isPlaying = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables either reporter that is disabled when the activity resumes; local videos skip
        // this.
        if (!isLocal) {
            //  开始执行记录视频播放记录服务
            if (historyTimer != null) {
                if (!historyTimer.isEnabled()) {
                    historyTimer.setEnabled(true);
                }
            }
            if (heartbeatTimer != null) {
                if (!heartbeatTimer.isEnabled()) {
                    heartbeatTimer.setEnabled(true);
                }
            }
        }
    }

    @Override
    public ExoVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void onBackPressed() {
        // Stops both reporters and removes pending messages before leaving. The handler is then
        // set to null, so no further message is handled here.
        if (historyTimer != null) {
            historyTimer.stopReporting();
            historyTimer = null;
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onBackPressed();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, QuestionVideoActNew.class);
    }

    @Override
    public void onOrientationChanged(OrientationDetector.Orientation orientation) {
        FullScreenHelper.handleOrientation(QuestionVideoActNew.this, orientation);
    }

    @Override
    public void onToggleFullScreen() {
        FullScreenHelper.toggleFullScreen(QuestionVideoActNew.this);
    }

    @Override
    public void onLockChanged(boolean isLocked) {
        FullScreenHelper.setLocked(QuestionVideoActNew.this, isLocked);
    }

    @Override
    public void onScreenOrientationChanged(int currentOrientation) {
        FullScreenHelper.applyOrientation(QuestionVideoActNew.this, currentOrientation);
    }

    @Override
    public void onEnterFullScreen() {
        FullScreenHelper.enterFullScreen(this);
    }

    @Override
    public void onExitFullScreen() {
        FullScreenHelper.exitFullScreen(this);
    }
}
