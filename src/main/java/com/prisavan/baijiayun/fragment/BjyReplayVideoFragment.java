/*
 * Shows the replay video: each onCreateView builds a new BJYPlayerView and binds the given player
 * to it.
 */
package com.prisavan.baijiayun.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.widget.BJYPlayerView;

/**
 * 百家云回放的视频画面：页面给的播放器绑到这个画面上
 */
@SuppressLint("ValidFragment")
public class BjyReplayVideoFragment extends Fragment {

    private final IBJYVideoPlayer player;

    public BjyReplayVideoFragment(IBJYVideoPlayer player) {
        this.player = player;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BJYPlayerView playerView = new BJYPlayerView(getActivity(), null);
        // The player is not null-checked here, so a non-null player must be passed before the view
        // is created.
        player.bindPlayerView(playerView);
        return playerView;
    }
}
