/*
 * Serializes a groupUpdate element with a type attribute and the change details as escaped text.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// Tells a group's members that the group changed and should be fetched again.
public class GroupUpdateExtension implements ExtensionElement {
    public static final String ELEMENT = "groupUpdate";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    public enum Type { UPDATE_GROUP }

    private final Type type;
    private final String details;

    public GroupUpdateExtension(Type type, String details) {
        this.type = type;
        this.details = details;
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
        // The type is written with attribute, not optAttribute, so it must be set.
        xml.attribute("type", type.name());
        xml.rightAngleBracket();
        // optEscape writes nothing for null details, but the element still opens and closes, so
        // UPDATE_GROUP with null details gives an empty groupUpdate element carrying
        // type="UPDATE_GROUP".
        xml.optEscape(details);
        xml.closeElement(this);
        return xml;
    }
}
