package com.prisavan.view.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j_2;

/**
 *
 * layoutManager提供页面attach和deattach的监听
 */
public class PagerLayoutManager extends LinearLayoutManager {
    private RecyclerView recyclerView;
    private j_2 snapHelper;
    private PageChangeListener pageListener;
    private int scrollDelta;

    public PagerLayoutManager(Context context, int orientation) {
        super(context,orientation,false);
        initSnapHelper();
    }

    private  void initSnapHelper() {
        snapHelper = new j_2();
    }

    /**
     * Attaches the snap helper and the child attach listener when the layout manager is bound to a
     * RecyclerView, so pages snap and attach or detach events are reported.
     */
    @Override
    public void d(RecyclerView view) {
        super.d(view);
        snapHelper.a(view);
        this.recyclerView = view;
        this.recyclerView.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void c(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.c(recycler, state);
    }

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (pageListener != null && y() == RecyclerView.VERTICAL) {
                pageListener.onPageAttached(view);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            // The sign of the last scroll delta gives the detach direction: zero or more is passed
            // as true, negative as false.
            if (scrollDelta >= 0) {
                if (pageListener != null) {
                    pageListener.onPageDetached(true, d(view),view);//倾斜角度是否为正，即向上或是向右
                }
            } else {
                if (pageListener != null) {
                    pageListener.onPageDetached(false,d(view),view);//倾斜角度是否为正，即向上或是向右
                }
            }
        }
    };

    @Override
    public void l(final int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE:
                View selectedView = snapHelper.a(this);
                if (selectedView != null) {
                    int pos = d(selectedView);
                    if (pageListener != null && y() == RecyclerView.VERTICAL) {
                        // The second argument is true when the selected position is the last item.
                        pageListener.onPageSelected(pos, pos ==I() - 1,selectedView);
                    }
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                View draggingView = snapHelper.a(this);
                if (draggingView != null) {
                    d(draggingView);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                View flingView = snapHelper.a(this);
                if (flingView != null) {
                    d(flingView);
                }
                break;
        }
    }

    @Override
    public int b(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dy;
        return super.b(dy, recycler, state);
    }


    @Override
    public int a(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollDelta = dx;
        return super.a(dx, recycler, state);
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

}
