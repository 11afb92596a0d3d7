/*
 * Adapts the shared control bar for live classes. The constructor strips the play/pause button,
 * seek bar and time texts from the bottom bar and hides download, since a live stream has no
 * position. The page drives the countdown and cover through setLiving and showCountdown. The bar
 * reports slide/video swaps, full-screen changes and share clicks to the listeners the page
 * registers, each passing the current pptOnMain and fullscreen together.
 */
package com.prisavan.baijiayun.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiayun.livecore.wrapper.LPPlayer;

/**
 * 百家云直播控制栏（新版SDK）：直播没有进度；未开播时显示倒计时；全屏、课件/视频切换和分享告诉页面
 */
public class BJYLiveMediaController extends BJYMediaController {

    public interface PPPTAndVideoListener {
        void onPanelStateChanged(boolean pptOnMain, boolean fullscreen);
    }

    public interface ScaleChangeListener {
        void onScaleChanged(boolean fullscreen, boolean pptOnMain);
    }

    public interface ShareListener {
        /**
         * @return {标题, 链接, 描述}
         */
        String[] provideShareInfo();
    }

    private LPPlayer player;
    /**
     * 课件在大画面、老师视频在小窗，同页面开始时的布局
     */
    private boolean pptOnMain = true;
    private PPPTAndVideoListener panelListener;
    private ScaleChangeListener scaleChangeListener;
    private ShareListener shareListener;

    public BJYLiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These views leave the layout but stay referenced by the base-class fields.
        bottomBar.removeView(playPauseButton);
        bottomBar.removeView(seekBar);
        bottomBar.removeView(currentTimeText);
        bottomBar.removeView(totalTimeText);
        downloadButton.setVisibility(GONE);
    }

    public void setPlayer(LPPlayer player) {
        this.player = player;
    }

    /**
     * @param living 是否已开播；未开播时显示封面和倒计时
     */
    public void setLiving(boolean living) {
        countdownText.setVisibility(living ? GONE : VISIBLE);
        coverImage.setVisibility(living ? GONE : VISIBLE);
    }

    public void showCountdown(String days, String hours, String minutes, String seconds) {
        // For example, days "1", hours "02", minutes "03" and seconds "04" give 距离开课还有
        // 1天02时03分04秒. The parts are inserted as given, with no padding.
        countdownText.setText("距离开课还有 " + days + "天" + hours + "时" + minutes + "分" + seconds + "秒");
    }

    public void setVideoCover(String coverUrl) {
        setVideocover(coverUrl);
    }

    public void hideShareButton() {
        shareButton.setVisibility(GONE);
    }

    /**
     * 课件和视频互换位置
     */
    public void toggleChatPanel() {
        // The flag is flipped before the listener call so the listener receives the new layout.
        // Without a listener, only the flag changes.
        pptOnMain = !pptOnMain;
        if (panelListener != null)
            panelListener.onPanelStateChanged(pptOnMain, fullscreen);
    }

    public void setOnPPPTandVideoListener(PPPTAndVideoListener listener) {
        panelListener = listener;
    }

    public void setOnScaleChangeListener(ScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    @Override
    protected void onFullscreenChanged(boolean fullscreen) {
        if (scaleChangeListener != null)
            scaleChangeListener.onScaleChanged(fullscreen, pptOnMain);
    }

    @Override
    protected void onSwitchClick() {
        toggleChatPanel();
    }

    @Override
    protected void onShareClick() {
        // Nothing is shared unless a listener is set, and share itself drops a null or short
        // array.
        if (shareListener != null)
            share(shareListener.provideShareInfo());
    }
}
