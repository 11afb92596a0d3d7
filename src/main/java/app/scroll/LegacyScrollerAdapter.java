/*
 * A ScrollerAdapter backed by a plain Scroller that has no overscroll support. Each method passes
 * straight through to that Scroller.
 */
package app.scroll;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller adapter backed by {@link Scroller}, without overscroll.
 */
public class LegacyScrollerAdapter extends ScrollerAdapter {

    /**
     * Created in the constructor and owned only by this adapter.
     */
    private final Scroller scroller;

    public LegacyScrollerAdapter(Context context) {
        super();
        this.scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY,
            int overX, int overY) {
        // overX and overY are dropped because Scroller.fling takes no overscroll range, so a fling
        // stops exactly at the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY,
                minX, maxX, minY, maxY);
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
