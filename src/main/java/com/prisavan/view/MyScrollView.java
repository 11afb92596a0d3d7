/*
 * Extends ScrollView to report every scroll-position change to up to two optional listeners. One
 * listener receives the view along with the new and old offsets on both axes; the other receives
 * only the new vertical offset. Each setter replaces its own slot, and passing null turns that
 * callback off.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public interface OnScrollChangeListener {
        void onScrollChange(int y);
    }

    private OnScrollChangedListener scrollViewListener;
    private OnScrollChangeListener scrollChangeListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(OnScrollChangedListener listener) {
        scrollViewListener = listener;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class runs first, so its own scroll handling is done before either listener
        // sees the new offsets. When both listeners are set, both fire for the same change.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        if (scrollChangeListener != null) scrollChangeListener.onScrollChange(y);
    }
}
