/*
 * Pauses the subclass's ShortVideoPlayerView in onPause and releases it in onDestroy before the
 * superclass teardown; getPlayerView is called each time and may return null.
 */
package com.prisavan.exoplayer;

import com.prisavan.activities.BaseActivity;

/**
 * 带短视频播放器的页面：离开页面时暂停，关闭时释放播放器
 */
public abstract class BasePlayerActivity extends BaseActivity {

    public abstract ShortVideoPlayerView getPlayerView();

    @Override
    protected void onPause() {
        super.onPause();
        if (getPlayerView() != null)
            getPlayerView().pausePlayer();
    }

    @Override
    protected void onDestroy() {
        if (getPlayerView() != null)
            getPlayerView().release();
        super.onDestroy();
    }
}
