/*
 * Shows a course's chapters, sections and items from a ClassListBaen as one flat tree list through
 * KnowledgeTreeAdapter. buildTreePoints turns the three levels into TreePoint nodes with generated
 * ids and parent ids. sortPoints then fills pointMap and sorts those nodes into tree order using
 * parent links and display order; the same list and map are handed to the adapter. When the host
 * TvActivity asks for it, selectCurrentItem finds the activity's current knowledge point and
 * forwards two row clicks to the adapter. Other row clicks go to the adapter by position.
 */
package com.prisavan.fragments;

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
import com.prisavan.activities.TvActivity;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.TreePoint;

import app.adapter.KnowledgeTreeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import tree.TreeUtils;

public class NationalIntensiveFragment extends BaseFragmentNew {
    private View rootView;
    private ListView listView;
    private ClassListBaen classList;
    public KnowledgeTreeAdapter adapter;
    private HomeSelectCourse.CourseListBean course;
    private TvActivity activity;
    public SharedPreferences preferences;
    private long lastTime = 0;
    private int tabIndex;
    private boolean updateDataSet;
    private String knowledgePointId;
    /**
     * The adapter receives these same list and map objects, so the in-place sort is what it
     * displays.
     */
    private List<TreePoint> treePoints = new ArrayList<>();
    private HashMap<String, TreePoint> pointMap = new HashMap<String, TreePoint>();
    private String module;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a TvActivity.
        activity = (TvActivity) getActivity();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.selectcoursedw_shiping_layout, container, false);
        // All arguments are read here; updateDataSet defaults to true and tabIndex to 1 when
        // missing.
        classList = (ClassListBaen) getArguments().getSerializable("ClassListBaen");
        course = (HomeSelectCourse.CourseListBean) getArguments().getSerializable("course");
        knowledgePointId = getArguments().getString("kpid");
        updateDataSet = getArguments().getBoolean("isUpDataSet", true);
        tabIndex = getArguments().getInt("tag", 1);
        module = getArguments().getString("module");
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending handler messages and callbacks so none run after the fragment is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initView(View root) {
        root.findViewById(R.id.course_shipingclass_list_elvs).setVisibility(View.GONE);
        listView = root.findViewById(R.id.course_shipingclass_lv);
        listView.setVisibility(View.VISIBLE);
        listView.setEmptyView(root.findViewById(R.id.nodownvideo));
        // Without a ClassListBaen no adapter is set, leaving the empty view shown.
        if (classList != null) {
            buildTreePoints();
            adapter = new KnowledgeTreeAdapter(preferences, classList, module, context, treePoints, pointMap, course, tabIndex, activity, knowledgePointId);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
                adapter.onItemClick(position);
            });
            if (activity != null) {
                if (updateDataSet)
                    selectCurrentItem();
            }
        }
    }

    // 定位到当前知识点所在的章和节
    private void selectCurrentItem() {
        int zero = 0;
        int position = 0;
        // break leaves only the innermost loop, so scanning continues and the last matching item
        // wins; with no match both indices stay 0 and row 0 is clicked twice.
        for (int i = 0; i < classList.getFst().size(); i++) {
            for (int j = 0; j < classList.getFst().get(i).getSnd().size(); j++) {
                for (int k = 0; k < classList.getFst().get(i).getSnd().get(j).getTrd().size(); k++) {
                    if (classList.getFst().get(i).getSnd().get(j).getTrd().get(k).getId().equals(activity.knowPointId)) {
                        // For a match in chapter i=2 and section j=1 this gives zero=2 and
                        // position=4, which are passed to the adapter's onItemClick in that order.
                        position = i + j + 1;
                        zero = i;
                        break;
                    }
                }
            }
        }
        adapter.onItemClick(zero);
        adapter.onItemClick(position);
        activity.needLocate = false;
    }


    /**
     * 构建章、节、目三级树节点
     */
    private void buildTreePoints() {
        treePoints.clear();
        //parent id
        int pid = 0;
        int nid = 0;
        // Ids count up from 1001 in depth-first order, and each node's parent id is the id of the
        // chapter or section just added. For example, chapter A with sections S1 (items x, y) and
        // S2 gives A=1001 with parent 0, S1=1002 with parent 1001, x=1003 and y=1004 with parent
        // 1002, and S2=1005 with parent 1001.
        int i = 1000;
        for (int f = 0; f < classList.getFst().size(); f++) {
            i = i + 1;
            // Chapters and sections get the flag "0" and items get "1"; the fifth argument is the
            // index within the parent, which the sort uses as display order.
            treePoints.add(new TreePoint(i + "", classList.getFst().get(f).getName(), 0 + "", "0", f, null));
            for (int s = 0; s < classList.getFst().get(f).getSnd().size(); s++) {
                if (s == 0) {
                    pid = i;
                }
                i = i + 1;
                treePoints.add(new TreePoint(i + "", classList.getFst().get(f).getSnd().get(s).getName(), pid + "", "0", s, (ClassListBaen.FstBean.SndBean.TrdBean) null, true));
                for (int t = 0; t < classList.getFst().get(f).getSnd().get(s).getTrd().size(); t++) {
                    if (t == 0) {
                        nid = i;
                    }
                    i = i + 1;
                    treePoints.add(new TreePoint(i + "", classList.getFst().get(f).getSnd().get(s).getTrd().get(t).getName(), nid + "", "1", t, classList.getFst().get(f).getSnd().get(s).getTrd().get(t)));
                }
            }
        }
        //乱序
         Collections.shuffle(treePoints);
        //排序树形结构
         sortPoints();
    }

    public void sortPoints() {
        // pointMap has to be filled before sorting, because the comparator looks up depths and
        // parents through it.
        for (TreePoint point : treePoints) {
            pointMap.put(point.getID(), point);
        }
        Collections.sort(treePoints, new Comparator() {//按树形层级排序
            @Override
            public int compare(Object o1, Object o2) {
                return compareTreePoints((TreePoint) o1, (TreePoint) o2);
            }

            // At equal depth, nodes under the same parent compare by display order, and nodes
            // under different parents compare by their parents. At unequal depth, a child sorts
            // after its own parent; otherwise the deeper node is replaced by its parent and
            // compared again. For example, x (1003) against S2 (1005): x is deeper but not S2's
            // child, so S1 is compared with S2, and x comes first because S1's order 0 is below
            // S2's 1.
            public int compareTreePoints(TreePoint pa, TreePoint pb) {
                int da = TreeUtils.getDepth(pa, pointMap);
                int db = TreeUtils.getDepth(pb, pointMap);
                if (da == db) {//同一级
                    if (pa.getPARENTID().equals(pb.getPARENTID())) {
                        return pa.getDISPLAY_ORDER() > pb.getDISPLAY_ORDER() ? 1 : -1;
                    } else {
                        return compareTreePoints(TreeUtils.findPoint(pa.getPARENTID(), pointMap), TreeUtils.findPoint(pb.getPARENTID(), pointMap));
                    }
                } else if (da > db) {//不同级
                    if (pa.getPARENTID().equals(pb.getID())) {
                        return 1;
                    } else {
                        return compareTreePoints(TreeUtils.findPoint(pa.getPARENTID(), pointMap), pb);
                    }
                } else {//不同级
                    if (pb.getPARENTID().equals(pa.getID())) {
                        return -1;
                    } else {
                        return compareTreePoints(pa, TreeUtils.findPoint(pb.getPARENTID(), pointMap));
                    }
                }
            }
        });
        // On the first build the adapter is still null, because initView creates it only after
        // buildTreePoints returns.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
