/*
 * Passes each list item click to CourseSelectPopup.onCourseItemClick with the same four arguments,
 * after first handing it to VdsAgent.onItemClick.
 */
package com.prisavan.view;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards a course row click to its popup.
 */
final class CourseItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Held for the listener's lifetime; one listener serves one popup.
     */
    private final CourseSelectPopup popup;

    CourseItemClickListener(CourseSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs before the popup handler, so it sees the click even if that handler throws.
        VdsAgent.onItemClick(this, parent, view, position, id);
        popup.onCourseItemClick(parent, view, position, id);
    }
}
