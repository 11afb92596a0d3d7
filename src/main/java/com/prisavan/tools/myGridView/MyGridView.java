/*
 * Makes the grid report the full height of all its rows.
 */
package com.prisavan.tools.myGridView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动视图里的网格：量出全部行的高度，不自己滚动
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because the top two
        // bits carry the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
