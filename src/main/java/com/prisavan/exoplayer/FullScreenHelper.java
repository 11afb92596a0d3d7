/*
 * Ties each player callback to its video view and applies playback and fullscreen changes to the
 * hosting activity. It keeps the screen on while playing, sets or clears the fullscreen window
 * flag, sets the requested orientation, and switches the player's fullscreen state on rotation or
 * a button press. bind must run before the view-based methods can act; until then they do nothing.
 * The window methods work without binding only when the callback is itself an Activity. The map is
 * static with weak keys and weakly held views, so it keeps neither the callback nor the view
 * alive. Most public methods are aliases that forward to one another.
 */
package com.prisavan.exoplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * ExoVideoView.PlayerCallback的默认行为：播放中保持亮屏，全屏时隐藏状态栏，
 * 转屏或点全屏按钮时切换播放器的全屏状态
 */
public class FullScreenHelper {

    /**
     * 每个回调对应的播放器，由ExoVideoView.setPlayerCallback登记
     */
    private static final Map<ExoVideoView.PlayerCallback, WeakReference<ExoVideoView>> videoViews = new WeakHashMap<>();

    /**
     * Binding the same callback again replaces the view it was bound to.
     */
    static void bind(ExoVideoView.PlayerCallback callback, ExoVideoView videoView) {
        videoViews.put(callback, new WeakReference<>(videoView));
    }

    /**
     * Returns null both when the callback was never bound and when its view has already been
     * garbage-collected.
     */
    private static ExoVideoView videoViewOf(ExoVideoView.PlayerCallback callback) {
        WeakReference<ExoVideoView> videoView = videoViews.get(callback);
        return videoView == null ? null : videoView.get();
    }

    /**
     * A callback that is an Activity is used directly, without looking in the map.
     */
    private static Activity activityOf(ExoVideoView.PlayerCallback callback) {
        if (callback instanceof Activity)
            return (Activity) callback;
        ExoVideoView videoView = videoViewOf(callback);
        return videoView == null ? null : videoView.getActivity();
    }

    /**
     * Does nothing when no activity can be found, so calls made before bind, or after the view is
     * gone, are silently dropped.
     */
    private static void setWindowFlag(ExoVideoView.PlayerCallback callback, int flag, boolean on) {
        Activity activity = activityOf(callback);
        if (activity == null)
            return;
        if (on)
            activity.getWindow().addFlags(flag);
        else
            activity.getWindow().clearFlags(flag);
    }

    public static void onVideoStart(ExoVideoView.PlayerCallback callback) {
        setWindowFlag(callback, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, true);
    }

    public static void onVideoPause(ExoVideoView.PlayerCallback callback) {
        setWindowFlag(callback, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, false);
    }

    public static void onVideoStop(ExoVideoView.PlayerCallback callback) {
        onVideoPause(callback);
    }

    public static void keepScreenOn(ExoVideoView.PlayerCallback callback) {
        onVideoStart(callback);
    }

    public static void allowScreenOff(ExoVideoView.PlayerCallback callback) {
        onVideoPause(callback);
    }

    public static void releaseScreenOn(ExoVideoView.PlayerCallback callback) {
        onVideoStop(callback);
    }

    public static void setFullScreen(ExoVideoView.PlayerCallback callback, boolean fullScreen) {
        setWindowFlag(callback, WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreen);
    }

    public static void setFullscreenMode(ExoVideoView.PlayerCallback callback, boolean fullScreen) {
        setFullScreen(callback, fullScreen);
    }

    public static void enterFullScreen(ExoVideoView.PlayerCallback callback) {
        setFullScreen(callback, true);
    }

    public static void exitFullScreen(ExoVideoView.PlayerCallback callback) {
        setFullScreen(callback, false);
    }

    public static void enter(ExoVideoView.PlayerCallback callback) {
        enterFullScreen(callback);
    }

    public static void exit(ExoVideoView.PlayerCallback callback) {
        exitFullScreen(callback);
    }

    /**
     * The target state is the opposite of what the view now reports: a portrait player goes
     * fullscreen, and a landscape one leaves it. The value returned by setFullscreenAndReturn is
     * ignored.
     */
    public static void toggleFullScreen(ExoVideoView.PlayerCallback callback) {
        ExoVideoView videoView = videoViewOf(callback);
        if (videoView != null)
            videoView.setFullscreenAndReturn(!videoView.isLandscapeNow());
    }

    public static void request(ExoVideoView.PlayerCallback callback) {
        toggleFullScreen(callback);
    }

    /**
     * 手机横过来进入全屏，竖回去退出全屏
     */
    public static void handleOrientation(ExoVideoView.PlayerCallback callback, OrientationDetector.Orientation orientation) {
        ExoVideoView videoView = videoViewOf(callback);
        if (videoView == null)
            return;
        // Both landscape sides count as landscape; PORTRAIT and REVERSE_PORTRAIT both count as not
        // landscape.
        boolean landscape = orientation == OrientationDetector.Orientation.LANDSCAPE
                || orientation == OrientationDetector.Orientation.REVERSE_LANDSCAPE;
        // Acting only on a mismatch avoids reapplying the current state. For example, turning from
        // LANDSCAPE to REVERSE_LANDSCAPE makes no call, while turning from LANDSCAPE to PORTRAIT
        // calls setFullscreenAndReturn(false).
        if (landscape != videoView.isLandscapeNow())
            videoView.setFullscreenAndReturn(landscape);
    }

    /**
     * Locking asks the activity to keep its current orientation; unlocking hands the choice back
     * to the system.
     */
    public static void setLocked(ExoVideoView.PlayerCallback callback, boolean locked) {
        Activity activity = activityOf(callback);
        if (activity != null)
            activity.setRequestedOrientation(locked ? ActivityInfo.SCREEN_ORIENTATION_LOCKED : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * The value goes straight to the activity, so it must be an ActivityInfo.SCREEN_ORIENTATION_*
     * constant, such as the screen value that OrientationDetector reports.
     */
    public static void applyOrientation(ExoVideoView.PlayerCallback callback, int orientation) {
        Activity activity = activityOf(callback);
        if (activity != null)
            activity.setRequestedOrientation(orientation);
    }
}
