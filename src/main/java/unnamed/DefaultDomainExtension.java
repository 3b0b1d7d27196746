/*
 * A Smack extension element that carries one domain as its text, written as a defaultDomain
 * element in NAMESPACE.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// The default domain of the sender's server.
public class DefaultDomainExtension implements ExtensionElement {
    public static final String ELEMENT = "defaultDomain";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    private final String domain;

    public DefaultDomainExtension(String domain) {
        this.domain = domain;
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
        // The builder opens the element with its name and namespace; rightAngleBracket ends the
        // start tag, and escape keeps characters such as < or & in domain from breaking the XML.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.escape(domain);
        xml.closeElement(this);
        return xml;
    }
}
