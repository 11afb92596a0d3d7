/*
 * Shows a lesson catalog with three levels (groups, second-level items and lessons) in an
 * ExpandableListView, highlights the lesson being played and asks the hosting
 * BJYChaptersAndLessonsActivity for a video address when an entry is clicked. onCreateView reads
 * the arguments, builds a ChaptersAdapter and, if asked to, finds the lesson whose vid equals kpid
 * and expands its group. The two click callbacks decide whether to play from the isbuy and isfree
 * flags and from pushPage. They then move groupIndex and childIndex, which onGroupExpand uses to
 * keep the group holding the selection open.
 */
package com.prisavan.baijiayun.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prisavan.R;
import com.prisavan.baijiayun.activity.BJYChaptersAndLessonsActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.fragments.BaseFragmentNew;

import adapter.ChaptersAdapter;

/**
 * 目录
 */
public class BJYCatalogFragment extends BaseFragmentNew implements
        ExpandableListView.OnGroupExpandListener, ChaptersAdapter.ChapterClickListener {
    /**
     * 获取当前播放视频所在的位置
     */
    private int groupIndex = -1, childIndex = -1;
    /**
     * Vid of the lesson currently loaded; it is compared against item and lesson vids to find or
     * replay it.
     */
    private String kpid;
    private String module;
    private Context activityContext;
    private ExpandableListView catalogListView;
    private ChaptersAdapter chaptersAdapter;
    private ChaptersAndLessons chaptersAndLessons;
    private boolean expandToCurrent = false;
    private SharedPreferences preferences;
    private BJYChaptersAndLessonsActivity chaptersActivity;
    /**
     * Static, so every instance shares it; each onCreateView that has arguments overwrites it from
     * the "isPushPage" argument.
     */
    public static boolean pushPage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.voide_catalog_fragment_layout, container, false);
        activityContext = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
        // The host must be a BJYChaptersAndLessonsActivity, or this cast throws; every playback
        // request goes through it.
        chaptersActivity = (BJYChaptersAndLessonsActivity)getActivity();
        // Without arguments the empty layout is returned and no adapter or listener is attached.
        if (getArguments() == null) {
            return v;
        }
        kpid = getArguments().getString("kpid");
        module = getArguments().getString("module");
        expandToCurrent = getArguments().getBoolean("isExpand", false);
        pushPage = getArguments().getBoolean("isPushPage",false);
        // This entry must be present, because getList() is called on it when the adapter is built.
        chaptersAndLessons = (ChaptersAndLessons) getArguments().getSerializable("chaptersAndLessons");
        catalogListView = (ExpandableListView) v.findViewById(R.id.catalog_list_elv);
        catalogListView.setOnGroupExpandListener(this);
        chaptersAdapter = new ChaptersAdapter(activityContext, chaptersAndLessons.getList(), module, kpid, chaptersAndLessons);
        chaptersAdapter.setChapterClickListener(this);
        catalogListView.setAdapter(chaptersAdapter);
        if (expandToCurrent) {
            locateCurrentLesson();
            // If no lesson matched, groupIndex is still -1, so group 0 is expanded and setSelected
            // receives group -1 and child 0.
            catalogListView.expandGroup(groupIndex == -1 ? 0 : groupIndex);
            chaptersAdapter.setSelected(kpid, groupIndex, childIndex != -1 ? childIndex : 0);
        }
        return v;
    }

    /**
     * Walks group i, item j and lesson k looking for a lesson vid equal to kpid, and stores i and
     * j but not k. The break only leaves the k loop, so the checks below end the outer loops.
     * Example: a match at i=2, j=1, k=3 gives groupIndex 2 and childIndex 1. With no match, both
     * keep their earlier values.
     */
    private void locateCurrentLesson() {
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            for (int j = 0; j < chaptersAndLessons.getList().get(i).getOnelist().size(); j++) {
                for (int k = 0; k < chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist().size(); k++) {
                    ChaptersAndLessons.ListBean.OnelistBean.TwolistBean lessonData = chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist().get(k);
                    if (lessonData.getVid().equals(kpid)) {
                        groupIndex = i;
                        childIndex = j;
                        break;
                    }
                }
                if (groupIndex != -1 && childIndex != -1) {
                    break;
                }
            }
            if (groupIndex != -1 && childIndex != -1) {
                break;
            }
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            if (i != groupPosition && i != groupIndex) {
                catalogListView.collapseGroup(i);
            }
        }
    }

    @Override
    public void onChapterClick(int groupPosition, int childPosition) {
        ChaptersAndLessons.ListBean.OnelistBean kpListData = chaptersAndLessons.getList().get(groupPosition).getOnelist().get(childPosition);
        if(pushPage){
            if(kpid.equals(kpListData.getVid())){
                chaptersActivity.requestVideoAddress(kpid);
                groupIndex = groupPosition;
                childIndex = childPosition;
                chaptersAdapter.setSelected(kpListData.getVid(), groupIndex, childIndex);
            }else if("1".equals(kpListData.getIsbuy()) || "1".equals(kpListData.getIsfree())
                    || ("2".equals(kpListData.getIsfree()))) {
                chaptersActivity.requestVideoAddress(kpListData.getVid());
            }
        }else{
            if("1".equals(kpListData.getIsbuy()) || "1".equals(kpListData.getIsfree())
                    || ("2".equals(kpListData.getIsfree()))) {
                chaptersActivity.requestVideoAddress(kpListData.getVid());
            }
        }
        // Runs after both branches, so the highlight moves to the clicked item even when no video
        // was requested.
        groupIndex = groupPosition;
        childIndex = childPosition;
        chaptersAdapter.setSelected(kpListData.getVid(), groupIndex, childIndex);
    }

    @Override
    public void onLessonClick(int groupPosition, int childPosition, int lessonPosition) {
        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean lessonData = chaptersAndLessons.getList().get(groupPosition).getOnelist().get(childPosition).getTwolist().get(lessonPosition);
        if(pushPage){
            if(kpid.equals(lessonData.getVid())){
                playLesson(groupPosition, childPosition, lessonData);
            }else if("1".equals(lessonData.getIsbuy())||"1".equals(lessonData.getIsfree())) {
                playLesson(groupPosition, childPosition, lessonData);
            }else if("2".equals(lessonData.getIsfree()) && chaptersAdapter!=null){
                // freeAccess, gradeAdapter and chapterAdapter are fields read directly from the
                // adapter.
                if(chaptersAdapter.freeAccess){
                    playLesson(groupPosition, childPosition, lessonData);
                }else{
                    if(chaptersAdapter.gradeAdapter!=null){
                        chaptersAdapter.gradeAdapter.showSharePopup();
                    }else if(chaptersAdapter.chapterAdapter!=null){
                        chaptersAdapter.chapterAdapter.showSharePopup();
                    }
                }
            }
        }else{
            if("1".equals(lessonData.getIsbuy())||"1".equals(lessonData.getIsfree())) {
                playLesson(groupPosition, childPosition, lessonData);
            }else if("2".equals(lessonData.getIsfree()) && chaptersAdapter!=null){
                if(chaptersAdapter.freeAccess){
                    playLesson(groupPosition, childPosition, lessonData);
                }else{
                    if(chaptersAdapter.gradeAdapter!=null){
                        chaptersAdapter.gradeAdapter.showSharePopup();
                    }else if(chaptersAdapter.chapterAdapter!=null){
                        chaptersAdapter.chapterAdapter.showSharePopup();
                    }
                }
            }
        }
    }

    /**
     * Requests the lesson's video, then records the group and the second-level position as the
     * selection; the lesson index itself is not stored.
     */
    private void playLesson(int groupPosition, int childPosition, ChaptersAndLessons.ListBean.OnelistBean.TwolistBean lessonData) {
        chaptersActivity.requestVideoAddress(lessonData.getVid());
        groupIndex = groupPosition;
        childIndex = childPosition;
        chaptersAdapter.setSelected(lessonData.getVid(), groupIndex, childIndex);
    }
}
