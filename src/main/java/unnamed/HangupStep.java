package unnamed;

/** A step that hangs the call up. */
public class HangupStep extends Step {
    public HangupStep(int step) {
        super(step);
    }
}
