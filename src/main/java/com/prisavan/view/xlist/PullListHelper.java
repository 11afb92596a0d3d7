package com.prisavan.view.xlist;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 列表的下拉刷新头和加载更多尾：下拉超过头部高度松手即刷新，滑到底或点击尾部即加载更多
 */
class PullListHelper implements AbsListView.OnScrollListener {

    private final ListView listView;
    private final LinearLayout header;
    private final TextView hintView, timeView, footer;
    private final int headerHeight;
    private XListView.IXListViewListener listener;
    private boolean refreshEnable = true, loadEnable, refreshing, loading;
    private float lastY = -1;

    PullListHelper(ListView listView) {
        this.listView = listView;
        Context context = listView.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        headerHeight = (int) (60 * density);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        hintView.setText("下拉刷新");
        timeView = new TextView(context);
        timeView.setTextSize(12);
        header.addView(hintView);
        header.addView(timeView);
        // a list measures a header row of height 0 as wrap_content, so the pulled height is set on the header inside a holder row
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        listView.addHeaderView(headerRow, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, headerHeight / 4, 0, headerHeight / 4);
        footer.setText("查看更多");
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(v -> startLoadMore());
        listView.addFooterView(footer, null, false);
        listView.setOnScrollListener(this);
    }

    void setListener(XListView.IXListViewListener listener) {
        this.listener = listener;
    }

    void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
        if (!enable) setHeaderHeight(0);
    }

    void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    void setRefreshTime(String time) {
        timeView.setText(time);
    }

    void stopRefresh() {
        refreshing = false;
        hintView.setText("下拉刷新");
        setHeaderHeight(0);
    }

    void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = Math.max(height, 0);
        header.requestLayout();
    }

    private void startLoadMore() {
        if (!loadEnable || loading || refreshing) return;
        loading = true;
        footer.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    /** 返回 true 表示这次触摸用于下拉 */
    boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) lastY = ev.getRawY();
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (refreshEnable && !refreshing && listView.getFirstVisiblePosition() == 0
                        && (header.getHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(header.getLayoutParams().height + (int) (deltaY / 1.8f));
                    hintView.setText(header.getLayoutParams().height > headerHeight ? "松开刷新数据" : "下拉刷新");
                    return true;
                }
                break;
            default:
                lastY = -1;
                if (refreshEnable && !refreshing && header.getLayoutParams().height > 0) {
                    if (header.getLayoutParams().height > headerHeight) {
                        refreshing = true;
                        hintView.setText("正在加载...");
                        setHeaderHeight(headerHeight);
                        if (listener != null) listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
