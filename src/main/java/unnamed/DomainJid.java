/*
 * Represents an address made only of a domainpart. The string constructor parses the text through
 * xs0.b and may throw XmppStringprepException; the other constructor passes the domainpart through
 * h with a must-not-be-null message. toString caches the domainpart's text in the inherited field
 * e. The accessors for the other address parts return null, r0 and m0 return this object, and B0
 * reports true.
 */
package unnamed;

import org.jxmpp.stringprep.XmppStringprepException;

public final class DomainJid extends k0 implements vs0 {
    public final xs0 domainpart;

    public DomainJid(String address) throws XmppStringprepException {
        this(xs0.b(address));
    }

    public DomainJid(xs0 address) {
        this.domainpart = h(address, "The Domainpart must not be null");
    }

    @Override
    public String toString() {
        // After the first call the cached string is reused; domainpart is final, so the cached
        // text cannot fall out of step with it.
        String result = this.e;
        if (result != null) {
            return result;
        }

        result = this.domainpart.toString();
        this.e = result;
        return result;
    }

    @Override
    public boolean B0() {
        return true;
    }

    @Override
    public nh1 F() {
        return null;
    }

    @Override
    public hz0 S() {
        return null;
    }

    @Override
    public gi3 y() {
        return null;
    }

    @Override
    public ei r0() {
        return this;
    }

    @Override
    public dz0 q0() {
        return null;
    }

    @Override
    public fz0 u0() {
        return null;
    }

    @Override
    public vs0 m0() {
        return this;
    }
}
