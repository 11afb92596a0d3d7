/*
 * Bridges FreeVideoAdapter item events, sending a tap with its view and position to
 * HomeFragment.onFreeVideoClick.
 */
package com.prisavan.fragments;

import android.view.View;

import app.adapter.FreeVideoAdapter;
import app.adapter.ItemClickHelper;

final class HomeAdapterListener implements FreeVideoAdapter.OnItemClickListener {
    private final HomeFragment fragment;

    HomeAdapterListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        fragment.onFreeVideoClick(view, position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Long presses skip the fragment and go to ItemClickHelper.notifyItemClick with this
        // listener itself; neither method here calls VdsAgent.
        ItemClickHelper.notifyItemClick(this, view, position);
    }
}
