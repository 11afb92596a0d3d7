/*
 * Shows the slides of a replay: each time the view is created, a new PPTView is attached to the
 * PBRoom given in the constructor, and it is destroyed again when the view goes away.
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

import com.baijiayun.playback.PBRoom;
import com.baijiayun.playback.ppt.PPTView;
import com.baijiayun.videoplayer.IBJYVideoPlayer;

/**
 * 百家云回放的课件画面：课件跟着回放房间走
 */
@SuppressLint("ValidFragment")
public class BjyReplayPPTFragment extends Fragment {

    private final PBRoom room;
    private PPTView pptView;

    public BjyReplayPPTFragment(IBJYVideoPlayer player, PBRoom room) {
        this.room = room;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pptView = new PPTView(getActivity());
        pptView.attachRoom(room);
        return pptView;
    }

    @Override
    public void onDestroyView() {
        // Releases the PPTView built in onCreateView before the base class tears down the view.
        // Each view creation makes a fresh one, so each must be destroyed once.
        pptView.destroy();
        super.onDestroyView();
    }
}
