/*
 * Holds the values read for one phone contact as final public fields. These are its id, its name,
 * its name format and its phonetic name, plus two photo URIs, a photo bitmap and a lookup key.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

/** A phone contact as ContactUtils.createContactInfo reads it from the contacts provider. */
public class ContactInfo3 {
    public final String id;
    public final String name;
    public final String nameFormat;
    public final String phoneticName;
    public final Uri photoUriEcl;
    public final Uri photoUri;
    public final Bitmap photo;
    public final String lookupKey;

    /**
     * Builds a contact from its names alone. Both photo URIs, the photo and the lookup key stay
     * null, so readers of those fields must handle null.
     */
    public ContactInfo3(String id, String name, String nameFormat, String phoneticName) {
        this(id, name, nameFormat, phoneticName, null, null, null, null);
    }

    public ContactInfo3(String id, String name, String nameFormat, String phoneticName, Uri photoUriEcl, Uri photoUri, Bitmap photo, String lookupKey) {
        this.id = id;
        this.name = name;
        this.nameFormat = nameFormat;
        this.phoneticName = phoneticName;
        this.photoUriEcl = photoUriEcl;
        this.photoUri = photoUri;
        this.photo = photo;
        this.lookupKey = lookupKey;
    }
}
