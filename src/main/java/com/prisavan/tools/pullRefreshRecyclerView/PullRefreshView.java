/*
 * Adds pull-up load-more to SwipeRefreshLayout by watching raw touches. The position at touch-down
 * is kept. On release, an upward drag longer than touchSlop, with no child able to scroll further
 * down, calls the pull-up listener. Pull-down refresh stays with the parent class, and
 * finishRefresh hides its spinner.
 */
package com.prisavan.tools.pullRefreshRecyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 下拉刷新、内容到底后上拉加载更多的容器
 */
public class PullRefreshView extends SwipeRefreshLayout {

    public interface OnPullDownRefreshListener {
        void onPullDownRefresh();
    }

    public interface OnPullUpRefreshListener {
        void onPullUpRefresh();
    }

    private OnPullUpRefreshListener pullUpListener;
    private boolean loadMoreEnabled;
    private float downY;
    private final int touchSlop;

    public PullRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40 dp in pixels, for example 120 px at density 3; shorter upward drags never trigger a
        // load.
        touchSlop = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnPullDownRefreshListener(OnPullDownRefreshListener listener) {
        // Adapts to the parent's refresh listener; the method reference throws
        // NullPointerException if the listener is null.
        setOnRefreshListener(listener::onPullDownRefresh);
    }

    public void setOnPullUpRefreshListener(OnPullUpRefreshListener listener) {
        pullUpListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    /**
     * Also returns true when there are no children at all.
     */
    private boolean atBottom() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(1)) return false;
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && loadMoreEnabled && pullUpListener != null
                && downY - ev.getY() > touchSlop && atBottom()) {
            pullUpListener.onPullUpRefresh();
        }
        // The event always goes on to the parent, so refreshing and child scrolling behave as
        // usual even after a load-more call.
        return super.dispatchTouchEvent(ev);
    }
}
