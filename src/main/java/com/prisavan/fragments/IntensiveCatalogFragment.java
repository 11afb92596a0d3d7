/*
 * Shows the chapter list of a course on the intensive-lecture video page and switches the playing
 * video when a lecture is tapped. onCreateView reads the course, current video id, product,
 * module, course id and an optional group to expand from the arguments, then initList builds the
 * adapter. A tap updates the activity's player, the adapter's playing mark and the activity's
 * static evaluation flag. Only one group stays expanded at a time.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prisavan.R;
import com.prisavan.activities.PlayIntensiveLectureVideoActivityNew;
import com.prisavan.bean.IntensiveLecture;

import adapter.IntensiveLectureAdapter;

/**
 * 强化课目录（exo播放页）
 */
public class IntensiveCatalogFragment extends BaseFragmentNew {
    private IntensiveLecture intensiveLecture;
    private String currentVideoId;
    private ExpandableListView expandableListView;
    private IntensiveLectureAdapter lectureAdapter;
    private PlayIntensiveLectureVideoActivityNew playActivity;

    /**
     * Returns the bare layout with no list when there are no arguments, and leaves the list
     * uninitialised when no course object was passed.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voide_catalog_fragment_layout, container, false);
        // The cast assumes the host is a PlayIntensiveLectureVideoActivityNew; another host throws
        // ClassCastException here.
        playActivity = (PlayIntensiveLectureVideoActivityNew) getActivity();
        if (getArguments() == null) {
            return view;
        }
        intensiveLecture = (IntensiveLecture) getArguments().getSerializable("IntensiveLectureDetails");
        currentVideoId = getArguments().getString("currentVideoId");
        if (intensiveLecture != null) {
            // expandIndex defaults to -1, meaning no group is expanded at first.
            initList(view, getArguments().getString("videoProductID"), getArguments().getString("module"),
                    getArguments().getString("courseid"), getArguments().getInt("expandIndex", -1));
        }
        return view;
    }

    private void initList(View view, String videoProductId, String module, String courseId, int expandIndex) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.catalog_list_elv);
        // The layout holds two lists; the other one is hidden so only the expandable catalog
        // shows.
        view.findViewById(R.id.freelistvideo_lv).setVisibility(View.GONE);
        expandableListView.setVisibility(View.VISIBLE);
        // 适配器只保存百家云播放页，这里不用
        lectureAdapter = new IntensiveLectureAdapter(null, getActivity(), intensiveLecture, currentVideoId, videoProductId, module, courseId);
        expandableListView.setAdapter(lectureAdapter);
        lectureAdapter.setOnChildClickListener(new IntensiveLectureAdapter.IntensiveItemClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                IntensiveLecture.FstBean.SndBean data = lectureAdapter.getChildItem(groupPosition, childPosition);
                // 购买或免费的课程才能切换视频
                if (intensiveLecture.getIsBuy() == 1 || intensiveLecture.getIsfree() == 1) {
                    // The id is stored before the calls below, so the fragment, the activity and
                    // the adapter all refer to the same video.
                    currentVideoId = data.getId();
                    playActivity.selectVideo(currentVideoId, groupPosition, childPosition);
                    lectureAdapter.setPlayingVideo(currentVideoId, groupPosition, childPosition);
                    // Evaluation is disabled only when isEvaluation is exactly "0"; null or any
                    // other value enables it.
                    PlayIntensiveLectureVideoActivityNew.evaluationEnabled = !"0".equals(data.getIsEvaluation());
                }
            }
        });
        if (expandIndex != -1) {
            expandableListView.expandGroup(expandIndex);
        }
        // Registered after the initial expandGroup, so that first expansion does not trigger this
        // listener.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 同时只展开一组
                for (int i = 0; i < intensiveLecture.getFst().size(); i++) {
                    if (i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
    }
}
