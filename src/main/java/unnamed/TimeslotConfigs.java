package unnamed;

import android.os.Bundle;

/**
 * Makes the app's period dialog.
 */
public final class TimeslotConfigs {

    /**
     * @param adding whether the dialog adds a period (else it shows one to change or remove)
     */
    public static TimeslotConfig newInstance(boolean adding) {
        TimeslotConfig dialog = new TimeslotConfig();
        Bundle args = new Bundle();
        args.putBoolean(TimePeriodEditorFragment.ARG_ADDING, adding);
        dialog.setArguments(args);
        return dialog;
    }
}
