/*
 * An AppCompatEditText that adds only a useSystemDefault flag, set through setUseSystemDefault;
 * its sole constructor is the two-argument one used for XML inflation.
 */
package com.prisavan.emojiUtil;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 可输入表情的输入框，表情用系统字体绘制
 */
public class EmojiconEditText extends AppCompatEditText {

    private boolean useSystemDefault;

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
