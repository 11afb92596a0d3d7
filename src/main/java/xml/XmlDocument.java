/*
 * A thin wrapper over a W3C DOM Document, built only by code in this package such as XmlParser,
 * that exposes the root as an XmlElement.
 */
package xml;

import org.w3c.dom.Document;

/**
 * A parsed XML document.
 */
public class XmlDocument {

    private final Document document;

    XmlDocument(Document document) {
        this.document = document;
    }

    public XmlElement getRootElement() {
        return new XmlElement(document.getDocumentElement());
    }
}
