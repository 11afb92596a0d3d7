package com.prisavan.baijiayun.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.prisavan.R;
import com.prisavan.exoplayer.NetWorkReceiver;

/**
 * 百家云点播控制栏：驱动页面给的播放器（播放/暂停、拖动进度），显示进度和时间，
 * 全屏、下载、分享和网络变化告诉页面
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
        String[] getShareInfo2();
    }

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
        switchButton.setVisibility(GONE);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null)
                    return;
                if (player.isPlaying())
                    player.pause();
                else
                    player.play();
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
                if (player != null)
                    player.seek(seekBar.getProgress());
            }
        });
    }

    public void setPlayer(IBJYVideoPlayer player) {
        this.player = player;
        player.addOnPlayerStatusChangeListener(status -> refreshPlayState());
        player.addOnPlayingTimeChangeListener((currentTime, totalTime) -> {
            currentPosition = currentTime * 1000L;
            duration = totalTime * 1000L;
            seekBar.setMax(totalTime);
            seekBar.setProgress(currentTime);
            currentTimeText.setText(formatTime(currentPosition));
            totalTimeText.setText(formatTime(duration));
        });
    }

    /**
     * 按播放器当前是否在播放刷新播放按钮
     */
    public void refreshPlayState() {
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
        if (scaleChangeListener != null)
            scaleChangeListener.onScaleChanged(fullscreen);
    }

    @Override
    protected void onDownloadClick() {
        if (downloadListener != null && vodId != null)
            downloadListener.onDownload(wifi);
    }

    @Override
    protected void onShareClick() {
        if (shareInfoProvider != null)
            share(shareInfoProvider.getShareInfo2());
    }
}
