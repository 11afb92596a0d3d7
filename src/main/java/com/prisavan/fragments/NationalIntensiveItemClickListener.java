/*
 * Item clicks bypass any fragment method and go straight to the fragment's adapter field.
 */
package com.prisavan.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Forwards list item clicks to the fragment's tree adapter after GrowingIO records them.
 */
final class NationalIntensiveItemClickListener implements AdapterView.OnItemClickListener {
    private final NationalIntensiveFragment fragment;

    NationalIntensiveItemClickListener(NationalIntensiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Only the position is passed on; parent, view and id are dropped, and the adapter field
        // is read at click time, so it must be set by then.
        fragment.adapter.onItemClick(position);
    }
}
