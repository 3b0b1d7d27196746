/*
 * A Step that keeps the dial step's settings as public fields; its title puts destination into the
 * forward_to string, and its subtitle is option6 as it stands.
 */
package unnamed;

import android.content.Context;

import welsanor.com.root.R;

/** A step that rings a destination (the parameters of the server's "dial" step). */
public class DialStep extends Step {
    public String destination;
    public boolean option2;
    public boolean option4;
    public boolean selfExtension;
    public boolean option11;
    public String option6;
    public boolean option1;

    public DialStep(int step, String destination, boolean option2, boolean option4, boolean selfExtension, boolean option11, String option6, boolean option1) {
        // The step number goes to Step; the other arguments are stored as given, a null
        // destination or option6 included.
        super(step);
        this.destination = destination;
        this.option2 = option2;
        this.option4 = option4;
        this.selfExtension = selfExtension;
        this.option11 = option11;
        this.option6 = option6;
        this.option1 = option1;
    }

    public String getDestination() {
        return destination;
    }

    public String getTitle(Context context) {
        return context.getString(R.string.forward_to, destination);
    }

    /** @return the ring time of the step */
    public String getSubtitle(Context context) {
        return option6;
    }
}
