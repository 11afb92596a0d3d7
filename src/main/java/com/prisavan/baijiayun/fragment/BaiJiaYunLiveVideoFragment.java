/*
 * Shows the live room teacher's video: the fragment creates a bare FrameLayout and hands it to the
 * LPPlayer passed in, which plays the given teacher user id into it.
 */
package com.prisavan.baijiayun.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baijiahulian.livecore.wrapper.LPPlayer;

/**
 * 百家云直播间老师的视频画面
 */
@SuppressLint("ValidFragment")
public class BaiJiaYunLiveVideoFragment extends Fragment {

    private final Context appContext;
    private final LPPlayer player;
    private final String teacherUserId;

    public BaiJiaYunLiveVideoFragment(Context appContext, LPPlayer player, String teacherUserId) {
        this.appContext = appContext;
        this.player = player;
        this.teacherUserId = teacherUserId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new frame is built on every view creation, using the stored application context rather
        // than the inflater's. With a null player the fragment still shows an empty frame.
        FrameLayout videoView = new FrameLayout(appContext);
        if (player != null)
            player.playVideo(teacherUserId, videoView);
        return videoView;
    }
}
