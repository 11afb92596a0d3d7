/*
 * TextSwitcher that shows one title at a time from a ScrollInfo list. Once started, it fades to
 * the next title every 3 seconds and wraps back to the first. The runnable next reposts itself, so
 * a single pending post keeps the loop going until it is removed or the list becomes empty.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextSwitcher;

import com.prisavan.bean.ScrollInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐条上滚的公告文字，每 3 秒换一条
 */
public class ScrrollTextView extends TextSwitcher {

    private final List<ScrollInfo> list = new ArrayList<>();
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (list.isEmpty()) return;
            // With three items, index runs 0, 1, 2, 0 and so on.
            index = (index + 1) % list.size();
            setText(list.get(index).getTitle());
            postDelayed(this, 3000);
        }
    };

    public ScrrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> {
            AppCompatTextView textView = new AppCompatTextView(context);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            return textView;
        });
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void setList(List<ScrollInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        index = 0;
        // setCurrentText shows the first title without animation. A loop that is already running
        // carries on over the new list.
        if (!list.isEmpty()) setCurrentText(list.get(0).getTitle());
    }

    public void startScroll() {
        // Removing first keeps repeated calls from stacking several loops; a list of 0 or 1 items
        // starts no loop.
        removeCallbacks(next);
        if (list.size() > 1) postDelayed(next, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting loop when the view leaves the window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
