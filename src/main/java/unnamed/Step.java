package unnamed;

/** One step of a number status's call routing (dial, voicemail, hang up...), by its position. */
public class Step {
    public int step;

    public Step(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }
}
