package unnamed;

/** The app's override dialog of today's schedule. */
public abstract class ScheduleHelperBase extends OverrideDialog {
}
