/*
 * Wraps a string as a Smack extension element named reply-to in its own namespace, so it can be
 * added to a message stanza.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// Extra content sent with a message (the reply-to data).
public class ContentExtension implements ExtensionElement {
    public static final String ELEMENT = "reply-to";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    private final String content;

    public ContentExtension(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML(XmlEnvironment xmlEnvironment) {
        // The builder opens the element with its name and namespace, and rightAngleBracket ends
        // that opening tag before the text.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        // escape writes XML special characters as entities, so "a<b" goes out as a&lt;b and the
        // text cannot end the element early.
        xml.escape(content);
        xml.closeElement(this);
        return xml;
    }
}
