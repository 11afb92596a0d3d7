/*
 * Rewrites each tab's layout params after layout, taking the width from the dp value or from its
 * title, with margins splitting the rest of the tab's old width.
 */
package com.prisavan.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.DensityUtil2;

/**
 * Narrows a TabLayout's indicator to a width in dp: each tab keeps its share of the strip but
 * becomes that wide between equal margins (never narrower than its title), and the indicator follows the tab's width.
 */
public class TabIndicatorUtils {

    public static void setIndicatorWidth(final TabLayout tabLayout, final int widthDp) {
        // Posted so it runs after layout, when each tab's getWidth() still holds its share of the
        // strip; calling it again would measure the already narrowed tabs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The TabLayout's first child is taken as the LinearLayout that holds the tab
                // views.
                LinearLayout strip = (LinearLayout) tabLayout.getChildAt(0);
                int minWidth = DensityUtil2.dp2px(tabLayout.getContext(), widthDp);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    View tab = strip.getChildAt(i);
                    int width = minWidth;
                    for (int j = 0; tab instanceof ViewGroup && j < ((ViewGroup) tab).getChildCount(); j++) {
                        View child = ((ViewGroup) tab).getChildAt(j);
                        // A title measuring 90 px in a tab with 24 px padding on each side needs
                        // 138 px, which beats 40 dp at density 3 (120 px); only direct TextView
                        // children are measured.
                        if (child instanceof TextView) width = Math.max(width, (int) Math.ceil(((TextView) child).getPaint().measureText(((TextView) child).getText().toString())) + tab.getPaddingLeft() + tab.getPaddingRight());
                    }
                    // Continuing the example, a 360 px tab gets 111 px on each side, which keeps
                    // its 360 px slot; a tab narrower than its new width gets no margin.
                    int margin = Math.max(0, (tab.getWidth() - width) / 2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    params.width = width;
                    // Weight 0 makes the strip use the fixed width instead of a share.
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
