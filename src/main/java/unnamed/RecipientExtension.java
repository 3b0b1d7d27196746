/*
 * A Smack extension element that serializes as a recipient element in its own namespace, with the
 * escaped jid as its text.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// Names the real recipient of the copy of a message sent to our own bare JID.
public class RecipientExtension implements ExtensionElement {
    public static final String ELEMENT = "recipient";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    private final String jid;

    public RecipientExtension(String jid) {
        this.jid = jid;
    }

    public String getJid() {
        return jid;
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
        XmlStringBuilder xml = new XmlStringBuilder(this);
        // The builder made from `this` has already written the element name and xmlns attribute;
        // this call closes that opening tag before the text.
        xml.rightAngleBracket();
        // Escaping keeps characters such as & or < in the jid from breaking the stanza's XML.
        xml.escape(jid);
        xml.closeElement(this);
        return xml;
    }
}
