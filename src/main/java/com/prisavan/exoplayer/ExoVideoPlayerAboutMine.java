/*
 * Plays a single video in a PlayerView and loops it: when the player reports ENDED, the listener
 * seeks back to the start. A gesture detector fed from onTouchEvent turns a double tap on a ready
 * player into pause or resume. Pausing shows a toast overlay that can be tapped to resume. The
 * toast is hidden through a Handler message with code 4, which showToast schedules for a timed
 * hide, and which taps and resumes send at once. playState mirrors ExoPlayer states for
 * getPlayState and replayIfEnded, and release() frees the player.
 */
package com.prisavan.exoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cqwgquestionbank_firetfw.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.MediaItem;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 自定义视频播放器
 * <p>
 * 处理加载视频的显示与隐藏
 * <p>
 */

public class ExoVideoPlayerAboutMine extends PlayerView {
    private SimpleExoPlayer player;
    //触摸
    private GestureDetector gestureDetector;
    private View toastView;
    private TextView toastText;
    /**
     * This is written only by the player listener; the ENDED value makes replayIfEnded choose the
     * seek branch.
     */
    private MinePlayState playState = MinePlayState.BUFFERING;
    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                if (toastView != null) {
                    toastView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(toastView, View.GONE);
                }
            }
        }
    };

    public ExoVideoPlayerAboutMine(Context context) {
        this(context, null);
    }

    public ExoVideoPlayerAboutMine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoVideoPlayerAboutMine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        player = new SimpleExoPlayer.Builder(context).build();
        // The listener needs player to be non-null, so it is created after player is built;
        // touches reach it only through onTouchEvent.
        gestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        setPlayer(player);
        View mInfo = inflate(context, R.layout.exo_layout_play_toast, null);
        toastView = mInfo.findViewById(R.id.exo_toast);
        toastText = mInfo.findViewById(R.id.exo_toast_text);
        // The toast layout is added last so that it is drawn over the video, and it is hidden
        // until showToast or setPausedOverlay makes it visible.
        addView(mInfo, getChildCount());
        toastView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(toastView, View.GONE);
        setupPlayerListener();
    }

    private void setupPlayerListener() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                switch (playbackState) {
                    case Player.STATE_IDLE:
                        playState = MinePlayState.IDLE;
                        break;
                    case Player.STATE_BUFFERING:
                        playState = MinePlayState.BUFFERING;
                        break;
                    case Player.STATE_READY:
                        if (playWhenReady) {
                            playState = MinePlayState.PLAYING;
                        } else {
                            playState = MinePlayState.PAUSE;
                        }
                        break;
                    case Player.STATE_ENDED:
                        playState = MinePlayState.ENDED;
                        // playState is set to ENDED before this call, so replayIfEnded seeks to
                        // the default position and, with playWhenReady still true, the video loops
                        // without end.
                        replayIfEnded();
                        break;
                }

            }
        });

    }

    /**
     * 播放url地址
     */
    public void playUrl(String url, String title) {
        String parseUrl = url;
        try {
            parseUrl = URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        play(Uri.parse(parseUrl), title);
    }

    /**
     * 播放视频
     */
    public void play(Uri uri, String title) {
        if (player != null) {
            MediaItem videoSource = MediaItem.fromUri(uri);
            player.setMediaItem(videoSource);
            player.setPlayWhenReady(true);
            player.prepare();
        }
    }


    public MinePlayState getPlayState() {
        return playState;
    }

    /**
     * 暂停播放
     */
    public void pausePlayer() {
        if (player != null) player.setPlayWhenReady(false);
    }


    /**
     * 继续播放
     */
    public void resumePlayback() {
        if (player != null) player.setPlayWhenReady(true);
    }


    /**
     * 暂停播放
     */
    public void pause() {
        pausePlayer();
    }


    /**
     * 重新播放
     */
    public void replayIfEnded() {
        if (player != null) {
            if (getPlayState() == MinePlayState.ENDED) {
                player.seekToDefaultPosition();
            } else {
                player.retry();
            }
        }
    }

    /**
     * Playback is paused even when show is false; in that case an already visible toast is not
     * hidden. With true, the controller is hidden and a "已暂停" toast is shown with a delay of 0, so
     * it stays until it is tapped, and the tap resumes playback.
     */
    public void setPausedOverlay(boolean show) {
        if (player != null) {
            player.setPlayWhenReady(false);
            if (show) {
                hideController();
                toastView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(toastView, View.VISIBLE);
                showToast(R.drawable.exo_ic_play_20dip, "已暂停",
                        0, view -> {
                            VdsAgent.lambdaOnClick(view);
                            resumePlayback();
                        });
            }
        }
    }

    public void showToast(int resourceId, CharSequence text, long delay,
                          View.OnClickListener click) {
        // The span range 0 to 14 matches the length of that phrase, so any text containing it is
        // at least 14 characters long and the range is valid. The spans enlarge the first 14
        // characters by 1.1 times and color them with R.color.yellow, even when the phrase does
        // not start the text.
        if (text.toString().contains("视频已播放完成，点击重新播放")) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.1f);
            builder.setSpan(sizeSpan, 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
            builder.setSpan(colorSpan, 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            toastText.setText(builder);
        } else {
            toastText.setText(text);
        }

        // Any pending hide is cancelled first, so a new toast is not cut short by an older timer.
        // A delay of zero or less means there is no auto-hide.
        hideHandler.removeMessages(4);
        if (delay > 0) {
            hideHandler.sendEmptyMessageDelayed(4, delay);
        }

        toastView.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            // Tapping the toast hides it and then runs the click action passed in, if any.
            hideHandler.obtainMessage(4).sendToTarget();
            if (click != null) {
                click.onClick(view);
            }
        });
    }

    public enum MinePlayState {
        IDLE,
        BUFFERING,
        PLAYING,
        PAUSE,
        ENDED
    }


    /**
     * 释放资源
     */
    public void release() {
        if (player != null) player.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event still goes to PlayerView, so its usual
        // controller toggling keeps working alongside double taps.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {



        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps in any state other than READY do nothing. When the player is playing,
            // the tap pauses it and shows the overlay; when it is paused, the tap hides the toast
            // and resumes playback.
            if (player.getPlaybackState() == Player.STATE_READY) {
                if (player.getPlayWhenReady()) {
                    setPausedOverlay(true);
                } else {
                    hideHandler.obtainMessage(4).sendToTarget();
                    resumePlayback();
                }
            }
            return super.onDoubleTap(e);
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Returning false leaves scroll gestures unhandled by the detector.
            return false;
        }
    }
}
