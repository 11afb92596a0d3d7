/*
 * Plays the video named by the intent's vid extra through one VODPlayer, which a video fragment, a
 * PPT fragment and the VideoController bar all share. Player listener callbacks only pack their
 * arguments into messages with numeric what codes and send them to playerHandler. handleMessage
 * then updates the seek bar, time texts, play state and icon. The same handler keeps a
 * VideoHistory for the video, written as JSON to SharedPreferences under the video id on each
 * position or seek update, and on init it seeks to the saved progress. The finished flag, set when
 * playback ends, makes the next play tap restart and makes back press store -1.
 */
package com.prisavan.zhanshi.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.VideoHistory;
import com.prisavan.zhanshi.fragment.ZhanShiReplayPPTFragment;
import com.prisavan.zhanshi.fragment.ZhanShiReplayVideoFragment;
import com.prisavan.zhanshi.view.VideoController;
import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.media.VODPlayer;
import com.gensee.utils.GenseeLog;
import com.google.gson.Gson;

import java.util.List;

public class ZhanShiOfflineVodPlayAct extends BaseActivity implements VODPlayer.OnVodPlayListener {

    private VideoController controller;

    private String videoId;

    private VODPlayer player;

    public ZhanShiReplayVideoFragment videoFragment;

    public ZhanShiReplayPPTFragment pptFragment;

    private FragmentTransaction transaction;

    private int position = 0;

    private boolean finished = false;//播放完成标志

    private long progress = 0;//播放进度

    public boolean seeking = false;

