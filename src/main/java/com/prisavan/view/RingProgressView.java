/*
 * Draws a grey full ring with a coloured arc over it, starting at the top and running clockwise,
 * plus up to two centred lines of text. Subclasses feed it through the protected setRing and
 * setStrokeWidth, each of which stores state and redraws. onDraw sizes everything from the largest
 * centred square.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上自顶部顺时针画出进度弧，环中写数值和说明
 */
public class RingProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    protected float density;
    private float progress;
    private String valueText, labelText;

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // density is kept for subclasses to convert dp sizes; here it sets the default 6 dp
        // stroke.
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0xFFE5E5E5);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF4482D5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        setStrokeWidth(6 * density);
    }

    protected void setStrokeWidth(float width) {
        trackPaint.setStrokeWidth(width);
        arcPaint.setStrokeWidth(width);
        invalidate();
    }

    /** progress 为 0 到 100 */
    protected void setRing(float progress, String valueText, String labelText) {
        // Clamped so the arc never goes past a full turn or below zero: 150 becomes 100 and -5
        // becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        this.valueText = valueText;
        this.labelText = labelText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The square is inset by half the stroke so the stroke stays inside the view, then offset
        // to centre it in a view that isn't square.
        oval.set(half, half, size - half, size - half);
        oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // At 3.6 degrees per unit, progress 25 sweeps 90 degrees, from 12 o'clock to 3 o'clock.
        canvas.drawArc(oval, -90, progress * 3.6f, false, arcPaint);
        float y = oval.centerY();
        if (!TextUtils.isEmpty(valueText)) {
            textPaint.setTextSize(size / 6);
            // The y given is the text baseline. With no label, the value moves down by size/18 to
            // sit near the middle; otherwise its baseline is the centre and the label goes below
            // it.
            canvas.drawText(valueText, oval.centerX(), TextUtils.isEmpty(labelText) ? y + size / 18 : y, textPaint);
        }
        if (!TextUtils.isEmpty(labelText)) {
            textPaint.setTextSize(size / 10);
            // Example: size 300 gives 50 px value text and 30 px label text, with the label
            // baseline about 43 px below the centre.
            canvas.drawText(labelText, oval.centerX(), y + size / 7, textPaint);
        }
    }
}
