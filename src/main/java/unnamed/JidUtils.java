/*
 * Wraps the jxmpp JidCreate and Resourcepart factories so that text failing stringprep becomes an
 * unchecked IllegalArgumentException, with the XmppStringprepException as its cause. It also
 * derives bare JIDs, domains and user parts from strings through toJid.
 */
package unnamed;

import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Builds Smack JIDs from strings.
 */
public final class JidUtils {

    /**
     * Static helpers only; the private constructor keeps the class from being instantiated.
     */
    private JidUtils() {
    }

    public static Jid toJid(String jid) {
        try {
            return JidCreate.from(jid);
        } catch (XmppStringprepException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static BareJid toBareJid(String jid) {
        try {
            return JidCreate.bareFrom(jid);
        } catch (XmppStringprepException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String getBareJid(String jid) {
        // Drops any resource: user@host/phone becomes user@host.
        return toJid(jid).asBareJid().toString();
    }

    public static String getDomain(String jid) {
        return toJid(jid).getDomain().toString();
    }

    /** The user part of a JID (the whole text when it has none). */
    public static String getUser(String jid) {
        // A JID with no user part, such as a bare server name, gives back the input text
        // unchanged.
        Localpart user = toJid(jid).getLocalpartOrNull();
        return user == null ? jid : user.toString();
    }

    public static EntityBareJid toEntityBareJid(String jid) {
        try {
            return JidCreate.entityBareFrom(jid);
        } catch (XmppStringprepException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Resourcepart toResourcepart(String resource) {
        try {
            return Resourcepart.from(resource);
        } catch (XmppStringprepException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
