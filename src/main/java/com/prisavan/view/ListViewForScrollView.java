/*
 * Inherits MyListView's measuring, which reports the height of all rows, with no further changes.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ScrollView 中使用的列表，展开全部行
 */
public class ListViewForScrollView extends MyListView {

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
