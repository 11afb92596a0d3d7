/*
 * Lists the teachers in the MotionVideoData passed under "motionVideoData" and, on a tap, opens
 * TeacherDetailsActivity when the network is available, otherwise showing the base network error.
 * onCreateView reads the argument before initListView builds the adapter from it.
 */
package com.prisavan.fragments;

import android.annotation.SuppressLint;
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
import com.prisavan.bean.MotionVideoData;

import app.adapter.TeacherIntroAdapter;
import app.util.NetworkUtil;

@SuppressLint("ValidFragment")
public class TeacherFragment extends BaseFragmentNew {

    //老师适配器
    private TeacherIntroAdapter teacherAdapter;
    //老师列表
    private ListView teacherListView;
    //整个评论数据
    private MotionVideoData videoData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.voide_teacher_fragment_layout, container, false);
        // Arguments must be set before the view is created; a missing key hands null to the
        // adapter.
        videoData = (MotionVideoData) getArguments().getSerializable("motionVideoData");
        initListView(inflate);
        return inflate;
    }

    /**
     * 初始化列表
     */
    private void initListView(View inflate) {
        teacherListView = (ListView) inflate.findViewById(R.id.teachers_lv);
        teacherAdapter = new TeacherIntroAdapter(videoData);
        teacherListView.setAdapter(teacherAdapter);
        //老师列表点击
        teacherListView.setOnItemClickListener(new TeacherItemClickListener(this));
    }

    /**
     * 老师点击
     */
    final void onTeacherClick(AdapterView<?> parent, View view, int position, long id) {
        // Network availability is checked on every tap, before any screen is opened.
        if (NetworkUtil.isNetworkAvailable(context)) {
            Intent intent = new Intent(context, TeacherDetailsActivity.class);
            // The teacher id comes from videoData's evaluation detail, so the clicked position is
            // not used.
            intent.putExtra("teacher_ID", videoData.getEvaluationDetail().getTeacherid());
            startActivity(intent);
        } else {
            showNetworkError();
        }

    }
}
