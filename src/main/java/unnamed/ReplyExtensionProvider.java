/*
 * Parses a reply extension by reading parser events until an end tag named message or reply-to. It
 * then wraps the last text seen in a ContentExtension. Any Throwable during parsing yields null
 * instead of an exception.
 */
package unnamed;

import java.io.IOException;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class ReplyExtensionProvider extends ExtensionElementProvider {
    public ReplyExtensionProvider() {
    }

    @Override
    public ExtensionElement parse(XmlPullParser parser, int i, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException {

        boolean done = false;
        // Stays empty when no text event occurs. Each text event replaces the previous one, so
        // only the last survives.
        String replyBody = "";

        try {
            while (!done) {
                switch (parser.next()) {
                    case TEXT_CHARACTERS:
                        replyBody = parser.getText();
                        break;
                    case END_ELEMENT:
                        // Prefixing an empty string turns a null name into the text null, so the
                        // comparison cannot throw.
                        if (("" + parser.getName()).equals("message")) {
                            done = true;
                        }
                        if (("" + parser.getName()).equals("reply-to")) {
                            done = true;
                        }
                        break;
                }
            }
            return new ContentExtension(replyBody);
        } catch (Throwable e) {
            return null;
        }
    }
}
