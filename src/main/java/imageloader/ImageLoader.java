/*
 * Provides a Glide-like chain: each with call makes a fresh loader, the setters record the source
 * and options, and into runs the load. fetch picks the source and then decodes or requests the
 * bitmap; finish applies the transforms and the optional circle crop, and the result or failure
 * goes to the target. into(ImageView) wraps the view in such a target and adds placeholder and
 * error images.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.prisavan.App;

import cache.CacheStrategy;
import targets.SimpleTarget;
import transform.CenterCropTransform;
import transform.ImageTransform;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an image from a URL (through the app's Volley image loader and its cache), a file or a
 * resource into an ImageView or a target, with a placeholder, an error image, a circle crop and
 * bitmap transforms.
 */
public class ImageLoader {

    /** The last load into each view: as in Glide, a later load into a view (a list row reused) replaces the earlier one, whose answer then shows nothing. */
    private static final Map<ImageView, ImageLoader> latest = new WeakHashMap<>();

    private final Context context;
    /**
     * A non-empty url wins over resId; see fetch.
     */
    private String url;
    private int resId;
    private int placeholderId;
    private Drawable placeholder;
    private int errorId;
    private boolean circle;
    private ImageTransform[] transforms = new ImageTransform[0];

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        // A new loader per call, so options never carry over between loads.
        return new ImageLoader(context);
    }

    public static ImageLoader withContext(Context context) {
        return with(context);
    }

    public static ImageLoader withActivity(Context activity) {
        return with(activity);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    /**
     * Only used when url is empty.
     */
    public ImageLoader load(int resId) {
        this.resId = resId;
        return this;
    }

    public ImageLoader loadUrl(String url) {
        return load(url);
    }

    public ImageLoader loadResource(int resId) {
        return load(resId);
    }

    public ImageLoader placeholder(int resId) {
        // Takes precedence over a placeholder drawable.
        placeholderId = resId;
        return this;
    }

    public ImageLoader placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public ImageLoader error(int resId) {
        errorId = resId;
        return this;
    }

    public ImageLoader setCircle(boolean circle) {
        this.circle = circle;
        return this;
    }

    public ImageLoader centerCrop() {
        // Replaces any earlier transforms, since transform overwrites the array; calling transform
        // afterwards drops the crop.
        return transform(new CenterCropTransform(context));
    }

    public ImageLoader transform(ImageTransform... transforms) {
        // Each call replaces the whole array, it doesn't append.
        this.transforms = transforms;
        return this;
    }

    /**
     * Volley keeps the fetched images in its caches whatever is asked here.
     */
    public ImageLoader cacheStrategy(CacheStrategy strategy) {
        return this;
    }

    public ImageLoader skipMemoryCache(boolean skip) {
        // Has no effect and only keeps the chain going, as do the next two.
        return this;
    }

    public ImageLoader asBitmap() {
        return this;
    }

    public ImageLoader dontAnimate() {
        return this;
    }

    public void into(final ImageView view) {
        // Registered before fetch, so a result delivered synchronously (a file, a resource or a
        // Volley cache hit) already passes the latest check.
        latest.put(view, this);
        if (placeholderId != 0) view.setImageResource(placeholderId);
        else if (placeholder != null) view.setImageDrawable(placeholder);
        fetch(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, transitions.Transition<? super Bitmap> transition) {
                // An older load whose view has since been given a newer load leaves that view
                // alone.
                if (latest.get(view) == ImageLoader.this) view.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed() {
                // Without an error image set, the placeholder stays on failure.
                if (errorId != 0 && latest.get(view) == ImageLoader.this) view.setImageResource(errorId);
            }
        });
    }

    public void into(SimpleTarget<Bitmap> target) {
        // No placeholder, error image or latest check here; the target gets every result.
        fetch(target);
    }

    private void fetch(final SimpleTarget<Bitmap> target) {
        // Picks the source: "/sdcard/a.jpg" is decoded as a file, an empty url with a resId is
        // decoded from resources, and an empty url with resId 0 gives null and a failure.
        if (TextUtils.isEmpty(url) || url.startsWith("/")) {
            Bitmap bitmap = !TextUtils.isEmpty(url) ? BitmapFactory.decodeFile(url)
                    : resId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) target.onLoadFailed();
            else target.onResourceReady(finish(bitmap), null);
            return;
        }
        App.imageLoader.get(url, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley's ImageLoader first answers at once with a null bitmap when the image
                // isn't cached; this check skips that call and waits for the one carrying the
                // bitmap.
                if (response.getBitmap() != null) {
                    target.onResourceReady(finish(response.getBitmap()), null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                target.onLoadFailed();
            }
        });
    }

    private Bitmap finish(Bitmap bitmap) {
        // Transforms run in the order given, each taking the previous result.
        for (ImageTransform transform : transforms) {
            bitmap = transform.transform(bitmap);
        }
        // The circle crop comes last, so it cuts the transformed bitmap.
        return circle ? circleCrop(bitmap) : bitmap;
    }

    private static Bitmap circleCrop(Bitmap source) {
        // The side of the square is the shorter edge: a 200x100 image gives 100.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Shifts the image so the centre square is drawn; for 200x100 the shift is (-50, 0).
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Only the circle is painted on a transparent ARGB_8888 bitmap, so the corners stay clear.
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
