package unnamed;

/** A step that sends the call to voicemail, with one of the greetings of {@link #MODES}. */
public class VoicemailStep extends Step {
    public static final String[] MODES = {"u", "b", "s"};

    public int mode;

    public VoicemailStep(int step, int mode) {
        super(step);
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
