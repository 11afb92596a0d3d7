/*
 * Forwards AdapterView item clicks to MyQuestionFragment.showQuestionDetails with all four
 * arguments unchanged, after VdsAgent.onItemClick has seen them.
 */
package com.prisavan.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class MyQuestionItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Set once at construction; every item click on the list reaches this same fragment.
     */
    private final MyQuestionFragment fragment;

    MyQuestionItemClickListener(MyQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Position and id reach the fragment exactly as the AdapterView supplied them.
        fragment.showQuestionDetails(parent, view, position, id);
    }
}
