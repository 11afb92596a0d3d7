/*
 * Clips the loaded image to a circle or a rounded rectangle in onDraw, and strokes the same
 * outline on top when a border width is set. The shape is rebuilt on every draw from the current
 * size, border and corner settings; each setter changes these before invalidating.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 网络图片，默认裁成圆形并可描边；setRoundCorner 后改为圆角矩形
 */
public class CircleNetworkImage extends NetworkImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean roundCorner;
    private float cornerRadius;

    public CircleNetworkImage(Context context) {
        this(context, null);
    }

    public CircleNetworkImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Width 0 means no border is drawn at all, because onDraw strokes only when it is above 0.
        borderPaint.setStrokeWidth(0);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setRoundCorner(boolean roundCorner, float radius) {
        this.roundCorner = roundCorner;
        this.cornerRadius = radius;
        invalidate();
    }

    public void setRound(boolean roundCorner, float radius) {
        // Same as setRoundCorner.
        setRoundCorner(roundCorner, radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float border = borderPaint.getStrokeWidth();
        // Inset by half the stroke so the border, which is centred on the path, stays inside the
        // view: 100 px with a 4 px border gives a 2..98 rectangle.
        rect.set(border / 2, border / 2, getWidth() - border / 2, getHeight() - border / 2);
        clipPath.reset();
        if (roundCorner) {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        } else {
            // The circle is centred in the view with the shorter side of the rectangle as its
            // diameter, so a 100×100 view with border 4 gets radius 48, and the stroke's outer
            // edge lands at 50.
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
        }
        // Save and restore limit the clip to the image, so the border drawn afterwards is not cut
        // off.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (border > 0) canvas.drawPath(clipPath, borderPaint);
    }
}
