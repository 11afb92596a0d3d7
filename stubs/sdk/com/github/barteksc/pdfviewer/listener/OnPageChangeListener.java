// Stand-in for the barteksc PDF viewer: its page-change listener.
package com.github.barteksc.pdfviewer.listener;

/**
 * Told the index of the PDF page now shown and the file's page count.
 */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
