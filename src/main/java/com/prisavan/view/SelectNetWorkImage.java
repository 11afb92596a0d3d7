/*
 * Volley NetworkImageView that darkens while it is pressed.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 按下时变暗的网络图片
 */
public class SelectNetWorkImage extends NetworkImageView {

    public SelectNetWorkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // Black at alpha 60 of 255, drawn with SRC_ATOP, tints only the image's opaque pixels
            // and leaves transparent areas clear. Releasing removes any colour filter.
            setColorFilter(Color.argb(60, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
