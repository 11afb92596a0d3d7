/*
 * Styles the text of each tab's custom layout by selection state. setTabStyle stores colors,
 * typeface styles and sizes. setTabs rebuilds the tabs and styles each one, and a selection
 * listener restyles tabs as the user switches. Call setTabStyle before setTabs, since storing a
 * style does not touch existing tabs.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.List;

/**
 * 标签用自定义布局（文字为 android:id/text1）的 TabLayout，选中项换色、字号和字重
 */
public class CustomTabLayout extends TabLayout {

    /**
     * Colors default to 0, fully transparent, and styles to 0, Typeface.NORMAL, until setTabStyle
     * runs.
     */
    private int selectColor, normalColor, selectStyle, normalStyle;
    private float selectSize = 15, normalSize = 15;

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                styleTab(tab, true);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                styleTab(tab, false);
            }

            // Reselecting keeps the current style, so nothing is done.
            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /** 颜色、字重（Typeface 样式）和字号（sp），各为选中、未选中 */
    public void setTabStyle(int selectColor, int normalColor, int selectStyle, int normalStyle, float selectSize, float normalSize) {
        this.selectColor = selectColor;
        this.normalColor = normalColor;
        this.selectStyle = selectStyle;
        this.normalStyle = normalStyle;
        this.selectSize = selectSize;
        this.normalSize = normalSize;
    }

    public void setTabs(List<String> titles, int layoutId, int selected) {
        removeAllTabs();
        for (int i = 0; i < titles.size(); i++) {
            // layoutId must contain a TextView with id android.R.id.text1 for styleTab to reach
            // it.
            Tab tab = newTab().setCustomView(layoutId).setText(titles.get(i));
            addTab(tab, i == selected);
            // Styled here as well because unselected tabs get no listener callback when added.
            styleTab(tab, i == selected);
        }
    }

    private void styleTab(Tab tab, boolean selected) {
        // Tabs without a custom view, or whose view lacks text1, are left as they are.
        if (tab.getCustomView() == null) return;
        TextView text = tab.getCustomView().findViewById(android.R.id.text1);
        if (text == null) return;
        text.setTextColor(selected ? selectColor : normalColor);
        // Sizes are read as sp, so the default 15 scales with the user's font setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : normalSize);
        text.setTypeface(Typeface.defaultFromStyle(selected ? selectStyle : normalStyle));
    }
}
