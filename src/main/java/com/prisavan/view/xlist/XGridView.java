/*
 * Extends XListView, so the pull handling is inherited, and adds a way to show items two per row.
 * setGridAdapter wraps the given adapter in RowAdapter, which builds each row from a pair of the
 * wrapped adapter's views and follows that adapter's data changes.
 */
package com.prisavan.view.xlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 下拉刷新、上拉加载更多的列表，可按两列网格排布条目
 */
public class XGridView extends XListView {

    /**
     * Adds no members to IXListViewListener.
     */
    public interface XGridViewListener extends IXListViewListener {
    }

    public XGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** twoColumns 为 true 时每行放两个条目 */
    public void setGridAdapter(ListAdapter adapter, boolean twoColumns) {
        // With twoColumns false the adapter is set unwrapped, one item per row.
        setAdapter(twoColumns ? new RowAdapter(adapter) : adapter);
    }

    private static class RowAdapter extends BaseAdapter {
        private final ListAdapter items;

        RowAdapter(ListAdapter items) {
            this.items = items;
            // Forwards the wrapped adapter's change notices, so the list recounts its rows
            // whenever the items change.
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            // Rounds half the item count up: 5 items give (5+1)/2 = 3 rows, 4 give 2, and none
            // give 0.
            return (items.getCount() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            // A row stands for its left item, at position*2.
            return items.getItem(position * 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is built on every call and convertView is not used, so the wrapped
            // adapter is also given null to convert.
            LinearLayout row = new LinearLayout(parent.getContext());
            for (int i = position * 2; i < position * 2 + 2; i++) {
                // With an odd count, the last row's right slot is an empty View, so the last item
                // still takes only half the width.
                View cell = i < items.getCount() ? items.getView(i, null, row) : new View(parent.getContext());
                // Width 0 with weight 1 splits every row into two equal halves.
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return row;
        }
    }
}
