/*
 * Shows the catalog of an intensive lecture in an ExpandableListView and passes child clicks to
 * the hosting BJYPlayIntensiveLectureVideoActivityNew to switch the video. The static
 * selectedGroup remembers the last group played across instances; it is reset to 0 in onDestroy,
 * and initViews reopens that group. An expand listener keeps only one group open. Playback is
 * allowed only when the lecture as a whole is bought or free.
 */
package com.prisavan.baijiayun.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.prisavan.R;
import com.prisavan.activities.PlayIntensiveLectureVideoActivityNew;
import com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNew;
import com.prisavan.bean.IntensiveLecture;
import com.prisavan.fragments.BaseFragmentNew;

import adapter.IntensiveLectureAdapter;

/**
 * 强化课目录
 */
@SuppressLint("ValidFragment")
public class BJYIntensiveCatalogFragment extends BaseFragmentNew {
    /**
     * Static and shared by every instance; it starts at 0 and returns to 0 whenever an instance is
     * destroyed.
     */
    public static int selectedGroup;
    private IntensiveLecture intensiveLecture;
    private String videoProductId, courseId, module, currentVideoId;
    private ExpandableListView expandableListView;
    private Context activityContext;
    private ListView freeListView;
    private IntensiveLectureAdapter lectureAdapter;
    private int expandIndex;
    private BJYPlayIntensiveLectureVideoActivityNew playActivity;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voide_catalog_fragment_layout, container, false);
        activityContext = getActivity();
        // The host must be a BJYPlayIntensiveLectureVideoActivityNew, which receives selectVideo
        // calls.
        playActivity = (BJYPlayIntensiveLectureVideoActivityNew)getActivity();
        //是否传递参数进来过
        if(getArguments() == null){
            return view;
        }
        intensiveLecture = (IntensiveLecture) getArguments().getSerializable("IntensiveLectureDetails");
        currentVideoId = getArguments().getString("currentVideoId");
        videoProductId = getArguments().getString("videoProductID");
        courseId = getArguments().getString("courseid");
        module = getArguments().getString("module");
        // The value read here is replaced by selectedGroup in initViews before it is used.
        expandIndex = getArguments().getInt("expandIndex",-1);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedGroup = 0;
    }

    private void initViews(View view) {
        expandableListView = (ExpandableListView) view.findViewById(R.id.catalog_list_elv);
        freeListView = (ListView) view.findViewById(R.id.freelistvideo_lv);
        // With no lecture, neither list's visibility is changed and no adapter is attached.
        if(intensiveLecture != null) {
            freeListView.setVisibility(View.GONE);
            expandableListView.setVisibility(View.VISIBLE);
            lectureAdapter = new IntensiveLectureAdapter(playActivity, activityContext, intensiveLecture, currentVideoId, videoProductId, module, courseId);
            expandableListView.setAdapter(lectureAdapter);
            lectureAdapter.setOnChildClickListener(new IntensiveLectureAdapter.IntensiveItemClickListener() {
                @Override
                public void onChildClick(int groupPosition, int childPosition) {
                    IntensiveLecture.FstBean.SndBean data = lectureAdapter.getChildItem(groupPosition, childPosition);
                    // The check uses the lecture's flags, not the clicked video's, so either every
                    // child plays or none does.
                    if(intensiveLecture.getIsBuy() == 1 || intensiveLecture.getIsfree() == 1) {
                        currentVideoId = data.getId();
                        playActivity.selectVideo(currentVideoId, groupPosition, childPosition);
                        lectureAdapter.setPlayingVideo(currentVideoId, groupPosition, childPosition);
                        selectedGroup = groupPosition;
                        // Collapsing and then expanding the clicked group fires the expand
                        // listener, which closes every other group.
                        expandableListView.collapseGroup(groupPosition);
                        expandableListView.expandGroup(groupPosition);
                        // Sets a static flag on another activity class; it is true unless
                        // IsEvaluation is exactly "0", so a null value also counts as enabled.
                        PlayIntensiveLectureVideoActivityNew.evaluationEnabled = !"0".equals(data.getIsEvaluation()) ;
                    }
                }
            });
            // Because selectedGroup defaults to 0, a new catalog opens the first group unless a
            // group was played earlier.
            expandIndex = selectedGroup;
            // This expand happens before the expand listener is attached, so no other groups are
            // collapsed here.
            if(expandIndex!=-1 && !expandableListView.isGroupExpanded(expandIndex)) {
                expandableListView.expandGroup(expandIndex);
            }
            expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){
                @Override
                public void onGroupExpand(int groupPosition) {
                    for (int i = 0; i < intensiveLecture.getFst().size(); i++) {
                        if (i != groupPosition) {
                            expandableListView.collapseGroup(i);
                        }
                    }
                }
            });
        }
    }
}
