/*
 * Carries a conversation's jid, its last seen message id and a group flag as a Smack extension
 * element with a fixed name and namespace. All three values are set once, in the constructor, and
 * are only read afterwards.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// Sent to the peer (or group): we have seen the conversation up to msgId.
public class ViewConversationExtension implements ExtensionElement {
    public static final String ELEMENT = "viewConversation";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    private final String jid;
    private final String msgId;
    private final boolean isGroup;

    public ViewConversationExtension(String jid, String msgId, boolean isGroup) {
        this.jid = jid;
        this.msgId = msgId;
        this.isGroup = isGroup;
    }

    public String getJid() {
        return jid;
    }

    public String getMsgId() {
        return msgId;
    }

    public boolean isGroup() {
        return isGroup;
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
        // Opens the namespaced viewConversation element, adds jid, msgId and isGroup children in
        // that order, writes the last as the text true or false, then closes the element.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element("jid", jid);
        xml.element("msgId", msgId);
        xml.element("isGroup", String.valueOf(isGroup));
        xml.closeElement(this);
        return xml;
    }
}
