/*
 * Forwards AdapterView item clicks to SelectCourseFragment.onGridItemSelected, adding the
 * ChooseExamDialog captured at construction ahead of the usual four arguments.
 */
package com.prisavan.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import dialog.ChooseExamDialog;

final class SelectCourseItemClickListener implements AdapterView.OnItemClickListener {
    private final SelectCourseFragment fragment;
    /**
     * Fixed when the listener is built, so every selection passes this same dialog.
     */
    private final ChooseExamDialog item;

    SelectCourseItemClickListener(SelectCourseFragment fragment, ChooseExamDialog item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The stored dialog goes first, then parent, view, position and id unchanged.
        fragment.onGridItemSelected(item, parent, view, position, id);
    }
}
