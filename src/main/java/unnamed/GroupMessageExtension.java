/*
 * Serializes a groupMessage element whose text is the removed member's escaped username, with an
 * optional name attribute for the group.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// Tells a group that a member (full username) was removed, with the group's name on multi-domain servers.
public class GroupMessageExtension implements ExtensionElement {
    public static final String ELEMENT = "groupMessage";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    private final String username;
    private final String groupName;

    public GroupMessageExtension(String username) {
        // This leaves the group name null, which drops the name attribute from the output.
        this(username, null);
    }

    public GroupMessageExtension(String username, String groupName) {
        this.username = username;
        this.groupName = groupName;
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
        // Username "bob@host" with no group name gives a groupMessage element that has only its
        // namespace and the text bob@host.
        xml.optAttribute("name", groupName);
        xml.rightAngleBracket();
        xml.escape(username);
        xml.closeElement(this);
        return xml;
    }
}
