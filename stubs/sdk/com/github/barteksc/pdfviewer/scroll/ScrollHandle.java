// Stand-in for the barteksc PDF viewer: its scroll handle type.
package com.github.barteksc.pdfviewer.scroll;

/**
 * The PDF view's scroll handle; the app passes none.
 */
public interface ScrollHandle {
}
