/*
 * Represents a Smack extension element named subject in its own namespace, carrying a group name
 * as text. toXML writes the opening tag with its namespace, closes it, writes the name with XML
 * escaping and then ends the element.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// The new name of a group, sent to the group when it is renamed.
public class SubjectExtension implements ExtensionElement {
    public static final String ELEMENT = "subject";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    private final String name;

    public SubjectExtension(String name) {
        this.name = name;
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
        xml.escape(name);
        xml.closeElement(this);
        return xml;
    }
}
