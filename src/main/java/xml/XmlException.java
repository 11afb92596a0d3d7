/*
 * Checked wrapper for any failure in XmlParser that keeps the original cause.
 */
package xml;

/**
 * Text that is not well-formed XML.
 */
public class XmlException extends Exception {
    public XmlException(Throwable cause) {
        super(cause);
    }
}
