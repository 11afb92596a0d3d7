// Stand-in for the barteksc PDF viewer: its draw listener.
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

/**
 * Draws over a rendered PDF page: the canvas, the page's width and height, and its index.
 */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
