package com.prisavan.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import app.util.DensityUtil2;

/**
 * Narrows a TabLayout's indicator to a width in dp: each tab keeps its share of the strip but
 * becomes that wide between equal margins, and the indicator follows the tab's width.
 */
public class TabIndicatorUtils {

    public static void setIndicatorWidth(final TabLayout tabLayout, final int widthDp) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                int width = DensityUtil2.dp2px(tabLayout.getContext(), widthDp);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    int margin = Math.max(0, (tab.getWidth() - width) / 2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    params.width = width;
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tab.setLayoutParams(params);
                }
                tabLayout.invalidate();
            }
        });
    }
}
