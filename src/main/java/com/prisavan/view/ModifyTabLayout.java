/*
 * Builds its own tab row inside a horizontal scroll view. Each tab is a vertical pair of text and
 * indicator line, and select gives every tab its selected or unselected look and scrolls the
 * chosen one toward the center. Style setters only store values: line settings, tab height and
 * minimum width are read when setItems builds tabs, and text size, colors and backgrounds when
 * select runs, so set them before setItems. Tab clicks, setCurrentItem and ViewPager page changes
 * all go through select and keep currentItem in step with the pager.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的标签栏：选中项换字色、字号、背景，下方显示指示线；可与 ViewPager 联动
 */
public class ModifyTabLayout extends HorizontalScrollView {

    public interface OnTabItemSelectListener {
        void onItemSelected(int position);
    }

    public interface OnTabSelectListener extends OnTabItemSelectListener {
    }

    /**
     * The scroll view's only child; holds one LinearLayout per tab, in order.
     */
    private final LinearLayout container;
    /**
     * tabTexts and tabLines run parallel to the container's children, index for index.
     */
    private final List<TextView> tabTexts = new ArrayList<>();
    private final List<View> tabLines = new ArrayList<>();
    private OnTabItemSelectListener listener;
    private ViewPager viewPager;
    /**
     * Also tells pager callbacks caused by this view apart from swipes.
     */
    private int currentItem;
    /**
     * Height of each tab; defaults to filling the layout.
     */
    private int viewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private int bottomLineWidth = ViewGroup.LayoutParams.MATCH_PARENT, bottomLineHeight, bottomLineBgResId;
    /**
     * A textSelectSize of -1, or any value not above 0, means the selected tab also uses textSize.
     */
    private float textSize = 15, textSelectSize = -1;
    /**
     * Color fields hold color resource ids and background fields drawable resource ids; 0 means
     * that property is left alone.
     */
    private int textColorSelectId, textColorUnSelectId, textBgSelectResId, textBgUnSelectResId;
    private boolean wrapTabs;
    private int layoutWidth;

    public ModifyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Default indicator thickness is 2dp.
        bottomLineHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    /** wrapTabs 为 false 时每个标签至少占 width 的等分 */
    public void initLayout(boolean wrapTabs, int width) {
        // Stored only; takes effect on the next setItems.
        this.wrapTabs = wrapTabs;
        this.layoutWidth = width;
    }

    public void initTabWidth(boolean wrapTabs, int width) {
        initLayout(wrapTabs, width);
    }

    public void setupTabs(boolean wrapTabs, int width) {
        initLayout(wrapTabs, width);
    }

    public void setViewHeight(int height) {
        viewHeight = height;
    }

    public void setBottomLineWidth(int width) {
        bottomLineWidth = width;
    }

    public void setBottomLineHeight(int height) {
        bottomLineHeight = height;
    }

    public void setBottomLineHeightBgResId(int resId) {
        bottomLineBgResId = resId;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setTextSelectSize(float size) {
        textSelectSize = size;
    }

    public void setmTextColorSelectId(int colorId) {
        textColorSelectId = colorId;
    }

    public void setmTextColorUnSelectId(int colorId) {
        textColorUnSelectId = colorId;
    }

    public void setmTextBgSelectResId(int resId) {
        textBgSelectResId = resId;
    }

    public void setmTextBgUnSelectResId(int resId) {
        textBgUnSelectResId = resId;
    }

    public void setOnTabLayoutItemSelectListener(OnTabItemSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<? extends CharSequence> titles, int selected) {
        container.removeAllViews();
        tabTexts.clear();
        tabLines.clear();
        // With wrapTabs false, 1080 px over 4 titles gives each tab at least 270 px; integer
        // division drops any remainder, and an empty list avoids dividing by zero.
        int minWidth = wrapTabs || titles.isEmpty() ? 0 : layoutWidth / titles.size();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            // A minimum only, so a long title can still make its tab wider.
            tab.setMinimumWidth(minWidth);
            tab.setPadding(pad, 0, pad, 0);
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setSingleLine(true);
            text.setText(titles.get(i));
            // Zero height with weight 1 lets the text fill the tab above the line.
            tab.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));
            View line = new View(getContext());
            // Without a background resource the line stays blank even when selected.
            if (bottomLineBgResId != 0) line.setBackgroundResource(bottomLineBgResId);
            tab.addView(line, new LinearLayout.LayoutParams(bottomLineWidth, bottomLineHeight));
            // position is captured per tab, so each click reports its own index.
            tab.setOnClickListener(v -> {
                select(position);
                // The pager's resulting page change finds currentItem already equal, so the
                // listener is called once, here.
                if (viewPager != null) viewPager.setCurrentItem(position);
                if (listener != null) listener.onItemSelected(position);
            });
            container.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewHeight));
            tabTexts.add(text);
            tabLines.add(line);
        }
        // Applies the look to every tab, including the initial selection.
        select(selected);
    }

    public void setTabTitles(List<? extends CharSequence> titles, int selected) {
        setItems(titles, selected);
    }

    public TextView getTabView(int position) {
        // Throws IndexOutOfBoundsException for a position without a tab.
        return tabTexts.get(position);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Neither this call nor the pager callback it triggers reaches the item listener, because
     * select updates currentItem first.
     */
    public void setCurrentItem(int position) {
        select(position);
        if (viewPager != null) viewPager.setCurrentItem(position);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // The adapter must be set on the pager first; without one the tab row is built empty.
        PagerAdapter adapter = viewPager.getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A missing page title becomes an empty tab title instead of null.
            titles.add(title == null ? "" : title);
        }
        setItems(titles, viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Changes started here have already set currentItem, so only swipes get past this
                // check to the listener.
                if (position == currentItem) return;
                select(position);
                if (listener != null) listener.onItemSelected(position);
            }
        });
    }

    private void select(int position) {
        // Stored even when position has no tab; then no tab looks selected and all lines are
        // hidden.
        currentItem = position;
        for (int i = 0; i < tabTexts.size(); i++) {
            boolean selected = i == position;
            TextView text = tabTexts.get(i);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected && textSelectSize > 0 ? textSelectSize : textSize);
            int colorId = selected ? textColorSelectId : textColorUnSelectId;
            if (colorId != 0) text.setTextColor(ContextCompat.getColor(getContext(), colorId));
            int bgId = selected ? textBgSelectResId : textBgUnSelectResId;
            if (bgId != 0) text.setBackgroundResource(bgId);
            // INVISIBLE keeps the line's space, so tab heights do not change when the selection
            // moves.
            tabLines.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
        // No scrolling when position has no tab.
        if (position >= 0 && position < container.getChildCount()) {
            View tab = container.getChildAt(position);
            // Posted so left and width are read after layout; the target centers the tab: view
            // width 1000, tab left 1200 and width 200 give 1200 - 400 = 800.
            post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        }
    }
}
