/*
 * Produces a rounded-corner copy of a bitmap by painting it through a shader into a round
 * rectangle of the same size.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import transform.ImageTransform;

/**
 * Rounds the bitmap's corners with a radius given in dp.
 */
public class RoundedCornersTransform implements ImageTransform {

    private final float radius;

    public RoundedCornersTransform(Context context, int radiusDp) {
        // The dp radius is converted to pixels once, using the context given here.
        radius = DensityUtil2.dp2px(context, radiusDp);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // ARGB_8888 keeps an alpha channel, so the pixels outside the rounded corners stay
        // transparent.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps source pixels to the same coordinates, so drawing the rectangle copies
        // the image with only the corners cut away.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }
}
