/*
 * Linear layout manager that pages one item at a time with a PagerSnapHelper and reports page
 * events to a PageChangeListener. Attaching to a window hooks both the snap helper and a child
 * attach listener to the RecyclerView. Scroll calls record the sign of the last step, and detach
 * events use it to report a released page's direction. An idle scroll state reports the snapped
 * page as selected. The first-page and selected events are sent only in vertical orientation.
 */
package com.prisavan.view.widget;

import android.content.Context;
import android.view.View;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

/**
 *
 * layoutManager提供页面attach和deattach的监听
 */
public class PagerLayoutManager extends LinearLayoutManager {
    private RecyclerView recyclerView;
    private PagerSnapHelper snapHelper;
    private PageChangeListener pageListener;
    /**
     * Last dx or dy passed to a scroll call; only its sign is read, when a child detaches.
     */
    private int scrollDelta;

    public PagerLayoutManager(Context context, int orientation) {
        super(context,orientation,false);
        initSnapHelper();
    }

    private  void initSnapHelper() {
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper needs the RecyclerView, and the manager first receives it here rather
        // than in the constructor.
        snapHelper.attachToRecyclerView(view);
        this.recyclerView = view;
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Only the first page attached is reported; later pages come through onPageSelected.
            if (pageListener != null && getOrientation() == RecyclerView.VERTICAL && getChildCount() == 1) {
                pageListener.onFirstPageReady(view);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // Zero counts as forward; positive steps move toward later positions.
            if (scrollDelta >= 0) {
                if (pageListener != null) {
                    pageListener.onPageReleased(true, getPosition(view),view);//倾斜角度是否为正，即向上或是向右
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageReleased(false,getPosition(view),view);//倾斜角度是否为正，即向上或是向右
                }
            }
        }
    };

    @Override
    public void onScrollStateChanged(final int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Once scrolling stops, the snapped view is the current page. The flag tells the
                // listener whether it is the last item, so with 5 items, position 4 reports true.
                View selectedView = snapHelper.findSnapView(this);
                if (selectedView != null) {
                    int pos = getPosition(selectedView);
                    if (pageListener != null && getOrientation() == RecyclerView.VERTICAL) {
                        pageListener.onPageSelected(pos, pos ==getItemCount() - 1,selectedView);
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View draggingView = snapHelper.findSnapView(this);
                if (draggingView != null) {
                    getPosition(draggingView);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View flingView = snapHelper.findSnapView(this);
                if (flingView != null) {
                    getPosition(flingView);
                }
                break;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }


    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

}
