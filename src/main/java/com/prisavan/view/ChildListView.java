/*
 * Only forwards the layout constructor to MyListView and adds no behaviour of its own.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在列表或滚动视图里的子列表，展开全部行
 */
public class ChildListView extends MyListView {

    public ChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
