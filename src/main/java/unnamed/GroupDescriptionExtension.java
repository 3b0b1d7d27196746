/*
 * Builds the groupDescription XML element for a group's description: the element opens in its
 * namespace, the description goes in as escaped text, and the element closes.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// The description of a new group, sent with its invitations.
public class GroupDescriptionExtension implements ExtensionElement {
    public static final String ELEMENT = "groupDescription";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    private final String description;

    public GroupDescriptionExtension(String description) {
        this.description = description;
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
        xml.rightAngleBracket();
        // Escaping keeps markup in the text from breaking the stanza, so a description "a<b" is
        // written as a&lt;b.
        xml.escape(description);
        xml.closeElement(this);
        return xml;
    }
}
