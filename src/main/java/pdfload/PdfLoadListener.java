package pdfload;

/**
 * Told when a PDF has loaded; the PDF screen passes none.
 */
public interface PdfLoadListener {
}
