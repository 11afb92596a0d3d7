/*
 * Wraps an ExoPlayer SimpleExoPlayer in a PlayerView and adds two overlay layouts: a title bar
 * with like and share texts, and a pause layout holding a suspend icon. A player listener maps
 * ExoPlayer playback states into PlayState, shows the suspend icon only while ready but paused,
 * and forwards each change to the PlayerActionListener. Callers start playback with playUrl or
 * play and control it through the pause, resume, stop and replay methods. Like and share taps go
 * to the same listener, and release() must be called to free the player.
 */
package com.prisavan.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.WXFunctionUtil;
import util.DateUtil;
import com.cqwgquestionbank_firetfw.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.MediaItem;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import com.prisavan.exoplayer.PlayerUtil;

/**
 * 自定义视频播放器
 * <p>
 * 处理加载视频的显示与隐藏
 * <p>
 * 点赞
 */

public class ExoVideoPlayer extends PlayerView implements View.OnClickListener {
    /**
     * Created once in the constructor and attached with setPlayer; the control methods null-check
     * it, and release() frees it without clearing the field.
     */
    private SimpleExoPlayer player;
    private PlayerActionListener listener;
    private View moreLayout;
    private TextView titleView;
    private TextView likeView;
    private TextView shareView;//分享
    private View pauseLayout;
    private ImageView pauseImage;
    private View suspendLayout;
    /**
     * Stays BUFFERING until the player listener reports its first state; only that listener writes
     * it.
     */
    private PlayState playState = PlayState.BUFFERING;
    private ScaleMode scaleMode = ScaleMode.DEFAULT;//视频画质比例
    /**
     * Filled in the constructor; once it is set, obtainDataSourceFactory returns this instance
     * instead of building a new one.
     */
    private DataSource.Factory dataSourceFactory;

    public ExoVideoPlayer(Context context) {
        this(context, null);
    }

    public ExoVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The player is built and attached first, then the overlays are inflated and added, and only
     * then are their views looked up and wired.
     */
    public ExoVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        player = new SimpleExoPlayer.Builder(context).build();
        dataSourceFactory = obtainDataSourceFactory(context);

        setPlayer(player);
        moreLayout = inflate(context, R.layout.exo_layout_simplification_more, null);
        pauseLayout = inflate(context, R.layout.exo_layout_simplification_pause, null);

