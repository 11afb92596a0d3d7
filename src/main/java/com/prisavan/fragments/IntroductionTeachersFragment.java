/*
 * Lists the teachers carried in the commodityData argument and opens a teacher's detail page when
 * one is tapped. The list and the click lookup both use getTeacherList(), so a row position
 * indexes that list directly. The detail page opens only when the network is available; otherwise
 * a network error is shown.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisavan.R;
import com.prisavan.activities.TeacherDetailsActivity;
import com.prisavan.bean.CommodityData;

import app.adapter.TeacherAdapter;
import app.util.NetworkUtil;

/**
 * 讲师介绍：参数commodityData中的讲师列表
 */
public class IntroductionTeachersFragment extends BaseFragmentNew {

    private CommodityData commodityData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voide_teacher_fragment_layout, container, false);
        // Expects the arguments to hold a CommodityData under "commodityData"; the field is kept
        // because the click handler reads it later.
        commodityData = (CommodityData) getArguments().getSerializable("commodityData");
        ListView listView = (ListView) view.findViewById(R.id.teachers_lv);
        TeacherAdapter adapter = new TeacherAdapter(context);
        adapter.setTeachers(commodityData.getTeacherList());
        listView.setAdapter(adapter);
        // The listener object gets this fragment so that clicks can reach showTeacherDetails.
        listView.setOnItemClickListener(new IntroductionTeachersItemClickListener(this));
        return view;
    }

    /**
     * 讲师点击：打开讲师详情
     */
    final void showTeacherDetails(AdapterView<?> parent, View view, int position, long id) {
        // Checks the network on every tap, not once at creation.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, TeacherDetailsActivity.class);
            // Passes the teacher id of the tapped row as the "teacher_ID" extra.
            intent.putExtra("teacher_ID", commodityData.getTeacherList().get(position).getTeacherid());
            startActivity(intent);
        } else {
            showNetworkError();
        }
    }
}
