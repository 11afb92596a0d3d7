/*
 * Plays one video with the BaiJiaYun player, either a downloaded file given by path or an online
 * video given by id and token, full screen with the screen kept on. onCreate reads the intent
 * extras and, when a source is present, calls initPlayer, which builds the player, asks for
 * storage read permission if it is missing, points the player at its source and ties it to the
 * media controller. bindPlayerListeners then drives the controller's seek bar, time labels and
 * play icon. For local files the position is kept in a VideoHistory stored in SharedPreferences
 * under the vid key, restored when the player is prepared and saved again on back press.
 */
package com.prisavan.baijiayun.activity;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.render.AspectRatio;
import com.baijiayun.videoplayer.widget.BJYPlayerView;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.baijiayun.view.BJYVideoDowloadMediaController;
import com.prisavan.bean.VideoHistory;
import com.prisavan.view.ConfirmDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.TimerTask;

import app.util.CameraToggle;

/**
 * 功能描述：点播业务逻辑
 */
public class BaiJiaYunOfflineVodPlayAct extends BaseActivity {
    /**
     * vid holds a local file path when isLocal is set and a numeric video id otherwise; token goes
     * with the id for online playback and title is shown in the controller.
     */
    private String vid, title, token;
    private boolean isLocal;
    private boolean isCompleted = false;

