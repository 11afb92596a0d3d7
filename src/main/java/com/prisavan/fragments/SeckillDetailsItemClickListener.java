/*
 * Forwards AdapterView item clicks to SeckillDetailsFragment.onItemClick, adding a
 * StudyDataAdapter captured at construction ahead of the usual four arguments.
 */
package com.prisavan.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.StudyDataAdapter;

final class SeckillDetailsItemClickListener implements AdapterView.OnItemClickListener {
    private final SeckillDetailsFragment fragment;
    /**
     * Fixed when the listener is built, so every click passes this adapter regardless of which
     * list fired the event.
     */
    private final StudyDataAdapter target;

    SeckillDetailsItemClickListener(SeckillDetailsFragment fragment, StudyDataAdapter target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The stored adapter goes first, then parent, view, position and id unchanged.
        fragment.onItemClick(target, parent, view, position, id);
    }
}
