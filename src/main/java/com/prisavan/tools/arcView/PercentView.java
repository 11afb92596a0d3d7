/*
 * Draws a percentage through RingProgressView's setRing, with the stroke width given in dp.
 */
package com.prisavan.tools.arcView;

import android.content.Context;
import android.util.AttributeSet;

import com.prisavan.view.RingProgressView;

/**
 * 正确率圆弧
 */
public class PercentView extends RingProgressView {

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before setPercent, because it fills the density that setPercent multiplies by: 4 dp
     * at density 3 gives a 12 px stroke.
     */
    public void setData(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /** 按百分比画弧，弧宽以 dp 计 */
    public void setPercent(int percent, int strokeWidthDp) {
        setStrokeWidth(strokeWidthDp * density);
        setRing(percent, null, null);
    }

    /**
     * Redraws the arc and leaves the stroke width as it was.
     */
    public void setAngel(int percent) {
        setRing(percent, null, null);
    }
}
