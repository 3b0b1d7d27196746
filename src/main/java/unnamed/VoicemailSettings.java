package unnamed;

/** A step's {@code <vm>}: whether the step goes to voicemail, and with which greeting (busy, unavailable or none). */
public class VoicemailSettings {
    public String enabled = "no";
    public String greeting = "";

    public VoicemailSettings() {
    }

    public VoicemailSettings(VoicemailSettings other) {
        enabled = other.enabled;
        greeting = other.greeting;
    }
}
