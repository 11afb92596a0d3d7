/*
 * Forwards AdapterView item clicks to FreeCatalogFragment.onVideoItemClick with parent, view,
 * position and id unchanged, after VdsAgent.onItemClick.
 */
package com.prisavan.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class FreeCatalogItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Held as a strong reference for the listener's lifetime; the fragment instance is set once
     * and never replaced.
     */
    private final FreeCatalogFragment fragment;

    FreeCatalogItemClickListener(FreeCatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        fragment.onVideoItemClick(parent, view, position, id);
    }
}
