/*
 * Sets the extra line spacing once, in the constructor.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 行距随字号放大的文本（行距为字号的 0.3 倍）
 */
public class AutoLineSpaceTextView extends AppCompatTextView {

    public AutoLineSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is read after the XML attributes are applied, so 48 px text gets 14.4 px
        // extra; later setTextSize calls keep the old spacing.
        setLineSpacing(getTextSize() * 0.3f, 1f);
    }
}
