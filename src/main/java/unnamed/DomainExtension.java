/*
 * A Smack extension element with a domain as its text and an optional name attribute, written as a
 * domain element in NAMESPACE.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// A domain, or a group address with the group's name, for groups that span servers.
public class DomainExtension implements ExtensionElement {
    public static final String ELEMENT = "domain";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    private final String domain;
    private final String name;

    public DomainExtension(String domain) {
        // Without a name, toXML writes no name attribute.
        this(domain, null);
    }

    public DomainExtension(String domain, String name) {
        this.domain = domain;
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
        // optAttribute skips a null name, e.g. ("d", "G") gives a domain element with name="G" and
        // text d, while ("d") gives the text alone.
        xml.optAttribute("name", name);
        xml.rightAngleBracket();
        xml.escape(domain);
        xml.closeElement(this);
        return xml;
    }
}
