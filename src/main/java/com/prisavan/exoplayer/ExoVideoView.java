/*
 * Wraps one ExoPlayer in a FrameLayout stacking the player view, a cover image, live countdown
 * text and a top bar of text buttons. play sets and prepares the media item; player events funnel
 * into updateState, which maps them to PlayerState and fires PlayerCallback hooks only on
 * transitions, saving the position of local videos on each pause. Button taps, orientation
 * readings and full-screen switches also become callback calls, whose default bodies hand off to
 * FullScreenHelper. The host must drive onResume, onPause and release; after release the player is
 * finished.
 */
package com.prisavan.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.prisavan.App;
import com.prisavan.bean.VideoHistory;

import java.util.Arrays;
import java.util.Date;

import account.AppPrefs;

/**
 * 课程视频播放器：ExoPlayer播放地址，顶栏有返回、标题、清晰度、下载、分享、全屏，
 * 状态和操作通过PlayerCallback告诉页面
 */
public class ExoVideoView extends FrameLayout implements View.OnClickListener, OrientationDetector.OrientationListener {

    /**
     * Derived in updateState: ExoPlayer's READY splits into PLAYING or PAUSED by isPlaying, and
     * any unmatched state becomes IDLE.
     */
    public enum PlayerState {
        IDLE, BUFFERING, PLAYING, PAUSED, ENDED
    }

    /**
     * 播放器回调，默认行为见FullScreenHelper
     */
    public interface PlayerCallback {
        /**
         * Every hook has a default body; those that forward to FullScreenHelper lose that
         * forwarding when overridden, unless the override calls it too.
         */
        default void onPlayerStateChanged(PlayerState state) {
        }

        default void onOrientationChanged(OrientationDetector.Orientation orientation) {
            FullScreenHelper.handleOrientation(this, orientation);
        }

        default void onDefinitionChanged(int definition) {
        }

        default void onVideoStart() {
            FullScreenHelper.onVideoStart(this);
        }

        default void onVideoPause() {
            FullScreenHelper.onVideoPause(this);
        }

        default void onVideoStop() {
            FullScreenHelper.onVideoStop(this);
        }

        default void onEnterFullScreen() {
            FullScreenHelper.enterFullScreen(this);
        }

        default void onExitFullScreen() {
            FullScreenHelper.exitFullScreen(this);
        }

        default void onToggleFullScreen() {
            FullScreenHelper.toggleFullScreen(this);
        }

        default void onFullScreenChanged(boolean fullScreen) {
            FullScreenHelper.setFullScreen(this, fullScreen);
        }

        default void onLockChanged(boolean isLocked) {
            FullScreenHelper.setLocked(this, isLocked);
        }

        default void onScreenOrientationChanged(int currentOrientation) {
            FullScreenHelper.applyOrientation(this, currentOrientation);
        }

        /**
         * @param isWifi 当前是否是WiFi网络
         */
        default void onDownloadRequested(boolean isWifi) {
        }

        default void shareLive() {
        }

        /**
         * 用户点了播放
         */
        default void onPlayClick() {
        }
    }

    public interface ScreenModeListener {
        void onScreenModeChanged(OrientationHelper.Direction direction);
    }

    /**
     * Parallel arrays: definition indexes both, and the menu item ids built in onClick equal these
     * indices.
     */
    private static final String[] DEFINITION_CODES = {"ld", "sd", "hd"};
    private static final String[] DEFINITION_NAMES = {"普清", "标清", "高清"};

