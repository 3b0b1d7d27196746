/*
 * Holds one voicemail's listing fields plus device-side read, selection and download state.
 * parseList builds a list of these objects from a JSON array, writing the private fields of each
 * new object directly. Apart from read, selected, downloaded and localPath, which have setters,
 * the fields are set only by the constructor or parseList. parseList is an instance method but
 * ignores its own instance's fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A voicemail of the user's mailbox, as listed by the REST API (JSON keys guessed: not in the
 * recovered sources), with its selection and download state on this device.
 */
public class VoiceMail {
    private String id;
    private String contactName = "";
    private String contactId = "";
    private String date = "";
    private long duration;
    private boolean read;
    private boolean selected;
    private boolean downloaded;
    private String localPath = "";

    public VoiceMail(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactId() {
        return contactId;
    }

    public String getDate() {
        return date;
    }

    /** Length in seconds. */
    public long getDuration() {
        return duration;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Array entries that are not objects are skipped, and missing keys give empty strings, 0 or
     * false. For example, an array holding an object with id "7" and duration 30, followed by the
     * number 5, gives one VoiceMail. That VoiceMail has id "7", duration 30, an empty name, number
     * and date, and read false.
     */
    public List<VoiceMail> parseList(JSONArray array) {
        List<VoiceMail> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            VoiceMail voiceMail = new VoiceMail(o.optString("id"));
            voiceMail.contactName = o.optString("name");
            voiceMail.contactId = o.optString("number");
            voiceMail.date = o.optString("date");
            voiceMail.duration = o.optLong("duration");
            voiceMail.read = o.optBoolean("read");
            list.add(voiceMail);
        }
        return list;
    }
}
