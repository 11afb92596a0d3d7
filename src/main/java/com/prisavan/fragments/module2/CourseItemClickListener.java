/*
 * Relays an item click from the course drop-down to StudyFragment. The click is first reported to
 * VdsAgent, then passed unchanged (parent, view, position, id) to the fragment's onCourseSelected.
 * All selection logic stays in the fragment, and this listener keeps no state of its own.
 */
package com.prisavan.fragments.module2;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards a click on the course drop-down list to the study page.
 */
final class CourseItemClickListener implements AdapterView.OnItemClickListener {
    private final StudyFragment fragment;

    CourseItemClickListener(StudyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        fragment.onCourseSelected(parent, view, position, id);
    }
}
