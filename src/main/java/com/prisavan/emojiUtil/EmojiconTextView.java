/*
 * An AppCompatTextView that adds only a useSystemDefault flag, set through setUseSystemDefault;
 * its sole constructor is the two-argument one used for XML inflation.
 */
package com.prisavan.emojiUtil;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 显示含表情文字的 TextView，表情用系统字体绘制
 */
public class EmojiconTextView extends AppCompatTextView {

    private boolean useSystemDefault;

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
