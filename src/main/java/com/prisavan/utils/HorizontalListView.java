/*
 * Rebuilds every row item from scratch whenever the adapter reports a change, with no view
 * recycling.
 */
package com.prisavan.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A short list laid out in one row: every item of the adapter, rebuilt when its data changes.
 */
public class HorizontalListView extends LinearLayout {

    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // Detaches from the previous adapter so its changes no longer rebuild this row; the new
        // adapter must not be null.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        populate();
    }

    private void populate() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter create a fresh view for each item.
            addView(adapter.getView(i, null, this));
        }
    }
}
