/*
 * Holds the category screen's click callback, which receives the clicked view and position.
 */
package app.adapter;

import android.view.View;

/**
 * 分类筛选页的回调
 */
public interface CategoryScreenHost {

    interface OnCategoryClickListener {
        void onItemClick(View view, int position);
    }
}
