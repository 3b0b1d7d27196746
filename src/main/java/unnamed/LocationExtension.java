/*
 * Carries a shared location as an XMPP extension element named `location` in its own namespace. It
 * holds the live flag, latitude and longitude as plain strings, written into the stanza unchanged.
 */
package unnamed;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

// The location shared by a message: isLive ("0" or "1"), latitude and longitude as text.
public class LocationExtension implements ExtensionElement {
    public static final String ELEMENT = "location";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    private final String isLive;
    private final String latitude;
    private final String longitude;

    public LocationExtension(String isLive, String latitude, String longitude) {
        this.isLive = isLive;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getIsLive() {
        return isLive;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public CharSequence toXML(XmlEnvironment xmlEnvironment) {
        // With isLive "1", latitude "48.1" and longitude "11.5" this yields the location element
        // with its namespace, then
        // <isLive>1</isLive><latitude>48.1</latitude><longitude>11.5</longitude>, then the closing
        // tag; rightAngleBracket ends the start tag, and the children keep this fixed order.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element("isLive", isLive);
        xml.element("latitude", latitude);
        xml.element("longitude", longitude);
        xml.closeElement(this);
        return xml;
    }
}
