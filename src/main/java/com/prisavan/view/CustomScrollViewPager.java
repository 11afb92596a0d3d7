/*
 * Sizes the pager to the measured height of the current page instead of the parent's height. Pages
 * register their views by position, and switching pages needs updateCurrentPage so the height is
 * measured again.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * 高度随当前页内容变化的 ViewPager，各页通过 attachPageView 登记自己的视图
 */
public class CustomScrollViewPager extends ViewPager {

    private final SparseArray<View> pageViews = new SparseArray<>();
    private int currentPage;

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A later call for the same position replaces the earlier view.
     */
    public void attachPageView(View view, int position) {
        pageViews.put(position, view);
    }

    public void updateCurrentPage(int position) {
        currentPage = position;
        // Without this the pager would keep the old page's height until some other layout pass.
        requestLayout();
    }

    public void setScrollPosition(int position) {
        updateCurrentPage(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pageViews.get(currentPage);
        if (page != null) {
            // Measuring with an UNSPECIFIED height lets the page report its full content height.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // If no view is registered for currentPage, the incoming height spec is used
            // unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
