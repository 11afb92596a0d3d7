/*
 * Draws a centred row of number dots, with the dot at position in opaque white and the rest
 * half-transparent; each setter redraws.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播圆点指示器，当前页的点高亮
 */
public class RecyclerViewBannerIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number, position;

    public RecyclerViewBannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumber(int number) {
        this.number = number;
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 3 * getResources().getDisplayMetrics().density;
        float step = r * 4;
        // x is the first dot's centre, chosen so the row is centred. At density 2, r is 6 and step
        // is 24, so 3 dots in a 200 px view sit at 76, 100 and 124. A number of 0 draws nothing,
        // and a position out of range highlights no dot.
        float x = (getWidth() - step * (number - 1)) / 2;
        for (int i = 0; i < number; i++) {
            paint.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + step * i, getHeight() / 2f, r, paint);
        }
    }
}
