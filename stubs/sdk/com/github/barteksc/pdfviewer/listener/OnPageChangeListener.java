package com.github.barteksc.pdfviewer.listener;

/**
 * Told the index of the PDF page now shown and the file's page count.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