    private SharedPreferences prefs;
    private VideoHistory history;
    private String videoTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**防止息屏**/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.actvity_zhanshi_offline_vod);

        // videoId is both the id passed to player.play and the SharedPreferences key for this
        // video's history.
        videoId = getIntent().getStringExtra("vid");
        videoTitle = getIntent().getStringExtra("title");
        // Must run before loadVideoHistory only because neither depends on the other yet; playerHandler
        // reads history and prefs, so they must be set before the first player callback is
        // handled.
        initPlayer();
        loadVideoHistory();
    }

    private void loadVideoHistory() {
        prefs = VideoHistory.getSharedPreferences(context, true);
        VideoHistory savedHistory = null;
        if (prefs != null) {
            Gson gson = new Gson();
            // An absent entry yields an empty string, and Gson's fromJson returns null for empty
            // input, so a first viewing falls through to a new VideoHistory.
            String historyText = prefs.getString(videoId, "");
            savedHistory = gson.fromJson(historyText, VideoHistory.class);
        }
        if (savedHistory != null) {
            history = savedHistory;
            // The title is taken from the intent each time, overwriting any title stored in the
            // saved history.
            history.setTitle(videoTitle);
        } else {
            history = new VideoHistory();
            history.setTitle(videoTitle);
        }
    }

    //init player
    private void initPlayer() {

        //初始化播放器，需要一个VOD
        player = new VODPlayer();
        // Starts the player before the fragments and controller are wired; callbacks arrive
        // through onInit and the other listener methods and are sent on to playerHandler.
        player.play(videoId, this, "", false);

        //加载视频PPT分界面
        transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments receive the same player instance, so the video and PPT views follow a
        // single playback.
        videoFragment = new ZhanShiReplayVideoFragment(player);
        //添加视频界面
        transaction.add(R.id.videoframelayout, videoFragment);
        pptFragment = new ZhanShiReplayPPTFragment(player);
        //添加PPT界面
        transaction.add(R.id.pptframelayout, pptFragment);
        // commitAllowingStateLoss does not throw if the activity state has already been saved; the
        // fragment adds may then be lost on restore.
        transaction.commitAllowingStateLoss();

        //初始化播放控制栏
        controller = (VideoController) findViewById(R.id.videocontroller);
        controller.setParentLayout(findViewById(R.id.id_rl));
        controller.setPlayer(player);
        //设置标题
        controller.setTitle(videoTitle);
        controller.setFullscreen(true);
        bindControls();

    }

    //控制栏绑定控件相应事件
    private void bindControls() {
        controller.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // playState 0 means playing and 1 means paused; playerHandler sets these values from
                // the pause and resume callbacks.
                if (controller.playState == 0) {//正在播放
                    player.pause();
                } else if (controller.playState == 1) {//已暂停
                    player.resume();

                    // When playback has finished, the tap also calls restartPlayback to start
                    // again, and clearing finished makes the next tap a plain resume.
                    if (finished) {
                        restartPlayback();
                        finished = false;
                    }
                }
            }
        });
        controller.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null) {
                    //已经进行seekbar拖动，视频跳转
                    progress = seekBar.getProgress();
                    player.seekTo((int) progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

    }

    /**
     * 从头播放
     */
    private void restartPlayback() {
        // Calls play again on the existing player with the same arguments as initPlayer, which
        // starts a fresh onInit cycle and seeks to the stored progress.
        player.play(videoId, this, "", false);
    }

    /**
     * Formats whole seconds as HH:MM:SS. For example, 3725 gives 3725/3600 = 1 hour, remainder
     * 125, 125/60 = 2 minutes and remainder 5, so "01:02:05". Hours are not capped, so 360000
     * gives "100:00:00".
     */
    private String formatTime(int time) {
        String hString = String.format("%02d", time / (3600));
        time = time % (3600);
        String mString = String.format("%02d", time / 60);
        time = time % 60;
        String sString = String.format("%02d", time);
        return hString + ":" + mString + ":" + sString;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null)
            player.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped first so handleMessage does not touch the controller or
        // player during teardown; the player is then stopped and released.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (player != null) {
            releasePlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // The player is released before progress is saved, using the last progress value set by
        // seeking or position updates.
        releasePlayer();

        if (prefs != null && history != null) {
            if (finished) {
                // -1 marks a finished video. On the next init it fails the greater-than-zero test,
                // so playback starts at 0 instead of near the end.
                progress = -1;
            }
            history.setProgress(progress);
            prefs.edit().putString(videoId, history.toJson()).apply();
        }

        super.onBackPressed();
    }

    /** 停止播放 */
    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /** 释放播放器 */
    private void releasePlayer() {
        stopPlayer();
        if (player != null) {
            player.release();
        }
    }


    //播放回调

    /**
     * MSG_ON_INIT = 1;
     * MSG_ON_PLAYSTOP = 2;
     * MSG_ON_POSITION = 3;
     * MSG_ON_SEEK = 6;
     * MSG_ON_AUDIO_LEVEL = 7;
     * MSG_ON_ERROR = 8;
     * MSG_ON_PAUSE = 9;
     * MSG_ON_RESUME = 10;
     */

    protected Handler playerHandler = new Handler() {

        @SuppressLint("WrongConstant")
        @Override
        public void handleMessage(Message msg) {
            // The what codes match the list above: 1 init, 2 stop, 3 position, 6 seek, 8 error, 9
            // pause, 10 resume. Code 7 has no case.
            switch (msg.what) {
                case 3:
                    // While seeking is true, position updates are dropped. Otherwise case 3 has no
                    // break and falls through to share case 6's handling, which also clears
                    // seeking.
                    if (seeking)
                        return;
                case 6://播放进度
                    seeking = false;
                    // obj is the boxed int from obtainMessage in onPosition or onSeek, so the cast
                    // unboxes a millisecond position.
                    int pos = (int) msg.obj;

                    controller.currentPosition = pos;
                    progress = pos;
                    history.setProgress(progress);
                    // History is written to SharedPreferences on every position or seek message,
                    // not only on exit.
                    prefs.edit().putString(videoId, history.toJson()).apply();
                    controller.progressSeekBar.setProgress(pos);
                    // Converts ms to seconds for display. For example, 65000 becomes 65, which
                    // shows as "00:01:05".
                    pos /= 1000;
                    controller.currentTimeText.setText(formatTime(pos));
                    break;

                case 1://播放逻辑初始化完成，文档数量，时长等都可以获取
                    Bundle data = msg.getData();
                    // DURATION is in ms, put in the Bundle by onInit. It is the seek bar's max,
                    // and then it is divided by 1000 for the duration text.
                    int total = data.getInt("DURATION");

                    controller.progressSeekBar.setMax(total);
                    controller.duration = total;
                    total = total / 1000;

                    GenseeLog.i(pageName, "MSG_ON_INIT duration = " + total);
                    controller.durationText.setText(formatTime(total));

                    // A saved progress above 0 resumes there; 0 or the -1 stored for a finished
                    // video starts from the beginning.
                    if (history.getProgress() > 0) {
                        player.seekTo((int) history.getProgress());
                    } else {
                        player.seekTo(0);
                    }

                    controller.playPauseButton.setImageResource(R.drawable.zhanshi_icon_pause);
                    break;

                case 8:
                    // The error id arrives as a boxed Integer from onError.
                    int err = (Integer) msg.obj;
                    switch (err) {

                    }
                    break;

                case 2://播放结束
                    // At playback end the UI resets to zero, and the player seeks to 0 and pauses
                    // rather than stopping. Setting finished makes the next play tap call
                    // restartPlayback.
                    controller.progressSeekBar.setProgress(0);
                    controller.currentTimeText.setText(formatTime(0));

                    player.seekTo(0);
                    player.pause();
                    finished = true;
                    break;

                case 9://暂停播放
                    // The paused state and play icon set here are what the play/pause button's
                    // click handler reads to choose resume.
                    controller.playState = 1;
                    controller.playPauseButton.setImageResource(R.mipmap.zhanshi_icon_play);
                    break;

                case 10://重新开始播放
                    controller.playState = 0;
                    controller.playPauseButton.setImageResource(R.drawable.zhanshi_icon_pause);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onInit(int result, boolean hasPpt, int duration, List<DocInfo> docList) {
        // position holds the last value from onPosition. If that is within the final second, for
        // example 59500 with a 60000 duration, it resets to 0.
        if (position >= duration - 1000) {
            position = 0;
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = docList;
        Bundle data = new Bundle();
        // The duration goes in the Bundle because case 1 reads it from getData rather than from
        // obj.
        data.putInt("DURATION", duration);
        msg.setData(data);
        playerHandler.sendMessage(msg);
    }

    @Override
    public void onPlayStop() {
        playerHandler.sendMessage(playerHandler.obtainMessage(
                2, 0));
    }

    @Override
    public void onPlayPause() {
        playerHandler.sendMessage(playerHandler.obtainMessage(
                9, 0));
    }

    @Override
    public void onPlayResume() {
        playerHandler.sendMessage(playerHandler.obtainMessage(
                10, 0));
    }

    @Override
    public void onPosition(int position) {
        this.position = position;
        // The position is boxed as obj; the handler's case 3 reads it back with an int cast.
        Message msg = playerHandler.obtainMessage(3,
                position);
        playerHandler.sendMessage(msg);
    }

    @Override
    public void onRecordInfo(long arg0, long arg1, long arg2) {
    }

    @Override
    public void onSeek(int result) {
        // The seek result is sent with code 6, and the handler treats it as the new position in
        // ms.
        Message msg = playerHandler.obtainMessage(6, result);
        playerHandler.sendMessage(msg);
    }

    @Override
    public void onVideoSize(int arg0, int arg1, int arg2) {
    }

    @Override
    public void onBroadCastMsg(List<BroadCastMsg> broadCastMsgs) {
    }

    @Override
    public void onLayoutSet(int arg0, int arg1) {
    }

    @Override
    public void onChat(List<ChatMsg> chatMsgs) {

    }

    @Override
    public void onError(int errId) {
        // Errors go to case 8, which only unboxes the id.
        playerHandler.sendMessage(playerHandler.obtainMessage(8, errId));
    }

    @Override
    public void onAudioLevel(int level) {
        // Code 7 has no case in playerHandler, so audio levels are ignored.
        playerHandler.sendMessage(playerHandler.obtainMessage(
                7, level));
    }

    @Override
    public void onChatCensor(String arg0, String arg1) {

    }

    @Override
    public void onPageSize(int arg0, int arg1, int arg2) {

    }

    @Override
    public void onDocInfo(List<DocInfo> arg0) {

    }

    @Override
    public void onCaching(boolean bPrepareing) {
    }

}
