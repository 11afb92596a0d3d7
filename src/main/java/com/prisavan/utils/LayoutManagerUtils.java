/*
 * Casts a list's layout manager for callers.
 */
package com.prisavan.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * The linear layout manager of a list, for its visible positions.
 */
public class LayoutManagerUtils {

    /**
     * Throws ClassCastException unless the manager is a LinearLayoutManager or a subclass; returns
     * null when none is set.
     */
    public static LinearLayoutManager with(RecyclerView recyclerView) {
        return (LinearLayoutManager) recyclerView.getLayoutManager();
    }
}
