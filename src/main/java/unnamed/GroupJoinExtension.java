/*
 * Serializes a self-closing groupJoin element with type, room and id attributes and no body.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// Tells the user's other devices to join a group's room (with the id of the group's invite message).
public class GroupJoinExtension implements ExtensionElement {
    public static final String ELEMENT = "groupJoin";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    public enum Type { JOIN }

    private final Type type;
    private final String room;
    private final String inviteId;

    public GroupJoinExtension(Type type, String room, String inviteId) {
        this.type = type;
        this.room = room;
        this.inviteId = inviteId;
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
        xml.attribute("type", type.name());
        xml.attribute("room", room);
        // Room and id are written with attribute rather than optAttribute, so callers set both;
        // JOIN with room "r1" and id "m7" gives type="JOIN" room="r1" id="m7".
        xml.attribute("id", inviteId);
        // The element closes as an empty element, so no rightAngleBracket call comes before it.
        xml.closeEmptyElement();
        return xml;
    }
}
