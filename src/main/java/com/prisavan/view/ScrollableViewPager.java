/*
 * NoScrollViewPager with the flag inverted: setScanScroll(true) allows swipe paging and false
 * blocks it.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可关闭手势翻页的 ViewPager
 */
public class ScrollableViewPager extends NoScrollViewPager {

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        setNoScroll(!scanScroll);
    }
}
