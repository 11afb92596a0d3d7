/*
 * Image view that draws its image clipped to a rounded rectangle covering the whole view.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆角图片，圆角半径以 dp 计
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private float borderRadius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderRadius(int radiusDp) {
        // The dp radius becomes pixels, e.g. 10 dp at density 2 is 20 px. Until this is called the
        // radius is 0 and the corners stay square.
        borderRadius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), borderRadius, borderRadius, Path.Direction.CW);
        // The clip must be set before super.onDraw so the image itself is drawn inside it.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
