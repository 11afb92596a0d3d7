/*
 * Shows the course goods of one exam category: the title comes from the courseName extra, and a
 * single CourseListFragment built from the bigClass and categoryId extras fills the pager.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.fragments.CourseListFragment;

import java.util.ArrayList;

import app.ui.FragmentListAdapter;

/**
 * 某个考试分类下的课程商品列表
 */
public class CourseGoodsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_goods_activity_layout);
        ((TextView) findViewById(R.id.id_title)).setText(getIntent().getStringExtra("courseName"));
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The pager holds only this one page, so there is nothing to swipe to.
        fragments.add(CourseListFragment.newInstance(getIntent().getStringExtra("bigClass"), getIntent().getStringExtra("categoryId")));
        ((ViewPager) findViewById(R.id.course_goods_vp)).setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
    }
}
