/*
 * Adapts the shared BJYMediaController for recorded playback. It keeps the base play and seek
 * widgets and exposes the seek bar, a state value and a position to the page as public fields.
 * setPlayer subscribes to player status changes, so the play/pause icon and the registered
 * play-state listener follow the player. Switch, fullscreen, download and share taps reach the
 * overridden base hooks, which pass on the local pptMain flag, the inherited fullscreen flag, the
 * network type or the provider's data to the listeners set through the setters.
 */
package com.prisavan.baijiayun.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.prisavan.R;

/**
 * 百家云回放控制栏：播放/暂停和进度由页面处理；全屏、课件/视频切换、下载、分享和播放状态告诉页面
 */
public class BaiJiaYunReplayMediaController extends BJYMediaController {

    public interface PlayStateListener {
        void onPlayStateChanged(boolean isPlaying);
    }

    public interface DownloadListener2 {
        /**
         * @param isWifi 当前是否是WiFi网络
         */
        void onDownloadClick(boolean isWifi);
    }

    public interface PPPTVideoListener {
        void onPPPTVideoToggle(boolean isPPTMain, boolean isFullScreen);
    }

    public interface ScaleChangeListener {
        void onScaleChanged(boolean isFullScreen, boolean isPPTMain);
    }

    public interface ShareDataProvider {
        /**
         * @return {标题, 链接, 描述}
         */
        String[] getShareData();
    }

    /**
     * Field initializers run after the superclass constructor, so this holds whatever seekBar the
     * base controller has set up by then.
     */
    public SeekBar playSeekBar = seekBar;
    /**
     * 播放状态：0播放中，1暂停
     */
    public int state;
    /**
     * 当前播放位置（毫秒）
     */
    public long seekPosition;

    private IBJYVideoPlayer player;
    private boolean pptMain;
    private String vodId;
    private PlayStateListener playStateListener;
    private DownloadListener2 downloadListener;
    private PPPTVideoListener switchListener;
    private ScaleChangeListener scaleChangeListener;
    private ShareDataProvider shareDataProvider;

    public BaiJiaYunReplayMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(IBJYVideoPlayer player) {
        this.player = player;
        // Each status change reads isPlaying from the most recently set player, so the icon and
        // the listener always report the same state.
        player.addOnPlayerStatusChangeListener(status -> {
            playPauseButton.setImageResource(this.player.isPlaying() ? R.drawable.zhanshi_icon_pause : R.mipmap.zhanshi_icon_play);
            if (playStateListener != null)
                playStateListener.onPlayStateChanged(this.player.isPlaying());
        });
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public void setNetWorkChangeListener(PlayStateListener listener) {
        playStateListener = listener;
    }

    public void setOnDownloadListener(DownloadListener2 listener) {
        downloadListener = listener;
    }

    public void setOnPPPTandVideoListener(PPPTVideoListener listener) {
        switchListener = listener;
    }

    public void setOnScaleChangeListener(ScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setShareListener(ShareDataProvider provider) {
        shareDataProvider = provider;
    }

    @Override
    protected void onFullscreenChanged(boolean fullscreen) {
        if (scaleChangeListener != null)
            scaleChangeListener.onScaleChanged(fullscreen, pptMain);
    }

    @Override
    protected void onSwitchClick() {
        // pptMain starts false, so the first click reports true to the listener.
        pptMain = !pptMain;
        if (switchListener != null)
            switchListener.onPPPTVideoToggle(pptMain, fullscreen);
    }

    @Override
    protected void onDownloadClick() {
        // Without a vodId the click is ignored, even when a listener is set.
        if (downloadListener != null && vodId != null) {
            NetworkInfo info = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, which counts as not
            // WiFi; any non-WiFi network also reports false.
            downloadListener.onDownloadClick(info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
        }
    }

    @Override
    protected void onShareClick() {
        // Share data goes through the inherited share method; with no provider the tap does
        // nothing.
        if (shareDataProvider != null)
            share(shareDataProvider.getShareData());
    }
}
