// Stand-in for the Gensee live/VOD SDK: joining a live room succeeds (result 6) and its video begins at once; there is no stream.
package com.gensee.player;

import android.content.Context;

import com.gensee.entity.InitParam;

public class Player {
    private OnPlayListener listener;

    public void join(Context context, InitParam param, OnPlayListener listener) {
        this.listener = listener;
        listener.onJoin(6);
        listener.onVideoBegin();
    }

    public void leave() {
        if (listener != null) listener.onLeave(0);
    }

    public void release(Context context) {
        listener = null;
    }

    /**
     * Muting audio or video is ignored in this stub, unlike the SDK.
     */
    public void audioSet(boolean mute) {}
    public void videoSet(boolean mute) {}
    public void switchRate(VideoRate rate, Object callback) {}
    public void setIdcId(String idcId, Object callback) {}

    public void setGSVideoView(com.gensee.view.GSVideoView view) {}
    public void setGSDocViewGx(com.gensee.doc.GSDocViewGx view) {}
}
