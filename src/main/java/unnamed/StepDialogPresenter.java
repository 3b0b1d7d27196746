/*
 * Links the step dialog to whatever owns the status's step lists. The constructor registers itself
 * with the dialog; start fills the dialog from the current step, and each save builds a new step
 * at the same position and hands it to the Listener, as an add when no step was given and as a
 * replace otherwise.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import welsanor.com.root.R;

/** Edits one step of a number status (or adds one) in a {@link StepDialogFragment}. */
public class StepDialogPresenter {

    public interface Listener {
        void replaceStep(int pageIndex, int position, Step step);

        void addStep(int pageIndex, Step step);

        void delete(int pageIndex, int position);
    }

    public final Context context;
    public final StepDialogFragment view;
    /**
     * Which step list is edited; passed unchanged to every Listener call.
     */
    public final int pageIndex;
    public final int position;
    /** The step being edited; null when one is added. */
    public final Step step;
    public final Listener listener;

    public StepDialogPresenter(Context context, StepDialogFragment view, int pageIndex, int position, Step step,
                               Listener listener, AccountManager2 accountManager) {
        this.context = context;
        this.view = view;
        this.pageIndex = pageIndex;
        this.position = position;
        this.step = step;
        this.listener = listener;
        view.setPresenter(this);
    }

    public StepDialogPresenter(Context context, StepDialogFragment view, int pageIndex, Listener listener, int position,
                               AccountManager2 accountManager) {
        this(context, view, pageIndex, position, null, listener, accountManager);
    }

    /** Shows the step's values. */
    public void start() {
        if (step instanceof VoicemailStep) {
            view.showVoicemail(((VoicemailStep) step).getMode());
        } else if (step instanceof HangupStep) {
            view.showHangup();
        } else if (step instanceof DialStep) {
            // The ring time field is filled with the dial step's subtitle text.
            view.showDial(((DialStep) step).getDestination(), ((DialStep) step).getSubtitle(context));
        } else {
            // A null or plain step opens on the dial type with empty fields.
            view.showDial("", "");
        }
    }

    public void saveDial(String destination, String ringTime) {
        // An empty destination shows a toast and saves nothing.
        if (destination.isEmpty()) {
            Toast.makeText(context, R.string.dial_step_no_number, Toast.LENGTH_SHORT).show();
            return;
        }
        if (step instanceof DialStep) {
            DialStep old = (DialStep) step;
            // The old dial step's option fields are passed on to the new step, so an edit takes
            // only destination and ring time from the dialog.
            save(new DialStep(position, destination, old.option2, old.option4, old.selfExtension, old.option11, ringTime, old.option1));
        } else {
            // A new dial step, or one replacing another type, starts with every option false.
            save(new DialStep(position, destination, false, false, false, false, ringTime, false));
        }
    }

    public void saveVoicemail(int mode) {
        save(new VoicemailStep(position, mode));
    }

    public void saveHangup() {
        save(new HangupStep(position));
    }

    /**
     * A null step means the dialog was opened to add, so the new step is appended instead of
     * replacing the one at position.
     */
    public final void save(Step newStep) {
        if (step == null) {
            listener.addStep(pageIndex, newStep);
        } else {
            listener.replaceStep(pageIndex, position, newStep);
        }
    }

    public void delete() {
        listener.delete(pageIndex, position);
    }
}
