/*
 * Value object for a blocked JID. Equality and hash follow the JID alone, so it works as a set or
 * map key.
 */
package unnamed;

import java.util.Objects;

/**
 * A JID on the XEP-0191 block list.
 */
public final class BlockedContact {
    private final String jid;

    public BlockedContact(String jid) {
        this.jid = jid;
    }

    public String getJid() {
        return jid;
    }

    @Override
    public boolean equals(Object other) {
        // Two contacts with null JIDs are equal here through Objects.equals.
        return other instanceof BlockedContact && Objects.equals(jid, ((BlockedContact) other).jid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(jid);
    }
}
