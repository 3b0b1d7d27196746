// Stand-in for the Linphone SDK (org.linphone.core), which no registry serves: only what the app calls.
package org.linphone.core;

public class Content {
    private String type;
    private String subtype;
    private String utf8Text;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getUtf8Text() {
        return utf8Text;
    }

    public void setUtf8Text(String text) {
        utf8Text = text;
    }
}
