package app.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * Scroller implementation for Gingerbread and above, backed by {@link OverScroller}.
 */
@TargetApi(9)
public class OverScrollerAdapter extends ScrollerAdapter {

    /**
     * Protected so that subclasses advance this same OverScroller instead of keeping their own.
     */
    protected final OverScroller scroller;

    /**
     * When set, computeScrollOffset() makes one extra call to the scroller first.
     */
    private boolean finishPending = false;

    /**
     * Create an {@code OverScrollerAdapter}.
     * @param context A {@link Context} for pass-through to {@link OverScroller}.
     */
    public OverScrollerAdapter(Context context) {
        super();
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        // When the flag is set, one extra step runs before the step whose result is returned.
        // Clearing the flag limits that to a single call.
        if (finishPending) {
            scroller.computeScrollOffset();
            finishPending = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY,
            int overX, int overY) {
        // All ten values pass through unchanged, including the overscroll distances overX and
        // overY.
        scroller.fling(startX, startY, velocityX, velocityY,
                minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

}
