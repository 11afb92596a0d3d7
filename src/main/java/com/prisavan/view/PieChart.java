/*
 * Draws a pie from the percentages given to setData, one filled wedge per entry, going clockwise
 * from the top and cycling through four fixed colours. The wedges sit in the largest centred
 * square that fits the view.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼图：按给定的各项百分比依次画扇形
 */
public class PieChart extends View {

    private static final int[] COLORS = {0xFFFF6B6B, 0xFFFFC15A, 0xFF4482D5, 0xFF5AC8A0};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int[] percents = new int[0];

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int[] percents) {
        this.percents = percents;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // Example: a 400×300 view gives size 300 and the square from 50,0 to 350,300.
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float start = -90;
        for (int i = 0; i < percents.length; i++) {
            // Each percent is 3.6 degrees. For [50, 25, 25] the sweeps are 180, 90 and 90,
            // starting at -90, 90 and 180. A fifth entry would reuse the first colour.
            float sweep = percents[i] * 3.6f;
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
