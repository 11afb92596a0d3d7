// Stand-in for the barteksc PDF viewer: opens the file with android.graphics.pdf.PdfRenderer and shows
// the first page asked for. Its configurator keeps the decompiler's method names that the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import pdflistener.PdfDrawCallback;
import pdflistener.PdfPageChangeCallback;
import pdfload.PdfLoadListener;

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

    public Configurator a(File file) {
        return fromFile(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private PdfDrawCallback drawCallback;
        private PdfPageChangeCallback pageChangeCallback;

        Configurator(File file) {
            this.file = file;
        }

        public Configurator a(boolean enableSwipe) { return this; }
        public Configurator b(boolean enableDoubletap) { return this; }
        public Configurator c(boolean enableAnnotationRendering) { return this; }
        public Configurator d(boolean swipeHorizontal) { return this; }
        public Configurator e(boolean enableAntialiasing) { return this; }
        public Configurator a(int defaultPage) { this.defaultPage = defaultPage; return this; }
        public Configurator b(int spacing) { return this; }
        public Configurator a(String password) { return this; }
        public Configurator a(bl.a_2 scrollHandle) { return this; }
        public Configurator a(PdfLoadListener listener) { return this; }
        public Configurator a(PdfDrawCallback callback) { drawCallback = callback; return this; }
        public Configurator a(PdfPageChangeCallback callback) { pageChangeCallback = callback; return this; }

        public void a() {
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                int page = Math.max(0, Math.min(defaultPage, renderer.getPageCount() - 1));
                try (PdfRenderer.Page p = renderer.openPage(page)) {
                    Bitmap bitmap = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    if (drawCallback != null) drawCallback.onDraw(new Canvas(bitmap), p.getWidth(), p.getHeight(), page);
                    setImageBitmap(bitmap);
                }
                if (pageChangeCallback != null) pageChangeCallback.onPageChanged(page);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
