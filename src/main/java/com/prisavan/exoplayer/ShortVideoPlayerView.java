/*
 * Wraps an ExoPlayer in a full-screen-capable video view that stacks its own overlays (toast,
 * gesture, settings menu, cover, loading, network warning) above the PlayerView controls and
 * drives them from player events. A caller constructs it with an Activity context, optionally sets
 * a listener, cover, title and flags, then calls loadVideoUrl or setVideoUrl, which decodes the
 * URL, prepares a progressive media source and either starts playback or shows the cover. Player
 * callbacks (onPlayerStateChanged, onPlayerError) switch overlays and forward a simplified
 * PlayState to the PlaybackListener, while touch drags are turned into seek, volume or brightness
 * changes. A single main-thread Handler hides toasts on a timer, refreshes the loading speed text
 * and runs delayed listener callbacks. Pausing, reaching the end and release() all write the
 * current position into a preferences store keyed by the video URL, and release() must be called
 * to free the player and stop the orientation and network helpers.
 */
package com.prisavan.exoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.AppCompatSeekBar;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.bean.VideoHistory;
import app.util.WXFunctionUtil;
import app.util.LogUtil2;
import com.prisavan.utils.PrefsStore;
import com.cqwgquestionbank_firetfw.R;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * Acts as the click listener for every button it binds, and receives network changes from
 * VideoController2, rotation events from OrientationHelper, player events from ExoPlayer and
 * show/hide events from the PlayerView controller.
 */
