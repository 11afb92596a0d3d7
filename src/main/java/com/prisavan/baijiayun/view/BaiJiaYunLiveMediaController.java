package com.prisavan.baijiayun.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baijiahulian.livecore.wrapper.LPPlayer;

/**
 * 百家云直播控制栏：直播没有进度；未开播时显示倒计时；全屏、课件/视频切换和分享告诉页面
 */
public class BaiJiaYunLiveMediaController extends BJYMediaController {

    public interface OnPPTVideoSwitchListener {
        void onModeChanged(boolean pptLayout, boolean fullscreen);
    }

    public interface OnScaleChangeListener {
        void onScaleChanged(boolean fullscreen, boolean pptLayout);
    }

    public interface ShareInfoProvider {
        /**
         * @return {标题, 链接, 描述}
         */
        String[] getShareData2();
    }

    private LPPlayer player;
    private boolean pptLayout;
    private OnPPTVideoSwitchListener switchListener;
    private OnScaleChangeListener scaleChangeListener;
    private ShareInfoProvider shareInfoProvider;

    public BaiJiaYunLiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        countdownText.setText("距离开课还有 " + days + "天" + hours + "时" + minutes + "分" + seconds + "秒");
    }

    public void setVideoCover(String coverUrl) {
        setVideocover(coverUrl);
    }

    public void setOnPPPTandVideoListener(OnPPTVideoSwitchListener listener) {
        switchListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setShareListener(ShareInfoProvider provider) {
        shareInfoProvider = provider;
    }

    @Override
    protected void onFullscreenChanged(boolean fullscreen) {
        if (scaleChangeListener != null)
            scaleChangeListener.onScaleChanged(fullscreen, pptLayout);
    }

    @Override
    protected void onSwitchClick() {
        pptLayout = !pptLayout;
        if (switchListener != null)
            switchListener.onModeChanged(pptLayout, fullscreen);
    }

    @Override
    protected void onShareClick() {
        if (shareInfoProvider != null)
            share(shareInfoProvider.getShareData2());
    }
}
