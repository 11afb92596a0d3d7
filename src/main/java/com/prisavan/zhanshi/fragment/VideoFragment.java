/*
 * Shows the Gensee video picture. On every view creation a new GSVideoView is handed to whichever
 * of the two players the constructor received, then returned as the fragment's view.
 */
package com.prisavan.zhanshi.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gensee.media.VODPlayer;
import com.gensee.player.Player;
import com.gensee.view.GSVideoView;

/**
 * 展视视频画面：把画面交给页面给的回放或直播播放器
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment {

    /**
     * Either may be null, and neither is kept in the arguments, so a fragment the system recreates
     * holds no player.
     */
    private final VODPlayer replayPlayer;
    private final Player livePlayer;

    /**
     * Used by the system on recreation; the view it makes is attached to no player.
     */
    public VideoFragment() {
        this(null, null);
    }

    public VideoFragment(VODPlayer replayPlayer, Player livePlayer) {
        this.replayPlayer = replayPlayer;
        this.livePlayer = livePlayer;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built anew for each onCreateView, so the players always draw into the current view.
        GSVideoView videoView = new GSVideoView(getActivity());
        if (replayPlayer != null)
            replayPlayer.setGSVideoView(videoView);
        // If both players were given, both draw into this one view.
        if (livePlayer != null)
            livePlayer.setGSVideoView(videoView);
        return videoView;
    }
}
