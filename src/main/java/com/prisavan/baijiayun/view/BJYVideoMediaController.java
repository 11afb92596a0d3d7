/*
 * Extends the shared control bar for on-demand video. It hides the switch button, adds a loading
 * spinner and centred play and replay buttons, and wires the play/pause button and seek bar
 * straight to the IBJYVideoPlayer from setPlayer. While handling player callbacks, the page reads
 * and writes the public aliased views and fields such as mDuration, mPosition and mIsLoading, and
 * calls refreshPlayState to sync the play icon. Full-screen, download and share clicks and network
 * changes go to listeners the page registers. The network receiver is created on the first
 * setNetWorkChangeListener call and released on detach.
 */
package com.prisavan.baijiayun.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.prisavan.R;
import com.prisavan.exoplayer.NetWorkReceiver;

/**
 * 百家云点播控制栏：播放/暂停、首次播放、重播和拖动进度交给页面给的播放器；进度、时间和
 * 加载状态由页面按播放器回调更新；全屏、下载、分享和网络变化告诉页面
 */
public class BJYVideoMediaController extends BJYMediaController implements NetWorkReceiver.NetworkListener {

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean isWifi);
    }

    public interface ScaleChangeListener {
        void onScaleChanged(boolean fullscreen);
    }

    public interface OnDownloadListener {
        /**
         * @param isWifi 当前是否是WiFi网络
         */
        void onDownload(boolean isWifi);
    }

    public interface ShareInfoProvider {
        /**
         * @return {标题, 链接, 描述}
         */
        String[] getShareInfo();
    }

    /**
     * These initializers run after the base constructor, so they alias the base views;
     * mControllerLayout is the bottom bar itself.
     */
    public ImageView mPlayPauseView = playPauseButton;
    public SeekBar mSeekBar = seekBar;
    public TextView mCurrentTimeText = currentTimeText, mTotalTimeText = totalTimeText;
    public NetworkImageView mCoverImage = coverImage;
    public View mControllerLayout = bottomBar;
    public final ProgressBar mLoadingLayout;
    public final TextView mFirstPlayView, mReplayLayout;
    /**
     * 总时长、当前位置（毫秒）
     */
    public long mDuration, mPosition;
    /**
     * 0播放中，1暂停
     */
    public int mPlayState;
    /**
     * 为true时第一次准备好后先暂停，等用户点播放
     */
    public boolean mIsLoading = true;

    private IBJYVideoPlayer player;
    private String vodId;
    private boolean wifi = true;
    private NetWorkReceiver netWorkReceiver;
    private NetworkChangeListener networkChangeListener;
    private ScaleChangeListener scaleChangeListener;
    private OnDownloadListener downloadListener;
    private ShareInfoProvider shareInfoProvider;

    public BJYVideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // On-demand video has no slide panel, so the switch button is hidden.
        switchButton.setVisibility(GONE);
        mLoadingLayout = new ProgressBar(context);
        mLoadingLayout.setVisibility(GONE);
        addView(mLoadingLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mFirstPlayView = addCenterButton(context, "播放");
        mReplayLayout = addCenterButton(context, "重播");
        mReplayLayout.setVisibility(GONE);
        // The base never sets a listener on this button, so this is its only click handling. It
        // decides by asking the player, not by mPlayState, which only records the result.
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null)
                    return;
                if (player.isPlaying()) {
                    player.pause();
                    mPlayState = 1;
                } else {
                    player.play();
                    mPlayState = 0;
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once when the finger lifts, not while dragging. The bar's progress value
                // is passed to the player unchanged.
                if (player != null)
                    player.seek(seekBar.getProgress());
            }
        });
    }

    private TextView addCenterButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(30, 30, 30, 30);
        // The centred buttons share this view's onClick, which tells them apart by identity.
        button.setOnClickListener(this);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return button;
    }

    public void setPlayer(IBJYVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        if (v == mFirstPlayView && player != null) {
            // 用户点了播放，准备好后不再暂停
            mIsLoading = false;
            mFirstPlayView.setVisibility(GONE);
            // showControls also hides the cover image and shows the bottom bar before playback
            // starts.
            showControls();
            player.play();
            mPlayState = 0;
        } else if (v == mReplayLayout && player != null) {
            mReplayLayout.setVisibility(GONE);
            // Restores the bottom bar, then asks the player to replay and records the state as
            // playing.
            mControllerLayout.setVisibility(VISIBLE);
            player.rePlay();
            mPlayState = 0;
        } else {
            super.onClick(v);
        }
    }

    /**
     * 按播放器当前是否在播放刷新播放按钮
     */
    public void refreshPlayState() {
        // A missing player counts as not playing, so the play icon shows. Controls are forced
        // visible only while playing and are never hidden here.
        boolean playing = player != null && player.isPlaying();
        playPauseButton.setImageResource(playing ? R.drawable.zhanshi_icon_pause : R.mipmap.zhanshi_icon_play);
        if (playing)
            showControls();
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public void setOnScaleChangeListener(ScaleChangeListener listener) {
        scaleChangeListener = listener;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        downloadListener = listener;
    }

    public void setShareListener(ShareInfoProvider provider) {
        shareInfoProvider = provider;
    }

    public void setNetWorkChangeListener(NetworkChangeListener listener) {
        networkChangeListener = listener;
        if (netWorkReceiver == null)
            netWorkReceiver = new NetWorkReceiver(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (netWorkReceiver != null) {
            netWorkReceiver.unregister();
            netWorkReceiver = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onNetworkChanged(int connectionStatus) {
        wifi = connectionStatus == ConnectivityManager.TYPE_WIFI;
        if (networkChangeListener != null)
            networkChangeListener.onNetworkChanged(wifi);
    }

    @Override
    protected void onFullscreenChanged(boolean fullscreen) {
        // Unlike the replay bar, only the full-screen flag is reported, since this bar has no
        // slide panel.
        if (scaleChangeListener != null)
            scaleChangeListener.onScaleChanged(fullscreen);
    }

    @Override
    protected void onDownloadClick() {
        // No download is offered until setVodId has set a non-null id. wifi reflects the last
        // network callback and starts as true.
        if (downloadListener != null && vodId != null)
            downloadListener.onDownload(wifi);
    }

    @Override
    protected void onShareClick() {
        if (shareInfoProvider != null)
            share(shareInfoProvider.getShareInfo());
    }
}
