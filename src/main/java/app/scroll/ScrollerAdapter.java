/*
 * Declares fling scrolling as abstract methods only, with no fields, so each subclass supplies its
 * own starting, stepping, stopping and position reporting.
 */
package app.scroll;

/**
 * A scroller for flings, over the scroller class that the platform version offers.
 */
public abstract class ScrollerAdapter {

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
                               int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    public abstract int getCurrX();

    public abstract int getCurrY();
}
