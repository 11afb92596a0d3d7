/*
 * Shows the Gensee document view of a class. Each time the view is created, a new GSDocViewGx is
 * handed to whichever of the two players the constructor received, and it becomes the fragment's
 * view.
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

import com.gensee.doc.GSDocViewGx;
import com.gensee.media.VODPlayer;
import com.gensee.player.Player;

/**
 * 展视课件（PPT）画面：把文档视图交给页面给的回放或直播播放器
 */
@SuppressLint("ValidFragment")
public class PPTFragment extends Fragment {

    /**
     * Either or both may be null; they are not saved in the fragment's arguments, so a fragment
     * rebuilt by the system holds null players.
     */
    private final VODPlayer replayPlayer;
    private final Player livePlayer;

    /**
     * The system uses this no-argument form when it recreates the fragment; such a fragment binds
     * its view to no player.
     */
    public PPTFragment() {
        this(null, null);
    }

    public PPTFragment(VODPlayer replayPlayer, Player livePlayer) {
        this.replayPlayer = replayPlayer;
        this.livePlayer = livePlayer;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view is made on every onCreateView, so after the view is rebuilt the players point
        // at the new one.
        GSDocViewGx docView = new GSDocViewGx(getActivity());
        if (replayPlayer != null)
            replayPlayer.setGSDocViewGx(docView);
        // When both players are given, the same view is handed to each.
        if (livePlayer != null)
            livePlayer.setGSDocViewGx(docView);
        return docView;
    }
}
