/*
 * Works only on tabs that use a custom view; tabs without one are left unchanged.
 */
package com.prisavan.utils;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;

/**
 * Styles a tab's custom view: its background and the colour of its text (tab_item_text).
 */
public class TabStyleUtils {

    public static void setTabStyle(TabLayout.Tab tab, int backgroundRes, String textColor) {
        View view = tab.getCustomView();
        if (view == null) return;
        view.setBackgroundResource(backgroundRes);
        // If the view has no tab_item_text, only the background changes.
        TextView text = (TextView) view.findViewById(R.id.tab_item_text);
        // textColor must be a string that Color.parseColor accepts, such as "#ff6600"; anything
        // else throws IllegalArgumentException.
        if (text != null) text.setTextColor(Color.parseColor(textColor));
    }
}
