/*
 * Parses a muc extension element into a MucElement holding an action, a jid and a message id. The
 * loop walks pull-parser events, keeping the name of the last tag seen so that a following text
 * event can be assigned to the jid or msgId child. Parsing ends at the closing muc tag, or at a
 * closing message tag.
 */
package unnamed;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MucElementProvider extends ExtensionElementProvider {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

        MucElement.Action action = null;
        // Children that never appear leave these values as empty strings.
        String jid = "";
        String msgId = "";
        String name = "";

        int eventType = parser.getEventType();

        boolean done = false;
        // Throws unless the parser is currently on a muc start tag in this namespace, so the first
        // event handled always sets the action.
        parser.require(XmlPullParser.START_TAG, "http://www.welsanor.com/im",
                "muc");

        while (!done) {
            switch (eventType) {
                case XmlPullParser.START_TAG:

                    if (parser.getName().equals("muc")) {
                        String attrValue = parser.getAttributeValue(null, "action");
                        // Only an attribute that passes the validator and equals "join" (any case)
                        // gives JOIN, and every other outcome gives LEAVE.
                        if (JidValidator.isValid(attrValue) && attrValue.equalsIgnoreCase("join")) {
                            action = MucElement.Action.JOIN;
                        } else {
                            action = MucElement.Action.LEAVE;
                        }

                    }
                    name = "" + parser.getName();

                    break;
                case XmlPullParser.END_TAG:
                    name = "" + parser.getName();
                    if (name.equals("message") || name.equals("muc")) {
                        done = true;
                    }
                    break;
                case XmlPullParser.TEXT:
                    try {
                        if ("jid".equals(name)) {
                            jid = parser.getText();
                        } else if ("msgId".equals(name)) {
                            msgId = parser.getText();
                        }
                    } catch (Throwable e) {}
                    break;
                default:
            }
            if (done) {
                break;
            }
            // The parser advances only while not done, so it is left on the closing tag.
            eventType = parser.next();
        }

        return new MucElement(action, jid, msgId);
    }
}
