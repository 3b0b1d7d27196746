/*
 * Turns the body of a blocklist IQ into a QueryBlockList with one BlockedContact per item element.
 * The loop reads parser events, takes the jid attribute when an item opens, and creates the
 * contact when that item closes. It ends on the blocklist end tag at the depth where parsing
 * started.
 */
package com.welsanor.messaging.providers.blocklist;

import com.welsanor.messaging.extensions.QueryBlockList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

import unnamed.BlockedContact;
import kotlin.jvm.internal.Intrinsics;

/**
 * Used to parse XML for :blocklist type IQ request and response.
 */
public final class BlocklistIQProvider extends IQProvider<QueryBlockList> {

    @Override
    public QueryBlockList parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment)
            throws IOException, XmlPullParserException {
        Intrinsics.checkNotNullParameter(parser, "parser");

        List<BlockedContact> contacts = new ArrayList<>();
        // Carries the jid read at an item's start tag to its end tag, where the contact is built.
        String jid = "";
        boolean done = false;
        XmlPullParser.Event eventType = parser.getEventType();

        while (!done) {
            switch (eventType) {
                case START_ELEMENT:
                    String name = parser.getName();
                    if (name.equals("item"))
                        jid = parser.getAttributeValue("", "jid");

                    break;
                case END_ELEMENT:
                    name = parser.getName();

                    // Comparing the depth with initialDepth keeps a nested element named blocklist
                    // from ending the parse early.
                    if (name.equals("item"))
                        contacts.add(new BlockedContact(jid));
                    else if (name.equals("blocklist")
                            && parser.getDepth() == initialDepth) {
                        done = true;
                    }
                    break;
            }

            // Once done, the parser is not advanced, so it stays on the closing blocklist tag for
            // the caller.
            if (!done)
                eventType = parser.next();
        }

        // A blocklist without item children produces an empty list, for example when nothing is
        // blocked.
        return new QueryBlockList(contacts);
    }

}
