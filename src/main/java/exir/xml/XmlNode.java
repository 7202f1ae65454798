package exir.xml;

import android.util.Xml;

import java.io.Reader;
import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * An XML element, text or document node. A document node's first child is the root element.
 */
public class XmlNode {

    /** The element's tag; null for a text or document node. */
    public String name;
    /** A text node's text. */
    public String nodeValue;
    /** Element and non-blank text nodes. */
    public Vector children = new Vector();
    private final HashMap<String, String> attributes = new HashMap<String, String>();

    public static XmlNode parse(Reader reader) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);
        Stack<XmlNode> open = new Stack<XmlNode>();
        open.push(new XmlNode());
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                XmlNode node = new XmlNode();
                node.name = parser.getName();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    node.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                open.peek().children.addElement(node);
                open.push(node);
            } else if (event == XmlPullParser.END_TAG) {
                open.pop();
            } else if (event == XmlPullParser.TEXT && parser.getText().trim().length() > 0) {
                XmlNode text = new XmlNode();
                text.nodeValue = parser.getText();
                open.peek().children.addElement(text);
            }
        }
        return open.pop();
    }

    /** The first child element of that tag, or null. */
    public XmlNode getChildNodeByTag(String tag) {
        for (Object child : children) {
            if (tag.equals(((XmlNode) child).name)) {
                return (XmlNode) child;
            }
        }
        return null;
    }

    /** The attribute's value, or null; namespaces are not processed. */
    public String getAttribute(String namespace, String attributeName) {
        return attributes.get(attributeName);
    }

    public String getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }
}
