/*
 * Parses a whole string with a default DOM builder, which is not namespace-aware.
 */
package xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Parses XML text into a document.
 */
public class XmlParser {

    public static XmlDocument parse(String text) throws XmlException {
        try {
            return new XmlDocument(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text))));
        } catch (Exception e) {
            throw new XmlException(e);
        }
    }
}
