/*
 * Handles a choice in the bought-category popup by updating the live page shown in the main
 * activity.
 */
package com.prisavan.view;

import android.support.v4.app.Fragment;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.fragments.LiveFragmentNew;

import java.util.List;

/**
 * 直播页切换已购考试的弹出列表
 */
public class CategoryPopup extends BoughtCategoryPopup {

    private final MainActivity activity;

    public CategoryPopup(List<BuyedCategory.ListBean> categoryList, BuyedCategory.ListBean selectedCategory, MainActivity activity) {
        super(categoryList, selectedCategory, activity);
        this.activity = activity;
    }

    @Override
    protected void selectCategory(BuyedCategory.ListBean category) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
        // Does nothing unless the main content area currently holds a LiveFragmentNew.
        if (!(fragment instanceof LiveFragmentNew)) return;
        LiveFragmentNew liveFragment = (LiveFragmentNew) fragment;
        liveFragment.titleView.setText(category.getTitle());
        // The title, the app-wide current category and the fragment's own field are all set before
        // selectCategory is called on the fragment.
        App.getAppInstance().currentCategory = category;
        liveFragment.selectedCategory = category;
        liveFragment.selectCategory(category);
    }
}
