/*
 * A single-method contract for bitmap changes, such as a centred square crop.
 */
package transform;

import android.graphics.Bitmap;

/**
 * A change made to a loaded bitmap before it is shown.
 */
public interface ImageTransform {
    Bitmap transform(Bitmap source);
}
