/*
 * Text view that can draw a small red dot over its top-right corner, on top of the text; setShow
 * toggles the dot and redraws.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 右上角可显示小红点的文本
 */
public class RedPointTextView extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;

    public RedPointTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (show) {
            float r = 3 * getResources().getDisplayMetrics().density;
            // The radius is 3 dp, and centring the circle at (width - r, r) makes it touch the top
            // and right edges exactly.
            canvas.drawCircle(getWidth() - r, r, r, paint);
        }
    }
}
