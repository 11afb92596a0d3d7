/*
 * Sets both gestures of a PullRefreshView at once: setEnabled switches the inherited pull-down
 * refresh, and the second flag switches pull-up load-more.
 */
package com.prisavan.tools.pullRefreshRecyclerView;

/**
 * PullRefreshView 的开关设置
 */
public final class PullRefreshUtil {

    private PullRefreshUtil() {
    }

    public static void setupRefresh(PullRefreshView view, boolean refreshEnabled, boolean loadMoreEnabled) {
        view.setEnabled(refreshEnabled);
        view.setLoadMoreEnabled(loadMoreEnabled);
    }
}
