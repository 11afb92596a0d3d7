/*
 * A courseware view bound only to a replay player; the no-argument form binds none.
 */
package com.prisavan.zhanshi.fragment;

import android.annotation.SuppressLint;

import com.gensee.media.VODPlayer;

/**
 * 展视离线回放的课件画面
 */
@SuppressLint("ValidFragment")
public class ZhanShiReplayPPTFragment extends PPTFragment {

    public ZhanShiReplayPPTFragment() {
        this(null);
    }

    /**
     * Always passes no live player.
     */
    public ZhanShiReplayPPTFragment(VODPlayer player) {
        super(player, null);
    }
}
