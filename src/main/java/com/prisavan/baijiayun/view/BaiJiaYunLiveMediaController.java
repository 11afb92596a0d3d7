/*
 * Adapts the shared BJYMediaController for live lessons. The constructor strips the play/pause,
 * seek and time widgets and hides download, because a live stream has no position to control. The
 * page supplies a player, listeners and a share provider through setters, and drives the pre-start
 * view with setLiving and showCountdown. The overridden base hooks keep the local pptLayout flag
 * and pass it, together with the inherited fullscreen flag, to whichever listener is set.
 */
package com.prisavan.baijiayun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.baijiahulian.livecore.wrapper.LPPlayer;
import com.prisavan.view.SharePopup;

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
         * @return {链接, 标题, 缩略图资源id}，或{链接, 标题, 描述, 缩略图资源id}
         */
        String[] getShareInfo();
    }

    private LPPlayer player;
    /**
     * 课件在大画面、老师视频在小窗，同页面开始时的布局
     */
    private boolean pptLayout = true;
    private OnPPTVideoSwitchListener switchListener;
    private OnScaleChangeListener scaleChangeListener;
    private ShareInfoProvider shareInfoProvider;

    public BaiJiaYunLiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removing these views, rather than hiding them, takes them out of the bottom bar's layout
        // entirely.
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
        // One flag drives both views: false shows the countdown and the cover, and true hides
        // them.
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
        // The flag is toggled before the callback, so the listener gets the new layout; starting
        // from true, the first click reports false.
        pptLayout = !pptLayout;
        if (switchListener != null)
            switchListener.onModeChanged(pptLayout, fullscreen);
    }

    @Override
    protected void onShareClick() {
        String[] info = shareInfoProvider == null ? null : shareInfoProvider.getShareInfo();
        if (info == null)
            return;
        SharePopup popup = new SharePopup(getContext());
        // The thumbnail id is always the last element. With three elements the description is
        // empty and info[2] is parsed; with four, info[2] becomes the description and info[3] is
        // parsed. A non-integer in that last position makes parseInt throw NumberFormatException.
        popup.setShareListeners(info[0], info[1], info.length > 3 ? info[2] : "", Integer.parseInt(info[info.length - 1]));
        popup.showAtLocation(this, Gravity.BOTTOM, 0, 0);
    }
}