    /**
     * The player's time value multiplied by 1000 as last reported, or -1 once the video has
     * finished; onBackPressed saves this value.
     */
    private long progress = 0;
    private IBJYVideoPlayer player;
    private BJYPlayerView playerView;
    private BJYVideoDowloadMediaController mediaController;
    private SharedPreferences historyPrefs;
    private VideoHistory videoHistory;

    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(recordId)) return;
            recordManager.reportWatchVod(recordId, recordToken);
        }
    };
    private CameraToggle recordManager;
    private String recordId;
    private String recordToken;
    private boolean fromRecording;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.actvity_baijiayun_offline_vod);
        vid = getIntent().getStringExtra("vid");//视频id或本地文件路径
        title = getIntent().getStringExtra("title");
        token = getIntent().getStringExtra("token");
        isLocal = getIntent().getBooleanExtra("BJYlocal", false);
        fromRecording = getIntent().getBooleanExtra("fromVideoRecordingAct", false);
        // With no source the player is never created and stays null; the lifecycle methods below
        // check for that before touching it.
        if (TextUtils.isEmpty(vid)) {
            showAlert("播放地址为空", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, View view) {
                    finish();
                }
            });
            return;
        }
        playerView = (BJYPlayerView) findViewById(R.id.activity_new_video_fl);
        mediaController = (BJYVideoDowloadMediaController) findViewById(R.id.videocontroller);
        //设置播放器背景
        playerView.setBackgroundResource(R.mipmap.defualt_video_cover_image);
        initPlayer();
        // Only local playback keeps a history, so for online videos videoHistory and historyPrefs
        // stay null, and the history writes below are guarded by isLocal or null checks.
        if (isLocal)//如果本地播放
            loadVideoHistory();

        if (fromRecording) {
        }
    }

    private void loadVideoHistory() {
        //创建videoHistory,记录播放历史记录
        historyPrefs = VideoHistory.getSharedPreferences(context,true);
        videoHistory = null;
        if (historyPrefs != null) {
            // A vid with no saved entry reads as an empty string, which Gson turns into null, so
            // the else branch starts a fresh VideoHistory; either way the title is refreshed from
            // the current intent.
            videoHistory = new Gson().fromJson(historyPrefs.getString(vid, ""), VideoHistory.class);
        }
        if (videoHistory != null) {
            videoHistory.setTitle(title);
        } else {
            videoHistory = new VideoHistory();
            videoHistory.setTitle(title);
        }
    }


    /**
     * 初始化播放器
     */
    private void initPlayer() {
        playerView.setAspectRatio(AspectRatio.AspectRatio_MATCH_PARENT);
        // A new player is built on each call, including the calls from replay and from the
        // permission result, with breakpoint resume on and SD as the only preferred definition.
        player = new VideoPlayerFactory.Builder().setSupportLooping(false)
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(true, context) //开启断点续播
                .setPreferredDefinitions(new ArrayList<VideoDefinition>() {{
                    add(VideoDefinition.SD);
                }}) //设置播放分辨率顺序
                .setLifecycle(getLifecycle())
                .build();
        player.bindPlayerView(playerView);
        // Without read permission the method requests it with code 0 and returns before any source
        // is set; onRequestPermissionsResult calls initPlayer again once it is granted. If
        // permission is missing, no rationale is due and the SDK is below JELLY_BEAN, neither
        // branch returns and setup carries on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {           // 没有读的权限，去申请读的权限
            // 返回值：
            //如果app之前请求过该权限,被用户拒绝, 这个方法就会返回true.
            //如果用户之前拒绝权限的时候勾选了对话框中”Don’t ask again”的选项,那么这个方法会返回false.
            //如果设备策略禁止应用拥有这条权限, 这个方法也返回false.

            //提示用户手动打开
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showToast("请允许读取外部存储权限");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);
                return;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        0);

                return;
            }
        }
        //判断是本地下载视频还是直播回放
        if (isLocal) {
            player.setupLocalVideoWithFilePath(vid);
        } else {
            // Online ids must parse as a long; a vid that is not numeric throws
            // NumberFormatException here.
            player.setupOnlineVideoWithId(Long.parseLong(vid), token);
        }
        playerView.setRenderType(0);
        mediaController.setTitle(title);
        mediaController.setPlayer(player);
        mediaController.setLocal(isLocal);
        mediaController.setParentLayout(findViewById(R.id.id_rl));
        mediaController.setFullscreen(true);


        bindPlayerListeners();
        player.supportLooping(false);

    }


    /**
     * 绑定播放时间变化和播放器状态的回调监听
     */
    private void bindPlayerListeners() {

        //监听视频播放的时间变化情况
        player.addOnPlayingTimeChangeListener(new OnPlayingTimeChangeListener() {
            @Override
            public void onPlayingTimeChange(int time, int totalTime) {
                // Position, duration and saved progress are the player's values times 1000, while
                // the seek bar and labels use the raw values: at time 75 of 600 the bar shows 75
                // of 600 and progress becomes 75000.
                progress = mediaController.currentPosition = time * 1000;
                mediaController.duration = totalTime * 1000;
                mediaController.seekBar.setMax(totalTime);
                mediaController.seekBar.setProgress(time);
                mediaController.currentTimeText.setText(formatTime(time));
                mediaController.totalTimeText.setText(formatTime(totalTime));
                if (isLocal) {
                    videoHistory.setProgress(progress);
                    // For local files the history is rewritten on each time change, so the last
                    // reported position is stored even if the activity ends without a back press.
                    historyPrefs.edit().putString(vid, videoHistory.toJson()).apply();
                }

            }
        });
        // 播放状态监听
        player.addOnPlayerStatusChangeListener(new OnPlayerStatusChangeListener() {
            @Override
            public void onStatusChange(PlayerStatus playerStatus) {
                switch (playerStatus) {
                    case STATE_PAUSED:
                        mediaController.playPauseButton.setImageResource(R.mipmap.zhanshi_icon_play);
                        break;
                    case STATE_STARTED:
                        mediaController.playPauseButton.setImageResource(R.drawable.zhanshi_icon_pause);
                        break;
                    case STATE_PREPARED:
                        if (isLocal) {
                            // The stored value is scaled back before seeking, so 75000 becomes 75;
                            // a value of 0 or the -1 completion marker starts from the beginning.
                            if (videoHistory.getProgress() > 0)
                                player.seek((int) videoHistory.getProgress() / 1000);
                            else
                                player.seek(0);
                        }

                        break;

                    case STATE_PLAYBACK_COMPLETED:
                        if (isLocal) {
                            // -1 marks the video as watched to the end, so the next STATE_PREPARED
                            // for this vid seeks to 0.
                            videoHistory.setProgress(-1);
                        }
                        isCompleted = true;
                        // On completion the player is set up again by calling initPlayer, so it is
                        // ready to play once more.
                        replay();
                        progress = -1;
                        break;
                }
            }
        });
    }


    private void replay() {
        initPlayer();
        isCompleted = false;
    }


    private String formatTime(int d) {
        // Splits a count into hours, minutes and the remainder, each padded to two digits: 3725
        // gives 01:02:05.
        return String.format("%02d", (d / 3600)) + ":" + String.format("%02d", (d % 3600) / 60)
                + ":" + String.format("%02d", d % 60);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lifecycle calls are skipped when onCreate returned early for an empty vid and no
        // player exists.
        if (null != player)
            player.rePlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != player)
            player.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Setup runs again only for request code 0, the one initPlayer uses, and only when the
        // first permission was granted; a denial leaves the player without a source.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initPlayer();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != handler)
            handler.removeCallbacksAndMessages(null);

        if (player != null) {
            releasePlayer();
        }
    }


    @Override
    public void onBackPressed() {
        if (historyPrefs != null && videoHistory != null) {
            // A finished video is saved as -1 so that the next opening starts from the beginning;
            // otherwise the last reported position is stored.
            if (isCompleted) progress = -1;
            videoHistory.setProgress(progress);
            historyPrefs.edit().putString(vid, videoHistory.toJson()).apply();
        }

        // Playback is stopped here before the activity finishes, while the player itself is
        // released later in onDestroy.
        stopPlayer();
        super.onBackPressed();
    }

    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    private void releasePlayer() {
        if (player != null) {

            player.release();
        }
    }


}
