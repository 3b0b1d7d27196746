/*
 * Parses a block element in its namespace into a BlockExtension that holds the blockedmid
 * attribute and the element's text.
 */
package unnamed;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BlockExtensionProvider extends ExtensionElementProvider<Element> {
    @Override
    public Element parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
        boolean done = false;
        int eventType = parser.getEventType();
        // Throws unless the parser is on a START_TAG (2) named block in that namespace. Below, 3
        // is END_TAG and 4 is TEXT.
        parser.require(2, "http://www.chat-server.example/im", "block");
        String blockedMid = "";
        String typeBlockString = "";
        while (!done) {
            if (eventType != 2) {
                if (eventType != 3) {
                    if (eventType == 4) {
                        try {
                            // A later text event replaces an earlier one. If reading fails, the
                            // previous value stays, and it starts as empty.
                            typeBlockString = parser.getText();
                        } catch (Throwable th) {
                        }
                    }
                } else {
                    // Stops at the first END_TAG and leaves the parser on it without calling
                    // next().
                    done = true;
                }
            } else {
                // Every start tag overwrites blockedMid, and XmlPullParser returns null when the
                // attribute is absent.
                blockedMid = parser.getAttributeValue(null, "blockedmid");
            }
            if (!done) {
                eventType = parser.next();
            }
        }
        return new BlockExtension(blockedMid, typeBlockString);
    }
}
