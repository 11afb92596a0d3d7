/*
 * Draws a page indicator of short line segments below a horizontally paged RecyclerView.
 * getItemOffsets reserves a strip at the bottom of each item. onDrawOver draws one grey segment
 * per adapter item, centred in that strip, then overlays a highlight on the first visible page.
 * While the user swipes, the highlight slides out of the current segment and into the next one, in
 * proportion to how far the page has scrolled. All sizes are density-scaled pixels based on the
 * system display.
 */
package com.prisavan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.prisavan.R;

import app.adapter.QuestionBankPageAdapter;

public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Uses the system density, not the context's. At a density of 2.0, a dot is 32 px long, dots
     * are 8 px apart, and the strip is 32 px high.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;

    private final int bottomSpacing = (int) (16 * density);
    private final float strokeWidth = 2 * density;
    private final float dotSize = 16 * density;
    private final float dotSpacing = 4 * density;

    /**
     * Supplies the item count, which sets how many segments are drawn.
     */
    private QuestionBankPageAdapter provider;

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * One Paint is shared by both draw passes, so each pass sets its own colour before drawing.
     */
    private final Paint paint = new Paint();
    private Context context;

    public PageIndicatorDecoration(Context context, QuestionBankPageAdapter provider) {
        super();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        this.context = context;
        this.provider = provider;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        final int itemCount = provider.getItemCount();

        // center horizontally, calculate width and subtract half from center
        final float totalLength = dotSize * itemCount;
        // n items have n − 1 gaps, and max keeps the gap count at 0 when the adapter is empty. For
        // example, at density 2 with 3 items the width is 96 + 16 = 112 px, so on a list 1080 px
        // wide the first dot starts at 484.
        final float paddingBetweenItems = Math.max(0, itemCount - 1) * dotSpacing;
        final float indicatorTotalWidth = totalLength + paddingBetweenItems;
        final float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        final float indicatorPosY = parent.getHeight() - bottomSpacing / 2F;

        // Segments are drawn in the middle of the reserved strip; an 800 px tall list with a 32 px
        // strip puts them at y = 784.
        drawDots(c, indicatorStartX, indicatorPosY, itemCount);

        // find active page (which should be highlighted)
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // The cast above assumes a LinearLayoutManager; the first visible item is treated as the
        // active page.
        final int activePosition = layoutManager.findFirstVisibleItemPosition();
        // When no item is visible, only the grey dots are drawn.
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        // find offset of active page (if the user is scrolling)
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        float progress = interpolator.getInterpolation(left * -1 / (float) width);

        // While swiping, left runs from 0 to −width, so the raw fraction runs from 0 to 1. For
        // example, left = −270 with width 1080 gives 0.25, which the accelerate–decelerate curve
        // maps to about 0.146.
        drawActiveDot(c, indicatorStartX, indicatorPosY, activePosition, progress, itemCount);
    }

    @SuppressLint("ResourceAsColor")
    private void drawDots(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {

        // width of item indicator including padding
        final float itemWidth = dotSize + dotSpacing;

        paint.setColor(context.getResources().getColor(R.color.f2f2f2));
        float start = indicatorStartX;
        // Each segment starts one dot length plus one gap after the previous one, beginning at the
        // centred start.
        for (int i = 0; i < itemCount; i++) {
            c.drawLine(start, indicatorPosY, start + dotSize, indicatorPosY, paint);
            start += itemWidth;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void drawActiveDot(Canvas c, float indicatorStartX, float indicatorPosY, int highlightPosition, float progress, int itemCount) {
        // width of item indicator including padding
        final float itemWidth = dotSize + dotSpacing;

        paint.setColor(context.getResources().getColor(R.color.gf3c617));
        // A progress of exactly 0 means the page is at rest, so the whole segment is lit.
        if (progress == 0F) {
            // no swipe, draw a normal indicator
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            c.drawLine(
                    highlightStart,
                    indicatorPosY,
                    highlightStart + dotSize,
                    indicatorPosY,
                    paint);
        } else {
            // A length of progress × dotSize is taken from the left end of the active segment and
            // drawn at the start of the next one. With progress 0.146 and a 32 px dot, about 4.7
            // px moves over, so the lit parts always add up to one dot, except on the last page.
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            // calculate partial highlight
            float partialLength = dotSize * progress;

            // draw the cut off highlight
            c.drawLine(
                    highlightStart + partialLength,
                    indicatorPosY,
                    highlightStart + dotSize,
                    indicatorPosY,
                    paint);

            // draw the highlight overlapping to the next item as well
            if (highlightPosition < itemCount - 1) {
                // The last page has no next segment to spill into, so only its own shortened part
                // is drawn.
                highlightStart += itemWidth;
                c.drawLine(
                        highlightStart,
                        indicatorPosY,
                        highlightStart + partialLength,
                        indicatorPosY,
                        paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the same bottom offset, which makes room for the strip drawn in
        // onDrawOver.
        outRect.set(0, 0, 0, bottomSpacing);
    }
}
