/*
 * Wraps a ListView around a PullListHelper built on it. The setters and stop calls are passed to
 * the helper, and each touch goes to the helper before the list.
 */
package com.prisavan.view.xlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的列表；下拉头占第 0 行
 */
public class XListView extends ListView {

    /**
     * Both methods must be implemented here; the expandable list's variant gives onRefresh an
     * empty default.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * This interface and the two below add no members, so any of them can be passed to
     * setXListViewListener.
     */
    public interface OnXListViewListener extends IXListViewListener {
    }

    public interface XListViewListener extends IXListViewListener {
    }

    public interface XListviewListener extends IXListViewListener {
    }

    private final PullListHelper pull;

    public XListView(Context context) {
        // Delegates with no attributes, so code can build the list without XML.
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new PullListHelper(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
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
        // The helper goes first; when it consumes the event, ListView's own handling is skipped.
        return pull.onTouchEvent(ev) || super.onTouchEvent(ev);
    }
}
