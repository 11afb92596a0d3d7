package pdflistener;

import android.graphics.Canvas;

/**
 * Draws over a rendered PDF page: the canvas, the page's width and height, and its index.
 */
public interface PdfDrawCallback {
    void onDraw(Canvas canvas, float pageWidth, float pageHeight, int page);
}
