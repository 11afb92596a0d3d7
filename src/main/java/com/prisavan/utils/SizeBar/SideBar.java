/*
 * Draws the letters in equal horizontal bands over the view's full height and maps each touch's y
 * to a band. Entering a new band in range calls the listener once and shows the letter in the
 * TextView. Release or cancel clears the highlight and hides that TextView. All touches are
 * consumed, even when the list is empty.
 */
package com.prisavan.utils.SizeBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil2;

/**
 * The letter index beside a list: touching a letter reports it and shows it in the given
 * TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private List<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the highlighted letter, or -1 when none; the touch code sets it and onDraw reads
     * it.
     */
    private int chosen = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DensityUtil2.dp2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setIndexText(List<String> letters) {
        // Keeps the caller's list itself; it must not be null, because drawing and touch handling
        // call isEmpty on it.
        this.letters = letters;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses an exact width as given; otherwise the width is 30 dp.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : DensityUtil2.dp2px(getContext(), 30);
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) return;
        // For example, a view 520 px high with 26 letters gives 20 px bands.
        float cell = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3399ff") : Color.GRAY);
            // The baseline sits half a text size below the band's centre to roughly centre the
            // glyph, so band 3 draws at 20·3 + 10 + textSize/2.
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return true;
        // For example, y 250 of 520 with 26 letters gives 12.5, cut to 12. A touch just above the
        // top truncates to 0, while one further up goes negative and is ignored.
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) textView.setVisibility(View.INVISIBLE);
        } else if (index != chosen && index >= 0 && index < letters.size()) {
            chosen = index;
            if (listener != null) listener.onTouchingLetterChanged(letters.get(index));
            if (textView != null) {
                textView.setText(letters.get(index));
                textView.setVisibility(View.VISIBLE);
            }
        }
        // Redraws on every event so the highlight follows chosen.
        invalidate();
        // Returning true claims the whole gesture, so this view keeps receiving the move and up
        // events.
        return true;
    }
}
