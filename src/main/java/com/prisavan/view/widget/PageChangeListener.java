/*
 * Callbacks for a paging layout: the first page is ready, a page is released with its direction,
 * and a page is selected with a bottom flag.
 */
package com.prisavan.view.widget;

import android.view.View;

/**
 * PagerLayoutManager 的翻页回调
 */
public interface PageChangeListener {

    void onFirstPageReady(View itemView);

    /** isNext 为 true 表示向上或向右离开 */
    void onPageReleased(boolean isNext, int position, View itemView);

    void onPageSelected(int position, boolean isBottom, View itemView);
}
