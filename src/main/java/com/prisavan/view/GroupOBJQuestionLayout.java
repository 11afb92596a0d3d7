/*
 * Vertical LinearLayout whose refresh asks for a new layout pass and a redraw after its children
 * change.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 材料题的容器：上为材料，下为小题；小题切换后 refresh 重新排布
 */
public class GroupOBJQuestionLayout extends LinearLayout {

    public GroupOBJQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }
}
