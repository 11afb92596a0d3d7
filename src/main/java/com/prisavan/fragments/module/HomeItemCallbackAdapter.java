/*
 * Routes item clicks from FreeVideoAdapter to ModuleHomeFragment1.onFreeVideoItemClick with the
 * view and position. Long clicks go to ItemClickHelper instead of to the fragment.
 */
package com.prisavan.fragments.module;

import android.view.View;

import app.adapter.FreeVideoAdapter;
import app.adapter.ItemClickHelper;

final class HomeItemCallbackAdapter implements FreeVideoAdapter.OnItemClickListener {

    private final ModuleHomeFragment1 fragment;

    HomeItemCallbackAdapter(ModuleHomeFragment1 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        fragment.onFreeVideoItemClick(view, position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // Passes this adapter itself, not the fragment, as the listener argument.
        ItemClickHelper.notifyItemClick(this, view, position);
    }
}
