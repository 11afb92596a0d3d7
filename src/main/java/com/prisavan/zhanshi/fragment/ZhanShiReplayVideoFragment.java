/*
 * A video view bound only to a replay player; the no-argument form binds none.
 */
package com.prisavan.zhanshi.fragment;

import android.annotation.SuppressLint;

import com.gensee.media.VODPlayer;

/**
 * 展视离线回放的视频画面
 */
@SuppressLint("ValidFragment")
public class ZhanShiReplayVideoFragment extends VideoFragment {

    public ZhanShiReplayVideoFragment() {
        this(null);
    }

    /**
     * Always passes no live player.
     */
    public ZhanShiReplayVideoFragment(VODPlayer player) {
        super(player, null);
    }
}
