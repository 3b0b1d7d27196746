package unnamed;

/**
 * The app's period dialog of the timeslot screens.
 */
public class TimeslotConfig extends TimePeriodEditorFragment {
}
