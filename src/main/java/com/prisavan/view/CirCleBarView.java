/*
 * Draws the ring through setRing, with the value as its label.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 学习进度圆环，中间写百分比
 */
public class CirCleBarView extends RingProgressView {

    public CirCleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // For example, 75 gives the label "75%"; the value is not clamped here.
        setRing(progress, progress + "%", null);
    }
}