    private final PlayerView playerView;
    private final SimpleExoPlayer player;
    private final NetworkImageView coverView;
    private final TextView titleView, backView, definitionView, downloadView, shareView, fullscreenView, countdownView;
    private final OrientationDetector orientationDetector;
    /**
     * Starts as an instance with every default body, so hooks work before setPlayerCallback; calls
     * to it are unguarded, so it must never become null.
     */
    private PlayerCallback callback = new PlayerCallback() {
    };
    /**
     * The last state reported; updateState compares against it to drop repeats.
     */
    private PlayerState state = PlayerState.IDLE;
    private String url, title;
    /**
     * autoPlay starts true, so play begins playback at once unless turned off; localVideo enables
     * saving and restoring the watch position.
     */
    private boolean autoPlay = true, localVideo, fullscreen;
    private int definition;
    /**
     * The layout height saved on entering full screen and restored on leaving it.
     */
    private int portraitHeight;
    /**
     * One object reused by every save, so it always holds the latest saved values.
     */
    private VideoHistory localVideoHistory = new VideoHistory();

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Maps the stored download definition code to an index: a stored hd gives 2, and an
        // unknown or absent code gives -1, clamped to 0 (ld).
        definition = Math.max(0, Arrays.asList(DEFINITION_CODES).indexOf(AppPrefs.getInstance().getDownloadDefinition(context)));
        player = new SimpleExoPlayer.Builder(context).build();
        playerView = new PlayerView(context);
        playerView.setPlayer(player);
        // Only presses in the PlayerView controls pass through here, so onPlayClick fires for a
        // user's play press but not for setPlayWhenReady calls made by play.
        playerView.setControlDispatcher(new DefaultControlDispatcher() {
            @Override
            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                if (playWhenReady)
                    callback.onPlayClick();
                return super.dispatchSetPlayWhenReady(player, playWhenReady);
            }
        });
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        coverView = new NetworkImageView(context);
        // Added after the player view, so the cover sits on top of the video; the countdown and
        // top bar, added later, sit above both.
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countdownView = new TextView(context);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setVisibility(GONE);
        addView(countdownView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        backView = addButton(topBar, "返回");
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        definitionView = addButton(topBar, DEFINITION_NAMES[definition]);
        downloadView = addButton(topBar, "下载");
        shareView = addButton(topBar, "分享");
        fullscreenView = addButton(topBar, "全屏");
        // Share stays hidden until setShareVisible(true).
        shareView.setVisibility(GONE);
        // Both playback-state and is-playing changes go through updateState, which filters out any
        // change that leaves PlayerState the same.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                updateState();
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                updateState();
            }
        });
        // Started in onResume and stopped in onPause and release.
        orientationDetector = new OrientationDetector(context, this);
    }

    /**
     * Every top-bar button shares this view as its click listener; onClick tells them apart by
     * identity.
     */
    private TextView addButton(LinearLayout bar, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(20, 20, 20, 20);
        button.setOnClickListener(this);
        bar.addView(button);
        return button;
    }

    Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity appears; returns null when the chain
        // ends without one.
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private void updateState() {
        PlayerState newState;
        switch (player.getPlaybackState()) {
            case Player.STATE_BUFFERING:
                newState = PlayerState.BUFFERING;
                break;
            case Player.STATE_ENDED:
                newState = PlayerState.ENDED;
                break;
            case Player.STATE_READY:
                newState = player.isPlaying() ? PlayerState.PLAYING : PlayerState.PAUSED;
                break;
            default:
                newState = PlayerState.IDLE;
                break;
        }
        // Only real transitions go further, so each state's hooks fire once per entry.
        if (newState == state)
            return;
        state = newState;
        callback.onPlayerStateChanged(state);
        // BUFFERING gets only onPlayerStateChanged; the cover stays hidden from the first PLAYING
        // until setCoverUrl shows it again.
        if (state == PlayerState.PLAYING) {
            coverView.setVisibility(GONE);
            callback.onVideoStart();
        } else if (state == PlayerState.PAUSED) {
            saveLocalHistory();
            callback.onVideoPause();
        } else if (state == PlayerState.ENDED || state == PlayerState.IDLE) {
            callback.onVideoStop();
        }
    }

    /**
     * Also calls FullScreenHelper.bind with the new callback and this view; callback must not be
     * null.
     */
    public ExoVideoView setPlayerCallback(PlayerCallback callback) {
        this.callback = callback;
        FullScreenHelper.bind(callback, this);
        return this;
    }

    public ExoVideoView setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public ExoVideoView setPlayFlag(boolean autoPlay) {
        return setAutoPlay(autoPlay);
    }

    public ExoVideoView setLocalVideo(boolean localVideo) {
        this.localVideo = localVideo;
        return this;
    }

    /**
     * @param position 开始位置（毫秒），小于0时本地视频从上次看到的地方开始
     */
    public void play(String url, String title, long position) {
        this.url = url;
        this.title = title;
        titleView.setText(title);
        // A negative position asks for local history: a local video saved at 90000 ms starts
        // there; otherwise a still-negative position is clamped to 0 below.
        if (localVideo && position < 0) {
            VideoHistory saved = new Gson().fromJson(historyPrefs().getString(url, ""), VideoHistory.class);
            if (saved != null)
                position = saved.getProgress();
        }
        player.setMediaItem(MediaItem.fromUri(url), Math.max(position, 0));
        player.prepare();
        // With autoPlay false, the media is prepared but waits for a play press.
        player.setPlayWhenReady(autoPlay);
    }

    /**
     * Always starts at 0, so it never restores local history; the two position variants below are
     * identical to play.
     */
    public void playUrl(String url, String title) {
        play(url, title, 0);
    }

    public void playUrlWithPosition(String url, String title, long position) {
        play(url, title, position);
    }

    public void playUrlWithLong(String url, String title, long position) {
        play(url, title, position);
    }

    /**
     * Watch positions are stored here, keyed by video url.
     */
    private SharedPreferences historyPrefs() {
        return VideoHistory.getSharedPreferences(getContext(), true);
    }

    /**
     * 本地视频记下看到的位置
     */
    private void saveLocalHistory() {
        // Runs on every transition to PAUSED and on release; does nothing for non-local videos or
        // before play has set a url.
        if (!localVideo || TextUtils.isEmpty(url))
            return;
        localVideoHistory.setUrl(url);
        localVideoHistory.setTitle(title);
        localVideoHistory.setProgress(player.getCurrentPosition());
        localVideoHistory.setWatchTime(new Date());
        // apply writes asynchronously and overwrites any earlier entry for the same url.
        historyPrefs().edit().putString(url, localVideoHistory.toJson()).apply();
    }

    /**
     * The same reused object, reflecting only the most recent save.
     */
    public VideoHistory getLocalVideoHistory() {
        return localVideoHistory;
    }

    /**
     * Shows the cover over the video again; it is hidden at the next transition to PLAYING.
     */
    public ExoVideoView setCoverUrl(String coverUrl) {
        coverView.setImageUrl(coverUrl, App.imageLoader);
        coverView.setVisibility(VISIBLE);
        return this;
    }

    public ExoVideoView hideBackButtons() {
        backView.setVisibility(GONE);
        return this;
    }

    /**
     * 直播时不能快进快退
     */
    public ExoVideoView setSecondaryFlag(boolean live) {
        playerView.setShowFastForwardButton(!live);
        playerView.setShowRewindButton(!live);
        return this;
    }

    public ExoVideoView setShareVisible(boolean visible) {
        shareView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ExoVideoView setDownloadVisible(boolean visible) {
        downloadView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ExoVideoView showAllDefinitions() {
        definitionView.setVisibility(VISIBLE);
        return this;
    }

    /**
     * @param hidden true时不显示清晰度选择
     */
    public void setDefinition(boolean hidden) {
        definitionView.setVisibility(hidden ? GONE : VISIBLE);
    }

    /**
     * 当前清晰度，请求视频地址时带上
     */
    public String getDefinition() {
        return DEFINITION_CODES[definition];
    }

    public String getDefinitionName(boolean chinese) {
        return chinese ? DEFINITION_NAMES[definition] : DEFINITION_CODES[definition];
    }

    /**
     * 直播开始前显示倒计时，不显示播放器
     */
    public void setLiveMode(boolean waiting) {
        // INVISIBLE keeps the player view in the layout while the countdown, whose text comes from
        // setLiveCountDownTxt, is shown.
        countdownView.setVisibility(waiting ? VISIBLE : GONE);
        playerView.setVisibility(waiting ? INVISIBLE : VISIBLE);
    }

    public void setLiveCountDownTxt(String text) {
        countdownView.setText(text);
    }

    /**
     * Null until play has run.
     */
    public String getDownloadUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    /**
     * Reports the full-screen flag, not the device orientation.
     */
    public boolean isLandscapeNow() {
        return fullscreen;
    }

    /**
     * 进入或退出全屏（横屏铺满），状态有变化时返回true
     */
    public boolean setFullscreenAndReturn(boolean fullscreen) {
        // The early return also stops a callback that requests the current mode from running this
        // again.
        if (this.fullscreen == fullscreen)
            return false;
        this.fullscreen = fullscreen;
        Activity activity = getActivity();
        // Orientation is fixed to landscape or portrait, not left to the sensor.
        if (activity != null)
            activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            // A 600 px portrait height becomes MATCH_PARENT and is set back to 600 on exit.
            if (fullscreen) {
                portraitHeight = params.height;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.height = portraitHeight;
            }
            setLayoutParams(params);
        }
        fullscreenView.setText(fullscreen ? "退出全屏" : "全屏");
        if (fullscreen)
            callback.onEnterFullScreen();
        else
            callback.onExitFullScreen();
        callback.onFullScreenChanged(fullscreen);
        return true;
    }

    public void pause() {
        // Only clears playWhenReady; the resulting PAUSED transition saves local history through
        // updateState.
        player.setPlayWhenReady(false);
    }

    public void pausePlayback() {
        pause();
    }

    public void onResume() {
        // Restarts orientation detection only; playback does not resume.
        orientationDetector.start();
    }

    public void onPause() {
        orientationDetector.stop();
        pause();
    }

    public void release() {
        // History is saved before release while the position can still be read; the player cannot
        // be used again afterwards.
        saveLocalHistory();
        orientationDetector.stop();
        player.release();
    }

    /**
     * False when there is no active network.
     */
    private boolean isWifi() {
        NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            Activity activity = getActivity();
            // In full screen, back leaves full screen instead of leaving the page.
            if (fullscreen)
                setFullscreenAndReturn(false);
            else if (activity != null)
                activity.onBackPressed();
        } else if (v == fullscreenView) {
            // Goes through the callback rather than setFullscreenAndReturn, so the mode switch
            // depends on the callback's onToggleFullScreen.
            callback.onToggleFullScreen();
        } else if (v == downloadView) {
            // Only reports the tap with the network type; whether to download is left to the
            // callback.
            callback.onDownloadRequested(isWifi());
        } else if (v == shareView) {
            callback.shareLive();
        } else if (v == definitionView) {
            PopupMenu menu = new PopupMenu(getContext(), definitionView);
            for (int i = 0; i < DEFINITION_NAMES.length; i++)
                menu.getMenu().add(0, i, i, DEFINITION_NAMES[i]);
            menu.setOnMenuItemClickListener(item -> {
                // Picking the current entry changes nothing; a new one updates the label and tells
                // the callback, but the stream is not reloaded here.
                if (item.getItemId() != definition) {
                    definition = item.getItemId();
                    definitionView.setText(DEFINITION_NAMES[definition]);
                    callback.onDefinitionChanged(definition);
                }
                return true;
            });
            menu.show();
        }
    }

    @Override
    public void onOrientationChanged(int orientation, OrientationDetector.Orientation side) {
        // The numeric orientation is dropped; only the side is forwarded.
        callback.onOrientationChanged(side);
    }
}
