// Stand-in for the Gensee live/VOD SDK: the VOD player has no decoder; it runs a clock over the
// recording it is given and reports init, position, pause/resume, seek and stop.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.ArrayList;
import java.util.List;

public class VODPlayer implements Runnable {
    /** Length in ms given to every recording: the stand-in has no media to measure. */
    static final int DURATION = 600000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodPlayListener listener;
    private int position;

    public interface OnVodPlayListener {
        default void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docInfos) {}
        default void onPlayStop() {}
        default void onPlayPause() {}
        default void onPlayResume() {}
        default void onPosition(int position) {}
        default void onSeek(int position) {}
        default void onError(int errCode) {}
        default void onCaching(boolean isCaching) {}
        default void onVideoStart() {}
        default void onVideoSize(int position, int videoWidth, int videoHeight) {}
        default void onPageSize(int position, int width, int height) {}
        default void onAudioLevel(int level) {}
        default void onRecordInfo(long startTime, long storage, long duration) {}
        default void onLayoutSet(int position, int layout) {}
        default void onDocInfo(List<DocInfo> docInfos) {}
        default void onChatCensor(String id, String text) {}
        default void onChat(List<ChatMsg> chatMsgs) {}
        default void onBroadCastMsg(List<BroadCastMsg> msgs) {}
    }

    public boolean play(String vodId, OnVodPlayListener listener, String path, boolean isPlayingAudio) {
        stop();
        this.listener = listener;
        position = 0;
        listener.onInit(0, true, DURATION, new ArrayList<>());
        listener.onVideoStart();
        handler.postDelayed(this, 1000);
        return true;
    }

    public void run() {
        position = Math.min(position + 1000, DURATION);
        listener.onPosition(position);
        if (position < DURATION) handler.postDelayed(this, 1000);
        else stop();
    }

    public void pause() {
        handler.removeCallbacks(this);
        if (listener != null) listener.onPlayPause();
    }

    public void resume() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, 1000);
        if (listener != null) listener.onPlayResume();
    }

    public void seekTo(int position) {
        this.position = Math.max(0, Math.min(position, DURATION));
        if (listener != null) listener.onSeek(this.position);
    }

    /**
     * The speed is ignored in this stub, so the clock always advances 1000 ms per second; the
     * SDK's player changes the playback rate.
     */
    public void setSpeed(PlaySpeed speed, Object callback) {}

    public void stop() {
        handler.removeCallbacks(this);
        if (listener != null) listener.onPlayStop();
    }

    public void release() {
        handler.removeCallbacks(this);
        listener = null;
    }

    /**
     * Both views are ignored and nothing is drawn into them, unlike the SDK, which renders the
     * video and the slides there.
     */
    public void setGSVideoView(com.gensee.view.GSVideoView view) {}
    public void setGSDocViewGx(com.gensee.doc.GSDocViewGx view) {}
}
