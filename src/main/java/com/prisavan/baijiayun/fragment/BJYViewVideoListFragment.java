/*
 * Shows a course's video catalogue in one of two expandable lists, a two-level list or a
 * three-level list, chosen by the "gradle" argument. It also lets the user pick a video to play.
 * onCreateView reads the argument Bundle, then initViews builds both lists and adapters over the
 * same videoGroups data. It shows the matching list and restores the selection by searching for
 * kpid (matched against each item's vid) or historyTitle, falling back to the first item. Every
 * pick writes the item and its cover, vid and title into the host BJYViewVideoAct and the indices
 * into static fields of ViewVideoAct, then calls playVideo. updateSecondLevelCheck and
 * updateThreeLevelCheck later move the checked flag to whatever those static indices point at.
 */
package com.prisavan.baijiayun.fragment;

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
import com.prisavan.baijiayun.activity.BJYViewVideoAct;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;
import com.prisavan.fragments.BaseFragmentNew;
import com.cqwgquestionbank_firetfw.R;

import java.util.ArrayList;

public class BJYViewVideoListFragment extends BaseFragmentNew implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

    private BJYViewVideoAct videoAct;
    private ArrayList<VideolistOne> videoGroups;
    private String module, courseId, isShare;
    private String kpid, historyTitle;
    /**
     * Only 2 and 3 are acted on in initViews; any other value leaves both lists at their layout
     * visibility and skips the selection restore.
     */
    private int gradle = 2;

    /**
     * 二级目录列表
     */
    private ExpandableListView secondLevelList;
    /**
     * 三级目录列表
     */
    private ExpandableListView threeLevelList;
    /**
     * Static, so it is shared by all instances and overwritten each time a fragment loads its
     * arguments.
     */
    public static boolean isPushPage;
    private boolean isExpand = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_video_list_fragment_layout, container, false);
        context = getActivity();
        // The host activity must be a BJYViewVideoAct, otherwise this cast throws
        // ClassCastException.
        videoAct = (BJYViewVideoAct) getActivity();
        // Without arguments the view is returned with neither list wired up; videoGroups and both
        // adapters stay null.
        if (getArguments() == null) {
            return view;
        }
        loadArguments(getArguments());
        initViews(view);
        return view;
    }

    /**
     * 以传参的形式加载数据
     *
     * @param bundle 每次以传参形式传递数据
     */
    private void loadArguments(Bundle bundle) {
        // When kpid is non-empty it alone drives the selection restore; historyTitle is then
        // ignored even if no vid matches.
        kpid = bundle.getString("kpid");
        isExpand = bundle.getBoolean("isExpand", false);
        isPushPage = bundle.getBoolean("isPushPage", false);
        historyTitle = bundle.getString("videohistoryTitle");
        gradle = bundle.getInt("gradle", 2);
        isShare = bundle.getString("isshare");
        // Unchecked cast of the serialized list; it is null when "beanlist" is absent, and every
        // method below checks for that before iterating.
        videoGroups = (ArrayList<VideolistOne>) bundle.getSerializable("beanlist");
        courseId = bundle.getString("courseId");
        module = bundle.getString("module");
    }

    private void initViews(View view) {
        secondLevelList = view.findViewById(R.id.second_level_exlistview);
        secondLevelList.setGroupIndicator(null);
        secondLevelList.setDivider(null);
        // Both lists share the same empty view, shown when their adapter has no groups.
        secondLevelList.setEmptyView(view.findViewById(R.id.relayout_live));
        secondLevelAdapter = new SecondLevelVideoAdapter(context, videoGroups, isShare);
        secondLevelList.setAdapter(secondLevelAdapter);
        secondLevelList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Writes the tapped VideolistTwo into the host before calling playVideo, because
            // playVideo reads vid from the host field. Returning true consumes the click.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Cleared on every manual pick, before the new video is played.
                MainActivity.videoRestricted = false;
                videoAct.currentSecondLevel = videoGroups.get(groupPosition).getOnelist().get(childPosition);
                ViewVideoAct.groupIndex = groupPosition;
                ViewVideoAct.childIndex = childPosition;
                videoAct.cover = videoAct.currentSecondLevel.getCover();
                videoAct.vid = videoAct.currentSecondLevel.getVid();
                videoAct.videoTitle = videoAct.currentSecondLevel.getTitle();
                videoAct.playVideo(videoAct.playToken, videoAct.playSource, videoAct.vid, true);

                return true;
            }
        });
        threeLevelList = view.findViewById(R.id.three_level_exlistview);
        threeLevelList.setGroupIndicator(null);
        threeLevelList.setEmptyView(view.findViewById(R.id.relayout_live));
        threeLevelAdapter = new ThreeLevelVideoAdapter(context, videoGroups, isShare);
        threeLevelList.setAdapter(threeLevelAdapter);
        threeLevelList.setOnGroupExpandListener(this);
        threeLevelList.setOnChildClickListener(this);
        // f, s and t are the group, child and grandchild positions. For example, (1, 0, 2)
        // resolves to videoGroups.get(1).getOnelist().get(0).getTwolist().get(2), and the same
        // triple is stored in the ViewVideoAct indices.
        threeLevelAdapter.setOnVideoSelectedListener(new ThreeLevelVideoAdapter.OnVideoSelectedListener() {
            @Override
            public void onVideoSelected(int f, int s, int t) {
                videoAct.currentThreeLevel = videoGroups.get(f).getOnelist().get(s).getTwolist().get(t);
                ViewVideoAct.groupIndex = f;
                ViewVideoAct.childIndex = s;
                ViewVideoAct.grandchildIndex = t;
                videoAct.cover = videoAct.currentThreeLevel.getCover();
                videoAct.vid = videoAct.currentThreeLevel.getVid();
                videoAct.videoTitle = videoAct.currentThreeLevel.getTitle();
                videoAct.playVideo(videoAct.playToken, videoAct.playSource, videoAct.vid, true);
            }
        });
        threeLevelList.setGroupIndicator(null);
        threeLevelList.setDividerHeight(0);
        threeLevelList.setChildDivider(null);
        threeLevelList.expandGroup(0);
        threeLevelList.setDrawSelectorOnTop(true);
        // 根据设置的播放视频加载视频的样式
        if (gradle == 2) {
            secondLevelList.setVisibility(View.VISIBLE);
            threeLevelList.setVisibility(View.GONE);
            // Runs after the adapter is attached so that expandGroup inside the restore has groups
            // to expand.
            restoreSecondLevelSelection();
        } else if (gradle == 3) {
            secondLevelList.setVisibility(View.GONE);
            threeLevelList.setVisibility(View.VISIBLE);
            restoreThreeLevelSelection();
        }
    }

    /**
     * Both adapters are created in initViews and stay null when the fragment had no arguments.
     */
    private SecondLevelVideoAdapter secondLevelAdapter;
    private ThreeLevelVideoAdapter threeLevelAdapter;

    /**
     * 恢复二级目录的选择项
     */
    private void restoreSecondLevelSelection() {
        // Search every child for the target. There is no break, so the last match wins. If kpid
        // matches vids at (0,1) and (2,0), the indices end at group 2, child 0.
        secondLevelAdapter.notifyDataSetChanged();
        // If nothing matches, the static ViewVideoAct indices keep whatever values they held
        // before this call.
        if (videoGroups == null) {
            return;
        }
        for (int group = 0; group < videoGroups.size(); group++) {
            if (videoGroups.get(group).getOnelist() == null) {
                continue;
            }
            for (int child = 0; child < videoGroups.get(group).getOnelist().size(); child++) {
                VideolistTwo list = videoGroups.get(group).getOnelist().get(child);
                if (!TextUtils.isEmpty(kpid)) {
                    if (TextUtils.equals(kpid, list.getVid())) {
                        ViewVideoAct.groupIndex = group;
                        ViewVideoAct.childIndex = child;
                    }
                } else if (!TextUtils.isEmpty(historyTitle)) {
                    if (TextUtils.equals(list.getTitle(), historyTitle)) {
                        ViewVideoAct.groupIndex = group;
                        ViewVideoAct.childIndex = child;
                    }
                }
            }
        }

        // 传入选择的视频不存在的情况下，播放第一个视频
        if (videoGroups.size() > 0) {
            // Resolving the indices may fail if they are stale or out of range. The catch then
            // resets them to (0,0).
            try {
                videoAct.currentSecondLevel = videoGroups.get(ViewVideoAct.groupIndex).getOnelist().get(ViewVideoAct.childIndex);
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                ViewVideoAct.groupIndex = 0;
                ViewVideoAct.childIndex = 0;
                // When the first group has no children, the method returns without changing
                // currentSecondLevel, setting a check flag or expanding a group.
                if (videoGroups.get(0).getOnelist() == null || videoGroups.get(0).getOnelist().isEmpty()) {
                    return;
                }
                videoAct.currentSecondLevel = videoGroups.get(ViewVideoAct.groupIndex).getOnelist().get(ViewVideoAct.childIndex);
            }
            videoAct.vid = videoAct.currentSecondLevel.getVid();
            // Marks the resolved item as checked and expands its group so it is visible.
            videoGroups.get(ViewVideoAct.groupIndex).getOnelist().get(ViewVideoAct.childIndex).setIscheck(true);
            secondLevelList.expandGroup(ViewVideoAct.groupIndex);
        }
    }

    /**
     * 恢复三级目录的选择项
     */
    private void restoreThreeLevelSelection() {
        // Same search as the two-level restore, one level deeper. It matches VideolistThree items
        // by vid or title, and the last match wins.
        threeLevelAdapter.notifyDataSetChanged();
        if (videoGroups == null) {
            return;
        }
        for (int group = 0; group < videoGroups.size(); group++) {
            if (videoGroups.get(group).getOnelist() == null) {
                continue;
            }
            for (int child = 0; child < videoGroups.get(group).getOnelist().size(); child++) {
                if (videoGroups.get(group).getOnelist().get(child).getTwolist() == null) {
                    continue;
                }
                for (int groupChild = 0; groupChild < videoGroups.get(group).getOnelist().get(child).getTwolist().size();
                     groupChild++) {
                    VideolistThree list = videoGroups.get(group).getOnelist().get(child).getTwolist()
                            .get(groupChild);
                    if (!TextUtils.isEmpty(kpid)) {
                        if (TextUtils.equals(kpid, list.getVid())) {
                            ViewVideoAct.groupIndex = group;
                            ViewVideoAct.childIndex = child;
                            ViewVideoAct.grandchildIndex = groupChild;
                        }
                    } else if (!TextUtils.isEmpty(historyTitle)) {
                        if (TextUtils.equals(list.getTitle(), historyTitle)) {
                            ViewVideoAct.groupIndex = group;
                            ViewVideoAct.childIndex = child;
                            ViewVideoAct.grandchildIndex = groupChild;
                        }
                    }
                }
            }
        }
        // 传入选择的视频不存在的情况下，播放第一个视频
        if (videoGroups.size() > 0) {
            // If the stored triple does not resolve, it is reset to (0,0,0). The method returns
            // early unless group 0 has a first child with at least one grandchild.
            try {
                videoAct.currentThreeLevel = videoGroups.get(ViewVideoAct.groupIndex).getOnelist().get(ViewVideoAct.childIndex).getTwolist()
                        .get(ViewVideoAct.grandchildIndex);
            } catch (IndexOutOfBoundsException | NullPointerException e) {
                ViewVideoAct.groupIndex = 0;
                ViewVideoAct.childIndex = 0;
                ViewVideoAct.grandchildIndex = 0;
                if (videoGroups.get(0).getOnelist() == null || videoGroups.get(0).getOnelist().isEmpty()
                        || videoGroups.get(0).getOnelist().get(0).getTwolist() == null
                        || videoGroups.get(0).getOnelist().get(0).getTwolist().isEmpty()) {
                    return;
                }
                videoAct.currentThreeLevel = videoGroups.get(ViewVideoAct.groupIndex).getOnelist().get(ViewVideoAct.childIndex).getTwolist()
                        .get(ViewVideoAct.grandchildIndex);
            }
            videoAct.vid = videoAct.currentThreeLevel.getVid();
            threeLevelList.expandGroup(ViewVideoAct.groupIndex);
        }
    }

    /**
     * Moves the single checked flag in the two-level data to the current group/child indices. The
     * indices must point at an existing item, otherwise the get calls throw.
     */
    public void updateSecondLevelCheck() {
        if (videoGroups == null) {
            return;
        }
        for (int group = 0; group < videoGroups.size(); group++) {
            if (videoGroups.get(group).getOnelist() == null) {
                continue;
            }
            for (int child = 0; child < videoGroups.get(group).getOnelist().size(); child++) {
                // Clears every child first so that only one item stays checked after this call.
                videoGroups.get(group).getOnelist().get(child).setIscheck(false);
            }
        }

        // Records which position is now checked, separately from the playing indices.
        ViewVideoAct.checkedGroupIndex = ViewVideoAct.groupIndex;
        ViewVideoAct.checkedChildIndex = ViewVideoAct.childIndex;
        videoGroups.get(ViewVideoAct.groupIndex).getOnelist().get(ViewVideoAct.childIndex).setIscheck(true);
        secondLevelList.expandGroup(ViewVideoAct.groupIndex);
        secondLevelAdapter.notifyDataSetChanged();
    }

    /**
     * 更新列表的状态
     */
    public void updateThreeLevelCheck() {
        // Three-level version. It clears every grandchild's flag, copies the group, child and
        // grandchild indices into the checked fields, and flags that one grandchild. The indices
        // must resolve to an existing grandchild.
        if (videoGroups == null) {
            return;
        }
        for (int group = 0; group < videoGroups.size(); group++) {
            if (videoGroups.get(group).getOnelist() == null) {
                continue;
            }
            for (int child = 0; child < videoGroups.get(group).getOnelist().size(); child++) {
                if (videoGroups.get(group).getOnelist().get(child).getTwolist() == null) {
                    continue;
                }
                for (int groupChild = 0; groupChild < videoGroups.get(group).getOnelist().get(child).getTwolist().size();
                     groupChild++) {
                    videoGroups.get(group).getOnelist().get(child).getTwolist().get(groupChild).setIscheck(false);
                }
            }
        }
        ViewVideoAct.checkedGroupIndex = ViewVideoAct.groupIndex;
        ViewVideoAct.checkedChildIndex = ViewVideoAct.childIndex;
        ViewVideoAct.checkedGrandchildIndex = ViewVideoAct.grandchildIndex;
        videoGroups.get(ViewVideoAct.groupIndex).getOnelist().get(ViewVideoAct.childIndex).getTwolist().get(ViewVideoAct.grandchildIndex)
                .setIscheck(true);
        threeLevelAdapter.notifyDataSetChanged();
    }

    /**
     * Registered only on the three-level list. It keeps at most two groups open: the one just
     * expanded and the one holding the playing video. With four groups, expanding 2 while 0 plays
     * collapses groups 1 and 3.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        // 展开目录的时候，收起除当前展开组和当前播放组以外的其他目录
        if (videoGroups == null) {
            return;
        }
        for (int i = 0; i < videoGroups.size(); i++) {
            if (i != groupPosition && i != ViewVideoAct.groupIndex) {
                threeLevelList.collapseGroup(i);
            }
        }
    }

    /**
     * Returning false leaves the click unconsumed. Selection in the three-level list arrives
     * through the adapter's OnVideoSelectedListener instead.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }
}
