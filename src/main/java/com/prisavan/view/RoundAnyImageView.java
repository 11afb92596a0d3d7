/*
 * Image view that clips its drawing to a rounded rectangle whose four corner radii can each be
 * set. The radii are read from styled attributes at construction, and the view size is captured on
 * each layout. onDraw builds a clip path from both before the image view draws.
 */
package com.prisavan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import android.support.v7.widget.AppCompatImageView;

import com.prisavan.R;

public class RoundAnyImageView extends AppCompatImageView {

    /**
     * Cached in onLayout; onDraw reads these fields instead of querying the size itself.
     */
    float viewWidth;
    float viewHeight;
    /**
     * Used as a raw pixel default for every radius attribute.
     */
    private int defaultRadius = 8;
    private int radius = defaultRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    public RoundAnyImageView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        initAttributes(context,attrs);
    }
    public RoundAnyImageView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }
    public RoundAnyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }
    private void initAttributes(Context context, AttributeSet attrs){
        // Clipping to a path is not supported on hardware-accelerated canvases before API 18, so
        // those versions draw in software.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.Any_Round_Image_View);
        radius = array.getDimensionPixelOffset(0, defaultRadius);
        topLeftRadius = array.getDimensionPixelOffset(2, defaultRadius);
        topRightRadius = array.getDimensionPixelOffset(4, defaultRadius);
        bottomRightRadius = array.getDimensionPixelOffset(3, defaultRadius);
        bottomLeftRadius = array.getDimensionPixelOffset(1, defaultRadius);
        // A corner value equal to the default counts as unset and takes the general radius. With
        // radius 20 and no top-left value, top-left becomes 20, and an explicit 8 px top-left also
        // becomes 20.
        if (defaultRadius == topLeftRadius) {
            topLeftRadius = radius;
        }
        if (defaultRadius == topRightRadius) {
            topRightRadius = radius;
        }
        if (defaultRadius == bottomRightRadius) {
            bottomRightRadius = radius;
        }
        if (defaultRadius == bottomLeftRadius) {
            bottomLeftRadius = radius;
        }
        array.recycle();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each side needs room for the larger of its two corners. With all radii at 8, clipping
        // happens only at a width of 16 or more and a height above 16; otherwise the image is
        // drawn unclipped.
        int leftPadding = Math.max(topLeftRadius, bottomLeftRadius);
        int rightPadding = Math.max(topRightRadius, bottomRightRadius);
        int the_top_padding = Math.max(topLeftRadius, topRightRadius);
        int the_bottom_padding = Math.max(bottomLeftRadius, bottomRightRadius);
        int maxAsize= leftPadding+rightPadding;
        int maxBsize= the_top_padding+the_bottom_padding;
        //如果宽高的尺寸大于xy方向最大的设定值 那么才做圆角处理
        if (viewWidth >= maxAsize && viewHeight > maxBsize) {

            Path path = new Path();
            // top left
            path.moveTo(topLeftRadius, 0);
            // top right
            path.lineTo(viewWidth - topRightRadius, 0);
            // Each corner is a quadratic curve whose control point sits at the rectangle's corner,
            // which approximates a circular arc.
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            // bottom right
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            // bottom left
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            // back to top left
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);

            canvas.clipPath(path);
        }
        super.onDraw(canvas);

    }
}
