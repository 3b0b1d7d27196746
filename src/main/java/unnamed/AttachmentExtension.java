/*
 * Carries an outgoing file attachment as a Smack extension element. The constructor fixes the
 * file's details, and upload code updates the mutable state fields. toXML writes only the id,
 * name, size, type, attachment type and thumbnail flag into the message.
 */
package unnamed;

import org.apache.http.client.HttpClient;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.File;

// The file sent with a message: its id on the IM server once uploaded, name, size, MIME type,
// attachment type and whether the server made a thumbnail; also the state of its upload.
public class AttachmentExtension implements ExtensionElement {
    public static final String ELEMENT = "attachment";
    public static final String NAMESPACE = "http://www.welsanor.com/im";

    public final File sourceFile;
    public File cachedFile;
    public final String hash;
    public final String name;
    public final String mimeType;
    public final long size;
    public final boolean isImage;
    public final int attachmentType;
    /**
     * Empty until set, so an id element is always written, and it is empty before the upload gives
     * an id.
     */
    public String remoteId = "";
    public boolean hasThumbnail;
    public boolean uploading;
    public boolean uploaded;
    public long bytesUploaded;
    public HttpClient httpClient;

    public AttachmentExtension(File sourceFile, String hash, String name, String mimeType, long size,
                               boolean isImage, int attachmentType) {
        this.sourceFile = sourceFile;
        this.hash = hash;
        this.name = name;
        this.mimeType = mimeType;
        this.size = size;
        this.isImage = isImage;
        this.attachmentType = attachmentType;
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
        // The builder opens the attachment element with its namespace, and rightAngleBracket
        // closes that start tag before the children.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.rightAngleBracket();
        xml.element("id", remoteId);
        xml.element("name", name);
        xml.element("size", String.valueOf(size));
        // Skipped when mimeType is null.
        xml.optElement("type", mimeType);
        xml.element("attachmentType", String.valueOf(attachmentType));
        // Written as true or false. For size 2048, attachment type 1 and no thumbnail, the
        // children read <size>2048</size>, <attachmentType>1</attachmentType> and
        // <thumbnail>false</thumbnail>.
        xml.element("thumbnail", String.valueOf(hasThumbnail));
        xml.closeElement(this);
        return xml;
    }
}
