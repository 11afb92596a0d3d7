// Stand-in for the Baijiayun video player SDK: builds a player that has no decoder; it runs a clock over
// the video it is given and reports its states and the playing time each second.
package com.baijiayun.videoplayer;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.listeners.OnPlayerStatusChangeListener;
import com.baijiayun.videoplayer.listeners.OnPlayingTimeChangeListener;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the builder's looping flag reaches the player; every other setting, including context and
 * lifecycle, is ignored. The player counts one second per main-thread tick up to a fixed
 * 600-second length and tells the time listeners at each step. At the end it replays if looping,
 * otherwise it reports completion. A local path that does not exist reports an error and leaves
 * play doing nothing, while any online id always prepares.
 */
public class VideoPlayerFactory {
    public static class Builder {
        private boolean looping;

        public Builder setSupportLooping(boolean looping) { this.looping = looping; return this; }
        public Builder setSupportBackgroundAudio(boolean support) { return this; }
        public Builder setSupportBreakPointPlay(boolean support) { return this; }
        public Builder setSupportBreakPointPlay(boolean support, Context context) { return this; }
        public Builder setContext(Context context) { return this; }
        public Builder setPreferredDefinitions(List<VideoDefinition> definitions) { return this; }
        public Builder setLifecycle(Lifecycle lifecycle) { return this; }

        public IBJYVideoPlayer build() {
            Player player = new Player();
            player.looping = looping;
            return player;
        }
    }

    static class Player implements IBJYVideoPlayer, Runnable {
        /** Length in seconds given to every video: the stand-in has no media to measure. */
        static final int DURATION = 600;
        final Handler handler = new Handler(Looper.getMainLooper());
        final List<OnPlayerStatusChangeListener> statusListeners = new ArrayList<>();
        final List<OnPlayingTimeChangeListener> timeListeners = new ArrayList<>();
        boolean looping, playing;
        String source;
        int position;

        void report(PlayerStatus status) {
            for (OnPlayerStatusChangeListener l : new ArrayList<>(statusListeners)) l.onStatusChange(status);
        }

        void open(String source, boolean found) {
            stop();
            this.source = found ? source : null;
            report(found ? PlayerStatus.STATE_PREPARED : PlayerStatus.STATE_ERROR);
        }

        public void bindPlayerView(BJYPlayerView view) { view.player = this; }
        public void setupOnlineVideoWithId(long videoId, String token) { open("video:" + videoId, true); }
        public void setupLocalVideoWithFilePath(String path) { open(path, path != null && new File(path).exists()); }
        public void addOnPlayerStatusChangeListener(OnPlayerStatusChangeListener l) { statusListeners.add(l); }
        public void addOnPlayingTimeChangeListener(OnPlayingTimeChangeListener l) { timeListeners.add(l); }
        public void supportLooping(boolean looping) { this.looping = looping; }
        public boolean isPlaying() { return playing; }
        public int getCurrentPosition() { return position; }

        public void play() {
            if (source == null || playing) return;
            playing = true;
            report(PlayerStatus.STATE_STARTED);
            handler.postDelayed(this, 1000);
        }

        public void pause() {
            if (!playing) return;
            playing = false;
            handler.removeCallbacks(this);
            report(PlayerStatus.STATE_PAUSED);
        }

        public void stop() {
            playing = false;
            handler.removeCallbacks(this);
            position = 0;
        }

        public void rePlay() {
            stop();
            play();
        }

        public void release() {
            stop();
            source = null;
            statusListeners.clear();
            timeListeners.clear();
        }

        public void seek(int second) {
            position = Math.max(0, Math.min(second, DURATION));
            for (OnPlayingTimeChangeListener l : new ArrayList<>(timeListeners)) l.onPlayingTimeChange(position, DURATION);
        }

        public void run() {
            seek(position + 1);
            if (position < DURATION) {
                handler.postDelayed(this, 1000);
            } else if (looping) {
                rePlay();
            } else {
                playing = false;
                report(PlayerStatus.STATE_PLAYBACK_COMPLETED);
            }
        }
    }
}
