/*
 * Forwards this activity's resume, pause and destroy to the ExoVideoView from getVideoView, which
 * is queried each time and may return null; release runs before the superclass onDestroy.
 * initWindowMode sets or clears the keep-screen-on window flag.
 */
package com.prisavan.exoplayer;

import android.view.WindowManager;

import com.prisavan.activities.BaseActivity;

/**
 * 带ExoVideoView的播放页：跟随页面生命周期暂停、释放播放器
 */
public abstract class BaseVideoActivity extends BaseActivity {

    public abstract ExoVideoView getVideoView();

    /**
     * @param keepScreenOn 播放页是否保持亮屏
     */
    public void initWindowMode(boolean keepScreenOn) {
        if (keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * False by default, so until setFullscreenAndReturnFlag(true) is called, back leaves the page
     * even in full screen.
     */
    private boolean backExitsFullscreen;

    /**
     * @param enabled 为true时，全屏状态下按返回键先退出全屏
     */
    public void setFullscreenAndReturnFlag(boolean enabled) {
        backExitsFullscreen = enabled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getVideoView() != null)
            getVideoView().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getVideoView() != null)
            getVideoView().onPause();
    }

    @Override
    protected void onDestroy() {
        if (getVideoView() != null)
            getVideoView().release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When enabled and in full screen, back only leaves full screen and the activity stays
        // open.
        if (backExitsFullscreen && getVideoView() != null && getVideoView().isLandscapeNow()) {
            getVideoView().setFullscreenAndReturn(false);
            return;
        }
        super.onBackPressed();
    }
}
