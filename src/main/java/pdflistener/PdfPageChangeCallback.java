package pdflistener;

/**
 * Told the index of the PDF page now shown.
 */
public interface PdfPageChangeCallback {
    void onPageChanged(int page);
}
