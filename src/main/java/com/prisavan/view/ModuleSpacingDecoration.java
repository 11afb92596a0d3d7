/*
 * Adds horizontal offsets to the items of a horizontal list: a 15dp edge before the first and
 * after the last item, and a 10dp gap before every other item. With three items the row reads 15,
 * A, 10, B, 10, C, 15 dp.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向模块列表的间距：首尾留边，中间等距
 */
public class ModuleSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * Must be the adapter attached to the list; its count decides which item is last.
     */
    private final RecyclerView.Adapter<?> adapter;
    private final int edge, gap;

    public ModuleSpacingDecoration(Context context, RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        float density = context.getResources().getDisplayMetrics().density;
        edge = (int) (15 * density);
        gap = (int) (10 * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view no longer bound to a position gives -1 here and gets only the gap.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? edge : gap;
        // A single item gets the edge on both sides.
        outRect.right = position == adapter.getItemCount() - 1 ? edge : 0;
    }
}
