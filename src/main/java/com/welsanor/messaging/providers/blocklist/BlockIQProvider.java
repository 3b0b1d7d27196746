package com.welsanor.messaging.providers.blocklist;

import com.welsanor.messaging.extensions.BlockUserIQ;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.BlockedContact;
import unnamed.Intrinsics;

/**
 * Used to parse XML for :block type IQ request and response.
 */
public final class BlockIQProvider extends IQProvider<BlockUserIQ> {

    @Override
    public BlockUserIQ parse(XmlPullParser parser, int initialDepth)
            throws IOException, XmlPullParserException {
        Intrinsics.checkNotNullParameter(parser, "parser");

        List<BlockedContact> contacts = new ArrayList<>();
        String jid = "";
        boolean done = false;
        int eventType = parser.getEventType();

        parser.require(XmlPullParser.START_TAG, "urn:xmpp:blocking",
                "block");

        while (!done) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equals("item"))
                        jid = parser.getAttributeValue("", "jid");

                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();

                    if (name.equals("item"))
                        contacts.add(new BlockedContact(jid));
                    else if (name.equals("block")
                            && parser.getDepth() == initialDepth) {
                        done = true;
                    }
                    break;
            }

            if (!done)
                eventType = parser.next();
        }

        return new BlockUserIQ(contacts);
    }

}
