/*
 * Detects taps on a ViewPager while leaving swipes to it. A press records its point and time, and
 * a release close to that point and soon after it reports the current page index to the listener
 * set through setOnPopUpsPagerItemClickListener. Every event is still passed to ViewPager, so
 * paging works as usual.
 */
package com.prisavan.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PopUpsViewPager extends ViewPager {
    /**
     * Press position and wall-clock time from the last ACTION_DOWN; each release is measured
     * against them.
     */
    private float downX;
    private float downY;
    private long downTime;
    private boolean clicked = false;
    private PopUpsPagerItemClickListener listener = null;

    public PopUpsViewPager(@NonNull Context context) {
        super(context);
    }

    public PopUpsViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Example: a press at (100, 50) and a release at (103, 52) after 200 ms give moves
                // of 3 and 2 and count as a tap, while a release at (100, 58) does not; a
                // cancelled gesture goes through the same test.
                float moveX = event.getX() - downX;
                float moveY = event.getY() - downY;
                long moveDuration = System.currentTimeMillis() - downTime;
                // A tap is a release within 5 px of the press in any direction and within 1000 ms.
                if (Math.abs(moveY) > 5 || Math.abs(moveX) > 5 || moveDuration > 1000) {
                    clicked = false;
                } else {
                    clicked = true;
                }

                // The index reported is the page the pager shows at release; with no listener set
                // the tap is dropped.
                if (clicked && listener != null) {
                    listener.onItemClick(getCurrentItem());
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnPopUpsPagerItemClickListener(PopUpsPagerItemClickListener listener) {
        this.listener = listener;
    }

    public interface PopUpsPagerItemClickListener {
        void onItemClick(int index);
    }
}
