/*
 * Shows a course's three-level knowledge tree (the first, second and third level entries of a
 * ClassListBaen) as a single flat ListView. onCreateView reads the fragment arguments. initView
 * then has buildTreePoints flatten the data into treePoints, index every node by ID in pointMap
 * and sort the list so parents come before their children. Only after that does it build the
 * TvCourseTreeAdapter from those two collections. Taps are passed to the adapter by position, and
 * when allowed the tree is expanded toward the host activity's knowPointId.
 */
package com.prisavan.baijiayun.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisavan.R;
import com.prisavan.baijiayun.activity.BJYTvActivity;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TreePoint;
import com.prisavan.fragments.BaseFragmentNew;

import adapter.TvCourseTreeAdapter;
import tree.TreeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class BJYTvListFragment extends BaseFragmentNew {
    private ListView listView;
    private long lastTime = 0;
    private boolean upDataSet; //是否定位到上一次观看的知识点
    public SharedPreferences preferences;
    private ClassListBaen classList;
    private HomeSelectCourse.CourseListBean course;
    private BJYTvActivity activity;
    public TvCourseTreeAdapter adapter;
    private int tag;
    private String kpid; //要定位的知识详情;
    private String module;

    /**
     * Flat list of every node; after sortTreePoints each parent precedes its children and siblings
     * follow their display order.
     */
    private List<TreePoint> treePoints = new ArrayList<>();//树
    /**
     * Node lookup by ID, filled by sortTreePoints and used by the comparator to climb from a node
     * to its parent.
     */
    private HashMap<String, TreePoint> pointMap = new HashMap<>();//树节点的集合

    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        activity = (BJYTvActivity) getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(com.prisavan.R.layout.selectcoursedw_shiping_layout, container, false);
        // Assumes arguments were supplied; every value read here is used by initView, so these
        // reads must come before that call.
        classList = (ClassListBaen) getArguments().getSerializable("ClassListBaen");
        course = (HomeSelectCourse.CourseListBean) getArguments().getSerializable("course");
        kpid = getArguments().getString("kpid");
        // A missing isUpDataSet counts as true, so the tree is expanded toward the last watched
        // point; a missing tag counts as 1.
        upDataSet = getArguments().getBoolean("isUpDataSet", true);
        tag = getArguments().getInt("tag", 1);
        module = getArguments().getString("module");
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message, so none of them runs after
            // the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.course_shipingclass_list_elvs).setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.course_shipingclass_lv);
        listView.setVisibility(View.VISIBLE);
        // The ListView shows this view while it has no adapter or an empty one; when classList is
        // null no adapter is ever set, so it stays visible.
        listView.setEmptyView(view.findViewById(R.id.nodownvideo));
        if (classList != null) {
            // Must run before the adapter is built, because the adapter receives treePoints and
            // pointMap, and sortTreePoints only notifies an adapter that already exists.
            buildTreePoints();
            adapter = new TvCourseTreeAdapter(preferences, classList, module, context, treePoints, pointMap, course, tag, activity, kpid);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.onItemClick(position);
                }
            });
            if (activity != null && upDataSet) {
                scrollToSelected();
            }
        }
    }


    /**
     * 定位到上一次观看的位置
     */
    private void scrollToSelected() {
        // Both stay 0 when no third-level entry matches, so expandItem(0) is then called twice.
        int one = 0, two = 0;
        for (int i = 0; i < classList.getFst().size(); i++) {
            for (int j = 0; j < classList.getFst().get(i).getSnd().size(); j++) {
                for (int k = 0; k < classList.getFst().get(i).getSnd().get(j).getTrd().size(); k++) {
                    // The break leaves only the innermost loop, so the scan continues and a later
                    // match overwrites one and two; a match at i = 1, j = 2 gives one = 1 and two
                    // = 1 + 2 + 1 = 4.
                    if (classList.getFst().get(i).getSnd().get(j).getTrd().get(k).getId()
                            .equals(activity.knowPointId)) {
                        two = i + j + 1;
                        one = i;
                        break;
                    }
                }
            }
        }
        adapter.expandItem(one);
        adapter.expandItem(two);
        activity.fromNationalIntensive = false;
    }

    /**
     * 生成树形的数据
     */
    private void buildTreePoints() {
        // IDs start at 1001 and onePo grows by one for every node of any level. One top entry
        // holding one second-level entry with two third-level entries gives 1001 (parent 0), 1002
        // (parent 1001), and 1003 and 1004 (parent 1002).
        int onePo = 1000;
        int oneTwoPo = 1000;
        treePoints.clear();
        for (int i = 0; i < classList.getFst().size(); i++) {
            onePo++;
            // Top-level nodes take parent "0" and their list index i as display order.
            treePoints.add(new TreePoint(onePo + "",
                    classList.getFst().get(i).getName(), 0 + "", "0", i, null));
            for (int j = 0; j < classList.getFst().get(i).getSnd().size(); j++) {
                if (j == 0) {
                    // At j == 0 onePo still holds the ID of the top-level node just added, so
                    // oneTwoPo stays that parent ID for all its children.
                    oneTwoPo = onePo;
                }
                onePo++;
                treePoints.add(new TreePoint(onePo + "",
                        classList.getFst().get(i).getSnd().get(j).getName(), oneTwoPo + "", "0", j, null, true));
                int oneTwoThreePo = 1000;
                for (int k = 0; k < classList.getFst().get(i).getSnd().get(j).getTrd().size(); k++) {
                    if (k == 0) {
                        // Captures the ID of the second-level node just added as the parent of
                        // each of its third-level children; only those leaves carry "1" and their
                        // source object.
                        oneTwoThreePo = onePo;
                    }
                    onePo++;
                    treePoints.add(new TreePoint(onePo + "",
                            classList.getFst().get(i).getSnd().get(j).getTrd().get(k).getName(), oneTwoThreePo + "", "1", k,
                            classList.getFst().get(i).getSnd().get(j).getTrd().get(k)));
                }
            }
        }
        // The shuffled order is replaced by the sort that follows, so the final order depends only
        // on the comparator.
        Collections.shuffle(treePoints);
        sortTreePoints();
    }

    /**
     * 给树排序
     */
    public void sortTreePoints() {
        // pointMap must be filled before sorting, since the comparator resolves parents through
        // it; entries are keyed by ID, so a rebuild overwrites nodes that have the same IDs.
        for (TreePoint point : treePoints) {
            pointMap.put(point.getID(), point);
        }

        // Yields a depth-first order: each parent sorts before its descendants, and siblings sort
        // by display order.
        Collections.sort(treePoints, new Comparator() {

            // 判断两个数据排序
            @Override
            public int compare(Object o1, Object o2) {
                return compareNodes((TreePoint) o1, (TreePoint) o2);
            }

            int compareNodes(TreePoint n1, TreePoint n2) {
                // Depths come from TreeUtils.getDepth; when they differ, the deeper node is
                // replaced by its parent until both are level or one is the other's parent.
                int level1 = TreeUtils.getDepth(n1, pointMap);
                int level2 = TreeUtils.getDepth(n2, pointMap);
                if (level1 == level2) {
                    if (n1.getPARENTID().equals(
                            n2.getPARENTID())) { // Both of same level and friends
                        // Never returns 0: equal display orders give -1.
                        return n1.getDISPLAY_ORDER() > n2.getDISPLAY_ORDER() ? 1 : -1;
                    } else { // Both of same level but not friends
                        // Nodes under different parents are ordered as their parents are, so a
                        // whole subtree stays together behind its root.
                        return compareNodes(
                                TreeUtils.findPoint(n1.getPARENTID(), pointMap),
                                TreeUtils.findPoint(n2.getPARENTID(), pointMap));
                    }
                } else if (level1 > level2) { // If first node is
                    // deeper, take its parent
                    if (n1.getPARENTID().equals(n2.getID())) { // n2 is n1's
                        // father
                        return 1;
                    }
                    return compareNodes(
                            TreeUtils.findPoint(n1.getPARENTID(), pointMap), n2);
                } else { // If second node is deeper, take its parent
                    if (n2.getPARENTID().equals(n1.getID())) { // n1 is n2's
                        // father
                        return -1;
                    }
                    return compareNodes(n1,
                            TreeUtils.findPoint(n2.getPARENTID(), pointMap));
                }

            }
        });
        // On the first build the adapter is still null, so nothing is notified.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
