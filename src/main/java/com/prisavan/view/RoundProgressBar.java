/*
 * Draws a progress ring whose centre shows a value joined to its unit, labelled with a type stored
 * beforehand through setmTextType.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 成绩或正确率圆环，中间写数值和类型
 */
public class RoundProgressBar extends RingProgressView {

    private String mTextType;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmTextType(String textType) {
        mTextType = textType;
    }

    public void setProgressWithText(int progress, String unit, String text) {
        // The label is whatever setmTextType last stored, or null if it was never called; text
        // "85" with unit "%" shows "85%".
        setRing(progress, text + unit, mTextType);
    }
}
