/*
 * Shows a video catalogue, passed in through the fragment arguments, as either a two-level list
 * (chapter → section) or a three-level list (chapter → section → video), chosen by the "gradle"
 * argument. onCreateView reads the arguments, wires both ExpandableListViews with adapters over
 * the same videoList, shows one of them and preselects an entry whose vid matches kpid, or whose
 * title matches the history title when kpid is empty. The current selection is kept on the host
 * ViewVideoAct (chapterIndex, sectionIndex, videoIndex, videoId and the chosen item), and the
 * click handlers write those fields before calling activity.playVideo. The public mark methods
 * clear the checked flags and then check the item at the activity's current indexes, so the caller
 * must set those indexes first.
 */
package com.prisavan.fragments;

import adapter.SecondLevelVideoAdapter;
import adapter.ThreeLevelVideoAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ViewVideoAct;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;
import com.cqwgquestionbank_firetfw.R;

import java.util.ArrayList;

public class ViewVideoListFragment extends BaseFragmentNew implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {
    private ViewVideoAct activity;
    /**
     * Static, so the value is shared by every instance and is overwritten each time loadArguments
     * runs.
     */
    public static boolean isPushPage;
    private boolean isExpand = false;

    private ExpandableListView secondLevelList;
    private SecondLevelVideoAdapter secondLevelAdapter;
    private ExpandableListView threeLevelList;
    public ThreeLevelVideoAdapter threeLevelAdapter;
    private ArrayList<VideolistOne> videoList;
    private String kpId;
    private String historyTitle;
    /**
     * Only 2 and 3 are handled in initLists; with any other value neither list's visibility is set
     * and no entry is preselected.
     */
    private int showLevel = 2;
    private String shareFlag;
    private String courseId;
    private String module;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_video_list_fragment_layout, container, false);
        // Assigns the context field inherited from BaseFragmentNew, which both adapters are built
        // with below.
        context = getActivity();
        // The host must be a ViewVideoAct, or this cast throws ClassCastException.
        activity = (ViewVideoAct) getActivity();

        // Without arguments the layout is returned as inflated, and neither list gets an adapter
        // or listeners.
        if (getArguments() == null) return view;
        loadArguments(getArguments());
        initLists(view);
        return view;
    }

    private void loadArguments(Bundle bundle) {
        kpId = bundle.getString("kpid");
        isExpand = bundle.getBoolean("isExpand", false);
        isPushPage = bundle.getBoolean("isPushPage",false);
        historyTitle = bundle.getString("videohistoryTitle");
        // The level comes from the "gradle" key and defaults to 2 when the key is absent.
        showLevel = bundle.getInt("gradle", 2);
        shareFlag = bundle.getString("isshare");
        // May be null; the show and mark methods and the expand listener return early on null, but
        // the click listeners index into it directly.
        videoList = (ArrayList<VideolistOne>) bundle.getSerializable("beanlist");
        courseId = bundle.getString("courseId");
        module = bundle.getString("module");
    }

    // 初始化各个项
    private void initLists(View view) {
        secondLevelList = (ExpandableListView) view.findViewById(R.id.second_level_exlistview);
        secondLevelList.setGroupIndicator(null);
        secondLevelList.setDividerHeight(0);
        secondLevelList.setChildDivider(null);
        secondLevelList.setEmptyView(view.findViewById(R.id.relayout_live));  // 设置空布局
        // Both adapters wrap the same videoList, so flags set on its items show in whichever list
        // is visible after notifyDataSetChanged.
        secondLevelAdapter = new SecondLevelVideoAdapter(context, videoList, shareFlag);
        secondLevelList.setAdapter(secondLevelAdapter);
        secondLevelList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                MainActivity.autoPlay = false;
                // groupPosition is the chapter and childPosition the section; tapping chapter 1,
                // section 2 reads videoList.get(1).getOnelist().get(2).
                activity.secondLevelVideo = videoList.get(groupPosition).getOnelist().get(childPosition);
                activity.chapterIndex = groupPosition;
                activity.sectionIndex = childPosition;
                activity.videoCover = activity.secondLevelVideo.getCover();
                activity.videoId = activity.secondLevelVideo.getVid();
                activity.videoTitle = activity.secondLevelVideo.getTitle();
                // Plays using the activity's own module and courseId fields, not the module and
                // courseId this fragment read from its arguments.
                activity.playVideo(activity.module, activity.courseId, activity.videoId, true);
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        threeLevelList = (ExpandableListView) view.findViewById(R.id.three_level_exlistview);
        threeLevelList.setGroupIndicator(null);
        threeLevelList.setEmptyView(view.findViewById(R.id.relayout_live));  // 设置空布局
        threeLevelAdapter = new ThreeLevelVideoAdapter(context, videoList, shareFlag);
        threeLevelList.setAdapter(threeLevelAdapter);
        // The fragment is the expand listener, which keeps the three-level list to at most two
        // open chapters.
        threeLevelList.setOnGroupExpandListener(this);
        // The fragment's onChildClick does nothing, so three-level picks arrive through the
        // adapter's OnVideoSelectedListener below with all three indexes.
        threeLevelList.setOnChildClickListener(this);
        threeLevelAdapter.setOnVideoSelectedListener(new ThreeLevelVideoAdapter.OnVideoSelectedListener() {
            @Override
            public void onVideoSelected(int groupPosition, int childPosition, int childChildPosition) {
                // Walks chapter → section → video; for indexes 0, 1, 3 it reads
                // videoList.get(0).getOnelist().get(1).getTwolist().get(3). Unlike the two-level
                // handler, this path does not reset MainActivity.autoPlay.
                activity.threeLevelVideo = videoList.get(groupPosition).getOnelist().get(childPosition).getTwolist().get(childChildPosition);
                activity.chapterIndex = groupPosition;
                activity.sectionIndex = childPosition;
                activity.videoIndex = childChildPosition;
                activity.videoCover = activity.threeLevelVideo.getCover();
                activity.videoId = activity.threeLevelVideo.getVid();
                activity.videoTitle = activity.threeLevelVideo.getTitle();
                activity.playVideo(activity.module, activity.courseId, activity.videoId, true);
            }
        });
        threeLevelList.setGroupIndicator(null);
        threeLevelList.setDividerHeight(0);
        threeLevelList.setChildDivider(null);
        // Opens the first chapter by default, which also runs onGroupExpand registered above.
        threeLevelList.expandGroup(0);
        threeLevelList.setDrawSelectorOnTop(true);
        if (showLevel == 2) {
            secondLevelList.setVisibility(View.VISIBLE);
            threeLevelList.setVisibility(View.GONE);
            showSecondLevel();
        } else if (showLevel == 3) {
            secondLevelList.setVisibility(View.GONE);
            threeLevelList.setVisibility(View.VISIBLE);
            showThreeLevel();
        }
    }

    // 显示两级目录
    private void showSecondLevel() {
        // Refreshes the list before the null check, so the view updates even when there is no
        // data.
        secondLevelAdapter.notifyDataSetChanged();
        if (videoList == null) return;

        // Every match overwrites the indexes, so the last match wins; kpId takes priority and the
        // title is compared only when kpId is empty. For example, kpId found at chapter 2, section
        // 1 gives chapterIndex 2 and sectionIndex 1. With no match the activity keeps whatever
        // indexes it already had.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getOnelist() != null && videoList.get(i).getOnelist().size() != 0) {
                for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
                    VideolistTwo onelist = videoList.get(i).getOnelist().get(j);
                    if (!TextUtils.isEmpty(kpId)) {
                        if (TextUtils.equals(kpId, onelist.getVid())) {
                            activity.chapterIndex = i;
                            activity.sectionIndex = j;
                        }
                    } else {
                        if (!TextUtils.isEmpty(historyTitle)) {
                            if (TextUtils.equals(onelist.getTitle(), historyTitle)) {
                                activity.chapterIndex = i;
                                activity.sectionIndex = j;
                            }
                        }
                    }
                }
            }
        }

        if (videoList.size() > 0) {
            // An out-of-range index falls back to chapter 0, section 0. If that chapter has an
            // empty or null onelist, nothing is selected.
            try {
                activity.secondLevelVideo = videoList.get(activity.chapterIndex).getOnelist().get(activity.sectionIndex);
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                activity.chapterIndex = 0;
                activity.sectionIndex = 0;
                if (videoList.get(0).getOnelist() == null || videoList.get(0).getOnelist().isEmpty()) {
                    return;
                }
                activity.secondLevelVideo = videoList.get(activity.chapterIndex).getOnelist().get(activity.sectionIndex);
            }
            // The chosen item's vid becomes the activity's videoId, its checked flag is set and
            // its chapter is expanded.
            activity.videoId = activity.secondLevelVideo.getVid();
            // Other items' flags are not cleared here, unlike markSecondLevelChecked.
            videoList.get(activity.chapterIndex).getOnelist().get(activity.sectionIndex).setIscheck(true);
            secondLevelList.expandGroup(activity.chapterIndex);
        }
    }

    // 显示三级目录
    private void showThreeLevel() {
        // Same ordering as the two-level path: refresh first, then bail out on null data.
        threeLevelAdapter.notifyDataSetChanged();
        if (videoList == null) return;
        // Same search over three nested levels; a match sets all three indexes, and the last match
        // wins.
        for (int i = 0; i < videoList.size(); i++) {
            // 一级列表
            if (videoList.get(i).getOnelist() != null && videoList.get(i).getOnelist().size() != 0) {
                for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
                    // 二级列表
                    if (videoList.get(i).getOnelist().get(j).getTwolist() != null && videoList.get(i).getOnelist().get(j).getTwolist().size() != 0) {
                        for (int k = 0; k < videoList.get(i).getOnelist().get(j).getTwolist().size(); k++) {
                            VideolistThree onelist = videoList.get(i).getOnelist().get(j).getTwolist().get(k);
                            if (!TextUtils.isEmpty(kpId)) {
                                if (TextUtils.equals(kpId, onelist.getVid())) {
                                    activity.chapterIndex = i;
                                    activity.sectionIndex = j;
                                    activity.videoIndex = k;
                                }
                            } else {
                                if (!TextUtils.isEmpty(historyTitle)) {
                                    if (TextUtils.equals(onelist.getTitle(), historyTitle)) {
                                        // 选中的章
                                        activity.chapterIndex = i;
                                        // 选中的节
                                        activity.sectionIndex = j;
                                        // 选中的视频小节
                                        activity.videoIndex = k;
                                    }
                                }
                            }


                        }
                    }
                }
            }
        }
        if (videoList.size() > 0) {
            try {
                // On failure, all three indexes reset to 0; without a non-empty first section
                // twolist nothing is selected. Unlike the two-level path, no checked flag is set here.
                activity.threeLevelVideo = videoList.get(activity.chapterIndex).getOnelist().get(activity.sectionIndex).getTwolist().get(activity.videoIndex);
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                activity.chapterIndex = 0;
                activity.sectionIndex = 0;
                activity.videoIndex = 0;
                if (videoList.get(0).getOnelist() == null || videoList.get(0).getOnelist().isEmpty()
                        || videoList.get(0).getOnelist().get(0).getTwolist() == null
                        || videoList.get(0).getOnelist().get(0).getTwolist().isEmpty()) {
                    return;
                }
                activity.threeLevelVideo = videoList.get(activity.chapterIndex).getOnelist().get(activity.sectionIndex).getTwolist().get(activity.videoIndex);
            }
            // The selected vid is stored and the selected chapter is expanded; with no match and
            // valid prior indexes, the prior selection is kept.
            activity.videoId = activity.threeLevelVideo.getVid();
            threeLevelList.expandGroup(activity.chapterIndex);
        }

    }

    /**
     * 标记二级目录的当前位置
     */
    public void markSecondLevelChecked() {
        // Empty or null data leaves the flags and the activity's indexes untouched.
        if (videoList == null || videoList.size() == 0) return;

        // Clears every section flag in every chapter, so after this method only one item remains
        // checked.
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getOnelist() != null && videoList.get(i).getOnelist().size() != 0) {
                for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
                    videoList.get(i).getOnelist().get(j).setIscheck(false);
                }
            }
        }

        // Records the newly marked position as the last one on the activity.
        activity.lastChapterIndex = activity.chapterIndex;
        activity.lastSectionIndex = activity.sectionIndex;
        // chapterIndex and sectionIndex must be in range here; unlike showSecondLevel, this method
        // has no fallback to 0.
        videoList.get(activity.chapterIndex).getOnelist().get(activity.sectionIndex).setIscheck(true);
        secondLevelList.expandGroup(activity.chapterIndex);
        // Refreshes after the flags change so the adapter redraws the checked state.
        secondLevelAdapter.notifyDataSetChanged();
    }

    /**
     * 标记三级目录的当前位置
     */
    public void markThreeLevelChecked() {
        // Returns early for empty or null data, like the two-level version.
        if (videoList == null || videoList.size() == 0) return;
        for (int i = 0; i < videoList.size(); i++) {
            // 一级列表
            if (videoList.get(i).getOnelist() != null && videoList.get(i).getOnelist().size() != 0) {
                for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
                    // 二级列表
                    if (videoList.get(i).getOnelist().get(j).getTwolist() != null && videoList.get(i).getOnelist().get(j).getTwolist().size() != 0) {
                        // Clears the flag of every video at the third level; the flags at the
                        // section level are left as they are.
                        for (int k = 0; k < videoList.get(i).getOnelist().get(j).getTwolist().size(); k++) {
                            videoList.get(i).getOnelist().get(j).getTwolist().get(k).setIscheck(false);
                        }
                    }
                }
            }
        }

        // Saves all three current indexes as the last marked position.
        activity.lastChapterIndex = activity.chapterIndex;
        activity.lastSectionIndex = activity.sectionIndex;
        activity.lastVideoIndex = activity.videoIndex;
        // All three indexes must be valid. This method expands no group, unlike
        // markSecondLevelChecked.
        videoList.get(activity.chapterIndex).getOnelist().get(activity.sectionIndex).getTwolist().get(activity.videoIndex).setIscheck(true);
        threeLevelAdapter.notifyDataSetChanged();
    }


    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long l) {
        // Returns false, so a tap on a child of the three-level list is left to the list's default
        // handling.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (videoList == null) return;
        // Collapses every chapter except the one just expanded and the activity's current chapter;
        // with chapterIndex 1 and group 3 expanded, groups 0, 2 and 4 onward are collapsed.
        for (int i = 0; i < videoList.size(); i++) {
            if (i != groupPosition && i != activity.chapterIndex) {
                threeLevelList.collapseGroup(i);
            }
        }
    }
}
