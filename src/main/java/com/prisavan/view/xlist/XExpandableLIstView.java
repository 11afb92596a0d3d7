/*
 * Wraps an ExpandableListView around a PullListHelper built on it. Every setter and stop call is
 * passed straight to that helper, and each touch event reaches the helper before the list sees it.
 */
package com.prisavan.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、上拉加载更多的分组列表
 */
public class XExpandableLIstView extends ExpandableListView {

    /**
     * Gives onRefresh an empty body, so a listener here only has to supply onLoadMore.
     */
    public interface OnListViewListener extends XListView.IXListViewListener {
        @Override
        default void onRefresh() {
        }
    }

    private final PullListHelper pull;

    public XExpandableLIstView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new PullListHelper(this);
    }

    public void setXListViewListener(OnListViewListener listener) {
        pull.setListener(listener);
    }

    public void setPullRefreshEnable(boolean enable) {
        pull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        pull.setPullLoadEnable(enable);
    }

    public void setRefreshTime(String time) {
        pull.setRefreshTime(time);
    }

    public void stopRefresh() {
        pull.stopRefresh();
    }

    public void stopLoadMore() {
        pull.stopLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the helper reports the event handled, the list's own scrolling and clicks never see
        // it; otherwise normal ExpandableListView handling runs.
        return pull.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
