/*
 * Builds an IQ asking for the blocking list; its child is an empty blocklist element in the
 * urn:xmpp:blocking namespace.
 */
package com.welsanor.messaging.extensions;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

import unnamed.BlockedContact;
import kotlin.jvm.internal.Intrinsics;

public final class QueryBlockList
        extends IQ {

    public List<BlockedContact> blockList;

    @Override
    public IQ.IQChildElementXmlStringBuilder
    getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml) {
        Intrinsics.checkNotNullParameter(xml, "xml");
        xml.rightAngleBracket();
        return xml;
    }

    public QueryBlockList(List<BlockedContact> blockList) {
        super("blocklist", "urn:xmpp:blocking");
        Intrinsics.checkNotNullParameter(blockList, "blockList");
        this.blockList = blockList;
    }


    public QueryBlockList() {
        this(new ArrayList<>());
    }
}
