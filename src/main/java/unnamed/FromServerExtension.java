/*
 * Implements a Smack XMPP extension element that carries a server name as the text of a
 * fromServerName element. toXML always includes the namespace attribute. toXmlString builds the
 * element by hand and escapes &, < and > in the name. The element name is a static constant,
 * returned by the static getter, the instance getter and the Companion.
 */
package unnamed;

import org.jivesoftware.smack.packet.XmlEnvironment;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jivesoftware.smack.packet.ExtensionElement;

public final class FromServerExtension implements ExtensionElement {
    public final String fromServerName;

    public FromServerExtension(String fromServerName) {
        // Rejects a null name at construction, so toXmlString can call replace on it without a
        // check.
        Intrinsics.checkNotNullParameter(fromServerName, "fromServerName");
        this.fromServerName = fromServerName;
    }

    public final String getFromServerName() {
        return this.fromServerName;
    }

    public static final Companion companion = new Companion((DefaultConstructorMarker)null);

    public static final String elementName = "fromServerName";

    public static final String getDefaultElementName() {
        return elementName;
    }

    @Override
    public CharSequence toXML(XmlEnvironment namespace) {
        return toXmlString(true);
    }

    /**
     * Example: the name "a<b" with quote true gives <fromServerName
     * xmlns='...'>a&lt;b</fromServerName>, and quote false leaves out the xmlns attribute. & is
     * replaced first so that the later &lt; and &gt; are not escaped again.
     */
    public final String toXmlString(boolean quote) {
        StringBuilder builder = new StringBuilder().append('<').append(elementName);
        // The server name is escaped so it cannot break the surrounding XML
        return builder.append(quote ? " xmlns='" + this.getNamespace() + '\'' : "").append('>')
                .append(this.fromServerName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(elementName).append('>').toString();
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        return "http://www.vendor.example/im";
    }

    /**
     * Its marker constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public final String getElementName2() {
            return getDefaultElementName();
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
