/*
 * Serializes a groupInvite XML element in one of two shapes, chosen by the constructor used. The
 * participants form writes a trusted attribute and one participant child for each map entry. The
 * room form writes room, id and description attributes and no children, and any field the chosen
 * constructor leaves null is omitted.
 */
package unnamed;

import java.util.Map;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// Invites to a group: in the group, the members invited (jid, with their domain's fingerprint when trusted); to a
// member, the group's room, the id of the group's invite message and the description.
public class GroupInviteExtension implements ExtensionElement {
    public static final String ELEMENT = "groupInvite";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    public enum Type { INVITE }

    private final Type type;
    private Map<String, String> participants;
    private boolean trusted;
    private String room;
    private String inviteId;
    private String description;

    public GroupInviteExtension(Type type, Map<String, String> participants, boolean trusted) {
        this.type = type;
        this.participants = participants;
        this.trusted = trusted;
    }

    public GroupInviteExtension(Type type, String room, String inviteId, String description) {
        this.type = type;
        this.room = room;
        this.inviteId = inviteId;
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
        xml.attribute("type", type.name());
        // optAttribute skips null values, so with the participants constructor the room, id and
        // description attributes are all left out.
        xml.optAttribute("room", room);
        xml.optAttribute("id", inviteId);
        xml.optAttribute("description", description);
        // The trusted attribute is tied to participants being set, so the room form never carries
        // it.
        if (participants != null) xml.attribute("trusted", trusted);
        xml.rightAngleBracket();
        if (participants != null) {
            for (Map.Entry<String, String> participant : participants.entrySet()) {
                // An entry "a@host" mapped to null gives <participant jid="a@host"/> with no
                // fingerprint; the children follow the map's iteration order.
                xml.halfOpenElement("participant").attribute("jid", participant.getKey())
                        .optAttribute("fingerprint", participant.getValue()).closeEmptyElement();
            }
        }
        xml.closeElement(this);
        return xml;
    }
}
