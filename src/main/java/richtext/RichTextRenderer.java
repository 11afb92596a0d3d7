/*
 * Renders HTML into a TextView through Html.fromHtml, with an image getter that returns an empty
 * LevelListDrawable placeholder at once and fills it in when Volley's ImageLoader delivers the
 * bitmap. The placeholder starts at level 0 with no drawable and empty bounds. When the bitmap
 * arrives it is added as level 1, sized, and switched to. A response that arrives later makes the
 * TextView re-set its own text, so the layout picks up the new bounds. Rendering runs once, from
 * the constructor.
 */
package richtext;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prisavan.App;

/**
 * Shows HTML (a question's title, stem, option or explanation) in a TextView, fetching its images
 * and putting each in place when it arrives. With inlineImages the images are drawn at the
 * height of a line of text, else at their own size up to the view's width. The last flag is
 * taken as the callers pass it and changes nothing here.
 */
public class RichTextRenderer {

    private final Activity activity;
    private final TextView textView;
    private final String html;
    private final boolean inlineImages;

    public RichTextRenderer(Activity activity, TextView textView, String html, boolean inlineImages, boolean title) {
        this.activity = activity;
        this.textView = textView;
        // Null HTML renders as empty text instead of being passed to fromHtml.
        this.html = html == null ? "" : html;
        this.inlineImages = inlineImages;
        render();
    }

    private void render() {
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, this::getDrawable, null));
    }

    private Drawable getDrawable(String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        App.imageLoader.get(source, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                // Volley first calls with a null bitmap when the image is not cached; that call is
                // skipped, and the placeholder stays empty until the real response.
                if (bitmap == null) return;
                // The level range 1..1 maps only level 1 to the bitmap, which setLevel(1) then
                // selects.
                holder.addLevel(1, 1, new BitmapDrawable(activity.getResources(), bitmap));
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                if (inlineImages) {
                    int line = textView.getLineHeight();
                    // Keeps the aspect ratio at line height, so a 200x100 bitmap with 40px lines
                    // becomes 80x40; Math.max keeps a zero height from dividing by zero.
                    width = width * line / Math.max(height, 1);
                    height = line;
                } else {
                    int max = textView.getWidth();
                    // Only shrinks, and only once the view has been measured (width > 0): a
                    // 1000x500 bitmap in a 500px view becomes 500x250.
                    if (max > 0 && width > max) {
                        height = height * max / width;
                        width = max;
                    }
                }
                holder.setBounds(0, 0, width, height);
                holder.setLevel(1);
                // An immediate (cached) response arrives while fromHtml is still building the
                // text, so its bounds are already in place; a later one needs the text re-set so
                // the view is measured again.
                if (!isImmediate) {
                    textView.setText(textView.getText());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        return holder;
    }
}
