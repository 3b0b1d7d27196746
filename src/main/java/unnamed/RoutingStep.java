package unnamed;

/** A ring step of a legacy status ({@code <step>}): it dials, or goes to voicemail. */
public class RoutingStep {
    public String index = "";
    public DialSettings dial = new DialSettings();
    public VoicemailSettings voicemail = new VoicemailSettings();

    public RoutingStep() {
    }

    public RoutingStep(RoutingStep other) {
        index = other.index;
        dial = new DialSettings(other.dial);
        voicemail = new VoicemailSettings(other.voicemail);
    }

    /** The step's number, as its heading shows it. */
    @Override
    public String toString() {
        return index;
    }
}
