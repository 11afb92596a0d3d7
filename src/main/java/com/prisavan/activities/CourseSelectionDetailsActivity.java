/*
 * Builds one CourseListFragment per exam in the ExamByCategory passed in the intent, each given
 * the category id and the exam id, and names the tabs after the exams' titles.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ExamByCategory;
import com.prisavan.fragments.CourseListFragment;

import java.util.ArrayList;

import app.ui.FragmentListAdapter;

/**
 * 选课分类详情：分类下每个考试一个标签页，显示该考试的课程商品
 */
public class CourseSelectionDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_selection_details_layout);
        ((TextView) findViewById(R.id.id_title)).setText(getIntent().getStringExtra("title"));
        // The extra must be present and have an exam list; both are dereferenced without a check.
        ExamByCategory category = (ExamByCategory) getIntent().getSerializableExtra("ExamByCategory");
        TabLayout tabLayout = (TabLayout) findViewById(R.id.course_selection_tl);
        ViewPager pager = (ViewPager) findViewById(R.id.course_selection_vp);
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (ExamByCategory.ExamListBean exam : category.getExamList()) {
            fragments.add(CourseListFragment.newInstance(category.getId(), exam.getId()));
        }
        pager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        // setupWithViewPager rebuilds the tabs from the adapter, so the titles must be set after
        // it, not before.
        tabLayout.setupWithViewPager(pager);
        for (int i = 0; i < category.getExamList().size(); i++) {
            // Tab i matches page i because both loops walk getExamList in the same order.
            tabLayout.getTabAt(i).setText(category.getExamList().get(i).getTitle());
        }
    }
}
