/*
 * Shows the catalog of free videos for the hosting PlayFreeVideoActivityNew, either as an
 * expandable chapter list or as a flat list. onCreateView reads the serialized arguments. When
 * "freeVideo" is present, its groups feed a CatalogExpandableAdapter and the chapter at
 * "expandIndex" is opened; otherwise the "videoList" group feeds a flat VideoListAdapter. A click
 * in either list sets userChosen and asks the activity to play the chosen video id. Expanding one
 * chapter collapses all others, so only one stays open.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.prisavan.R;
import com.prisavan.activities.PlayFreeVideoActivityNew;
import com.prisavan.bean.FreeVideo;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.CatalogExpandableAdapter;
import app.adapter.ChapterExpandAdapter;
import app.adapter.VideoListAdapter;

import java.util.List;

@SuppressLint("ValidFragment")
public class FreeCatalogFragment extends BaseFragmentNew implements ExpandableListView.OnGroupExpandListener, ChapterExpandAdapter.ChapterClickListener {
    private ExpandableListView expandableList;
    private ListView listView;
    private FreeVideo video;
    private String knowledgePointId;
    private int expandIndex;
    private CatalogExpandableAdapter catalogAdapter;
    private List<FreeVideo.ListBean.Video> videos;
    /**
     * Set to true on any video click. It is not reset anywhere here.
     */
    public boolean userChosen = false;
    private Context activityContext;
    private PlayFreeVideoActivityNew playActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voide_catalog_fragment_layout, container, false);
        activityContext = getActivity();
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        playActivity = (PlayFreeVideoActivityNew) getActivity();
        // Without arguments the bare layout is returned, with no adapter or listener attached.
        if (getArguments() == null){
            return view;
        }
        FreeVideo.ListBean videoGroup = (FreeVideo.ListBean) getArguments().getSerializable("videoList");
        if (videoGroup != null && videoGroup.getVideoList() != null) {
            videos = videoGroup.getVideoList();
        }
        video = (FreeVideo) getArguments().getSerializable("freeVideo");
        knowledgePointId = getArguments().getString("kpid");
        // The default of -1 means no chapter is opened at start.
        expandIndex = getArguments().getInt("expandIndex", -1);
        expandableList = (ExpandableListView) view.findViewById(R.id.catalog_list_elv);
        listView = (ListView) view.findViewById(R.id.freelistvideo_lv);
        if (video != null){
            listView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(listView, View.GONE);
            expandableList.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(expandableList, View.VISIBLE);
            expandableList.setOnGroupExpandListener(this);
            catalogAdapter = new CatalogExpandableAdapter(activityContext, video.getList(), knowledgePointId);
            catalogAdapter.setChapterClickListener(this);
            expandableList.setAdapter(catalogAdapter);
            // The expand listener is already attached, so this first expansion also collapses the
            // other groups.
            if (expandIndex != -1 && !expandableList.isGroupExpanded(expandIndex)) {
                expandableList.expandGroup(expandIndex);
            }
        } else {
            expandableList.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(expandableList, View.GONE);
            listView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(listView, View.VISIBLE);
            listView.setAdapter(new VideoListAdapter(videos, knowledgePointId));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    onVideoItemClick(parent, view, position, id);
                }
            });
        }

        return view;
    }

    /**
     * position indexes videos directly, since the flat adapter was built from that same list.
     */
    final void onVideoItemClick(AdapterView parent, View view, int position, long id) {
        userChosen = true;
        playActivity.playVideo(videos.get(position).getId());
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Loops over every group in the catalog and collapses all but the one just expanded.
        for (int i = 0; i < video.getList().size(); i++) {
            if (i != groupPosition) {
                expandableList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onChildRowClick(int groupPosition, int position) {
        // The adapter maps the group and child position to its video. The group index is passed to
        // the activity along with the id.
        FreeVideo.ListBean.Video videoBean = catalogAdapter.getVideo(groupPosition, position);
        userChosen = true;
        playActivity.playVideoAt(videoBean.getId(), groupPosition);
    }

    @Override
    public void onChildClick2(int groupPosition, int childPosition, int q) {

    }
}
