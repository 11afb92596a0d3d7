/*
 * Spacer view whose height is the system status-bar height, while its width is measured in the
 * normal way.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度等于系统状态栏高度的占位视图
 */
public class StatusBarHeightView extends View {

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height is looked up by name in the framework's dimen resources. If the resource is
        // absent the id is 0 and the height is 0; the height spec is ignored either way.
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
