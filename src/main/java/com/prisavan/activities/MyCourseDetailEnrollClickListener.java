/*
 * Click listener that fixes the course detail, course list, selected course item and
 * AttentionDialog at construction. On each click it passes all four, plus the clicked view, to
 * MyCourseDetailActivity.onRenewClick.
 */
package com.prisavan.activities;

import android.view.View;

import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MyCourseDetail;
import ui.AttentionDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

final class MyCourseDetailEnrollClickListener implements View.OnClickListener {
    private final MyCourseDetailActivity activity;
    private final MyCourseDetail courseDetail;
    /**
     * This holds the given reference, not a copy, so any changes made to that list before a click
     * are what onRenewClick sees.
     */
    private final List courses;
    private final HomeSelectCourse.CourseListBean courseItem;
    private final AttentionDialog helper;

    MyCourseDetailEnrollClickListener(final MyCourseDetailActivity activity, final MyCourseDetail courseDetail, final List courses, final HomeSelectCourse.CourseListBean courseItem, final AttentionDialog helper) {
        this.activity = activity;
        this.courseDetail = courseDetail;
        this.courses = courses;
        this.courseItem = courseItem;
        this.helper = helper;
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        this.activity.onRenewClick(this.courseDetail, this.courses, this.courseItem, this.helper, v);
    }
}
