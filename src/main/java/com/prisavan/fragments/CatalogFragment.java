/*
 * Shows a course catalog held in a ChaptersAndLessons object passed in the arguments, as an
 * expandable list of groups, chapters and lessons. When isExpand is set, it finds the chapter
 * whose lessons include the kpid video and expands its group. Clicks check purchase and free flags
 * and, when access is allowed, ask the host PlayChaptersAndLessonsActivityNew to load the video
 * and mark it selected. groupIndex and childIndex record the current group and chapter, and that
 * group stays open when others expand.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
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
import com.prisavan.activities.PlayChaptersAndLessonsActivityNew;
import com.prisavan.bean.ChaptersAndLessons;

import app.adapter.ChapterAdapter;

@SuppressLint("ValidFragment")
public class CatalogFragment extends BaseFragmentNew implements ExpandableListView.OnGroupExpandListener, ChapterAdapter.ChapterListener {
    private String module;
    private String kpId;
    private SharedPreferences preferences;  //本地存储
    private ExpandableListView listView;    //课程目录
    private Context activityContext;
    private ChaptersAndLessons chaptersAndLessons;
    private ChapterAdapter adapter;
    private PlayChaptersAndLessonsActivityNew activity;
    /**
     * -1 means no current position; locateCurrentLesson sets these values, and later clicks
     * overwrite them.
     */
    private int groupIndex = -1;
    private int childIndex = -1;
    private boolean expandOnStart = false;
    /**
     * Static, so all instances share it; each onCreateView that has arguments overwrites it.
     */
    public static boolean isPushPage = false;     // 是否为推送页面

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.voide_catalog_fragment_layout, container, false);
        activityContext = getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(activityContext);
        // The cast requires the host activity to be a PlayChaptersAndLessonsActivityNew.
        activity = (PlayChaptersAndLessonsActivityNew) getActivity();
        // Without arguments the list is never set up, and listView and adapter stay null.
        if (getArguments() == null) {
            return view;
        }
        kpId = getArguments().getString("kpid");
        module = getArguments().getString("module");
        expandOnStart = getArguments().getBoolean("isExpand", false);
        isPushPage = getArguments().getBoolean("isPushPage", false);
        chaptersAndLessons = (ChaptersAndLessons) getArguments().getSerializable("chaptersAndLessons");

        listView = (ExpandableListView) view.findViewById(R.id.catalog_list_elv);
        listView.setOnGroupExpandListener(this);

        adapter = new ChapterAdapter(activityContext, chaptersAndLessons.getList(), module, kpId, chaptersAndLessons);
        adapter.setChapterListener(this);

        listView.setAdapter(adapter);

        // Example: if kpid matches a lesson under chapter 1 of group 2, group 2 is expanded and
        // chapter 1 is selected. With no match, group 0 is expanded instead.
        if (expandOnStart) {
            // 定位当前播放章节的位置
            locateCurrentLesson();

            // 展开当前项
            int group = (groupIndex == -1) ? 0 : groupIndex;
            int child = (childIndex == -1) ? 0 : childIndex;
            listView.expandGroup(group);
            adapter.selectLesson(kpId, groupIndex, child);
        }
        return view;
    }

    /**
     * Scans groups, then chapters, then each chapter's lessons, and stops at the first lesson
     * whose vid equals kpId. It records only the group and chapter indexes, not the lesson index.
     */
    private void locateCurrentLesson() {
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            for (int j = 0; j < chaptersAndLessons.getList().get(i).getOnelist().size(); j++) {
                for (int t = 0; t < chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist().size(); t++) {
                    if (chaptersAndLessons.getList().get(i).getOnelist().get(j).getTwolist()
                            .get(t).getVid().equals(kpId)) {
                        groupIndex = i;
                        childIndex = j;
                        break;
                    }
                }
                if (groupIndex != -1 && childIndex != -1)
                    break;
            }
            if (groupIndex != -1 && childIndex != -1)
                break;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            if (i != groupPosition && i != groupIndex) {
                listView.collapseGroup(i);
            }
        }
    }

    @Override
    public void onChapterClick(int groupIndex, int childIndex) {
        ChaptersAndLessons.ListBean.OnelistBean bean = chaptersAndLessons.getList().get(groupIndex).getOnelist().get(childIndex);
        boolean isSelected = isPushPage && kpId.equals(bean.getVid());
        if (isSelected) {
            activity.loadVideo(kpId);
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
            adapter.selectLesson(bean.getVid(), this.groupIndex, this.childIndex);
        } else {
            boolean isBuyStatus = "1".equals(bean.getIsbuy()) || "1".equals(bean.getIsfree()) || "2".equals(bean.getIsfree());
            if (isBuyStatus) {
                activity.loadVideo(bean.getVid());
                this.groupIndex = groupIndex;
                this.childIndex = childIndex;
                adapter.selectLesson(bean.getVid(), this.groupIndex, this.childIndex);
            }
        }
    }

    @Override
    public void onLessonClick(int groupIndex, int childIndex, int twoIndex) {
        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean bean = chaptersAndLessons.getList().get(groupIndex).getOnelist().get(childIndex).getTwolist().get(twoIndex);
        boolean isSelected = isPushPage && kpId.equals(bean.getVid());
        if (isSelected) {
            playLesson(groupIndex, childIndex, bean);
        } else {
            boolean isBuyStatus = "1".equals(bean.getIsbuy()) || "1".equals(bean.getIsfree());
            if (isBuyStatus) {
                playLesson(groupIndex, childIndex, bean);
            } else if ("2".equals(bean.getIsfree()) && adapter != null) {
                if (adapter.lessonUnlocked) {
                    playLesson(groupIndex, childIndex, bean);
                } else if (adapter.innerAdapter != null) {
                    adapter.innerAdapter.showSharePopup();
                } else if (adapter.expandableAdapter != null) {
                    adapter.expandableAdapter.showPopup();
                }
            }
        }
    }

    /**
     * Loads the lesson's video in the host activity, records the group and chapter as current, and
     * marks the lesson selected in the adapter.
     */
    private void playLesson(int groupIndex, int childIndex, ChaptersAndLessons.ListBean.OnelistBean.TwolistBean bean) {
        activity.loadVideo(bean.getVid());
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        adapter.selectLesson(bean.getVid(), this.groupIndex, this.childIndex);
    }
}
