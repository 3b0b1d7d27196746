/*
 * Builds an XMPP IQ whose child is an unblock element in the urn:xmpp:blocking namespace, with one
 * item element carrying each contact's jid.
 */
package com.welsanor.messaging.extensions;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

import unnamed.BlockedContact;
import kotlin.jvm.internal.Intrinsics;

public final class UnBlockUserIQ
        extends IQ {

    public List<BlockedContact> jids;

    @Override
    public IQ.IQChildElementXmlStringBuilder
    getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml) {
        Intrinsics.checkNotNullParameter(xml, "xml");
        // Ends the opening tag before the items so each is nested inside; three contacts give
        // three empty item children.
        xml.rightAngleBracket();
        Collection items = this.jids;
        boolean hasItems;
        if (items != null && !items.isEmpty()) {
            hasItems = true;
        } else {
            hasItems = false;
        }

        // When the list is null or empty, the unblock element goes out with no items.
        if (hasItems) {
            Iterator iterator = this.jids.iterator();

            while (iterator.hasNext()) {
                BlockedContact contact = (BlockedContact) iterator.next();
                xml.halfOpenElement("item");
                xml.attribute("jid", contact.getJid());
                xml.closeEmptyElement();
            }
        }

        return xml;
    }

    public final List<BlockedContact> getJids() {
        return this.jids;
    }

    public UnBlockUserIQ(List<BlockedContact> list) {
        super("unblock", "urn:xmpp:blocking");
        Intrinsics.checkNotNullParameter(list, "list");
        this.jids = list;
    }
}