public class ShortVideoPlayerView extends PlayerView implements View.OnClickListener,
        VideoController2.VideoControllerListener, OrientationHelper.OrientationListener,
        Player.EventListener, PlayerControlView.VisibilityListener {

    private final String logTag = this.getClass().getSimpleName();
    /**
     * The only message the handler understands; each new toast removes any pending copy first, so
     * only the newest hide delay applies.
     */
    private static final int MSG_HIDE_TOAST = 4;
    /**
     * Built in the constructor and never replaced; most methods assert it is non-null rather than
     * rebuilding it.
     */
    private ExoPlayer exoPlayer;
    private Context context;
    /**
     * Filled by casting the constructor's context, so constructing this view with a non-Activity
     * context throws ClassCastException.
     */
    private Activity activity;
    private GestureDetector gestureDetector;
    private OrientationHelper orientationHelper;
    private VideoController2 videoController;
    private AudioManager audioManager;
    /**
     * Maximum STREAM_MUSIC step count, used to convert between the percentage held in
     * currentVolume and real volume steps.
     */
    private int maxVolume;

    private View backButton;
    private View networkBackButton;
    private View loadingBackButton;
    private View coverBackButton;
    private View topStatusBar;
    private View topContainer;
    private View bottomContainer;
    private View bottomView;
    private View bottomLiveView;
    private TextView loadingSpeedText;
    private View loadingView;
    private View loadingStatusBar;
    private View toastView;
    private ImageView toastIcon;
    private TextView toastText;
    private View gestureView;
    private View gestureTextContainer;
    private AppCompatSeekBar gestureSeekBar;
    private ImageView gestureIcon;
    private TextView gestureCurrentText;
    private TextView gestureDurationText;
    private TextView titleView;
    private NetworkImageView coverImage;


    private DataSource.Factory dataSourceFactory;
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;

    /**
     * Volume kept as a percentage from 0 to 100, not in stream steps, so small drag deltas can
     * accumulate between whole steps.
     */
    private float currentVolume;
    /**
     * Target position in milliseconds built up during a horizontal drag; it is only applied to the
     * player when the finger lifts.
     */
    private long seekPosition;
    private View selectedFrameView;
    private View frameDefaultView;
    private View frameFillView;
    private View frameCenterView;

    /**
     * Text shown by showReplay; showToastWithAction looks for this text to decide whether to style
     * the message.
     */
    private CharSequence endMessage = "视频已播放完成，点击重新播放";
    /**
     * Screen lock toggled by the lock button: while true, touch gestures are ignored and
     * sensor-driven return to portrait is skipped.
     */
    private boolean locked = false;
    /**
     * Once set, sensor rotations are ignored and every back button behaves as the activity's back
     * action.
     */
    private boolean orientationLocked = false;
    private boolean gestureEnabled = true;
    /**
     * True from the first horizontal scroll until the finger lifts, telling handleGesture to keep
     * accumulating from seekPosition.
     */
    private boolean seeking = false;
    /**
     * Stays false until onNetworkChange reports a type other than -1; the share, speed and
     * definition buttons do nothing while it is false.
     */
    private boolean networkAvailable = false;
    /**
     * Height of the view in portrait, recorded on the first switchScreenMode call so that
     * returning to portrait restores it.
     */
    private int portraitHeight;
    /**
     * Set only by setCoverUrl with a non-empty URL; loadVideo shows the cover view only when it is
     * true.
     */
    private boolean coverSet = false;
    private boolean wifiNetwork = false;
    private boolean autoRotateEnabled = true;
    private Uri videoUri;

    private float playbackSpeed = 1.0f;
    /**
     * Current definition level from 0 to 4; 4 is the starting default and maps to the lowest label
     * in formatDefinitionName.
     */
    private int definitionIndex = 4;
    private GestureMode gestureMode = GestureMode.None;
    private ScaleMode scaleMode = ScaleMode.DEFAULT;

    private View coverToastView;
    private View networkView;
    private View networkStatusBar;
    private View networkPlayButton;
    private View moreView;
    private View speedContainer;
    private View frameRatioContainer;
    private View definitionContainer;
    private View coverView;
    private View shareButton;
    private View fullscreenButton;
    private View lockButton;
    private View moreButton;
    private View selectedSpeedView;
    private View speedHalfView;
    private View speed075View;
    private View speedNormalView;
    private View speed125View;
    private View speed15View;
    private View speed175View;
    private View speedDoubleView;

    private View selectedDefinitionView;
    private View definitionOriginalView;
    private View definitionFhdView;
    private View definitionHdView;
    private View definitionSdView;
    private View definitionNormalView;
    private TextView speedButton;
    private TextView definitionButton;

    /**
     * While true, the next STATE_ENDED event only clears this flag and is otherwise ignored.
     */
    private boolean firstPlayback = true;
    /**
     * Mirrors the isLandscape argument of the last switchScreenMode call; the settings menu reads
     * it to decide whether the lock button returns on close.
     */
    private boolean fullscreen = false;
    private PlaybackListener playerListener;
    /**
     * The activity window's attribute object; the brightness gesture changes screenBrightness on
     * it and reapplies it to the window.
     */
    private WindowManager.LayoutParams windowParams;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TOAST:
                    if (toastView != null)
                        toastView.setVisibility(GONE);
                    break;
            }
        }
    };
    /**
     * Preferences file named video_history holding one JSON entry per video, keyed by the video
     * URL string.
     */
    private PrefsStore historyStore;
    /**
     * History object reused across saves once created, so each save overwrites the same instance
     * with fresh values.
     */
    private VideoHistory currentHistory;

    public ShortVideoPlayerView(Context context) {
        this(context, null);
    }

    public ShortVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Reads optional overlay layout overrides, creates the player and helpers, captures the window
     * brightness and volume, then inflates and stacks the overlays before binding their clicks and
     * setting their starting visibility.
     */
    public ShortVideoPlayerView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int defaultLoadLayoutId = R.layout.short_video_layout_play_load;
        int defaultToastLayoutId = R.layout.short_video_layout_play_toast;
        int defaultNetworkLayoutId = R.layout.short_video_layout_play_network;
        int defaultGestureLayoutId = R.layout.short_video_layout_play_gesture;

        if (attrs != null) {
            // Styleable indexes 0 to 3 select the gesture, loading, network and toast layouts; any
            // missing attribute keeps the built-in layout.
            TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayerViewLayout, 0, 0);
            try {
                defaultLoadLayoutId = arr.getResourceId(1, R.layout.short_video_layout_play_load);
                defaultToastLayoutId = arr.getResourceId(3, R.layout.short_video_layout_play_toast);
                defaultNetworkLayoutId = arr.getResourceId(2, R.layout.short_video_layout_play_network);
                defaultGestureLayoutId = arr.getResourceId(0, R.layout.short_video_layout_play_gesture);
            } finally {
                // The TypedArray is recycled in finally so it is returned even if a lookup throws.
                arr.recycle();
            }
        }

        this.context = context;
        activity = (Activity) context;
        historyStore = new PrefsStore(context, "video_history", Context.MODE_PRIVATE);
        exoPlayer = new SimpleExoPlayer.Builder(context).build();
        // At this point the field is still null, so createDataSourceFactory builds a new
        // DefaultDataSourceFactory and the field then caches it.
        dataSourceFactory = createDataSourceFactory(context);
        gestureDetector = new GestureDetector(context, new GestureHandler());
        timeBuilder = new StringBuilder();
        // The formatter writes into timeBuilder, and both are handed to getStringForTime for every
        // seek overlay update, so no new buffer is created per drag event.
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
        orientationHelper = new OrientationHelper(context, this);
        // Orientation sensing starts here; only disableOrientationListener, release or
        // setOrientationLock stop it.
        orientationHelper.enable();
        videoController = new VideoController2(context, this);
        windowParams = ((Activity) context).getWindow().getAttributes();
        // The system brightness setting runs from 0 to 255 while the window uses 0 to 1, so a
        // setting of 128 becomes about 0.50; if the setting cannot be read, getScreenBrightness
        // returns 0 and the window value starts at 0.
        windowParams.screenBrightness = getScreenBrightness((Activity) context) / 255f;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Converted to a percentage, for example 7 of 15 steps gives about 46.7, which is the
            // scale handleGesture works in.
            currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume * 100f;
        }

        // Attaching the player first lets the PlayerView controls bind to it; the exo_ views
        // looked up next belong to the controller layout that PlayerView already inflated.
        setPlayer(exoPlayer);
        exoPlayer.addListener(this);
        setControllerVisibilityListener(this);

        topStatusBar = findViewById(R.id.exo_status_bar);
        topStatusBar.setVisibility(GONE);

        topContainer = findViewById(R.id.exo_controller_top_container);
        bottomContainer = findViewById(R.id.exo_controller_bottom_container);
        bottomView = findViewById(R.id.exo_bottom);
        bottomLiveView = findViewById(R.id.exo_bottom_live);
        titleView = (TextView) findViewById(R.id.exo_title_text);

        // Overlays are inflated without a parent and added below, so they can be placed above the
        // video and the controller.
        loadingView = inflate(context, defaultLoadLayoutId, null);
        loadingView.setClickable(true);
        loadingSpeedText = loadingView.findViewById(R.id.exo_loading_speed_text);

        View toastLayout = inflate(context, defaultToastLayoutId, null);
        toastView = toastLayout.findViewById(R.id.exo_toast);
        toastIcon = toastLayout.findViewById(R.id.exo_toast_icon_20dp);
        toastText = toastLayout.findViewById(R.id.exo_toast_text);

        gestureView = inflate(context, defaultGestureLayoutId, null);
        gestureTextContainer = gestureView.findViewById(R.id.exo_gesture_txt_container);
        gestureSeekBar = gestureView.findViewById(R.id.exo_gesture_seek);
        gestureSeekBar.setEnabled(false);
        gestureSeekBar.setMax(100);
        gestureIcon = gestureView.findViewById(R.id.exo_gesture_icon);
        gestureCurrentText = gestureView.findViewById(R.id.exo_gesture_text_curposition);
        gestureDurationText = gestureView.findViewById(R.id.exo_gesture_text_duration);

        networkView = inflate(context, defaultNetworkLayoutId, null);
        networkView.setClickable(true);

        moreView = inflate(context, R.layout.short_video_layout_play_more, null);
        speedContainer = moreView.findViewById(R.id.exo_speed_container);
        frameRatioContainer = moreView.findViewById(R.id.exo_frame_ratio);
        definitionContainer = moreView.findViewById(R.id.exo_definition_container);

        coverView = inflate(context, R.layout.short_video_layout_cover, null);
        coverView.setClickable(true);

        // Each overlay is appended at the end of the child list, so later ones draw on top: the
        // network warning covers the loading view, which covers the cover, the menu, the gesture
        // overlay and the toast.
        addView(toastLayout, getChildCount());
        addView(gestureView, getChildCount());
        addView(moreView, getChildCount());
        addView(coverView, getChildCount());
        addView(loadingView, getChildCount());
        addView(networkView, getChildCount());

        // Must run after the overlays are inflated and added, because it looks up buttons inside
        // them.
        bindViews();

        /** 初始化各view状态 */
        initViewStates();
    }

    /**
     * Hides the toast, gesture, loading, network and menu overlays and the definition button,
     * leaving the cover as inflated, then shows the custom control bars.
     */
    private void initViewStates() {
        toastView.setVisibility(GONE);
        gestureView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        networkView.setVisibility(GONE);
        moreView.setVisibility(GONE);
        definitionButton.setVisibility(GONE);
        showControls();
    }

    private void hideControls() {
        // In landscape the system status bar is hidden along with the bars; in portrait it is left
        // alone.
        if (isLandscapeOrNot()) {
            setStatusBarVisible(false);
        }
        topStatusBar.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        bottomContainer.setVisibility(GONE);
        speedButton.setVisibility(GONE);
        // The lock button is not touched here, so a locked screen keeps its lock button available
        // to unlock.
        animateControls(false);
    }

    private void showControls() {
        // Clears the fullscreen flag in both orientations, while the in-view status bar
        // placeholder is shown only in landscape.
        setStatusBarVisible(true);
        if (isLandscapeOrNot()) {
            topStatusBar.setVisibility(VISIBLE);
        }
        topContainer.setVisibility(VISIBLE);
        bottomContainer.setVisibility(VISIBLE);
        speedButton.setVisibility(VISIBLE);
        animateControls(true);
    }

    public void setIsFirst(boolean first) {
        firstPlayback = first;
    }

    /** 顶部、底部控制栏的进出动画 */
    private void animateControls(boolean show) {
        // Guards against being called before the containers are bound.
        if (topContainer != null && bottomContainer != null && context != null) {
            if (show) {
                topStatusBar.setAnimation(createEnterAnimation(context, true));
                topContainer.setAnimation(createEnterAnimation(context, true));
                bottomContainer.setAnimation(createEnterAnimation(context, false));
            } else {
                topStatusBar.setAnimation(createExitAnimation(context, true));
                topContainer.setAnimation(createExitAnimation(context, true));
                bottomContainer.setAnimation(createExitAnimation(context, false));
            }
        }
    }


    /**
     * Chooses the top or bottom slide-in resource and sets its start time to now, so it plays as
     * soon as it is attached to the view.
     */
    private Animation createEnterAnimation(Context context, boolean top) {
        Animation anim = top ? AnimationUtils.loadAnimation(context, R.anim.vitamio_media_in_from_top) : AnimationUtils.loadAnimation(context, R.anim.vitamio_media_in_from_bottom);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setStartTime(SystemClock.uptimeMillis());
        return anim;
    }

    /**
     * Mirror of createEnterAnimation using the slide-out resources.
     */
    private Animation createExitAnimation(Context context, boolean top) {
        Animation anim = top ? AnimationUtils.loadAnimation(context, R.anim.vitamio_media_out_to_top) : AnimationUtils.loadAnimation(context, R.anim.vitamio_media_out_to_bottom);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setStartTime(SystemClock.uptimeMillis());
        return anim;
    }


    /**
     * Looks up every clickable control in the controller and in each overlay and routes its clicks
     * to onClick; any id missing from a layout is skipped.
     */
    private void bindViews() {
        backButton = findViewById(R.id.exo_back);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }

        shareButton = findViewById(R.id.exo_share);
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }

        moreButton = findViewById(R.id.exo_more);
        if (moreButton != null) {
            moreButton.setOnClickListener(this);
        }

        fullscreenButton = findViewById(R.id.exo_fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(this);
        }

        lockButton = findViewById(R.id.exo_lock);
        if (lockButton != null) {
            lockButton.setOnClickListener(this);
        }

        speedButton = (TextView) findViewById(R.id.exo_speed);
        if (speedButton != null) {
            speedButton.setOnClickListener(this);
        }

        definitionButton = (TextView) findViewById(R.id.exo_definition);
        if (definitionButton != null) {
            definitionButton.setOnClickListener(this);
        }

        if (loadingView != null) {
            loadingStatusBar = loadingView.findViewById(R.id.exo_status_bar);
            loadingBackButton = loadingView.findViewById(R.id.exo_back);
            if (loadingBackButton != null) {
                loadingBackButton.setOnClickListener(this);
            }
        }

        if (networkView != null) {
            networkStatusBar = networkView.findViewById(R.id.exo_status_bar);

            networkPlayButton = networkView.findViewById(R.id.exo_btn_play);
            if (networkPlayButton != null) {
                networkPlayButton.setOnClickListener(this);
            }

            networkBackButton = networkView.findViewById(R.id.exo_back);
            if (networkBackButton != null) {
                networkBackButton.setOnClickListener(this);
            }
        }

        // The default frame view starts selected, matching the starting ScaleMode.DEFAULT, so
        // setScaleMode can always clear the old selection.
        if (moreView != null) {
            frameDefaultView = moreView.findViewById(R.id.exo_frame_default);
            if (frameDefaultView != null) {
                selectedFrameView = frameDefaultView;
                selectedFrameView.setSelected(true);
                frameDefaultView.setOnClickListener(this);
            }

            frameFillView = moreView.findViewById(R.id.exo_frame_fixXY);
            if (frameFillView != null) {
                frameFillView.setOnClickListener(this);
            }

            frameCenterView = moreView.findViewById(R.id.exo_frame_centerCrop);
            if (frameCenterView != null) {
                frameCenterView.setOnClickListener(this);
            }
        }

        if (coverView != null) {
            coverImage = coverView.findViewById(R.id.exo_video_cover);
            coverToastView = coverView.findViewById(R.id.exo_toast);
            if (coverToastView != null) {
                coverToastView.setOnClickListener(this);
            }

            coverBackButton = coverView.findViewById(R.id.exo_back);
            if (coverBackButton != null) {
                coverBackButton.setOnClickListener(this);
            }
        }

        bindSpeedViews();
        bindDefinitionViews();
    }

    /**
     * Binds the five definition choices; the normal choice starts as the selected view, matching
     * the starting definitionIndex of 4.
     */
    private void bindDefinitionViews() {
        com.google.android.exoplayer2.util.Assertions.checkState(moreView != null);
        definitionOriginalView = moreView.findViewById(R.id.exo_definition_original_text);
        if (definitionOriginalView != null) {
            definitionOriginalView.setOnClickListener(this);
        }

        definitionFhdView = moreView.findViewById(R.id.exo_definition_fhd_text);
        if (definitionFhdView != null) {
            definitionFhdView.setOnClickListener(this);
        }

        definitionHdView = moreView.findViewById(R.id.exo_definition_hd_text);
        if (definitionHdView != null) {
            definitionHdView.setOnClickListener(this);
        }

        definitionSdView = moreView.findViewById(R.id.exo_definition_sd_text);
        if (definitionSdView != null) {
            definitionSdView.setOnClickListener(this);
        }

        definitionNormalView = moreView.findViewById(R.id.exo_definition_normal_text);
        selectedDefinitionView = definitionNormalView;
        if (definitionNormalView != null) {
            definitionNormalView.setOnClickListener(this);
        }
    }

    /**
     * Binds the seven speed choices; the 1x choice starts as the selected view, matching the
     * starting playbackSpeed of 1.0.
     */
    private void bindSpeedViews() {
        com.google.android.exoplayer2.util.Assertions.checkState(moreView != null);
        speedHalfView = moreView.findViewById(R.id.exo_speed_0_5);
        if (speedHalfView != null) {
            speedHalfView.setOnClickListener(this);
        }

        speed075View = moreView.findViewById(R.id.exo_speed_0_75);
        if (speed075View != null) {
            speed075View.setOnClickListener(this);
        }

        speedNormalView = moreView.findViewById(R.id.exo_speed_1);
        selectedSpeedView = speedNormalView;
        if (speedNormalView != null) {
            speedNormalView.setOnClickListener(this);
        }

        speed125View = moreView.findViewById(R.id.exo_speed_1_25);
        if (speed125View != null) {
            speed125View.setOnClickListener(this);
        }

        speed15View = moreView.findViewById(R.id.exo_speed_1_5);
        if (speed15View != null) {
            speed15View.setOnClickListener(this);
        }

        speed175View = moreView.findViewById(R.id.exo_speed_1_75);
        if (speed175View != null) {
            speed175View.setOnClickListener(this);
        }

        speedDoubleView = moreView.findViewById(R.id.exo_speed_2);
        if (speedDoubleView != null) {
            speedDoubleView.setOnClickListener(this);
        }
    }

    /**
     * Simplified playback state reported to PlaybackListener; onPlayerStateChanged maps
     * STATE_READY to PLAYING or PAUSE depending on playWhenReady.
     */
    public enum PlayState {
        IDLE, BUFFERING, PLAYING, PAUSE, ENDED
    }

    /**
     * Selects which panel of the settings menu setMenuVisibility shows; VIDEO_SETTING shows the
     * frame ratio panel.
     */
    public enum MenuType {
        VIDEO_SETTING, DEFINITION, SPEED
    }

    /**
     * Picture scaling choice; setScaleMode maps DEFAULT to fit, FILL to fill and CENTER to fixed
     * height.
     */
    public enum ScaleMode {
        DEFAULT, FILL, CENTER
    }

    /**
     * Kind of the current drag, chosen on its first scroll event and reset to None when the finger
     * lifts.
     */
    public enum GestureMode {
        None, Volume, Brightness, SeekToForwardOrBackward
    }


    @Override
    public void onOrientationChanged(int rotation, OrientationHelper.Direction direction) {
        LogUtil2.debug(logTag, "--onOrientationChanged ---- direction：" + direction);
        // With orientation locked, sensor changes are ignored entirely.
        if (orientationLocked)
            return;
        switch (direction) {
            case PORTRAIT:
            case REVERSE_PORTRAIT:
                if (!locked) {
                    applyOrientation(true);
                }
                break;
            default:
                switchScreenMode(rotation, true);
                break;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null && !locked) {
            gestureDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                gestureMode = GestureMode.None;
                // A drag may issue many scroll events, but the player seeks only once, to the last
                // accumulated position, when the finger lifts.
                if (seeking) {
                    if (exoPlayer != null) {
                        exoPlayer.seekTo(seekPosition);
                    }
                    seeking = false;
                }
                // Hides the gesture overlay shortly after the finger lifts, even when no seek
                // happened.
                scheduleGestureHide();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turns detector callbacks into play/pause toggles and drag gestures for this view.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double tap toggles play and pause only in the ready state, when the player can play
            // immediately.
            if (getPlayState() == Player.STATE_READY) {
                // playWhenReady is used as the playing flag here, so a ready player that is set to
                // play is paused.
                if (exoPlayer.getPlayWhenReady()) {
                    pausePlayer();
                } else {
                    startPlayback();
                }
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!gestureEnabled) {
                return false;
            }

            if (gestureMode == GestureMode.None) {
                // The mode is fixed for the whole drag: a mostly horizontal first movement seeks,
                // for example distanceX 12 and distanceY 3; otherwise the left half of the view
                // controls brightness and the right half volume.
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    gestureMode = GestureMode.SeekToForwardOrBackward;
                } else if (e1.getX() < getWidth() / 2) {
                    gestureMode = GestureMode.Brightness;
                } else {
                    gestureMode = GestureMode.Volume;
                }
            }
            return handleGesture(distanceX, distanceY);
        }
    }

    /**
     * Applies one scroll step to the mode chosen in onScroll and shows the matching overlay; it
     * always returns true unless a seek cannot be computed.
     */
    private boolean handleGesture(float distanceX, float distanceY) {
        int sign;
        long duration, newPosition;

        switch (gestureMode) {
            case SeekToForwardOrBackward:
                if (exoPlayer == null)
                    return false;

                // The detector reports previous minus current position, so dragging right gives a
                // negative distanceX; the sign is flipped below so dragging right moves forward.
                float percent = distanceX / getWidth();
                duration = exoPlayer.getDuration();
                // An unknown or zero duration cannot be scaled, so the seek gesture does nothing
                // until the duration is known.
                if (duration <= 0)
                    return false;

                // While already seeking, the step adds to the pending target rather than to the
                // playback position, so successive steps accumulate.
                long position = seeking ? seekPosition : exoPlayer.getCurrentPosition();
                // The change is the dragged fraction of the width times the whole duration; for a
                // 1000 px wide view, a 600000 ms video and distanceX of -10, percent is -0.01 and
                // the step is +6000 ms.
                int deltaMax = (int) (duration * percent * -1f);
                newPosition = position + deltaMax;
                // The target is clamped to 0 at the start and, for videos longer than one second,
                // to one second before the end so a seek does not land exactly on the end.
                if (newPosition < 0) {
                    newPosition = 0;
                } else if (duration > 1000 && newPosition > duration - 1000) {
                    newPosition = duration - 1000;
                }
                // A zero step counts as rewinding, which only affects the icon shown.
                sign = deltaMax > 0 ? 1 : -1;
                seeking = true;
                seekPosition = newPosition;
                int drawableId = R.drawable.exo_icon_rewind;
                if (sign > 0) {
                    drawableId = R.drawable.exo_icon_fastforward;
                }
                updateGestureOverlay(drawableId, newPosition, true);
                break;
            case Volume:
                // Dragging up gives a positive distanceY and raises the volume; for a maximum of
                // 15 steps, an 800 px tall view and distanceY of 8, percent is 0.01 and the volume
                // rises by 15 × 0.01 × 100 × 0.4 = 6 percentage points.
                percent = distanceY / getHeight();
                float volumeDelta = maxVolume * percent * 100 * 0.4f;
                currentVolume += volumeDelta;
                if (currentVolume < 0) {
                    currentVolume = 0;
                } else if (currentVolume > 100) {
                    currentVolume = 100;
                }
                // The percentage is turned back into steps with truncation, so 46 percent of 15
                // steps sets step 6; flag 0 asks the system to show no volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (currentVolume * maxVolume / 100), 0);
                // The overlay shows the percentage as the bar's progress and switches to the mute
                // icon only at exactly 0.
                updateGestureOverlay(currentVolume == 0 ? R.drawable.exo_ic_volume_mute : R.drawable.exo_ic_volume, (long) currentVolume, false);
                break;
            case Brightness:
                percent = distanceY / getHeight();
                // Dragging the full view height changes brightness by 3.0, so 8 px of an 800 px
                // tall view adds 0.03.
                float brightness = windowParams.screenBrightness + (percent * 3.0f);
                // The floor of 0.01 keeps the window from going fully dark, and the ceiling is the
                // window maximum of 1.
                if (brightness < 0.01) {
                    brightness = 0.01f;
                } else if (brightness > 1) {
                    brightness = 1;
                }
                // The shared window attributes are changed and then written back, because changing
                // the object alone does not update the window.
                windowParams.screenBrightness = brightness;
                ((Activity) context).getWindow().setAttributes(windowParams);
                // The bar shows brightness as a percentage, for example 0.45 becomes 45.
                updateGestureOverlay(R.drawable.exo_ic_sunny, (long) (brightness * 100), false);
                break;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        if (backButton == v || networkBackButton == v || loadingBackButton == v || coverBackButton == v) {
            com.google.android.exoplayer2.util.Assertions.checkState(context != null);
            // In portrait, or when orientation is locked, back buttons leave through the activity;
            // in landscape they first return to portrait.
            if (orientationLocked || !isLandscapeOrNot()) {
                ((Activity) context).onBackPressed();
            } else {
                toggleFullscreen();
            }
        } else if (shareButton == v && networkAvailable) {
            if (playerListener != null) {
                playerListener.onShareClick();
            }
        } else if (moreButton == v) {
            showVideoSettings(VISIBLE);
        } else if (fullscreenButton == v) {
            toggleFullscreen();
        } else if (lockButton == v) {
            toggleLock();
        } else if (speedButton == v && networkAvailable) {
            setMenuVisibility(VISIBLE, MenuType.SPEED);
        } else if (speedHalfView == v) {
            // Each speed choice passes isToast true, so the new speed is announced by a short
            // toast.
            setPlaybackSpeed(0.5f, true);
        } else if (speed075View == v) {
            setPlaybackSpeed(0.75f, true);
        } else if (speedNormalView == v) {
            setPlaybackSpeed(1.0f, true);
        } else if (speed125View == v) {
            setPlaybackSpeed(1.25f, true);
        } else if (speed15View == v) {
            setPlaybackSpeed(1.5f, true);
        } else if (speed175View == v) {
            setPlaybackSpeed(1.75f, true);
        } else if (speedDoubleView == v) {
            setPlaybackSpeed(2.0f, true);
        } else if (definitionButton == v) {
            if (networkAvailable) {
                setMenuVisibility(VISIBLE, MenuType.DEFINITION);
            }
        } else if (definitionOriginalView == v) {
            // Definition choices pass their fixed level, 0 for the original quality up to 4 for
            // the normal level.
            setPlayingDefinition(0);
        } else if (definitionFhdView == v) {
            setPlayingDefinition(1);
        } else if (definitionHdView == v) {
            setPlayingDefinition(2);
        } else if (definitionSdView == v) {
            setPlayingDefinition(3);
        } else if (definitionNormalView == v) {
            setPlayingDefinition(4);
        } else if (networkPlayButton == v) {
            // Hiding the network warning also acts on the player through setNetworkViewVisibility
            // before playback is requested.
            setNetworkViewVisibility(GONE);
            startPlayback();
        } else if (frameDefaultView == v) {
            setScaleMode(ShortVideoPlayerView.ScaleMode.DEFAULT);
            // Each frame choice changes the scale mode and shows a toast for 1.5 seconds; the
            // order of the two calls does not affect the result.
            showTimedToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为默认", 1500L);
        } else if (frameFillView == v) {
            showTimedToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为满屏", 1500L);
            setScaleMode(ShortVideoPlayerView.ScaleMode.FILL);
        } else if (frameCenterView == v) {
            showTimedToast(R.drawable.exo_ic_ratio, "画面尺寸已调整为拉伸", 1500L);
            setScaleMode(ShortVideoPlayerView.ScaleMode.CENTER);
        } else if (coverToastView == v) {
            // The cover play button notifies the listener first and then starts playback itself.
            if (playerListener != null) {
                playerListener.onCoverPlayClick();
            }
            startPlayback();
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        /** 横屏时根据控制栏的显示隐藏处理状态栏 */
        if (!locked && isLandscapeOrNot()) {
            if (visibility == View.VISIBLE) {
                /** 可见时 显示状态栏 */
                setStatusBarVisible(true);
            } else {
                setStatusBarVisible(false);
            }
        }
        /** 处理更多设置的隐藏显示 */
        if (moreView.getVisibility() == View.VISIBLE) {
            /** 可见 隐藏 */
            showVideoSettings(GONE);
        }
    }

    @Override
    public void onNetworkChange(int networkType) {
        LogUtil2.debug(logTag, "onNetworkChange-- networkType：" + networkType);
        if (networkType == -1 || uiHandler == null) {
            networkAvailable = false;
            return;
        }
        networkAvailable = true;
        /** 当前可能有 Toast 在显示，需要立即隐藏 */
        if (isToastVisible()) {
            uiHandler.obtainMessage(MSG_HIDE_TOAST).sendToTarget();
        }
        if (networkType == 1) {
            wifiNetwork = true;
            setNetworkViewVisibility(GONE);
        } else {
            wifiNetwork = false;
            // Showing the warning also pauses a ready player that is set to play, or retries an
            // idle one, through setNetworkViewVisibility.
            setNetworkViewVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 视频播放结束 playbackState = 4
        if (playWhenReady && networkView != null && networkView.getVisibility() == VISIBLE) {
            /** 网络提示可见时暂停播放 */
            pauseWithOverlay(false);
        }
        switch (playbackState) {
            /** Player已停止或尚未开始播放。 */
            case Player.STATE_IDLE:
                // Gestures are disabled while idle, so drags do nothing before a source is
                // prepared or after a stop.
                setGestureEnabled(false);
                if (playerListener != null) {
                    playerListener.onPlayStateChanged(PlayState.IDLE);
                }
                break;
            /** Player不能立即从当前位置播放。 */
            case Player.STATE_BUFFERING:
                // Showing the loading view also starts the once-a-second network speed refresh.
                setLoadingVisibility(VISIBLE);
                if (playerListener != null) {
                    playerListener.onPlayStateChanged(PlayState.BUFFERING);
                }
                break;
            /** Player能够立即从当前位置开始播放。 */
            case Player.STATE_READY:
                // Re-enables gestures that STATE_IDLE or the lock may have turned off.
                if (!gestureEnabled) {
                    setGestureEnabled(true);
                }
                setLoadingVisibility(GONE);
                if (uiHandler != null && playWhenReady) {
                    if (isToastVisible()) {
                        uiHandler.obtainMessage(MSG_HIDE_TOAST).sendToTarget();
                    }
                }
                // Only an actual start of playback hides the cover and any toast; a ready but
                // paused player keeps them.
                if (playWhenReady) {
                    setCoverVisible(GONE);
                    uiHandler.obtainMessage(MSG_HIDE_TOAST).sendToTarget();
                    if (playerListener != null) {
                        playerListener.onPlayStateChanged(PlayState.PLAYING);
                    }
                } else {
                    if (playerListener != null) {
                        playerListener.onPlayStateChanged(PlayState.PAUSE);
                    }
                }
                break;
            /** 播放结束 */
            case Player.STATE_ENDED:
                // The first end event only clears the flag, with no history save, replay prompt or
                // listener call; setIsFirst can arm this again.
                if (firstPlayback) {
                    firstPlayback = false;
                    return;
                }
                // History is saved before the replay prompt so the end position is recorded as
                // finished.
                saveWatchHistory();
                showReplay();
                if (playerListener != null) {
                    playerListener.onPlayStateChanged(PlayState.ENDED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    //视频播放有错误。处理错误
    public void onPlayerError(ExoPlaybackException error) {
        /** 视频有错误就停止 Loading 并显示错误消息 */
        setLoadingVisibility(GONE);
        /** 隐藏手势提示 */
        scheduleGestureHide();
        // The library's error type number is passed on as the code that onPlaybackError uses to
        // choose the message.
        onPlaybackError(error.type);
    }


    /**
     * Notifies the listener, schedules a controls-hidden notice for it three seconds later, then
     * requests playback; without a listener only the playback request happens.
     */
    public void startPlayback() {
        if (exoPlayer != null) {
            if (playerListener != null) {
                playerListener.onPlaybackStarting();
                // This only informs the listener after three seconds; it does not hide any control
                // itself, and release removes it if still pending.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playerListener.onControlsVisibilityChanged(false);
                    }
                }, 3000);
            }
            // Playback starts only once the player is prepared and ready; calling this earlier
            // just records the request.
            exoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void showController() {
        super.showController();
    }

    /**
     * 重设播放
     */
    private void replayPlayback() {

        if (exoPlayer != null) {
            if (playerListener != null) {
                playerListener.onPlaybackStarting();
                playerListener.onControlsVisibilityChanged(true);
            }
            if (getPlayState() == Player.STATE_ENDED) {
                exoPlayer.seekToDefaultPosition();
            } else {
                exoPlayer.retry();
            }
        }
    }

    /**
     * 外部接口 暂停播放
     */
    public void pausePlayer() {
        pauseWithOverlay(true);
    }

    /**
     * 暂停播放，showOverlay 为 true 时同时显示暂停提示
     */
    public void pauseWithOverlay(boolean showOverlay) {
        // History is saved before pausing so the stored progress matches where playback stopped;
        // with showOverlay false no pause toast appears.
        if (exoPlayer != null) {
            saveWatchHistory();
            exoPlayer.setPlayWhenReady(false);
            if (showOverlay) {
                showPauseOverlay(true);
            }
        }
    }


    /**
     * Releases the VideoController2 that reports network changes and supplies the loading speed
     * text.
     */
    public void releaseController() {
        if (videoController != null) {
            videoController.release();
        }
    }

    public void disableOrientationListener() {
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
    }

    /**
     * Loads the URL from its start with autoplay on.
     */
    public void setVideoUrl(String videoUrl, CharSequence title) {
        loadVideoUrl(videoUrl, title, null, true);
    }


    /**
     * Hides any toast, resets the cover, stores the URI and title, prepares a progressive source
     * and then either starts playing or shows the cover play button.
     */
    public void loadVideo(Uri uri, CharSequence title, Long startPositionMillis, boolean isAutoPlay) {
        // Does nothing once the player or handler is missing.
        if (exoPlayer == null || uiHandler == null) {
            return;
        }
        if (uri == null) {
            // A null URI is reported as error code 4, which shows the source error toast.
            onPlaybackError(4);
            return;
        }
        uiHandler.obtainMessage(MSG_HIDE_TOAST).sendToTarget();
        // The cover image view is shown only if a cover URL was set earlier; otherwise it is
        // hidden.
        setCoverVisible(coverSet ? VISIBLE : GONE);
        videoUri = uri;
        setTitle(title);
        /** 设置视频地址 */
        exoPlayer.prepare(new ProgressiveMediaSource.Factory(getDataSourceFactory()).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri)));

        // A null, zero or negative start position keeps the default start.
        if (startPositionMillis != null && startPositionMillis > 0) {
            exoPlayer.seekTo(startPositionMillis.longValue());
        }
        if (isAutoPlay) {
            startPlayback();
        } else {
            // Without autoplay, the cover play button is shown, and tapping it starts playback
            // through onClick.
            showCover();
        }
    }


    /**
     * Decodes the URL as UTF-8 before parsing it, then hands it to loadVideo; an empty or null URL
     * is reported as error code 3.
     */
    public void loadVideoUrl(String url, CharSequence title, Long startPosition, boolean isAutoPlay) {
        if (dataSourceFactory == null || exoPlayer == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            onPlaybackError(3);
            return;
        }
        try {
            // Percent-encoded characters are decoded, so "%2F" becomes "/"; a "+" also becomes a
            // space, as URLDecoder does.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the charset is not supported, the failure is logged and the URL is used
            // undecoded.
            LogUtil2.e("VolleyHttp", "------- 视频链接URL解码错误 --- VideoView.java：" + e.getStackTrace()[0].getLineNumber());
            e.printStackTrace();
        }
        loadVideo(Uri.parse(url), title, startPosition, isAutoPlay);
    }

    /**
     * 释放播放器
     */
    public void release() {
        saveWatchHistory();
        if (exoPlayer != null) {
            exoPlayer.release();
        }

        // A null token removes everything queued on the handler: toast hides, the speed refresh
        // and the delayed listener callback.
        uiHandler.removeCallbacksAndMessages(null);
        releaseController();
        disableOrientationListener();
    }

    public void pause() {
        pausePlayer();
    }

    /**
     * Goes to portrait when the device is currently landscape, and to landscape otherwise.
     */
    private void toggleFullscreen() {
        applyOrientation(isLandscapeOrNot());
    }

    /**
     * A true argument switches to portrait and false to landscape; under orientation lock the
     * fullscreen button is also hidden.
     */
    private void applyOrientation(boolean desiredEnable) {
        com.google.android.exoplayer2.util.Assertions.checkState(fullscreenButton != null);
        if (orientationLocked && fullscreenButton.getVisibility() == VISIBLE) {
            fullscreenButton.setVisibility(GONE);
        }

        if (desiredEnable) {
            switchScreenMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, false);
        } else {
            switchScreenMode(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, true);
        }
    }

    /**
     * 设置是否全屏
     */
    public ShortVideoPlayerView setAutoFullscreen(final boolean autoFullscreen) {
        applyOrientation(!autoFullscreen);
        return this;
    }


    /**
     * Resizes the view, requests the given orientation, adjusts the lock and fullscreen buttons,
     * the status bars and immersive mode, and reports the new direction to the listener.
     */
    private void switchScreenMode(final int orientation, boolean isLandscape) {
        // Recorded before any other step so the settings menu sees the new mode even if a later
        // step fails.
        fullscreen = isLandscape;
        com.google.android.exoplayer2.util.Assertions.checkState(lockButton != null && fullscreenButton != null && activity != null && topStatusBar != null);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        /** 记录竖屏时视频区域的高度 */
        if (portraitHeight <= 0) {
            portraitHeight = lp.height;
        }
        // The loading overlay's own status bar placeholder is shown only in landscape.
        loadingStatusBar.setVisibility(isLandscape ? VISIBLE : GONE);
        if (isLandscape) {
            showNavigationButtons();
            lockButton.setVisibility(View.VISIBLE);
            fullscreenButton.setSelected(true);
            // In landscape the view fills its parent, and the lock button becomes available.
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
            // Both branches keep the screen on while this view is in use.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            enableImmersive();
            // From onOrientationChanged this receives the raw rotation value rather than an
            // ActivityInfo constant.
            activity.setRequestedOrientation(orientation);
            topStatusBar.setVisibility(View.VISIBLE);
            if (playerListener != null) {
                playerListener.onDirectionChanged(OrientationHelper.Direction.LANDSCAPE);
            }
        } else {
            if (!autoRotateEnabled) {
                disableAutoRotate();
            }
            lockButton.setVisibility(View.GONE);
            fullscreenButton.setSelected(false);
            // Restores the height recorded on the first call.
            lp.height = portraitHeight;
            setLayoutParams(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setStatusBarVisible(true);
            activity.setRequestedOrientation(orientation);
            topStatusBar.setVisibility(View.GONE);
            if (playerListener != null) {
                playerListener.onDirectionChanged(OrientationHelper.Direction.PORTRAIT);
            }
        }
    }

    /**
     * Hides the navigation bar and registers a listener that reapplies fixed flags whenever the
     * system UI visibility changes, so the bars hide again after being revealed.
     */
    private void enableImmersive() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> onSystemUiVisibilityChanged(visibility));
    }

    private void onSystemUiVisibilityChanged(int visibility) {
        // The flag set depends only on whether the API level is at least KITKAT.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5890 : 1795;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * toggle lock counter part: locked
     * never refer lockButton.isSelected
     */
    private void toggleLock() {
        if (lockButton != null) {
            if (locked) {
                setGestureEnabled(true);
                lockButton.setSelected(false);
                locked = false;
                showControls();
            } else {
                setGestureEnabled(false);
                lockButton.setSelected(true);
                locked = true;
                hideControls();
            }
        }
    }

    public void setCoverVisible(int visible) {
        if (coverView != null) {
            coverView.setVisibility(visible);
        }
    }

    /**
     * Besides showing or hiding the warning, acts on the player in both cases: an idle player is
     * retried, and a ready player that is set to play is paused with the pause overlay.
     */
    private void setNetworkViewVisibility(int visible) {
        if (networkView == null || networkStatusBar == null) {
            return;
        }
        networkView.setVisibility(visible);

        // The warning's status bar placeholder follows the current orientation.
        networkStatusBar.setVisibility(isLandscapeOrNot() ? View.VISIBLE : View.GONE);
        int state = getPlayState();
        if (state == Player.STATE_IDLE) {
            replayPlayback();
        } else if (state == Player.STATE_READY) {
            if (getIsPlaying()) {
                pausePlayer();
            }
        }
    }

    /**
     * Toggles the loading overlay and its speed refresh; asking for the visibility it already has
     * does nothing, so the refresh runnable is never posted twice.
     */
    private void setLoadingVisibility(int visible) {
        com.google.android.exoplayer2.util.Assertions.checkState(loadingView != null && uiHandler != null && loadingStatusBar != null);
        if (loadingView.getVisibility() == visible) {
            return;
        }
        loadingStatusBar.setVisibility(isLandscapeOrNot() ? VISIBLE : GONE);
        loadingView.setVisibility(visible);
        /** 显示时定时刷新网速 */
        if (visible == VISIBLE) {
            // The first refresh runs after one second; progressRunnable then posts itself again
            // each second while the player is buffering.
            uiHandler.postDelayed(progressRunnable, 1000);
        } else {
            uiHandler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * 是否启用手势控制，关闭时隐藏手势提示
     */
    public ShortVideoPlayerView setGestureEnabled(boolean gestureEnabled) {
        if (this.gestureEnabled != gestureEnabled) {
            this.gestureEnabled = gestureEnabled;
            if (!this.gestureEnabled) {
                scheduleGestureHide();
            }
        }
        return this;
    }

    /**
     * Shows or hides the system status bar by clearing or adding the window's fullscreen flag.
     */
    private void setStatusBarVisible(boolean visible) {
        com.google.android.exoplayer2.util.Assertions.checkState(activity != null);
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    private void showVideoSettings(int visibility) {
        setMenuVisibility(visibility, MenuType.VIDEO_SETTING);
    }

    /**
     * Showing hides all three panels, reveals the one for menuType, hides the lock button and the
     * bars, and slides the menu in; hiding restores the lock button in fullscreen only, hides the
     * PlayerView controller, shows the bars and slides the menu out.
     */
    private void setMenuVisibility(int visibility, MenuType menuType) {

        com.google.android.exoplayer2.util.Assertions.checkState(moreView != null && context != null && frameRatioContainer != null);
        if (visibility == View.VISIBLE) {
            frameRatioContainer.setVisibility(View.GONE);
            speedContainer.setVisibility(View.GONE);
            definitionContainer.setVisibility(View.GONE);
            switch (menuType) {
                case SPEED:
                    lockButton.setVisibility(View.GONE);
                    // Highlights the current speed before the panel appears.
                    updateSpeedSelection();
                    speedContainer.setVisibility(View.VISIBLE);
                    break;
                case DEFINITION:
                    lockButton.setVisibility(View.GONE);
                    // Highlights the current definition before the panel appears.
                    updateDefinitionSelection();
                    definitionContainer.setVisibility(View.VISIBLE);
                    break;
                default:
                    lockButton.setVisibility(View.GONE);
                    frameRatioContainer.setVisibility(View.VISIBLE);
                    break;
            }
            hideControls();
            moreView.setAnimation(AnimationUtils.makeInAnimation(context, false));
        } else {
            if (!fullscreen) {
                lockButton.setVisibility(View.GONE);
            } else {
                lockButton.setVisibility(View.VISIBLE);
            }
            hideController();
            showControls();
            moreView.setAnimation(AnimationUtils.makeOutAnimation(context, true));
        }
        // Visibility is set last, after the animation has been attached, so the slide plays for
        // both directions.
        moreView.setVisibility(visibility);
    }

    /** 启动一个定时器，用于隐藏手势控制 */
    private void scheduleGestureHide() {
        if (gestureView != null && gestureView.getVisibility() == View.VISIBLE) {
            uiHandler.postDelayed(() -> hideGestureOverlay(), 50);
        }
    }

    private void hideGestureOverlay() {
        gestureView.setVisibility(View.GONE);
    }

    /**
     * Makes every back button visible, including those on the loading, network and cover overlays;
     * called when entering landscape.
     */
    private void showNavigationButtons() {
        backButton.setVisibility(VISIBLE);
        networkBackButton.setVisibility(VISIBLE);
        loadingBackButton.setVisibility(VISIBLE);
        coverBackButton.setVisibility(VISIBLE);
    }

    /**
     * Only records the flag, which switchScreenMode checks when going to portrait.
     */
    public ShortVideoPlayerView disableAutoRotate() {
        autoRotateEnabled = false;
        return this;
    }

    /**
     * 显示手势滑动的图标及文字状态
     *
     * @param iconRes   icon res
     * @param value     progress
     * @param isSeekbar gesture type
     */
    private void updateGestureOverlay(int iconRes, long value, boolean isSeekbar) {
        if (gestureView == null)
            return;
        final boolean visible = isToastVisible();
        if (visible) {
            toastView.setVisibility(View.GONE);
        }
        com.google.android.exoplayer2.util.Assertions.checkState(gestureTextContainer != null && gestureSeekBar != null && gestureIcon != null);
        gestureTextContainer.setVisibility(isSeekbar ? VISIBLE : GONE);
        gestureSeekBar.setVisibility(isSeekbar ? GONE : VISIBLE);
        if (isSeekbar) {
            com.google.android.exoplayer2.util.Assertions.checkState(gestureCurrentText != null && gestureDurationText != null);
            gestureCurrentText.setVisibility(VISIBLE);
            // getStringForTime rounds to whole seconds, so a value of 90000 ms is shown as 1:30.
            gestureCurrentText.setText(com.google.android.exoplayer2.util.Util.getStringForTime(timeBuilder, timeFormatter, value));

            gestureDurationText.setVisibility(VISIBLE);
            gestureDurationText.setText(com.google.android.exoplayer2.util.Util.getStringForTime(timeBuilder, timeFormatter, exoPlayer.getDuration()));
        } else {
            gestureSeekBar.setProgress((int) value);
        }
        gestureIcon.setVisibility(VISIBLE);
        gestureIcon.setImageResource(iconRes);
        gestureView.setVisibility(VISIBLE);
    }

    /**
     * Reports the current device configuration, not the fullscreen field set by switchScreenMode.
     */
    public boolean isFullScreen() {
        return isLandscapeOrNot();
    }

    /**
     * Reads the current configuration orientation each time, so the answer follows the activity
     * after any rotation.
     */
    private boolean isLandscapeOrNot() {
        com.google.android.exoplayer2.util.Assertions.checkState(context != null);
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isToastVisible() {
        return toastView != null && toastView.getVisibility() == VISIBLE;
    }

    /**
     * Shows the cover's play button, whose click starts playback through onClick.
     */
    private void showCover() {
        if (coverToastView != null) {
            coverToastView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the controller and loading view and shows the end-of-video toast with a replay action;
     * a delay of 0 keeps it until it is clicked or hidden.
     */
    private void showReplay() {
        if (toastView == null || lockButton == null || exoPlayer == null) {
            return;
        }
        hideController();
        setLoadingVisibility(GONE);
        toastView.setVisibility(VISIBLE);
        showToastWithAction(R.drawable.exo_ic_replay, endMessage, 0, this::onReplayClick);
    }

    private void onReplayClick(View v) {
        replayPlayback();
    }

    /**
     * Shows a paused toast with a play icon that stays until clicked; the click starts playback.
     */
    private void showPauseOverlay(boolean hideControl) {
        if (toastView == null || lockButton == null || exoPlayer == null) {
            return;
        }
        if (hideControl) {
            hideController();
        }
        toastView.setVisibility(VISIBLE);
        showToastWithAction(R.drawable.exo_ic_play_20dip, "已暂停", 0, this::onPauseOverlayClick);
    }

    private void onPauseOverlayClick(View v) {
        startPlayback();
    }

    /**
     * Toast without a click action; a delay of 0 or less leaves it on screen until another call
     * hides it.
     */
    public void showTimedToast(int drawableRes, CharSequence message, long invisibleInMillis) {
        showToastWithAction(drawableRes, message, invisibleInMillis, null);
    }

    public void showToast(int drawableRes, CharSequence message, View.OnClickListener l) {
        showToastWithAction(drawableRes, message, 0, l);
    }

    /**
     * 显示文本提示语及图标
     *
     * @param drawableRes        icon res
     * @param message            text
     * @param invisibleInMillis  ms
     * @param clickListener      回调
     */
    public void showToastWithAction(int drawableRes, CharSequence message, long invisibleInMillis,
                                    final View.OnClickListener clickListener) {
        if (toastView == null || toastIcon == null || toastText == null || uiHandler == null) {
            return;
        }
        toastView.setVisibility(VISIBLE);
        // A resource id of 0 hides the icon instead of loading it.
        if (drawableRes == 0) {
            toastIcon.setVisibility(GONE);
        } else {
            toastIcon.setImageResource(drawableRes);
            toastIcon.setVisibility(VISIBLE);
        }
        // Only messages containing the end-of-video text are styled, and that match guarantees at
        // least 14 characters, so the spans on the first 14 stay in bounds.
        if (message.toString().contains("视频已播放完成，点击重新播放")) {
            SpannableStringBuilder stype = new SpannableStringBuilder(message);
            /** 对前14个字符 */
            stype.setSpan(new RelativeSizeSpan(1.1f), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stype.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toastText.setText(stype);
        } else {
            toastText.setText(message);
        }
        // Removing pending hides first stops an older timer from hiding this new toast early; a
        // new timer is set only for a positive delay.
        uiHandler.removeMessages(MSG_HIDE_TOAST);
        if (invisibleInMillis > 0) {
            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, invisibleInMillis);
        }
        // A click with no action does nothing, and the toast stays visible.
        toastView.setOnClickListener(v -> onToastClick(clickListener, v));
    }

    /**
     * Runs the caller's action and then hides the toast; it does nothing when there is no action.
     */
    private void onToastClick(View.OnClickListener clickListener, View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
            uiHandler.obtainMessage(MSG_HIDE_TOAST).sendToTarget();
        }
    }

    private void onErrorRetryClick(View v) {
        replayPlayback();
    }

    /**
     * Hides the controller and shows a lasting toast: code 0 shows the network error text, codes 3
     * and 4 the source error text, and any other code a message with the code number that retries
     * playback when tapped.
     */
    public void onPlaybackError(int i) {
        hideController();
        if (i == 0) {
            showTimedToast(R.drawable.exo_ic_play_20dip, context.getText(R.string.network_error), 0);
        } else if (i == 3 || i == 4) {
            showTimedToast(R.drawable.exo_ic_error, "视频源错误，请联系客服处理~", 0);
        } else {
            showToast(R.drawable.exo_ic_error, "发生错误了~（错误码：" + i + "）点击重试", this::onErrorRetryClick);
        }
    }

    /**
     * Reads the system brightness setting on its 0 to 255 scale; if reading fails, the error is
     * printed and 0 is returned.
     */
    private int getScreenBrightness(Activity activity) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            nowBrightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * Shows the current network speed in the loading view and reschedules itself every second only
     * while the player is buffering, so it stops on its own once buffering ends.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingSpeedText != null && videoController != null) {
                loadingSpeedText.setText(videoController.getNetSpeed());
            }
            if (getPlayState() == Player.STATE_BUFFERING) {
                uiHandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Callbacks for the hosting screen; each has an empty default, so an implementer overrides
     * only what it needs.
     */
    public interface PlaybackListener {
        default void onPlayStateChanged(ShortVideoPlayerView.PlayState playState) {
        }

        default void onDirectionChanged(OrientationHelper.Direction direction) {
        }

        default void onControlsVisibilityChanged(boolean show) {
        }

        default void onDefinitionChanged(int level) {
        }

        default void onShareClick() {
        }

        default void onCoverPlayClick() {
        }

        /**
         * Called by startPlayback and replayPlayback before playback is requested.
         */
        default void onPlaybackStarting() {
        }
    }

    /**
     * Returns playWhenReady, so it is also true while buffering or before the source is ready.
     */
    private boolean getIsPlaying() {
        com.google.android.exoplayer2.util.Assertions.checkState(exoPlayer != null);
        return exoPlayer.getPlayWhenReady();
    }


    public boolean getPlayWhenReady() {
        return getIsPlaying();
    }

    /**
     * Returns the raw ExoPlayer state constant, such as Player.STATE_READY.
     */
    public int getPlayState() {
        com.google.android.exoplayer2.util.Assertions.checkState(exoPlayer != null);
        return exoPlayer.getPlaybackState();
    }

    public String getTitle() {
        // Returns the title view's text, which stays empty if no non-empty title was ever set.
        return titleView.getText().toString();
    }

    /**
     * 获取当前视频的缓冲进度
     *
     * @return buffered position
     */
    public long getBufferedPosition() {
        // Returns 0 when there is no player.
        return exoPlayer != null ? exoPlayer.getBufferedPosition() : 0;
    }

    /**
     * 获取视频总时长
     *
     * @return total Duration
     */
    public long getDuration() {
        return exoPlayer != null ? exoPlayer.getDuration() : 0;
    }

    /**
     * 获取视频播放进度
     *
     * @return current position
     */
    public long getCurrentPosition() {
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }

    public String getDownloadUrl() {
        // Returns the loaded URI as a string, or an empty string before any video is loaded.
        return videoUri != null ? videoUri.toString() : "";
    }
    /**
     * 对exo进行操作，如 播放、暂停等设置
     *
     * @return current exoPlayer
     */
    public ExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    /**
     * Always returns the factory cached in the constructor, since createDataSourceFactory only
     * builds a new one while the field is null.
     */
    public DataSource.Factory getDataSourceFactory() {
        return createDataSourceFactory(getContext());
    }


    /**
     * Builds a factory whose user agent is made from the fixed application id, only while no
     * factory is cached.
     */
    private DataSource.Factory createDataSourceFactory(Context context) {
        if (dataSourceFactory == null) {
            return new DefaultDataSourceFactory(context, com.google.android.exoplayer2.util.Util.getUserAgent(context, "com.cqwgquestionbank_firetfw"));
        }
        return dataSourceFactory;
    }

    public String getDefinition() {
        return formatDefinitionName(false);
    }

    /**
     * Maps definitionIndex to a short code or, when chinese is true, a display label; level 4 and
     * any value outside 0 to 3 share the normal label.
     */
    public String formatDefinitionName(boolean chinese) {
        switch (definitionIndex) {
            case 0:
                return chinese ? "原画" : "od";
            case 1:
                return chinese ? "超清" : "fhd";
            case 2:
                return chinese ? "高清" : "hd";
            case 3:
                return chinese ? "标清" : "sd";
            default:
                return chinese ? "普清" : "ld";
        }
    }

    /**
     * Does nothing if the mode is unchanged; otherwise moves the selection highlight to the
     * matching frame view and sets the PlayerView resize mode.
     */
    public ShortVideoPlayerView setScaleMode(ShortVideoPlayerView.ScaleMode newMode) {
        if (scaleMode != newMode) {
            scaleMode = newMode;
            selectedFrameView.setSelected(false);
            switch (scaleMode) {
                case FILL:
                    selectedFrameView = frameFillView;
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    break;
                case CENTER:
                    // CENTER uses fixed-height resizing, which keeps the height and lets the width
                    // follow the aspect ratio.
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    selectedFrameView = frameCenterView;
                    break;
                default:
                    selectedFrameView = frameDefaultView;
                    setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    break;
            }
            selectedFrameView.setSelected(true);
        }
        return this;
    }

    /**
     * Only hides: true makes the button invisible while keeping its space, and false leaves it as
     * it is.
     */
    public void setDefinition(boolean hidden) {
        if (definitionButton != null && hidden) {
            definitionButton.setVisibility(INVISIBLE);
        }
    }


    /**
     * Acts only when the level changes and a listener is set: closes the menu, reports the level,
     * pauses without an overlay and shows loading, which stays until the player next reports
     * READY.
     */
    private void setPlayingDefinition(final int level) {
        if (definitionIndex != level && playerListener != null) {
            showVideoSettings(GONE);
            definitionIndex = level;
            playerListener.onDefinitionChanged(definitionIndex);
            pauseWithOverlay(false);
            setLoadingVisibility(VISIBLE);
            updateDefinitionLabel();
        }
    }

    /**
     * Points selectedDefinitionView at the view for the given level, with anything outside 0 to 3
     * mapping to the normal view.
     */
    private void setPreviousDefinitionView(int level) {
        com.google.android.exoplayer2.util.Assertions.checkState(definitionNormalView != null && definitionSdView != null && definitionHdView != null
                && definitionFhdView != null && definitionOriginalView != null);
        switch (level) {
            case 0:
                selectedDefinitionView = definitionOriginalView;
                break;
            case 1:
                selectedDefinitionView = definitionFhdView;
                break;
            case 2:
                selectedDefinitionView = definitionHdView;
                break;
            case 3:
                selectedDefinitionView = definitionSdView;
                break;
            default:
                /** normal */
                selectedDefinitionView = definitionNormalView;
                break;
        }
    }

    /**
     * The button is marked selected for any level other than the default 4, and shows the display
     * label.
     */
    private void updateDefinitionLabel() {
        if (definitionButton != null) {
            definitionButton.setSelected(definitionIndex != 4);
            definitionButton.setText(formatDefinitionName(true));
        }
    }

    /**
     * Hides the share button unless sharing is requested.
     */
    public ShortVideoPlayerView setShareVisible(boolean visible) {
        com.google.android.exoplayer2.util.Assertions.checkState(shareButton != null);
        if (visible) {
            // Even when share is requested, it stays hidden when WXFunctionUtil restricts channel 0.
            if (WXFunctionUtil.isHidden(0)) {
                shareButton.setVisibility(GONE);
            } else {
                shareButton.setVisibility(VISIBLE);
            }
        } else {
            shareButton.setVisibility(GONE);
        }
        return this;
    }

    /**
     * An empty URL is ignored and leaves coverSet unchanged; otherwise the image is loaded through
     * the app's Volley image loader.
     */
    public ShortVideoPlayerView setCoverUrl(String coverUrl) {
        if (coverImage != null) {
            if (!TextUtils.isEmpty(coverUrl)) {
                coverImage.setImageUrl(coverUrl, App.imageLoader);
                coverSet = true;
            }
        }
        return this;
    }

    /**
     * Acts only on a real change and only if the orientation helper exists: every change, to true
     * or to false, forces landscape and stops the orientation sensor.
     */
    public ShortVideoPlayerView setOrientationLock(boolean orientationLocked) {
        if (this.orientationLocked != orientationLocked) {
            if (orientationHelper != null) {
                this.orientationLocked = orientationLocked;
                applyOrientation(false);
                orientationHelper.disable();
            }
        }
        return this;
    }

    @SuppressLint("SetTextI18n")
    private void setPlaybackSpeed(float speed, boolean isToast) {
        if (playbackSpeed != speed && exoPlayer != null) {
            showVideoSettings(GONE);
            // Each range rounds up to its upper step, so 0.3 becomes 0.5 and 1.1 becomes 1.25,
            // while negative values or values above 2.0 fall back to 1.0.
            if (speed >= 0 && speed <= 0.5) {
                playbackSpeed = 0.5f;
            } else if (speed > 0.5f && speed <= 0.75) {
                playbackSpeed = 0.75f;
            } else if (speed > 0.75f && speed <= 1.0) {
                playbackSpeed = 1.0f;
            } else if (speed > 1.0f && speed <= 1.25) {
                playbackSpeed = 1.25f;
            } else if (speed > 1.25f && speed <= 1.5) {
                playbackSpeed = 1.5f;
            } else if (speed > 1.5f && speed <= 1.75) {
                playbackSpeed = 1.75f;
            } else if (speed > 1.75f && speed <= 2.0) {
                playbackSpeed = 2.0f;
            } else {
                playbackSpeed = 1.0f;
            }
            exoPlayer.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
            // The button is marked selected for any speed other than 1.0, and its label shows the
            // value, for example "1.25x".
            speedButton.setSelected(playbackSpeed != 1.0f);
            speedButton.setText(playbackSpeed + "x");
            if (isToast) {
                showTimedToast(R.drawable.exo_ic_speed, "倍速播放已调整为" + playbackSpeed + "倍", 1500L);
            } else {
                updateSpeedSelectionView();
            }
        }
    }

    /**
     * Points selectedSpeedView at the view for playbackSpeed; exact float comparison works because
     * playbackSpeed only ever holds the constants set in setPlaybackSpeed.
     */
    private void updateSpeedSelectionView() {
        com.google.android.exoplayer2.util.Assertions.checkState(
                speedHalfView != null && speed075View != null && speedNormalView != null && speed125View != null && speed15View != null && speed175View != null && speedDoubleView != null);
        if (playbackSpeed == 0.5) {
            selectedSpeedView = speedHalfView;
        } else if (playbackSpeed == 0.75) {
            selectedSpeedView = speed075View;
        } else if (playbackSpeed == 1.25) {
            selectedSpeedView = speed125View;
        } else if (playbackSpeed == 1.5) {
            selectedSpeedView = speed15View;
        } else if (playbackSpeed == 1.75) {
            selectedSpeedView = speed175View;
        } else if (playbackSpeed == 2.0f) {
            selectedSpeedView = speedDoubleView;
        } else {
            selectedSpeedView = speedNormalView;
        }
    }

    /**
     * Replaces any earlier listener; null turns all callbacks off.
     */
    public ShortVideoPlayerView setPlayerListener(PlaybackListener playerListener) {
        this.playerListener = playerListener;
        return this;
    }

    /**
     * An empty or null title is ignored, so the previous title stays.
     */
    public ShortVideoPlayerView setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * Stores the current position, title and time for the loaded URL as JSON; any exception,
     * including one caused by having no video loaded yet, is printed and nothing is written.
     */
    private void saveWatchHistory() {
        try {
            if (historyStore != null) {

                long cp = getCurrentPosition();
                currentHistory = getLocalVideoHistory();
                currentHistory.setTitle(getTitle());
                currentHistory.setUrl(videoUri.toString());

                // Only ready or ended players adjust the position; in other states the raw
                // position is stored.
                switch (getPlayState()) {
                    case Player.STATE_READY:
                    case Player.STATE_ENDED:
                        // Within the last five seconds the position is stored as -1: with a 60000
                        // ms duration, 56000 ms gives 61000 ≥ 60000 and so -1; within the first
                        // five seconds it becomes 0, for example 3000 ms; 30000 ms is kept.
                        if (getCurrentPosition() + 5000 >= getDuration()) {
                            cp = -1;
                        } else if (cp <= 5000) {
                            cp = 0;
                        }
                        break;
                    default:
                        break;
                }
                currentHistory.setProgress(cp);
                currentHistory.setWatchTime(new Date());
                PrefsStore.PrefsEditor editor = historyStore.edit();
                // Keyed by the video URL, so a later save for the same URL overwrites the earlier
                // entry.
                editor.putString(currentHistory.getUrl(), currentHistory.toJson());
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the history object from the last save, or a new empty one that is not stored.
     */
    public VideoHistory getLocalVideoHistory() {
        return currentHistory != null ? currentHistory : new VideoHistory();
    }

    public boolean getIsLock() {
        return locked;
    }

    /**
     * Clears the old highlight, points selectedDefinitionView at the view for the current level
     * and highlights it.
     */
    private void updateDefinitionSelection() {
        if (selectedDefinitionView != null) {
            selectedDefinitionView.setSelected(false);
            setPreviousDefinitionView(definitionIndex);
            selectedDefinitionView.setSelected(true);
        }
    }


    /**
     * Clears the old highlight, points selectedSpeedView at the view for the current speed and
     * highlights it.
     */
    private void updateSpeedSelection() {
        if (selectedSpeedView != null) {
            selectedSpeedView.setSelected(false);
            updateSpeedSelectionView();
            selectedSpeedView.setSelected(true);
        }
    }
}
