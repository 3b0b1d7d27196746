package unnamed;

/** The app's dialog for a step of a number status. */
public abstract class StatusEditorConfig extends StepDialogFragment {
}
