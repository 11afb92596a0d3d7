/*
 * Read-only rating built on FullRatingBar that also accepts the score as text.
 */
package com.prisavan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 只显示的五星评分，分数可带小数
 */
public class RatingBar extends FullRatingBar {

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
    }

    public void setStar(String star) {
        // Null or empty text counts as 0; any other text must parse as a float, or parseFloat
        // throws NumberFormatException.
        setStar(TextUtils.isEmpty(star) ? 0 : Float.parseFloat(star));
    }
}
