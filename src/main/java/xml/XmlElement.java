/*
 * Wraps a DOM Element and builds new wrappers on every call instead of caching them.
 */
package xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An XML element: its name, text, attributes and child elements.
 */
public class XmlElement {

    private final Element element;

    XmlElement(Element element) {
        this.element = element;
    }

    public String getName() {
        return element.getTagName();
    }

    public String getText() {
        // Returns the text of all descendants joined together, not only the element's direct text.
        return element.getTextContent();
    }

    public String getAttribute(String name) {
        // The DOM returns an empty string, not null, for an absent attribute.
        return element.getAttribute(name);
    }

    public List<XmlElement> getChildren() {
        List<XmlElement> children = new ArrayList<>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Keeps only element nodes; text, comments and whitespace between tags are skipped.
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                children.add(new XmlElement((Element) nodes.item(i)));
            }
        }
        return children;
    }

    /**
     * Iterates a fresh snapshot list, so removing through it leaves the DOM unchanged.
     */
    public Iterator<XmlElement> iterator() {
        return getChildren().iterator();
    }
}
