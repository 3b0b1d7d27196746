package unnamed;

import java.io.IOException;

import org.jivesoftware.smack.packet.Element;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReplyExtensionProvider extends ExtensionElementProvider {
    public ReplyExtensionProvider() {
    }

    @Override
    public Element parse(XmlPullParser parser, int i) throws XmlPullParserException, IOException {

        boolean done = false;
        String replyBody = "";

        try {
            while (!done) {
                switch (parser.next()) {
                    case XmlPullParser.TEXT:
                        replyBody = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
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
