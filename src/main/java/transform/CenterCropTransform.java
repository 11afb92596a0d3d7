/*
 * Implements ImageTransform by cutting the largest centred square out of the bitmap.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Crops the bitmap to a centred square.
 */
public class CenterCropTransform implements ImageTransform {

    public CenterCropTransform(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The excess is split evenly on each side: a 300x200 bitmap is cropped from x 50, y 0 to
        // 200x200.
        return Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
    }
}