        // Adding at getChildCount() places each overlay after PlayerView's existing children, so
        // it is drawn on top of the video; the pause layout ends up above the more layout.
        addView(moreLayout, getChildCount());
        addView(pauseLayout, getChildCount());
        // bindViews must run before bindListeners and setSuspendVisible, because both use
        // likeView, shareView and suspendLayout, which are null until bindViews finds them.
        bindViews();
        bindListeners();
        setSuspendVisible(false);//悬浮图标不显示

    }

    private void bindViews() {
        titleView = moreLayout.findViewById(R.id.videotitletxt);
        likeView = moreLayout.findViewById(R.id.exo_like_txt);
        shareView = moreLayout.findViewById(R.id.exo_share_txt);

        pauseImage = pauseLayout.findViewById(R.id.exo_pause_img);
        suspendLayout = pauseLayout.findViewById(R.id.suspendlayout);


        // When WXFunctionUtil.isHidden(0) returns true, the share text is hidden and never shown
        // again by this class; its click listener is still attached.
        if (WXFunctionUtil.isHidden(0)) {
            shareView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(shareView, GONE);
        }
    }

    private void bindListeners() {
        likeView.setOnClickListener(this);
        shareView.setOnClickListener(this);

        // Every mapped state goes to the listener only when one is set, so states reported before
        // setListener are stored in playState but never delivered.
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // Any other value leaves playState and the listener unchanged.
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        playState = PlayState.IDLE;
                        if (listener != null) listener.onPlayStateChanged(playState);
                        break;
                    case Player.STATE_BUFFERING:
                        playState = PlayState.BUFFERING;
                        if (listener != null) listener.onPlayStateChanged(playState);
                        break;
                    case Player.STATE_READY:
                        // READY alone does not mean playing: with playWhenReady false the state
                        // becomes PAUSE and the suspend icon is shown, and with true it becomes
                        // PLAYING and the icon is hidden.
                        if (playWhenReady) {
                            playState = PlayState.PLAYING;
                            setSuspendVisible(false);
                            if (listener != null) listener.onPlayStateChanged(playState);
                        } else {
                            playState = PlayState.PAUSE;
                            setSuspendVisible(true);
                            if (listener != null) listener.onPlayStateChanged(playState);
                        }
                        break;
                    case Player.STATE_ENDED:
                        playState = PlayState.ENDED;
                        if (listener != null) listener.onPlayStateChanged(playState);
                        break;
                }

            }
        });
    }

    /**
     * 播放url地址
     */
    public void playUrl(String url, String title) {
        // If decoding fails, the raw url is used. URLDecoder also turns '+' into a space, so
        // "a%20b+c" becomes "a b c" before it is parsed.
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
            // setPlayWhenReady(true) is set before prepare(), so playback starts by itself once
            // the player reaches READY.
            MediaItem videoSource = MediaItem.fromUri(uri);
            player.setMediaItem(videoSource);
            player.setPlayWhenReady(true);
            player.prepare();
        }
        // The title is set even when player is null.
        setTextTitle(title);
    }


    /**
     * 设置视频title
     */
    private void setTextTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置点赞
     *
     * @param state （0无1有）
     */
    public void setLikeState(int state) {
        // Any value other than 0 or 1 leaves the current drawable unchanged.
        if (state == 0) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.exo_zan_no, 0, 0);
        } else if (state == 1) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.exo_zan, 0, 0);
        }
    }

    /**
     * 悬浮图标是否显示
     */
    private void setSuspendVisible(boolean visible) {
        if (visible) {
            suspendLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(suspendLayout, View.VISIBLE);
        } else {
            suspendLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(suspendLayout, View.GONE);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // The player cannot be reused after this, and later calls still reach the released
        // instance because the field keeps it.
        if (player != null) player.release();
    }

    public PlayState getPlayState() {
        return playState;
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        if (player != null) player.setPlayWhenReady(false);
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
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
        pausePlayback();
    }


    /**
     * 重新播放
     */
    public void replayIfEnded() {
        // After ENDED, seeking to the default position restarts the item, and playback resumes if
        // playWhenReady is still true; in any other state retry() is called instead.
        if (player != null) {
            if (getPlayState() == PlayState.ENDED) {
                player.seekToDefaultPosition();
            } else {
                player.retry();
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(ExoVideoPlayer.this, v);
        // Clicks are told apart by view id; other ids, and any click while no listener is set, do
        // nothing.
        int id = v.getId();
        if (id == R.id.exo_like_txt) {
            if (listener != null) listener.onLike();
        } else if (id == R.id.exo_share_txt) {
            if (listener != null) listener.onShare();
        }
    }

    public ExoVideoPlayer setListener(PlayerActionListener listener) {
        this.listener = listener;
        return this;
    }

    public ExoVideoPlayer setScaleMode(ScaleMode scaleMode) {
        // The field starts at DEFAULT, so a first call with DEFAULT returns early and leaves
        // PlayerView's current resize mode in place.
        if (this.scaleMode == scaleMode) return this;
        //视频画质比例
        this.scaleMode = scaleMode;
        switch (scaleMode) {
            case FILL:
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                break;
            case CENTER:
                // CENTER is mapped to fixed-height resizing.
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                break;
            case ZOOM:
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                break;
            case FIXED_WIDTH:
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                break;
            default:
                // DEFAULT falls through to RESIZE_MODE_FIT.
                setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                break;
        }
        return this;
    }


    public void setLikenum(int likenmu) {
        if (likeView != null) {
            // Counts of 10000 or more are shown in units of 万: for example, 12345 is divided by
            // 10000 to give 1.2345, which is passed to DateUtil.format before "万 " is appended.
            // Smaller counts are shown as plain integers.
            if (likenmu > 9999) {
                likeView.setText(DateUtil.format(DateUtil.divide(likenmu, 10000).doubleValue()) + "万 ");
            } else {
                likeView.setText(likenmu + "");
            }

        }

    }


    public static enum PlayState {
        IDLE,
        BUFFERING,
        PLAYING,
        PAUSE,
        ENDED
    }

    public static enum ScaleMode {
        DEFAULT,
        FILL,
        CENTER,
        ZOOM,
        FIXED_WIDTH
    }

    /**
     * Every method has an empty default, so implementers override only the callbacks they need.
     */
    public interface PlayerActionListener {
        default void onLike() {
        }

        default void onShare() {
        }

        ;

        default void onPlayStateChanged(PlayState playState) {
        }

        ;
    }

    public DataSource.Factory getDataSourceFactory() {
        // This returns the factory stored in the constructor and does not build a new one, since
        // the field is then non-null.
        return obtainDataSourceFactory(getContext());
    }

    private DataSource.Factory obtainDataSourceFactory(Context context) {
        // The user agent is built by PlayerUtil from the context and the fixed application id
        // string.
        return dataSourceFactory == null ? new DefaultDataSourceFactory(context, PlayerUtil.buildUserAgent(context, "com.cqwgquestionbank_firetfw")) : dataSourceFactory;
    }


}
