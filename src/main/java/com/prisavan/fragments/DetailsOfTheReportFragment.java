/*
 * Lists the unmastered groups of a report in an expandable list where only one group stays open at
 * a time. The groups and the commodity id come only through the constructor; when the id is empty,
 * the id of App's current course is used instead. Clicking a group loads the latest paper for that
 * group through PaperLoader with code 31 and title "智能刷题". Clicking a child loads the latest paper
 * for that knowledge point with code 17 and title "考点练习".
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.DetailsReport;

import app.adapter.ReportExpandableAdapter;

import java.util.List;

import app.util.PaperLoader;

@SuppressLint("ValidFragment")
public class DetailsOfTheReportFragment extends BaseFragmentNew implements ExpandableListView.OnGroupExpandListener,
        ReportExpandableAdapter.OnGroupChildClickListener {


    private ExpandableListView expandableList;
    private ReportExpandableAdapter reportAdapter;
    private Context activityContext;

    private List<DetailsReport.UnMasterListBean> unMasterList;
    private String commodityId;

    /**
     * The data is held only in fields set here, not in an arguments bundle.
     */
    @SuppressLint("ValidFragment")
    public DetailsOfTheReportFragment(List<DetailsReport.UnMasterListBean> unMasterList, String commodityId) {
        this.unMasterList = unMasterList;
        this.commodityId = commodityId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.details_of_the_report_fragment_layout, container, false);
        // Kept so PaperLoader can later receive the host cast to BaseActivity.
        activityContext = getActivity();

        bindViews(rootView);
        setupList();
        return rootView;
    }

    private void bindViews(View rootView) {
        expandableList = rootView.findViewById(R.id.class_list_elv);
    }


    private void setupList() {
        // Falls back to the current course id only when none was given and a current course
        // exists; otherwise the id stays empty.
        if (TextUtils.isEmpty(commodityId)) {
            if (App.getAppInstance().currentCourse != null) {
                commodityId = App.getAppInstance().currentCourse.getId();
            }
        }
        expandableList.setOnGroupExpandListener(this);
        reportAdapter = new ReportExpandableAdapter(activityContext, unMasterList);
        expandableList.setAdapter(reportAdapter);
        reportAdapter.setListener(this);
    }

    //关闭其他分组
    @Override
    public void onGroupExpand(int groupPosition) {
        // Collapses every group except the one just opened. With four groups and group 2 expanded,
        // groups 0, 1 and 3 are collapsed.
        for (int i = 0; i < unMasterList.size(); i++) {
            if (i != groupPosition) {
                expandableList.collapseGroup(i);
            }
        }
    }

    @Override
    public void onGroupClick(int groupPosition) {
        // Positions outside the group list are ignored.
        if (groupPosition >= 0 && groupPosition < unMasterList.size()) {
            PaperLoader loader = new PaperLoader(((BaseActivity) activityContext), 31, "智能刷题", commodityId);
            loader.loadLastPaper(String.valueOf(unMasterList.get(groupPosition).getId()));
        }
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        DetailsReport.UnMasterListBean.KnowPointListBean kp = unMasterList.get(groupPosition).getKnowPointList().get(childPosition);
        // A null knowledge point is skipped; the paper is keyed by its unit id, and the point's id
        // is passed to the loader.
        if (kp != null) {
            PaperLoader loader = new PaperLoader(((BaseActivity) activityContext), 17, "考点练习", commodityId, kp.getId());
            loader.loadLastPaper(String.valueOf(kp.getUnitId()));

        }
    }
}
