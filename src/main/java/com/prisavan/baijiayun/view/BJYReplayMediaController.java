/*
 * Extends the shared control bar for replays. The constructor moves the bottom bar into
 * controllerLayout so the whole bar can be hidden when playback ends, and adds a centred replay
 * tip and a lock button on top. The page tracks playback through the public position and playState
 * fields and the aliased views, and shows the replay tip when play finishes. Clicks on replay,
 * lock, switch, download and share either act on the player from setPlayer or go to the listeners
 * the page registers. Network changes arrive from a NetWorkReceiver created on the first
 * setNetWorkChangeListener call.
 */
package com.prisavan.baijiayun.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.prisavan.exoplayer.NetWorkReceiver;

/**
 * 百家云回放控制栏：播放/暂停和进度由页面按播放器回调处理；播完显示重播，
 * 全屏、锁屏、课件/视频切换、下载、分享和网络变化告诉页面
 */
public class BJYReplayMediaController extends BJYMediaController implements NetWorkReceiver.NetworkListener {

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isWifi);
    }

    public interface DownloadListener {
        /**
         * @param isWifi 当前是否是WiFi网络
         */
        void onDownloadClick(boolean isWifi);
    }

    public interface PptAndVideoListener {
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

    public interface LockChangeListener {
        void onLockChanged(boolean locked);
    }

    /**
     * Field initializers run after the base constructor, so these names alias the views the base
     * already built. They are copied once and would not follow a later reassignment of the base
     * fields.
     */
    public ImageView pauseResumeImage = playPauseButton;
    public SeekBar progressBar = seekBar;
    public TextView nowTimeText = currentTimeText, allTimeText = totalTimeText;
    /**
     * 底部控制栏的外层，播完时隐藏
     */
    public final RelativeLayout controllerLayout;
    /**
     * 当前位置（毫秒）
     */
    public long position;
    /**
     * 0播放中，1暂停
     */
    public int playState;

    private final TextView replayTip, lockButton;
    private IBJYVideoPlayer player;
    private String vodId;
    /**
     * pptOnMain starts false here, unlike the live bar. wifi is assumed true until the first
     * network callback arrives.
     */
    private boolean pptOnMain, locked, wifi = true;
    private NetWorkReceiver netWorkReceiver;
    private NetworkChangeListener networkChangeListener;
    private DownloadListener downloadListener;
    private PptAndVideoListener pptAndVideoListener;
    private ScaleChangeListener scaleChangeListener;
    private ShareListener shareListener;
    private LockChangeListener lockChangeListener;

    public BJYReplayMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        controllerLayout = new RelativeLayout(context);
        // A view can have only one parent, so the bottom bar must leave this layout before it goes
        // into controllerLayout.
        removeView(bottomBar);
        controllerLayout.addView(bottomBar, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(controllerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        replayTip = new TextView(context);
        replayTip.setText("重播");
        replayTip.setPadding(30, 30, 30, 30);
        replayTip.setVisibility(GONE);
        replayTip.setOnClickListener(this);
        addView(replayTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        lockButton = new TextView(context);
        lockButton.setText("锁屏");
        lockButton.setPadding(20, 20, 20, 20);
        lockButton.setOnClickListener(this);
        addView(lockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
    }

    public void setPlayer(IBJYVideoPlayer player) {
        this.player = player;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    /**
     * 本地文件回放时不显示下载和分享
     */
    public void setLocal(boolean local) {
        downloadButton.setVisibility(local ? GONE : VISIBLE);
        shareButton.setVisibility(local ? GONE : VISIBLE);
    }

    public void showReplayTip(int visibility) {
        replayTip.setVisibility(visibility);
    }

    /**
     * 课件和视频互换位置
     */
    public void toggleVideoView() {
        pptOnMain = !pptOnMain;
        if (pptAndVideoListener != null)
            pptAndVideoListener.onPanelStateChanged(pptOnMain, fullscreen);
    }

    public void setNetWorkChangeListener(NetworkChangeListener listener) {
        networkChangeListener = listener;
        // Only one receiver is created however often this is called; a new listener simply
        // replaces the old one.
        if (netWorkReceiver == null)
            netWorkReceiver = new NetWorkReceiver(getContext(), this);
    }

    public void setOnDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    public void setOnPPPTandVideoListener(PptAndVideoListener listener) {
        pptAndVideoListener = listener;
    }

    public void setOnScaleChangeListener(ScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setShareListener(ShareListener listener) {
        shareListener = listener;
    }

    public void setOnLockChangeListener(LockChangeListener listener) {
        lockChangeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters and drops the receiver when the view leaves the window, so a later
        // setNetWorkChangeListener call creates a fresh one.
        if (netWorkReceiver != null) {
            netWorkReceiver.unregister();
            netWorkReceiver = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onNetworkChanged(int connectionStatus) {
        // Any connection other than WiFi, including mobile data, counts as not WiFi.
        wifi = connectionStatus == ConnectivityManager.TYPE_WIFI;
        if (networkChangeListener != null)
            networkChangeListener.onNetworkChanged(wifi);
    }

    @Override
    public void onClick(View v) {
        // With no player set, a replay tip click falls through to the base onClick, which matches
        // none of its buttons and does nothing.
        if (v == replayTip && player != null) {
            replayTip.setVisibility(GONE);
            controllerLayout.setVisibility(VISIBLE);
            player.rePlay();
            playState = 0;
        } else if (v == lockButton) {
            locked = !locked;
            lockButton.setText(locked ? "解锁" : "锁屏");
            // Locking hides only the inner bottom bar. controllerLayout, the top bar and the lock
            // button itself stay visible, so the user can unlock.
            bottomBar.setVisibility(locked ? GONE : VISIBLE);
            if (lockChangeListener != null)
                lockChangeListener.onLockChanged(locked);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onFullscreenChanged(boolean fullscreen) {
        if (scaleChangeListener != null)
            scaleChangeListener.onScaleChanged(fullscreen, pptOnMain);
    }

    @Override
    protected void onSwitchClick() {
        toggleVideoView();
    }

    @Override
    protected void onDownloadClick() {
        // No download is offered until setVodId has given a non-null id. The listener learns
        // whether the last known network was WiFi.
        if (downloadListener != null && vodId != null)
            downloadListener.onDownloadClick(wifi);
    }

    @Override
    protected void onShareClick() {
        if (shareListener != null)
            share(shareListener.provideShareInfo());
    }
}
