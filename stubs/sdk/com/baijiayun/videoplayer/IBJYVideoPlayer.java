// Stand-in for the Baijiayun video player SDK: the player the app drives.
package com.baijiayun.videoplayer;

import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

/**
 * Positions passed to seek and returned by getCurrentPosition are whole seconds here.
 */
public interface IBJYVideoPlayer {
    void bindPlayerView(BJYPlayerView view);
    void setupOnlineVideoWithId(long videoId, String token);
    void setupLocalVideoWithFilePath(String path);
    void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener listener);
    void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener listener);
    void supportLooping(boolean looping);
    void play();
    void pause();
    void stop();
    void rePlay();
    void release();
    void seek(int second);
    boolean isPlaying();
    int getCurrentPosition();
}
