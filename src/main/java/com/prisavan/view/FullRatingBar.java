/*
 * Draws five stars as paths and fills them from the stored rating; touches set whole-star ratings
 * and report changes. setStar only stores and redraws, while touch input also notifies the
 * listener.
 */
package com.prisavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分，点按或滑动按整星评分
 */
public class FullRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Kept within 0 to 5; may be fractional when set through setStar.
     */
    private float rating;
    private OnRatingChangeListener listener;

    public FullRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setStar(float rating) {
        // A value of 7 becomes 5 and -1 becomes 0; no listener call is made here.
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (20 * getResources().getDisplayMetrics().density);
        // Asks for 20dp per star, 100dp by 20dp in total, subject to the parent's spec.
        setMeasuredDimension(resolveSize(starSize * STAR_COUNT, widthMeasureSpec), resolveSize(starSize, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When clicking is disabled the view ignores touches and leaves the event to others.
        if (!isClickable()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // x is mapped across the full width and rounded up: width 500 and x 230 give 2.3, so 3
            // stars.
            float value = (float) Math.ceil(event.getX() / getWidth() * STAR_COUNT);
            // Touches at the left edge or outside the view still give 1 to 5, never 0.
            value = Math.max(1, Math.min(STAR_COUNT, value));
            // Dragging within one star does not call the listener again.
            if (value != rating) {
                setStar(value);
                if (listener != null) listener.onRatingChange(value);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The star cell fits both width and height; stars start at the left, so a wider view
        // leaves space on the right.
        float size = Math.min(getWidth() / (float) STAR_COUNT, getHeight());
        float r = size * 0.45f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = size * i + size / 2, cy = getHeight() / 2f;
            star.reset();
            for (int k = 0; k < 10; k++) {
                // Ten points 36 degrees apart, starting straight up; even points lie on the outer
                // radius, odd ones on 0.45 of it.
                double angle = Math.PI / 5 * k - Math.PI / 2;
                float radius = k % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
                if (k == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(0xFFE0E0E0);
            canvas.drawPath(star, paint);
            // Share of star i covered by the rating: rating 3.5 gives 1 for i up to 2, 0.5 for i 3
            // and 0 for i 4.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                // The gold copy is clipped to the left fill share of the star's box, so half a
                // star shows its left half.
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * fill, cy + r);
                paint.setColor(0xFFFFB400);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }
}
