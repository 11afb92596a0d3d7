/*
 * Centred text view that shows 查看缓存 on its own or with a count in brackets. setCount,
 * setDownloadCount, showCount and setMax all set the same counted text; reset, setEmpty and clear
 * all restore the plain text.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 缓存页底部“查看缓存”栏，带未完成下载数
 */
public class SelectdwBottomBar extends AppCompatTextView {

    public SelectdwBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        reset();
    }

    public void setCount(int count) {
        // Example: 3 gives 查看缓存(3).
        setText("查看缓存(" + count + ")");
    }

    public void setDownloadCount(int count) {
        setCount(count);
    }

    public void showCount(int count) {
        setCount(count);
    }

    public void setMax(int count) {
        setCount(count);
    }

    public void reset() {
        setText("查看缓存");
    }

    public void setEmpty() {
        reset();
    }

    public void clear() {
        reset();
    }
}
