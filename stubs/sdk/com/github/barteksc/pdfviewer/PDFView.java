// Stand-in for the barteksc PDF viewer (a renderer, not rebuilt): reads the file's page objects and shows the page
// asked for as a blank page of its MediaBox size with its number. It has only the configurator methods the app
// calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

/**
 * In this stub the view is an ImageView that shows one bitmap, while the library's PDFView is a
 * RelativeLayout that renders and scrolls through every page.
 */
public class PDFView extends ImageView {
    private boolean swipeVertical;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeVertical(boolean swipeVertical) {
        this.swipeVertical = swipeVertical;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnDrawListener onDrawListener;
        private OnPageChangeListener onPageChangeListener;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) { return this; }
        public Configurator swipeHorizontal(boolean swipeHorizontal) { return this; }
        public Configurator enableDoubletap(boolean enableDoubletap) { return this; }
        public Configurator defaultPage(int defaultPage) { this.defaultPage = defaultPage; return this; }
        public Configurator onDraw(OnDrawListener onDrawListener) { this.onDrawListener = onDrawListener; return this; }
        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) { this.onPageChangeListener = onPageChangeListener; return this; }
        public Configurator enableAnnotationRendering(boolean annotationRendering) { return this; }
        public Configurator password(String password) { return this; }
        public Configurator scrollHandle(ScrollHandle scrollHandle) { return this; }
        public Configurator enableAntialiasing(boolean antialiasing) { return this; }
        public Configurator spacing(int spacing) { return this; }

        /**
         * In this stub, loading reads, draws and shows one blank page at once on the calling
         * thread, and on failure only prints the stack trace. The library renders the real page
         * content through its native renderer off the main thread.
         */
        public void load() {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
                List<int[]> pages = new ArrayList<>();
                Matcher m = Pattern.compile("/Type\\s*/Page(?!s)[^>]*?/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)").matcher(text);
                while (m.find()) {
                    pages.add(new int[]{(int) (Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1))),
                            (int) (Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)))});
                }
                if (pages.isEmpty()) throw new IOException("no pages in " + file);
                int page = Math.max(0, Math.min(defaultPage, pages.size() - 1));
                Bitmap bitmap = Bitmap.createBitmap(pages.get(page)[0], pages.get(page)[1], Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setTextSize(18);
                canvas.drawText((page + 1) + " / " + pages.size(), 8, 24, paint);
                if (onDrawListener != null) onDrawListener.onLayerDrawn(canvas, bitmap.getWidth(), bitmap.getHeight(), page);
                setImageBitmap(bitmap);
                if (onPageChangeListener != null) onPageChangeListener.onPageChanged(page, pages.size());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
