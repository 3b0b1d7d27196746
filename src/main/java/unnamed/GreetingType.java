package unnamed;

import java.util.Locale;

/** The voicemail greetings a user can record: when busy and when unavailable. */
public enum GreetingType {
    BUSY, UNAVAILABLE;

    /** The name the REST API uses for this greeting. */
    public String toApiString() {
        return name().toLowerCase(Locale.US);
    }

    /** The name of the local file that caches this greeting. */
    public String fileKey() {
        return toApiString();
    }
}
